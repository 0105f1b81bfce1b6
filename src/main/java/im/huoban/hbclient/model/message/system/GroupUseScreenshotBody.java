/*
 * Holds a system message reporting screenshot use by a group member, converting that member
 * between the SocketProtocol body and a local GroupMemberBodyItem. The conversation-list text has
 * three outcomes. It is empty when there is no member, a first-person string when the member is
 * the signed-in account, and otherwise a template filled with the member's name.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupUseScreenshotBody extends SystemBody {

    private GroupMemberBodyItem member;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupUseScreenshot.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupUseScreenshot socketBodyGroupUseScreenshot = (SocketProtocol.SocketBodyGroupUseScreenshot) object;
        // Without a member in the wire body, the local member stays null, which makes the
        // description empty.
        if(socketBodyGroupUseScreenshot.hasMember()){
            GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
            groupMember.setName(socketBodyGroupUseScreenshot.getMember().getName());
            groupMember.setMemberId(socketBodyGroupUseScreenshot.getMember().getUserId());
            setMember(groupMember);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupUseScreenshot.Builder socketBodyGroupUseScreenshot = SocketProtocol.SocketBodyGroupUseScreenshot.newBuilder();
        // A null member sends a body with no member set, which decodes back to a null member on
        // the receiving side.
        if(getMember() != null){
            SocketProtocol.SocketBodyGroupMember.Builder builder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            builder.setName(getMember().getName());
            builder.setUserId(getMember().getMemberId());
            socketBodyGroupUseScreenshot.setMember(builder);
        }
        return socketBodyGroupUseScreenshot;
    }

    @Override
    public String conversationListDescription() {
        if(getMember() == null){
            return "";
        }
        // The member id is compared against Account's current user id, so the same message reads
        // differently on the device of the member who triggered it.
        if(getMember().getMemberId() == Account.getInstance().getUserId()){
            return ResourceUtils.getString(R.string.system_message_group_me_use_screenshot);
        }
        return String.format(ResourceUtils.getString(R.string.system_message_group_use_screenshot), getMember().getName());
    }

}
