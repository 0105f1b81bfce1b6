/*
 * Serializable holder of four int totals for red packets: amount and count received, and amount
 * and count sent. All four start at 0 and are only read and written through the getters and
 * setters. The class derives nothing from them, and no unit for the amounts is stated here.
 */
package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class RedpacketData implements Serializable {

    private int hasReceivedPrice;
    private int hasReceivedCount;
    private int hasSentPrice;
    private int hasSentCount;

    public RedpacketData() {
    }

    public int getHasSentPrice() {
        return hasSentPrice;
    }

    public void setHasSentPrice(int hasSentPrice) {
        this.hasSentPrice = hasSentPrice;
    }

    public int getHasSentCount() {
        return hasSentCount;
    }

    public void setHasSentCount(int hasSentCount) {
        this.hasSentCount = hasSentCount;
    }

    public int getHasReceivedPrice() {
        return hasReceivedPrice;
    }

    public void setHasReceivedPrice(int hasReceivedPrice) {
        this.hasReceivedPrice = hasReceivedPrice;
    }

    public int getHasReceivedCount() {
        return hasReceivedCount;
    }

    public void setHasReceivedCount(int hasReceivedCount) {
        this.hasReceivedCount = hasReceivedCount;
    }
}
