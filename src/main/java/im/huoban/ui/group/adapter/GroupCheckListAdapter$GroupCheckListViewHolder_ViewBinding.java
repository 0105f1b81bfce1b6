/*
 * Looks up each view of a check-list row by id inside the inflated item view and stores it in the
 * matching field of the holder. It also routes taps on the content layout to the holder's
 * onViewClicked through a debouncing listener. The constructor does all the binding. unbind later
 * releases the views and the click listener, and may run only once per binding.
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

public class GroupCheckListAdapter$GroupCheckListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. unbind sets it to null, which is how a second unbind call is
   * detected and rejected.
   */
  private GroupCheckListAdapter.GroupCheckListViewHolder target;

  /**
   * Own reference to the clickable layout, so unbind can still detach its listener after the
   * holder's field has been cleared.
   */
  private View layoutContentView;

  public GroupCheckListAdapter$GroupCheckListViewHolder_ViewBinding(
      final GroupCheckListAdapter.GroupCheckListViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of these ids cannot be bound.
    target.mViewTopMargin = Utils.findRequiredView(source, R.id.view_top_margin, "field 'mViewTopMargin'");
    view = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent' and method 'onViewClicked'");
    target.mLayoutContent = view;
    layoutContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mIvCommonImg = Utils.findRequiredViewAsType(source, R.id.iv_common_img, "field 'mIvCommonImg'", CircleImageView.class);
    target.mTvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mTvCommonTitle'", TextView.class);
    target.mTvCommonInfo = Utils.findRequiredViewAsType(source, R.id.tv_common_info, "field 'mTvCommonInfo'", TextView.class);
    target.mTvCommonRight = Utils.findRequiredViewAsType(source, R.id.tv_common_right, "field 'mTvCommonRight'", TextView.class);
    target.mIvCommonRight = Utils.findRequiredViewAsType(source, R.id.iv_common_right, "field 'mIvCommonRight'", ImageView.class);
    target.mViewBottomDivider = Utils.findRequiredView(source, R.id.view_bottom_divider, "field 'mViewBottomDivider'");
  }

  @Override
  public void unbind() {
    GroupCheckListAdapter.GroupCheckListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mViewTopMargin = null;
    target.mLayoutContent = null;
    target.mIvCommonImg = null;
    target.mTvCommonTitle = null;
    target.mTvCommonInfo = null;
    target.mTvCommonRight = null;
    target.mIvCommonRight = null;
    target.mViewBottomDivider = null;

    layoutContentView.setOnClickListener(null);
    layoutContentView = null;
  }
}
