package im.huoban.widget.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a voice message: one rounded vertical bar per volume sample (0 to 4, as the
 * recorder stores them), centred on the middle line. While recording (putValue) the newest
 * samples scroll in from the right; a finished recording (setHasOver(true)) is spread over the
 * whole width.
 */
public class WaveView extends View {

    private static final int MAX_VALUE = 4;

    private final List<Integer> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mLineSpace;
    private boolean isOver;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 2 * density;
        mLineSpace = 2 * density;
        mPaint.setColor(0xFF999999);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * true: the samples make a finished recording and are fitted to the width; false: they are
     * a live recording and the newest ones are shown.
     */
    public void setHasOver(boolean hasOver) {
        isOver = hasOver;
        invalidate();
    }

    /**
     * Appends one live sample.
     */
    public void putValue(int value) {
        mValues.add(clamp(value));
        invalidate();
    }

    public void putAllValue(List<Byte> values) {
        mValues.clear();
        if (values != null) {
            for (Byte value : values) {
                mValues.add(clamp(value == null ? 0 : value));
            }
        }
        invalidate();
    }

    public void clearValue() {
        mValues.clear();
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX_VALUE, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2f;
        float step = mLineWidth + mLineSpace;
        int slots = Math.max(1, (int) ((width + mLineSpace) / step));
        int count = mValues.size();
        // Silence still shows a short bar, so the wave reads as a line.
        float minHalf = mLineWidth / 2f;
        float maxHalf = Math.max(minHalf, height / 2f - mLineWidth / 2f);
        for (int slot = 0; slot < slots; slot++) {
            int value;
            if (count == 0) {
                value = 0;
            } else if (isOver) {
                // Each slot takes the loudest sample of its share of the recording.
                int from = (int) ((long) slot * count / slots);
                int to = Math.max(from + 1, (int) ((long) (slot + 1) * count / slots));
                value = 0;
                for (int i = from; i < to && i < count; i++) {
                    value = Math.max(value, mValues.get(i));
                }
            } else {
                int index = count - slots + slot;
                value = index >= 0 ? mValues.get(index) : 0;
            }
            float half = minHalf + (maxHalf - minHalf) * value / MAX_VALUE;
            float x = left + slot * step + mLineWidth / 2f;
            canvas.drawLine(x, centerY - half + minHalf, x, centerY + half - minHalf, mPaint);
        }
    }
}
