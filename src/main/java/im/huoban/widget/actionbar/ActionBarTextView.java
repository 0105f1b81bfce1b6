/*
 * Draws a one-line title: a main text, an optional trailing text, and an optional drawable placed
 * after them, all painted with one shared Paint. onMeasure decides what is drawn. It measures the
 * main text against the width left after the drawable, the trailing text and the padding. When the
 * text does not fit, it trims it and adds an ellipsis, then stores the joined string in mDrawText
 * for onDraw. onDraw therefore relies on a measure pass having run since the last setText, which
 * is why setText requests layout.
 */
package im.huoban.widget.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import im.huoban.R;

public class ActionBarTextView extends View {

    /**
     * Both texts are kept non-null by setText, so the measuring code never sees null from that
     * path.
     */
    private String mText = "";
    private String mRightText = "";
    private Drawable mDrawRight;
    private Paint mPaint;
    /**
     * Built only in onMeasure and read only in onDraw; it stays null until the first measure pass.
     */
    private String mDrawText;
    /**
     * Gap in pixels between the text and the drawable, also reserved in the measured width.
     */
    private int drawablePadding;

    public ActionBarTextView(Context context) {
        super(context);
        init();
    }

    public ActionBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ActionBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFakeBoldText(false);
        mPaint.setColor(getResources().getColor(R.color.black));
        mPaint.setTextSize(getResources().getDimension(R.dimen.font_18));
        drawablePadding = (int) getResources().getDimension(R.dimen.normal_4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textDrawX = getPaddingLeft();
        Paint.FontMetricsInt mFontMetricsInt = mPaint.getFontMetricsInt();
        // Offset from the vertical centre to the baseline that centres the font box: with top -20
        // and bottom 6 it is 26/2 - 6 = 7, so in a 40px view the baseline is 27 and the box spans
        // 7..33 around the centre 20.
        int baseline_diff = ((mFontMetricsInt.bottom - mFontMetricsInt.top) / 2 - mFontMetricsInt.bottom);
        int mTextStartY = getHeight() / 2 + baseline_diff;
        if (mDrawText != null && mDrawText.length() > 0)
            canvas.drawText(mDrawText, textDrawX, mTextStartY, mPaint);
        if (mDrawRight != null) {
            // The drawable starts after the measured width of the whole drawn string, including
            // the trailing text and any ellipsis, plus the padding.
            int rightDrawX = (int) (textDrawX + mPaint.measureText(mDrawText) + drawablePadding);
            int rightDrawY = (int) (getHeight() / 2f - mDrawRight.getIntrinsicHeight() / 2f);
            // Saving and restoring keeps the translation from shifting anything drawn after the
            // drawable.
            canvas.save();
            canvas.translate(rightDrawX, rightDrawY);
            mDrawRight.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width is treated as unlimited, so the text is never trimmed in that mode.
        if (widthMode == MeasureSpec.UNSPECIFIED) widthSize = Integer.MAX_VALUE;
        int widthTextSize;
        float rightTextSize = mRightText == null ? 0 : mPaint.measureText(mRightText);
        float mTextSize = mText == null ? 0 : mPaint.measureText(mText);
        // Width left for the main text after reserving room for the drawable, the trailing text
        // and the padding.
        float mWidthSize = widthSize - (mDrawRight == null ? 0 : mDrawRight.getIntrinsicWidth()) - rightTextSize
                - drawablePadding;
        if (mTextSize > mWidthSize) {
            // Trim the text one character at a time until it fits with the ellipsis
            String sub = mText;
            String ellipsize = "…";
            float varWidth = mPaint.measureText(ellipsize);
            float subWidth = 0;
            // Drops the last character until prefix plus ellipsis fits; e.g. with 100px free, a
            // 10px ellipsis and a 120px text, characters are removed until the prefix measures
            // 90px or less.
            while (varWidth + (subWidth = mPaint.measureText(sub)) > mWidthSize){
                // A single character is always kept, so the result can still be wider than the
                // space available.
                if (sub.length() <= 1){
                    break;
                }
                sub = sub.substring(0, sub.length() - 1);
            }
            mDrawText = sub + ellipsize + mRightText;
            // Width of the kept prefix plus the ellipsis; the trailing text is added separately
            // below.
            widthTextSize = (int)(varWidth + subWidth);
        } else {
            mDrawText = mText + mRightText;
            widthTextSize = (int)mTextSize;
        }
        // The two 0.5f terms add one pixel before the int cast drops the fraction, so fractional
        // text widths are not cut short.
        widthSize = (int) (widthTextSize +
                rightTextSize +
                drawablePadding +
                (mDrawRight == null ? 0 : mDrawRight.getIntrinsicWidth()) +
                0.5f + 0.5f);
        Paint.FontMetricsInt mFontMetricsInt = mPaint.getFontMetricsInt();
        // Height is the full font box from top to bottom; the incoming measure modes are kept,
        // except that an unspecified width is measured exactly at the content width.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : widthMode),
                MeasureSpec.makeMeasureSpec(mFontMetricsInt.bottom - mFontMetricsInt.top, MeasureSpec.getMode
                        (heightMeasureSpec)));
    }

    public void setText(String text, String rightText, Drawable drawRight) {
        mText = text != null ? text : "";
        mRightText = rightText != null ? rightText : "";
        mDrawRight = drawRight;
        requestLayout();
    }

    public String getText(){
        return mText + mRightText;
    }

    /**
     * Only redraws: the width reserved for the drawable changes at the next layout, not here.
     */
    public void setDrawRight(Drawable drawRight) {
        mDrawRight = drawRight;
        invalidate();
    }

    public void setTextColor(int color){
        mPaint.setColor(color);
        requestLayout();
    }
}
