/*
 * Carries a "member left or was removed" system message with one member and a member version.
 * socketBodyToLocalBody copies the version and, if present, the member's id and name.
 * localBodyToSocketBody writes back only the member. conversationListDescription checks whether
 * the conversation's group is live and formats the member's name with the matching wording.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

/**
 成员离开群聊，或者群聊成员被踢出群的系统消息体
 <key: GroupLeave> SocketBodyGroupLeave
 */
public class GroupLeaveBody extends SystemBody {
    /**
     * Stays null unless the message carried a member or the setter was called.
     */
    private GroupMemberBodyItem member;
    private long memberVersion;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupLeave.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupLeave socketBodyGroupLeave = (SocketProtocol.SocketBodyGroupLeave)body;
        // Copied without a presence check; localBodyToSocketBody does not write it back.
        setMemberVersion(socketBodyGroupLeave.getMemberVersion());

        // Only a present member replaces the field, so decoding a message without one keeps the
        // old value.
        if (socketBodyGroupLeave.hasMember()) {
            GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
            groupMember.setMemberId(socketBodyGroupLeave.getMember().getUserId());
            groupMember.setName(socketBodyGroupLeave.getMember().getName());
            setMember(groupMember);
        }

    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupLeave.Builder builder = SocketProtocol.SocketBodyGroupLeave.newBuilder();
        // With no member the builder is returned empty.
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setName(getMember().getName());
            member.setUserId(getMember().getMemberId());
            builder.setMember(member);
        }
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // A missing or non-live group uses the group leave text; a live group uses the live leave
        // text. Both format only the one member name.
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group == null || !group.isLive()) {
            return String.format(ResourceUtils.getString(R.string.system_message_group_leave), GroupManager.getInstance().checkGroupMemberName(getMember()));
        } else {
            return StringUtils.format(R.string.system_message_live_leave, GroupManager.getInstance().checkGroupMemberName(getMember()));
        }
    }

}
