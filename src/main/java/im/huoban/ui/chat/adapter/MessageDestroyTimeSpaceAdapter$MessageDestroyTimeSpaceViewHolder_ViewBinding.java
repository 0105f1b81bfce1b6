/*
 * Binds a MessageDestroyTimeSpaceViewHolder to its row views. The constructor looks up three
 * required views by id in source, stores them in the holder's fields, and routes debounced clicks
 * on the time text to onViewClicked with the clicked view. unbind reverses this once; calling it a
 * second time throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class MessageDestroyTimeSpaceAdapter$MessageDestroyTimeSpaceViewHolder_ViewBinding implements Unbinder {
  private MessageDestroyTimeSpaceAdapter.MessageDestroyTimeSpaceViewHolder target;

  /**
   * Kept only so unbind can remove the click listener it attached and drop the reference.
   */
  private View view2131298196;

  public MessageDestroyTimeSpaceAdapter$MessageDestroyTimeSpaceViewHolder_ViewBinding(final MessageDestroyTimeSpaceAdapter.MessageDestroyTimeSpaceViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_time_space, "field 'tvTimeSpace' and method 'onViewClicked'");
    target.tvTimeSpace = Utils.castView(view, R.id.tv_time_space, "field 'tvTimeSpace'", TextView.class);
    view2131298196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
  }

  @Override
  public void unbind() {
    MessageDestroyTimeSpaceAdapter.MessageDestroyTimeSpaceViewHolder target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeSpace = null;
    target.viewLine = null;
    target.viewTop = null;

    view2131298196.setOnClickListener(null);
    view2131298196 = null;
  }
}
