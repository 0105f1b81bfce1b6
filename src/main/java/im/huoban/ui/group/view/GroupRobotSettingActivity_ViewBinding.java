/*
 * Looks up each required view of GroupRobotSettingActivity in a source view tree, casts it and
 * assigns it to the activity's field, then attaches debouncing click listeners to five of those
 * views that forward to the activity's handler methods. The constructor does all lookups and
 * listener setup at once, so the layout must already be in place when it runs. unbind reverses
 * this by clearing the activity's fields and removing the five listeners. It works only once,
 * since a second call finds target null and throws IllegalStateException.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;

public class GroupRobotSettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, where it is set to null; a null value here marks the
   * bindings as already cleared.
   */
  private GroupRobotSettingActivity target;

  /**
   * Keeps the clickable views so unbind can detach their listeners; each of the five is assigned
   * in the constructor right after its click handler is chosen.
   */
  private View view2131296894;

  private View view2131296965;

  private View view2131296903;

  private View view2131296898;

  private View view2131296913;

  /**
   * Uses the window's decor view as the search root, so every lookup below covers the whole
   * activity layout.
   */
  public GroupRobotSettingActivity_ViewBinding(GroupRobotSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRobotSettingActivity_ViewBinding(final GroupRobotSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view has another type, and the
    // quoted description names the field in that error.
    target.mTvRobotCreator = Utils.findRequiredViewAsType(source, R.id.tv_robot_creator, "field 'mTvRobotCreator'", TextView.class);
    target.mTvHeadLeft = Utils.findRequiredViewAsType(source, R.id.tv_head_left, "field 'mTvHeadLeft'", TextView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'mIvHead'", CircleImageView.class);
    target.mTvRobotNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_robot_name_left, "field 'mTvRobotNameLeft'", TextView.class);
    target.mTvRobotName = Utils.findRequiredViewAsType(source, R.id.tv_robot_name, "field 'mTvRobotName'", TextView.class);
    target.mTvMsgPushLeft = Utils.findRequiredViewAsType(source, R.id.tv_msg_push_left, "field 'mTvMsgPushLeft'", TextView.class);
    target.mSbMsgPush = Utils.findRequiredViewAsType(source, R.id.sb_msg_push, "field 'mSbMsgPush'", SwitchButton.class);
    target.mTvRobotWebhookLeft = Utils.findRequiredViewAsType(source, R.id.tv_robot_webhook_left, "field 'mTvRobotWebhookLeft'", TextView.class);
    // Views that get both a field and a click handler are found once, then cast, so one lookup
    // serves both; the description also names the handler so a failure points at it.
    view = Utils.findRequiredView(source, R.id.tv_robot_webhook_copy, "field 'mTvRobotWebhookCopy' and method 'onRobotWebhookCopyClick'");
    target.mTvRobotWebhookCopy = Utils.castView(view, R.id.tv_robot_webhook_copy, "field 'mTvRobotWebhookCopy'", TextView.class);
    view2131296894 = view;
    // DebouncingOnClickListener swallows a repeat click that arrives before the previous one has
    // been handled, so a quick double tap calls onRobotWebhookCopyClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRobotWebhookCopyClick();
      }
    });
    target.mTvRobotWebhook = Utils.findRequiredViewAsType(source, R.id.tv_robot_webhook, "field 'mTvRobotWebhook'", TextView.class);
    target.mTvSettingDesc = Utils.findRequiredViewAsType(source, R.id.tv_settings_desc, "field 'mTvSettingDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_robot_delete, "field 'mTvRobotDelete' and method 'onRobotDeleteClick'");
    target.mTvRobotDelete = Utils.castView(view, R.id.tv_robot_delete, "field 'mTvRobotDelete'", TextView.class);
    view2131296965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRobotDeleteClick();
      }
    });
    target.ivHeadRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_head_right_icon, "field 'ivHeadRightIcon'", ImageView.class);
    target.ivRobotSetting = Utils.findRequiredViewAsType(source, R.id.iv_robot_setting, "field 'ivRobotSetting'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_robot_head, "field 'llRobotHead' and method 'onRobotHeadClick'");
    target.llRobotHead = Utils.castView(view, R.id.ll_robot_head, "field 'llRobotHead'", LinearLayout.class);
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRobotHeadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_robot_name, "field 'llRobotName' and method 'onRobotNameClick'");
    target.llRobotName = Utils.castView(view, R.id.ll_robot_name, "field 'llRobotName'", LinearLayout.class);
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRobotNameClick();
      }
    });
    target.rlWebhook = Utils.findRequiredViewAsType(source, R.id.rl_webhook, "field 'rlWebhook'", RelativeLayout.class);
    target.llMsgPush = Utils.findRequiredViewAsType(source, R.id.ll_msg_push, "field 'llMsgPush'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_robot_setting, "field 'llRobotSetting' and method 'onRobotSettingClick'");
    target.llRobotSetting = Utils.castView(view, R.id.ll_robot_setting, "field 'llRobotSetting'", LinearLayout.class);
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRobotSettingClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clearing below still
    // works while any later unbind call hits the null check.
    GroupRobotSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRobotCreator = null;
    target.mTvHeadLeft = null;
    target.mIvHead = null;
    target.mTvRobotNameLeft = null;
    target.mTvRobotName = null;
    target.mTvMsgPushLeft = null;
    target.mSbMsgPush = null;
    target.mTvRobotWebhookLeft = null;
    target.mTvRobotWebhookCopy = null;
    target.mTvRobotWebhook = null;
    target.mTvSettingDesc = null;
    target.mTvRobotDelete = null;
    target.ivHeadRightIcon = null;
    target.ivRobotSetting = null;
    target.llRobotHead = null;
    target.llRobotName = null;
    target.rlWebhook = null;
    target.llMsgPush = null;
    target.llRobotSetting = null;

    // Removing the listeners drops the anonymous listener objects, which hold a reference to the
    // activity, before the stored views are released.
    view2131296894.setOnClickListener(null);
    view2131296894 = null;
    view2131296965.setOnClickListener(null);
    view2131296965 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
  }
}
