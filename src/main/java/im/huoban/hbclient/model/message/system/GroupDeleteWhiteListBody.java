/*
 * Records that members were taken off the group whitelist, with a version, and converts the record
 * to and from the SocketBodyGroupDeleteWhiteList protobuf message. Each received
 * SocketBodyGroupMember becomes a GroupMemberBodyItem. Each item becomes a member builder again
 * when sending, and the display string lists the names resolved by GroupManager.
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
 * 类说明：移除白名单
 */
public class GroupDeleteWhiteListBody extends SystemBody {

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
        // Uses the generated protobuf class's simple name as the body type string.
        return SocketProtocol.SocketBodyGroupDeleteWhiteList.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupDeleteWhiteList socketBody = (SocketProtocol.SocketBodyGroupDeleteWhiteList) object;
        // The version is stored without any comparison against a previous one.
        setVersion(socketBody.getVersion());

        // Always assigns a list, empty if the message carries no members.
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
        SocketProtocol.SocketBodyGroupDeleteWhiteList.Builder socketBody = SocketProtocol.SocketBodyGroupDeleteWhiteList.newBuilder();
        socketBody.setVersion(getVersion());

        // Requires members to be non-null, which holds after socketBodyToLocalBody; a body built
        // by hand must set it first.
        for (GroupMemberBodyItem item : getMembers()) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setUserId(item.getMemberId());
            member.setName(item.getName());
            socketBody.addMembers(member);
        }
        // The builder is returned as is, not built.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // The names string from GroupManager fills the whitelist-removal format.
        String names = GroupManager.getInstance().checkGroupMemberNames(getMembers());
        return StringUtils.format(R.string.system_group_delete_white_list, names);
    }
}
