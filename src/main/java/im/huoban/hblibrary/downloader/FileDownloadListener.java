package im.huoban.hblibrary.downloader;

/**
 * Callbacks of one download, all on the main thread: pending when it is queued, progress while
 * bytes arrive, then one of completed, paused or error. warn means the same download (same url
 * and path) was already running, and this one was not started.
 */
public abstract class FileDownloadListener {

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
