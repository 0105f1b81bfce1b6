/*
 * A value key for a conversation, made of its id, type and external user id, with equals and
 * hashCode over these three fields so tags can be compared and used in hash collections.
 * getExternalUserId maps the current account's id to 0, but equals compares the raw stored field,
 * so a tag built with the current user id and one built with 0 are unequal although both getters
 * return 0.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;

import java.util.Objects;

public class ConversationTag {
    private int conversationId;
    private ConversationType conversationType;
    private int externalUserId;

    public ConversationTag(int conversationId, ConversationType conversationType
            , int externalUserId) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.externalUserId = externalUserId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public int getExternalUserId() {
        if (externalUserId == Account.getInstance().getUserId()) {
            return 0;
        }
        return externalUserId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConversationTag tag = (ConversationTag) obj;
        return conversationId == tag.conversationId
                && conversationType == tag.conversationType
                && externalUserId == tag.externalUserId;
    }

    @Override
    public int hashCode() {
        // getValue is called on the type, so hashing a tag needs a non-null conversationType;
        // equal tags share the same type, so their hashes match.
        return Objects.hash(conversationId, conversationType.getValue(), externalUserId);
    }
}
