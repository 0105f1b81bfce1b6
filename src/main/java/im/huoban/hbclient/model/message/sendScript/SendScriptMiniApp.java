package im.huoban.hbclient.model.message.sendScript;

import java.io.Serializable;

public class SendScriptMiniApp implements Serializable {

    private String appid;
    private String coverFileAeskey;
    private String coverFileId;
    private String coverFileMd5;
    private int coverFileSize;
    private String desc;
    private String pagepath;
    private String thumburl;
    private String title;
    private String username;

    public SendScriptMiniApp() {
    }

    public String getAppid() {
        return appid == null ? "" : appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCoverFileAeskey() {
        return coverFileAeskey == null ? "" : coverFileAeskey;
    }

    public void setCoverFileAeskey(String coverFileAeskey) {
        this.coverFileAeskey = coverFileAeskey;
    }

    public String getCoverFileId() {
        return coverFileId == null ? "" : coverFileId;
    }

    public void setCoverFileId(String coverFileId) {
        this.coverFileId = coverFileId;
    }

    public String getCoverFileMd5() {
        return coverFileMd5 == null ? "" : coverFileMd5;
    }

    public void setCoverFileMd5(String coverFileMd5) {
        this.coverFileMd5 = coverFileMd5;
    }

    public int getCoverFileSize() {
        return coverFileSize;
    }

    public void setCoverFileSize(int coverFileSize) {
        this.coverFileSize = coverFileSize;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPagepath() {
        return pagepath == null ? "" : pagepath;
    }

    public void setPagepath(String pagepath) {
        this.pagepath = pagepath;
    }

    public String getThumburl() {
        return thumburl == null ? "" : thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
