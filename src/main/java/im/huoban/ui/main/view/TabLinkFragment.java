package im.huoban.ui.main.view;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.model.normal.TabItemInfo;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.HBJSBridge;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.webview.WebView;

/**
 * LINK tab: shows the tab's link in a web view, with the app's JS bridge.
 */
public class TabLinkFragment extends BaseFragment implements WebView.OnWebViewListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private HBJSBridge mHBJSBridge;
    private TabItemInfo itemInfo;
    /**
     * This page's index in the main pager.
     */
    private int mPosition;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_tab_link;
    }

    /**
     * Must be called before the view is created; the link is loaded once, in initView().
     */
    public void setTabItemInfo(int position, TabItemInfo itemInfo) {
        this.mPosition = position;
        this.itemInfo = itemInfo;
    }

    @Override
    protected void initView(View rootView) {
        mWebView = rootView.findViewById(R.id.web_view);
        mProgressBar = rootView.findViewById(R.id.progress_bar_web);
        mHBJSBridge = new HBJSBridge(getActivity());
        mWebView.getSettings().setUserAgentString(AppConfig.getUserAgentString(mWebView.getSettings().getUserAgentString()));
        mWebView.setWebViewListener(this);
        // Replaces the view's own chrome client so the bridge's prompt calls are answered; progress
        // and title are then handled here.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                TabLinkFragment.this.onProgressChanged(newProgress);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm(mHBJSBridge.callJava(view, message));
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                TabLinkFragment.this.onPermissionRequest(request);
            }
        });
        if (itemInfo != null && !StringUtils.isEmpty(itemInfo.getLink())) {
            mWebView.loadUrl(itemInfo.getLink());
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.setWebViewListener(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onReceivedError() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    @Override
    public void onProgressChanged(int progress) {
        if (mProgressBar == null) {
            return;
        }
        if (progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // Links the app handles itself (chats, QR routes, auth pages) do not load in the tab.
        return getActivity() != null && UrlHelper.handleKnownUrl(getActivity(), url);
    }
}
