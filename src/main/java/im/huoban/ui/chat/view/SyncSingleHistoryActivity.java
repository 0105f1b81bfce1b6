/*
 * Shows the one-to-one conversation with one contact as a multi-select message list, and creates a
 * group chat that carries the chosen messages. History pages come from ConversationMessageManager
 * through loadBeforeMessage, which puts each older page at the top of a shared list that the
 * ChatListAdapter renders. A Long in that list is a time tip, a Message is a message, and the
 * Integer 101 marks that older pages exist. Scrolling to that marker loads the next page. Tapping
 * a row toggles it in choiceMessages, and the create button sends the forwardable ones to
 * createGroup.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.adapter.ChatListAdapter;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.chat.presenter.BaseChatPresenter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SyncSingleHistoryActivity extends BaseCompatActivity implements ChatDelegate, Translate {

    /**
     * Intent extra keys shared by create, which writes them, and onCreate, which reads them back.
     */
    private final static String CONTACT_ID = "CONTACT_ID";
    private final static String SELECTED_IDS = "SELECTED_IDS";
    private final static String COMPANY_IDS = "COMPANY_IDS";
    private final static String DEPARTMENT_IDS = "DEPARTMENT_IDS";

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_create)
    TextView tvCreate;

    private DefaultDialog defaultDialog;

    /**
     * Holds Long time tips, Message rows and at most one Integer 101 marker at index 0. The same
     * list object goes to the adapter, so every change here is followed by a notify call.
     */
    private List<Object> messages = new ArrayList<>();
    /**
     * Messages the user has ticked. It is shared with the adapter, and onItemClick toggles entries
     * in it.
     */
    private List<Message> choiceMessages = new ArrayList<>();
    private ChatListAdapter adapter;
    private FocusNoLayoutManager manager;
    /**
     * Set while a history request is in flight so that repeated scroll events do not start
     * overlapping loads. The load callback clears it.
     */
    private boolean isLoadBefore;

    private int contactId;
    private ArrayList<Integer> selectedIds;
    private ArrayList<String> companyIds, departmentIds;

    public static void create(Context context, int contactId, ArrayList<Integer> selectedIds, ArrayList<String> companies, ArrayList<String> departments) {
        Intent intent = new Intent(context, SyncSingleHistoryActivity.class);
        intent.putExtra(CONTACT_ID, contactId);
        intent.putExtra(SELECTED_IDS, selectedIds);
        intent.putExtra(COMPANY_IDS, companies);
        intent.putExtra(DEPARTMENT_IDS, departments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        contactId = getIntent().getIntExtra(CONTACT_ID, 0);
        selectedIds = getIntent().getIntegerArrayListExtra(SELECTED_IDS);
        companyIds = getIntent().getStringArrayListExtra(COMPANY_IDS);
        departmentIds = getIntent().getStringArrayListExtra(DEPARTMENT_IDS);
        setTitle(R.string.sync_single_history_title);

        initView();
        // The first page uses Long.MAX_VALUE for both cursors, so it starts from the newest
        // message. The true flag makes the callback scroll to the bottom.
        loadBeforeMessage(Long.MAX_VALUE, Long.MAX_VALUE, true);
        translate();
    }

    private void initView() {
        getActionBarView().setOnBackViewClickListener(v -> finish());

        manager = new FocusNoLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(FocusNoLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest messages at the bottom, as in a chat screen.
        manager.setStackFromEnd(true);
        manager.setAutoMeasureEnabled(true);
        rvContent.setLayoutManager(manager);

        // Lets the pool keep up to 40 recycled holders for each view type from 0 to 99, so long
        // histories with mixed types re-bind rather than inflate.
        for (int i = 0; i <= 99; i++) {
            rvContent.getRecycledViewPool().setMaxRecycledViews(i, 40);
        }
        // Removing the animator stops whole pages inserted at the top from animating.
        rvContent.setItemAnimator(null);

        adapter = new ChatListAdapter(this, messages, choiceMessages,
                this, ConversationType.SINGLE, contactId, true, true, rvContent, false, new HashSet<>());

        adapter.setIsMultiChoice(true);
        rvContent.setAdapter(adapter);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = manager.findFirstVisibleItemPosition();
                // Loads older history only after scrolling stops with the first row visible and
                // only while the 101 marker shows more pages exist.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position == 0 && messages.contains(101)) {
                    long minSequence = Long.MAX_VALUE;
                    long minTs = Long.MAX_VALUE;
                    for (Object o : messages) {
                        if (o instanceof Message) {
                            Message m = (Message) o;
                            // A sequence of 0 is skipped so it cannot become the cursor. If every
                            // sequence is 0, the request still sends Long.MAX_VALUE.
                            if (m.getSequence() < minSequence && m.getSequence() != 0) {
                                minSequence = m.getSequence();
                            }
                            if (m.getTimestamp() < minTs) {
                                minTs = m.getTimestamp();
                            }
                        }
                    }
                    loadBeforeMessage(minTs, minSequence, false);
                }
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_sync_single_history;
    }

    /**
     * Messages that fail canForward are left out of the new group. When there are any, a dialog
     * asks for confirmation first, and the group is created from the forwardable IDs only after
     * the user agrees.
     */
    @OnClick(R.id.tv_create)
    public void onViewClicked() {
        List<String> forwardIds = new ArrayList<>();
        boolean haveUnForward = false;
        for (Message message : choiceMessages) {
            if (message.canForward()) {
                forwardIds.add(message.getMessageId());
            } else {
                haveUnForward = true;
            }
        }

        if (haveUnForward) {
            // The dialog is built once and reused. Each click sets a new sure listener, so the
            // listener always captures the current forwardIds.
            if (defaultDialog == null) {
                defaultDialog = DefaultDialog.build(this);
            }
            defaultDialog.setSureText(getString(R.string.sync_single_history_create))
                    .setContent(getString(R.string.sync_single_history_create_hint))
                    .setOnSureClickListener(v -> {
                        defaultDialog.dismiss();
                        createGroup(forwardIds);
                    }).show();
        } else {
            createGroup(forwardIds);
        }
    }

    private void createGroup(List<String> messageIds) {
        showLoading(R.string.contact_is_creating);

        AppLogic.getGroupLogic()
                .createGroup("", selectedIds, false, contactId, messageIds, companyIds, departmentIds, GroupType.GroupTypeGeneral, new HttpCallBack<CreateGroupResponse>() {

                    @Override
                    public void success(CreateGroupResponse data) {
                        // A null group means the server did not create it. The toast names the
                        // users who are not friends: an empty list gives the unknown error, one ID
                        // gives one name, two IDs give two names, and three or more give the first
                        // two names plus the total count.
                        if (data.getGroup() == null) {
                            dismissLoading();
                            AppToast.toastMsg(EmptyUtils.isEmpty(data.getNotFriendUserIds()) ? HttpError.Unknown.getErrorInfo() : (data.getNotFriendUserIds().size() == 1 ? String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_one), ContactManager.getInstance().getContactName(data.getNotFriendUserIds().get(0))) :
                                    data.getNotFriendUserIds().size() == 2 ? String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_two), ContactManager.getInstance().getContactName(data.getNotFriendUserIds().get(0)),
                                            ContactManager.getInstance().getContactName(data.getNotFriendUserIds().get(1))) : String.format(ResourceUtils.getString(R.string.create_or_invite_group_not_friend_more), ContactManager.getInstance().getContactName(data.getNotFriendUserIds().get(0)),
                                            ContactManager.getInstance().getContactName(data.getNotFriendUserIds().get(1)), String.valueOf(data.getNotFriendUserIds().size()))));
                        } else {

                            showLoading(R.string.contact_get_into_contacting);

                            // Waits 1000 ms with the loading text shown. It then records the group
                            // as a recent conversation, returns to the main screen, opens the
                            // group chat on top of it and closes this screen.
                            addDisposable(MainThread.asyncDelay(() -> {

                                dismissLoading();

                                int id = data.getGroup().getGroupId();

                                UserSharedPreferences.getInstance().addLatestConversationId(id);

                                ActivityManager.getInstance().goToMain();
                                BaseChatActivity.create(SyncSingleHistoryActivity.this, id, 0, ConversationType.GROUP.getValue());
                                finish();
                            }, 1000));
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
     * Fetches the page of messages before the given timestamp and sequence. Overlapping calls are
     * dropped while a load is running. The callback removes the old marker, puts the formatted
     * page at index 0, adds a new marker if hasMore, and reports one inserted range.
     */
    private void loadBeforeMessage(long timestamp, long sequence, boolean first) {
        if (isLoadBefore) {
            return;
        }
        isLoadBefore = true;
        ConversationMessageManager.getInstance()
                .loadBeforeMessage(contactId, 0, ConversationType.SINGLE, timestamp, sequence, true, (data, hasMore, firstLoad) -> {

                    // Only the 101 marker is an Integer, because time tips are stored as Long, so
                    // this removes just the old marker before the new page goes above it.
                    if (messages.size() > 0 && messages.get(0) instanceof Integer) {
                        messages.remove(0);
                        adapter.notifyItemRemoved(0);
                    }

                    ArrayList<Object> list = formatMessages(data, timestamp);
                    int offsetSize = list.size();
                    messages.addAll(0, list);
                    isLoadBefore = false;

                    if (hasMore) {
                        messages.add(0, 101);
                        // The marker counts in the inserted range. For example, 3 messages with 2
                        // tips and hasMore give an insert of 6 rows at 0.
                        offsetSize++;
                    }
                    adapter.notifyItemRangeInserted(0, offsetSize);
                    if (first && messages.size() > 0) {
                        manager.scrollToPosition(messages.size() - 1);
                    }
                });
    }

    /**
     * Puts a timestamp before a message when it is more than TIME_TIP_INTERVAL away from the
     * previous one, or when the previous one is 0. The running value starts at the request cursor.
     * On the first page that is Long.MAX_VALUE, so the first message always gets a tip. Empty data
     * gives an empty list.
     */
    ArrayList<Object> formatMessages(List<Message> data, long lastTimestamp) {
        ArrayList<Object> list = new ArrayList<>();
        if (data.size() > 0) {
            for (Message m : data) {
                long timestamp = m.getTimestamp();
                if (Math.abs(timestamp - lastTimestamp) > BaseChatPresenter.TIME_TIP_INTERVAL || lastTimestamp == 0) {
                    list.add(timestamp);
                }
                list.add(m);
                lastTimestamp = timestamp;
            }
        }
        return list;
    }

    @Override
    public void onChatHeadLongClick(View v, Message message) {

    }

    @Override
    public void onChatItemClick(View view, Message message) {

    }

    @Override
    public void onChatItemLongClick(View view, Message message, int viewX, int viewY) {

    }

    @Override
    public void onChatDoubleClick(View v, Message message) {

    }

    @Override
    public void onChatResendClick(View view, Message message) {

    }

    @Override
    public void onChatHeadItemClick(View v, Message message) {

    }

    @Override
    public void onTextItemLongClick(View view, Message message, int[] location, int[] size) {

    }

    @Override
    public void onTipItemClick(View view, Message message) {

    }

    /**
     * Toggles selection. contains and remove go through Message.equals, so an equal instance from
     * another page counts as the same message.
     */
    @Override
    public void onItemClick(Message message) {
        if (choiceMessages.contains(message)) {
            choiceMessages.remove(message);
        } else {
            choiceMessages.add(message);
        }
    }

    @Override
    public void onMsgReplyOkClick(View view, Message message) {

    }

    @Override
    public void onMsgReplyClick(Message message) {

    }

    @Override
    public void onMsgOriginClick(Message message) {

    }

    @Override
    public void onMsgReplyEmojiClick(View view, Message message) {

    }

    @Override
    public boolean showGroupMemberName() {
        return false;
    }

    @Override
    public void onVoteOptionDetailClick(int voteType, String optionText, boolean isAnonymous, Message message) {

    }

    @Override
    public void onEvaluationPost(Message message) {

    }

    @Override
    public void onVoteDoClick(Message message, List<Integer> optionIds) {

    }

    @Override
    public void onTaskFinishClick(TaskBody task) {

    }

    @Override
    public void onUnreadStateClick(Message message) {

    }

    @Override
    public void onSendGiftClick(int giftId) {

    }

    @Override
    public void onRemindPlayClick(Message message) {

    }

    @Override
    public void onGroupUpgradeRequestClick(GroupInvitedInfo.GroupInviteDepartment department) {

    }

    @Override
    public void onButtonItemClick(Message message, BodyButtonExt.ButtonItem buttonItem) {

    }

    @Override
    public void onButtonDetailsClick(BodyButtonExt buttonExt, Message message) {

    }

    @Override
    public void onFormGoToWrite(Message message) {

    }

    @Override
    public void translate() {
        Theme.translateTextView(tvCreate);
    }

}
