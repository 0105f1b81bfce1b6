/*
 * A TextView that keeps mBlankWidth pixels (150 by default) free after the end of the last line,
 * and cuts the text with an ellipsis when it exceeds getMaxLines. setText registers a one-shot
 * global layout listener when the text is non-empty and the line limit is finite. onGlobalLayout
 * removes the listener and calls paintText, which lays the text out again with StaticLayout at the
 * content width. When the text must change, paintText calls setText with an adjusted copy, and
 * that starts the cycle again. The view also records its touch-down point for ChatLongClickItem.
 */
package im.huoban.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 末尾预留空白宽度的TextView，超出最大行数时截断并显示省略号
 */
public class EndBlankTextView extends AppCompatTextView implements ChatLongClickItem, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The reserved width in pixels after the last line. setBlankWidth takes effect only at the
     * next setText and layout, since it does not rerun paintText.
     */
    private int mBlankWidth = 150;

    public EndBlankTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EndBlankTextView(Context context) {
        this(context, null);
    }

    public EndBlankTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 尾部空白宽度
     */
    public void setBlankWidth(int width) {
        mBlankWidth = width;
    }

    private int downX;
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN updates the point, so getDownX and getDownY return the last press, or 0
        // before any press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getDownY() {
        return downY;
    }

    @Override
    public int getDownX() {
        return downX;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Removing the listener first keeps it from being registered twice across repeated setText
        // calls, including the calls made from paintText.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        //如果Text不为空并且行数不为无限行，则添加监听
        if (text != null && text.length() > 0) {
            int maxLines = getMaxLines();
            // Integer.MAX_VALUE means no line limit, so nothing can need cutting.
            if (maxLines != Integer.MAX_VALUE) {
                getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
        super.setText(text, type);
    }

    @Override
    public void onGlobalLayout() {
        // The listener is one-shot: it is removed before paintText, whose setText call may add it
        // again.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        paintText();
    }

    private void paintText() {
        try {
            //如果最后一行空间不够，那么需要填到下一行
            SpannableStringBuilder text = new SpannableStringBuilder(getText());
            TextPaint textPaint = getPaint();
            // The content width, clamped to 0 so StaticLayout never gets a negative width before
            // the view is laid out.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width < 0) width = 0;
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
            int maxLine = getMaxLines();
            int lineCount = layout.getLineCount();
            if (lineCount <= 0) return;
            // More lines than allowed: the last allowed line is shortened until it, the ellipsis
            // and the blank fit, and every later line is dropped.
            if (lineCount > maxLine) {
                //大于最大行数，截断最后一行并加省略号
                int lastLine = maxLine - 1;
                int lineStart = layout.getLineStart(lastLine);
                int lineEnd = layout.getLineEnd(lastLine);
                //最后一行加上一个省略号的宽度和blank宽度和小于width
                int subIndex = -1;
                float endLength = textPaint.measureText("…");
                CharSequence characters;
                do {
                    characters = text.subSequence(lineStart, lineEnd - ++subIndex);
                } while (lineEnd - subIndex > lineStart && textPaint.measureText(characters, 0, characters.length()) + endLength + mBlankWidth > width);
                text = (SpannableStringBuilder) text.subSequence(0, lineEnd - subIndex);
                // Trailing newlines are removed so that the ellipsis ends the last line instead of
                // starting a new one.
                while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                    text = text.delete(text.length() - 1, text.length());
                }
                text.append("…");
                // The new text is checked again after its next layout, because setText registers
                // the listener once more.
                setText(text);
            } else if (lineCount == maxLine) {
                //当前行数等于最大行数，需要判断最后一行空间是否足够，不够需要来个省略号
                int lastLine = lineCount - 1;
                int lineStart = layout.getLineStart(lastLine);
                int lineEnd = layout.getLineEnd(lastLine);
                CharSequence characters = text.subSequence(lineStart, lineEnd);
                // If the last line plus the blank fits the width, the text is left unchanged.
                float lineWidth = textPaint.measureText(characters, 0, characters.length()) + mBlankWidth;
                if (lineWidth > width) {
                    //宽度不够
                    //最后一行加上一个省略号的宽度和blank宽度和小于width
                    int subIndex = -1;
                    float endLength = textPaint.measureText("…");
                    CharSequence character;
                    do {
                        character = text.subSequence(lineStart, lineEnd - ++subIndex);
                    } while (lineEnd - subIndex > lineStart && textPaint.measureText(character, 0, character.length()) + endLength + mBlankWidth > width);
                    text = (SpannableStringBuilder) text.subSequence(0, lineEnd - subIndex);
                    while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                        text = text.delete(text.length() - 1, text.length());
                    }
                    text.append("…");
                    // Skipping setText when nothing changed ends the cycle of setText and layout
                    // passes.
                    if (!TextUtils.equals(text, getText())) setText(text);
                }
            } else {
                //小于最大行数，如果最后一行长度加blank宽度大于宽度，将最后一个字符换行显示
                int lastLine = lineCount - 1;
                int lineStart = layout.getLineStart(lastLine);
                int lineEnd = layout.getLineEnd(lastLine);
                CharSequence characters = text.subSequence(lineStart, lineEnd);
                float length = textPaint.measureText(characters, 0, characters.length()) + mBlankWidth;
                // Fewer lines than the limit: nothing is cut, and the last character is moved onto
                // a new line so the blank fits after the text. At a width of 600, a last line
                // "abcde" measuring 500 plus a blank of 150 gives 650, so the text becomes
                // "abcd\ne".
                if (length > width) {
                    CharSequence truthText = text.subSequence(0, lineEnd - 1);
                    CharSequence otherText = text.subSequence(lineEnd - 1, lineEnd);
                    SpannableStringBuilder builder = new SpannableStringBuilder(truthText);
                    builder.append("\n").append(otherText);
                    while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                        builder = builder.delete(builder.length() - 1, builder.length());
                    }
                    setText(builder);
                }
            }
        } catch (Exception e) {
            // Any exception here is only printed, and the text keeps its current value.
            e.printStackTrace();
        }
    }
}
