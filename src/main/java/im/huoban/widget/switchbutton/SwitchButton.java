package im.huoban.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import im.huoban.R;

/**
 * An iOS-style switch: a rounded track with a round thumb that slides between off (left) and on
 * (right). A tap or a drag past the middle toggles it; every change made by the user or by
 * setChecked reaches the OnCheckedChangeListener, while initChecked sets the state silently.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_ANIMATION_DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final int mTouchSlop;

    private int mOnColor;
    private int mOffColor;
    private int mThumbColor = Color.WHITE;
    private long mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    /** Thumb position from 0 (off) to 1 (on). */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    private float mStartX;
    private float mStartProgress;
    private boolean isDragging;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOnColor = ContextCompat.getColor(context, R.color.blue);
        mOffColor = 0xFFE5E5E5;
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
            mOnColor = t.getColor(R.styleable.SwitchButton_sb_on_color, mOnColor);
            mOffColor = t.getColor(R.styleable.SwitchButton_sb_off_color, mOffColor);
            mThumbColor = t.getColor(R.styleable.SwitchButton_sb_thumb_color, mThumbColor);
            t.recycle();
        }
        // The platform button draws nothing of its own: no text, no check mark.
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
        setFocusable(true);
        mProgress = isChecked() ? 1f : 0f;
    }

    /**
     * Sets the state without animation and without calling the OnCheckedChangeListener, for
     * showing a stored value.
     */
    public void initChecked(boolean checked) {
        super.setOnCheckedChangeListener(null);
        cancelAnimation();
        super.setChecked(checked);
        mProgress = checked ? 1f : 0f;
        invalidate();
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Track color. A selector gives the colors of both states; a plain color replaces the off
     * track and leaves the on track in the accent color.
     */
    public void setBackColorRes(int backColorRes) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), backColorRes);
        if (colors == null) {
            return;
        }
        if (colors.isStateful()) {
            mOnColor = colors.getColorForState(new int[]{android.R.attr.state_checked}, mOnColor);
            mOffColor = colors.getColorForState(new int[]{-android.R.attr.state_checked}, mOffColor);
        } else {
            mOffColor = colors.getDefaultColor();
        }
        invalidate();
    }

    /**
     * Length in ms of the thumb's slide; 0 makes state changes jump.
     */
    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = Math.max(0, animationDuration);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // CompoundButton calls this from its constructor, before the fields exist.
        if (mTrackRect == null) {
            return;
        }
        if (changed) {
            animateTo(checked ? 1f : 0f);
        } else if (mAnimator == null || !mAnimator.isRunning()) {
            mProgress = checked ? 1f : 0f;
            invalidate();
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (mAnimationDuration <= 0 || !isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration((long) (mAnimationDuration * Math.abs(target - mProgress)));
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float width = right - left;
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track is at most twice as wide as high, centred in the view.
        float trackWidth = Math.min(width, height * 51f / 31f);
        float trackLeft = left + (width - trackWidth) / 2f;
        mTrackRect.set(trackLeft, top, trackLeft + trackWidth, bottom);
        float radius = height / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(mOffColor, mOnColor, mProgress));
        if (!isEnabled()) {
            mPaint.setAlpha(mPaint.getAlpha() / 2);
        }
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        float inset = Math.max(1f, height / 16f);
        float thumbRadius = radius - inset;
        float startX = mTrackRect.left + radius;
        float endX = mTrackRect.right - radius;
        float cx = startX + (endX - startX) * mProgress;
        mPaint.setColor(0x22000000);
        canvas.drawCircle(cx, mTrackRect.centerY() + inset / 2f, thumbRadius, mPaint);
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(cx, mTrackRect.centerY(), thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        float travel = mTrackRect.width() - mTrackRect.height();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                mStartX = event.getX();
                mStartProgress = mProgress;
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mStartX;
                if (!isDragging && Math.abs(dx) > mTouchSlop) {
                    isDragging = true;
                }
                if (isDragging && travel > 0) {
                    mProgress = Math.max(0f, Math.min(1f, mStartProgress + dx / travel));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isDragging) {
                    boolean newChecked = mProgress > 0.5f;
                    if (newChecked != isChecked()) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        setChecked(newChecked);
                    } else {
                        animateTo(newChecked ? 1f : 0f);
                    }
                } else {
                    // A tap toggles through performClick, which also calls any click listener.
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                isDragging = false;
                animateTo(isChecked() ? 1f : 0f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
