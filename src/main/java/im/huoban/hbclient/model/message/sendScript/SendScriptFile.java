package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptFile implements Serializable {

    private String url;
    private String name;
    private long fileSize;

    public SendScriptFile() {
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
}
