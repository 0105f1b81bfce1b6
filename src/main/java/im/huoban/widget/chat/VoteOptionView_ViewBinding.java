/*
 * Wires VoteOptionView's annotated fields and its row click for ButterKnife. The constructor looks
 * up each view by id in the source view and assigns it to the target. unbind clears them again.
 * The one-argument constructor uses the target itself as the root for the lookups. A missing view
 * or a wrong type fails at bind time with an exception naming the field.
 */
package im.huoban.widget.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class VoteOptionView_ViewBinding implements Unbinder {
  private VoteOptionView target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View llOptionView;

  public VoteOptionView_ViewBinding(VoteOptionView target) {
    this(target, target);
  }

  public VoteOptionView_ViewBinding(final VoteOptionView target, View source) {
    this.target = target;

    View view;
    target.viewBlue = Utils.findRequiredView(source, R.id.view_blue, "field 'viewBlue'");
    target.viewTransparent = Utils.findRequiredView(source, R.id.view_transparent, "field 'viewTransparent'");
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    target.tvOptionCount = Utils.findRequiredViewAsType(source, R.id.tv_option_count, "field 'tvOptionCount'", TextView.class);
    target.cbOption = Utils.findRequiredViewAsType(source, R.id.cb_option, "field 'cbOption'", CheckBox.class);
    target.ivVoteSelect = Utils.findRequiredViewAsType(source, R.id.iv_vote_select, "field 'ivVoteSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_option, "field 'llOption' and method 'onViewClicked'");
    target.llOption = Utils.castView(view, R.id.ll_option, "field 'llOption'", LinearLayout.class);
    llOptionView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a burst of taps reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSearchOption = Utils.findRequiredViewAsType(source, R.id.tv_search_option, "field 'tvSearchOption'", SearchFormatTextView.class);
  }

  @Override
  public void unbind() {
    VoteOptionView target = this.target;
    // A second call fails, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBlue = null;
    target.viewTransparent = null;
    target.tvOption = null;
    target.tvOptionCount = null;
    target.cbOption = null;
    target.ivVoteSelect = null;
    target.llOption = null;
    target.tvSearchOption = null;

    // Removing the listener drops the row's reference back to the target.
    llOptionView.setOnClickListener(null);
    llOptionView = null;
  }
}
