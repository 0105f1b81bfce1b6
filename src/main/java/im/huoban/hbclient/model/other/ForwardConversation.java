/*
 * Immutable pair naming a conversation by its id and its type. Both values are fixed in the
 * constructor and there are no setters.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;

//转发会话
public class ForwardConversation {

    private int conversationId;
    private ConversationType conversationType;

    public ForwardConversation(int conversationId, ConversationType conversationType) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    public int getConversationId() {
        return conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }
}
