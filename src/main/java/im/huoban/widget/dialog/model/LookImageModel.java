package im.huoban.widget.dialog.model;

import java.io.Serializable;

import im.huoban.hbclient.model.message.Message;

/**
 * What an image viewer opens: the on-screen rectangle of the thumbnail it zooms from (x, y,
 * width, height) and the image itself, as a message, a URL, a local file or a drawable resource.
 * Passed between screens as a Serializable extra.
 */
public class LookImageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;
    private Message message;
    private String url;
    private String localPath;
    private int drawableRes;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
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

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
