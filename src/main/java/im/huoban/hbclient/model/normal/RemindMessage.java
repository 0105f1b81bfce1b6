/*
 * Holds one reminder tied to a message: message id, conversation id and type, sequence, remaining
 * and total play counts, a special ring type, a timestamp, a remind URL and a flag for checking
 * sound and vibration. Two getters replace null with a default. equals treats two reminders as the
 * same when both the message id and the conversation id match, ignoring every other field.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public class RemindMessage {
    private String messageId;
    private int conversationId;
    private long sequence;
    private ConversationType conversationType;
    /**
     * Remaining and total play counts are independent ints. Nothing here keeps the remaining count
     * at or below the total or stops it going negative.
     */
    private int remainPlayCount;
    private int totalPlayCount;
    private CommonProtocol.CommonRemindMessageSpecialRingType specialRingType;
    private long timestamp;
    private String remindUrl;
    /**
     * Starts true, so a new reminder has the check on until setCheckSoundAndVibration(false) is
     * called.
     */
    private boolean isCheckSoundAndVibration=true;

    public RemindMessage() {
    }

    public String getRemindUrl() {
        return remindUrl;
    }

    public void setRemindUrl(String remindUrl) {
        this.remindUrl = remindUrl;
    }

    public String getMessageId() {
        // Null reads as an empty string, which lets equals call getMessageId().equals without a
        // null check. As a result, two reminders with null ids in the same conversation compare
        // equal.
        return messageId == null ? "" : messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getRemainPlayCount() {
        return remainPlayCount;
    }

    public void setRemainPlayCount(int remainPlayCount) {
        this.remainPlayCount = remainPlayCount;
    }

    public int getTotalPlayCount() {
        return totalPlayCount;
    }

    public void setTotalPlayCount(int totalPlayCount) {
        this.totalPlayCount = totalPlayCount;
    }

    public CommonProtocol.CommonRemindMessageSpecialRingType getSpecialRingType() {
        // An unset ring type reads as the Undefined constant, never null.
        return specialRingType == null ? CommonProtocol.CommonRemindMessageSpecialRingType.CommonRemindMessageSpecialRingTypeUndefined : specialRingType;
    }

    public void setSpecialRingType(CommonProtocol.CommonRemindMessageSpecialRingType specialRingType) {
        this.specialRingType = specialRingType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isCheckSoundAndVibration() {
        return isCheckSoundAndVibration;
    }

    public void setCheckSoundAndVibration(boolean checkSoundAndVibration) {
        isCheckSoundAndVibration = checkSoundAndVibration;
    }

    @Override
    public boolean equals(Object o) {
        // Only message id and conversation id take part. For example, id "m1" in conversation 5
        // matches another "m1" in conversation 5 whatever their sequence, play counts or
        // timestamp.
        if (o instanceof RemindMessage) {
            RemindMessage remindMessage = (RemindMessage) o;
            return remindMessage.getMessageId().equals(getMessageId()) && remindMessage.getConversationId() == getConversationId();
        }
        // Any object that is not a RemindMessage, including null, falls through to Object.equals.
        // It is therefore unequal unless it is this same reference.
        return super.equals(o);
    }
}
