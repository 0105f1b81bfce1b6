/*
 * Binds the group row's task-count TextView on top of the base task-row bindings, and clears that
 * field before handing the rest of unbinding to the base class. A second unbind throws, because
 * target is already null by then.
 */
package im.huoban.ui.task.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class TaskAdapter$TaskGroupViewHolder_ViewBinding extends TaskAdapter$TaskViewHolder_ViewBinding {
  private TaskAdapter.TaskGroupViewHolder target;

  public TaskAdapter$TaskGroupViewHolder_ViewBinding(TaskAdapter.TaskGroupViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_task_count, "field 'tvTaskCount'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskAdapter.TaskGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskCount = null;

    super.unbind();
  }
}
