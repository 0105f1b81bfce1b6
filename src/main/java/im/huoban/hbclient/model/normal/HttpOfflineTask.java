package im.huoban.hbclient.model.normal;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.other.TaskListener;
import im.huoban.hbclient.network.http.HttpApi;

import java.util.UUID;

/**
 * An HTTP request kept in the database until the server has taken it: the path, the serialized
 * request body and the simple name of the body's class.
 */
public class HttpOfflineTask {

    private String taskId;
    private String taskUrl;
    private ByteString taskData;
    private String className;
    private long timestamp;
    private TaskListener taskListener;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void randomTaskId() {
        this.taskId = UUID.randomUUID().toString();
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public ByteString getTaskData() {
        return taskData == null ? ByteString.EMPTY : taskData;
    }

    public void setTaskData(ByteString taskData) {
        this.taskData = taskData;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * Sends the stored request once. A network failure keeps the task for a later retry; any
     * answer from the server, success or error, ends it.
     */
    public void run() {
        HttpApi.getInstance().send(getTaskUrl(), getTaskData(), getClassName(), new HttpCallBack<Object>() {
            @Override
            public void success(Object responseData) {
                if (taskListener != null) {
                    taskListener.finished(HttpOfflineTask.this);
                }
            }

            @Override
            public void error(HttpError error) {
                if (taskListener != null) {
                    taskListener.error(HttpOfflineTask.this, error != HttpError.NetError);
                }
            }
        });
    }
}
