package im.huoban.widget.camera.largeimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import im.huoban.widget.camera.largeimage.factory.BitmapDecoderFactory;

import java.util.List;

/**
 * Shows an image of any size: a drawable, bitmap or resource is drawn whole, an image from a
 * decoder factory is drawn by blocks (BlockImageLoader) at the resolution the zoom needs. The
 * image first fits the view (a long image fits the width and starts at its top); pinch and double
 * tap zoom it, a finger pans and flings it. A tap is the view's click, a long press its long click.
 * Pulling the unzoomed image down from its top is reported to the OnViewDragListener, which
 * typically closes the screen.
 */
public class LargeImageView extends View implements ILargeImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private static final long ZOOM_DURATION = 250;

    private final BlockImageLoader mImageLoader;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final OverScroller mScroller;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect mVisibleRect = new Rect();
    private final RectF mDrawRect = new RectF();

    /**
     * The image when it is a drawable, bitmap or resource.
     */
    private Drawable mDrawable;
    /**
     * Drawn while the factory's image has no size yet.
     */
    private Drawable mPlaceholder;
    private BitmapDecoderFactory mFactory;

    /**
     * Zoom over the fitted size: 1 is fitted.
     */
    private float mScale = 1f;
    /**
     * View pixels per image pixel at mScale 1.
     */
    private float mFitScale;
    /**
     * View position of the image's top left corner.
     */
    private float mOffsetX;
    private float mOffsetY;
    private boolean isLaidOut;

    private BlockImageLoader.OnImageLoadListener mOnImageLoadListener;
    private OnViewDragListener mOnViewDragListener;
    private boolean isViewDrag;
    private boolean isScaling;
    private ValueAnimator mZoomAnimator;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mImageLoader = new BlockImageLoader(new BlockImageLoader.OnImageLoadListener() {
            @Override
            public void onBlockImageLoadFinished() {
                invalidate();
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onBlockImageLoadFinished();
                }
            }

            @Override
            public void onLoadImageSize(int width, int height) {
                fitImage();
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onLoadImageSize(width, height);
                }
            }

            @Override
            public void onLoadFail(Exception e) {
                invalidate();
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onLoadFail(e);
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    public void setScale(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setImage(Drawable drawable) {
        clearImage();
        mDrawable = drawable;
        fitImage();
    }

    @Override
    public void setImage(Bitmap bitmap) {
        setImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImage(int resId) {
        setImage(ContextCompat.getDrawable(getContext(), resId));
    }

    @Override
    public void setImage(BitmapDecoderFactory factory) {
        setImage(factory, null);
    }

    @Override
    public void setImage(BitmapDecoderFactory factory, Drawable placeholderResId) {
        clearImage();
        mPlaceholder = placeholderResId;
        mFactory = factory;
        if (factory != null) {
            mImageLoader.load(factory);
        }
        fitImage();
    }

    @Override
    public int getImageWidth() {
        if (mDrawable != null) {
            return Math.max(0, mDrawable.getIntrinsicWidth());
        }
        return mImageLoader.getWidth();
    }

    @Override
    public int getImageHeight() {
        if (mDrawable != null) {
            return Math.max(0, mDrawable.getIntrinsicHeight());
        }
        return mImageLoader.getHeight();
    }

    @Override
    public boolean hasLoad() {
        return mDrawable != null || mImageLoader.hasLoad();
    }

    /**
     * Drops the image and its zoom; the view is empty until the next setImage.
     */
    @Override
    public void reset() {
        clearImage();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable placeholderResId) {
        setImage(placeholderResId);
    }

    @Override
    public void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener) {
        this.mOnImageLoadListener = onImageLoadListener;
    }

    @Override
    public BlockImageLoader.OnImageLoadListener getOnImageLoadListener() {
        return mOnImageLoadListener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.mOnViewDragListener = listener;
    }

    private void clearImage() {
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        mScroller.forceFinished(true);
        mImageLoader.stopLoad();
        mFactory = null;
        mDrawable = null;
        mPlaceholder = null;
        mScale = 1f;
        mFitScale = 0f;
        mOffsetX = 0f;
        mOffsetY = 0f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isLaidOut = w > 0 && h > 0;
        fitImage();
    }

    /**
     * Fits the image to the view at zoom 1: whole when it is not longer than the view, otherwise
     * across the width from its top.
     */
    private void fitImage() {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (!isLaidOut || imageWidth <= 0 || imageHeight <= 0) {
            mFitScale = 0f;
            invalidate();
            return;
        }
        float widthScale = getWidth() / (float) imageWidth;
        float heightScale = getHeight() / (float) imageHeight;
        mFitScale = imageHeight * widthScale > getHeight() * 1.5f ? widthScale : Math.min(widthScale, heightScale);
        mScale = 1f;
        mOffsetX = (getWidth() - imageWidth * mFitScale) / 2f;
        mOffsetY = 0f;
        constrainOffset();
        invalidate();
    }

    private float getImageScale() {
        return mFitScale * mScale;
    }

    /**
     * Centres the image along a side it does not fill, and keeps the view covered along a side it
     * does.
     */
    private void constrainOffset() {
        float contentWidth = getImageWidth() * getImageScale();
        float contentHeight = getImageHeight() * getImageScale();
        if (contentWidth <= getWidth()) {
            mOffsetX = (getWidth() - contentWidth) / 2f;
        } else {
            mOffsetX = Math.min(0, Math.max(getWidth() - contentWidth, mOffsetX));
        }
        if (contentHeight <= getHeight()) {
            mOffsetY = (getHeight() - contentHeight) / 2f;
        } else {
            mOffsetY = Math.min(0, Math.max(getHeight() - contentHeight, mOffsetY));
        }
    }

    private float getMaxScale() {
        // A huge image may zoom until two view pixels show one image pixel.
        return mFitScale > 0 ? Math.max(MAX_SCALE, 2f / mFitScale) : MAX_SCALE;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(getMaxScale(), mScale * factor));
        float applied = newScale / mScale;
        mOffsetX = focusX - (focusX - mOffsetX) * applied;
        mOffsetY = focusY - (focusY - mOffsetY) * applied;
        mScale = newScale;
        constrainOffset();
        invalidate();
    }

    private void zoomTo(float scale, final float focusX, final float focusY) {
        if (mFitScale <= 0) {
            return;
        }
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        final float target = Math.max(1f, Math.min(getMaxScale(), scale));
        mZoomAnimator = ValueAnimator.ofFloat(mScale, target);
        mZoomAnimator.setDuration(ZOOM_DURATION);
        mZoomAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            scaleBy(value / mScale, focusX, focusY);
        });
        mZoomAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getImageScale();
        if (scale <= 0) {
            drawPlaceholder(canvas);
            return;
        }
        if (mDrawable != null) {
            mDrawable.setBounds(Math.round(mOffsetX), Math.round(mOffsetY),
                    Math.round(mOffsetX + getImageWidth() * scale), Math.round(mOffsetY + getImageHeight() * scale));
            mDrawable.draw(canvas);
            return;
        }
        if (mFactory == null) {
            return;
        }
        mVisibleRect.set((int) Math.floor(-mOffsetX / scale), (int) Math.floor(-mOffsetY / scale),
                (int) Math.ceil((getWidth() - mOffsetX) / scale), (int) Math.ceil((getHeight() - mOffsetY) / scale));
        List<BlockImageLoader.DrawData> drawDataList = mImageLoader.getDrawData(scale, mVisibleRect);
        for (BlockImageLoader.DrawData drawData : drawDataList) {
            Rect imageRect = drawData.imageRect;
            mDrawRect.set(mOffsetX + imageRect.left * scale, mOffsetY + imageRect.top * scale,
                    mOffsetX + imageRect.right * scale, mOffsetY + imageRect.bottom * scale);
            canvas.drawBitmap(drawData.bitmap, drawData.srcRect, mDrawRect, mPaint);
        }
    }

    private void drawPlaceholder(Canvas canvas) {
        if (mPlaceholder == null) {
            return;
        }
        int width = mPlaceholder.getIntrinsicWidth() > 0 ? Math.min(mPlaceholder.getIntrinsicWidth(), getWidth()) : getWidth();
        int height = mPlaceholder.getIntrinsicHeight() > 0 ? Math.min(mPlaceholder.getIntrinsicHeight(), getHeight()) : getHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mPlaceholder.setBounds(left, top, left + width, top + height);
        mPlaceholder.draw(canvas);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffsetX = mScroller.getCurrX();
            mOffsetY = mScroller.getCurrY();
            constrainOffset();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            // A zoomed image keeps the pager from taking the pan; at an edge it hands it back.
            disallowParentIntercept(mScale > 1f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isViewDrag) {
                isViewDrag = false;
                if (mOnViewDragListener != null) {
                    mOnViewDragListener.onDragFinish();
                }
            }
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!isScaling && !isViewDrag) {
                performLongClick();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            zoomTo(mScale > 1.05f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isScaling || e1 == null) {
                return false;
            }
            // Drag deltas run from the gesture's first down in screen coordinates, as the view
            // itself may be moved by the listener.
            float deltaX = e2.getRawX() - e1.getRawX();
            float deltaY = e2.getRawY() - e1.getRawY();
            if (isViewDrag) {
                if (mOnViewDragListener != null) {
                    mOnViewDragListener.onViewDrag(deltaX, deltaY);
                }
                return true;
            }
            boolean atTop = mOffsetY >= 0 || getImageHeight() * getImageScale() <= getHeight();
            if (mScale <= 1f && atTop && distanceY < 0 && Math.abs(deltaX) < deltaY && mOnViewDragListener != null) {
                isViewDrag = true;
                disallowParentIntercept(true);
                mOnViewDragListener.onViewDrag(deltaX, deltaY);
                return true;
            }
            float oldX = mOffsetX;
            float oldY = mOffsetY;
            mOffsetX -= distanceX;
            mOffsetY -= distanceY;
            constrainOffset();
            if (mOffsetX == oldX && distanceX != 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                // Nothing more to show that way: the pager may turn the page.
                disallowParentIntercept(false);
            }
            if (mOffsetX != oldX || mOffsetY != oldY) {
                if (mOnViewDragListener != null && mOffsetY != oldY) {
                    mOnViewDragListener.onScroll(oldY - mOffsetY);
                }
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isScaling || isViewDrag) {
                return false;
            }
            float contentWidth = getImageWidth() * getImageScale();
            float contentHeight = getImageHeight() * getImageScale();
            int minX = (int) Math.min(mOffsetX, getWidth() - contentWidth);
            int minY = (int) Math.min(mOffsetY, getHeight() - contentHeight);
            mScroller.fling((int) mOffsetX, (int) mOffsetY, (int) velocityX, (int) velocityY,
                    minX, (int) Math.max(mOffsetX, 0), minY, (int) Math.max(mOffsetY, 0));
            postInvalidateOnAnimation();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mFitScale <= 0 || isViewDrag) {
                return false;
            }
            isScaling = true;
            disallowParentIntercept(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
        }
    }
}
