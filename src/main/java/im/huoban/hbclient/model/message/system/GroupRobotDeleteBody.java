/*
 * Converts the notice that a member removed a robot from a group between its protobuf message and
 * local form, and renders it as conversation-list text. It mirrors the add case field for field.
 * Member and robot are read only when the protobuf has them, and written only when non-null. The
 * inherited member version is copied both ways regardless.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class GroupRobotDeleteBody extends GroupRobotChangeBody {
    /**
     * The member who removed the robot. It may remain null.
     */
    private GroupMemberBodyItem member;
    /**
     * The removed robot. A null value gives an empty robot name in the description.
     */
    private GroupMemberBodyItem robot;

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

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupRobotDelete.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupRobotDelete socketRobotDeleteBody =
                (SocketProtocol.SocketBodyGroupRobotDelete) socketBody;

        // A missing member leaves the current field unchanged rather than clearing it.
        if (socketRobotDeleteBody.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(socketRobotDeleteBody.getMember().getName());
            member.setMemberId(socketRobotDeleteBody.getMember().getUserId());
            setMember(member);
        }

        if (socketRobotDeleteBody.hasRobot()) {
            GroupMemberBodyItem robot = new GroupMemberBodyItem();
            robot.setName(socketRobotDeleteBody.getRobot().getName());
            robot.setMemberId(socketRobotDeleteBody.getRobot().getUserId());
            setRobot(robot);
        }

        // An unset version in the protobuf arrives here as 0.
        setMemberVersion(socketRobotDeleteBody.getMemberVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupRobotDelete.Builder robotDeleteBody =
                SocketProtocol.SocketBodyGroupRobotDelete.newBuilder();

        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member =
                    SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setName(getMember().getName());
            member.setUserId(getMember().getMemberId());
            robotDeleteBody.setMember(member);
        }

        if (getRobot() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder robot =
                    SocketProtocol.SocketBodyGroupMember.newBuilder();
            robot.setName(getRobot().getName());
            robot.setUserId(getRobot().getMemberId());
            robotDeleteBody.setRobot(robot);
        }

        // Sent even when it was never set, in which case it is 0.
        robotDeleteBody.setMemberVersion(getMemberVersion());

        // Callers get the builder, not a built message.
        return robotDeleteBody;
    }

    @Override
    public String conversationListDescription() {
        // The member may be null here and is passed to checkGroupMemberName as is. Only the robot
        // name has a local fallback to an empty string.
        String memberName = GroupManager.getInstance().checkGroupMemberName(getMember());
        String robotName = getRobot() != null ? getRobot().getName() : "";
        // The member name fills the first format argument and the robot name the second.
        return AppUtils.getApp().getString(R.string.system_message_group_delete_robot,
                memberName, robotName);
    }
}
