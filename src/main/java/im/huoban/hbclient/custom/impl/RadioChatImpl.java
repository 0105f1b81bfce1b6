/*
 * Runs a web sign-on inside a WebView. It loads the login page, waits for a finished page whose
 * URL starts with the success prefix, and takes the gt and rt query parameters from it. rt is
 * saved in shared preferences and gt is passed to Account login, whose result goes to
 * loginCallBack. On the next init, a saved rt is used once to load a logout page first. Server
 * login errors lead either to an error page filled with an errcode or back to the login page with
 * a message.
 */
package im.huoban.hbclient.custom.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.custom.base.BaseCustomWebLogin;
import im.huoban.hbclient.custom.base.BaseWebLoginView;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.RadioChatModel;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

public class RadioChatImpl implements BaseCustomWebLogin {

    /**
     * The %s is filled with the errcode parsed from the third-party error info in checkHttpError.
     */
    private static final String RADIO_CHAT_ERROR = "https://sso.example/rest/mobile/error?errcode=%s&appname=yunliao";

    private static final String SHARE_PREFERENCES_NAME = "RadioChatLogin";

    /**
     * Key for the rt from the last successful sign-on; logout reads it and then clears it.
     */
    private static final String RADIO_CHAT_LOGIN_RT = "radio_chat_login_rt";

    private HasArgCallBack<HttpError> loginCallBack;

    /**
     * Set when the success URL is handled and cleared when the Account login answers, so a
     * repeated success page starts no second login.
     */
    private boolean isLogging;

    private BaseWebLoginView webLoginView;

    private WebView webView;

    /**
     * Set by a main-frame load error and consumed by the next onPageFinished, so that page neither
     * hides the error view nor is checked for success.
     */
    private boolean mLoadError = false;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation stays in this WebView; returning true marks the URL as handled
            // here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            MainThread.async(new Action() {
                @Override
                public void run() throws Exception {
                    if (!mLoadError) {
                        webLoginView.hideNetError();
                        // The error view is already hidden at this point; a null URL or a login in
                        // progress stops here.
                        if (url == null || isLogging) {
                            return;
                        }
                        String radio_chat_success = "https://sso.example/rest/mobile/success";
                        // Example: a finished URL with the success prefix and ?gt=A&rt=B saves B
                        // and calls userLogin(A); a missing parameter comes back as null from
                        // getQueryParameter.
                        if (url.startsWith(radio_chat_success)) {
                            try {
                                Uri uri = Uri.parse(url);
                                String gt = uri.getQueryParameter("gt");
                                String rt = uri.getQueryParameter("rt");
                                // Set before saving and logging in, so a second finish of the same
                                // page is ignored.
                                isLogging = true;
                                AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                                        .putString(RADIO_CHAT_LOGIN_RT, rt).apply();
                                userLogin(gt);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any failure the login page is loaded again and the unknown
                                // error is shown.
                                reload();
                                webLoginView.showError(HttpError.Unknown.getErrorInfo());
                            }
                        }
                    } else {
                        mLoadError = false;
                    }
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Any certificate error stops the load.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources are ignored; only a main-page failure flags mLoadError and
            // shows the HTTP error.
            if (!request.isForMainFrame()) {
                return;
            }
            mLoadError = true;
            MainThread.async(new Action() {
                @Override
                public void run() throws Exception {
                    webLoginView.showHttpError();
                }
            });
        }
    };

    private void userLogin(String gt) {
        // The first two arguments are empty strings and gt is the third; whatever the result,
        // isLogging is cleared before it goes to loginCallBack.
        Account.getInstance().login("", "", gt, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError httpError) {
                isLogging = false;
                loginCallBack.callback(httpError);
            }
        });
    }

    @Override
    public void init(WebView webView, BaseWebLoginView webLoginView, HasArgCallBack<HttpError> loginCallBack) {
        this.webLoginView = webLoginView;
        this.loginCallBack = loginCallBack;
        this.webView = webView;

        // The client is set before any load, so the first page's events are seen.
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // If an rt was saved, the logout URL loads instead of the login page, and the saved rt is
        // cleared by that call.
        String url = logout();
        if (StringUtils.isEmpty(url)) {
            url = CustomPackDataManager.getInstance().getOtherLoginUrl();
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        webView.loadUrl(CustomPackDataManager.getInstance().getOtherLoginUrl());
    }

    @Override
    public void checkHttpError(HttpError error) {
        // Only CnrLoginError with a non-empty third-party info parameter leads to the error page;
        // every other case reloads the login page and shows the error's message.
        if (error.getErrorCode() == HttpError.CnrLoginError.getErrorCode()) {
            if (error.getParams() != null) {
                String thirdLoginErrorInfo = error.getParams().get(HttpDataStructure.HttpErrorParams.HttpErrorParamsThirdLoginErrorInfo.getNumber());
                if (!StringUtils.isEmpty(thirdLoginErrorInfo)) {
                    // The parameter holds JSON; its errcode fills RADIO_CHAT_ERROR.
                    RadioChatModel model = JSONUtils.fromJson(thirdLoginErrorInfo, RadioChatModel.class);
                    webView.loadUrl(String.format(RADIO_CHAT_ERROR, model.getErrcode()));
                } else {
                    reload();
                    webLoginView.showError(error.getErrorInfo());
                }
            } else {
                reload();
                webLoginView.showError(error.getErrorInfo());
            }
        } else {
            reload();
            webLoginView.showError(error.getErrorInfo());
        }
    }

    /**
     * Returns null when no rt is saved; otherwise clears the rt, so the logout URL is built only
     * once per sign-on, and returns the logout URL with rt and appname query parameters added.
     */
    public String logout() {
        SharedPreferences sharedPreferences = AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String rt = sharedPreferences.getString(RADIO_CHAT_LOGIN_RT, "");
        if (StringUtils.isEmpty(rt)) {
            return null;
        } else {
            sharedPreferences.edit().putString(RADIO_CHAT_LOGIN_RT, "").apply();
            return String.format("%s?rt=%s&appname=yunliao", CustomPackDataManager.getInstance().getOtherLogoutUrl(), rt);
        }
    }

}
