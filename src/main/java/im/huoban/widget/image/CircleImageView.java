package im.huoban.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import im.huoban.R;

/**
 * Avatar view: the image is clipped to a circle (or shown as is when setRound(false)), with an
 * optional corner badge at the bottom right marking a WeCom contact, group or channel.
 */
public class CircleImageView extends ShapedImageView {

    private boolean isRound = true;
    private boolean isShowSdy;
    private Drawable mSdyDrawable;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true clips the image to a circle; false draws it unclipped (used for action icons that
     * share the avatar slot).
     */
    public void setRound(boolean round) {
        if (isRound != round) {
            isRound = round;
            invalidate();
        }
    }

    /**
     * Shows or hides the corner badge. extType 0 is an internal (in) entry, any other value an
     * external (out) one.
     */
    public void setShowSdy(boolean show, int extType) {
        setShowSdy(show, extType, false);
    }

    /**
     * As setShowSdy(show, extType); wecom marks the entry as a WeCom one.
     */
    public void setShowSdy(boolean show, int extType, boolean wecom) {
        isShowSdy = show;
        mSdyDrawable = null;
        if (show) {
            int res = (wecom && extType != 0) ? R.drawable.common_icon_wecom_out : R.drawable.common_icon_wecom_in;
            mSdyDrawable = ContextCompat.getDrawable(getContext(), res);
        }
        invalidate();
    }

    @Override
    boolean buildShape(Path path, int w, int h) {
        if (!isRound) {
            return false;
        }
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowSdy && mSdyDrawable != null) {
            // The badge is a third of the view's shorter side, in the bottom right corner,
            // outside the clip so it is never cut by the circle.
            int size = Math.min(getWidth(), getHeight()) / 3;
            int right = getWidth();
            int bottom = getHeight();
            mSdyDrawable.setBounds(right - size, bottom - size, right, bottom);
            mSdyDrawable.draw(canvas);
        }
    }
}
