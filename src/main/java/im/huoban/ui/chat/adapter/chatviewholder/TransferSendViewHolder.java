/*
 * Draws a money-transfer bubble in the chat. setMessageInfo() reads the TransferSendBody from the
 * inherited mMessage and picks the background, icon and status line from its processing status and
 * the bubble side in mIsLeft. It then fills the fixed type label and the amount. Theme colours for
 * the three labels are applied through translate().
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.RedPacketUtil;

public class TransferSendViewHolder extends ChatViewHolder {
  private static final String TAG = "TransferSendViewHolder";

  @BindView(R.id.tv_red_packet_type)
  TextView mTvRedpacketType;
  @BindView(R.id.tv_greeting)
  TextView mTvGreeting;
  @BindView(R.id.tv_red_packet_status)
  TextView mTvRedpacketStatus;
  @BindView(R.id.img_red_packet)
  ImageView mImgRedpacket;

  public TransferSendViewHolder(View itemView, boolean isLeft, boolean isReply, boolean isChosen) {
    super(itemView, isLeft, isReply, isChosen);
  }

  @Override
  public void setMessageInfo() {
    TransferSendBody transferSendBody = (TransferSendBody) mMessage.getMessageBody();
    // GET and RETURN use the light background. Every other status falls to default, which uses the
    // deep background and a side-specific message.
    switch (transferSendBody.getProcessingStatus()) {
      case GET:
        if (mIsLeft) {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_from_light_bg);
        } else {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_to_light_bg);
        }
        mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);

        // Overrides the icon set just above. When the message sender is also the transfer's
        // sender, the normal icon and sender text are used; otherwise the completed icon and
        // receiver text are used.
        if (isSendMessage(mMessage, transferSendBody)) {
          mTvRedpacketStatus.setText(R.string.transfer_sender_get);
          mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);
        } else {
          mTvRedpacketStatus.setText(R.string.transfer_receiver_get);
          mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_complete_normal);
        }
        break;
      case RETURN:
        if (mIsLeft) {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_from_light_bg);
        } else {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_to_light_bg);
        }
        mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_refund_normal);
        mTvRedpacketStatus.setText(R.string.transfer_returned);
        break;
      default:
        // Suffix for the status text: a description of "gift" gives "-gift", and an empty
        // description gives an empty string, so nothing is appended.
        String info = StringUtils.isEmpty(transferSendBody.getDescription()) ? "" : "-" + transferSendBody.getDescription();
        if (mIsLeft) {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_from_deep_bg);
          mTvRedpacketStatus.setText(String.format(getString(R.string.transfer_receiver_msg), info));
        } else {
          mContentView.setBackgroundResource(R.drawable.ic_red_packet_to_deep_bg);
          // On the right side the receiver's contact name is looked up and passed as the first
          // format argument, with the suffix as the second.
          ContactManager contactManager = ContactManager.getInstance();
          String receiverName = contactManager.getContactName(transferSendBody.getReceiverId());
          mTvRedpacketStatus.setText(String.format(getString(R.string.transfer_sender_msg), receiverName, info));
        }
        mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);
        break;
    }
    mTvRedpacketType.setText(R.string.text_transfer);
    // Runs for every status: the price goes through Integer.valueOf and RedPacketUtil.feeToYuan,
    // and the result fills transfer_amount.
    mTvGreeting.setText(String.format(getString(R.string.transfer_amount), RedPacketUtil.feeToYuan(Integer.valueOf(transferSendBody.getPrice()))));
  }

  /**
   * Chooses the light bubble background by side, the same choice the GET and RETURN branches make
   * inline.
   */
  private void switchRedpacketBg() {
    if (mIsLeft) {
      mContentView.setBackgroundResource(R.drawable.ic_red_packet_from_light_bg);
    } else {
      mContentView.setBackgroundResource(R.drawable.ic_red_packet_to_light_bg);
    }
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTvRedpacketType);
    Theme.translateTextView(mTvGreeting);
    Theme.translateTextView(mTvRedpacketStatus);
  }

  /**
   * Compares the message's sender id with the sender id stored in the transfer body, which decides
   * between the sender and receiver texts for GET.
   */
  public boolean isSendMessage(Message message, TransferSendBody transferSendBody) {
    return message.getSenderId() == transferSendBody.getSenderId();
  }
}
