/*
 * Binds the header holder's single title field by id. No click listeners are set, so unbind only
 * has to null that field.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class VoteOptionAdapter$VoteOptionHeaderViewHolder_ViewBinding implements Unbinder {
  private VoteOptionAdapter.VoteOptionHeaderViewHolder target;

  public VoteOptionAdapter$VoteOptionHeaderViewHolder_ViewBinding(VoteOptionAdapter.VoteOptionHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the inflated header layout has no et_title view.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", HasDelBtnEditText.class);
  }

  @Override
  public void unbind() {
    VoteOptionAdapter.VoteOptionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
  }
}
