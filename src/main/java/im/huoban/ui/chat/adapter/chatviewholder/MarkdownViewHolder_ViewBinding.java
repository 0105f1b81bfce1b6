/*
 * Assigns MarkdownViewHolder's text view and tag flow layout from required child views by id,
 * failing at construction if either is missing or of another type, and nulls both on unbind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;

public class MarkdownViewHolder_ViewBinding implements Unbinder {
  private MarkdownViewHolder target;

  public MarkdownViewHolder_ViewBinding(MarkdownViewHolder target, View source) {
    this.target = target;

    target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", TextView.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'tagFlowLayout'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    MarkdownViewHolder target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatTextViewContent = null;
    target.tagFlowLayout = null;
  }
}
