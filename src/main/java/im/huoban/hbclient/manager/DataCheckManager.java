package im.huoban.hbclient.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import im.huoban.hblibrary.utils.AppUtils;

/**
 * Notices the first start after an install or upgrade: it compares the installed version code
 * with the one recorded at the previous start, then records the current one. The splash page
 * shows the guide pages only when the two differ.
 */
public class DataCheckManager {

    private static final String PREFERENCES_NAME = "data_check";
    private static final String KEY_VERSION_CODE = "version_code";

    private static DataCheckManager sInstance;

    private boolean versionSame = true;

    public static synchronized DataCheckManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataCheckManager();
        }
        return sInstance;
    }

    private DataCheckManager() {
    }

    /**
     * Each call compares and records, so only the first start of a version finds them differing;
     * later starts, in the same process or after a restart, find them the same.
     */
    public synchronized void check() {
        Context context = AppUtils.getApp();
        long current = getVersionCode(context);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long recorded = preferences.getLong(KEY_VERSION_CODE, -1);
        versionSame = recorded == current;
        if (!versionSame) {
            preferences.edit().putLong(KEY_VERSION_CODE, current).apply();
        }
    }

    /**
     * Until check() has run, the version counts as unchanged.
     */
    public synchronized boolean isVersionSame() {
        return versionSame;
    }

    @SuppressWarnings("deprecation")
    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
