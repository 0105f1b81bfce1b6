/*
 * Butter Knife binding class that finds the RecyclerView with id rv_remind_content under the given
 * root view and assigns it to the activity's rvContent field; unbind clears that field and may run
 * only once.
 */
package im.huoban.ui.chat.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatRemindActivity_ViewBinding implements Unbinder {
  private ChatRemindActivity target;

  public ChatRemindActivity_ViewBinding(ChatRemindActivity target) {
    // With no root view given, the window's decor view is searched for the bound id.
    this(target, target.getWindow().getDecorView());
  }

  public ChatRemindActivity_ViewBinding(ChatRemindActivity target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_remind_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatRemindActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
