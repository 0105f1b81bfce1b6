package im.huoban.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import im.huoban.R;

/**
 * An image with rounded corners (4dp unless the layout sets raiv_radius).
 */
public class RoundAngleImageView extends ShapedImageView {

    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = dp(4);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView, defStyleAttr, 0);
            mRadius = t.getDimension(R.styleable.RoundAngleImageView_raiv_radius, mRadius);
            t.recycle();
        }
    }

    @Override
    boolean buildShape(Path path, int w, int h) {
        mRect.set(0, 0, w, h);
        path.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        return true;
    }
}
