/*
 * Binds the seven views of a friend-request row into a NewFriendAdapter.NoticeViewHolder by id
 * through ButterKnife, and attaches no click listeners. unbind sets the same fields back to null,
 * and it throws if the target was already cleared.
 */
package im.huoban.ui.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class NewFriendAdapter$NoticeViewHolder_ViewBinding implements Unbinder {
  private NewFriendAdapter.NoticeViewHolder target;

  public NewFriendAdapter$NoticeViewHolder_ViewBinding(NewFriendAdapter.NoticeViewHolder target,
      View source) {
    this.target = target;

    // llRootView is bound from the rl_click id as a RelativeLayout, the same id and type the
    // holder declares.
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'llRootView'", RelativeLayout.class);
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    target.tvContactStatus = Utils.findRequiredViewAsType(source, R.id.tv_contact_status, "field 'tvContactStatus'", TextView.class);
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    // tvAdyLevel is bound from the tv_sdy_level id, which is the id named in the holder's BindView
    // annotation.
    target.tvAdyLevel = Utils.findRequiredViewAsType(source, R.id.tv_sdy_level, "field 'tvAdyLevel'", TextView.class);
  }

  @Override
  public void unbind() {
    NewFriendAdapter.NoticeViewHolder target = this.target;
    // A null target means the bindings were already released, so a second unbind throws instead of
    // repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootView = null;
    target.ivContactHead = null;
    target.tvContactName = null;
    target.tvContactMsg = null;
    target.tvContactStatus = null;
    target.tvCatalog = null;
    target.tvAdyLevel = null;
  }
}
