/*
 * Shows the main conversation list: a few header rows kept as Integer markers, followed by
 * conversations and classify headers loaded from ConversationMessageManager. Bus events and a
 * click on a classify header call refreshList or refreshConversation, which reload the data on the
 * sort queue and apply it on the main thread. checkHeader and delayShowNetWork insert and remove
 * the header rows in place, and a sticky tip shows the next classify header below the visible
 * area. A long press opens an action menu whose chosen label onItemClick turns into server calls
 * or deletion. mConversationList, shared with the adapter, is the state that every one of these
 * paths mutates, so each change is followed by an adapter notify call.
 */
package im.huoban.ui.main.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationClassifyManager.ConversationClassify;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.ChannelEvent;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpConversationClassify;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.AppHelper;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.FoldGroupConversationActivity;
import im.huoban.ui.login.view.AcceptWebLoginActivity;
import im.huoban.ui.main.adapter.ConversationAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for long presses on rows itself and also receives the menu dialog's item clicks, so the
 * two callbacks below share mLongClickDialog and the conversation stored as its tag.
 */
public class ConversationFragment extends BaseFragment implements View.OnLongClickListener, OnDialogItemClickListener {
    private static final String TAG = "ConversationFragment";
    public static final long REFRESH_DELAY_TIME = 500L;    //限制刷新 - 相隔500毫秒
    /**
     * Wait used by delayShowNetWork before inserting the offline row; a connection that is back by
     * the time the timer fires never shows the row.
     */
    public static final long NOT_WORK_DELAY_TIME = 10000L;    //隐藏 - 相隔10秒
    /**
     * Posted from onDestroy for other listeners on the bus.
     */
    public static final String CONVERSATION_FRAGMENT_DESTROY = "CONVERSATION_FRAGMENT_DESTROY";
    /**
     * Handled in onViewStatus to jump to the next unread conversation.
     */
    public static final String MESSAGE_DOUBLE_CLICK = "MESSAGE_DOUBLE_CLICK";

    RecyclerView mRvMessages;
    private ViewGroup mClassifyTip;
    private ImageView mClassifyTipIvIcon;
    private TextView mClassifyTipTvName;
    private ImageView mClassifyTipIvDirection;

    /**
     * Mixed list of Integer header markers (3 notification hint, 2 offline, 6 the
     * isWeComStateError row, 1 PC login) followed by loaded items; the same instance is handed to
     * the adapter, so positions here are adapter positions.
     */
    private ArrayList<Object> mConversationList = new ArrayList<>();
    private ConversationAdapter mConversationAdapter;
    LinearLayoutManager mLinearLayoutManager;
    private MiddleListDialog mLongClickDialog;
    /**
     * Time of the last refresh, read by refreshList's 500 ms throttle.
     */
    private long mShowMessageUnreadTime;
    private Disposable mRefreshListTimer;    //刷新定时
    private Disposable mRefreshNetWorkTimer;    //刷新定时
    /**
     * True while the offline-row timer is pending, so repeated disconnect events do not restart
     * the 10 second wait.
     */
    private boolean mIsDelayRefreshNetWork;    //延时刷新网络/离线中的网络
    /**
     * Set in onDestroy and checked by delayed and queued callbacks so they stop touching the list
     * after the fragment is destroyed.
     */
    private boolean isDestroy;

    /**
     * Id of the expanded classify; null means none is open, and only one can be open at a time.
     */
    private String currentOpenClassifyId = null;
    /**
     * Row the next double-tap jumps to; NO_POSITION makes the search start just below the first
     * visible row.
     */
    private int mNextScrollToPosition = RecyclerView.NO_POSITION;    //滚动到的位置
    /**
     * Non-fold classify headers and their positions in mConversationList, ascending, rebuilt on
     * each refresh and scanned by refreshClassifyTip.
     */
    private List<ConversationClassifyManager.ConversationClassifyIndex> classifyIndices = new ArrayList<>();

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initView(View rootView) {
        mRvMessages = rootView.findViewById(R.id.rv_fragment_message);
        mClassifyTip = rootView.findViewById(R.id.layout_classify_tip);
        mClassifyTipIvIcon = rootView.findViewById(R.id.iv_icon);
        mClassifyTipTvName = rootView.findViewById(R.id.tv_name);
        mClassifyTipIvDirection = rootView.findViewById(R.id.iv_direction);

        rootView.findViewById(R.id.view_line_top).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);

        // initListener creates the adapter, so it must run before initData attaches that adapter
        // to the RecyclerView.
        initListener();
        initData();

        WaterMarkUtils.setWaterMarkBackground(mRvMessages);
        WaterMarkUtils.setWaterMarkBackground(mClassifyTip, ResourceUtils.getColor(R.color.gray_f5f5f5));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initListener() {
        // The tip's tag is set by refreshClassifyTip; until then it has no ConversationClassify
        // tag and a click does nothing.
        mClassifyTip.setOnClickListener(v -> {
            Object tag = mClassifyTip.getTag();
            if (tag instanceof ConversationClassify) {
                conversationClassifyTipClick((ConversationClassify) tag);
            } else {
                return;
            }
        });

        mConversationAdapter = new ConversationAdapter(mConversationList, false);
        // Rows carry their model as the view tag: a Conversation opens its chat, Integer 1 (the PC
        // login header) opens the web login page, and a classify header toggles or opens that
        // classify.
        mConversationAdapter.setClickListener(v -> {
            // Rows without a tag are ignored.
            if (v.getTag() == null) {
                return;
            }

            Object tag = v.getTag();

            if (tag instanceof Conversation) {
                Conversation conversation = (Conversation) tag;
                BaseChatActivity.create(getActivity(), conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType().getValue());
            } else if (tag instanceof Integer) {
                int type = (int) tag;
                // Other Integer header markers have no click action here.
                if (type == 1) {
                    AcceptWebLoginActivity.create(v.getContext(), null);
                }
            } else if (tag instanceof ConversationClassify) {
                conversationClassifyTipClick((ConversationClassify) tag);
            }
        });
        mConversationAdapter.setLongClickListener(this);

        // Any touch drops the remembered double-tap target so the next jump searches from where
        // the user has scrolled; returning false leaves normal scrolling untouched.
        mRvMessages.setOnTouchListener((v, event) -> {
            if (mNextScrollToPosition != RecyclerView.NO_POSITION) {
                mNextScrollToPosition = RecyclerView.NO_POSITION;
            }

            return false;
        });
    }

    private void conversationClassifyTipClick(ConversationClassify classify) {
        //直接进入多个群聊的列表
        if (classify.isFoldGroup()) {
            FoldGroupConversationActivity.create(getContext());
            return;
        }

        // Toggle: tapping the open classify closes it, while tapping another one switches to it.
        // For example, with "a" open, tapping "a" sets null and tapping "b" sets "b".
        if(StringUtils.isEmpty(currentOpenClassifyId) || !currentOpenClassifyId.equals(classify.getClassifyId())){
            currentOpenClassifyId = classify.getClassifyId();
        }
        else{
            currentOpenClassifyId = null;
        }

        // Reloads directly, bypassing refreshList's throttle, so the expand or collapse shows at
        // once.
        refreshConversation();
    }


    protected void initData() {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvMessages.setLayoutManager(mLinearLayoutManager);
        // Keeps up to 12 recycled holders of view type 0 in the pool.
        mRvMessages.getRecycledViewPool().setMaxRecycledViews(0, 12);
        // Without an animator, inserts and removals of header rows apply immediately.
        mRvMessages.setItemAnimator(null);
        mRvMessages.setAdapter(mConversationAdapter);

        // The sticky classify tip depends on the last visible row, so it is recomputed on every
        // scroll step.
        mRvMessages.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                refreshClassifyTip();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only while resumed, so events missed during a pause are made up by
        // the refreshList call right after.
        addObserver();
        refreshList();
        // Re-checks the offline row, whose timer onPause cancelled.
        delayShowNetWork();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeObserver();
        // Cancelling the pending timer also clears mIsDelayRefreshNetWork; otherwise the next
        // delayShowNetWork would think a wait is still running and never insert the row.
        if (mRefreshNetWorkTimer != null) {
            if (!mRefreshNetWorkTimer.isDisposed()) {
                mRefreshNetWorkTimer.dispose();
            }
            mRefreshNetWorkTimer = null;
            mIsDelayRefreshNetWork = false;
        }

        if (mRefreshListTimer != null && !mRefreshListTimer.isDisposed()) {
            mRefreshListTimer.dispose();
            mRefreshListTimer = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports to ActivityManager whether the conversation list is currently shown to the user.
        ActivityManager.getInstance().setConversationList(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Dismisses the menu so its window does not outlive the fragment.
        if (mLongClickDialog != null) {
            mLongClickDialog.dismiss();
            mLongClickDialog = null;
        }

        new ViewEvent(CONVERSATION_FRAGMENT_DESTROY).post();

        // Makes queued refreshConversation and timer callbacks return early from here on.
        isDestroy = true;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent viewEvent) {
        if (MESSAGE_DOUBLE_CLICK.equals(viewEvent.getViewEvent())) { //滚动消息未读信息的位置
            scrollToUnreadConversation();
        } else if ("WATERMARK_CHANGE".equals(viewEvent.getViewEvent())) {
            // Reapplies the watermark to the list after the watermark setting changes.
            WaterMarkUtils.setWaterMarkBackground(mRvMessages, false, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent event) {
        // SOCKET_STATUS_CHANGE re-checks the network row. PC_ONLINE_STATUS and NOTIFICATION_REMIND re-check the other header rows. Other
        // codes are ignored.
        if (UserEvent.SOCKET_STATUS_CHANGE == event.getEvent()) {
            delayShowNetWork();
        } else if (UserEvent.PC_ONLINE_STATUS == event.getEvent()) {
            checkHeader();
        } else if (UserEvent.NOTIFICATION_REMIND == event.getEvent()) {
            checkHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // Every message change that can alter a row's preview, time, order or unread count goes
        // through the throttled refresh.
        if (event.getEvent() == MessageEvent.MESSAGE_RECEIVE ||
                MessageEvent.MESSAGE_WILL_SEND == event.getEvent() ||
                MessageEvent.MESSAGE_DID_SEND == event.getEvent() ||
                MessageEvent.DELETE_MESSAGE == event.getEvent() ||
                MessageEvent.OFFLINE_MESSAGE_LOAD_SUCCESS == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelStatus(ChannelEvent event) {
        if (event.getEvent() == ChannelEvent.CHANNEL_INFO_MODIFY) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactStatus(ContactEvent event) {
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupStatus(GroupEvent event) {
        if (GroupEvent.EVENT_GROUP_CHANGE == event.getEvent() ||
                GroupEvent.EVENT_GROUP_AND_MEMBER_CHANGE == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyStatus(CompanyEvent event) {
        if (CompanyEvent.EVENT_COMPANY_INFO_CHANGE == event.getEvent() ||
                CompanyEvent.EVENT_COMPANY_BASE_INFO_CHANGE == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent event) {
        if (event.getEvent() == ConversationEvent.CONVERSATION_CHANGE ||
                ConversationEvent.CONVERSATION_UNREAD_CHANGE == event.getEvent() ||
                ConversationEvent.CONVERSATION_DRAFT == event.getEvent() ||
                ConversationEvent.CONVERSATION_CLASSIFY_CHANGE == event.getEvent()) {
            refreshList();
        }
    }


    /**
     * 滚动到未读信息 - 必须至少是两条 - 或者滚到未读
     */
    private void scrollToUnreadConversation() {
        // findFirstVisibleItemPosition gives NO_POSITION (-1) when nothing is laid out; clamping
        // makes the scan start from the top.
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (firstItemPosition < 0) {
            firstItemPosition = 0;
        }

        int start = firstItemPosition;
        // firstItemPosition is at least 0, so this branch is taken exactly when no target is
        // remembered; the search then starts below the top row so that row is skipped.
        if (firstItemPosition >= mNextScrollToPosition && mNextScrollToPosition < 0) {
            start = firstItemPosition + 1;
        } else {
            start = mNextScrollToPosition;
        }

        boolean isFind = false;
        int position = RecyclerView.NO_POSITION;
        int beginIndex = 0;
        // Cleared before the scan so that a search finding no second unread row leaves the
        // remembered target at -1.
        mNextScrollToPosition = -1;

        for (int index = start; index < mConversationList.size(); index++) {
            Object object = mConversationList.get(index);
            if (object instanceof Conversation) {
                Conversation conversation = (Conversation) object;

                // Muted conversations are skipped; one whose Group or Contact is not cached counts
                // as not muted.
                boolean isNoRemined = false;    //是否开启免打扰
                if (conversation.getConversationType() == ConversationType.GROUP) {
                    Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                    if (group != null) {
                        isNoRemined = group.isMuteNotifications();
                    }
                } else {
                    Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
                    if (contact != null) {
                        isNoRemined = contact.isMuteNotifications();
                    }
                }

                if (conversation.getUnreadCount() > 0 && !isNoRemined) {
                    // The first hit becomes the scroll target; the second hit becomes the
                    // remembered target for the next tap and ends the scan.
                    if (isFind) {
                        isFind = true;
                        mNextScrollToPosition = index;
                        break;
                    }

                    isFind = true;
                    position = index;
                }
            }
        }


        // The wrap pass restarts at the top but keeps isFind and position, so after a first-pass
        // hit its first match only becomes the remembered target. If the list shrank below the
        // remembered start, the first pass does nothing and this pass finds both rows.
        if (!isFind || mNextScrollToPosition < 0) {
            for (int index = beginIndex; index < mConversationList.size(); index++) {
                Object object = mConversationList.get(index);
                if (object instanceof Conversation) {
                    Conversation conversation = (Conversation) object;

                    boolean isNoRemined = false;    //是否开启免打扰
                    if (conversation.getConversationType() == ConversationType.GROUP) {
                        Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                        if (group != null) {
                            isNoRemined = group.isMuteNotifications();
                        }
                    } else {
                        Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
                        if (contact != null) {
                            isNoRemined = contact.isMuteNotifications();
                        }
                    }

                    if (conversation.getUnreadCount() > 0 && !isNoRemined) {
                        if (isFind) {
                            isFind = true;
                            mNextScrollToPosition = index;
                            break;
                        }

                        isFind = true;
                        position = index;
                    }
                }
            }
        }


        // Keeps position within the list's bounds before scrolling.
        if(position >= 0){
            if(position >= mConversationList.size()){
                position = mConversationList.size() - 1;
            }

            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        else{  //滚到顶部
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void refreshList() {
        long currentTime = System.currentTimeMillis();
        // Throttle: a refresh at most every 500 ms, with bursts collapsed into one trailing
        // refresh. Events at 0, 200 and 300 ms refresh at 0, schedule one for 700, then replace it
        // with one for 800.
        if (currentTime - mShowMessageUnreadTime > REFRESH_DELAY_TIME) {    //满足条件直接刷新
            mShowMessageUnreadTime = currentTime;
            refreshConversation();
        } else {    //延时刷新
            // Each event inside the window cancels the pending trailing refresh so only the latest
            // one runs.
            if (mRefreshListTimer != null && !mRefreshListTimer.isDisposed()) {
                mRefreshListTimer.dispose();
                mRefreshListTimer = null;
            }
            mRefreshListTimer = MainThread.asyncDelay(() -> {
                if (isDestroy) {
                    return;
                }
                // Stores the time of the event that scheduled the refresh, not the time it ran; in
                // the example, an event at 900 ms is compared against 300 and refreshes at once.
                mShowMessageUnreadTime = currentTime;
                refreshConversation();
            }, REFRESH_DELAY_TIME);
        }
    }

    private void refreshConversation() {
        // Loading runs on the sort queue off the main thread; the list and the adapter are touched
        // only in the main-thread callback.
        QueueManager.getInstance().getSortQueue().async(() -> {
            //获得数据
            List objectList = ConversationMessageManager.getInstance().
                    getClassifyConversation(0, currentOpenClassifyId);

            MainThread.async(() -> {
                if(isDestroy){
                    return;
                }

                //添加数据
                boolean isContainWorkTag = mConversationList.contains(2);
                mConversationList.clear();
                if (isContainWorkTag) {
                    mConversationList.add(Integer.valueOf(2));
                }
                // Runs before addAll, so header rows are placed at the top of a list that still
                // holds only headers.
                checkHeader();
                mConversationList.addAll(objectList);

                mConversationAdapter.setClassifyId(currentOpenClassifyId);
                mConversationAdapter.notifyDataSetChanged();

                //统计标签索引
                classifyIndices.clear();
                // Indices are taken after headers and data are in place, so they match adapter
                // positions.
                for(int index = 0; index < mConversationList.size(); index++){
                    Object object = mConversationList.get(index);
                    if(object instanceof ConversationClassify){
                        ConversationClassify classify = (ConversationClassify) object;
                        if(!classify.isFoldGroup()){
                            classifyIndices.add(new ConversationClassifyManager.ConversationClassifyIndex(classify, index));
                        }
                    }
                }

                //判断列表是否为空
                boolean isEmpty = true;
                for (Object object : mConversationList) {
                    if (object instanceof Conversation ||
                        object instanceof ConversationClassify) {
                        isEmpty = false;
                        break;
                    }
                }
                if (isEmpty) {
                    // The empty view is looked up lazily on first need and cached in mEmptyView.
                    if((getView() != null) && (mEmptyView == null)){
                        mEmptyView = getView().findViewById(R.id.tv_empty);
                    }

                    if(mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mEmptyView != null) {
                        if (mEmptyView.getVisibility() == View.VISIBLE) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                }

                // New positions can change which classify header lies below the visible area.
                refreshClassifyTip();
            });
        });
    }

    /**
     * Cached empty-state view, found by refreshConversation the first time the list is empty.
     */
    View mEmptyView;
    private void refreshClassifyTip(){
        // NO_POSITION means nothing is laid out yet, so there is nothing to pin.
        int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if(lastItemPosition == RecyclerView.NO_POSITION){
            mClassifyTip.setVisibility(View.GONE);
            return;
        }

        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        // When the whole list fits on screen every header is already visible, so the tip is
        // hidden.
        if(firstItemPosition <= 0 && lastItemPosition == mConversationList.size() - 1){
            mClassifyTip.setVisibility(View.GONE);
            return;
        }

        // Shows the first classify header at or below the last visible row. With headers at 5 and
        // 20 and rows 0–12 visible, the tip shows the header at 20; once row 20 or beyond is the
        // last visible row, the next header is used, or the tip is hidden if none is left.
        for(ConversationClassifyManager.ConversationClassifyIndex classifyIndex : classifyIndices){
            if(lastItemPosition <= classifyIndex.getIndex()){
                mClassifyTip.setVisibility(View.VISIBLE);
                mClassifyTip.setTag(classifyIndex.getClassify());

                ConversationAdapter.setClassifyTip(classifyIndex.getClassify(), currentOpenClassifyId,
                        mClassifyTipIvIcon, mClassifyTipTvName, mClassifyTipIvDirection);
                return;
            }
        }

        mClassifyTip.setVisibility(View.GONE);
    }

    /**
     * 是否显示无网模块
     */
    private void delayShowNetWork() {
        // Any socket status other than CONNECTED counts as offline.
        boolean isDisConnect = SocketManager.getInstance().getSocketStatus() != SocketStatus.CONNECTED;
        boolean isContainWorkTag = mConversationList.contains(2);
        //如果和网络连接状态相同，则不处理网络
        if ((isContainWorkTag && isDisConnect) || (!isContainWorkTag && !isDisConnect)) {
            return;
        }
        // The offline row sits right after the notification hint (3), which checkHeader keeps at
        // index 0, so it is at 1 when that hint is present and at 0 otherwise.
        int networkItemIndex = 0;
        if (mConversationList.contains(3)) {
            networkItemIndex = 1;
        }


        //移除
        if (!isDisConnect) {
            //消息列表
            mConversationList.remove(networkItemIndex);
            mConversationAdapter.notifyItemRemoved(networkItemIndex);

            if (mRefreshNetWorkTimer != null) {
                if (!mRefreshNetWorkTimer.isDisposed()) {
                    mRefreshNetWorkTimer.dispose();
                }
                mRefreshNetWorkTimer = null;
                mIsDelayRefreshNetWork = false;
            }
            return;
        }

        //说明在延时中
        if (mIsDelayRefreshNetWork) {
            return;
        }

        if (mRefreshNetWorkTimer != null) {
            if (!mRefreshNetWorkTimer.isDisposed()) {
                mRefreshNetWorkTimer.dispose();
            }
            mRefreshNetWorkTimer = null;
        }
        mIsDelayRefreshNetWork = true;
        mRefreshNetWorkTimer = MainThread.asyncDelay(() -> {
            if (isDestroy) {
                return;
            }

            mIsDelayRefreshNetWork = false;
            // Everything is recomputed when the timer fires, because the socket state and the
            // header rows may have changed during the wait.
            int index = 0;
            if (mConversationList.contains(3)) {
                index = 1;
            }
            boolean isDisConnect1 = SocketManager.getInstance().getSocketStatus() != SocketStatus.CONNECTED;
            boolean isContainWorkTag1 = mConversationList.contains(2);

            int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

            // The row is inserted only if the socket is still down after the wait.
            if (isDisConnect1 && !isContainWorkTag1) {
                //消息列表
                mConversationList.add(index, Integer.valueOf(2));
                mConversationAdapter.notifyItemInserted(index);
                // If the top was visible, scrolling back to 0 keeps the new row in view instead of
                // leaving it just above the screen.
                if (firstItemPosition == 0) {
                    mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                }

            } else if (!isDisConnect1 && isContainWorkTag1) {
                //消息列表
                mConversationList.remove(index);
                mConversationAdapter.notifyItemRemoved(index);
            }
        }, NOT_WORK_DELAY_TIME);
    }


    /**
     * Keeps the remaining header rows in a fixed order: notification hint (3) at 0, then the
     * offline row (2) placed by delayShowNetWork, then row 6, then PC login (1). Each row is added
     * or removed to match current state and then notified to the adapter.
     */
    private void checkHeader() {
        boolean isShowNotify = AppHelper.isShowSystemNotifyHint(getContext());

        boolean isContainNotify = mConversationList.contains(3);

        boolean isScrollerTop = false;

        //显示系统消息提示
        if (isShowNotify && !isContainNotify) {
            mConversationList.add(0, Integer.valueOf(3));
            mConversationAdapter.notifyItemInserted(0);

            // Scrolls to the top later if the top was visible, so the inserted row is shown.
            if (mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                isScrollerTop = true;
            }
        } else if (!isShowNotify && isContainNotify) {
            mConversationList.remove(0);
            mConversationAdapter.notifyItemRemoved(0);
        }

        // index becomes the insert point after the notification and offline rows.
        int index = 0;
        if (mConversationList.contains(3)) {
            index++;
        }

        if (mConversationList.contains(2)) {
            index++;
        }

        boolean isContainWeChat = mConversationList.contains(6);
        boolean isWeCheErrorStatus = Account.getInstance().isWeComStateError();

        // Row 6 follows Account.isWeComStateError(); index is moved past it when it is present, so
        // that the PC login row lands after it.
        if (isWeCheErrorStatus && !isContainWeChat) {
            mConversationList.add(index, Integer.valueOf(6));
            mConversationAdapter.notifyItemInserted(index);
            index++;
        } else if (!isWeCheErrorStatus && isContainWeChat) {
            mConversationList.remove(index);
            mConversationAdapter.notifyItemRemoved(index);
        } else if (isContainWeChat) {
            index++;
        }

        boolean isPCLogin = Account.getInstance().isPcLoginStatus();
        boolean isContainWebLogin = mConversationList.contains(1);

        // Row 1 follows Account.isPcLoginStatus(); a tap on it opens the web login page.
        if (isPCLogin && !isContainWebLogin) {
            mConversationList.add(index, Integer.valueOf(1));
            mConversationAdapter.notifyItemInserted(index);

            if (mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                isScrollerTop = true;
            }
        } else if (!isPCLogin && isContainWebLogin) {
            mConversationList.remove(index);
            mConversationAdapter.notifyItemRemoved(index);
        }


        // Scrolls once at the end so that both possible inserts are covered.
        if (isScrollerTop) {
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }


    /**
     * 添加观察者
     */
    private void addObserver() {
        EventBus.getDefault().register(this);
    }

    //移除观察者
    private void removeObserver() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onLongClick(View v) {
        // Only conversation rows have a menu; the press is consumed in every case.
        if ((v.getTag()) instanceof Conversation) {
            ArrayList<String> result = new ArrayList<>();
            final Conversation conversation = (Conversation) v.getTag();

            // Non-null when the conversation belongs to a classify; fold-group classifies do not
            // offer the remove option.
            final HttpConversationClassify classify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(
                    conversation.getConversationId(), conversation.getConversationType());

            int externalUserId = conversation.getConversationId();
            // Labels are chosen from current state so each one acts as a toggle, and onItemClick
            // later matches on this label text.
            if (conversation.getUnreadCount() == 0) {
                result.add(getString(R.string.mark_unread));
            } else {
                result.add(getString(R.string.mark_already_read));
            }

            // Single chats read the top and mute state from ContactSettingManager.
            if (conversation.getConversationType() == ConversationType.SINGLE) {
                if (ContactSettingManager.getInstance().isTopUser(externalUserId)) {
                    result.add(getString(R.string.conversation_top_cancel));
                } else {
                    result.add(getString(R.string.conversation_top));
                }

                result.add(getString(R.string.conversation_classify));
                if(classify != null && !classify.getFoldGroup()){
                    result.add(getString(R.string.conversation_classify_remove));
                }

                // Mute is not offered for the user's own chat, nor for an official service account
                // while the account has an auth tag.
                if (!Account.getInstance().isMe(externalUserId)) {
                    ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(externalUserId);
                    if (serviceAccount != null && serviceAccount.isOfficial() && !StringUtils.isEmpty(Account.getInstance().getAuthTag())) {
                        //公众号以及授权用户端-不显示免打扰
                    } else {
                        if (ContactSettingManager.getInstance().isMuteNotificationUser(externalUserId)) {
                            result.add(getString(R.string.conversation_mute_notification_cancel));
                        } else {
                            result.add(getString(R.string.conversation_mute_notification));
                        }
                    }
                }
            } else if (conversation.getConversationType() != ConversationType.CHANNEL) {
                Group group = GroupManager.getInstance().getGroup(externalUserId);
                if (group != null) {
                    if (group.isTop()) {
                        result.add(getString(R.string.conversation_top_cancel));
                    } else {
                        result.add(getString(R.string.conversation_top));
                    }

                    result.add(getString(R.string.conversation_classify));
                    if(classify != null && !classify.getFoldGroup()){
                        result.add(getString(R.string.conversation_classify_remove));
                    }

                    if (group.isMuteNotifications()) {
                        result.add(getString(R.string.conversation_mute_notification_cancel));
                    } else {
                        result.add(getString(R.string.conversation_mute_notification));
                    }
                } else {
                    result.add(getString(R.string.conversation_top));
                    result.add(getString(R.string.conversation_mute_notification));
                }
            }

            // Delete is always the last item.
            result.add(getString(R.string.delete_conversation));
            if (mLongClickDialog == null) {
                mLongClickDialog = MiddleListDialog.build(getActivity());
            }
            // The dialog is reused across presses, and its tag carries the conversation to
            // onItemClick.
            mLongClickDialog.setContent(result).setOnItemCLickListener(this).show();
            mLongClickDialog.setTag(conversation);
        }
        return true;
    }


    @Override
    public void onItemClick(View v, String content, int index) {
        // The conversation comes from the dialog tag set in onLongClick, and actions are chosen by
        // comparing label text, so the string resources must stay distinct.
        Conversation conversation = (Conversation) mLongClickDialog.getTag();

        if (getString(R.string.mark_unread).equals(content) ||
                getString(R.string.mark_already_read).equals(content)) {
            // Uses the conversation's current unread count rather than the label, matching how
            // onLongClick chose the label.
            if (conversation.getUnreadCount() == 0) {
                ConversationMessageManager.getInstance().setConversationUnread(conversation.getConversationId());
            } else {
                ConversationMessageManager.getInstance().makeAllMessageHasRead(conversation.getConversationId());
            }
        } else if (getString(R.string.conversation_top_cancel).equals(content) ||
                getString(R.string.conversation_top).equals(content)) {
            // A loading dialog blocks input until the server answers; on error the toast shows the
            // server's message.
            final LoadingDialog loadingDialog = LoadingDialog.build(getContext()).show();
            if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP ||
                    conversation.getConversationType() == ConversationType.GROUP) {
                // true means pin, false means unpin, depending on which label was chosen.
                AppLogic.getGroupLogic().modifyGroupTop(conversation.getConversationId(), getString(R.string.conversation_top).equals(content), new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop response) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError error) {
                        AppToast.toastMsg(error.getErrorInfo());
                        loadingDialog.dismiss();
                    }
                });
            } else {
                AppLogic.getContactLogic().modifyContactTop(conversation.getConversationId(), conversation.getExternalUserId(), getString(R.string.conversation_top).equals(content), new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop response) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError error) {
                        AppToast.toastMsg(error.getErrorInfo());
                        loadingDialog.dismiss();
                    }
                });
            }
        } else if (getString(R.string.conversation_classify_remove).equals(content)) {
            // Looked up again at click time to get the classify id sent to deleteClassifyItem.
            HttpConversationClassify classify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(
                    conversation.getConversationId(), conversation.getConversationType());
            final LoadingDialog loadingDialog = LoadingDialog.build(getContext()).show();
            ChatApi.deleteClassifyItem(classify.getClassifyId(), conversation.getConversationId(),
                    conversation.getConversationType(),
                    new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem response) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void error(HttpError error) {
                            loadingDialog.dismiss();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
        } else if (getString(R.string.conversation_mute_notification_cancel).equals(content) ||
                getString(R.string.conversation_mute_notification).equals(content)) {
            if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP ||
                    conversation.getConversationType() == ConversationType.GROUP) {
                final LoadingDialog loadingDialog = LoadingDialog.build(getContext()).show();
                AppLogic.getGroupLogic().modifyGroupMute(conversation.getConversationId(),
                        getString(R.string.conversation_mute_notification).equals(content),
                        new HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodySetMuteNotifications response) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void error(HttpError error) {
                                loadingDialog.dismiss();
                                AppToast.toastMsg(error.getErrorInfo());
                            }
                        });
            } else {
                // Contact mute is sent without a loading dialog or callback.
                AppLogic.getContactLogic().modifyContactMute(conversation.getConversationId(), conversation.getExternalUserId(),
                        getString(R.string.conversation_mute_notification).equals(content));
            }
        } else if (getString(R.string.delete_conversation).equals(content)) {
            // Pinned single chats and pinned or answer-type groups fall through to a confirmation
            // dialog below. Everything else is deleted directly, after a confirmation naming the
            // classify if the conversation belongs to one.
            Group group = null;
            if (conversation.getConversationType() == ConversationType.SINGLE &&
                    ContactSettingManager.getInstance().isTopUser(conversation.getConversationId())) { //置顶用户

            } else {
                group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                if (group != null && (group.isTop() || group.getGroupType() == GroupType.GroupTypeAnswer)) { //置顶群聊，答疑群聊

                } else {
                    HttpConversationClassify classify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(
                            conversation.getConversationId(), conversation.getConversationType());
                    // This branch and the direct delete below return early, skipping the final
                    // dismiss.
                    if(classify != null) {
                        mLongClickDialog.dismiss();
                        DefaultDialog defaultDialog = DefaultDialog.build(getContext());
                        defaultDialog.setContent(String.format("删除会话后，将会从“%s”中自动移除，请确认是否删除会话？", classify.getClassifyName()))
                                .setOnSureClickListener(view -> {
                                    defaultDialog.dismiss();
                                    deleteConversation(conversation);
                                })
                                .show();
                        mLongClickDialog.dismiss();
                        return;
                    }

                    deleteConversation(conversation);

                    mLongClickDialog.dismiss();
                    return;
                }
            }

            // A cached group that is not pinned can only be the answer type here, so it gets the
            // first notice. Pinned single chats, where group stays null, and pinned groups get the
            // pinned-chat notice.
            String message;
            if(group != null && !group.isTop()){
                message = "删除后，该聊天暂时从悬赏类移除，有新消息来，仍会显示在悬赏类中";
            }
            else {
                message = "删除会话后，将会从“置顶聊天”中自动移除，请确认是否删除会话？";
            }

            final DefaultDialog defaultDialog = DefaultDialog.build(getContext());
            defaultDialog.setContent(message)
                    .setOnSureClickListener(view -> {
                        defaultDialog.dismiss();
                        deleteConversation(conversation);
                    })
                    .show();
        }
        else if (getString(R.string.conversation_classify).equals(content)) {
            FlutterRouter.openGatherPage(getContext(), conversation.getConversationId(), conversation.getConversationType());
        }

        // Closes the menu for every path that did not return early; confirmation dialogs opened
        // above stay on screen.
        mLongClickDialog.dismiss();
    }


    /**
     * Removes the conversation through ConversationMessageManager, then drops its row locally so
     * the list updates without waiting for a refresh.
     */
    private void deleteConversation(Conversation conversation){
        ConversationMessageManager.getInstance().removeConversation(conversation.getConversationId(),
                conversation.getExternalUserId(), conversation.getConversationType(), true);

        // Matches on conversation id and removes only the first matching row.
        for (int i = 0; i < mConversationList.size(); i++) {
            Object object = mConversationList.get(i);
            if (object instanceof Conversation) {
                if (((Conversation) object).getConversationId() == conversation.getConversationId()) {
                    mConversationList.remove(i);
                    mConversationAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

}
