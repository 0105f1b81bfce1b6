/*
 * Shows one conversation's task list, or the current user's own list, and lets the user edit it.
 * Each row can be edited in place, new tasks come from a bottom input bar, and rows can be
 * dragged, long-pressed for a popup menu, or multi-selected to cut, paste or delete. The activity
 * is the view side of a TaskPresenter: it reads and changes presenter.getData() directly, then
 * calls its own notify methods with the matching adapter positions. The row being edited is held
 * in focusTaskInfo, and a task id of 0 marks a new row that the server does not have yet. While a
 * saved task is being edited, a timer renews its lock every 30 seconds. The keyboard show and hide
 * callbacks decide whether edits are saved, a blank new row is dropped, or the lock is released.
 */
package im.huoban.ui.task.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.FocusTaskInfo;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.TaskList;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.SizeUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.view.TaskSettingActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.task.adapter.TaskAdapter;
import im.huoban.ui.task.adapter.TaskGroupMenuAdapter;
import im.huoban.ui.task.contract.IBaseTackView;
import im.huoban.ui.task.contract.IBaseTaskPresenter;
import im.huoban.ui.task.presenter.TaskPresenter;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.UIUtil;
import im.huoban.widget.EmptyView;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingNoBackgroundDialog;
import im.huoban.widget.dialog.TaskGroupListDialog;
import im.huoban.widget.dialog.TaskPopupWindow;
import im.huoban.widget.dialog.TaskRightListDialog;
import im.huoban.widget.dialog.TaskTitleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.TaskDialogModel;
import im.huoban.widget.recyclerview.ControlScrollLayoutManager;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes callbacks from the task adapter, the row and bottom-bar edit texts, the long-press popup,
 * the group menu, the keyboard layout watcher and the delete confirmation dialog, and also serves
 * as the presenter's view.
 */
public class TaskActivity extends BaseCompatActivity implements TextInputListener, TaskAdapter.TaskClickListener, EmotionEditText.OnEditTextListener, OnItemClickListener, AndroidBug5497Workaround.OnLayoutChangeListener,
    TaskPopupWindow.OnChatPopupItemClickListener, IBaseTackView, OnDialogSureClickListener {

  /**
   * Intent extra keys, written by the two factory methods and read back in onCreate.
   */
  private static final String TASK_CONVERSATION_ID = "TASK_CONVERSATION_ID";
  private static final String TASK_CONVERSATION_TYPE = "TASK_CONVERSATION_TYPE";
  /**
   * Set only by createMyTask; read into hasConversationList, which controls the
   * conversation-switch title and is passed to every presenter load.
   */
  private static final String TASK_CONVERSATION_TASK_LIST = "TASK_CONVERSATION_TASK_LIST";
  /**
   * Task the first load should target; 0 when no task is given.
   */
  private static final String TASK_ID = "TASK_ID";

  /**
   * Tasks ticked in select mode; the adapter gets this list so rows can draw their check state. In
   * cut mode it holds at most one task, the paste anchor.
   */
  private List<TaskInfo> selectTasks = new ArrayList<>();
  /**
   * Tasks taken out of the visible list by a cut; they are held until a paste succeeds, and
   * onBackPressed hands them back to the presenter to restore.
   */
  private TaskList cutTasks = new TaskList();

  @BindView(R.id.rv_task) RecyclerView rvTask;
  @BindView(R.id.iv_add_task_btn) ImageView ivAddTask;
  @BindView(R.id.ll_bottom_add_task) LinearLayout llBottomAddTask;
  @BindView(R.id.iv_bottom_add_task) ImageView ivBottomAddTask;
  @BindView(R.id.cet_bottom_add_task) EmotionEditText cetBottomAddTask;
  @BindView(R.id.iv_save) ImageView ivSave;

  /**
   * Created lazily by showTaskGroupMenuPop and reused on later openings.
   */
  private RecyclerView rvTaskGroupMenu;
  private PopupWindow taskGroupMenuPop;

  @BindView(R.id.ll_bottom_view) LinearLayout llBottomView;
  @BindView(R.id.ll_cut) LinearLayout llCut;
  @BindView(R.id.iv_cut) ImageView ivCut;
  @BindView(R.id.tv_cut) TextView tvCut;
  @BindView(R.id.ll_delete) LinearLayout llDelete;
  @BindView(R.id.iv_delete) ImageView ivDelete;
  @BindView(R.id.tv_delete) TextView tvDelete;
  @BindView(R.id.ll_paste) LinearLayout llPaste;
  @BindView(R.id.iv_paste) ImageView ivPaste;
  @BindView(R.id.tv_paste) TextView tvPaste;
  @BindView(R.id.ev_net_error)
  EmptyView evNetError;

  @BindView(R.id.tv_screening) TextView tvScreening;
  @BindView(R.id.iv_screening) ImageView ivScreening;

  private IBaseTaskPresenter presenter;
  private TaskAdapter taskAdapter;

  private ControlScrollLayoutManager layoutManager;
  private ItemTouchHelper itemTouchHelper;

  private LoadingNoBackgroundDialog loadingNoBackgroundDialog;
  private DefaultDialog defaultDialog;

  private TaskTitleListDialog taskTitleListDialog;
  private TaskRightListDialog taskRightListDialog;
  private TaskGroupListDialog taskGroupListDialog;

  private Timer taskLockTimer;
  /**
   * Period of the lock renewal timer, and also the delay before its first run.
   */
  private static final long LOCK_CHANGE_TIME = 30 * 1000L;

  private TaskPopupWindow chatPopupWindow;
  /**
   * Delay between the start of a long-press drag and the popup appearing; moving the row further
   * than the drag threshold cancels the pending popup.
   */
  private static final long LONG_CLICK_TIME = 1000L;
  /**
   * Pending delayed popup from onItemLongClick; disposed when a drag really moves or ends.
   */
  private Disposable chatPopupDisposable;

  /**
   * True after a cut, while the user picks the anchor row to paste under; it makes
   * onSelectTaskClick single-choice and makes refreshSelectBottom manage only the paste button.
   */
  private boolean isCut;
  /**
   * Set just before the group member picker opens, so the keyboard hiding and onPause during that
   * trip are not taken as the end of editing; onResume clears it 500 ms later.
   */
  private boolean isInputAt = false;
  private boolean hasConversationList;
  /**
   * Last keyboard state reported to onLayoutChange.
   */
  private boolean windowHasKeyBoard;
  private int conversationId;
  private ConversationType conversationType;
  /**
   * Row currently being edited; non-null means edit mode (isEditType), and the lock timer only
   * runs while it refers to a saved task.
   */
  private FocusTaskInfo focusTaskInfo;
  /**
   * Group chosen in the bottom bar's group menu; null or id 0 makes a new task go in at sort 0.
   */
  private TaskInfo taskGroupInfo;

  /**
   * Opens the task list of the given conversation, asking the first load to target taskId.
   */
  public static void createConversationTask(@NonNull Context context, int conversationId, @NonNull ConversationType conversationType, int taskId) {
    Intent intent = new Intent(context, TaskActivity.class);
    intent.putExtra(TASK_CONVERSATION_ID, conversationId);
    intent.putExtra(TASK_CONVERSATION_TYPE, conversationType);
    intent.putExtra(TASK_ID, taskId);
    context.startActivity(intent);
  }

  /**
   * Opens the current user's personal list as a single conversation keyed by the user's own id,
   * with the conversation-switch flag on.
   */
  public static void createMyTask(@NonNull Context context) {
    Intent intent = new Intent(context, TaskActivity.class);
    intent.putExtra(TASK_CONVERSATION_ID, Account.getInstance().getUserId());
    intent.putExtra(TASK_CONVERSATION_TYPE, ConversationType.SINGLE);
    intent.putExtra(TASK_CONVERSATION_TASK_LIST, true);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate() {
    // The order matters: initView hands presenter.getData() to the adapter, so the presenter must
    // exist first, and loadData's callback uses taskAdapter, so loading starts last.
    super.onCreate();
    conversationId = getIntent().getIntExtra(TASK_CONVERSATION_ID, 0);
    conversationType = (ConversationType) getIntent().getSerializableExtra(TASK_CONVERSATION_TYPE);
    hasConversationList = getIntent().getBooleanExtra(TASK_CONVERSATION_TASK_LIST, false);
    presenter = new TaskPresenter(conversationId, conversationType, this);
    initView();
    loadData(getIntent().getIntExtra(TASK_ID, 0), conversationId, conversationType);
  }

  /**
   * Loads the list for a conversation and commits the new id and type only when the load succeeds.
   * On error the presenter is pointed back at the conversation still held in the fields, and the
   * error page is shown. So a failed switch from the title dialog leaves the activity on its
   * previous conversation.
   */
  private void loadData(int targetTaskId, int newConversationId, ConversationType newConversationType) {
    presenter.loadData(targetTaskId, true, hasConversationList, true, httpError -> {
      if (httpError != null) {
        presenter.setConversation(new Conversation(conversationId, conversationType, 0));
        showNetError();
        return;
      }
      conversationId = newConversationId;
      conversationType = newConversationType;
      taskAdapter.setConversationId(newConversationId);
      notifyDataAllChange();
      refreshTitle();
    });
  }

  /**
   * Wires the action bar buttons, the list with its layout manager, touch and scroll listeners,
   * the drag helper and the title click. It must run before the first load, because load callbacks
   * notify taskAdapter.
   */
  @SuppressLint("CheckResult")
  private void initView() {
    ivSave.setEnabled(false);
    cetBottomAddTask.setListener(this);
    cetBottomAddTask.setMaxLength(1000);
    cetBottomAddTask.setInputListener(this);
    getActionBarView().setOnBackViewClickListener(v -> onBackPressed());
    // The more button rebuilds its menu on each opening. The settings entry is shown in groups
    // only when the user manages the group, and it is always shown for single conversations.
    getActionBarView().setOnMoreViewClickListener(v -> {
      hideSoftInput();
      if (taskRightListDialog == null) {
        taskRightListDialog = TaskRightListDialog.build(getWindow().getDecorView());
      }
      if (conversationType == ConversationType.GROUP) {
        Group group = GroupManager.getInstance().getGroup(conversationId);
        if (group != null && group.meIsManager()) {
          taskRightListDialog.setSettingVisibility(View.VISIBLE);
        } else {
          taskRightListDialog.setSettingVisibility(View.GONE);
        }
      } else {
        taskRightListDialog.setSettingVisibility(View.VISIBLE);
      }
      taskRightListDialog.setIsOnlyMyTask(presenter.isOnlyMyTask())
          .setContent(new ArrayList<TaskDialogModel>() {{
            add(new TaskDialogModel(false, getString(R.string.task_finish)));
            if (presenter.getData().size() != 1 || presenter.getData().get(0).getTaskId() != 0) {
              if (conversationType == ConversationType.GROUP ||
                  (conversationType == ConversationType.SINGLE && conversationId == Account.getInstance().getUserId())) {
                add(new TaskDialogModel(true, getString(R.string.task_only_my_task)));
              }
              if (presenter.getData().size() > 0) {
                add(new TaskDialogModel(false, getString(R.string.forward_more_select)));
              }
            }
          }})
          .setOnItemCLickListener(taskDialogListener)
          .setCanceledOnTouchOutside(true)
          .show();
    });
    // The list button opens a dialog of the task groups for jumping. It does nothing when no row
    // is visible, since findFirstVisibleItemPosition returns a negative value then.
    getActionBarView().setOnListViewClickListener(v -> {
      hideSoftInput();
      if (layoutManager.findFirstVisibleItemPosition() < 0) {
        return;
      }
      List<TaskInfo> allGroupList = presenter.getAllGroupList(false);
      if (taskGroupListDialog == null) {
        taskGroupListDialog = TaskGroupListDialog.build(getWindow().getDecorView());
        taskGroupListDialog.setOnItemCLickListener((v1, content, position) -> {
          if (taskGroupListDialog != null) {
            taskGroupListDialog.dismiss();
          }
          Object tag = v1.getTag(R.id.dialog_click_action_tag);
          if (tag instanceof TaskInfo) {
            int taskId = ((TaskInfo) tag).getTaskId();
            // A group entry with id 0 jumps to the top; any other entry scrolls its row to the top
            // through getIndexByAdapter.
            if (taskId == 0) {
              scrollToPosition(0);
            } else {
              int index = presenter.getIndexByAdapter(taskId);
              scrollToPosition(index);
            }
          }
        });
      }
      taskGroupListDialog.show(allGroupList);
    });
    // Auto scroll starts on; showSoftInput(EditText) turns it off while the keyboard opens, and
    // onLayoutChange turns it back on 50 ms after the keyboard closes.
    layoutManager = new ControlScrollLayoutManager(this, rvTask);
    layoutManager.setCanAutoScroll(true);
    rvTask.setLayoutManager(layoutManager);
    taskAdapter = new TaskAdapter().getUnFinishTaskAdapter(presenter.getData(), selectTasks, conversationId);
    rvTask.setAdapter(taskAdapter);

    // Each of the two row types may keep up to 50 recycled holders instead of the RecyclerView
    // default of 5.
    rvTask.getRecycledViewPool().setMaxRecycledViews(TaskAdapter.ITEM_TYPE_TASK, 50);
    rvTask.getRecycledViewPool().setMaxRecycledViews(TaskAdapter.ITEM_TYPE_TASK_GROUP, 50);
    rvTask.addItemDecoration(taskAdapter.getItemDecoration());
    // Never intercepts touches. When a finger lifts or the gesture is cancelled anywhere in the
    // list, it posts an event that clears the rows' down-touch flag, which onScrollStateChanged
    // checks before hiding the keyboard.
    rvTask.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
          ViewEvent.getViewEvent("SET_DOWN_TOUCH_TO_FALSE").post();
        }
        return false;
      }

      @Override
      public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    });
    rvTask.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Hides the keyboard once the focused row has scrolled outside the visible range; a row
        // not in the list (index -1) is ignored.
        if (focusTaskInfo != null) {
          int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
          int first = layoutManager.findFirstVisibleItemPosition();
          int last = layoutManager.findLastVisibleItemPosition();
          if (index >= 0 && (index < first || index > last)) {
            hideSoftInput();
          }
        }
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the start of a user drag matters; settling and idle states are ignored.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
          return;
        }

        // The keyboard is left alone while the loading dialog is up. With no focused row, the
        // keyboard is hidden only if the bottom add bar is open.
        if (focusTaskInfo != null && (loadingNoBackgroundDialog == null || !loadingNoBackgroundDialog.isShowing())) {
          // If the only row is the unsaved one, any drag hides the keyboard.
          if (presenter.getData().size() == 1 && presenter.getData().get(0).getTaskId() == 0) {
            hideSoftInput();
            return;
          }
          int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
          if (index < 0) {
            return;
          }
          View view = layoutManager.findViewByPosition(index);
          if (view == null) {
            return;
          }
          RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
          if (viewHolder == null) {
            return;
          }
          if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
            // A drag that began with a finger on the focused row itself, for example while
            // selecting text, keeps the keyboard up.
            if (((TaskAdapter.TaskViewHolder) viewHolder).isDownTouch()) {
              return;
            }
            hideSoftInput();
          }
        } else {
          if (llBottomAddTask.getVisibility() == View.VISIBLE) {
            hideSoftInput();
          }
        }
      }
    });
    taskAdapter.setTaskClickListener(this);
    // Only vertical dragging is allowed, and swiping is off. Long-press dragging is disabled
    // because onItemLongClick starts the drag itself, after its own mode checks.
    itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

      @Override
      public boolean isLongPressDragEnabled() {
        return false;
      }

      @Override
      public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
      }

      // Runs each time the dragged row passes another one. It moves the task within the
      // presenter's list and tells the adapter, but the server only hears of the move in
      // clearView. Positions outside the adapter (-1 while a row is animating) refuse the move.
      @Override
      public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        if (targetPosition < 0 || targetPosition > taskAdapter.getItemCount() - 1 ||
            sourcePosition < 0 || sourcePosition > taskAdapter.getItemCount() - 1) {
          return false;
        }

        TaskInfo taskInfo = presenter.getData().remove(sourcePosition);
        presenter.getData().add(targetPosition, taskInfo);
        taskAdapter.notifyItemMoved(sourcePosition, targetPosition);
        return true;
      }

      // Runs when the drag ends. It cancels a popup that is still pending and clears the highlight
      // unless the popup is open, in which case the popup's dismiss listener is left to clear it.
      // The last row is rebound as well.
      @Override
      public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        checkShowIvAddTask();
        if (chatPopupDisposable != null && !chatPopupDisposable.isDisposed()) {
          chatPopupDisposable.dispose();
          chatPopupDisposable = null;
        }
        if (chatPopupWindow == null || !chatPopupWindow.isShowing()) {
          viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
          if (taskAdapter.getItemCount() > 0) {
            notifyItemChange(taskAdapter.getItemCount() - 1);
          }
        }

        // itemTouchPosition is where the drag started. If the row was dropped at the same spot
        // nothing is sent; otherwise the move is sent with the sort index of the nearest
        // unfinished task above the drop position. Resetting it to -1 ends isMoveType.
        int sourcePosition = viewHolder.getAdapterPosition();
        if (itemTouchPosition == sourcePosition) {
          itemTouchPosition = -1;
          return;
        }
        Object tag = viewHolder.itemView.getTag();
        if (!(tag instanceof TaskInfo)) {
          return;
        }

        presenter.moveTask((TaskInfo) tag, presenter.findAboveUnFinishTaskSortIndex(sourcePosition), itemTouchPosition);
        itemTouchPosition = -1;
      }

      // A long press counts as a real drag only once the row has moved vertically further than the
      // normal_5 dimension. Past that point, an open popup is dismissed or a pending one is
      // cancelled, so a press that stays still shows the popup after one second.
      @Override
      public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (Math.abs(dY) - ResourceUtils.getDimension(R.dimen.normal_5) > 0) {
          if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
          } else if (chatPopupDisposable != null && !chatPopupDisposable.isDisposed()) {
            chatPopupDisposable.dispose();
            chatPopupDisposable = null;
          }
        }
      }

      @Override
      public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
      }
    });
    itemTouchHelper.attachToRecyclerView(rvTask);
    initTitle();
    // The title opens the conversation switch dialog only when it carries an arrow image, which
    // initTitle adds only when there are task conversations. The arrow points up while the dialog
    // is open and is flipped back when it is dismissed.
    getActionBarView().setOnTvTitleClickListener(v -> {
      hideSoftInput();
      if (!getActionBarView().tvTitleRightHasImg()) {
        return;
      }
      if (taskTitleListDialog == null) {
        taskTitleListDialog = TaskTitleListDialog.build(getWindow().getDecorView());
        taskTitleListDialog.setOnItemCLickListener(taskTopDialogListener)
            .setOnDismissListener(() -> getActionBarView().showTaskUnderArrow());
      }
      taskTitleListDialog.show(presenter.getTaskConversations(), conversationId);
      getActionBarView().showTaskTopArrow();
    });
  }

  /**
   * Restores the normal title bar. It returns at once while the bottom add bar is open, because
   * that mode blanks the title and hides its buttons.
   */
  private void initTitle() {
    if (llBottomAddTask.getVisibility() == View.VISIBLE) {
      return;
    }
    if (!EmptyUtils.isEmpty(presenter.getTaskConversations())) {
      getActionBarView().showTaskUnderArrow();
    } else {
      getActionBarView().hideTaskArrow();
    }
    // The list-jump button is hidden when the list is empty or holds only the unsaved row.
    if (taskAdapter.getItemCount() == 1 && presenter.getData().get(0).getTaskId() == 0) {
      getActionBarView().setListVisibility(View.GONE);
    } else if (taskAdapter.getItemCount() <= 0) {
      getActionBarView().setListVisibility(View.GONE);
    } else {
      getActionBarView().setListVisibility(View.VISIBLE);
    }
    getActionBarView().setMoreVisibility(View.VISIBLE);
    getActionBarView().setBackBtnStyle(2);
    // Title choice: the personal-tasks title for the user's own single conversation, the group or
    // contact name when opened with the conversation list (unknown if it is not cached), and
    // otherwise the generic task title.
    if (conversationId == Account.getInstance().getUserId() && conversationType == ConversationType.SINGLE) {
      setTitle(R.string.task_title_personal);
    } else if (hasConversationList) {
      if (conversationType == ConversationType.GROUP) {
        Group group = GroupManager.getInstance().getGroup(conversationId);
        if (group != null) {
          setTitle(group.getGroupName());
          UIUtil.setGroupTypeIcon(group, getActionBarView().getTvTitle());
        } else {
          setTitle(R.string.unknown);
        }
      } else {
        Contact contact = ContactManager.getInstance().getContact(conversationId);
        if (contact != null) {
          setTitle(contact.getDisplayName());
        } else {
          setTitle(R.string.unknown);
        }
      }
    } else {
      setTitle(R.string.chat_more_task);
    }
  }

  @Override
  public void onBackPressed() {
    // Back leaves one mode at a time: select or cut mode first, then the bottom add bar, then the
    // keyboard, and only then the screen.
    if (taskAdapter.isSelect()) {
      selectTasks.clear();
      taskAdapter.setSelect(false);
      // refreshAllData reports whether it already refreshed the adapter. If it did not, held cut
      // tasks are given back, or the only-my-tasks filter is reapplied, or the whole list is
      // redrawn.
      boolean isNotify = presenter.refreshAllData(0, false);
      llBottomView.setVisibility(View.GONE);
      if (!isNotify) {
        if (!EmptyUtils.isEmpty(cutTasks)) {
          presenter.resetCutTasks(cutTasks);
        } else if (presenter.isOnlyMyTask()) {
          presenter.showOnlyMyTask(true);
        } else {
          notifyDataAllChange();
        }
      }
      checkShowIvAddTask();
      initTitle();
    } else if (llBottomAddTask.getVisibility() == View.VISIBLE) {
      hideSoftInput();
      initTitle();
    } else if (windowHasKeyBoard) {
      hideSoftInput();
    } else {
      finish();
    }
  }

  /**
   * The floating add button shows only when no row is being edited, the bottom bar is closed, the
   * list is not filtered to the user's tasks, the keyboard is down and select mode is off. The
   * adapter's bottom flag follows the button.
   */
  private void checkShowIvAddTask() {
    if (focusTaskInfo == null && llBottomAddTask.getVisibility() == View.GONE && !presenter.isOnlyMyTask() &&
        !windowHasKeyBoard && !taskAdapter.isSelect()) {
      ivAddTask.setVisibility(View.VISIBLE);
      taskAdapter.setHasBottom(true);
    } else {
      ivAddTask.setVisibility(View.GONE);
      taskAdapter.setHasBottom(false);
    }
  }

  @Override
  public void onAtInput() {
    // An @ typed in the bottom bar opens the member picker. It is ignored in single conversations
    // and when the bar is hidden. isInputAt is set first so the keyboard closing does not end the
    // input.
    if (conversationType == ConversationType.SINGLE || llBottomAddTask.getVisibility() == View.GONE) {
      return;
    }
    isInputAt = true;
    GroupMemberListActivity.createAtMemberForResult(this, conversationId, REQUEST_CODE_GROUP_AT, false);
  }

  @Override
  public void onAtInput(int taskId) {
    // An @ typed in a row opens the picker only if that row is the one being edited.
    if (conversationType == ConversationType.SINGLE || focusTaskInfo == null || focusTaskInfo.getTaskId() != taskId) {
      return;
    }
    isInputAt = true;
    GroupMemberListActivity.createAtMemberForResult(this, conversationId, REQUEST_CODE_GROUP_AT, false);
  }

  /**
   * Enter inside a row splits the text at the cursor. The text before it stays with the current
   * task, and the text after it, with its mentions, seeds a new unsaved row below. With the cursor
   * at 0, an empty new row goes above instead. It is ignored when no row is focused, the text is
   * blank, or the list is filtered.
   */
  @Override
  public void onEnterKeyClick(int position, EmotionEditText emotionEditText, View headView) {
    if (focusTaskInfo == null || emotionEditText.getTrimText().length() <= 0 || presenter.isOnlyMyTask()) {
      return;
    }
    // The selection end is used as the split point, so with a highlighted range the split falls
    // after the highlight.
    int selectionStart = emotionEditText.getSelectionEnd();
    String content = emotionEditText.getText().toString();
    String keepStr = content.substring(0, selectionStart);
    StringBuilder moveStr = new StringBuilder("");
    List<AtId> atIds = new ArrayList<>();
    // The focused row is unsaved: it is saved first with its sort computed from its current
    // position, before the list changes.
    if (focusTaskInfo.getTaskId() == 0) {
      int sort = presenter.getSortIndexByPosition(position, true);
      int addPosition = position + 1;
      TaskType taskType = TaskType.Task;
      // Cursor at the end: the whole text and its mentions stay, and an empty row follows.
      if (selectionStart == emotionEditText.getText().length()) {
        focusTaskInfo.setContent(content);
        focusTaskInfo.setReceiverMemberIds(emotionEditText.getAtUserIds(false));
      } else if (selectionStart == 0) {
        addPosition = position;
        focusTaskInfo.setContent(content);
      } else {
        if (focusTaskInfo.getTaskType() == TaskType.Group) {
          taskType = TaskType.Group;
        }
        focusTaskInfo.setContent(content.substring(0, selectionStart));
        moveStr.append(content.substring(selectionStart));
        if (!EmptyUtils.isEmpty(emotionEditText.getAtUserIds(false))) {
          List<AtId> atIdList = new ArrayList<>();
          for (AtId atId : emotionEditText.getAtUserIds(false)) {
            if (atId.getEnd() <= selectionStart) {
              atIdList.add(atId);
            } else if (atId.getStart() >= selectionStart) {
              atIds.add(new AtId(atId.getUserId(), atId.getStart() - selectionStart, atId.getEnd() - selectionStart));
            }
          }
          focusTaskInfo.setReceiverMemberIds(atIdList);
        } else {
          focusTaskInfo.setReceiverMemberIds(null);
        }
      }
      // If only blanks sit before the cursor and the new row goes below, nothing is saved. The
      // unsaved row is removed and the new row takes its index; for "   abc" split at 3, the blank
      // row disappears and "abc" starts a row in its place.
      if (StringUtils.stringTrim(keepStr).isEmpty() && addPosition == position + 1) {
        // The position of the id-0 row is preferred, with the callback's position as a fallback.
        int index = presenter.getIndexByAdapter(0);
        if (index < 0) {
          index = position;
        }
        presenter.getData().remove(index);
        notifyItemRemoved(index);
        addNewTask(addPosition - 1, moveStr.toString(), atIds, taskType);
      } else {
        int finalAddPosition = addPosition;
        TaskType finalTaskType = taskType;
        // Otherwise the task is saved first, and the new row is inserted only if the presenter
        // returns a non-negative index.
        presenter.addTask(focusTaskInfo, sort, false, false, (isOK) -> {
          if (isOK >= 0) {
            addNewTask(finalAddPosition, moveStr.toString(), atIds, finalTaskType);
          }
        });
      }
    } else {
      // The focused task is saved on the server and the text before the cursor matches its stored
      // content, so there is no edit to save. Only the lock is released, and whatever follows the
      // cursor moves to a new row. Here the carried mention list stays empty.
      if (focusTaskInfo.getContent().equals(keepStr)) {
        TaskType taskType = TaskType.Task;
        if (selectionStart != emotionEditText.getText().length() && selectionStart != 0) {
          if (focusTaskInfo.getTaskType() == TaskType.Group) {
            taskType = TaskType.Group;
          }
        }
        if (selectionStart != emotionEditText.getText().length()) {
          moveStr.append(content.substring(selectionStart));
        }
        TaskType finalTaskType = taskType;
        presenter.setTaskLockEnd(focusTaskInfo, (error) -> {
          // If releasing the lock fails, the error is shown, pending appended text is dropped and
          // the same row is focused again.
          if (error != null) {
            AppToast.toastMsg(error.getErrorInfo());
            focusTaskInfo.clearAddText();
            showSoftInput(focusTaskInfo);
          } else {
            if (selectionStart == 0) {
              addNewTask(position, "", null, finalTaskType);
            } else {
              addNewTask(position + 1, moveStr.toString(), atIds, finalTaskType);
            }
            // A new row was added, so listeners that show group task counts are told to refresh.
            ViewEvent.getViewEvent("REFRESH_GROUP_COUNT").post();
          }
        });
      } else {
        // The saved task's text changed. The split is the same as for an unsaved row, but
        // addPosition is counted from the row's own position and a mention is kept only if it
        // starts and ends before the cursor.
        TaskType taskType = TaskType.Task;
        int addPosition = position;
        if (selectionStart == emotionEditText.getText().length()) {
          focusTaskInfo.setContent(content);
          focusTaskInfo.setReceiverMemberIds(emotionEditText.getAtUserIds(false));
          addPosition++;
        } else if (selectionStart == 0) {
          focusTaskInfo.setContent(content);
        } else {
          if (focusTaskInfo.getTaskType() == TaskType.Group) {
            taskType = TaskType.Group;
          }
          addPosition++;
          focusTaskInfo.setContent(content.substring(0, selectionStart));
          moveStr.append(content.substring(selectionStart));
          List<AtId> atIdList = emotionEditText.getAtUserIds(false);
          if (!EmptyUtils.isEmpty(atIdList)) {
            List<AtId> cutAtList = new ArrayList<>();
            for (AtId atId : atIdList) {
              if (atId.getStart() < selectionStart && atId.getEnd() <= selectionStart) {
                cutAtList.add(atId);
              } else if (atId.getStart() >= selectionStart) {
                atIds.add(new AtId(atId.getUserId(), atId.getStart() - selectionStart, atId.getEnd() - selectionStart));
              }
            }
            focusTaskInfo.setReceiverMemberIds(cutAtList);
          } else {
            focusTaskInfo.setReceiverMemberIds(null);
          }
        }
        // Blank text before the cursor with the new row below deletes the task (removeTaskLockEnd)
        // and puts the new row in its place. Otherwise the edit is saved and then the new row is
        // added. On failure the row is rebound from the presenter data and the keyboard is closed.
        if (StringUtils.stringTrim(keepStr).isEmpty() && addPosition == position + 1) {
          int finalAddPosition = addPosition;
          TaskType finalTaskType = taskType;
          presenter.removeTaskLockEnd(focusTaskInfo, (error) -> {
            if (error == null) {
              addNewTask(finalAddPosition - 1, moveStr.toString(), atIds, finalTaskType);
            } else {
              notifyItemChange(position);
              hideSoftInput();
            }
          });
        } else {
          int finalAddPosition1 = addPosition;
          TaskType finalTaskType1 = taskType;
          presenter.modifyTaskInfo(focusTaskInfo, (error) -> {
            if (error == null) {
              addNewTask(finalAddPosition1, moveStr.toString(), atIds, finalTaskType1);
            } else {
              notifyItemChange(position);
              hideSoftInput();
            }
          });
        }
      }
    }
  }

  /**
   * Backspace at the very start of a row merges the row's text and mentions into the previous
   * task. It is ignored for the first row, with no focused row, in the filtered list, or while the
   * loading dialog shows.
   */
  @Override
  public void onFirstDeleteKeyClick(int position, EmotionEditText emotionEditText) {
    if (focusTaskInfo == null || position <= 0 || presenter.isOnlyMyTask()) {
      return;
    }
    if (loadingNoBackgroundDialog != null && loadingNoBackgroundDialog.isShowing()) {
      return;
    }
    String moveStr = emotionEditText.getText().toString();
    List<AtId> atIds = emotionEditText.getAtUserIds(false);
    // getBeforeTaskByPosition picks the merge target; if none is found nothing happens.
    TaskInfo moveTaskInfo = presenter.getBeforeTaskByPosition(position - 1);
    if (moveTaskInfo == null) {
      return;
    }
    // An unsaved row is only dropped locally, and the previous task is locked with the moved text.
    // A saved row is deleted and the previous task locked in one presenter call.
    if (focusTaskInfo.getTaskId() == 0) {
      presenter.getData().remove(position);
      notifyItemRemoved(position);
      presenter.setTaskLockBegin(moveTaskInfo, null, moveStr, atIds);
    } else {
      presenter.removeTaskLockBegin(focusTaskInfo, moveTaskInfo, moveStr, atIds);
    }
  }

  @Override
  public void onFirstDeleteKeyClick() {

  }

  /**
   * Enter in the bottom bar adds the task at sort 0 with no callback. Unlike the save button, it
   * neither scrolls to the task nor closes the bar. Blank input is ignored.
   */
  @Override
  public void onEnterKeyClick(EmotionEditText emotionEditText) {
    if (emotionEditText.getTrimText().length() == 0) {
      return;
    }
    TaskInfo taskInfo = new TaskInfo();
    taskInfo.setContent(emotionEditText.getText().toString());
    taskInfo.setReceiverMemberIds(emotionEditText.getAtUserIds(false));
    presenter.addTask(taskInfo, 0, true, true, null);
  }

  /**
   * Inserts an unsaved row holding the carried text and mentions, then focuses it with the cursor
   * at the start. Only one unsaved row may exist, so it returns if an id-0 row is already in the
   * list.
   */
  private void addNewTask(int position, String content, List<AtId> atIds, TaskType taskType) {
    if (presenter.getIndexByAdapter(0) >= 0) {
      return;
    }
    TaskInfo taskInfo = new TaskInfo();
    taskInfo.setTaskType(taskType);
    taskInfo.setContent(content);
    taskInfo.setReceiverMemberIds(atIds);
    presenter.getData().add(position, taskInfo);
    notifyDataAllChange();
    focusTaskInfo = new FocusTaskInfo();
    focusTaskInfo.setSelectionType(FocusTaskInfo.SelectionType.Start);
    focusTaskInfo.setTaskInfo(taskInfo);
    showSoftInput(focusTaskInfo);
  }

  @Override
  public void onTextChange(String content) {
    // Save is enabled only when the trimmed bottom text is non-empty.
    if (cetBottomAddTask.getTrimText().length() == 0) {
      ivSave.setImageResource(R.drawable.common_keyboard_save_disabled);
      ivSave.setEnabled(false);
    } else {
      ivSave.setImageResource(R.drawable.common_keyboard_save_normal);
      ivSave.setEnabled(true);
    }
  }

  @Override
  public void onTaskStateClick(TaskInfo taskInfo) {
    // Ticking a task finished or unfinished is blocked while a row is edited, rows are selected or
    // a drag is in progress.
    if (isEditType() || isSelectType() || isMoveType()) {
      return;
    }
    presenter.modifyTaskState(taskInfo, !taskInfo.isFinish());
  }

  /**
   * Returns the tapped row's new checked state. In cut mode the choice is single: with A chosen,
   * tapping B leaves the list as [B], rebinds A's row and returns true, while tapping A again
   * clears it.
   */
  @Override
  public boolean onSelectTaskClick(TaskInfo taskInfo) {
    if (isCut) {
      if (selectTasks.size() > 0) {
        if (selectTasks.contains(taskInfo)) {
          selectTasks.remove(taskInfo);
          refreshSelectBottom();
          return false;
        }
        int removeTaskId = selectTasks.get(0).getTaskId();
        selectTasks.clear();
        notifyItemChange(presenter.getIndexByAdapter(removeTaskId));
        selectTasks.add(taskInfo);
        refreshSelectBottom();
        return true;
      }
      selectTasks.add(taskInfo);
      refreshSelectBottom();
      return true;
    } else {
      if (selectTasks.contains(taskInfo)) {
        selectTasks.remove(taskInfo);
        refreshSelectBottom();
        return false;
      }
      selectTasks.add(taskInfo);
      refreshSelectBottom();
      return true;
    }
  }

  /**
   * A tap on a row's text starts editing it. An open bottom bar is closed first.
   */
  @Override
  public void prepareEdit(int position, EditText view, View headView) {
    if (llBottomAddTask.getVisibility() == View.VISIBLE) {
      llBottomAddTask.setVisibility(View.GONE);
      initTitle();
    }
    // The clicked task is read before a blank unsaved row may be removed below, so the removal
    // cannot change which task is taken.
    TaskInfo clickTaskInfo = presenter.getData().get(position);
    if (focusTaskInfo != null) {
      int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
      TaskInfo taskInfo = getItemEditText(index);
      // An unsaved row left blank is dropped. Any other focused row gets its on-screen text and
      // mentions copied into focusTaskInfo, so setTaskLockBegin can save or unlock it while
      // locking the clicked task.
      if (focusTaskInfo.getTaskId() == 0 && taskInfo != null && taskInfo.getContent().trim().equals("")) {
        presenter.getData().remove(index);
        notifyItemRemoved(index);
        focusTaskInfo = null;
        presenter.refreshAllData(0, false);
        stopTaskLockTimer();
      } else {
        if (taskInfo != null) {
          focusTaskInfo.setContent(taskInfo.getContent());
          focusTaskInfo.setReceiverMemberIds(taskInfo.getReceiverMemberIds());
        }
      }
    }
    presenter.setTaskLockBegin(clickTaskInfo, focusTaskInfo, "", null);
  }

  /**
   * Adapter position where the current drag began; -1 when no drag is active, which is what
   * isMoveType checks.
   */
  private int itemTouchPosition = -1;

  @Override
  public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int x, int y, TaskInfo taskInfo) {
    // Long press does nothing for finished tasks, in select mode or while editing.
    if (isSelectType() || taskInfo.isFinish() || isEditType()) {
      return;
    }

    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
    // In the full list, the drag starts at once and the popup is scheduled after LONG_CLICK_TIME,
    // to be cancelled if the row really moves. In the filtered list there is no drag and the popup
    // opens straight away.
    if (!presenter.isOnlyMyTask()) {
      itemTouchPosition = viewHolder.getAdapterPosition();
      itemTouchHelper.startDrag(viewHolder);
      taskAdapter.setHasBottom(true);
      chatPopupDisposable = MainThread.asyncDelay(() -> showChatPopup(viewHolder, x, y, taskInfo), LONG_CLICK_TIME);
    } else {
      showChatPopup(viewHolder, x, y, taskInfo);
    }
    hideSoftInput();
  }

  /**
   * The menu depends on the row. Send-to-conversation is offered only for plain tasks, cut and
   * paste only in the full list, convert toggles between task and group, and delete and
   * multi-select are always present.
   */
  private void showChatPopup(RecyclerView.ViewHolder viewHolder, int x, int y, TaskInfo taskInfo) {
    if (presenter.isOnlyMyTask()) {
      viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
    }
    if (chatPopupWindow == null) {
      chatPopupWindow = new TaskPopupWindow(this);
      chatPopupWindow.setOnChatPopupItemClickListener(this);
    }
    // On dismiss the highlight is cleared unless a drag is still active in the full list;
    // clearView clears it then.
    chatPopupWindow.setOnDismissListener(() -> {
      if (itemTouchPosition < 0 || presenter.isOnlyMyTask()) {
        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
      }
    });
    chatPopupWindow.show(viewHolder.itemView, new ArrayList<String>() {{
      int taskType = taskInfo.getTaskType() == TaskType.Group ? 1 : 0;
      if (taskType == 0) {
        add(getString(R.string.task_send_to_conversation));
      }
      if (!presenter.isOnlyMyTask()) {
        add(getString(R.string.task_cut));
        add(getString(R.string.task_paste));
      }
      if (taskType == 1) {
        add(getString(R.string.task_convert_to_task));
      } else {
        add(getString(R.string.task_convert_to_group));
      }
      add(getString(R.string.chat_delete));
      add(getString(R.string.forward_more_select));
    }}, x, y, taskInfo);
  }

  /**
   * In cut mode, paste is enabled only when an anchor row is chosen. Otherwise delete needs any
   * selection, and cut also needs the selection to be smaller than the whole list and the list to
   * have more than one row; with 3 rows all selected, cut stays disabled.
   */
  private void refreshSelectBottom() {
    if (isCut) {
      if (selectTasks.size() > 0) {
        llPaste.setEnabled(true);
        ivPaste.setImageResource(R.drawable.message_btn_paste_normal);
        tvPaste.setTextColor(getResources().getColor(R.color.gray_888888));
      } else {
        llPaste.setEnabled(false);
        ivPaste.setImageResource(R.drawable.message_btn_paste_disabled);
        tvPaste.setTextColor(getResources().getColor(R.color.gray_cccccc));
      }
    } else {
      if (selectTasks.size() > 0) {
        if (selectTasks.size() != taskAdapter.getItemCount() && taskAdapter.getItemCount() != 1) {
          llCut.setEnabled(true);
          ivCut.setImageResource(R.drawable.message_btn_shear_normal);
          tvCut.setTextColor(getResources().getColor(R.color.gray_888888));
        } else {
          llCut.setEnabled(false);
          ivCut.setImageResource(R.drawable.message_btn_shear_disabled);
          tvCut.setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
        llDelete.setEnabled(true);
        ivDelete.setImageResource(R.drawable.message_btn_delet_normal);
        tvDelete.setTextColor(getResources().getColor(R.color.gray_888888));
      } else {
        llCut.setEnabled(false);
        ivCut.setImageResource(R.drawable.message_btn_shear_disabled);
        tvCut.setTextColor(getResources().getColor(R.color.gray_cccccc));
        llDelete.setEnabled(false);
        ivDelete.setImageResource(R.drawable.message_btn_delet_disabled);
        tvDelete.setTextColor(getResources().getColor(R.color.gray_cccccc));
      }
    }
  }

  @OnClick({R.id.iv_save, R.id.iv_add_task_btn, R.id.ll_cut, R.id.ll_paste, R.id.ll_delete, R.id.ll_screening, R.id.ev_net_error})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Opening the bottom bar hides the floating button, resets the group choice to none, opens
      // the keyboard and blanks the title bar. initTitle skips its work while the bar stays
      // visible.
      case R.id.iv_add_task_btn:
        ivAddTask.setVisibility(View.GONE);
        taskAdapter.setHasBottom(false);
        llBottomAddTask.setVisibility(View.VISIBLE);
        taskGroupInfo = null;
        tvScreening.setText(R.string.task_undefined_group);
        showSoftInput(cetBottomAddTask, false);
        getActionBarView().setMoreVisibility(View.GONE);
        getActionBarView().setListVisibility(View.GONE);
        getActionBarView().setTitleText("");
        getActionBarView().setBackBtnStyle(3);
        getActionBarView().hideTaskArrow();
        break;
      case R.id.iv_save:
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setContent(cetBottomAddTask.getText().toString());
        taskInfo.setReceiverMemberIds(cetBottomAddTask.getAtUserIds(false));
        // With no group chosen, or group id 0, the sort is 0; otherwise the group's own sort is
        // used. On success the list scrolls to the returned index and the bar closes.
        int sort = taskGroupInfo == null || taskGroupInfo.getTaskId() == 0 ? 0 : presenter.getSortByTaskId(taskGroupInfo.getTaskId());
        presenter.addTask(taskInfo, sort, true, true, (index) -> {
          if (index >= 0) {
            scrollToPosition(index);
            hideBottomAddTask();
          }
        });
        break;
      case R.id.ll_cut:
        selectCut();
        break;
      case R.id.ll_delete:
        if (defaultDialog == null) {
          defaultDialog = DefaultDialog.build(this);
          defaultDialog.setOnSureClickListener(this);
        }
        defaultDialog.setContent(getString(R.string.task_remove_one_hint)).show();
        break;
      case R.id.ll_paste:
        // The sort comes from the last selected task, and in cut mode there is at most one. A copy
        // of the cut tasks is sent; on success select mode ends, both lists are emptied and the
        // list is redrawn.
        int sort1 = 0;
        for (TaskInfo selectTask : selectTasks) {
          sort1 = presenter.getSortByTaskId(selectTask.getTaskId());
        }
        presenter.taskPaste(new ArrayList<>(cutTasks), sort1, (httpError -> {
          if (httpError == null) {
            taskAdapter.setSelect(false);
            cutTasks.clear();
            selectTasks.clear();
            showConversationTaskData();
          }
        }));
        break;
      case R.id.ll_screening:
        showTaskGroupMenuPop();
        break;
      case R.id.ev_net_error:
        // The same view also serves as the empty page, so a tap reloads only when it shows the
        // network error text.
        if (evNetError.getEmptyText().equals(getString(R.string.task_net_error))) {
          loadData(0, conversationId, conversationType);
        }
        break;
    }
  }

  /**
   * Enters paste-target mode. The selected tasks move into cutTasks and the presenter removes them
   * from the visible list. The selection is emptied so the user can pick the anchor, and only the
   * paste button remains.
   */
  private void selectCut() {
    taskAdapter.setSelect(true);
    taskAdapter.notifyDataSetChanged();
    isCut = true;
    getActionBarView().hideTaskArrow();
    checkShowIvAddTask();
    getActionBarView().setMoreVisibility(View.GONE);
    getActionBarView().setTitleText(R.string.task_select_index_paste);

    llDelete.setVisibility(View.GONE);
    llCut.setVisibility(View.GONE);
    llPaste.setVisibility(View.VISIBLE);
    cutTasks.addAll(selectTasks);
    List<TaskInfo> taskInfos = new ArrayList<>(selectTasks);
    selectTasks.clear();
    presenter.removeAdapterTask(taskInfos);
    refreshSelectBottom();
  }

  /**
   * Sizes and shows the group menu above the filter icon.
   */
  private void showTaskGroupMenuPop() {
    List<TaskInfo> groupTask = presenter.getAllGroupList(true);
    int arrowWidth = (int) (ResourceUtils.getDimension(R.dimen.divider_line_height_2px) * 2);
    int contentPadding = (int) (ResourceUtils.getDimension(R.dimen.normal_10) * 2);
    // Text width is capped at two thirds of the screen minus padding and arrow, and is at least
    // the normal_124 dimension minus padding. With a 1080 px screen, 40 px padding and a 4 px
    // arrow, the cap is 676, so a name measuring 800 gives a 720 px popup.
    float screenMax = ScreenUtils.getScreenWidth() * 0.667f - contentPadding - arrowWidth;
    float oldMax = ResourceUtils.getDimension(R.dimen.normal_124) - contentPadding;
    int maxWidth = (int) screenMax;
    int maxRealWidth = (int) oldMax;
    // The widest group name sets the width, and the loop stops at the first name wider than the
    // cap.
    for (TaskInfo taskInfo : groupTask) {
      int tvW = (int) tvScreening.getPaint().measureText(taskInfo.getContent());
      if (tvW > maxRealWidth && tvW > oldMax) {
        maxRealWidth = tvW;
      }
      if (tvW > maxWidth) {
        maxRealWidth = maxWidth;
        break;
      }
    }

    // Built once: it is not focusable, so the edit text keeps the keyboard; outside touches
    // dismiss it; and it has a transparent background.
    if (taskGroupMenuPop == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.view_task_group_menu_popup, null);
      rvTaskGroupMenu = view.findViewById(R.id.rv_menu_list);
      taskGroupMenuPop = new PopupWindow(view);
      taskGroupMenuPop.setOutsideTouchable(true);
      taskGroupMenuPop.setFocusable(false);
      taskGroupMenuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    taskGroupMenuPop.setWidth(maxRealWidth + arrowWidth + contentPadding);
    if (rvTaskGroupMenu == null) {
      rvTaskGroupMenu = taskGroupMenuPop.getContentView().findViewById(R.id.rv_menu_list);
    }
    if (rvTaskGroupMenu.getLayoutManager() == null) {
      rvTaskGroupMenu.setLayoutManager(new LinearLayoutManager(this));
    }
    // The adapter is made once with the first group list; later openings only ask it to redraw.
    if (rvTaskGroupMenu.getAdapter() == null) {
      TaskGroupMenuAdapter taskGroupMenuAdapter = new TaskGroupMenuAdapter(groupTask);
      taskGroupMenuAdapter.setOnItemClickListener(this);
      rvTaskGroupMenu.setAdapter(taskGroupMenuAdapter);
    } else {
      rvTaskGroupMenu.getAdapter().notifyDataSetChanged();
    }
    int[] location = new int[2];
    ivScreening.getLocationOnScreen(location);
    int height;
    // With no group chosen yet, the first entry is taken, so the group list must not be empty
    // here.
    if (taskGroupInfo == null) {
      taskGroupInfo = groupTask.get(0);
    }
    // More than four groups get a fixed scrolling height of 192 dp; fewer use the measured content
    // height. The popup's bottom sits 2 dp below the icon's top.
    if (groupTask.size() > 4) {
      height = ConvertUtils.dp2px(192f);
      taskGroupMenuPop.setHeight(height);
    } else {
      taskGroupMenuPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      height = SizeUtils.getMeasuredHeight(taskGroupMenuPop.getContentView());
    }
    rvTaskGroupMenu.requestLayout();
    tvScreening.setText(taskGroupInfo.getContent());
    taskGroupMenuPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
        location[0], location[1] - height + ConvertUtils.dp2px(2f));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The picked member's name goes in as a mention, either in the bottom bar when it is open or
    // in the focused row if that row is on screen. An empty name aborts.
    if (requestCode == REQUEST_CODE_GROUP_AT && resultCode == GroupMemberListActivity.RESPONSE_CODE_AT_MEMBER) {
      int userId = data.getIntExtra(GroupMemberListActivity.MEMBER_ID, 0);
      String userName = GroupManager.getInstance().getGroupMemberNameNotFriend(conversationId, userId);
      if (StringUtils.isEmpty(userName)) {
        return;
      }
      if (llBottomAddTask.getVisibility() == View.VISIBLE) {
        cetBottomAddTask.addBlueAtSpan(userName, userId, false);
      } else if (focusTaskInfo != null) {
        int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
        View view = layoutManager.findViewByPosition(index);
        if (view == null) {
          return;
        }
        RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
        if (viewHolder == null) {
          return;
        }
        if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
          ((TaskAdapter.TaskViewHolder) viewHolder).etTaskContent.addBlueAtSpan(userName, userId, false);
          // SelectionType None keeps listShowFocusTaskInfo from moving the cursor that the mention
          // insert just placed.
          focusTaskInfo.setSelectionType(FocusTaskInfo.SelectionType.None);
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // While the error page shows, nothing here runs.
    if (presenter.isNetError()) {
      return;
    }
    if (llBottomAddTask.getVisibility() == View.VISIBLE) {
      // Coming back from the member picker reopens the keyboard after a 300 ms delay; any other
      // return to an open bar hides it.
      if (isInputAt) {
        showSoftInput(cetBottomAddTask, true);
      } else {
        hideSoftInput();
      }
    } else {
      // Set when the settings or finished screen was opened from the menu, so finished tasks are
      // cleared from the list on return.
      if (isClearFinishTask) {
        presenter.clearAllFinishTasks();
      }
      if (focusTaskInfo != null) {
        if (isInputAt) {
          int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
          View view = layoutManager.findViewByPosition(index);
          if (view == null) {
            return;
          }
          RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
          if (viewHolder == null) {
            return;
          }
          if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
            TaskAdapter.TaskViewHolder taskViewHolder = (TaskAdapter.TaskViewHolder) viewHolder;
            focusTaskInfo.setSelectionType(FocusTaskInfo.SelectionType.None);
            showSoftInput(taskViewHolder.etTaskContent, true);
          }
        }
      } else {
        // With no row being edited, the list is refreshed. If that cleared the last finished task
        // and left nothing, the empty state, with its fresh row, is shown.
        boolean refreshAllData = presenter.refreshAllData(0, false);
        if (refreshAllData && isClearFinishTask && presenter.getData().size() <= 0) {
          showConversationTaskEmpty();
        }
      }
      isClearFinishTask = false;
    }
    // The flag survives 500 ms, so keyboard callbacks that arrive just after returning from the
    // picker still skip the end-of-edit work.
    ivAddTask.postDelayed(() -> isInputAt = false, 500);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen commits like a keyboard hide; the non-zero bottomY also lets the add
    // button be re-checked. The member picker trip is exempt so the edit stays open.
    if (!isInputAt) {
      onLayoutChange(false, 1);
    }
  }

  /**
   * Auto scroll is turned off first so the list does not jump while the keyboard opens; isLong
   * delays the keyboard by 300 ms.
   */
  private void showSoftInput(EditText editText, boolean isLong) {
    layoutManager.setCanAutoScroll(false);
    editText.setCursorVisible(true);
    KeyboardUtils.showSoftInput(editText, isLong ? 300 : 0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ViewEvent.getViewEvent("TASK_ADAPTER_DESTROY").post();
    // The lock timer is stopped before the presenter is destroyed and cleared, so no later tick
    // calls it.
    stopTaskLockTimer();
    presenter.onDestroy();
    presenter = null;
    selectTasks.clear();
    selectTasks = null;
    cutTasks.clear();
    cutTasks = null;
    focusTaskInfo = null;
  }

  @Override
  public void onItemClick(View view, Object result) {
    // A group picked from the menu becomes the target for the next saved task.
    if (result instanceof TaskInfo) {
      tvScreening.setText(((TaskInfo) result).getContent());
      taskGroupInfo = (TaskInfo) result;
    }
    if (taskGroupMenuPop != null && taskGroupMenuPop.isShowing()) {
      taskGroupMenuPop.dismiss();
    }
  }

  /**
   * Single handler for keyboard changes. When it opens, the add button is hidden and, after
   * layout, the focused row is scrolled into view. When it closes, the edit session ends: the bar
   * closes, auto scroll returns after 50 ms, the add button is re-checked, and the focused row is
   * committed.
   */
  @Override
  public void onLayoutChange(boolean isShowInput, int bottomY) {
    this.windowHasKeyBoard = isShowInput;
    if (isShowInput) {
      ivAddTask.setVisibility(View.GONE);
      taskAdapter.setHasBottom(false);
      rvTask.post(() -> listShowFocusTaskInfo(true));
      return;
    }
    hideSoftInput();
    if (taskGroupMenuPop != null && taskGroupMenuPop.isShowing()) {
      taskGroupMenuPop.dismiss();
    }
    // During the member picker trip the edit stays open.
    if (isInputAt) {
      return;
    }

    if (llBottomAddTask.getVisibility() == View.VISIBLE) {
      llBottomAddTask.setVisibility(View.GONE);
      initTitle();
    }
    rvTask.postDelayed(() -> layoutManager.setCanAutoScroll(true), 50);
    // With one row, an unsaved row stays focused, and a lone unfocused unsaved row becomes
    // focused, so an empty list always keeps one editable row.
    if (taskAdapter.getItemCount() == 1) {
      if (focusTaskInfo != null && focusTaskInfo.getTaskId() == 0) {
        ivAddTask.setVisibility(View.GONE);
        taskAdapter.setHasBottom(false);
      } else {
        TaskInfo firstTaskInfo = presenter.getData().get(0);
        if (firstTaskInfo.getTaskId() == 0) {
          focusTaskInfo = new FocusTaskInfo();
          focusTaskInfo.setTaskInfo(firstTaskInfo);
          focusTaskInfo.setSelectionType(FocusTaskInfo.SelectionType.Start);
          ivAddTask.setVisibility(View.GONE);
          taskAdapter.setHasBottom(false);
        } else if (bottomY != 0) {
          checkShowIvAddTask();
        }
      }
    } else {
      if (bottomY != 0) {
        checkShowIvAddTask();
      }
    }
    // Commit: the row's live text is read from screen, and getItemEditText returns null when the
    // row is not visible.
    if (focusTaskInfo != null) {
      int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
      TaskInfo taskInfo = getItemEditText(index);
      // A blank unsaved row that is the only row is kept. After a refresh, if the list is empty or
      // still just that row, its cursor is shown; otherwise focus is dropped. A blank unsaved row
      // among others is removed.
      if (focusTaskInfo.getTaskId() == 0 && taskInfo != null && taskInfo.getContent().trim().equals("")) {
        if (taskAdapter.getItemCount() == 1) {
          stopTaskLockTimer();
          boolean refresh = presenter.refreshAllData(0, true);
          if (refresh) {
            if (presenter.getData().size() <= 1 && (presenter.getData().size() != 1 || presenter.getData().get(0).getTaskId() == 0)) {
              View view = layoutManager.findViewByPosition(0);
              if (view == null) {
                return;
              }
              RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
              if (viewHolder == null) {
                return;
              }
              if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
                TaskAdapter.TaskViewHolder taskViewHolder = (TaskAdapter.TaskViewHolder) viewHolder;
                taskViewHolder.etTaskContent.setCursorVisible(true);
                taskViewHolder.viewTop.setVisibility(View.GONE);
                return;
              }
            } else {
              focusTaskInfo = null;
            }
          }
          return;
        }
        presenter.getData().remove(index);
        notifyItemRemoved(index);
        focusTaskInfo = null;
        presenter.refreshAllData(0, false);
        stopTaskLockTimer();
      } else if (focusTaskInfo.getTaskId() == 0 && taskInfo != null) {
        focusTaskInfo.setContent(taskInfo.getContent());
        focusTaskInfo.setReceiverMemberIds(taskInfo.getReceiverMemberIds());
        int insertIndex = presenter.getIndexByAdapter(0);
        int sort = presenter.getSortIndexByPosition(insertIndex, true);
        presenter.addTask(focusTaskInfo.clone(), sort, false, true, null);
        presenter.refreshAllData(0, false);
        focusTaskInfo = null;
        stopTaskLockTimer();
      } else if (taskInfo != null && !taskInfo.getContent().equals(focusTaskInfo.getContent())) {
        if (taskInfo.getContent().trim().length() == 0) {
          presenter.removeTaskLockEnd(focusTaskInfo);
        } else {
          focusTaskInfo.setContent(taskInfo.getContent());
          focusTaskInfo.setReceiverMemberIds(taskInfo.getReceiverMemberIds());
          presenter.modifyTaskInfo(focusTaskInfo, (error) -> {
            if (error != null) {
              if (focusTaskInfo.getTaskId() == 0) {
                presenter.getData().remove(index);
                notifyItemRemoved(index);
              } else {
                notifyItemChange(index);
              }
            } else {
              notifyItemChange(index);
            }
            focusTaskInfo = null;
            presenter.refreshAllData(0, false);
            stopTaskLockTimer();
          });
        }
      } else {
        // Text unchanged or row off screen: a saved task's lock is released and the row redrawn
        // from presenter data.
        if (focusTaskInfo.getTaskId() != 0) {
          presenter.setTaskLockEnd(focusTaskInfo, null);
        }
        notifyItemChange(index);
        focusTaskInfo = null;
        presenter.refreshAllData(0, false);
        stopTaskLockTimer();
      }
    }
  }

  /**
   * 把需要操作的编辑框在显示在屏幕上, 这样子就能不至于被键盘遮盖
   *
   * @param isShowInput true 键盘已显示的方法 false 键盘显示前的方法
   */
  private void listShowFocusTaskInfo(boolean isShowInput) {
    if (focusTaskInfo == null) {
      return;
    }
    int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
    if (index < 0) {
      return;
    }
    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    // Margin in pixels kept between the focused row and the list edge or keyboard.
    int diff = (int) ResourceUtils.getDimension(R.dimen.normal_34);

    // Before the keyboard opens, the focused row may be off screen, so its neighbour is used.
    // Above the view, the list scrolls back by the margin plus the neighbour's offset from the
    // list top: a neighbour 10 px down gives 44 px. Below the view, it scrolls so the neighbour's
    // bottom plus the margin meets the keyboard top: with a 2000 px screen, an 800 px keyboard and
    // the bottom at 1300, that is 134 px.
    if (!isShowInput) {
      if (index < firstVisiblePosition) {
        View firstView = layoutManager.findViewByPosition(index + 1);
        if (firstView == null) {
          return;
        }
        RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(firstView);
        if (viewHolder == null) {
          return;
        }
        int[] twoRect = new int[2];
        viewHolder.itemView.getLocationOnScreen(twoRect);
        int[] rvTwoRect = new int[2];
        rvTask.getLocationOnScreen(rvTwoRect);
        int shouldMove = diff + twoRect[1] - rvTwoRect[1];
        rvTask.scrollBy(0, -shouldMove);
      } else if (index > lastVisiblePosition) {
        View lastView = layoutManager.findViewByPosition(index - 1);
        if (lastView == null) {
          return;
        }
        RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(lastView);
        if (viewHolder == null) {
          return;
        }
        int[] twoRect = new int[2];
        viewHolder.itemView.getLocationOnScreen(twoRect);
        int shouldShowY = ScreenUtils.getScreenHeight() - AppSharedPreferences.getInstance().getSoftInputHeight();
        int shouldMove = diff + twoRect[1] + viewHolder.itemView.getHeight() - shouldShowY;
        rvTask.scrollBy(0, shouldMove);
      }
      return;
    }
    // Once the keyboard is up, the list's own bounds are used. Start keeps the row's top edge,
    // plus the margin, inside the list; Middle and End keep its bottom edge inside.
    int[] rect = new int[2];
    rvTask.getLocationOnScreen(rect);
    int rvMinY = rect[1];
    int rvMaxY = rvMinY + rvTask.getHeight();

    View view = layoutManager.findViewByPosition(index);
    if (view == null) {
      return;
    }
    RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
    if (viewHolder == null) {
      return;
    }
    int[] twoRect = new int[2];
    viewHolder.itemView.getLocationOnScreen(twoRect);
    int taskViewMinY = twoRect[1];
    int taskViewMmxY = taskViewMinY + viewHolder.itemView.getHeight();
    if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.Start) {
      if (taskViewMinY < rvMinY) {
        rvTask.scrollBy(0, taskViewMinY - rvMinY);
      } else if (taskViewMinY + diff > rvMaxY) {
        int shouldMove = taskViewMinY + diff - rvMaxY;
        rvTask.scrollBy(0, shouldMove);
      }
    } else if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.Middle) {
      if (taskViewMmxY < rvMinY - diff) {
        int shouldMove = taskViewMmxY - rvMinY + diff;
        rvTask.scrollBy(0, shouldMove);
      } else if (taskViewMmxY > rvMaxY) {
        int shouldMove = taskViewMmxY - rvMaxY;
        rvTask.scrollBy(0, shouldMove);
      }
    } else if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.End) {
      // Text merged from a deleted row is not in the view yet, so the bottom edit text is used to
      // measure the combined height, and its own text is put back afterwards.
      if (!StringUtils.isEmpty(focusTaskInfo.getAddContent())) {
        // 借用底部输入框测量追加内容后的高度
        Editable oldEditable = cetBottomAddTask.getText();
        cetBottomAddTask.setText(String.format("%s%s", focusTaskInfo.getContent(), focusTaskInfo.getAddContent()));
        // getMode(0) is 0, MeasureSpec.UNSPECIFIED, so the height is measured without limits.
        cetBottomAddTask.measure(View.MeasureSpec.getMode(0), View.MeasureSpec.getMode(0));
        taskViewMmxY = (int) (taskViewMinY + cetBottomAddTask.getMeasuredHeight() + ResourceUtils.getDimension(R.dimen.normal_12));
        cetBottomAddTask.setText(oldEditable);
      }
      if (taskViewMmxY < rvMinY - diff) {
        int shouldMove = taskViewMmxY - rvMinY + diff;
        rvTask.scrollBy(0, shouldMove);
      } else if (taskViewMmxY > rvMaxY) {
        int shouldMove = taskViewMmxY - rvMaxY;
        rvTask.scrollBy(0, shouldMove);
      }
    }

    // After scrolling, pending merged text is appended with mention checking turned off. Its
    // carried mentions are shifted by the old length and drawn, and a mention split across the
    // join is rebuilt. Then the cursor is placed: 0 for Start, the join for Middle, the end for
    // End, unchanged for None.
    rvTask.post(() -> {
      if (viewHolder instanceof TaskAdapter.TaskViewHolder && focusTaskInfo != null) {
        TaskAdapter.TaskViewHolder vHolder = (TaskAdapter.TaskViewHolder) viewHolder;
        vHolder.etTaskContent.setCursorVisible(true);
        vHolder.viewTop.setVisibility(View.GONE);

        String oldText = vHolder.etTaskContent.getText().toString();
        int oldLength = oldText.length();

        String newText = focusTaskInfo.getAddContent();
        if (!StringUtils.isEmpty(newText)) {
          vHolder.etTaskContent.setCheckAt(false);
          vHolder.etTaskContent.getText().insert(oldLength, newText);
          vHolder.etTaskContent.setCheckAt(true);
          if (oldLength > 0 && conversationType == ConversationType.GROUP) {
            AtId hasAtId = checkHasAt(oldText, newText);
            if (hasAtId != null) {
              vHolder.etTaskContent.addBlueAtSpan(hasAtId);
            }
          }
          focusTaskInfo.setAddContent(null);
        }
        List<AtId> atIds = focusTaskInfo.getAddAtIds();
        if (!EmptyUtils.isEmpty(atIds)) {
          for (AtId atId : atIds) {
            atId.setStart(atId.getStart() + oldLength);
            atId.setEnd(atId.getEnd() + oldLength);
            if (atId.getStart() >= oldLength && atId.getEnd() >= oldLength) {
              vHolder.etTaskContent.addBlueAtSpan(atId);
            }
          }
          // Cleared with the text, so a later pass does not shift and add the same mentions again.
          focusTaskInfo.setAddAtIds(null);
        }

        if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.Start) {
          vHolder.etTaskContent.setSelection(0);
        } else if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.Middle) {
          vHolder.etTaskContent.setSelection(oldLength);
        } else if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.End) {
          vHolder.etTaskContent.setSelection(vHolder.etTaskContent.length());
        }
        vHolder.etTaskContent.setFocusable(true);
        vHolder.etTaskContent.setFocusableInTouchMode(true);
        vHolder.etTaskContent.requestFocus();
      }
    });
  }

  private AtId checkHasAt(String oldText, String newText) {
    if (StringUtils.isEmpty(oldText) || StringUtils.isEmpty(newText)) {
      return null;
    }
    int oldAt = oldText.lastIndexOf("@");
    if (oldAt < 0) {
      return null;
    }
    int oldSpace = oldText.lastIndexOf('\u2005');
    if (oldSpace > oldAt) {
      return null;
    }
    if (oldText.lastIndexOf(" ") > oldAt) {
      return null;
    }
    int newSpace = newText.indexOf('\u2005');
    int newSpace2 = newText.indexOf(" ");
    int newAt = newText.indexOf("@");
    String diffText = oldText.substring(oldAt, oldText.length());
    String findContent;
    // The name is matched against member aliases first, then contact names. For old "hi @Al" and
    // new "ice" followed by U+2005, the candidate is "Alice"; if a member matches, the mention
    // covers 3..9, stopping before the separator. The U+2005 form is tried before the ordinary
    // space.
    if (newSpace > 0 && (newAt > newSpace || newAt < 0)) {
      findContent = String.format("%s%s", diffText, newText.substring(0, newSpace));
      if (findContent.length() > 1) {
        findContent = findContent.substring(1, findContent.length());
        List<GroupMember> members = GroupManager.getInstance().getNormalMembers(conversationId);
        for (GroupMember groupMember : members) {
          if (findContent.equals(groupMember.getAlias())) {
            return new AtId(groupMember.getUserId(), oldAt, oldText.length() + newSpace);
          }
          Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
          if (contact != null && contact.getName().equals(findContent)) {
            return new AtId(contact.getUserId(), oldAt, oldText.length() + newSpace);
          }
        }
      }
    }
    if (newSpace2 > 0 && (newAt > newSpace2 || newAt < 0)) {
      findContent = String.format("%s%s", diffText, newText.substring(0, newSpace2));
      if (findContent.length() > 1) {
        findContent = findContent.substring(1, findContent.length());
        List<GroupMember> members = GroupManager.getInstance().getNormalMembers(conversationId);
        for (GroupMember groupMember : members) {
          if (findContent.equals(groupMember.getAlias())) {
            return new AtId(groupMember.getUserId(), oldAt, oldText.length() + newSpace2);
          }
          Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
          if (contact != null && contact.getName().equals(findContent)) {
            return new AtId(contact.getUserId(), oldAt, oldText.length() + newSpace2);
          }
        }
      }
    }
    return null;
  }

  /**
   * Popup entries are matched by label. Send is blocked in groups when a permission message comes
   * back. Cut is refused for a one-row list. Paste splits multi-line clipboard text into several
   * tasks at the row's index, and otherwise adds one task at the row's sort. Delete asks for
   * confirmation, and that dialog's onClick removes selectTasks.
   */
  @Override
  public void onChatPopupItemClick(View view, String content) {
    Object tag = chatPopupWindow.getTag();
    if (!(tag instanceof TaskInfo)) {
      return;
    }
    chatPopupWindow.dismiss();
    TaskInfo taskInfo = (TaskInfo) tag;
    if (getString(R.string.task_send_to_conversation).equals(content)) {
      if (conversationType == ConversationType.PRIVATE_GROUP || conversationType == ConversationType.GROUP) {
        String permissionMsg = GroupManager.getInstance().meIsSendMessagePermission(conversationId);
        if (!StringUtils.isEmpty(permissionMsg)) {
          AppToast.toastMsg(permissionMsg);
          return;
        }
      }
      presenter.sendToConversation(taskInfo);
    } else if (getString(R.string.task_cut).equals(content)) {
      if (taskAdapter.getItemCount() == 1) {
        AppToast.toastMsg(R.string.task_list_only_one_not_cut);
        return;
      }
      selectTasks.clear();
      selectTasks.add(taskInfo);
      llBottomView.setVisibility(View.VISIBLE);
      selectCut();
    } else if (getString(R.string.task_paste).equals(content)) {
      CharSequence charSequence = ClipboardUtils.getText();
      if (charSequence == null || charSequence.toString().trim().length() == 0) {
        AppToast.toastMsg(R.string.app_clipboard_null);
        return;
      }
      String clip = StringUtils.stringTrim(charSequence.toString());
      if (!clip.isEmpty() && (clip.contains("\n") || clip.contains("\r"))) {
        int index = presenter.getIndexByAdapter(taskInfo.getTaskId());
        if (index >= 0) {
          presenter.batchCreateTask(charSequence.toString(), index);
          return;
        }
      }
      TaskInfo addTaskInfo = new TaskInfo();
      addTaskInfo.setContent(charSequence.toString());
      presenter.addTask(addTaskInfo, presenter.getSortByTaskId(taskInfo.getTaskId()), false, true, null);
    } else if (getString(R.string.task_convert_to_group).equals(content)) {
      presenter.modifyTaskType(taskInfo, TaskType.Group);
    } else if (getString(R.string.task_convert_to_task).equals(content)) {
      presenter.modifyTaskType(taskInfo, TaskType.Task);
    } else if (getString(R.string.chat_delete).equals(content)) {
      selectTasks.clear();
      selectTasks.add(taskInfo);
      if (defaultDialog == null) {
        defaultDialog = DefaultDialog.build(this);
        defaultDialog.setOnSureClickListener(this);
      }
      defaultDialog.setContent(getString(R.string.task_remove_one_hint)).show();
    } else if (getString(R.string.forward_more_select).equals(content)) {
      // multipleChoice empties the selection, so the pressed row is added only afterwards and then
      // drawn as ticked.
      multipleChoice();
      selectTasks.clear();
      selectTasks.add(taskInfo);
      taskAdapter.notifyDataSetChanged();
      refreshSelectBottom();
    }
  }

  /**
   * Enters multi-select with cut and delete; cut is hidden in the filtered list, where the order
   * is not edited.
   */
  private void multipleChoice() {
    selectTasks.clear();
    taskAdapter.setSelect(true);
    taskAdapter.notifyDataSetChanged();
    llBottomView.setVisibility(View.VISIBLE);
    if (presenter.isOnlyMyTask()) {
      llCut.setVisibility(View.GONE);
    } else {
      llCut.setVisibility(View.VISIBLE);
    }
    llDelete.setVisibility(View.VISIBLE);
    llPaste.setVisibility(View.GONE);
    isCut = false;
    refreshSelectBottom();
    checkShowIvAddTask();
    getActionBarView().setMoreVisibility(View.GONE);
    getActionBarView().hideTaskArrow();
    getActionBarView().setTitleText(R.string.task_select_task);
  }

  /**
   * While this dialog shows, merges are refused and scroll drags do not hide the keyboard.
   */
  @Override
  public void showLoadingDialog() {
    if (loadingNoBackgroundDialog == null) {
      loadingNoBackgroundDialog = LoadingNoBackgroundDialog.build(this);
    }
    loadingNoBackgroundDialog.show();
    setTitleProgressVisibility(View.VISIBLE);
  }

  @Override
  public void dismissLoadingDialog() {
    if (loadingNoBackgroundDialog != null) {
      loadingNoBackgroundDialog.dismiss();
    }
    setTitleProgressVisibility(View.GONE);
  }

  @Override
  public void notifyItemChange(int index) {
    // Out-of-range indexes, such as the -1 from getIndexByAdapter, are ignored.
    if (index < 0 || index >= taskAdapter.getItemCount()) {
      return;
    }
    taskAdapter.notifyItemChanged(index);
  }

  /**
   * Call after the item has left the data. If it was the last one, the new last row is rebound
   * too: with 5 items, removing index 4 leaves a count of 4, so row 3 is rebound.
   */
  @Override
  public void notifyItemRemoved(int index) {
    int changeIndex = -1;
    if (index == taskAdapter.getItemCount() && index > 0) {
      changeIndex = index - 1;
    }
    taskAdapter.notifyItemRemoved(index);
    if (changeIndex >= 0) {
      notifyItemChange(changeIndex);
    }
  }

  @Override
  public void notifyDataAllChange() {
    taskAdapter.notifyDataSetChanged();
  }

  @Override
  public void notifyItemInserted(int index) {
    taskAdapter.notifyItemInserted(index);
    // An item appended at the end also rebinds the row that was last before it.
    if (index == taskAdapter.getItemCount() - 1 && index > 0) {
      notifyItemChange(index - 1);
    }
  }

  @Override
  public void notifyItemRangeInserted(int index, int count) {
    int changeIndex = -1;
    // Same rule for a range: a range ending at the list's end rebinds the row just before it.
    if (index + count == taskAdapter.getItemCount() && index > 0) {
      changeIndex = index - 1;
    }
    taskAdapter.notifyItemRangeInserted(index, count);
    if (changeIndex >= 0) {
      notifyItemChange(changeIndex);
    }
  }

  @Override
  public void scrollToPosition(int index) {
    // Brings the row to the top of the list, not just into view.
    layoutManager.scrollToPositionWithOffset(index, 0);
  }

  @Override
  public void showConversationTaskData() {
    // Shows a loaded list and leaves select mode.
    if (!EmptyUtils.isEmpty(presenter.getTaskConversations()) && hasConversationList) {
      getActionBarView().showTaskUnderArrow();
    }
    rvTask.setVisibility(View.VISIBLE);
    evNetError.setVisibility(View.GONE);
    taskAdapter.setSelect(false);
    taskAdapter.notifyDataSetChanged();
    llBottomView.setVisibility(View.GONE);
    checkShowIvAddTask();
    initTitle();
    if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
      chatPopupWindow.dismiss();
    }
  }

  @Override
  public void showConversationTaskEmpty() {
    if (!EmptyUtils.isEmpty(presenter.getTaskConversations()) && hasConversationList) {
      getActionBarView().showTaskUnderArrow();
    }
    taskAdapter.setSelect(false);
    taskAdapter.notifyDataSetChanged();
    llBottomView.setVisibility(View.GONE);

    rvTask.setVisibility(View.VISIBLE);
    initTitle();
    if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
      chatPopupWindow.dismiss();
    }
    // In the full list an empty result is seeded with an unsaved row that gets focus and the
    // keyboard; the filtered list shows the no-task page. The local variable shadows the field,
    // and showSoftInput sets the field.
    if (!presenter.isOnlyMyTask()) {
      evNetError.setVisibility(View.GONE);
      TaskInfo taskInfo = new TaskInfo();
      taskInfo.setTaskType(TaskType.Task);
      presenter.getData().add(taskInfo);
      notifyItemInserted(0);
      FocusTaskInfo focusTaskInfo = new FocusTaskInfo();
      focusTaskInfo.setTaskInfo(taskInfo);
      focusTaskInfo.setSelectionType(FocusTaskInfo.SelectionType.Start);
      showSoftInput(focusTaskInfo);
    } else {
      evNetError.setVisibility(View.VISIBLE);
      evNetError.setEmptyImage(R.drawable.blank_page_no_task_normal);
      evNetError.setEmptyText(R.string.task_empty);
    }
    checkShowIvAddTask();
  }

  @Override
  public void showNetError() {
    // The network error page, whose tap retries the load.
    ivAddTask.setVisibility(View.GONE);
    taskAdapter.setHasBottom(false);
    rvTask.setVisibility(View.GONE);
    evNetError.setVisibility(View.VISIBLE);
    evNetError.setEmptyImage(R.drawable.popup_window_icon_refresh_normal);
    evNetError.setEmptyText(R.string.task_net_error);
    getActionBarView().hideTaskArrow();
    getActionBarView().setMoreVisibility(View.GONE);
    getActionBarView().setListVisibility(View.GONE);
  }

  @Override
  public void hideBottomAddTask() {
    llBottomAddTask.setVisibility(View.GONE);
  }

  @Override
  public void hideSoftInput() {
    KeyboardUtils.hideSoftInput(this);
  }

  @Override
  public void refreshTitle() {
    initTitle();
  }

  @Override
  public void clearEditContent() {
    cetBottomAddTask.getText().clear();
  }

  @Override
  public boolean isEditType() {
    return focusTaskInfo != null;
  }

  @Override
  public boolean isSelectType() {
    return taskAdapter.isSelect();
  }

  @Override
  public boolean isMoveType() {
    return itemTouchPosition >= 0;
  }

  @Override
  public boolean getAutoHideSoftInput() {
    return false;
  }

  @Override
  public boolean isShowSoftInput() {
    return windowHasKeyBoard;
  }

  @Override
  public void showSoftInput(FocusTaskInfo focusTaskInfo) {
    // Null means nothing should be edited, so the keyboard closes. A task no longer in the list is
    // ignored; otherwise it becomes the focus and the lock timer restarts.
    if (focusTaskInfo == null) {
      hideSoftInput();
      return;
    }
    int index = presenter.getIndexByAdapter(focusTaskInfo.getTaskId());
    if (index < 0) {
      return;
    }
    this.focusTaskInfo = focusTaskInfo;
    startTaskLockTimer();
    // When the only row is the unsaved one, only its cursor is shown once laid out, and no
    // scrolling happens.
    if (focusTaskInfo.getTaskId() == 0 && presenter.getData().size() == 1 && presenter.getData().get(0).getTaskId() == 0) {
      rvTask.post(() -> {
        View view = layoutManager.findViewByPosition(0);
        if (view == null) {
          return;
        }
        RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
        if (viewHolder == null) {
          return;
        }
        if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
          TaskAdapter.TaskViewHolder taskViewHolder = (TaskAdapter.TaskViewHolder) viewHolder;
          taskViewHolder.etTaskContent.setCursorVisible(true);
          taskViewHolder.viewTop.setVisibility(View.GONE);
          return;
        }
      });
      return;
    }
    // Chained posts let each step see the layout left by the one before. First the pre-keyboard
    // scroll, then either the keyboard-up scroll if it is already open, or placing the cursor and
    // opening the keyboard. The keyboard opening then triggers onLayoutChange and the second
    // scroll.
    rvTask.post(() -> {
      listShowFocusTaskInfo(false);
      if (windowHasKeyBoard) {
        rvTask.post(() -> listShowFocusTaskInfo(true));
        return;
      }
      rvTask.post(() -> {
        View view = layoutManager.findViewByPosition(index);
        if (view == null) {
          return;
        }
        RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
        if (viewHolder == null) {
          return;
        }
        if (viewHolder instanceof TaskAdapter.TaskViewHolder) {
          TaskAdapter.TaskViewHolder taskViewHolder = (TaskAdapter.TaskViewHolder) viewHolder;
          taskViewHolder.etTaskContent.setCursorVisible(true);
          taskViewHolder.viewTop.setVisibility(View.GONE);
          if (focusTaskInfo.getSelectionType() == FocusTaskInfo.SelectionType.Start) {
            taskViewHolder.etTaskContent.setSelection(0);
          } else {
            taskViewHolder.etTaskContent.setSelection(taskViewHolder.etTaskContent.length());
          }
          showSoftInput(taskViewHolder.etTaskContent, false);
        }
      });
    });
  }

  @Override
  public void setFocusTaskInfoNull() {
    focusTaskInfo = null;
    stopTaskLockTimer();
  }

  @Override
  public boolean isGetConversationTask() {
    return hasConversationList;
  }

  /**
   * Builds a new TaskInfo from the row's live text and mentions, but only for a task row that is
   * bound and inside the visible range; null means there is nothing on screen to save.
   */
  private TaskInfo getItemEditText(int position) {
    if (position < 0 || position >= taskAdapter.getItemCount()) {
      return null;
    }
    View view = layoutManager.findViewByPosition(position);
    if (view == null) {
      return null;
    }
    RecyclerView.ViewHolder viewHolder = rvTask.getChildViewHolder(view);
    if (viewHolder == null) {
      return null;
    }
    if (viewHolder instanceof TaskAdapter.TaskViewHolder && position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition()) {
      TaskAdapter.TaskViewHolder taskViewHolder = (TaskAdapter.TaskViewHolder) viewHolder;
      EmotionEditText editText = taskViewHolder.getCurrentContent();
      TaskInfo taskInfo = new TaskInfo();
      taskInfo.setContent(editText.getText().toString());
      taskInfo.setReceiverMemberIds(editText.getAtUserIds(false));
      return taskInfo;
    }
    return null;
  }

  /**
   * No timer runs for an unsaved row. The task runs on the Timer's own thread and renews the lock
   * every 30 seconds, first after 30, and stops itself once focus is gone.
   */
  private void startTaskLockTimer() {
    stopTaskLockTimer();
    if (focusTaskInfo == null || focusTaskInfo.getTaskId() == 0) {
      return;
    }
    taskLockTimer = new Timer();
    taskLockTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (focusTaskInfo == null || focusTaskInfo.getTaskId() == 0) {
          stopTaskLockTimer();
          return;
        }
        presenter.changeTaskLock(focusTaskInfo);
      }
    }, LOCK_CHANGE_TIME, LOCK_CHANGE_TIME);
  }

  private void stopTaskLockTimer() {
    if (taskLockTimer != null) {
      taskLockTimer.cancel();
      taskLockTimer = null;
    }
  }

  /**
   * The title dialog switches conversation: the presenter is pointed at the pick first, and
   * loadData commits the new id and type only if the load succeeds.
   */
  private OnDialogItemClickListener taskTopDialogListener = new OnDialogItemClickListener() {
    @Override
    public void onItemClick(View view, String content, int position) {
      if (taskTitleListDialog != null) {
        taskTitleListDialog.dismiss();
      }
      getActionBarView().showTaskUnderArrow();
      Object tag = view.getTag(R.id.dialog_click_action_tag);
      if (tag instanceof Conversation) {
        Conversation conversation = (Conversation) tag;
        presenter.setConversation(conversation);
        loadData(0, conversation.getConversationId(), conversation.getConversationType());
      }
    }
  };

  /**
   * Set when a screen that may change finished tasks is opened; onResume acts on it and resets it.
   */
  private boolean isClearFinishTask = false;

  /**
   * Menu entries from the more button are matched by label. Settings and finished tasks open other
   * screens and mark finished tasks for clearing; only-my-tasks toggles the filter; multi-select
   * enters select mode.
   */
  private View.OnClickListener taskDialogListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      hideSoftInput();
      if (taskRightListDialog != null) {
        taskRightListDialog.dismiss();
      }
      Object tag = view.getTag();
      if (!(tag instanceof TaskDialogModel)) {
        return;
      }
      TaskDialogModel dialogModel = (TaskDialogModel) tag;
      if (getString(R.string.setting).equals(dialogModel.getContent())) {
        TaskSettingActivity.create(TaskActivity.this, conversationId, conversationType);
        isClearFinishTask = true;
      } else if (getString(R.string.task_finish).equals(dialogModel.getContent())) {
        TaskFinishedActivity.create(TaskActivity.this, conversationId, conversationType, 0);
        isClearFinishTask = true;
      } else if (getString(R.string.task_only_my_task).equals(dialogModel.getContent())) {
        presenter.showOnlyMyTask(!presenter.isOnlyMyTask());
        refreshTitle();
        checkShowIvAddTask();
      } else if (getString(R.string.forward_more_select).equals(dialogModel.getContent())) {
        multipleChoice();
      }
    }
  };

  /**
   * Confirm in the delete dialog: a copy of the current selection is sent for removal.
   */
  @Override
  public void onClick(View v) {
    if (defaultDialog != null) {
      defaultDialog.dismiss();
    }
    presenter.removeTask(new ArrayList<>(selectTasks));
  }

  @Override
  public int getLayoutName() {
    return R.layout.activity_task;
  }

  /**
   * Hands this activity over as the receiver of the onLayoutChange keyboard callbacks.
   */
  @Override
  public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
    return this;
  }
}
