package im.huoban.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crop view: the image can be dragged and pinched under a centred focus frame of
 * setFocusWidth x setFocusHeight; saveBitmapToFile writes what lies inside the frame.
 * The image never leaves a gap inside the frame.
 */
public class CropImageView extends AppCompatImageView {

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mFocusRect = new RectF();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mFocusWidth;
    private int mFocusHeight;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;
    private boolean isMatrixInit;
    private boolean isSaving;
    private OnBitmapSaveCompleteListener mListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xAF000000);
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float current = getMatrixScale();
                float min = getMinScale();
                if (current * scale > min * MAX_SCALE) {
                    scale = min * MAX_SCALE / current;
                }
                mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
        isMatrixInit = false;
        requestLayout();
        invalidate();
    }

    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
        isMatrixInit = false;
        requestLayout();
        invalidate();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        isMatrixInit = false;
        initMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            isMatrixInit = false;
        }
        initMatrix();
    }

    /**
     * Centres the frame in the view (shrunk to fit it) and scales the image to just cover it.
     */
    private void initMatrix() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (isMatrixInit || d == null || w == 0 || h == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float fw = mFocusWidth > 0 ? mFocusWidth : w;
        float fh = mFocusHeight > 0 ? mFocusHeight : h;
        float fit = Math.min(1f, Math.min(w / fw, h / fh));
        fw *= fit;
        fh *= fit;
        mFocusRect.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        float scale = getMinScale();
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2f, (h - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(mMatrix);
        isMatrixInit = true;
    }

    private float getMinScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        return Math.max(mFocusRect.width() / d.getIntrinsicWidth(), mFocusRect.height() / d.getIntrinsicHeight());
    }

    private float getMatrixScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the image at least as large as the frame and moves it so it covers the frame.
     */
    private void fixBounds() {
        if (getDrawable() == null) {
            return;
        }
        float min = getMinScale();
        float current = getMatrixScale();
        if (current < min) {
            mMatrix.postScale(min / current, min / current, mFocusRect.centerX(), mFocusRect.centerY());
        }
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        if (rect.left > mFocusRect.left) {
            dx = mFocusRect.left - rect.left;
        } else if (rect.right < mFocusRect.right) {
            dx = mFocusRect.right - rect.right;
        }
        if (rect.top > mFocusRect.top) {
            dy = mFocusRect.top - rect.top;
        } else if (rect.bottom < mFocusRect.bottom) {
            dy = mFocusRect.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || !isMatrixInit) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change in finger count restarts the drag so the image does not jump.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                fixBounds();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusRect.isEmpty()) {
            return;
        }
        // Darkens everything outside the frame and outlines the frame.
        mMaskPath.reset();
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mMaskPath.addRect(mFocusRect, Path.Direction.CW);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawRect(mFocusRect, mBorderPaint);
    }

    /**
     * Cuts the part of the image under the frame, scales it to expectWidth x expectHeight and
     * writes it as a JPEG (PNG when isSaveRectangle is false, keeping a transparent outside of
     * the circle) into folder. The listener hears the result on the main thread.
     */
    public void saveBitmapToFile(File folder, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        Drawable d = getDrawable();
        if (isSaving || d == null || mFocusRect.isEmpty()) {
            return;
        }
        isSaving = true;
        int outW = expectWidth > 0 ? expectWidth : Math.round(mFocusRect.width());
        int outH = expectHeight > 0 ? expectHeight : Math.round(mFocusRect.height());
        Bitmap cropped = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        if (isSaveRectangle) {
            canvas.drawColor(Color.WHITE);
        } else {
            Path circle = new Path();
            circle.addOval(new RectF(0, 0, outW, outH), Path.Direction.CW);
            canvas.clipPath(circle);
        }
        Matrix drawMatrix = new Matrix(mMatrix);
        drawMatrix.postTranslate(-mFocusRect.left, -mFocusRect.top);
        drawMatrix.postScale(outW / mFocusRect.width(), outH / mFocusRect.height());
        canvas.concat(drawMatrix);
        d.draw(canvas);
        Bitmap.CompressFormat format = isSaveRectangle ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        String name = "IMG_CROP_" + System.currentTimeMillis() + (isSaveRectangle ? ".jpg" : ".png");
        File file = new File(folder, name);
        new Thread(() -> {
            boolean success = false;
            if (folder.exists() || folder.mkdirs()) {
                try (OutputStream out = new FileOutputStream(file)) {
                    success = cropped.compress(format, 90, out);
                } catch (IOException e) {
                    success = false;
                }
            }
            cropped.recycle();
            boolean result = success;
            mMainHandler.post(() -> {
                isSaving = false;
                if (mListener == null) {
                    return;
                }
                if (result) {
                    mListener.onBitmapSaveSuccess(file);
                } else {
                    mListener.onBitmapSaveError(file);
                }
            });
        }, "crop-save").start();
    }
}
