package im.huoban.hblibrary.downloader;

import android.app.Application;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import im.huoban.hblibrary.downloader.connection.FileDownloadUrlConnection;
import im.huoban.hblibrary.downloader.util.FileDownloadLog;

/**
 * Downloads files over HTTP on a small pool of threads. A task is made with create(url),
 * configured, and started; it can be paused by its id. Set up once from the Application with
 * setupOnApplicationOnCreate.
 */
public class FileDownloader {
    private static final int THREAD_COUNT = 3;
    private static final FileDownloader sInstance = new FileDownloader();

    private final Map<Integer, BaseDownloadTask> mRunningTasks = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor;
    private volatile FileDownloadUrlConnection.Creator mConnectionCreator = new FileDownloadUrlConnection.Creator();
    private volatile String mNewHost;
    private volatile List<String> mOldHosts;

    private FileDownloader() {
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, r -> {
            Thread thread = new Thread(r, "FileDownloader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static FileDownloader getImpl() {
        return sInstance;
    }

    /**
     * Starts the set-up; the settings given to the returned maker apply once it is committed.
     */
    public static InitCustomMaker setupOnApplicationOnCreate(Application application) {
        return new InitCustomMaker();
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /**
     * Stops the download with this id; its listener is told paused. Unknown ids are ignored.
     */
    public void pause(int id) {
        BaseDownloadTask task = mRunningTasks.get(id);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * The file server's current address ("https://host[:port]"): downloads from one of the old
     * hosts are sent there instead.
     */
    public void setNewHost(String host) {
        mNewHost = host;
    }

    /**
     * Hosts the file server was reached at before; a null or empty list turns rewriting off.
     */
    public void setOldHosts(List<String> oldHosts) {
        mOldHosts = oldHosts;
    }

    /**
     * A url on an old host, with its port, moves to the new host and its port; any other url is
     * used as it is.
     */
    String resolveUrl(String url) {
        String newHost = mNewHost;
        List<String> oldHosts = mOldHosts;
        if (url == null || newHost == null || newHost.isEmpty() || oldHosts == null || oldHosts.isEmpty()) {
            return url;
        }
        try {
            URL origin = new URL(url);
            URL target = new URL(newHost);
            String host = origin.getHost();
            if (!oldHosts.contains(host)) {
                return url;
            }
            String from = host + (origin.getPort() > 0 ? ":" + origin.getPort() : "");
            String to = target.getHost() + (target.getPort() > 0 ? ":" + target.getPort() : "");
            int start = url.indexOf(from);
            return url.substring(0, start) + to + url.substring(start + from.length());
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * Queues the task; the same download (same url and path) already running gets warn instead.
     */
    int start(BaseDownloadTask task) {
        int id = task.getId();
        BaseDownloadTask running = mRunningTasks.putIfAbsent(id, task);
        if (running != null) {
            FileDownloadLog.d(this, "already running: %s", task.getUrl());
            task.notifyWarn();
            return id;
        }
        task.notifyPending();
        final FileDownloadUrlConnection.Creator creator = mConnectionCreator;
        mExecutor.execute(() -> {
            try {
                task.run(creator, resolveUrl(task.getUrl()));
            } finally {
                mRunningTasks.remove(id, task);
                task.notifyOver();
            }
        });
        return id;
    }

    /**
     * Settings of the downloader, applied by commit.
     */
    public static class InitCustomMaker {
        private FileDownloadUrlConnection.Creator mCreator;

        InitCustomMaker() {
        }

        public InitCustomMaker connectionCreator(FileDownloadUrlConnection.Creator creator) {
            mCreator = creator;
            return this;
        }

        public void commit() {
            if (mCreator != null) {
                sInstance.mConnectionCreator = mCreator;
            }
        }
    }
}
