package im.huoban.widget.chat.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bubble that previews a sticker over the chat: a square picture area (a fixed share of the
 * screen width, padding included) with an optional bar of bottomHeight under it for the owner's
 * actions. Children are laid out by FrameLayout inside that size.
 */
public class LookEmotionView extends FrameLayout {

    /** Share of the screen width taken by the square picture area. */
    private static final float WIDTH_WEIGHT = 0.4f;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;
    private int mBottomHeight;

    public LookEmotionView(Context context) {
        this(context, null);
    }

    public LookEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LookEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        int padding = (int) (10 * density);
        setPadding(padding, padding, padding, padding);
        mBgPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(0xFFE5E5E5);
        setWillNotDraw(false);
    }

    /**
     * Side of the square picture area in px, padding included; the view is this wide and this
     * plus the bottom height high.
     */
    public int getWidthAndHeightWidthWeight() {
        return (int) (getResources().getDisplayMetrics().widthPixels * WIDTH_WEIGHT);
    }

    /**
     * Height in px of the bar under the picture; 0 when there is none.
     */
    public void setBottomHeight(int bottomHeight) {
        if (mBottomHeight != bottomHeight) {
            mBottomHeight = Math.max(0, bottomHeight);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = getWidthAndHeightWidthWeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(side + mBottomHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderPaint.getStrokeWidth() / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBgPaint);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        super.onDraw(canvas);
    }
}
