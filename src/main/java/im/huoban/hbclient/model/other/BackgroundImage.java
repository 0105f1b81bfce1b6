/*
 * Pairs an original image URL with its thumbnail URL. Both are fixed by the constructor, since the
 * class has no setters.
 */
package im.huoban.hbclient.model.other;

import java.io.Serializable;

/**
 * Description:背景图实体类
 */

public class BackgroundImage implements Serializable{

    private String originalImageUrl;

    private String thumbImageUrl;

    public BackgroundImage(String originalImageUrl, String thumbImageUrl) {
        this.originalImageUrl = originalImageUrl;
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }
}
