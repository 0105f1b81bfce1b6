/*
 * Represents a group notice about whether all members may bind tables, with a version number. The
 * flag and version are read from a SocketBodySetGroupBindTablePermission, and the flag is written
 * to a new builder. The preview text fills a string-resource pattern with an open or close label
 * chosen by the flag.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;

public class SetGroupBindTablePermissionBody extends SystemBody {
    private boolean canAllBindTable;
    /**
     * Stays 0 until socketBodyToLocalBody copies the value from the socket message.
     */
    private long version;

    public boolean isCanAllBindTable() {
        return canAllBindTable;
    }

    public void setCanAllBindTable(boolean canAllBindTable) {
        this.canAllBindTable = canAllBindTable;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupBindTablePermission.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupBindTablePermission, matching getSocketBodyType, or the
        // cast throws.
        SocketProtocol.SocketBodySetGroupBindTablePermission socketBodySetGroupBindTablePermission = (SocketProtocol.SocketBodySetGroupBindTablePermission) body;
        setCanAllBindTable(socketBodySetGroupBindTablePermission.getCanAllBindTable());
        setVersion(socketBodySetGroupBindTablePermission.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupBindTablePermission.Builder builder = SocketProtocol.SocketBodySetGroupBindTablePermission.newBuilder();
        builder.setCanAllBindTable(isCanAllBindTable());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String basePattern = AppUtils.getApp().getString(R.string.system_message_set_group_bind_table_permission);
        // The open_or_close array needs at least two entries; index 0 serves true and index 1
        // serves false.
        String[] openCloseNames = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        String openCloseName;
        // For example, canAllBindTable true selects openCloseNames[0], and false selects
        // openCloseNames[1].
        if (isCanAllBindTable()) {
            openCloseName = openCloseNames[0];
        } else {
            openCloseName = openCloseNames[1];
        }
        // The pattern takes one format argument: the chosen label.
        return String.format(basePattern, openCloseName);
    }
}
