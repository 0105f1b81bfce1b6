/*
 * Extends Contact with the signed-in account's session and settings. These cover the token and
 * derived cookie, login type, notification and mute options, PC login state, the weCom sync state,
 * robot template user ids, and friend-finding switches kept as bits through getStateValue and
 * setStateValue. Some setters post a UserEvent with a numeric code after storing the value so
 * listeners learn of the change; the rest only store it. Getters for login type, PC login type,
 * mute times and the id lists substitute defaults when nothing was set.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.AccountType;
import im.huoban.hbclient.model.enums.LoginType;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:个人APP用户
 */
public class AccountExtension extends Contact {

    //用户Token
    private String token;

    //过期时间
    private long expiredTimestamp;

    //由用户 Id 和 token 拼接的 Cookie，同步给图片加载使用
    private String cookie;

    //二维码
    private String qrCode;

    //登录账号方式
    private LoginType loginType;

    //登录时间
    private long loginTime;

    //Gps功能是否打开
    private boolean myOpenGps;

   //是不是消息免打扰
    private boolean muteNotification;
    //免打扰开启的时间
    private String muteNotificationStartTime;
    //免打扰停止的时间
    private String muteNotificationEndTime;

    //时区
    private String timezone;

    /*各通知设置*/
    //新消息通知
    private boolean newMessageNotification;
    //推送消息详情
    private boolean displayPushMessageDetail;
    //提醒消息声音
    private boolean remindMessageSound;
    //声音
    private boolean sound;
    //震动
    private boolean vibration;

    //网页电话在线时免打扰
    private boolean webOnlinePhoneMuteNotification;

    private long hbOfficeUserId;

    private String hbOfficeToken;

    //记录绑定的官方账号
    private String bindHbOfficeAccount;

    private String serverId;

    //PC 端登录类型
    private CommonProtocol.CommonPCLoginType pcLoginType;

    //手动添加的账号，还是同步进来的。
    private boolean manualModifyAccount;

    //记录群聊中官方推荐机器人模板的版本号
    private long groupRobotTemplateVersion;

    //服务器上的账号类型
    private AccountType serverAccountType;

    //存储所有外部联系人Id列表
    private List<Integer> externalUserIds;

    //工作在线状态
    private CommonProtocol.CommonUserSettingOnlineStatus workOnlineStatus;

    //离开状态时长
    private int leaveTime;

    //是否是企业微信的用户
    private boolean isChannelMember;

    //企业微信同步状态，1 表示同步异常
    private int weComState;

    /**
     * Set only together with weComState through setWeComState; it has no setter of its own.
     */
    private String weComErrorDesc;

    //机器人模板的用户 Id 列表
    private List<String> robotUserIds;

    /**
     * A null token reads as an empty string, so callers can use the result without a null check.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    /**
     * The cookie captures getUserId() at the moment the token is set, so the user id must be set
     * first. For user id 42 and token "abc" the cookie is "uid=42;token=abc". A token that
     * StringUtils.isEmpty accepts clears the cookie to an empty string and passes null to
     * ImageLoadApi.initCookie.
     */
    public void setToken(String token) {
        this.token = token;
        if(!StringUtils.isEmpty(token)) {
            //同步一份给图片适配
            cookie = String.format("uid=%s;token=%s", getUserId(), token);
            ImageLoadApi.initCookie(cookie);
        } else {
            cookie = "";
            ImageLoadApi.initCookie(null);
        }
    }

    /**
     * Stays null until setToken has run once. After that it is either the formatted cookie or an
     * empty string.
     */
    public String getCookie() {
        return cookie;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Defaults to Phone when no login type was set.
     */
    public LoginType getLoginType() {
        return loginType == null ? LoginType.Phone : loginType;
    }

    /**
     * Null may be stored here, and getLoginType then reports Phone.
     */
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;

    }

    /**
     * Always NORMAL for this class, and setUserType ignores its argument, so these methods cannot
     * give the account another type.
     */
    @Override
    public UserType getUserType() {
        return UserType.NORMAL;
    }

    @Override
    public void setUserType(UserType userType) {
        //用户类型固定为 NORMAL，忽略设置
    }

    public boolean isWebOnlinePhoneMuteNotification() {
        return webOnlinePhoneMuteNotification;
    }

    /**
     * Unlike most setters here, this one posts UserEvent code 5 after storing the flag.
     */
    public void setWebOnlinePhoneMuteNotification(boolean webOnlinePhoneMuteNotification) {
        this.webOnlinePhoneMuteNotification = webOnlinePhoneMuteNotification;
        new UserEvent(5).post();
    }

    public boolean isNewMessageNotification() {
        return newMessageNotification;
    }

    public void setNewMessageNotification(boolean newMessageNotification) {
        this.newMessageNotification = newMessageNotification;
    }

    public boolean isDisplayPushMessageDetail() {
        return displayPushMessageDetail;
    }

    public void setDisplayPushMessageDetail(boolean displayPushMessageDetail) {
        this.displayPushMessageDetail = displayPushMessageDetail;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isRemindMessageSound() {
        return remindMessageSound;
    }

    public void setRemindMessageSound(boolean remindMessageSound) {
        this.remindMessageSound = remindMessageSound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    /**
     * A null value reads as CommonPCLoginTypeUndifined, which isPcLoginStatus treats as not logged
     * in on PC.
     */
    public CommonProtocol.CommonPCLoginType getPcLoginType() {
        return pcLoginType == null ? CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined : pcLoginType;
    }

    /**
     * Stores the type and posts UserEvent code 6 on every call, even when the value is unchanged.
     */
    public void setPcLoginType(CommonProtocol.CommonPCLoginType loginType) {
        pcLoginType = loginType;
        new UserEvent(6).post();
    }

    /**
     * True for any PC login type other than CommonPCLoginTypeUndifined; an unset field counts as
     * Undifined.
     */
    public boolean isPcLoginStatus() {
        return getPcLoginType() != CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined;
    }

    public long getGroupRobotTemplateVersion() {
        return groupRobotTemplateVersion;
    }

    public void setGroupRobotTemplateVersion(long groupRobotTemplateVersion) {
        this.groupRobotTemplateVersion = groupRobotTemplateVersion;
    }

    public AccountType getServerAccountType() {
        return serverAccountType;
    }

    public void setServerAccountType(AccountType serverAccountType) {
        this.serverAccountType = serverAccountType;
    }

    public long getHbOfficeUserId() {
        return hbOfficeUserId;
    }

    public void setHbOfficeUserId(long hbOfficeUserId) {
        this.hbOfficeUserId = hbOfficeUserId;
    }

    public String getHbOfficeToken() {
        return hbOfficeToken;
    }

    public void setHbOfficeToken(String hbOfficeToken) {
        this.hbOfficeToken = hbOfficeToken;
    }

    public String getBindHbOfficeAccount() {
        return bindHbOfficeAccount;
    }

    public void setBindHbOfficeAccount(String bindHbOfficeAccount) {
        this.bindHbOfficeAccount = bindHbOfficeAccount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isMuteNotification() {
        return muteNotification;
    }

    public void setMuteNotification(boolean muteNotification) {
        this.muteNotification = muteNotification;
    }

    //默认值设为22:00
    private static final String DEFAULT_START_TIME = "22:00";

    //默认值设为8:00
    private static final String DEFAULT_END_TIME = "08:00";

    /**
     * An empty stored start time falls back to "22:00", so the quiet period has a start even
     * before the user picks one.
     */
    public String getMuteNotificationStartTime() {
        return StringUtils.isEmpty(muteNotificationStartTime) ? DEFAULT_START_TIME : muteNotificationStartTime;
    }

    public void setMuteNotificationStartTime(String muteNotificationStartTime) {
        this.muteNotificationStartTime = muteNotificationStartTime;
    }

    /**
     * An empty stored end time falls back to "08:00", pairing with the 22:00 default start.
     */
    public String getMuteNotificationEndTime() {
        return StringUtils.isEmpty(muteNotificationEndTime) ? DEFAULT_END_TIME : muteNotificationEndTime;
    }

    public void setMuteNotificationEndTime(String muteNotificationEndTime) {
        this.muteNotificationEndTime = muteNotificationEndTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    //addFriendVerify 允许添加好友时是否需要验证
    private static final int STATE_ADD_FRIEND_VERIFY = 1;

    //email_search 表示邮箱查找好友是否打开
    private static final int STATE_SEARCH_EMAIL = 1 << 1;

    //phone_search 表示手机查找好友是否打开
    private static final int STATE_SEARCH_PHONE_NUMBER = 1 << 2;

    //账号的搜索开关
    private static final int STATE_SEARCH_ACCOUNT = 1 << 7;

    //group_chat_add_friend 表示群聊添加好友是否打开
    private static final int STATE_GROUP_CHAT_ADD_FRIEND = 1 << 3;

    //qrcode_add_friend 表示扫二维码添加好友是否打开
    private static final int STATE_QRCODE_ADD_FRIEND = 1 << 4;

    //personal_card_add_friend 表示个人名片添加好友是否打开
    private static final int STATE_PERSONAL_CARD_ADD_FRIEND = 1 << 5;

    //表示企业添加好友是否打开
    private static final int STATE_COMPANY_ADD_FRIEND = 1 << 6;

    /**
     * Each friend-finding switch owns one distinct bit passed to getStateValue and setStateValue.
     * The bits are: verify 1, email search 2, phone search 4, group chat 8, QR code 16, personal
     * card 32, company 64 and account search 128. A new switch needs a bit not yet used.
     */
    public boolean isAddFriendVerify() {
        return getStateValue(STATE_ADD_FRIEND_VERIFY);
    }

    public void setAddFriendVerify(boolean verify) {
        setStateValue(STATE_ADD_FRIEND_VERIFY, verify);
    }

    public boolean isSearchEmail() {
        return getStateValue(STATE_SEARCH_EMAIL);
    }

    public void setSearchEmail(boolean verify) {
        setStateValue(STATE_SEARCH_EMAIL, verify);
    }

    public boolean isSearchPhoneNumber() {
        return getStateValue(STATE_SEARCH_PHONE_NUMBER);
    }

    public void setSearchPhoneNumber(boolean verify) {
        setStateValue(STATE_SEARCH_PHONE_NUMBER, verify);
    }

    public boolean isSearchAccount() {
        return getStateValue(STATE_SEARCH_ACCOUNT);
    }

    public void setSearchAccount(boolean verify) {
        setStateValue(STATE_SEARCH_ACCOUNT, verify);
    }

    public boolean isGroupChatAddFriend() {
        return getStateValue(STATE_GROUP_CHAT_ADD_FRIEND);
    }

    public void setGroupChatAddFriend(boolean verify) {
        setStateValue(STATE_GROUP_CHAT_ADD_FRIEND, verify);
    }

    public boolean isQrcodeAddFriend() {
        return getStateValue(STATE_QRCODE_ADD_FRIEND);
    }

    public void setQrcodeAddFriend(boolean verify) {
        setStateValue(STATE_QRCODE_ADD_FRIEND, verify);
    }

    public boolean isPersonalCardAddFriend() {
        return getStateValue(STATE_PERSONAL_CARD_ADD_FRIEND);
    }

    public void setPersonalCardAddFriend(boolean verify) {
        setStateValue(STATE_PERSONAL_CARD_ADD_FRIEND, verify);
    }

    public boolean isCompanyAddFriend() {
        return getStateValue(STATE_COMPANY_ADD_FRIEND);
    }

    public void setCompanyAddFriend(boolean verify) {
        setStateValue(STATE_COMPANY_ADD_FRIEND, verify);
    }

    public CommonProtocol.CommonUserSettingOnlineStatus getWorkOnlineStatus() {
        return workOnlineStatus;
    }

    public void setWorkOnlineStatus(CommonProtocol.CommonUserSettingOnlineStatus workOnlineStatus) {
        this.workOnlineStatus = workOnlineStatus;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    /**
     * When unset, each call returns a fresh empty list, so items added to it are not kept; call
     * setExternalUserIds to store a list.
     */
    public List<Integer> getExternalUserIds() {
        return externalUserIds == null ? new ArrayList<>() : externalUserIds;
    }

    public void setExternalUserIds(List<Integer> externalUserIds) {
        this.externalUserIds = externalUserIds;
    }

    public boolean isManualModifyAccount() {
        return manualModifyAccount;
    }

    public void setManualModifyAccount(boolean manualModifyAccount) {
        this.manualModifyAccount = manualModifyAccount;
    }

    public boolean isMyOpenGps() {
        return myOpenGps;
    }

    public void setMyOpenGps(boolean myOpenGps) {
        this.myOpenGps = myOpenGps;
    }

    public boolean isChannelMember() {
        return isChannelMember;
    }

    /**
     * Leaving the channel resets the weCom state to 0 with an empty description through
     * setWeComState, which also posts UserEvent code 9.
     */
    public void setChannelMember(boolean channelMember) {
        isChannelMember = channelMember;
        if (!channelMember) {
            setWeComState(0, "");
        }
    }

    /**
     * Reports an error only while the account is a channel member, so a state of 1 stored for a
     * non-member is ignored.
     */
    public boolean isWeComStateError() {
        //1 表示企业微信同步异常
        return weComState == 1 && isChannelMember();
    }

    /**
     * State and description are always replaced together, and UserEvent code 9 is posted on every
     * call, including the reset from setChannelMember.
     */
    public void setWeComState(int weComState, String weComErrorDesc) {
        this.weComState = weComState;
        this.weComErrorDesc = weComErrorDesc;
        new UserEvent(9).post();
    }

    public String getWeComErrorDesc() {
        return weComErrorDesc;
    }

    /**
     * As with getExternalUserIds, a null list reads as a new empty list that is not stored.
     */
    public List<String> getRobotUserIds() {
        return robotUserIds == null ? new ArrayList<>() : robotUserIds;
    }

    /**
     * Posts the same UserEvent code 9 as setWeComState, so listeners of that code receive both
     * kinds of change.
     */
    public void setRobotUserIds(List<String> robotUserIds) {
        this.robotUserIds = robotUserIds;
        new UserEvent(9).post();
    }

    /**
     * 判断是否存在机器人模板userId
     */
    public boolean isRobotUserId(String userId) {
        // Scans the robot ids in order and returns true on the first match. A null userId never
        // matches, and an empty or unset list gives false.
        List<String> list = getRobotUserIds();
        boolean ret = false;
        for (String id : list) {
            if (id.equals(userId)) {
                return true;
            }
        }
        return ret;
    }

    /**
     * Exposes the add-friend verification bit, value 1, to code outside the class.
     */
    public static int getStateAddFriendVerify() {
        return STATE_ADD_FRIEND_VERIFY;
    }
}
