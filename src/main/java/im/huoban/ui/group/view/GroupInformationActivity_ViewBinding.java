/*
 * Wires the views of the group information screen into fields of a GroupInformationActivity and
 * sends clicks on six row layouts to the activity's handler methods, then undoes all of it in
 * unbind. The constructor looks up each view by resource id under a root view and assigns it to a
 * field on the target. For each clickable row it also keeps the view in a private field and
 * attaches a debouncing listener that calls the matching target method. unbind clears the target
 * reference first, nulls every field the constructor set, then detaches the listeners through the
 * saved row views.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

/**
 * Holds the binding between one activity instance and its views; construct it after the layout is
 * in place and call unbind at most once.
 */
public class GroupInformationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that to reject a
   * second call.
   */
  private GroupInformationActivity target;

  /**
   * The six clickable rows are kept here so unbind can remove their listeners without searching
   * the view tree again.
   */
  private View robotLayout;
  private View nameLayout;
  private View noticeLayout;
  private View typeLayout;
  private View qrCodeLayout;
  private View avatarLayout;

  public GroupInformationActivity_ViewBinding(GroupInformationActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window; the content view must already be set or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public GroupInformationActivity_ViewBinding(final GroupInformationActivity target, View source) {
    this.target = target;

    // Reused for each clickable row: the view is found untyped first so the same instance can be
    // cast into the target field, saved in a private field and given a listener.
    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class; the quoted field name only feeds that error message.
    target.mTvGroupRobotLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_robot_left, "field 'mTvGroupRobotLeft'", TextView.class);
    target.mTvGroupRobot = Utils.findRequiredViewAsType(source, R.id.tv_group_robot, "field 'mTvGroupRobot'", TextView.class);
    target.mRvGroupRobot = Utils.findRequiredViewAsType(source, R.id.rv_group_robot, "field 'mRvGroupRobot'", RecyclerView.class);
    target.mImgGroupRobotRight = Utils.findRequiredViewAsType(source, R.id.img_group_robot_right, "field 'mImgGroupRobotRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_linear_group_robot, "field 'llGroupRobot' and method 'onGroupRobotClick'");
    target.llGroupRobot = Utils.castView(view, R.id.layout_linear_group_robot, "field 'llGroupRobot'", LinearLayout.class);
    robotLayout = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap runs
    // onGroupRobotClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final constructor parameter, not this.target, so it keeps
        // reaching the activity even after unbind nulls that field; this is why unbind must also
        // remove the listeners.
        target.onGroupRobotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_linear_group_name, "field 'mLinearLayoutGroupName' and method 'onGroupNameClick'");
    target.mLinearLayoutGroupName = Utils.castView(view, R.id.layout_linear_group_name, "field 'mLinearLayoutGroupName'", LinearLayout.class);
    nameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNameClick();
      }
    });
    target.mTvGroupNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_name_left, "field 'mTvGroupNameLeft'", TextView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
    target.mTvGroupQrCodeLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_qr_code_left, "field 'mTvGroupQrCodeLeft'", TextView.class);
    target.mTvGroupNoticeLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_notice_left, "field 'mTvGroupNoticeLeft'", TextView.class);
    target.mTvGroupNoticeSetting = Utils.findRequiredViewAsType(source, R.id.tv_group_notice_setting, "field 'mTvGroupNoticeSetting'", TextView.class);
    target.mTvGroupNotice = Utils.findRequiredViewAsType(source, R.id.tv_group_notice, "field 'mTvGroupNotice'", TextView.class);
    target.mImgGroupNoticeRight = Utils.findRequiredViewAsType(source, R.id.img_group_notice_right, "field 'mImgGroupNoticeRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_linear_group_notice, "field 'mLinearLayoutGroupNotice' and method 'onGroupNoticeClick'");
    target.mLinearLayoutGroupNotice = Utils.castView(view, R.id.layout_linear_group_notice, "field 'mLinearLayoutGroupNotice'", LinearLayout.class);
    noticeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNoticeClick();
      }
    });
    target.tvGroupTypeHint = Utils.findRequiredViewAsType(source, R.id.tv_group_type_hint, "field 'tvGroupTypeHint'", TextView.class);
    target.tvGroupTypeLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_type_left, "field 'tvGroupTypeLeft'", TextView.class);
    target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tv_group_type, "field 'tvGroupType'", TextView.class);
    target.ivGroupTypeRight = Utils.findRequiredViewAsType(source, R.id.iv_group_type_right, "field 'ivGroupTypeRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_group_type, "field 'llGroupType' and method 'onGroupTypeClick'");
    target.llGroupType = Utils.castView(view, R.id.ll_group_type, "field 'llGroupType'", LinearLayout.class);
    typeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupTypeClick();
      }
    });
    target.viewLineGroupName = Utils.findRequiredViewAsType(source, R.id.view_line_group_name, "field 'viewLineGroupName'", ViewLine.class);
    target.viewLineGroupType = Utils.findRequiredViewAsType(source, R.id.view_line_group_type, "field 'viewLineGroupType'", ViewLine.class);
    // Bound as a plain View with no type check, unlike the neighbouring ViewLine fields, so any
    // view class under this id is accepted.
    target.viewLineHeight1 = Utils.findRequiredView(source, R.id.view_line_height_1, "field 'viewLineHeight1'");
    target.imgGroupNameRight = Utils.findRequiredViewAsType(source, R.id.img_group_name_right, "field 'imgGroupNameRight'", ImageView.class);
    target.viewLine1 = Utils.findRequiredViewAsType(source, R.id.view_line_1, "field 'viewLine1'", ViewLine.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.ivQrCodeRight = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_right, "field 'ivQrCodeRight'", ImageView.class);
    // The error label names onGroupQrCode, the method called from the listener below, so a missing
    // id reports both the field and the handler.
    view = Utils.findRequiredView(source, R.id.layout_linear_group_qr_code, "field 'layoutLinearGroupQrCode' and method 'onGroupQrCode'");
    target.layoutLinearGroupQrCode = Utils.castView(view, R.id.layout_linear_group_qr_code, "field 'layoutLinearGroupQrCode'", LinearLayout.class);
    qrCodeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupQrCode();
      }
    });
    // Also untyped, like viewLineHeight1; the later ids in this block are bound in the same way as
    // those above.
    target.viewLineHeight2 = Utils.findRequiredView(source, R.id.view_line_height_2, "field 'viewLineHeight2'");
    view = Utils.findRequiredView(source, R.id.ll_group_avatar, "field 'mLinearLayoutGroupAvatar' and method 'onGroupAvatarClick'");
    target.mLinearLayoutGroupAvatar = Utils.castView(view, R.id.ll_group_avatar, "field 'mLinearLayoutGroupAvatar'", LinearLayout.class);
    avatarLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupAvatarClick();
      }
    });
    target.viewLineGroupAvatar = Utils.findRequiredViewAsType(source, R.id.view_line_group_avatar, "field 'viewLineGroupAvatar'", ViewLine.class);
    target.mTvGroupAvatarLeft = Utils.findRequiredViewAsType(source, R.id.tv_group_avatar_left, "field 'mTvGroupAvatarLeft'", TextView.class);
    target.mTvGroupAvatar = Utils.findRequiredViewAsType(source, R.id.tv_group_avatar, "field 'mTvGroupAvatar'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is already null.
    GroupInformationActivity target = this.target;
    // A second unbind, or one running after an earlier unbind, ends here with an exception instead
    // of failing on a null row view further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a call that re-enters during cleanup also hits the check
    // above.
    this.target = null;

    // Setting these to null lets the views be garbage collected while the activity object lives
    // on; activity code that reads them after unbind sees null.
    target.mTvGroupRobotLeft = null;
    target.mTvGroupRobot = null;
    target.mRvGroupRobot = null;
    target.mImgGroupRobotRight = null;
    target.llGroupRobot = null;
    target.mLinearLayoutGroupName = null;
    target.mTvGroupNameLeft = null;
    target.mTvGroupName = null;
    target.mTvGroupQrCodeLeft = null;
    target.mTvGroupNoticeLeft = null;
    target.mTvGroupNoticeSetting = null;
    target.mTvGroupNotice = null;
    target.mImgGroupNoticeRight = null;
    target.mLinearLayoutGroupNotice = null;
    target.tvGroupTypeHint = null;
    target.tvGroupTypeLeft = null;
    target.tvGroupType = null;
    target.ivGroupTypeRight = null;
    target.llGroupType = null;
    target.viewLineGroupName = null;
    target.viewLineGroupType = null;
    target.viewLineHeight1 = null;
    target.imgGroupNameRight = null;
    target.viewLine1 = null;
    target.ivQrCode = null;
    target.ivQrCodeRight = null;
    target.layoutLinearGroupQrCode = null;
    target.viewLineHeight2 = null;
    target.mLinearLayoutGroupAvatar = null;
    target.viewLineGroupAvatar = null;
    target.mTvGroupAvatarLeft = null;
    target.mTvGroupAvatar = null;

    // All six saved row views are non-null here because the constructor sets each one. Clearing
    // the listeners drops their captured reference to the activity, and nulling the saved field
    // releases the view.
    robotLayout.setOnClickListener(null);
    robotLayout = null;
    nameLayout.setOnClickListener(null);
    nameLayout = null;
    noticeLayout.setOnClickListener(null);
    noticeLayout = null;
    typeLayout.setOnClickListener(null);
    typeLayout = null;
    qrCodeLayout.setOnClickListener(null);
    qrCodeLayout = null;
    avatarLayout.setOnClickListener(null);
    avatarLayout = null;
  }
}
