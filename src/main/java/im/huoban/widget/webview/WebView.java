package im.huoban.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/**
 * The app's web view: the platform WebView set up for the app's pages (JavaScript, DOM storage,
 * wide viewport, mixed content) whose page events go to one OnWebViewListener.
 */
public class WebView extends android.webkit.WebView {

    /**
     * Page events of a WebView.
     */
    public interface OnWebViewListener {
        /** The main page failed to load. */
        void onReceivedError();

        void onPageFinished(String url);

        /** A page asks for camera or microphone access. */
        void onPermissionRequest(PermissionRequest request);

        /** Load progress, 0 to 100. */
        void onProgressChanged(int progress);

        void onTitleChanged(String title);

        /** true when the listener handles the URL itself and the view must not load it. */
        boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url);
    }

    private OnWebViewListener mListener;

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Turns WebView off for the calling process (a secondary process that must never load it).
     * Does nothing when WebView is already in use there.
     */
    public static void disableWebView() {
        try {
            android.webkit.WebView.disableWebView();
        } catch (IllegalStateException e) {
            // WebView was already loaded in this process.
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return mListener != null && mListener.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images or scripts of a page that loaded are not reported.
                if (request.isForMainFrame() && mListener != null) {
                    mListener.onReceivedError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mListener != null) {
                    mListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mListener != null) {
                    mListener.onTitleChanged(title);
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (mListener != null) {
                    mListener.onPermissionRequest(request);
                } else {
                    request.deny();
                }
            }
        });
    }

    public void setWebViewListener(OnWebViewListener listener) {
        mListener = listener;
    }
}
