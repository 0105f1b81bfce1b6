package im.huoban.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play/pause control of a player: it shows the pause symbol (two bars) while playing and the
 * play symbol (a triangle) otherwise. toggleImage switches the symbol to the player's state.
 */
public class PausePlayButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean isPlaying;

    public PausePlayButton(Context context) {
        this(context, null);
    }

    public PausePlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PausePlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    /**
     * true shows the pause symbol (the player is playing), false the play symbol.
     */
    public void toggleImage(boolean playing) {
        if (isPlaying != playing) {
            isPlaying = playing;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) * 0.6f;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float half = size / 2f;
        if (isPlaying) {
            float bar = size / 3f;
            canvas.drawRect(cx - half, cy - half, cx - half + bar, cy + half, mPaint);
            canvas.drawRect(cx + half - bar, cy - half, cx + half, cy + half, mPaint);
        } else {
            mPath.reset();
            mPath.moveTo(cx - half * 0.8f, cy - half);
            mPath.lineTo(cx + half, cy);
            mPath.lineTo(cx - half * 0.8f, cy + half);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
