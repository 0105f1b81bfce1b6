/*
 * Image view whose measured size can be derived from the screen width instead of the parent's
 * offer. Two floats read from styled attributes drive onMeasure: one scales the screen width, and
 * the other divides the resulting width to give the height. A zero in either leaves that dimension
 * as the parent specified.
 */
package im.huoban.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ScreenUtils;

public class WeightImageView extends AppCompatImageView {
    private float mWidthWeight;
    private float mWidthThanHeight;

    public WeightImageView(Context context) {
        // This constructor skips init, so both factors stay 0 and measuring passes straight
        // through.
        super(context);
    }

    public WeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightImageView);
        mWidthWeight = a.getFloat(1, 0);
        mWidthThanHeight = a.getFloat(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        float width = MeasureSpec.getSize(widthMeasureSpec);
        if (mWidthWeight != 0) {
            width = ScreenUtils.getScreenWidth() * mWidthWeight;
        }

        if (mWidthThanHeight != 0) {
            // For example, a 1080 px screen with a weight of 0.5 and a ratio of 1.5 gives 540 by
            // 360; the parent's measure modes are kept, and the casts below truncate fractions.
            height = width / mWidthThanHeight;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int) width, widthMode),
                MeasureSpec.makeMeasureSpec((int) height, heightMode)
        );
    }
}
