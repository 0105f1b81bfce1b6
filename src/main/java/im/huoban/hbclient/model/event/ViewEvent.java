/*
 * Bus event for UI updates, identified by a string name instead of an int code. The int code is
 * fixed at 0, so BaseEvent.match never succeeds, and subscribers compare getViewEvent with one of
 * the constants using equals.
 */
package im.huoban.hbclient.model.event;

public class ViewEvent extends BaseEvent {

    public static final String ADD_FRIEND_SUPPORT = "ADD_FRIEND_SUPPORT";
    public static final String RED_PACKET_RECEIVER = "RED_PACKET_RECEIVER";
    public static final String NEW_VERSION_UI_CHANGE = "NEW_VERSION_UI_CHANGE";
    public static final String WATERMARK_CHANGE = "WATERMARK_CHANGE";
    public static final String APPLICATION_STATUS_CHANGE = "APPLICATION_STATUS_CHANGE";


    private String viewEvent;

    public ViewEvent(String viewEvent) {
        super(0);
        this.viewEvent = viewEvent;
    }

    public String getViewEvent() {
        return viewEvent;
    }

    public void setViewEvent(String viewEvent) {
        this.viewEvent = viewEvent;
    }

    public static ViewEvent getViewEvent(String event) {
        return new ViewEvent(event);
    }

    /**
     * Builds through the one-argument constructor and then attaches the payload; a null object
     * leaves the payload null.
     */
    public static ViewEvent getViewEvent(String event, Object object) {
        ViewEvent viewEvent = new ViewEvent(event);
        viewEvent.setObject(object);
        return viewEvent;
    }
}
