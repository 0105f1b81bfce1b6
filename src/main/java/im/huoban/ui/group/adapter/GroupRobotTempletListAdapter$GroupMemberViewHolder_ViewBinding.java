package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.ui.group.adapter.GroupRobotTempletListAdapter.GroupMemberViewHolder;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class GroupRobotTempletListAdapter$GroupMemberViewHolder_ViewBinding implements Unbinder {
  private GroupMemberViewHolder target;

  private View rlClickView;

  @UiThread
  public GroupRobotTempletListAdapter$GroupMemberViewHolder_ViewBinding(
      final GroupMemberViewHolder target, View source) {
    this.target = target;

    View view;
    target.mImgRobotHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mImgRobotHead'", CircleImageView.class);
    target.mTvRobotName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvRobotName'", TextView.class);
    target.mTvRobotInfo = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'mTvRobotInfo'", TextView.class);
    target.mIvRobotRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'mIvRobotRight'", ImageView.class);
    target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
    target.vMarginTop = Utils.findRequiredView(source, R.id.v_margin_top, "field 'vMarginTop'");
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
    GroupMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgRobotHead = null;
    target.mTvRobotName = null;
    target.mTvRobotInfo = null;
    target.mIvRobotRight = null;
    target.vDivider = null;
    target.vMarginTop = null;
    target.rlClick = null;

    rlClickView.setOnClickListener(null);
    rlClickView = null;
  }
}
