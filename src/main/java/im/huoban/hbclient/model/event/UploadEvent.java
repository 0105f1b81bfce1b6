/*
 * Reports upload progress for one message; postProgressEvent is the only builder and always uses
 * code 4.
 */
package im.huoban.hbclient.model.event;

public class UploadEvent extends BaseEvent {


    public static final int PROGRESS = 4;

    /**
     * A long, unlike the int progress in DownloadEvent; its scale is whatever the caller passes.
     */
    private long progress;
    private String messageId;

    public UploadEvent(int event) {
        super(event);
    }

    public static void postProgressEvent(String messageId, long progress) {
        UploadEvent event = new UploadEvent(PROGRESS);
        event.messageId = messageId;
        event.progress = progress;
        event.post();
    }

    public long getProgress() {
        return progress;
    }

    public String getMessageId() {
        // Returns an empty string instead of null, so callers can call equals on the result
        // without a null check.
        return messageId == null ? "" : messageId;
    }
}
