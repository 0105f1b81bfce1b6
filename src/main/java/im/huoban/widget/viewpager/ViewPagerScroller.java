package im.huoban.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A Scroller with a fixed duration for a ViewPager's page changes: initViewPagerScroll puts it
 * into the pager, after which every settle (setCurrentItem with animation, a released swipe)
 * takes setScrollDuration milliseconds; 0 makes page changes instant.
 */
public class ViewPagerScroller extends Scroller {

    private static final Interpolator INTERPOLATOR = t -> {
        // ViewPager's own quintic ease-out.
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = Math.max(0, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * Replaces the pager's scroller with this one.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroller and default durations.
        }
    }
}
