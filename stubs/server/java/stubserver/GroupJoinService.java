// Stands in for the app servers' invitation checks (/api/group/*InviteMembers*): with invitation
// verification on, the invitations waiting for a manager, listed, shown, accepted or rejected.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupJoinService {

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    private final GroupManageService manage;

    public GroupJoinService(Store store, MessageHub hub, GroupService groups, GroupManageService manage) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
        this.manage = manage;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetGroupProcessingInviteCount", call -> {
            Store.User me = call.requireUser();
            Store.Group group = groups.memberGroup(me, HttpProtocol.HttpRequestBodyGetGroupProcessingInviteCount.parseFrom(call.data).getGroupId());
            return HttpProtocol.HttpResponseBodyGetGroupProcessingInviteCount.newBuilder()
                    .setProcessingInviteCount(group.isManager(me.userId) ? waiting(group).size() : 0).build();
        });
        api.register("HttpRequestBodyGetGroupInviteMembersList", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetGroupInviteMembersList request = HttpProtocol.HttpRequestBodyGetGroupInviteMembersList.parseFrom(call.data);
            Store.Group group = manage.managedGroup(me, request.getGroupId());
            List<Store.Invitation> newestFirst = new ArrayList<>(group.invitations.values());
            Collections.reverse(newestFirst);
            int from = Math.min(Math.max(request.getOffset(), 0), newestFirst.size());
            int to = request.getLimit() > 0 ? Math.min(from + request.getLimit(), newestFirst.size()) : newestFirst.size();
            HttpProtocol.HttpResponseBodyGetGroupInviteMembersList.Builder response = HttpProtocol.HttpResponseBodyGetGroupInviteMembersList.newBuilder()
                    .setHasMore(to < newestFirst.size())
                    .setProcessingInviteCount(waiting(group).size());
            for (Store.Invitation invitation : newestFirst.subList(from, to)) {
                Store.User inviter = store.users.get(invitation.inviterId);
                response.addItems(HttpProtocol.HttpGroupInviteMembersItem.newBuilder()
                        .setSenderId(invitation.inviterId)
                        .setSenderName(inviter == null ? "" : inviter.name)
                        .setHasConfirmed(invitation.confirmed)
                        .setHasReject(invitation.rejected)
                        .setRequestMessage(invitation.requestMessage)
                        .setExpiredTimestamp(invitation.expires)
                        .setMessageId(invitation.messageId)
                        .addAllInviteMembers(invited(invitation)));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupInvitedMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetGroupInvitedMembers request = HttpProtocol.HttpRequestBodyGetGroupInvitedMembers.parseFrom(call.data);
            Store.Invitation invitation = invitation(groups.memberGroup(me, request.getGroupId()), request.getMessageId());
            Store.User inviter = store.users.get(invitation.inviterId);
            return HttpProtocol.HttpResponseBodyGetGroupInvitedMembers.newBuilder()
                    .setSenderId(invitation.inviterId)
                    .setSenderName(inviter == null ? "" : inviter.name)
                    .setHasConfirmed(invitation.confirmed)
                    .setRequestMessage(invitation.requestMessage)
                    .addAllInviteMembers(invited(invitation))
                    .build();
        });
        api.register("HttpRequestBodyAcceptGroupInviteMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyAcceptGroupInviteMembers request = HttpProtocol.HttpRequestBodyAcceptGroupInviteMembers.parseFrom(call.data);
            Store.Group group = manage.managedGroup(me, request.getGroupId());
            answer(group, open(invitation(group, request.getMessageId())), true);
            return HttpProtocol.HttpResponseBodyAcceptGroupInviteMembers.getDefaultInstance();
        });
        api.register("HttpRequestBodyRejectGroupInviteMembers", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyRejectGroupInviteMembers request = HttpProtocol.HttpRequestBodyRejectGroupInviteMembers.parseFrom(call.data);
            Store.Group group = manage.managedGroup(me, request.getGroupId());
            answer(group, open(invitation(group, request.getMessageId())), false);
            return HttpProtocol.HttpResponseBodyRejectGroupInviteMembers.getDefaultInstance();
        });
        api.register("HttpRequestBodyAcceptAllGroupInviteMembers", call -> {
            Store.Group group = manage.managedGroup(call.requireUser(),
                    HttpProtocol.HttpRequestBodyAcceptAllGroupInviteMembers.parseFrom(call.data).getGroupId());
            for (Store.Invitation invitation : waiting(group)) answer(group, invitation, true);
            return HttpProtocol.HttpResponseBodyAcceptAllGroupInviteMembers.getDefaultInstance();
        });
        api.register("HttpRequestBodyRejectAllGroupInviteMembers", call -> {
            Store.Group group = manage.managedGroup(call.requireUser(),
                    HttpProtocol.HttpRequestBodyRejectAllGroupInviteMembers.parseFrom(call.data).getGroupId());
            for (Store.Invitation invitation : waiting(group)) answer(group, invitation, false);
            return HttpProtocol.HttpResponseBodyRejectAllGroupInviteMembers.getDefaultInstance();
        });
    }

    /** Accepted: the invited who are not members yet join, as if the inviter had added them. */
    private void answer(Store.Group group, Store.Invitation invitation, boolean accept) {
        invitation.confirmed = accept;
        invitation.rejected = !accept;
        if (!accept) return;
        List<Integer> added = new ArrayList<>();
        for (int userId : invitation.userIds) {
            if (group.members.containsKey(userId) || store.users.get(userId) == null) continue;
            group.members.put(userId, System.currentTimeMillis());
            added.add(userId);
        }
        if (added.isEmpty()) return;
        group.memberVersion++;
        group.version++;
        hub.notifyGroup(invitation.inviterId, group, groups.invitation(store.users.get(invitation.inviterId), group, added, false));
    }

    private static List<Store.Invitation> waiting(Store.Group group) {
        List<Store.Invitation> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Store.Invitation invitation : group.invitations.values()) {
            if (!invitation.confirmed && !invitation.rejected && invitation.expires > now) result.add(invitation);
        }
        return result;
    }

    private static Store.Invitation invitation(Store.Group group, String messageId) throws ApiError {
        Store.Invitation invitation = group.invitations.get(messageId);
        if (invitation == null) throw new ApiError(ApiError.GROUP_INVITE_NOT_EXIST, "群邀请不存在");
        return invitation;
    }

    /** The invitation, if it still waits for an answer. */
    private static Store.Invitation open(Store.Invitation invitation) throws ApiError {
        if (invitation.confirmed || invitation.rejected) throw new ApiError(ApiError.GROUP_INVITE_HAS_CONFIRM, "群邀请已确认");
        if (invitation.expires <= System.currentTimeMillis()) throw new ApiError(ApiError.GROUP_INVITE_EXPIRED, "群邀请已过期");
        return invitation;
    }

    private List<HttpDataStructure.HttpGroupInviteMember> invited(Store.Invitation invitation) {
        List<HttpDataStructure.HttpGroupInviteMember> result = new ArrayList<>();
        for (int userId : invitation.userIds) {
            Store.User user = store.users.get(userId);
            if (user != null) result.add(HttpDataStructure.HttpGroupInviteMember.newBuilder().setUserId(userId).setName(user.name).build());
        }
        return result;
    }
}
