/*
 * Shows a search result for a red packet message, either a coin packet or a gift packet. setData
 * reads the same five flags from either body type into locals, turns them into a status string,
 * and lets that status decide between a coloured and a faded look. switchRedpacketTheme applies
 * that look to the base contentView and the text views. The greeting passes through EmotionUtils
 * before it is displayed.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;

/*
 * 红包
 */
public class SearchMessageRedpacketViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_red_packet_type)
    TextView mTvRedpacketType;
    @BindView(R.id.tv_greeting)
    TextView mTvGreeting;
    @BindView(R.id.tv_red_packet_status)
    TextView mTvRedpacketStatus;
    @BindView(R.id.img_red_packet)
    ImageView mImgRedpacket;

    public SearchMessageRedpacketViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Any other body type returns right after super.setData. In that case the background, icon and
     * texts keep whatever they last showed.
     */
    @Override
    public void setData(Message message, String searchContent) {
        super.setData(message, searchContent);
        //对于红包，需要根据红包是否过期，或抢没抢完，进行UI的不同显示
        boolean isColor = true;
        String greeting;
        String typeText;
        boolean isExclusive;
        boolean isSingleRedpacket;
        boolean isGrabedOver;
        boolean isExpired;
        boolean isMyselfGrab;
        if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
            //鱼币红包

            CoinRedpacketSendBody coinRedpacketSendBody = (CoinRedpacketSendBody) message.getMessageBody();
            isExclusive = coinRedpacketSendBody.isExclusive();
            isSingleRedpacket = coinRedpacketSendBody.isSingle();
            isGrabedOver = coinRedpacketSendBody.isGrabOver();
            isExpired = coinRedpacketSendBody.isExpired();
            isMyselfGrab = coinRedpacketSendBody.isMyselfGrab();
            greeting = coinRedpacketSendBody.getDescription();
            // An exclusive packet gets a formatted resource string with the exclusive recipient's
            // name. Otherwise a fixed coin-packet label is used.
            typeText = isExclusive ? StringUtils.format(R.string.redpacket_exclusive_name, coinRedpacketSendBody.getExclusiveName()) : "鱼币红包";
        } else if (message.getMessageBody() instanceof GiftRedpacketSendBody) {
            //礼品红包
            GiftRedpacketSendBody giftRedPacketSendBody = (GiftRedpacketSendBody) message.getMessageBody();
            isExclusive = giftRedPacketSendBody.isExclusive();
            // Gift packets are always routed to the group status rules below, whatever their other
            // flags say.
            isSingleRedpacket = false;
            isGrabedOver = giftRedPacketSendBody.isGrabOver();
            isExpired = giftRedPacketSendBody.isExpired();
            isMyselfGrab = giftRedPacketSendBody.isMyselfGrab();
            greeting = giftRedPacketSendBody.getDescription();
            typeText = isExclusive ? StringUtils.format(R.string.redpacket_gift_exclusive_name, giftRedPacketSendBody.getExclusiveName()) : "礼品红包";
        } else {
            return;
        }

        String status = "";
        // Single packets check the grabbed-over flag before the expired flag. If a single packet
        // is grabbed over and also expired, it shows the grabbed text: the single variant when the
        // message is mine, and the group variant when it is not.
        if (isSingleRedpacket) {

            if (isGrabedOver) {//红包被领完
                status = !message.isMine() ? getString(R.string.red_packet_grabed_group)
                        : getString(R.string.red_packet_grabed_single);
                isColor = false;
            } else if (isExpired) {//红包过期
                status = getString(R.string.red_packet_greet_expire);
                isColor = false;
            }
        } else {
            // For group packets, the order is own grab, then grabbed over, then expired. For
            // example, a packet the user grabbed that has since expired shows the grabbed status,
            // not the expired one.
            if (isMyselfGrab) {//已经领取
                status = getString(R.string.red_packet_grabed_group);
                isColor = false;
            } else if (isGrabedOver) {//红包被领完

                status = getString(R.string.red_packet_greet_grab_over);
                isColor = false;
            } else if (isExpired) {//红包过期
                status = getString(R.string.red_packet_greet_expire);
                isColor = false;
            }
        }
        // The icon depends only on exclusivity, not on the status.
        if (isExclusive) {
            mImgRedpacket.setImageResource(R.drawable.icon_red_packet_zx_hs);
        } else {
            mImgRedpacket.setImageResource(R.drawable.chat_page_image_red_envelope);
        }

        switchRedpacketTheme(isColor);
        mTvRedpacketType.setText(typeText);
        mTvRedpacketStatus.setText(status);
        // An empty status hides the status view entirely, so a live packet shows only its type and
        // greeting.
        mTvRedpacketStatus.setVisibility(StringUtils.isEmpty(status) ? View.GONE : View.VISIBLE);


        // The greeting is wrapped in an Editable so it can be passed to filterEmotionItems, which
        // uses the greeting view's current text size. The resulting SpannableString is what gets
        // shown.
        Editable editable = Editable.Factory.getInstance().newEditable(greeting);
        SpannableString spanString = EmotionUtils.getInstance().filterEmotionItems(editable,
                mTvGreeting.getTextSize());
        mTvGreeting.setText(spanString);
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvRedpacketType);
        Theme.translateTextView(mTvGreeting);
        Theme.translateTextView(mTvRedpacketStatus);
    }

    /**
     * Sets the background of the base contentView and the text colours together, so the two cannot
     * drift apart. The greeting stays white in both states; only the type and status colours
     * change.
     */
    private void switchRedpacketTheme(boolean isColor) {
        if (isColor) {
            contentView.setBackgroundResource(R.drawable.shape_chat_package_red_packet_normal_pop);
        } else {
            contentView.setBackgroundResource(R.drawable.shape_chat_package_red_packet_pressed_pop);
        }
        if (isColor) {
            mTvGreeting.setTextColor(ResourceUtils.getColor(R.color.white));
            mTvRedpacketType.setTextColor(ResourceUtils.getColor(R.color.white_alpha_88));
            mTvRedpacketStatus.setTextColor(ResourceUtils.getColor(R.color.white_alpha_88));

        } else {
            mTvGreeting.setTextColor(ResourceUtils.getColor(R.color.white));
            mTvRedpacketType.setTextColor(Color.parseColor("#FDE2CF"));
            mTvRedpacketStatus.setTextColor(Color.parseColor("#FDE2CF"));
        }

    }


    /**
     * Resolves string resources through the item view's context, which is what the status strings
     * in setData rely on.
     */
    public String getString(int resId) {
        return itemView.getContext().getString(resId);
    }


}
