/*
 * Serializable holder for one searched message. It records where the message sits (conversation id
 * and type, timestamp, sequence, sender) and what was matched (search key, message id and type,
 * search and show content, and a count). Every field has a plain getter and setter except
 * externalUserId, whose getter compares the stored value with the current account's user id.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;

import java.io.Serializable;

public class SearchMessage implements Serializable {
    private int conversationId;
    private ConversationType conversationType;
    private long timestamp;
    private long seq;
    private int senderId;

    /**
     * 对方的 id，如果恰巧正是自己的 id，getExternalUserId 返回 0
     */
    private int externalUserId;

    /**
     * The comparison reads Account.getInstance() at call time, so the same stored value can give a
     * different result after the account's user id changes. For example, a stored 42 gives 0 while
     * the account id is 42, and 42 under any other account id.
     */
    public int getExternalUserId() {
        int userId = Account.getInstance().getUserId();
        return externalUserId == userId ? 0 : externalUserId;
    }

    /**
     * Stores the value unchanged; the check against the account's own id happens only in the
     * getter.
     */
    public void setExternalUserId(int externalUserId) {
        this.externalUserId = externalUserId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private String searchKey;
    private String messageId;
    private String messageType;
    private String searchContent;
    private String showContent;
    private int searchCount;

    public ConversationType getConversationType() {
        return conversationType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }
}
