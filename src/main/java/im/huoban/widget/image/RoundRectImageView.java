package im.huoban.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image clipped to a rectangle with rounded corners. Each subclass names its default radius and
 * the styleable attribute through which a layout may set another.
 */
abstract class RoundRectImageView extends ShapedImageView {

    private final RectF mRect = new RectF();
    private float mRadius;

    RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr, float defaultRadiusDp,
                       int[] styleable, int radiusIndex) {
        super(context, attrs, defStyleAttr);
        mRadius = dp(defaultRadiusDp);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
            mRadius = t.getDimension(radiusIndex, mRadius);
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
