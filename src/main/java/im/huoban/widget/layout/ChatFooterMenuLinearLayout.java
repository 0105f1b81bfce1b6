package im.huoban.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The service account's menu bar in the chat footer. While one of its sub-menu popups is open
 * the popup covers the screen; dispatchPopupTouchEvent lets a gesture that starts on the bar
 * still reach the bar's menus, so tapping another menu switches popups in one tap.
 */
public class ChatFooterMenuLinearLayout extends LinearLayout {

    private final int[] mLocation = new int[2];
    private boolean isPopupGestureOnBar;

    public ChatFooterMenuLinearLayout(Context context) {
        super(context);
    }

    public ChatFooterMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFooterMenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives a touch of the popup window to this bar when the gesture started on the bar.
     * Returns true when the bar took it, false to leave it to the popup.
     */
    public boolean dispatchPopupTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getLocationOnScreen(mLocation);
            float x = event.getRawX() - mLocation[0];
            float y = event.getRawY() - mLocation[1];
            isPopupGestureOnBar = isShown() && x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
        }
        if (!isPopupGestureOnBar) {
            return false;
        }
        MotionEvent local = MotionEvent.obtain(event);
        local.setLocation(event.getRawX() - mLocation[0], event.getRawY() - mLocation[1]);
        dispatchTouchEvent(local);
        local.recycle();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isPopupGestureOnBar = false;
        }
        return true;
    }
}
