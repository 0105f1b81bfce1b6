/*
 * Draws a divider: a horizontal LinearLayout, padded by the left and right margins, holding one
 * child View whose height is the line height and whose background is the line color, over the
 * layout's own background color. Values come from styled attributes with resource defaults.
 * setLineColor and setBlackStyle recolor the built pieces later.
 */
package im.huoban.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 分割线
 * 可产生一个分割线并设置颜色 高度 左右边距
 */

public class ViewLine extends LinearLayout {

    /**
     * 分割线
     */
    private View view;
    /**
     * 分割线左边距
     */
    private int marginLeft;
    /**
     * 分割线右边距
     */
    private int marginRight;
    /**
     * 分割线颜色
     */
    private int lineColor;
    /**
     * 分割线高度
     */
    private int lineHeight;
    /**
     * 分割线背景颜色
     */
    private int backgroundColor;


    public ViewLine(Context context) {
        this(context, null);
    }

    public ViewLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With no attributes every field stays 0, giving no padding, a zero-height line and a
        // fully transparent background.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewLine, 0, 0);
            marginLeft = (int) typedArray.getDimension(3, (int) ResourceUtils.getDimension(R.dimen.normal_16));
            marginRight = (int) typedArray.getDimension(4, 0);
            lineColor = typedArray.getColor(1, ResourceUtils.getColor(R.color.gray_e5e5e5));
            lineHeight = (int) typedArray.getDimension(2, ResourceUtils.getDimension(R.dimen.divider_line_height));
            backgroundColor = typedArray.getColor(0, ResourceUtils.getColor(R.color.white));
            typedArray.recycle();
        }
        // The margins are applied as padding, so the match-parent line is inset by them.
        setPadding(marginLeft, 0, marginRight, 0);
        setOrientation(HORIZONTAL);
        view = new View(getContext());
        setBackgroundColor(backgroundColor);
        view.setBackgroundColor(lineColor);
        // Line height comes from the layout params; the orientation set above makes the line span
        // the width.
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
    }


    public void setLineColor(int color) {
        this.lineColor = color;
        view.setBackgroundColor(color);
    }

    /**
     * Sets the dark colors on the views only, leaving the lineColor and backgroundColor fields
     * unchanged.
     */
    public void setBlackStyle() {
        view.setBackgroundColor(getResources().getColor(R.color.private_gray_333333));
        setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
    }

}
