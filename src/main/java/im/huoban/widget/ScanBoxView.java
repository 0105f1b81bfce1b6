package im.huoban.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The viewfinder over a camera preview: the outside of a centred square scan box is dimmed, the
 * box has corner marks and a scan line moving down it. getScanBoxAreaRect is the box in this
 * view's pixels, which the decoder crops preview frames to.
 */
public class ScanBoxView extends View {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBoxRect = new Rect();
    private final float mCornerLength;
    private final float mCornerWidth;
    private final float mTopOffset;
    private ValueAnimator mLineAnimator;
    private float mLineProgress;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mCornerLength = 20 * density;
        mCornerWidth = 3 * density;
        mTopOffset = 90 * density;
        mMaskPaint.setColor(0x66000000);
        mCornerPaint.setColor(0xFF1484F9);
        mCornerPaint.setStrokeWidth(mCornerWidth);
        mLinePaint.setColor(0xFF1484F9);
        mLinePaint.setStrokeWidth(2 * density);
    }

    /**
     * The scan box in this view's coordinates: a square of 65% of the width, centred
     * horizontally, below a top offset (centred vertically when the view is too short).
     */
    public Rect getScanBoxAreaRect() {
        int width = getWidth();
        int height = getHeight();
        int size = (int) (Math.min(width, height) * 0.65f);
        int left = (width - size) / 2;
        int top = (int) mTopOffset;
        if (top + size > height) {
            top = (height - size) / 2;
        }
        mBoxRect.set(left, top, left + size, top + size);
        return new Rect(mBoxRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLineAnimator = ValueAnimator.ofFloat(0f, 1f);
        mLineAnimator.setDuration(2000);
        mLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLineAnimator.setInterpolator(new LinearInterpolator());
        mLineAnimator.addUpdateListener(animation -> {
            mLineProgress = (float) animation.getAnimatedValue();
            invalidate(mBoxRect);
        });
        mLineAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mLineAnimator != null) {
            mLineAnimator.cancel();
            mLineAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Rect box = getScanBoxAreaRect();
        canvas.drawRect(0, 0, width, box.top, mMaskPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, mMaskPaint);
        canvas.drawRect(box.right, box.top, width, box.bottom, mMaskPaint);
        canvas.drawRect(0, box.bottom, width, height, mMaskPaint);

        float half = mCornerWidth / 2f;
        float l = box.left + half;
        float t = box.top + half;
        float r = box.right - half;
        float b = box.bottom - half;
        canvas.drawLine(l - half, t, l + mCornerLength, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + mCornerLength, mCornerPaint);
        canvas.drawLine(r + half, t, r - mCornerLength, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + mCornerLength, mCornerPaint);
        canvas.drawLine(l - half, b, l + mCornerLength, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - mCornerLength, mCornerPaint);
        canvas.drawLine(r + half, b, r - mCornerLength, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - mCornerLength, mCornerPaint);

        float lineY = box.top + mCornerWidth + (box.height() - 2 * mCornerWidth) * mLineProgress;
        canvas.drawLine(box.left + mCornerLength / 2f, lineY, box.right - mCornerLength / 2f, lineY, mLinePaint);
    }
}
