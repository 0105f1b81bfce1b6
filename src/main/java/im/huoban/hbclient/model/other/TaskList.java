/*
 * Keeps TaskInfo entries ordered from highest to lowest sortIndex, with one entry per task id
 * across the overridden insertion methods. Indexed add, addAll and set all route through add. add
 * first drops any entry with the same id and then inserts the task by sortIndex. getTask and
 * removeTask find entries by a linear scan on task id. The public methods synchronize on the list
 * itself, and add's nested call to removeTask reenters the same monitor.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.normal.TaskInfo;

import java.util.ArrayList;
import java.util.Collection;

public class TaskList extends ArrayList<TaskInfo> {
    @Override
    public synchronized boolean add(TaskInfo taskInfo) {
        // A null task is rejected and the list is left unchanged.
        if (taskInfo == null) {
            return false;
        }

        // Removing an entry with the same id first turns a re-add into an update that also moves
        // the task to its new position.
        removeTask(taskInfo.getTaskId());
        if (size() == 0) {
            super.add(taskInfo);
            return true;
        }
        // Scanning from the tail, the task goes right after the last entry with a strictly larger
        // sortIndex. For example, adding 3 to [10,5,1] stops at 5 and gives [10,5,3,1]. An equal
        // sortIndex lands ahead of the existing equal entries.
        for (int i = size() - 1; i >= 0; i--) {
            TaskInfo tempTaskInfo = get(i);
            if (taskInfo.getSortIndex() < tempTaskInfo.getSortIndex()) {
                super.add(i + 1, taskInfo);
                return true;
            } else {
                // Reaching the head means no entry is larger, so the task becomes first: adding 20
                // to [10,5,1] gives [20,10,5,1].
                if (i == 0) {
                    super.add(0, taskInfo);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @Deprecated
    public synchronized void add(int location, TaskInfo object) {
        // The location is ignored, and the position comes from sortIndex alone.
        add(object);
    }

    @Override
    @Deprecated
    public synchronized boolean addAll(int location, Collection<? extends TaskInfo> collection) {
        // The location is ignored here as well.
        return addAll(collection);
    }

    /**
     * Each item is placed by its sortIndex, replacing any entry with the same task id.
     */
    @Override
    public synchronized boolean addAll(Collection<? extends TaskInfo> collection) {
        boolean changed = false;
        for (TaskInfo taskInfo : collection) {
            // Null items are skipped because add returns false for them, so changed is true only
            // if at least one item was inserted.
            changed |= add(taskInfo);
        }
        return changed;
    }

    @Override
    @Deprecated
    public synchronized TaskInfo set(int location, TaskInfo object) {
        // The location is ignored, and null is returned instead of the replaced element.
        add(object);
        return null;
    }

    public synchronized TaskInfo getTask(int taskId) {
        for (int i = 0; i < size(); i++) {
            TaskInfo taskInfo = get(i);
            if (taskInfo != null && taskInfo.getTaskId() == taskId) {
                return taskInfo;
            }
        }
        return null;
    }

    public synchronized void removeTask(int taskId) {
        // Only the first entry with a matching id is removed before returning.
        for (int i = 0; i < size(); i++) {
            TaskInfo taskInfo = get(i);
            if (taskInfo != null && taskInfo.getTaskId() == taskId) {
                remove(taskInfo);
                return;
            }
        }
    }
}
