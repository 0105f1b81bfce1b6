/*
 * Looks up VoteViewHolder's seven view fields by resource id inside the item view, failing if any
 * is missing or not a TextView. unbind clears them again and throws if it is called a second time.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteViewHolder_ViewBinding implements Unbinder {
  private VoteViewHolder target;

  public VoteViewHolder_ViewBinding(VoteViewHolder target, View source) {
    this.target = target;

    target.tvOptionOne = Utils.findRequiredViewAsType(source, R.id.tv_option_one, "field 'tvOptionOne'", TextView.class);
    target.tvOptionTwo = Utils.findRequiredViewAsType(source, R.id.tv_option_two, "field 'tvOptionTwo'", TextView.class);
    target.tvOptionThree = Utils.findRequiredViewAsType(source, R.id.tv_option_three, "field 'tvOptionThree'", TextView.class);
    target.tvOptionFour = Utils.findRequiredViewAsType(source, R.id.tv_option_four, "field 'tvOptionFour'", TextView.class);
    target.tvVoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_vote_title, "field 'tvVoteTitle'", TextView.class);
    target.tvVoteTime = Utils.findRequiredViewAsType(source, R.id.tv_vote_time, "field 'tvVoteTime'", TextView.class);
    target.tvChatVote = Utils.findRequiredViewAsType(source, R.id.tv_chat_vote, "field 'tvChatVote'", TextView.class);
  }

  @Override
  public void unbind() {
    VoteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means any later unbind hits the check above.
    this.target = null;

    target.tvOptionOne = null;
    target.tvOptionTwo = null;
    target.tvOptionThree = null;
    target.tvOptionFour = null;
    target.tvVoteTitle = null;
    target.tvVoteTime = null;
    target.tvChatVote = null;
  }
}
