package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class AppVersionUpdateInfo implements Serializable {

    private String version;
    private int build;
    private String updateInfo;
    private String downloadUrl;
    private boolean force;

    public AppVersionUpdateInfo() {
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public String getUpdateInfo() {
        return updateInfo == null ? "" : updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl == null ? "" : downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
