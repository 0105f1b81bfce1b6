/*
 * Binds the welcome screen's pager, dot indicator and action button into the activity's fields and
 * sends button clicks to the activity's onViewClicked handler. unbind later clears those fields
 * and detaches the click listener, and it may run only once per binding.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.DotView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View viewTvBtn;

  /**
   * With no source view given, lookups run against the window's decor view, so the activity's
   * layout must already be set when this runs.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.mVpWelcome = Utils.findRequiredViewAsType(source, R.id.vp_welcome, "field 'mVpWelcome'", ViewPager.class);
    target.mDotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'mDotView'", DotView.class);
    // The button is first found as a plain View so it can be both cast into the field and kept in
    // viewTvBtn, which unbind needs to remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_btn, "field 'mTvBtn' and method 'onViewClicked'");
    target.mTvBtn = Utils.castView(view, R.id.tv_btn, "field 'mTvBtn'", TextView.class);
    viewTvBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Nulling target on the first call makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpWelcome = null;
    target.mDotView = null;
    target.mTvBtn = null;

    viewTvBtn.setOnClickListener(null);
    viewTvBtn = null;
  }
}
