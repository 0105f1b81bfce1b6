/*
 * Attaches to a view as its touch listener and turns its touch events into callbacks for long
 * press, single tap, double tap and drags that start mostly downward. Every event goes into a
 * GestureDetector, whose callbacks send results to listeners that are set after construction and
 * may be null. The drag flag is set inside onScroll once a drag starts, and onTouch clears it on
 * ACTION_UP or ACTION_CANCEL, where onDragFinish is sent. In edit mode no detector is built, so
 * events are still consumed but produce no callbacks.
 */
package im.huoban.widget.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import im.huoban.widget.camera.largeimage.OnViewDragListener;

import java.lang.ref.WeakReference;

/**
 * 视图手势处理：单击、双击、长按以及向下拖动
 *
 */
public class VideoViewAttacher implements View.OnTouchListener {
    private View.OnLongClickListener mLongClickListener;
    /**
     * 图片点击事件
     */
    private OnPhotoTapListener mPhotoTapListener;
    /**
     * View的弱引用。
     */
    private WeakReference<View> mView;
    /**
     * 手势对象
     */
    private GestureDetector mGestureDetector;
    /**
     * view 滑动回调
     */
    private OnViewDragListener mViewDragListener;
    /**
     * view是否正在拖动
     */
    private boolean isViewDray;

    /**
     * 为传入的View注册触摸监听和手势处理。
     *
     * @param videoView View实例
     */
    public VideoViewAttacher(final View videoView) {
        // The weak reference does not keep the view alive, so getImageView can return null later.
        mView = new WeakReference<View>(videoView);
        videoView.setDrawingCacheEnabled(true);
        // This is registered before the edit-mode check, so onTouch also runs in layout previews,
        // where the detector stays null.
        videoView.setOnTouchListener(this);
        if (videoView.isInEditMode()) {
            return;
        }
        mGestureDetector = new GestureDetector(videoView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    // Passes the weakly held view, which may be null by now.
                    mLongClickListener.onLongClick(getImageView());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Both deltas run from the gesture's down event in raw screen coordinates, so they
                // are total movement, not the per-call distanceX/distanceY.
                float deltaY = e2.getRawY() - e1.getRawY();
                float deltaX = e2.getRawX() - e1.getRawX();
                // Once a drag has started, every later scroll is forwarded whatever its direction,
                // until up or cancel clears the flag.
                if (isViewDray) {
                    if (mViewDragListener != null) {
                        mViewDragListener.onViewDrag(deltaX, deltaY);
                    }
                    return true;
                } else if (Math.abs(deltaX) < deltaY) {
                    if (mViewDragListener != null) {
                        mViewDragListener.onViewDrag(deltaX, deltaY);
                    }
                    // A drag starts only when downward movement beats sideways movement (|deltaX|
                    // < deltaY), so upward movement never qualifies. For example, a finger moving
                    // from (100,100) to (120,160) gives deltaX=20 and deltaY=60, so a drag starts.
                    isViewDray = true;
                    return true;
                }
                // Scrolls that are neither a drag nor a drag start are left unclaimed.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            /**
             * 单击事件
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, and reports
                // raw screen coordinates.
                if (mPhotoTapListener != null) {
                    mPhotoTapListener.onPhotoTap(videoView, e.getRawX(), e.getRawY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    // A double tap reports through the same callback as a single tap, so the
                    // listener cannot tell them apart.
                    mPhotoTapListener.onPhotoTap(videoView, e.getRawX(), e.getRawY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.mViewDragListener = listener;
    }

    /**
     * 返回弱引用中的View
     *
     * @return View，已被回收时为null
     */
    public View getImageView() {

        View imageView = null;
        if (null != mView) {
            imageView = mView.get();
        }

        return imageView;
    }

    /**
     * 对View的Touch事件的响应，在构造方法中注册
     *
     * @param v     当前的View
     * @param event 触摸事件
     * @return true表示消费这个事件。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:


                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is cleared before onDragFinish, so the next gesture must pass the
                // direction test again.
                if (mViewDragListener != null && isViewDray) {
                    isViewDray = false;
                    mViewDragListener.onDragFinish();
                }

                break;
        }
        //手势消费任何有效的事件。
        if (mGestureDetector != null) {
            // The detector sees each event after the up/cancel drag handling above.
            mGestureDetector.onTouchEvent(event);
        }

        // Returning true for every action keeps the rest of the gesture coming here and keeps the
        // view's own onTouchEvent from handling it.
        return true;
    }

    public void setOnLongClickListener(View.OnLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.mPhotoTapListener = listener;
    }

    /**
     * 图片点击事件回调。包括单击、双击
     */
    public interface OnPhotoTapListener {
        /**
         * x and y are raw screen coordinates, and view is the view given to the constructor.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
