package im.huoban.ui.main.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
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

public class NewConversationTagFragment extends BaseFragment implements View.OnLongClickListener, OnDialogItemClickListener {

    private static final String TAG = "ConversationFragment";
    private int mType;

    RecyclerView mRvMessages;

    View mEmptyView;

    LinearLayoutManager mLinearLayoutManager;

    private ViewGroup mClassifyTip;
    private ImageView mClassifyTipIvIcon;
    private TextView mClassifyTipTvName;
    private ImageView mClassifyTipIvDirection;

    private ArrayList<Object> mConversationList = new ArrayList<>();
    private ConversationAdapter mConversationAdapter;
    private MiddleListDialog mLongClickDialog;
    private Disposable mRefreshNetWorkTimer;
    private boolean mIsDelayRefreshNetWork;
    private boolean isDestroy;
    private boolean isResume;
    private long mShowMessageUnreadTime;
    private Disposable mRefreshListTimer;
    private int mNextScrollToPosition = -1;
    public static final String MESSAGE_DOUBLE_CLICK = "MESSAGE_DOUBLE_CLICK";
    public static final String EXTRA_FRAGMENT_TYPE = "EXTRA_FRAGMENT_TYPE";
    public static final String CONVERSATION_FRAGMENT_DESTROY = "CONVERSATION_FRAGMENT_DESTROY";

    private List<ConversationClassifyManager.ConversationClassifyIndex> classifyIndices = new ArrayList<>();


    private String currentOpenClassifyId;

    @Override
    protected void initView(View parent) {
        mRvMessages = parent.findViewById(R.id.rv_fragment_message);

        mClassifyTip = parent.findViewById(R.id.layout_classify_tip);
        mClassifyTipIvIcon = parent.findViewById(R.id.iv_icon);
        mClassifyTipTvName = parent.findViewById(R.id.tv_name);
        mClassifyTipIvDirection = parent.findViewById(R.id.iv_direction);
        parent.findViewById(R.id.view_line_top).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
        mType = getArguments().getInt(EXTRA_FRAGMENT_TYPE, 0);
        initListener();
        initData();
        WaterMarkUtils.setWaterMarkBackground(mRvMessages);
        WaterMarkUtils.setWaterMarkBackground(mClassifyTip, ResourceUtils.getColor(R.color.gray_f5f5f5));
        refreshList();
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initListener() {
        mClassifyTip.setOnClickListener(v -> {
            Object object = mClassifyTip.getTag();

            if (!(object instanceof ConversationClassifyManager.ConversationClassify)) {
                return;
            }
            conversationClassifyTipClick((ConversationClassifyManager.ConversationClassify) object);
        });


        mConversationAdapter = new ConversationAdapter(mConversationList, false);
        mConversationAdapter.setClickListener(view -> {
            if (view.getTag() == null) {
                return;
            }

            Object object = view.getTag();
            if (object instanceof Conversation) {
                Conversation conversation = (Conversation) object;
                BaseChatActivity.create(getActivity(), conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType().getValue());
            } else if (object instanceof Integer) {
                Integer code = (Integer) object;
                if (code == 1) {
                    AcceptWebLoginActivity.create(view.getContext(), null);
                }
            } else if (object instanceof ConversationClassifyManager.ConversationClassify) {
                conversationClassifyTipClick((ConversationClassifyManager.ConversationClassify) object);
            }
        });
        mConversationAdapter.setLongClickListener(this);
        mRvMessages.setOnTouchListener((v, event) -> {
            if (mNextScrollToPosition != -1) {
                mNextScrollToPosition = -1;
            }
            return false;
        });
    }

    private void conversationClassifyTipClick(ConversationClassifyManager.ConversationClassify classify) {
        if (classify.isFoldGroup()) {
            FoldGroupConversationActivity.create(getContext());
            return;
        }
        if (StringUtils.isEmpty(currentOpenClassifyId) || !currentOpenClassifyId.equals(classify.getClassifyId())) {
            currentOpenClassifyId = classify.getClassifyId();
        } else {
            currentOpenClassifyId = null;
        }

        refreshConversation();
    }


    protected void initData() {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvMessages.setLayoutManager(mLinearLayoutManager);
        mRvMessages.getRecycledViewPool().setMaxRecycledViews(0, 12);
        mRvMessages.setItemAnimator(null);
        mRvMessages.setAdapter(mConversationAdapter);
        mRvMessages.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                refreshClassifyTip();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        addObserver();
        refreshList();
        delayShowNetWork();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeObserver();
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
        ActivityManager.getInstance().setConversationList(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        if (mLongClickDialog != null) {
            mLongClickDialog.dismiss();
            mLongClickDialog = null;
        }
        new ViewEvent(CONVERSATION_FRAGMENT_DESTROY).post();
        isDestroy = true;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent event) {
        if (MESSAGE_DOUBLE_CLICK.equals(event.getViewEvent()) && isResume) {
            scrollToUnreadConversation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent event) {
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
        if (event.getEvent() == MessageEvent.MESSAGE_RECEIVE
                || MessageEvent.MESSAGE_WILL_SEND == event.getEvent()
                || MessageEvent.MESSAGE_DID_SEND == event.getEvent()
                || MessageEvent.DELETE_MESSAGE == event.getEvent()
                || MessageEvent.OFFLINE_MESSAGE_LOAD_SUCCESS == event.getEvent()
        ) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelStatus(ChannelEvent event) {
        if (event.getEvent() == ChannelEvent.CHANNEL_INFO_MODIFY) {
            if (mType == 0 || mType == 2) {
                refreshList();
            }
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
        if (GroupEvent.EVENT_GROUP_CHANGE == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyStatus(CompanyEvent event) {
        if (CompanyEvent.EVENT_COMPANY_INFO_CHANGE == event.getEvent() || CompanyEvent.EVENT_COMPANY_BASE_INFO_CHANGE == event.getEvent()) {
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent event) {
        if (event.getEvent() == ConversationEvent.CONVERSATION_CHANGE
                || ConversationEvent.CONVERSATION_UNREAD_CHANGE == event.getEvent()
                || ConversationEvent.CONVERSATION_DRAFT == event.getEvent()
                || ConversationEvent.CONVERSATION_CLASSIFY_CHANGE == event.getEvent()
        ) {
            refreshList();
        }
    }

    private void scrollToUnreadConversation() {
        int type = 0;

        int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (firstPos < 0) {
            firstPos = 0;
        }

        int startPos = mNextScrollToPosition;
        if (firstPos >= startPos && startPos < 0) {
            startPos = firstPos + 1;
        }
        int findPos = -1;
        mNextScrollToPosition = -1;
        for (int index = startPos; index < mConversationList.size(); index++) {
            Object item = mConversationList.get(index);
            if (item instanceof Conversation) {
                boolean isMuteNotification = false;
                Conversation conversation = (Conversation) item;
                if (conversation.getConversationType() == ConversationType.GROUP) {
                    Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                    if (group != null) {
                        isMuteNotification = group.isMuteNotifications();
                    }
                } else {
                    Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
                    if (contact != null) {
                        isMuteNotification = contact.isMuteNotifications();
                    }
                }

                if (conversation.getUnreadCount() > 0 && !isMuteNotification) {
                    if (type != 0) {
                        mNextScrollToPosition = index;
                        break;
                    } else {
                        findPos = index;
                        type = 1;
                    }
                }
            }
        }
        if (type == 0 || mNextScrollToPosition < 0) {
            for (int index = 0; index < mConversationList.size(); index++) {
                Object item = mConversationList.get(index);
                if (item instanceof Conversation) {
                    boolean isMuteNotification = false;
                    Conversation conversation = (Conversation) item;
                    if (conversation.getConversationType() == ConversationType.GROUP) {
                        Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                        if (group != null) {
                            isMuteNotification = group.isMuteNotifications();
                        }
                    } else {
                        Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
                        if (contact != null) {
                            isMuteNotification = contact.isMuteNotifications();
                        }
                    }

                    if (conversation.getUnreadCount() > 0 && !isMuteNotification) {
                        if (type != 0) {
                            mNextScrollToPosition = index;
                            break;
                        } else {
                            findPos = index;
                            type = 1;
                        }
                    }
                }
            }
        }
        if (findPos >= 0) {
            if (findPos >= mConversationList.size()) {
                findPos = mConversationList.size() - 1;
            }

            mLinearLayoutManager.scrollToPositionWithOffset(findPos, 0);
        } else {
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void refreshList() {

        final long currentTime = System.currentTimeMillis();
        if (currentTime - mShowMessageUnreadTime > 500) {
            mShowMessageUnreadTime = currentTime;
            refreshConversation();
        } else {
            if (mRefreshListTimer != null && !mRefreshListTimer.isDisposed()) {
                mRefreshListTimer.dispose();
                mRefreshListTimer = null;
            }
            mRefreshListTimer = MainThread.asyncDelay(() -> {
                if (isDestroy) {
                    return;
                }
                mShowMessageUnreadTime = currentTime;
                refreshConversation();
            }, 500L);
        }
    }


    private void refreshConversation() {
        QueueManager.getInstance().getSortQueue().async(() -> {
            List<?> objects = ConversationMessageManager.getInstance().getClassifyConversation(mType, currentOpenClassifyId);
            MainThread.async(() -> {
                if (isDestroy) {
                    return;
                }
                boolean containsNetWorkHeader = mConversationList.contains(2);
                mConversationList.clear();
                if (containsNetWorkHeader) {
                    mConversationList.add(2);
                }
                checkHeader();
                mConversationList.addAll(objects);
                mConversationAdapter.setClassifyId(currentOpenClassifyId);
                mConversationAdapter.notifyDataSetChanged();

                // 获取分类
                classifyIndices.clear();
                for (int index = 0; index < mConversationList.size(); index++) {
                    Object item = mConversationList.get(index);
                    if (item instanceof ConversationClassifyManager.ConversationClassify) {
                        ConversationClassifyManager.ConversationClassify conversationClassify = (ConversationClassifyManager.ConversationClassify) item;
                        if (!conversationClassify.isFoldGroup()) {
                            classifyIndices.add(new ConversationClassifyManager.ConversationClassifyIndex(conversationClassify, index));
                        }
                    }
                }

                boolean exit = false;
                for (Object object : mConversationList) {
                    if (object instanceof Conversation
                            || object instanceof ConversationClassifyManager.ConversationClassify) {
                        exit = true;
                        break;
                    }
                }

                if (!exit) {
                    if (getView() != null && mEmptyView == null) {
                        mEmptyView = getView().findViewById(R.id.tv_empty);
                    }
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }

                refreshClassifyTip();

            });
        });
    }

    private void refreshClassifyTip() {
        int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        if (lastItemPosition == -1) {
            mClassifyTip.setVisibility(View.GONE);
            return;
        }
        if (mLinearLayoutManager.findFirstVisibleItemPosition() <= 0 && lastItemPosition == mConversationList.size() -1){
            mClassifyTip.setVisibility(View.GONE);
            return;
        }

        for (ConversationClassifyManager.ConversationClassifyIndex classifyIndex : classifyIndices) {
            if (lastItemPosition <= classifyIndex.getIndex()) {
                mClassifyTip.setVisibility(View.VISIBLE);
                mClassifyTip.setTag(classifyIndex.getClassify());
                ConversationAdapter.setClassifyTip(classifyIndex.getClassify(), currentOpenClassifyId, mClassifyTipIvIcon, mClassifyTipTvName, mClassifyTipIvDirection);

                return;
            }
        }

        mClassifyTip.setVisibility(View.GONE);
    }

    /**
     * 延迟显示网络状态
     */
    private void delayShowNetWork() {
        SocketStatus socketStatus = SocketManager.getInstance().getSocketStatus();
        boolean showNetRefreshHeader = socketStatus != SocketStatus.CONNECTED;
        boolean needShowNotWorkHeader = mConversationList.contains(2);
        if (needShowNotWorkHeader && showNetRefreshHeader || !needShowNotWorkHeader && !showNetRefreshHeader) {
            return;
        }
        boolean containsOfflineHeader = mConversationList.contains(3);
        int pos = containsOfflineHeader ? 1 : 0;
        if (!showNetRefreshHeader) {
            // 已连接，移除网络提示
            mConversationList.remove(pos);
            mConversationAdapter.notifyItemRemoved(pos);
            if (mRefreshNetWorkTimer != null) {
                if (!mRefreshNetWorkTimer.isDisposed()) {
                    mRefreshNetWorkTimer.dispose();
                }
                mRefreshNetWorkTimer.dispose();
                mRefreshNetWorkTimer = null;
                mIsDelayRefreshNetWork = false;
            }
        } else {
            // 未连接，延迟显示网络提示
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
                boolean delayContainsOfflineHeader = mConversationList.contains(3);
                int delayPos = delayContainsOfflineHeader ? 1 : 0;
                SocketStatus delaySocketStatus = SocketManager.getInstance().getSocketStatus();
                boolean delayShowRefreshNetWork = delaySocketStatus != SocketStatus.CONNECTED;
                boolean delayContainRefreshNetWork = mConversationList.contains(2);
                int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (delayShowRefreshNetWork && !delayContainRefreshNetWork) {
                    mConversationList.add(delayPos, 2);
                    mConversationAdapter.notifyItemInserted(delayPos);
                    if (firstPos == 0) {
                        mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                } else if (!delayShowRefreshNetWork && delayContainRefreshNetWork) {
                    mConversationList.remove(delayPos);
                    mConversationAdapter.notifyItemRemoved(delayPos);
                }
            }, 1000 * 10);
        }
    }

    /**
     * 检测跟系统相关项是否需要显示
     */
    private void checkHeader() {
        boolean needShowSystemNotifyHeader = AppHelper.isShowSystemNotifyHint(getContext());
        int offset = 0;
        if (needShowSystemNotifyHeader && !mConversationList.contains(3)) {
            mConversationList.add(0, 3);
            mConversationAdapter.notifyItemInserted(0);
            int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            if (firstPos == 0) {
                offset = 1;
            }
        } else if (!needShowSystemNotifyHeader && mConversationList.contains(3)) {
            mConversationList.remove(0);
            mConversationAdapter.notifyItemRemoved(0);
        }
        int headerOffset = mConversationList.contains(3) ? 1 : 0;
        if (mConversationList.contains(2)) {
            headerOffset++;
        }
        boolean needShowSystemErrorTitle = mConversationList.contains(6);
        boolean showError = Account.getInstance().isWeComStateError();
        if (showError && !needShowSystemErrorTitle) {
            mConversationList.add(headerOffset, 6);
            mConversationAdapter.notifyItemInserted(headerOffset);
        } else if (!showError && needShowSystemErrorTitle) {
            mConversationList.remove(headerOffset);
            mConversationAdapter.notifyItemRemoved(headerOffset);
        }
        if (offset == 1) {
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void addObserver() {
        EventBus.getDefault().register(this);
    }

    private void removeObserver() {
        EventBus.getDefault().unregister(this);
    }

    public void setResume(boolean resume) {
        isResume = resume;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof Conversation) {
            ArrayList<String> items = new ArrayList<>();
            Conversation conversation = (Conversation) v.getTag();
            HttpDataStructure.HttpConversationClassify httpConversationClassify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(conversation.getConversationId(), conversation.getConversationType());
            int conversationId = conversation.getConversationId();
            if (conversation.getUnreadCount() == 0) {
                items.add(getString(R.string.mark_unread));
            } else {
                items.add(getString(R.string.mark_already_read));
            }

            if (conversation.getConversationType() == ConversationType.SINGLE) {
                if (ContactSettingManager.getInstance().isTopUser(conversationId)) {
                    items.add(getString(R.string.conversation_top_cancel));
                } else {
                    items.add(getString(R.string.conversation_top));
                }
                items.add(getString(R.string.conversation_classify));
                if (httpConversationClassify != null && !httpConversationClassify.getFoldGroup()) {
                    items.add(getString(R.string.conversation_classify_remove));
                }
                if (!Account.getInstance().isMe(conversationId)) {
                    ServiceAccount account = ContactManager.getInstance().getServiceAccount(conversationId);
                    if (account == null || !account.isOfficial() || StringUtils.isEmpty(Account.getInstance().getAuthTag())) {
                        if (ContactSettingManager.getInstance().isMuteNotificationUser(conversationId)) {
                            items.add(getString(R.string.conversation_mute_notification_cancel));
                        } else {
                            items.add(getString(R.string.conversation_mute_notification));
                        }
                    }
                }

            } else if (conversation.getConversationType() != ConversationType.CHANNEL) {
                Group group = GroupManager.getInstance().getGroup(conversationId);
                if (group != null) {
                    if (group.isTop()) {
                        items.add(getString(R.string.conversation_top_cancel));
                    } else {
                        items.add(getString(R.string.conversation_top));
                    }
                    items.add(getString(R.string.conversation_classify));
                    if (httpConversationClassify != null && !httpConversationClassify.getFoldGroup()) {
                        items.add(getString(R.string.conversation_classify_remove));
                    }
                    if (group.isMuteNotifications()) {
                        items.add(getString(R.string.conversation_mute_notification_cancel));
                    } else {
                        items.add(getString(R.string.conversation_mute_notification));
                    }
                } else {
                    items.add(getString(R.string.conversation_top));
                    items.add(getString(R.string.conversation_mute_notification));
                }

            }
            items.add(getString(R.string.delete_conversation));
            if (mLongClickDialog == null) {
                mLongClickDialog = MiddleListDialog.build(getActivity());
            }
            mLongClickDialog.setContent(items).setOnItemCLickListener(this).show();
            mLongClickDialog.setTag(conversation);
        }
        return true;
    }

    @Override
    public void onItemClick(View view, String value, int position) {
        Conversation conversation = (Conversation) mLongClickDialog.getTag();
        if (getString(R.string.mark_unread).equals(value) || getString(R.string.mark_already_read).equals(value)) {
            if (conversation.getUnreadCount() == 0) {
                ConversationMessageManager.getInstance().setConversationUnread(conversation.getConversationId());
            } else {
                ConversationMessageManager.getInstance().makeAllMessageHasRead(conversation.getConversationId());
            }
        } else if (getString(R.string.conversation_top_cancel).equals(value) || getString(R.string.conversation_top).equals(value)) {
            LoadingDialog loadingDialog = LoadingDialog.build(getContext()).show();
            if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP || conversation.getConversationType() == ConversationType.GROUP) {
                AppLogic.getGroupLogic().modifyGroupTop(conversation.getConversationId(), getString(R.string.conversation_top).equals(value), new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop httpResponseBodySetTop) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError result) {
                        loadingDialog.dismiss();
                        AppToast.toastMsg(result.getErrorInfo());
                    }
                });
            } else {
                AppLogic.getContactLogic().modifyContactTop(conversation.getConversationId(), conversation.getExternalUserId(), getString(R.string.conversation_top).equals(value), new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop httpResponseBodySetTop) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError result) {
                        loadingDialog.dismiss();
                        AppToast.toastMsg(result.getErrorInfo());
                    }
                });
            }
        } else if (getString(R.string.conversation_classify_remove).equals(value)) {
            HttpDataStructure.HttpConversationClassify httpConversationClassify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(conversation.getConversationId(), conversation.getConversationType());
            LoadingDialog dialog = LoadingDialog.build(getContext()).show();
            ChatApi.deleteClassifyItem(httpConversationClassify.getClassifyId(), conversation.getConversationId(), conversation.getConversationType(), new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem result) {
                    dialog.dismiss();
                }

                @Override
                public void error(HttpError result) {
                    dialog.dismiss();
                    AppToast.toastMsg(result.getErrorInfo());
                }
            });
        } else if (getString(R.string.conversation_classify).equals(value)) {
            FlutterRouter.openGatherPage(getContext(), conversation.getConversationId(), conversation.getConversationType());
        } else if (getString(R.string.conversation_mute_notification_cancel).equals(value) || getString(R.string.conversation_mute_notification).equals(value)) {
            if (conversation.getConversationType() != ConversationType.PRIVATE_GROUP && conversation.getConversationType() != ConversationType.GROUP) {
                AppLogic.getContactLogic().modifyContactMute(conversation.getConversationId(), conversation.getExternalUserId(), getString(R.string.conversation_mute_notification).equals(value));
            } else {
                LoadingDialog loadingDialog = LoadingDialog.build(getContext()).show();
                AppLogic.getGroupLogic().modifyGroupMute(conversation.getConversationId(), getString(R.string.conversation_mute_notification).equals(value), new HttpCallBack<HttpProtocol.HttpResponseBodySetMuteNotifications>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetMuteNotifications httpResponseBodySetMuteNotifications) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError result) {
                        loadingDialog.dismiss();
                        AppToast.toastMsg(result.getErrorInfo());
                    }
                });
            }
        } else if (getString(R.string.delete_conversation).equals(value)) {
            Group group = null;
            if (conversation.getConversationType() != ConversationType.SINGLE || !ContactSettingManager.getInstance().isTopUser(conversation.getConversationId())) {
                group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                if (group == null || !group.isTop() && group.getGroupType() != GroupType.GroupTypeAnswer) {
                    HttpDataStructure.HttpConversationClassify httpConversationClassify = ConversationClassifyManager.getInstance().getClassifyHasFoldGroup(conversation.getConversationId(), conversation.getConversationType());
                    if (httpConversationClassify != null){
                        mLongClickDialog.dismiss();
                        DefaultDialog dialog = DefaultDialog.build(getContext());
                        dialog.setContent(String.format("删除会话后，将会从“%s”中自动移除，请确认是否删除会话？", httpConversationClassify.getClassifyName()))
                            .setOnSureClickListener(view1 -> {
                                dialog.dismiss();
                                deleteConversation(conversation);
                            }).show();

                        mLongClickDialog.dismiss();
                        return;
                    } else {
                        deleteConversation(conversation);
                        mLongClickDialog.dismiss();
                        return;
                    }


                }
            }
            String content = group != null && !group.isTop() ? "删除后，该聊天暂时从悬赏类移除，有新消息来，仍会显示在悬赏类中" : "删除会话后，将会从“置顶聊天”中自动移除，请确认是否删除会话？";
            DefaultDialog dialog = DefaultDialog.build(getContext());
            dialog.setContent(content).setOnSureClickListener(view1 -> {
                dialog.dismiss();
                deleteConversation(conversation);
            }).show();
        }
        mLongClickDialog.dismiss();
    }

    private void deleteConversation(Conversation conversation) {
        ConversationMessageManager.getInstance().removeConversation(conversation.getConversationId(), conversation.getExternalUserId(), conversation.getConversationType(), true);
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
