/*
 * Models a gift red-packet message: the group, an exclusive flag with its designated member, the
 * packet type, description, id, share count, expiry, the ids that have already received, and the
 * gift list. It converts to and from SocketBodyGiftRedpacketSend. isCanGrab combines expiry from
 * TimeManager's clock, the receiver list and the current user id from Account to decide whether
 * this user may still take the packet. Display text picks an exclusive or an ordinary template.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送礼品红包消息体
 */
public class GiftRedpacketSendBody extends NormalBody {
    private int groupId;
    private boolean exclusive;
    private CommonProtocol.CommonGiftRedpacketType type;
    private String description;
    /**
     * Ids of members who have already received. The list stays null when the protobuf has none,
     * and every check here treats null like an empty list.
     */
    private List<Integer> receiveIds;
    private String giftRedpacketId;
    /**
     * Number of shares for a non-exclusive packet. Once the receiver list reaches it, the packet
     * counts as used up.
     */
    private int count;
    private long expiredTimestamp;
    /**
     * Designated recipient when the packet is exclusive; it may be null if the protobuf had no
     * member.
     */
    private GroupMemberBodyItem member;
    private List<SocketProtocol.SocketBodyGift> gifts;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getReceiveIds() {
        return receiveIds;
    }

    public void setReceiveIds(List<Integer> receiveIds) {
        this.receiveIds = receiveIds;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGiftRedpacketId() {
        return giftRedpacketId;
    }

    public void setGiftRedpacketId(String giftRedpacketId) {
        this.giftRedpacketId = giftRedpacketId;
    }

    /**
     * Checks run in order: expired, already received by this user, used up. If none of these
     * applies, an exclusive packet is open only to its designated member. Example: non-exclusive,
     * count 3, receivers [5, 7], user 9, not expired gives true.
     */
    public boolean isCanGrab() {
        if (isExpired() || isMyselfGrab() || isGrabOver()) {
            return false;
        }

        int userId = Account.getInstance().getUserId();

        if (isExclusive()) {
            return getMember() != null && getMember().getMemberId() == userId;
        }
        return true;
    }

    /**
     * Returns "" when no designated member is set, so callers can format it without a null check.
     */
    public String getExclusiveName() {
        if (getMember() == null) {
            return "";
        }
        return getMember().getName();
    }

    /**
     * True only if the current user's id is in the receiver list; a null or empty list gives
     * false.
     */
    public boolean isMyselfGrab() {
        if (EmptyUtils.isEmpty(receiveIds)) {
            return false;
        }

        int userId = Account.getInstance().getUserId();
        return receiveIds.contains(userId);
    }

    /**
     * An exclusive packet is used up after one receiver. Otherwise the receiver count is compared
     * with the share count: count 2 and receivers [1, 2] give true, and a null list gives false.
     */
    public boolean isGrabOver() {
        if (isExclusive()) {
            return receiveIds != null && receiveIds.size() > 0;
        }
        return receiveIds != null && receiveIds.size() >= getCount();
    }

    /**
     * Strict comparison, so an expiry equal to the current timestamp is not yet expired. The
     * stored timestamp must use the same units as TimeManager.
     */
    public boolean isExpired() {
        return getExpiredTimestamp() < TimeManager.getInstance().getCurrentTimestamp();
    }

    public String getSenderName() {
        return ContactManager.getInstance().getContactName(getMessageSenderId());
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGiftRedpacketSend.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObject) {
        SocketProtocol.SocketBodyGiftRedpacketSend socketBody = (SocketProtocol.SocketBodyGiftRedpacketSend) socketBodyObject;
        setGroupId(socketBody.getGroupId());
        setExclusive(socketBody.getExclusive());
        setType(socketBody.getType());
        setDescription(socketBody.getDescription());
        setCount(socketBody.getCount());
        setGiftRedpacketId(socketBody.getGiftRedpacketId());
        if (socketBody.getMembersCount() > 0) {
            // Copies the protobuf's repeated field into a new ArrayList, so the body holds its own
            // list rather than the message's.
            setReceiveIds(new ArrayList<>(socketBody.getMembersList()));
        }
        setExpiredTimestamp(socketBody.getExpiredTimestamp());
        if (socketBody.hasMember()) {
            setMember(GroupMemberBodyItem.parse(socketBody.getMember()));
        }
        // Unlike the receivers and member, the gifts are always set, using the protobuf's list
        // directly, which may be empty.
        setGifts(socketBody.getGiftsList());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGiftRedpacketSend.Builder socketBody = SocketProtocol.SocketBodyGiftRedpacketSend.newBuilder();
        socketBody.setGroupId(getGroupId());
        socketBody.setExclusive(isExclusive());
        // Protobuf builder setters reject null, so the type, description and packet id must be set
        // before serialising.
        socketBody.setType(getType());
        socketBody.setDescription(getDescription());
        socketBody.setCount(getCount());
        socketBody.setGiftRedpacketId(getGiftRedpacketId());

        List<Integer> receiveIds = getReceiveIds();
        if (!EmptyUtils.isEmpty(receiveIds)) {
            socketBody.addAllMembers(receiveIds);
        }
        socketBody.setExpiredTimestamp(getExpiredTimestamp());
        if (getMember() != null) {
            socketBody.setMember(GroupMemberBodyItem.convert(getMember()));
        }
        if (getGifts() != null && getGifts().size() > 0) {
            socketBody.addAllGifts(getGifts());
        }
        // Returns the unbuilt builder.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // Exclusive packets use a separate conversation-list template; both templates take the
        // description.
        if (isExclusive()) {
            return String.format(ResourceUtils.getString(R.string.brief_message_red_packet_send_2), getDescription());
        }
        return String.format(ResourceUtils.getString(R.string.brief_message_gift_redpacket), getDescription());
    }

    @Override
    public String pushDescription() {
        // Push text is a fixed resource string that does not include the description.
        return ResourceUtils.getString(R.string.push_content_redpacket_send);
    }

    @Override
    public String searchContent() {
        // Returns null rather than text, so this body supplies nothing for search.
        return null;
    }
}
