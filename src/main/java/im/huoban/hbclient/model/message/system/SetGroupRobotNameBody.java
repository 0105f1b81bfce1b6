/*
 * Represents a group notice that a member renamed a robot. It carries the acting member, the robot
 * with its current name, the old name and a member version. Member and robot are copied between
 * GroupMemberBodyItem and SocketBodyGroupMember field by field, and only when present, so a
 * missing one stays null. The preview formats a string resource from the member's display name
 * (resolved by GroupManager), the old name and the robot's name.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class SetGroupRobotNameBody extends SystemBody {
    private GroupMemberBodyItem member;
    private GroupMemberBodyItem robot;
    private String oldName;
    /**
     * Holds 0 until socketBodyToLocalBody copies it.
     */
    private long memberVersion;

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

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupRobotName.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupRobotName, matching getSocketBodyType, or the cast
        // throws.
        SocketProtocol.SocketBodySetGroupRobotName socketBodySetRobotName = (SocketProtocol.SocketBodySetGroupRobotName) body;
        // hasMember separates an unset field from protobuf's default instance, which would
        // otherwise yield an item with default name and id.
        if (socketBodySetRobotName.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(socketBodySetRobotName.getMember().getName());
            member.setMemberId(socketBodySetRobotName.getMember().getUserId());
            setMember(member);
        }
        if (socketBodySetRobotName.hasRobot()) {
            GroupMemberBodyItem robot = new GroupMemberBodyItem();
            robot.setName(socketBodySetRobotName.getRobot().getName());
            robot.setMemberId(socketBodySetRobotName.getRobot().getUserId());
            setRobot(robot);
        }
        // An unset oldName reads as an empty string, and memberVersion as 0.
        setOldName(socketBodySetRobotName.getOldName());
        setMemberVersion(socketBodySetRobotName.getMemberVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupRobotName.Builder builder = SocketProtocol.SocketBodySetGroupRobotName.newBuilder();

        GroupMemberBodyItem member = getMember();
        // A null member leaves the field unset; a present member needs a non-null name, since
        // protobuf string setters reject null.
        if (member != null) {
            SocketProtocol.SocketBodyGroupMember.Builder memberBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            memberBuilder.setName(member.getName());
            memberBuilder.setUserId(member.getMemberId());
            builder.setMember(memberBuilder);
        }

        GroupMemberBodyItem robot = getRobot();
        // The robot is written only when one is held.
        if (robot != null) {
            SocketProtocol.SocketBodyGroupMember.Builder robotBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            robotBuilder.setName(robot.getName());
            robotBuilder.setUserId(robot.getMemberId());
            builder.setRobot(robotBuilder);
        }

        // oldName must be non-null here, or the protobuf setter throws NullPointerException.
        builder.setOldName(getOldName());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // memberName may come from a null member when none was parsed; it is handed to
        // GroupManager unchanged.
        String memberName = GroupManager.getInstance().checkGroupMemberName(getMember());
        // Uses an empty string when no robot was parsed.
        String robotName = getRobot() != null ? getRobot().getName() : "";
        // The arguments go in order: member name, old name, robot name. For example, member "A"
        // with old name "Bot" and robot name "Helper" passes ("A", "Bot", "Helper").
        return AppUtils.getApp().getString(R.string.system_message_set_group_robot_name, memberName, getOldName(), robotName);
    }
}
