package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptImageExtraImage implements Serializable {

    private int width;
    private int height;
    private String url;
    private int size;

    public SendScriptImageExtraImage() {
    }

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

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
