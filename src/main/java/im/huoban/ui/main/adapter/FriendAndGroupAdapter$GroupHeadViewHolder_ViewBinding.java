/*
 * Finds the new-friend and my-group layouts in a group header row and assigns them to the holder
 * as LinearLayout. Unbind clears both fields and throws if it is called twice. No click listeners
 * are attached here.
 */
package im.huoban.ui.main.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class FriendAndGroupAdapter$GroupHeadViewHolder_ViewBinding implements Unbinder {
  private FriendAndGroupAdapter.GroupHeadViewHolder target;

  public FriendAndGroupAdapter$GroupHeadViewHolder_ViewBinding(
      FriendAndGroupAdapter.GroupHeadViewHolder target, View source) {
    this.target = target;

    target.llNewFriend = Utils.findRequiredViewAsType(source, R.id.ll_new_friend, "field 'llNewFriend'", LinearLayout.class);
    target.llMyGroup = Utils.findRequiredViewAsType(source, R.id.ll_my_group, "field 'llMyGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FriendAndGroupAdapter.GroupHeadViewHolder target = this.target;
    // A null target marks the binding as already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNewFriend = null;
    target.llMyGroup = null;
  }
}
