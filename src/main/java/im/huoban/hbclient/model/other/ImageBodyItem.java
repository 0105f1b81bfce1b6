package im.huoban.hbclient.model.other;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;

/**
 * One variant (thumbnail, middle or original) of an image: pixel size, byte size and URL.
 */
public class ImageBodyItem implements Serializable {

    private int width;
    private int height;
    private int size;
    private String url;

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CommonProtocol.CommonImageInfo convert() {
        return CommonProtocol.CommonImageInfo.newBuilder()
                .setWidth(getWidth())
                .setHeight(getHeight())
                .setSize(getSize())
                .setUrl(getUrl())
                .build();
    }
}
