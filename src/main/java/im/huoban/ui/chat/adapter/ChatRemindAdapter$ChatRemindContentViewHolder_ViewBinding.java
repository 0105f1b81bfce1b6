/*
 * Binds a content row holder's divider and text view from its item view through ButterKnife, and
 * unbind releases both references again.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class ChatRemindAdapter$ChatRemindContentViewHolder_ViewBinding implements Unbinder {
  private ChatRemindAdapter.ChatRemindContentViewHolder target;

  /**
   * Each lookup throws if the id is missing from source; the tvContent lookup also throws if that
   * view is not a TextView.
   */
  public ChatRemindAdapter$ChatRemindContentViewHolder_ViewBinding(ChatRemindAdapter.ChatRemindContentViewHolder target, View source) {
    this.target = target;

    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind call throw instead of running the
    // clearing again.
    ChatRemindAdapter.ChatRemindContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;
    target.tvContent = null;
  }
}
