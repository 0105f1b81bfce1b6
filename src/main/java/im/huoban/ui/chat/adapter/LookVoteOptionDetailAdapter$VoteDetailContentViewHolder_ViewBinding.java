/*
 * Binds the avatar, name, divider and top-spacer views of a vote-detail row to a
 * LookVoteOptionDetailAdapter.VoteDetailContentViewHolder. It releases them through unbind(),
 * which succeeds only once per binding.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class LookVoteOptionDetailAdapter$VoteDetailContentViewHolder_ViewBinding implements Unbinder {
  private LookVoteOptionDetailAdapter.VoteDetailContentViewHolder target;

  public LookVoteOptionDetailAdapter$VoteDetailContentViewHolder_ViewBinding(LookVoteOptionDetailAdapter.VoteDetailContentViewHolder target,
      View source) {
    this.target = target;

    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", CircleImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    // The divider and the spacer are fetched as plain View with no type check, since the adapter
    // only changes their visibility.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.viewMarginTop = Utils.findRequiredView(source, R.id.v_margin_top, "field 'viewMarginTop'");
  }

  @Override
  public void unbind() {
    LookVoteOptionDetailAdapter.VoteDetailContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContactHead = null;
    target.tvContactName = null;
    target.vDivider = null;
    target.viewMarginTop = null;
  }
}
