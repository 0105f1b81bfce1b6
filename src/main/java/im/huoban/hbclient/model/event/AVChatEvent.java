/*
 * Carries audio/video chat notifications on the event bus. Each event code is a distinct power of
 * two, so a subscriber can OR several codes into one mask and test them all with match. The
 * getEvent and getAVChatEvent factories only wrap the constructors, and the int overload boxes the
 * id into the payload object.
 */
package im.huoban.hbclient.model.event;

public class AVChatEvent extends BaseEvent {

    public static final int EVENT_SINGLE_CHAT_CREATE = 1;
    public static final int EVENT_GROUP_CHAT_CREATE = 2;
    public static final int EVENT_GROUP_CHAT_CHANGE = 4;
    public static final int EVENT_GROUP_CHAT_TYPE_CHANGE = 8;
    public static final int EVENT_CHECK_FLOAT_PERMISSION = 16;
    public static final int EVENT_GROUP_CHAT_SIGNAL_CHANGE = 32;
    public static final int EVENT_LIVE_RESOLUTION_CHANGED = 64;

    public AVChatEvent(int event) {
        super(event);
    }

    public AVChatEvent(int event, Object object) {
        super(event, object);
    }

    public static AVChatEvent getEvent(int event) {
        return new AVChatEvent(event);
    }

    public static AVChatEvent getEvent(int event, int id) {
        return new AVChatEvent(event, id);
    }

    public static AVChatEvent getAVChatEvent(int event) {
        return new AVChatEvent(event);
    }

    public static AVChatEvent getAVChatEvent(int event, Object object) {
        return new AVChatEvent(event, object);
    }

    @Override
    public boolean match(int mark) {
        // Bitwise test: with a mark of EVENT_GROUP_CHAT_CHANGE | EVENT_GROUP_CHAT_TYPE_CHANGE (4 |
        // 8 = 12), an event of 8 gives 12 & 8 = 8, which is true, while an event of 16 gives 0,
        // which is false.
        return (mark & getEvent()) != 0;
    }
}
