/*
 * Bus event signalling that playback of a RemindMessage starts or stops, with the message carried
 * as the payload. The one-argument constructor leaves the payload null, which match(mark, object)
 * treats as matching any message.
 */
package im.huoban.hbclient.model.event;

import im.huoban.hbclient.model.normal.RemindMessage;

public class RemindMessageEvent extends BaseEvent {

    public static final int REMIND_MESSAGE_PLAY_START = 0;
    public static final int REMIND_MESSAGE_PLAY_STOP = 1;

    public RemindMessageEvent(int event, RemindMessage remindMessage) {
        super(event, remindMessage);
    }

    public RemindMessageEvent(int event) {
        super(event);
    }
}
