/*
 * Draws a bullet in the leading margin of the first line of a bullet list item. The margin width
 * is fixed, measured from a sample string at the font_16 dimension, and the bullet is centred in
 * it. The bullet's shape depends on the nesting level: 0 gives a filled circle, 1 an outlined
 * circle and any deeper level a filled square.
 */
package im.huoban.widget.markdown.expand;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.NonNull;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class HBBulletListItemSpan implements LeadingMarginSpan {

    /**
     * The margin is as wide as this sample string, whatever the real text size is.
     */
    private static final String DUMMY_TEXT = "00. ";

    private final Paint paint;
    private final RectF circle;
    private final Rect rectangle;
    private MarkwonTheme theme;

    private final int contentWidth;
    private final int level;

    public HBBulletListItemSpan(MarkwonTheme theme, int level) {
        this.paint = ObjectsPool.paint();
        this.circle = ObjectsPool.rectF();
        this.rectangle = ObjectsPool.rect();
        this.theme = theme;
        this.level = level;
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(ResourceUtils.getDimension(R.dimen.font_16));
        // Adding 0.5 before truncating rounds the measured width to the nearest pixel.
        contentWidth = (int) (mPaint.measureText(DUMMY_TEXT) + .5F);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return contentWidth;
    }

    @Override
    public void drawLeadingMargin(@NonNull Canvas canvas, @NonNull Paint paint, int x, int dir, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, boolean first, @NonNull Layout layout) {
        // we draw only the first line (this span is paragraph scoped)
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)) {
            return;
        }

        // Drawing uses a copy of the layout's paint, so the list style and fill settings do not
        // leak into the text paint.
        this.paint.set(paint);
        theme.applyListItemStyle(this.paint);

        final int save = canvas.save();
        try {

            // direction could be negative for RTL text

            final int width = contentWidth;

            // calculate line height so we can use it too to draw bullet

            final int lineHeight = (int) (this.paint.descent() - this.paint.ascent() + .5F);

            final int bulletWidth = theme.getBulletWidth(lineHeight);

            // how much we have to offset, to add some padding
            final int offset = (width - bulletWidth) / 2;
            // This shifts the bullet to width*level from the start edge, measured from the layout
            // width in right-to-left text. With width 40 and level 2, x=40 gives 40 and x=80 gives
            // 0.
            final int paddingOffset = dir < 0 ? x - (layout.getWidth() - width * level) : width * level - x;
            final int l = x + offset * dir;
            int r = l + bulletWidth * dir;

            final int left = Math.min(l, r) + paddingOffset * dir;
            final int right = Math.max(l, r) + paddingOffset * dir;

            // The ascent is negative, so this is the text's vertical centre; baseline 100, ascent
            // -30 and descent 8 give 89.
            final int middle = baseline + (int) ((this.paint.descent() + this.paint.ascent()) / 2.F + .5F);
            final int top2 = middle - bulletWidth / 2;
            final int bottom2 = top2 + bulletWidth;

            if (this.level == 0 || this.level == 1) {
                circle.set(left, top2, right, bottom2);

                final Paint.Style style = this.level == 0
                        ? Paint.Style.FILL
                        : Paint.Style.STROKE;

                this.paint.setStyle(style);
                canvas.drawOval(circle, this.paint);
            } else {

                rectangle.set(left, top2, right, bottom2);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectangle, this.paint);
            }

        } finally {
            canvas.restoreToCount(save);
        }
    }
}
