package im.huoban.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text with a delete button at its right end: a grey round button with a cross, shown
 * while the field has focus and holds text. Tapping it clears the text.
 */
public class HasDelBtnEditText extends AppCompatEditText {

    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mButtonRect = new Rect();
    private int mButtonSize;
    private int mButtonGap;
    private int mBasePaddingRight;
    private boolean isButtonShown;
    private boolean isPressingButton;

    public HasDelBtnEditText(Context context) {
        super(context);
        init();
    }

    public HasDelBtnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HasDelBtnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mButtonSize = (int) (16 * density);
        mButtonGap = (int) (8 * density);
        mButtonPaint.setColor(0xFFC7C7CC);
        mCrossPaint.setColor(0xFFFFFFFF);
        mCrossPaint.setStrokeWidth(1.5f * density);
        mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
        mBasePaddingRight = getPaddingRight();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButton();
            }
        });
        updateButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateButton();
    }

    private void updateButton() {
        // Called from the super constructor through setText before the fields exist.
        if (mButtonRect == null) {
            return;
        }
        boolean show = isEnabled() && hasFocus() && length() > 0;
        if (show != isButtonShown) {
            isButtonShown = show;
            // Text never runs under the button.
            setPadding(getPaddingLeft(), getPaddingTop(),
                    show ? mBasePaddingRight + mButtonSize + mButtonGap : mBasePaddingRight, getPaddingBottom());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isButtonShown) {
            return;
        }
        locateButton();
        // The canvas is scrolled with the text, so the button is drawn at the visible position.
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        float cx = mButtonRect.exactCenterX();
        float cy = mButtonRect.exactCenterY();
        float r = mButtonSize / 2f;
        canvas.drawCircle(cx, cy, r, mButtonPaint);
        float c = r * 0.4f;
        canvas.drawLine(cx - c, cy - c, cx + c, cy + c, mCrossPaint);
        canvas.drawLine(cx - c, cy + c, cx + c, cy - c, mCrossPaint);
        canvas.restore();
    }

    private void locateButton() {
        int right = getWidth() - mBasePaddingRight;
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        mButtonRect.set(right - mButtonSize, cy - mButtonSize / 2, right, cy + mButtonSize / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isButtonShown) {
            locateButton();
            // The touch area reaches a gap beyond the drawn button so it is easy to hit.
            boolean inButton = event.getX() >= mButtonRect.left - mButtonGap
                    && event.getY() >= mButtonRect.top - mButtonGap
                    && event.getY() <= mButtonRect.bottom + mButtonGap;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isPressingButton = inButton;
                    if (inButton) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isPressingButton) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPressingButton) {
                        isPressingButton = false;
                        if (inButton) {
                            setText("");
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isPressingButton = false;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
