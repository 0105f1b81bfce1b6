/*
 * Holds one task's data: id, type, receivers with their positions, content, sort index, version
 * and finish state. The type and content getters fill in defaults, so neither returns null. clone
 * gives a field-by-field copy of the whole object.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.other.AtId;

import java.util.List;

/**
 * Description:任务的详细信息
 */

public class TaskInfo implements Cloneable {

    private int taskId;

    private TaskType taskType;

    private List<AtId> receiverMemberIds;

    private String content;

    private int sortIndex;

    private int version;

    private long finishTimestamp;

    private boolean isFinish;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public TaskType getTaskType() {
        // A missing type or the None type is reported as Task, so callers never have to handle
        // either case.
        if (taskType == null || taskType == TaskType.None) {
            return TaskType.Task;
        }
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public List<AtId> getReceiverMemberIds() {
        return receiverMemberIds;
    }

    public void setReceiverMemberIds(List<AtId> receiverMemberIds) {
        this.receiverMemberIds = receiverMemberIds;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        // Line breaks become spaces so the content stays on one line; for example "a\r\nb" is
        // stored as "a  b" with two spaces. A null argument is stored as an empty string.
        if (content != null) {
            content = content.replaceAll("\n", " ");
            content = content.replaceAll("\r", " ");
        }
        this.content = content != null ? content : "";
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public long getFinishTimestamp() {
        return finishTimestamp;
    }

    public void setFinishTimestamp(long finishTimestamp) {
        this.finishTimestamp = finishTimestamp;
    }

    @Override
    public TaskInfo clone() {
        TaskInfo task = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares the original's
            // receiverMemberIds list. Changing that list's items affects both objects; setting a
            // new list on one does not.
            task = (TaskInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return task;
    }

}
