/*
 * Assigns the LinkViewHolder view fields from child views of the item, looked up by id, and clears
 * them again on unbind. Every lookup is a required-view lookup. A layout that lacks one of these
 * ids, or holds a view of another type, therefore fails while the binding is constructed instead
 * of leaving a null field.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class LinkViewHolder_ViewBinding implements Unbinder {
  private LinkViewHolder target;

  public LinkViewHolder_ViewBinding(LinkViewHolder target, View source) {
    this.target = target;

    target.mIvChatLinkIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_link_icon, "field 'mIvChatLinkIcon'", ImageView.class);
    target.mTvChatLinkIcon = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_icon, "field 'mTvChatLinkIcon'", TextView.class);
    target.mTvChatLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_title, "field 'mTvChatLinkTitle'", TextView.class);
    target.mTvChatLinkContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_sub_title, "field 'mTvChatLinkContent'", TextView.class);
    target.mTvChatLinkSourceName = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_source_name, "field 'mTvChatLinkSourceName'", TextView.class);
    target.mIvChatLinkSourceIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_link_source_icon, "field 'mIvChatLinkSourceIcon'", ImageView.class);
    target.mLinearLayouChatLinktSource = Utils.findRequiredViewAsType(source, R.id.layout_linear_chat_link_source, "field 'mLinearLayouChatLinktSource'", LinearLayout.class);
    // The divider is looked up as a plain View, so a view of any type with this id is accepted.
    target.mChatLinkViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mChatLinkViewLine'");
  }

  @Override
  public void unbind() {
    LinkViewHolder target = this.target;
    // A second unbind throws, because the first one drops the target reference before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatLinkIcon = null;
    target.mTvChatLinkIcon = null;
    target.mTvChatLinkTitle = null;
    target.mTvChatLinkContent = null;
    target.mTvChatLinkSourceName = null;
    target.mIvChatLinkSourceIcon = null;
    target.mLinearLayouChatLinktSource = null;
    target.mChatLinkViewLine = null;
  }
}
