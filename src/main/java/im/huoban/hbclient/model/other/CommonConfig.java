/*
 * Holds one client-wide configuration snapshot of numeric switches, limits, timings, URLs and
 * translation and call parameters, all passed through a single constructor. The ICE server and
 * live cost lists are not constructor arguments and are filled later through setters. Several int
 * fields are read back as booleans through ConvertUtils.int2boolean, and groupMemberHistory is
 * turned into a GroupMemberGetHistoryType on every read. The static parse methods turn
 * CommonProtocol protobuf lists into the nested WebRTCConfig and LiveCostInfo lists those setters
 * accept, and return null instead of an empty list when there is nothing to copy.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.GroupMemberGetHistoryType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonConfig {
    /**
     * Stored and returned as a raw int; this class gives its values no meaning.
     */
    private int companySortByMember;
    /**
     * Kept as an int, but the getter returns an enum built by GroupMemberGetHistoryType.create
     * while the setter takes an int, so the getter and setter use different types.
     */
    private int groupMemberHistory;// 群成员获取入群前聊天记录
    private int groupMemberHistoryRowCount;//群成员获取入群前聊天记录的条数
    /**
     * Read only through isWatermark and with no setter, so it stays as the constructor set it.
     */
    private int watermark;//水印
    private int remindMessageState;//提醒消息
    private int validServiceAccoutAcount;//有效的服务账号总数
    /**
     * Each of these six support flags is stored as an int and exposed only as a boolean through
     * ConvertUtils.int2boolean; none has a setter, so they change only by building a new
     * CommonConfig.
     */
    private int addFriendSupport;
    private int userAvatarSupport;
    private int userNameSupport;
    private int userSexSupport;
    private int userRegionSupport;
    private int userSignatureSupport;
    /**
     * Not a constructor argument, so it stays null until setIceServers runs, and
     * parseCommonWebRTCConfigs can itself hand back null, so readers must check for null.
     */
    private List<WebRTCConfig> iceServers;
    private String suggestUrl;
    private String complaintUrl;
    /**
     * The capitalised field name is used as it stands by its getter and setter; it can be null in
     * the same ways as iceServers.
     */
    private List<LiveCostInfo> LiveCostInfos;
    /**
     * Neither the constructor nor the setter checks the range of this limit.
     */
    private int groupCallLimit;
    private int liveSupport;
    private int groupUnreadSupport;
    private int singleMessageUnreadDelayTime;//未读消息提示延迟显示的时间
    private int groupMessageUnreadDelayTime;//未读消息提示延迟显示的时间
    /**
     * This field and adminCancelMessageTime have getters only, so their values come solely from
     * the constructor.
     */
    private int cancelMessageTime;//撤回消息的时间
    private int adminCancelMessageTime;//管理员可以撤回别人消息的时间
    private String liveBGWatermarkUrl;//直播水印地址
    /**
     * These three strings and trtcAppId have getters only and are fixed at construction.
     */
    private String tencentTranslateAppId;//腾讯翻译相关参数
    private String tencentTranslateSecretId;//腾讯翻译相关参数
    private String tencentTranslateSecretKey;//腾讯翻译相关参数
    private int trtcAppId;//腾讯TRTC应用ID

    /**
     * The parameter order differs from the field order: groupMemberHistory and
     * groupMemberHistoryRowCount come before watermark and companySortByMember. Positional callers
     * must follow this signature, because swapping two int arguments still compiles.
     */
    public CommonConfig(int groupMemberHistory, int groupMemberHistoryRowCount,
                        int watermark, int companySortByMember, int remindMessageState,
                        int validServiceAccoutAcount, int addFriendSupport, int userAvatarSupport, int userNameSupport, int userSexSupport, int userRegionSupport, int userSignatureSupport,
                        String suggestUrl, String complaintUrl, int groupCallLimit, int liveSupport, int groupUnreadSupport, int singleMessageUnreadDelayTime, int groupMessageUnreadDelayTime, int cancelMessageTime, int adminCancelMessageTime,
                        String liveBGWatermarkUrl, String tencentTranslateAppId, String tencentTranslateSecretId, String tencentTranslateSecretKey, int trtcAppId) {
        this.companySortByMember = companySortByMember;
        this.groupMemberHistory = groupMemberHistory;
        this.groupMemberHistoryRowCount = groupMemberHistoryRowCount;
        this.watermark = watermark;
        this.remindMessageState = remindMessageState;
        this.validServiceAccoutAcount = validServiceAccoutAcount;

        this.addFriendSupport = addFriendSupport;
        this.userAvatarSupport = userAvatarSupport;
        this.userNameSupport = userNameSupport;
        this.userSexSupport = userSexSupport;
        this.userRegionSupport = userRegionSupport;
        this.userSignatureSupport = userSignatureSupport;

        this.suggestUrl = suggestUrl;
        this.complaintUrl = complaintUrl;
        this.groupCallLimit = groupCallLimit;

        this.liveSupport = liveSupport;
        this.groupUnreadSupport = groupUnreadSupport;

        this.singleMessageUnreadDelayTime = singleMessageUnreadDelayTime;
        this.groupMessageUnreadDelayTime = groupMessageUnreadDelayTime;

        this.cancelMessageTime = cancelMessageTime;
        this.adminCancelMessageTime = adminCancelMessageTime;

        this.liveBGWatermarkUrl = liveBGWatermarkUrl;
        this.tencentTranslateAppId = tencentTranslateAppId;
        this.tencentTranslateSecretId = tencentTranslateSecretId;
        this.tencentTranslateSecretKey = tencentTranslateSecretKey;
        this.trtcAppId = trtcAppId;
    }

    /**
     * Builds the enum anew from the stored int on every call rather than caching it.
     */
    public GroupMemberGetHistoryType getGroupMemberHistory() {
        return GroupMemberGetHistoryType.create(groupMemberHistory);
    }

    public void setGroupMemberHistory(int groupMemberHistory) {
        this.groupMemberHistory = groupMemberHistory;
    }

    public int getGroupMemberHistoryRowCount() {
        return groupMemberHistoryRowCount;
    }

    public void setGroupMemberHistoryRowCount(int groupMemberHistoryRowCount) {
        this.groupMemberHistoryRowCount = groupMemberHistoryRowCount;
    }

    public boolean isWatermark() {
        return ConvertUtils.int2boolean(watermark);
    }

    public int getCompanySortByMember() {
        return companySortByMember;
    }

    public void setCompanySortByMember(int companySortByMember) {
        this.companySortByMember = companySortByMember;
    }

    public int getRemindMessageState() {
        return remindMessageState;
    }

    public void setRemindMessageState(int remindMessageState) {
        this.remindMessageState = remindMessageState;
    }

    public int getValidServiceAccoutAcount() {
        return validServiceAccoutAcount;
    }

    public void setValidServiceAccoutAcount(int validServiceAccoutAcount) {
        this.validServiceAccoutAcount = validServiceAccoutAcount;
    }

    public boolean isAddFriendSupport() {
        return ConvertUtils.int2boolean(addFriendSupport);
    }

    public boolean isUserAvatarSupport() {
        return ConvertUtils.int2boolean(userAvatarSupport);
    }

    public boolean isUserNameSupport() {
        return ConvertUtils.int2boolean(userNameSupport);
    }

    public boolean isUserSexSupport() {
        return ConvertUtils.int2boolean(userSexSupport);
    }

    public boolean isUserRegionSupport() {
        return ConvertUtils.int2boolean(userRegionSupport);
    }

    public boolean isUserSignatureSupport() {
        return ConvertUtils.int2boolean(userSignatureSupport);
    }

    public List<WebRTCConfig> getIceServers() {
        return iceServers;
    }

    public void setIceServers(List<WebRTCConfig> iceServers) {
        this.iceServers = iceServers;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }

    public String getComplaintUrl() {
        return complaintUrl;
    }

    public void setComplaintUrl(String complaintUrl) {
        this.complaintUrl = complaintUrl;
    }

    public void setLiveCostInfos(List<LiveCostInfo> liveCostInfos) {
        LiveCostInfos = liveCostInfos;
    }

    public List<LiveCostInfo> getLiveCostInfos() {
        return LiveCostInfos;
    }

    public int getGroupCallLimit() {
        return groupCallLimit;
    }

    public void setGroupCallLimit(int groupCallLimit) {
        this.groupCallLimit = groupCallLimit;
    }

    /**
     * Asymmetric pair: the setter takes the raw int, and the getter converts it to a boolean
     * through ConvertUtils.int2boolean.
     */
    public boolean isLiveSupport() {
        return ConvertUtils.int2boolean(liveSupport);
    }

    public void setLiveSupport(int liveSupport) {
        this.liveSupport = liveSupport;
    }

    public boolean isGroupUnreadSupport() {
        return ConvertUtils.int2boolean(groupUnreadSupport);
    }

    public void setGroupUnreadSupport(int groupUnreadSupport) {
        this.groupUnreadSupport = groupUnreadSupport;
    }

    public int getSingleMessageUnreadDelayTime() {
        return singleMessageUnreadDelayTime;
    }

    public void setSingleMessageUnreadDelayTime(int singleMessageUnreadDelayTimne) {
        this.singleMessageUnreadDelayTime = singleMessageUnreadDelayTimne;
    }

    public int getGroupMessageUnreadDelayTime() {
        return groupMessageUnreadDelayTime;
    }

    public void setGroupMessageUnreadDelayTime(int groupMessageUnreadDelayTimne) {
        this.groupMessageUnreadDelayTime = groupMessageUnreadDelayTimne;
    }

    public int getCancelMessageTime() {
        return cancelMessageTime;
    }

    public int getAdminCancelMessageTime() {
        return adminCancelMessageTime;
    }

    public void setLiveBGWatermarkUrl(String liveBGWatermarkUrl) {
        this.liveBGWatermarkUrl = liveBGWatermarkUrl;
    }

    public String getLiveBGWatermarkUrl() {
        return liveBGWatermarkUrl;
    }

    public String getTencentTranslateAppId() {
        return tencentTranslateAppId;
    }

    public String getTencentTranslateSecretId() {
        return tencentTranslateSecretId;
    }

    public String getTencentTranslateSecretKey() {
        return tencentTranslateSecretKey;
    }

    public int getTrtcAppId() {
        return trtcAppId;
    }

    /**
     * Copies each proto entry's urls, username and credential into a new WebRTCConfig in input
     * order, so two proto entries give a two-element ArrayList. Null or empty input returns null,
     * not an empty list.
     */
    public static List<WebRTCConfig> parseCommonWebRTCConfigs(List<CommonProtocol.CommonWebRTCConfig> protoIceServers) {
        if (protoIceServers == null || protoIceServers.isEmpty()) {
            return null;
        }
        ArrayList<WebRTCConfig> iceServers = new ArrayList<>();
        for (CommonProtocol.CommonWebRTCConfig protoIceServer : protoIceServers) {
            WebRTCConfig iceServer = new WebRTCConfig();
            iceServer.urls = protoIceServer.getUrls();
            iceServer.username = protoIceServer.getUsername();
            iceServer.credential = protoIceServer.getCredential();
            iceServers.add(iceServer);
        }
        return iceServers;
    }

    /**
     * Copies courseType and amount from each proto entry in input order, replacing the default
     * amount of 2. Null or empty input returns null, not an empty list.
     */
    public static List<LiveCostInfo> parseCommonLiveCostInfo(List<CommonProtocol.CommonLiveCostInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<LiveCostInfo> liveCostInfos = new ArrayList<>();
        for (CommonProtocol.CommonLiveCostInfo info : list) {
            LiveCostInfo liveCostInfo = new LiveCostInfo();
            liveCostInfo.courseType = info.getCourseType();
            liveCostInfo.amount = info.getAmount();
            liveCostInfos.add(liveCostInfo);
        }
        return liveCostInfos;
    }

    /**
     * Plain mutable holder whose public fields are written directly by parseCommonWebRTCConfigs.
     */
    public static class WebRTCConfig {
        public String urls;
        public String username;
        public String credential;


    }

    public static class LiveCostInfo {
        public CommonProtocol.CommonLiveType courseType;
        /**
         * Starts at 2 only for instances built directly; parseCommonLiveCostInfo always overwrites
         * it with the proto value.
         */
        public int amount = 2;
    }
}
