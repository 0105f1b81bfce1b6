/*
 * Bus event tied to a conversation, carrying the code plus the conversation id and type as ints.
 * Both are fixed at construction and have no setters, while the payload and data array stay empty
 * unless a caller sets them.
 */
package im.huoban.hbclient.model.event;

public class TaskEvent extends BaseEvent {

    private int conversationId;
    private int conversationType;

    public TaskEvent(int event, int conversationId, int conversationType) {
        super(event);
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }
}
