// Stands in for the app servers' group endpoints (/api/group/*): create, clone into a private
// group, invite, the user's groups, group info and members, name and notice, leave; with the group
// notices over the socket.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.List;

public class GroupService {

    /** How long an invitation waits for a manager. */
    static final int INVITATION_DAYS = 7;

    private final Store store;
    private final MessageHub hub;

    public GroupService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyCreateGroup", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyCreateGroup request = HttpProtocol.HttpRequestBodyCreateGroup.parseFrom(call.data);
            List<Integer> invited = new ArrayList<>();
            List<Integer> notFriends = new ArrayList<>();
            for (int userId : request.getUserIdsList()) {
                if (userId == me.userId || invited.contains(userId)) continue;
                if (me.friends.containsKey(userId)) invited.add(userId);
                else notFriends.add(userId);
            }
            if (invited.isEmpty()) {
                throw new ApiError(151, "创建群聊时群成员数量不在合法范围");
            }
            String name = request.getGroupName().trim();
            if (name.isEmpty()) {
                List<String> names = new ArrayList<>();
                names.add(me.name);
                for (int id : invited) names.add(store.users.get(id).name);
                name = String.join("、", names);
            }
            Store.Group group = store.createGroup(name, me.userId, request.getIsPrivate());
            long now = System.currentTimeMillis();
            group.members.put(me.userId, now);
            for (int id : invited) group.members.put(id, now);
            hub.notifyGroup(me.userId, group, invitation(me, group, invited, true));
            // The messages picked from the creator's single chat follow in the group, in the chat's
            // order, each from its sender.
            for (Store.StoredMessage kept : me.inbox) {
                CommonProtocol.CommonMessageBaseInfo info = kept.message.getBaseInfo();
                if (!request.getSyncMessageIdsList().contains(info.getMessageId())) continue;
                hub.chatFrom(store.users.get(info.getFrom().getChatId()), kept.message.toBuilder().setBaseInfo(info.toBuilder()
                        .setConversationType(MessageHub.groupType(group))
                        .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(group.groupId))).build());
            }
            StubServer.log("group " + group.groupId + " created by " + me.userId + " with " + invited);
            return HttpProtocol.HttpResponseBodyCreateGroup.newBuilder()
                    .setGroupAllInfo(allInfo(me, group))
                    .addAllNotFriendUserIds(notFriends)
                    .build();
        });
        api.register("HttpRequestBodyClonePrivateGroup", call -> {
            Store.User me = call.requireUser();
            Store.Group source = ownedGroup(me, HttpProtocol.HttpRequestBodyClonePrivateGroup.parseFrom(call.data).getGroupId());
            // The owner's group made again as a private group, with its name and its members.
            Store.Group group = store.createGroup(source.name, me.userId, true);
            List<Integer> invited = new ArrayList<>();
            for (int userId : source.members.keySet()) {
                if (store.users.get(userId) == null) continue;
                group.members.put(userId, System.currentTimeMillis());
                if (userId != me.userId) invited.add(userId);
            }
            hub.notifyGroup(me.userId, group, invitation(me, group, invited, true));
            return HttpProtocol.HttpResponseBodyClonePrivateGroup.newBuilder().setGroupAllInfo(allInfo(me, group)).build();
        });
        api.register("HttpRequestBodyAddGroupMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyAddGroupMembers request = HttpProtocol.HttpRequestBodyAddGroupMembers.parseFrom(call.data);
            Store.Group group = memberGroup(me, request.getGroupId());
            List<Integer> added = new ArrayList<>();
            for (int userId : request.getMemberIdsList()) {
                if (group.members.containsKey(userId) || store.users.get(userId) == null) continue;
                if (!me.friends.containsKey(userId)) continue;
                added.add(userId);
            }
            if (!added.isEmpty() && group.invitationVerification && !group.isManager(me.userId)) {
                askManagers(me, group, added, request.getRequestMessage());
                return HttpProtocol.HttpResponseBodyAddGroupMembers.getDefaultInstance();
            }
            for (int userId : added) group.members.put(userId, System.currentTimeMillis());
            if (!added.isEmpty()) {
                group.memberVersion++;
                group.version++;
                hub.notifyGroup(me.userId, group, invitation(me, group, added, false));
            }
            return HttpProtocol.HttpResponseBodyAddGroupMembers.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetMyGroupIds", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetMyGroupIds.Builder response = HttpProtocol.HttpResponseBodyGetMyGroupIds.newBuilder();
            for (Store.Group group : myGroups(me, false)) response.addGroupVersions(version(group));
            return response.build();
        });
        api.register("HttpRequestBodyGetMyPrivateGroupIds", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds.Builder response = HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds.newBuilder();
            for (Store.Group group : myGroups(me, true)) response.addGroupVersions(version(group));
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupsAllInfo", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetGroupsAllInfo.Builder response = HttpProtocol.HttpResponseBodyGetGroupsAllInfo.newBuilder();
            for (int groupId : HttpProtocol.HttpRequestBodyGetGroupsAllInfo.parseFrom(call.data).getGroupIdsList()) {
                Store.Group group = store.groups.get(groupId);
                if (group != null && group.members.containsKey(me.userId)) response.addGroupsAllInfo(allInfo(me, group));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupsInfo", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetGroupsInfo.Builder response = HttpProtocol.HttpResponseBodyGetGroupsInfo.newBuilder();
            for (int groupId : HttpProtocol.HttpRequestBodyGetGroupsInfo.parseFrom(call.data).getGroupIdsList()) {
                Store.Group group = store.groups.get(groupId);
                if (group != null && group.members.containsKey(me.userId)) response.addGroups(groupInfo(me, group));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupMembers", call -> {
            Store.User me = call.requireUser();
            Store.Group group = memberGroup(me, HttpProtocol.HttpRequestBodyGetGroupMembers.parseFrom(call.data).getGroupId());
            return HttpProtocol.HttpResponseBodyGetGroupMembers.newBuilder()
                    .setGroupId(group.groupId)
                    .addAllGroupMembers(members(group))
                    .setMemberVersion(group.memberVersion)
                    .build();
        });
        api.register("HttpRequestBodySetGroupNotice", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupNotice request = HttpProtocol.HttpRequestBodySetGroupNotice.parseFrom(call.data);
            Store.Group group = ownedGroup(me, request.getGroupId());
            group.notice = request.getGroupNotice();
            group.noticeTimestamp = System.currentTimeMillis();
            group.noticeUserId = me.userId;
            group.version++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupInfoModify.newBuilder()
                    .setVersion(group.version)
                    .setUpdateGroupInfo(groupInfo(me, group))
                    .build());
            return HttpProtocol.HttpResponseBodySetGroupNotice.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGroupName", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupName request = HttpProtocol.HttpRequestBodySetGroupName.parseFrom(call.data);
            Store.Group group = memberGroup(me, request.getGroupId());
            String name = request.getGroupName().trim();
            if (name.isEmpty()) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            String old = group.name;
            group.name = name;
            group.version++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupSetGroupName.newBuilder()
                    .setMember(member(me))
                    .setNewGroupName(name)
                    .setOldGroupName(old)
                    .setVersion(group.version)
                    .build());
            return HttpProtocol.HttpResponseBodySetGroupName.getDefaultInstance();
        });
        api.register("HttpRequestBodyLeaveGroup", call -> {
            Store.User me = call.requireUser();
            Store.Group group = memberGroup(me, HttpProtocol.HttpRequestBodyLeaveGroup.parseFrom(call.data).getGroupId());
            group.memberVersion++;
            group.version++;
            // Sent while the leaver is still a member, so the leaver hears it too.
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupLeave.newBuilder()
                    .setGroupId(group.groupId)
                    .setMember(member(me))
                    .setMemberVersion(group.memberVersion)
                    .build());
            group.members.remove(me.userId);
            me.groupAcks.remove(group.groupId);
            if (group.ownerId == me.userId && !group.members.isEmpty()) {
                group.ownerId = group.members.keySet().iterator().next();
            }
            if (group.members.isEmpty()) {
                store.groups.remove(group.groupId);
            }
            return HttpProtocol.HttpResponseBodyLeaveGroup.getDefaultInstance();
        });
    }

    /**
     * With invitation verification on, members invited by someone who is not a manager wait for
     * a manager: the question is a notice in the group's chat, whose id names the invitation.
     */
    private void askManagers(Store.User inviter, Store.Group group, List<Integer> invited, String requestMessage) {
        Store.Invitation invitation = new Store.Invitation();
        invitation.inviterId = inviter.userId;
        invitation.requestMessage = requestMessage;
        invitation.userIds.addAll(invited);
        invitation.expires = System.currentTimeMillis() + INVITATION_DAYS * 24L * 3600 * 1000;
        SocketProtocol.SocketBodyGroupSendInviteVerification.Builder notice = SocketProtocol.SocketBodyGroupSendInviteVerification.newBuilder()
                .setInviter(member(inviter))
                .setOwner(member(store.users.get(group.ownerId)))
                .setExpiredTimestamp(invitation.expires);
        for (int admin : group.admins) notice.addAdmins(member(store.users.get(admin)));
        for (int id : invited) notice.addMembers(member(store.users.get(id)));
        invitation.messageId = hub.notifyGroup(inviter.userId, group, notice.build()).message.getBaseInfo().getMessageId();
        group.invitations.put(invitation.messageId, invitation);
        StubServer.log("group " + group.groupId + ": " + inviter.userId + " asks to invite " + invited);
    }

    SocketProtocol.SocketBodyGroupInviteMembers invitation(Store.User inviter, Store.Group group, List<Integer> invited, boolean create) {
        SocketProtocol.SocketBodyGroupInviteMembers.Builder body = SocketProtocol.SocketBodyGroupInviteMembers.newBuilder()
                .setInviter(member(inviter))
                .setIsCreate(create)
                .setGroupNotice(group.notice)
                .setMemberVersion(group.memberVersion)
                .setVersion(group.version);
        for (int id : invited) body.addMembers(member(store.users.get(id)));
        return body.build();
    }

    static SocketProtocol.SocketBodyGroupMember member(Store.User user) {
        return SocketProtocol.SocketBodyGroupMember.newBuilder().setUserId(user.userId).setName(user.name).build();
    }

    private List<Store.Group> myGroups(Store.User me, boolean isPrivate) {
        List<Store.Group> result = new ArrayList<>();
        for (Store.Group group : store.groups.values()) {
            if (group.isPrivate == isPrivate && group.members.containsKey(me.userId)) result.add(group);
        }
        return result;
    }

    private static HttpDataStructure.HttpGroupVersion version(Store.Group group) {
        return HttpDataStructure.HttpGroupVersion.newBuilder()
                .setGroupId(group.groupId)
                .setVersion(group.version)
                .setMyVersion(group.version)
                .setLiveVersion(group.live != null ? group.live.getLiveVersion() : 0)
                .build();
    }

    Store.Group memberGroup(Store.User me, int groupId) throws ApiError {
        Store.Group group = store.groups.get(groupId);
        if (group == null) throw new ApiError(ApiError.GROUP_NOT_EXIST, "群不存在");
        if (!group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
        return group;
    }

    Store.Group ownedGroup(Store.User me, int groupId) throws ApiError {
        Store.Group group = memberGroup(me, groupId);
        if (group.ownerId != me.userId) throw new ApiError(ApiError.NOT_GROUP_OWNER, "你已不是群主，无法操作");
        return group;
    }

    HttpDataStructure.HttpGroupAllInfo allInfo(Store.User me, Store.Group group) {
        HttpDataStructure.HttpGroupAllInfo.Builder info = HttpDataStructure.HttpGroupAllInfo.newBuilder()
                .setGroup(groupInfo(me, group))
                .addAllGroupMembers(members(group));
        if (group.live != null) {
            info.setLiveCourse(group.live.getLiveCourse()).setLiveRoom(group.live.getLiveRoom())
                    .addAllRoomMembers(group.live.getRoomMembersList());
        }
        return info.build();
    }

    /** The group as the given member sees it. */
    HttpDataStructure.HttpGroup groupInfo(Store.User me, Store.Group group) {
        HttpDataStructure.HttpGroup.Builder info = HttpDataStructure.HttpGroup.newBuilder();
        if (group.topMessage != null) info.setTopMessage(group.topMessage);
        return info
                .setGroupId(group.groupId)
                .setGroupName(group.name)
                .setOwnerId(group.ownerId)
                .setMemberCount(group.members.size())
                .setGroupNotice(group.notice)
                .setGroupNoticeUpdateTimestamp(group.noticeTimestamp)
                .setGroupNoticeUpdateUserId(group.noticeUserId)
                .setMyAlias(group.aliases.getOrDefault(me.userId, ""))
                .setTop(me.topUserIds.contains(group.groupId))
                .setMuteNotifications(me.muteUserIds.contains(group.groupId))
                .addAllAdminMemberIds(group.admins)
                .addAllWhiteList(group.whiteList)
                .addAllBlackList(group.blackList)
                .setEveryoneSendMessage(group.everyoneSendMessage)
                .setNotAllowAddFriend(group.notAllowAddFriend)
                .setAdminAtAllSupport(group.adminAtAllSupport)
                .setInvitationVerification(group.invitationVerification)
                .setEveryoneAddRobot(group.everyoneAddRobot)
                .setEveryoneBindTable(group.everyoneBindTable)
                .setEveryoneSendRemindMessage(group.everyoneSendRemindMessage)
                .setPrivacyProtect(group.privacyProtect)
                .setCanGetHistoryBeforeJoinedTimestamp(group.canGetHistoryBeforeJoined)
                .setCompanyId(group.companyId)
                .setCanSendMessage(true)
                .setCanSeeGroupInfo(true)
                .setCanSeeMemberInfo(true)
                .setCanInviteMember(true)
                .setCanLeaveGroup(true)
                .setCanModifyAlias(true)
                .setCanCancelMessage(true)
                .setCanAddFriend(true)
                .setCanShareGroup(group.canShareGroup)
                .setIsPrivate(group.isPrivate)
                .setGroupType(group.live != null ? CommonProtocol.CommonGroupType.CommonGroupTypeLive
                        : group.companyId.isEmpty() ? CommonProtocol.CommonGroupType.CommonGroupTypeGeneral
                        : CommonProtocol.CommonGroupType.CommonGroupTypeCompany)
                .setLiveVersion(group.live != null ? group.live.getLiveVersion() : 0)
                .setVersion(group.version)
                .setMyVersion(group.version)
                .setMemberVersion(group.memberVersion)
                .build();
    }

    List<HttpDataStructure.HttpGroupMember> members(Store.Group group) {
        List<HttpDataStructure.HttpGroupMember> result = new ArrayList<>();
        group.members.forEach((userId, joined) -> {
            Store.User user = store.users.get(userId);
            result.add(HttpDataStructure.HttpGroupMember.newBuilder()
                    .setUserId(userId)
                    .setName(user.name)
                    .setAlias(group.aliases.getOrDefault(userId, ""))
                    .setJoinTimestamp(joined)
                    .setJoined(true)
                    .setExistSingleJoined(true)
                    .setGroupMemberType(CommonProtocol.CommonGroupMemberType.CommonGroupMemberTypeNormalUser)
                    .build());
        });
        for (Store.Robot robot : group.robots.values()) {
            result.add(HttpDataStructure.HttpGroupMember.newBuilder()
                    .setUserId(robot.robotId)
                    .setName(robot.name)
                    .setJoinTimestamp(robot.joined)
                    .setJoined(true)
                    .setGroupMemberType(CommonProtocol.CommonGroupMemberType.CommonGroupMemberTypeRobot)
                    .setRobotExtension(HttpDataStructure.HttpGroupRobotExtension.newBuilder()
                            .setGroupId(group.groupId)
                            .setCreatorId(robot.creatorId)
                            .setTemplateId(robot.templateId)
                            .setSendMessage(robot.sendMessage)
                            .setWebhook(robot.webhook)
                            .setWebhookToken(robot.token))
                    .build());
        }
        return result;
    }
}
