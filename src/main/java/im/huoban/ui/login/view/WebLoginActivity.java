/*
 * Hosts a WebView-based login for custom builds. CustomWebLoginManager receives the WebView, this
 * activity as its view and this activity as the result callback, and drives loading and error
 * display. A null result from the manager means login succeeded and opens the main screen with the
 * launch extras; a non-null HttpError is passed back to the manager to handle. The activity also
 * forwards lifecycle events to the WebView and saves the soft keyboard height when the layout
 * reports it.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.CustomWebLoginManager;
import im.huoban.hbclient.custom.base.BaseWebLoginView;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.toast.AppToast;

/**
 * As the OnLayoutChangeListener returned by getListener, it receives keyboard open/close layout
 * changes.
 */
public class WebLoginActivity extends BaseRequestPermitActivity
        implements BaseWebLoginView, HasArgCallBack<HttpError>, AndroidBug5497Workaround.OnLayoutChangeListener {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress_bar_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.btn_reload)
    Button mBtnReload;
    @BindView(R.id.tv_error_tips)
    TextView mTvErrorTips;

    public static void create(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebLoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_web_login);
        // The decor view gets a gray background so the area behind the WebView is not blank while
        // the page loads or after it is hidden on error.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
        ButterKnife.bind(this);
        // 解析自定义功能，初始化混合登录
        CustomWebLoginManager.getInstance().init(mWebView, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, and the WebView is resumed to keep its timers
        // and media in step with the activity lifecycle.
        hideKeyBoard();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops and child views are removed before destroy, and the field is nulled
        // afterwards. Any later callback that touches mWebView, such as hideKeyBoard, would then
        // fail.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWebView.getApplicationWindowToken(), 0);
    }

    @Override
    public void hideNetError() {
        mBtnReload.setVisibility(View.GONE);
        mTvErrorTips.setVisibility(View.GONE);
        mBtnReload.setOnClickListener(null);
        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showHttpError() {
        AppToast.toastMsg(R.string.network_disconnect);
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mBtnReload.setVisibility(View.VISIBLE);
        mTvErrorTips.setVisibility(View.VISIBLE);
        // Reload goes through the manager rather than mWebView.reload, so the manager can redo its
        // own setup for the request.
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomWebLoginManager.getInstance().reload();
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        AppToast.toastMsg(errorMsg);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's page history first and closes the activity only when
        // there is nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void callback(HttpError args) {
        // Null means success here, not a missing value: only a null result leads to the main
        // screen.
        if (args != null) {
            CustomWebLoginManager.getInstance().checkHttpError(args);
        } else {
            gotoMain();
        }
    }

    private void gotoMain() {
        Intent intent = getIntent();
        MainActivity.create(this, intent != null ? intent.getExtras() : null);
        finish();
    }

    @Override
    public void onLayoutChange(boolean open, int height) {
        // Only a positive height while the keyboard is open is saved, so a close event or a zero
        // measurement never overwrites a known height.
        if (open && height > 0) {
            AppSharedPreferences.getInstance().setSoftInputHeight(height);
        }
    }

    @Override
    public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
        return this;
    }
}
