/*
 * Maps a fixed set of page URLs, each sent with a map of arguments, onto native Android screens.
 * openPageByUrl compares the URL with each constant in turn, reads typed values from the map,
 * starts the matching activity and returns true. Any URL not in the list goes to
 * UrlHelper.handleKnownUrl, and that result is returned, so false means nothing was opened.
 * Argument types are fixed per page: most group pages take ids as Integer, while the contact
 * setting, chat, call and avatar pages take the user id as a decimal string and screen coordinates
 * as doubles in dp.
 */
package im.huoban.flutter;

import android.content.Context;

import im.huoban.flutter.page.CommonActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.FriendOptionActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.develop.DevelopLoganActivity;
import im.huoban.ui.develop.DevelopSettingActivity;
import im.huoban.ui.group.view.ChangeGroupNickNameActivity;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.group.view.GroupLiveConnectMicMemberActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.ui.group.view.GroupNoticeActivity;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.ui.me.view.PrivateChatSettingActivity;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.ui.qrcode.view.GroupQrcodeActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.dialog.model.LookImageModel;

import java.util.Map;

/**
 * 跳转native
 */
public class NativeRouter {

    /**
     * Page URLs are matched by exact string equality, so a URL with any extra query text or
     * trailing character does not match here and falls through to UrlHelper.
     */
    private static final String WEB_VIEW_PAGE = "huoban://web_view_page";
    private static final String CONTACT_INFO_PAGE = "huoban://contact_info_page";
    private static final String SERVICE_INFO_PAGE = "huoban://service_info_page";
    private static final String PRIVATE_CHAT_PAGE = "huoban://PrivateChatPage";
    private static final String CHAT_HISTORY_PAGE = "huoban://chat_history_page";
    private static final String GROUP_CHAT_ALIAS_PAGE = "huoban://group_chat_alias_page";
    private static final String GROUP_CHAT_SHARE_PAGE = "huoban://group_chat_share_page";
    private static final String GROUP_CHAT_BLACK_PAGE = "huoban://group_chat_black_page";
    private static final String GROUP_CHAT_WHITE_PAGE = "huoban://group_chat_white_page";
    private static final String GROUP_CHAT_MEMBERS_PAGE = "huoban://group_chat_members_page";
    private static final String GROUP_CHAT_MEMBER_ADD_PAGE = "huoban://group_chat_member_add_page";
    private static final String GROUP_CHAT_MEMBER_DEL_PAGE = "huoban://group_chat_member_del_page";
    private static final String GROUP_CHAT_NOTICE_PAGE = "huoban://group_chat_notice_page";
    private static final String GROUP_CHAT_PAGE = "huoban://group_chat_page";
    private static final String DEVELOP_SERVER_SETTING = "huoban://develop_server_setting";
    private static final String DEVELOP_LOG_SETTING = "huoban://develop_log_setting";
    private static final String LOGIN_PAGE = "huoban://login_page";
    private static final String CONTACT_SETTING_PAGE = "sardine://contact_setting_page";
    private static final String SINGLE_CHAT_PAGE = "sardine://single_chat_page";
    private static final String CONTACT_CALL_PAGE = "sardine://contact_call_page";
    private static final String CONTACT_AVATAR_PAGE = "sardine://contact_avatar_page";
    private static final String LOOK_URL_IMAGE_PAGE = "sardine://look_url_image_page";
    private static final String LIVE_CHAT_CONNECT_MIC_MEMBERS_PAGE = "sardine://live_chat_connect_mic_members_page";


    /**
     * Returns true when a native screen was started or UrlHelper handled the URL. Every branch
     * except the web view and the final one reads params directly, so params must be non-null and
     * hold that page's keys with the expected boxed types. A missing key, a wrong type or a
     * non-numeric id string throws here and is not caught in this method.
     */
    public static boolean openPageByUrl(Context context, String url, Map<String, Object> params, int requestCode) {
        if (WEB_VIEW_PAGE.equals(url)) {
            // A url argument that UrlHelper recognises is handled there instead of in the in-app
            // browser.
            String u = params != null ? (String) params.get("url") : null;
            if (u != null && UrlHelper.handleKnownUrl(context, u)) return true;
            // Missing arguments get defaults: type -1, title null, and the more option shown. A
            // showMore of 1 or an absent showMore shows it, and any other value such as 0 hides
            // it. A present type or showMore must be an Integer for the int cast to work.
            BrowserActivity.create(context,
                    u,
                    params != null && params.get("type") != null ? ((int) params.get("type")) : -1,
                    params != null && params.get("title") != null ? ((String) params.get("title")) : null,
                    params == null || params.get("showMore") == null || (int) params.get("showMore") == 1);
            return true;
        } else if (CONTACT_INFO_PAGE.equals(url)) {
            //个人用户详情页
            ContactInformationActivity.create(context, (int) params.get("userId"), AddFriendSource.GROUP_CHAT);
            return true;
        } else if (SERVICE_INFO_PAGE.equals(url)) {
            //服务号详情
            ServiceAccountInformationActivity.create(context, (Integer) params.get("serviceId"), false, 0);
            return true;
        } else if (PRIVATE_CHAT_PAGE.equals(url)) {
            if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
                // 如果已设置密码
                SafePasswordActivity.createOpenSetting(context);
            } else {
                // 密码未设置
                PrivateChatSettingActivity.create(context, false);
            }
            return true;
        } else if (CHAT_HISTORY_PAGE.equals(url)) {
            // groupId must be an Integer in the map, because a Long or String fails the cast. The
            // same holds for every group page below.
            SearchMessageActivity.create(context, (Integer) params.get("groupId"), 0, ConversationType.GROUP);
            return true;
        } else if (GROUP_CHAT_ALIAS_PAGE.equals(url)) {
            // The alias being edited belongs to the signed-in user, whose id comes from the
            // Account singleton rather than from params.
            ChangeGroupNickNameActivity.create(context, (Integer) params.get("groupId"),
                    Account.getInstance().getUserId(), false);
            return true;
        } else if (GROUP_CHAT_SHARE_PAGE.equals(url)) {
            GroupQrcodeActivity.create(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_BLACK_PAGE.equals(url)) {
            GroupMemberListActivity.createBlackMember(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_WHITE_PAGE.equals(url)) {
            GroupMemberListActivity.createWhiteMember(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_MEMBERS_PAGE.equals(url)) {
            GroupMemberListActivity.create(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_MEMBER_ADD_PAGE.equals(url)) {
            CreateAndInviteGroupActivity.create(context, (int) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_MEMBER_DEL_PAGE.equals(url)) {
            GroupMemberSelectActivity.createRemove(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_NOTICE_PAGE.equals(url)) {
            GroupNoticeActivity.create(context, (Integer) params.get("groupId"), false);
            return true;
        } else if (GROUP_CHAT_PAGE.equals(url)) {
            // Opens the group conversation itself, passing the conversation type as its int value
            // rather than as the enum used by the search page above.
            BaseChatActivity.create(context, (int) params.get("groupId"), 0, ConversationType.GROUP.getValue());
            return true;
        } else if (DEVELOP_SERVER_SETTING.equals(url)) {
            DevelopSettingActivity.create(context);
            return true;
        } else if (DEVELOP_LOG_SETTING.equals(url)) {
            DevelopLoganActivity.create(context);
            return true;
        } else if (LOGIN_PAGE.equals(url)) {
            LoginActivity.create(context, null);
            return true;
        } else if (CONTACT_SETTING_PAGE.equals(url)) {
            // Here userId arrives as a decimal string, so "42" parses to 42, and a non-numeric
            // value throws NumberFormatException.
            FriendOptionActivity.create(context,
                    Integer.parseInt((String) params.get("userId")), false);
            return true;
        } else if (SINGLE_CHAT_PAGE.equals(url)) {
            String userId = (String) params.get("userId");
            ConversationType conversationType = ConversationType.SINGLE;
            // The conversation returned for this user is read directly, so getConversation must
            // return an object for this call.
            Conversation conversation = ConversationMessageManager.getInstance().getConversation(Integer.parseInt(userId), 0, conversationType);
            // goToMain is false only for a conversation that is hidden and not pinned. A visible
            // or pinned one is true. The flag both triggers goToMain() before the chat starts and
            // is passed on to BaseChatActivity.create.
            boolean goToMain = !conversation.isHide() || conversation.isTop();
            //回源到消息列表tab
            if (goToMain) {
                ActivityManager.getInstance().goToMain();
            }
            BaseChatActivity.create(context,
                    Integer.parseInt(userId), 0,
                    conversationType.getValue(), goToMain);
            return true;
        } else if (CONTACT_CALL_PAGE.equals(url)) {
            int userId = Integer.parseInt((String) params.get("userId"));
            int callType = (int) params.get("callType");
            // A callType of 0 selects voice, and any other value, such as 1, selects video. The
            // context must be a CommonActivity, because that activity starts the call.
            CallType type = callType == 0 ? CallType.VOICE : CallType.VIDEO;

            ((CommonActivity) context).startSingleAVChat(userId, type);
            return true;
        } else if (CONTACT_AVATAR_PAGE.equals(url)) {
            int userId = Integer.parseInt((String) params.get("userId"));
            // Each coordinate must be a Double in dp. It is truncated to int before conversion to
            // pixels, so 12.7 becomes 12 and then dp2px(12). An Integer in the map fails the
            // double cast.
            int x = ConvertUtils.dp2px((int) ((double) params.get("x")));
            int y = ConvertUtils.dp2px((int) ((double) params.get("y")));
            int width = ConvertUtils.dp2px((int) ((double) params.get("width")));
            int height = ConvertUtils.dp2px((int) ((double) params.get("height")));
            Contact contact = ContactManager.getInstance().getContact(userId);
            // Without a stored contact there is no avatar URL, so the method returns false.
            // RouterManager then forwards this URL to a Flutter page because of its scheme prefix.
            if (contact == null) {
                return false;
            }
            // The model carries the on-screen source rectangle in pixels together with the avatar
            // URL for the image viewer.
            LookImageModel look = new LookImageModel();
            look.setX(x);
            look.setY(y);
            look.setWidth(width);
            look.setHeight(height);
            look.setUrl(contact.getAvatarUrl());
            BrowseMarkdownActivity.create((CommonActivity) context, userId, ConversationType.SINGLE, look);
            return true;
        } else if (LOOK_URL_IMAGE_PAGE.equals(url)) {
            String localPath = (String) params.get("localPath");
            String imageUrl = (String) params.get("imageUrl");
            int x = ConvertUtils.dp2px((int) ((double) params.get("x")));
            int y = ConvertUtils.dp2px((int) ((double) params.get("y")));
            int width = ConvertUtils.dp2px((int) ((double) params.get("width")));
            int height = ConvertUtils.dp2px((int) ((double) params.get("height")));
            LookImageModel look = new LookImageModel();
            look.setX(x);
            look.setY(y);
            look.setWidth(width);
            look.setHeight(height);
            look.setLocalPath(localPath);
            look.setUrl(imageUrl);
            // This image is not tied to a contact, so 0 is passed as the id. localPath and
            // imageUrl are stored as given and are null when their keys are absent.
            BrowseMarkdownActivity.create((CommonActivity) context, 0, ConversationType.SINGLE, look);
            return true;
        } else if (LIVE_CHAT_CONNECT_MIC_MEMBERS_PAGE.equals(url)) {
            GroupLiveConnectMicMemberActivity.create(context, (Integer) params.get("groupId"));
            return true;
        } else {
            // For unmatched URLs the return value comes only from UrlHelper, and false lets
            // RouterManager send the URL to Flutter or report it.
            return UrlHelper.handleKnownUrl(context, url);
        }
    }
}
