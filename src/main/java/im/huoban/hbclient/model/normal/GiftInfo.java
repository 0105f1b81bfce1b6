package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.io.Serializable;

/**
 * A gift carried by a gift message: which gift, its name and how many were sent.
 */
public class GiftInfo implements Serializable {

    private int giftId;
    private String name;
    private int number;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public static GiftInfo parse(SocketProtocol.SocketBodyGift gift) {
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGiftId(gift.getGiftId());
        giftInfo.setName(gift.getName());
        giftInfo.setNumber(gift.getNumber());
        return giftInfo;
    }

    public static SocketProtocol.SocketBodyGift convert(GiftInfo giftInfo) {
        return SocketProtocol.SocketBodyGift.newBuilder()
                .setGiftId(giftInfo.getGiftId())
                .setName(giftInfo.getName())
                .setNumber(giftInfo.getNumber())
                .build();
    }
}
