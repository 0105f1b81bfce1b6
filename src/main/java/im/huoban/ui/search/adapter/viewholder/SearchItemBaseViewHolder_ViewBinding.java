/*
 * Wires the search item holder to its layout: each required child view is looked up and cast into
 * the holder's field, and the clickable row also gets click and long-click listeners that call
 * back into the holder. unbind undoes both, nulling the fields and detaching the listeners, and
 * throws if called a second time.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class SearchItemBaseViewHolder_ViewBinding implements Unbinder {
  private SearchItemBaseViewHolder target;

  private View rlClickView;

  public SearchItemBaseViewHolder_ViewBinding(SearchItemBaseViewHolder target, View source) {
    this.target = target;

    View view;
    target.cbContactCheck = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'cbContactCheck'", CheckBox.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", CircleImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    target.tvContactStatus = Utils.findRequiredViewAsType(source, R.id.tv_contact_status, "field 'tvContactStatus'", TextView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    // One lookup serves the rlClick field and both handlers, so the id must exist; the view is
    // also kept in rlClickView so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick', method 'onViewClicked', and method 'onViewLongClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    rlClickView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until a reset
    // posted to the main thread has run, so a quick burst of taps is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value is passed through, so the long press is consumed only when the
        // holder says so.
        return target.onViewLongClicked(p0);
      }
    });
    target.tvContactTime = Utils.findRequiredViewAsType(source, R.id.tv_contact_time, "field 'tvContactTime'", TextView.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchItemBaseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbContactCheck = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.tvContactMsg = null;
    target.tvContactStatus = null;
    target.vDivider = null;
    target.rlClick = null;
    target.tvContactTime = null;
    target.ivContactRight = null;

    // Removing the listeners stops the row view from keeping a reference to the holder after
    // unbinding.
    rlClickView.setOnClickListener(null);
    rlClickView.setOnLongClickListener(null);
    rlClickView = null;
  }
}
