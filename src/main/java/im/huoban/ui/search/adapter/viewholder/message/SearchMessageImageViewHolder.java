/*
 * Shows an image or an emotion from a search result in one ImageView, sized from the picture's own
 * dimensions before loading. setData picks the loader by body type. A local file is used when it
 * exists, otherwise a remote URL, with GIF loading for emotions. Other body types leave the view
 * untouched.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ImageUtils;

public class SearchMessageImageViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.iv_chat_picture)
    ImageView ivContent;

    public SearchMessageImageViewHolder(View root) {
        super(root);
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof ImageBody) {
            setImageInfo((ImageBody) messageBody, ivContent);
        } else if (messageBody instanceof EmotionBody) {
            setEmotionInfo((EmotionBody) messageBody, ivContent);
        }
    }

    private void setEmotionInfo(EmotionBody body, ImageView imageView) {
        resize(body.getEmotion().getWidth(), body.getEmotion().getHeight());
        // isFileExist decides between the local path and the emotion's remote url.
        if (body.isFileExist()) {
            ImageLoadApi.setLocalGifImage(imageView.getContext(), body.getLocalPath(), imageView, 0, 0);
        } else {
            ImageLoadApi.setRemoteGifImage(imageView.getContext(), body.getEmotion().getUrl(), imageView, 0, 0);
        }
    }

    private void setImageInfo(ImageBody body, ImageView imageView) {
        resize(body.getWidth(), body.getHeight());
        if (body.isFileExist()) {
            ImageLoadApi.setLocalImage(imageView.getContext(), body.getLocalPath(), imageView, 0, 0);
        } else {
            String imageUrl;
            // The original image is preferred over the middle one; with neither, nothing is
            // loaded, though the view has already been resized.
            if (body.getOriginImage() != null) {
                imageUrl = body.getOriginImage().getUrl();
            } else if (body.getMiddleImage() != null) {
                imageUrl = body.getMiddleImage().getUrl();
            } else {
                return;
            }
            ImageLoadApi.setRemoteImage(imageView.getContext(), imageUrl, imageView, 0, 0);
        }
    }

    private void resize(int width, int height) {
        // The layout params are changed in place, so requestLayout is needed for the new size to
        // take effect.
        ImageUtils.PictureWidthAndHeight pictureWidthAndHeight = ImageUtils.getPictureWidthAndHeight(width, height);
        ivContent.getLayoutParams().width = pictureWidthAndHeight.getWidth();
        ivContent.getLayoutParams().height = pictureWidthAndHeight.getHeight();
        ivContent.requestLayout();
    }

    /**
     * Gives callers the bound picture view.
     */
    public ImageView getImageView() {
        return ivContent;
    }
}
