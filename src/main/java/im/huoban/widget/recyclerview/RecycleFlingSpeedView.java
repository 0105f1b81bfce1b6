/*
 * RecyclerView whose fling velocities are multiplied by a settable factor before the standard
 * fling handling receives them.
 */
package im.huoban.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleFlingSpeedView extends RecyclerView {
    /**
     * Factor used by fling(); it stays 0.0 until setFlingScale is called.
     */
    private double scale;

    public RecycleFlingSpeedView(Context context) {
        super(context);
    }

    public RecycleFlingSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleFlingSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingScale(double flingScale) {
        this.scale = flingScale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Each product is cast to int, truncating toward zero: with scale 0.5 a velocity of 3001
        // becomes 1500.
        return super.fling((int) (velocityX * scale), (int) (velocityY * scale));
    }
}
