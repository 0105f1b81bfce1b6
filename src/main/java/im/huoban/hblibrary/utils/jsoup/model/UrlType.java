package im.huoban.hblibrary.utils.jsoup.model;

/**
 * Kind of page a shared link points at, which decides how its preview is parsed.
 */
public enum UrlType {
    /**
     * Not a link that gets a preview.
     */
    NONE,
    /**
     * A WeChat article.
     */
    WEI_XIN,
    /**
     * A NetEase cloud music page.
     */
    WANG_YI,
    /**
     * A QQ music page.
     */
    QQ,
    /**
     * Any other web page, previewed from its title and meta tags.
     */
    OTHER
}
