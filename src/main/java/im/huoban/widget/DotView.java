/*
 * A horizontal page indicator that shows one dot image per page, or a single SeekBar when the dots
 * would not fit the screen width. init reads the count and selected index from XML (defaults 1 and
 * 0), builds the children with setDotCount, then marks the selection with setSelectedDot.
 * isProgress is set by setDotCount and decides how setSelectedDot treats the children, so
 * setDotCount must run first. A tap on a dot, or a user drag on the bar, reports the index through
 * OnSelectClickListener.
 */
package im.huoban.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import im.huoban.R;

/**
 * 定高的页标指示器
 */

public class DotView extends LinearLayout {
    // defaultStyle
    private int defaultNormal = R.drawable.shape_page_normal;// 表示默认的样式
    private int defaultSelect = R.drawable.shape_page_select;

    /**
     * Drawables for private mode, used instead of the default pair when isPrivate is true.
     */
    private int defaultPrivateNormal = R.drawable.shape_private_page_normal;
    private int defaultPrivateSelect = R.drawable.shape_private_page_select;

    /**
     * Read only when images are set, so setPrivate changes nothing on screen until the next
     * setDotCount or setSelectedDot.
     */
    private boolean isPrivate;

    private boolean isProgress;// 是以进度条方式展示

    private int allCount = 1;// 圆点总个数
    /**
     * Stored as given; setSelectedDot clamps only its local copy, not this field.
     */
    private int selectDot = 0;// 选中的圆点位置

    private OnSelectClickListener mListener;

    public DotView(Context context) {
        super(context);
        init(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
            // Values are read by position in the DotView styleable array; when an attribute is
            // absent, the defaults are 1 dot and index 0.
            allCount = t.getInteger(0, 1);
            selectDot = t.getInteger(1, 0);
            t.recycle();
        }
        // 设置默认属性
        setDotCount(allCount);
        setSelectedDot(selectDot);
    }

    /**
     * 设置展示点个数
     *
     * @param allCount
     */
    public void setDotCount(int allCount) {
        // A negative count returns with the current children kept. A zero count in the dot branch
        // adds no images, so getChildAt(0) below is null.
        if (allCount < 0)
            return;

        this.allCount = allCount;

        removeAllViews();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Each dot is budgeted 17dp against the screen width minus padding. At density 2 on a 720
        // px screen with no padding, 21 dots need 714 px and fit, while 22 dots need 748 px and
        // switch to the bar.
        if ((allCount) * (17 * dm.density) > dm.widthPixels - getPaddingLeft() - getPaddingRight()) {
            // 进度条方式展示
            isProgress = true;

            SeekBar sb = (SeekBar) View.inflate(getContext(), R.layout.view_dot_progress_item, null);
            // The progress range is 0 to allCount-1, so each step is a page index: 30 pages give a
            // max of 29. The guard keeps the max at 0 for counts below 1.
            sb.setMax((allCount - 1) >= 0 ? (allCount - 1) : 0);
            sb.setProgress(0);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags report. setProgress from setSelectedDot arrives with
                    // fromUser false, so it does not call back into the listener.
                    if (fromUser && mListener != null) {
                        mListener.onSelect(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            addView(sb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            isProgress = false;

            for (int i = 0; i < this.allCount; i++) {
                ImageView iv = (ImageView) View.inflate(getContext(), R.layout.view_dot_img_item, null);
                // The tag holds the dot's index, which the click handler reads back.
                iv.setTag(i);
                iv.setImageResource(isPrivate ? defaultPrivateNormal : defaultNormal);
                addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // The tap highlights the dot before notifying, so the indicator updates
                        // even when no listener is set.
                        setSelectedDot(index);
                        if (mListener != null) {
                            mListener.onSelect(index);
                        }
                    }
                });
            }
            // Dot 0 starts out selected; init then calls setSelectedDot to move the highlight to
            // the XML value.
            ImageView first = (ImageView) getChildAt(0);

            if (first != null) {
                first.setImageResource(isPrivate ? defaultPrivateSelect : defaultSelect);
            }
        }
    }

    /**
     * 设置当前选中的点或进度
     *
     * @param selectDot
     */
    public void setSelectedDot(int selectDot) {
        this.selectDot = selectDot;
        if (isProgress) {
            SeekBar sb = (SeekBar) getChildAt(0);
            // The SeekBar clamps an out-of-range value to its own 0..max range.
            sb.setProgress(selectDot);
        } else {
            int max = getChildCount();
            // An index past the end selects the last dot, so 7 with 5 dots selects dot 4. A
            // negative index matches no dot, so every dot shows the normal image.
            if (selectDot >= max)
                selectDot = getChildCount() - 1;

            for (int i = 0; i < getChildCount(); i++) {
                if (selectDot == i) {
                    ((ImageView) getChildAt(i)).setImageResource(isPrivate ? defaultPrivateSelect : defaultSelect);
                } else {
                    ((ImageView) getChildAt(i)).setImageResource(isPrivate ? defaultPrivateNormal : defaultNormal);
                }
            }
        }
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the page index chosen by a dot tap or a user drag on the bar.
     */
    public interface OnSelectClickListener {
        void onSelect(int index);
    }
}
