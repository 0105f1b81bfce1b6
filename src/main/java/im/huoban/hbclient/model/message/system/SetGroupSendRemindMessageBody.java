/*
 * Represents a group notice about whether all members may send remind messages, with a version
 * number. The flag and version are read from a SocketBodySetGroupSendRemindMessage, and the flag
 * is written back into a builder. The preview text formats a string resource with an open or close
 * label chosen by the flag.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

public class SetGroupSendRemindMessageBody extends SystemBody {
    private boolean canAllSendRemindMessage;
    /**
     * Stays 0 until socketBodyToLocalBody copies the socket value.
     */
    private long version;

    public boolean isCanAllSendRemindMessage() {
        return canAllSendRemindMessage;
    }

    public void setCanAllSendRemindMessage(boolean canAllSendRemindMessage) {
        this.canAllSendRemindMessage = canAllSendRemindMessage;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupSendRemindMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupSendRemindMessage, or the cast throws.
        SocketProtocol.SocketBodySetGroupSendRemindMessage socketBodySetGroupSendRemindMessage = (SocketProtocol.SocketBodySetGroupSendRemindMessage) body;
        setCanAllSendRemindMessage(socketBodySetGroupSendRemindMessage.getCanAllSendRemindMessage());
        setVersion(socketBodySetGroupSendRemindMessage.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupSendRemindMessage.Builder builder = SocketProtocol.SocketBodySetGroupSendRemindMessage.newBuilder();
        builder.setCanAllSendRemindMessage(isCanAllSendRemindMessage());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String openOrCloseDescription;
        // The array needs two entries, because index 0 serves true and index 1 serves false.
        String[] openOrCloseArray = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        // For example, canAllSendRemindMessage true selects openOrCloseArray[0].
        if (isCanAllSendRemindMessage()) {
            openOrCloseDescription = openOrCloseArray[0];
        } else {
            openOrCloseDescription = openOrCloseArray[1];
        }
        // The pattern is read through ResourceUtils, and the chosen label is its only argument.
        return String.format(ResourceUtils.getString(R.string.system_message_group_send_remind_message), openOrCloseDescription);
    }
}
