/*
 * Converts a group member between the protobuf SocketBodyGroupMember message and a plain model.
 * parse copies the name and user id out of a message, and convert builds a new message from the
 * same two fields.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

public class GroupMemberBodyItem {

    private int memberId;

    private String name;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        // A null name is read as an empty string, so convert hands the builder an empty string
        // rather than null.
        return name != null?name:"";
    }

    public void setName(String name) {
        this.name = name;
    }

    public static GroupMemberBodyItem parse(SocketProtocol.SocketBodyGroupMember bodyGroupMember) {
        GroupMemberBodyItem bodyItem = new GroupMemberBodyItem();
        bodyItem.setName(bodyGroupMember.getName());
        bodyItem.setMemberId(bodyGroupMember.getUserId());
        return bodyItem;
    }

    public static SocketProtocol.SocketBodyGroupMember convert(GroupMemberBodyItem bodyItem) {
        SocketProtocol.SocketBodyGroupMember.Builder builder = SocketProtocol.SocketBodyGroupMember.newBuilder();
        builder.setName(bodyItem.getName());
        builder.setUserId(bodyItem.getMemberId());
        return builder.build();
    }
}
