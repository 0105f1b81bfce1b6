/*
 * Looks up the count text view in a footer row's layout and stores it on the holder, then clears
 * that field when unbind is called; unbinding a second time throws.
 */
package im.huoban.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FriendAndGroupAdapter$CountFootViewHolder_ViewBinding implements Unbinder {
  private FriendAndGroupAdapter.CountFootViewHolder target;

  public FriendAndGroupAdapter$CountFootViewHolder_ViewBinding(
      FriendAndGroupAdapter.CountFootViewHolder target, View source) {
    this.target = target;

    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendAndGroupAdapter.CountFootViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
  }
}
