/*
 * Draws a sent red packet bubble for coin packets or gift packets. setMessageInfo reads the packet
 * flags from the body and derives a type label, a status text and whether the packet is still
 * active. It then picks the icon, background and text colours and fills in the texts.
 * switchRedpacketTheme chooses one of four backgrounds from the bubble side (mIsLeft) and the
 * active state. Bodies of any other type leave the bubble unchanged.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;

public class SendRedpacketViewHolder extends ChatViewHolder {

    @BindView(R.id.tv_red_packet_type)
    TextView mTvRedpacketType;

    @BindView(R.id.tv_greeting)
    TextView mTvGreeting;

    @BindView(R.id.tv_red_packet_status)
    TextView mTvRedpacketStatus;

    @BindView(R.id.img_red_packet)
    ImageView mImgRedpacket;

    @BindView(R.id.ll_red_packet)
    View llRedPacket;


    public SendRedpacketViewHolder(View itemView, boolean isLeft, boolean isServerSearchRecord, boolean isEditText) {
        super(itemView, isLeft, isServerSearchRecord, isEditText);
    }

    @Override
    public void setMessageInfo() {
        boolean isMyselfGrab;
        boolean isExclusive;
        boolean isSingleRedpacket;
        boolean isRobbedOver;
        boolean isExpiryDate;
        String subType;
        String statusText = "";
        // Stays true unless a status branch below marks the packet as grabbed, grabbed over or
        // expired.
        boolean isRedpacketActive = true;
        String greeting;

        // Coin packets carry an isSingle flag, while gift packets are always handled as group
        // packets.
        boolean isGoldRedpacket = mMessage.getMessageBody() instanceof CoinRedpacketSendBody;
        if (isGoldRedpacket) {
            CoinRedpacketSendBody body = (CoinRedpacketSendBody) mMessage.getMessageBody();
            isExclusive = body.isExclusive();
            isSingleRedpacket = body.isSingle();
            isRobbedOver = body.isGrabOver();
            isExpiryDate = body.isExpired();

            isMyselfGrab = body.isMyselfGrab();
            greeting = body.getDescription();

            // Exclusive packets format the exclusive name into a string resource; all others get a
            // fixed label.
            if (isExclusive) {
                subType = StringUtils.format(R.string.redpacket_exclusive_name, body.getExclusiveName());
            } else {
                subType = "鱼币红包";
            }
        } else if (mMessage.getMessageBody() instanceof GiftRedpacketSendBody) {
            GiftRedpacketSendBody body = (GiftRedpacketSendBody) mMessage.getMessageBody();
            isExclusive = body.isExclusive();
            isSingleRedpacket = false;
            isRobbedOver = body.isGrabOver();
            isExpiryDate = body.isExpired();

            isMyselfGrab = body.isMyselfGrab();
            greeting = body.getDescription();

            if (isExclusive) {
                subType = StringUtils.format(R.string.redpacket_gift_exclusive_name, body.getExclusiveName());
            } else {
                subType = "礼品红包";
            }
        } else {
            return;
        }
        // For single packets, grab-over is checked before expiry, so a packet that is both shows
        // the grabbed text.
        if (isSingleRedpacket) {
            //单人红包过期或被领取
            if (isRobbedOver) {
                // The grabbed text depends on the bubble side, and the left side reuses the group
                // grabbed string.
                statusText = mIsLeft ? getString(R.string.red_packet_grabed_group) : getString(R.string.red_packet_grabed_single);
                isRedpacketActive = false;
            } else if (isExpiryDate) {
                statusText = getString(R.string.red_packet_greet_expire);
                isRedpacketActive = false;
            }
        } else {
            //群红包被领取或被抢完
            if (isMyselfGrab) {
                statusText = getString(R.string.red_packet_grabed_group);
                isRedpacketActive = false;
            } else if (isRobbedOver) {
                statusText = getString(R.string.red_packet_greet_grab_over);
                isRedpacketActive = false;
            } else if (isExpiryDate) {
                statusText = getString(R.string.red_packet_greet_expire);
                isRedpacketActive = false;
            }
        }

        // Exclusive packets get their own icon whatever the active state.
        if (isExclusive) {
            mImgRedpacket.setImageResource(R.drawable.icon_red_packet_zx_hs);
        } else {
            mImgRedpacket.setImageResource(R.drawable.chat_page_image_red_envelope);
        }

        switchRedpacketTheme(isRedpacketActive);

        mTvRedpacketType.setText(subType);
        mTvRedpacketStatus.setText(statusText);
        // An empty status hides the status line with GONE so it takes no space. Otherwise the line
        // is made visible, which also restores it on a recycled holder.
        mTvRedpacketStatus.setVisibility(StringUtils.isEmpty(statusText) ? View.GONE : View.VISIBLE);
        // The greeting passes through EmotionUtils at the greeting view's text size, so emotion
        // items are sized to match the text.
        SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(greeting), mTvGreeting.getTextSize());
        mTvGreeting.setText(spannableString);
    }

    /**
     * Every branch sets a background and all three text colours, so a recycled holder never keeps
     * the look of a previous packet.
     */
    private void switchRedpacketTheme(boolean isRedpacketActive) {
        if (mIsLeft) {
            if (isRedpacketActive) {
                llRedPacket.setBackgroundResource(R.drawable.ic_red_packet_from_deep_bg);
            } else {
                llRedPacket.setBackgroundResource(R.drawable.ic_red_packet_from_light_bg);
            }
        } else {
            if (isRedpacketActive) {
                llRedPacket.setBackgroundResource(R.drawable.ic_red_packet_to_deep_bg);
            } else {
                llRedPacket.setBackgroundResource(R.drawable.ic_red_packet_to_light_bg);
            }
        }

        if (isRedpacketActive) {
            mTvGreeting.setTextColor(ResourceUtils.getColor(R.color.white));
            mTvRedpacketType.setTextColor(ResourceUtils.getColor(R.color.white_alpha_88));
            mTvRedpacketStatus.setTextColor(ResourceUtils.getColor(R.color.white_alpha_88));
        } else {
            mTvGreeting.setTextColor(ResourceUtils.getColor(R.color.white));
            // Inactive packets keep a white greeting but dim the type and status lines to a fixed
            // colour literal.
            mTvRedpacketType.setTextColor(Color.parseColor("#FDE2CF"));
            mTvRedpacketStatus.setTextColor(Color.parseColor("#FDE2CF"));
        }
    }

    @Override
    public void translate() {
        // The base translation runs first, followed by the three packet text views.
        super.translate();
        Theme.translateTextView(mTvGreeting);
        Theme.translateTextView(mTvRedpacketType);
        Theme.translateTextView(mTvRedpacketStatus);
    }
}
