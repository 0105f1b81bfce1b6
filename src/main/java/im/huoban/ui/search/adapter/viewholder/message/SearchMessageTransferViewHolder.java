/*
 * Shows a transfer message in search results: the processing status picks the bubble background,
 * icon and status line, and the amount text comes from the body's price through feeToYuan. The
 * label and amount are set after the switch, for every status.
 */
package im.huoban.ui.search.adapter.viewholder.message;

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

/**
 * 类 {@link SearchMessageTransferViewHolder } 转账
 */
public class SearchMessageTransferViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_red_packet_type)
    TextView mTvRedpacketType;

    @BindView(R.id.tv_greeting)
    TextView mTvGreeting;

    @BindView(R.id.tv_red_packet_status)
    TextView mTvRedpacketStatus;

    @BindView(R.id.img_red_packet)
    ImageView mImgRedpacket;

    public SearchMessageTransferViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        TransferSendBody body = (TransferSendBody) message.getMessageBody();
        // RETURN and GET use the pressed background; every other status uses the normal one with a
        // pending line naming the receiver.
        switch (body.getProcessingStatus()) {
            case RETURN:
                contentView.setBackgroundResource(R.drawable.shape_chat_package_red_packet_pressed_pop);
                mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_refund_normal);
                mTvRedpacketStatus.setText(R.string.transfer_returned);
                break;
            case GET:
                contentView.setBackgroundResource(R.drawable.shape_chat_package_red_packet_pressed_pop);
                mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);
                // For GET the wording and icon depend on whether this message's sender is the
                // transfer's sender.
                if (isSendMessage(message, body)) {
                    mTvRedpacketStatus.setText(R.string.transfer_sender_get);
                    mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);
                } else {
                    mTvRedpacketStatus.setText(R.string.transfer_receiver_get);
                    mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_complete_normal);
                }
                break;
            default:
                // A non-empty description gets a leading dash, e.g. "rent" becomes "-rent"; an
                // empty one adds nothing.
                String description = StringUtils.isEmpty(body.getDescription()) ? "" : ("-" + body.getDescription());
                contentView.setBackgroundResource(R.drawable.shape_chat_package_red_packet_normal_pop);
                mTvRedpacketStatus.setText(String.format(mTvRedpacketStatus.getResources().getString(R.string.transfer_sender_msg),
                        ContactManager.getInstance().getContactName(body.getReceiverId()), description));
                mImgRedpacket.setImageResource(R.drawable.chat_page_image_transfer_normal);
                break;
        }

        mTvRedpacketType.setText(R.string.text_transfer);
        mTvGreeting.setText(String.format(mTvGreeting.getResources().getString(R.string.transfer_amount), RedPacketUtil.feeToYuan(body.getPrice())));
    }


    /**
     * True when the message's sender id equals the sender id stored in the transfer body.
     */
    public boolean isSendMessage(Message message, TransferSendBody body) {
        return message.getSenderId() == body.getSenderId();
    }


    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvRedpacketType);
        Theme.translateTextView(mTvGreeting);
        Theme.translateTextView(mTvRedpacketStatus);
    }
}
