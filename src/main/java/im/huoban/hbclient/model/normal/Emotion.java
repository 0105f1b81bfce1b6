/*
 * Holds one emotion image's id, URL, local path, order id, size and dimensions; copyEmotion
 * produces a separate Emotion with the same values.
 */
package im.huoban.hbclient.model.normal;

public class Emotion {
    private String emotionId;
    private String emotionUrl;
    private String localPath;
    private long orderId;
    private int size;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEmotionUrl() {
        // Never returns null: an unset URL reads as an empty string.
        return emotionUrl == null ? "" : emotionUrl;
    }

    public void setEmotionUrl(String emotionUrl) {
        this.emotionUrl = emotionUrl;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Copies through the getters, so a null URL in this object becomes "" in the copy. The string
     * fields refer to the same String objects, which cannot change.
     */
    public Emotion copyEmotion() {
        Emotion emotion = new Emotion();
        emotion.setEmotionId(getEmotionId());
        emotion.setEmotionUrl(getEmotionUrl());
        emotion.setLocalPath(getLocalPath());
        emotion.setOrderId(getOrderId());
        emotion.setHeight(getHeight());
        emotion.setWidth(getWidth());
        emotion.setSize(getSize());
        return emotion;
    }
}
