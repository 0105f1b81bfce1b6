/*
 * Emotion (sticker) message body that holds an ImageBodyItem and a local file path. Conversion
 * copies width, height, size and URL between ImageBodyItem and the protobuf CommonImageInfo, and
 * only when the source side has an image. The local path never goes into the protobuf.
 * isNeedUpload stays true until the emotion has a non-empty URL, and the list summary and push
 * text use the same resource string.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class EmotionBody extends NormalBody {
    private ImageBodyItem emotion;
    /**
     * Overrides the base path accessors; kept only locally and never written to SocketBodyEmotion.
     */
    private String localPath;

    public ImageBodyItem getEmotion() {
        return emotion;
    }

    public void setEmotion(ImageBodyItem emotion) {
        this.emotion = emotion;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String searchContent() {
        // 此消息不参与搜索
        return null;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyEmotion.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyEmotion bodyEmotion = (SocketProtocol.SocketBodyEmotion) socketBody;
        // Without an item, the emotion field is left unchanged (null on a new body), so
        // isNeedUpload stays true.
        if (bodyEmotion.hasItem()) {
            CommonProtocol.CommonImageInfo item = bodyEmotion.getItem();
            ImageBodyItem emotion = new ImageBodyItem();
            emotion.setHeight(item.getHeight());
            emotion.setWidth(item.getWidth());
            emotion.setSize(item.getSize());
            emotion.setUrl(item.getUrl());
            setEmotion(emotion);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyEmotion.Builder body = SocketProtocol.SocketBodyEmotion.newBuilder();
        // No item is set when the emotion is null, so the receiving side sees hasItem as false.
        if (getEmotion() != null) {
            CommonProtocol.CommonImageInfo.Builder item = CommonProtocol.CommonImageInfo.newBuilder();
            ImageBodyItem emotion = getEmotion();
            item.setWidth(emotion.getWidth());
            item.setHeight(emotion.getHeight());
            item.setSize(emotion.getSize());
            item.setUrl(emotion.getUrl());
            body.setItem(item);
        }
        return body;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.brief_message_emotion);
    }

    @Override
    public boolean isNeedUpload() {
        // Upload is needed when there is no emotion or its URL is empty. For example, a URL of ""
        // gives true, and a filled URL gives false.
        return getEmotion() == null || StringUtils.isEmpty(getEmotion().getUrl());
    }

    @Override
    public String pushDescription() {
        return ResourceUtils.getString(R.string.brief_message_emotion);
    }
}
