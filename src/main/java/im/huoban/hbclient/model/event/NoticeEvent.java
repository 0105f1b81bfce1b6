/*
 * Bus event for notice changes; getNoticeEvent only wraps the code constructor.
 * EVENT_NOTICE_UNREAD_CHANGE is 0, so BaseEvent.match never accepts it and getEvent must be
 * compared directly.
 */
package im.huoban.hbclient.model.event;

public class NoticeEvent extends BaseEvent{

    public static final int EVENT_NOTICE_UNREAD_CHANGE = 0;
    public static final int EVENT_NOTICE_NEW_PERSON_CHANGE = 1;

    public NoticeEvent(int event) {
        super(event);
    }

    public NoticeEvent(int event, Object object) {
        super(event, object);
    }

    public static NoticeEvent getNoticeEvent(int event) {
        return new NoticeEvent(event);
    }
}
