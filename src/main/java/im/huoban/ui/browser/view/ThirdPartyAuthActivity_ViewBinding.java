package im.huoban.ui.browser.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ThirdPartyAuthActivity_ViewBinding implements Unbinder {
  private ThirdPartyAuthActivity target;

  public ThirdPartyAuthActivity_ViewBinding(ThirdPartyAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdPartyAuthActivity_ViewBinding(ThirdPartyAuthActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_web, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ThirdPartyAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
