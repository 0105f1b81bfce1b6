/*
 * Carries a single text string that is copied to and from the protobuf
 * SocketBodyTempStoreCommonText and is also shown as the conversation-list description.
 * socketBodyToLocalBody casts its argument to that protobuf type, and localBodyToSocketBody hands
 * back the unbuilt Builder.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

public class TempStoreCommonTextBody extends SystemBody {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyTempStoreCommonText.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObj) {
        // Any other socket body type makes this cast throw ClassCastException.
        SocketProtocol.SocketBodyTempStoreCommonText socketBody = (SocketProtocol.SocketBodyTempStoreCommonText) socketBodyObj;
        setText(socketBody.getText());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyTempStoreCommonText.Builder socketBody = SocketProtocol.SocketBodyTempStoreCommonText.newBuilder();
        // Protobuf string setters throw NullPointerException on null, so text must be set before
        // converting.
        socketBody.setText(getText());
        // The Builder itself is returned, not a built message.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        return getText();
    }
}
