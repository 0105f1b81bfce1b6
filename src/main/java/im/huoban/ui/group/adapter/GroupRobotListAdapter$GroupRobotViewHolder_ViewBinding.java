/*
 * Connects a GroupRobotListAdapter.GroupRobotViewHolder to the views of its row layout and sends
 * clicks on the content area to the holder's onViewClicked. The constructor fills all view fields
 * and installs the click listener, and unbind clears both and may run only once.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class GroupRobotListAdapter$GroupRobotViewHolder_ViewBinding implements Unbinder {
  private GroupRobotListAdapter.GroupRobotViewHolder target;

  private View layoutContentView;

  public GroupRobotListAdapter$GroupRobotViewHolder_ViewBinding(
      final GroupRobotListAdapter.GroupRobotViewHolder target, View source) {
    this.target = target;

    target.mViewTopMargin = Utils.findRequiredView(source, R.id.view_top_margin, "field 'mViewTopMargin'");
    // One lookup serves both the field and the click target; all lookups in this constructor throw
    // when their id is missing.
    View view = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent' and method 'onViewClicked'");
    target.mLayoutContent = view;
    // Kept separately so unbind can still detach the listener after the holder's field is cleared.
    layoutContentView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.mViewBottomDivider = Utils.findRequiredView(source, R.id.view_bottom_divider, "field 'mViewBottomDivider'");
    target.mIvCommonImg = Utils.findRequiredViewAsType(source, R.id.iv_common_img, "field 'mIvCommonImg'", CircleImageView.class);
    target.mTvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mTvCommonTitle'", TextView.class);
    target.mTvCommonInfo = Utils.findRequiredViewAsType(source, R.id.tv_common_info, "field 'mTvCommonInfo'", TextView.class);
    target.mTvCommonRight = Utils.findRequiredViewAsType(source, R.id.tv_common_right, "field 'mTvCommonRight'", TextView.class);
    target.mIvCommonRight = Utils.findRequiredViewAsType(source, R.id.iv_common_right, "field 'mIvCommonRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupRobotListAdapter.GroupRobotViewHolder target = this.target;
    // A repeated unbind fails instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopMargin = null;
    target.mLayoutContent = null;
    target.mViewBottomDivider = null;
    target.mIvCommonImg = null;
    target.mTvCommonTitle = null;
    target.mTvCommonInfo = null;
    target.mTvCommonRight = null;
    target.mIvCommonRight = null;

    // Removing the listener releases the anonymous listener, which still refers to the holder.
    layoutContentView.setOnClickListener(null);
    layoutContentView = null;
  }
}
