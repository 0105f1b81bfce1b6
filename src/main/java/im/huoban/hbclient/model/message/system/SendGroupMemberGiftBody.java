/*
 * Carries a group gift notice. It holds a sender and a receiver, each a GroupMemberBodyItem, and a
 * list of GiftInfo. socketBodyToLocalBody fills all three fields from a
 * SocketBodySendGroupMemberGift, and localBodyToSocketBody writes the same three fields into a new
 * builder. conversationListDescription compares the current account with the sender and receiver
 * ids to pick the preview text.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.GiftInfo;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGroupMemberGiftBody extends SystemBody {
    private GroupMemberBodyItem sender;
    private GroupMemberBodyItem receiver;
    private List<GiftInfo> gifts;

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySendGroupMemberGift.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // The cast requires body to be the message whose simple name getSocketBodyType returns;
        // any other type fails with ClassCastException.
        SocketProtocol.SocketBodySendGroupMemberGift socketBodySendGroupMemberGift = (SocketProtocol.SocketBodySendGroupMemberGift) body;
        setSender(GroupMemberBodyItem.parse(socketBodySendGroupMemberGift.getSender()));
        setReceiver(GroupMemberBodyItem.parse(socketBodySendGroupMemberGift.getReceiver()));
        // A new list is built on each call, and protobuf repeated getters return an empty list
        // when there are no entries, so gifts ends up empty rather than unset.
        List<GiftInfo> gifts = new ArrayList<>();
        for (SocketProtocol.SocketBodyGift socketBodyGift : socketBodySendGroupMemberGift.getGiftsList()) {
            gifts.add(GiftInfo.parse(socketBodyGift));
        }
        setGifts(gifts);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySendGroupMemberGift.Builder builder = SocketProtocol.SocketBodySendGroupMemberGift.newBuilder();
        builder.setSender(GroupMemberBodyItem.convert(getSender()));
        builder.setReceiver(GroupMemberBodyItem.convert(getReceiver()));
        // The gift loop runs only when the list has entries; otherwise the builder carries no
        // gifts.
        if (!EmptyUtils.isEmpty(getGifts())) {
            for (GiftInfo giftInfo : getGifts()) {
                builder.addGifts(GiftInfo.convert(giftInfo));
            }
        }
        // The builder is returned without build(), which the Object return type allows.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String description;
        // The checks run in order, so sender wins over receiver when both ids are the current
        // user. If the sender matches, the text is the sender's name plus "[送出礼物]". If only the
        // receiver matches, it is "[收到礼物]" alone. Otherwise it is the sender's name plus "[发出礼物]".
        if (Account.getInstance().isMe(getSender().getMemberId())) {
            description = getSender().getName() + "[送出礼物]";
        } else if (Account.getInstance().isMe(getReceiver().getMemberId())) {
            description = "[收到礼物]";
        } else {
            description = getSender().getName() + "[发出礼物]";
        }
        return description;
    }

    public GroupMemberBodyItem getSender() {
        return sender;
    }

    public void setSender(GroupMemberBodyItem sender) {
        this.sender = sender;
    }

    public GroupMemberBodyItem getReceiver() {
        return receiver;
    }

    public void setReceiver(GroupMemberBodyItem receiver) {
        this.receiver = receiver;
    }

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
    }
}
