package im.huoban.hblibrary.utils;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    private PermissionUtils() {
        throw new UnsupportedOperationException("can't instantiate PermissionUtils");
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean checkPermissions(String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppUtils.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
