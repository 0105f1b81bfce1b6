/*
 * Binds the five views of TaskSettingActivity to its fields by resource ID and clears them again
 * in unbind. The single-argument constructor looks up the views in the Activity's window decor
 * view, and the two-argument form looks them up in any given root view.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class TaskSettingActivity_ViewBinding implements Unbinder {
  private TaskSettingActivity target;

  public TaskSettingActivity_ViewBinding(TaskSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskSettingActivity_ViewBinding(TaskSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has a
    // different type, so a layout change fails on binding rather than later.
    target.tvAutoSendConversation = Utils.findRequiredViewAsType(source, R.id.tv_task_auto_send_conversation, "field 'tvAutoSendConversation'", TextView.class);
    target.tvTaskCreated = Utils.findRequiredViewAsType(source, R.id.tv_task_created, "field 'tvTaskCreated'", TextView.class);
    target.sbTaskCreated = Utils.findRequiredViewAsType(source, R.id.sb_task_created, "field 'sbTaskCreated'", SwitchButton.class);
    target.tvTaskFinished = Utils.findRequiredViewAsType(source, R.id.tv_task_finished, "field 'tvTaskFinished'", TextView.class);
    target.sbTaskFinished = Utils.findRequiredViewAsType(source, R.id.sb_task_finished, "field 'sbTaskFinished'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    TaskSettingActivity target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAutoSendConversation = null;
    target.tvTaskCreated = null;
    target.sbTaskCreated = null;
    target.tvTaskFinished = null;
    target.sbTaskFinished = null;
  }
}
