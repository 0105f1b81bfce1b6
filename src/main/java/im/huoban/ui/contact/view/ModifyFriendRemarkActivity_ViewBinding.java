/*
 * Binds the remark input of ModifyFriendRemarkActivity into its annotated field and clears it
 * again in unbind.
 */
package im.huoban.ui.contact.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class ModifyFriendRemarkActivity_ViewBinding implements Unbinder {
  private ModifyFriendRemarkActivity target;

  public ModifyFriendRemarkActivity_ViewBinding(ModifyFriendRemarkActivity target) {
    // Uses the window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyFriendRemarkActivity_ViewBinding(ModifyFriendRemarkActivity target, View source) {
    this.target = target;

    // Fails immediately if the layout has no view with this id, or if that view is not a
    // CursorEditText.
    target.mEtModifyFriendName = Utils.findRequiredViewAsType(source, R.id.et_modify_friend_name, "field 'mEtModifyFriendName'", CursorEditText.class);
  }

  @Override
  public void unbind() {
    ModifyFriendRemarkActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtModifyFriendName = null;
  }
}
