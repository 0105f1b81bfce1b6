/*
 * Looks up the task row's content editor, base container, top overlay and selection checkbox in
 * the inflated row and stores them on the holder. Clicks on the container and on the overlay are
 * routed to the holder's onViewClick. unbind may run only once: it nulls every bound field and
 * detaches both click listeners, using the view references kept for that purpose.
 */
package im.huoban.ui.task.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.layout.ChatItemParentView;

public class TaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private TaskAdapter.TaskViewHolder target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View cipvBaseClickView;

  private View viewTopClickView;

  public TaskAdapter$TaskViewHolder_ViewBinding(final TaskAdapter.TaskViewHolder target, View source) {
    this.target = target;

    View view;
    target.etTaskContent = Utils.findRequiredViewAsType(source, R.id.et_task_content, "field 'etTaskContent'", EmotionEditText.class);
    // The description names both the field and the click method, so a missing view fails with a
    // message that points at either use.
    view = Utils.findRequiredView(source, R.id.cipv_base, "field 'cipvBase' and method 'onViewClick'");
    target.cipvBase = Utils.castView(view, R.id.cipv_base, "field 'cipvBase'", ChatItemParentView.class);
    cipvBaseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop' and method 'onViewClick'");
    target.viewTop = view;
    viewTopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ivChatSelect = Utils.findRequiredViewAsType(source, R.id.iv_chat_select, "field 'ivChatSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TaskAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTaskContent = null;
    target.cipvBase = null;
    target.viewTop = null;
    target.ivChatSelect = null;

    cipvBaseClickView.setOnClickListener(null);
    cipvBaseClickView = null;
    viewTopClickView.setOnClickListener(null);
    viewTopClickView = null;
  }
}
