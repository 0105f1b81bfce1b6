/*
 * Wires a GroupMemberViewHolder to its row layout. The constructor looks up each required child
 * view in source by id, casts it and stores it in the holder's fields. It then attaches click and
 * long-click listeners on the rl_click view, which call the holder's handlers. unbind reverses
 * this exactly once, clearing the fields and listeners so the holder no longer refers to the
 * views.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class CheckGroupMemberAdapter$GroupMemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CheckGroupMemberAdapter.GroupMemberViewHolder target;

  /**
   * Keeps the rl_click view so unbind can still detach its listeners after the holder's field is
   * cleared.
   */
  private View view2131297342;

  public CheckGroupMemberAdapter$GroupMemberViewHolder_ViewBinding(final CheckGroupMemberAdapter.GroupMemberViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'mTvCatalog'", TextView.class);
    target.mImgContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mImgContactHead'", CircleImageView.class);
    target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
    target.mTvContactStatus = Utils.findRequiredViewAsType(source, R.id.tv_contact_status, "field 'mTvContactStatus'", TextView.class);
    target.mDividerLine = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'mDividerLine'", ViewLine.class);
    target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
    target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
    target.tvContactLeader = Utils.findRequiredViewAsType(source, R.id.tv_contact_leader, "field 'tvContactLeader'", TextView.class);
    // Looked up untyped first because the same view is both stored as a RelativeLayout and given
    // two listeners; the message names all three uses in case the view is missing.
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick', method 'onViewClicked', and method 'onViewLongClick'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    view2131297342 = view;
    // Debounced so rapid repeated taps do not call onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passes the holder's result through; true consumes the long press.
        return target.onViewLongClick();
      }
    });
    target.tvCorpName = Utils.findRequiredViewAsType(source, R.id.tv_corp_name, "field 'tvCorpName'", TextView.class);
    target.tvOnlineStateTemp = Utils.findRequiredViewAsType(source, R.id.tv_online_state_temp, "field 'tvOnlineStateTemp'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckGroupMemberAdapter.GroupMemberViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCatalog = null;
    target.mImgContactHead = null;
    target.mTvContactName = null;
    target.mTvContactStatus = null;
    target.mDividerLine = null;
    target.ivContactRight = null;
    target.tvContactMsg = null;
    target.tvContactLeader = null;
    target.rlClick = null;
    target.tvCorpName = null;
    target.tvOnlineStateTemp = null;

    // Listeners are removed because the anonymous classes capture target and would otherwise keep
    // it reachable from the view.
    view2131297342.setOnClickListener(null);
    view2131297342.setOnLongClickListener(null);
    view2131297342 = null;
  }
}
