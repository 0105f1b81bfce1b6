/*
 * Represents a group notice that a member turned a robot's message sending on or off. It carries
 * the acting member, the robot and the sendMessage flag. Member and robot are copied by hand
 * between GroupMemberBodyItem and SocketBodyGroupMember, and only when present, so an absent one
 * stays null. The flag travels in both directions. The preview combines the member's display name
 * from GroupManager, an open or close label chosen by the flag, and the robot's name into one
 * string resource.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class SetGroupRobotSendMessageBody extends SystemBody {
    private GroupMemberBodyItem member;
    private GroupMemberBodyItem robot;
    /**
     * Defaults to false until filled from the socket message.
     */
    private boolean sendMessage;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public GroupMemberBodyItem getRobot() {
        return robot;
    }

    public void setRobot(GroupMemberBodyItem robot) {
        this.robot = robot;
    }

    public boolean isSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupRobotSendMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupRobotSendMessage, or the cast throws.
        SocketProtocol.SocketBodySetGroupRobotSendMessage socketBodySetGroupRobotSendMessage = (SocketProtocol.SocketBodySetGroupRobotSendMessage) body;
        // Checking hasMember avoids turning protobuf's default instance into a member with default
        // name and id.
        if (socketBodySetGroupRobotSendMessage.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(socketBodySetGroupRobotSendMessage.getMember().getName());
            member.setMemberId(socketBodySetGroupRobotSendMessage.getMember().getUserId());
            setMember(member);
        }
        // Likewise, the robot is set only when the message carries one.
        if (socketBodySetGroupRobotSendMessage.hasRobot()) {
            GroupMemberBodyItem robot = new GroupMemberBodyItem();
            robot.setName(socketBodySetGroupRobotSendMessage.getRobot().getName());
            robot.setMemberId(socketBodySetGroupRobotSendMessage.getRobot().getUserId());
            setRobot(robot);
        }
        // An unset flag reads as false.
        setSendMessage(socketBodySetGroupRobotSendMessage.getSendMessage());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupRobotSendMessage.Builder builder = SocketProtocol.SocketBodySetGroupRobotSendMessage.newBuilder();

        GroupMemberBodyItem member = getMember();
        // Only a present member is written; protobuf string setters reject a null name.
        if (member != null) {
            SocketProtocol.SocketBodyGroupMember.Builder memberBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            memberBuilder.setName(member.getName());
            memberBuilder.setUserId(member.getMemberId());
            builder.setMember(memberBuilder);
        }

        GroupMemberBodyItem robot = getRobot();
        // A null robot leaves the robot field unset.
        if (robot != null) {
            SocketProtocol.SocketBodyGroupMember.Builder robotBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            robotBuilder.setName(robot.getName());
            robotBuilder.setUserId(robot.getMemberId());
            builder.setRobot(robotBuilder);
        }

        // The flag is always written, with false as the default when never set.
        builder.setSendMessage(isSendMessage());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // Uses an empty string when no robot was parsed.
        String robotName = getRobot() != null ? getRobot().getName() : "";
        String[] openCloseNames = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        // Index 0 of open_or_close is the label for true and index 1 for false; for example,
        // sendMessage true gives openCloseNames[0].
        String openCloseName = isSendMessage() ? openCloseNames[0] : openCloseNames[1];
        // getMember() may be null here and is passed on unchanged.
        String memberName = GroupManager.getInstance().checkGroupMemberName(getMember());
        // The arguments go in order: member name, label, robot name.
        return AppUtils.getApp().getString(R.string.system_message_set_group_robot_send_message, memberName, openCloseName, robotName);
    }
}
