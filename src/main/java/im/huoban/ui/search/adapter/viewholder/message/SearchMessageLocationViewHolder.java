/*
 * Fills a search-result row for a location message: it sizes the map preview, loads a static map
 * image centred on the message's coordinates, and shows the place name and address with the
 * keyword highlighted. setData casts the body to LocationBody without a check, so this holder must
 * only receive location messages.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageLocationViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_chat_location_title)
    SearchFormatTextView tvChatLocationTitle;

    @BindView(R.id.tv_chat_location_address)
    SearchFormatTextView tvChatLocationAddress;

    @BindView(R.id.iv_chat_location_map)
    RoundAngleImageView ivChatLocationMap;

    public SearchMessageLocationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);
        LocationBody data = (LocationBody) message.getMessageBody();
        ViewGroup.LayoutParams params = ivChatLocationMap.getLayoutParams();
        // The height is half the chat item width, for example 360 px for a 720 px width; the width
        // itself is left to the layout.
        params.height = (int) (ScreenUtils.getChatViewHolderWidth() * 0.5);
        setImage(data);
        tvChatLocationAddress.setText(data.getAddress(),keyword,false);
        tvChatLocationTitle.setText(data.getName(),keyword,false);
    }

    private void setImage(LocationBody data){
        float density = ivChatLocationMap.getResources().getDisplayMetrics().density;
        // The requested map size is the item width divided by screen density: 720 px at density
        // 2.0 asks for a 360*360 square image, centred on latitude,longitude at zoom 14.
        int width = (int) (ScreenUtils.getChatViewHolderWidth() / density);
        String url = "https://apis.map.qq.com/ws/staticmap/v2/?center=" + data.getLatitude() + "," + data.getLongitude() + "&zoom=14&size=" + width + "*" + width + "&key=YOUR_MAP_API_KEY";
        ImageLoadApi.setRemoteNoHeaderImage(ivChatLocationMap.getContext(), url, ivChatLocationMap, 0, 0);
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvChatLocationTitle);
        Theme.translateTextView(tvChatLocationAddress);
    }
    
}
