/*
 * Caps a RecyclerView's width at two thirds of the screen width by rewriting the width measure
 * spec before standard measurement; the height spec passes through unchanged.
 */
package im.huoban.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.hblibrary.utils.ScreenUtils;

public class FixWidthRecyclerView extends RecyclerView {
    public FixWidthRecyclerView(Context context) {
        super(context);
    }

    public FixWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int modeSpec = MeasureSpec.getMode(widthSpec);
        int sizeSpec = MeasureSpec.getSize(widthSpec);

        // Integer arithmetic: on a 1080 px wide screen the cap is 720, so a parent offering 1000
        // px is cut to 720 while 600 px is kept.
        int maxWidthSpec = ScreenUtils.getScreenWidth() * 2 / 3;
        if (sizeSpec > maxWidthSpec) {
            sizeSpec = maxWidthSpec;
        }
        // The original mode is kept, so an EXACTLY spec stays exact at the smaller size and an
        // AT_MOST spec becomes a tighter bound.
        widthSpec = MeasureSpec.makeMeasureSpec(sizeSpec, modeSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

}
