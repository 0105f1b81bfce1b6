/*
 * Extends TaskInfo with the text and mentions being added to a task, the current selection
 * position and a lock token. setTaskInfo refreshes the inherited task fields from another task
 * without touching these extras.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.other.AtId;

import java.util.List;

public class FocusTaskInfo extends TaskInfo {
    private String addContent;
    private List<AtId> addAtIds;

    /**
     * A new instance starts at Start, not None.
     */
    private SelectionType selectionType = SelectionType.Start;
    private int lockToken;

    public String getAddContent() {
        return addContent;
    }

    public void setAddContent(String addContent) {
        this.addContent = addContent;
    }

    public List<AtId> getAddAtIds() {
        return addAtIds;
    }

    public void setAddAtIds(List<AtId> addAtIds) {
        this.addAtIds = addAtIds;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public int getLockToken() {
        return lockToken;
    }

    public void setLockToken(int lockToken) {
        this.lockToken = lockToken;
    }

    /**
     * Copies eight inherited fields from the given task; addContent, addAtIds, selectionType and
     * lockToken keep their current values.
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        setTaskId(taskInfo.getTaskId());
        setTaskType(taskInfo.getTaskType());
        setFinish(taskInfo.isFinish());
        setContent(taskInfo.getContent());
        setFinishTimestamp(taskInfo.getFinishTimestamp());
        setReceiverMemberIds(taskInfo.getReceiverMemberIds());
        setSortIndex(taskInfo.getSortIndex());
        setVersion(taskInfo.getVersion());
    }

    /**
     * Leaves addAtIds null rather than empty, so readers of getAddAtIds must handle null.
     */
    public void clearAddText() {
        setAddContent("");
        setAddAtIds(null);
    }

    public enum SelectionType {
        None, Start, Middle, End
    }
}
