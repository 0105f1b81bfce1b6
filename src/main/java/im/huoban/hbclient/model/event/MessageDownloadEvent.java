/*
 * Reports download state for a message, keyed by the message id held in the BaseEvent payload.
 * Each post method publishes one of four codes with only that id and no progress, path or error
 * text. PROGRESS is 0, so bitwise match never accepts it, and subscribers compare getEvent and the
 * id.
 */
package im.huoban.hbclient.model.event;

public class MessageDownloadEvent extends BaseEvent {

    public static final int PROGRESS = 0;
    public static final int CANCEL = 1;
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;

    /**
     * messageId is typed as Object, although every post method here passes a String.
     */
    public MessageDownloadEvent(int event, Object messageId) {
        super(event, messageId);
    }

    public static void postProgressEvent(String messageId) {
        MessageDownloadEvent event = new MessageDownloadEvent(PROGRESS, messageId);
        event.post();
    }

    public static void postCancelEvent(String messageId) {
        MessageDownloadEvent event = new MessageDownloadEvent(CANCEL, messageId);
        event.post();
    }

    public static void postCompletedEvent(String messageId) {
        MessageDownloadEvent event = new MessageDownloadEvent(COMPLETED, messageId);
        event.post();
    }

    public static void postFailedEvent(String messageId) {
        MessageDownloadEvent event = new MessageDownloadEvent(FAILED, messageId);
        event.post();
    }
}
