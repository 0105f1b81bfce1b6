/*
 * Holds one chat group's state as the client knows it: identity, owner and manager lists,
 * permission flags, version counters, notice data, a bit-packed state word, and optional
 * live-course and live-room data. Getters fill gaps with defaults, so a null name, notice or
 * customized avatar URL reads as an empty string, a null group type reads as general, and a
 * negative private countdown falls back to a stored preference. Black, white and admin ids live in
 * one protobuf builder, and the add, remove and replace helpers keep each of its lists free of
 * duplicates. The two convert methods turn this object, plus member data fetched from
 * GroupManager, into protobuf HTTP messages.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Letter lets groups be sorted and indexed by the pinyin of their display name, which
 * the three overrides near the middle of the class derive lazily from getGroupName.
 */
public class Group implements Letter {

    private int groupId;
    private int ownerId;
    private String groupName;
    private boolean isRemove;

    private String groupNotice;
    private long groupNoticeUpdateAt;
    private int groupNoticeUpdateUserId;
    private long todayFirstMessageTimestamp;//群内今日第一条消息的时间戳

    private int memberCount;
    private int robotCount;

    private long version;   //群信息版本号
    private long myVersion; //我的群信息版本号
    private long memberVersion; //群成员版本号
    private long avatarVersion; //群头像版本号

    private Message topMessage;

    private String background;
    private String avatarSign;
    private int groupExtType;

    private boolean top;
    private boolean star;
    private boolean muteNotifications;
    private boolean invitationVerification;  //邀请验证
    private boolean everyoneAddRobot;  //全员可邀请机器人入群
    private boolean everyoneBindTable;  //全员可绑定数据表
    private boolean isInBlackList;
    private boolean isPrivate;

    private boolean displayPosition;  //群内成员是否展示职位
    /**
     * Only the masks below are read or written by the helper methods; any other bits pass through
     * setStateInfo and getStateInfo without being interpreted here.
     */
    private int stateInfo;    //群状态位
    /**
     * Single-bit masks into stateInfo; the helpers set a flag with | and clear it with (x | mask)
     * ^ mask, which equals x & ~mask.
     */
    private static final int STATE_AV_CHATTING = 1;
    private static final int STATE_ADMIN_AT_ALL_SUPPORY = 2;
    /**
     * -1 means no per-group countdown has been set; getPrivateCountDown treats any negative value
     * that way, and getPrivateCountDownInt exposes the raw sentinel.
     */
    private int privateCountDown = -1;

    private boolean canSeeGroupInfo;
    private boolean canSendMessage;
    private boolean canCancelMessage;
    private boolean canShareGroup;
    private boolean canModifyAlias;
    private List<HttpDataStructure.HttpGroupMemberButtonItem> buttonItems;

    private boolean isShowNickName;

    private boolean isPrivacyProtect;
    private boolean isSetGroupName;

    /**
     * Starts as an empty builder rather than null, so the id helpers can read and mutate it
     * without a null check; setManagerList swaps in the caller's builder, which the helpers then
     * mutate in place.
     */
    private LocalProtocol.GroupManagerList.Builder managerList = LocalProtocol.GroupManagerList.newBuilder();

    private boolean everyoneSendMessage;
    private boolean notAllowAddFriend;
    private boolean canAddFriend;
    /**
     * Cached pinyin of the display name; null or empty means not yet computed, so the private
     * getters compute it again on the next read.
     */
    private String namePinyinFull;
    private String namePinyinInitial;

    private GroupType groupType;
    private String companyId;
    private String departmentId;
    private boolean qrcodeStatus;
    private long qrcodeExpiredTimestamp;

    /**
     * When set, its title replaces groupName in getGroupName and therefore in the pinyin caches
     * and the converted HttpGroup.
     */
    private LiveCourse liveCourse;
    private long liveVersion; //直播群版本号
    private List<LivePpt> livePptItems;
    private LiveRoom liveRoom;
    private CommonProtocol.CommonGroupAvatarType avatarType;
    private String customizedAvatarUrl;
    private boolean canSeeMemberInfo;
    private boolean canInviteMember;
    private boolean canLeaveGroup;
    private boolean showFriendAlias;
    private boolean notAllowForwardMessage;

    private int unreadNoticeId;
    private int noticeId;

    private List<LiveRoomMember> roomMembers;

    private boolean everyoneSendRemindMessage;  // 全员可@所有人
    private boolean canGetHistoryBeforeJoinedTimestamp;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * A live course's title wins over the stored name, so live groups show the course title even
     * if groupName differs; otherwise null reads as "" so callers and the protobuf conversion
     * never receive null.
     */
    public String getGroupName() {
        if (liveCourse != null) {
            return liveCourse.getTitle();
        }
        return groupName == null ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    /**
     * "Admin" here means owner: the check compares the current account's id with ownerId only,
     * while meIsManager also accepts ids from the admin list.
     */
    public boolean meIsAdmin() {
        return Account.getInstance().getUserId() == ownerId;
    }

    public boolean meIsManager() {
        return memberIsManager(Account.getInstance().getUserId());
    }

    public boolean memberIsAdmin(int userId) {
        return getOwnerId() == userId;
    }

    /**
     * True for the owner or any id in the builder's admin list; for example ownerId 10 with admin
     * ids [20, 30] makes 10, 20 and 30 managers and 40 not.
     */
    public boolean memberIsManager(int userId) {
        return memberIsAdmin(userId) || getAllAdminIds().contains(userId);
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Always keyed by avatarVersion, unlike the default and custom URL getters, which switch to
     * liveVersion for live groups.
     */
    public String getAvatarUrl() {
        return ServerConfig.getInstance().getGroupAvatarUrl(groupId, avatarVersion);
    }

    /**
     * The version handed to ServerConfig is liveVersion for live groups and avatarVersion for all
     * others, so for a live group changes to avatarVersion do not reach this URL.
     */
    public String getDefaultAvatarUrl() {
        long version = isLive() ? liveVersion : avatarVersion;
        return ServerConfig.getInstance().getDefaultGroupAvatarUrl(groupId, version);
    }

    /**
     * Tests the raw field, so null and empty both count as no custom avatar; getCustomAvatarUrl
     * itself builds its URL from groupId and a version, not from this field.
     */
    public boolean hasCustomAvatarUrl() {
        return !StringUtils.isEmpty(customizedAvatarUrl);
    }

    public String getCustomAvatarUrl() {
        long version = isLive() ? liveVersion : avatarVersion;
        return ServerConfig.getInstance().getCustomGroupAvatarUrl(groupId, version);
    }

    public String getGroupNotice() {
        // Null reads as "" so convertHttpGroup can pass the value straight to the protobuf string
        // setter, which rejects null.
        return groupNotice == null ? "" : groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public long getGroupNoticeUpdateAt() {
        return groupNoticeUpdateAt;
    }

    public void setGroupNoticeUpdateAt(long groupNoticeUpdateAt) {
        this.groupNoticeUpdateAt = groupNoticeUpdateAt;
    }

    public int getGroupNoticeUpdateUserId() {
        return groupNoticeUpdateUserId;
    }

    public void setGroupNoticeUpdateUserId(int groupNoticeUpdateUserId) {
        this.groupNoticeUpdateUserId = groupNoticeUpdateUserId;
    }

    public boolean isInvitationVerification() {
        return invitationVerification;
    }

    public void setInvitationVerification(boolean invitationVerification) {
        this.invitationVerification = invitationVerification;
    }

    public boolean isEveryoneAddRobot() {
        return everyoneAddRobot;
    }

    public void setEveryoneAddRobot(boolean everyoneAddRobot) {
        this.everyoneAddRobot = everyoneAddRobot;
    }

    public boolean isEveryoneBindTable() {
        return everyoneBindTable;
    }

    public void setEveryoneBindTable(boolean everyoneBindTable) {
        this.everyoneBindTable = everyoneBindTable;
    }

    public boolean isMuteNotifications() {
        return muteNotifications;
    }

    public void setMuteNotifications(boolean muteNotifications) {
        this.muteNotifications = muteNotifications;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getRobotCount() {
        return robotCount;
    }

    public void setRobotCount(int robotCount) {
        this.robotCount = robotCount;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(long myVersion) {
        this.myVersion = myVersion;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean removed) {
        isRemove = removed;
    }


    public boolean isShowNickName() {
        return isShowNickName;
    }

    public void setShowNickName(boolean showNickName) {
        isShowNickName = showNickName;
    }

    /**
     * Null reads as "" so callers comparing signs never need a null check.
     */
    public String getAvatarSign() {
        return avatarSign == null ? "" : avatarSign;
    }

    public void setAvatarSign(String avatarSign) {
        this.avatarSign = avatarSign;
    }


    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(int stateInfo) {
        this.stateInfo = stateInfo;
    }

    public Message getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(Message topMessage) {
        this.topMessage = topMessage;
    }

    /**
     * Computes the full pinyin of getGroupName once and caches it; an empty name returns ""
     * without caching, and since emptiness means not cached, a name whose pinyin comes back empty
     * is recomputed on every call.
     */
    private String getNamePinyinFull() {
        if (!TextUtils.isEmpty(namePinyinFull)) {
            return namePinyinFull;
        }
        if (TextUtils.isEmpty(getGroupName())) {
            return "";
        }
        namePinyinFull = PinyinUtils.getFullLetter(getGroupName());
        return namePinyinFull;
    }

    public void setNamePinyinFull(String namePinyinFull) {
        this.namePinyinFull = namePinyinFull;
    }


    /**
     * Same lazy cache as getNamePinyinFull but for the initials string; setLiveCourse nulls both
     * caches when it changes the name so they are rebuilt from the new title.
     */
    private String getNamePinyinInitial() {
        if (!TextUtils.isEmpty(namePinyinInitial)) {
            return namePinyinInitial;
        }
        if (TextUtils.isEmpty(getGroupName())) {
            return "";
        }

        namePinyinInitial = PinyinUtils.getFirstLetterString(getGroupName());
        return namePinyinInitial;
    }

    public void setNamePinyinInitial(String namePinyinInitial) {
        this.namePinyinInitial = namePinyinInitial;
    }

    public boolean isSetGroupName() {
        return isSetGroupName;
    }

    public void setSetGroupName(boolean setGroupName) {
        isSetGroupName = setGroupName;
    }

    public boolean isCanCancelMessage() {
        return canCancelMessage;
    }

    public void setCanCancelMessage(boolean canCancelMessage) {
        this.canCancelMessage = canCancelMessage;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    public void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public boolean isCanAddFriend() {
        return canAddFriend;
    }

    public void setCanAddFriend(boolean canAddFriend) {
        this.canAddFriend = canAddFriend;
    }

    public boolean isCanSeeGroupInfo() {

        return canSeeGroupInfo;
    }

    public void setCanSeeGroupInfo(boolean canSeeGroupInfo) {
        this.canSeeGroupInfo = canSeeGroupInfo;
    }

    public List<HttpDataStructure.HttpGroupMemberButtonItem> getButtonItems() {
        return buttonItems;
    }

    public void setButtonItems(List<HttpDataStructure.HttpGroupMemberButtonItem> buttonItems) {
        this.buttonItems = buttonItems;
    }

    public boolean isCanShareGroup() {

        return canShareGroup;
    }

    public void setCanShareGroup(boolean canShareGroup) {
        this.canShareGroup = canShareGroup;
    }

    public boolean isCanModifyAlias() {
        return canModifyAlias;
    }

    public void setCanModifyAlias(boolean canModifyAlias) {
        this.canModifyAlias = canModifyAlias;
    }

    public int getGroupExtType() {
        return groupExtType;
    }

    public void setGroupExtType(int groupExtType) {
        this.groupExtType = groupExtType;
    }

    @Override
    public char getPinyinLetter() {
        // Derives the index letter from the cached full pinyin, so it follows the live-course
        // title when one is set.
        return PinyinUtils.getPinyinLetter(getNamePinyinFull());
    }

    @Override
    public String getPinyinFull() {
        return getNamePinyinFull();
    }

    @Override
    public String getPinyinInitial() {
        return getNamePinyinInitial();
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Goes through getGroupType, so an unset group type counts as general and never as live.
     */
    public boolean isLive() {
        return getGroupType() == GroupType.GroupTypeLive;
    }

    public void setPrivate(boolean bPrivate) {
        isPrivate = bPrivate;
    }

    /**
     * A negative field means this group has no own setting: the app-wide default from
     * AppSharedPreferences is used when it is zero or more, otherwise TEN_MINUTE. For example
     * field -1 with stored default 30 yields create(30), field -1 with stored default -1 yields
     * TEN_MINUTE, and field 5 yields create(5) without reading preferences.
     */
    public MessageDestroyTimeSpaceType getPrivateCountDown() {
        if (privateCountDown < 0) {
            int value = AppSharedPreferences.getInstance().getDefaultPrivateCountDown();
            if (value >= 0) {
                return MessageDestroyTimeSpaceType.create(value);
            }
            return MessageDestroyTimeSpaceType.TEN_MINUTE;
        }
        return MessageDestroyTimeSpaceType.create(privateCountDown);
    }

    /**
     * Returns the raw field, including the -1 sentinel, unlike getPrivateCountDown, which resolves
     * it.
     */
    public int getPrivateCountDownInt() {
        return privateCountDown;
    }

    public void setPrivateCountDown(int privateCountDown) {
        this.privateCountDown = privateCountDown;
    }

    public boolean isEveryoneSendRemindMessage() {
        return everyoneSendRemindMessage;
    }

    public void setEveryoneSendRemindMessage(boolean everyoneSendRemindMessage) {
        this.everyoneSendRemindMessage = everyoneSendRemindMessage;
    }

    public boolean isPrivacyProtect() {
        return isPrivacyProtect;
    }

    public void setPrivacyProtect(boolean privacyProtect) {
        isPrivacyProtect = privacyProtect;
    }

    public boolean isDisplayPosition() {
        return displayPosition;
    }

    public void setDisplayPosition(boolean displayPosition) {
        this.displayPosition = displayPosition;
    }


    /**
     * Tests one bit, so other flags do not affect the answer: stateInfo 3 and 1 both read as
     * chatting, 2 does not.
     */
    public boolean isAvChatting() {
        return (getStateInfo() & STATE_AV_CHATTING) > 0;
    }

    public void setAvChatting(boolean avChatting) {
        if (avChatting) {
            setStateInfo(getStateInfo() | STATE_AV_CHATTING);
        } else {
            // Forcing the bit on and then toggling it always leaves it off while keeping the other
            // bits: stateInfo 3 gives (3|1)^1 = 2 and stateInfo 2 gives (2|1)^1 = 2, whereas a
            // plain ^ on 2 would have turned the bit on.
            setStateInfo((getStateInfo() | STATE_AV_CHATTING) ^ STATE_AV_CHATTING);
        }
    }

    public boolean isAdminAtAllSupport() {
        return (getStateInfo() & STATE_ADMIN_AT_ALL_SUPPORY) > 0;
    }

    public void setAdminAtAllSupport(boolean bAtAllSupport) {
        if (bAtAllSupport) {
            setStateInfo(getStateInfo() | STATE_ADMIN_AT_ALL_SUPPORY);
        } else {
            // Same set-then-toggle clear for the second bit: stateInfo 3 gives (3|2)^2 = 1, and 1
            // stays 1.
            setStateInfo((getStateInfo() | STATE_ADMIN_AT_ALL_SUPPORY) ^ STATE_ADMIN_AT_ALL_SUPPORY);
        }
    }

    public boolean isCanGetHistoryBeforeJoinedTimestamp() {
        return canGetHistoryBeforeJoinedTimestamp;
    }

    public void setCanGetHistoryBeforeJoinedTimestamp(boolean canGetHistoryBeforeJoinedTimestamp) {
        this.canGetHistoryBeforeJoinedTimestamp = canGetHistoryBeforeJoinedTimestamp;
    }

    public LocalProtocol.GroupManagerList.Builder getManagerList() {
        return managerList;
    }

    public void setManagerList(LocalProtocol.GroupManagerList.Builder managerList) {
        this.managerList = managerList;
    }

    /**
     * Skips an id already present, so each of the three id lists holds a user at most once; the
     * contains check is a linear scan of the builder's list.
     */
    public void addBlackId(int userId) {
        if (!managerList.getBlackIdsList().contains(userId)) {
            managerList.addBlackIds(userId);
        }

    }

    public void addWhiteId(int userId) {
        if (!managerList.getWhiteIdsList().contains(userId)) {
            managerList.addWhiteIds(userId);
        }

    }

    public void addAdminId(int userId) {
        if (!managerList.getAdminIdsList().contains(userId)) {
            managerList.addAdminIds(userId);
        }
    }

    /**
     * An input EmptyUtils.isEmpty reports as empty is ignored; otherwise the builder list is
     * re-read on every iteration, so ids repeated inside userIds are added only once. For example
     * existing [5] plus input [5, 7, 7] leaves [5, 7].
     */
    public void addAllBlackId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }

        for (int i : userIds) {
            if (!managerList.getBlackIdsList().contains(i)) {
                managerList.addBlackIds(i);
            }
        }
    }

    /**
     * Same duplicate-free bulk add as addAllBlackId, applied to the white list.
     */
    public void addAllWhiteId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        for (int i : userIds) {
            if (!managerList.getWhiteIdsList().contains(i)) {
                managerList.addWhiteIds(i);
            }
        }
    }

    /**
     * Same duplicate-free bulk add for admin ids; the result feeds memberIsManager and the admin
     * ids written by convertHttpGroup.
     */
    public void addAllAdminId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        for (int i : userIds) {
            if (!managerList.getAdminIdsList().contains(i)) {
                managerList.addAdminIds(i);
            }
        }
    }

    /**
     * Rebuilds the list instead of removing in place: it copies the current ids, drops each given
     * id, clears the builder field and re-adds the survivors in their old order. For example [5,
     * 7, 9] minus [7] becomes [5, 9]; removing every id leaves the field cleared, because
     * addAllBlackId returns early on an empty list.
     */
    public void removeAllBlackId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        List<Integer> userList = new ArrayList<>(managerList.getBlackIdsList());
        // removeAll drops every element equal to any given Integer, so repeated copies of a
        // removed id would all go.
        userList.removeAll(userIds);
        managerList.clearBlackIds();
        addAllBlackId(userList);
    }

    /**
     * Wraps the single id in a one-element list, an anonymous ArrayList subclass filled by its
     * instance initializer, and reuses the bulk removal path.
     */
    public void removeBlackId(Integer id) {
        removeAllBlackId(new ArrayList<Integer>() {
            {
                this.add(id);
            }
        });
    }

    /**
     * Same copy, filter, clear and re-add sequence as removeAllBlackId, applied to the white list.
     */
    public void removeAllWhiteId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        List<Integer> userList = new ArrayList<>(managerList.getWhiteIdsList());
        userList.removeAll(userIds);
        managerList.clearWhiteIds();
        addAllWhiteId(userList);
    }

    public void removeWhiteId(Integer id) {
        removeAllWhiteId(new ArrayList<Integer>() {
            {
                this.add(id);
            }
        });
    }

    /**
     * Same rebuild for admin ids; a removed admin stops counting as a manager unless they are the
     * owner.
     */
    public void removeAllAdminId(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) {
            return;
        }
        List<Integer> userList = new ArrayList<>(managerList.getAdminIdsList());
        userList.removeAll(userIds);
        managerList.clearAdminIds();
        addAllAdminId(userList);
    }

    public void removeAdminId(Integer id) {
        removeAllAdminId(new ArrayList<Integer>() {
            {
                this.add(id);
            }
        });
    }

    /**
     * Read from the builder on every call, so a fresh call after an add, remove or replace sees
     * the new contents.
     */
    public List<Integer> getAllBlackIds() {
        return managerList.getBlackIdsList();
    }

    public List<Integer> getAllWhiteIds() {
        return managerList.getWhiteIdsList();
    }

    public List<Integer> getAllAdminIds() {
        return managerList.getAdminIdsList();
    }

    /**
     * Replaces the whole black list: it clears first, then adds with duplicates dropped, and an
     * argument EmptyUtils treats as empty leaves the list empty because the add step returns
     * early.
     */
    public void clearAdnAddAllBlackIds(List<Integer> userIds) {
        managerList.clearBlackIds();
        addAllBlackId(userIds);
    }

    public void clearAdnAddAllWhiteIds(List<Integer> userIds) {
        managerList.clearWhiteIds();
        addAllWhiteId(userIds);
    }

    /**
     * Full replacement of the admin list by the same clear-then-add steps.
     */
    public void clearAdnAddAllAdminIds(List<Integer> userIds) {
        managerList.clearAdminIds();
        addAllAdminId(userIds);
    }

    public boolean isEveryoneSendMessage() {
        return everyoneSendMessage;
    }

    public void setEveryoneSendMessage(boolean everyoneSendMessage) {
        this.everyoneSendMessage = everyoneSendMessage;
    }

    public boolean isNotAllowAddFriend() {
        return notAllowAddFriend;
    }

    public void setNotAllowAddFriend(boolean notAllowAddFriend) {
        this.notAllowAddFriend = notAllowAddFriend;
    }

    /**
     * Null reads as GroupTypeGeneral, so groups stored without a type behave as ordinary groups in
     * isLive and in the avatar URL choice.
     */
    public GroupType getGroupType() {
        return groupType == null ? GroupType.GroupTypeGeneral : groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public boolean isQrcodeStatus() {
        return qrcodeStatus;
    }

    public void setQrcodeStatus(boolean qrcodeStatus) {
        this.qrcodeStatus = qrcodeStatus;
    }

    public long getQrcodeExpiredTimestamp() {
        return qrcodeExpiredTimestamp;
    }

    public void setQrcodeExpiredTimestamp(long qrcodeExpiredTimestamp) {
        this.qrcodeExpiredTimestamp = qrcodeExpiredTimestamp;
    }

    public boolean isInBlackList() {
        return isInBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        isInBlackList = inBlackList;
    }

    public LiveCourse getLiveCourse() {
        return liveCourse;
    }

    /**
     * A non-null course whose title differs from groupName overwrites groupName, clears both
     * pinyin caches so they rebuild from the new title, and sets isSetGroupName. Passing null only
     * drops the course; groupName keeps whatever title was last copied in, so getGroupName goes on
     * showing it.
     */
    public void setLiveCourse(LiveCourse liveCourse) {
        this.liveCourse = liveCourse;
        if (liveCourse != null && !TextUtils.equals(groupName, liveCourse.getTitle())) {
            groupName = liveCourse.getTitle();
            setNamePinyinFull(null);
            setNamePinyinInitial(null);
            isSetGroupName = true;
        }
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public long getLiveVersion() {
        return liveVersion;
    }

    public void setLiveVersion(long liveVersion) {
        this.liveVersion = liveVersion;
    }

    public List<LivePpt> getLivePptItems() {
        return livePptItems;
    }

    public void setLivePptItems(List<LivePpt> livePptItems) {
        this.livePptItems = livePptItems;
    }

    public long getTodayFirstMessageTimestamp() {
        return todayFirstMessageTimestamp;
    }

    public boolean isTodayHasFirstMessage() {
        // Zero means no timestamp was recorded. ONE_DAY_TIMESTAMP is 86,400,000 ms, so anything
        // older than a day is rejected before any date formatting.
        if (todayFirstMessageTimestamp == 0 || TimeManager.getInstance().getCurrentTimestamp() - todayFirstMessageTimestamp > DateUtils.ONE_DAY_TIMESTAMP) {
            return false;
        } else {
            // The date check is needed on top of the 24-hour window: at 08:00 a timestamp from
            // 23:00 the previous evening is 9 hours old and passes the window, but its date string
            // differs, so the result is false. Both values are formatted in the device's default
            // time zone, and format accepts the long boxed as a Number of epoch milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String targetDateString = format.format(todayFirstMessageTimestamp);
            String todayString = format.format(TimeManager.getInstance().getCurrentTimestamp());
            return targetDateString.equals(todayString);
        }
    }

    public void setTodayFirstMessageTimestamp(long timestamp) {
        todayFirstMessageTimestamp = timestamp;
    }

    public int getUnreadNoticeId() {
        return unreadNoticeId;
    }

    public void setUnreadNoticeId(int unreadNoticeId) {
        this.unreadNoticeId = unreadNoticeId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Null reads as the default avatar type, which also keeps convertHttpGroup from passing null
     * to the protobuf enum setter.
     */
    public CommonProtocol.CommonGroupAvatarType getAvatarType() {
        return avatarType == null ? CommonProtocol.CommonGroupAvatarType.CommonGroupAvatarTypeDefault : avatarType;
    }

    public void setAvatarType(CommonProtocol.CommonGroupAvatarType avatarType) {
        this.avatarType = avatarType;
    }

    /**
     * Returns "" for null because convertHttpGroup passes this value straight to a protobuf string
     * setter, which rejects null.
     */
    public String getCustomizedAvatarUrl() {
        return customizedAvatarUrl == null ? "" : customizedAvatarUrl;
    }

    public void setCustomizedAvatarUrl(String customizedAvatarUrl) {
        this.customizedAvatarUrl = customizedAvatarUrl;
    }

    public boolean isCanSeeMemberInfo() {
        return canSeeMemberInfo;
    }

    public void setCanSeeMemberInfo(boolean canSeeMemberInfo) {
        this.canSeeMemberInfo = canSeeMemberInfo;
    }

    public boolean isCanInviteMember() {
        return canInviteMember;
    }

    public void setCanInviteMember(boolean canInviteMember) {
        this.canInviteMember = canInviteMember;
    }

    public boolean isCanLeaveGroup() {
        return canLeaveGroup;
    }

    public void setCanLeaveGroup(boolean canLeaveGroup) {
        this.canLeaveGroup = canLeaveGroup;
    }

    public boolean isShowFriendAlias() {
        return showFriendAlias;
    }

    public void setShowFriendAlias(boolean showFriendAlias) {
        this.showFriendAlias = showFriendAlias;
    }

    public boolean isNotAllowForwardMessage() {
        return notAllowForwardMessage;
    }

    public void setNotAllowForwardMessage(boolean notAllowForwardMessage) {
        this.notAllowForwardMessage = notAllowForwardMessage;
    }

    public List<LiveRoomMember> getRoomMembers() {
        return roomMembers;
    }

    public void setRoomMembers(List<LiveRoomMember> roomMembers) {
        this.roomMembers = roomMembers;
    }

    /**
     * Always returns a fresh list, empty when there are no room members, with each element
     * produced by LiveRoomMember.convertToHttp.
     */
    public List<HttpDataStructure.HttpLiveRoomMember> getHttpRoomMembers() {
        List<HttpDataStructure.HttpLiveRoomMember> roomMembers = new ArrayList<>();
        if (!EmptyUtils.isEmpty(this.roomMembers)) {
            for (LiveRoomMember roomMember : this.roomMembers) {
                roomMembers.add(roomMember.convertToHttp());
            }
        }
        return roomMembers;
    }

    /**
     * Converts the incoming members, tagging each with this group's id, and replaces the stored
     * list; an input EmptyUtils treats as empty clears it. When LiveManager reports this group as
     * the living one, the current user's entry in the new list drives local audio.
     */
    public void setHttpRoomMembers(List<HttpDataStructure.HttpLiveRoomMember> httpRoomMembers) {
        List<LiveRoomMember> roomMembers = new ArrayList<>();
        if (!EmptyUtils.isEmpty(httpRoomMembers)) {
            for (HttpDataStructure.HttpLiveRoomMember httpRoomMember : httpRoomMembers) {
                roomMembers.add(LiveRoomMember.convertToLocal(getGroupId(), httpRoomMember));
            }
        }
        // The local roomMembers shadows the field, so this block reads the new list while
        // this.roomMembers still holds the old one until the last line.
        if (LiveManager.getInstance().getLivingGroupId() == groupId) {
            int userId = Account.getInstance().getUserId();
            LiveRoomMember currentMember = LiveRoomMember.getMemberListWithUserId(this.roomMembers, userId);
            LiveRoomMember newCurrentMember = LiveRoomMember.getMemberListWithUserId(roomMembers, userId);
            // If the current user is absent from the new list, local audio is left as it was;
            // otherwise it is muted for every microphone state except open.
            if (newCurrentMember != null) {
                LiveManager.getInstance().muteLocalAudio(!(newCurrentMember.getMicrophoneState() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen));
            }
        }
        this.roomMembers = roomMembers;
    }

    /**
     * Copies identity, counts, notice, flags and the three id lists into a protobuf HttpGroup. The
     * alias is looked up from GroupManager for the current account, so the result depends on that
     * manager as well as on this object. Version counters, star, background and live data are not
     * written here.
     */
    public HttpDataStructure.HttpGroup convertHttpGroup() {
        HttpDataStructure.HttpGroup.Builder httpGroupItem = HttpDataStructure.HttpGroup.newBuilder();
        httpGroupItem.setGroupName(getGroupName());
        httpGroupItem.setGroupId(getGroupId());
        httpGroupItem.setOwnerId(getOwnerId());
        // Repeated fields are appended only when the list has entries; the same guard is used for
        // the white and black lists below.
        if (!EmptyUtils.isEmpty(getAllAdminIds())) {
            httpGroupItem.addAllAdminMemberIds(getAllAdminIds());
        }
        httpGroupItem.setMemberCount(getMemberCount());
        httpGroupItem.setGroupNotice(getGroupNotice());
        String myAlias = GroupManager.getInstance().getGroupMemberName(getGroupId(), Account.getInstance().getUserId());
        httpGroupItem.setMyAlias(myAlias);
        httpGroupItem.setTop(isTop());
        httpGroupItem.setMuteNotifications(isMuteNotifications());
        httpGroupItem.setEveryoneSendMessage(isEveryoneSendMessage());
        if (!EmptyUtils.isEmpty(getAllWhiteIds())) {
            httpGroupItem.addAllWhiteList(getAllWhiteIds());
        }

        if (!EmptyUtils.isEmpty(getAllBlackIds())) {
            httpGroupItem.addAllBlackList(getAllBlackIds());
        }
        httpGroupItem.setDisplayPosition(isDisplayPosition());
        httpGroupItem.setTodayFirstMessageTimestamp(getTodayFirstMessageTimestamp());

        httpGroupItem.setUnreadNoticeId(getUnreadNoticeId());
        httpGroupItem.setNoticeId(getNoticeId());
        httpGroupItem.setAvatarType(getAvatarType());
        httpGroupItem.setCustomizedAvatarUrl(getCustomizedAvatarUrl());
        httpGroupItem.setCanAddFriend(isCanAddFriend());
        httpGroupItem.setNotAllowAddFriend(isNotAllowAddFriend());
        httpGroupItem.setCanCancelMessage(isCanCancelMessage());
        httpGroupItem.setCanGetHistoryBeforeJoinedTimestamp(isCanGetHistoryBeforeJoinedTimestamp());
        httpGroupItem.setCanModifyAlias(isCanModifyAlias());
        httpGroupItem.setGroupExtType(getGroupExtType());
        httpGroupItem.setCanSeeGroupInfo(isCanSeeGroupInfo());
        httpGroupItem.setCanSendMessage(isCanSendMessage());
        httpGroupItem.setCanShareGroup(isCanShareGroup());
        httpGroupItem.setShowFriendAlias(isShowFriendAlias());
        httpGroupItem.setNotAllowForwardMessage(isNotAllowForwardMessage());

        return httpGroupItem.build();
    }

    /**
     * Builds the full snapshot: the HttpGroup from convertHttpGroup, the live course when one is
     * set, the live room members, and one HttpGroupMember for each member
     * GroupManager.getNormalMembers returns for this group.
     */
    public HttpDataStructure.HttpGroupAllInfo convertHttpGroupAllInfo() {
        HttpDataStructure.HttpGroupAllInfo.Builder httpAllInfo = HttpDataStructure.HttpGroupAllInfo.newBuilder();
        HttpDataStructure.HttpGroup httpGroup = convertHttpGroup();
        httpAllInfo.setGroup(httpGroup);

        LiveCourse liveCourse = getLiveCourse();
        if (liveCourse != null) {
            HttpDataStructure.HttpLiveCourse.Builder httpLiveCourseBuilder = HttpDataStructure.HttpLiveCourse.newBuilder();
            httpLiveCourseBuilder.setTitle(liveCourse.getTitle());
            httpLiveCourseBuilder.setThumbCoverUrl(liveCourse.getThumbCoverUrl());
            httpLiveCourseBuilder.setCourseType(liveCourse.getCourseType());
            httpLiveCourseBuilder.setMaxMemberCount(liveCourse.getMaxMemberCount());
            httpLiveCourseBuilder.setStartTimestamp(liveCourse.getStartTimestamp());
            httpLiveCourseBuilder.setPreStartTimestamp(liveCourse.getPreStartTimestamp());
            httpLiveCourseBuilder.setDuration(liveCourse.getDuration());
            httpLiveCourseBuilder.setH5LiveCourseDetailUrl(liveCourse.getH5LiveCourseDetailUrl());
            // Introduction is set only when non-empty, and the assistant, guest and image lists
            // are checked for null first, because protobuf addAll rejects a null collection.
            if (!StringUtils.isEmpty(liveCourse.getIntroduction())) {
                httpLiveCourseBuilder.setIntroduction(liveCourse.getIntroduction());
            }
            httpLiveCourseBuilder.setCourseId(liveCourse.getCourseId());
            httpLiveCourseBuilder.setLecturerId(liveCourse.getLecturerId());
            if (liveCourse.getAssistantIds() != null) {
                httpLiveCourseBuilder.addAllAssistantIds(liveCourse.getAssistantIds());
            }
            httpLiveCourseBuilder.setMemberMessageUpperLectureAreaSupport(liveCourse.isMemberMessageUpperLectureAreaSupport());
            httpLiveCourseBuilder.setMemberSendVoiceSupport(liveCourse.isMemberSendVoiceSupport());
            httpLiveCourseBuilder.setCourseStatus(liveCourse.getCourseStatus());
            httpLiveCourseBuilder.setUseDefaultCover(liveCourse.isUseDefaultCover());
            httpLiveCourseBuilder.setPlaybackSupport(liveCourse.isPlaybackSupport());
            httpLiveCourseBuilder.setResolution(liveCourse.getResolution());
            if (liveCourse.getGuestIds() != null) {
                httpLiveCourseBuilder.addAllGuestIds(liveCourse.getGuestIds());
            }
            if (liveCourse.getImageItems() != null) {
                httpLiveCourseBuilder.addAllImageItems(liveCourse.getImageItems());
            }
            httpLiveCourseBuilder.setCanShareGroup(liveCourse.isCanShareGroup());
            httpLiveCourseBuilder.setCurrentLecturerId(liveCourse.getCurrentLecturerId());
            httpLiveCourseBuilder.setDisableMicrophone(liveCourse.isDisableMicrophone());
            httpLiveCourseBuilder.setFixedLive(liveCourse.isFixedLive());
            // The builder overload builds the nested course message from httpLiveCourseBuilder at
            // this point.
            httpAllInfo.setLiveCourse(httpLiveCourseBuilder);
        }

        List<HttpDataStructure.HttpLiveRoomMember> roomMembers = getHttpRoomMembers();
        if (!EmptyUtils.isEmpty(roomMembers)) {
            httpAllInfo.addAllRoomMembers(roomMembers);
        }

        List<GroupMember> members = GroupManager.getInstance().getNormalMembers(getGroupId());
        for (GroupMember groupMember : members) {
            HttpDataStructure.HttpGroupMember.Builder httpGroupMember = HttpDataStructure.HttpGroupMember.newBuilder();
            httpGroupMember.setUserId(groupMember.getUserId());
            // Name comes from GroupManager.getGroupMemberName, the same lookup used for myAlias,
            // while alias is copied from the member object as it is.
            httpGroupMember.setName(GroupManager.getInstance().getGroupMemberName(getGroupId(), groupMember.getUserId()));
            httpGroupMember.setAlias(groupMember.getAlias());
            httpGroupMember.setJoinTimestamp(groupMember.getJoinTimestamp());
            httpGroupMember.setCorpShortName(groupMember.getCorpShortName());
            httpGroupMember.setCorpName(groupMember.getCorpName());
            httpGroupMember.setJoined(groupMember.isJoin());
            httpAllInfo.addGroupMembers(httpGroupMember);
        }

        return httpAllInfo.build();
    }
}
