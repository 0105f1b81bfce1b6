/*
 * Binds the views of a BrowserActivity layout into the activity's fields and wires three image
 * views to its click handlers, then undoes all of it on unbind. The constructor looks up each view
 * by id in the source view and fails if a required view is absent or of the wrong type. The three
 * clickable views are also held here so that unbind can detach their listeners. Call unbind at
 * most once, because a second call throws.
 */
package im.huoban.ui.browser.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.webview.WebView;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  private View viewImgMore;

  private View viewImgClose;

  private View viewImgBack;

  public BrowserActivity_ViewBinding(BrowserActivity target) {
    // With no source given, lookups run against the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The raw view is found first and cast afterwards because the same view also gets a click
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_more, "field 'mImgMore' and method 'onMoreClick'");
    target.mImgMore = Utils.castView(view, R.id.img_more, "field 'mImgMore'", ImageView.class);
    viewImgMore = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so onMoreClick
    // is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "field 'mImgFinish' and method 'onCloseClick'");
    target.mImgFinish = Utils.castView(view, R.id.img_close, "field 'mImgFinish'", ImageView.class);
    viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_web, "field 'mProgressBar'", ProgressBar.class);
    target.mLinearLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_linear_title, "field 'mLinearLayoutTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onBackClick'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // viewLine is only a View, so it needs no cast.
    target.viewLine = Utils.findRequiredView(source, R.id.divider_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // Clearing target right after this check makes any second unbind call reach the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mImgMore = null;
    target.mImgFinish = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mLinearLayoutTitle = null;
    target.mImgBack = null;
    target.viewLine = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    viewImgMore.setOnClickListener(null);
    viewImgMore = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
