/*
 * Binds the ten views of a vote search row onto SearchMessageVoteNewViewHolder after the parent
 * binding has bound its own views: title, status line, option container, results row, vote button,
 * divider, detail button, action row, voted label and detail label. On unbind it nulls them and
 * then hands off to the parent. Each lookup is required, so a layout missing one of these ids
 * fails when the binding is built.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageVoteNewViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageVoteNewViewHolder target;

  public SearchMessageVoteNewViewHolder_ViewBinding(SearchMessageVoteNewViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvVoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_vote_title, "field 'tvVoteTitle'", SearchFormatTextView.class);
    target.tvVoteTime = Utils.findRequiredViewAsType(source, R.id.tv_vote_time, "field 'tvVoteTime'", TextView.class);
    target.llOptions = Utils.findRequiredViewAsType(source, R.id.ll_option, "field 'llOptions'", LinearLayout.class);
    target.llVoteDetail = Utils.findRequiredViewAsType(source, R.id.ll_vote_detail, "field 'llVoteDetail'", LinearLayout.class);
    target.tvVoteBtn = Utils.findRequiredViewAsType(source, R.id.tv_vote_btn, "field 'tvVoteBtn'", TextView.class);
    // The divider is fetched without a type check because its field is a plain View; every other
    // lookup also checks the view class.
    target.viewLineDetail = Utils.findRequiredView(source, R.id.view_line_detail, "field 'viewLineDetail'");
    target.tvDetailBtn = Utils.findRequiredViewAsType(source, R.id.tv_detail_btn, "field 'tvDetailBtn'", TextView.class);
    target.llVoteDo = Utils.findRequiredViewAsType(source, R.id.ll_vote_do, "field 'llVoteDo'", LinearLayout.class);
    target.tvChatVote = Utils.findRequiredViewAsType(source, R.id.tv_chat_vote, "field 'tvChatVote'", TextView.class);
    target.tvVoteDetail = Utils.findRequiredViewAsType(source, R.id.tv_vote_detail, "field 'tvVoteDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMessageVoteNewViewHolder target = this.target;
    // target doubles as the bound flag: the first unbind nulls it, so a second call throws instead
    // of clearing the holder's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    target.tvVoteDetail = null;

    super.unbind();
  }
}
