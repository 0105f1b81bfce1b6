package im.huoban.hblibrary.downloader.util;

import android.util.Log;

/**
 * The downloader's log. Debug lines are written only while NEED_LOG is set; errors always are.
 */
public class FileDownloadLog {
    private static final String TAG_PREFIX = "FileDownloader.";

    /**
     * Turns the downloader's debug lines on or off, for the whole app.
     */
    public static boolean NEED_LOG = false;

    private FileDownloadLog() {
        throw new UnsupportedOperationException("can't instantiate FileDownloadLog");
    }

    public static void d(Object owner, String msg, Object... args) {
        if (NEED_LOG) {
            Log.d(tag(owner), args.length == 0 ? msg : String.format(msg, args));
        }
    }

    public static void e(Object owner, Throwable tr, String msg, Object... args) {
        Log.e(tag(owner), args.length == 0 ? msg : String.format(msg, args), tr);
    }

    private static String tag(Object owner) {
        Class<?> clazz = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return TAG_PREFIX + clazz.getSimpleName();
    }
}
