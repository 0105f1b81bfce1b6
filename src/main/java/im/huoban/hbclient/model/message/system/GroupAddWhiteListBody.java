/*
 * Represents the system notice that members were added to the group white list, storing those
 * members and a version. Reading a SocketBodyGroupAddWhiteList keeps only each member's user id
 * and name. Writing back produces a builder with one SocketBodyGroupMember per stored item, in the
 * same order. The conversation list text fills the white list string resource with the members'
 * names as joined by GroupManager.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAddWhiteListBody extends SystemBody {

    private List<GroupMemberBodyItem> members;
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
        return SocketProtocol.SocketBodyGroupAddWhiteList.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupAddWhiteList m = (SocketProtocol.SocketBodyGroupAddWhiteList) socketBody;
        setVersion(m.getVersion());
        // An empty incoming list still yields an empty, non-null members list.
        List<GroupMemberBodyItem> items = new ArrayList<>();
        for (SocketProtocol.SocketBodyGroupMember mem : m.getMembersList()) {
            GroupMemberBodyItem i = new GroupMemberBodyItem();
            i.setMemberId(mem.getUserId());
            i.setName(mem.getName());
            items.add(i);
        }
        setMembers(items);
    }

    @Override
    public Object localBodyToSocketBody() {

        SocketProtocol.SocketBodyGroupAddWhiteList.Builder body = SocketProtocol.SocketBodyGroupAddWhiteList.newBuilder();

        body.setVersion(getVersion());

        // members must not be null at this point, because the loop has no guard.
        for (GroupMemberBodyItem rm : getMembers()) {
            SocketProtocol.SocketBodyGroupMember.Builder mem = SocketProtocol.SocketBodyGroupMember.newBuilder();
            mem.setUserId(rm.getMemberId());
            mem.setName(rm.getName());
            body.addMembers(mem);
        }

        return body;
    }

    @Override
    public String conversationListDescription() {
        // The joined names go into the resource's one placeholder.
        String names = GroupManager.getInstance().checkGroupMemberNames(getMembers());
        return StringUtils.format(R.string.system_group_add_white_list, names);
    }
}
