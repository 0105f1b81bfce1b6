/*
 * Connects VoteNewViewHolder's annotated view fields to the views inside an item view, and
 * disconnects them later through ButterKnife's Unbinder. The constructor looks up each field by
 * resource id under source. The lookup fails with an error naming the field if a view is absent or
 * of the wrong type. unbind clears all eleven fields so the holder stops referencing the views,
 * and it may run only once per binding.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteNewViewHolder_ViewBinding implements Unbinder {
  private VoteNewViewHolder target;

  public VoteNewViewHolder_ViewBinding(VoteNewViewHolder target, View source) {
    this.target = target;

    target.tvVoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_vote_title, "field 'tvVoteTitle'", TextView.class);
    target.tvVoteTime = Utils.findRequiredViewAsType(source, R.id.tv_vote_time, "field 'tvVoteTime'", TextView.class);
    target.llOptions = Utils.findRequiredViewAsType(source, R.id.ll_option, "field 'llOptions'", LinearLayout.class);
    target.llVoteDetail = Utils.findRequiredViewAsType(source, R.id.ll_vote_detail, "field 'llVoteDetail'", LinearLayout.class);
    target.tvVoteBtn = Utils.findRequiredViewAsType(source, R.id.tv_vote_btn, "field 'tvVoteBtn'", TextView.class);
    // viewLineDetail is declared as a plain View, so this lookup needs no type check.
    target.viewLineDetail = Utils.findRequiredView(source, R.id.view_line_detail, "field 'viewLineDetail'");
    target.tvDetailBtn = Utils.findRequiredViewAsType(source, R.id.tv_detail_btn, "field 'tvDetailBtn'", TextView.class);
    target.llVoteDo = Utils.findRequiredViewAsType(source, R.id.ll_vote_do, "field 'llVoteDo'", LinearLayout.class);
    target.tvChatVote = Utils.findRequiredViewAsType(source, R.id.tv_chat_vote, "field 'tvChatVote'", TextView.class);
    target.tvVoteUpdate = Utils.findRequiredViewAsType(source, R.id.tv_vote_update, "field 'tvVoteUpdate'", TextView.class);
    target.tvVoteDetail = Utils.findRequiredViewAsType(source, R.id.tv_vote_detail, "field 'tvVoteDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    VoteNewViewHolder target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which is what makes a repeated call reach the check
    // above.
    this.target = null;

    target.tvVoteTitle = null;
    target.tvVoteTime = null;
    target.llOptions = null;
    target.llVoteDetail = null;
    target.tvVoteBtn = null;
    target.viewLineDetail = null;
    target.tvDetailBtn = null;
    target.llVoteDo = null;
    target.tvChatVote = null;
    target.tvVoteUpdate = null;
    target.tvVoteDetail = null;
  }
}
