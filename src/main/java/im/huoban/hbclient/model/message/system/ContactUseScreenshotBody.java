/*
 * Notes that someone took a screenshot in a single chat. It has no payload, so only the sender id
 * picks the text.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class ContactUseScreenshotBody extends SystemBody {

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyContactUseScreenshot.class.getSimpleName();
    }

    /**
     * Nothing to copy, because this body keeps no fields of its own.
     */
    @Override
    public void socketBodyToLocalBody(Object socketBody) {

    }

    @Override
    public Object localBodyToSocketBody() {
        return SocketProtocol.SocketBodyContactUseScreenshot.newBuilder();
    }

    @Override
    public String conversationListDescription() {

        // A sender equal to the logged-in user picks the first-person string, and anyone else
        // picks the contact string.
        if (getMessageSenderId() == Account.getInstance().getUserId()) {
            return ResourceUtils.getString(R.string.system_message_me_use_screenshot);
        } else {
            return ResourceUtils.getString(R.string.system_message_contact_use_screenshot);
        }
    }
}
