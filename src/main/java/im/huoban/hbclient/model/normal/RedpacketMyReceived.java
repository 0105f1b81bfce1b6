package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.RedpacketType;
import java.io.Serializable;

public class RedpacketMyReceived implements Serializable {

    private String redpacketId;
    private RedpacketType redpacketType;
    private int price;
    private int senderId;
    private String senderName;
    private long timestamp;

    public RedpacketMyReceived() {
    }

    public String getRedpacketId() {
        return redpacketId == null ? "" : redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public RedpacketType getRedpacketType() {
        return redpacketType;
    }

    public void setRedpacketType(RedpacketType redpacketType) {
        this.redpacketType = redpacketType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
