/*
 * Linear layout that forwards touches it handles itself to a LinkTextView placed as its first
 * child, so taps that land on the text but are not consumed by it still reach the link view.
 * dispatchTouchEvent clears the child's click flag on every event before normal dispatch runs.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import im.huoban.widget.link.LinkTextView;

public class ClickLinearLayout extends LinearLayout {

    public ClickLinearLayout(Context context) {
        super(context);
    }

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View childAt = ClickLinearLayout.this.getChildAt(0);
        if (childAt !=null && childAt instanceof LinkTextView) {
            int[] location = new int[2];
            childAt.getLocationOnScreen(location);
            // Bounds are compared strictly in screen coordinates, so a touch exactly on the
            // child's edge is not forwarded; the layout's own result is returned either way.
            if (location[0] < event.getRawX() && location[1] < event.getRawY() && location[0] + childAt.getWidth() > event.getRawX() && location[1] + childAt.getHeight() > event.getRawY()){
                LinkTextView linkTextView = (LinkTextView) childAt;
                linkTextView.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View childAt = ClickLinearLayout.this.getChildAt(0);
        if (childAt !=null && childAt instanceof LinkTextView){
            LinkTextView linkTextView = (LinkTextView) childAt;
            linkTextView.setOnViewHasClick(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
