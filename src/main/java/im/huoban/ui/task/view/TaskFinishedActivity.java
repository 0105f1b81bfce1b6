/*
 * Shows a conversation's finished tasks as a list that pages in more data when scrolled to either
 * end, and lets the user reopen a task, send it to the conversation or delete tasks one at a time
 * or in a selection. taskInfos mixes TaskInfo rows with the adapter's Integer loading-header and
 * loading-footer markers. selectTaskInfos holds the chosen tasks. Both lists are handed to
 * TaskAdapter, so every change here must be followed by a notify call. ChatApi callbacks rewrite
 * taskInfos and then call checkTaskInfos to switch between the list and the empty view. The
 * visibility of llBottomView doubles as the selection-mode flag.
 */
package im.huoban.ui.task.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.task.adapter.TaskAdapter;
import im.huoban.widget.EmptyView;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.TaskPopupWindow;
import im.huoban.widget.dialog.TaskRightListDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.TaskDialogModel;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成任务
 */
public class TaskFinishedActivity extends BaseCompatActivity implements TaskAdapter.TaskClickListener, TaskPopupWindow.OnChatPopupItemClickListener, OnDialogSureClickListener, PopupWindow.OnDismissListener {
    /**
     * Intent extra keys that create writes and onCreate reads back; both sides must use the same
     * key.
     */
    private static final String TASK_CONVERSATION_ID = "TASK_CONVERSATION_ID";
    private static final String TASK_CONVERSATION_TYPE = "TASK_CONVERSATION_TYPE";
    private static final String TASK_ID = "TASK_ID";

    /**
     * Page size for every fetch. deleteTask also uses it as the entry count above which no refill
     * is requested.
     */
    private static final int FINISHED_TASK_LIMIT = 30;

    @BindView(R.id.rv_task)
    RecyclerView rvTask;
    @BindView(R.id.ev_no_data)
    EmptyView evNoData;

    @BindView(R.id.ll_bottom_view)
    LinearLayout llBottomView;
    @BindView(R.id.ll_paste)
    LinearLayout llPaste;
    @BindView(R.id.ll_cut)
    LinearLayout llCut;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Row greyed out while the long-press popup is showing; onDismiss restores its background and
     * clears this field.
     */
    private RecyclerView.ViewHolder backgroundViewHolder;
    private TaskPopupWindow chatPopupWindow;
    private DefaultDialog defaultDialog;

    private LinearLayoutManager layoutManager;

    /**
     * Holds a loading header only at index 0 and a loading footer only at the end, each present
     * only while the server reported more data on that side. The scroll listener and the remove
     * calls below depend on those positions.
     */
    private List<Object> taskInfos = new ArrayList<>();
    /**
     * Passed to the adapter as the same instance, so adding or removing here changes which rows
     * show as selected after a notify.
     */
    private List<TaskInfo> selectTaskInfos = new ArrayList<>();
    private TaskAdapter taskAdapter;
    /**
     * Despite the names, these are in-flight guards, one per direction. Each is set before a
     * request and cleared when it returns, so only one fetch per direction runs at a time.
     */
    private boolean isLoadFinishedUp;
    private boolean isLoadFinishedDown;

    private TaskRightListDialog taskRightListDialog;
    /**
     * Filter flag toggled from the action-bar menu. getFinishTasks captures it so that replies
     * made under the old filter are discarded.
     */
    private boolean isOnlyMyTask;

    private int conversationId;
    private ConversationType conversationType;
    /**
     * A non-zero value opens the screen positioned at that task instead of at the first page.
     */
    private int taskId;

    public static void create(Context context, int conversationId, ConversationType conversationType, int taskId) {
        Intent intent = new Intent(context, TaskFinishedActivity.class);
        intent.putExtra(TASK_CONVERSATION_ID, conversationId);
        intent.putExtra(TASK_CONVERSATION_TYPE, conversationType);
        intent.putExtra(TASK_ID, taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Missing extras fall back to 0. A taskId of 0 selects the plain first-page load below.
        conversationId = getIntent().getIntExtra(TASK_CONVERSATION_ID, 0);
        taskId = getIntent().getIntExtra(TASK_ID, 0);
        conversationType = (ConversationType) getIntent().getSerializableExtra(TASK_CONVERSATION_TYPE);

        // Must run before any load, because the callbacks use taskAdapter and layoutManager.
        initView();

        if (taskId == 0) {
            //未指定任务，从最新一页开始加载
            getFinishTasks(false, 0, true);
        } else {
            //定位到指定任务，加载其前后的数据
            initFinishTasks();
        }
    }

    /**
     * isUp loads on the header side of the list and otherwise on the footer side. time is the
     * boundary timestamp sent to the server: the scroll listener passes the edge task's finish
     * timestamp plus one for up and minus one for down, and the first load passes 0. isInit shows
     * the loading indicator and lets the reply decide the empty state.
     */
    private void getFinishTasks(boolean isUp, long time, boolean isInit) {
        if (isUp) {
            if (isLoadFinishedUp) {
                return;
            }
            isLoadFinishedUp = true;
        } else {
            if (isLoadFinishedDown) {
                return;
            }
            isLoadFinishedDown = true;
        }

        if (isInit) {
            showLoading();
        }

        // If the filter is toggled before the reply arrives, success drops the reply. The toggle
        // handler resets both guards itself, so a dropped reply does not need to release them.
        final boolean finalIsOnlyMyTask = isOnlyMyTask;
        ChatApi.getFinishTasks(conversationId, conversationType, isOnlyMyTask, 0, FINISHED_TASK_LIMIT, isUp, time, new HttpCallBack<HttpProtocol.HttpResponseBodyGetFinishTasks>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetFinishTasks response) {
                if (finalIsOnlyMyTask != isOnlyMyTask) {
                    return;
                }

                if (isInit) {
                    dismissLoading();
                }

                if (isUp) {
                    List<TaskInfo> taskInfoList = parseHttpTaskInfo(response.getTaskItemsList());
                    // The header is always at index 0, so removing index 0 removes it.
                    if (taskInfos.contains(TaskAdapter.ITEM_TYPE_LOADING_HEADER)) {
                        taskInfos.remove(0);
                        taskAdapter.notifyItemRemoved(0);
                    }
                    // The new page goes in front, and a fresh header goes ahead of it if the
                    // server has more. Example: [H, A, B, F] with 30 items and hasMore becomes [H,
                    // 30 items, A, B, F]. The old header's removal and 31 inserted rows at 0 are
                    // reported.
                    taskInfos.addAll(0, taskInfoList);

                    int size = taskInfoList.size();
                    if (response.getHasMore()) {
                        taskInfos.add(0, TaskAdapter.ITEM_TYPE_LOADING_HEADER);
                        size++;
                    }

                    // The inserted count includes the new header when one was added.
                    taskAdapter.notifyItemRangeInserted(0, size);

                    isLoadFinishedUp = false;
                } else {
                    List<TaskInfo> taskInfoList = parseHttpTaskInfo(response.getTaskItemsList());
                    if (taskInfos.contains(TaskAdapter.ITEM_TYPE_LOADING_FOOTER)) {
                        // After the removal, size() equals the footer's former index, which is the
                        // position reported as removed.
                        taskInfos.remove(taskInfos.size() - 1);
                        taskAdapter.notifyItemRemoved(taskInfos.size());
                    }


                    // Recorded after the footer is gone, so the inserted range starts where the
                    // footer was. Example: [A, B, C, F] becomes size 3; 30 items plus a footer
                    // then give notifyItemRangeInserted(3, 31).
                    int position = taskInfos.size();
                    taskInfos.addAll(taskInfoList);
                    int size = taskInfoList.size();
                    if (response.getHasMore()) {
                        taskInfos.add(TaskAdapter.ITEM_TYPE_LOADING_FOOTER);
                        size++;
                    }
                    taskAdapter.notifyItemRangeInserted(position, size);

                    isLoadFinishedDown = false;
                }

                // Only initial loads update the empty state; paged loads leave it as it is.
                if (isInit) {
                    checkTaskInfos();
                }
            }

            @Override
            public void error(HttpError error) {
                if (isInit) {
                    dismissLoading();
                }

                if (isUp) {
                    isLoadFinishedUp = false;
                } else {
                    isLoadFinishedDown = false;
                }
            }
        });
    }

    /**
     * Fetches pages on both sides of taskId in one batch call. Each body in the response carries
     * its direction, and the list is rebuilt from these bodies. deleteTask also calls this method
     * to reload.
     */
    private void initFinishTasks() {
        showLoading();
        ChatApi.batchGetFinishTasks(conversationId, conversationType, taskId, FINISHED_TASK_LIMIT, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> response) {
                dismissLoading();

                // An empty response leaves the current list and the empty state unchanged.
                if (EmptyUtils.isEmpty(response)) {
                    return;
                }
                taskInfos.clear();
                for (Object o : response) {
                    if (o instanceof HttpProtocol.HttpResponseBodyGetFinishTasks) {
                        HttpProtocol.HttpResponseBodyGetFinishTasks body = (HttpProtocol.HttpResponseBodyGetFinishTasks) o;
                        List<TaskInfo> taskInfoList = parseHttpTaskInfo(body.getTaskItemsList());
                        // Empty pages are skipped. This also keeps the remove(size - 1) below from
                        // running on an empty list.
                        if (taskInfoList.size() == 0) {
                            continue;
                        }
                        // Down pages are appended, followed by a footer if there is more. Other
                        // pages lose their last item, go in front, and get a header if there is
                        // more. Where each page lands therefore depends on what earlier bodies in
                        // the loop already placed.
                        if (body.getDirectionType() == CommonProtocol.CommonDirectionType.CommonDirectionTypeDown) {
                            taskInfos.addAll(taskInfoList);
                            if (body.getHasMore()) {
                                taskInfos.add(TaskAdapter.ITEM_TYPE_LOADING_FOOTER);
                            }
                        } else {
                            taskInfoList.remove(taskInfoList.size() - 1);
                            taskInfos.addAll(0, taskInfoList);
                            if (body.getHasMore()) {
                                taskInfos.add(0, TaskAdapter.ITEM_TYPE_LOADING_HEADER);
                            }
                        }
                    }
                }

                // The whole list was rebuilt, so a full refresh is used instead of range
                // notifications.
                taskAdapter.notifyDataSetChanged();

                // taskId can be 0 here when deleteTask reloads after a launch that named no task.
                // In that case no positioning happens and no toast is shown.
                if (taskId != 0) {
                    boolean isFind = false;
                    for (int i = 0; i < taskInfos.size(); i++) {
                        Object info = taskInfos.get(i);
                        if (info instanceof TaskInfo) {
                            if (((TaskInfo) info).getTaskId() == taskId) {
                                isFind = true;
                                // An offset of 0 puts the target row at the top of the viewport.
                                layoutManager.scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                    if (!isFind) {
                        // The target task is not among the loaded rows.
                        AppToast.toastMsg(R.string.task_finish_un_location);
                    }
                }

                checkTaskInfos();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * The size count includes the loading markers. On an empty filtered list, the menu stays
     * visible so the "only my tasks" filter can be switched off again.
     */
    private void checkTaskInfos() {
        if (taskInfos.size() == 0) {
            if (!isOnlyMyTask) {
                getActionBarView().setMoreVisibility(View.GONE);
            } else {
                getActionBarView().setMoreVisibility(View.VISIBLE);
            }
            evNoData.setVisibility(View.VISIBLE);
            rvTask.setVisibility(View.GONE);
        } else {
            getActionBarView().setMoreVisibility(View.VISIBLE);
            evNoData.setVisibility(View.GONE);
            rvTask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible bottom bar means selection mode. Back leaves selection mode and keeps the
        // screen open.
        if (llBottomView.getVisibility() == View.VISIBLE) {
            llBottomView.setVisibility(View.GONE);
            getActionBarView().setMoreVisibility(View.VISIBLE);
            selectTaskInfos.clear();
            taskAdapter.setSelect(false);
            taskAdapter.notifyDataSetChanged();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知任务页面销毁
        ViewEvent.getViewEvent("FINISH_TASK_ADAPTER_DESTROY").post();
    }

    private void initView() {
        rvTask.setVisibility(View.VISIBLE);

        // The back arrow goes through onBackPressed, so it also leaves selection mode first.
        getActionBarView().setOnBackViewClickListener(view -> onBackPressed());
        getActionBarView().setMoreVisibility(View.VISIBLE);
        // The menu content is rebuilt on every open so it reflects the current state. The filter
        // item appears for group conversations, and for a single conversation whose id equals the
        // user's own id. Multi-select appears only when taskInfos is non-empty, markers included.
        getActionBarView().setOnMoreViewClickListener(view -> {
            if (taskRightListDialog == null) {
                taskRightListDialog = TaskRightListDialog.build(getWindow().getDecorView());
            }
            taskRightListDialog.setIsOnlyMyTask(isOnlyMyTask).setSettingVisibility(View.GONE).setContent(new ArrayList<TaskDialogModel>() {
                {
                    if (conversationType == ConversationType.GROUP || (conversationType == ConversationType.SINGLE && Account.getInstance().getUserId() == conversationId)) {
                        add(new TaskDialogModel(true, getString(R.string.task_only_my_task)));
                    }
                    if (taskInfos.size() > 0) {
                        add(new TaskDialogModel(false, getString(R.string.forward_more_select)));
                    }
                }
            }).setOnItemCLickListener(taskDialogListener).setCanceledOnTouchOutside(true).show();
        });
        setTitle(R.string.task_finish);

        layoutManager = new LinearLayoutManager(this);
        rvTask.setLayoutManager(layoutManager);

        // The adapter receives the activity's own lists, so it renders whatever they hold at the
        // next notify.
        taskAdapter = new TaskAdapter().getFinishTaskAdapter(taskInfos, selectTaskInfos, conversationId);
        rvTask.setAdapter(taskAdapter);
        taskAdapter.setTaskClickListener(this);
        // Keeps up to 50 recycled task rows in the pool.
        rvTask.getRecycledViewPool().setMaxRecycledViews(TaskAdapter.ITEM_TYPE_TASK, 50);
        rvTask.addItemDecoration(taskAdapter.getItemDecoration());

        // More data is requested only when scrolling stops, not on every scroll step.
        rvTask.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // The layout manager returns negative positions when no rows are laid out.
                        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                            return;
                        }
                        // An Integer at index 0 is the header, so index 1 holds the edge task on
                        // the header side. Repeated idle events cannot stack requests, because
                        // getFinishTasks checks its guard.
                        if (firstVisiblePosition == 0 && taskInfos.get(0) instanceof Integer) {
                            Object o = taskInfos.get(1);
                            if (o instanceof TaskInfo) {
                                getFinishTasks(true, ((TaskInfo) o).getFinishTimestamp() + 1, false);
                            }
                        } else if (lastVisiblePosition == taskInfos.size() - 1 && taskInfos.get(taskInfos.size() - 1) instanceof Integer && taskInfos.size() > 1) {
                            Object o = taskInfos.get(taskInfos.size() - 2);
                            if (o instanceof TaskInfo) {
                                getFinishTasks(false, ((TaskInfo) o).getFinishTimestamp() - 1, false);
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * The confirmation dialog is built once and shared with the popup's delete item. Confirming
     * calls onClick, which deletes whatever selectTaskInfos then holds.
     */
    @OnClick({R.id.ll_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_delete: {
                if (defaultDialog == null) {
                    defaultDialog = DefaultDialog.build(this).setOnSureClickListener(this);
                }
                defaultDialog.setContent(getString(R.string.task_remove_select_hint)).show();
            }
            break;
        }
    }

    /**
     * Turns protobuf tasks into TaskInfo objects in the same order. Receivers become AtId entries
     * carrying their user id and text span, and are left unset when absent. Empty input yields an
     * empty list.
     */
    private List<TaskInfo> parseHttpTaskInfo(List<HttpDataStructure.HttpTaskInfo> tasks) {
        List<TaskInfo> taskInfoList = new ArrayList<>();
        if (EmptyUtils.isEmpty(tasks)) {
            return taskInfoList;
        }

        for (HttpDataStructure.HttpTaskInfo taskInfo : tasks) {
            TaskInfo info = new TaskInfo();
            info.setContent(taskInfo.getContent());
            info.setSortIndex(taskInfo.getSortIndex());
            info.setVersion(taskInfo.getVersion());
            info.setTaskId(taskInfo.getTaskId());
            // Every task on this screen is marked finished, whatever the payload says.
            info.setFinish(true);
            info.setTaskType(TaskType.convert(taskInfo.getTaskType()));
            info.setFinishTimestamp(taskInfo.getFinishTimestamp());
            if (!EmptyUtils.isEmpty(taskInfo.getReceiverMemberIdsList())) {
                List<AtId> atIds = new ArrayList<>();
                for (CommonProtocol.CommonAtUserInfo atUserInfo : taskInfo.getReceiverMemberIdsList()) {
                    atIds.add(new AtId(atUserInfo.getUserId(), atUserInfo.getStartPosition(), atUserInfo.getEndPosition()));
                }
                info.setReceiverMemberIds(atIds);
            }
            taskInfoList.add(info);
        }

        return taskInfoList;
    }

    @Override
    public void onTaskStateClick(final TaskInfo taskInfo) {
        showLoading();
        ChatApi.updateTaskState(conversationId, conversationType, taskInfo.getTaskId(), taskInfo.getVersion(), false, 0, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateTaskState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUpdateTaskState response) {
                int position = taskInfos.indexOf(taskInfo);
                if (position >= 0) {
                    taskInfos.remove(position);
                    taskAdapter.notifyItemRemoved(position);
                }

                dismissLoading();
                //判断当前 是否有显示 listView
                checkTaskInfos();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
            }
        });
    }

    @Override
    public boolean onSelectTaskClick(TaskInfo info) {
        if (selectTaskInfos.contains(info)) {
            selectTaskInfos.remove(info);
            refreshBottomView();
            return false;
        }
        selectTaskInfos.add(info);
        refreshBottomView();
        return true;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int left, int top, TaskInfo info) {
        backgroundViewHolder = viewHolder;
        if (taskAdapter.isSelect()) {
            return;
        }

        backgroundViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));

        if (chatPopupWindow == null) {
            chatPopupWindow = new TaskPopupWindow(this);
            chatPopupWindow.setOnChatPopupItemClickListener(this);
            chatPopupWindow.setOnDismissListener(this);
        }
        chatPopupWindow.show(viewHolder.itemView, new ArrayList<String>() {
            {
                add(TaskFinishedActivity.this.getResources().getString(R.string.task_send_to_conversation));
                add(TaskFinishedActivity.this.getResources().getString(R.string.collect_delete));
                add(TaskFinishedActivity.this.getResources().getString(R.string.forward_more_select));
            }
        }, left, top, info);
    }

    @Override
    public void onChatPopupItemClick(View view, String text) {
        Object o = chatPopupWindow.getTag();
        if (!(o instanceof TaskInfo)) {
            return;
        }
        TaskInfo info = (TaskInfo) o;

        if (getResources().getString(R.string.task_send_to_conversation).equals(text)) {
            sendToConversation(info);
        } else if (getResources().getString(R.string.collect_delete).equals(text)) {
            if (defaultDialog == null) {
                defaultDialog = DefaultDialog.build(this).setOnSureClickListener(this);
            }
            // The selection is replaced by this one task, so confirming the dialog deletes only
            // it.
            defaultDialog.setContent(getString(R.string.task_remove_one_hint)).show();
            selectTaskInfos.clear();
            selectTaskInfos.add(info);
        } else if (getResources().getString(R.string.forward_more_select).equals(text)) {
            // Enters selection mode with the long-pressed task already selected, and hides the
            // menu while selecting.
            llBottomView.setVisibility(View.VISIBLE);
            getActionBarView().setMoreVisibility(View.GONE);
            selectTaskInfos.clear();
            selectTaskInfos.add(info);
            taskAdapter.setSelect(true);
            refreshBottomView();
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a toast reports the outcome; the list is not changed.
     */
    private void sendToConversation(TaskInfo info) {
        showLoading();
        ChatApi.sendTaskToConversation(conversationId, conversationType, info.getTaskId(), new HttpCallBack<HttpProtocol.HttpResponseBodySendTaskToConversation>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySendTaskToConversation response) {
                dismissLoading();
                AppToast.toastMsg(R.string.task_send_to_conversation_success);
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * The ids are read from selectTaskInfos when the request is built. On success those tasks are
     * removed locally, selection mode ends, and a refill is requested if few entries remain.
     */
    private void deleteTask() {
        showLoading();
        ChatApi.deleteTask(conversationId, conversationType, new ArrayList<Integer>() {
            {
                for (TaskInfo taskInfo : selectTaskInfos) {
                    add(taskInfo.getTaskId());
                }
            }
        }, true, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteTask>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteTask response) {
                dismissLoading();
                // Copied before the selection is cleared; the fallback timestamps below need it.
                List<TaskInfo> deletedTaskInfos = new ArrayList<>(selectTaskInfos);
                taskInfos.removeAll(selectTaskInfos);
                taskAdapter.setSelect(false);
                selectTaskInfos.clear();
                taskAdapter.notifyDataSetChanged();
                llBottomView.setVisibility(View.GONE);
                getActionBarView().setMoreVisibility(View.VISIBLE);

                // The size counts loading markers as well as tasks.
                if (taskInfos.size() > FINISHED_TASK_LIMIT) {
                    //如果列表中的数据剩余数量大于 30 不进行任何处理
                    return;
                }

                boolean isContainsHead = taskInfos.contains(TaskAdapter.ITEM_TYPE_LOADING_HEADER);
                boolean isContainsTail = taskInfos.contains(TaskAdapter.ITEM_TYPE_LOADING_FOOTER);

                // Data remains on both sides, so the list is rebuilt around taskId;
                // initFinishTasks clears taskInfos first.
                if (isContainsHead && isContainsTail) {
                    //上下两端都还有未加载的数据，重新定位加载
                    initFinishTasks();
                } else {
                    if (isContainsHead) {
                        //如果包含头部向下刷头部对应的数据
                        long time = getFirstTime();
                        if (time == 0) {
                            time = deletedTaskInfos.get(0).getFinishTimestamp();
                        }
                        getFinishTasks(true, time + 1, false);
                    } else if (isContainsTail) {
                        //如果包含尾部向上刷底部对应的数据
                        long time = getLatestTime();
                        // Same fallback on the footer side, using the last task in selection
                        // order.
                        if (time == 0) {
                            time = deletedTaskInfos.get(deletedTaskInfos.size() - 1).getFinishTimestamp();
                        }
                        getFinishTasks(false, time - 1, false);
                    } else {
                        /**
                         * 判断当前是否有显示 listView
                         * 当前列表无数据时，需要显示提示信息
                         */
                        checkTaskInfos();
                    }
                }
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Finish timestamp of the first TaskInfo, skipping a leading header, or 0 when the list holds
     * no task.
     */
    private long getFirstTime() {
        for (Object o : taskInfos) {
            if (o instanceof TaskInfo) {
                return ((TaskInfo) o).getFinishTimestamp();
            }
        }
        return 0;
    }

    /**
     * Finish timestamp of the last TaskInfo, scanning back past a trailing footer, or 0 when there
     * is none.
     */
    private long getLatestTime() {
        for (int i = taskInfos.size() - 1; i >= 0; i--) {
            Object o = taskInfos.get(i);
            if (o instanceof TaskInfo) {
                return ((TaskInfo) o).getFinishTimestamp();
            }
        }
        return 0;
    }

    /**
     * The bottom bar layout also has paste and cut buttons, which are hidden here. Delete is
     * enabled only while at least one task is selected.
     */
    private void refreshBottomView() {
        llPaste.setVisibility(View.GONE);
        llCut.setVisibility(View.GONE);
        llDelete.setVisibility(View.VISIBLE);
        if (selectTaskInfos.size() > 0) {
            llDelete.setEnabled(true);
            ivDelete.setImageResource(R.drawable.message_btn_delet_normal);
            tvDelete.setTextColor(getResources().getColor(R.color.gray_888888));
        } else {
            llDelete.setEnabled(false);
            ivDelete.setImageResource(R.drawable.message_btn_delet_disabled);
            tvDelete.setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
    }

    @Override
    public void onClick(View view) {
        if (defaultDialog != null) {
            defaultDialog.dismiss();
        }
        deleteTask();
    }

    @Override
    public void onDismiss() {
        if (backgroundViewHolder != null) {
            backgroundViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        backgroundViewHolder = null;
    }

    /**
     * Menu items are identified by the content text of the TaskDialogModel stored in each view's
     * tag.
     */
    private View.OnClickListener taskDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (taskRightListDialog != null) {
                taskRightListDialog.dismiss();
            }

            Object o = view.getTag();
            if (!(o instanceof TaskDialogModel)) {
                return;
            }

            TaskDialogModel model = (TaskDialogModel) o;

            if (getString(R.string.task_only_my_task).equals(model.getContent())) {
                // Clears the list and both guards, then loads the first page as an initial load. A
                // reply still in flight under the old filter is discarded by the filter check in
                // getFinishTasks.
                isOnlyMyTask = !isOnlyMyTask;
                taskInfos.clear();
                taskAdapter.notifyDataSetChanged();
                isLoadFinishedDown = false;
                isLoadFinishedUp = false;
                getFinishTasks(false, 0, true);
            } else if (getString(R.string.forward_more_select).equals(model.getContent())) {
                // Selection mode opened from the menu starts with nothing selected, so delete
                // starts out disabled.
                selectTaskInfos.clear();
                taskAdapter.setSelect(true);
                taskAdapter.notifyDataSetChanged();
                llBottomView.setVisibility(View.VISIBLE);
                getActionBarView().setMoreVisibility(View.GONE);
                refreshBottomView();
            }
        }
    };

    /**
     * Editing callbacks required by the implemented interfaces have no effect on this screen.
     */
    @Override
    public void onAtInput(int position) {

    }

    @Override
    public void onEnterKeyClick(int keyCode, EmotionEditText editText, View view) {

    }

    @Override
    public void onFirstDeleteKeyClick(int keyCode, EmotionEditText editText) {

    }

    @Override
    public void prepareEdit(int start, EditText text, View view) {

    }

    @Override
    public boolean getAutoHideSoftInput() {
        return false;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_task_finished;
    }
}
