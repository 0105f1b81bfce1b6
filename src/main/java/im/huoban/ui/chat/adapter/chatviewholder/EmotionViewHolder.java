/*
 * Shows an emotion message as a GIF whose on-screen size is derived from the emotion's width and
 * height. setMessageInfo first sizes the image view with resize, then loads the GIF from a local
 * file when one exists, or from the emotion URL otherwise.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;

public class EmotionViewHolder extends ChatViewHolder {

    @BindView(R.id.iv_chat_emotion)
    ImageView mIvChatEmotion;

    public EmotionViewHolder(View itemView, boolean isServerSearch, boolean isPin, boolean isNumber) {
        super(itemView, isServerSearch, isPin, isNumber);
    }

    @Override
    public void setMessageInfo() {
        // The body is cast unchecked, so only EmotionBody messages may reach this holder.
        setEmotionInfo((EmotionBody) mMessage.getMessageBody(), mIvChatEmotion);
    }

    private void setEmotionInfo(EmotionBody emotionBody, ImageView imageEmotion) {
        // Sizing happens before the load starts, so the image view already has its final layout
        // size.
        resize(emotionBody.getEmotion().getWidth(), emotionBody.getEmotion().getHeight(), imageEmotion);
        if (emotionBody.isFileExist()) {
            ImageLoadApi.setLocalGifImage(imageEmotion.getContext(), emotionBody.getLocalPath(), imageEmotion, 0, 0);
        } else {
            ImageLoadApi.setRemoteGifImage(imageEmotion.getContext(), emotionBody.getEmotion().getUrl(), imageEmotion, 0, 0);
        }

    }

    /**
     * 调整图片尺寸，设置合适图片大小
     */
    private void resize(int width, int height, View imageEmotion) {
        //默认服务器返回的单位是dp
        width = ConvertUtils.dp2px(width);
        height = ConvertUtils.dp2px(height);
        float radio = (float) width / (float) height;
        float scaleWH = (float) height / (float) width;

        // Both sides are capped at 38% of screen width while keeping the aspect ratio. Say the
        // sizes come to 600x300 px on a 1080 px screen: the cap is 410.4, so width becomes 410 and
        // height 205, and the second check then leaves them unchanged.
        float thumbMax = ScreenUtils.getScreenWidth() * 0.38f;
        if (width > thumbMax) {
            width = (int) thumbMax;
            height = (int) (width * scaleWH);
        }
        if (height > thumbMax) {
            height = (int) thumbMax;
            width = (int) (height * radio);
        }
        imageEmotion.getLayoutParams().width = width;
        imageEmotion.getLayoutParams().height = height;
    }

    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateView(mIvChatEmotion);
    }
}
