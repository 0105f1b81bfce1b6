package im.huoban.hblibrary.utils.floating;

import android.content.Context;
import android.provider.Settings;

/**
 * Floating windows (the call and live windows shown over other apps).
 */
public class FloatWindowUtils {

    private FloatWindowUtils() {
        throw new UnsupportedOperationException("can't instantiate FloatWindowUtils");
    }

    /**
     * Whether the app may draw over other apps.
     */
    public static boolean checkPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }
}
