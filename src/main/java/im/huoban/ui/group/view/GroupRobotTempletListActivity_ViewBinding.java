/*
 * Finds the RecyclerView of GroupRobotTempletListActivity and assigns it to the activity's field.
 * unbind clears that field once, and a second call throws IllegalStateException.
 */
package im.huoban.ui.group.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class GroupRobotTempletListActivity_ViewBinding implements Unbinder {
  private GroupRobotTempletListActivity target;

  public GroupRobotTempletListActivity_ViewBinding(GroupRobotTempletListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRobotTempletListActivity_ViewBinding(GroupRobotTempletListActivity target,
      View source) {
    this.target = target;

    // Throws if rv_group_robot is missing or is not a RecyclerView.
    target.mRvGroupRobot = Utils.findRequiredViewAsType(source, R.id.rv_group_robot, "field 'mRvGroupRobot'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupRobotTempletListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvGroupRobot = null;
  }
}
