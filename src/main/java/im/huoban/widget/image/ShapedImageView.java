package im.huoban.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that keeps only the part of its content inside a shape. The content is drawn into
 * a layer and the shape is then applied as an anti-aliased mask, so any drawable (bitmap, Glide
 * transition, vector) is clipped the same way.
 */
abstract class ShapedImageView extends AppCompatImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShapePath = new Path();
    private final Path mMaskPath = new Path();

    ShapedImageView(Context context) {
        super(context);
        init();
    }

    ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Fills path with the shape for a view of width w and height h. Returns false when the
     * content is to be drawn unclipped.
     */
    abstract boolean buildShape(Path path, int w, int h);

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mShapePath.reset();
        if (w <= 0 || h <= 0 || !buildShape(mShapePath, w, h)) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // Everything outside the shape is erased from the layer.
        mMaskPath.reset();
        mMaskPath.addPath(mShapePath);
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(layer);
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
