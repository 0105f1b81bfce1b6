/*
 * Relative layout whose touch handling can be switched off. While hasClick is false, which is the
 * default, it and its children receive no touch events.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class HBRelativeLayout extends RelativeLayout {
    private boolean hasClick;

    public HBRelativeLayout(Context context) {
        super(context);
    }

    public HBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When hasClick is false, the && stops super from ever being called, and the event is
        // reported as unhandled to the parent.
        return hasClick && super.dispatchTouchEvent(ev);
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }
}
