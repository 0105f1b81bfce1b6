package im.huoban.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie progress indicator over a thumbnail or file icon: a thin ring with, inside it, a sector
 * from the top, clockwise, filled to percent of the circle.
 */
public class SectorProgressView extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(0xE6FFFFFF);
        mSectorPaint.setStyle(Paint.Style.FILL);
        mSectorPaint.setColor(0xE6FFFFFF);
    }

    /**
     * Progress in percent, clamped to 0..100.
     */
    public void setPercent(int percent) {
        int value = Math.max(0, Math.min(MAX, percent));
        if (value != mPercent) {
            mPercent = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float ringRadius = size / 2f - mRingPaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, ringRadius, mRingPaint);
        // A gap of twice the ring width separates the sector from the ring.
        float sectorRadius = ringRadius - 2 * mRingPaint.getStrokeWidth();
        if (sectorRadius > 0 && mPercent > 0) {
            mOval.set(cx - sectorRadius, cy - sectorRadius, cx + sectorRadius, cy + sectorRadius);
            canvas.drawArc(mOval, -90, 360f * mPercent / MAX, true, mSectorPaint);
        }
    }
}
