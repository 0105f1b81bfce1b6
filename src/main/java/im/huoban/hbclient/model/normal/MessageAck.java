/*
 * Carries an acknowledgement of one sequence number in a conversation: the conversation id, its
 * protobuf conversation type, the sequence and an external user id, all set by the constructor.
 * Only conversation id and type have setters; sequence and external user id stay as constructed.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public class MessageAck {

    private int conversationId;
    private CommonProtocol.CommonConversationType conversationType;
    private long sequence;
    private int externalUserId;

    /**
     * The type is stored without a null check, so getConversationType can return null if null was
     * passed here.
     */
    public MessageAck(int conversationId, CommonProtocol.CommonConversationType type, long sequence, int externalUserId) {
        this.conversationId = conversationId;
        this.conversationType = type;
        this.sequence = sequence;
        this.externalUserId = externalUserId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public CommonProtocol.CommonConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(CommonProtocol.CommonConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public long getSequence() {
        return sequence;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getExternalUserId() {
        return externalUserId;
    }
}
