/*
 * Reports the state of a download keyed by its URL. Each static post method builds an event with
 * one of the four codes, fills only the fields that state needs and publishes it. Subscribers
 * compare getUrl to find their download, then read progress, localPath or error.
 */
package im.huoban.hbclient.model.event;

public class DownloadEvent extends BaseEvent {

    public static final int PROGRESS = 0;
    public static final int CANCEL = 1;
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;

    private String url;
    private int progress;
    private String localPath;
    private String error;

    public DownloadEvent(int event) {
        super(event);
    }

    /**
     * Only url and progress are set here; localPath and error stay null.
     */
    public static void postProgressEvent(String url, int progress) {
        DownloadEvent event = new DownloadEvent(PROGRESS);
        event.url = url;
        event.progress = progress;
        event.post();
    }

    public static void postCancelEvent(String url) {
        DownloadEvent event = new DownloadEvent(CANCEL);
        event.url = url;
        event.post();
    }

    public static void postCompletedEvent(String url, String localPath) {
        DownloadEvent event = new DownloadEvent(COMPLETED);
        event.url = url;
        event.localPath = localPath;
        event.post();
    }

    /**
     * error here is a message string, unlike the HttpError that BaseEvent's error constructor
     * keeps.
     */
    public static void postFailedEvent(String url, String error) {
        DownloadEvent event = new DownloadEvent(FAILED);
        event.url = url;
        event.error = error;
        event.post();
    }

    public int getProgress() {
        return progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }
}
