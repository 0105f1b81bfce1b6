package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptLiver implements Serializable {

    private String title;
    private String thumbUrl;
    private String videoJson;

    public SendScriptLiver() {
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl == null ? "" : thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoJson() {
        return videoJson == null ? "" : videoJson;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }
}
