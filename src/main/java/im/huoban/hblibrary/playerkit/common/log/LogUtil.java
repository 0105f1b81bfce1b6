package im.huoban.hblibrary.playerkit.common.log;

import android.util.Log;

/**
 * Log of the player kit and of the live and upload code that shares it.
 */
public class LogUtil {

    private LogUtil() {
        throw new UnsupportedOperationException("can't instantiate LogUtil");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
