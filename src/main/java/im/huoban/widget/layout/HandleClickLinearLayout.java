/*
 * Linear layout that draws its pressed state by hand from the touch stream and remembers where
 * each press began. On a down it records the raw screen coordinates and schedules the pressed
 * state on the main thread. getDownX and getDownY hand those coordinates out through
 * ChatLongClickItem. Up and cancel decide whether to show the pressed state briefly or clear it.
 * Events are always passed on to the normal dispatch afterwards, so children still receive them.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import im.huoban.hblibrary.queue.MainThread;
import im.huoban.widget.ChatLongClickItem;

import io.reactivex.rxjava3.disposables.Disposable;

public class HandleClickLinearLayout extends LinearLayout implements ChatLongClickItem {

    private static final String TAG = "HandleClickLinearLayout";
    private boolean pressed;
    private Disposable pressedDisposable;

    private int downY;
    private int downX;

    public HandleClickLinearLayout(Context context) {
        this(context, null);
    }

    public HandleClickLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandleClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pressed state is shown only after the tap timeout, so a scroll does not flash it
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, unlike x and y above, which are relative to this view
                // and feed only the ripple hotspot.
                downY = (int) ev.getRawY();
                downX = (int) ev.getRawX();

                pressedDisposable = MainThread.asyncDelay(() -> {
                    setPressed(true);
                    pressed = true;
                }, ViewConfiguration.getTapTimeout());

                // drawableHotspotChanged exists only from API 21.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    drawableHotspotChanged(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Still pending means the finger lifted before the tap timeout: the delay is
                // cancelled and the pressed state shown at once, then cleared after the
                // pressed-state duration so even a quick tap flashes.
                if (pressedDisposable != null && !pressedDisposable.isDisposed()) {
                    pressedDisposable.dispose();
                    setPressed(true);

                    MainThread.asyncDelay(() -> setPressed(false), ViewConfiguration.getPressedStateDuration());
                } else {
                    // Either the delayed press already ran or no down was seen, so the state is
                    // cleared now.
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedDisposable != null && !pressedDisposable.isDisposed()) {
                    pressedDisposable.dispose();
                    if (pressed) {
                        MainThread.asyncDelay(() -> setPressed(false), ViewConfiguration.getPressedStateDuration());
                    }
                } else {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    drawableHotspotChanged(x, y);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getDownY() {
        return downY;
    }

    @Override
    public int getDownX() {
        return downX;
    }
}
