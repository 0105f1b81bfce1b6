/*
 * Chooses a login implementation by the current login type from CustomPackDataManager and forwards
 * each WebView login call to it. init first configures the WebView, then hands it, the view hooks
 * and the result callback to the chosen implementation. reload and checkHttpError look up the same
 * implementation again and expect it to have been set up by init. Implementations are created
 * once, with the single shared instance, so any state they hold carries over between login
 * screens.
 */
package im.huoban.hbclient.custom;

import android.util.SparseArray;
import android.webkit.WebSettings;
import android.webkit.WebView;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.base.BaseCustomWebLogin;
import im.huoban.hbclient.custom.base.BaseWebLoginView;
import im.huoban.hbclient.custom.impl.RadioChatImpl;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.NetworkUtils;

public class CustomWebLoginManager {

    /**
     * Maps login-type numbers to their implementations; only type 1 is registered, in
     * initCacheCustom.
     */
    private final SparseArray<BaseCustomWebLogin> mCacheCustom = new SparseArray<>();

    private static CustomWebLoginManager sManager;

    private CustomWebLoginManager() {
        initCacheCustom();
    }

    private void initCacheCustom() {
        mCacheCustom.put(1, new RadioChatImpl());
    }

    /**
     * Creates the instance lazily on first call; later calls return the same object and so the
     * same cached implementations.
     */
    public static CustomWebLoginManager getInstance() {
        if (sManager == null) {
            sManager = new CustomWebLoginManager();
        }
        return sManager;
    }

    public void init(WebView webView, BaseWebLoginView webLoginView, HasArgCallBack<HttpError> loginCallBack) {
        initWebSettings(webView);
        // An unregistered login type leaves the WebView configured but loads no page.
        BaseCustomWebLogin customWebLogin = mCacheCustom.get(CustomPackDataManager.getInstance().getLoginType());
        if (customWebLogin != null) {
            customWebLogin.init(webView, webLoginView, loginCallBack);
        }
    }

    public void reload() {
        BaseCustomWebLogin customWebLogin = mCacheCustom.get(CustomPackDataManager.getInstance().getLoginType());
        customWebLogin.reload();
    }

    public void checkHttpError(HttpError error) {
        BaseCustomWebLogin customWebLogin = mCacheCustom.get(CustomPackDataManager.getInstance().getLoginType());
        customWebLogin.checkHttpError(error);
    }

    private static void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Online, pages follow normal HTTP caching; offline, cached copies are used even when
        // stale, and the network is tried only if nothing is cached.
        if (NetworkUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // 30 * 1024 * 1024 = 31457280 bytes, kept under the app's cache directory.
        webSettings.setAppCacheMaxSize(30 * 1024 * 1024);
        String appCachePath = AppUtils.getApp().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
    }

}
