// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView that, while zoomable, zooms with a
// pinch or a double tap (between 1x and the maximum scale) and pans when zoomed. The scale type given is
// the picture's resting fit; zooming is drawn through the image matrix.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    // No initialiser: ImageView's constructor may set it from the layout before this class's fields are set.
    private ScaleType restingScaleType;
    private boolean zoomable = true;
    private float maximumScale = 3f;
    private float scale = 1f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = scale < Math.min(2f, maximumScale) ? Math.min(2f, maximumScale) : 1f;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            resetZoom();
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setMaximumScale(float maximumScale) {
        if (maximumScale < 1f) {
            throw new IllegalArgumentException("maximum scale must not be below 1");
        }
        this.maximumScale = maximumScale;
        if (scale > maximumScale) {
            zoomBy(maximumScale / scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        restingScaleType = scaleType;
        resetZoom();
    }

    @Override
    public ScaleType getScaleType() {
        return restingScaleType == null ? ScaleType.FIT_CENTER : restingScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            resetZoom();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(maximumScale, scale * factor));
        float applied = target / scale;
        scale = target;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        if (scale == 1f) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }

    private void resetZoom() {
        if (zoomMatrix == null) {
            // Called from ImageView's constructor, before this class's fields exist.
            return;
        }
        scale = 1f;
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        ScaleType restingScaleType = getScaleType();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        if (restingScaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (restingScaleType == ScaleType.CENTER_CROP) {
            float s = Math.max(widthScale, heightScale);
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((viewWidth - drawableWidth * s) / 2f, (viewHeight - drawableHeight * s) / 2f);
        } else if (restingScaleType == ScaleType.CENTER_INSIDE) {
            float s = Math.min(1f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((viewWidth - drawableWidth * s) / 2f, (viewHeight - drawableHeight * s) / 2f);
        } else if (restingScaleType == ScaleType.FIT_XY) {
            baseMatrix.setScale(widthScale, heightScale);
        } else {
            RectF from = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF to = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit = restingScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : restingScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(from, to, fit);
        }
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
