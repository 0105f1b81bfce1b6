/*
 * Font size picker that keeps a seek bar and five tappable frames in step and reports each chosen
 * size as a FontTheme. Taps on a frame and drags that end on the bar both lead into changeSize.
 * changeSize snaps the bar to one of five fixed stops (0, 25, 50, 75, 100) and notifies the
 * registered listener. setInitFontSize moves the bar to the stop for a theme without notifying
 * anyone, since progress changes alone are ignored. The layout must be inflated and bound before
 * any field is used, which every constructor does through init.
 */
package im.huoban.widget.fontsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.theme.FontTheme;

public class FontSizeView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    @BindView(R.id.fl_small)
    FrameLayout mLayoutFrameSmall;
    @BindView(R.id.fl_normal)
    FrameLayout mLayoutFrameNormal;
    @BindView(R.id.fl_big1)
    FrameLayout mLayoutFrameBig1;
    @BindView(R.id.fl_big2)
    FrameLayout mLayoutFrameBig2;
    @BindView(R.id.fl_big3)
    FrameLayout mLayoutFrameBig3;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    private FontSizeListener mListener;

    public FontSizeView(Context context) {
        super(context);
        init(context);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates straight into this view, so the frames and seek bar exist as children before
        // ButterKnife looks them up on the next step.
        LayoutInflater.from(context).inflate(R.layout.view_font_size, this);

        ButterKnife.bind(this);

        mSeekBar.setOnSeekBarChangeListener(this);

        mLayoutFrameSmall.setOnClickListener(this);
        mLayoutFrameNormal.setOnClickListener(this);
        mLayoutFrameBig1.setOnClickListener(this);
        mLayoutFrameBig2.setOnClickListener(this);
        mLayoutFrameBig3.setOnClickListener(this);
    }

    public void setFontSizeListener(FontSizeListener listener) {
        this.mListener = listener;
    }

    /**
     * Only positions the bar; the listener is not called, because onProgressChanged does nothing
     * and changeSize is not involved.
     */
    public void setInitFontSize(FontTheme currentFontTheme) {
        switch (currentFontTheme) {
            case Small:
                mSeekBar.setProgress(0);
                break;
            case Normal:
                mSeekBar.setProgress(25);
                break;
            case Big1:
                mSeekBar.setProgress(50);
                break;
            case Big2:
                mSeekBar.setProgress(75);
                break;
            case Big3:
                mSeekBar.setProgress(100);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the released position to the nearest stop: the bounds 13, 38, 63 and 88 lie
        // halfway between neighbouring stops, so for example a release at 40 selects Big1 and
        // jumps back to 50.
        int progress = seekBar.getProgress();
        if (progress < 13) {
            changeSize(R.id.fl_small);
        } else if (progress >= 13 && progress < 38) {
            changeSize(R.id.fl_normal);
        } else if (progress >= 38 && progress < 63) {
            changeSize(R.id.fl_big1);
        } else if (progress >= 63 && progress < 88) {
            changeSize(R.id.fl_big2);
        } else {
            changeSize(R.id.fl_big3);
        }
    }

    @Override
    public void onClick(View v) {
        changeSize(v.getId());
    }

    /**
     * Shared by clicks and drag ends; an id that matches no frame changes nothing. The listener is
     * called even when the chosen size is the one already shown.
     */
    private void changeSize(int viewId) {
        switch (viewId) {
            case R.id.fl_small:
                mSeekBar.setProgress(0);
                if (mListener != null) {
                    mListener.onFontSize(FontTheme.Small);
                }
                break;
            case R.id.fl_normal:
                mSeekBar.setProgress(25);
                if (mListener != null) {
                    mListener.onFontSize(FontTheme.Normal);
                }
                break;
            case R.id.fl_big1:
                mSeekBar.setProgress(50);
                if (mListener != null) {
                    mListener.onFontSize(FontTheme.Big1);
                }
                break;
            case R.id.fl_big2:
                mSeekBar.setProgress(75);
                if (mListener != null) {
                    mListener.onFontSize(FontTheme.Big2);
                }
                break;
            case R.id.fl_big3:
                mSeekBar.setProgress(100);
                if (mListener != null) {
                    mListener.onFontSize(FontTheme.Big3);
                }
                break;
        }
    }
}
