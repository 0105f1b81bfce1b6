/*
 * Binds the footer holder's five text views and two switch buttons by id. It also attaches click
 * listeners to the add-option row and the vote-type row, and both send the click to the holder's
 * onViewClicked, which tells them apart by view id. unbind nulls the seven fields, detaches both
 * listeners and throws if called a second time.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class VoteOptionAdapter$VoteOptionFooterViewHolder_ViewBinding implements Unbinder {
  private VoteOptionAdapter.VoteOptionFooterViewHolder target;

  /**
   * The add-option row is stored only here, not on the holder, so unbind can detach its click
   * listener.
   */
  private View view2131297257;

  /**
   * The vote-type row, likewise kept only so that its listener can be removed later.
   */
  private View view2131296981;

  public VoteOptionAdapter$VoteOptionFooterViewHolder_ViewBinding(VoteOptionAdapter.VoteOptionFooterViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvAddOption = Utils.findRequiredViewAsType(source, R.id.tv_add_option, "field 'tvAddOption'", TextView.class);
    target.tvVoteTypeLeft = Utils.findRequiredViewAsType(source, R.id.tv_vote_type_left, "field 'tvVoteTypeLeft'", TextView.class);
    target.tvVoteType = Utils.findRequiredViewAsType(source, R.id.tv_vote_type, "field 'tvVoteType'", TextView.class);
    target.tvVoteAnonymousLeft = Utils.findRequiredViewAsType(source, R.id.tv_vote_anonymous_left, "field 'tvVoteAnonymousLeft'", TextView.class);
    target.sbVoteAnonymous = Utils.findRequiredViewAsType(source, R.id.sb_vote_anonymous, "field 'sbVoteAnonymous'", SwitchButton.class);
    target.tvVoteOpenResultLeft = Utils.findRequiredViewAsType(source, R.id.tv_vote_open_result_left, "field 'tvVoteOpenResultLeft'", TextView.class);
    target.sbVoteOpenResult = Utils.findRequiredViewAsType(source, R.id.sb_vote_open_result, "field 'sbVoteOpenResult'", SwitchButton.class);
    // The description names only the method because this row is not stored in a holder field. If
    // the layout lacks the id, the lookup fails with this text in the message.
    view = Utils.findRequiredView(source, R.id.ll_vote_add_option, "method 'onViewClicked'");
    view2131297257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as the add-option row. Both clicks reach one method, so the view id is what
    // decides which listener callback fires.
    view = Utils.findRequiredView(source, R.id.layout_linear_vote_type, "method 'onViewClicked'");
    view2131296981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VoteOptionAdapter.VoteOptionFooterViewHolder target = this.target;
    // A repeated unbind fails fast instead of acting on a holder that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddOption = null;
    target.tvVoteTypeLeft = null;
    target.tvVoteType = null;
    target.tvVoteAnonymousLeft = null;
    target.sbVoteAnonymous = null;
    target.tvVoteOpenResultLeft = null;
    target.sbVoteOpenResult = null;

    // The views are cleared after the fields because the listeners are reachable only through
    // these stored references.
    view2131297257.setOnClickListener(null);
    view2131297257 = null;
    view2131296981.setOnClickListener(null);
    view2131296981 = null;
  }
}
