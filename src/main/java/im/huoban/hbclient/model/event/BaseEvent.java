/*
 * Common base for the bus events. Each one carries an int event code, an optional payload object
 * and a SparseArray of extra values keyed by int, which is created only when first needed.
 * Subclasses define their own codes, subscribers filter with the match methods, and post publishes
 * the instance on the default greenrobot EventBus.
 */
package im.huoban.hbclient.model.event;

import android.util.SparseArray;

import im.huoban.hbclient.model.enums.HttpError;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseEvent {

    /**
     * The upper 8 bits hold a category and the lower 24 bits hold the event; value() builds codes
     * in this layout.
     */
    protected static final int MARK_CATEGORY = 0xff000000;
    protected static final int MARK_EVENT    = 0x00ffffff;
    protected static final int SIZE_EVENT    = 24;

    /**
     * Key under which the HttpError constructor stores the error in the data array.
     */
    public static final int DATA_ERROR = -1;

    private int event;
    private Object object;
    private SparseArray<Object> data;

    public BaseEvent(int event) {
        this.event = event;
    }

    public BaseEvent(int event, Object object) {
        this.event = event;
        this.object = object;
    }

    public BaseEvent(int event, HttpError error) {
        this.event = event;
        // getData creates the array on first use, so data is never null after this constructor
        // runs.
        getData().append(DATA_ERROR, error);
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public Object getObject() {
        return object;
    }

    /**
     * The unchecked cast returns this as the caller's subclass type so calls can be chained.
     * Assigning the result to the wrong subclass fails with a ClassCastException at the call site.
     */
    public <T extends BaseEvent> T setObject(Object object) {
        this.object = object;
        return (T) this;
    }

    public SparseArray<Object> getData() {
        if (data == null) {
            data = new SparseArray<>();
        }
        return data;
    }

    public void setData(SparseArray<Object> data) {
        this.data = data;
    }

    /**
     * Reads without creating the array, so a lookup on an event that has no values returns null.
     */
    public Object getValue(int key) {
        return data == null ? null : data.get(key);
    }

    public <T extends BaseEvent> T setValue(int key, Object value) {
        getData().put(key, value);
        return (T) this;
    }

    /**
     * Example: category 2 and value 3 give (2 << 24) + (1 << 3) = 0x02000008. The value must stay
     * below 24, or its bit lands in the category bits.
     */
    protected static int value(int category, int value) {
        return (category << SIZE_EVENT) + (1 << value);
    }

    /**
     * True when the event shares any bit with the mark, so an event code of 0 never matches.
     */
    public boolean match(int mark) {
        return (getEvent() & mark) != 0;
    }

    public boolean match(int mark, Object object) {
        // A null payload matches any object; otherwise the payload's equals decides.
        return match(mark) && (getObject() == null || getObject().equals(object));
    }

    public boolean matchStrict(int mark, Object object) {
        // Unlike match(int, Object), both sides must agree here: null matches only null, and a
        // null payload no longer matches everything.
        return match(mark) && ((object == null && getObject() == null) || (object != null && object.equals(getObject())));
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
