/*
 * Shows a web page inside an AlertDialog and watches for navigation to a custom captcha callback
 * URL. show() opens the dialog, fills it with the inflated layout and loads the URL from
 * ServerConfig. shouldOverrideUrlLoading() reads the result from the callback URL's query
 * parameters, reports success to the OK listener and always closes the dialog. The other WebView
 * callbacks do nothing.
 */
package im.huoban.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.webview.WebView;

public class TcaptchaDialog implements WebView.OnWebViewListener {

    private AlertDialog mAlertDialog;
    private final View mInflate;
    private final WebView mWebView;
    private OnTcaptchaOKListener onTcaptchaOKListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The layout is inflated here but attached only in show(), after the dialog window exists.
     */
    @SuppressLint("InflateParams")
    private TcaptchaDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_tcaptcha, null);
        mWebView = mInflate.findViewById(R.id.web_view);
        mWebView.setWebViewListener(this);
    }

    public static TcaptchaDialog build(Context context) {
        return new TcaptchaDialog(context);
    }

    public TcaptchaDialog show() {
        mAlertDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window use the soft keyboard, so the page
        // can take text input. This must come after show(), because the window must exist first.
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.setContentView(mInflate);
        // The wrapper is installed on every show() and reads onDismissListener when the dialog is
        // dismissed, so a listener set after show() still takes effect.
        mAlertDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        });
        mWebView.loadUrl(ServerConfig.getInstance().getTcaptchaUrl());
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // cancel() closes the dialog, which also runs the dismiss wrapper set up in show().
            mAlertDialog.cancel();
        }
    }

    public boolean isShowing() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

    /**
     * Page load, error, progress and title events are not used; only URL interception drives this
     * dialog.
     */
    @Override
    public void onReceivedError() {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // Only URLs of the form <package name>://captcha... are intercepted; every other URL
        // returns false and the WebView loads it normally.
        if (url.startsWith(view.getContext().getPackageName() + "://captcha")) {
            Uri parse = Uri.parse(url);
            String code = parse.getQueryParameter("code");
            // Any code other than "0", including a missing code, closes the dialog without calling
            // the OK listener.
            if (!"0".equals(code)) {
                dismiss();
                return true;
            }
            String ticket = parse.getQueryParameter("ticket");
            String randStr = parse.getQueryParameter("randstr");
            // On code "0", the listener gets the ticket and randstr parameters, but only if
            // randstr is non-empty; the ticket is passed even if it is null. For example,
            // <package>://captcha?code=0&ticket=t&randstr=r calls onOk("t", "r").
            if (onTcaptchaOKListener != null && !StringUtils.isEmpty(randStr)) {
                onTcaptchaOKListener.onOk(ticket, randStr);
            }
            dismiss();
            // Returning true keeps the WebView from trying to load the custom-scheme URL.
            return true;
        }
        return false;
    }

    public interface OnTcaptchaOKListener {
        void onOk(String ticket, String randStr);
    }

    public TcaptchaDialog setOnTcaptchaOKListener(OnTcaptchaOKListener onTcaptchaOKListener) {
        this.onTcaptchaOKListener = onTcaptchaOKListener;
        return this;
    }

    public TcaptchaDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

}
