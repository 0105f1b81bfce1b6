/*
 * Connects FriendOptionActivity's annotated fields to views found under a root view and routes
 * clicks on the four clickable rows to its onClick, using ButterKnife's lookup helpers and
 * debouncing click listener. The one-argument constructor uses the activity window's decor view as
 * the root. unbind clears every bound field and click listener and can run only once; a second
 * call throws.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.switchbutton.SwitchButton;

public class FriendOptionActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private FriendOptionActivity target;

  /**
   * Views that were given click listeners, kept only so unbind can remove those listeners.
   */
  private View view2131296967;

  private View view2131298045;

  private View view2131297815;

  private View view2131297778;

  public FriendOptionActivity_ViewBinding(FriendOptionActivity target) {
    // Binds against the whole window, so every bound id must exist somewhere in the activity's
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public FriendOptionActivity_ViewBinding(final FriendOptionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: ButterKnife's Utils throw when a view is missing or has the wrong
    // type, and the description string names the field, and the method, in that error.
    target.mTvRemarkLeft = Utils.findRequiredViewAsType(source, R.id.tv_remark_left, "field 'mTvRemarkLeft'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    // Clickable rows are found once as a plain View, cast for the field, kept for unbind and given
    // a DebouncingOnClickListener that forwards to target.onClick while ignoring rapid repeated
    // clicks.
    view = Utils.findRequiredView(source, R.id.layout_linear_remark, "field 'mLinearLayoutRemark' and method 'onClick'");
    target.mLinearLayoutRemark = Utils.castView(view, R.id.layout_linear_remark, "field 'mLinearLayoutRemark'", LinearLayout.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'mTvStar'", TextView.class);
    target.mLinearLayoutStar = Utils.findRequiredViewAsType(source, R.id.layout_linear_star, "field 'mLinearLayoutStar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTvRecommend' and method 'onClick'");
    target.mTvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    view2131298045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_friend, "field 'mTvDeleteFriend' and method 'onClick'");
    target.mTvDeleteFriend = Utils.castView(view, R.id.tv_delete_friend, "field 'mTvDeleteFriend'", TextView.class);
    view2131297815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSwitchBtnStar = Utils.findRequiredViewAsType(source, R.id.switch_btn_star, "field 'mSwitchBtnStar'", SwitchButton.class);
    target.mRemarkDividerLine = Utils.findRequiredViewAsType(source, R.id.divider_line_remark, "field 'mRemarkDividerLine'", ViewLine.class);
    target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
    view = Utils.findRequiredView(source, R.id.tv_complaint, "field 'tvComplaint' and method 'onClick'");
    target.tvComplaint = Utils.castView(view, R.id.tv_complaint, "field 'tvComplaint'", TextView.class);
    view2131297778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBackList = Utils.findRequiredViewAsType(source, R.id.ll_black_list, "field 'llBackList'", LinearLayout.class);
    target.tvBlackList = Utils.findRequiredViewAsType(source, R.id.tv_black_list, "field 'tvBlackList'", TextView.class);
    target.sbBlackList = Utils.findRequiredViewAsType(source, R.id.sb_black_list, "field 'sbBlackList'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    FriendOptionActivity target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRemarkLeft = null;
    target.mTvRemark = null;
    target.mLinearLayoutRemark = null;
    target.mTvStar = null;
    target.mLinearLayoutStar = null;
    target.mTvRecommend = null;
    target.mTvDeleteFriend = null;
    target.mSwitchBtnStar = null;
    target.mRemarkDividerLine = null;
    target.viewLine1 = null;
    target.tvComplaint = null;
    target.llBackList = null;
    target.tvBlackList = null;
    target.sbBlackList = null;

    // Removing the listeners ensures the views no longer hold the activity through the anonymous
    // listeners.
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131298045.setOnClickListener(null);
    view2131298045 = null;
    view2131297815.setOnClickListener(null);
    view2131297815 = null;
    view2131297778.setOnClickListener(null);
    view2131297778 = null;
  }
}
