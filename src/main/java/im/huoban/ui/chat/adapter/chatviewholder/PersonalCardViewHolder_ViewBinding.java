package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

/**
 * Binds the card body shared by personal, robot and group cards.
 */
public class PersonalCardViewHolder_ViewBinding implements Unbinder {
  private PersonalCardViewHolder target;

  public PersonalCardViewHolder_ViewBinding(PersonalCardViewHolder target, View source) {
    this.target = target;

    target.mIvChatPersonalCardHeader = Utils.findRequiredViewAsType(source, R.id.iv_chat_personal_card_header, "field 'mIvChatPersonalCardHeader'", CircleImageView.class);
    target.mTvChatPersonalCardName = Utils.findRequiredViewAsType(source, R.id.tv_chat_personal_card_name, "field 'mTvChatPersonalCardName'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.rlPersonalCard = Utils.findRequiredViewAsType(source, R.id.rl_personal_card, "field 'rlPersonalCard'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PersonalCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatPersonalCardHeader = null;
    target.mTvChatPersonalCardName = null;
    target.mTvHint = null;
    target.viewLine = null;
    target.rlPersonalCard = null;
  }
}
