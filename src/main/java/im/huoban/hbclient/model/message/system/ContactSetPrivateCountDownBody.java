/*
 * Records the private-message countdown set in a single chat. It is carried as an int in the
 * protobuf and turned into a MessageDestroyTimeSpaceType for display. The description names who
 * changed it and the chosen span's text.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class ContactSetPrivateCountDownBody extends SystemBody {

    /**
     * Minus one means never set; getPrivateCountDown then reports TEN_MINUTE, while the int getter
     * still returns -1.
     */
    private int privateCountDown = -1; // 私密倒计时

    public MessageDestroyTimeSpaceType getPrivateCountDown() {
        if (privateCountDown == -1) {
            return MessageDestroyTimeSpaceType.TEN_MINUTE;
        } else {
            // Any other stored value, including whatever arrives from the socket, goes through
            // create.
            return MessageDestroyTimeSpaceType.create(privateCountDown);
        }
    }

    public int getPrivateCountDownInt() {
        return privateCountDown;
    }

    public void setPrivateCountDown(int privateCountDown) {
        this.privateCountDown = privateCountDown;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyContactSetPrivateCountDown.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyContactSetPrivateCountDown body = (SocketProtocol.SocketBodyContactSetPrivateCountDown) socketBody;
        setPrivateCountDown(body.getPrivateCountDown());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyContactSetPrivateCountDown.Builder builder = SocketProtocol.SocketBodyContactSetPrivateCountDown.newBuilder();
        // Sends the raw int, so an unset body sends -1 rather than the ten-minute value shown to
        // the user.
        builder.setPrivateCountDown(getPrivateCountDownInt());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // Two slots: you or the other party by sender id, then the countdown text.
        return String.format(
                ResourceUtils.getString(R.string.system_message_single_set_private_count_down),
                getMessageSenderId() == Account.getInstance().getUserId()
                        ? ResourceUtils.getString(R.string.you)
                        : ResourceUtils.getString(R.string.other_party),
                getPrivateCountDown().createText()
        );
    }
}
