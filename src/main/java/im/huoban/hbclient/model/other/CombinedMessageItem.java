package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class CombinedMessageItem implements Serializable {

    private int senderId;
    private String senderName;
    private String messageId;
    private String bodyType;
    private String brief;

    public CombinedMessageItem() {
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessageId() {
        return messageId == null ? "" : messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBodyType() {
        return bodyType == null ? "" : bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getBrief() {
        return brief == null ? "" : brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
