/*
 * Hosts a WebView login page and reports the outcome to the calling activity as a result Intent.
 * When EXTRA_SOURCE is present, the activity loads that URL directly in QR-code mode. Otherwise it
 * reads an app id and a bundle id and asks the server for a login URL to load. It returns an error
 * result if either id is missing or the request fails. Page JavaScript reaches Java through prompt
 * dialogs passed to HBJSBridge, which is built with this activity. onLoginSuccess and
 * onLoginCancel both finish the activity, but they set a result only in third-party-app mode.
 */
package im.huoban.ui.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.auth.AuthUserInfo;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.HBJSBridge;
import im.huoban.share.ErrorCode;

/**
 * 三方登录
 *
 */
public class ThirdPartyAuthActivity extends BaseCompatActivity {

    private static final String LOG_TAG = ThirdPartyAuthActivity.class.getSimpleName();

    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    /**
     * These two values are the possible modes held in mAuthType, and they decide whether finishing
     * reports a result.
     */
    private static final int AUTH_THIRD_APP = 1;
    private static final int AUTH_QRCODE = 2;

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress_bar_web)
    ProgressBar mProgressBar;

    private HBJSBridge mHBJSBridge;

    private int mAuthType;

    /**
     * A non-empty source selects QR-code mode, while a null or empty one falls through to the
     * app-id path in initData.
     */
    public static void create(Context context, String source) {
        Intent intent = new Intent(context, ThirdPartyAuthActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run first because initData may load a URL into mWebView immediately and
        // prompts need the bridge.
        initView();
        initData();
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.third_party_auth_title);
        getActionBarView().getBackImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, each login page is fetched from the network rather than served from
        // a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // AppConfig builds the app's user agent from the WebView's default string.
        String userAgent = AppConfig.getUserAgentString(webSettings.getUserAgentString());
        webSettings.setUserAgentString(userAgent);

        mHBJSBridge = new HBJSBridge(this);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link navigation is kept inside this WebView, and returning true tells the
                // WebView the URL has been handled.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){

            public void onProgressChanged(WebView view, int newProgress) {
                // A progress of 100 hides the bar, and any lower value, e.g. 40, shows the bar at
                // 40.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt message is handed to the bridge, and its return value becomes the
                // prompt's answer in JavaScript; returning true suppresses the native dialog.
                result.confirm(mHBJSBridge.callJava(view, message));
                return true;
            }
        });
    }

    private void initData() {
        String appLoginUrl = getIntent().getStringExtra(EXTRA_SOURCE);
        if (!StringUtils.isEmpty(appLoginUrl)) {
            mAuthType = AUTH_QRCODE;
            loadAppLoginUrl(appLoginUrl);
            return;
        }

        mAuthType = AUTH_THIRD_APP;

        String appId = getIntent().getStringExtra("EXTRA_APP_ID");
        String bundleId = getIntent().getStringExtra("EXTRA_BUNDLE_ID");

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(bundleId)) {
            // The loading indicator stays up until one of the two callbacks dismisses it.
            showLoading();
            CommonApi.getAppLoginUrl(appId, bundleId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetAppLoginUrl>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetAppLoginUrl body) {
                    dismissLoading();
                    loadAppLoginUrl(body.getUrl());
                }

                @Override
                public void error(HttpError httpError) {
                    dismissLoading();
                    // A failed request reports COMMON_ERROR, while missing ids below report
                    // PARAM_ERROR; both close the screen at once.
                    setAuthResult(ErrorCode.COMMON_ERROR, null);
                    finish();
                }
            });
        } else {
            setAuthResult(ErrorCode.PARAM_ERROR, null);
            finish();
        }
    }

    private void loadAppLoginUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void onLoginSuccess(String token) {
        // In QR-code mode the token is not returned, and the activity just closes.
        if (mAuthType == AUTH_THIRD_APP) {
            AuthUserInfo authUserInfo = new AuthUserInfo();
            authUserInfo.setToken(token);
            setAuthResult(ErrorCode.SUCCESS, authUserInfo);
        }
        finish();
    }

    public void onLoginCancel() {
        if (mAuthType == AUTH_THIRD_APP) {
            setAuthResult(ErrorCode.CANCEL_ERROR, null);
        }
        finish();
    }

    /**
     * The result code is always RESULT_OK, and the real outcome travels in
     * EXTRA_LOGIN_RESULT_CODE. The info extra is null for every case except success.
     */
    private void setAuthResult(ErrorCode errorCode, AuthUserInfo authUserInfo) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LOGIN_RESULT_CODE", errorCode.getCode());
        intent.putExtra("EXTRA_LOGIN_RESULT_INFO", authUserInfo);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_third_party_auth;
    }
}
