/*
 * Renders tip rows in the chat list, turning a message body into clickable text and, for some
 * group events, adding a second line with the group notice. setMessageInfo() resets the bottom
 * line, picks the text by body type and routes span clicks to the ChatDelegate in mDelegate. The
 * delegate is read at click time, not bind time, so setDelegate() may come before or after
 * setMessageInfo().
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.GroupJoinBody;
import im.huoban.hbclient.model.message.system.GroupUpgradeRequestBody;
import im.huoban.hbclient.model.message.system.SystemBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class TipViewHolder extends RecyclerView.ViewHolder implements Translate {
  @BindView(R.id.tv_chat_tip)
  TextView mTvTip;

  @BindView(R.id.tv_chat_tip_bottom)
  TextView tvTipBottom;


  /**
   * Receives tip clicks; it may stay null, in which case clicks are ignored.
   */
  private ChatDelegate mDelegate;

  public TipViewHolder(View itemView, boolean isChosen) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    translate();

    // In chosen mode both lines lose their background and turn grey. This runs after translate(),
    // so these settings are applied last.
    if (isChosen) {
      mTvTip.setBackground(null);
      tvTipBottom.setBackground(null);
      mTvTip.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
      tvTipBottom.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
    }
  }

  public void setMessageInfo(Message message) {
    // LinkMovementMethod lets clickable spans receive taps, and the transparent highlight hides
    // the colour flash on press.
    mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    tvTipBottom.setMovementMethod(LinkMovementMethod.getInstance());
    mTvTip.setHighlightColor(Color.TRANSPARENT);
    tvTipBottom.setHighlightColor(Color.TRANSPARENT);
    // Hidden on every bind because a recycled holder may still show a notice from an earlier
    // message; only the member checks below turn it back on.
    tvTipBottom.setVisibility(View.GONE);
    SpannableString spannableString;
    if (message.getMessageBody() instanceof TextBody) {
      spannableString = new SpannableString(((TextBody) message.getMessageBody()).getText());
    } else if (message.getMessageBody() instanceof SystemBody) {
      SystemBody mBody = (SystemBody) message.getMessageBody();
      if (mBody instanceof GroupInviteMembersBody) {
        GroupInviteMembersBody membersBody = (GroupInviteMembersBody) mBody;
        if (!StringUtils.isEmpty(membersBody.getGroupNotice())) {
          // The notice is shown only when the current account is among the listed members. The
          // loop stops at the first match, so duplicate entries do not matter.
          for (GroupMemberBodyItem item : membersBody.getMembers()) {
            if (Account.getInstance().isMe(item.getMemberId())) {
              tvTipBottom.setText(membersBody.getGroupNotice());
              tvTipBottom.setVisibility(View.VISIBLE);
              break;
            }
          }
        }
      } else if (mBody instanceof GroupJoinBody) {
        GroupJoinBody groupJoinBody = (GroupJoinBody) mBody;
        if (!TextUtils.isEmpty(groupJoinBody.getGroupNotice())) {
          for (GroupMemberBodyItem item : groupJoinBody.getMembers()) {
            if (Account.getInstance().isMe(item.getMemberId())) {
              tvTipBottom.setText(groupJoinBody.getGroupNotice());
              tvTipBottom.setVisibility(View.VISIBLE);
              break;
            }
          }
        }
      }
      // The body builds the styled text itself and calls this listener from its clickable spans.
      // Upgrade-request bodies pass the clicked view's tag as a GroupInviteDepartment; any other
      // system body sends the view and the whole message.
      spannableString = mBody.getSystemBodyStyle(v -> {
        if (getDelegate() == null) {
          return;
        }
        if (message.getMessageBody() instanceof GroupUpgradeRequestBody) {
          getDelegate().onGroupUpgradeRequestClick((GroupInvitedInfo.GroupInviteDepartment) v.getTag());
        } else {
          getDelegate().onTipItemClick(v, message);
        }
      });
    } else {
      // A body that is neither text nor system shows a fixed unsupported-type string.
      spannableString = new SpannableString(ResourceUtils
              .getString(R.string.brief_message_not_support_type));
    }
    mTvTip.setText(spannableString);
  }

  public ChatDelegate getDelegate() {
    return mDelegate;
  }

  public void setDelegate(ChatDelegate delegate) {
    mDelegate = delegate;
  }

  @Override
  public void translate() {
    Theme.translateTextView(mTvTip);
  }
}
