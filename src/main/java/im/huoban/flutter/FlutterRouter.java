/*
 * Opens Flutter pages through FlutterBoost by route name and builds each page's argument map from
 * native state. Each public method fills a map, or passes null, and hands it to openContainer with
 * request code 0. openContainer builds FlutterBoostRouteOptions and calls
 * FlutterBoost.instance().open. Some methods read CompanyManager, ContactManager or GroupManager
 * to add fields. Booleans usually go out as "__bool__1" or "__bool__0" strings from fixBooleanBug.
 * Some pages receive ids as strings and others as ints, so keep each page's types when editing.
 */
package im.huoban.flutter;

import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.ui.ActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转flutter页面统一入口
 */
public class FlutterRouter {

    private static final String SETTING_PAGE = "huoban://setting_page";
    private static final String LIVE_CREATE_PAGE = "huoban://LiveCreatePage";
    private static final String LIVE_SETTING_PAGE = "huoban://LiveSettingPage";
    private static final String LIVE_SCHEDULE_PAGE = "huoban://LiveSchedulePage";
    private static final String PERSONAL_INFO_PAGE = "huoban://PersonalInfoPage";
    /**
     * This is the same string as MISSION_CENTER_PAGE, so openPersonalMissionPage and
     * openMissionCenterPage open the same route.
     */
    private static final String PERSONAL_MISSION_INFO_PAGE = "sardine://MissionCenterPage";
    private static final String PERSONAL_WALLET_PAGE = "huoban://PersonalWalletPage";
    private static final String PERSONAL_WALLET_RECHARGE_PAGE = "huoban://WalletRechargePage";
    private static final String FORCE_BIND_PHONE_NUMBER_PAGE = "huoban://AccountLoginBindPage";
    private static final String COMPLAINT_LIST_PAGE = "huoban://complaintListPage";
    private static final String COMPLAINT_CHANNEL_LIST_PAGE = "huoban://complaintChannelListPage";
    private static final String APPEAL_STATUS_PAGE = "huoban://appealStatusPage";
    private static final String CONTACT_INFO_PAGE = "sardine://contact_info_page";
    private static final String PERSONAL_INTRODUCTION_PAGE = "huoban://PersonalIntroducePage";
    private static final String MISSION_CENTER_PAGE = "sardine://MissionCenterPage";
    private static final String RED_PACKET_SEND_PAGE = "sardine://RPSendPage";
    private static final String RED_PACKET_DETAILS_PAGE = "sardine://redPacketDetailPage";
    private static final String GROUP_HEAD_PAGE = "sardine://GroupHeadPage";
    private static final String GIFT_RED_PACKET_DETAIL_PAGE = "sardine://giftRedPacketDetailPage";
    private static final String GATHER_PAGE = "sardine://GatherPage";

    /**
     * Only static methods; the class cannot be instantiated.
     */
    private FlutterRouter() {}

    /**
     * context is not used, because FlutterBoost opens the page itself. Every caller passes request
     * code 0, and arguments may be null for pages that take none.
     */
    private static void openContainer(Context context, String name, Map<String, Object> arguments, int requestCode) {
        FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
        builder.pageName(name);
        builder.arguments(arguments);
        builder.requestCode(requestCode);
        FlutterBoost.instance().open(builder.build());
    }

    public static void openSettingPage(Context context) {
        openContainer(context, SETTING_PAGE, null, 0);
    }

    public static void openLiveCreatePage(Context context) {
        // Checks company membership for the logged-in user's id at the moment the page opens.
        boolean isCompanyMember = CompanyManager.getInstance().isCompanyMember(Account.getInstance().getUserId());
        // Double-brace initialisation creates an anonymous HashMap subclass. The page receives
        // "__bool__1" or "__bool__0".
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("isCompanyMember", fixBooleanBug(isCompanyMember));
        }};
        openContainer(context, LIVE_CREATE_PAGE, params, 0);
    }

    public static void openLiveSettingPage(Context context, int groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("EXTRA_GROUP_ID", groupId);
        openContainer(context, LIVE_SETTING_PAGE, params, 0);
    }

    public static void openLiveCoursePage(Context context) {
        openContainer(context, LIVE_SCHEDULE_PAGE, null, 0);
    }

    public static void openPersonalInfoPage(Context context) {
        openContainer(context, PERSONAL_INFO_PAGE, null, 0);
    }

    public static void openPersonalMissionPage(Context context) {
        openContainer(context, PERSONAL_MISSION_INFO_PAGE, null, 0);
    }

    public static void openPersonalWalletPage(Context context) {
        openContainer(context, PERSONAL_WALLET_PAGE, null, 0);
    }

    public static void openPersonalWalletRechargePage(Context context) {
        openContainer(context, PERSONAL_WALLET_RECHARGE_PAGE, null, 0);
    }

    /**
     *
     * @param hasLogout 是否已退出登录
     */
    public static void openForceBindPhoneNumberPage(Context context, boolean hasLogout) {
        // The ActivityManager flag is set before the page opens.
        ActivityManager.getInstance().setForceBindPhoneNumber(true);

        Map<String, Object> params = new HashMap<>();
        // These flags are sent as 1/0 ints, not through fixBooleanBug. forceBindPhoneNumber and
        // isPhone are always 1.
        params.put("forceBindPhoneNumber", 1);
        params.put("hasLogout", hasLogout ? 1 : 0);
        params.put("isPhone", 1);
        openContainer(context, FORCE_BIND_PHONE_NUMBER_PAGE, params, 0);
    }

    public static void openComplaintListPage(Context context, int conversationId, ConversationType commonConversationType) {
        // Raw map. conversationId is sent as a string, so 42 becomes "42", while
        // commonConversationType is the enum's getValue().
        Map map = new HashMap<>();
        map.put("conversationId", conversationId + "");
        map.put("commonConversationType", commonConversationType.getValue());
        openContainer(context, COMPLAINT_LIST_PAGE, map, 0);
    }

    /**
     * Same keys as the complaint list plus customerId, which is also sent as a string.
     */
    public static void openComplaintChannelListPage(Context context, int conversationId, int customerId, ConversationType commonConversationType) {
        Map map = new HashMap<>();
        map.put("conversationId", conversationId + "");
        map.put("commonConversationType",commonConversationType.getValue());
        map.put("customerId", customerId + "");
        openContainer(context, COMPLAINT_CHANNEL_LIST_PAGE, map, 0);
    }

    public static void openAppealStatusPage(Context context, String accountName) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", accountName);
        openContainer(context, APPEAL_STATUS_PAGE, params, 0);
    }

    /**
     * Calls the full overload with isAutoShowSendGift set to false.
     */
    public static void openContactInfoPage(Context context, int userId, CommonProtocol.CommonAddFriendSource source, boolean isPrivate) {
        openContactInfoPage(context, userId, source, isPrivate, false);
    }

    /**
     * In a one-to-one chat, the user id is also used as conversationId. isPrivate picks the
     * private single-chat type over the normal one, and isShowUid is true only for a friend. For
     * example, userId 7 who is not a friend gives userId "7", conversationId "7" and isShowUid
     * "__bool__0".
     */
    public static void openContactInfoPage(Context context, int userId, CommonProtocol.CommonAddFriendSource source, boolean isPrivate, boolean isAutoShowSendGift) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("conversationId", String.valueOf(userId));
        params.put("conversationType", isPrivate ? CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat.getNumber():
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat.getNumber());
        params.put("commonAddFriendSource", source.getNumber());
        params.put("isAutoShowSendGift", fixBooleanBug(isAutoShowSendGift));
        params.put("isShowUid", fixBooleanBug(ContactManager.getInstance().isFriend(userId)));
        openContainer(context, CONTACT_INFO_PAGE, params, 0);
    }

    public static void openContactInfoPageByGroup(Context context, int userId, int groupId, CommonProtocol.CommonAddFriendSource source, boolean isPrivate) {
        // Calls the full overload with isAutoShowSendGift set to false.
        openContactInfoPageByGroup(context, userId, groupId, source, isPrivate, false);
    }

    /**
     * userId is sent as "userId" and groupId as "conversationId". isShowUid
     * is true for a friend. Otherwise it is true only when the group is cached and the current
     * user manages it or the group does not forbid adding friends. An uncached group gives false.
     */
    public static void openContactInfoPageByGroup(Context context, int userId, int groupId, CommonProtocol.CommonAddFriendSource source, boolean isPrivate, boolean isAutoShowSendGift) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("conversationId", String.valueOf(groupId));
        // isPrivate picks the private group-chat type over the normal group-chat type.
        params.put("conversationType", isPrivate ? CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat.getNumber():
                CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat.getNumber());
        params.put("commonAddFriendSource", source.getNumber());
        params.put("isAutoShowSendGift", fixBooleanBug(isAutoShowSendGift));
        boolean isShowUid = ContactManager.getInstance().isFriend(userId);
        if(!isShowUid) {
            Group group = GroupManager.getInstance().getGroup(groupId);
            isShowUid = group != null &&
                    (group.meIsManager() || !group.isNotAllowAddFriend());
        }
        params.put("isShowUid", fixBooleanBug(isShowUid));
        openContainer(context, CONTACT_INFO_PAGE, params, 0);
    }

    public static void openContactIntroductionPage(Context context) {
        openContainer(context, PERSONAL_INTRODUCTION_PAGE, null, 0);
    }

    public static void openMissionCenterPage(Context context) {
        openContainer(context, MISSION_CENTER_PAGE, null, 0);
    }

    /**
     * conversationId goes as an int here, unlike the string ids on the detail pages.
     * groupMemberCount is added only for a group conversation whose group is cached; otherwise the
     * key is missing.
     */
    public static void openSendRedPacketPage(Context context, ConversationType conversationType, int conversationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", conversationId);
        params.put("conversationType", conversationType.getValue());
        if(conversationType == ConversationType.GROUP){
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if(group != null){
                params.put("groupMemberCount", group.getMemberCount());
            }
        }
        openContainer(context, RED_PACKET_SEND_PAGE, params, 0);
    }

    /**
     * pondID is sent under the key "redpacketId", and conversationId is turned into a string.
     */
    public static void openRedPacketDetailsPage(Context context, String pondID, String senderName, String messageId, int conversationId, ConversationType conversationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("redpacketId", pondID);
        params.put("messageId", messageId);
        params.put("conversationId", String.valueOf(conversationId));
        params.put("conversationType", conversationType.getValue());
        params.put("senderName", senderName);
        openContainer(context, RED_PACKET_DETAILS_PAGE, params, 0);
    }

    /**
     * groupId is always sent as an int. The avatar keys are added only when the group is cached,
     * and customAvatarUrl only when the group has one, so these keys may be missing.
     */
    public static void openGroupHeadPage(Context context, int groupId){
        Map<String, Object> params = new HashMap<>();
        Group group = GroupManager.getInstance().getGroup(groupId);
        params.put("groupId", groupId);
        if(group != null){
            params.put("avatarType", group.getAvatarType().getNumber());
            params.put("defaultAvatarUrl", group.getDefaultAvatarUrl());
            if(group.hasCustomAvatarUrl()){
                params.put("customAvatarUrl", group.getCustomAvatarUrl());
            }
        }
        openContainer(context, GROUP_HEAD_PAGE, params, 0);
    }

    /**
     * Same keys as openRedPacketDetailsPage, without senderName.
     */
    public static void openGiftRedPacketDetailPage(Context context, String redPacketId, String messageId, int conversationId, ConversationType conversationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("redpacketId", redPacketId);
        params.put("messageId", messageId);
        params.put("conversationId", String.valueOf(conversationId));
        params.put("conversationType", conversationType.getValue());
        openContainer(context, GIFT_RED_PACKET_DETAIL_PAGE, params, 0);
    }

    /**
     * conversationId is sent as a string, and the type as the enum's getValue().
     */
    public static void openGatherPage(Context context, int conversationId, ConversationType conversationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", String.valueOf(conversationId));
        params.put("conversationType", conversationType.getValue());
        openContainer(context, GATHER_PAGE, params, 0);
    }

    /**
     * Turns a boolean into a tagged string: true gives "__bool__1" and false gives "__bool__0". It
     * is used for every boolean argument here except those of openForceBindPhoneNumberPage, which
     * sends 1/0 ints.
     */
    private static String fixBooleanBug(boolean isTrue) {
        return "__bool__" + (isTrue ? 1 : 0);
    }

}
