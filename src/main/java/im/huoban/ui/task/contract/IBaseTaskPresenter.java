/*
 * Declares the operations a task screen calls on its presenter: loading and refreshing the task
 * list; creating, editing, moving, cutting, pasting and deleting tasks; locking a task around an
 * edit; and filtering to the user's own tasks. Several methods return their outcome through a
 * HasArgCallBack carrying an HttpError or an Integer instead of a return value. The interface
 * fixes no call order, so any pairing of the lock begin and end methods rests with
 * implementations.
 */
package im.huoban.ui.task.contract;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.FocusTaskInfo;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hbclient.model.other.AtId;

import java.util.List;

public interface IBaseTaskPresenter {
    void setConversation(Conversation conversation);

    List<Conversation> getTaskConversations();

    /**
     * The task id and four flags select what to fetch, and the outcome arrives only through the
     * HttpError callback.
     */
    void loadData(int taskId, boolean isFinished, boolean indicator, boolean isLoadMore, final HasArgCallBack<HttpError> callback);

    List<TaskInfo> getData();

    void setTaskLockBegin(TaskInfo taskInfo, FocusTaskInfo currentFocusTaskInfo, String newContent, List<AtId> addAtIds);

    void setTaskLockEnd(FocusTaskInfo currentFocusTaskInfo, HasArgCallBack<HttpError> hasArgCallBack);

    void modifyTaskInfo(FocusTaskInfo currentFocusTaskInfo, HasArgCallBack<HttpError> hasArgCallBack);

    /**
     * Two overloads exist: this one takes no callback, while the next reports its outcome through
     * one.
     */
    void removeTaskLockEnd(FocusTaskInfo currentFocusTaskInfo);

    void removeTaskLockEnd(FocusTaskInfo currentFocusTaskInfo, HasArgCallBack<HttpError> hasArgCallBack);

    void removeTaskLockBegin(FocusTaskInfo currentFocusTaskInfo, TaskInfo taskInfo, String newContent, List<AtId> addAtIds);

    void addTask(TaskInfo taskInfo, int index, boolean getFirstGroup, boolean isOrder, final HasArgCallBack<Integer> hasArgCallBack);

    void removeTask(List<TaskInfo> cutTaskList);

    void removeAdapterTask(List<TaskInfo> cutTaskList);

    void resetCutTasks(List<TaskInfo> cutTasks);

    void taskPaste(List<TaskInfo> tasks, int fromType, HasArgCallBack<HttpError> hasArgCallBack);

    List<TaskInfo> getAllGroupList(boolean getFirstGroup);

    void clearAllFinishTasks();

    boolean refreshAllData(int taskType, boolean getConversationTask);

    int getSortIndexByPosition(int position, boolean getConversationTask);

    int findAboveUnFinishTaskSortIndex(int currentSortIndex);

    void modifyTaskState(TaskInfo taskInfo, boolean isFinished);

    TaskInfo getBeforeTaskByPosition(int modifyPosition);

    int findFirstGroupId(int taskType);

    int getIndexByAdapter(int position);

    void modifyTaskType(TaskInfo taskInfo, TaskType taskType);

    boolean isNetError();

    void batchCreateTask(String content, int position);

    int getSortByTaskId(int taskId);

    void moveTask(TaskInfo moveTask, int fromGroup, int toGroup);

    void onDestroy();

    void showOnlyMyTask(boolean showOnlyMyTask);

    boolean isOnlyMyTask();

    void sendToConversation(TaskInfo currentTaskInfo);

    void changeTaskLock(FocusTaskInfo currentFocusTaskInfo);
}
