/*
 * Bus event describing a change to one or more groups, optionally narrowed to member ids or a live
 * status, and it does not extend BaseEvent. The private constructor starts with empty id lists,
 * and the static post methods set the kind and ids and publish on the default EventBus.
 * Subscribers filter with the match methods, which test the kind by equality (except
 * matchGroupAllEvent, which skips it) and then look up the ids in the lists.
 */
package im.huoban.hbclient.model.event;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupEvent {

    /**
     * Set by every post method; the match methods compare it with ==, not as bit flags.
     */
    private int event;

    public static final int EVENT_MEMBER_CHANGE = 1;
    public static final int EVENT_GROUP_CHANGE = 2;
    public static final int EVENT_GROUP_AND_MEMBER_CHANGE = 3;
    public static final int EVENT_GROUP_QRCODE_CHANGE = 4;
    public static final int EVENT_GROUP_LIVE_CHANGE = 5;
    public static final int EVENT_GROUP_PPT_CHANGE = 6;
    public static final int EVENT_KICK_CHANNEL_ROOM = 7;
    /**
     * Set only by postGroupLiveStatesChangeEvent and null for every other kind.
     */
    private CommonProtocol.CommonLiveStatus status;

    /**
     * Holds one group for most post methods; the list overloads copy in every id given.
     */
    private List<Integer> groupIds;
    /**
     * Filled only by the member-change posts, so other kinds carry an empty list.
     */
    private List<Integer> memberIds;

    private GroupEvent() {
        groupIds = new ArrayList<>();
        memberIds = new ArrayList<>();
    }

    public int getEvent() {
        return event;
    }

    /**
     * matchGroupLiveChangeEvent compares this status with ==, so a subscriber must pass the same
     * instance.
     */
    public static void postGroupLiveStatesChangeEvent(int groupId, CommonProtocol.CommonLiveStatus status) {
        GroupEvent event = new GroupEvent();
        event.status = status;
        event.event = EVENT_GROUP_LIVE_CHANGE;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postKickChannelRoomEvent(int groupId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_KICK_CHANNEL_ROOM;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postGroupChangeEvent(int groupId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_CHANGE;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postGroupChangeEvent(List<Integer> groupIds) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_CHANGE;
        event.groupIds.addAll(groupIds);
        event.post();
    }

    /**
     * One id goes into each list, and matchMemberChangeEvent needs both lookups to hit.
     */
    public static void postMemberChangeEvent(int groupId, int memberId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_MEMBER_CHANGE;
        event.memberIds.add(memberId);
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postMemberChangeEvent(int groupId, List<Integer> memberIds) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_MEMBER_CHANGE;
        event.memberIds.addAll(memberIds);
        event.groupIds.add(groupId);
        event.post();
    }

    /**
     * Posts no member ids, so the event answers matchGroupChangeEvent and matchGroupAllEvent but
     * never matchMemberChangeEvent.
     */
    public static void postGroupAndMemberChangeEvent(int groupId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_AND_MEMBER_CHANGE;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postGroupAndMemberChangeEvent(List<Integer> groupIds) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_AND_MEMBER_CHANGE;
        event.groupIds.addAll(groupIds);
        event.post();
    }

    public static void postGroupQrcodeChangeEvent(int groupId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_QRCODE_CHANGE;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postGroupPptChangeEvent(int groupId) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_PPT_CHANGE;
        event.groupIds.add(groupId);
        event.post();
    }

    public static void postGroupPptChangeEvent(List<Integer> groupIds) {
        GroupEvent event = new GroupEvent();
        event.event = EVENT_GROUP_PPT_CHANGE;
        event.groupIds.addAll(groupIds);
        event.post();
    }

    public boolean matchGroupPptChangeEvent(int groupId) {
        return event == EVENT_GROUP_PPT_CHANGE && groupIds.contains(groupId);
    }

    public boolean matchGroupLiveChangeEvent(int groupId, CommonProtocol.CommonLiveStatus status) {
        // All three conditions must hold: the kind, the group, and the same status by ==. For
        // example, a live event for group 5 with status S matches only (5, S).
        return event == EVENT_GROUP_LIVE_CHANGE && groupIds.contains(groupId) && status == this.status;
    }

    /**
     * Also accepts the combined group-and-member kind, so a subscriber watching group details sees
     * those posts too.
     */
    public boolean matchGroupChangeEvent(int groupId) {
        return (event == EVENT_GROUP_CHANGE || event == EVENT_GROUP_AND_MEMBER_CHANGE) && groupIds.contains(groupId);
    }

    /**
     * The kind is checked once up front, and the loop reuses the single-id check, returning true
     * on the first listed group. An empty list gives false.
     */
    public boolean matchGroupChangeEvent(List<Integer> groupIds) {
        if (event != EVENT_GROUP_CHANGE && event != EVENT_GROUP_AND_MEMBER_CHANGE) return false;
        for (int groupId : groupIds) {
            if (matchGroupChangeEvent(groupId)) return true;
        }
        return false;
    }

    /**
     * Ignores the kind entirely, so any event for the group matches, including live, QR code, PPT
     * and kick events.
     */
    public boolean matchGroupAllEvent(int groupId) {
        return groupIds.contains(groupId);
    }

    /**
     * Both the member and the group must be listed. Since every member post carries one group,
     * this means the event's own group.
     */
    public boolean matchMemberChangeEvent(int groupId, int memberId) {
        return event == EVENT_MEMBER_CHANGE && groupIds.contains(groupId) && memberIds.contains(memberId);
    }

    /**
     * True if any id in memberIds changed in groupId; an empty list gives false.
     */
    public boolean matchMemberChangeEvent(int groupId, List<Integer> memberIds) {
        if (event != EVENT_MEMBER_CHANGE) return false;
        for (int memberId : memberIds) {
            if (matchMemberChangeEvent(groupId, memberId)) return true;
        }
        return false;
    }

    public boolean matchGroupQrcodeChangeEvent(int groupId) {
        return event == EVENT_GROUP_QRCODE_CHANGE && groupIds.contains(groupId);
    }

    private void post() {
        EventBus.getDefault().post(this);
    }
}
