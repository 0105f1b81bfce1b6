/*
 * Binds GroupRobotNameActivity's single EditText from the source view, which defaults to the
 * window's decor view, and clears it in unbind. unbind throws if it is called a second time.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class GroupRobotNameActivity_ViewBinding implements Unbinder {
  private GroupRobotNameActivity target;

  public GroupRobotNameActivity_ViewBinding(GroupRobotNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRobotNameActivity_ViewBinding(GroupRobotNameActivity target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view is not an EditText.
    target.mEtGroupRobotName = Utils.findRequiredViewAsType(source, R.id.et_group_robot_name, "field 'mEtGroupRobotName'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupRobotNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtGroupRobotName = null;
  }
}
