package im.huoban.ui.browser.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.HBJSBridge;
import im.huoban.ui.me.view.MessageHelper;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.dialog.BrowserBottomDialog;
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;
import im.huoban.widget.toast.AppToast;
import im.huoban.widget.webview.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app browser: a page with its own title row (back, close, title, more), the app's JS
 * bridge, and a "more" menu that acts on the link message it was opened for, or on the page
 * itself. A positive web type makes it an account authorisation page: once the shop site lands on
 * one of the type's cookie URLs, the site's cookie is checked with the server and the page closes.
 */
public class BrowserActivity extends BaseCompatActivity implements WebView.OnWebViewListener {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_SHOW_MORE = "EXTRA_SHOW_MORE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    private static final String CHECK_SAFE_PASSWORD = "check_safe_password";

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.img_more)
    ImageView mImgMore;
    @BindView(R.id.img_close)
    ImageView mImgFinish;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress_bar_web)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_linear_title)
    LinearLayout mLinearLayoutTitle;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.divider_line)
    View viewLine;

    private HBJSBridge mHBJSBridge;
    private MessageHelper mMessageHelper;
    private Message mMessage;
    private String mUrl;
    private String mFixedTitle;
    private int mWebType;
    private boolean mIsCheckingAuth;

    public static void create(Context context, String url, boolean isPrivate) {
        create(context, url, false, isPrivate);
    }

    /**
     * hideMore leaves out the "more" menu, as for the service and privacy terms.
     */
    public static void create(Context context, String url, boolean hideMore, boolean isPrivate) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_MORE, !hideMore);
        intent.putExtra(CHECK_SAFE_PASSWORD, isPrivate);
        context.startActivity(intent);
    }

    /**
     * A null title follows the page's own title. A positive type opens the page as that web
     * type's authorisation page.
     */
    public static void create(Context context, String url, int type, String title, boolean showMore) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_MORE, showMore);
        context.startActivity(intent);
    }

    /**
     * Opens the link of a link message from a conversation.
     */
    public static void create(Context context, Message message) {
        create(context, message, MessageHelper.SOURCE_CONVERSATION);
    }

    /**
     * Opens the link of a link message; source is a MessageHelper source and decides the actions
     * of the "more" menu.
     */
    public static void create(Context context, Message message, int source) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, getMessageUrl(message));
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_SHOW_MORE, true);
        intent.putExtra(CHECK_SAFE_PASSWORD, message != null && message.isPrivate());
        context.startActivity(intent);
    }

    /**
     * Opens the feedback page for the signed-in user.
     */
    public static void createSuggest(Context context) {
        Account account = Account.getInstance();
        String url = ServerConfig.getInstance().getFeedbackUrl(String.valueOf(account.getUserId()),
                StringUtils.null2Empty(account.getEmail()));
        create(context, url, true, false);
    }

    /**
     * Opens the shop authorisation page of this web type; its URLs must be loaded already
     * (ServerConfig.getAuthInfoUrl with a callback).
     */
    public static void createVerifyShop(Context context, int authType) {
        HttpProtocol.HttpGetAuthInfoUrl authInfoUrl = ServerConfig.getInstance().getAuthInfoUrl(authType);
        if (authInfoUrl == null || authInfoUrl.getCookieUrlsCount() == 0) {
            AppToast.toastMsg(HttpError.Unknown.getErrorInfo());
            return;
        }
        create(context, authInfoUrl.getCookieUrls(0), authType, null, false);
    }

    private static String getMessageUrl(Message message) {
        if (message == null) {
            return null;
        }
        MessageBody body = message.getMessageBody();
        if (body instanceof ShareUrlBody) {
            return ((ShareUrlBody) body).getUrl();
        } else if (body instanceof UrlWithButtonBody) {
            return ((UrlWithButtonBody) body).getButtonUrl();
        } else if (body instanceof MusicBody) {
            return ((MusicBody) body).getUrl();
        }
        return null;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_browser;
    }

    @Override
    protected boolean isShowTitle() {
        // The page has its own title row.
        return false;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        mFixedTitle = intent.getStringExtra(EXTRA_TITLE);
        mWebType = intent.getIntExtra(EXTRA_TYPE, -1);
        mMessage = (Message) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (mMessage != null) {
            mMessageHelper = new MessageHelper(this, intent.getIntExtra(EXTRA_SOURCE, MessageHelper.SOURCE_CONVERSATION));
        }
        mImgMore.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_MORE, true) ? View.VISIBLE : View.GONE);
        if (mFixedTitle != null) {
            mTvTitle.setText(mFixedTitle);
        }
        initWebView();
        if (!StringUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initWebView() {
        mHBJSBridge = new HBJSBridge(this);
        String userAgent = isAuthPage() ? ServerConfig.getInstance().getVerifyShopAgent()
                : AppConfig.getUserAgentString(mWebView.getSettings().getUserAgentString());
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebViewListener(this);
        // The view's own chrome client is replaced so the bridge's prompt calls are answered;
        // progress, title and permissions are then passed on here.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                BrowserActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                onTitleChanged(title);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm(mHBJSBridge.callJava(view, message));
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                BrowserActivity.this.onPermissionRequest(request);
            }
        });
    }

    private boolean isAuthPage() {
        return mWebType > 0;
    }

    @OnClick(R.id.img_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.img_close)
    void onCloseClick() {
        finish();
    }

    @OnClick(R.id.img_more)
    void onMoreClick() {
        if (mMessage != null) {
            showRightListDialog(mMessageHelper.getActions(mMessage));
            return;
        }
        List<BrowserBottomDialogModel> items = new ArrayList<>();
        items.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_wechat_normal, getString(R.string.message_action_share_wechat)));
        items.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_link_normal, getString(R.string.browser_copy_link)));
        items.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_refresh_normal, getString(R.string.browser_refresh)));
        items.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_link_normal, getString(R.string.browser_open_in_system)));
        BrowserBottomDialog dialog = BrowserBottomDialog.build(this)
                .setCanceledOnTouchOutside(true)
                .setTitleContent(getPageUrl())
                .setTopContent(items);
        dialog.setOnItemCLickListener((v, item, position) -> {
            dialog.dismiss();
            onPageAction(item);
        });
        dialog.show();
    }

    private void onPageAction(String item) {
        String url = getPageUrl();
        if (getString(R.string.message_action_share_wechat).equals(item)) {
            ShareWebMedia shareWebMedia = new ShareWebMedia();
            shareWebMedia.setWebPageUrl(url);
            shareWebMedia.setTitle(mTvTitle.getText().toString());
            shareWebMedia.setDescription(url);
            shareWebMedia.setThumb(mWebView.getFavicon());
            WeChatShareApi.getInstance().doShare(this, shareWebMedia);
        } else if (getString(R.string.browser_copy_link).equals(item)) {
            ClipboardUtils.copyText(url);
            AppToast.toastMsg(R.string.browser_copy_success);
        } else if (getString(R.string.browser_refresh).equals(item)) {
            mWebView.reload();
        } else if (getString(R.string.browser_open_in_system).equals(item)) {
            try {
                startActivity(IntentUtils.getBrowserIntent(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getPageUrl() {
        String url = mWebView.getUrl();
        return StringUtils.isEmpty(url) ? StringUtils.null2Empty(mUrl) : url;
    }

    @Override
    protected void onRightListDialogItemClick(View v, String item, int position) {
        mMessageHelper.onActionSelected(mMessage, item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // Once there is history, the close button leaves the page in one step.
            mImgFinish.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }
        if (mWebView != null) {
            mWebView.setWebViewListener(null);
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onReceivedError() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {
        mProgressBar.setVisibility(View.GONE);
        if (isAuthPage()) {
            checkAuthInfo(url);
        }
    }

    /**
     * Once the site lands on one of the web type's cookie URLs, its cookie is sent to the server;
     * the page closes when the server accepts it.
     */
    private void checkAuthInfo(String url) {
        if (mIsCheckingAuth || !ServerConfig.getInstance().isAuthInfoSuccessUrl(mWebType, url)) {
            return;
        }
        String cookie = ServerConfig.getInstance().getAuthInfoUrlCookie(mWebType);
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        mIsCheckingAuth = true;
        showLoading();
        CommonApi.checkCookieAuthInfo(mWebType, cookie, new HttpCallBack<HttpProtocol.HttpResponseBodyCheckCookieAuthInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCheckCookieAuthInfo response) {
                dismissLoading();
                finish();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                mIsCheckingAuth = false;
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Pages get no camera or microphone access.
        request.deny();
    }

    @Override
    public void onProgressChanged(int progress) {
        if (progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (mFixedTitle == null && title != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // App links are opened in the app; other schemes (tel:, mailto:, other apps) go to the
        // system.
        if (UrlHelper.handleKnownUrl(this, url)) {
            return true;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
