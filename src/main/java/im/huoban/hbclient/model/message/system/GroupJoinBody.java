/*
 * Carries a "members joined the group" system message: the join type, the joining members, a
 * member version and a group notice. socketBodyToLocalBody stores the join type as the protobuf
 * enum directly. localBodyToSocketBody writes back the join type, notice and members, but not the
 * member version. conversationListDescription looks up the conversation's group and chooses live
 * or group wording for the member names.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 成员加群
 <key: GroupJoin> SocketBodyGroupJoin
 */
public class GroupJoinBody extends SystemBody {
    /**
     * Unlike GroupInviteMembersFailBody, this stores the protobuf enum itself, so no conversion is
     * needed in either direction.
     */
    private CommonProtocol.CommonGroupJoinType groupJoinType;
    private List<GroupMemberBodyItem> members;
    private long memberVersion;

    private String groupNotice;

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public CommonProtocol.CommonGroupJoinType getGroupJoinType() {
        return groupJoinType;
    }

    public void setGroupJoinType(CommonProtocol.CommonGroupJoinType groupJoinType) {
        this.groupJoinType = groupJoinType;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    /**
     * Maps null to an empty string, so localBodyToSocketBody can pass it to a protobuf setter,
     * which rejects null.
     */
    public String getGroupNotice() {
        if (groupNotice == null) {
            return "";
        }
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupJoin.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupJoin socketBodyGroupJoin = (SocketProtocol.SocketBodyGroupJoin)body;

        setGroupJoinType(socketBodyGroupJoin.getGroupJoinType());
        // The member version is read here but never written back by localBodyToSocketBody.
        setMemberVersion(socketBodyGroupJoin.getMemberVersion());

        setGroupNotice(socketBodyGroupJoin.getGroupNotice());

        // With no members the field keeps its previous value, which is null on a new object.
        if (socketBodyGroupJoin.getMembersList() != null && socketBodyGroupJoin.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> groupMembers = new ArrayList<>();

            for (SocketProtocol.SocketBodyGroupMember member : socketBodyGroupJoin.getMembersList()) {
                GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
                groupMember.setMemberId(member.getUserId());
                groupMember.setName(member.getName());
                groupMembers.add(groupMember);
            }
            setMembers(groupMembers);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupJoin.Builder builder = SocketProtocol.SocketBodyGroupJoin.newBuilder();
        // Precondition: groupJoinType must be non-null at this point, for example after
        // socketBodyToLocalBody has run, because generated protobuf setters reject null.
        builder.setGroupJoinType(getGroupJoinType());
        builder.setGroupNotice(getGroupNotice());

        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem member : getMembers()) {
                // addMembersBuilder appends a nested builder and returns it, so the fields set on
                // the next lines still reach the message even though the member was added first.
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = builder.addMembersBuilder();
                groupMember.setUserId(member.getMemberId());
                groupMember.setName(member.getName());
            }
        }
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // A group that is missing or not live gets the group join text; a live group gets the live
        // join text. Both show the same member names.
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group == null || !group.isLive()) {
            return String.format(ResourceUtils.getString(R.string.system_message_group_join), GroupManager.getInstance().checkGroupMemberNames(getMembers()));
        } else {
            return StringUtils.format(R.string.system_message_live_join, GroupManager.getInstance().checkGroupMemberNames(getMembers()));
        }
    }
}
