/*
 * Reports peer-to-peer file transfer state for one message. Each post method passes the message id
 * as the BaseEvent payload, so subscribers compare getObject with their id, for example through
 * match(mark, id) or matchStrict. PROGRESS is 0, so BaseEvent.match never accepts progress events,
 * and those are told apart by comparing getEvent.
 */
package im.huoban.hbclient.model.event;

import im.huoban.hbclient.model.message.Message;

public class FileP2pEvent extends BaseEvent {

    public static final int PROGRESS = 0;
    public static final int CANCEL = 1;
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;

    private Message message;
    private int progress;
    private String localPath;
    private String error;

    public FileP2pEvent(int event) {
        super(event);
    }

    public FileP2pEvent(int event, Object message) {
        super(event, message);
    }

    public static void postProgressEvent(String messageId) {
        FileP2pEvent event = new FileP2pEvent(PROGRESS, messageId);
        event.post();
    }

    public static void postCancelEvent(String messageId) {
        FileP2pEvent event = new FileP2pEvent(CANCEL, messageId);
        event.post();
    }

    public static void postCompletedEvent(String messageId) {
        FileP2pEvent event = new FileP2pEvent(COMPLETED, messageId);
        event.post();
    }

    /**
     * The failure post is the only one that sets the error text, beside the code and the id.
     */
    public static void postFailedEvent(String messageId, String error) {
        FileP2pEvent event = new FileP2pEvent(FAILED, messageId);
        event.error = error;
        event.post();
    }


    public int getProgress() {
        return progress;
    }

    public String getError() {
        return error;
    }

    public Message getMessage() {
        return message;
    }
}
