/*
 * Keeps the tasks of one conversation in memory, mirrors them into the list an adapter displays,
 * and turns task actions (create, edit, move, paste, finish, convert, delete, lock) into ChatApi
 * requests whose callbacks patch both lists and tell the view what changed. taskAllInfos is the
 * full cache and adapterTaskInfos is what the view shows. refreshAllData copies the cache into the
 * adapter list unless the view is in edit, move or select mode. In most write handlers, a returned
 * conversation version one step above taskConversationVersion is applied locally, and a bigger
 * jump triggers a full loadData. EventBus task and socket events also start reloads, so onDestroy
 * must run to unregister and drop the view.
 */
package im.huoban.ui.task.presenter;

import im.huoban.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.event.TaskEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.FocusTaskInfo;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.TaskList;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.task.contract.IBaseTackView;
import im.huoban.ui.task.contract.IBaseTaskPresenter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The callbacks check view for null first, which is how responses that arrive after onDestroy are
 * dropped; the methods themselves call view before sending, so they expect the presenter not to
 * have been destroyed yet.
 */
public class TaskPresenter implements IBaseTaskPresenter {
    //内存中的所有任务信息
    private TaskList taskAllInfos = new TaskList();

    //适配器task数据源 默认
    private List<TaskInfo> adapterTaskInfos = new ArrayList<>();
    //分组数据源
    private List<TaskInfo> groupInfos = new ArrayList<>();
    //任务关联会话目标对象（任务关联会话）
    private List<Conversation> conversations = new ArrayList<>();

    /**
     * Together with conversationType, picks the conversation that every request targets and whose
     * TaskEvents are accepted; setConversation replaces both.
     */
    private int conversationId;
    private ConversationType conversationType;
    private IBaseTackView view;
    /**
     * Version of the server state last applied to taskAllInfos. A write response exactly one
     * higher is patched in locally; anything higher means other changes happened in between and
     * the list is reloaded. Example: stored 10, response 11 is applied in place; response 13
     * starts loadData.
     */
    private int taskConversationVersion;//当前最大版本号
    /**
     * Highest version already applied or already being fetched. It is set ahead of
     * taskConversationVersion when a reload starts, so a TaskEvent not above it (for example 12
     * while a load for 13 runs) does not start a second reload; a failed single load pulls it
     * back.
     */
    private int loadingTaskConversationVersion;
    /**
     * When true, refreshAllData rebuilds through showOnlyMyTask instead of copying all tasks;
     * setConversation resets it.
     */
    private boolean isOnlyMyTask;
    /**
     * Starts true and becomes false after the first successful loadData; onSocketState uses it to
     * show the loading dialog on reconnect only while no load has succeeded.
     */
    private boolean isNetError = true;

    /**
     * Registers on the default EventBus at once, so onTaskStatus and onSocketState can fire before
     * any loadData call; onDestroy is the only place that unregisters.
     */
    public TaskPresenter(int conversationId, ConversationType conversationType, IBaseTackView view) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Versions go back to 0 so any version from the new conversation counts as newer and the next
     * TaskEvent for it can start a load; the task lists themselves are not cleared here.
     */
    @Override
    public void setConversation(Conversation conversation) {
        isOnlyMyTask = false;
        taskConversationVersion = 0;
        loadingTaskConversationVersion = 0;

        conversationId = conversation.getConversationId();
        conversationType = conversation.getConversationType();
    }

    /**
     * Returns the live list, not a copy, so the adapter sees each change made here; the matching
     * notify call on the view has to follow each change.
     */
    @Override
    public List<TaskInfo> getData() {
        return adapterTaskInfos;
    }

    /**
     * Filled only by the batch branch of loadData; stays empty until such a load succeeds.
     */
    @Override
    public List<Conversation> getTaskConversations() {
        return conversations;
    }

    /**
     * 获取任务列表接口
     * 1、版本号对比 --》真实数据
     * 2、跳转控制
     * 3、批量获取
     */
    @Override
    public void loadData(final int taskId, boolean isShowDialog, final boolean isBatch, final boolean isForceRefresh, final HasArgCallBack<HttpError> callBack) {
        // Returns without a request once the presenter is destroyed. The batch branch fetches
        // unfinished tasks and linked conversations in one request and replaces the cache
        // outright; the other branch merges locally held finished tasks and may skip the visible
        // refresh while the user is editing.
        if (view == null) return;

        if (isBatch) {
            view.showLoadingDialog();
            // The batched response is a list of differently typed bodies; each is dispatched by
            // its type and items of other types are ignored.
            ChatApi.batchGetUnFinishTasks(conversationId, conversationType, false, 0,
                    new HttpCallBack<List<Object>>() {
                        @Override
                        public void success(List<Object> objects) {
                            if (view == null) return;
                            // Any successful load clears the flag that makes a reconnect show the
                            // loading dialog.
                            isNetError = false;
                            for (Object object : objects) {
                                if (object instanceof HttpProtocol.HttpResponseBodyGetUnFinishTasks) {
                                    //任务
                                    HttpProtocol.HttpResponseBodyGetUnFinishTasks body = (HttpProtocol.HttpResponseBodyGetUnFinishTasks) object;
                                    // Both versions become the loaded one, so TaskEvents up to
                                    // this version are treated as already seen.
                                    taskConversationVersion = body.getTaskConversationVersion();
                                    loadingTaskConversationVersion = taskConversationVersion;
                                    List<TaskInfo> taskInfos = parseHttpTaskInfos(body.getTaskItemsList());
                                    // Replaces the whole cache, dropping finished tasks held
                                    // earlier, unlike the merge in the single branch; the forced
                                    // refreshAllData that follows rebuilds the adapter even in
                                    // edit mode and scrolls to taskId when it is above 0.
                                    taskAllInfos.clear();
                                    taskAllInfos.addAll(taskInfos);
                                    //处理数据
                                    refreshAllData(taskId, true);
                                } else if (object instanceof HttpProtocol.HttpResponseBodyGetTaskConversationList) {
                                    //任务关联会话列表
                                    HttpProtocol.HttpResponseBodyGetTaskConversationList body = (HttpProtocol.HttpResponseBodyGetTaskConversationList) object;
                                    // The linked conversations are rebuilt from scratch on each
                                    // batch load, in server order.
                                    conversations.clear();
                                    for (HttpDataStructure.HttpTaskConversation item : body.getConversationItemsList()) {
                                        conversations.add(new Conversation(
                                                item.getConversationId(),
                                                ConversationType.create(item.getConversationTypeValue()), 0));
                                    }
                                }
                            }
                            // The caller hears of success before the dialog is dismissed.
                            if (callBack != null) {
                                callBack.callback(null);
                            }
                            view.dismissLoadingDialog();
                        }

                        @Override
                        public void error(HttpError error) {
                            // The dialog was shown for every batch load, so it is closed here; the
                            // cache and both versions stay as they were.
                            if (view == null) return;
                            view.dismissLoadingDialog();
                            AppToast.toastMsg(error.getErrorInfo());
                            if (callBack != null) {
                                callBack.callback(error);
                            }
                        }
                    });
        } else {
            // This branch shows the dialog only on request; background reloads from events and
            // write handlers pass false.
            if (isShowDialog) {
                view.showLoadingDialog();
            }
            ChatApi.getUnFinishTasks(conversationId,
                    conversationType,
                    false, 0, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUnFinishTasks>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyGetUnFinishTasks body) {
                            if (view == null) return;
                            isNetError = false;
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;
                            // The server returns only unfinished tasks here;
                            // checkAllTaskHasIsFinish then puts back finished tasks already held
                            // locally and makes the merged list the new cache.
                            List<TaskInfo> infos = parseHttpTaskInfos(body.getTaskItemsList());

                            //启用已完成列表显示（如果第一次加载该会话是没有已完成的列表显示）
                            checkAllTaskHasIsFinish(infos);

                            //强制刷新（新增，移动修改）跳转到某条任务
                            if (isForceRefresh) {
                                // A forced refresh rebuilds the adapter whatever mode the view is
                                // in and scrolls to taskId when above 0; the write handlers use
                                // this path after a version gap.
                                refreshAllData(taskId, true);
                                if (callBack != null) {
                                    callBack.callback(null);
                                }
                            } else {
                                //非编辑、移动、选择状态才刷新数据
                                if ((view.isEditType() && adapterTaskInfos.size() == 1
                                        && adapterTaskInfos.get(0).getTaskId() == 0
                                        && !view.isShowSoftInput())
                                        || (!view.isEditType() && !view.isMoveType() && !view.isSelectType())) {
                                    // Reached when the view is in none of edit, move or select
                                    // mode, or in edit mode with only the draft row (task id 0)
                                    // and the keyboard hidden; otherwise the new data waits in the
                                    // cache and visible rows stay as they are. Example: edit mode
                                    // with rows [draft] and no keyboard refreshes; edit mode with
                                    // two rows does not.
                                    refreshAllData(taskId, true);
                                }
                                if (callBack != null) {
                                    callBack.callback(null);
                                }
                            }
                            // Runs even when no dialog was shown; the version-gap branches of the
                            // write methods rely on this to close the dialog they opened before
                            // calling loadData with isShowDialog false.
                            view.dismissLoadingDialog();
                        }

                        @Override
                        public void error(HttpError error) {
                            if (view == null) return;
                            // Pulls the pending version back to the applied one, so a later
                            // TaskEvent above the applied version starts another attempt instead
                            // of being treated as in flight.
                            loadingTaskConversationVersion = taskConversationVersion;
                            AppToast.toastMsg(error.getErrorInfo());
                            view.dismissLoadingDialog();
                            if (callBack != null) {
                                callBack.callback(error);
                            }
                        }
                    });
        }
    }

    /**
     * 只看我的任务
     * ---》接收者不为空
     * ---》接收者包含自己
     */
    @Override
    public void showOnlyMyTask(boolean isOnlyMyTask) {
        // Rebuilds adapterTaskInfos from the cache, either in full or only with tasks whose
        // receivers include the signed-in user, then shows the data or the empty state. The flag
        // is stored so later refreshAllData calls apply the same filter.
        if (!isOnlyMyTask) {
            this.isOnlyMyTask = false;
            adapterTaskInfos.clear();
            adapterTaskInfos.addAll(taskAllInfos);
            view.notifyDataAllChange();
        } else {
            this.isOnlyMyTask = true;
            adapterTaskInfos.clear();
            for (TaskInfo task : taskAllInfos) {
                // Tasks without receivers never match in the filtered mode.
                if (!EmptyUtils.isEmpty(task.getReceiverMemberIds())) {
                    for (AtId memberId : task.getReceiverMemberIds()) {
                        // Null receiver entries are skipped; the break stops after the first
                        // match, so a user named twice in one task still adds that task once.
                        if (memberId != null && memberId.getUserId() == Account.getInstance().getUserId()) {
                            adapterTaskInfos.add(task);
                            break;
                        }
                    }
                }
            }
            view.notifyDataAllChange();
        }
        // The empty state is chosen from the visible list, so a cache holding no task for this
        // user still shows it.
        if (adapterTaskInfos.size() > 0) {
            view.showConversationTaskData();
        } else {
            view.showConversationTaskEmpty();
        }
    }

    @Override
    public boolean isOnlyMyTask() {
        return isOnlyMyTask;
    }

    /**
     * task新增修改
     * 是否刷新界面
     */
    @Override
    public void addTask(final TaskInfo taskInfo, int sortIndex, final boolean isClearEdit, final boolean hideSoftInput, final HasArgCallBack<Integer> callBack) {
        // The dialog opens before the request; the success and error branches close it, the
        // version-gap case through loadData.
        view.showLoadingDialog();
        // Only the draft's content, receivers and type are sent, with the sort position supplied
        // by the caller.
        ChatApi.createTask(conversationId,
                conversationType,
                taskInfo.getContent(),
                taskInfo.getReceiverMemberIds(),
                sortIndex,
                taskInfo.getTaskType(),
                new HttpCallBack<HttpProtocol.HttpResponseBodyCreateTask>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyCreateTask body) {
                        if (view == null) return;
                        // The editor text is cleared only when asked, before any list update.
                        if (isClearEdit) {
                            view.clearEditContent();
                        }
                        // The server copy carries the real task id and sort index and replaces the
                        // draft in what follows.
                        final TaskInfo task = parseHttpTaskInfo(body.getTaskInfo());
                        // More than one version ahead means other changes are missing locally, so
                        // the whole list is reloaded with a forced refresh; the callback then
                        // receives the new task's adapter index, or -1 if it is not visible.
                        if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                            // Marking the target version first keeps the TaskEvent for this same
                            // change from starting a second load.
                            loadingTaskConversationVersion = body.getTaskConversationVersion();
                            loadData(0, false, false, true, new HasArgCallBack<HttpError>() {
                                @Override
                                public void callback(HttpError arg) {
                                    if (callBack != null) {
                                        callBack.callback(getIndexByAdapter(task.getTaskId()));
                                    }
                                }
                            });
                        } else {
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;
                            int taskIndex;
                            // A row with task id 0 is the unsaved draft row; when it exists, the
                            // saved task takes its place.
                            taskIndex = getIndexByAdapter(0);
                            taskAllInfos.add(task);
                            if (taskIndex >= 0) {
                                adapterTaskInfos.set(taskIndex, task);
                                view.notifyItemChange(taskIndex);
                            } else {
                                // Without a draft row, the task is inserted at the index it got in
                                // taskAllInfos, which matches the adapter position only while both
                                // lists hold the same tasks in the same order.
                                taskIndex = taskAllInfos.indexOf(task);
                                adapterTaskInfos.add(taskIndex, task);
                                view.notifyItemInserted(taskIndex);
                            }
                            // The caller gets the row index of the saved task, or -1 when a draft
                            // row and the cache both lack it.
                            if (callBack != null) {
                                callBack.callback(taskIndex);
                            }
                            view.dismissLoadingDialog();
                            if (hideSoftInput) {
                                view.hideSoftInput();
                            }
                            view.showConversationTaskData();
                            // Without force this is skipped in edit, move and select modes, so the
                            // single-row update above is what the user sees there.
                            refreshAllData(0, false);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        AppToast.toastMsg(error.getErrorInfo());
                        view.dismissLoadingDialog();
                        if (hideSoftInput) {
                            view.hideSoftInput();
                        }
                        if (callBack != null) {
                            // -1 tells the caller that no row holds the task.
                            callBack.callback(-1);
                        }
                        // When isClearEdit is false, the draft row is dropped from both lists; the
                        // refresh is forced only when this leaves the adapter empty, so the empty
                        // state can appear even in edit mode.
                        if (!isClearEdit) {
                            //新增失败，移除原始数据
                            removeLocalTask(taskInfo.getTaskId());
                            refreshAllData(0, adapterTaskInfos.isEmpty());
                        }
                    }
                });
    }

    /**
     * 批量创建任务
     */
    @Override
    public void batchCreateTask(String content, final int position) {
        // Anchors the new tasks to the nearest unfinished saved task at or above position, or 0
        // when there is none. Example: rows [A unfinished sort 5, B finished] with position 1 give
        // 5.
        int sortIndex = getSortIndexByPosition(position, true);
        view.showLoadingDialog();
        ChatApi.batchCreateTask(conversationId, conversationType, content, sortIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchCreateTask>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchCreateTask body) {
                if (view == null) return;
                // On a gap the forced reload replaces the list and its success callback closes the
                // dialog opened above.
                if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                    loadingTaskConversationVersion = body.getTaskConversationVersion();
                    loadData(0, false, false, true, null);
                } else {
                    taskConversationVersion = body.getTaskConversationVersion();
                    loadingTaskConversationVersion = taskConversationVersion;
                    List<TaskInfo> tasks = parseHttpTaskInfos(body.getTaskInfoList());
                    if (tasks.size() > 0) {
                        // The returned tasks go directly below position in server order and the
                        // adapter is told about exactly that range; position + 1 must not exceed
                        // the list size, or addAll throws.
                        adapterTaskInfos.addAll(position + 1, tasks);
                        for (TaskInfo task : tasks) {
                            taskAllInfos.add(task);
                        }
                        view.notifyItemRangeInserted(position + 1, tasks.size());
                    }
                    view.dismissLoadingDialog();
                }
            }

            @Override
            public void error(HttpError error) {
                if (view == null) return;
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoadingDialog();
            }
        });
    }

    /**
     * move task
     */
    @Override
    public void moveTask(final TaskInfo taskInfo, int sortIndex, final int oldPosition) {
        // Sends a one-element id list; the response maps each moved id to its new sort index.
        view.showLoadingDialog();
        ChatApi.moveTask(conversationId,
                conversationType,
                new LinkedList<Integer>() {{
                    add(taskInfo.getTaskId());
                }},
                sortIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyMoveTask>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyMoveTask body) {
                        if (view == null) return;
                        // A missing map entry yields 0, which the code treats as the task no
                        // longer existing on the server.
                        final int taskSortIndex = body.getTaskSortIndexMapOrDefault(taskInfo.getTaskId(), 0);
                        // On a gap the list is reloaded first, and the missing-task toast comes
                        // once it is rebuilt.
                        if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                            loadingTaskConversationVersion = body.getTaskConversationVersion();
                            loadData(0, false, false, true, new HasArgCallBack<HttpError>() {
                                @Override
                                public void callback(HttpError arg) {
                                    if (taskSortIndex == 0) {
                                        AppToast.toastMsg(HttpError.TaskNotExistOrDelete.getErrorInfo());
                                    }
                                }
                            });
                        } else {
                            TaskInfo t = taskInfo;
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;
                            view.dismissLoadingDialog();
                            // The task is dropped from both lists; removeLocalTask also notifies
                            // the removed row.
                            if (taskSortIndex == 0) {
                                AppToast.toastMsg(HttpError.TaskNotExistOrDelete.getErrorInfo());
                                removeLocalTask(t.getTaskId());
                            } else {
                                // The new sort index is set on the object the cache holds for this
                                // id, which is then passed back to taskAllInfos.add; t becomes
                                // null when the cache has no entry, and the single-row redraw
                                // below is skipped.
                                t = taskAllInfos.getTask(t.getTaskId());
                                if (t != null) {
                                    t.setSortIndex(taskSortIndex);
                                    taskAllInfos.add(t);
                                }
                            }
                            // When the full refresh is skipped because the view is in edit, move
                            // or select mode, only the moved row is redrawn and
                            // REFRESH_GROUP_COUNT is posted; the adapter keeps the order the view
                            // already gave it.
                            if (!refreshAllData(0, false)) {
                                if (t != null) {
                                    int taskIndex = getIndexByAdapter(t.getTaskId());
                                    if (taskIndex >= 0) {
                                        view.notifyItemChange(taskIndex);
                                    }
                                }
                                refreshTaskGroupInfo();
                            }
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                        // If a full refresh ran, the adapter already mirrors the cache; otherwise
                        // the row is taken out of wherever it sits and put back at oldPosition to
                        // undo the local move, so oldPosition must still be a valid insertion
                        // index after the removal.
                        if (!refreshAllData(0, false)) {
                            int index = getIndexByAdapter(taskInfo.getTaskId());
                            if (index >= 0) {
                                adapterTaskInfos.remove(index);
                                view.notifyItemRemoved(index);
                            }
                            adapterTaskInfos.add(oldPosition, taskInfo);
                            view.notifyItemInserted(oldPosition);
                        }
                    }
                });
    }

    @Override
    public void removeTask(List<TaskInfo> taskInfo) {
        view.showLoadingDialog();
        // Ids are collected up front because the callback filters the cache by id, not by object.
        final List<Integer> deleteTaskIds = new ArrayList<>();
        for (TaskInfo info : taskInfo) {
            deleteTaskIds.add(info.getTaskId());
        }
        ChatApi.deleteTask(conversationId, conversationType, deleteTaskIds, false, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteTask>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteTask body) {
                if (view == null) return;
                // The returned version is stored directly here, with no gap check.
                taskConversationVersion = body.getTaskConversationVersion();
                loadingTaskConversationVersion = taskConversationVersion;
                view.dismissLoadingDialog();
                // Only the cache is filtered; the forced refresh then copies it into the adapter
                // whatever mode the view is in.
                taskListRemoveByIds(taskAllInfos, deleteTaskIds);
                //移除数据 刷新界面
                refreshAllData(0, true);
            }

            @Override
            public void error(HttpError error) {
                if (view == null) return;
                view.dismissLoadingDialog();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * task移除 非编辑状态
     */
    @Override
    public void removeTaskLockEnd(final FocusTaskInfo taskInfo) {
        // Sends the task id with the token held by the focused edit in one batched request; the
        // result list may hold an HttpError for the deleteTask step or the delete body.
        view.showLoadingDialog();
        ChatApi.batchDeleteTaskLockEnd(
                conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getLockToken(),
                new HttpCallBack<List<Object>>() {
                    @Override
                    public void success(List<Object> objects) {
                        if (view == null) return;
                        // The focused edit is cleared first, whatever the items say.
                        view.setFocusTaskInfoNull();
                        for (Object object : objects) {
                            if (object instanceof HttpError) {
                                HttpError error = (HttpError) object;
                                // Only errors tagged with the deleteTask path are reported; the
                                // row is redrawn from its current data.
                                if (error.getBatchItemErrorPath().equals("deleteTask")) {
                                    AppToast.toastMsg(error.getErrorInfo());
                                    int index = getIndexByAdapter(taskInfo.getTaskId());
                                    if (index >= 0) {
                                        view.notifyItemChange(index);
                                    }
                                }
                            } else if (object instanceof HttpProtocol.HttpResponseBodyDeleteTask) {
                                HttpProtocol.HttpResponseBodyDeleteTask body = (HttpProtocol.HttpResponseBodyDeleteTask) object;
                                //删除
                                taskConversationVersion = body.getTaskConversationVersion();
                                loadingTaskConversationVersion = taskConversationVersion;
                                view.dismissLoadingDialog();
                                removeLocalTask(taskInfo.getTaskId());
                                // The refresh is forced only when this deletion emptied the
                                // adapter, so the empty state can appear even in edit mode.
                                refreshAllData(0, adapterTaskInfos.size() == 0);
                            }
                        }
                        // Closes the dialog also when no delete body arrived in the list.
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) {
                            return;
                        }
                        view.setFocusTaskInfoNull();
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                        // If the full refresh is skipped because of edit, move or select mode, the
                        // row is only redrawn.
                        if (!refreshAllData(0, false)) {
                            int index = getIndexByAdapter(taskInfo.getTaskId());
                            if (index >= 0) {
                                view.notifyItemChange(index);
                            }
                        }
                    }
                });
    }

    /**
     * 编辑状态下的task移除
     */
    @Override
    public void removeTaskLockEnd(FocusTaskInfo taskInfo, final HasArgCallBack<HttpError> callBack) {
        // Same request as the other overload, but the outcome goes to callBack instead of a list
        // refresh; callBack is used without a null check, so it has to be supplied.
        view.showLoadingDialog();
        ChatApi.batchDeleteTaskLockEnd(
                conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getLockToken(),
                new HttpCallBack<List<Object>>() {
                    @Override
                    public void success(List<Object> objects) {
                        if (view == null) return;
                        view.setFocusTaskInfoNull();
                        for (Object object : objects) {
                            if (object instanceof HttpError) {
                                HttpError error = (HttpError) object;
                                if (error.getBatchItemErrorPath().equals("deleteTask")) {
                                    AppToast.toastMsg(error.getErrorInfo());
                                    // The deleteTask error is both toasted and passed to callBack.
                                    callBack.callback(error);
                                }
                            } else if (object instanceof HttpProtocol.HttpResponseBodyDeleteTask) {
                                HttpProtocol.HttpResponseBodyDeleteTask body = (HttpProtocol.HttpResponseBodyDeleteTask) object;
                                //删除
                                taskConversationVersion = body.getTaskConversationVersion();
                                loadingTaskConversationVersion = taskConversationVersion;
                                view.dismissLoadingDialog();
                                removeLocalTask(taskInfo.getTaskId());
                                // removeLocalTask has already removed and notified the row when
                                // the caller is told of success.
                                callBack.callback(null);
                            }
                        }
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoadingDialog();
                        // Failure of the whole request is not toasted here; the caller receives
                        // the error.
                        callBack.callback(error);
                    }
                });
    }

    /**
     * 移除editText
     */
    @Override
    public void removeTaskLockBegin(final FocusTaskInfo removeTaskInfo, final TaskInfo taskInfo, final String beginContent, final List<AtId> beginAtUserInfos) {
        // Moves the editor from removeTaskInfo to taskInfo and deletes removeTaskInfo: first a
        // lock on taskInfo is requested and the editor opened on it, and only then is
        // removeTaskInfo deleted with the token it held. If the lock fails, nothing is deleted and
        // only a toast is shown. setTaskLockBegin calls this when the task being left holds only
        // whitespace.
        view.showLoadingDialog();
        // Passes 0 in the token argument, where changeTaskLock passes a token it already holds.
        ChatApi.setTaskLockBegin(
                conversationId,
                conversationType,
                taskInfo.getTaskId(),
                0,
                new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTaskLockBegin body) {
                        if (view == null) return;
                        //需要显示的editText信息
                        FocusTaskInfo info = new FocusTaskInfo();
                        // The editor state carries the returned token and the text and mentions to
                        // add, marked with SelectionType.Middle.
                        info.setLockToken(body.getLockToken());
                        info.setTaskInfo(taskInfo);
                        info.setAddContent(beginContent);
                        info.setAddAtIds(beginAtUserInfos);
                        info.setSelectionType(FocusTaskInfo.SelectionType.Middle);
                        view.showSoftInput(info);
                        //移除数据
                        ChatApi.batchDeleteTaskLockEnd(conversationId,
                                conversationType,
                                removeTaskInfo.getTaskId(),
                                removeTaskInfo.getLockToken(),
                                new HttpCallBack<List<Object>>() {
                                    // Nested in the lock's success callback, so the delete starts
                                    // only after the lock has been granted.
                                    @Override
                                    public void success(List<Object> objects) {
                                        if (view == null) return;
                                        for (Object object : objects) {
                                            if (object instanceof HttpError) {
                                                HttpError error = (HttpError) object;
                                                if (error.getBatchItemErrorPath().equals("deleteTask")) {
                                                    AppToast.toastMsg(error.getErrorInfo());
                                                    int index = getIndexByAdapter(removeTaskInfo.getTaskId());
                                                    if (index >= 0) {
                                                        view.notifyItemChange(index);
                                                    }
                                                }
                                            } else if (object instanceof HttpProtocol.HttpResponseBodyDeleteTask) {
                                                HttpProtocol.HttpResponseBodyDeleteTask body = (HttpProtocol.HttpResponseBodyDeleteTask) object;
                                                //删除
                                                taskConversationVersion = body.getTaskConversationVersion();
                                                loadingTaskConversationVersion = taskConversationVersion;
                                                // The row is already removed and notified by
                                                // removeLocalTask, so only REFRESH_GROUP_COUNT is
                                                // posted; the list is not rebuilt.
                                                removeLocalTask(removeTaskInfo.getTaskId());
                                                refreshTaskGroupInfo();
                                            }
                                        }
                                        view.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void error(HttpError error) {
                                        if (view == null) return;
                                        view.dismissLoadingDialog();
                                        AppToast.toastMsg(error.getErrorInfo());
                                        // On failure the row is redrawn; the cache still holds the
                                        // task.
                                        int index = getIndexByAdapter(removeTaskInfo.getTaskId());
                                        if (index >= 0) {
                                            view.notifyItemChange(index);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                }
        );
    }

    /**
     * Takes the given tasks out of the visible list only; taskAllInfos keeps them, and
     * resetCutTasks copies the cache back.
     */
    @Override
    public void removeAdapterTask(List<TaskInfo> moveAllData) {
        List<Integer> ids = new ArrayList<>();
        for (TaskInfo info : moveAllData) {
            ids.add(info.getTaskId());
        }
        // Matching is by task id, so the passed objects need not be the adapter's instances.
        taskListRemoveByIds(adapterTaskInfos, ids);
        view.notifyDataAllChange();
    }

    /**
     * 改变完成度
     */
    @Override
    public void modifyTaskState(final TaskInfo taskInfo, final boolean isFinish) {
        view.showLoadingDialog();
        int sortIndex = 0;
        // Reopening a task needs a place among unfinished tasks, so the sort index of the nearest
        // unfinished saved row at or above it is sent; finishing, or a task not found in the
        // adapter, sends 0.
        if (!isFinish) {
            int position = getIndexByAdapter(taskInfo.getTaskId());
            if (position >= 0) {
                sortIndex = getSortIndexByPosition(position, true);
            }
        }
        ChatApi.updateTaskState(conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getVersion(),
                isFinish, sortIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTaskState>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyUpdateTaskState body) {
                        if (view == null) return;
                        // On a gap the forced reload replaces the list and closes the dialog.
                        if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                            loadingTaskConversationVersion = body.getTaskConversationVersion();
                            loadData(0, false, false, true, null);
                        } else {
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;

                            // The passed object is updated in place with the new state, its new
                            // version and the sort index the server chose, and its row is redrawn
                            // if visible.
                            taskInfo.setFinish(isFinish);
                            taskInfo.setVersion(body.getVersion());
                            taskInfo.setSortIndex(body.getSortIndex());
                            view.dismissLoadingDialog();
                            // -1 from getIndexByAdapter means the task is not shown, so no row is
                            // notified.
                            int index = getIndexByAdapter(taskInfo.getTaskId());
                            if (index >= 0) {
                                view.notifyItemChange(index);
                            }
                            refreshTaskGroupInfo();
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        AppToast.toastMsg(error.getErrorInfo());
                        view.dismissLoadingDialog();
                    }
                });
    }

    /**
     * change type
     * view 卡片点击类型
     */
    @Override
    public void modifyTaskType(final TaskInfo taskInfo, final TaskType newTaskType) {
        // Changes the task's type, such as between Task and Group, sending the task's current
        // version with the request.
        view.showLoadingDialog();
        ChatApi.convertTask(conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getVersion(),
                newTaskType,
                new HttpCallBack<HttpProtocol.HttpResponseBodyConvertTask>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyConvertTask body) {
                        if (view == null) return;
                        if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                            loadingTaskConversationVersion = body.getTaskConversationVersion();
                            loadData(0, false, false, true, null);
                        } else {
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;

                            view.dismissLoadingDialog();
                            taskInfo.setVersion(body.getVersion());
                            taskInfo.setTaskType(newTaskType);
                            // Group rows drive findFirstGroupId and getAllGroupList, so the new
                            // type matters beyond this one row.
                            taskAllInfos.add(taskInfo);
                            int index = getIndexByAdapter(taskInfo.getTaskId());
                            if (index >= 0) {
                                view.notifyItemChange(index);
                            }
                            refreshTaskGroupInfo();
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }

    /**
     * 修改Task内部数据
     */
    @Override
    public void modifyTaskInfo(final FocusTaskInfo taskInfo, final HasArgCallBack<HttpError> callBack) {
        // Saves the edited content and receivers with the task's version and the lock token of the
        // focused edit.
        view.showLoadingDialog();
        ChatApi.updateTask(
                conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getContent(),
                taskInfo.getReceiverMemberIds(),
                taskInfo.getVersion(),
                taskInfo.getLockToken(),
                new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTask>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyUpdateTask body) {
                        if (view == null) return;
                        //版本控制
                        if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                            // Marking the target version first keeps the TaskEvent for this change
                            // from starting a second load.
                            loadingTaskConversationVersion = body.getTaskConversationVersion();
                            // callBack is handed to loadData, so the caller hears back only after
                            // the reload ends, with the reload's error if it fails.
                            loadData(0, false, false, true, callBack);
                        } else {
                            // In the normal case the caller is told before the lists change.
                            if (callBack != null) {
                                callBack.callback(null);
                            }
                            taskConversationVersion = body.getTaskConversationVersion();
                            loadingTaskConversationVersion = taskConversationVersion;
                            view.dismissLoadingDialog();
                            // The parsed server copy replaces both the adapter row and the cached
                            // entry, even while editing.
                            TaskInfo info = parseHttpTaskInfo(body.getTaskInfo());

                            //服务器有可能更新SortIndex，故覆盖adapter数据源
                            //即使此版本有乱序数据（编辑状态不刷新界面，应该更新adapter数据源，方便编辑状态的所有数据添加，产生sortIndex都是乱序）
                            int modifyIndex = updateTaskInfo(info);
                            // The row is redrawn in place; the following non-forced refresh does
                            // nothing in edit, move or select mode.
                            if (modifyIndex >= 0) {
                                view.notifyItemChange(modifyIndex);
                            }
                            refreshAllData(0, false);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        // The row is redrawn before the caller hears of the error.
                        int position = getIndexByAdapter(taskInfo.getTaskId());
                        view.notifyItemChange(position);
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    //spinner添加group
    @Override
    public List<TaskInfo> getAllGroupList(boolean isShowUnGroup) {
        // Builds the choices for a group picker: an optional ungrouped entry first, then each
        // group row in adapter order. The same groupInfos list is cleared and returned on each
        // call, so a caller holding the previous result sees it change.
        groupInfos.clear();
        // The ungrouped entry is a new TaskInfo with only its label set; no task id is assigned.
        if (isShowUnGroup) {
            TaskInfo unGroup = new TaskInfo();
            unGroup.setContent(ResourceUtils.getString(R.string.task_undefined_group));
            groupInfos.add(unGroup);
        } else {
            // Without the flag, the entry is added only when the first row is a plain task, so
            // some tasks sit above every group. Example: rows [Task, Group, Task] add it; [Group,
            // Task] and an empty adapter do not.
            if (adapterTaskInfos.size() > 0 && adapterTaskInfos.get(0).getTaskType() == TaskType.Task) {
                TaskInfo unGroup = new TaskInfo();
                unGroup.setContent(ResourceUtils.getString(R.string.task_undefined_group));
                groupInfos.add(unGroup);
            }
        }
        for (final TaskInfo taskInfo : adapterTaskInfos) {
            if (taskInfo.getTaskType() == TaskType.Group) {
                groupInfos.add(taskInfo);
            }
        }
        return groupInfos;
    }


    /**
     * 分享任务
     */
    @Override
    public void sendToConversation(TaskInfo task) {
        // Posts the task into the current conversation; neither list changes.
        view.showLoadingDialog();
        ChatApi.sendTaskToConversation(conversationId, conversationType, task.getTaskId(),
                new HttpCallBack<HttpProtocol.HttpResponseBodySendTaskToConversation>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySendTaskToConversation body) {
                        if (view == null) return;
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(R.string.task_send_to_conversation_success);
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        view.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }


    /**
     * Moves all pasted ids to one sort position in a single request; callBack is called without a
     * null check, so it has to be supplied.
     */
    @Override
    public void taskPaste(final List<TaskInfo> taskInfos, int sortIndex, final HasArgCallBack<HttpError> callBack) {
        view.showLoadingDialog();
        final List<Integer> ids = new ArrayList<>();
        for (TaskInfo info : taskInfos) {
            ids.add(info.getTaskId());
        }
        ChatApi.moveTask(conversationId, conversationType, ids, sortIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyMoveTask>() {
            @Override
            public void success(final HttpProtocol.HttpResponseBodyMoveTask body) {
                if (view == null) return;
                // On a gap the forced reload rebuilds the list and closes the dialog.
                if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                    loadingTaskConversationVersion = body.getTaskConversationVersion();
                    loadData(0, false, false, true, new HasArgCallBack<HttpError>() {
                        @Override
                        public void callback(HttpError arg1) {
                            // The caller is told first; the missing-task toast follows only when
                            // the reload succeeded and the server moved nothing.
                            callBack.callback(arg1);
                            if (body.getTaskSortIndexMapMap().size() == 0) {
                                if (arg1 == null) {
                                    AppToast.toastMsg(HttpError.TaskNotExistOrDelete.getErrorInfo());
                                }
                            }
                        }
                    });
                } else {
                    taskConversationVersion = body.getTaskConversationVersion();
                    loadingTaskConversationVersion = taskConversationVersion;
                    // An empty map means no id was moved.
                    if (body.getTaskSortIndexMapMap().size() == 0) {
                        AppToast.toastMsg(HttpError.TaskNotExistOrDelete.getErrorInfo());
                    }

                    // Each moved id gets its new sort index on the cached object, which is then
                    // passed back to taskAllInfos.add; ids in the map with no cached task are
                    // collected separately.
                    List<Integer> errorIds = new ArrayList<>();
                    for (Map.Entry<Integer, Integer> entry : body.getTaskSortIndexMapMap().entrySet()) {
                        boolean isHas = false;
                        for (TaskInfo info : taskAllInfos) {
                            if (info.getTaskId() == entry.getKey()) {
                                isHas = true;
                                info.setSortIndex(entry.getValue());
                                taskAllInfos.add(info);
                                // Leaving the loop right after add keeps the iterator from
                                // advancing once the list may have changed.
                                break;
                            }
                        }
                        if (!isHas) {
                            errorIds.add(entry.getKey());
                        }
                    }
                    taskListRemoveByIds(taskAllInfos, errorIds);

                    view.dismissLoadingDialog();
                    // The callback fires before the forced refresh, so during it the adapter still
                    // holds the old rows.
                    callBack.callback(null);
                    refreshAllData(0, true);
                }
            }

            @Override
            public void error(HttpError error) {
                if (view == null) return;
                view.dismissLoadingDialog();
                AppToast.toastMsg(error.getErrorInfo());
                callBack.callback(error);
            }
        });
    }

    /**
     * Linear search for the first row with this id, returning -1 when none matches; passing 0
     * finds the unsaved draft row.
     */
    @Override
    public int getIndexByAdapter(int taskId) {
        int position = -1;
        for (int index = 0; index < adapterTaskInfos.size(); index++) {
            if (adapterTaskInfos.get(index).getTaskId() == taskId) {
                position = index;
                break;
            }
        }
        return position;
    }

    /**
     * Moves the editor from currentTaskInfo, the edit in progress that may be null, to
     * removeTaskInfo, the task locked and opened next. A draft with id 0 is created and the target
     * locked in one batch; a different saved task is saved, deleted or only unlocked, depending on
     * its content, while the target is locked; otherwise only the target is locked.
     */
    @Override
    public void setTaskLockBegin(final TaskInfo removeTaskInfo, FocusTaskInfo currentTaskInfo, final String beginContent, final List<AtId> beginAtUserInfos) {
        view.showLoadingDialog();
        if (currentTaskInfo != null && currentTaskInfo.getTaskId() == 0) {
            final int lastUnFinishTaskSortIndex;
            int index;
            //取新建任务之前最后一条未完成任务的sortIndex
            int position = 0;
            // Scans down to the draft row, keeping the sort index of the last unfinished row
            // before it. Example: rows [A unfinished sort 5, B finished sort 9, C unfinished sort
            // 7, draft] end with 7; with the draft first the value stays 0.
            for (index = 0; index < adapterTaskInfos.size(); index++) {
                TaskInfo info = adapterTaskInfos.get(index);
                if (info.getTaskId() == 0) {
                    break;
                }
                if (!info.isFinish()) {
                    position = info.getSortIndex();
                }
            }
            lastUnFinishTaskSortIndex = position;
            ChatApi.batchSetTaskLockBeginCreate(
                    conversationId,
                    conversationType,
                    removeTaskInfo.getTaskId(),
                    currentTaskInfo.getContent(),
                    currentTaskInfo.getReceiverMemberIds(),
                    lastUnFinishTaskSortIndex,
                    currentTaskInfo.getTaskType(),
                    new HttpCallBack<List<Object>>() {
                        @Override
                        public void success(List<Object> objects) {
                            if (view == null) return;
                            // A one-element array, because locals captured by the anonymous
                            // callbacks must be effectively final while this value is set later.
                            final FocusTaskInfo[] needShowEditInfo = {null};
                            // True until a reload starts; after that, opening the editor and
                            // closing the dialog are both left to loadData's callback.
                            boolean isShowDismiss = true;
                            for (Object object : objects) {
                                if (object instanceof HttpError) {
                                    HttpError error = (HttpError) object;
                                    String errorPath = error.getBatchItemErrorPath();
                                    // A failed lock hides the keyboard; a failed create removes
                                    // the draft row from both lists.
                                    if (errorPath.equals("setTaskLockBegin")) {
                                        AppToast.toastMsg(error.getErrorInfo());
                                        view.hideSoftInput();
                                    } else if (errorPath.equals("createTask")) {
                                        removeLocalTask(0);
                                        AppToast.toastMsg(error.getErrorInfo());
                                    }
                                } else if (object instanceof HttpProtocol.HttpResponseBodySetTaskLockBegin) {
                                    HttpProtocol.HttpResponseBodySetTaskLockBegin body = (HttpProtocol.HttpResponseBodySetTaskLockBegin) object;
                                    // The lock result opens the editor at once, or is stored when
                                    // a reload has already started so it is shown after the list
                                    // is rebuilt; which of these happens depends on whether the
                                    // create body came earlier in the list.
                                    FocusTaskInfo info = new FocusTaskInfo();
                                    info.setTaskInfo(removeTaskInfo);
                                    info.setLockToken(body.getLockToken());
                                    info.setAddContent(beginContent);
                                    info.setAddAtIds(beginAtUserInfos);
                                    info.setSelectionType(FocusTaskInfo.SelectionType.End);
                                    if (!isShowDismiss) {
                                        needShowEditInfo[0] = info;
                                    } else {
                                        view.showSoftInput(info);
                                    }
                                } else if (object instanceof HttpProtocol.HttpResponseBodyCreateTask) {
                                    HttpProtocol.HttpResponseBodyCreateTask task = (HttpProtocol.HttpResponseBodyCreateTask) object;
                                    if (task.getTaskConversationVersion() - taskConversationVersion > 1) {
                                        loadingTaskConversationVersion = task.getTaskConversationVersion();
                                        // After the reload the stored editor state gets its added
                                        // text and mentions again and is shown; with nothing
                                        // stored the keyboard is hidden.
                                        loadData(0, false, false, true, new HasArgCallBack<HttpError>() {
                                            @Override
                                            public void callback(HttpError arg) {
                                                if (arg != null) {
                                                    AppToast.toastMsg(arg.getErrorInfo());
                                                }
                                                if (needShowEditInfo[0] != null) {
                                                    needShowEditInfo[0].setAddContent(beginContent);
                                                    needShowEditInfo[0].setAddAtIds(beginAtUserInfos);
                                                    view.showSoftInput(needShowEditInfo[0]);
                                                } else {
                                                    view.hideSoftInput();
                                                }
                                            }
                                        });
                                        isShowDismiss = false;
                                    } else {
                                        taskConversationVersion = task.getTaskConversationVersion();
                                        loadingTaskConversationVersion = taskConversationVersion;
                                        TaskInfo info = parseHttpTaskInfo(task.getTaskInfo());
                                        // In the normal case the saved task replaces the draft row
                                        // in place; when no draft row is left, only the cache gets
                                        // it.
                                        final int taskIndex = getIndexByAdapter(0);
                                        if (taskIndex >= 0) {
                                            adapterTaskInfos.set(taskIndex, info);
                                            view.notifyItemChange(taskIndex);
                                        }
                                        taskAllInfos.add(info);
                                    }
                                }
                            }
                            // When a reload started, loadData closes the dialog instead.
                            if (isShowDismiss) {
                                view.dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void error(HttpError error) {
                            if (view == null) return;
                            AppToast.toastMsg(error.getErrorInfo());
                            view.dismissLoadingDialog();
                        }
                    });
        } else {
            //消耗上一条没有删除的ftfi
            if (currentTaskInfo != null && currentTaskInfo.getTaskId() != removeTaskInfo.getTaskId()) {
                //同一条task数据源修改
                int index = getIndexByAdapter(currentTaskInfo.getTaskId());
                // Here currentTaskInfo is a saved task other than the target, and its adapter row
                // holds the last saved content.
                final TaskInfo unSaveTask = index >= 0 ? adapterTaskInfos.get(index) : null;
                // Comparing the editor text with the saved content tells whether the task being
                // left has unsaved changes; currentTaskInfo's content must not be null.
                if (unSaveTask != null && !currentTaskInfo.getContent().equals(unSaveTask.getContent())) {
                    //修改task内容和删除
                    if (currentTaskInfo.getContent().trim().length() == 0) {
                        //此处逻辑为removeTaskLockBegin()解释
                        removeTaskLockBegin(currentTaskInfo, removeTaskInfo, beginContent, beginAtUserInfos);
                        // Text that is only whitespace counts as a delete: removeTaskLockBegin
                        // locks the target and then deletes the task being left, and this method
                        // ends.
                        return;
                    }

                    //两个请求都返回后才关闭loading
                    final boolean[] callback = {false};
                    //修改上一个
                    ChatApi.setTaskLockBegin(conversationId, conversationType, removeTaskInfo.getTaskId(), 0,
                            new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin>() {
                                // The lock and the save run at the same time. callback[0] records
                                // that one has finished: the first to return only sets it and the
                                // second closes the dialog, in either order. Example: the save
                                // answers first and sets the flag, then the lock answers and
                                // dismisses.
                                @Override
                                public void success(HttpProtocol.HttpResponseBodySetTaskLockBegin body) {
                                    if (view == null) return;
                                    //需要显示的editText信息
                                    FocusTaskInfo info = new FocusTaskInfo();
                                    info.setTaskInfo(removeTaskInfo);
                                    info.setLockToken(body.getLockToken());
                                    info.setAddContent(beginContent);
                                    info.setAddAtIds(beginAtUserInfos);
                                    info.setSelectionType(FocusTaskInfo.SelectionType.Middle);
                                    view.showSoftInput(info);
                                    if (callback[0]) {
                                        view.dismissLoadingDialog();
                                    } else {
                                        callback[0] = true;
                                    }
                                }

                                @Override
                                public void error(HttpError error) {
                                    if (view == null) return;
                                    view.hideSoftInput();
                                    AppToast.toastMsg(error.getErrorInfo());
                                    if (callback[0]) {
                                        view.dismissLoadingDialog();
                                    } else {
                                        callback[0] = true;
                                    }
                                }
                            });
                    // Saves the task being left with its own version and lock token.
                    ChatApi.updateTask(
                            conversationId,
                            conversationType,
                            currentTaskInfo.getTaskId(),
                            currentTaskInfo.getContent(),
                            currentTaskInfo.getReceiverMemberIds(),
                            currentTaskInfo.getVersion(),
                            currentTaskInfo.getLockToken(),
                            new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTask>() {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyUpdateTask body) {
                                    if (view == null) return;
                                    // On a gap the reload is not forced, so visible rows stay as
                                    // they are while the view is in edit mode; the row is still
                                    // patched below.
                                    if (body.getTaskConversationVersion() - taskConversationVersion > 1) {
                                        loadingTaskConversationVersion = body.getTaskConversationVersion();
                                        loadData(0, false, false, false, null);
                                    } else {
                                        taskConversationVersion = body.getTaskConversationVersion();
                                        loadingTaskConversationVersion = taskConversationVersion;
                                    }
                                    //只更新editText上面的数据（编辑状态不刷新数据，并且更新adapter只是为了editText方便编辑当前数据不错乱）
                                    TaskInfo info = parseHttpTaskInfo(body.getTaskInfo());
                                    // The adapter row is replaced with the server copy so the
                                    // editor works on current data without a full refresh.
                                    final int modifyIndex = updateTaskInfo(info);
                                    if (modifyIndex >= 0) {
                                        view.notifyItemChange(modifyIndex);
                                    }
                                    if (callback[0]) {
                                        view.dismissLoadingDialog();
                                    } else {
                                        callback[0] = true;
                                    }
                                }

                                @Override
                                public void error(HttpError error) {
                                    if (view == null) return;
                                    // A failed save redraws the row from the data the adapter
                                    // still holds.
                                    int taskIndex = getIndexByAdapter(currentTaskInfo.getTaskId());
                                    if (taskIndex >= 0) {
                                        //当前task数据源可能有改变
                                        view.notifyItemChange(taskIndex);
                                    }
                                    AppToast.toastMsg(error.getErrorInfo());
                                    if (callback[0]) {
                                        view.dismissLoadingDialog();
                                    } else {
                                        callback[0] = true;
                                    }
                                }
                            });
                } else {
                    //内容没有修改，直接解锁当前并锁定新的task
                    ChatApi.batchSetTaskLockBeginEnd(
                            conversationId,
                            conversationType,
                            removeTaskInfo.getTaskId(),
                            currentTaskInfo.getTaskId(),
                            currentTaskInfo.getLockToken(),
                            new HttpCallBack<List<Object>>() {
                                // With no unsaved change, one batched request locks the target and
                                // sends the held token of the task being left; the results are
                                // scanned for the target's lock body.
                                @Override
                                public void success(List<Object> objects) {
                                    if (view == null) return;
                                    view.dismissLoadingDialog();
                                    // A null or empty result list leaves the view as it is, apart
                                    // from the closed dialog.
                                    if (objects != null
                                            && objects.size() > 0) {
                                        // The task being left is redrawn first so its row drops
                                        // the editing state.
                                        int index = getIndexByAdapter(currentTaskInfo.getTaskId());
                                        if (index >= 0) {
                                            //移除当前编辑状态消除
                                            view.notifyItemChange(index);
                                        }
                                        // Only the first lock body found opens the editor.
                                        for (Object object : objects) {
                                            if (object instanceof HttpProtocol.HttpResponseBodySetTaskLockBegin) {
                                                HttpProtocol.HttpResponseBodySetTaskLockBegin body = (HttpProtocol.HttpResponseBodySetTaskLockBegin) object;
                                                //需要显示的editText信息
                                                FocusTaskInfo info = new FocusTaskInfo();
                                                info.setTaskInfo(removeTaskInfo);
                                                info.setLockToken(body.getLockToken());
                                                info.setAddContent(beginContent);
                                                info.setAddAtIds(beginAtUserInfos);
                                                info.setSelectionType(FocusTaskInfo.SelectionType.End);
                                                view.showSoftInput(info);
                                                break;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void error(HttpError error) {
                                    if (view == null) return;
                                    view.dismissLoadingDialog();
                                    AppToast.toastMsg(error.getErrorInfo());
                                }
                            });

                }
            } else {
                // No other saved task is being edited, or the target is the one being edited, so
                // only the target is locked; this path posts REFRESH_GROUP_COUNT directly, the
                // same event refreshTaskGroupInfo posts.
                ChatApi.setTaskLockBegin(conversationId, conversationType, removeTaskInfo.getTaskId(), 0,
                        new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodySetTaskLockBegin body) {
                                if (view == null) return;
                                view.dismissLoadingDialog();
                                //需要显示的editText信息
                                FocusTaskInfo info = new FocusTaskInfo();
                                info.setTaskInfo(removeTaskInfo);
                                info.setLockToken(body.getLockToken());
                                info.setAddContent(beginContent);
                                info.setAddAtIds(beginAtUserInfos);
                                info.setSelectionType(FocusTaskInfo.SelectionType.Middle);
                                view.showSoftInput(info);
                                ViewEvent.getViewEvent("REFRESH_GROUP_COUNT").post();
                            }

                            @Override
                            public void error(HttpError error) {
                                if (view == null) return;
                                // Failure hides the keyboard along with the dialog.
                                view.hideSoftInput();
                                view.dismissLoadingDialog();
                                AppToast.toastMsg(error.getErrorInfo());
                            }
                        }
                );
            }
        }
    }

    /**
     * Sends the currently held token and stores whichever token comes back in the same
     * FocusTaskInfo, so later save, delete and unlock calls read the new one; on error the old
     * token stays.
     */
    @Override
    public void changeTaskLock(final FocusTaskInfo taskInfo) {
        ChatApi.setTaskLockBegin(conversationId, conversationType, taskInfo.getTaskId(), taskInfo.getLockToken(),
                new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockBegin>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTaskLockBegin body) {
                        if (view == null) return;
                        taskInfo.setLockToken(body.getLockToken());
                    }

                    @Override
                    public void error(HttpError error) {
                        //do nothing
                    }
                }
        );
    }

    /**
     * Finds the sort index of the nearest unfinished saved row from position, scanning up when
     * isReverse is true and down otherwise. Empty lists and negative positions give 0, positions
     * past the end are clamped to the last row, and no match gives 0.
     */
    @Override
    public int getSortIndexByPosition(int position, boolean isReverse) {
        if (adapterTaskInfos.size() == 0) {
            return 0;
        }
        if (position < 0) {
            return 0;
        }
        if (position >= adapterTaskInfos.size()) {
            position = adapterTaskInfos.size() - 1;
        }
        if (isReverse) {
            for (int index = position; index >= 0; index--) {
                TaskInfo task = adapterTaskInfos.get(index);
                // Draft rows (id 0) and finished rows are skipped.
                if (!task.isFinish() && task.getTaskId() != 0) {
                    TaskInfo info = taskAllInfos.getTask(task.getTaskId());
                    // The cached object's sort index is preferred; the adapter row's value is used
                    // only when the cache lacks the id. Example: rows [A unfinished sort 3, B
                    // finished, draft], position 2, reverse: the draft and B are skipped and 3 is
                    // returned.
                    return info != null ? info.getSortIndex() : task.getSortIndex();
                }
            }
        } else {
            for (int index = position; index < adapterTaskInfos.size(); index++) {
                TaskInfo task = adapterTaskInfos.get(index);
                if (!task.isFinish() && task.getTaskId() != 0) {
                    TaskInfo info = taskAllInfos.getTask(task.getTaskId());
                    return info != null ? info.getSortIndex() : task.getSortIndex();
                }
            }
        }
        return 0;
    }

    /**
     * 0 when the cache has no task with this id, the same value used elsewhere for no anchor.
     */
    @Override
    public int getSortByTaskId(int taskId) {
        TaskInfo task = taskAllInfos.getTask(taskId);
        if (task != null) {
            return task.getSortIndex();
        } else {
            return 0;
        }
    }

    @Override
    public void setTaskLockEnd(final FocusTaskInfo taskInfo, final HasArgCallBack<HttpError> callBack) {
        // With no edit or an unsaved draft nothing is sent and callBack is not called.
        if (taskInfo == null || taskInfo.getTaskId() == 0) {
            return;
        }
        ChatApi.setTaskLockEnd(conversationId,
                conversationType,
                taskInfo.getTaskId(),
                taskInfo.getLockToken(),
                new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskLockEnd>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTaskLockEnd body) {
                        if (view == null) return;
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (view == null) return;
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    /**
     * top group
     */
    @Override
    public int findFirstGroupId(int taskPosition) {
        // Returns the id of the group heading the row at taskPosition: the row itself if it is a
        // group, otherwise the nearest group above, or 0 when none precedes it. taskPosition must
        // be a valid adapter index. Example: rows [Task, Group 7, Task, Task], position 3 gives 7;
        // position 0 gives 0.
        int groupId = 0;
        TaskInfo task = adapterTaskInfos.get(taskPosition);
        if (task.getTaskType() == TaskType.Group) {
            return task.getTaskId();
        }
        if (taskPosition != 0) {
            for (int index = taskPosition - 1; index >= 0; index--) {
                TaskInfo taskInfo = adapterTaskInfos.get(index);
                if (taskInfo.getTaskType() == TaskType.Group) {
                    groupId = taskInfo.getTaskId();
                    break;
                }
            }
        }
        return groupId;
    }

    /**
     * Sort index of the nearest unfinished row strictly above position, read from the cache by id;
     * 0 when there is none or the id is not cached. Example: rows [A unfinished sort 4, B
     * finished, C finished], position 3 gives 4. Unlike getSortIndexByPosition, draft rows are not
     * skipped.
     */
    @Override
    public int findAboveUnFinishTaskSortIndex(int position) {
        int sortIndex = 0;
        for (int i = position - 1; i >= 0; i--) {
            // Indexes past the end of the adapter are skipped, so a position beyond the list still
            // scans from its last row.
            if (i <= adapterTaskInfos.size() - 1) {
                TaskInfo task = adapterTaskInfos.get(i);
                if (!task.isFinish()) {
                    sortIndex = getSortByTaskId(task.getTaskId());
                    break;
                }
            }
        }
        return sortIndex;
    }

    /**
     * 刷新数据，是否刷新，true(以taskId为准)false(从当前的位置开始刷新)
     */
    @Override
    public boolean refreshAllData(int taskId, boolean isForce) {
        // Returns false and changes nothing when not forced and the view is in edit, move or
        // select mode; callers test this to fall back to redrawing single rows. Otherwise it
        // rebuilds and returns true.
        if (!isForce) {
            if (view.isEditType() || view.isMoveType() || view.isSelectType()) {
                //编辑状态，不定位数据位置
                return false;
            }
        }
        // In only-mine mode the filtered rebuild also picks data or empty state, and taskId is not
        // scrolled to.
        if (isOnlyMyTask) {
            showOnlyMyTask(true);
        } else {
            adapterTaskInfos.clear();
            if (taskAllInfos.size() > 0) {
                adapterTaskInfos.addAll(taskAllInfos);
                // The focused edit is cleared on every full rebuild of a non-empty list.
                view.setFocusTaskInfoNull();
                view.showConversationTaskData();
                // A positive id is scrolled to, and an id not among the rows gives a toast; 0
                // means no scroll target.
                if (taskId > 0) {
                    int index = getIndexByAdapter(taskId);
                    if (index >= 0) {
                        view.scrollToPosition(index);
                    } else {
                        AppToast.toastMsg(R.string.task_un_finish_un_location);
                    }
                }
            } else {
                view.showConversationTaskEmpty();
            }
        }
        return true;
    }

    /**
     * 清除所有完成的数据
     */
    @Override
    public void clearAllFinishTasks() {
        // Drops finished tasks from the cache only; no request is sent, and the forced refresh
        // hides them.
        List<TaskInfo> remove = new ArrayList<>();
        for (TaskInfo info : taskAllInfos) {
            if (info.isFinish()) {
                remove.add(info);
            }
        }
        taskAllInfos.removeAll(remove);
        refreshAllData(0, true);
    }

    @Override
    public void resetCutTasks(List<TaskInfo> cutTasks) {
        // Copies the full cache back into the adapter, bringing back rows taken out by
        // removeAdapterTask.
        adapterTaskInfos.clear();
        adapterTaskInfos.addAll(taskAllInfos);
        view.notifyDataAllChange();
    }

    /**
     * 根据position之前任务，（编辑状态点击 ‘下一条’ 用到）
     */
    @Override
    public TaskInfo getBeforeTaskByPosition(int position) {
        // Returns the nearest unfinished row at or above position, clamping positions past the end
        // to the last row; null when there is none, when the adapter is empty or when position is
        // negative.
        if (position >= adapterTaskInfos.size()) {
            position = adapterTaskInfos.size() - 1;
        }
        for (int index = position; index >= 0; index--) {
            TaskInfo task = adapterTaskInfos.get(index);
            if (!task.isFinish()) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events; nulling view makes callbacks of requests still in
        // flight return at their null check.
        EventBus.getDefault().unregister(this);
        view = null;
        adapterTaskInfos.clear();
        // The lists are cleared and dropped, so the presenter cannot be reused; getData and
        // getTaskConversations return null afterwards.
        adapterTaskInfos = null;
        taskAllInfos.clear();
        taskAllInfos = null;
        groupInfos.clear();
        groupInfos = null;
        conversations.clear();
        conversations = null;
    }

    @Override
    public boolean isNetError() {
        return isNetError;
    }

    /**
     * 按id从列表中移除task
     */
    private void taskListRemoveByIds(List<TaskInfo> sourceInfos, List<Integer> ids) {
        // Collects matches first and removes them with one removeAll, so indexes do not shift
        // during the scan; contains compares the boxed ids by value.
        List<TaskInfo> remove = new ArrayList<>();
        for (int index = 0; index < sourceInfos.size(); index++) {
            TaskInfo task = sourceInfos.get(index);
            if (ids.contains(task.getTaskId())) {
                remove.add(task);
            }
        }
        sourceInfos.removeAll(remove);
        remove.clear();
    }

    /**
     * Builds a new TaskInfo from the protocol task. Receivers become AtId objects with user id and
     * text range; when the protocol list is empty, setReceiverMemberIds is not called.
     */
    private TaskInfo parseHttpTaskInfo(HttpDataStructure.HttpTaskInfo info) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setContent(info.getContent());
        taskInfo.setSortIndex(info.getSortIndex());
        taskInfo.setVersion(info.getVersion());
        taskInfo.setTaskId(info.getTaskId());
        taskInfo.setTaskType(TaskType.convert(info.getTaskType()));
        taskInfo.setFinishTimestamp(info.getFinishTimestamp());
        if (!EmptyUtils.isEmpty(info.getReceiverMemberIdsList())) {
            List<AtId> receiverMemberIds = new ArrayList<>();
            for (CommonProtocol.CommonAtUserInfo item : info.getReceiverMemberIdsList()) {
                receiverMemberIds.add(new AtId(item.getUserId(), item.getStartPosition(), item.getEndPosition()));
            }
            taskInfo.setReceiverMemberIds(receiverMemberIds);
        }
        return taskInfo;
    }

    /**
     * Returns a new list in server order, empty when items is empty.
     */
    private List<TaskInfo> parseHttpTaskInfos(List<HttpDataStructure.HttpTaskInfo> items) {
        List<TaskInfo> taskInfos = new ArrayList<>();
        if (!EmptyUtils.isEmpty(items)) {
            for (HttpDataStructure.HttpTaskInfo item : items) {
                taskInfos.add(parseHttpTaskInfo(item));
            }
        }
        return taskInfos;
    }

    /**
     * Posts the REFRESH_GROUP_COUNT view event; neither list changes here.
     */
    private void refreshTaskGroupInfo() {
        ViewEvent.getViewEvent("REFRESH_GROUP_COUNT").post();
    }

    /**
     * 移除本地缓存
     */
    private void removeLocalTask(int taskId) {
        // Removes only the first cached task with this id; leaving the loop right after remove
        // keeps the iterator from advancing over the changed list.
        for (TaskInfo task : taskAllInfos) {
            if (task.getTaskId() == taskId) {
                taskAllInfos.remove(task);
                break;
            }
        }

        // The adapter row is removed and notified by index; when the id is not shown, nothing is
        // notified.
        for (int index = 0; index < adapterTaskInfos.size(); index++) {
            if (adapterTaskInfos.get(index).getTaskId() == taskId) {
                adapterTaskInfos.remove(index);
                view.notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * 更新本地task --》adapter
     */
    private int updateTaskInfo(TaskInfo task) {
        // Returns the replaced adapter index, or -1 when the task is not shown; the cache receives
        // the task either way.
        int taskIndex = getIndexByAdapter(task.getTaskId());
        if (taskIndex >= 0) {
            adapterTaskInfos.set(taskIndex, task);
        }
        taskAllInfos.add(task);
        return taskIndex;
    }

    /**
     * 添加完成列表状态 、存在--->不存在数据源添加
     */
    private void checkAllTaskHasIsFinish(List<TaskInfo> infos) {
        // Merges finished tasks from the old cache into infos, the fresh list of unfinished tasks:
        // each finished task whose id is missing from infos goes in at the index it had before, or
        // at the end when infos is shorter. Example: old cache [A, B finished, C], new list [A, C,
        // D]: B goes to index 1, giving [A, B, C, D]. infos itself is modified and then becomes
        // the cache.
        for (int index = 0; index < taskAllInfos.size(); index++) {
            TaskInfo task = taskAllInfos.get(index);
            boolean isHas = false;
            for (TaskInfo info : infos) {
                if (info.getTaskId() == task.getTaskId()) {
                    isHas = true;
                    break;
                }
            }
            if (task.isFinish() && !isHas) {
                if (index >= infos.size()) {
                    infos.add(task);
                } else {
                    infos.add(index, task);
                }
            }
        }
        taskAllInfos.clear();
        taskAllInfos.addAll(infos);
    }

    /**
     * Waits 300 ms, then reloads only when the event is for this conversation and its value,
     * compared as a version, is above loadingTaskConversationVersion. Example: pending version 15,
     * event 15 is ignored, event 16 reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskStatus(TaskEvent event) {
        MainThread.asyncDelay(new io.reactivex.rxjava3.functions.Action() {
            @Override
            public void run() {
                // The check runs after the delay, so a write response landing in those 300 ms can
                // raise the stored version first and suppress the reload.
                if (event.getEvent() > loadingTaskConversationVersion
                        && event.getConversationId() == conversationId
                        && event.getConversationType() == conversationType.getValue()) {
                    // A non-forced background load: no dialog, and visible rows are kept while the
                    // view is in edit, move or select mode, except the draft-only case.
                    loadData(0, false, false, false, null);
                }
            }
        }, 300L);
    }

    /**
     * Any socket status change that ends in a connected state reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketState(UserEvent event) {
        if (event.getEvent() == UserEvent.SOCKET_STATUS_CHANGE) {
            if (SocketManager.getInstance().getSocketStatus() == SocketStatus.CONNECTED) {
                // The dialog shows only while no load has succeeded yet and the view reports
                // isGetConversationTask.
                loadData(0, false, isNetError && view.isGetConversationTask(), false, null);
            }
        }
    }
}
