/*
 * Forces this clickable linear layout to a fixed aspect ratio. After a normal measure pass it
 * keeps one side and derives the other side by multiplying it by heightWidthRatio. Both settings
 * come from styled attributes and default to a square based on width.
 */
package im.huoban.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import im.huoban.R;
import im.huoban.widget.layout.ClickLinearLayout;

public class RectangleLinearLayout extends ClickLinearLayout {

    private float heightWidthRatio = 1.0f;
    /**
     * true : 以宽度为基准
     */
    private boolean baseOnWidthOrHeight = true;

    public RectangleLinearLayout(Context context) {
        this(context, null);
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectangleLinearLayout);
        heightWidthRatio = typedArray.getFloat(1, 1);
        baseOnWidthOrHeight = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width-based example: a measured width of 200 with ratio 1.5 gives height 300. The cast
        // truncates, so 201 × 0.5 gives 100, not 101.
        if (baseOnWidthOrHeight) {
            int width = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightWidthRatio), MeasureSpec.EXACTLY);

        } else {
            int height = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            // Height-based mode multiplies the height by the same ratio, so here the ratio means
            // width over height.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * heightWidthRatio), MeasureSpec.EXACTLY);
        }
        // Only this layout's own size changes; the children keep the sizes from super.onMeasure
        // and are not measured again.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
