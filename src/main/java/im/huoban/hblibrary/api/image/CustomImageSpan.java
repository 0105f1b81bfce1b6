/*
 * Draws a span's text on a pill-shaped colored background with a half-round cap on one side, and
 * can draw a square drawable after the text. getSize reserves the text width plus 4dp, at least
 * one CJK glyph wide, plus the image size, and draw calls getSize for the same width so the
 * background fills exactly the reserved space. isFront picks the layout: left cap with the text
 * indented 4dp, or right cap ending where the image starts. A nonzero selected color replaces the
 * rounded background with a plain rectangle, and a zero value in any color field skips that layer.
 */
package im.huoban.hblibrary.api.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

public class CustomImageSpan extends ImageSpan {
    private boolean isFront;
    private int imgSize;
    private int bgColor;
    private int selectedBgColor;
    private int textColor;

    public CustomImageSpan(Context context, int drawableRes, int imgSize, int bgColor, int textColor, boolean isFront) {
        super(context, drawableRes);
        if (imgSize != 0) {
            // imgSize arrives as a dimension resource id and is resolved through ResourceUtils,
            // truncated and grown by one pixel; 0 leaves the field at 0, so no width is reserved
            // and no image is drawn.
            this.imgSize = (int) ResourceUtils.getDimension(imgSize) + 1;
        }
        this.isFront = isFront;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    public int getSelectedBgColor() {
        return selectedBgColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the surrounding text, so its color is saved here and restored
        // after drawing.
        int precolor = paint.getColor();
        int textWidth = getSize(paint, text, start, end, null);
        CharSequence textStr = text.subSequence(start, end);
        int height = (bottom - top);

        //alignment With Icon's Text Start
        if (isFront) {
            if (selectedBgColor != 0) {
                paint.setColor(selectedBgColor);
                canvas.drawRect(new RectF(x, top, x + textWidth, bottom), paint);
            } else if (bgColor != 0) {
                paint.setColor(bgColor);
                // Sweeping 180 degrees from 90 covers the left half of the circle; the rectangle
                // starts 1px left of the circle's center so the two shapes overlap without a seam.
                canvas.drawArc(new RectF(x, top, x + height, bottom), 90, 180f, true, paint);
                canvas.drawRect(new RectF(x + height / 2f - 1f, top, x + textWidth + 1f, bottom), paint);
            }
            if (textColor != 0) {
                paint.setColor(textColor);
            }
            // Indents the text by the same 4dp that getSize added to the width.
            x += ConvertUtils.dp2px(4f);
            canvas.drawText(textStr, 0, textStr.length(), x, y, paint);
        } else {
            if (selectedBgColor != 0) {
                paint.setColor(selectedBgColor);
                canvas.drawRect(new RectF(x, top, x + textWidth, bottom), paint);
            } else if (bgColor != 0) {
                paint.setColor(bgColor);
                // Example: x 0, textWidth 100, imgSize 25 and height 30 give arcLeft 45, a cap
                // over 45..75, a rectangle over -1..61 and the image at 75..100.
                float arcLeft = x + textWidth - imgSize - height;
                canvas.drawArc(new RectF(arcLeft, top, arcLeft + height, bottom), -90, 180f, true, paint);
                canvas.drawRect(new RectF(x - 1f, top, arcLeft + height / 2f + 1f, bottom), paint);
            }
            if (textColor != 0) {
                paint.setColor(textColor);
            }
            canvas.drawText(textStr, 0, textStr.length(), x, y, paint);

            if (imgSize != 0) {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.translate(x + textWidth - imgSize, top);
                    drawable.setBounds(0, 0, imgSize, imgSize);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
        paint.setColor(precolor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence textStr = text.subSequence(start, end);
        // A floor so very short text still gets a visible pill; fm is left untouched, so the span
        // does not change line height.
        float minTextWidth = paint.measureText("哈");
        float selfTextWidth = paint.measureText(textStr, 0, textStr.length()) + ConvertUtils.dp2px(4f);
        if (selfTextWidth < minTextWidth) {
            selfTextWidth = minTextWidth;
        }
        return (int) (selfTextWidth + imgSize);
    }
}
