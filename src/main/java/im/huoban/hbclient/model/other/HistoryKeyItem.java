package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class HistoryKeyItem implements Serializable {

    private String key;
    private long timestamp;

    public HistoryKeyItem() {
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
