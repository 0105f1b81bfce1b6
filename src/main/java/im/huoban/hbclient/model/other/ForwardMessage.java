package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.message.Message;

import java.util.ArrayList;

/**
 * The messages prepared for forwarding, and whether some chosen messages could not be forwarded
 * and were left out.
 */
public class ForwardMessage {

    private ArrayList<Message> messages = new ArrayList<>();
    private boolean hasNotForwardData;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages == null ? new ArrayList<>() : messages;
    }

    public boolean isHasNotForwardData() {
        return hasNotForwardData;
    }

    public void setHasNotForwardData(boolean hasNotForwardData) {
        this.hasNotForwardData = hasNotForwardData;
    }
}
