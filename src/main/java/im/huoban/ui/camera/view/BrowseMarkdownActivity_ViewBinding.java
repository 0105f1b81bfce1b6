/*
 * Binds the activity's view fields and its tap handler to the layout. It finds iv_content and
 * rl_base under a source view, casts them to their field types, and gives iv_content a debouncing
 * click listener that calls onViewClicked. unbind clears the fields and the listener, and it can
 * run only once.
 */
package im.huoban.ui.camera.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.camera.largeimage.LargeImageView;

public class BrowseMarkdownActivity_ViewBinding implements Unbinder {
  private BrowseMarkdownActivity target;

  private View ivContentView;

  public BrowseMarkdownActivity_ViewBinding(BrowseMarkdownActivity target) {
    // With no source given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BrowseMarkdownActivity_ViewBinding(final BrowseMarkdownActivity target, View source) {
    this.target = target;

    View view;
    // A missing view makes the lookup throw, with this description in the error message.
    view = Utils.findRequiredView(source, R.id.iv_content, "field 'ivContent' and method 'onViewClicked'");
    target.ivContent = Utils.castView(view, R.id.iv_content, "field 'ivContent'", LargeImageView.class);
    // The reference is kept so unbind can remove the click listener.
    ivContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rlBase = Utils.findRequiredViewAsType(source, R.id.rl_base, "field 'rlBase'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BrowseMarkdownActivity target = this.target;
    // target is set to null after the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
    target.rlBase = null;

    ivContentView.setOnClickListener(null);
    ivContentView = null;
  }
}
