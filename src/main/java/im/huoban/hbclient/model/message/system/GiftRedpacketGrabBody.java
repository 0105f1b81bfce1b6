/*
 * Carries the system notice that a user grabbed a gift red packet. It holds the packet id, the
 * grabbing and sending members, the id of the red packet message, the gift list and the packet
 * type. socketBodyToLocalBody copies a SocketBodyGiftRedpacketGrabMessage into these fields, and
 * localBodyToSocketBody rebuilds one from them, returning the builder rather than a built message.
 * Two renderers read the same fields: a plain line for the conversation list, and a styled line
 * whose first character becomes a red packet icon and whose last four characters become an orange
 * clickable link.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.List;

public class GiftRedpacketGrabBody extends SystemBody {

    private String giftRedpacketId;
    private GroupMemberBodyItem grabUser;
    private GroupMemberBodyItem sender;
    private String redpacketMessageId;
    private List<SocketProtocol.SocketBodyGift> gifts;
    private CommonProtocol.CommonGiftRedpacketType type;

    public String getGiftRedpacketId() {
        return giftRedpacketId;
    }

    public void setGiftRedpacketId(String giftRedpacketId) {
        this.giftRedpacketId = giftRedpacketId;
    }

    public GroupMemberBodyItem getGrabUser() {
        return grabUser;
    }

    public void setGrabUser(GroupMemberBodyItem grabUser) {
        this.grabUser = grabUser;
    }

    public GroupMemberBodyItem getSender() {
        return sender;
    }

    public void setSender(GroupMemberBodyItem sender) {
        this.sender = sender;
    }

    public String getRedpacketMessageId() {
        return redpacketMessageId;
    }

    public void setRedpacketMessageId(String redpacketMessageId) {
        this.redpacketMessageId = redpacketMessageId;
    }

    public List<SocketProtocol.SocketBodyGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<SocketProtocol.SocketBodyGift> gifts) {
        this.gifts = gifts;
    }

    public CommonProtocol.CommonGiftRedpacketType getType() {
        return type;
    }

    public void setType(CommonProtocol.CommonGiftRedpacketType type) {
        this.type = type;
    }

    @Override
    public String getSocketBodyType() {
        // The protobuf class's simple name identifies which socket message this body maps to.
        return SocketProtocol.SocketBodyGiftRedpacketGrabMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        // The cast throws ClassCastException for any other message type, so only grab messages may
        // be passed here.
        SocketProtocol.SocketBodyGiftRedpacketGrabMessage m = (SocketProtocol.SocketBodyGiftRedpacketGrabMessage) socketBody;
        setGiftRedpacketId(m.getGiftRedpacketId());
        // Both members go through GroupMemberBodyItem.parse into local items, while gifts and type
        // are kept as their protobuf values.
        setGrabUser(GroupMemberBodyItem.parse(m.getGrabUser()));
        setSender(GroupMemberBodyItem.parse(m.getSender()));
        setRedpacketMessageId(m.getRedpacketMessageId());
        setGifts(m.getGiftsList());
        setType(m.getType());
    }

    @Override
    public Object localBodyToSocketBody() {

        SocketProtocol.SocketBodyGiftRedpacketGrabMessage.Builder body = SocketProtocol.SocketBodyGiftRedpacketGrabMessage.newBuilder();

        // Protobuf builder setters reject null, so both string ids must be populated before
        // converting back.
        body.setGiftRedpacketId(getGiftRedpacketId());

        body.setGrabUser(GroupMemberBodyItem.convert(getGrabUser()));

        body.setSender(GroupMemberBodyItem.convert(getSender()));

        body.setRedpacketMessageId(getRedpacketMessageId());

        // The guard skips addAllGifts when gifts is null, which would otherwise throw; an empty
        // list would add nothing either way.
        if (getGifts() != null && getGifts().size() > 0) {
            body.addAllGifts(getGifts());
        }

        body.setType(getType());

        return body;
    }

    @Override
    public String conversationListDescription() {
        // The grabbing member's display name comes from GroupManager, followed by a fixed Chinese
        // phrase written inline rather than taken from string resources.
        return GroupManager.getInstance().checkGroupMemberName(getGrabUser()) + "领取了礼品红包";
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener clickListener) {
        // The resource must hold two placeholders, filled with the receiver name and then the
        // sender name. It must also end with the four characters that become the link.
        String str = ResourceUtils.getString(R.string.system_message_gift_red_packet_receive_message);

        String receiveUserName = GroupManager.getInstance().checkGroupMemberName(getGrabUser());
        String sendUserName = GroupManager.getInstance().checkGroupMemberName(getSender());

        // When the grabber and the sender both resolve to the localized "you" string, the sender
        // is swapped for the "oneself" string so the line does not say "you" twice.
        if (receiveUserName.equals(sendUserName) && receiveUserName.equals(ResourceUtils.getString(R.string.you))) {
            sendUserName = ResourceUtils.getString(R.string.oneself);
        }

        // Prefixing "# " reserves index 0 for the icon span. For example, a 20-character formatted
        // resource yields a 22-character msg, with the icon over [0,1) and the link over [18,22).
        String msg = String.format("# " + str, receiveUserName, sendUserName);

        //设置红包图标
        CenterImageSpan iconImageSpan = new CenterImageSpan(AppUtils.getApp(), R.drawable.chat_page_image_red_envelope_small);
        //设置文字颜色
        ClickableSpan textClickSpan = getClickableSpan(clickListener, R.color.orange);

        SpannableString ss = new SpannableString(msg);
        //文字颜色
        ss.setSpan(textClickSpan, msg.length() - 4, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //套入红包图标
        ss.setSpan(iconImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }
}
