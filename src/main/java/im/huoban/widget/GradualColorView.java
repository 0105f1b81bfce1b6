/*
 * Fills the view with a rounded rectangle painted by a horizontal four-color linear gradient. The
 * colors and the corner radius come from styled attributes, falling back to fixed defaults.
 * onSizeChanged rebuilds the rectangle and gradient for the new size, and onDraw paints them.
 * Until the first size change the rectangle is null and nothing is drawn.
 */
package im.huoban.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import im.huoban.R;

import java.util.List;

public class GradualColorView extends View {
    private RectF mBackGroundRect;
    private LinearGradient backGradient;
    private float round;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintText = new Paint();
    private int colorStart = Color.parseColor("#FFDDBB");
    private int colorAfterStart = Color.parseColor("#FFC0CD");
    private int colorBeforeEnd = Color.parseColor("#B5BBFF");
    private int colorEnd = Color.parseColor("#AADCFF");
    List<Integer> colorlist;

    public GradualColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Attributes are read by index into the R.styleable.GradualColorView array; each
            // getter keeps the current default when an attribute is absent.
            TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.GradualColorView);
            colorStart = tp.getColor(4, colorStart);
            colorEnd = tp.getColor(2, colorEnd);
            colorAfterStart = tp.getColor(0, colorAfterStart);
            colorBeforeEnd = tp.getColor(1, colorBeforeEnd);

            round = tp.getDimension(3, 0);
            tp.recycle();
        }

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintText.setAntiAlias(true);
        mPaintText.setDither(true);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBackGroundRect = new RectF(0, 0, w, h);
        // Null positions spread the four colors evenly across the width: at 300 px the stops fall
        // at 0, 100, 200 and 300.
        backGradient = new LinearGradient(0, 0, w, 0, new int[]{colorStart, colorAfterStart,
                colorBeforeEnd, colorEnd}, null, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setShader(backGradient);
        // Skips drawing before onSizeChanged has built the rectangle.
        if (mBackGroundRect != null) {
            canvas.drawRoundRect(mBackGroundRect, round, round, mPaint);//第二个参数是x半径，第三个参数是y半径
        }
    }
}
