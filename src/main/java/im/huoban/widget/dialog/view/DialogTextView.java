/*
 * A text view whose height is capped at a fraction of the screen height, read from its styleable
 * attribute. A fraction of 0, which is both the default and the value when the view is built
 * without attributes, leaves the height uncapped.
 */
package im.huoban.widget.dialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import im.huoban.R;

public class DialogTextView extends AppCompatTextView {
    private float mMaxHeightWeight;

    public DialogTextView(Context context) {
        super(context);
    }

    public DialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialogTextView);
        // Index 0 is the first attribute in the styleable; when it is not set, the fraction is 0.
        mMaxHeightWeight = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果文本内容长度超出了设置的比例，设置为限制的高度
        //高度规格模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mMaxHeightWeight != 0) {
            // For example, on a 2000 px tall screen with a fraction of 0.5 the cap is 1000, so a
            // spec size of 1500 becomes 1000 and 800 stays. The original mode is kept, so only the
            // size limit changes.
            float maxHeight = getContext().getResources().getDisplayMetrics().heightPixels * mMaxHeightWeight;
            if (height > maxHeight) {
                height = (int) maxHeight;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
