/*
 * Shows a location message as a static map image with the place name and address below it. The
 * constructor applies private-chat bubble backgrounds and text colors once, based on side.
 * setMessageInfo then sizes the map and loads an image URL built from the body's coordinates.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;

public class LocationViewHolder extends ChatViewHolder {
    @BindView(R.id.iv_chat_location_map)
    ImageView mIvChatLocationRaiMap;
    @BindView(R.id.tv_chat_location_address)
    TextView mTvChatLocationAddress;
    @BindView(R.id.tv_chat_location_title)
    TextView mTvChatLocationTitle;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;

    public LocationViewHolder(final View itemView, boolean isLeft, boolean isShowHead, boolean isPrivate) {
        super(itemView, isLeft, isShowHead, isPrivate);
        // Private-chat styling depends on side: left messages get the incoming backgrounds and
        // right messages the outgoing ones. The click view's image is cleared when it is an
        // ImageView, so only its background shows.
        if (isPrivate) {
        if (isLeft) {
            mClickView.setBackgroundResource(R.drawable.selector_private_chat_pop_from);
            rlLocation.setBackgroundResource(R.drawable.secret_np_message_bubble_left_normal);
        } else {
            mClickView.setBackgroundResource(R.drawable.selector_private_chat_pop_to);
            rlLocation.setBackgroundResource(R.drawable.secret_np_message_bubble_blue_right_normal);
        }
            if(mClickView instanceof ImageView){
                ((ImageView)mClickView).setImageDrawable(null);
            }
            mTvChatLocationTitle.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            mTvChatLocationAddress.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
        }
    }


    @Override
    public void setMessageInfo() {
        LocationBody locationBody = (LocationBody) mMessage.getMessageBody();
        ViewGroup.LayoutParams layoutParams = mIvChatLocationRaiMap.getLayoutParams();
        // The map height is half the chat item width; for example, a width of 600 px gives a
        // height of 300 px.
        layoutParams.height = (int) (ScreenUtils.getChatViewHolderWidth() * 0.5);
        setImage(locationBody);
        mTvChatLocationAddress.setText(locationBody.getAddress());
        mTvChatLocationTitle.setText(locationBody.getName());
    }

    private void setImage(LocationBody locationBody) {
        //静态地图，尺寸以dp计
        int widthDp = (int) (ScreenUtils.getChatViewHolderWidth() / mIvChatLocationRaiMap.getResources().getDisplayMetrics().density);
        // The center is latitude then longitude, and the zoom is fixed at 14.
        String picUrl = "https://apis.map.qq.com/ws/staticmap/v2/?"
                + "center=" + locationBody.getLatitude() + "," + locationBody.getLongitude()
                + "&scale=2&zoom=14&size=" + widthDp + "*" + widthDp
                + "&key=YOUR_MAP_API_KEY";
        ImageLoadApi.setRemoteNoHeaderImage(mIvChatLocationRaiMap.getContext(), picUrl, mIvChatLocationRaiMap, 0, 0);
    }
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatLocationAddress);
        Theme.translateTextView(mTvChatLocationTitle);
    }
}
