/*
 * Binds the eight row views of a CompanyViewHolder and sends clicks on both the check box and the
 * whole row to the holder's onViewClicked, passing the clicked view as its argument. Both
 * clickable views are remembered so unbind can detach their listeners after nulling the holder's
 * fields. A missing id or a view of an unexpected type makes construction throw, and unbind may
 * run only once.
 */
package im.huoban.ui.group.adapter;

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

public class CreateAndInviteGroupAdapter$CompanyViewHolder_ViewBinding implements Unbinder {
  private CreateAndInviteGroupAdapter.CompanyViewHolder target;

  /**
   * Stored alongside viewRlClick so that unbind can remove both click listeners.
   */
  private View viewCbContactCheck;

  private View viewRlClick;

  public CreateAndInviteGroupAdapter$CompanyViewHolder_ViewBinding(
      final CreateAndInviteGroupAdapter.CompanyViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_contact_check, "field 'cbContactCheck' and method 'onViewClicked'");
    target.cbContactCheck = Utils.castView(view, R.id.cb_contact_check, "field 'cbContactCheck'", CheckBox.class);
    viewCbContactCheck = view;
    // Each clickable view gets its own debouncing listener instance. Both call the same handler,
    // with p0 being the view that was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    // The whole row uses the same click handler as the check box and is looked up once before
    // being cast.
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    viewRlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAndInviteGroupAdapter.CompanyViewHolder target = this.target;
    // A second unbind throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCatalog = null;
    target.cbContactCheck = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.ivContactRight = null;
    target.vDivider = null;
    target.tvContactMsg = null;
    target.rlClick = null;

    // Removing the listeners drops their captured references to the holder.
    viewCbContactCheck.setOnClickListener(null);
    viewCbContactCheck = null;
    viewRlClick.setOnClickListener(null);
    viewRlClick = null;
  }
}
