/*
 * Binds the web login screen's web view, loading progress bar, error text and reload button by id.
 * None of them gets a click listener here, so unbind only nulls the four activity fields.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class WebLoginActivity_ViewBinding implements Unbinder {
    private WebLoginActivity target;

    public WebLoginActivity_ViewBinding(WebLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebLoginActivity_ViewBinding(WebLoginActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a layout missing any of these ids, or holding a different
        // widget type, fails in the constructor with the quoted field name in the message.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_loading, "field 'mProgressBar'", ProgressBar.class);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips, "field 'mTvErrorTips'", TextView.class);
        target.mBtnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'mBtnReload'", Button.class);
    }

    @Override
    public void unbind() {
        // Reading and clearing target first makes a repeated unbind throw instead of nulling the
        // fields twice.
        WebLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mProgressBar = null;
        target.mTvErrorTips = null;
        target.mBtnReload = null;
    }
}
