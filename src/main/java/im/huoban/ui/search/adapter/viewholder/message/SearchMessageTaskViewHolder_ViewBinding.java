/*
 * Connects SearchMessageTaskViewHolder's five view fields to views inside the given root view.
 * unbind releases them. The base binding runs before the assignments in the constructor and after
 * the clearing in unbind, and that order must be kept.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageTaskViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessageTaskViewHolder target;

  public SearchMessageTaskViewHolder_ViewBinding(SearchMessageTaskViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires the id to exist in source and to match the given class, otherwise it
    // throws. tvTaskContent must be a SearchFormatTextView, because setData calls its highlighting
    // setText.
    target.tvTaskState = Utils.findRequiredViewAsType(source, R.id.tv_task_state, "field 'tvTaskState'", TextView.class);
    target.ivTaskState = Utils.findRequiredViewAsType(source, R.id.iv_task_state, "field 'ivTaskState'", ImageView.class);
    target.tvTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_task_content, "field 'tvTaskContent'", SearchFormatTextView.class);
    target.tvChatTask = Utils.findRequiredViewAsType(source, R.id.tv_chat_task, "field 'tvChatTask'", TextView.class);
    target.llTaskState = Utils.findRequiredViewAsType(source, R.id.ll_task_state, "field 'llTaskState'", LinearLayout.class);
  }

  /**
   * The first call clears target and then each field. A second call throws IllegalStateException
   * because target is already null.
   */
  @Override
  public void unbind() {
    SearchMessageTaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskState = null;
    target.ivTaskState = null;
    target.tvTaskContent = null;
    target.tvChatTask = null;
    target.llTaskState = null;

    super.unbind();
  }
}
