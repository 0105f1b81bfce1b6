// Stands in for the app servers' group management endpoints (/api/group/*): a member's alias in
// the group, the manager's switches, managers, the black and white lists, removing members, the
// owner, dissolving, the state of a group, the message pinned at the top of its chat; each change
// told to the group's members in its chat.
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public class GroupManageService {

    /** A request's body read into its class. */
    private interface Parser<R> {
        R parse(ByteString data) throws InvalidProtocolBufferException;
    }

    /** What a switch request carries: its group and the new value. */
    private interface Field<R, T> {
        T get(R request);
    }

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;

    public GroupManageService(Store store, MessageHub hub, GroupService groups) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodySetGroupMessageTop", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupMessageTop request = HttpProtocol.HttpRequestBodySetGroupMessageTop.parseFrom(call.data);
            Store.Group group = managedGroup(me, request.getGroupId());
            CommonProtocol.CommonMessage pinned = null;
            for (Store.StoredMessage stored : group.messages) {
                if (stored.message.getBaseInfo().getMessageId().equals(request.getMessageId())) pinned = stored.message;
            }
            if (pinned == null) throw new ApiError(ApiError.MESSAGE_NOT_EXISTS, "消息不存在");
            pinTop(me, group, pinned);
            return HttpProtocol.HttpResponseBodySetGroupMessageTop.getDefaultInstance();
        });
        api.register("HttpRequestBodyCancelGroupMessageTop", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyCancelGroupMessageTop request = HttpProtocol.HttpRequestBodyCancelGroupMessageTop.parseFrom(call.data);
            Store.Group group = managedGroup(me, request.getGroupId());
            if (group.topMessage != null && group.topMessage.getBaseInfo().getMessageId().equals(request.getMessageId())) {
                pinTop(me, group, null);
            }
            return HttpProtocol.HttpResponseBodyCancelGroupMessageTop.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGroupMyAlias", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupMyAlias request = HttpProtocol.HttpRequestBodySetGroupMyAlias.parseFrom(call.data);
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            // A manager may name another member; anyone names themselves.
            int userId = request.getUpdateUserId() == 0 ? me.userId : request.getUpdateUserId();
            if (userId != me.userId) {
                managedGroup(me, group.groupId);
                if (!group.members.containsKey(userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
            }
            String old = group.aliases.getOrDefault(userId, "");
            group.aliases.put(userId, request.getAlias().trim());
            group.memberVersion++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupSetMemberAlias.newBuilder()
                    .setMemberVersion(group.memberVersion)
                    .setMyVersion(group.version)
                    .setNewMemberAlias(request.getAlias().trim())
                    .setOldMemberAlias(old.isEmpty() ? store.users.get(userId).name : old)
                    .build());
            return HttpProtocol.HttpResponseBodySetGroupMyAlias.getDefaultInstance();
        });

        setting(api, HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission::getAllowEveryoneSendMessage,
                (group, on) -> group.everyoneSendMessage = on,
                (on, version) -> SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission.newBuilder()
                        .setAllowEveryoneSendMessage(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupEveryoneSendMessagePermission.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission::getNotAllowAddFriend,
                (group, on) -> group.notAllowAddFriend = on,
                (on, version) -> SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission.newBuilder()
                        .setNotAllowAddFriend(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupNotAllowAddFriendPermission.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport::getAdminAtAllSupport,
                (group, on) -> group.adminAtAllSupport = on,
                (on, version) -> SocketProtocol.SocketBodyGroupAdminAtAllSupport.newBuilder()
                        .setAdminAtAllSupport(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupAdminAtAllSupport.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupInvitationVerification::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupInvitationVerification::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupInvitationVerification::getInvitationVerification,
                (group, on) -> group.invitationVerification = on,
                (on, version) -> SocketProtocol.SocketBodyGroupSetInviteVerification.newBuilder()
                        .setInviteVerification(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupInvitationVerification.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupRobotAddPermission::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupRobotAddPermission::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupRobotAddPermission::getCanAllAddRobot,
                (group, on) -> group.everyoneAddRobot = on,
                (on, version) -> SocketProtocol.SocketBodySetGroupRobotAddPermission.newBuilder()
                        .setCanAllAddRobot(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupRobotAddPermission.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupBindTablePermission::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupBindTablePermission::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupBindTablePermission::getCanAllBindTable,
                (group, on) -> group.everyoneBindTable = on,
                (on, version) -> SocketProtocol.SocketBodySetGroupBindTablePermission.newBuilder()
                        .setCanAllBindTable(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupBindTablePermission.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission::getCanAllSendRemindMessage,
                (group, on) -> group.everyoneSendRemindMessage = on,
                (on, version) -> SocketProtocol.SocketBodySetGroupSendRemindMessage.newBuilder()
                        .setCanAllSendRemindMessage(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupSendRemindMessagePermission.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupPrivacyProtect::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupPrivacyProtect::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupPrivacyProtect::getPrivacyProtect,
                (group, on) -> group.privacyProtect = on,
                (on, version) -> SocketProtocol.SocketBodySetGroupPrivacyProtect.newBuilder()
                        .setPrivacyProtect(on).setVersion(version).build(),
                HttpProtocol.HttpResponseBodySetGroupPrivacyProtect.getDefaultInstance());
        // These two have no notice of their own in the chat: the members' clients fetch the group again.
        setting(api, HttpProtocol.HttpRequestBodySetGroupCanShareGroup::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupCanShareGroup::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupCanShareGroup::getCanShareGroup,
                (group, on) -> group.canShareGroup = on,
                null, HttpProtocol.HttpResponseBodySetGroupCanShareGroup.getDefaultInstance());
        setting(api, HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp::parseFrom,
                HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp::getGroupId,
                HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp::getCanGetHistoryBeforeJoinedTimestamp,
                (group, on) -> group.canGetHistoryBeforeJoined = on,
                null, HttpProtocol.HttpResponseBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp.getDefaultInstance());

        memberList(api, HttpProtocol.HttpRequestBodyAddGroupAdmins::parseFrom, HttpProtocol.HttpRequestBodyAddGroupAdmins::getGroupId,
                HttpProtocol.HttpRequestBodyAddGroupAdmins::getMemberIdsList, true, group -> group.admins, true,
                (members, version) -> SocketProtocol.SocketBodyGroupAddAdmin.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyAddGroupAdmins.getDefaultInstance());
        memberList(api, HttpProtocol.HttpRequestBodyDeleteGroupAdmins::parseFrom, HttpProtocol.HttpRequestBodyDeleteGroupAdmins::getGroupId,
                HttpProtocol.HttpRequestBodyDeleteGroupAdmins::getMemberIdsList, true, group -> group.admins, false,
                (members, version) -> SocketProtocol.SocketBodyGroupDeleteAdmin.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyDeleteGroupAdmins.getDefaultInstance());
        memberList(api, HttpProtocol.HttpRequestBodyAddGroupBlackList::parseFrom, HttpProtocol.HttpRequestBodyAddGroupBlackList::getGroupId,
                HttpProtocol.HttpRequestBodyAddGroupBlackList::getMemberIdsList, false, group -> group.blackList, true,
                (members, version) -> SocketProtocol.SocketBodyGroupAddBlackList.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyAddGroupBlackList.getDefaultInstance());
        memberList(api, HttpProtocol.HttpRequestBodyDeleteGroupBlackList::parseFrom, HttpProtocol.HttpRequestBodyDeleteGroupBlackList::getGroupId,
                HttpProtocol.HttpRequestBodyDeleteGroupBlackList::getMemberIdsList, false, group -> group.blackList, false,
                (members, version) -> SocketProtocol.SocketBodyGroupDeleteBlackList.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyDeleteGroupBlackList.getDefaultInstance());
        memberList(api, HttpProtocol.HttpRequestBodyAddGroupWhiteList::parseFrom, HttpProtocol.HttpRequestBodyAddGroupWhiteList::getGroupId,
                HttpProtocol.HttpRequestBodyAddGroupWhiteList::getMemberIdsList, false, group -> group.whiteList, true,
                (members, version) -> SocketProtocol.SocketBodyGroupAddWhiteList.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyAddGroupWhiteList.getDefaultInstance());
        memberList(api, HttpProtocol.HttpRequestBodyDeleteGroupWhiteList::parseFrom, HttpProtocol.HttpRequestBodyDeleteGroupWhiteList::getGroupId,
                HttpProtocol.HttpRequestBodyDeleteGroupWhiteList::getMemberIdsList, false, group -> group.whiteList, false,
                (members, version) -> SocketProtocol.SocketBodyGroupDeleteWhiteList.newBuilder().addAllMembers(members).setVersion(version).build(),
                HttpProtocol.HttpResponseBodyDeleteGroupWhiteList.getDefaultInstance());

        api.register("HttpRequestBodySetGroupOwner", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupOwner request = HttpProtocol.HttpRequestBodySetGroupOwner.parseFrom(call.data);
            Store.Group group = groups.ownedGroup(me, request.getGroupId());
            Store.User owner = store.users.get(request.getOwnerId());
            if (owner == null || !group.members.containsKey(owner.userId)) {
                throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
            }
            group.ownerId = owner.userId;
            group.admins.remove(owner.userId);
            group.version++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupSetOwner.newBuilder()
                    .setNewOwner(GroupService.member(owner)).setOldOwner(GroupService.member(me)).setVersion(group.version).build());
            return HttpProtocol.HttpResponseBodySetGroupOwner.getDefaultInstance();
        });
        api.register("HttpRequestBodyDeleteGroupMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyDeleteGroupMembers request = HttpProtocol.HttpRequestBodyDeleteGroupMembers.parseFrom(call.data);
            Store.Group group = managedGroup(me, request.getGroupId());
            SocketProtocol.SocketBodyGroupDeleteMembers.Builder notice = SocketProtocol.SocketBodyGroupDeleteMembers.newBuilder()
                    .setMember(GroupService.member(me));
            for (int userId : request.getMemberIdsList()) {
                if (!group.members.containsKey(userId) || userId == group.ownerId || userId == me.userId) continue;
                notice.addMembers(GroupService.member(store.users.get(userId)));
            }
            if (notice.getMembersCount() == 0) return HttpProtocol.HttpResponseBodyDeleteGroupMembers.getDefaultInstance();
            group.memberVersion++;
            group.version++;
            // Sent while the removed are still members, so that their clients drop the group.
            hub.notifyGroup(me.userId, group, notice.build());
            for (SocketProtocol.SocketBodyGroupMember removed : notice.getMembersList()) {
                group.members.remove(removed.getUserId());
                group.admins.remove(removed.getUserId());
                store.users.get(removed.getUserId()).groupAcks.remove(group.groupId);
            }
            return HttpProtocol.HttpResponseBodyDeleteGroupMembers.getDefaultInstance();
        });
        api.register("HttpRequestBodyDissolveGroup", call -> {
            Store.User me = call.requireUser();
            Store.Group group = groups.ownedGroup(me, HttpProtocol.HttpRequestBodyDissolveGroup.parseFrom(call.data).getGroupId());
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupDissolve.newBuilder().setGroupId(group.groupId).build());
            store.groups.remove(group.groupId);
            for (int member : group.members.keySet()) {
                Store.User user = store.users.get(member);
                if (user != null) user.groupAcks.remove(group.groupId);
            }
            return HttpProtocol.HttpResponseBodyDissolveGroup.getDefaultInstance();
        });
        api.register("HttpRequestBodyUpgradeGroup", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyUpgradeGroup request = HttpProtocol.HttpRequestBodyUpgradeGroup.parseFrom(call.data);
            Store.Group group = groups.ownedGroup(me, request.getGroupId());
            if (!group.companyId.isEmpty()) throw new ApiError(ApiError.GROUP_UPGRADED, "本群已升级为组织群");
            Store.Company company = store.companies.get(request.getCompanyId());
            if (company == null || !company.members.containsKey(me.userId)) {
                throw new ApiError(ApiError.GROUP_OWNER_NOT_IN_COMPANY, "你不在此组织中，无法升级");
            }
            group.companyId = company.companyId;
            group.version++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupUpgrade.newBuilder()
                    .setCompanyId(company.companyId).setCompanyName(company.name).build());
            return HttpProtocol.HttpResponseBodyUpgradeGroup.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetGroupMessageUnreadDetails", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetGroupMessageUnreadDetails request = HttpProtocol.HttpRequestBodyGetGroupMessageUnreadDetails.parseFrom(call.data);
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            for (Store.StoredMessage stored : group.messages) {
                if (!stored.message.getBaseInfo().getMessageId().equals(request.getMessageId())) continue;
                int senderId = stored.message.getBaseInfo().getFrom().getChatId();
                HttpProtocol.HttpResponseBodyGetGroupMessageUnreadDetails.Builder response = HttpProtocol.HttpResponseBodyGetGroupMessageUnreadDetails.newBuilder();
                for (int member : group.members.keySet()) {
                    if (member == senderId) continue;
                    if (stored.readBy.contains(member)) response.addReadUserIds(member);
                    else response.addUnreadUserIds(member);
                }
                return response.build();
            }
            throw new ApiError(ApiError.PARAM_ERROR, "消息不存在");
        });
        api.register("HttpRequestBodyGetGroupState", call -> {
            call.requireUser();
            int groupId = HttpProtocol.HttpRequestBodyGetGroupState.parseFrom(call.data).getGroupId();
            return HttpProtocol.HttpResponseBodyGetGroupState.newBuilder().setExists(store.groups.containsKey(groupId)).build();
        });
    }

    /**
     * A switch of the group's managers: the new value is kept, the group's version moves on and,
     * where the app has a notice for it, the members hear of it in the chat.
     */
    private <R> void setting(ApiServer api, Parser<R> parser, Field<R, Integer> groupId, Field<R, Boolean> value,
                             BiConsumer<Store.Group, Boolean> apply, BiFunction<Boolean, Long, Message> notice, Message reply) {
        api.register(requestType(reply), call -> {
            Store.User me = call.requireUser();
            R request = parser.parse(call.data);
            Store.Group group = managedGroup(me, groupId.get(request));
            apply.accept(group, value.get(request));
            group.version++;
            if (notice != null) {
                hub.notifyGroup(me.userId, group, notice.apply(value.get(request), group.version));
            } else {
                hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupInfoModify.newBuilder()
                        .setVersion(group.version).build());
            }
            return reply;
        });
    }

    /** The managers, black list or white list: members added to it or taken off it. */
    private <R> void memberList(ApiServer api, Parser<R> parser, Field<R, Integer> groupId, Field<R, List<Integer>> memberIds,
                                boolean ownerOnly, Field<Store.Group, Set<Integer>> list, boolean add,
                                BiFunction<List<SocketProtocol.SocketBodyGroupMember>, Long, Message> notice, Message reply) {
        api.register(requestType(reply), call -> {
            Store.User me = call.requireUser();
            R request = parser.parse(call.data);
            Store.Group group = ownerOnly ? groups.ownedGroup(me, groupId.get(request)) : managedGroup(me, groupId.get(request));
            List<SocketProtocol.SocketBodyGroupMember> changed = new java.util.ArrayList<>();
            for (int userId : memberIds.get(request)) {
                Store.User user = store.users.get(userId);
                if (user == null || !group.members.containsKey(userId) || userId == group.ownerId) continue;
                if (add ? list.get(group).add(userId) : list.get(group).remove(userId)) changed.add(GroupService.member(user));
            }
            if (!changed.isEmpty()) {
                group.version++;
                hub.notifyGroup(me.userId, group, notice.apply(changed, group.version));
            }
            return reply;
        });
    }

    /** The group's pinned message changes (null: none is); its members' chats show it. */
    private void pinTop(Store.User me, Store.Group group, CommonProtocol.CommonMessage message) {
        group.topMessage = message;
        group.version++;
        hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupInfoModify.newBuilder()
                .setVersion(group.version)
                .setUpdateGroupInfo(groups.groupInfo(me, group))
                .build());
    }

    /** The group, if the user is its owner or one of its managers. */
    Store.Group managedGroup(Store.User me, int groupId) throws ApiError {
        Store.Group group = groups.memberGroup(me, groupId);
        if (!group.isManager(me.userId)) throw new ApiError(ApiError.NOT_GROUP_OWNER, "你已不是群主，无法操作");
        return group;
    }

    /** "HttpResponseBodyX" to "HttpRequestBodyX". */
    static String requestType(Message reply) {
        return reply.getClass().getSimpleName().replace("HttpResponseBody", "HttpRequestBody");
    }
}
