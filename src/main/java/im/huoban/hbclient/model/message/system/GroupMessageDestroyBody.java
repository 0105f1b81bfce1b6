/*
 * Converts the notice that a group's messages were destroyed, which names at most one member,
 * between its protobuf message and local form, and builds its conversation-list text.
 * socketBodyToLocalBody sets the member only when the protobuf carries one, so member may stay
 * null. localBodyToSocketBody and conversationListDescription both guard against that case.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupMessageDestroyBody extends SystemBody {
    private GroupMemberBodyItem member;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupMessageDestroy.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupMessageDestroy destroy =
                (SocketProtocol.SocketBodyGroupMessageDestroy) socketBody;

        // When the protobuf has no member, setMember is not called and any earlier value stays.
        if (destroy.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(destroy.getMember().getName());
            member.setMemberId(destroy.getMember().getUserId());
            setMember(member);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupMessageDestroy.Builder destroy =
                SocketProtocol.SocketBodyGroupMessageDestroy.newBuilder();

        // The member field is left out of the message entirely when there is no local member.
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member =
                    SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setName(getMember().getName());
            member.setUserId(getMember().getMemberId());
            destroy.setMember(member);
        }

        return destroy;
    }

    @Override
    public String conversationListDescription() {
        String format = ResourceUtils.getString(R.string.system_message_conversation_destroy);
        String name;


        // With no member there is no name to format, so the entry is an empty string.
        if (getMember() == null) {
            return "";
        }
        // The current account sees the "you" string. Anyone else is shown as the owner label
        // followed by their name in curly quotes, e.g. owner label + “name”.
        if (getMember().getMemberId() == Account.getInstance().getUserId()) {
            name = ResourceUtils.getString(R.string.you);
        } else {
            name = ResourceUtils.getString(R.string.owner) + "“" + getMember().getName() + "”";
        }

        return String.format(format, name);
    }
}
