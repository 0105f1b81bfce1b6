/*
 * Immutable pair of a user id and that user's receivedPrice, both fixed in the constructor with no
 * setters.
 */
package im.huoban.hbclient.model.other;

public class RedpacketSendReceiverMember {

    private int userId;
    private int receivedPrice;

    public RedpacketSendReceiverMember(int userId, int receivedPrice) {
        this.userId = userId;
        this.receivedPrice = receivedPrice;
    }

    public int getUserId() {
        return userId;
    }

    public int getReceivedPrice() {
        return receivedPrice;
    }
}
