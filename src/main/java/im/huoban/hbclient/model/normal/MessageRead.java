/*
 * Records a read position in a conversation: conversation id, local ConversationType, a message
 * id, a cut-off timestamp and an external user id. The constructor's serverTimestamp argument
 * becomes cutDownTimestamp. The external-user getter does not return the raw field; it compares it
 * with the signed-in account first.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.ConversationType;

public class MessageRead {

    private int conversationId;
    private ConversationType conversationType;
    private String messageId;
    private long cutDownTimestamp;
    private int externalUserId;

    public MessageRead(int conversationId, ConversationType conversationType, String messageId, long serverTimestamp, int externalUserId) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.messageId = messageId;
        this.cutDownTimestamp = serverTimestamp;
        this.externalUserId = externalUserId;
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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getCutDownTimestamp() {
        return cutDownTimestamp;
    }

    public void setCutDownTimestamp(long cutDownTimestamp) {
        this.cutDownTimestamp = cutDownTimestamp;
    }

    public int getExternalUserId() {
        // Returns 0 when the stored id equals the current account's user id. For example, with
        // account 42 an externalUserId of 42 gives 0, while 17 gives 17. Account.getInstance() is
        // read on every call, so the result follows whichever account is current when this is
        // read, not when the object was built.
        return externalUserId == Account.getInstance().getUserId() ? 0 : externalUserId;
    }
}
