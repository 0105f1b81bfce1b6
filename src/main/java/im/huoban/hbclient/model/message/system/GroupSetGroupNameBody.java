/*
 * Models the system message that a group was renamed, holding the old and new names, the member
 * who changed it and a version. The protobuf body is copied into and out of these fields.
 * conversationListDescription formats the changer's display name with the new name, using a
 * separate text when the conversation's group is a live group.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupSetGroupNameBody extends SystemBody {
    // 原群组名称
    private String oldGroupName;
    // 新群组名称
    private String newGroupName;
    // 修改者
    private GroupMemberBodyItem member;
    private long version;

    public String getOldGroupName() {
        return oldGroupName;
    }

    public void setOldGroupName(String oldGroupName) {
        this.oldGroupName = oldGroupName;
    }

    public String getNewGroupName() {
        return newGroupName;
    }

    public void setNewGroupName(String newGroupName) {
        this.newGroupName = newGroupName;
    }

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupSetGroupName.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupSetGroupName groupSetGroupName = (SocketProtocol.SocketBodyGroupSetGroupName) body;
        setOldGroupName(groupSetGroupName.getOldGroupName());
        setNewGroupName(groupSetGroupName.getNewGroupName());
        setVersion(groupSetGroupName.getVersion());
        // The changer is set only when the message carries one. Otherwise member keeps its
        // previous value, possibly null, and that value is what checkGroupMemberName later
        // receives.
        if (groupSetGroupName.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(groupSetGroupName.getMember().getName());
            member.setMemberId(groupSetGroupName.getMember().getUserId());
            setMember(member);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        // Writes both names, and the changer when present, into a builder that is returned
        // unbuilt.
        SocketProtocol.SocketBodyGroupSetGroupName.Builder socketBody = SocketProtocol.SocketBodyGroupSetGroupName
                .newBuilder();
        socketBody.setNewGroupName(getNewGroupName());
        socketBody.setOldGroupName(getOldGroupName());
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            groupMember.setUserId(getMember().getMemberId());
            groupMember.setName(getMember().getName());
            socketBody.setMember(groupMember);
        }
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // 根据id查询到群聊，判断是否为直播群
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group != null && group.isLive()) {
            return StringUtils.format(R.string.system_message_live_set_group_name,
                    GroupManager.getInstance().checkGroupMemberName(getMember()), getNewGroupName());
        }
        // Both branches pass the same two arguments in the same order, changer name then new name,
        // so the old name never appears in the text.
        return String.format(ResourceUtils.getString(R.string.system_message_group_set_group_name),
                GroupManager.getInstance().checkGroupMemberName(getMember()), getNewGroupName());
    }

}
