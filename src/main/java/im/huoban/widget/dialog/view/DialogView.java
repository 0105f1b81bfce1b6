/*
 * Sizes a CardView dialog panel relative to the screen. The constructors that take attributes read
 * width and height ratios and caps, and onMeasure turns them into pixel sizes before CardView
 * measures. Width comes from a screen-width ratio or, failing that, is clamped to a pixel maximum,
 * and is then clamped to a screen-width ratio cap. Height follows the same ratio-then-cap steps
 * using screen height. A spec that no rule changed goes to CardView untouched.
 */
package im.huoban.widget.dialog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ScreenUtils;

/**
 * 自定义对话框View
 */
public class DialogView extends CardView {

    /**
     * Ratios are fractions of screen width or height, while mMaxWidth is in pixels; a value of 0
     * turns that rule off.
     */
    private float mWidthWeight, mHeightWeight, mMaxHeightWeight, mMaxWidthWeight, mMaxWidth;

    /**
     * No attributes are read here, so every ratio stays 0 and onMeasure passes the parent's specs
     * through unchanged.
     */
    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index, and recycle must follow so the TypedArray goes
        // back to the pool.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DialogView);
        mWidthWeight = array.getFloat(5, 0);
        mHeightWeight = array.getFloat(0, 0);
        mMaxHeightWeight = array.getFloat(1, 0);
        mMaxWidthWeight = array.getFloat(3, 0);
        mMaxWidth = array.getDimensionPixelSize(2, 0);
        array.recycle();
    }


    /**
     * 设置宽度占屏幕宽度的比例
     */
    public void setWidthWeight(float mWidthWeight) {
        // The value is only stored; it takes effect on the next measure pass, which this setter
        // does not request.
        this.mWidthWeight = mWidthWeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //| 获取X轴模式、Y轴模式、X轴大小、Y轴大小
        int modeX = MeasureSpec.getMode(widthMeasureSpec);
        int modeY = MeasureSpec.getMode(heightMeasureSpec);
        int sizeX = MeasureSpec.getSize(widthMeasureSpec);
        int sizeY = MeasureSpec.getSize(heightMeasureSpec);
        //| 保存宽高是否修改的值
        boolean flagX = false, flagY = false;
        //| 判断X轴模式
        if (modeX == MeasureSpec.EXACTLY || modeX == MeasureSpec.UNSPECIFIED || modeX == MeasureSpec.AT_MOST) {
            //| 先判断宽度
            if (mWidthWeight > 0) {
                // A width ratio overrides both the parent size and the pixel cap, e.g. a 1080 px
                // screen with 0.8 gives 864 px.
                sizeX = (int) (ScreenUtils.getScreenWidth() * mWidthWeight);
                flagX = true;
            } else if (mMaxWidth > 0 && sizeX > mMaxWidth) {
                sizeX = (int) mMaxWidth;
                flagX = true;
            }
            //| 再判断宽度的极限
            if (mMaxWidthWeight > 0) {
                // This cap applies after either branch, e.g. 864 px with a 0.7 cap on a 1080 px
                // screen becomes 756 px.
                int weightX = (int) (ScreenUtils.getScreenWidth() * mMaxWidthWeight);
                if (sizeX > weightX) {
                    sizeX = weightX;
                    flagX = true;
                }
            }
        }
        //| 判断Y轴模式
        if (modeY == MeasureSpec.EXACTLY || modeY == MeasureSpec.UNSPECIFIED || modeY == MeasureSpec.AT_MOST) {
            //| 先判断高度
            if (mHeightWeight > 0) {
                // The height weight multiplies the screen height, e.g. 1920 × 0.5 = 960 px tall.
                // The cap below also uses the screen height.
                sizeY = (int) (ScreenUtils.getScreenHeight() * mHeightWeight);
                flagY = true;
            }
            //| 再判断高度的极限
            if (mMaxHeightWeight > 0) {
                int weightY = (int) (ScreenUtils.getScreenHeight() * mMaxHeightWeight);
                if (sizeY > weightY) {
                    sizeY = weightY;
                    flagY = true;
                }
            }
        }
        //| 根据宽高最终修改结果设置宽高模式
        widthMeasureSpec = flagX ? MeasureSpec.makeMeasureSpec(sizeX, modeX) : widthMeasureSpec;
        heightMeasureSpec = flagY ? MeasureSpec.makeMeasureSpec(sizeY, modeY) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
