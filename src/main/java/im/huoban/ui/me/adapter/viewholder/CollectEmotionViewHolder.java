/*
 * Favourites row for a sticker, loaded as a GIF from the local file when one exists, otherwise
 * from the sticker's remote URL.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.widget.image.WeightImageView;

public class CollectEmotionViewHolder extends CollectBaseViewHolder {
    @BindView(R.id.img_content)
    WeightImageView mImgContent;

    public CollectEmotionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setCollectMessageInfo() {
        // Precondition: the body must be an EmotionBody, or the cast throws ClassCastException.
        final EmotionBody body = (EmotionBody) mMessage.getMessage().getMessageBody();
        if (body.isFileExist()) {
            ImageLoadApi.setLocalGifImage(mImgContent.getContext(), body.getLocalPath(), mImgContent, 0, 0);
        } else {
            ImageLoadApi.setRemoteGifImage(mImgContent.getContext(), body.getEmotion().getUrl(), mImgContent, 0, 0);
        }
    }
}
