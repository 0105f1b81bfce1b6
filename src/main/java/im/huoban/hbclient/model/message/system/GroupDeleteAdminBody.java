/*
 * Represents a notice that group members lost admin status, together with a version number, and
 * converts it to and from the SocketBodyGroupDeleteAdmin protobuf message. Incoming members are
 * copied into GroupMemberBodyItem entries holding id and name. Outgoing members are rebuilt as
 * SocketBodyGroupMember builders, and the display text names them through GroupManager.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：取消管理员状态
 */
public class GroupDeleteAdminBody extends SystemBody {

    /**
     * 成员列表
     */
    private List<GroupMemberBodyItem> members;
    /**
     * 版本号
     */
    private long version;

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        // The body type is the simple name of the generated protobuf class.
        return SocketProtocol.SocketBodyGroupDeleteAdmin.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupDeleteAdmin socketBody = (SocketProtocol.SocketBodyGroupDeleteAdmin) object;
        setVersion(socketBody.getVersion());

        // A list is always assigned, and it is empty when the message has no members, so a
        // converted body never holds null members.
        List<GroupMemberBodyItem> objectIds = new ArrayList<>();
        for (SocketProtocol.SocketBodyGroupMember member : socketBody.getMembersList()) {
            GroupMemberBodyItem item = new GroupMemberBodyItem();
            item.setMemberId(member.getUserId());
            item.setName(member.getName());
            objectIds.add(item);
        }

        setMembers(objectIds);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupDeleteAdmin.Builder socketBody = SocketProtocol.SocketBodyGroupDeleteAdmin.newBuilder();
        socketBody.setVersion(getVersion());

        // Members must already be set, as socketBodyToLocalBody does, or this loop throws
        // NullPointerException.
        for (GroupMemberBodyItem item : getMembers()) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setUserId(item.getMemberId());
            member.setName(item.getName());
            socketBody.addMembers(member);
        }
        // The builder is returned unbuilt.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // GroupManager turns the member items into one names string, which fills the placeholder
        // of the localized format.
        String names = GroupManager.getInstance().checkGroupMemberNames(getMembers());
        return StringUtils.format(R.string.system_group_delete_admin, names);
    }
}
