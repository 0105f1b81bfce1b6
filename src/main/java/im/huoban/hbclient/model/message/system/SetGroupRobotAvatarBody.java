/*
 * Represents a group notice that a member changed a robot's avatar. It carries the acting member,
 * the robot and an avatar version. Member and robot are mapped by hand between GroupMemberBodyItem
 * and SocketBodyGroupMember, copying name, and userId to memberId. Each side is mapped only when
 * present, using hasX on read and a non-null check on write, so an absent one stays null. The
 * preview asks GroupManager for the member's display name and uses the robot's stored name.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class SetGroupRobotAvatarBody extends SystemBody {
    private GroupMemberBodyItem member;
    private GroupMemberBodyItem robot;
    /**
     * Holds 0 until filled from the socket message.
     */
    private long avatarVersion;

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

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupRobotAvatar.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupRobotAvatar, or the cast throws.
        SocketProtocol.SocketBodySetGroupRobotAvatar socketBodySetGroupRobotAvatar = (SocketProtocol.SocketBodySetGroupRobotAvatar) body;
        // For an unset message field, protobuf getMember returns a default instance, so without
        // hasMember an absent member would become an item with default name and id.
        if (socketBodySetGroupRobotAvatar.hasMember()) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setName(socketBodySetGroupRobotAvatar.getMember().getName());
            member.setMemberId(socketBodySetGroupRobotAvatar.getMember().getUserId());
            setMember(member);
        }
        if (socketBodySetGroupRobotAvatar.hasRobot()) {
            GroupMemberBodyItem robot = new GroupMemberBodyItem();
            robot.setName(socketBodySetGroupRobotAvatar.getRobot().getName());
            robot.setMemberId(socketBodySetGroupRobotAvatar.getRobot().getUserId());
            setRobot(robot);
        }
        // Read unconditionally, because an unset scalar reads as its default of 0.
        setAvatarVersion(socketBodySetGroupRobotAvatar.getAvatarVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupRobotAvatar.Builder builder = SocketProtocol.SocketBodySetGroupRobotAvatar.newBuilder();

        GroupMemberBodyItem member = getMember();
        // Only a present member is written; its name must be non-null because protobuf string
        // setters reject null.
        if (member != null) {
            SocketProtocol.SocketBodyGroupMember.Builder memberBoder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            memberBoder.setName(member.getName());
            memberBoder.setUserId(member.getMemberId());
            builder.setMember(memberBoder);
        }

        GroupMemberBodyItem robot = getRobot();
        // A null robot leaves the robot field unset in the outgoing message.
        if (robot != null) {
            SocketProtocol.SocketBodyGroupMember.Builder robotBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            robotBuilder.setName(robot.getName());
            robotBuilder.setUserId(robot.getMemberId());
            builder.setRobot(robotBuilder);
        }

        return builder;
    }

    @Override
    public String conversationListDescription() {
        // The member is null here when the socket message had none, and it is passed to
        // GroupManager as is.
        String memberName = GroupManager.getInstance().checkGroupMemberName(getMember());
        // Falls back to an empty string, so the format argument is never null when no robot was
        // parsed.
        String robotName = getRobot() != null ? getRobot().getName() : "";
        // The resource is formatted with memberName as the first argument and robotName as the
        // second.
        return AppUtils.getApp().getString(R.string.system_message_set_group_robot_avatar, memberName, robotName);
    }
}
