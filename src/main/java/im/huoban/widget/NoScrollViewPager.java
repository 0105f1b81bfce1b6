package im.huoban.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (setNoScroll), leaving page changes to
 * setCurrentItem, and which can also be made to ignore touches entirely (setDispatchNoScroll),
 * so they go to the views behind it.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean isNoScroll;
    private boolean isDispatchNoScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        isNoScroll = noScroll;
    }

    /**
     * true: touches are not dispatched to the pager or its pages at all.
     */
    public void setDispatchNoScroll(boolean dispatchNoScroll) {
        isDispatchNoScroll = dispatchNoScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDispatchNoScroll) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without swiping the pages get every touch.
        return !isNoScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isNoScroll && super.onTouchEvent(ev);
    }
}
