package im.huoban.hblibrary.api.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Image span drawn centred on the line's text instead of sitting on the baseline, so icons and
 * emoji line up with the characters around them. The line is made tall enough for the image.
 */
public class CenterImageSpan extends ImageSpan {
    /**
     * Painted behind the image when not 0, as selected text is highlighted.
     */
    private int backgroundColor;

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int imageHeight = rect.height();
            int centerY = fontMetrics.ascent + fontHeight / 2;
            int top = Math.min(fontMetrics.ascent, centerY - imageHeight / 2);
            int bottom = Math.max(fontMetrics.descent, centerY + imageHeight - imageHeight / 2);
            fm.ascent = top;
            fm.top = top;
            fm.descent = bottom;
            fm.bottom = bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (backgroundColor != 0) {
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, x + drawable.getBounds().right, bottom, paint);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centre of the text on this line, y being the baseline.
        int centerY = y + (fontMetrics.descent + fontMetrics.ascent) / 2;
        int transY = centerY - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
