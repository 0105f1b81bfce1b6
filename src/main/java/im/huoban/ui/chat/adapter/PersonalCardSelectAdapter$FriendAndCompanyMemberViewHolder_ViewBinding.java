/*
 * Binds a PersonalCardSelectAdapter.FriendAndCompanyMemberViewHolder to its row. The constructor
 * finds six required views by id in source; unlike the company binding, there is no checkbox
 * field. Debounced clicks on rl_click go to the holder's no-argument onViewClicked. unbind nulls
 * every field and removes that listener; it works once and throws IllegalStateException on a
 * second call.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class PersonalCardSelectAdapter$FriendAndCompanyMemberViewHolder_ViewBinding implements Unbinder {
  private PersonalCardSelectAdapter.FriendAndCompanyMemberViewHolder target;

  /**
   * Kept only so unbind can take the click listener off the rl_click view.
   */
  private View view2131297342;

  public PersonalCardSelectAdapter$FriendAndCompanyMemberViewHolder_ViewBinding(final PersonalCardSelectAdapter.FriendAndCompanyMemberViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    // Found as a plain view and then cast, so the one instance both fills rlClick and gets the
    // click listener.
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
    PersonalCardSelectAdapter.FriendAndCompanyMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, the check above makes any further unbind throw.
    this.target = null;

    target.tvCatalog = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.ivContactRight = null;
    target.vDivider = null;
    target.rlClick = null;

    view2131297342.setOnClickListener(null);
    view2131297342 = null;
  }
}
