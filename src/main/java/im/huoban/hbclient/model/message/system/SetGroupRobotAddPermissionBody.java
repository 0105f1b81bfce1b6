/*
 * Represents a group notice about whether all members may add robots, with a version number. Flag
 * and version are read from a SocketBodySetGroupRobotAddPermission, and the flag is written to a
 * builder. The preview text formats a resource pattern with the open or close label.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class SetGroupRobotAddPermissionBody extends SystemBody {
    private boolean canAllAddRobot;
    /**
     * Holds 0 until socketBodyToLocalBody copies it from the socket message.
     */
    private long version;

    public boolean isCanAllAddRobot() {
        return canAllAddRobot;
    }

    public void setCanAllAddRobot(boolean canAllAddRobot) {
        this.canAllAddRobot = canAllAddRobot;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupRobotAddPermission.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupRobotAddPermission, or the cast throws.
        SocketProtocol.SocketBodySetGroupRobotAddPermission socketBodySetGroupRobotAddPermission = (SocketProtocol.SocketBodySetGroupRobotAddPermission) body;
        setCanAllAddRobot(socketBodySetGroupRobotAddPermission.getCanAllAddRobot());
        setVersion(socketBodySetGroupRobotAddPermission.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupRobotAddPermission.Builder builder = SocketProtocol.SocketBodySetGroupRobotAddPermission.newBuilder();
        builder.setCanAllAddRobot(isCanAllAddRobot());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String basePattern = AppUtils.getApp().getString(R.string.system_message_set_group_robot_add_permission);
        // The array needs at least two entries, because index 0 is used for true and index 1 for
        // false.
        String[] openCloseNames = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        String openCloseName;
        // For example, canAllAddRobot false picks openCloseNames[1].
        if (isCanAllAddRobot()) {
            openCloseName = openCloseNames[0];
        } else {
            openCloseName = openCloseNames[1];
        }
        // The resource pattern gets one argument, the chosen label.
        return String.format(basePattern, openCloseName);
    }
}
