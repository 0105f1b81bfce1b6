/*
 * Notifies an optional listener each time a touch gesture begins anywhere inside this layout, then
 * dispatches the event as usual.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChatRecyclerParentView extends RelativeLayout {
    private OnDownTouchListener onDownTouchListener;

    public ChatRecyclerParentView(Context context) {
        super(context);
    }

    public ChatRecyclerParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecyclerParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child sees the down event, so the listener fires even when a child
        // goes on to consume the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (onDownTouchListener != null)
                onDownTouchListener.onDown();
        }
        // The event is passed on unchanged, so the listener only observes and never blocks
        // touches.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDownTouchListener(OnDownTouchListener onDownTouchListener) {
        this.onDownTouchListener = onDownTouchListener;
    }

    public interface OnDownTouchListener {
        void onDown();
    }
}
