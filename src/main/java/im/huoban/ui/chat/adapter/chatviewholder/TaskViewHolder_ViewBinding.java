/*
 * Wires the five task views of a TaskViewHolder to their layout ids and clears them again. The
 * constructor looks up each id inside the given item view and stores the cast result straight into
 * the holder's fields. unbind() drops the holder reference first and then nulls every field, so a
 * binding can be released only once.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TaskViewHolder_ViewBinding implements Unbinder {
  private TaskViewHolder target;

  public TaskViewHolder_ViewBinding(TaskViewHolder target, View source) {
    this.target = target;

    target.ivTaskState = Utils.findRequiredViewAsType(source, R.id.iv_task_state, "field 'ivTaskState'", ImageView.class);
    target.tvTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_task_content, "field 'tvTaskContent'", TextView.class);
    target.tvChatTask = Utils.findRequiredViewAsType(source, R.id.tv_chat_task, "field 'tvChatTask'", TextView.class);
    target.llTaskState = Utils.findRequiredViewAsType(source, R.id.ll_task_state, "field 'llTaskState'", LinearLayout.class);
    target.tvTaskState = Utils.findRequiredViewAsType(source, R.id.tv_task_state, "field 'tvTaskState'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskViewHolder target = this.target;
    // A second unbind() finds target already null and throws here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTaskState = null;
    target.tvTaskContent = null;
    target.tvChatTask = null;
    target.llTaskState = null;
    target.tvTaskState = null;
  }
}
