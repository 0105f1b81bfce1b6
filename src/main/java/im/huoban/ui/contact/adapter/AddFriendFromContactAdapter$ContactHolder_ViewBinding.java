/*
 * Binds a contact row's child views to the matching fields of one ContactHolder by looking each id
 * up inside the row's root view, and clears those fields again on unbind.
 */
package im.huoban.ui.contact.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class AddFriendFromContactAdapter$ContactHolder_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards is what marks the bindings as
   * cleared.
   */
  private AddFriendFromContactAdapter.ContactHolder target;

  public AddFriendFromContactAdapter$ContactHolder_ViewBinding(
      AddFriendFromContactAdapter.ContactHolder target, View source) {
    this.target = target;

    // Each required lookup throws during construction if the id is absent from the row or its view
    // has another type; the quoted field name only goes into that error message.
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'llRootView'", RelativeLayout.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", CircleImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    target.tvContactStatus = Utils.findRequiredViewAsType(source, R.id.tv_contact_status, "field 'tvContactStatus'", TextView.class);
    // The divider is a plain View field, so it is looked up without a type check.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
  }

  @Override
  public void unbind() {
    AddFriendFromContactAdapter.ContactHolder target = this.target;
    // A second unbind throws here, because the first call nulls the target before it clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootView = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.tvContactMsg = null;
    target.tvContactStatus = null;
    target.vDivider = null;
    target.tvCatalog = null;
  }
}
