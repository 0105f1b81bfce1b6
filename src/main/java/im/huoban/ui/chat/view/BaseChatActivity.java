package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.manager.SystemNoticeManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.ServiceAccountMenu;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.adapter.ChatListAdapter;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.presenter.PublicChatPresenter;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.chat.ChatRecyclerParentView;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.chat.emotion.LookEmotionView;
import im.huoban.widget.dialog.BrowserBottomDialog;
import im.huoban.widget.dialog.ChatPopupWindow;
import im.huoban.widget.dialog.ChatReplyEmojiWindow;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.LookTextDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base for the chat screens. Subclasses supply the presenter, the adapter and the action
 * bar, and must set presenter before initData runs.
 */
public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener,
        View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener,
        View.OnLayoutChangeListener {

    private static final String TAG = "BaseChatActivity";

    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CHAT_TYPE = "CHAT_TYPE";
    public static final String LOCATION_INFO = "LOCATION_INFO";

    public static final String CHAT_ACTIVITY_DESTROY = "CHAT_ACTIVITY_DESTROY";

    public static final String ADAPTER_TIME_SHOW = "ADAPTER_TIME_SHOW";
    public static final String ADAPTER_TIME_HIDE = "ADAPTER_TIME_HIDE";
    public static final String ADAPTER_AVATAR_MOSAIC = "ADAPTER_AVATAR_MOSAIC";
    public static final String ADAPTER_MULTI_CHOICE = "ADAPTER_MULTI_CHOICE";
    /**
     * Keys for values carried on ViewEvent posts. ADAPTER_TIME_X_KEY carries the clamped
     * horizontal drag in pixels.
     */
    public static final int ADAPTER_MULTI_CHOICE_KEY = 1;
    public static final int ADAPTER_IS_SEARCH_SERVER_KEY = 2;
    public static final int ADAPTER_IS_PRIVATE_KEY = 3;
    public static final int ADAPTER_TIME_X_KEY = 4;

    @BindView(R.id.layout_linear_rv_parent)
    ChatRecyclerParentView mLinearLayoutRvParent;
    /**
     * Holds the id from ChannelManager.getVirtualConversationId, not the raw intent id. Zero means
     * not resolved yet, so getConversationId queries again.
     */
    int mConversationId;
    ConversationType mConversationType;
    boolean isCreate = true;
    IBaseChatPresenter presenter;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.view_stub_multi_choice)
    ViewStub mVsCollect;
    @BindView(R.id.view_stub_look_emotion)
    ViewStub mVsLookEmotion;
    @BindView(R.id.view_stub_chat_group_notice)
    ViewStub mVSGroupNotice;
    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;
    @BindView(R.id.view_stub_new_latest)
    ViewStub mVsNewLatest;
    @BindView(R.id.view_stub_defraud)
    ViewStub mVsDefraud;
    @BindView(R.id.rv_chatting)
    RecyclerView mRvChatting;
    @Nullable
    ChatListAdapter chatListAdapter;
    protected Set<String> mTranslationIds = new HashSet<>();
    FrameLayout mFlLookEmotionRoot;
    ImageView mImgLookEmotion;
    LinearLayout mLlLookEmotionFirstShow;
    TextView mTvLookEmotionMoveToFirst;
    TextView mTvLookEmotionMoveToEnd;
    TextView mTvLookEmotionDeleteSure;
    TextView mTvLookEmotionDelete;
    LookEmotionView mLevLookEmotion;
    FocusNoLayoutManager layoutManager;
    CardView mCVChatGroupNotice;
    RelativeLayout flLiveVideo;
    TextView locationTv;
    LinearLayout locationView;
    int[] channelStatusTime = new int[]{0, 5, 10, 15, 20, 30, 45, 60 , 540};
    boolean isServerSearch;
    LinearLayout mLlMultipleChoice;
    TextView mTvDelete;
    ImageView mIvDelete;
    LinearLayout mLlDelete;
    boolean mIsMultiChoice;
    @Nullable
    protected LoadingDialog mLoadingDialog;
    @Nullable
    protected DefaultDialog mDefaultDialog;
    @Nullable
    protected LocationInfo locationInfo;// 位置信息
    LinearLayout mLlChatBottomPanel;
    boolean canShowTime;
    FrameLayout flPPT;
    ImageView ivPPT;
    public ChatActionListener chatActionListener = new ChatActionListener();
    private ChatClickListener chatClickListener;
    private String grabRedpacketId;

    @Nullable
    protected ChatPopupWindow chatPopupWindow;
    @Nullable
    protected ChatReplyEmojiWindow chatReplyEmojiWindow;

    boolean hasRemindMessageBtn;
    private LinearLayout llDefraud;
    private ImageView ivDefraud;
    private TextView tvDefraud;

    // 横向滑动消息列表时显示消息时间
    private GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        private boolean isFistMove;
        private boolean isShowTime;
        private int minDistanceX = (int) ResourceUtils.getDimension(R.dimen.normal_5);

        // Resets both flags on every new touch, so each gesture decides again whether it reveals
        // message times.
        @Override
        public boolean onDown(MotionEvent event) {
            isFistMove = true;
            isShowTime = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            if (isShowTime) {
                if ((distanceX != 0.0F || distanceY != 0.0F) && canShowTime) {
                    // Down position minus current position, so deltaX grows as the finger moves
                    // left and is negative when it moves right.
                    float deltaX = downEvent.getRawX() - moveEvent.getRawX();
                    float deltaY = downEvent.getRawY() - moveEvent.getRawY();
                    if (isFistMove) {
                        // The first decision waits until the finger has moved at least
                        // minDistanceX to the left. Smaller or rightward moves consume the event
                        // and keep waiting.
                        if (deltaX < minDistanceX) {
                            return true;
                        }
                        isFistMove = false;
                        // 纵向滑动为主时不显示时间
                        if (Math.abs(deltaX) < Math.abs(deltaY) * 2.0F) {
                            isShowTime = false;
                        }
                        // The move that makes the decision only decides. Times first show on the
                        // following scroll event.
                        return true;
                    }
                    // Clamped at 0 so that dragging back right past the start point hides the
                    // offset instead of going negative.
                    int timeX = (int) (deltaX < 0.0F ? 0.0F : deltaX);
                    getChatListAdapter().setTimeX(timeX);
                    ViewEvent viewEvent = ViewEvent.getViewEvent(ADAPTER_TIME_SHOW);
                    viewEvent.setValue(ADAPTER_TIME_X_KEY, timeX);
                    viewEvent.post();
                }
            }
            return true;
        }
    });

    CustomerChatFooter.OnReplyModeChangeListener mOnReplyModeChangeListener = new CustomerChatFooter.OnReplyModeChangeListener() {
        @Override
        public void onCloseReplyMode() {
            // Clears the draft reply on the conversation before the activity reacts, so a later
            // draft save does not keep the closed reply.
            getConversation().setDraftReplyMessage(null);
            getConversation().setDraftReplyMessage(null);
            BaseChatActivity.this.onCloseReplyMode();
        }

        @Override
        public void onClickReplyText() {
            Message draftReplyMessage = getConversation().getDraftReplyMessage();
            if (draftReplyMessage == null) {
                return;
            }
            // Looks the quoted message up again by sequence. A null result means the original was
            // deleted, so no jump happens.
            ConversationMessageManager.getInstance().getMessage(draftReplyMessage.getConversationId(),
                    draftReplyMessage.getConversationType(), draftReplyMessage.getExternalUserId(),
                    draftReplyMessage.getSequence(), message -> {
                        if (message == null) {
                            AppToast.toastMsg(R.string.chat_message_origin_delete);
                            return;
                        }
                        getPresenter().loadLocationMessages(message, false);
                    });
        }

        @Override
        public void onOpenReplyMode() {
        }
    };

    CustomerChatFooter.OnMenuClickListener mOnMenuClickListener = new CustomerChatFooter.OnMenuClickListener() {
        @Override
        public void onMenuClick(ServiceAccountMenu menu) {
            // A null menu is ignored. Any type other than those listed below does nothing.
            if (menu == null) {
                return;
            }
            switch (menu.getMenuType()) {
                // Only OPEN_URL is handled locally. The other two types are reported to the
                // server, and the server decides the result.
                case OPEN_URL:
                    UrlHelper.handlerUrl(BaseChatActivity.this, menu.getUrl());
                    break;
                case CALLBACK:
                case SEND_MESSAGE:
                    showLoading();
                    ChatApi.clickServiceAccountMenu(mConversationId, menu.getMenuId(),
                            new HttpCallBack<HttpProtocol.HttpResponseBodyClickServiceAccountMenu>() {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyClickServiceAccountMenu data) {
                                    // Loading is dismissed on both success and error, so the
                                    // dialog never stays up after the request ends.
                                    dismissLoading();
                                }

                                @Override
                                public void error(HttpError error) {
                                    dismissLoading();
                                    AppToast.toastMsg(error.getErrorInfo());
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run before the next line. getConversationId reads the conversation type from the
        // intent itself, because mConversationType is still null here.
        mConversationId = getConversationId();
        mConversationType = ConversationType.create(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
        locationInfo = (LocationInfo) getIntent().getSerializableExtra(LOCATION_INFO);
        if (locationInfo != null) {
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            // A live group always uses server search when opened at a location, whatever the flag
            // in locationInfo says.
            if (group != null && group.isLive()) {
                isServerSearch = true;
            } else if (locationInfo.isServerSearch()) {
                isServerSearch = true;
            }
        }
        // The keyboard stays hidden when the screen opens, and the window resizes rather than pans
        // when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Resolves the id lazily and caches it. Safe to call before onCreate has assigned the type.
     */
    protected int getConversationId() {
        if (mConversationId == 0) {
            if (mConversationType == null) {
                mConversationType = ConversationType.create(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
            }
            int conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
            // Key must match the one written by create.
            int extraUserId = getIntent().getIntExtra("external_user_id", 0);
            mConversationId = ChannelManager.getInstance().getVirtualConversationId(conversationId, extraUserId, mConversationType);
        }
        return mConversationId;
    }

    /**
     * Each request code is distinct, so results from the different screens can be told apart.
     */
    private static final int REQUEST_CODE_SEND_REDPACKET = 333;
    private static final int REQUEST_CODE_TRANS_ACCOUNT = 334;
    private static final int REQUEST_CODE_SELECT_FILE = 335;


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private DraftType mDraftType;


    /**
     * Defaults: no locationInfo, switch to the main message tab, and chatType -1.
     */
    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType) {
        create(context, conversationId, externalUserId, conversationType, null, true);
    }

    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType, int chatType) {
        create(context, conversationId, externalUserId, conversationType, null, true, chatType);
    }

    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType, boolean isShowMainConversation) {
        create(context, conversationId, externalUserId, conversationType, null, isShowMainConversation);
    }

    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType, LocationInfo
                                      locationInfo, boolean isShowMainConversation) {
        create(context, conversationId, externalUserId, conversationType, locationInfo, isShowMainConversation, -1);
    }

    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType, LocationInfo
                                      locationInfo, boolean isShowMainConversation, int chatType) {
        Intent intent;
        boolean isDestroy = true;
        // Single, group and channel chats clear isDestroy. Only the private types leave it set and
        // get the conversation_destroy extra.
        if (conversationType == ConversationType.SINGLE.getValue()) {
            intent = new Intent(context, PublicSingleChatActivity.class);
            isDestroy = false;
        } else if (conversationType == ConversationType.GROUP.getValue()) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            // A group missing from GroupManager opens nothing and gives no feedback.
            if (group == null) {
                return;
            }
            // A live group opens the live screen only when no location is given. A jump to a
            // message uses the normal group screen.
            if (group.isLive() && locationInfo == null) {
                intent = new Intent(context, LiveChatActivity.class);
            } else {
                intent = new Intent(context, PublicGroupChatActivity.class);
            }
            isDestroy = false;
        } else if (conversationType == ConversationType.PRIVATE_SINGLE.getValue()) {
            intent = new Intent(context, PrivateSingleChatActivity.class);
            // The check_safe_password extra is read again later by setMuteVisibility.
            intent.putExtra("check_safe_password", true);
        } else if (conversationType == ConversationType.PRIVATE_GROUP.getValue()) {
            intent = new Intent(context, PrivateGroupChatActivity.class);
            intent.putExtra("check_safe_password", true);
        } else if (conversationType == ConversationType.CHANNEL.getValue()) {
            final SharedPreferences sharedPreferences = AppUtils.getContext().getSharedPreferences("channelConversationId", Context.MODE_PRIVATE);
            final int cid = sharedPreferences.getInt("cid", -1);
            // The stored channel cid is used once. When it matches, the key and the local channel
            // conversation are both removed before the screen opens. commit writes synchronously,
            // so the key is gone before the activity starts.
            if (conversationId == cid) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("cid");
                editor.commit();
                // 缓存的 cid 与当前会话相同时，删除本地的频道会话
                ConversationMessageManager.getInstance().removeConversation(cid,
                        0, ConversationType.CHANNEL,
                        false, true);
            }
            intent = new Intent(context, PublicChannelChatActivity.class);
            isDestroy = false;
        } else {
            // Unknown conversation types are silently ignored.
            return;
        }
        intent.putExtra(CHAT_TYPE, chatType);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra(CONVERSATION_TYPE, conversationType);
        if (locationInfo != null) {
            intent.putExtra(LOCATION_INFO, locationInfo);
        }
        if (isDestroy) {
            intent.putExtra("conversation_destroy", conversationId);
        }
        // The main tab is switched before startActivity, so that tab sits under the new chat
        // screen.
        if (isShowMainConversation) {
            ActivityManager.getInstance().showMainMessageTab();
        }
        context.startActivity(intent);
    }

    void initData() {
        // A remind being played for this conversation replaces any locationInfo from the intent,
        // so the list opens at the remind sequence. Private conversations are excluded.
        if (RemindMessageManager.getInstance().getPlayRemindConversationId() ==
                getConversation().getConversationId() && !getConversation().isPrivate()) {
            long remindSequence = RemindMessageManager.getInstance().getPlayRemindSequence();
            locationInfo = new LocationInfo(remindSequence, 0L, false);
        }
        // Views must exist before any messages load into them.
        initView();
        if (locationInfo != null && isServerSearch && presenter instanceof PublicChatPresenter) {
            ((PublicChatPresenter) presenter).loadServerSearchRecentlyMessages(locationInfo);
            // The server-search path returns early. It skips the receiver-mode view, the
            // online-status subscription and the system notice fetch.
            return;
        } else if (locationInfo != null) {
            presenter.loadLocationMessages(locationInfo);
        } else {
            presenter.loadRecentlyMessages();
        }
        setReceiverModeVisibility();
        subOnlineState(mConversationId);
        // 获取系统通知
        SystemNoticeManager.getInstance().getSystemNotice(mConversationId, mConversationType);
    }

    private void subOnlineState(int conversationId) {
        // Only one-to-one chats subscribe. Unknown contacts and system accounts are skipped, and
        // then mSubscribeUserOnlineStatus stays false.
        if (mConversationType == ConversationType.SINGLE || mConversationType == ConversationType
                .PRIVATE_SINGLE) {
            Contact contact = ContactManager.getInstance().getContact(conversationId);
            if (contact == null) {
                return;
            }
            if (contact.getUserType() == UserType.SYSTEM_ACCOUNT) {
                return;
            }
            HttpOfflineTaskApi.subscribeUserOnlineStatus(getConversation().getConversationType(), conversationId);
            mSubscribeUserOnlineStatus = true;
        }
    }

    @Override
    public void refreshTitle() {
        Conversation conversation = getConversation();
        // In server-search mode the title bar is not refreshed.
        if (!isServerSearch && conversation != null) {
            setUserOnlineState(conversation.getConversationId());
            updateTopButtons();
            setMuteVisibility();
        }
    }

    public IBaseChatPresenter getPresenter() {
        return presenter;
    }

    public IBaseChatPresenter getCurrentPresenter() {
        return presenter;
    }

    private void setUserOnlineState(final int conversationId) {
        boolean isPrivate = getConversation().isPrivate();

        if (mConversationType == ConversationType.SINGLE || mConversationType == ConversationType
                .PRIVATE_SINGLE) {
            Contact contact = ContactManager.getInstance().getContact(conversationId);
            if (contact == null || contact.getUserType() == UserType.SYSTEM_ACCOUNT) {
                getActionBarView().setOnLineState(View.GONE, null, 0L, isPrivate);
                return;
            }
            // A positive stored timestamp is turned into elapsed time. Example: current 1000 and
            // offline 400 gives 600. Zero or negative values pass through unchanged.
            long offlineTimestamp = contact.getOfflineTimestamp();
            if (offlineTimestamp > 0) {
                offlineTimestamp = TimeManager.getInstance().getCurrentTimestamp() - offlineTimestamp;
            }
            getActionBarView().setOnLineStateNew(View.VISIBLE, conversationId, offlineTimestamp, isPrivate);
        } else {
            getActionBarView().setOnLineState(View.GONE, null, 0L, isPrivate);
        }
    }

    @Override
    public void refreshAvatar(boolean isMosaic) {
        // Posts the mosaic event only when the value actually changes, so repeated calls do not
        // redraw every item.
        if (isMosaic != getChatListAdapter().isMosaic()) {
            getChatListAdapter().setMosaic(isMosaic);
            ViewEvent viewEvent = new ViewEvent(ADAPTER_AVATAR_MOSAIC);
            viewEvent.setObject(isMosaic);
            viewEvent.post();
        }
    }

    /**
     * 设置免打扰图标的显示
     */
    public void setMuteVisibility() {
        // Group and every other non-single type read the group setting. An uncached group leaves
        // the icon hidden.
        boolean isShow = false;
        if (mConversationType == ConversationType.SINGLE) {
            isShow = ContactSettingManager.getInstance().isMuteNotificationUser(getConversation()
                    .getConversationId());
        } else if (mConversationType == ConversationType.PRIVATE_SINGLE) {
            isShow = ContactSettingManager.getInstance().isPrivateMuteNotificationUser(getConversation()
                    .getConversationId());
        } else {
            Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
            if (group != null) {
                isShow = group.isMuteNotifications();
            }
        }
        getActionBarView().setMuteVisibility(isShow ? View.VISIBLE : View.GONE, getIntent().getBooleanExtra("check_safe_password", false));
    }

    private CursorEditText mTipCursorEditText;
    private TextView mTipTitleText;
    private TextView mTipHintText;
    private TextView mTipSure;
    private View mTipDialogView;
    private MiddleMarginDialog mDialog;

    private LookTextDialog mLookTextDialog;

    /**
     * 回复表情的点击监听
     */
    public class DefaultOnEmojiClickListener implements ChatReplyEmojiWindow.OnEmojiClickListener {

        public Message message;

        @Override
        public void onEmojiClick(int emojiId) {
            // Loading is dismissed on both outcomes, and the error text is shown as a toast.
            BaseChatActivity.this.showLoading();
            ChatApi.addMessageEmojiReply(message.getConversationType(), message.getConversationId(),
                    message.getMessageId(), emojiId, new HttpCallBack<HttpProtocol
                    .HttpResponseBodyAddMessageEmojiReply>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyAddMessageEmojiReply data) {
                            BaseChatActivity.this.dismissLoading();
                        }

                        @Override
                        public void error(HttpError error) {
                            AppToast.toastMsg(error.getErrorInfo());
                            BaseChatActivity.this.dismissLoading();
                        }
                    });
        }
    }

    public DefaultOnEmojiClickListener mDefaultOnEmojiClickListener;
    private Boolean mIsCheckMessageState;
    private boolean mSubscribeUserOnlineStatus;

    private BrowserBottomDialog mBottomDialog;
    private MiddleListDialog mMsgButtonExtDialog;

    DefaultDialog forwardDialog;

    private float lastY;

    public interface OnScrollListener {
        void scrollFinish();

        void scrollCancel();

        void scroll(int y);

        void loadMessageSuccess();
    }

    private OnScrollListener scrollListener;
}
