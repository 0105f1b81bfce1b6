/*
 * Watches every global layout pass of the activity's content view and compares the visible window
 * height with the previous and the first measured heights to decide whether the soft keyboard is
 * up. When the visible area has shrunk by more than four status bar heights from the first height,
 * the content view is pinned to the visible height; otherwise it goes back to MATCH_PARENT. Large
 * changes are reported to the supplied listener, and a shown keyboard's measured height is saved
 * in AppSharedPreferences. Nothing runs while the activity's isCheckSoftInputHeight() is false or
 * no listener was given.
 */
package im.huoban.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;

public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mChildOfContent;
    /**
     * Visible height from the previous pass; 0 until the first nonzero measurement.
     */
    private int usableHeightOld;
    private ViewGroup.LayoutParams frameLayoutParams;
    private OnLayoutChangeListener listener;
    /**
     * True while the last decision was that the keyboard is showing.
     */
    private boolean hasKeyBoard;
    private BaseRequestPermitActivity activity;
    /**
     * First nonzero visible height, used as the keyboard-hidden baseline.
     */
    private int initHeight;
    /**
     * System status bar height in pixels; four times this value is the threshold for keyboard
     * changes.
     */
    private final int statusBarHeight;

    public static AndroidBug5497Workaround assistActivity(BaseRequestPermitActivity activity, OnLayoutChangeListener listener) {
        return new AndroidBug5497Workaround(activity, listener);
    }

    private AndroidBug5497Workaround(BaseRequestPermitActivity activity, OnLayoutChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        mChildOfContent = activity.findViewById(android.R.id.content);
        frameLayoutParams = mChildOfContent.getLayoutParams();
        // Registering here means creating the object is enough for later layout passes to call
        // onGlobalLayout.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public interface OnLayoutChangeListener {

        void onLayoutChange(boolean isShow, int height);
    }

    private void possiblyResizeChildOfContent() {
        if (!activity.isCheckSoftInputHeight() || listener == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        if (initHeight == 0) {
            initHeight = usableHeightNow;
        }
        if (usableHeightNow != usableHeightOld && usableHeightNow != 0) {
            final AppSharedPreferences preferences = AppSharedPreferences.getInstance();
            // A paused activity restores full height and reports a hidden keyboard with the saved
            // height. Returning here leaves usableHeightOld unchanged, so the next pass still
            // compares against the pre-pause height.
            if (activity.isPause) {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                hasKeyBoard = false;
                listener.onLayoutChange(false, preferences.getSoftInputHeight());
                return;
            }
            // Change since the last pass, e.g. old 1800 and now 1100 gives 700.
            int height = Math.abs(usableHeightOld - usableHeightNow);
            // Example: with a 60 px status bar the threshold is 240, so a baseline of 1800 and a
            // visible height of 1100 (difference 700) counts as keyboard shown.
            if (Math.abs(initHeight - usableHeightNow) > statusBarHeight * 4) {
                //可视高度明显变小 -> 键盘弹出
                if (hasKeyBoard) {
                    // Keyboard already up and resizing: the small difference plus the saved height
                    // gives the new keyboard height, e.g. 100 + 700 = 800.
                    height += AppSharedPreferences.getInstance().getSoftInputHeight();
                }
                hasKeyBoard = true;
                frameLayoutParams.height = usableHeightNow;//键盘弹出
            } else {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;//键盘收起
                hasKeyBoard = false;
            }

            mChildOfContent.requestLayout();
            // Skips the first measurement, when usableHeightOld is still 0, so the initial layout
            // is not reported as a keyboard change.
            if (listener != null && usableHeightOld != 0) {
                if (height > statusBarHeight * 4) {
                    listener.onLayoutChange(hasKeyBoard, height);
                    if (hasKeyBoard && preferences.getSoftInputHeight() != height) {
                        preferences.setSoftInputHeight(height);
                    }
                }
            }
        }
        usableHeightOld = usableHeightNow;

    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which excludes the area covered by the keyboard.
        return (r.bottom - r.top);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }
}
