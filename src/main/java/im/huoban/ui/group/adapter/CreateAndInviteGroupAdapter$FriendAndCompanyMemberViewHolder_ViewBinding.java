/*
 * Binds the seven row views of a FriendAndCompanyMemberViewHolder and routes clicks on the row
 * layout to the holder's no-argument onViewClicked. Only the row layout gets a listener; the check
 * box is bound as a field, but its clicks are not routed here. unbind clears the fields and
 * removes the row listener, and it may be called only once.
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

public class CreateAndInviteGroupAdapter$FriendAndCompanyMemberViewHolder_ViewBinding implements Unbinder {
  private CreateAndInviteGroupAdapter.FriendAndCompanyMemberViewHolder target;

  /**
   * The only clickable view, kept so unbind can detach its listener after the holder's fields are
   * nulled.
   */
  private View viewRlClick;

  public CreateAndInviteGroupAdapter$FriendAndCompanyMemberViewHolder_ViewBinding(
      final CreateAndInviteGroupAdapter.FriendAndCompanyMemberViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.cbContactCheck = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'cbContactCheck'", CheckBox.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    // Looked up once and then cast, so the same view serves as both the rlClick field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    viewRlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateAndInviteGroupAdapter.FriendAndCompanyMemberViewHolder target = this.target;
    // Throws on a second call, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCatalog = null;
    target.cbContactCheck = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.ivContactRight = null;
    target.vDivider = null;
    target.rlClick = null;

    // Detaching the listener releases its captured reference to the holder.
    viewRlClick.setOnClickListener(null);
    viewRlClick = null;
  }
}
