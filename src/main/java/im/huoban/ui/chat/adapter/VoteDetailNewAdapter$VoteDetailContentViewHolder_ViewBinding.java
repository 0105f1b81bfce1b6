/*
 * Finds the vote option row's child views by resource id and assigns them to the row holder's
 * fields. It also sends clicks on the option row to the holder's onViewClicked through a
 * debouncing listener. unbind may run only once, and it leaves the holder's view fields null.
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

public class VoteDetailNewAdapter$VoteDetailContentViewHolder_ViewBinding implements Unbinder {
  private VoteDetailNewAdapter.VoteDetailContentViewHolder target;

  /**
   * This field is kept only so that unbind can remove the click listener installed in the
   * constructor.
   */
  private View llOptionView;

  public VoteDetailNewAdapter$VoteDetailContentViewHolder_ViewBinding(
      final VoteDetailNewAdapter.VoteDetailContentViewHolder target, View source) {
    this.target = target;

    View view;
    target.viewBlue = Utils.findRequiredView(source, R.id.view_blue, "field 'viewBlue'");
    target.viewTransparent = Utils.findRequiredView(source, R.id.view_transparent, "field 'viewTransparent'");
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    target.tvOptionCount = Utils.findRequiredViewAsType(source, R.id.tv_option_count, "field 'tvOptionCount'", TextView.class);
    target.ivVoteSelect = Utils.findRequiredViewAsType(source, R.id.iv_vote_select, "field 'ivVoteSelect'", ImageView.class);
    // If the id is missing from the layout, each lookup throws an exception that names the field,
    // so a layout edit that drops a view fails here.
    view = Utils.findRequiredView(source, R.id.ll_option, "field 'llOption' and method 'onViewClicked'");
    target.llOption = Utils.castView(view, R.id.ll_option, "field 'llOption'", LinearLayout.class);
    llOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VoteDetailNewAdapter.VoteDetailContentViewHolder target = this.target;
    // The first call nulled target, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBlue = null;
    target.viewTransparent = null;
    target.tvOption = null;
    target.tvOptionCount = null;
    target.ivVoteSelect = null;
    target.llOption = null;

    llOptionView.setOnClickListener(null);
    llOptionView = null;
  }
}
