package im.huoban.hbclient.logic.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.IGroupLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.GroupMemberType;
import im.huoban.hbclient.model.enums.GroupRobotType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupDepartment;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.LiveRoom;
import im.huoban.hbclient.model.normal.QRCode;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hbclient.model.response.GetGroupInviteMembersListResponse;
import im.huoban.hbclient.model.response.GetGroupRobotWebhookResponse;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state besides the static log tag. All data lives in the GroupManager,
 * ContactManager, Account and UserSharedPreferences singletons, so any instance behaves the same.
 * The package-private constructor means only classes in this package can create one.
 */
public class GroupLogicImpl implements IGroupLogic {
    private static final String TAG = "GroupLogicImpl";

    GroupLogicImpl() {
    }

    /**
     * Refreshes one group with its members and company infos. The null callback is allowed because
     * getGroupAllInfo checks for null before every callback call.
     */
    @Override
    public void syncGroupAllInfo(int groupId) {
        getGroupAllInfo(groupId, null);
    }

    /**
     * Refreshes only the base group record for one id, without members. Like syncGroupAllInfo, it
     * relies on getGroupInfo tolerating a null callback.
     */
    @Override
    public void syncGroupInfo(int groupId) {
        getGroupInfo(groupId, null);
    }

    /**
     * Batch refresh of base records. The callback gets the groups that were saved, or Unknown when
     * the server returns an empty list.
     */
    @Override
    public void syncGroupsInfo(List<Integer> groupIds, HttpCallBack<List<Group>> callBack) {
        getGroupInfo(groupIds, callBack);
    }

    @Override
    public void syncGroupProcessingInviteCount(final int groupId, final HasArgCallBack<HttpError> callBack) {
        // The server's pending-invite count for the group is handed to
        // GroupManager.addGroupProcessingInviteCount. The optional callback gets null on success
        // and the HttpError on failure.
        GroupApi.getGroupProcessingInviteCount(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupProcessingInviteCount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupProcessingInviteCount httpResponseBodyGetGroupProcessingInviteCount) {
                GroupManager.getInstance().addGroupProcessingInviteCount(groupId, httpResponseBodyGetGroupProcessingInviteCount.getProcessingInviteCount());
                if (callBack != null) {
                    callBack.callback(null);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.callback(error);
                }
            }
        });
    }

    @Override
    public void syncGroupMemberInfo(int groupId) {
        getGroupMemberInfo(groupId, null);
    }

    @Override
    public void syncDeleteGroupInfo(final int groupId) {
        // Asks the server whether the group still exists and removes it locally through
        // removeGroupReal only when the answer is no. Errors are ignored, so on a failed request
        // the group stays cached until a later check. parseGetMyGroupsResponse calls this for each
        // group the server no longer lists.
        GroupApi.getGroupState(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupState httpResponseBodyGetGroupState) {
                if (!httpResponseBodyGetGroupState.getExists()) {
                    GroupManager.getInstance().removeGroupReal(groupId);
                }
            }

            @Override
            public void error(HttpError error) {
            }
        });
    }

    @Override
    public void syncGroupLiveInfo(final int groupId) {
        GroupApi.getGroupLiveInfo(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupLiveInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupLiveInfo httpResponseBodyGetGroupLiveInfo) {
                // The cached group is read first so its liveVersion can decide whether this
                // response is newer than what is stored.
                Group group = GroupManager.getInstance().getGroup(groupId);
                // Live data is applied when nothing is cached, the server's live version is
                // greater, or the cached live version is 0. Example: cached 4 and server 5 apply
                // it; cached 5 and server 5 skip it; cached 0 always applies it.
                if (group == null || group.getLiveVersion() < httpResponseBodyGetGroupLiveInfo.getLiveAllInfo().getLiveVersion() || group.getLiveVersion() == 0) {
                    // A missing cached group, or a response with no live block, starts from a new
                    // Group that holds only the id and the live group type.
                    if (group == null || !httpResponseBodyGetGroupLiveInfo.hasLiveAllInfo()) {
                        group = new Group();
                        group.setGroupId(groupId);
                        group.setGroupType(GroupType.GroupTypeLive);
                    }
                    // When hasLiveAllInfo is false this returns the protobuf default instance, so
                    // the has-checks below fail and the room member and PPT lists come back empty.
                    HttpDataStructure.HttpLiveAllInfo httpLiveAllInfo = httpResponseBodyGetGroupLiveInfo.getLiveAllInfo();
                    if (httpLiveAllInfo.hasLiveCourse()) {
                        // The course is converted before it is stored because
                        // convertHttpLiveCourse compares it with the cached group's current course
                        // to post status and barrage changes.
                        group.setLiveCourse(convertHttpLiveCourse(httpLiveAllInfo.getLiveCourse()));
                    }
                    if (httpLiveAllInfo.hasLiveRoom()) {
                        group.setLiveRoom(convertHttpLiveRoom(httpLiveAllInfo.getLiveRoom()));
                    }
                    // When the server sends no room members, an empty list is stored instead of
                    // keeping the old one, so stale room members do not survive the update.
                    if (httpLiveAllInfo.getRoomMembersCount() > 0) {
                        group.setHttpRoomMembers(httpLiveAllInfo.getRoomMembersList());
                    } else {
                        group.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    // getLivePpts merges the server PPTs with local uploads that have not
                    // finished. It must run before setLiveVersion because it reads the cached
                    // group.
                    group.setLivePptItems(getLivePpts(group.getGroupId(), httpLiveAllInfo.getLivePptItemsList()));
                    // The live version is written last, after every live field has been filled. A
                    // later response with the same version is then skipped by the check above.
                    group.setLiveVersion(httpLiveAllInfo.getLiveVersion());
                    GroupManager.getInstance().addGroup(group, true);
                    // The PPT event goes out only for groups whose isLive is true, and only after
                    // addGroup has stored the group.
                    if (group.isLive()) {
                        GroupEvent.postGroupPptChangeEvent(group.getGroupId());
                    }
                }

            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * Builds the PPT list to store from the server list plus local items that are not yet
     * uploaded. Server items all arrive marked SUCCESS. Example: server [A,B], cached [A(success,
     * path p), C(uploading)] gives A with path p, then B, then C. With an empty server list and
     * cached [A(success), C(uploading)] the result is [C]. The result is null when the server list
     * is empty and nothing is cached.
     */
    private List<LivePpt> getLivePpts(int groupId, List<HttpDataStructure.HttpLivePpt> localPptItems) {
        List<LivePpt> livePpts = convertHttpLivePpt(localPptItems);
        Group group = GroupManager.getInstance().getGroup(groupId);
        // Without a cached group there is nothing local to merge, so the converted server list is
        // returned as is, or null if the server sent none.
        if (group == null) return livePpts;
        List<LivePpt> livePptItems = group.getLivePptItems();
        // An empty server list means every item the server knew about is gone. Only entries not in
        // SUCCESS state (local uploads still in progress) are kept, in a copy of the cached list.
        if (EmptyUtils.isEmpty(livePpts)) {
            if (!EmptyUtils.isEmpty(livePptItems)) {
                livePpts = new ArrayList<>(livePptItems);
                Iterator<LivePpt> iterator = livePpts.iterator();
                while (iterator.hasNext()) {
                    LivePpt livePpt = iterator.next();
                    if (livePpt.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        iterator.remove();
                    }
                }
            }
        } else {
            if (!EmptyUtils.isEmpty(livePptItems)) {
                // Each server PPT inherits the local file path of the cached entry with the same
                // fileId. The matched cached entry is removed so it is not appended twice.
                for (LivePpt livePpt : livePpts) {
                    for (LivePpt remoteLivePpt : livePptItems) {
                        if (livePpt.getFileId().equals(remoteLivePpt.getFileId())) {
                            livePpt.setUploadStatus(LivePpt.PptUploadStatus.SUCCESS);
                            livePpt.setLocalPath(remoteLivePpt.getLocalPath());
                            // The inner loop must break right after remove(), because continuing
                            // the for-each over a list it just changed would throw
                            // ConcurrentModificationException.
                            livePptItems.remove(remoteLivePpt);
                            break;
                        }
                    }
                }
                // Any cached entry still in SUCCESS state was uploaded earlier but is no longer on
                // the server, so it is dropped. Entries in other states are local uploads and are
                // kept.
                Iterator<LivePpt> iterator = livePptItems.iterator();
                while (iterator.hasNext()) {
                    LivePpt livePpt = iterator.next();
                    if (livePpt.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        iterator.remove();
                    }
                }
                // The remaining local uploads are appended after the server items, so server order
                // comes first in the stored list.
                if (livePptItems.size() > 0) {
                    livePpts.addAll(livePptItems);
                }
            }
        }
        return livePpts;
    }

    @Override
    public void createGroup(String groupName, List<Integer> memberIds, boolean everyoneAddRobot, int departmentId, List<String> companyIds,
                               List<String> departmentIds, List<String> leaderIds, GroupType groupType, final HttpCallBack<CreateGroupResponse> callBack) {
        // Creates a group on the server. Except in the not-friend case, it saves the new group
        // with its members and company infos before reporting. The callback is required here and
        // is not null-checked.
        GroupApi.createGroup(groupName, memberIds, everyoneAddRobot, departmentId, companyIds, departmentIds, leaderIds, groupType, new HttpCallBack<HttpProtocol.HttpResponseBodyCreateGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCreateGroup response) {
                // A null body is treated as a client data error rather than a success with no
                // group.
                if (response == null) {
                    callBack.error(HttpError.ClientDataError);
                    return;
                }

                // The response object can carry either a created group or a list of not-friend
                // user ids.
                CreateGroupResponse createGroupResponse = new CreateGroupResponse();


                //小伙伴不是好友，直接返回，不保存
                if (!response.hasGroupAllInfo() && !EmptyUtils.isEmpty(response.getNotFriendUserIdsList())) {
                    // When the server refuses because some chosen members are not friends, only
                    // their ids are returned and nothing is cached. The caller must check
                    // getNotFriendUserIds before expecting a group.
                    createGroupResponse.setNotFriendUserIds(new ArrayList<>(response.getNotFriendUserIdsList()));
                    callBack.success(createGroupResponse);
                    return;
                }

                HttpDataStructure.HttpGroupAllInfo groupAllInfo = response.getGroupAllInfo();

                // true lets the server's member version be used when it is newer than the cached
                // one.
                Group newGroup = convertHttpGroup(groupAllInfo.getGroup(), true);
                // convertHttpGroup returns null only for a null HttpGroup, which is reported as a
                // client data error.
                if (newGroup == null) {
                    callBack.error(HttpError.ClientDataError);
                    return;
                }
                // Only live groups get course, room, room members and PPT items copied from the
                // all-info block. Other group types ignore those fields.
                if (newGroup.isLive()) {
                    if (groupAllInfo.hasLiveCourse()) {
                        newGroup.setLiveCourse(convertHttpLiveCourse(groupAllInfo.getLiveCourse()));
                    }
                    if (groupAllInfo.hasLiveRoom()) {
                        newGroup.setLiveRoom(convertHttpLiveRoom(groupAllInfo.getLiveRoom()));
                    }
                    if (groupAllInfo.getRoomMembersCount() > 0) {
                        newGroup.setHttpRoomMembers(groupAllInfo.getRoomMembersList());
                    } else {
                        newGroup.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    newGroup.setLivePptItems(getLivePpts(newGroup.getGroupId(), groupAllInfo.getLivePptItemsList()));
                    // The live version is set to the server's group value, replacing the max of
                    // cached and server that convertHttpGroup stored.
                    newGroup.setLiveVersion(groupAllInfo.getGroup().getLiveVersion());
                }
                createGroupResponse.setGroup(newGroup);

                int groupId = newGroup.getGroupId();
                // Converting the members also stores their contact records through addContact, so
                // names and robot data are available once the group is saved.
                ArrayList<GroupMember> groupMembers = convertHttpGroupMember(groupId, response.getGroupAllInfo().getGroupMembersList());
                ArrayList<GroupCompanyInfo> groupCompanyInfos = convertHttpGroupCompanyInfo(groupId, response.getGroupAllInfo().getGroupCompanyInfosList());
                // Group, members and company infos are saved in one call, and the PPT event is
                // posted only after that, so the new group is already in place when the event goes
                // out.
                GroupManager.getInstance().addGroup(newGroup, groupMembers, groupCompanyInfos);

                if (newGroup.isLive()) {
                    GroupEvent.postGroupPptChangeEvent(newGroup.getGroupId());
                }

                callBack.success(createGroupResponse);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void clonePrivateGroup(int groupId, final HttpCallBack<CreateGroupResponse> callBack) {
        // Clones a private group on the server and caches the result with the same steps as
        // createGroup, except there is no not-friend path. A response without group info is a
        // client data error.
        GroupApi.clonePrivateGroup(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyClonePrivateGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyClonePrivateGroup response) {
                if (response == null || !response.hasGroupAllInfo()) {
                    callBack.error(HttpError.ClientDataError);
                    return;
                }

                HttpDataStructure.HttpGroupAllInfo groupAllInfo = response.getGroupAllInfo();

                Group newGroup = convertHttpGroup(groupAllInfo.getGroup(), true);
                if (newGroup == null) {
                    callBack.error(HttpError.ClientDataError);
                    return;
                }
                // Same live copy as createGroup. The live version again comes from the server
                // group rather than the merged value.
                if (newGroup.isLive()) {
                    if (groupAllInfo.hasLiveCourse()) {
                        newGroup.setLiveCourse(convertHttpLiveCourse(groupAllInfo.getLiveCourse()));
                    }
                    if (groupAllInfo.hasLiveRoom()) {
                        newGroup.setLiveRoom(convertHttpLiveRoom(groupAllInfo.getLiveRoom()));
                    }
                    if (groupAllInfo.getRoomMembersCount() > 0) {
                        newGroup.setHttpRoomMembers(groupAllInfo.getRoomMembersList());
                    } else {
                        newGroup.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    newGroup.setLivePptItems(getLivePpts(newGroup.getGroupId(), groupAllInfo.getLivePptItemsList()));
                    newGroup.setLiveVersion(groupAllInfo.getGroup().getLiveVersion());
                }

                CreateGroupResponse createGroupResponse = new CreateGroupResponse();
                createGroupResponse.setGroup(newGroup);

                int groupId = newGroup.getGroupId();
                ArrayList<GroupMember> groupMembers = convertHttpGroupMember(groupId, response.getGroupAllInfo().getGroupMembersList());
                ArrayList<GroupCompanyInfo> groupCompanyInfos = convertHttpGroupCompanyInfo(groupId, response.getGroupAllInfo().getGroupCompanyInfosList());
                GroupManager.getInstance().addGroup(newGroup, groupMembers, groupCompanyInfos);

                if (newGroup.isLive()) {
                    GroupEvent.postGroupPptChangeEvent(newGroup.getGroupId());
                }
                callBack.success(createGroupResponse);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void addGroupMembers(final int groupId, List<Integer> memberIds, String requestMessage, List<String> departmentIds, List<String> companyIds, List<HttpDataStructure.HttpGroupInviteMemberBatch> batchInviteInfo, final HasArgCallBack<HttpError> callBack) {
        // Adding members does not use the response body. On success the full member list is
        // fetched again, and the caller's callback reports that refetch's outcome.
        GroupApi.addGroupMembers(groupId, memberIds, departmentIds, companyIds, batchInviteInfo, requestMessage, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupMembers httpResponseBodyAddGroupMembers) {
                // getGroupMemberInfo reports Unknown when the refetched list is empty, so a
                // successful add can still end in an error callback.
                getGroupMemberInfo(groupId, new HttpCallBack<List<GroupMember>>() {
                    @Override
                    public void success(List<GroupMember> groupMembers) {
                        callBack.callback(null);
                    }

                    @Override
                    public void error(HttpError error) {
                        callBack.callback(error);
                    }
                });
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void removeGroupMembers(final int groupId, final ArrayList<Integer> memberIds, final List<String> departmentIds, final HasArgCallBack<HttpError> callBack) {
        // The local store is updated with the same member and department ids sent to the server.
        // No refetch happens, unlike addGroupMembers.
        GroupApi.deleteGroupMembers(groupId, memberIds, departmentIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupMembers response) {
                GroupManager.getInstance().removeGroupMember(groupId, memberIds, departmentIds);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void leaveGroup(final int groupId, final HasArgCallBack<HttpError> callBack) {
        // On success the group is dropped locally through removeGroupReal, the same call used when
        // the server reports a group as gone.
        GroupApi.leaveGroup(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyLeaveGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyLeaveGroup response) {
                GroupManager.getInstance().removeGroupReal(groupId);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void dissolveGroup(final int groupId, final HasArgCallBack<HttpError> callBack) {
        // Dissolving clears the local group the same way as leaving; the callback gets null only
        // after the removal.
        GroupApi.dissolveGroup(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyDissolveGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDissolveGroup response) {
                GroupManager.getInstance().removeGroupReal(groupId);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void getGroupQRCode(int groupId, final HttpCallBack<QRCode> callBack) {
        // The custom pack's isPublic flag is passed along with a fixed false for the request's
        // last flag. The response carries a short URL and its expiry time.
        GroupApi.getGroupQRCodeShortUrl(groupId, CustomPackDataManager.getInstance().isPublic(), false, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl response) {
                // A missing or empty URL is reported as Unknown, so callers get a QRCode only when
                // it has a URL.
                if (response == null || StringUtils.isEmpty(response.getUrl())) {
                    callBack.error(HttpError.Unknown);
                    return;
                }
                QRCode qrCode = new QRCode();
                qrCode.setUrl(response.getUrl());
                qrCode.setExpiredTimestamp(response.getExpiredTimestamp());
                callBack.success(qrCode);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void modifyMyAlias(final int groupId, final String alias, final int useAliasReason, final HttpCallBack<Boolean> callBack) {
        // Sets the current user's alias in the group. The cached member record is updated only
        // after the server accepts the change.
        GroupApi.setGroupMyAlias(groupId, alias, useAliasReason, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMyAlias>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupMyAlias response) {
                // The current user is found by Account's user id. If that member is not cached,
                // DatabaseError is reported even though the server change succeeded.
                GroupMember myGroupMember = GroupManager.getInstance().getGroupMember(groupId, Account.getInstance().getUserId());
                if (myGroupMember == null) {
                    callBack.error(HttpError.DatabaseError);
                    return;
                }
                myGroupMember.setAlias(alias);
                // Both pinyin forms are recomputed from the alias so local search and sorting
                // match the new text.
                myGroupMember.setAliasPinyinFull(PinyinUtils.getFullLetter(alias));
                myGroupMember.setAliasPinyinInitial(PinyinUtils.getFirstLetterString(alias));
                GroupManager.getInstance().addGroupMember(myGroupMember);
                callBack.success(true);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);

            }
        });
    }

    @Override
    public void modifyGroupName(final int groupId, final String name, final HasArgCallBack<HttpError> callBack) {
        // Renames the group on the server, then updates the name, both pinyin forms and the named
        // flag in the cache. A group that is not cached still gets a success callback.
        GroupApi.setGroupName(groupId, name, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupName>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupName response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group == null) {
                    callBack.callback(null);
                    return;
                }
                group.setGroupName(name);
                group.setNamePinyinFull(PinyinUtils.getFullLetter(name));
                group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(name));
                // An empty name marks the group as unnamed, the same rule convertHttpGroup applies
                // to server data.
                group.setSetGroupName(!StringUtils.isEmpty(name));
                GroupManager.getInstance().addGroup(group, true);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupNotice(final int groupId, final String notice, final HttpCallBack<Boolean> callBack) {
        // Sets the notice on the server and updates the cache. A group that is not cached gets a
        // DatabaseError callback.
        GroupApi.setGroupNotice(groupId, notice, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupNotice>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupNotice response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group == null) {
                    callBack.error(HttpError.DatabaseError);
                    return;
                }
                // The update time and author are filled locally with TimeManager's current
                // timestamp and the current user id rather than read from the response.
                group.setGroupNoticeUpdateAt(TimeManager.getInstance().getCurrentTimestamp());
                group.setGroupNoticeUpdateUserId(Account.getInstance().getUserId());
                group.setGroupNotice(notice);
                GroupManager.getInstance().addGroup(group);
                callBack.success(true);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void modifyGroupEveryoneAddRobot(final int groupId, final boolean everyoneAddRobot, final HasArgCallBack<HttpError> callBack) {
        // Permission setters follow one pattern: send the flag, store it on the cached group if
        // present, then report null. A missing cached group does not turn success into an error.
        GroupApi.setGroupRobotAddPermission(groupId, everyoneAddRobot, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotAddPermission>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupRobotAddPermission httpResponseBodySetGroupRobotAddPermission) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setEveryoneAddRobot(everyoneAddRobot);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupEveryoneBindTable(final int groupId, final boolean everyoneBindTable, final HasArgCallBack<HttpError> callBack) {
        // Same pattern for the bind-table permission flag.
        GroupApi.setGroupBindTablePermission(groupId, everyoneBindTable, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupBindTablePermission>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupBindTablePermission httpResponseBodySetGroupBindTablePermission) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setEveryoneBindTable(everyoneBindTable);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupEveryoneSendRemindMessage(final int groupId, final boolean everyoneSendRemindMessage, final HasArgCallBack<HttpError> callBack) {
        // Same pattern for the remind-message permission flag.
        GroupApi.setGroupSendRemindMessagePermission(groupId, everyoneSendRemindMessage, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupSendRemindMessagePermission>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupSendRemindMessagePermission response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setEveryoneSendRemindMessage(everyoneSendRemindMessage);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupPrivacyProtect(final int groupId, final boolean isPrivacyProtect, final HasArgCallBack<HttpError> callBack) {
        // Same pattern for the privacy-protect flag.
        GroupApi.setGroupPrivacyProtect(groupId, isPrivacyProtect, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupPrivacyProtect>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupPrivacyProtect response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setPrivacyProtect(isPrivacyProtect);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupInvitationVerification(final int groupId, final boolean invitationVerification, final HasArgCallBack<HttpError> callBack) {
        // Same pattern for the invitation-verification flag.
        GroupApi.setGroupInvitationVerification(groupId, invitationVerification, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupInvitationVerification>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupInvitationVerification response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setInvitationVerification(invitationVerification);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupTop(final int groupId, final boolean isTop, final HttpCallBack<HttpProtocol.HttpResponseBodySetTop> callBack) {
        // The cached group is required: nothing is sent when the group is not cached. The same
        // instance is then updated and saved when the server confirms.
        final Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        // Pinning goes through ContactApi with the group-chat conversation type, not through
        // GroupApi.
        ContactApi.setTop(groupId, CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat, isTop, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetTop httpResponseBodySetTop) {
                // The local top flag changes only after the server accepts it, and the server's
                // response body is passed on to the caller.
                group.setTop(isTop);
                GroupManager.getInstance().addGroup(group);
                callBack.success(httpResponseBodySetTop);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void modifyGroupStar(int groupId, boolean isStar) {
        // Starring has no callback. The cached group is updated at once and the change is then
        // handed to HttpOfflineTaskApi.setStarStatus, so the local flag does not wait for a server
        // reply.
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        group.setStar(isStar);
        GroupManager.getInstance().addGroup(group);
        HttpOfflineTaskApi.setStarStatus(groupId, ConversationType.GROUP, isStar);
    }

    @Override
    public void modifyGroupMute(final int groupId, final boolean isMute, final HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications> callBack) {
        // Mute follows the same steps as modifyGroupTop: the cached group must exist, and the flag
        // is written only on server success.
        final Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        ContactApi.setMuteNotifications(groupId, CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat, isMute, new HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMuteNotifications httpResponseBodySetMuteNotifications) {
                group.setMuteNotifications(isMute);
                GroupManager.getInstance().addGroup(group);
                callBack.success(httpResponseBodySetMuteNotifications);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void modifyDisplayMemberName(int groupId, boolean isShow) {
        // Purely local setting: the show-nickname flag is stored on the cached group and no
        // request is made. convertHttpGroup carries this flag over from the cache on every
        // refresh.
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        group.setShowNickName(isShow);
        GroupManager.getInstance().addGroup(group, true);
    }

    @Override
    public void modifyGroupOwner(final int groupId, final int ownerId, final HasArgCallBack<HttpError> callBack) {
        // Transfers ownership on the server, then sets the new owner id on the cached group if it
        // is cached.
        GroupApi.setGroupOwner(groupId, ownerId, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupOwner>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupOwner response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setOwnerId(ownerId);
                    GroupManager.getInstance().addGroup(group, true);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void joinGroup(final int groupId, String qrCode, String requestMessage, final HasArgCallBack<HttpError> callBack) {
        // Joins through a QR code. On success the server returns the full group, which is
        // converted and cached like a newly created group.
        GroupApi.joinGroupByQRCode(qrCode, requestMessage, groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyJoinGroupByQRCode>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyJoinGroupByQRCode response) {
                // This response names its group block getGroupsAllInfo; a missing block is a
                // client data error.
                if (response == null || !response.hasGroupsAllInfo()) {
                    callBack.callback(HttpError.ClientDataError);
                    return;
                }
                HttpDataStructure.HttpGroupAllInfo groupAllInfo = response.getGroupsAllInfo();

                Group newGroup = convertHttpGroup(groupAllInfo.getGroup(), true);
                if (newGroup == null) {
                    callBack.callback(HttpError.ClientDataError);
                    return;
                }
                if (newGroup.isLive()) {
                    if (groupAllInfo.hasLiveCourse()) {
                        newGroup.setLiveCourse(convertHttpLiveCourse(groupAllInfo.getLiveCourse()));
                    }
                    if (groupAllInfo.hasLiveRoom()) {
                        newGroup.setLiveRoom(convertHttpLiveRoom(groupAllInfo.getLiveRoom()));
                    }
                    if (groupAllInfo.getRoomMembersCount() > 0) {
                        newGroup.setHttpRoomMembers(groupAllInfo.getRoomMembersList());
                    } else {
                        newGroup.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    newGroup.setLivePptItems(getLivePpts(newGroup.getGroupId(), groupAllInfo.getLivePptItemsList()));
                    newGroup.setLiveVersion(groupAllInfo.getGroup().getLiveVersion());
                }

                ArrayList<GroupMember> groupMembers = convertHttpGroupMember(newGroup.getGroupId(), response.getGroupsAllInfo().getGroupMembersList());
                ArrayList<GroupCompanyInfo> groupCompanyInfos = convertHttpGroupCompanyInfo(newGroup.getGroupId(), response.getGroupsAllInfo().getGroupCompanyInfosList());
                GroupManager.getInstance().addGroup(newGroup, groupMembers, groupCompanyInfos);

                if (newGroup.isLive()) {
                    GroupEvent.postGroupPptChangeEvent(newGroup.getGroupId());
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void joinSystemGroup(CommonProtocol.CommonGroupClassifyType classifyType, CommonProtocol.CommonCookieAuthType authType, String cookie, String requestMessage,
                                   double longitude, double latitude, final HttpCallBack<HttpProtocol.HttpResponseBodyJoinSystemGroup> callBack) {
        // Joins a system group selected by classify type, auth cookie and location. The full
        // response body is passed back after the group is cached.
        GroupApi.joinSystemGroup(classifyType, authType, cookie, requestMessage, longitude, latitude, new HttpCallBack<HttpProtocol.HttpResponseBodyJoinSystemGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyJoinSystemGroup httpResponseBodyJoinSystemGroup) {
                // Unlike the other join paths, there is no check here for a missing group block
                // before converting it.
                HttpDataStructure.HttpGroupAllInfo groupAllInfo = httpResponseBodyJoinSystemGroup.getGroupsAllInfo();

                Group newGroup = convertHttpGroup(groupAllInfo.getGroup(), true);
                if (newGroup.isLive()) {
                    if (groupAllInfo.hasLiveCourse()) {
                        newGroup.setLiveCourse(convertHttpLiveCourse(groupAllInfo.getLiveCourse()));
                    }
                    if (groupAllInfo.hasLiveRoom()) {
                        newGroup.setLiveRoom(convertHttpLiveRoom(groupAllInfo.getLiveRoom()));
                    }
                    if (groupAllInfo.getRoomMembersCount() > 0) {
                        newGroup.setHttpRoomMembers(groupAllInfo.getRoomMembersList());
                    } else {
                        newGroup.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    newGroup.setLivePptItems(getLivePpts(newGroup.getGroupId(), groupAllInfo.getLivePptItemsList()));
                    newGroup.setLiveVersion(groupAllInfo.getGroup().getLiveVersion());
                }


                ArrayList<GroupMember> groupMembers = convertHttpGroupMember(newGroup.getGroupId(), httpResponseBodyJoinSystemGroup.getGroupsAllInfo().getGroupMembersList());
                ArrayList<GroupCompanyInfo> groupCompanyInfos = convertHttpGroupCompanyInfo(newGroup.getGroupId(), httpResponseBodyJoinSystemGroup.getGroupsAllInfo().getGroupCompanyInfosList());
                GroupManager.getInstance().addGroup(newGroup, groupMembers, groupCompanyInfos);
                if (newGroup.isLive()) {
                    GroupEvent.postGroupPptChangeEvent(newGroup.getGroupId());
                }
                callBack.success(httpResponseBodyJoinSystemGroup);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void modifyGroupMemberCanGetHistoryBeforeJoinedTimestamp(final int groupId, final boolean canGetHistoryBeforeJoinedTimestamp, final HasArgCallBack<HttpError> callBack) {
        // Same flag-setter pattern for whether new members may load history from before they
        // joined.
        GroupApi.setGroupMemberCanGetHistoryBeforeJoinedTimestamp(groupId, canGetHistoryBeforeJoinedTimestamp, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setCanGetHistoryBeforeJoinedTimestamp(canGetHistoryBeforeJoinedTimestamp);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void getGroupRobotTemplates(final HttpCallBack<List<GroupRobotTemplate>> callBack) {
        // The template version stored in Account is sent so the server can say whether the cached
        // templates are current.
        GroupApi.getGroupRobotTemplates(Account.getInstance().getGroupRobotTemplateVersion(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupRobotTemplates>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupRobotTemplates response) {
                // A null body clears the cached templates and reports success with null, so
                // callers must accept a null list.
                if (response == null) {
                    GroupManager.getInstance().setGroupRobotTemplates(null);
                    callBack.success(null);
                    return;
                }
                // An equal version means the cache is current, and the cached templates are
                // returned without converting anything.
                if (Account.getInstance().getGroupRobotTemplateVersion() == response.getVersion()) {
                    callBack.success(GroupManager.getInstance().getGroupRobotTemplates());
                    return;
                }
                // A different version replaces the cached list with the converted server list.
                // Account's template version is not updated here.
                List<GroupRobotTemplate> groupRobotTemplates = converHttpGroupRobotTemplate(response.getTemplatesList());
                GroupManager.getInstance().setGroupRobotTemplates(groupRobotTemplates);
                callBack.success(groupRobotTemplates);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getGroupRobotWebhook(final HttpCallBack<GetGroupRobotWebhookResponse> callBack) {
        // Fetches the webhook and webhook token for a group robot. A null body is reported as
        // Unknown.
        GroupApi.getGroupRobotWebhook(new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupRobotWebhook>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupRobotWebhook response) {
                if (response == null) {
                    callBack.error(HttpError.Unknown);
                    return;
                }
                GetGroupRobotWebhookResponse robotWebhookResponse = new GetGroupRobotWebhookResponse();
                robotWebhookResponse.setWebhook(response.getWebhook());
                robotWebhookResponse.setWebhookToken(response.getWebhookToken());
                callBack.success(robotWebhookResponse);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void addGroupRobot(final GroupRobot groupRobot, String apiToken, final HttpCallBack<GroupRobot> callBack) {
        // Creates a robot on the server. The caller's GroupRobot object is completed with the
        // server-assigned id and then cached.
        GroupApi.addGroupRobot(groupRobot, apiToken, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupRobot>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupRobot response) {
                if (response == null) {
                    callBack.error(HttpError.Unknown);
                    return;
                }
                // The robot id is known only after the server replies, so it must be set before
                // the object is stored under that id.
                groupRobot.setUserId(response.getRobotId());
                // The robot is stored both as a contact and in GroupManager's robot list, and the
                // same object goes back to the caller.
                ContactManager.getInstance().addContact(groupRobot);
                GroupManager.getInstance().addGroupRobot(groupRobot);
                callBack.success(groupRobot);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void removeGroupRobot(final int groupId, final int robotId, final HasArgCallBack<HttpError> callBack) {
        // The delete request needs only the robot id. The group id is used only to remove the
        // robot from the local group.
        GroupApi.deleteGroupRobot(robotId, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupRobot>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupRobot response) {
                GroupManager.getInstance().removeGroupRobot(groupId, robotId);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupRobotName(final int robotId, final String name, final HasArgCallBack<HttpError> callBack) {
        // Renames a robot. Only the contact record is changed, and only if it is cached.
        GroupApi.setGroupRobotName(robotId, name, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotName>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupRobotName response) {
                Contact contact = ContactManager.getInstance().getContact(robotId);
                if (contact != null) {
                    contact.setName(name);
                    ContactManager.getInstance().addContact(contact);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupRobotHead(final int robotId, String localPath, final HasArgCallBack<HttpError> callBack) {
        // The image file is decoded with BitmapFactory and compressed to JPEG bytes before upload.
        // The server replies with a new avatar version.
        GroupApi.uploadGroupRobotAvatar(robotId, ImageUtils.bitmap2Bytes(BitmapFactory.decodeFile(localPath), Bitmap.CompressFormat.JPEG), new HttpCallBack<HttpProtocol.HttpResponseBodyUploadGroupRobotAvatar>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUploadGroupRobotAvatar response) {
                Contact contact = ContactManager.getInstance().getContact(robotId);
                if (contact != null) {
                    // Only the avatar version is stored, and only on a cached contact. The image
                    // itself is not kept here.
                    contact.setAvatarVersion(response.getAvatarVersion());
                    ContactManager.getInstance().addContact(contact);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void modifyGroupRobotSendMsg(final int robotId, final boolean sendMessage, final HasArgCallBack<HttpError> callBack) {
        // Calls setGroupRobotReceiveMessage with the given flag, then stores it as sendMessage on
        // the cached robot contact.
        GroupApi.setGroupRobotReceiveMessage(robotId, sendMessage, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotSendMessage>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupRobotSendMessage response) {
                GroupRobot contact = ContactManager.getInstance().getGroupRobot(robotId);
                if (contact != null) {
                    contact.setSendMessage(sendMessage);
                    ContactManager.getInstance().addContact(contact);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void getGroupInviteMembers(int groupId, String inviteCode, final HttpCallBack<GroupInvitedInfo> callBack) {
        // Loads who sent an invite code and which users and departments it covers. A null body is
        // reported as Unknown.
        GroupApi.getGroupInvitedMembers(groupId, inviteCode, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupInvitedMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupInvitedMembers response) {
                if (response == null) {
                    callBack.error(HttpError.Unknown);
                    return;
                }
                callBack.success(converHttpGroupInvitedInfo(response));
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void acceptGroupInviteMembers(int groupId, String inviteCode, final HasArgCallBack<HttpError> callBack) {
        // Accepting an invite changes nothing locally; only the callback is called.
        GroupApi.acceptGroupInviteMembers(groupId, inviteCode, new HttpCallBack<HttpProtocol.HttpResponseBodyAcceptGroupInviteMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAcceptGroupInviteMembers response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void rejectGroupInviteMembers(int groupId, String inviteCode, final HasArgCallBack<HttpError> callBack) {
        // Rejecting an invite also leaves the cache untouched.
        GroupApi.rejectGroupInviteMembers(groupId, inviteCode, new HttpCallBack<HttpProtocol.HttpResponseBodyRejectGroupInviteMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRejectGroupInviteMembers response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void getGroupBaseInfo(final int groupId, final HttpCallBack<Group> callBack) {
        // Builds a standalone Group from the base-info response for preview. It is not saved to
        // GroupManager, so it does not replace cached data.
        GroupApi.getGroupBaseInfo(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupBaseInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupBaseInfo response) {
                if (response == null) {
                    callBack.error(HttpError.Unknown);
                    return;
                }
                // Only the fields in this response are set; counters, members and live data stay
                // at their defaults.
                Group group = new Group();
                group.setGroupId(groupId);
                group.setPrivate(response.getIsPrivate());
                group.setGroupName(response.getGroupName());
                group.setNamePinyinFull(PinyinUtils.getFullLetter(response.getGroupName()));
                group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(response.getGroupName()));
                group.setMemberCount(response.getMemberCount());
                group.setGroupType(GroupType.valueOf(response.getGroupTypeValue()));
                group.setInvitationVerification(response.getInvitationVerification());
                group.setQrcodeExpiredTimestamp(response.getQrcodeExpiredTimestamp());
                group.setQrcodeStatus(response.getQrcodeStatus());
                group.setInBlackList(response.getIsInBlackList());
                callBack.success(group);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getGroupInviteMembersList(int groupId, int offset, int limit, final HttpCallBack<GetGroupInviteMembersListResponse> callBack) {
        // The raw response is converted by GetGroupInviteMembersListResponse.convert, with paging
        // given by offset and limit.
        GroupApi.getGroupInviteMembersList(groupId, offset, limit, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupInviteMembersList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupInviteMembersList response) {
                callBack.success(GetGroupInviteMembersListResponse.convert(response));
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void acceptAllGroupInviteMembers(int groupId, final HasArgCallBack<HttpError> callBack) {
        // Accept-all and reject-all only call the server and report the result.
        GroupApi.acceptAllGroupInviteMembers(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyAcceptAllGroupInviteMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAcceptAllGroupInviteMembers response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void rejectAllGroupInviteMembers(int groupId, final HasArgCallBack<HttpError> callBack) {
        // Like acceptAllGroupInviteMembers, no cached data changes here.
        GroupApi.rejectAllGroupInviteMembers(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyRejectAllGroupInviteMembers>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRejectAllGroupInviteMembers response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void setGroupMessageTop(int groupId, String messageId, final HasArgCallBack<HttpError> callBack) {
        // Pinning a message only calls the server. The cached group's top message is refreshed
        // later through convertHttpGroup.
        GroupApi.setGroupMessageTop(groupId, messageId, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMessageTop>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupMessageTop response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void cancelGroupMessageTop(int groupId, String messageId, final HasArgCallBack<HttpError> callBack) {
        // Unpinning likewise leaves the cache to a later refresh.
        GroupApi.cancelGroupMessageTop(groupId, messageId, new HttpCallBack<HttpProtocol.HttpResponseBodyCancelGroupMessageTop>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCancelGroupMessageTop response) {
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getMyGroupsRequest() {
        // Only builds the batch item for the my-groups id list; no request is sent here.
        LogUtils.d(TAG, "getMyGroupsRequest");
        return GroupApi.getMyGroupsBatchItem();
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getMyPrivateGroupsRequest() {
        // Batch item for the private-group id list, built the same way.
        return GroupApi.getMyPrivateGroupsBatchItem();
    }

    @Override
    public List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyGroupsResponse(HttpProtocol.HttpResponseBodyGetMyGroupIds response) {
        LogUtils.d(TAG, "parseGetMyGroupsResponse");
        ArrayList<Integer> removeGroupIds = new ArrayList<>();
        // This list is consumed below: each matched group is removed from it, so what remains at
        // the end are groups the server no longer reports.
        List<Group> groups = GroupManager.getInstance().getNotRemoveGroups();

        // An empty server list means the user is in no groups, so every cached group is removed
        // and no batch is returned.
        if (response == null || EmptyUtils.isEmpty(response.getGroupVersionsList())) {
            LogUtils.d(TAG, "parseGetMyGroupsResponse null");
            // the server reports no groups, so drop all local ones
            if (!EmptyUtils.isEmpty(groups)) {
                for (Group group : groups) {
                    removeGroupIds.add(group.getGroupId());
                }
                GroupManager.getInstance().removeGroup(removeGroupIds);
            }
            return null;
        }

        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>();

        // A mutable copy, because matched entries are removed and the remainder lists groups the
        // client has never cached.
        ArrayList<HttpDataStructure.HttpGroupVersion> groupVersions = new ArrayList<>(response.getGroupVersionsList());
        Iterator<HttpDataStructure.HttpGroupVersion> iterator = groupVersions.iterator();
        ArrayList<Integer> allGroupIds = new ArrayList<>();
        ArrayList<Integer> baseGroupIds = new ArrayList<>();
        ArrayList<Integer> liveGroupIds = new ArrayList<>();

        // These preference flags are read once before the loop. The parse methods store
        // DataVersion values with the matching setDataGroup...Version calls after saving.
        boolean isDataGroupVersionEqual = UserSharedPreferences.getInstance().isDataGroupVersionEqual();
        boolean isDataGroupMemberVersionEqual = UserSharedPreferences.getInstance().isDataGroupMemberVersionEqual();
        boolean isDataGroupLiveVersionEqual = UserSharedPreferences.getInstance().isDataGroupLiveVersionEqual();
        while (iterator.hasNext()) {
            HttpDataStructure.HttpGroupVersion groupVersion = iterator.next();
            Iterator<Group> listIter = groups.iterator();
            while (listIter.hasNext()) {
                Group group = listIter.next();
                // A match removes the entry from both lists, leaving each group in at most one
                // request category.
                if (group.getGroupId() == groupVersion.getGroupId()) {
                    listIter.remove();
                    iterator.remove();
                    // When the stored member data version flag is false, every matched group is
                    // fetched in full, and continue skips the finer version checks.
                    if (!isDataGroupMemberVersionEqual) {
                        allGroupIds.add(group.getGroupId());
                        continue;
                    }

                    // Each counter is compared exactly. Any difference, older or newer, marks the
                    // group as stale.
                    boolean isGroupVersionEqual = group.getVersion() == groupVersion.getVersion() ? true : false;
                    boolean isGroupMyVersionEqual = group.getMyVersion() == groupVersion.getMyVersion() ? true : false;
                    boolean isGroupLiveVersionEqual = group.getLiveVersion() == groupVersion.getLiveVersion() ? true : false;

                    // A live version mismatch, or a false live data flag, queues a live-info fetch
                    // without refetching the whole group.
                    if (!isGroupLiveVersionEqual || !isDataGroupLiveVersionEqual) {
                        liveGroupIds.add(group.getGroupId());
                    }
                    // A mismatch in the group-wide version or the per-user myVersion, or a false
                    // group data flag, queues a base-info fetch.
                    if (!isGroupVersionEqual || !isGroupMyVersionEqual || !isDataGroupVersionEqual) {
                        baseGroupIds.add(group.getGroupId());
                    }
                }
            }
        }

        // Groups left over were not listed by the server. They are removed in one batch, and each
        // is also checked with syncDeleteGroupInfo.
        if (!EmptyUtils.isEmpty(groups)) {
            for (Group group : groups) {
                removeGroupIds.add(group.getGroupId());
                syncDeleteGroupInfo(group.getGroupId());
            }
            GroupManager.getInstance().removeGroup(removeGroupIds);
        }

        // Server groups with no cached match are new to this client and need the full fetch with
        // members.
        for (HttpDataStructure.HttpGroupVersion temp : groupVersions) {
            allGroupIds.add(temp.getGroupId());
        }

        LogUtils.d(TAG, "parseGetMyGroupsResponse deleteIds: " + removeGroupIds + ", allInfoIds: " + allGroupIds + ", baseInfoIds: " + baseGroupIds + ", liveInfoIds: " + liveGroupIds);

        // At most three batch items are returned, one per category, and an empty category adds
        // none.
        if (!EmptyUtils.isEmpty(allGroupIds)) {
            batchItems.add(GroupApi.getGroupAllInfoBatchItem(allGroupIds));
        }
        if (!EmptyUtils.isEmpty(baseGroupIds)) {
            batchItems.add(GroupApi.getGroupInfoBatchItem(baseGroupIds));
        }
        if (!EmptyUtils.isEmpty(liveGroupIds)) {
            batchItems.add(GroupApi.getGroupLiveInfoBatchItem(liveGroupIds));
        }
        return batchItems;
    }

    @Override
    public void parseBatchGetGroupLiveInfo(HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo response) {
        // Applies a batch of live blocks to cached groups. A block without a course, or one whose
        // group is not cached, is skipped. The live data version is recorded in preferences even
        // when no block was applied.
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<Integer> liveGroups = new ArrayList<>();
        if (response.getLiveAllInfosCount() > 0) {
            for (HttpDataStructure.HttpLiveAllInfo httpLiveAllInfo : response.getLiveAllInfosList()) {
                if (httpLiveAllInfo.hasLiveCourse()) {
                    // The owning group is found through the course's group id, since the live
                    // block is keyed only that way here.
                    Group group = GroupManager.getInstance().getGroup(httpLiveAllInfo.getLiveCourse().getGroupId());
                    // Example: cached live version 3 and incoming 5 apply it; cached 5 and
                    // incoming 5 skip it; cached 0 applies it whatever the incoming value.
                    if (group != null && (httpLiveAllInfo.getLiveVersion() > group.getLiveVersion() || group.getLiveVersion() == 0)) {
                        if (httpLiveAllInfo.hasLiveRoom()) {
                            group.setLiveRoom(convertHttpLiveRoom(httpLiveAllInfo.getLiveRoom()));
                        }
                        group.setLivePptItems(getLivePpts(group.getGroupId(), httpLiveAllInfo.getLivePptItemsList()));
                        // The course is converted before it is set, so convertHttpLiveCourse still
                        // compares against the previous course when it posts status changes.
                        group.setLiveCourse(convertHttpLiveCourse(httpLiveAllInfo.getLiveCourse()));
                        if (httpLiveAllInfo.getRoomMembersCount() > 0) {
                            group.setHttpRoomMembers(httpLiveAllInfo.getRoomMembersList());
                        } else {
                            group.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                        }
                        group.setLiveVersion(httpLiveAllInfo.getLiveVersion());
                        groups.add(group);
                        liveGroups.add(group.getGroupId());
                    }
                }
            }
        }

        //保存group
        if (!EmptyUtils.isEmpty(groups)) {
            // All updated groups are saved together, then a single event lists every changed live
            // group.
            GroupManager.getInstance().addGroup(groups);
        }

        //获取小班课直播ppt信息,通知刷新
        if (!EmptyUtils.isEmpty(liveGroups)) {
            GroupEvent.postGroupPptChangeEvent(liveGroups);
        }

        //保存群数据版本到SP
        UserSharedPreferences.getInstance().setDataGroupLiveVersion(DataVersion.GROUP_LIVE.getVersion());
    }

    @Override
    public List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyPrivateGroupsResponse(HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds response) {
        LogUtils.d(TAG, "parseGetMyGroupsResponse");
        ArrayList<Integer> removeGroupIds = new ArrayList<>();
        // getValidPrivateGroups supplies the cached private groups to match against, and matched
        // ones are removed from this list as the loop runs.
        List<Group> groups = GroupManager.getInstance().getValidPrivateGroups();

        // No private groups on the server means every cached private group and its PRIVATE_GROUP
        // conversation are removed, and null is returned.
        if (response == null || EmptyUtils.isEmpty(response.getGroupVersionsList())) {
            LogUtils.d(TAG, "parseGetMyGroupsResponse null");
            // the server reports no private groups, so drop all local ones with their conversations
            if (!EmptyUtils.isEmpty(groups)) {
                for (Group group : groups) {
                    removeGroupIds.add(group.getGroupId());
                    ConversationMessageManager.getInstance().destroyConversation(group.getGroupId(), ConversationType.PRIVATE_GROUP, true);
                }
                GroupManager.getInstance().removeGroup(removeGroupIds);
            }
            return null;
        }

        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<HttpProtocol.HttpRequestBodyBatchItem>();

        ArrayList<HttpDataStructure.HttpGroupVersion> groupVersions = new ArrayList<>(response.getGroupVersionsList());
        Iterator<HttpDataStructure.HttpGroupVersion> iterator = groupVersions.iterator();
        ArrayList<Integer> allGroupIds = new ArrayList<>();
        ArrayList<Integer> baseGroupIds = new ArrayList<>();

        boolean isDataGroupVersionEqual = UserSharedPreferences.getInstance().isDataGroupVersionEqual();
        boolean isDataGroupMemberVersionEqual = UserSharedPreferences.getInstance().isDataGroupMemberVersionEqual();
        while (iterator.hasNext()) {
            HttpDataStructure.HttpGroupVersion groupVersion = iterator.next();
            Iterator<Group> listIter = groups.iterator();
            while (listIter.hasNext()) {
                Group group = listIter.next();
                if (group.getGroupId() == groupVersion.getGroupId()) {
                    //匹配上就移除，避免重复更新
                    listIter.remove();
                    iterator.remove();

                    // A false member data flag sends every matched private group to the full
                    // fetch.
                    if (!isDataGroupMemberVersionEqual) {
                        allGroupIds.add(group.getGroupId());
                    } else {
                        // The group data flag is folded in here, so a false flag makes both
                        // results false and forces a base fetch. Example: counters equal but flag
                        // false puts the group in baseGroupIds.
                        boolean isGroupVersionEqual = group.getVersion() == groupVersion.getVersion() && isDataGroupVersionEqual ? true : false;
                        boolean isGroupMyVersionEqual = group.getMyVersion() == groupVersion.getMyVersion() && isDataGroupVersionEqual ? true : false;

                        if (!isGroupVersionEqual || !isGroupMyVersionEqual) {
                            baseGroupIds.add(group.getGroupId());
                        }
                    }
                }
            }
        }

        // local private groups the server no longer reports are removed with their conversations
        if (!EmptyUtils.isEmpty(groups)) {
            // Unlike the normal-group path, leftover private groups are destroyed at once with
            // their conversations, without checking server state.
            for (Group group : groups) {
                removeGroupIds.add(group.getGroupId());
                ConversationMessageManager.getInstance().destroyConversation(group.getGroupId(), ConversationType.PRIVATE_GROUP, true);
            }
            GroupManager.getInstance().removeGroup(removeGroupIds);
        }

        // Private groups not yet cached are fetched with full info.
        for (HttpDataStructure.HttpGroupVersion temp : groupVersions) {
            allGroupIds.add(temp.getGroupId());
        }

        LogUtils.d(TAG, "parseGetMyGroupsResponse deleteIds: " + removeGroupIds + ", allInfoIds: " + allGroupIds + ", baseInfoIds: " + baseGroupIds);

        if (!EmptyUtils.isEmpty(allGroupIds)) {
            batchItems.add(GroupApi.getGroupAllInfoBatchItem(allGroupIds));
        }
        if (!EmptyUtils.isEmpty(baseGroupIds)) {
            batchItems.add(GroupApi.getGroupInfoBatchItem(baseGroupIds));
        }
        return batchItems;
    }

    @Override
    public void parseGetGroupsInfoResponse(HttpProtocol.HttpResponseBodyGetGroupsInfo response) {
        LogUtils.d(TAG, "parseGetGroupsInfoResponse " + response);
        if (response == null || EmptyUtils.isEmpty(response.getGroupsList())) {
            return;
        }

        ArrayList<Group> groups = new ArrayList<>();
        for (HttpDataStructure.HttpGroup httpGroup : response.getGroupsList()) {
            // false keeps the cached member version, because this reply carries no members to
            // match it. Only a group seen for the first time takes the server's member version.
            groups.add(convertHttpGroup(httpGroup, false));
        }

        //保存group
        GroupManager.getInstance().addGroup(groups);

        //保存群数据版本到SP
        UserSharedPreferences.getInstance().setDataGroupVersion(DataVersion.GROUP.getVersion());
    }

    @Override
    public void parseGetGroupMembersResponse(HttpProtocol.HttpResponseBodyGetGroupMembers response) {
        LogUtils.d(TAG, "parseGetGroupMembersResponse " + response);
        if (response == null || EmptyUtils.isEmpty(response.getGroupMembersList())) {
            return;
        }

        // The cached group is passed so GroupManager can store it with its members; this reply
        // does not change group fields.
        Group group = GroupManager.getInstance().getGroup(response.getGroupId());
        ArrayList<GroupMember> groupMembers = convertHttpGroupMember(response.getGroupId(), response.getGroupMembersList());

        //保存到数据库
        GroupManager.getInstance().addGroup(group, groupMembers, convertHttpGroupCompanyInfo(response.getGroupId(), response.getGroupCompanyInfosList()));

        //保存群数据版本到SP
        UserSharedPreferences.getInstance().setDataGroupMemberVersion(DataVersion.GROUP_MEMBER.getVersion());
    }

    @Override
    public void parseGetGroupsAllInfoResponse(HttpProtocol.HttpResponseBodyGetGroupsAllInfo response) {
        LogUtils.d(TAG, "parseGetGroupsAllInfoResponse response: " + response);
        if (response == null || EmptyUtils.isEmpty(response.getGroupsAllInfoList())) {
            return;
        }

        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<GroupMember> groupMembers = new ArrayList<>();
        ArrayList<GroupCompanyInfo> groupCompanyInfos = new ArrayList<>();
        List<Integer> groupIds = new ArrayList<>();
        for (HttpDataStructure.HttpGroupAllInfo httpGroupAllInfo : response.getGroupsAllInfoList()) {
            if (httpGroupAllInfo == null) {
                continue;
            }
            // true lets a newer server member version replace the cached one, since members are
            // saved in the same call.
            Group temp = convertHttpGroup(httpGroupAllInfo.getGroup(), true);
            if (temp == null) {
                continue;
            }
            Group localGroup = GroupManager.getInstance().getGroup(temp.getGroupId());
            if (temp.isLive()) {
                // temp already holds the max of cached and server live versions from
                // convertHttpGroup. Example: cached 5, server 7 gives temp 7 > 5, so the data is
                // applied; cached 7, server 5 gives temp 7, which is not greater, so it is skipped
                // unless the cached value is 0.
                if (localGroup == null || (localGroup != null && temp.getLiveVersion() > localGroup.getLiveVersion()) || localGroup.getLiveVersion() == 0) {
                    if (httpGroupAllInfo.hasLiveCourse()) {
                        temp.setLiveCourse(convertHttpLiveCourse(httpGroupAllInfo.getLiveCourse()));
                    }
                    if (httpGroupAllInfo.hasLiveRoom()) {
                        temp.setLiveRoom(convertHttpLiveRoom(httpGroupAllInfo.getLiveRoom()));
                    }
                    if (httpGroupAllInfo.getRoomMembersCount() > 0) {
                        temp.setHttpRoomMembers(httpGroupAllInfo.getRoomMembersList());
                    } else {
                        temp.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                    }
                    temp.setLivePptItems(getLivePpts(temp.getGroupId(), httpGroupAllInfo.getLivePptItemsList()));
                    // After applying, the live version is reset to the server's own value instead
                    // of the max.
                    temp.setLiveVersion(httpGroupAllInfo.getGroup().getLiveVersion());
                    groupIds.add(temp.getGroupId());
                }
            }
            // Every converted group is saved, live or not; only the live fields depend on the
            // version check above.
            groups.add(temp);
            // Converting members here also writes their contacts, batch by batch, before the
            // groups themselves are saved.
            groupMembers.addAll(convertHttpGroupMember(httpGroupAllInfo.getGroup().getGroupId(), httpGroupAllInfo.getGroupMembersList()));
            groupCompanyInfos.addAll(convertHttpGroupCompanyInfo(httpGroupAllInfo.getGroup().getGroupId(), httpGroupAllInfo.getGroupCompanyInfosList()));
        }

        //保存群数据到数据库
        GroupManager.getInstance().addGroup(groups, groupMembers, groupCompanyInfos);
        if (!EmptyUtils.isEmpty(groupIds)) {
            GroupEvent.postGroupPptChangeEvent(groupIds);
        }
        //保存群数据版本到SP
        UserSharedPreferences.getInstance().setDataGroupMemberVersion(DataVersion.GROUP_MEMBER.getVersion());
        // All three data versions are recorded only after the save, so an interrupted parse leaves
        // them unchanged and the next sync refetches.
        UserSharedPreferences.getInstance().setDataGroupVersion(DataVersion.GROUP.getVersion());
        UserSharedPreferences.getInstance().setDataGroupLiveVersion(DataVersion.GROUP_LIVE.getVersion());
    }

    @Override
    public void parseSocketGroupInfoModify(HttpDataStructure.HttpGroup httpGroup) {
        if (httpGroup == null) {
            return;
        }

        Group oldGroup = GroupManager.getInstance().getGroup(httpGroup.getGroupId());
        if (oldGroup != null && httpGroup.getVersion() <= oldGroup.getVersion()) {
            return;
        }
        // The cached group is passed in so personal and live fields are kept from the cache rather
        // than from the push.
        Group newGroup = convertSocketGroupInfoModify(httpGroup, oldGroup);
        GroupManager.getInstance().addGroup(newGroup, true);
    }

    @Override
    public void parseSocketGroupMemberModify(final int groupId, final long version, List<HttpDataStructure.HttpGroupMember> httpGroupMembers, List<HttpDataStructure.HttpGroupCompanyInfo> httpGroupCompanyInfos) {
    }

    /**
     * Single-id wrapper over the batch getGroupInfo. The callback is optional, and an empty result
     * is reported as Unknown.
     */
    private void getGroupInfo(final int groupId, final HttpCallBack<Group> callBack) {
        ArrayList<Integer> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        getGroupInfo(groupIds, new HttpCallBack<List<Group>>() {
            @Override
            public void success(List<Group> groups) {
                if (EmptyUtils.isEmpty(groups)) {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                    return;
                }
                if (callBack != null) {
                    // With one requested id the result holds at most one group, so index 0 is the
                    // requested group.
                    callBack.success(groups.get(0));
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    private void getGroupInfo(List<Integer> groupIds, final HttpCallBack<List<Group>> callBack) {
        // Fetches base records for several groups, applies any newer live blocks, saves them all
        // and returns them. The callback is optional.
        GroupApi.getGroupsInfo(groupIds, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupsInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupsInfo response) {
                if (response == null || EmptyUtils.isEmpty(response.getGroupsList())) {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                    return;
                }
                // Keyed by group id, so a repeated id in the response keeps only its last
                // conversion, and live blocks can be matched to their group by id.
                HashMap<Integer, Group> groupMap = new HashMap<>();
                //保存群信息
                for (HttpDataStructure.HttpGroup httpGroup : response.getGroupsList()) {
                    groupMap.put(httpGroup.getGroupId(), convertHttpGroup(httpGroup, false));
                }
                // Live blocks are applied only to groups present in this response; a block for any
                // other id is skipped.
                if (response.getLiveAllInfosCount() > 0) {
                    List<Integer> groupIds = new ArrayList<>();
                    for (HttpDataStructure.HttpLiveAllInfo httpLiveAllInfo : response.getLiveAllInfosList()) {
                        Group group = groupMap.get(httpLiveAllInfo.getGroupId());
                        if (group != null) {
                            Group localGroup = GroupManager.getInstance().getGroup(group.getGroupId());
                            // group holds the max of cached and server live versions, so this is
                            // true only when the server is newer or the cached value is 0.
                            if (localGroup == null || localGroup.getLiveVersion() < group.getLiveVersion() || localGroup.getLiveVersion() == 0) {
                                if (httpLiveAllInfo.hasLiveCourse()) {
                                    group.setLiveCourse(convertHttpLiveCourse(httpLiveAllInfo.getLiveCourse()));
                                }
                                if (httpLiveAllInfo.hasLiveRoom()) {
                                    group.setLiveRoom(convertHttpLiveRoom(httpLiveAllInfo.getLiveRoom()));
                                }
                                if (httpLiveAllInfo.getRoomMembersCount() > 0) {
                                    group.setHttpRoomMembers(httpLiveAllInfo.getRoomMembersList());
                                } else {
                                    group.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                                }
                                group.setLivePptItems(getLivePpts(group.getGroupId(), httpLiveAllInfo.getLivePptItemsList()));
                                group.setLiveVersion(httpLiveAllInfo.getLiveVersion());
                                groupIds.add(group.getGroupId());
                            }
                        }

                    }
                    if (!EmptyUtils.isEmpty(groupIds)) {
                        GroupEvent.postGroupPptChangeEvent(groupIds);
                    }
                }
                List<Group> groups = new ArrayList<Group>(groupMap.values());
                GroupManager.getInstance().addGroup(groups);
                if (callBack != null) {
                    callBack.success(groups);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * Fetches the members of one group. An empty member list counts as an error and is reported as
     * Unknown. The member version from the response is stored on the cached group before group,
     * members and company infos are saved together. For a group that is not cached nothing is
     * saved, and the members still go to the callback.
     */
    private void getGroupMemberInfo(final int groupId, final HttpCallBack<List<GroupMember>> callBack) {
        GroupApi.getGroupMembers(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupMembers>() {
            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupMembers response) {
                if (response == null || EmptyUtils.isEmpty(response.getGroupMembersList())) {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                    return;
                }

                //保存群成员信息
                Group group = GroupManager.getInstance().getGroup(groupId);
                // Conversion also stores contacts for these members, even when the group itself is
                // not cached and nothing else is saved.
                ArrayList<GroupMember> groupMembers = convertHttpGroupMember(groupId, response.getGroupMembersList());
                if (group != null) {
                    group.setMemberVersion(response.getMemberVersion());
                    GroupManager.getInstance().addGroup(group, groupMembers, convertHttpGroupCompanyInfo(groupId, response.getGroupCompanyInfosList()));
                }
                if (callBack != null) {
                    callBack.success(groupMembers);
                }
            }
        });
    }

    /**
     * Writes contact records for group members, once per user id. Robots are always rebuilt from
     * their robot extension, merged with any cached contact, and marked GROUP_ROBOT. Normal users
     * are created only when no contact is cached; existing ones are left alone. Name, id, joined
     * state, auth tag and platform level are then set, and all new records are saved in one call.
     */
    private static void addContact(List<HttpDataStructure.HttpGroupMember> httpGroupMembers) {
        HashMap<Integer, Contact> map = new HashMap<>();
        for (HttpDataStructure.HttpGroupMember httpGroupMember : httpGroupMembers) {
            // Skipping ids already in the map keeps only the first entry for a user id that
            // appears more than once in the list.
            if (map.containsKey(httpGroupMember.getUserId())) {
                continue;
            }
            Contact oldContact = ContactManager.getInstance().getContact(httpGroupMember.getUserId());
            Contact newContact = null;
            // The member type from the payload decides the contact class: robots become GroupRobot
            // so their extension fields have a place to go.
            if (httpGroupMember.getGroupMemberType() == CommonProtocol.CommonGroupMemberType.CommonGroupMemberTypeRobot) {
                newContact = new GroupRobot();
                GroupRobot groupRobot = (GroupRobot) newContact;
                if (httpGroupMember.hasRobotExtension()) {
                    HttpDataStructure.HttpGroupRobotExtension extension = httpGroupMember.getRobotExtension();
                    groupRobot.setGroupId(extension.getGroupId());
                    groupRobot.setCreatorId(extension.getCreatorId());
                    groupRobot.setTemplateId(extension.getTemplateId());
                    groupRobot.setSendMessage(extension.getSendMessage());
                    groupRobot.setWebhook(extension.getWebhook());
                    groupRobot.setWebhookToken(extension.getWebhookToken());
                    groupRobot.setType(GroupRobotType.parse(extension.getType()));
                }
                // The cached contact's cloneToContact is applied to the new robot before the user
                // type is fixed to GROUP_ROBOT.
                if (oldContact != null) {
                    oldContact.cloneToContact(newContact);
                }
                newContact.setUserType(UserType.GROUP_ROBOT);
            } else {
                // A normal user already present in ContactManager is skipped entirely, so these
                // member fields never overwrite its existing data.
                if (oldContact == null) {
                    newContact = new Contact();
                    newContact.setUserType(UserType.NORMAL);
                } else {
                    continue;
                }
            }
            newContact.setName(httpGroupMember.getName());
            newContact.setUserId(httpGroupMember.getUserId());
            newContact.setJoin(httpGroupMember.getJoined());
            newContact.setAuthTag(httpGroupMember.getAuthTag());
            // An existing statistic extension is rebuilt through toBuilder so its other fields are
            // kept and only the platform level changes.
            HttpDataStructure.HttpUserStatisticInfoExtension.Builder builder = null;
            if (newContact.getStatisticExtension() == null) {
                builder = HttpDataStructure.HttpUserStatisticInfoExtension.newBuilder();
            } else {
                builder = newContact.getStatisticExtension().toBuilder();
            }
            builder.setPlatformLevel(httpGroupMember.getPlatformLevel());
            newContact.setStatisticExtension(builder.build());
            map.put(httpGroupMember.getUserId(), newContact);
        }

        // One batch write for all new or rebuilt contacts; an empty map means no write.
        if (!EmptyUtils.isEmpty(map)) {
            ContactManager.getInstance().addContact(new ArrayList<Contact>(map.values()));
        }
    }

    @Override
    public void getGroupAllInfo(int groupId, final HttpCallBack<Group> callBack) {
        ArrayList<Integer> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        getGroupAllInfo(groupIds, new HttpCallBack<List<Group>>() {
            @Override
            public void success(List<Group> groups) {
                if (EmptyUtils.isEmpty(groups)) {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.success(groups.get(0));
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    private void getGroupAllInfo(List<Integer> groupIds, final HttpCallBack<List<Group>> callBack) {
        // Fetches full group info (group, members, company infos and live data) for several ids,
        // saves it all in one call and returns the groups. Null entries and groups that cannot be
        // converted are skipped.
        GroupApi.getGroupsAllInfo(groupIds, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupsAllInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupsAllInfo response) {
                if (response == null || EmptyUtils.isEmpty(response.getGroupsAllInfoList())) {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                    return;
                }
                ArrayList<Group> groups = new ArrayList<>();
                ArrayList<GroupMember> groupMembers = new ArrayList<>();
                ArrayList<GroupCompanyInfo> groupCompanyInfos = new ArrayList<>();
                List<Integer> groupIds = new ArrayList<>();
                for (HttpDataStructure.HttpGroupAllInfo httpGroupAllInfo : response.getGroupsAllInfoList()) {
                    if (httpGroupAllInfo == null) {
                        continue;
                    }
                    // true lets a newer server member version replace the cached one, matching the
                    // members saved in the same call.
                    Group temp = convertHttpGroup(httpGroupAllInfo.getGroup(), true);
                    if (temp != null) {
                        if (temp.isLive()) {
                            Group localGroup = GroupManager.getInstance().getGroup(temp.getGroupId());
                            // localGroup is compared with temp, whose live version is already the
                            // max of cached and server. The block is applied when nothing is
                            // cached, the server is newer, or the cached value is 0.
                            if (localGroup == null || localGroup.getLiveVersion() < temp.getLiveVersion() || localGroup.getLiveVersion() == 0) {
                                if (httpGroupAllInfo.hasLiveCourse()) {
                                    temp.setLiveCourse(convertHttpLiveCourse(httpGroupAllInfo.getLiveCourse()));
                                }
                                if (httpGroupAllInfo.hasLiveRoom()) {
                                    temp.setLiveRoom(convertHttpLiveRoom(httpGroupAllInfo.getLiveRoom()));
                                }
                                if (httpGroupAllInfo.getRoomMembersCount() > 0) {
                                    temp.setHttpRoomMembers(httpGroupAllInfo.getRoomMembersList());
                                } else {
                                    temp.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
                                }
                                temp.setLivePptItems(getLivePpts(temp.getGroupId(), httpGroupAllInfo.getLivePptItemsList()));
                                temp.setLiveVersion(httpGroupAllInfo.getGroup().getLiveVersion());
                                groupIds.add(temp.getGroupId());
                            }
                        }
                        groups.add(temp);
                        // Converting members writes their contacts right away; the groups are
                        // saved after the loop.
                        groupMembers.addAll(convertHttpGroupMember(httpGroupAllInfo.getGroup().getGroupId(), httpGroupAllInfo.getGroupMembersList()));
                        groupCompanyInfos.addAll(convertHttpGroupCompanyInfo(httpGroupAllInfo.getGroup().getGroupId(), httpGroupAllInfo.getGroupCompanyInfosList()));
                    }
                }
                if (!EmptyUtils.isEmpty(groupIds)) {
                    GroupEvent.postGroupPptChangeEvent(groupIds);
                }
                GroupManager.getInstance().addGroup(groups, groupMembers, groupCompanyInfos);
                if (callBack != null) {
                    callBack.success(groups);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * Builds a new Group from a server record, merged field by field with the cached one.
     * Background, nickname display and the live objects always come from the cache. The group
     * settings, the per-user state and the avatar each follow their own counter and are taken from
     * the server only when that counter is greater or the cached one is 0. Returns null for a null
     * record.
     */
    public static Group convertHttpGroup(HttpDataStructure.HttpGroup httpGroup, boolean isUseHttpGroupMemberVersion) {
        if (httpGroup == null) {
            return null;
        }


        Group group = new Group();
        // The cache is read once and used for every choice below. A group not yet cached takes
        // every server field.
        Group oldGroup = GroupManager.getInstance().getGroup(httpGroup.getGroupId());
        if (oldGroup != null) {
            group.setBackground(oldGroup.getBackground());
            group.setShowNickName(oldGroup.isShowNickName());
            if (oldGroup.getLiveCourse() != null) {
                group.setLiveCourse(oldGroup.getLiveCourse());        //设置直播课信息
            }
            if (oldGroup.getLiveRoom() != null) {
                group.setLiveRoom(oldGroup.getLiveRoom());            //设置课程通道信息
            }
            if (!EmptyUtils.isEmpty(oldGroup.getRoomMembers())) {
                group.setRoomMembers(oldGroup.getRoomMembers());      //设置老师与课程助教
            }
            if (!EmptyUtils.isEmpty(oldGroup.getLivePptItems())) {
                group.setLivePptItems(oldGroup.getLivePptItems());    //设置课程ppt信息
            }
            // The live version becomes the larger of the two values. Example: cached 3, server 5
            // gives 5; cached 5, server 3 keeps 5. Callers that apply live data compare against
            // this value.
            group.setLiveVersion(Math.max(oldGroup.getLiveVersion(), httpGroup.getLiveVersion()));
        }

        //群信息
        group.setGroupId(httpGroup.getGroupId());
        // Group-wide settings follow version. Example: cached 8 and server 8 keep all cached
        // settings; cached 8 and server 9 take the server's; cached 0 always takes the server's.
        if (oldGroup == null || httpGroup.getVersion() > oldGroup.getVersion() || oldGroup.getVersion() == 0) {
            // An empty server name marks the group as unnamed and leaves groupName unset, while
            // both pinyin fields are still computed from the empty string.
            if (StringUtils.isEmpty(httpGroup.getGroupName())) {
                group.setSetGroupName(false);
            } else {
                group.setSetGroupName(true);
                group.setGroupName(httpGroup.getGroupName());
            }
            group.setNamePinyinFull(PinyinUtils.getFullLetter(httpGroup.getGroupName()));
            group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(httpGroup.getGroupName()));
            group.setRemove(false);
            group.setOwnerId(httpGroup.getOwnerId());
            group.setGroupNotice(httpGroup.getGroupNotice());
            group.setGroupNoticeUpdateAt(httpGroup.getGroupNoticeUpdateTimestamp());
            group.setGroupNoticeUpdateUserId(httpGroup.getGroupNoticeUpdateUserId());
            group.setInvitationVerification(httpGroup.getInvitationVerification());
            group.setEveryoneAddRobot(httpGroup.getEveryoneAddRobot());
            group.setEveryoneBindTable(httpGroup.getEveryoneBindTable());
            group.setVersion(httpGroup.getVersion());
            group.setPrivate(httpGroup.getIsPrivate());
            group.setPrivateCountDown(httpGroup.getPrivateCountDown());
            // The top message is set only when the server sends one; otherwise the new group keeps
            // its default.
            if (httpGroup.hasTopMessage()) {
                group.setTopMessage(MessageConvert.socketMessageToLocalMessage(httpGroup.getTopMessage()));
            }
            // Called in both branches, so every conversion clears the conversation's minimum
            // sequence in ConversationMessageManager.
            ConversationMessageManager.getInstance().clearConversationMinSequence(group.getGroupId());
            group.setCanGetHistoryBeforeJoinedTimestamp(httpGroup.getCanGetHistoryBeforeJoinedTimestamp());
            group.setEveryoneSendRemindMessage(httpGroup.getEveryoneSendRemindMessage());
            group.setPrivacyProtect(httpGroup.getPrivacyProtect());
            group.clearAdnAddAllAdminIds(httpGroup.getAdminMemberIdsList());
            group.clearAdnAddAllBlackIds(httpGroup.getBlackListList());
            group.clearAdnAddAllWhiteIds(httpGroup.getWhiteListList());
            group.setEveryoneSendMessage(httpGroup.getEveryoneSendMessage());
            group.setNotAllowAddFriend(httpGroup.getNotAllowAddFriend());
            group.setCompanyId(httpGroup.getCompanyId());
            group.setDepartmentId(httpGroup.getDepartmentId());
            group.setGroupType(GroupType.valueOf(httpGroup.getGroupTypeValue()));
            group.setQrcodeStatus(httpGroup.getQrcodeStatus());
            group.setQrcodeExpiredTimestamp(httpGroup.getQrcodeExpiredTimestamp());
            group.setAdminAtAllSupport(httpGroup.getAdminAtAllSupport());
            group.setDisplayPosition(httpGroup.getDisplayPosition());
            group.setNoticeId(httpGroup.getNoticeId());
            group.setInBlackList(httpGroup.getIsInBlackList());
            group.setAvatarType(httpGroup.getAvatarType());
            group.setCustomizedAvatarUrl(httpGroup.getCustomizedAvatarUrl());
            group.setCanShareGroup(httpGroup.getCanShareGroup());
            group.setCanModifyAlias(httpGroup.getCanModifyAlias());
            group.setGroupExtType(httpGroup.getGroupExtType());
            group.setNotAllowForwardMessage(httpGroup.getNotAllowForwardMessage());
        } else {
            // The server is not newer, so the cached settings are copied over one by one,
            // including the manager list and top message.
            group.setSetGroupName(oldGroup.isSetGroupName());
            group.setGroupName(oldGroup.getGroupName());
            group.setNamePinyinFull(PinyinUtils.getFullLetter(oldGroup.getGroupName()));
            group.setNamePinyinInitial(PinyinUtils.getFirstLetterString(oldGroup.getGroupName()));
            group.setRemove(false);
            group.setOwnerId(oldGroup.getOwnerId());
            group.setGroupNotice(oldGroup.getGroupNotice());
            group.setGroupNoticeUpdateAt(oldGroup.getGroupNoticeUpdateAt());
            group.setGroupNoticeUpdateUserId(oldGroup.getGroupNoticeUpdateUserId());
            group.setInvitationVerification(oldGroup.isInvitationVerification());
            group.setEveryoneAddRobot(oldGroup.isEveryoneAddRobot());
            group.setEveryoneBindTable(oldGroup.isEveryoneBindTable());
            group.setVersion(oldGroup.getVersion());
            group.setPrivate(oldGroup.isPrivate());
            group.setPrivateCountDown(oldGroup.getPrivateCountDown().getValue());
            group.setTopMessage(oldGroup.getTopMessage());
            ConversationMessageManager.getInstance().clearConversationMinSequence(group.getGroupId());
            group.setCanGetHistoryBeforeJoinedTimestamp(oldGroup.isCanGetHistoryBeforeJoinedTimestamp());
            group.setEveryoneSendRemindMessage(oldGroup.isEveryoneSendRemindMessage());
            group.setPrivacyProtect(oldGroup.isPrivacyProtect());
            group.setManagerList(oldGroup.getManagerList());
            group.setEveryoneSendMessage(oldGroup.isEveryoneSendMessage());
            group.setNotAllowAddFriend(oldGroup.isNotAllowAddFriend());
            group.setCompanyId(oldGroup.getCompanyId());
            group.setDepartmentId(oldGroup.getDepartmentId());
            group.setGroupType(oldGroup.getGroupType());
            group.setQrcodeStatus(oldGroup.isQrcodeStatus());
            group.setQrcodeExpiredTimestamp(oldGroup.getQrcodeExpiredTimestamp());
            group.setAdminAtAllSupport(oldGroup.isAdminAtAllSupport());
            group.setDisplayPosition(oldGroup.isDisplayPosition());
            group.setNoticeId(oldGroup.getNoticeId());
            group.setInBlackList(oldGroup.isInBlackList());
            group.setAvatarType(oldGroup.getAvatarType());
            group.setCustomizedAvatarUrl(oldGroup.getCustomizedAvatarUrl());
            group.setCanShareGroup(oldGroup.isCanShareGroup());
            group.setCanModifyAlias(oldGroup.isCanModifyAlias());
            group.setGroupExtType(oldGroup.getGroupExtType());
            group.setNotAllowForwardMessage(oldGroup.isNotAllowForwardMessage());
        }
        // Per-user state follows its own myVersion counter under the same three rules, so a change
        // to group settings does not replace the user's own flags, and the reverse holds too.
        if (oldGroup == null || httpGroup.getMyVersion() > oldGroup.getMyVersion() || oldGroup.getMyVersion() == 0) {
            group.setMyVersion(httpGroup.getMyVersion());
            group.setTodayFirstMessageTimestamp(httpGroup.getTodayFirstMessageTimestamp());
            group.setUnreadNoticeId(httpGroup.getUnreadNoticeId());
            group.setStar(httpGroup.getStar());
            group.setTop(httpGroup.getTop());
            group.setMuteNotifications(httpGroup.getMuteNotifications());
            // This member version can be replaced again by the isUseHttpGroupMemberVersion rule
            // further down.
            group.setMemberVersion(httpGroup.getMemberVersion());
            group.setCanCancelMessage(httpGroup.getCanCancelMessage());
            group.setCanSendMessage(httpGroup.getCanSendMessage());
            group.setCanAddFriend(httpGroup.getCanAddFriend());
            group.setCanSeeGroupInfo(httpGroup.getCanSeeGroupInfo());
            group.setButtonItems(httpGroup.getButtonItemsList());
            group.setCanSeeMemberInfo(httpGroup.getCanSeeMemberInfo());
            group.setCanInviteMember(httpGroup.getCanInviteMember());
            group.setCanLeaveGroup(httpGroup.getCanLeaveGroup());
            group.setShowFriendAlias(httpGroup.getShowFriendAlias());
        } else {
            group.setMyVersion(oldGroup.getMyVersion());
            group.setTodayFirstMessageTimestamp(oldGroup.getTodayFirstMessageTimestamp());
            group.setUnreadNoticeId(oldGroup.getUnreadNoticeId());
            group.setStar(oldGroup.isStar());
            group.setTop(oldGroup.isTop());
            group.setMuteNotifications(oldGroup.isMuteNotifications());
            group.setMemberVersion(oldGroup.getMemberVersion());
            group.setCanCancelMessage(oldGroup.isCanCancelMessage());
            group.setCanSendMessage(oldGroup.isCanSendMessage());
            group.setCanAddFriend(oldGroup.isCanAddFriend());
            group.setCanSeeGroupInfo(oldGroup.isCanSeeGroupInfo());
            group.setButtonItems(oldGroup.getButtonItems());
            group.setCanSeeMemberInfo(oldGroup.isCanSeeMemberInfo());
            group.setCanInviteMember(oldGroup.isCanInviteMember());
            group.setCanLeaveGroup(oldGroup.isCanLeaveGroup());
            group.setShowFriendAlias(oldGroup.isShowFriendAlias());
        }
        // Avatar version follows the same rule: server value when nothing is cached, the server is
        // newer, or the cached value is 0.
        if (oldGroup == null || httpGroup.getAvatarVersion() > oldGroup.getAvatarVersion() || oldGroup.getAvatarVersion() == 0) {
            group.setAvatarVersion(httpGroup.getAvatarVersion());
        } else {
            group.setAvatarVersion(oldGroup.getAvatarVersion());
        }
        // With the flag set, a newer server member version (or a cached 0) wins; otherwise a
        // cached group keeps its own. For a group not yet cached and the flag false, the value set
        // in the myVersion branch stays. Example: cached 4, server 6, flag false keeps 4; flag
        // true gives 6.
        if (isUseHttpGroupMemberVersion && (oldGroup == null || httpGroup.getMemberVersion() > oldGroup.getMemberVersion() || oldGroup.getMemberVersion() == 0)) {
            group.setMemberVersion(httpGroup.getMemberVersion());
        } else if (oldGroup != null) {
            group.setMemberVersion(oldGroup.getMemberVersion());
        }
        return group;
    }

    /**
     * Converts a socket-pushed group record. Group-wide settings come from the push, since the
     * caller has already checked that it is newer. Every per-user field and all live data are then
     * forced back to the cached values when a cached group exists.
     */
    public static Group convertSocketGroupInfoModify(HttpDataStructure.HttpGroup httpGroup, Group oldGroup) {
        Group group = convertHttpGroup(httpGroup, false);

        if (oldGroup != null) {
            group.setBackground(oldGroup.getBackground());
            group.setShowNickName(oldGroup.isShowNickName());
            // These overrides ignore myVersion, so a push can change only shared group settings
            // and never the user's star, top, mute or permissions.
            group.setMyVersion(oldGroup.getMyVersion());
            group.setTodayFirstMessageTimestamp(oldGroup.getTodayFirstMessageTimestamp());
            group.setUnreadNoticeId(oldGroup.getUnreadNoticeId());
            group.setStar(oldGroup.isStar());
            group.setTop(oldGroup.isTop());
            group.setMuteNotifications(oldGroup.isMuteNotifications());
            group.setMemberVersion(oldGroup.getMemberVersion());
            group.setCanCancelMessage(oldGroup.isCanCancelMessage());
            group.setCanSendMessage(oldGroup.isCanSendMessage());
            group.setCanAddFriend(oldGroup.isCanAddFriend());
            group.setCanSeeGroupInfo(oldGroup.isCanSeeGroupInfo());
            group.setButtonItems(oldGroup.getButtonItems());
            group.setCanSeeMemberInfo(oldGroup.isCanSeeMemberInfo());
            group.setCanInviteMember(oldGroup.isCanInviteMember());
            group.setCanLeaveGroup(oldGroup.isCanLeaveGroup());
            group.setShowFriendAlias(oldGroup.isShowFriendAlias());
            // The cached live version is restored as is, replacing the max that convertHttpGroup
            // stored, since the push carries no live objects.
            group.setLiveVersion(oldGroup.getLiveVersion());
            if (oldGroup.getLiveCourse() != null) {
                group.setLiveCourse(oldGroup.getLiveCourse());        //设置直播课信息
            }
            if (oldGroup.getLiveRoom() != null) {
                group.setLiveRoom(oldGroup.getLiveRoom());            //设置课程通道信息
            }
            if (!EmptyUtils.isEmpty(oldGroup.getRoomMembers())) {
                group.setRoomMembers(oldGroup.getRoomMembers());      //设置老师与课程助教
            }
            if (!EmptyUtils.isEmpty(oldGroup.getLivePptItems())) {
                group.setLivePptItems(oldGroup.getLivePptItems());    //设置课程ppt信息
            }
        }

        return group;
    }

    /**
     * Copies a server course into a LiveCourse. As a side effect it compares the result with the
     * cached group's current course. A status change posts a live-state event, and a change in
     * lecture-area message support updates the conversation's barrage setting. Callers must
     * convert before storing the new course, or the comparison sees the new value.
     */
    private LiveCourse convertHttpLiveCourse(HttpDataStructure.HttpLiveCourse liveCourse) {
        LiveCourse mLiveCourse = new LiveCourse();
        mLiveCourse.setCourseId(liveCourse.getCourseId());
        mLiveCourse.setTitle(liveCourse.getTitle());
        mLiveCourse.setCoverUrl(liveCourse.getCoverUrl());
        mLiveCourse.setCourseType(liveCourse.getCourseType());
        mLiveCourse.setIntroduction(liveCourse.getIntroduction());
        mLiveCourse.setPreStartTimestamp(liveCourse.getPreStartTimestamp());
        mLiveCourse.setDuration(liveCourse.getDuration());
        mLiveCourse.setMaxMemberCount(liveCourse.getMaxMemberCount());
        mLiveCourse.setPlaybackSupport(liveCourse.getPlaybackSupport());
        mLiveCourse.setMemberSendVoiceSupport(liveCourse.getMemberSendVoiceSupport());
        mLiveCourse.setMemberMessageUpperLectureAreaSupport(liveCourse.getMemberMessageUpperLectureAreaSupport());
        mLiveCourse.setCourseStatus(liveCourse.getCourseStatus());
        mLiveCourse.setStartTimestamp(liveCourse.getStartTimestamp());
        mLiveCourse.setEndTimestamp(liveCourse.getEndTimestamp());
        mLiveCourse.setCreatorId(liveCourse.getCreatorId());
        mLiveCourse.setLecturerId(liveCourse.getLecturerId());
        mLiveCourse.setAssistantIds(liveCourse.getAssistantIdsList());
        mLiveCourse.setGroupId(liveCourse.getGroupId());
        mLiveCourse.setOnlineCount(liveCourse.getOnlineCount());
        mLiveCourse.setUseDefaultCover(liveCourse.getUseDefaultCover());
        mLiveCourse.setThumbCoverUrl(liveCourse.getThumbCoverUrl());
        mLiveCourse.setDeviceType(liveCourse.getDeviceType());
        mLiveCourse.setH5LiveCourseDetailUrl(liveCourse.getH5LiveCourseDetailUrl());
        // The course is marked abnormal when the server flags it abnormal or reports the camera
        // closed.
        mLiveCourse.setAbnormal(liveCourse.getIsAbnormal() || liveCourse.getCloseCamera());
        mLiveCourse.setResolution(liveCourse.getResolution());
        mLiveCourse.setGuestIds(liveCourse.getGuestIdsList());
        mLiveCourse.setImageItems(liveCourse.getImageItemsList());
        mLiveCourse.setCanShareGroup(liveCourse.getCanShareGroup());
        mLiveCourse.setCurrentLecturerId(liveCourse.getCurrentLecturerId());
        mLiveCourse.setDisableMicrophone(liveCourse.getDisableMicrophone());
        mLiveCourse.setFixedLive(liveCourse.getFixedLive());
        //通知界面课程状态改变
        Group oldGroup = GroupManager.getInstance().getGroup(mLiveCourse.getGroupId());
        // With no cached course there is nothing to compare, so a group's first course posts no
        // events.
        if (oldGroup != null && oldGroup.getLiveCourse() != null) {
            if (mLiveCourse.getCourseStatus() != oldGroup.getLiveCourse().getCourseStatus()) {
                GroupEvent.postGroupLiveStatesChangeEvent(oldGroup.getGroupId(), mLiveCourse.getCourseStatus());
            }
            if (oldGroup.getLiveCourse().isMemberMessageUpperLectureAreaSupport() != mLiveCourse.isMemberMessageUpperLectureAreaSupport()) {
                // The barrage flag is the inverse of lecture-area support. Example: support
                // changing from true to false sets barrage to true.
                ConversationMessageManager.getInstance().setConversationChatLiveBarrage(mLiveCourse.getGroupId(), !mLiveCourse.isMemberMessageUpperLectureAreaSupport());
            }
        }

        return mLiveCourse;
    }

    /**
     * Field-by-field copy of the room's channel and stream URLs; it has no side effects.
     */
    private LiveRoom convertHttpLiveRoom(HttpDataStructure.HttpLiveRoom liveRoom) {
        LiveRoom mLiveRoom = new LiveRoom();
        mLiveRoom.setChannelId(liveRoom.getChannelId());
        mLiveRoom.setGroupId(liveRoom.getGroupId());
        mLiveRoom.setChannelName(liveRoom.getChannelName());
        mLiveRoom.setPushUrl(liveRoom.getPushUrl());
        mLiveRoom.setHttpPullUrl(liveRoom.getHttpPullUrl());
        mLiveRoom.setHlsPullUrl(liveRoom.getHlsPullUrl());
        mLiveRoom.setRtmpPullUrl(liveRoom.getRtmpPullUrl());
        mLiveRoom.setPlaybackUrl(liveRoom.getPlaybackUrl());
        mLiveRoom.setLiveChannelName(liveRoom.getLiveChannelName());
        mLiveRoom.setVideoDuration(liveRoom.getVideoDuration());
        mLiveRoom.setVideoImageUrl(liveRoom.getVideoImageUrl());
        mLiveRoom.setStreamId(liveRoom.getStreamId());
        return mLiveRoom;
    }

    /**
     * Copies server PPT items into LivePpt objects. It returns null, not an empty list, when the
     * server sends none, and getLivePpts relies on that to detect the empty case.
     */
    private List<LivePpt> convertHttpLivePpt(List<HttpDataStructure.HttpLivePpt> httpLivePpts) {
        if (EmptyUtils.isEmpty(httpLivePpts)) {
            return null;
        }

        List<LivePpt> livePpts = new ArrayList<LivePpt>();
        for (HttpDataStructure.HttpLivePpt httpLivePpt : httpLivePpts) {
            LivePpt livePpt = new LivePpt();
            livePpt.setFileId(httpLivePpt.getFileId());
            livePpt.setGroupId(httpLivePpt.getGroupId());
            // Items from the server are finished uploads by definition, so each is marked SUCCESS.
            // getLivePpts uses that state to tell them from local uploads.
            livePpt.setUploadStatus(LivePpt.PptUploadStatus.SUCCESS);
            livePpt.setImageInfo(httpLivePpt.getImageInfo());
            LogUtil.d(TAG, "httpLivePpt.getImageInfo---" + httpLivePpt.getImageInfo());
            livePpt.setSequenceItems(httpLivePpt.getSequenceItemsList());
            livePpt.setSortIndex(httpLivePpt.getSortIndex());
            livePpt.setStatus(httpLivePpt.getStatus());
            livePpts.add(livePpt);
        }
        return livePpts;
    }


    /**
     * Copies one server member into a GroupMember. Alias pinyin is computed here, and both
     * department lists are turned into GroupDepartment pairs of company id and department id.
     */
    public static GroupMember convertHttpGroupMember(int groupId, HttpDataStructure.HttpGroupMember httpGroupMember) {
        if (httpGroupMember == null) {
            return null;
        }
        GroupMember groupMember = new GroupMember();
        groupMember.setGroupId(groupId);
        groupMember.setAlias(httpGroupMember.getAlias());
        groupMember.setPlatformLevel(httpGroupMember.getPlatformLevel());
        groupMember.setUserId(httpGroupMember.getUserId());
        groupMember.setJoinTimestamp(httpGroupMember.getJoinTimestamp());
        groupMember.setAliasPinyinFull(PinyinUtils.getFullLetter(httpGroupMember.getAlias()));
        groupMember.setAliasPinyinInitial(PinyinUtils.getFirstLetterString(httpGroupMember.getAlias()));
        groupMember.setJoin(httpGroupMember.getJoined());
        List<HttpDataStructure.HttpGroupDepartment> httpGroupDepartments = httpGroupMember.getDepartmentLeadersList();
        List<GroupDepartment> groupDepartments = new ArrayList<>();
        for (HttpDataStructure.HttpGroupDepartment httpGroupDepartment : httpGroupDepartments) {
            groupDepartments.add(new GroupDepartment(httpGroupDepartment.getCompanyId(), httpGroupDepartment.getDepartmentId()));
        }
        groupMember.setDepartmentLeaders(groupDepartments);

        List<HttpDataStructure.HttpGroupDepartment> httpGroupDepartmentList = httpGroupMember.getDepartmentsList();
        List<GroupDepartment> groupDepartmentList = new ArrayList<>();
        for (HttpDataStructure.HttpGroupDepartment httpGroupDepartment : httpGroupDepartmentList) {
            groupDepartmentList.add(new GroupDepartment(httpGroupDepartment.getCompanyId(), httpGroupDepartment.getDepartmentId()));
        }
        groupMember.setDepartments(groupDepartmentList);

        groupMember.setExistSingleJoined(httpGroupMember.getExistSingleJoined());
        groupMember.setCorpShortName(httpGroupMember.getCorpShortName());
        groupMember.setCorpName(httpGroupMember.getCorpName());
        // Only the robot type maps to ROBOT; normal and any other member type become NORMAL_USER.
        switch (httpGroupMember.getGroupMemberType()) {
            case CommonGroupMemberTypeNormalUser:
                groupMember.setMemberType(GroupMemberType.NORMAL_USER);
                break;
            case CommonGroupMemberTypeRobot:
                groupMember.setMemberType(GroupMemberType.ROBOT);
                break;
            default:
                groupMember.setMemberType(GroupMemberType.NORMAL_USER);
                break;
        }
        return groupMember;
    }

    /**
     * Copies one company or department entry. The server's timestamp becomes the join timestamp.
     */
    private static GroupCompanyInfo convertHttpGroupCompanyInfo(int groupId, HttpDataStructure.HttpGroupCompanyInfo httpGroupCompanyInfo) {
        if (httpGroupCompanyInfo == null) {
            return null;
        }
        GroupCompanyInfo groupCompanyInfo = new GroupCompanyInfo(groupId, httpGroupCompanyInfo.getCompanyId(), httpGroupCompanyInfo.getDepartmentId());
        groupCompanyInfo.setJoinTimestamp(httpGroupCompanyInfo.getTimestamp());
        groupCompanyInfo.setDepartmentName(httpGroupCompanyInfo.getDepartmentName());
        groupCompanyInfo.setCompanyName(httpGroupCompanyInfo.getCompanyName());
        groupCompanyInfo.setCompanyAvatarUrl(httpGroupCompanyInfo.getCompanyAvatarUrl());
        return groupCompanyInfo;
    }

    /**
     * Converts a member list and always passes the same list to addContact, so every caller of
     * this method also updates contacts. An empty list gives an empty result and no contact write.
     */
    public static ArrayList<GroupMember> convertHttpGroupMember(int groupId, List<HttpDataStructure.HttpGroupMember> httpGroupMembers) {
        ArrayList<GroupMember> groupMembers = new ArrayList<>();
        if (!EmptyUtils.isEmpty(httpGroupMembers)) {
            for (HttpDataStructure.HttpGroupMember httpGroupMember : httpGroupMembers) {
                groupMembers.add(convertHttpGroupMember(groupId, httpGroupMember));
            }
        }
        // Runs after conversion and also for an empty list, in which case addContact's map stays
        // empty and nothing is saved.
        addContact(httpGroupMembers);
        return groupMembers;
    }

    /**
     * An empty or null input returns a new empty list, so callers can always call addAll on the
     * result.
     */
    public static ArrayList<GroupCompanyInfo> convertHttpGroupCompanyInfo(int groupId, List<HttpDataStructure.HttpGroupCompanyInfo> httpGroupCompanyInfos) {
        ArrayList<GroupCompanyInfo> groupCompanyInfos = new ArrayList<>();
        if (EmptyUtils.isEmpty(httpGroupCompanyInfos)) {
            return groupCompanyInfos;
        }
        for (HttpDataStructure.HttpGroupCompanyInfo httpGroupCompanyInfo : httpGroupCompanyInfos) {
            groupCompanyInfos.add(convertHttpGroupCompanyInfo(groupId, httpGroupCompanyInfo));
        }
        return groupCompanyInfos;
    }

    /**
     * Copies robot templates field by field; empty input gives an empty list rather than null.
     */
    private List<GroupRobotTemplate> converHttpGroupRobotTemplate(List<HttpDataStructure.HttpGroupRobotTemplateInfo> httpGroupRobotTemplates) {
        ArrayList<GroupRobotTemplate> robotTemplates = new ArrayList<>();
        if (EmptyUtils.isEmpty(httpGroupRobotTemplates)) {
            return robotTemplates;
        }
        for (HttpDataStructure.HttpGroupRobotTemplateInfo httpGroupRobotTemplateInfo : httpGroupRobotTemplates) {
            GroupRobotTemplate groupRobotTemplate = new GroupRobotTemplate();
            groupRobotTemplate.setTemplateId(httpGroupRobotTemplateInfo.getTemplateId());
            groupRobotTemplate.setTemplateType(httpGroupRobotTemplateInfo.getTemplateType());
            groupRobotTemplate.setTemplateName(httpGroupRobotTemplateInfo.getTemplateName());
            groupRobotTemplate.setAvatarUrl(httpGroupRobotTemplateInfo.getAvatarUrl());
            groupRobotTemplate.setThumbAvatarUrl(httpGroupRobotTemplateInfo.getThumbAvatarUrl());
            groupRobotTemplate.setDetailIntroduce(httpGroupRobotTemplateInfo.getDetailIntroduce());
            groupRobotTemplate.setBriefIntroduce(httpGroupRobotTemplateInfo.getBriefIntroduce());
            groupRobotTemplate.setMessagePreview(httpGroupRobotTemplateInfo.getMessagePreview());
            groupRobotTemplate.setSourceUrl(httpGroupRobotTemplateInfo.getSourceUrl());
            groupRobotTemplate.setSettingsIntroduceUrl(httpGroupRobotTemplateInfo.getSettingsIntroduceUrl());
            robotTemplates.add(groupRobotTemplate);
        }
        return robotTemplates;
    }

    /**
     * Builds the invite view from the response: sender, confirmation state, message, invited
     * users, invited departments and join type.
     */
    private GroupInvitedInfo converHttpGroupInvitedInfo(HttpProtocol.HttpResponseBodyGetGroupInvitedMembers response) {
        GroupInvitedInfo groupInvitedInfo = new GroupInvitedInfo();
        groupInvitedInfo.setSenderId(response.getSenderId());
        groupInvitedInfo.setSenderName(response.getSenderName());
        groupInvitedInfo.setHasConfirmed(response.getHasConfirmed());
        groupInvitedInfo.setRequestMessage(response.getRequestMessage());

        ArrayList<GroupInvitedInfo.GroupInviteMember> groupInviteMembers = new ArrayList<>();
        for (HttpDataStructure.HttpGroupInviteMember member : response.getInviteMembersList()) {
            // Entries with user id 0 are skipped, so only real users appear in the invited list.
            if (member.getUserId() == 0) {
                continue;
            }
            GroupInvitedInfo.GroupInviteMember groupInviteMember = new GroupInvitedInfo.GroupInviteMember();
            groupInviteMember.setUserId(member.getUserId());
            groupInviteMember.setName(member.getName());
            groupInviteMembers.add(groupInviteMember);
        }
        groupInvitedInfo.setInviteMembers(groupInviteMembers);

        ArrayList<GroupInvitedInfo.GroupInviteDepartment> groupInviteDepartments = new ArrayList<>();
        for (CommonProtocol.CommonCompanyDepartmentInfo department : response.getInviteDepartmentsList()) {
            GroupInvitedInfo.GroupInviteDepartment groupInviteDepartment = new GroupInvitedInfo.GroupInviteDepartment();
            groupInviteDepartment.setCompanyId(department.getCompanyId());
            groupInviteDepartment.setCompanyName(department.getCompanyName());
            groupInviteDepartment.setCompanyAvatarUrl(department.getCompanyAvatarUrl());
            groupInviteDepartment.setDepartmentId(department.getDepartmentId());
            groupInviteDepartment.setDepartmentName(department.getDepartmentName());
            groupInviteDepartment.setDepartmentMemberCount(department.getDepartmentMemberCount());
            groupInviteDepartments.add(groupInviteDepartment);
        }
        groupInvitedInfo.setDepartmentInfos(groupInviteDepartments);
        groupInvitedInfo.setJoinType(response.getGroupJoinType());
        return groupInvitedInfo;
    }

    @Override
    public void addGroupAdmins(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // Adds admin ids to the cached group after the server accepts them and saves with
        // addGroup(group, true). A group that is not cached still gets a success callback.
        GroupApi.addGroupAdmins(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupAdmins>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupAdmins httpResponseBodyAddGroupAdmins) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.addAllAdminId(userIds);
                    GroupManager.getInstance().addGroup(group, true);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void deleteGroupAdmins(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // Removes admin ids from the cached group after server success, saved the same way as
        // adding.
        GroupApi.deleteGroupAdmins(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupAdmins>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupAdmins httpResponseBodyDeleteGroupAdmins) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.removeAllAdminId(userIds);
                    GroupManager.getInstance().addGroup(group, true);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void addGroupBlackList(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // Blacklist changes are applied to the cached group with addAllBlackId and saved with the
        // one-argument addGroup.
        GroupApi.addGroupBlackList(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupBlackList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupBlackList httpResponseBodyAddGroupBlackList) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.addAllBlackId(userIds);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void deleteGroupBlackList(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // Mirror of addGroupBlackList that calls removeAllBlackId.
        GroupApi.deleteGroupBlackList(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupBlackList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupBlackList httpResponseBodyDeleteGroupBlackList) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.removeAllBlackId(userIds);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void addGroupWhiteList(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // White list additions follow the same steps as the blacklist ones.
        GroupApi.addGroupWhiteList(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupWhiteList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupWhiteList response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.addAllWhiteId(userIds);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void deleteGroupWhiteList(final int groupId, final List<Integer> userIds, final HasArgCallBack<HttpError> callBack) {
        // Mirror of addGroupWhiteList that calls removeAllWhiteId.
        GroupApi.deleteGroupWhiteList(groupId, userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupWhiteList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupWhiteList httpResponseBodyDeleteGroupWhiteList) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.removeAllWhiteId(userIds);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void setGroupEveryoneSendMessagePermission(final int groupId, final boolean everyoneSendMessage, final HasArgCallBack<HttpError> callBack) {
        // Flag-setter pattern for whether every member may send messages.
        GroupApi.setGroupEveryoneSendMessagePermission(groupId, everyoneSendMessage, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupEveryoneSendMessagePermission>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupEveryoneSendMessagePermission httpResponseBodySetGroupEveryoneSendMessagePermission) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setEveryoneSendMessage(everyoneSendMessage);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void setGroupNotAllowAddFriendPermission(final int groupId, final boolean notAllowAddFriend, final HasArgCallBack<HttpError> callBack) {
        // Flag-setter pattern for blocking members from adding each other as friends.
        GroupApi.setGroupNotAllowAddFriendPermission(groupId, notAllowAddFriend, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupNotAllowAddFriendPermission>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupNotAllowAddFriendPermission response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setNotAllowAddFriend(notAllowAddFriend);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void setGroupCanShareGroup(final int groupId, final boolean canShareGroup, final HasArgCallBack<HttpError> callBack) {
        // Flag-setter pattern for whether the group may be shared.
        GroupApi.setGroupCanShareGroup(groupId, canShareGroup, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupCanShareGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupCanShareGroup response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setCanShareGroup(canShareGroup);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void setGroupAdminAtAllSupport(final int groupId, final boolean isAdminAtAllSupport, final HasArgCallBack<HttpError> callBack) {
        // Flag-setter pattern for whether admins may mention everyone.
        GroupApi.setGroupAdminAtAllSupport(groupId, isAdminAtAllSupport, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupAdminAtAllSupport>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetGroupAdminAtAllSupport httpResponseBodySetGroupAdminAtAllSupport) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setAdminAtAllSupport(isAdminAtAllSupport);
                    GroupManager.getInstance().addGroup(group);
                }
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void upgradeGroup(final int groupId, String finishGuideStep, final HasArgCallBack<HttpError> callBack) {
        // Upgrades the group on the server with the finished guide step. The callback is optional
        // here, unlike most of the other write methods.
        GroupApi.upgradeGroup(groupId, finishGuideStep, new HttpCallBack<HttpProtocol.HttpResponseBodyUpgradeGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUpgradeGroup response) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    // The cached group's type is changed to company locally instead of being
                    // refetched.
                    group.setGroupType(GroupType.GroupTypeCompany);
                    GroupManager.getInstance().addGroup(group, true);
                }
                if (callBack != null) {
                    callBack.callback(null);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.callback(error);
                }
            }
        });
    }

    @Override
    public void parseSocketLiveInfoModify(HttpDataStructure.HttpLiveAllInfo httpLiveAllInfo, long groupVersion) {
        if (httpLiveAllInfo == null || !httpLiveAllInfo.hasLiveCourse()) {
            return;
        }
        // The group id comes from the course because the pushed block is matched to its group only
        // through the course.
        int groupId = httpLiveAllInfo.getLiveCourse().getGroupId();
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
            group.setGroupType(GroupType.GroupTypeLive);
        } else if (httpLiveAllInfo.getLiveVersion() <= group.getLiveVersion() && group.getLiveVersion() != 0) {
            return;
        }
        if (httpLiveAllInfo.hasLiveRoom()) {
            group.setLiveRoom(convertHttpLiveRoom(httpLiveAllInfo.getLiveRoom()));
        }
        // PPTs are merged before the course is set, since getLivePpts reads the cached group's
        // current items.
        group.setLivePptItems(getLivePpts(group.getGroupId(), httpLiveAllInfo.getLivePptItemsList()));
        // Converted before being set, so convertHttpLiveCourse compares with the previous course
        // and posts any status or barrage change.
        group.setLiveCourse(convertHttpLiveCourse(httpLiveAllInfo.getLiveCourse()));
        if (httpLiveAllInfo.getRoomMembersCount() > 0) {
            group.setHttpRoomMembers(httpLiveAllInfo.getRoomMembersList());
        } else {
            group.setHttpRoomMembers(new ArrayList<HttpDataStructure.HttpLiveRoomMember>());
        }

        // The stored live version is the groupVersion argument, not the block's own live version,
        // so later pushes are compared with that value.
        group.setLiveVersion(groupVersion);
        GroupManager.getInstance().addGroup(group);
        if (group.isLive()) {
            GroupEvent.postGroupPptChangeEvent(group.getGroupId());
        }
    }
}
