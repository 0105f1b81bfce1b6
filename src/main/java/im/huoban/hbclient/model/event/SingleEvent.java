/*
 * Bus event for miscellaneous app-wide changes, and the factories only wrap the constructors. The
 * codes are powers of two (1, 2, 4), so a mark such as 1 | 4 = 5 lets one subscriber match table
 * changes and custom-tab changes together.
 */
package im.huoban.hbclient.model.event;

public class SingleEvent extends BaseEvent {

    public static int HUOBAN_GROUP_TABLE_CHANGE = 1;
    public static int MY_GPS_CHANGE = 2;
    public static int APP_CUSTOM_TAB_CHANGE = 4;

    public SingleEvent(int event) {
        super(event);
    }

    public SingleEvent(int event, Object object) {
        super(event, object);
    }

    public static SingleEvent getSingleEvent(int event) {
        return new SingleEvent(event);
    }

    public static SingleEvent getSingleEvent(int event, Object object) {
        return new SingleEvent(event, object);
    }
}
