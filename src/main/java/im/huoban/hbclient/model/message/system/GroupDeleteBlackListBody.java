/*
 * Holds a notice that members were removed from the group blacklist, plus a version, and maps it
 * both ways to the SocketBodyGroupDeleteBlackList protobuf message. Received members become
 * GroupMemberBodyItem objects with id and name. Sending rebuilds one SocketBodyGroupMember per
 * item, and the conversation text joins their names via GroupManager.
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
 * 类说明：移除黑名单
 */
public class GroupDeleteBlackListBody extends SystemBody {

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
        // Returns the simple class name of the generated protobuf message as the body type.
        return SocketProtocol.SocketBodyGroupDeleteBlackList.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupDeleteBlackList socketBody = (SocketProtocol.SocketBodyGroupDeleteBlackList) object;

        // The version is copied as received; this class neither compares nor checks it.
        setVersion(socketBody.getVersion());

        // A fresh list is always set, possibly empty, so members is non-null after conversion.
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
        SocketProtocol.SocketBodyGroupDeleteBlackList.Builder socketBody = SocketProtocol.SocketBodyGroupDeleteBlackList.newBuilder();
        socketBody.setVersion(getVersion());

        // Iterates members without a null check, so members must be set before this is called.
        for (GroupMemberBodyItem item : getMembers()) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setUserId(item.getMemberId());
            member.setName(item.getName());
            socketBody.addMembers(member);
        }
        // Returns the builder rather than a built message.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // The joined member names are formatted into the blacklist-removal string.
        String names = GroupManager.getInstance().checkGroupMemberNames(getMembers());
        return StringUtils.format(R.string.system_group_delete_black_list, names);
    }
}
