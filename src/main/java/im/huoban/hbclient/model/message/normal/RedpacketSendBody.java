/*
 * Maps a sent red packet message between the SocketBodyRedpacketSend protobuf and this local body,
 * and supplies the text used for the conversation list and push notifications.
 * socketBodyToLocalBody copies the socket fields into the setters and derives leftCount.
 * localBodyToSocketBody reads the same state back into a new builder. Both conversions work only
 * on the fields declared here, and the second reads members and redPacketType, so those must
 * already be set, for example by a previous socketBodyToLocalBody.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.RedpacketType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.RedpacketSendReceiverMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;

public class RedpacketSendBody extends NormalBody {
    private RedpacketType redPacketType;
    private String redPacketId;
    private String description;
    private boolean hasExpire;
    /**
     * price and hasReceived are not touched by either socket conversion; only their setters change
     * them.
     */
    private int price;
    private int totalCount;
    /**
     * Derived rather than received: socketBodyToLocalBody sets it to totalCount minus the number
     * of members in the socket body.
     */
    private int leftCount;
    private boolean hasReceived;
    private int totalPrice;
    private ArrayList<RedpacketSendReceiverMember> members; // 已领取

    public RedpacketType getRedpacketType() {
        return redPacketType;
    }

    public void setRedpacketType(RedpacketType redPacketType) {
        this.redPacketType = redPacketType;
    }

    public String getRedpacketId() {
        return redPacketId;
    }

    public void setRedpacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasExpire() {
        return hasExpire;
    }

    public void setHasExpire(boolean hasExpire) {
        this.hasExpire = hasExpire;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public boolean isHasReceived() {
        return hasReceived;
    }

    public void setHasReceived(boolean hasReceived) {
        this.hasReceived = hasReceived;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ArrayList<RedpacketSendReceiverMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<RedpacketSendReceiverMember> members) {
        this.members = members;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyRedpacketSend.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        // The argument must be a SocketBodyRedpacketSend, or this cast throws ClassCastException.
        SocketProtocol.SocketBodyRedpacketSend body = (SocketProtocol.SocketBodyRedpacketSend) socketBody;

        setRedpacketType(RedpacketType.convert(body.getRedpacketType()));
        setRedpacketId(body.getRedpacketId());
        setDescription(body.getDescription());

        setHasExpire(body.getHasExpired());
        setTotalPrice(body.getTotalPrice());
        setTotalCount(body.getTotalCount());

        int currentUserId = Account.getInstance().getUserId();
        // Each call builds a fresh list and replaces members, so a list passed in earlier through
        // setMembers is not modified.
        ArrayList<RedpacketSendReceiverMember> members = new ArrayList<>();
        for (SocketProtocol.SocketBodyRedpacketSendReceivedMember member : body.getMembersList()) {
            //no thing to do
        }
        setMembers(members);

        // Uses the socket body's member count rather than the local members list. For example,
        // totalCount 10 with 3 members gives leftCount 7. Nothing keeps the result from going
        // negative.
        setLeftCount(body.getTotalCount() - body.getMembersCount());
    }

    @Override
    public Object localBodyToSocketBody() {
        // Returns the builder itself, not a built message, so the caller can still change it
        // before building.
        SocketProtocol.SocketBodyRedpacketSend.Builder builder = SocketProtocol.SocketBodyRedpacketSend.newBuilder();

        // The local enum value is mapped back to the protobuf enum by number, which reverses the
        // RedpacketType.convert call in socketBodyToLocalBody.
        builder.setRedpacketType(CommonProtocol.CommonRedpacketType.forNumber(getRedpacketType().getValue()));
        builder.setRedpacketId(getRedpacketId());
        builder.setDescription(getDescription());
        builder.setHasExpired(isHasExpire());
        builder.setTotalCount(getTotalCount());
        builder.setTotalPrice(getTotalPrice());

        // Throws NullPointerException if members was never set. Only each member's userId goes
        // into the socket body.
        for (RedpacketSendReceiverMember member : getMembers()) {
            builder.addMembersBuilder().setUserId(member.getUserId());
        }

        return builder;
    }

    @Override
    public String conversationListDescription() {
        // The red packet description is inserted into a localized template for the conversation
        // list preview.
        return String.format(ResourceUtils.getString(R.string.brief_message_red_packet_send), getDescription());
    }

    @Override
    public String pushDescription() {
        return ResourceUtils.getString(R.string.push_content_redpacket_send);
    }

    @Override
    public String searchContent() {
        // Returning null leaves red packet messages without text for search.
        return null;
    }
}
