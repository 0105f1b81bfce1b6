/*
 * Shares uploads: every request for the same key (the file path, marked in original-image mode)
 * joins one UpFileTask run on a fixed thread pool, and each request's id and listener are kept as
 * a subscriber. The Uploader is itself the task's listener and fans progress, completion, failure
 * and cancellation out to the key's subscribers. Map changes happen only in synchronized methods.
 * Completion and failure drop the key, so a later upload of the same file starts a new task.
 * cancel removes single subscribers and stops the task only when none remain.
 */
package im.huoban.hbclient.network.updown.upload;

import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Uploader implements UploadProgressListener {

    public static final int  CHUNK_SIZE = 1024 * 256; //256K
    private static final String TAG = Uploader.class.getSimpleName();

    private static final int KEEP_ALIVE_TIME_IN_SECONDS = 5; //线程持续时间
    /**
     * Core and maximum size are both the CPU count and the queue is unbounded, so uploads beyond
     * that many wait in order instead of being rejected.
     */
    private static final int UPLOAD_POOL_SIZE = Runtime.getRuntime().availableProcessors(); //上传线程池个数

    private ThreadPoolExecutor uploadThreadPool;

    private static Uploader instance;

    /**
     * Maps an upload key to its running task and subscribers; read and changed only inside
     * synchronized methods.
     */
    private HashMap<String, TaskInfo> mTaskMap = new HashMap<>();


    private Uploader() {
        uploadThreadPool = new ThreadPoolExecutor(UPLOAD_POOL_SIZE, UPLOAD_POOL_SIZE, KEEP_ALIVE_TIME_IN_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static Uploader getInstance() {
        // The second null check under the class lock keeps two first callers from both building an
        // instance.
        if (instance == null) {
            synchronized (Uploader.class) {
                if (instance == null) {
                    instance = new Uploader();
                }
            }
        }
        return instance;
    }


    /**
     * 上传文件
     */
    public void upload(String taskId, String filePath, UploadProgressListener progressListener) {
        // Defaults to the non-original upload.
        upload(taskId, filePath, false, progressListener);
    }


    /**
     * 上传文件
     */
    public synchronized void upload(String taskId, String filePath, boolean isOriginalImage, UploadProgressListener progressListener) {

        //原图模式，key需要添加标记
        String key = isOriginalImage ? filePath + "  " + "original" : filePath;

        // Keys look like "/sd/a.jpg" normally and "/sd/a.jpg  original" in original-image mode, so
        // the two modes of one file run as separate tasks.
        TaskItemInfo taskItemInfo = new TaskItemInfo(taskId, progressListener);

        // A request for a key already uploading just joins as a subscriber; it gets the running
        // task's later callbacks, not progress already reported.
        TaskInfo taskInfo = mTaskMap.get(key);
        if (taskInfo != null) {
            taskInfo.addTaskItem(taskItemInfo); //订阅中，添加到上传中队列中
            return;
        }

        //创建任务
        UpFileTask fileTask = new UpFileTask(key, filePath, isOriginalImage, this);

        // The task reports back to this Uploader with the key as its id, which is how the
        // callbacks below find the entry.
        TaskInfo task = new TaskInfo();
        task.fileTask = fileTask;
        task.addTaskItem(taskItemInfo);
        // Stored before the task is queued, so the task's first callback can find it.
        mTaskMap.put(key, task);

        uploadThreadPool.execute(fileTask);
    }


    /**
     * 取消上传
     */
    public synchronized boolean cancel(String taskId) {
        // A null id matches nothing.
        if (taskId == null) {
            return false;
        }
        boolean isTaskExist = false;
        Iterator<TaskInfo> iterator = mTaskMap.values().iterator();
        while (iterator.hasNext()) {
            TaskInfo task = iterator.next();
            // Every subscriber with this id, in every task, is removed and told onCancel directly
            // on the caller's thread.
            for (Iterator<TaskItemInfo> itemIterator = task.taskItemList.iterator(); itemIterator.hasNext(); ) {
                TaskItemInfo taskItemInfo = itemIterator.next();
                if (taskId.equals(taskItemInfo.taskId)) {
                    isTaskExist = true;
                    taskItemInfo.listener.onCancel(taskItemInfo.taskId);
                    itemIterator.remove();
                }
            }
            // The upload is stopped and dropped only when no subscriber is left; other subscribers
            // keep the shared upload running.
            if (EmptyUtils.isEmpty(task.taskItemList)) {
                task.fileTask.cancel();
                iterator.remove();
            }
        }
        // True when at least one subscriber matched.
        return isTaskExist;
    }

    /**
     * 全部取消
     */
    public synchronized void cancelAll() {
        // Notifies every subscriber and flags every task before emptying the map.
        Iterator<TaskInfo> iterator = mTaskMap.values().iterator();
        while (iterator.hasNext()) {
            TaskInfo task = iterator.next();
            for (Iterator<TaskItemInfo> itemIterator = task.taskItemList.iterator(); itemIterator.hasNext(); ) {
                TaskItemInfo taskItemInfo = itemIterator.next();
                taskItemInfo.listener.onCancel(taskItemInfo.taskId);
            }
            task.fileTask.cancel();
        }
        mTaskMap.clear();
    }

    private synchronized TaskInfo removeTask(String key) {
        return mTaskMap.remove(key);
    }

    /**
     * Returns null when the entry is missing or belongs to a task still running.
     */
    private synchronized TaskInfo removeCancelledTask(String key) {
        TaskInfo taskInfo = mTaskMap.get(key);
        return taskInfo != null && taskInfo.fileTask.isCancel() ? mTaskMap.remove(key) : null;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while other threads add or
     * cancel subscribers; null for an unknown key.
     */
    private synchronized List<TaskItemInfo> getTaskItemList(String key) {
        TaskInfo taskInfo = mTaskMap.get(key);
        List<TaskItemInfo> taskItemList = null;
        if (taskInfo != null && taskInfo.taskItemList != null) {
            taskItemList = new ArrayList<>(taskInfo.taskItemList);
        }
        return taskItemList;
    }


    @Override
    public void onProgress(String key, long process, long fileSize, long uploadSize) {
        List<TaskItemInfo> taskItemList = getTaskItemList(key);
        if (EmptyUtils.isEmpty(taskItemList)) {
            return;
        }
        for (TaskItemInfo taskItemInfo : taskItemList) {
            taskItemInfo.listener.onProgress(taskItemInfo.taskId, process, fileSize, uploadSize);
        }
    }

    @Override
    public void onCompleted(String filePath, UploadResult uploadResult) {
        // Removing the entry first means a new upload of this key starts a fresh task instead of
        // joining a finished one; every subscriber gets the same UploadResult.
        TaskInfo task = removeTask(filePath);
        if (task == null || EmptyUtils.isEmpty(task.taskItemList)) {
            return;
        }
        for (TaskItemInfo taskItemInfo : task.taskItemList) {
            taskItemInfo.listener.onCompleted(taskItemInfo.taskId, uploadResult);
        }
    }

    @Override
    public void onFailed(String filePath, String error) {
        // As with completion, the key is freed and every subscriber gets the error text.
        TaskInfo task = removeTask(filePath);
        if (task == null || EmptyUtils.isEmpty(task.taskItemList)) {
            return;
        }
        for (TaskItemInfo taskItemInfo : task.taskItemList) {
            taskItemInfo.listener.onFailed(taskItemInfo.taskId, error);
        }
    }

    /**
     * cancel and cancelAll drop a task's entry before stopping it, so its own late callback can
     * find a newer upload of the same key here; only an entry whose task was stopped is removed.
     */
    @Override
    public void onCancel(String filePath) {
        TaskInfo task = removeCancelledTask(filePath);
        if (task == null || EmptyUtils.isEmpty(task.taskItemList)) {
            return;
        }
        for (TaskItemInfo taskItemInfo : task.taskItemList) {
            taskItemInfo.listener.onCancel(taskItemInfo.taskId);
        }
    }

    /**
     * One caller's id and listener on a shared upload; several entries may carry the same id.
     */
    private class TaskItemInfo {
        String taskId;
        UploadProgressListener listener;

        TaskItemInfo(String taskId, UploadProgressListener listener) {
            this.taskId = taskId;
            this.listener = listener;
        }

    }

    /**
     * The single UpFileTask for a key plus its subscribers; the list is created on first add, and
     * upload always adds one before storing the entry.
     */
    private class TaskInfo {
        UpFileTask fileTask; //具体的上传任务
        List<TaskItemInfo> taskItemList; //回调列表，当文件同时被别的地方订阅时，在这里添加
        void addTaskItem(TaskItemInfo taskItemInfo) {
            if (taskItemList == null) {
                taskItemList = new ArrayList<>();
            }
            taskItemList.add(taskItemInfo);
        }
    }

}
