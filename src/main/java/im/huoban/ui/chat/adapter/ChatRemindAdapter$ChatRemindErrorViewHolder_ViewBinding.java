/*
 * Wires the error row's refresh area to the holder's onNetRefreshClick through a debouncing click
 * listener. The view is kept in this binding because the holder stores no field for it, so unbind
 * can still detach the listener.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatRemindAdapter$ChatRemindErrorViewHolder_ViewBinding implements Unbinder {
  private ChatRemindAdapter.ChatRemindErrorViewHolder target;

  /**
   * Held only so unbind can remove the click listener; nothing else reads it.
   */
  private View llNetRefreshView;

  public ChatRemindAdapter$ChatRemindErrorViewHolder_ViewBinding(final ChatRemindAdapter.ChatRemindErrorViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_net_refresh, "method 'onNetRefreshClick'");
    llNetRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatRemindAdapter.ChatRemindErrorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the anonymous class's captured reference to the holder.
    llNetRefreshView.setOnClickListener(null);
    llNetRefreshView = null;
  }
}
