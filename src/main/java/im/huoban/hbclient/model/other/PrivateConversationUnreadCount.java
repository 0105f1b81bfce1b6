package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;
import java.io.Serializable;

public class PrivateConversationUnreadCount implements Serializable {

    private int conversationId;
    private ConversationType conversationType;
    private int unreadCount;
    private long timestamp;

    public PrivateConversationUnreadCount() {
    }

    public PrivateConversationUnreadCount(int conversationId, ConversationType conversationType) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
