package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class ThirdParty implements Serializable {

    private String appKey;
    private String appName;
    private String iconLocalPath;
    private String iconRemoteUrl;

    public ThirdParty() {
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconLocalPath() {
        return iconLocalPath == null ? "" : iconLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public String getIconRemoteUrl() {
        return iconRemoteUrl == null ? "" : iconRemoteUrl;
    }

    public void setIconRemoteUrl(String iconRemoteUrl) {
        this.iconRemoteUrl = iconRemoteUrl;
    }
}
