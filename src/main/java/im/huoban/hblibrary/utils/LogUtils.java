package im.huoban.hblibrary.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logcat logging, plus a persistent log ("logan") of the lines that callers mark for keeping:
 * they are appended, one file a day, under the app's files folder on a background thread.
 */
public class LogUtils {
    public static final String LOGAN_DIR = "logan";
    /**
     * Older daily files are deleted when the log starts.
     */
    private static final long LOGAN_KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static volatile File sLoganDir;
    private static ExecutorService sLoganExecutor;

    private LogUtils() {
        throw new UnsupportedOperationException("can't instantiate LogUtils");
    }

    /**
     * Starts the persistent log in the app's files folder and drops daily files older than a
     * week.
     */
    public static synchronized void initLogan() {
        if (sLoganDir != null) {
            return;
        }
        File dir = new File(AppUtils.getContext().getFilesDir(), LOGAN_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("LogUtils", "initLogan: can't create " + dir);
            return;
        }
        sLoganExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "logan");
            thread.setDaemon(true);
            return thread;
        });
        long oldest = System.currentTimeMillis() - LOGAN_KEEP_MILLIS;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.lastModified() < oldest) {
                    file.delete();
                }
            }
        }
        sLoganDir = dir;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * With keep set, the line also goes to the persistent log.
     */
    public static void d(String tag, String msg, boolean keep) {
        d(tag, msg);
        if (keep) {
            writeLogan("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private static void writeLogan(String level, String tag, String msg) {
        final File dir = sLoganDir;
        if (dir == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        sLoganExecutor.execute(() -> {
            Date date = new Date(time);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(date)
                    + " " + level + "/" + tag + " [" + thread + "] " + msg + "\n";
            try (OutputStream out = new FileOutputStream(new File(dir, day + ".log"), true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w("LogUtils", "logan write failed", e);
            }
        });
    }
}
