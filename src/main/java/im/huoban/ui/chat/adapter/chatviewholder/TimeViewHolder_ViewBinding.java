/*
 * Connects and releases the single time label of a TimeViewHolder. The constructor throws if
 * tv_chat_time is missing or not a TextView, and unbind() throws if called a second time.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class TimeViewHolder_ViewBinding implements Unbinder {
  private TimeViewHolder target;

  public TimeViewHolder_ViewBinding(TimeViewHolder target, View source) {
    this.target = target;

    target.mTvChatTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_time, "field 'mTvChatTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChatTime = null;
  }
}
