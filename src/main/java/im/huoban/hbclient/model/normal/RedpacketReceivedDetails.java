/*
 * Serializable view of one red packet's receiving details: type, sender, description, total count
 * and price, received count and price, myReceivedPrice, an expired flag, a best receiver id,
 * creation and last-receive timestamps, and a page of receivers with a hasMore flag. Every field
 * is plain storage with no cross-checks. Nothing here keeps the received count at or below
 * totalCount, or the received price within totalPrice.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.RedpacketType;

import java.io.Serializable;
import java.util.List;

public class RedpacketReceivedDetails implements Serializable {

    private RedpacketType redpacketType;
    private int senderId;
    private String description;
    private int totalCount;
    private int totalPrice;
    private int hasReveivedCount;
    /**
     * No code here ties this sum to the prices of the entries in receivers.
     */
    private int hasReceivedPrice;
    private int myReceivedPrice;
    private boolean hasExpired;
    /**
     * 0 until set; no check ties it to an id present in receivers.
     */
    private int bestReceiverId;
    /**
     * Both timestamps are stored as given longs with no unit conversion, and nothing orders
     * creation before last receive.
     */
    private long redpacketCreateTimestamp;
    private long redpacketLastReceivedTimestamp;
    /**
     * Paired with receivers. This class only stores the flag and never loads further entries
     * itself.
     */
    private boolean hasMore;
    /**
     * Kept by reference: setReceivers stores the caller's list and getReceivers returns that same
     * list, so edits on either side show in both. It is null until set.
     */
    private List<RedpacketReceiver> receivers;

    public RedpacketReceivedDetails() {
    }

    public RedpacketType getRedpacketType() {
        return redpacketType;
    }

    public void setRedpacketType(RedpacketType redpacketType) {
        this.redpacketType = redpacketType;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getHasReveivedCount() {
        return hasReveivedCount;
    }

    public void setHasReveivedCount(int hasReveivedCount) {
        this.hasReveivedCount = hasReveivedCount;
    }

    public int getHasReceivedPrice() {
        return hasReceivedPrice;
    }

    public void setHasReceivedPrice(int hasReceivedPrice) {
        this.hasReceivedPrice = hasReceivedPrice;
    }

    public int getMyReceivedPrice() {
        return myReceivedPrice;
    }

    public void setMyReceivedPrice(int myReceivedPrice) {
        this.myReceivedPrice = myReceivedPrice;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public int getBestReceiverId() {
        return bestReceiverId;
    }

    public void setBestReceiverId(int bestReceiverId) {
        this.bestReceiverId = bestReceiverId;
    }

    public long getRedpacketCreateTimestamp() {
        return redpacketCreateTimestamp;
    }

    public void setRedpacketCreateTimestamp(long redpacketCreateTimestamp) {
        this.redpacketCreateTimestamp = redpacketCreateTimestamp;
    }

    public long getRedpacketLastReceivedTimestamp() {
        return redpacketLastReceivedTimestamp;
    }

    public void setRedpacketLastReceivedTimestamp(long redpacketLastReceivedTimestamp) {
        this.redpacketLastReceivedTimestamp = redpacketLastReceivedTimestamp;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<RedpacketReceiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<RedpacketReceiver> receivers) {
        this.receivers = receivers;
    }
}
