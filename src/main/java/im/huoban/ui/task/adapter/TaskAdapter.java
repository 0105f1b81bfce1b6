/*
 * Feeds a RecyclerView with task rows from one of two lists: a TaskInfo list set by
 * getUnFinishTaskAdapter, or an Object list set by getFinishTaskAdapter, in which non-TaskInfo
 * entries render as loading rows. Group-type tasks get a header holder that shows how many
 * unfinished tasks follow it, up to the next group. Each holder registers itself with the default
 * EventBus when it is created, and reacts to string ViewEvents by unregistering, resetting its
 * touch flag or recounting. User actions on a row go to a single TaskClickListener, while
 * selection state lives in isSelect and in the caller's selectTasks list.
 */
package im.huoban.ui.task.adapter;

import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.adapter.chatviewholder.LoadingViewHolder;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.layout.ChatItemParentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //ItemViewType
    public static final int ITEM_TYPE_LOADING_HEADER = 0;
    public static final int ITEM_TYPE_LOADING_FOOTER = 1;
    public static final int ITEM_TYPE_TASK = 2;
    public static final int ITEM_TYPE_TASK_GROUP = 3;

    /**
     * Strings compared with ViewEvent.getViewEvent() in the holders' onViewStatus; every holder is
     * its own subscriber, so each one reacts independently.
     */
    public static final String SET_DOWN_TOUCH_TO_FALSE = "SET_DOWN_TOUCH_TO_FALSE";
    public static final String TASK_ADAPTER_DESTROY = "TASK_ADAPTER_DESTROY";
    public static final String FINISH_TASK_ADAPTER_DESTROY = "FINISH_TASK_ADAPTER_DESTROY";
    public static final String REFRESH_GROUP_COUNT = "REFRESH_GROUP_COUNT";

    /**
     * One of taskInfos and taskInfoObjs must be set before the RecyclerView queries the adapter.
     * When taskInfoObjs is non-null it wins in getItemData and getItemCount. Only the caller's
     * list reference is stored, so later changes to that list show up here.
     */
    private List<TaskInfo> taskInfos;
    private List<Object> taskInfoObjs;
    /**
     * Shared with the caller; binding checks it with contains, so the checkbox state depends on
     * TaskInfo equality.
     */
    private List<TaskInfo> selectTasks;
    private int conversationId;
    private TaskClickListener taskClickListener;
    /**
     * Multiple-choice mode shows checkboxes, hides the finish-state control and makes a container
     * tap toggle selection; rows pick up a change only when they are rebound.
     */
    private boolean isSelect;
    /**
     * Read by the item decoration to reserve extra space below the last row.
     */
    private boolean hasBottom;

    /**
     * Configures this instance in place and returns it for chaining; taskInfoObjs is left
     * untouched, so it still takes precedence if it was set earlier.
     */
    public TaskAdapter getUnFinishTaskAdapter(List<TaskInfo> taskInfos,List<TaskInfo> selectTasks, int conversationId) {
        this.taskInfos = taskInfos;
        this.selectTasks = selectTasks;
        this.conversationId = conversationId;
        return this;
    }

    /**
     * Same in-place setup for the Object list, which from then on takes precedence over taskInfos
     * in every lookup.
     */
    public TaskAdapter getFinishTaskAdapter(List<Object> taskInfoObjs,List<TaskInfo> selectTasks, int conversationId) {
        this.taskInfoObjs = taskInfoObjs;
        this.selectTasks = selectTasks;
        this.conversationId = conversationId;
        return this;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setTaskClickListener(TaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    /**
     * Spacing by adapter position: the first row gets normal_6 above it, the last row gets
     * normal_82 below it when hasBottom is set and normal_6 otherwise, and all other rows get
     * none. With a single item, position 0 is also the last, but the first branch wins, so that
     * row gets only the top gap.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.set(0,(int) ResourceUtils.getDimension(R.dimen.normal_6),0,0);
                }else if (itemPosition != parent.getAdapter().getItemCount() - 1 ){
                    outRect.set(0,0,0,0);
                }else if (hasBottom) {
                    outRect.set(0,0,0,(int) ResourceUtils.getDimension(R.dimen.normal_82));
                }else {
                    outRect.set(0,0,0,(int) ResourceUtils.getDimension(R.dimen.normal_6));
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a TaskInfo, which only the Object list can hold, maps to the
        // loading type.
        Object itemData = getItemData(position);
        if (itemData instanceof TaskInfo) {
            if (((TaskInfo) itemData).getTaskType() == TaskType.Group) {
                return ITEM_TYPE_TASK_GROUP;
            }
            return ITEM_TYPE_TASK;
        }
        return ITEM_TYPE_LOADING_HEADER;
    }

    /**
     * Positions are used without checks, so they must lie within the current list's size.
     */
    private Object getItemData(int position) {
        if (taskInfoObjs != null) {
            return taskInfoObjs.get(position);
        }
        return taskInfos.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks both the layout and the holder class; any type other than the two
        // task types gets the chat loading layout.
        if (viewType == ITEM_TYPE_TASK_GROUP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_task_group_item,parent,false);
            return new TaskGroupViewHolder(view);
        }else if (viewType == ITEM_TYPE_TASK) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_task_item,parent,false);
            return new TaskViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_chat_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loading rows carry no data. Past this point the position holds a TaskInfo, because
        // getItemViewType gave it a task type.
        if (holder instanceof LoadingViewHolder) {
            return;
        }
        TaskInfo itemData = (TaskInfo) getItemData(position);
        int userId = Account.getInstance().getUserId();

        // TaskGroupViewHolder is tested first because it extends TaskViewHolder and would
        // otherwise fall into the plain-task branch.
        if (holder instanceof TaskGroupViewHolder) {
            TaskGroupViewHolder taskGroupHolder = (TaskGroupViewHolder) holder;
            // The tag lets the holder's click handlers reach the current TaskInfo without looking
            // up its position.
            taskGroupHolder.itemView.setTag(itemData);
            taskGroupHolder.etTaskContent.setTaskId(itemData.getTaskId());
            // The content is wrapped as an Editable so that EmotionUtils can build a
            // SpannableString sized to the editor's text size.
            Editable editable = Editable.Factory.getInstance().newEditable(itemData.getContent());
            SpannableString spannableString = EmotionUtils.getInstance()
                    .filterEmotionItems(editable, taskGroupHolder.etTaskContent.getTextSize());
            taskGroupHolder.etTaskContent.setText(spannableString);

            if (itemData.getReceiverMemberIds() != null) {
                List<AtId> atIds = itemData.getReceiverMemberIds();
                // Example: if conversationId equals the current user id 7 and the receivers are 7
                // and 9, only 7 gets a blue mention span; in any other conversation both do.
                for (AtId atId: atIds) {
                    if (conversationId == userId) {
                        if (atId.getUserId() == userId) {
                            taskGroupHolder.etTaskContent.addBlueAtSpan(atId);
                        }
                    }else {
                        taskGroupHolder.etTaskContent.addBlueAtSpan(atId);
                    }
                }
            }

            taskGroupHolder.etTaskContent.setHint(R.string.task_group_hint);
            taskGroupHolder.etTaskContent.setCursorVisible(false);

            // A task id of 0 hides the top overlay, so that row offers no edit tap or long press
            // through it.
            if (itemData.getTaskId() == 0) {
                taskGroupHolder.viewTop.setVisibility(View.GONE);
            }else {
                taskGroupHolder.viewTop.setVisibility(View.VISIBLE);
            }

            // Selection mode goes to the container as well as the checkbox. The checkbox is
            // checked only when selection is on and selectTasks contains this task.
            taskGroupHolder.cipvBase.setMultipleChoice(isSelect);
            if (isSelect) {
                taskGroupHolder.ivChatSelect.setVisibility(View.VISIBLE);
            }else {
                taskGroupHolder.ivChatSelect.setVisibility(View.GONE);
            }
            if (isSelect && selectTasks.contains(itemData)) {
                taskGroupHolder.ivChatSelect.setChecked(true);
            }else {
                taskGroupHolder.ivChatSelect.setChecked(false);
            }

            // The count uses this holder's adapter position and reads the rows after it in the
            // current list.
            taskGroupHolder.refreshCount();

        } else if (holder instanceof TaskViewHolder) {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            taskViewHolder.itemView.setTag(itemData);
            taskViewHolder.etTaskContent.setTaskId(itemData.getTaskId());
            taskViewHolder.cipvBase.setMultipleChoice(isSelect);
            Editable editable = Editable.Factory.getInstance().newEditable(itemData.getContent());
            SpannableString spannableString = EmotionUtils.getInstance()
                    .filterEmotionItems(editable, taskViewHolder.etTaskContent.getTextSize());
            taskViewHolder.etTaskContent.setText(spannableString);

            if (itemData.getReceiverMemberIds() != null) {
                List<AtId> atIds = itemData.getReceiverMemberIds();
                for (AtId atId: atIds) {
                    if (conversationId == userId) {
                        if (atId.getUserId() == userId) {
                            taskViewHolder.etTaskContent.addBlueAtSpan(atId);
                        }
                    }else {
                        taskViewHolder.etTaskContent.addBlueAtSpan(atId);
                    }
                }
            }

            taskViewHolder.etTaskContent.setHint(R.string.task_top_hint);
            taskViewHolder.etTaskContent.setCursorVisible(false);

            // Finished tasks show the selected box icon and open tasks the normal one.
            int iconRes = itemData.isFinish()?R.drawable.icon_task_box_selected:R.drawable.icon_task_box_normal;
            taskViewHolder.ivTaskState.setImageResource(iconRes);

            if (isSelect) {
                taskViewHolder.ivChatSelect.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the state control's space in the layout while
                // selection mode is on.
                taskViewHolder.llTaskState.setVisibility(View.INVISIBLE);
            }else {
                taskViewHolder.ivChatSelect.setVisibility(View.GONE);
                taskViewHolder.llTaskState.setVisibility(View.VISIBLE);
            }
            if (isSelect && selectTasks.contains(itemData)) {
                taskViewHolder.ivChatSelect.setChecked(true);
            }else {
               taskViewHolder.ivChatSelect.setChecked(false);
            }

            if (itemData.getTaskId() == 0) {
                taskViewHolder.viewTop.setVisibility(View.GONE);
            }else {
                taskViewHolder.viewTop.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Same precedence as getItemData: the Object list's size when it is set, otherwise the
        // size of taskInfos.
        if (taskInfoObjs != null) {
            return taskInfoObjs.size();
        }
        return taskInfos.size();
    }

    /**
     * Header row for a group task; it reuses all of the task-row wiring and adds the count of
     * unfinished tasks under it.
     */
    public class TaskGroupViewHolder  extends TaskViewHolder{

        @BindView(R.id.tv_task_count)
        TextView tvTaskCount;

        public TaskGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Scans the adapter's list forward from this row and stops at the next Group. Example: for [Group,
         * open, done, open, Group, open] and index 0 the count is 2. Returns without updating when
         * the holder has no adapter position (-1).
         */
        public void refreshCount() {
            int index = getAdapterPosition();
            if (index < 0) {
                return;
            }
            int count = 0;
            for( int i = index + 1; i < getItemCount(); i++ ) {
                Object item = getItemData(i);
                // Non-TaskInfo entries such as loading rows are skipped without ending the scan.
                if( !(item instanceof TaskInfo) ) {
                    continue;
                }
                TaskInfo task = (TaskInfo) item;
                if( task.getTaskType() == TaskType.Group ) {
                    break;
                }

                if( !task.isFinish() ) {
                    count++;
                }
            }

            tvTaskCount.setText(String.valueOf(count));
        }

        @Override
        public void onViewStatus(ViewEvent viewEvent) {
            super.onViewStatus(viewEvent);
            if( REFRESH_GROUP_COUNT.equals(viewEvent.getViewEvent()) ) {
                refreshCount();
            }
        }
    }

    /**
     * One holder per task row. It acts as the listener for its own views and passes every user
     * action to taskClickListener, along with the bound TaskInfo or the adapter position. Each
     * instance stays an EventBus subscriber from construction until it receives the destroy event
     * that matches the adapter's mode.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,
            EmotionEditText.OnEditTextListener, TextInputListener, View.OnClickListener,
            ChatItemParentView.OnDownTouchListener{
        /**
         * Looked up with findViewById instead of being bound, so both stay null when the inflated
         * layout lacks these views, and the constructor allows for that.
         */
        LinearLayout llTaskState;
        ImageView ivTaskState;

        @BindView(R.id.et_task_content)
        public EmotionEditText etTaskContent;
        @BindView(R.id.cipv_base)
        ChatItemParentView cipvBase;
        @BindView(R.id.view_top)
        public View viewTop;
        @BindView(R.id.iv_chat_select)
        CheckBox ivChatSelect;

        /**
         * Set on the container's ACTION_DOWN and cleared only by a SET_DOWN_TOUCH_TO_FALSE event.
         */
        private boolean isDownTouch;
        /**
         * Screen coordinates of the last ACTION_DOWN, passed to onItemLongClick as the press
         * point.
         */
        private float rawX;
        private float rawY;

        public TaskViewHolder(View itemView) {
            super(itemView);

            llTaskState = itemView.findViewById(R.id.ll_task_state);
            ivTaskState = itemView.findViewById(R.id.iv_task_state);
            if (llTaskState != null) {
                llTaskState.setOnClickListener(this);
            }

            // Binding must come before the setup below, which dereferences the bound viewTop,
            // cipvBase and etTaskContent.
            ButterKnife.bind(this, itemView);
            itemView.setOnLongClickListener(this);
            viewTop.setOnLongClickListener(this);
            cipvBase.setOnDownTouchListener(this);
            etTaskContent.setListener(this);
            etTaskContent.setMaxLength(1000);
            etTaskContent.setHasTouch(false);
            etTaskContent.setInputListener(this);
            // Each holder registers on the default bus and stays registered until onViewStatus
            // sees the destroy event for this adapter's mode.
            EventBus.getDefault().register(this);
        }

        @OnClick({R.id.cipv_base,R.id.view_top})
        public void onViewClick(View view) {
            // The task comes from the tag set during binding; a row without a TaskInfo tag is
            // ignored.
            Object tag = itemView.getTag();
            if (!(tag instanceof TaskInfo)) {
                return;
            }
            TaskInfo taskInfo = (TaskInfo) tag;
            switch (view.getId()) {
                case R.id.cipv_base:
                    // A container tap acts only in selection mode: the listener toggles the
                    // selection, and a true result checks the box while false unchecks it.
                    if (taskClickListener != null && isSelect) {
                        if (taskClickListener.onSelectTaskClick(taskInfo)) {
                            ivChatSelect.setChecked(true);
                        }else {
                            ivChatSelect.setChecked(false);
                        }
                    }
                    break;
                case R.id.view_top:
                    // A finished task cannot be opened for editing from the top overlay.
                    if (taskInfo.isFinish()) {
                        return;
                    }
                    if (taskClickListener != null) {
                        taskClickListener.prepareEdit(getAdapterPosition(),etTaskContent,viewTop);
                    }
                    break;
            }
        }

        public EmotionEditText getCurrentContent() {
            return etTaskContent;
        }

        public boolean isDownTouch() {
            return isDownTouch;
        }

        @Override
        public boolean onLongClick(View view) {
            Object tag = itemView.getTag();
            if (tag instanceof TaskInfo && taskClickListener != null) {
                TaskInfo taskInfo = (TaskInfo) tag;
                taskClickListener.onItemLongClick(this,(int) rawX,(int) rawY,taskInfo);
            }
            return true;
        }

        @Override
        public void onEnterKeyClick(EmotionEditText editText) {
            if (taskClickListener != null) {
                taskClickListener.onEnterKeyClick(getAdapterPosition(),etTaskContent,viewTop);
            }
        }

        @Override
        public void onTextChange(String string) {

        }

        @Override
        public void onAtInput() {
            if (taskClickListener != null) {
                taskClickListener.onAtInput(etTaskContent.getTaskId());
            }
        }

        @Override
        public void onFirstDeleteKeyClick() {
            if (taskClickListener != null) {
                taskClickListener.onFirstDeleteKeyClick(getAdapterPosition(),etTaskContent);
            }
        }

        /**
         * Attached only to llTaskState in the constructor, so it fires for taps on the
         * finish-state control.
         */
        @Override
        public void onClick(View view) {
            Object tag = itemView.getTag();
            if (!(tag instanceof TaskInfo)) {
                return;
            }
            TaskInfo taskInfo = (TaskInfo) tag;
            if (taskClickListener != null) {
                taskClickListener.onTaskStateClick(taskInfo);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (TASK_ADAPTER_DESTROY.equals(viewEvent.getViewEvent()) && taskInfos != null) {
                EventBus.getDefault().unregister(this);
            }else if (FINISH_TASK_ADAPTER_DESTROY.equals(viewEvent.getViewEvent()) && taskInfoObjs != null) {
                EventBus.getDefault().unregister(this);
            }else if (SET_DOWN_TOUCH_TO_FALSE.equals(viewEvent.getViewEvent())) {
                isDownTouch = false;
            }
        }

        @Override
        public void onDownTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDownTouch = true;
                rawX = event.getRawX();
                rawY = event.getRawY();
            }
        }
    }

    /**
     * Callbacks from the row holders. Positions come from getAdapterPosition and can be -1 when
     * the row is no longer in the adapter. onSelectTaskClick returns whether the task is now
     * selected, which sets the checkbox.
     */
    public interface TaskClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder,int x,int y,TaskInfo taskInfo);
        void onEnterKeyClick(int position,EmotionEditText editText,View view);
        void onTaskStateClick(TaskInfo taskInfo);
        boolean onSelectTaskClick(TaskInfo taskInfo);
        void onAtInput(int taskId);
        void onFirstDeleteKeyClick(int position, EmotionEditText currentEdit);
        void prepareEdit(int position,EditText editText,View view);
    }
}
