/*
 * Draws one line built from four segments in the order firstNormalText, blueText, redText,
 * normalText, each in its own color, and cuts the line with an ellipsis where it would overflow
 * the inner width. The setters store the segments and empty the built-in text. The blue segment is
 * blue only when it equals the message_unread string; otherwise it is gray.
 */
package im.huoban.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 用于搜索过滤后的会话聊天内容 展示
 */
public class ConversationMsgTextView extends AppCompatTextView {
    /**
     * Segments set through the setters; drawText turns nulls into empty strings before it uses
     * them.
     */
    private String blueText;
    private String redText;
    private String normalText;
    private String firstNormalText;

    public ConversationMsgTextView(Context context) {
        super(context);
    }

    public ConversationMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Custom drawing is used when any of the four segments has text.
        if (StringUtils.isEmpty(blueText) && StringUtils.isEmpty(redText) && StringUtils.isEmpty(normalText) && StringUtils.isEmpty(firstNormalText)) {
            super.onDraw(canvas);
        } else {
            drawText(canvas);
        }
    }

    /**
     * Null arguments become empty strings; firstNormalText is left unchanged.
     */
    public void setText(String blueText, String redText, String normalText) {
        if (blueText == null) {
            blueText = "";
        }
        if (redText == null) {
            redText = "";
        }
        if (normalText == null) {
            normalText = "";
        }
        this.blueText = blueText;
        this.redText = redText;
        this.normalText = normalText;
        super.setText("");
    }

    public void setFirstNormalText(String firstNormalText) {
        this.firstNormalText = firstNormalText;
        super.setText("");
    }

    private void drawText(Canvas canvas) {
        if (blueText == null) {
            blueText = "";
        }
        if (redText == null) {
            redText = "";
        }
        if (normalText == null) {
            normalText = "";
        }
        if (firstNormalText == null) {
            firstNormalText = "";
        }

        Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
        // Centers the glyph box within one line height: half of lineHeight plus the glyph height,
        // less the bottom metric, gives the baseline.
        float baseY =
            ((this.getLineHeight() + (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom);
        float baseX = this.getPaddingLeft();
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        String text = firstNormalText + blueText + redText + normalText;
        int l = text.length();
        // The ellipsis width is reserved so that a cut segment plus its ellipsis still fits.
        float xxl = getPaint().measureText("…");
        int i = 0;
        // Grows i until the prefix text[0, i) no longer fits in width minus the ellipsis. Example:
        // with l = 10 and only 6 characters fitting, the loop exits at i = 7 and the decrement
        // gives 6. If i reaches l, it is bumped to l + 1 so that the decrement leaves i == l,
        // which means draw everything.
        while (getPaint().measureText(text.substring(0, i)) < (width - xxl)) {
            i++;
            if (i == l) {
                i++;
                break;
            }
        }
        i--;
        // When nothing fits, for example in a view narrower than the ellipsis, the loop exits at 0
        // and the decrement gives -1, so i is clamped back to 0.
        if (i < 0) {
            i = 0;
        }
        // Segment ends within the joined text: the first segment ends at a, the blue at a + b, and
        // the red at a + b + c.
        int a = firstNormalText.length();
        int b = blueText.length();
        int c = redText.length();

        getPaint().setColor(getResources().getColor(R.color.gray_999999));
        // A segment is drawn whole when i passes its end or the whole text fits. Otherwise it is
        // cut at i with an ellipsis, and the later segments are not drawn.
        if (i > a || i == l) {
            // 第一段全部显示
            canvas.drawText(firstNormalText, baseX, baseY, getPaint());
            baseX += getPaint().measureText(firstNormalText);

            // 显示第二段
            if (getResources().getString(R.string.message_unread).equals(blueText)) {
                getPaint().setColor(getResources().getColor(
                    R.color.blue));
            } else {
                getPaint().setColor(getResources().getColor(
                    R.color.gray_999999));
            }
            if (i > ((a + b)) || i == l) {
                // 第二段全部显示
                canvas.drawText(blueText, baseX, baseY, getPaint());
                baseX += getPaint().measureText(blueText);

                // 显示第三段
                getPaint().setColor(getResources().getColor(R.color.red_f74c31));
                if (i > (a + b + c) || i == l) {
                    // 第三段全部显示
                    canvas.drawText(redText, baseX, baseY, getPaint());
                    baseX += getPaint().measureText(redText);

                    // 显示第四段
                    getPaint().setColor(getResources().getColor(R.color.gray_999999));
                    if (i == l) {
                        // 第四段全部显示
                        canvas.drawText(normalText, baseX, baseY, getPaint());
                    } else {
                        // i - a - b - c is how many characters of the last segment fit; for
                        // example, a = 2, b = 3, c = 1 and i = 9 keep the first 3 characters of
                        // normalText.
                        canvas.drawText(
                            normalText.substring(0, (i - c - b - a)) + "…",
                            baseX, baseY,
                            getPaint());
                    }
                } else {
                    // 显示第三段一部分 则原第四段不显示
                    canvas.drawText(redText.substring(0, (i - a - b)) + "…", baseX, baseY,
                        getPaint());
                }
            } else {
                // 显示第二段一部分 则原第三段、第四段均不显示
                canvas.drawText(blueText.substring(0, (i - a)) + "…", baseX, baseY, getPaint());
            }
        } else {
            // 显示第一段一部分 则原第二段、第三段、第四段均不显示
            canvas.drawText(firstNormalText.substring(0, i) + "…", baseX, baseY, getPaint());

        }
    }
}
