/*
 * Binds a content row holder to its inflated views with ButterKnife. The constructor finds the
 * delete icon, the option text field, the divider and the order icon by id, and sends clicks on
 * the delete icon to the holder's onViewClicked. unbind clears those fields and removes the click
 * listener again.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.CursorEditText;

public class VoteOptionAdapter$VoteOptionContentViewHolder_ViewBinding implements Unbinder {
  private VoteOptionAdapter.VoteOptionContentViewHolder target;

  /**
   * Holds the delete icon so unbind can still detach its click listener after the holder's fields
   * are set to null.
   */
  private View view2131296813;

  public VoteOptionAdapter$VoteOptionContentViewHolder_ViewBinding(VoteOptionAdapter.VoteOptionContentViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_option, "field 'ivOption' and method 'onViewClicked'");
    target.ivOption = Utils.castView(view, R.id.iv_option, "field 'ivOption'", ImageView.class);
    view2131296813 = view;
    // Debounced listener: after a click, further clicks are ignored until a reset posted to the
    // main thread runs, so a fast double tap gives one delete callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", CursorEditText.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.ivOptionOrder = Utils.findRequiredViewAsType(source, R.id.iv_option_order, "field 'ivOptionOrder'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoteOptionAdapter.VoteOptionContentViewHolder target = this.target;
    // Any second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivOption = null;
    target.tvOption = null;
    target.viewLine = null;
    target.ivOptionOrder = null;

    view2131296813.setOnClickListener(null);
    view2131296813 = null;
  }
}
