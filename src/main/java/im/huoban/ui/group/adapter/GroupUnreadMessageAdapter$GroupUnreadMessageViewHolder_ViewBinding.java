package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.ui.group.adapter.GroupUnreadMessageAdapter.GroupUnreadMessageViewHolder;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class GroupUnreadMessageAdapter$GroupUnreadMessageViewHolder_ViewBinding implements Unbinder {
  private GroupUnreadMessageViewHolder target;

  private View rlClickView;

  @UiThread
  public GroupUnreadMessageAdapter$GroupUnreadMessageViewHolder_ViewBinding(
      final GroupUnreadMessageViewHolder target, View source) {
    this.target = target;

    View view;
    target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", CircleImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactStatus = Utils.findRequiredViewAsType(source, R.id.tv_contact_status, "field 'tvContactStatus'", TextView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    view = Utils.findRequiredView(source, R.id.rl_click, "field 'rlClick' and method 'onViewClicked'");
    target.rlClick = Utils.castView(view, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    rlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupUnreadMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContactHead = null;
    target.tvContactName = null;
    target.tvContactStatus = null;
    target.vDivider = null;
    target.rlClick = null;

    rlClickView.setOnClickListener(null);
    rlClickView = null;
  }
}
