/*
 * Carries a "members invited but failed to join" system message: the inviter, the members, and how
 * they were to join. socketBodyToLocalBody reads the join type as a raw number and converts it
 * through GroupJoinType.create. localBodyToSocketBody writes that number back only when a join
 * type is set. conversationListDescription picks one of two localized sentences based on the join
 * type. Only invitations name the inviter.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupJoinType;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 群聊邀请成员并入群失败操作
 <key: GroupInviteMembersFail> SocketBodyGroupInviteMembersFail
 */
public class GroupInviteMembersFailBody extends SystemBody {
    // 被邀请成员（非创建成员）
    private List<GroupMemberBodyItem> members;
    // 邀请人
    private GroupMemberBodyItem inviter;
    // 入群方式
    private GroupJoinType groupJoinType;

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public GroupMemberBodyItem getInviter() {
        return inviter;
    }

    public void setInviter(GroupMemberBodyItem inviter) {
        this.inviter = inviter;
    }

    public GroupJoinType getGroupJoinType() {
        return groupJoinType;
    }

    public void setGroupJoinType(GroupJoinType groupJoinType) {
        this.groupJoinType = groupJoinType;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupInviteMembersFail.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupInviteMembersFail socketBodyGroupInviteMembers = (SocketProtocol.SocketBodyGroupInviteMembersFail)body;

        // The inviter is set only when present in the message; otherwise the previous value
        // remains.
        if (socketBodyGroupInviteMembers.hasInviter()) {
            GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
            groupMember.setName(socketBodyGroupInviteMembers.getInviter().getName());
            groupMember.setMemberId(socketBodyGroupInviteMembers.getInviter().getUserId());
            setInviter(groupMember);
        }

        // With no members the field is left unchanged, so it can still be null after decoding.
        if (socketBodyGroupInviteMembers.getMembersList() != null && socketBodyGroupInviteMembers.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> groupMembers = new ArrayList<>();

            for (SocketProtocol.SocketBodyGroupMember member : socketBodyGroupInviteMembers.getMembersList()) {
                GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
                groupMember.setMemberId(member.getUserId());
                groupMember.setName(member.getName());
                groupMembers.add(groupMember);
            }
            setMembers(groupMembers);
        }

        // The join type is read as its raw number and mapped through GroupJoinType.create, not
        // through the protobuf enum accessor.
        setGroupJoinType(GroupJoinType.create(socketBodyGroupInviteMembers.getGroupJoinTypeValue()));
    }

    @Override
    public Object localBodyToSocketBody() {

        SocketProtocol.SocketBodyGroupInviteMembersFail.Builder builder = SocketProtocol.SocketBodyGroupInviteMembersFail.newBuilder();

        if (getInviter() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder inviter = SocketProtocol.SocketBodyGroupMember.newBuilder();
            inviter.setName(getInviter().getName());
            inviter.setUserId(getInviter().getMemberId());
            builder.setInviter(inviter);
        }

        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem member : getMembers()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
                groupMember.setName(member.getName());
                groupMember.setUserId(member.getMemberId());
                builder.addMembers(groupMember);
            }
        }

        // The join type is written only when set, so a body that was never decoded produces a
        // message without one.
        if (getGroupJoinType() != null) {
            builder.setGroupJoinTypeValue(getGroupJoinType().getValue());
        }
        // Returns the Builder itself rather than a built message.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // Member names are resolved once and used by both branches.
        String members = GroupManager.getInstance().checkGroupMemberNames(getMembers());

        // Only the invitation join type uses the inviter's name. Every other value, including
        // null, falls through to the join-fail text, which lists only the members.
        if (getGroupJoinType() == GroupJoinType.GroupJoinTypeByInvitation) {
            //收到的邀请
            return StringUtils.format(R.string.system_message_group_invite_members_invite_fail, GroupManager.getInstance().checkGroupMemberName(getInviter()), members);
        } else {
            return StringUtils.format(R.string.system_message_group_invite_members_join_fail, members);
        }
    }
}
