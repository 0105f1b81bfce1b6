/*
 * Coordinates peer-to-peer file sends and receives through a shared WebRtcClient, tracking each
 * transfer by message ID. mTaskInfoMap holds each active transfer, with an empty file path marking
 * a receive. mWillTransferTask holds transfers that are set up but not yet connected, optionally
 * with a 30-second auto-stop runnable on the main-thread handler. Public calls record state
 * synchronously and push client work onto the common queue; the client reports back through
 * mWebRtcListener, which clears that state and posts FileP2pEvents.
 */
package im.huoban.hbclient.network.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.FileP2pEvent;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebRtcManager {
    private static final String TAG = "WebRtcManager";

    private static WebRtcManager sInstance;

    private WebRtcClient mWebRtcClient;

    /**
     * Active transfers keyed by message ID; an entry's presence is what isTransferring checks and
     * what the cancel, failure and completion callbacks require before posting their event.
     */
    private ConcurrentHashMap<String, TaskInfo> mTaskInfoMap = new ConcurrentHashMap<>();
    /**
     * Transfers awaiting connection; the value is the AutoStopRunnable for auto-stopping receives
     * and null otherwise, so containsKey, not get, tells whether an entry exists.
     */
    private HashMap<String, Runnable> mWillTransferTask = new HashMap<>();
    /**
     * Receives callbacks from the WebRtcClient once getWebRtcClient has registered it. Removing
     * the TaskInfo first and returning on null means a transfer already ended or cancelled
     * produces no further cancel, failure or completion event.
     */
    private WebRtcListener mWebRtcListener = new WebRtcListener() {
        @Override
        public void onCancel(String msgId) {
            TaskInfo taskInfo = removeTaskInfo(msgId);
            if (taskInfo == null) {
                return;
            }
            FileP2pEvent.postCancelEvent(msgId);
        }

        @Override
        public void onConnected(String msgId) {
            // Connecting ends the waiting phase, which also cancels a pending auto-stop timer.
            removeWillTransferTask(msgId);
        }

        @Override
        public void onFailed(String msgId, String error) {
            removeWillTransferTask(msgId);
            TaskInfo taskInfo = removeTaskInfo(msgId);
            if (taskInfo == null) {
                return;
            }
            FileP2pEvent.postFailedEvent(msgId, error);
        }

        @Override
        public void onCompleted(String msgId, String filePath, String fileMd5) {
            removeWillTransferTask(msgId);
            TaskInfo taskInfo = removeTaskInfo(msgId);
            if (taskInfo == null) {
                return;
            }

            //下载文件情况
            if (TextUtils.isEmpty(taskInfo.getFilePath())) {
                // The completed event is posted only after the server accepts the status change.
                setP2pFileMessageCompleted(taskInfo.getUserId(), msgId);

                //下载好将文件路径添加到数据管理中
                FileManager.getInstance().addFileLocalPath(fileMd5, filePath);
            }
        }

        @Override
        public void onProgress(String msgId, long total, long current) {
            // Progress touches neither map, so it is recorded and posted even for a transfer
            // already cancelled.
            FileManager.getInstance().addFileMessageProcess(msgId, total, current);

            FileP2pEvent.postProgressEvent(msgId);
        }
    };

    private Handler mHandler;

    private WebRtcManager() {
        // Bound to the main looper so the auto-stop runnable and its Toast run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static WebRtcManager getInstance() {
        if (sInstance == null) {
            synchronized (WebRtcManager.class) {
                if (sInstance == null) {
                    sInstance = new WebRtcManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送文件
     *
     * @param userId   对话ID
     * @param msgId    消息ID
     * @param videoUrl 文件路径
     * @param callBack 请求结果回调
     */
    public void sendFile(final int userId, final String msgId, final String videoUrl, final HttpCallBack<WebRtcSDP> callBack) {
        LogUtils.d(TAG, "sendFile userId: " + userId + ", msgId: " + msgId);
        // Recorded before the async work so isTransferring(userId, filePath) reports the upload at
        // once.
        addTaskInfo(msgId, new TaskInfo(userId, videoUrl));
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                // 初始化对象，创建本地SDP并返回
                WebRtcClient client = getWebRtcClient();
                client.getLocalSdp(userId, msgId, videoUrl, new CallBack<WebRtcSDP>() {
                    @Override
                    public void success(WebRtcSDP webRtcSDP) {
                        // Marked as waiting without an auto-stop; the entry stays until
                        // onConnected, onFailed, onCompleted or cancelTransferByMessage removes
                        // it.
                        addWillTransferTask(msgId);
                        callBack.success(webRtcSDP);
                    }

                    @Override
                    public void error(String error) {
                        // Ends the task like any other failure, and the caller gets a real error.
                        mWebRtcListener.onFailed(msgId, error);
                        callBack.error(HttpError.Unknown);
                    }
                });
            }
        });
    }

    /**
     * 接收文件
     *
     * @param userId 对话ID
     * @param msgId  消息ID
     * @param sdp    文件SDP
     */
    public void receiveFile(final int userId, final String msgId, final WebRtcSDP sdp) {
        LogUtils.d(TAG, "receiveFile userId: " + userId + ", msgId: " + msgId);
        // A second receive for a message already in progress is ignored; receiveFileForce skips
        // this check.
        if (isTransferring(msgId)) {
            return;
        }

        // Starts the 30-second auto-stop: if the connection is not made in time, AutoStopRunnable
        // cancels the receive.
        addWillTransferTask(msgId, true);
        addTaskInfo(msgId, new TaskInfo(userId, ""));
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                // 开始下载文件
                WebRtcClient client = getWebRtcClient();
                client.connect(userId, msgId, sdp);
            }
        });
    }

    public void receiveFileForce(final int userId, final String msgId, final WebRtcSDP sdp) {
        LogUtils.d(TAG, "receiveFile userId: " + userId + ", msgId: " + msgId);

        // Unlike receiveFile, there is no duplicate check and no auto-stop timer; an existing
        // TaskInfo for the message is replaced.
        addWillTransferTask(msgId);
        addTaskInfo(msgId, new TaskInfo(userId, ""));
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                // 开始下载文件
                WebRtcClient client = getWebRtcClient();
                client.connect(userId, msgId, sdp);
            }
        });
    }

    /**
     * 取消指定消息文件传输
     *
     * @param msgId 消息ID
     */
    public synchronized void cancelTransferByMessage(final String msgId) {
        LogUtils.d(TAG, "cancelFile msgId: " + msgId);
        //移除待传输任务
        removeWillTransferTask(msgId);

        if (EmptyUtils.isEmpty(mTaskInfoMap) || !mTaskInfoMap.containsKey(msgId)) {
            return;
        }
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                WebRtcClient client = getWebRtcClient();
                client.close(msgId);
                // The task entry stays until this queued step, so isTransferring still reports it
                // until then; the null check skips the event when a listener callback already
                // ended the task.
                TaskInfo taskInfo = removeTaskInfo(msgId);
                if (taskInfo == null) {
                    return;
                }
                FileP2pEvent.postCancelEvent(msgId);
            }
        });
    }

    /**
     * 取消指定用户所有文件传输
     *
     * @param userId 用户id
     */
    public synchronized void cancelFileByUser(final int userId) {
        if (EmptyUtils.isEmpty(mTaskInfoMap)) {
            return;
        }

        // cancelTransferByMessage re-enters this object's lock, which the current thread already
        // holds, and removes entries only later from the queue, so the loop does not remove
        // entries as it walks them.
        for (Map.Entry<String, TaskInfo> entry : mTaskInfoMap.entrySet()) {
            int tmpUserId = entry.getValue().getUserId();
            if (userId == tmpUserId) {
                final String key = entry.getKey();
                cancelTransferByMessage(key);
            }
        }
    }

    /**
     * 取消所有文件传输
     */
    public synchronized void cancelAllTransfer() {
        if (EmptyUtils.isEmpty(mTaskInfoMap)) {
            return;
        }

        // Each message's close and cancel event are queued, while both maps are cleared right
        // away; listener callbacks that follow then find no TaskInfo and post nothing.
        for (Map.Entry<String, TaskInfo> entry : mTaskInfoMap.entrySet()) {
            final String msgId = entry.getKey();
            QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                @Override
                public void run() {
                    WebRtcClient client = getWebRtcClient();
                    client.close(msgId);
                    FileP2pEvent.postCancelEvent(msgId);
                }
            });
        }
        mTaskInfoMap.clear();
        // Timers are not removed from the handler here, but AutoStopRunnable checks isWillTransfer
        // first, so each one left does nothing when it fires.
        mWillTransferTask.clear();
    }

    public synchronized boolean isWillTransfer(String msgId) {
        return mWillTransferTask.containsKey(msgId);
    }

    public synchronized boolean isTransferring(String msgId) {
        return mTaskInfoMap.containsKey(msgId);
    }

    /**
     * Matches uploads by user and source path; receives have an empty path, so a non-empty
     * filePath never matches them.
     */
    public synchronized boolean isTransferring(int userId, String filePath) {
        if (EmptyUtils.isEmpty(mTaskInfoMap) || filePath == null) {
            return false;
        }

        for (Map.Entry<String, TaskInfo> entry : mTaskInfoMap.entrySet()) {
            TaskInfo taskInfo = entry.getValue();
            int curUserId = taskInfo.getUserId();
            String curFilePath = taskInfo.getFilePath();
            if (userId == curUserId) {
                if (filePath.equals(curFilePath)) {
                    return true;
                }
            }
        }

        return false;
    }

    private synchronized void addTaskInfo(String msgId, TaskInfo taskInfo) {
        mTaskInfoMap.put(msgId, taskInfo);
    }

    private synchronized TaskInfo removeTaskInfo(String msgId) {
        return mTaskInfoMap.remove(msgId);
    }

    public synchronized void addWillTransferTask(final String msgId) {
        addWillTransferTask(msgId, false);
    }

    public synchronized void addWillTransferTask(final String msgId, boolean isAutoStop) {
        AutoStopRunnable stopRunnable = null;

        if (isAutoStop) {
            stopRunnable = new AutoStopRunnable(msgId);
            // 30 * 1000 ms gives the 30-second wait before the receive is cancelled.
            mHandler.postDelayed(stopRunnable, 30 * 1000);
        }
        mWillTransferTask.put(msgId, stopRunnable);

        FileP2pEvent.postCancelEvent(msgId);
    }

    public synchronized void removeWillTransferTask(String msgId) {
        Runnable runnable = mWillTransferTask.remove(msgId);
        if (runnable != null) {
            // Cancels the auto-stop timer so it cannot cancel a transfer that has already
            // connected or ended.
            mHandler.removeCallbacks(runnable);
        }
        FileP2pEvent.postCancelEvent(msgId);
    }

    /**
     * Leaves the entry and timer in place; it only marks the runnable so a later timeout still
     * cancels but shows no Toast. Entries stored without a runnable are unaffected.
     */
    public synchronized void removeWillTransferTaskRunnable(String msgId) {
        Runnable runnable = mWillTransferTask.get(msgId);
        if (runnable instanceof AutoStopRunnable) {
            ((AutoStopRunnable) runnable).isReply = true;
        }
    }

    /**
     * Fetches the client once and registers mWebRtcListener on it, so every path that reaches the
     * client also wires its callbacks.
     */
    private WebRtcClient getWebRtcClient() {
        if (mWebRtcClient == null) {
            mWebRtcClient = WebRtcClient.getInstance();
            mWebRtcClient.setWebRtcListener(mWebRtcListener);
        }
        return mWebRtcClient;
    }

    private void setP2pFileMessageCompleted(int userId, final String msgId) {
        // Reports the finished receive to the server as a single conversation; the outcome decides
        // whether a completed or failed event is posted.
        ChatApi.setP2pFileMessageStatus(userId, ConversationType.SINGLE, msgId, FileP2pStatus.Success, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus responseBodySetFileMaterializedMessageStatus) {
                FileP2pEvent.postCompletedEvent(msgId);
            }

            @Override
            public void error(HttpError httpError) {
                FileP2pEvent.postFailedEvent(msgId, httpError.getErrorInfo());
            }
        });
    }

    public static void log(String tag, String content) {
        // The given tag is appended to TAG, e.g. tag "Client" logs under "WebRtcManagerClient".
        LogUtils.d(TAG + tag, content);
    }

    /**
     * Posted to the main-thread handler by addWillTransferTask and run after its 30-second delay
     * unless removeWillTransferTask cancels it first.
     */
    private class AutoStopRunnable implements Runnable {
        private String msgId;
        /**
         * Set by removeWillTransferTaskRunnable; suppresses the offline Toast but not the cancel.
         */
        private boolean isReply;

        public AutoStopRunnable(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void run() {
            // Does nothing if the transfer connected, ended or was cancelled first.
            if (!isWillTransfer(msgId)) {
                return;
            }

            cancelTransferByMessage(msgId);

            if (!isReply) {
                Toast.makeText(AppUtils.getContext(), "对方可能不在线，待对方上线后继续传输", Toast.LENGTH_LONG).show();
            }
        }
    }
}
