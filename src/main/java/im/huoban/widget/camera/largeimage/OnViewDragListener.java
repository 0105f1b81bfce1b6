package im.huoban.widget.camera.largeimage;

/**
 * 依赖视图手势的滑动回调
 */

public interface OnViewDragListener {
    /**
     * 视图拖动
     *
     * @param deltaX 水平拖动距离
     * @param deltaY 竖直拖动距离
     */
    void onViewDrag(float deltaX, float deltaY);

    /**
     * @param deltaY 滑动距离
     */
    void onScroll(float deltaY);

    /**
     * Called once after a drag has begun, when the finger lifts or the touch is cancelled.
     */
    void onDragFinish();
}
