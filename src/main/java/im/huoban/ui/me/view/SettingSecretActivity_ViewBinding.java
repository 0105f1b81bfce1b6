/*
 * Binds a SettingSecretActivity's views to its fields and routes a debounced click on the
 * add-friend-type row to the activity's onClick. The views are looked up under either the
 * activity's window decor view or a given root view. unbind nulls those fields and detaches the
 * click listener, and it works only once: a second call throws IllegalStateException.
 */
package im.huoban.ui.me.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class SettingSecretActivity_ViewBinding implements Unbinder {

  private SettingSecretActivity target;

  /**
   * Holds the add-friend-type row after binding, so that unbind can remove the click listener it
   * was given.
   */
  private View view7f0902d8;

  public SettingSecretActivity_ViewBinding(SettingSecretActivity target) {
    // Without an explicit root, views are searched under the window's decor view, which contains
    // the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingSecretActivity_ViewBinding(final SettingSecretActivity target, View source) {
    this.target = target;

    target.tvAddFriendVerify = Utils
        .findRequiredViewAsType(source, R.id.tv_add_friend_verify, "field 'tvAddFriendVerify'",
            TextView.class);
    target.sbAddFriendVerify = Utils
        .findRequiredViewAsType(source, R.id.sb_add_friend_verify, "field 'sbAddFriendVerify'",
            SwitchButton.class);
    target.tvAddFriendType = Utils
        .findRequiredViewAsType(source, R.id.tv_add_friend_type, "field 'tvAddFriendType'",
            TextView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // The row is looked up once as a plain View, so one instance is cast into the field, kept for
    // unbind and given the listener.
    View view = Utils
        .findRequiredView(source, R.id.layout_ll_add_friend_type, "field 'llAddFriendType' and method 'onClick'");
    target.llAddFriendType = Utils
        .castView(view, R.id.layout_ll_add_friend_type, "field 'llAddFriendType'",
            LinearLayout.class);
    view7f0902d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingSecretActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields are reset is what makes a repeated unbind hit the
    // exception above.
    this.target = null;

    target.tvAddFriendVerify = null;
    target.sbAddFriendVerify = null;
    target.tvAddFriendType = null;
    target.viewLine = null;
    target.llAddFriendType = null;

    view7f0902d8.setOnClickListener(null);
    view7f0902d8 = null;
  }
}
