/*
 * Bus event for conversation changes that carries only a code. The codes are plain integers, so
 * BaseEvent's bitwise match can pair unrelated ones: event 3 matches mark 1 (3 & 1 = 1), and
 * CONVERSATION_CHANGE, being 0, matches no mark.
 */
package im.huoban.hbclient.model.event;

public class ConversationEvent extends BaseEvent {

    public static final int CONVERSATION_CHANGE_KEY_ID = 0;

    public static final int CONVERSATION_CHANGE_KEY_TYPE = 1;

    public static final int CONVERSATION_CHANGE = 0;

    public static final int CONVERSATION_UNREAD_CHANGE = 1;

    public static final int PRIVATE_CONVERSATION_CHANGE = 2;

    public static final int PRIVATE_CONVERSATION_DESTROY = 3;

    public static final int PRIVATE_ALL_CONVERSATION_DESTROY = 5;

    public static final int CONVERSATION_DRAFT = 7;

    public static final int CONVERSATION_SYSTEM_NOTICE_CHANGE = 8;

    public static final int CONVERSATION_CLASSIFY_CHANGE = 9;

    public static final int CONVERSATION_TOOLBAR_CHANGE = 10;

    public ConversationEvent(int event) {
        super(event);
    }
}
