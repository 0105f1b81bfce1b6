/*
 * Callback through which a font size picker reports the chosen FontTheme.
 */
package im.huoban.widget.fontsize;

import im.huoban.theme.FontTheme;

public interface FontSizeListener {
    void onFontSize(FontTheme theme);
}
