/*
 * Limits a ScrollView's height to a maximum read from styled attributes. It measures normally, and
 * when the first child is taller than the maximum it measures again at exactly that height, so the
 * content scrolls inside the capped box.
 */
package im.huoban.widget.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import im.huoban.R;

public class MaxHeightScrollView extends ScrollView {
    private float mMaxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Index 0 is the first attribute of the MaxHeightScrollView styleable; a missing value
        // gives 0, which turns the cap off. The one-argument constructor skips init, so the cap is
        // 0 there too.
        mMaxHeight = array.getDimension(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a child there is nothing to compare, so only the standard measurement runs.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View childView = getChildAt(0);
        // The child is measured first, so this is its height from the current measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight = childView.getMeasuredHeight();
        // Example: with a 300 px maximum, an 800 px child triggers a second pass at exactly 300
        // px, while a 200 px child keeps the first result.
        if (mMaxHeight > 0 && childHeight > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) mMaxHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
