package im.huoban.hbclient.config;

import android.text.TextUtils;

import im.huoban.hbclient.custom.CustomPackDataManager;

public class AppConfig {
    public static final int SYSTEM_ROBOT_WEN = 100000001;
    public static final int SYSTEM_ROBOT_NOTIFICATION = 100000002;
    /**
     * 2 GiB = 2147483648 bytes. The L on the last factor makes that multiply long; in int it would
     * overflow to -2147483648.
     */
    public static final long SHARE_FILE_MAX_LENGTH = 2 * 1024 * 1024 * 1024L;

    /**
     * True only when the update hint is enabled and the server version is newer than the built-in
     * 1.23.1.
     */
    public static boolean versionCompare(String baseVersion) {
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        boolean showUpdateHint = customPackDataManager.isShowCheckVersion();
        if (!showUpdateHint) {
            return false;
        }
        boolean showUpdate = false;
        if (TextUtils.isEmpty(baseVersion)) {
            return false;
        }
        // Keep this in step with the version in getUserAgentString.
        if (baseVersion.length()>0 && versionCompare(baseVersion, "1.23.1") > 0) {
            showUpdate = true;
        }
        return showUpdate;
    }

    /**
     * @param version1 服务端
     * @param version2 app
     */
    public static int versionCompare(String version1, String version2) {
        // Returns 1 when version1 (server) is newer, -1 when version2 (app) is, and 0 when they
        // are equal or a part is not a number. An empty version1 gives -1 and an empty version2
        // gives 1.
        int i = -1;
        try {
            if (TextUtils.isEmpty(version1)) {
                return i;
            } else if (TextUtils.isEmpty(version2)) {
                return 1;
            } else if (version2.length()<=0){
                return 0;
            }
            String[] vals1 = version2.trim().split("\\.");
            String[] vals2 = version1.split("\\.");
            i = 0;
            while (i < Integer.MAX_VALUE) {
                boolean value1 = vals1.length > i;
                boolean value2 = vals2.length > i;
                if (!value1 && !value2) {
                    return 0;
                } else if (value1 && !value2) {
                    return -1;
                } else if (!value1) {
                    return 1;
                }
                int v1 = Integer.parseInt(vals1[i].trim());
                int v2 = Integer.parseInt(vals2[i].trim());
                if (v2 < v1) {
                    return -1;
                } else if (v2 > v1) {
                    return 1;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getUserAgentString(String webUserAgent) {
        return webUserAgent + "; sardine/1.23.1";
    }
}
