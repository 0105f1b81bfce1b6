/*
 * Binds a vote-type row holder's label, check icon, divider and padding container by id. It sends
 * clicks on the rl_vote_type container to onViewClicked, which takes no view argument. unbind
 * nulls the four fields, detaches the click listener and throws if it is called twice.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class VoteTypeAdapter$VoteTypeViewHolder_ViewBinding implements Unbinder {
  private VoteTypeAdapter.VoteTypeViewHolder target;

  /**
   * The clickable row container is not a holder field; it is kept here only so unbind can remove
   * its listener.
   */
  private View view2131297366;

  public VoteTypeAdapter$VoteTypeViewHolder_ViewBinding(VoteTypeAdapter.VoteTypeViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvVoteTypeOne = Utils.findRequiredViewAsType(source, R.id.tv_vote_type, "field 'tvVoteTypeOne'", TextView.class);
    target.ivVoteTypeOne = Utils.findRequiredViewAsType(source, R.id.iv_vote_type, "field 'ivVoteTypeOne'", ImageView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.llVoteType = Utils.findRequiredViewAsType(source, R.id.ll_vote_type, "field 'llVoteType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_vote_type, "method 'onViewClicked'");
    view2131297366 = view;
    // Debounced: further clicks are ignored until a reset posted to the main thread runs, so a
    // fast double tap reports one type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VoteTypeAdapter.VoteTypeViewHolder target = this.target;
    // Fails on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoteTypeOne = null;
    target.ivVoteTypeOne = null;
    target.viewLine = null;
    target.llVoteType = null;

    view2131297366.setOnClickListener(null);
    view2131297366 = null;
  }
}
