package im.huoban.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import im.huoban.R;

/**
 * The picture of an image message: clipped to a rounded rectangle like the chat bubbles (8dp
 * corners unless the layout sets civ_radius).
 */
public class ChatImageView extends ShapedImageView {

    private final RectF mRect = new RectF();
    private float mRadius;

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = dp(8);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView, defStyleAttr, 0);
            mRadius = t.getDimension(R.styleable.ChatImageView_civ_radius, mRadius);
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
