package im.huoban.ui.group.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the views of GroupRobotAddActivity and throws, naming the field, if the layout lacks an
 * id.
 */
public class GroupRobotAddActivity_ViewBinding implements Unbinder {
  private GroupRobotAddActivity target;

  public GroupRobotAddActivity_ViewBinding(GroupRobotAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRobotAddActivity_ViewBinding(GroupRobotAddActivity target, View source) {
    this.target = target;

    target.mIvRobotHead = Utils.findRequiredViewAsType(source, R.id.iv_robot_head, "field 'mIvRobotHead'", ImageView.class);
    target.mTvRobotTempletName = Utils.findRequiredViewAsType(source, R.id.tv_robot_templet_name, "field 'mTvRobotTempletName'", TextView.class);
    target.mTvRobotInfo = Utils.findRequiredViewAsType(source, R.id.tv_robot_info, "field 'mTvRobotInfo'", TextView.class);
    target.llRobotName = Utils.findRequiredViewAsType(source, R.id.ll_robot_name, "field 'llRobotName'", LinearLayout.class);
    target.mTvRobotNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_robot_name_left, "field 'mTvRobotNameLeft'", TextView.class);
    target.mTvRobotName = Utils.findRequiredViewAsType(source, R.id.tv_robot_name, "field 'mTvRobotName'", TextView.class);
    target.mTvAddRobot = Utils.findRequiredViewAsType(source, R.id.tv_add_robot, "field 'mTvAddRobot'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupRobotAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRobotHead = null;
    target.mTvRobotTempletName = null;
    target.mTvRobotInfo = null;
    target.llRobotName = null;
    target.mTvRobotNameLeft = null;
    target.mTvRobotName = null;
    target.mTvAddRobot = null;
  }
}
