package im.huoban.share;

import android.graphics.drawable.Drawable;

/**
 * 已安装的、能响应分享或登录的应用
 */
public class InstalledInfo {
    private String label;
    private Drawable icon;
    private String packageName;
    private String activityName;

    public InstalledInfo(String label, Drawable icon, String packageName, String activityName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
