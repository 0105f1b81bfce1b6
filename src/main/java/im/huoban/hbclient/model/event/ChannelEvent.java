/*
 * Bus event for channel changes, with the single code CHANNEL_INFO_MODIFY. The constructors attach
 * either a payload object or an HttpError stored under DATA_ERROR.
 */
package im.huoban.hbclient.model.event;

import im.huoban.hbclient.model.enums.HttpError;

public class ChannelEvent extends BaseEvent {

    public static final int CHANNEL_INFO_MODIFY = 0;

    public ChannelEvent(int event) {
        super(event);
    }

    public ChannelEvent(int event, HttpError error) {
        super(event, error);
    }

    public ChannelEvent(int event, Object object) {
        super(event, object);
    }
}
