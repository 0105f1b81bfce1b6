package im.huoban.widget.webview;

import android.content.Context;
import android.webkit.WebStorage;

import java.io.File;

import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;

/**
 * Size and clearing of what web pages cache on disk (HTTP cache, web storage). Cookies and
 * therefore web logins are kept.
 */
public class WebViewUtils {

    public interface OnClearCacheListener {
        void onComplete(boolean isSuccess);
    }

    private WebViewUtils() {
    }

    /**
     * Bytes taken by the WebView cache directories.
     */
    public static long getWebViewCacheLength() {
        long length = 0;
        for (File dir : getCacheDirs(AppUtils.getContext())) {
            length += getLength(dir);
        }
        return length;
    }

    /**
     * Clears the cache through webView, web storage and the cache directories; the listener
     * hears on the main thread whether every file could be deleted.
     */
    public static void clearWebViewCache(WebView webView, OnClearCacheListener listener) {
        Context context = webView.getContext().getApplicationContext();
        webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        new Thread(() -> {
            boolean success = true;
            for (File dir : getCacheDirs(context)) {
                success &= deleteContents(dir);
            }
            boolean result = success;
            MainThread.async(() -> {
                if (listener != null) {
                    listener.onComplete(result);
                }
            });
        }, "webview-cache-clear").start();
    }

    private static File[] getCacheDirs(Context context) {
        File cacheDir = context.getCacheDir();
        return new File[]{
                new File(cacheDir, "WebView"),
                new File(cacheDir, "org.chromium.android_webview"),
        };
    }

    private static long getLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long length = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                length += getLength(child);
            }
        }
        return length;
    }

    private static boolean deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        boolean success = true;
        for (File child : children) {
            if (child.isDirectory()) {
                success &= deleteContents(child);
            }
            success &= child.delete() || !child.exists();
        }
        return success;
    }
}
