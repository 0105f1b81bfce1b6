/*
 * Holds a system message reporting that someone grabbed a coin red packet. It carries the packet
 * id, type, remaining count, the id of the packet's message, and the grabbing and sending members.
 * The fields are copied between the SocketProtocol grab-message body and local fields, with both
 * members optional on the wire. The same receiver and sender names feed two renderings: a plain
 * conversation-list string, and a styled string that adds a leading icon and a clickable tail.
 * Both substitute the "oneself" text when receiver and sender resolve to the same "you" string.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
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

public class RedpacketReceiveMessageBody extends SystemBody {

    private String redPacketId;
    private CommonProtocol.CommonCoinRedpacketType redPacketType;
    private int leftCount;
    private String redpacketMessageId;
    private GroupMemberBodyItem receiver;
    private GroupMemberBodyItem sender;

    public String getRedpacketId() {
        return redPacketId;
    }

    public void setRedpacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    /**
     * A null type is mapped to CommonCoinRedpacketTypeUndefined, so encoding never passes null to
     * builder.setType.
     */
    public CommonProtocol.CommonCoinRedpacketType getRedpacketType() {
        return redPacketType == null ? CommonProtocol.CommonCoinRedpacketType.CommonCoinRedpacketTypeUndefined : redPacketType;
    }

    public void setRedpacketType(CommonProtocol.CommonCoinRedpacketType redPacketType) {
        this.redPacketType = redPacketType;
    }

    public GroupMemberBodyItem getReceiver() {
        return receiver;
    }

    public void setReceiver(GroupMemberBodyItem receiver) {
        this.receiver = receiver;
    }

    public GroupMemberBodyItem getSender() {
        return sender;
    }

    public void setSender(GroupMemberBodyItem sender) {
        this.sender = sender;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    /**
     * Null is read as an empty string, so builder.setRedpacketMessageId always receives a value.
     */
    public String getRedpacketMessageId() {
        return redpacketMessageId == null ? "" : redpacketMessageId;
    }

    public void setRedpacketMessageId(String redpacketMessageId) {
        this.redpacketMessageId = redpacketMessageId;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyCoinRedpacketGrabMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyCoinRedpacketGrabMessage socketBodyCoinRedpacketGrabMessage = (SocketProtocol.SocketBodyCoinRedpacketGrabMessage) object;
        setRedpacketId(socketBodyCoinRedpacketGrabMessage.getCoinRedpacketId());
        setLeftCount(socketBodyCoinRedpacketGrabMessage.getLeftCount());
        setRedpacketType(socketBodyCoinRedpacketGrabMessage.getType());
        setRedpacketMessageId(socketBodyCoinRedpacketGrabMessage.getRedpacketMessageId());
        // The hasGrabUser and hasSender guards leave receiver or sender null when the wire body
        // lacks them; the scalar fields above are copied unconditionally.
        if(socketBodyCoinRedpacketGrabMessage.hasGrabUser()){
            GroupMemberBodyItem grabUser = new GroupMemberBodyItem();
            grabUser.setMemberId(socketBodyCoinRedpacketGrabMessage.getGrabUser().getUserId());
            grabUser.setName(socketBodyCoinRedpacketGrabMessage.getGrabUser().getName());
            setReceiver(grabUser);
        }
        if(socketBodyCoinRedpacketGrabMessage.hasSender()){
            GroupMemberBodyItem sender = new GroupMemberBodyItem();
            sender.setMemberId(socketBodyCoinRedpacketGrabMessage.getSender().getUserId());
            sender.setName(socketBodyCoinRedpacketGrabMessage.getSender().getName());
            setSender(sender);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyCoinRedpacketGrabMessage.Builder builder = SocketProtocol.SocketBodyCoinRedpacketGrabMessage.newBuilder();
        // Unlike the type and the message id, redPacketId has no null default in its getter, so it
        // must be set before encoding.
        builder.setCoinRedpacketId(getRedpacketId());
        builder.setLeftCount(getLeftCount());
        builder.setType(getRedpacketType());
        builder.setRedpacketMessageId(getRedpacketMessageId());
        if(getReceiver() != null){
            SocketProtocol.SocketBodyGroupMember.Builder subBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            subBuilder.setUserId(getReceiver().getMemberId());
            subBuilder.setName(getReceiver().getName());
            builder.setGrabUser(subBuilder);
        }
        if(getSender() != null){
            SocketProtocol.SocketBodyGroupMember.Builder subBuilder = SocketProtocol.SocketBodyGroupMember.newBuilder();
            subBuilder.setUserId(getSender().getMemberId());
            subBuilder.setName(getSender().getName());
            builder.setSender(subBuilder);
        }
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String formatContent = ResourceUtils.getString(R.string.system_message_red_packet_receive_message);
        String receiver = GroupManager.getInstance().checkGroupMemberName(getReceiver());
        String sender = GroupManager.getInstance().checkGroupMemberName(getSender());
        // Example: if both names resolve to the "you" string, the second placeholder becomes the
        // "oneself" string. If they differ, or match but are some other name, the sender's name is
        // used as is.
        return String.format(formatContent, receiver, receiver.equals(sender) && receiver.equals(ResourceUtils.getString(R.string.you)) ? ResourceUtils.getString(R.string.oneself) : sender);
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener onClickListener) {
        String formatContent = ResourceUtils.getString(R.string.system_message_red_packet_receive_message);
        String receiver = GroupManager.getInstance().checkGroupMemberName(getReceiver());
        String sender = GroupManager.getInstance().checkGroupMemberName(getSender());
        sender = receiver.equals(sender) && receiver.equals(ResourceUtils.getString(R.string.you)) ? ResourceUtils.getString(R.string.oneself) : sender;
        // "# " is prepended to the template before formatting, so the '#' at index 0 becomes the
        // slot the icon span replaces, and the space separates the icon from the text.
        String content = String.format("# " + formatContent, receiver, sender);
        CenterImageSpan centerImageSpan = new CenterImageSpan(AppUtils.getApp(), R.drawable.chat_page_image_red_envelope_small);
        ClickableSpan clickableSpan = getClickableSpan(onClickListener, R.color.orange);
        SpannableString spannableString = new SpannableString(content);
        // The clickable orange span covers the final four characters of the formatted text.
        // Example: with a 30-character result it runs from index 26 to 30.
        spannableString.setSpan(clickableSpan, content.length() - 4, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The image span covers only index 0, drawing the small red envelope drawable in place of
        // the '#'.
        spannableString.setSpan(centerImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
