/*
 * Converts the protobuf group-invite list reply into plain models. convert copies each invite
 * item, including its nested invite members, into a GroupInvitedInfo. It also records the hasMore
 * flag and the count of invites still in progress. The result is then read through getters, and
 * items and hasMore can also be replaced through setters.
 */
package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员被邀请列表响应
 *
 */

public class GetGroupInviteMembersListResponse {

    private List<GroupInvitedInfo> items;
    private boolean hasMore;
    //进行中的邀请数量
    private int processingInviteCount;

    public static GetGroupInviteMembersListResponse convert(HttpProtocol.HttpResponseBodyGetGroupInviteMembersList model) {
        GetGroupInviteMembersListResponse responseModel = new GetGroupInviteMembersListResponse();
        // A null or item-less input returns a fresh object with items null, hasMore false and
        // processingInviteCount 0, so callers must handle a null list.
        if (model == null || model.getItemsCount() == 0) {
            return responseModel;
        }

        // hasMore and the processing count are copied only when at least one item exists. A reply
        // with zero items therefore reports false and 0 whatever it carried.
        responseModel.hasMore = model.getHasMore();
        responseModel.items = new ArrayList<>();
        responseModel.processingInviteCount = model.getProcessingInviteCount();

        // Each protobuf item becomes one GroupInvitedInfo, appended in the order getItemsList
        // returns them.
        for (HttpProtocol.HttpGroupInviteMembersItem item : model.getItemsList()) {
            GroupInvitedInfo inviteModel = new GroupInvitedInfo();
            inviteModel.setSenderId(item.getSenderId());
            inviteModel.setSenderName(item.getSenderName());
            inviteModel.setHasConfirmed(item.getHasConfirmed());
            inviteModel.setRequestMessage(item.getRequestMessage());
            inviteModel.setHasReject(item.getHasReject());
            inviteModel.setExpiredTimestamp(item.getExpiredTimestamp());
            inviteModel.setMessageId(item.getMessageId());
            // The protobuf field groupJoinType is stored on the model as joinType.
            inviteModel.setJoinType(item.getGroupJoinType());
            // An invite with no members still gets an empty list rather than null, so readers can
            // iterate it directly.
            List<GroupInvitedInfo.GroupInviteMember> members = new ArrayList<>();
            // The count check only skips the loop; an empty list would come out the same without
            // it.
            if(item.getInviteMembersCount()>0) {
                for (HttpDataStructure.HttpGroupInviteMember member : item.getInviteMembersList()) {
                    GroupInvitedInfo.GroupInviteMember groupInviteMember = new GroupInvitedInfo.GroupInviteMember();
                    groupInviteMember.setUserId(member.getUserId());
                    groupInviteMember.setName(member.getName());
                    members.add(groupInviteMember);
                }
            }
            inviteModel.setInviteMembers(members);
            responseModel.items.add(inviteModel);
        }
        return responseModel;
    }

    public List<GroupInvitedInfo> getItems() {
        // This is null after convert saw no items, unless setItems has been called since.
        return items;
    }

    public void setItems(List<GroupInvitedInfo> items) {
        this.items = items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getProcessingInviteCount() {
        return processingInviteCount;
    }


}
