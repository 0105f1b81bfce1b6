package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class QRCode implements Serializable {

    private String url;
    private long expiredTimestamp;

    public QRCode() {
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }
}
