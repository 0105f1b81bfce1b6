/*
 * Marks that a single chat's messages were destroyed. It carries no payload, so both conversions
 * are empty and the text only changes with who sent the notice.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class ContactMessageDestroyBody extends SystemBody {

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyContactMessageDestroy.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {

    }

    @Override
    public Object localBodyToSocketBody() {
        return SocketProtocol.SocketBodyContactMessageDestroy.newBuilder();
    }

    @Override
    public String conversationListDescription() {
        // Compares the message sender id with the logged-in user id to fill the template with you
        // or the other party.
        return String.format(
                ResourceUtils.getString(R.string.system_message_conversation_destroy),
                getMessageSenderId() == Account.getInstance().getUserId()
                        ? ResourceUtils.getString(R.string.you)
                        : ResourceUtils.getString(R.string.other_party)
        );
    }
}
