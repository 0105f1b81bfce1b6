/*
 * An immutable record of a conversation's id, type, external user id and customer id, built in one
 * constructor. getExternalUserId returns 0 instead of the stored id when that id equals
 * Account.getInstance().getUserId(), so the current account is never reported as the external
 * party.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;

public class ConversationReadStatus {

    private int conversationId;
    private int externalUserId;
    private ConversationType conversationType;
    /**
     * The 0 initializer is always overwritten by the constructor.
     */
    private int customerId = 0;

    public ConversationReadStatus(int conversationId, int externalUserId, int customerId, ConversationType conversationType) {
        this.conversationId = conversationId;
        this.externalUserId = externalUserId;
        this.conversationType = conversationType;
        this.customerId = customerId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getExternalUserId() {
        if (externalUserId == Account.getInstance().getUserId()) {
            return 0;
        }
        return externalUserId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public int getCustomerId() {
        return customerId;
    }

}
