/*
 * Carries a gift sent between two users. It stores only the sender and receiver display names and
 * a GiftInfo list. The socket conversions copy names and gifts to and from a
 * SocketBodySendUserGift. The preview text depends on whether the message's sender id belongs to
 * the current account.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.GiftInfo;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class SendUserGiftBody extends SystemBody {
    private String senderName;
    private String receiverName;
    private List<GiftInfo> gifts;

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySendUserGift.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySendUserGift, matching getSocketBodyType, or the cast throws.
        SocketProtocol.SocketBodySendUserGift socketBodySendUserGift = (SocketProtocol.SocketBodySendUserGift) body;
        setSenderName(socketBodySendUserGift.getSenderName());
        setReceiverName(socketBodySendUserGift.getReceiverName());
        // A fresh list is filled on each call, so an empty repeated field gives an empty list.
        List<GiftInfo> gifts = new ArrayList<>();
        for (SocketProtocol.SocketBodyGift socketBodyGift : socketBodySendUserGift.getGiftsList()) {
            gifts.add(GiftInfo.parse(socketBodyGift));
        }
        setGifts(gifts);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySendUserGift.Builder builder = SocketProtocol.SocketBodySendUserGift.newBuilder();
        // Protobuf string setters reject null, so both names must be set before converting.
        builder.setSenderName(getSenderName());
        builder.setReceiverName(getReceiverName());
        // With no gifts, the loop is skipped and the builder carries no gift entries.
        if (!EmptyUtils.isEmpty(getGifts())) {
            for (GiftInfo giftInfo : getGifts()) {
                builder.addGifts(GiftInfo.convert(giftInfo));
            }
        }
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String description;
        // This body stores only names, so identity comes from the inherited getMessageSenderId.
        // Any message not sent by the current account shows "[收到礼物]" without a name.
        if (Account.getInstance().isMe(getMessageSenderId())) {
            description = getSenderName() + "[送出礼物]";
        } else {
            description = "[收到礼物]";
        }
        return description;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }
}
