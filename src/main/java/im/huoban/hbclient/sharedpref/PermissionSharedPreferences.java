/*
 * Records, for each permission string, whether the app has already asked for it, as a boolean in
 * the same file that AppSharedPreferences uses. A permission reads false until setPermissionApply
 * is called and true after that; this class offers no way to reset it.
 */
package im.huoban.hbclient.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import im.huoban.hblibrary.utils.AppUtils;

public class PermissionSharedPreferences {
    public static final String SHARE_PREFERENCES_NAME = "huoban_share_preferences";
    private static PermissionSharedPreferences sSharedPreferences;

    private PermissionSharedPreferences() {

    }

    public static synchronized PermissionSharedPreferences getInstance() {
        if (sSharedPreferences == null) {
            sSharedPreferences = new PermissionSharedPreferences();
        }
        return sSharedPreferences;
    }

    private SharedPreferences getSharedPreferences() {
        return AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setPermissionApply(String permission) {
        // The permission string itself is the key, so it must not equal any key name that
        // AppSharedPreferences uses.
        getSharedPreferences().edit().putBoolean(permission, true).apply();
    }

    public boolean isPermissionApply(String permission) {
        return getSharedPreferences().getBoolean(permission, false);
    }
}
