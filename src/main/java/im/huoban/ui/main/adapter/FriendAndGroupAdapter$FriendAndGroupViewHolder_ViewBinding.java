/*
 * Wires the nine views of a contact or group row into the holder's fields. The constructor finds
 * each view by id inside the row layout and casts it to the field's type. Unbind nulls every field
 * so the holder drops its view references. Construction must come before unbind, and unbind may
 * run only once.
 */
package im.huoban.ui.main.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class FriendAndGroupAdapter$FriendAndGroupViewHolder_ViewBinding implements Unbinder {
  private FriendAndGroupAdapter.FriendAndGroupViewHolder target;

  public FriendAndGroupAdapter$FriendAndGroupViewHolder_ViewBinding(
      FriendAndGroupAdapter.FriendAndGroupViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field when the id is absent from source or
    // the view has another type, so a layout missing any of these ids cannot be bound.
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    target.rlClick = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    target.sdyLevel = Utils.findRequiredViewAsType(source, R.id.tv_sdy_level, "field 'sdyLevel'", TextView.class);
    target.authTag = Utils.findRequiredViewAsType(source, R.id.tv_auth_ag, "field 'authTag'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FriendAndGroupAdapter.FriendAndGroupViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind hits this check rather than
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactName = null;
    target.ivContactHead = null;
    target.tvCatalog = null;
    target.vDivider = null;
    target.tvContactMsg = null;
    target.rlClick = null;
    target.sdyLevel = null;
    target.authTag = null;
    target.checkBox = null;
  }
}
