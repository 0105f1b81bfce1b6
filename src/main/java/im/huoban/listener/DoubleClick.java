package im.huoban.listener;

import android.view.View;

/**
 * 双击事件
 */
public abstract class DoubleClick implements View.OnClickListener {
    private int clickCount = 0;
    private Runnable pendingCheck;

    @Override
    public void onClick(final View view) {
        // A second click before the delayed check runs counts as a double click and resets the
        // count.
        if (++clickCount == 2) {
            view.removeCallbacks(pendingCheck);
            onDoubleClick(view);
            clickCount = 0;
        } else {
            // The first click waits 300 ms. If no second click came in that time, it runs as a
            // single click. After a double click the pending check is removed and does not run.
            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    if (clickCount == 1) {
                        onSingleClick(view);
                    }
                    clickCount = 0;
                }
            };
            view.postDelayed(pendingCheck, getMultiTouchInterval());
        }
    }

    private int getMultiTouchInterval() {
        return 300;
    }

    public abstract void onDoubleClick(View view);

    public abstract void onSingleClick(View view);
}
