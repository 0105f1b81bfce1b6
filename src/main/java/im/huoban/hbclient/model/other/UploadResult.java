/*
 * Holds what an upload yields: a remote URL, three ImageBodyItem sizes (thumb, middle, origin) and
 * an md5. The md5 is fixed by the constructor, while the other fields start null and are filled in
 * through setters.
 */
package im.huoban.hbclient.model.other;

/**
 * Description : 上传结果实体
 */
public class UploadResult {
    private String remoteUrl;
    private ImageBodyItem thumbImage;
    private ImageBodyItem middleImage;
    private ImageBodyItem originImage;
    /**
     * md5 has no setter, so the value given to the constructor is kept for the object's lifetime.
     */
    private String md5;

    public UploadResult(String md5) {
        this.md5 = md5;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public ImageBodyItem getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(ImageBodyItem thumbImage) {
        this.thumbImage = thumbImage;
    }

    public ImageBodyItem getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(ImageBodyItem middleImage) {
        this.middleImage = middleImage;
    }

    public ImageBodyItem getOriginImage() {
        return originImage;
    }

    public void setOriginImage(ImageBodyItem originImage) {
        this.originImage = originImage;
    }

    public String getMd5() {
        return md5;
    }
}
