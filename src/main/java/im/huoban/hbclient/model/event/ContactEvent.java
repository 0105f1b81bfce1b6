/*
 * Bus event naming which user ids a contact-related change concerns, and it does not extend
 * BaseEvent. The constructor is private, so instances come only from the static post methods,
 * which fill the id list, set the kind and publish on the default EventBus. Subscribers read
 * getEvent to tell the kind and call match to check whether any of their user ids are listed.
 */
package im.huoban.hbclient.model.event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactEvent {

    /**
     * Stays at 0, which is EVENT_CONTACT_INFO_CHANGE, when a post method does not set it.
     */
    private int event;

    public static final int EVENT_CONTACT_INFO_CHANGE = 0;
    public static final int EVENT_FRIEND_REQUEST_CHANGE = 1;
    public static final int EVENT_ONLINE_STATUS_CHANGE = 2;
    public static final int EVENT_UNBIND_EXTERNAL_USER = 3;

    private List<Integer> userIds;

    private ContactEvent() {
        userIds = new ArrayList<>();
    }

    public int getEvent() {
        return event;
    }

    public void addUserId(int userId) {
        userIds.add(userId);
    }

    /**
     * A null list throws NullPointerException, and duplicate ids are kept.
     */
    public void addAllUserIds(List<Integer> userIds) {
        this.userIds.addAll(userIds);
    }

    /**
     * Leaves event at its default 0, so this posts the same kind as the list overload,
     * EVENT_CONTACT_INFO_CHANGE.
     */
    public static void postEvent(int userId) {
        ContactEvent event = new ContactEvent();
        event.addUserId(userId);
        event.post();
    }

    public static void postEvent(List<Integer> userIds) {
        ContactEvent event = new ContactEvent();
        event.addAllUserIds(userIds);
        event.event = EVENT_CONTACT_INFO_CHANGE;
        event.post();
    }

    public static void postFriendRequestChangeEvent(int userId) {
        ContactEvent event = new ContactEvent();
        event.addUserId(userId);
        event.event = EVENT_FRIEND_REQUEST_CHANGE;
        event.post();
    }

    public static void postOnlineStatusChangeEvent(int userId) {
        ContactEvent event = new ContactEvent();
        event.addUserId(userId);
        event.event = EVENT_ONLINE_STATUS_CHANGE;
        event.post();
    }

    public static void postOnlineStatusChangeEvent(List<Integer> userIds) {
        ContactEvent event = new ContactEvent();
        event.addAllUserIds(userIds);
        event.event = EVENT_ONLINE_STATUS_CHANGE;
        event.post();
    }

    public static void postUnbindExternalUserEvent(List<Integer> userIds) {
        ContactEvent event = new ContactEvent();
        event.addAllUserIds(userIds);
        event.event = EVENT_UNBIND_EXTERNAL_USER;
        event.post();
    }

    /**
     * Linear search in which userId is boxed and compared with equals.
     */
    public boolean match(int userId) {
        return userIds.contains(userId);
    }

    /**
     * Returns true on the first shared id, and an empty ids list gives false.
     */
    public boolean match(List<Integer> ids) {
        for (Integer id : ids) {
            if (userIds.contains(id)) return true;
        }
        return false;
    }

    /**
     * Returns the live list, and every subscriber receives this same instance, so a change made by
     * one caller is seen by the others.
     */
    public List<Integer> getUserIds() {
        return userIds;
    }

    private void post() {
        EventBus.getDefault().post(this);
    }
}
