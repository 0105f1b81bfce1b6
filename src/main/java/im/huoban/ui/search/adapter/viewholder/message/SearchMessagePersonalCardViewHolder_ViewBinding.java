package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessagePersonalCardViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
  private SearchMessagePersonalCardViewHolder target;

  public SearchMessagePersonalCardViewHolder_ViewBinding(SearchMessagePersonalCardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mIvChatPersonalCardHeader = Utils.findRequiredViewAsType(source, R.id.iv_chat_personal_card_header, "field 'mIvChatPersonalCardHeader'", CircleImageView.class);
    target.mTvChatPersonalCardName = Utils.findRequiredViewAsType(source, R.id.tv_chat_personal_card_name, "field 'mTvChatPersonalCardName'", SearchFormatTextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMessagePersonalCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatPersonalCardHeader = null;
    target.mTvChatPersonalCardName = null;
    target.mTvHint = null;

    super.unbind();
  }
}
