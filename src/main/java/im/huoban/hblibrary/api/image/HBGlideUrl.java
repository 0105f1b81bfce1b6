/*
 * Glide URL model whose cache key drops the whole query when the URL contains "?auth=", so one
 * image fetched with different auth values shares a cache entry.
 */
package im.huoban.hblibrary.api.image;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

/**
 * 重写配置自定义缓存的名称
 * 如果是带有 ?auth=  处理
 */
public class HBGlideUrl extends GlideUrl {
    private String url;

    public HBGlideUrl(String url, Headers headers) {
        super(url, headers);
        this.url = url;
    }

    public HBGlideUrl(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        // Example: "img/a.png?auth=t1" and "img/a.png?auth=t2" both key to "img/a.png", while
        // "img/a.png?x=1&auth=t" does not match and keeps Glide's own key.
        return checkUrl()
                ? getUrlKey()
                : super.getCacheKey();
    }

    private String getUrlKey() {
        int index = url.indexOf("?");
        // Cuts at the first "?"; the null branch is not reached from getCacheKey, since checkUrl
        // has already found one.
        return index != -1
                ? url.substring(0, index)
                : null;
    }

    private boolean checkUrl() {
        return !TextUtils.isEmpty(url) && url.contains("?auth=");
    }
}
