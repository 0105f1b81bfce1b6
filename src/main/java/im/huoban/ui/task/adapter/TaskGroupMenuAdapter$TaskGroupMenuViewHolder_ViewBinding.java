package im.huoban.ui.task.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

/**
 * Binds the group name of a menu row and routes its clicks to onViewClicked.
 */
public class TaskGroupMenuAdapter$TaskGroupMenuViewHolder_ViewBinding implements Unbinder {
  private TaskGroupMenuAdapter.TaskGroupMenuViewHolder target;

  private View tvContentView;

  public TaskGroupMenuAdapter$TaskGroupMenuViewHolder_ViewBinding(final TaskGroupMenuAdapter.TaskGroupMenuViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onViewClicked'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    tvContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaskGroupMenuAdapter.TaskGroupMenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    tvContentView.setOnClickListener(null);
    tvContentView = null;
  }
}
