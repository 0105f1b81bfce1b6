/*
 * Serializable record of one red packet among those sent: id, RedpacketType, total count, received
 * count, an expired flag, a price and a timestamp. Nothing is derived or checked here; in
 * particular, no remaining count is kept. A caller that needs one subtracts the received count
 * from the total, so 10 total with 3 received leaves 7.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.RedpacketType;

import java.io.Serializable;

public class RedpacketMySented implements Serializable {

    private String redpacketId;
    private RedpacketType redpacketType;
    private int totalNumber;
    private int hasReveivedNumber;
    /**
     * A plain flag that starts false; no code here compares the timestamp to decide it.
     */
    private boolean hasExpired;
    /**
     * An int amount with no unit stated in this class; it starts at 0.
     */
    private int price;
    /**
     * Stored as given; no unit or time zone is applied here.
     */
    private long timestamp;

    public RedpacketMySented() {
    }

    public String getRedpacketId() {
        return redpacketId;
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

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getHasReveivedNumber() {
        return hasReveivedNumber;
    }

    public void setHasReveivedNumber(int hasReveivedNumber) {
        this.hasReveivedNumber = hasReveivedNumber;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
