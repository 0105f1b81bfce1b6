/*
 * A URLSpan painted in the theme's link style without an underline or shadow. On click it works
 * out the screen rectangle of the span's first character and passes the link, its type and that
 * rectangle to a Resolver. Without a resolver a click does nothing.
 */
package im.huoban.widget.markdown.expand;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;

import io.noties.markwon.core.MarkwonTheme;

public class HBLinkSpan extends URLSpan {
    /**
     * These values are passed to the Resolver to tell plain links from image links.
     */
    public static int LINK_TYPE_URL = 0;
    public static int LINK_TYPE_IMG = 1;

    private final MarkwonTheme theme;
    private Resolver resolver;
    private final String link;
    private int linkType;

    public HBLinkSpan(@NonNull MarkwonTheme theme, @NonNull String link, int linkType) {
        super(link);
        this.link = link;
        this.theme = theme;
        this.linkType = linkType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        theme.applyLinkStyle(ds);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View widget) {
        // super.onClick is never called, so links are opened only through the resolver.
        if(resolver == null) {
            return;
        }
        ((TextView) widget).setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        Rect spamRect = new Rect();
        int start = 0;
        Layout layout = ((TextView) widget).getLayout();
        CharSequence text = ((TextView) widget).getText();
        if (text instanceof SpannableStringBuilder) {
            start = ((SpannableStringBuilder)text).getSpanStart(this);
        } else if (text instanceof SpannableString){
            start = ((SpannableString)text).getSpanStart(this);
        } else if(text instanceof SpannedString) {
            start = ((SpannedString)text).getSpanStart(this);
        }
        else {
            // For text that is not one of these spanned types, the resolver receives an empty
            // rectangle.
            resolver.resolve(widget, link, linkType, spamRect);
            return;
        }
        double startX = layout.getPrimaryHorizontal(start);
        // Only the first character of the span is measured, from start to start+1, so the
        // rectangle is one character wide.
        double endX = layout.getSecondaryHorizontal(start + 1);
        int line = layout.getLineForOffset(start);
        layout.getLineBounds(line, spamRect);   // The bounds ar in text-content-coordinates系
        int[] locTV = {0, 0};
        ((TextView) widget).getLocationOnScreen(locTV);
        // This converts layout y to screen y; for example, screen top 200, scrollY 50 and top
        // padding 10 give an adjustment of 160.
        double adjust = locTV[1] - ((TextView) widget).getScrollY() + ((TextView) widget).getCompoundPaddingTop();

        spamRect.top += adjust;
        spamRect.bottom += adjust;

        spamRect.left += locTV[0] + startX + ((TextView) widget).getCompoundPaddingLeft() - ((TextView) widget).getScrollX();
        // The right edge is the left edge plus the first character's width.
        spamRect.right = (int)(spamRect.left + endX - startX);

        resolver.resolve(widget, link, linkType, spamRect);
    }

    /**
     * The copy has the same theme, link and type but no resolver.
     */
    public HBLinkSpan copy() {
        return new HBLinkSpan(theme, link, linkType);
    }

    public void setResolver(Resolver resolver) {
        this.resolver = resolver;
    }

    public interface Resolver {
        void resolve(View view, String url, int type, Rect dialogRect);
    }
}
