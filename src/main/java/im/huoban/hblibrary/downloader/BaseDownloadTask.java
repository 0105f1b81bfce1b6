package im.huoban.hblibrary.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.huoban.hblibrary.downloader.connection.FileDownloadUrlConnection;
import im.huoban.hblibrary.downloader.util.FileDownloadLog;

/**
 * One download of a url to a file path. The setters configure it and return it for chaining;
 * start queues it and returns its id, the same for the same url and path. Bytes go to a
 * ".temp" file beside the target, which takes the target's name only once complete.
 */
public class BaseDownloadTask {
    private static final int BUFFER_SIZE = 8192;
    private static final String TEMP_SUFFIX = ".temp";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called once the task has ended, completed or not, on the download thread.
     */
    public interface FinishListener {
        void over(BaseDownloadTask task);
    }

    private final String mUrl;
    private String mPath;
    private boolean mForceReDownload;
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
    private FileDownloadListener mListener;
    private final List<FinishListener> mFinishListeners = new ArrayList<>();
    private int mAutoRetryTimes;
    private int mMinIntervalUpdateSpeed = 10;
    private int mCallbackProgressMinInterval = 10;
    private int mCallbackProgressTimes = 100;

    private volatile boolean mPaused;
    private volatile long mSoFarBytes;
    private volatile long mTotalBytes = -1;
    private volatile Throwable mErrorCause;
    private volatile int mSpeed;

    BaseDownloadTask(String url) {
        mUrl = url;
    }

    public BaseDownloadTask setPath(String path) {
        mPath = path;
        return this;
    }

    /**
     * With force unset, an existing file at the path counts as already downloaded.
     */
    public BaseDownloadTask setForceReDownload(boolean force) {
        mForceReDownload = force;
        return this;
    }

    /**
     * A request header; a null value is left out.
     */
    public BaseDownloadTask addHeader(String name, String value) {
        if (name != null && value != null) {
            List<String> values = mHeaders.get(name);
            if (values == null) {
                values = new ArrayList<>();
                mHeaders.put(name, values);
            }
            values.add(value);
        }
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDownloadTask addFinishListener(FinishListener listener) {
        if (listener != null) {
            mFinishListeners.add(listener);
        }
        return this;
    }

    /**
     * How many times a failed download is tried again before error is reported.
     */
    public BaseDownloadTask setAutoRetryTimes(int times) {
        mAutoRetryTimes = Math.max(0, times);
        return this;
    }

    /**
     * How often, in ms, the download speed is measured.
     */
    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalMs) {
        mMinIntervalUpdateSpeed = Math.max(0, minIntervalMs);
        return this;
    }

    /**
     * The least time, in ms, between two progress callbacks.
     */
    public BaseDownloadTask setCallbackProgressMinInterval(int minIntervalMs) {
        mCallbackProgressMinInterval = Math.max(0, minIntervalMs);
        return this;
    }

    /**
     * The most progress callbacks over the whole download; 0 or less means none.
     */
    public BaseDownloadTask setCallbackProgressTimes(int times) {
        mCallbackProgressTimes = times;
        return this;
    }

    public int start() {
        return FileDownloader.getImpl().start(this);
    }

    public int getId() {
        return (mUrl + "|" + mPath).hashCode();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Why the download failed; null when it did not.
     */
    public Throwable getErrorCause() {
        return mErrorCause;
    }

    void pause() {
        mPaused = true;
    }

    void notifyPending() {
        post(listener -> listener.pending(this, soFar(), total()));
    }

    void notifyWarn() {
        post(listener -> listener.warn(this));
    }

    void notifyOver() {
        for (FinishListener listener : new ArrayList<>(mFinishListeners)) {
            listener.over(this);
        }
    }

    /**
     * The download itself, on a downloader thread, tried again on failure as set.
     */
    void run(FileDownloadUrlConnection.Creator creator, String url) {
        int attempt = 0;
        while (true) {
            try {
                if (download(creator, url)) {
                    post(listener -> listener.completed(this));
                } else {
                    post(listener -> listener.paused(this, soFar(), total()));
                }
                return;
            } catch (Throwable t) {
                if (!mPaused && attempt < mAutoRetryTimes) {
                    attempt++;
                    FileDownloadLog.d(this, "retry %d of %s: %s", attempt, url, t);
                    continue;
                }
                if (mPaused) {
                    post(listener -> listener.paused(this, soFar(), total()));
                    return;
                }
                FileDownloadLog.e(this, t, "download failed: %s", url);
                mErrorCause = t;
                post(listener -> listener.error(this, t));
                return;
            }
        }
    }

    /**
     * True when the file is complete, false when paused first.
     */
    private boolean download(FileDownloadUrlConnection.Creator creator, String url) throws IOException {
        if (mPath == null || url == null) {
            throw new IOException("url and path are required");
        }
        File target = new File(mPath);
        if (!mForceReDownload && target.isFile()) {
            mSoFarBytes = mTotalBytes = target.length();
            return true;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create folder " + parent);
        }
        File temp = new File(mPath + TEMP_SUFFIX);
        mSoFarBytes = 0;
        mTotalBytes = -1;
        FileDownloadUrlConnection connection = creator.create(url);
        try {
            for (Map.Entry<String, List<String>> header : mHeaders.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addHeader(header.getKey(), value);
                }
            }
            connection.execute();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            mTotalBytes = connection.getContentLength();
            if (!copyBody(connection, temp)) {
                temp.delete();
                return false;
            }
        } finally {
            connection.ending();
        }
        if (mTotalBytes >= 0 && mSoFarBytes != mTotalBytes) {
            temp.delete();
            throw new IOException("got " + mSoFarBytes + " of " + mTotalBytes + " bytes");
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("can't rename " + temp + " to " + target);
        }
        mTotalBytes = mSoFarBytes;
        return true;
    }

    private boolean copyBody(FileDownloadUrlConnection connection, File temp) throws IOException {
        long total = mTotalBytes;
        long progressStep = mCallbackProgressTimes > 0 && total > 0 ? Math.max(1, total / mCallbackProgressTimes) : -1;
        long lastProgressBytes = 0;
        long lastProgressTime = 0;
        long speedStartTime = SystemClock.uptimeMillis();
        long speedStartBytes = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (mPaused) {
                    return false;
                }
                out.write(buffer, 0, n);
                mSoFarBytes += n;
                long now = SystemClock.uptimeMillis();
                if (now - speedStartTime >= Math.max(1, mMinIntervalUpdateSpeed)) {
                    mSpeed = (int) ((mSoFarBytes - speedStartBytes) / (now - speedStartTime));
                    speedStartTime = now;
                    speedStartBytes = mSoFarBytes;
                    FileDownloadLog.d(this, "%s: %d KB/s", mUrl, mSpeed);
                }
                boolean wantProgress = mCallbackProgressTimes > 0
                        && (progressStep < 0 || mSoFarBytes - lastProgressBytes >= progressStep)
                        && now - lastProgressTime >= mCallbackProgressMinInterval;
                if (wantProgress) {
                    lastProgressBytes = mSoFarBytes;
                    lastProgressTime = now;
                    final int soFar = soFar();
                    final int all = total();
                    post(listener -> listener.progress(this, soFar, all));
                }
            }
        }
        return !mPaused;
    }

    private int soFar() {
        return (int) Math.min(Integer.MAX_VALUE, mSoFarBytes);
    }

    private int total() {
        return (int) Math.min(Integer.MAX_VALUE, mTotalBytes);
    }

    private interface ListenerCall {
        void call(FileDownloadListener listener);
    }

    private void post(ListenerCall call) {
        final FileDownloadListener listener = mListener;
        if (listener != null) {
            sMainHandler.post(() -> call.call(listener));
        }
    }
}
