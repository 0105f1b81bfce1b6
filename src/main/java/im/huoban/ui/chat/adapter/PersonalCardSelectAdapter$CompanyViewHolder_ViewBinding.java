/*
 * Binds a PersonalCardSelectAdapter.CompanyViewHolder to its row. The constructor finds seven
 * required views by id in source, casts each to its field's type and assigns it. It routes
 * debounced clicks on the rl_click layout to the holder's onViewClicked, which takes no argument.
 * unbind clears every field and that listener once; calling it again throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter;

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

public class PersonalCardSelectAdapter$CompanyViewHolder_ViewBinding implements Unbinder {
  private PersonalCardSelectAdapter.CompanyViewHolder target;

  /**
   * Holds the rl_click view so unbind can detach the listener set on it.
   */
  private View view2131297342;

  public PersonalCardSelectAdapter$CompanyViewHolder_ViewBinding(final PersonalCardSelectAdapter.CompanyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.cbContactCheck = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'cbContactCheck'", CheckBox.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    // The clickable view is found once and then cast, so the same instance fills rlClick and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    view2131297342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PersonalCardSelectAdapter.CompanyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.tvCatalog = null;
    target.cbContactCheck = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.ivContactRight = null;
    target.vDivider = null;
    target.rlClick = null;

    view2131297342.setOnClickListener(null);
    view2131297342 = null;
  }
}
