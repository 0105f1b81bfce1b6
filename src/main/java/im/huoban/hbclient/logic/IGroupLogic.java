/*
 * Declares the group operations: creation, joining, invitations, robots, member lists, permission
 * flags, and the syncing and parsing of server and socket data. Writes mostly report an HttpError
 * through HasArgCallBack and reads return a typed result through HttpCallBack, while the syncX
 * methods and a few setters return nothing. Group and private group lists use getX methods that
 * return a batch item and parseX methods that take the response and return more batch items.
 * Socket updates arrive through the parseSocketX methods, and member changes carry a version
 * number.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hbclient.model.normal.QRCode;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hbclient.model.response.GetGroupInviteMembersListResponse;
import im.huoban.hbclient.model.response.GetGroupRobotWebhookResponse;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;
import java.util.List;

public interface IGroupLogic {

    /**
     * One call covers temporary and permanent groups of a GroupType under a work company, and it
     * takes the invited user ids, phone numbers, emails and external email recipients as separate
     * lists.
     */
    void createGroup(String groupName, List<Integer> members, boolean isTemporary, int workCompanyId, List<String> phoneNumbers, List<String> emails, List<String> externalEmailRecipients, GroupType type, HttpCallBack<CreateGroupResponse> callback);

    void clonePrivateGroup(int groupId, HttpCallBack<CreateGroupResponse> callback);

    /**
     * sourceId is a String here, unlike the int ids used elsewhere.
     */
    void joinGroup(int groupId, String username, String sourceId, HasArgCallBack<HttpError> callback);

    void getGroupBaseInfo(int groupId, HttpCallBack<Group> callback);

    void getGroupAllInfo(int groupId, HttpCallBack<Group> callback);

    void getGroupInviteMembers(int groupId, String inviteId, HttpCallBack<GroupInvitedInfo> callback);

    /**
     * page and pageSize select one page of the list, and filter is a plain int that its type does
     * not restrict.
     */
    void getGroupInviteMembersList(int page, int pageSize, int filter, HttpCallBack<GetGroupInviteMembersListResponse> callback);

    void getGroupQRCode(int groupId, HttpCallBack<QRCode> callback);

    void syncGroupProcessingInviteCount(int groupId, HasArgCallBack<HttpError> callback);

    void modifyGroupInvitationVerification(int groupId, boolean needConfirm, HasArgCallBack<HttpError> callback);

    void modifyGroupMemberCanGetHistoryBeforeJoinedTimestamp(int groupId, boolean canViewBeforeFlag, HasArgCallBack<HttpError> callback);

    void modifyGroupPrivacyProtect(int groupId, boolean everyoneDisplayMobile, HasArgCallBack<HttpError> callback);

    void modifyGroupEveryoneSendRemindMessage(int groupId, boolean everyoneSendRemindMessage, HasArgCallBack<HttpError> callback);

    void modifyGroupEveryoneBindTable(int groupId, boolean everyoneSendMessage, HasArgCallBack<HttpError> callback);

    void modifyGroupEveryoneAddRobot(int groupId, boolean everyoneSendMessageFlag, HasArgCallBack<HttpError> callback);

    void getGroupRobotTemplates(HttpCallBack<List<GroupRobotTemplate>> callback);

    void addGroupRobot(GroupRobot robot, String userName, HttpCallBack<GroupRobot> callback);

    void removeGroupRobot(int robotId, int groupId, HasArgCallBack<HttpError> callback);

    void leaveGroup(int groupId, HasArgCallBack<HttpError> callback);

    /**
     * Accept and reject each come in an all-invites form keyed by group and a single-invite form
     * that also takes the string inviteId.
     */
    void acceptAllGroupInviteMembers(int groupId, HasArgCallBack<HttpError> callback);

    void acceptGroupInviteMembers(int groupId, String inviteId, HasArgCallBack<HttpError> callback);

    void rejectAllGroupInviteMembers(int groupId, HasArgCallBack<HttpError> callback);

    void rejectGroupInviteMembers(int groupId, String inviteId, HasArgCallBack<HttpError> callback);

    void cancelGroupMessageTop(int groupId, String messageId, HasArgCallBack<HttpError> callback);

    void setGroupMessageTop(int groupId, String messageId, HasArgCallBack<HttpError> callback);

    void modifyGroupOwner(int groupId, int userId, HasArgCallBack<HttpError> callback);

    void modifyGroupName(int groupId, String groupname, HasArgCallBack<HttpError> callback);

    /**
     * Notice and alias changes report a Boolean, while the top and mute changes return their
     * response bodies.
     */
    void modifyGroupNotice(int groupId, String groupNoticeContent, HttpCallBack<Boolean> callback);

    void modifyGroupTop(int groupId, boolean top, HttpCallBack<HttpProtocol.HttpResponseBodySetTop> callback);

    /**
     * Takes both a String alias and an int alias in a single call.
     */
    void modifyMyAlias(int groupId, String StringAlias, int alias, HttpCallBack<Boolean> callback);

    void modifyGroupMute(int groupId, boolean microphoneSilenceFlag, HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications> callback);

    void modifyGroupRobotName(int robotId, String robotName, HasArgCallBack<HttpError> callback);

    void modifyGroupRobotHead(int robotId, String headUrl, HasArgCallBack<HttpError> callback);

    void modifyGroupRobotSendMsg(int robotId, boolean sendMessageFlag, HasArgCallBack<HttpError> callback);

    void dissolveGroup(int groupId, HasArgCallBack<HttpError> callback);

    void upgradeGroup(int groupId, String reason, HasArgCallBack<HttpError> callback);

    /**
     * Invitees come from four lists: user ids, phone numbers, owner-received emails and outside
     * recipients given as invite batches, and one reason covers all of them.
     */
    void addGroupMembers(int groupId, List<Integer> members, String reason, List<String> phoneNumbers, List<String> ownerReceivedEmails, List<HttpDataStructure.HttpGroupInviteMemberBatch> outsideRecipient, HasArgCallBack<HttpError> callback);

    /**
     * Requires an ArrayList for members rather than any List, and it takes outside recipients as
     * strings.
     */
    void removeGroupMembers(int groupId, ArrayList<Integer> members, List<String> outsideRecipient, HasArgCallBack<HttpError> callback);

    /**
     * Takes no callback, and neither does modifyDisplayMemberName.
     */
    void modifyGroupStar(int groupId, boolean star);

    HttpProtocol.HttpRequestBodyBatchItem getMyGroupsRequest();

    /**
     * Returns a list of follow-up batch items built from the group id response;
     * parseGetMyPrivateGroupsResponse does the same for private groups.
     */
    List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyGroupsResponse(HttpProtocol.HttpResponseBodyGetMyGroupIds response);

    void parseBatchGetGroupLiveInfo(HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo response);

    /**
     * White list, black list and admin changes come in add and delete pairs, and each takes a
     * group id and a list of user ids.
     */
    void addGroupWhiteList(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void deleteGroupWhiteList(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void addGroupBlackList(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void deleteGroupBlackList(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void addGroupAdmins(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void deleteGroupAdmins(int groupId, List<Integer> members, HasArgCallBack<HttpError> callback);

    void modifyDisplayMemberName(int groupId, boolean administratorDisplay);

    void setGroupCanShareGroup(int groupId, boolean canShare, HasArgCallBack<HttpError> callback);

    void setGroupNotAllowAddFriendPermission(int groupId, boolean notAllowAddFriend, HasArgCallBack<HttpError> callback);

    void setGroupAdminAtAllSupport(int groupId, boolean supportAtAllFlag, HasArgCallBack<HttpError> callback);

    void getGroupRobotWebhook(HttpCallBack<GetGroupRobotWebhookResponse> callback);

    void setGroupEveryoneSendMessagePermission(int groupId, boolean microphoneSilenceFlag, HasArgCallBack<HttpError> callback);

    /**
     * Each of these sync methods takes one group id and no callback; syncGroupsInfo below is the
     * only sync form that takes a list and returns groups.
     */
    void syncGroupMemberInfo(int groupId);

    void syncGroupInfo(int groupId);

    void syncDeleteGroupInfo(int groupId);

    void syncGroupAllInfo(int groupId);

    void syncGroupLiveInfo(int groupId);

    void syncGroupsInfo(List<Integer> groupIds, HttpCallBack<List<Group>> callback);

    void parseGetGroupsInfoResponse(HttpProtocol.HttpResponseBodyGetGroupsInfo response);

    void parseGetGroupsAllInfoResponse(HttpProtocol.HttpResponseBodyGetGroupsAllInfo response);

    void parseGetGroupMembersResponse(HttpProtocol.HttpResponseBodyGetGroupMembers response);

    void parseSocketGroupInfoModify(HttpDataStructure.HttpGroup httpGroup);

    /**
     * Carries a version number together with the member and company info lists for one group.
     */
    void parseSocketGroupMemberModify(int groupId, long version, List<HttpDataStructure.HttpGroupMember> httpGroupMemberList, List<HttpDataStructure.HttpGroupCompanyInfo> httpGroupCompanyInfoList);

    void parseSocketLiveInfoModify(HttpDataStructure.HttpLiveAllInfo httpLiveAllInfo, long distance);

    HttpProtocol.HttpRequestBodyBatchItem getMyPrivateGroupsRequest();

    List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyPrivateGroupsResponse(HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds response);

    /**
     * Joining a system group takes a classify type, a cookie with its auth type, the origin group
     * id as a String, and latitude and longitude as doubles.
     */
    void joinSystemGroup(CommonProtocol.CommonGroupClassifyType classifyType, CommonProtocol.CommonCookieAuthType cookieAuthType, String cookie, String fromGroupId, double latitude, double longitude, HttpCallBack<HttpProtocol.HttpResponseBodyJoinSystemGroup> callback);
}
