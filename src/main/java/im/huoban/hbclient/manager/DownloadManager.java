/*
 * Starts file downloads through the downloader, reports their outcome, and keeps track of which
 * downloads are still running. The two URL-based download methods report back either through a
 * callback or through DownloadEvent posts. Message downloads send voice audio to the private voice
 * directory and attachments to the public file directory. Listener callbacks move their work onto
 * the main thread with MainThread.async, and that work then clears the tracking maps. File-message
 * downloads are shared per URL, so several messages that point at one URL wait on a single task
 * and each receives the status events.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.DownloadEvent;
import im.huoban.hbclient.model.event.MessageDownloadEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.downloader.BaseDownloadTask;
import im.huoban.hblibrary.downloader.FileDownloadListener;
import im.huoban.hblibrary.downloader.FileDownloader;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
    private final static String TAG = "DownloadManager";
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private final static DownloadManager sInstance = new DownloadManager();
    /**
     * Maps a URL to its running task id for the URL-based downloads and voice downloads; an entry
     * present here is what isDownloading and cancelDownload treat as an active download.
     */
    private final Hashtable<String, Integer> mDownloadTaskCache = new Hashtable<>();
    /**
     * Message ids whose voice download finished with an error; downloadVoice skips these until
     * removeDownloadErrorId takes the id out again.
     */
    private final List<String> downloadErrorIds = new ArrayList<>();
    /**
     * Maps an attachment URL to the one shared task serving it and the message ids waiting on it.
     * An entry is removed when the task reaches a terminal state.
     */
    private final HashMap<String, TaskInfo> mFileTaskMap = new HashMap<>();

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Success is signalled by calling back with null, and failure by calling back with a non-null
     * error string. Callers must therefore test for null rather than for an empty string.
     */
    public void download(final String url, final String localPath, final HasArgCallBack<String> callBack) {
        // The pending and progress handlers are empty, so this variant reports only the final
        // outcome.
        int taskId = FileDownloader.getImpl().create(url)
                .setAutoRetryTimes(1)
                .setForceReDownload(true)
                .setMinIntervalUpdateSpeed(0)
                .setCallbackProgressMinInterval(0)
                .setCallbackProgressTimes(0)
                .addHeader("Cookie", Account.getInstance().getCookie())
                .setPath(localPath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                mDownloadTaskCache.remove(url);
                                // Null means success; the file is then handed to
                                // FileUtils.scanFileAsync so the app can pick up the new file.
                                callBack.callback(null);
                                FileUtils.scanFileAsync(AppUtils.getApp(), localPath);
                            }
                        });
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                mDownloadTaskCache.remove(url);
                                // A pause, including one triggered by cancelDownload, reaches the
                                // caller as an unknown error rather than as a distinct cancel
                                // result.
                                callBack.callback(HttpError.Unknown.getErrorInfo());
                            }
                        });
                    }

                    @Override
                    protected void error(final BaseDownloadTask task, final Throwable e) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                mDownloadTaskCache.remove(url);
                                // Uses the throwable's message when there is one, otherwise the
                                // generic unknown-error text, so the callback never gets null on
                                // failure.
                                callBack.callback(e != null && e.getMessage() != null ? e.getMessage() : HttpError.Unknown.getErrorInfo());
                            }
                        });
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();

        // Recorded after start() returns; the terminal handlers remove the entry only from inside
        // a MainThread.async task, not inline in the listener.
        mDownloadTaskCache.put(url, taskId);
    }

    /**
     * Event-driven variant: progress, completion and failure are published as DownloadEvent keyed
     * by URL, and the Cookie header falls back to an empty string when there is no cookie.
     */
    public void download(final String url, final String localPath) {
        int taskId = FileDownloader.getImpl().create(url)
                .setAutoRetryTimes(1)
                .setForceReDownload(true)
                .setMinIntervalUpdateSpeed(400)
                .setCallbackProgressMinInterval(200)
                .setCallbackProgressTimes(200)
                .addHeader("Cookie", StringUtils.null2Empty(Account.getInstance().getCookie()))
                .setPath(localPath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                DownloadEvent.postProgressEvent(url, 0);
                            }
                        });
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // Whole-number percentage, truncated; for example 512 of 2048
                                // bytes gives (512/2048)*100 = 25. A non-positive total, such as
                                // an unknown length, reports 0.
                                DownloadEvent.postProgressEvent(url, totalBytes > 0 ? (int) (((float) soFarBytes / (float) totalBytes) * 100f) : 0);
                            }
                        });
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                mDownloadTaskCache.remove(url);
                                // Reports the path the task actually wrote to, taken from the task
                                // rather than from the localPath argument.
                                DownloadEvent.postCompletedEvent(url, task.getPath());
                            }
                        });

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // A pause only stops tracking the URL; no event is posted, so
                                // listeners see neither completion nor failure.
                                mDownloadTaskCache.remove(url);
                            }
                        });
                    }

                    @Override
                    protected void error(BaseDownloadTask task, final Throwable e) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                mDownloadTaskCache.remove(url);
                                // Same error-text fallback as the callback variant.
                                DownloadEvent.postFailedEvent(url, e != null && e.getMessage() != null ? e.getMessage() : HttpError.Unknown.getErrorInfo());
                            }
                        });
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();

        mDownloadTaskCache.put(url, taskId);
    }

    /**
     * 下载消息中的语音或文件
     */
    public void download(Message message) {
        // Routes voice and text messages to the voice path and file messages to the attachment
        // path; any other body type is ignored.
        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof VoiceBody || messageBody instanceof TextBody) {
            downloadVoice(message);
        } else if (messageBody instanceof FileBody) {
            downloadFileMessage(message);
        }
    }

    /**
     * A TextBody is downloaded only if it carries a VoiceBody, and the audio URL always comes from
     * that VoiceBody. Each guard below returns silently.
     */
    private void downloadVoice(final Message message) {
        final VoiceBody voiceBody;
        if (message.getMessageBody() instanceof VoiceBody) {
            voiceBody = (VoiceBody) message.getMessageBody();
        } else if (message.getMessageBody() instanceof TextBody) {
            voiceBody = ((TextBody) message.getMessageBody()).getVoiceBody();
            if (voiceBody == null) {
                return;
            }
        } else {
            return;
        }
        if (StringUtils.isEmpty(voiceBody.getUrl())) {
            return;
        }
        // Skips a URL that already has a tracked task, so repeated calls while one download is
        // running start nothing new.
        if (isDownloading(voiceBody.getUrl())) {
            return;
        }
        // Messages that failed before are not retried automatically; call removeDownloadErrorId to
        // allow another attempt.
        if (downloadErrorIds.contains(message.getMessageId())) {
            return;
        }
        String meld5 = StringUtils.getUrlMd5(voiceBody.getUrl());
        // The cache file name is StringUtils.getUrlMd5 of the URL, so every message with the same
        // audio URL shares one local file; an existing file counts as already downloaded.
        final String localPath = FileConfig.getPrivateVoicePath() + File.separator + meld5;
        if (FileUtils.isFileExists(localPath)) {
            return;
        }
        // Uses a single finish listener instead of per-state callbacks; it fires once at the end,
        // and getErrorCause tells success from failure.
        int taskId = FileDownloader.getImpl().create(voiceBody.getUrl())
                .setForceReDownload(true).setAutoRetryTimes(1).addHeader("Cookie", Account.getInstance().getCookie())
                .setPath(localPath)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(final BaseDownloadTask task) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // Removes the URL on both outcomes, so isDownloading becomes false
                                // whether or not the file arrived.
                                mDownloadTaskCache.remove(voiceBody.getUrl());
                                if (task.getErrorCause() != null) {
                                    downloadErrorIds.add(message.getMessageId());
                                } else {
                                    // The local path is stored on whichever body the message
                                    // holds: the TextBody wrapper or the VoiceBody itself.
                                    if (message.getMessageBody() instanceof TextBody) {
                                        ((TextBody) message.getMessageBody()).setLocalPath(task.getPath());
                                    } else {
                                        voiceBody.setLocalPath(task.getPath());
                                    }

                                    // After a successful download the message is marked SUCCESS
                                    // and saved through ConversationMessageManager before
                                    // VoiceEvent announces the message id as finished.
                                    message.setSendStatus(MessageSendStatus.SUCCESS);
                                    ConversationMessageManager.getInstance().updateMessage(message);
                                    VoiceEvent voiceEvent = new VoiceEvent(VoiceEvent.VOICE_MESSAGE_DOWNLOAD_FINISH);
                                    voiceEvent.setObject(message.getMessageId());
                                    voiceEvent.post();
                                }
                            }
                        });
                    }
                })
                .start();
        mDownloadTaskCache.put(voiceBody.getUrl(), taskId);
    }

    /**
     * 如果正在下载就先停止当前下载
     *
     * @param url
     */
    public synchronized void cancelDownload(String url) {
        // Only tasks in mDownloadTaskCache can be cancelled here; attachment tasks are cancelled
        // through cancelMessageDownload. Pausing fires the listener's paused handler, which clears
        // the entry.
        Integer taskId = mDownloadTaskCache.get(url);

        if (taskId != null) {
            FileDownloader.getImpl().pause(taskId);
        }
    }

    /**
     * Clears one recorded voice failure so downloadVoice will try that message again.
     */
    public synchronized void removeDownloadErrorId(String id) {
        downloadErrorIds.remove(id);
    }

    public void cancelAllDownload() {
    }

    /**
     * Looks only at URL and voice downloads, not at attachment tasks in mFileTaskMap.
     */
    public synchronized boolean isDownloading(final String url) {
        Integer taskId = mDownloadTaskCache.get(url);
        return taskId != null;
    }

    /**
     * Synchronized so that checking mFileTaskMap and inserting the new TaskInfo happen under the
     * same lock as notifyFileMessageStatus and cancelMessageDownload.
     */
    private synchronized void downloadFileMessage(final Message message) {
        final FileBody fileBody = ((FileBody) message.getMessageBody());
        // Attachments are named by the URL's hash in the public file directory; an existing file
        // means nothing is started and no event is posted.
        final String localPath = FileConfig.getPublicFilePath() + File.separator + StringUtils.getUrlMd5(fileBody.getUrl());
        if (FileUtils.isFileExists(
                localPath)) {
            return;
        }
        final String url = fileBody.getUrl();
        // A URL that already has a task only gains another waiting message id, so one network
        // download serves every message sharing that URL.
        TaskInfo taskInfo = mFileTaskMap.get(fileBody.getUrl());
        if (taskInfo != null) {
            taskInfo.addMessageId(message.getMessageId());
            return;
        }
        // The listener captures the message that started the task. Progress in FileManager is
        // therefore recorded under that message's id only, while status events go to every id in
        // the TaskInfo.
        int taskId = FileDownloader.getImpl().create(fileBody.getUrl())
                .setAutoRetryTimes(1)
                .setForceReDownload(true)
                .setMinIntervalUpdateSpeed(400)
                .setCallbackProgressMinInterval(200)
                .setCallbackProgressTimes(300)
                .setPath(localPath)
                .addHeader("Cookie", Account.getInstance().getCookie())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // Status 0 is used for both pending and progress, and it keeps the
                                // TaskInfo in the map.
                                notifyFileMessageStatus(url, 0, false);
                            }
                        });
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                FileManager.getInstance().addFileMessageProcess(message.getMessageId(), totalBytes, soFarBytes);
                                notifyFileMessageStatus(url, 0, false);
                            }
                        });

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                FileManager.getInstance().removeFileMessageProcess(message.getMessageId());
                                // Status 2 marks completion. The progress entry is cleared first,
                                // then the TaskInfo is removed and each waiting message is
                                // notified.
                                notifyFileMessageStatus(url, 2, true);
                            }
                        });
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // Status 1 is a pause, which cancelMessageDownload also triggers.
                                // It clears the TaskInfo, so a later download starts a new task.
                                notifyFileMessageStatus(url, 1, true);
                            }
                        });
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                // Status 3 is an error; the exception is not passed on, only the
                                // status code.
                                notifyFileMessageStatus(url, 3, true);
                            }
                        });
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();

        TaskInfo ti = new TaskInfo(taskId);
        ti.addMessageId(message.getMessageId());
        mFileTaskMap.put(fileBody.getUrl(), ti);
    }

    /**
     * Posts one MessageDownloadEvent per waiting message id. When clear is true the TaskInfo is
     * removed in the same step, so it sends its last events and ends the shared task's entry.
     */
    private synchronized void notifyFileMessageStatus(String url, int status, boolean clear) {
        TaskInfo taskInfo;
        if (clear) {
            taskInfo = mFileTaskMap.remove(url);
        } else {
            taskInfo = mFileTaskMap.get(url);
        }
        // Does nothing if the URL has no entry, for example after an earlier terminal state, or if
        // no ids were added because all were empty.
        if (taskInfo != null && !EmptyUtils.isEmpty(taskInfo.messageIds)) {
            for (String messageId : taskInfo.messageIds) {
                MessageDownloadEvent downloadEvent = new MessageDownloadEvent(status, messageId);
                downloadEvent.post();
            }
        }
    }

    /**
     * Cancelling only stops the network task when the message is the last one waiting on it;
     * otherwise the message is detached and the download continues for the others.
     */
    public synchronized void cancelMessageDownload(String url, String messageId) {
        TaskInfo taskInfo = mFileTaskMap.get(url);
        if (taskInfo != null && taskInfo.containsMessageId(messageId)) {
            // The single remaining waiter stays in the list, so the paused handler still sends it
            // status 1 before the TaskInfo is cleared.
            if (taskInfo.messageIds.size() == 1) {
                FileDownloader.getImpl().pause(taskInfo.taskId);
            } else {
                // The detached message receives no further status events for this task.
                taskInfo.removeMessageId(messageId);

            }
        }
    }

    public synchronized void cancelUploadByConversation(int conversationId) {

    }

    /**
     * True only while a shared task for the file's URL exists and lists this message id; it
     * returns false after any terminal state.
     */
    public synchronized boolean isMessageDownloading(Message message) {
        if (message != null && message.getMessageBody() instanceof FileBody) {
            FileBody fileBody = ((FileBody) message.getMessageBody());
            TaskInfo taskInfo = mFileTaskMap.get(fileBody.getUrl());
            if (taskInfo != null) {
                return taskInfo.containsMessageId(message.getMessageId());
            }
        }
        return false;
    }

    /**
     * Per-URL record of the download task id and the message ids waiting on it; mFileTaskMap maps
     * each attachment URL to one of these.
     */
    private static class TaskInfo {
        /**
         * Stays null until the first non-empty id is added; readers check for null or emptiness.
         */
        List<String> messageIds;
        int taskId;

        public TaskInfo(int taskId) {
            this.taskId = taskId;
        }

        /**
         * Empty ids are ignored, and duplicates are not checked, so the same id can be listed
         * twice.
         */
        public synchronized void addMessageId(String messageId) {
            if (StringUtils.isEmpty(messageId)) {
                return;
            }
            if (messageIds == null) {
                messageIds = new ArrayList<>();
            }
            messageIds.add(messageId);
        }

        public synchronized void removeMessageId(String messageId) {
            if (EmptyUtils.isEmpty(messageIds) || StringUtils.isEmpty(messageId)) {
                return;
            }
            // Uses the iterator's remove so every matching copy of the id is deleted during the
            // loop without a ConcurrentModificationException.
            Iterator<String> iterator = messageIds.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(messageId)) {
                    iterator.remove();
                }
            }
        }

        /**
         * Returns false while no id has ever been added, because the list is still null.
         */
        public synchronized boolean containsMessageId(String messageId) {
            return messageIds != null && messageIds.contains(messageId);
        }
    }
}
