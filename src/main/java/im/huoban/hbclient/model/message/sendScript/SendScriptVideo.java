package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptVideo implements Serializable {

    private String url;
    private String name;
    private long fileSize;
    private int duration;
    private SendScriptImageExtra extra;

    public SendScriptVideo() {
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public SendScriptImageExtra getExtra() {
        return extra;
    }

    public void setExtra(SendScriptImageExtra extra) {
        this.extra = extra;
    }
}
