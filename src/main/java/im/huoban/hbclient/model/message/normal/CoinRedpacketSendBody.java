/*
 * Coin red packet send message that holds the packet id, type, amounts, expiry, receivers and grab
 * progress. It converts to and from the protobuf SocketBodyCoinRedpacketSend. isCanGrab decides
 * whether the logged-in account may still grab: it first rules out expired, already grabbed or
 * used-up packets, then checks by packet kind. The kinds are a single-chat receiver, an exclusive
 * group receiver list, or an open group. isExpired compares against TimeManager's current time.
 * getExclusiveName builds a short display list of the designated receivers from GroupManager.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinRedpacketSendBody extends NormalBody {
    private String coinRedpacketId;
    /**
     * Package-private and possibly null; localBodyToSocketBody sets the protobuf type only when
     * this holds a value.
     */
    CommonProtocol.CommonCoinRedpacketType type;
    private boolean exclusive;
    private int senderId;
    private int receiverId;
    private int groupId;
    private String description;
    private int count;
    private int coinNumber;
    private int grabCount;
    private int grabCoinNumber;
    private long expiredTimestamp;
    /**
     * For exclusive group packets, these are the user ids allowed to grab; the list's size is the
     * grab limit in isGrabOver.
     */
    private List<Integer> groupReceiverIds;
    /**
     * Grab records received from the protobuf; isMyselfGrab scans them for the current user's id.
     */
    private List<SocketProtocol.SocketBodyCoinRedpacketGrabMember> members;

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(int coinNumber) {
        this.coinNumber = coinNumber;
    }

    public CommonProtocol.CommonCoinRedpacketType getType() {
        return type;
    }

    public void setType(CommonProtocol.CommonCoinRedpacketType type) {
        this.type = type;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public List<Integer> getGroupReceiverIds() {
        return groupReceiverIds;
    }

    public void setGroupReceiverIds(List<Integer> groupReceiverIds) {
        // A new ArrayList is always created and the argument's elements are copied in, so later
        // changes to the caller's list do not reach this field.
        this.groupReceiverIds = new ArrayList<>();
        if (!EmptyUtils.isEmpty(groupReceiverIds))
            this.groupReceiverIds.addAll(groupReceiverIds);
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getCoinRedpacketId() {
        return StringUtils.null2Empty(coinRedpacketId);
    }

    public void setCoinRedpacketId(String coinRedpacketId) {
        this.coinRedpacketId = coinRedpacketId;
    }

    public int getGrabCount() {
        return grabCount;
    }

    public void setGrabCount(int grabCount) {
        this.grabCount = grabCount;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public int getGrabCoinNumber() {
        return grabCoinNumber;
    }

    public void setGrabCoinNumber(int grabCoinNumber) {
        this.grabCoinNumber = grabCoinNumber;
    }

    public String getDescription() {
        return StringUtils.null2Empty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SocketProtocol.SocketBodyCoinRedpacketGrabMember> getMembers() {
        return members;
    }

    public void setMembers(List<SocketProtocol.SocketBodyCoinRedpacketGrabMember> members) {
        this.members = new ArrayList<>();
        if (!EmptyUtils.isEmpty(members))
            this.members.addAll(members);
    }

    @Override
    public String searchContent() {
        // 不进行搜索
        return null;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyCoinRedpacketSend.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyCoinRedpacketSend body = (SocketProtocol.SocketBodyCoinRedpacketSend) socketBody;
        setType(body.getType());
        setDescription(body.getDescription());
        setCoinNumber(body.getCoinNumber());
        setCoinRedpacketId(body.getCoinRedpacketId());
        setCount(body.getCount());
        setExclusive(body.getExclusive());
        setExpiredTimestamp(body.getExpiredTimestamp());
        setGrabCoinNumber(body.getGrabCoinNumber());
        setGrabCount(body.getGrabCount());
        setGroupId(body.getGroupId());
        setReceiverId(body.getReceiverId());
        setSenderId(body.getSenderId());
        // When the protobuf has no receiver ids or members, the setters are skipped, so those
        // fields keep their earlier value (null on a new body).
        if (body.getGroupReceiverIdsCount() > 0)
            setGroupReceiverIds(new ArrayList<>(body.getGroupReceiverIdsList()));
        if (body.getMembersCount() > 0)
            setMembers(new ArrayList<>(body.getMembersList()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyCoinRedpacketSend.Builder body = SocketProtocol.SocketBodyCoinRedpacketSend.newBuilder();
        body.setDescription(getDescription());
        body.setExclusive(isExclusive());
        body.setCoinRedpacketId(getCoinRedpacketId());
        CommonProtocol.CommonCoinRedpacketType type = getType();
        // The builder setter rejects null, so an unset type is simply left out of the protobuf.
        if (type != null)
            body.setType(type);
        body.setCount(getCount());
        body.setGrabCount(getGrabCount());
        body.setGrabCoinNumber(getGrabCoinNumber());
        body.setReceiverId(getReceiverId());
        body.setGroupId(getGroupId());
        body.setSenderId(getSenderId());
        body.setExpiredTimestamp(getExpiredTimestamp());
        body.setCoinNumber(getCoinNumber());
        if (!EmptyUtils.isEmpty(getGroupReceiverIds()))
            body.addAllGroupReceiverIds(getGroupReceiverIds());
        if (!EmptyUtils.isEmpty(getMembers()))
            body.addAllMembers(getMembers());
        // The builder is returned unbuilt for the caller to finish.
        return body;
    }

    @Override
    public String conversationListDescription() {
        // Exclusive packets use the brief_message_red_packet_send_2 format and all others use _1;
        // the description is filled into either one.
        if (isExclusive())
            return String.format(ResourceUtils.getString(R.string.brief_message_red_packet_send_2), getDescription());
        return String.format(ResourceUtils.getString(R.string.brief_message_red_packet_send_1), getDescription());
    }

    @Override
    public String pushDescription() {
        return ResourceUtils.getString(R.string.push_content_redpacket_send);
    }

    public boolean isSingle() {
        // A packet counts as single-chat when its receiver id passes AppUtils.isValidId.
        return AppUtils.isValidId(getReceiverId());
    }

    public boolean isExpired() {
        // The packet is expired only when its expiry is strictly earlier than now. With an expiry
        // of 1000, a current time of 1000 is not expired, but 1001 is.
        return getExpiredTimestamp() < TimeManager.getInstance().getCurrentTimestamp();
    }

    /**
     * The grab limit depends on the kind: 1 for single chat, the number of designated receivers
     * for exclusive packets, and count otherwise. For example, count 5 with grabCount 5 is over,
     * while an exclusive packet with 3 receivers and grabCount 2 is not.
     */
    public boolean isGrabOver() {
        if (isSingle())
            return getGrabCount() >= 1;
        if (isExclusive())
            return getGrabCount() >= getGroupReceiverIds().size();
        return getGrabCount() >= getCount();
    }

    public boolean isMyselfGrab() {
        // Reads the field directly; no grab records means the current user has not grabbed.
        if (EmptyUtils.isEmpty(members))
            return false;
        int userId = Account.getInstance().getUserId();
        for (SocketProtocol.SocketBodyCoinRedpacketGrabMember member : getMembers()) {
            if (member.getUserId() == userId)
                return true;
        }
        return false;
    }

    public boolean isCanGrab() {
        // Any of these three conditions rules out grabbing before the per-kind checks below.
        if (isExpired() || isMyselfGrab() || isGrabOver())
            return false;
        int userId = Account.getInstance().getUserId();
        // In single chat, anyone but the sender may grab. For example, sender 7 and current user 7
        // gives false.
        if (AppUtils.isValidId(getReceiverId()))
            return userId != getSenderId();
        // For exclusive group packets, only the listed receivers may grab.
        if (isExclusive())
            return getGroupReceiverIds().contains(userId);
        // In an ordinary group packet, any user who has not grabbed may grab, the sender included.
        return true;
    }

    public String getExclusiveName() {
        if (EmptyUtils.isEmpty(getGroupReceiverIds()))
            return "";
        String exclusiveName = "";
        // At most the first three receivers are looked up. Null names are skipped, and names
        // longer than three characters are cut to three plus "...". Names are joined with "、"; for
        // example, "Alice" and "Bo" give "Ali...、Bo".
        for (int i = 0; i < 3 && i < getGroupReceiverIds().size(); i++) {
            String name = GroupManager.getInstance().getGroupMemberName(getGroupId(), getGroupReceiverIds().get(i));
            if (name != null) {
                if (!exclusiveName.isEmpty())
                    exclusiveName += "、";
                if (name.length() > 3)
                    exclusiveName += name.substring(0, 3) + "...";
                else
                    exclusiveName += name;
            }
        }
        // "等" is appended when more than three receivers exist, marking that the list was cut
        // short.
        if (getGroupReceiverIds().size() > 3)
            exclusiveName += "等";
        return exclusiveName;
    }

    public String getSenderName() {
        // The sender's display name comes from ContactManager using the stored sender id.
        return ContactManager.getInstance().getContactName(getSenderId());
    }
}
