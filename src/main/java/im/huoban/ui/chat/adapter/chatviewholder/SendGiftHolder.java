/*
 * Renders a gift notice row: the sender avatar, the gift image, a title naming the sender (plus
 * the receiver for group gifts), the gift name and a count. setMessageInfo handles either a user
 * gift body or a group member gift body, resolves the avatar URLs through ContactManager or
 * ServerConfig, and then fills the bound views. A ChatDelegate should be set with setDelegate
 * before the avatar is tapped, because the click forwards to it.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.system.SendGroupMemberGiftBody;
import im.huoban.hbclient.model.message.system.SendUserGiftBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;

public class SendGiftHolder extends RecyclerView.ViewHolder implements Translate {

    @BindView(R.id.iv_send_header)
    CircleImageView mIvSendHeader;

    @BindView(R.id.iv_send_gift)
    ImageView mIvSendGift;

    @BindView(R.id.tv_send_title)
    TextView mTvSendTitle;

    @BindView(R.id.tv_send_content)
    TextView mTvSendContent;

    @BindView(R.id.tv_gift_number)
    TextView mTvGiftNumber;

    /**
     * Receiver of avatar taps. The constructor does not set it.
     */
    private ChatDelegate mDelegate;

    public SendGiftHolder(View itemView, boolean isLeft) {
        super(itemView);
        // The views must be bound before translate runs, because translate reads the text view
        // fields.
        ButterKnife.bind(this, itemView);
        translate();
    }

    public void setMessageInfo(final Message message) {
        String title = "";
        String content = "";
        String number = "";
        String headerUrl = "";
        String giftUrl = "";
        // Only the first gift of the list is shown, so each branch expects getGifts to hold at
        // least one entry.
        if(message.getMessageBody() instanceof SendUserGiftBody) {
            SendUserGiftBody body = (SendUserGiftBody)message.getMessageBody();
            title = getName(body.getSenderName());
            content = "送出" + body.getGifts().get(0).getName();
            number = "X" + body.getGifts().get(0).getNumber();
            // A cached contact supplies its thumbnail URL. Otherwise ServerConfig builds the URL
            // from the conversation id.
            Contact contact = ContactManager.getInstance().getContact(message.getSenderId());
            if (contact != null) {
                headerUrl = contact.getThumbAvatarUrl();
            } else {
                headerUrl = ServerConfig.getInstance().getContactThumbAvatarUrl(message.getConversationId(), 0);
            }
            giftUrl = ServerConfig.getInstance().getGiftAvatarUrl(body.getGifts().get(0).getGiftId());
        }else if(message.getMessageBody() instanceof SendGroupMemberGiftBody) {
            SendGroupMemberGiftBody body = (SendGroupMemberGiftBody)message.getMessageBody();
            title = getName(body.getSender().getName()) + "给" + getName(body.getReceiver().getName());
            content = "送出" + body.getGifts().get(0).getName();
            number = "X" + body.getGifts().get(0).getNumber();
            // For group gifts, both the contact lookup and the fallback URL use the sender's
            // member id.
            Contact contact = ContactManager.getInstance().getContact(body.getSender().getMemberId());
            if (contact != null) {
                headerUrl = contact.getThumbAvatarUrl();
            } else {
                headerUrl = ServerConfig.getInstance().getContactThumbAvatarUrl(body.getSender().getMemberId(), 0);
            }
            giftUrl = ServerConfig.getInstance().getGiftAvatarUrl(body.getGifts().get(0).getGiftId());
        }else {
            // Other body types return before any view or listener is changed, so a recycled holder
            // keeps its previous contents.
            return;
        }

        ImageLoadApi.setSingleAvatarImage(headerUrl, mIvSendHeader);
        // The listener captures the final message parameter. Each bind replaces it with one that
        // reports the current message.
        mIvSendHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.onChatHeadItemClick(v, message);
            }
        });

        ImageLoadApi.setSingleAvatarImage(giftUrl, mIvSendGift);
        mTvSendTitle.setText(title);
        mTvSendContent.setText(content);
        mTvGiftNumber.setText(number);
    }

    /**
     * A null name becomes an empty string. Names of five characters or fewer pass through
     * unchanged; longer ones keep their first five characters and get an ellipsis. For example,
     * the seven-character name abcdefg becomes abcde...
     */
    private String getName(String name) {
        if(name == null) {
            return "";
        }
        if(name.length() <= 5) {
            return name;
        }else {
            return name.substring(0,5) + "...";
        }
    }

    public ChatDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(ChatDelegate delegate) {
        this.mDelegate = delegate;
    }


    @Override
    public void translate() {
        Theme.translateTextView(mTvSendTitle);
        Theme.translateTextView(mTvSendContent);
        Theme.translateTextView(mTvGiftNumber);
    }
}
