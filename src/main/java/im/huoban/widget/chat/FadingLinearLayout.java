/*
 * Draws the layout's content into an offscreen layer when fading is on and masks it with a
 * vertical gradient, so the top edge fades out over a fixed height. The layout also ignores all
 * touch events. Each constructor calls init to build the mask paint and set the divider, and draw
 * picks plain or masked drawing on every frame, so a change to hasFading shows at the next draw.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import im.huoban.R;

public class FadingLinearLayout extends LinearLayout {

    private static final String TAG = "FadingRecyclerView";
    private Paint paint;
    private boolean hasFading;

    public FadingLinearLayout(Context context) {
        super(context);
        init();
    }

    public FadingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHasFading(boolean hasFading) {
        this.hasFading = hasFading;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_IN keeps the content already drawn and scales its alpha by the alpha of the paint's
        // gradient.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Alpha goes from transparent at y=0 to opaque at the normal_24 height, and CLAMP keeps
        // everything below it fully opaque. For example, if that height is 24px, a row at 12px
        // keeps about half its alpha.
        Shader shader = new LinearGradient(0, 0, 0, getResources().getDimension(R.dimen.normal_24), 0x00000000, 0xff000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_vertical_normal));
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hasFading) {
            super.draw(canvas);
            return;
        }
        // The separate layer makes DST_IN act only on this view's pixels and not on what was drawn
        // beneath it.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Restoring the layer composites the faded content back onto the canvas.
        canvas.restore();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning false without calling super means neither this layout nor its children ever
        // receive touches.
        return false;
    }
}
