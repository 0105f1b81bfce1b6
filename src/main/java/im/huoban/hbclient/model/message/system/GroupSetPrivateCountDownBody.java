/*
 * Holds a system message saying a group's message-destroy time setting changed. It converts that
 * message between the SocketProtocol body and local fields and describes it for the conversation
 * list. The countdown is stored as the raw wire int, with -1 meaning nothing has been set yet.
 * getPrivateCountDown turns it into a MessageDestroyTimeSpaceType for display, while
 * getPrivateCountDownInt keeps the raw value for sending.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupSetPrivateCountDownBody extends SystemBody {

    /**
     * -1 marks an unset value; decoding a message always overwrites it with the wire int.
     */
    private int privateCountDown = -1;
    private GroupMemberBodyItem member;

    public MessageDestroyTimeSpaceType getPrivateCountDown() {
        // Example: a fresh instance holding -1 reports TEN_MINUTE, while a decoded value of 5 goes
        // through MessageDestroyTimeSpaceType.create(5).
        return privateCountDown == -1 ? MessageDestroyTimeSpaceType.TEN_MINUTE : MessageDestroyTimeSpaceType.create(privateCountDown);
    }

    public int getPrivateCountDownInt() {
        return privateCountDown;
    }

    public void setPrivateCountDown(int privateCountDown) {
        this.privateCountDown = privateCountDown;
    }

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupSetPrivateCountDown.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupSetPrivateCountDown socketBodyGroupSetPrivateCountDown = (SocketProtocol.SocketBodyGroupSetPrivateCountDown) object;
        if(socketBodyGroupSetPrivateCountDown.hasMember()){
            GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
            groupMember.setMemberId(socketBodyGroupSetPrivateCountDown.getMember().getUserId());
            groupMember.setName(socketBodyGroupSetPrivateCountDown.getMember().getName());
            setMember(groupMember);
        }
        // The member is copied only when present on the wire, but the countdown is copied
        // unconditionally, so an unset wire field becomes 0 rather than staying -1.
        setPrivateCountDown(socketBodyGroupSetPrivateCountDown.getPrivateCountDown());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupSetPrivateCountDown.Builder socketBodyGroupSetPrivateCountDown = SocketProtocol.SocketBodyGroupSetPrivateCountDown.newBuilder();
        if(getMember() != null){
            SocketProtocol.SocketBodyGroupMember.Builder socketBodyGroupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            socketBodyGroupMember.setName(getMember().getName());
            socketBodyGroupMember.setUserId(getMember().getMemberId());
            socketBodyGroupSetPrivateCountDown.setMember(socketBodyGroupMember);
        }
        // The raw int is sent, so an instance that was never decoded or set sends -1 rather than
        // the TEN_MINUTE default used for display.
        socketBodyGroupSetPrivateCountDown.setPrivateCountDown(getPrivateCountDownInt());
        return socketBodyGroupSetPrivateCountDown;
    }

    @Override
    public String conversationListDescription() {
        // Only the countdown text fills the template; the member who made the change is not part
        // of the description.
        return String.format(ResourceUtils.getString(R.string.system_message_group_set_private_count_down), getPrivateCountDown().createText());
    }
}
