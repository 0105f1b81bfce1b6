/*
 * Holds the read state of one message: its id, unread count, read timestamp, conversation id and
 * type, an external user id and an atReadUserIds list. All values are set in the constructor and
 * there are no setters. The nested MessageOtherReadList is an ArrayList of these records tagged
 * with an isPrivate flag, set once when the list is built.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class MessageOtherRead {

    private String messageId;
    private int unreadCount;
    private long messageReadTimestamp;
    private int conversationId;
    private ConversationType conversationType;
    private int externalUserId;
    /**
     * The list is stored exactly as passed, so the caller and this object share the same list.
     */
    private List<Integer> atReadUserIds;

    public MessageOtherRead(String messageId, int unreadCount, long messageReadTimestamp, int conversationId, ConversationType conversationType, int externalUserId, List<Integer> atReadUserIds) {
        this.messageId = messageId;
        this.unreadCount = unreadCount;
        this.messageReadTimestamp = messageReadTimestamp;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.externalUserId = externalUserId;
        this.atReadUserIds = atReadUserIds;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getMessageReadTimestamp() {
        return messageReadTimestamp;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getExternalUserId() {
        return externalUserId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public List<Integer> getAtReadUserIds() {
        return atReadUserIds;
    }

    @Override
    public String toString() {
        return "MessageOtherRead{" +
                "messageId='" + messageId + '\'' +
                ", unreadCount=" + unreadCount +
                ", messageReadTimestamp=" + messageReadTimestamp +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", externalUserId=" + externalUserId +
                '}';
    }

    /**
     * Plain ArrayList of read records plus the isPrivate flag, which has no setter and keeps the
     * value given to the constructor.
     */
    public static class MessageOtherReadList extends ArrayList<MessageOtherRead> {

        private boolean isPrivate;

        public MessageOtherReadList(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }

        public boolean isPrivate() {
            return isPrivate;
        }
    }
}
