/*
 * Finds the header row's four text views by id and assigns them to the header holder. unbind nulls
 * those fields and throws IllegalStateException on a second call. No listeners are set here,
 * because the not-voted click is wired in the holder's own constructor.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteDetailNewAdapter$VoteDetailHeaderViewHolder_ViewBinding implements Unbinder {
  private VoteDetailNewAdapter.VoteDetailHeaderViewHolder target;

  public VoteDetailNewAdapter$VoteDetailHeaderViewHolder_ViewBinding(
      VoteDetailNewAdapter.VoteDetailHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view found is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCreateName = Utils.findRequiredViewAsType(source, R.id.tv_create_name, "field 'tvCreateName'", TextView.class);
    target.tvVoteType = Utils.findRequiredViewAsType(source, R.id.tv_vote_type, "field 'tvVoteType'", TextView.class);
    target.tvNotVote = Utils.findRequiredViewAsType(source, R.id.tv_not_vote, "field 'tvNotVote'", TextView.class);
  }

  @Override
  public void unbind() {
    VoteDetailNewAdapter.VoteDetailHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCreateName = null;
    target.tvVoteType = null;
    target.tvNotVote = null;
  }
}
