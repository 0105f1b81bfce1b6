package im.huoban.widget.click;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame (a back arrow, an icon button) whose pressed state is a translucent circle
 * behind its content, centred in the view.
 */
public class CircleClickView extends FrameLayout {

    private final Paint mPressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleClickView(Context context) {
        this(context, null);
    }

    public CircleClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPressPaint.setColor(0x1A000000);
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed() && isEnabled()) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPressPaint);
        }
        super.onDraw(canvas);
    }
}
