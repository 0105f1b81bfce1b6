/*
 * Draws an ordered list item's number, right-aligned in a leading margin of the first line. The
 * margin width comes from the span's own paint, which measure or a draw call fills from the text
 * paint.
 */
package im.huoban.widget.markdown.expand;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class HBOrderedListItemSpan implements LeadingMarginSpan {
    private final Paint paint;
    private final MarkwonTheme theme;
    private String number;

    public HBOrderedListItemSpan(@NonNull MarkwonTheme theme, String number) {
        this.paint = ObjectsPool.paint();
        this.theme = theme;
        this.number = number;
    }

    // Gives the paint the text view's size before layout asks for the margin; drawing does the same.
    public void measure(@NonNull Paint textPaint) {
        paint.set(textPaint);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        String num = number;
        // Labels of three characters or fewer are widened by one digit; for example, "9. " is
        // measured as "9. 0", close to the width of "12. ".
        if (num.length() <= 3) {
            // short numbers get the width of one extra digit
            num = number + "0";
        }
        // Before measure or the first draw, this measures with whatever settings the paint came
        // with from the pool.
        return (int) (paint.measureText(num) + .5F);
    }

    @Override
    public void drawLeadingMargin(@NonNull Canvas canvas, @NonNull Paint p, int x, int dir, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, boolean first, @NonNull Layout layout) {
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)){
            return ;
        }

        paint.set(p);
        theme.applyListItemStyle(paint);

        int width = (int) (paint.measureText(number) + .5F ); //获取number文本长度
        int marginLeft = getLeadingMargin(true); //最长的文本长度
        // In left-to-right text the number ends at the margin edge; for example, margin 40 and
        // width 30 draw it at x+10. In right-to-left text (dir -1) the offset becomes -width.
        int offset = dir > 0 ? (marginLeft * dir - width) : (dir * marginLeft + (marginLeft - width));
        canvas.drawText(number, x + offset, baseline, paint);
    }
}
