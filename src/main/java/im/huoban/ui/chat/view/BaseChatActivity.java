/*
 * Abstract base for the chat screens: it shows one conversation's message list and input footer
 * and turns taps into presenter calls, HTTP requests or new screens. The static create methods
 * choose a screen class by conversation type and pass the conversation id, external user id, type
 * and an optional LocationInfo as extras; onCreate reads them back. initData builds the list and
 * footer, then asks the presenter for messages, so presenter, which this class never assigns, must
 * be set before it runs. The presenter owns the message list and reports changes through the
 * IChatView methods here. The multi-choice flag, the server-search flag, the located-message info
 * and the id of the red packet being grabbed are shared across the listeners.
 */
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
import im.huoban.hblibrary.api.FileConfig;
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
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.palette.Palette;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hblibrary.utils.RecyclerScrollUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.WaterMarkUtils;
import java.util.ArrayList;
import android.Manifest;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FilePathUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.ActionCall;
import im.huoban.push.PushNotifyHelper;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import java.io.File;
import java.util.List;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import android.content.ContextWrapper;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.RemindMessageState;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.system.GroupAppealBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotFriendBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.helper.WalletManager;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.widget.dialog.RedPacketOpenDialog;
import im.huoban.external.share.ShareApi;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.OfficialGif;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.ui.form.view.FormActivity;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.utils.CustomButtonClickUtil;
import im.huoban.widget.chat.adapter.EmotionGridAdapter;
import im.huoban.widget.chat.more.MorePanel;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;
import im.huoban.widget.markdown.MarkdownRenderer;
import android.graphics.Rect;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBaseBody;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.listener.ChattingFooterListener;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.form.view.FormDetailActivity;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;
import im.huoban.ui.task.view.TaskFinishedActivity;
import im.huoban.utils.LinkUtils;
import android.text.InputFilter;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.system.CancelMessageBody;
import im.huoban.hbclient.model.message.system.CommonSystemBody;
import im.huoban.hbclient.model.message.system.FormFinishMessageBody;
import im.huoban.hbclient.model.message.system.FriendNotJoinedBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotJoinedBody;
import im.huoban.hbclient.model.message.system.GroupSendInviteVerificationBody;
import im.huoban.hbclient.model.message.system.GroupSendRequestJoinVerificationBody;
import im.huoban.hbclient.model.message.system.SystemNotifyHintBody;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.ui.group.view.GroupApplyActivity;
import im.huoban.ui.group.view.GroupUnreadMessageInfoActivity;
import im.huoban.utils.EmotionUtils;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.edittext.SelectedTextView;

/**
 * Implements its own touch, click and layout callbacks: onTouch drives the pull-to-load gesture at
 * the top of the list, onClick handles the location bar and the remove button, the keyboard
 * callback resizes the footer panels, and the view layout callback rechecks which messages count
 * as read.
 */
public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener,
        View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener,
        View.OnLayoutChangeListener {

    private static final String TAG = "BaseChatActivity";

    /**
     * Intent extra keys written by create and read back in onCreate, getConversationId and
     * initView; the external user id travels under its own literal key.
     */
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CHAT_TYPE = "CHAT_TYPE";
    public static final String LOCATION_INFO = "LOCATION_INFO";

    /**
     * Event name posted from onDestroy; onDestroy builds the event from an equal literal string.
     */
    public static final String CHAT_ACTIVITY_DESTROY = "CHAT_ACTIVITY_DESTROY";

    /**
     * ViewEvent names for the list adapter: show and hide come from the horizontal swipe gesture,
     * mosaic from refreshAvatar, and multi choice from entering and leaving selection mode.
     */
    public static final String ADAPTER_TIME_SHOW = "ADAPTER_TIME_SHOW";
    public static final String ADAPTER_TIME_HIDE = "ADAPTER_TIME_HIDE";
    public static final String ADAPTER_AVATAR_MOSAIC = "ADAPTER_AVATAR_MOSAIC";
    public static final String ADAPTER_MULTI_CHOICE = "ADAPTER_MULTI_CHOICE";
    /**
     * Value keys inside those events; onDestroy and the multi-choice code pass the literals 1, 2
     * and 3, which equal the first three of these constants.
     */
    public static final int ADAPTER_MULTI_CHOICE_KEY = 1;
    public static final int ADAPTER_IS_SEARCH_SERVER_KEY = 2;
    public static final int ADAPTER_IS_PRIVATE_KEY = 3;
    public static final int ADAPTER_TIME_X_KEY = 4;

    /**
     * Parent of the message list; its touch listener closes panels, its down-touch callback
     * enables the swipe-for-time gesture, and it carries the water mark set by the background
     * code.
     */
    @BindView(R.id.layout_linear_rv_parent)
    ChatRecyclerParentView mLinearLayoutRvParent;
    /**
     * Filled in onCreate through getConversationId, so it holds the id returned by ChannelManager
     * rather than the raw extra.
     */
    int mConversationId;


    ConversationType mConversationType;
    /**
     * True until the first onResume, which uses it to skip the full list refresh that every later
     * resume performs.
     */
    boolean isCreate = true;

    /**
     * Holds the messages the adapter shows; onDestroy destroys and clears it unless the screen is
     * a group live, and getConversation falls back to a placeholder once it is null.
     */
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
    /**
     * Built in initView; code that runs before initView must not touch it.
     */
    @Nullable
    ChatListAdapter chatListAdapter;

    /**
     * Message ids whose voice-to-text result is shown; the same set goes to the adapter,
     * translateVoiceToText adds to it and the hide-translation action removes from it.
     */
    protected Set<String> mTranslationIds = new HashSet<>();

    /**
     * Views of the emotion preview overlay, found only when showLookEmotionView first inflates its
     * ViewStub; null until then.
     */
    FrameLayout mFlLookEmotionRoot;
    ImageView mImgLookEmotion;
    LinearLayout mLlLookEmotionFirstShow;
    TextView mTvLookEmotionMoveToFirst;
    TextView mTvLookEmotionMoveToEnd;
    TextView mTvLookEmotionDeleteSure;
    TextView mTvLookEmotionDelete;
    LookEmotionView mLevLookEmotion;
    /**
     * Created in initView; its stackFromEnd flag is switched between bottom-anchored and
     * top-anchored layout around located messages.
     */
    FocusNoLayoutManager layoutManager;
    CardView mCVChatGroupNotice;
    RelativeLayout flLiveVideo;
    TextView locationTv;
    LinearLayout locationView;

    /**
     * Minutes offered by onSelectChannelStatus, in dialog order; 0 means online and every other
     * entry is an away duration sent to the server in seconds.
     */
    int[] channelStatusTime = new int[]{0, 5, 10, 15, 20, 30, 45, 60, 540};

    /**
     * True when the screen shows server search results, or a live group opened at a located
     * message; it disables the footer, drafts, title refresh, online unsubscribing and several
     * listeners.
     */
    boolean isServerSearch;

    /**
     * initMultiChoice must set mLlMultipleChoice, because the multi-choice action shows it right
     * after that call; finishActivity and multiChoiceCancel check it for null.
     */
    LinearLayout mLlMultipleChoice;
    TextView mTvDelete;
    ImageView mIvDelete;
    LinearLayout mLlDelete;

    /**
     * True while messages are being selected; it blocks footer refreshes from the blacklist check,
     * tip clicks and group-upgrade clicks, and routes row taps into the selection.
     */
    boolean mIsMultiChoice;
    /**
     * Built on first use and reused for removal, collecting, revoking and remind playback; the
     * friend-check path builds a fresh one.
     */
    @Nullable
    protected LoadingDialog mLoadingDialog;
    @Nullable
    protected DefaultDialog mDefaultDialog;
    /**
     * Message to jump to when the screen opens; it can be replaced by a playing remind in initData
     * and is cleared once the keyboard first opens.
     */
    @Nullable
    protected LocationInfo locationInfo;// 位置信息
    LinearLayout mLlChatBottomPanel;

    /**
     * Set by a down touch in the list parent and cleared on up or cancel in dispatchTouchEvent, so
     * the time gesture only reacts to touches that began in the list.
     */
    boolean canShowTime = false;
    FrameLayout flPPT;
    ImageView ivPPT;

    /**
     * 聊天框的点击时间监听
     */
    public ChatActionListener chatActionListener = new ChatActionListener();
    /**
     * Created in initView and passed to the adapter; the popup listener also calls its emoji and
     * text long-click handlers.
     */
    private ChatClickListener chatClickListener;

    /**
     * Id of the red packet whose grab request is in flight. The grab events open details only when
     * their id matches it; it is cleared then, or on any grab error other than already grabbed,
     * finished or expired.
     */
    private String grabRedpacketId;

    @Nullable
    protected ChatPopupWindow chatPopupWindow;
    @Nullable
    protected ChatReplyEmojiWindow chatReplyEmojiWindow;

    /**
     * Reported through isHasRemindMessageBtn; nothing in this class sets it, so it stays false
     * unless a subclass does.
     */
    boolean hasRemindMessageBtn;
    /**
     * Views of the notice banner, inflated on the first showTitlePop.
     */
    private LinearLayout llDefraud;
    private ImageView ivDefraud;
    private TextView tvDefraud;

    // 横向滑动消息列表时显示消息时间
    private GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        // True until the first scroll event after a down; that event decides whether the gesture
        // counts as horizontal.
        private boolean isFistMove;
        // Cleared when the first judged move is mostly vertical, so the rest of that gesture never
        // shows times.
        private boolean isShowTime;
        // Leftward distance the finger must travel before the direction is judged.
        private int minDistanceX = (int) ResourceUtils.getDimension(R.dimen.normal_5);

        @Override
        public boolean onDown(MotionEvent event) {
            isFistMove = true;
            isShowTime = true;
            return true;
        }

        // Works on total movement since the down event, not on the per-event distances. Example
        // with a 15 px minimum: a move 30 px left and 10 px down passes the minimum and, since 30
        // is not below 10 × 2 = 20, counts as horizontal; later moves then post ADAPTER_TIME_SHOW
        // with their offset. A move 30 px left and 20 px down fails that test and shows nothing
        // for the whole gesture.
        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            if (isShowTime) {
                if ((distanceX != 0.0F || distanceY != 0.0F) && canShowTime) {
                    float deltaX = downEvent.getRawX() - moveEvent.getRawX();
                    float deltaY = downEvent.getRawY() - moveEvent.getRawY();
                    if (isFistMove) {
                        // A rightward move gives a negative deltaX and also stops here, so only a
                        // leftward swipe gets past this check.
                        if (deltaX < minDistanceX) {
                            return true;
                        }
                        isFistMove = false;
                        // 纵向滑动为主时不显示时间
                        if (Math.abs(deltaX) < Math.abs(deltaY) * 2.0F) {
                            isShowTime = false;
                        }
                        return true;
                    }
                    // Moving back right past the start point clamps the offset to 0 instead of
                    // going negative.
                    int timeX = (int) (deltaX < 0.0F ? 0.0F : deltaX);
                    // The offset is kept in the adapter and also sent in the event under
                    // ADAPTER_TIME_X_KEY.
                    getChatListAdapter().setTimeX(timeX);
                    ViewEvent viewEvent = ViewEvent.getViewEvent(ADAPTER_TIME_SHOW);
                    viewEvent.setValue(ADAPTER_TIME_X_KEY, timeX);
                    viewEvent.post();
                }
            }
            return true;
        }
    });

    /**
     * Footer callbacks for the reply bar: closing clears the conversation's draft reply and runs
     * the subclass hook, and tapping the quoted text jumps to the original.
     */
    CustomerChatFooter.OnReplyModeChangeListener mOnReplyModeChangeListener = new CustomerChatFooter.OnReplyModeChangeListener() {
        @Override
        public void onCloseReplyMode() {
            getConversation().setDraftReplyMessage(null);
            getConversation().setDraftReplyMessage(null);
            BaseChatActivity.this.onCloseReplyMode();
        }

        @Override
        public void onClickReplyText() {
            // The original is looked up by conversation, type, external user and sequence; a null
            // result means it was deleted, so a toast replaces the jump.
            Message draftReplyMessage = getConversation().getDraftReplyMessage();
            if (draftReplyMessage == null) {
                return;
            }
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

    /**
     * Service account menu taps: a URL menu opens locally, callback and send-message menus go to
     * the server with a loading dialog held until it answers, and other menu types or a null menu
     * do nothing.
     */
    CustomerChatFooter.OnMenuClickListener mOnMenuClickListener = new CustomerChatFooter.OnMenuClickListener() {
        @Override
        public void onMenuClick(ServiceAccountMenu menu) {
            if (menu == null) {
                return;
            }
            switch (menu.getMenuType()) {
                case OPEN_URL:
                    UrlHelper.handlerUrl(BaseChatActivity.this, menu.getUrl());
                    break;
                case CALLBACK:
                case SEND_MESSAGE:
                    showLoading();
                    // The response body is not read; the client only clears the loading dialog or
                    // shows the error.
                    ChatApi.clickServiceAccountMenu(mConversationId, menu.getMenuId(),
                            new HttpCallBack<HttpProtocol.HttpResponseBodyClickServiceAccountMenu>() {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyClickServiceAccountMenu data) {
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
        // Runs before mConversationType is assigned below, so getConversationId loads the type
        // from the intent itself; the following assignment then sets the same value again.
        mConversationId = getConversationId();
        mConversationType = ConversationType.create(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
        locationInfo = (LocationInfo) getIntent().getSerializableExtra(LOCATION_INFO);
        // Server-search mode is turned on for a located open of a live group, or when the location
        // itself came from a server search; otherwise a located open shows local history around
        // the target.
        if (locationInfo != null) {
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group != null && group.isLive()) {
                isServerSearch = true;
            } else if (locationInfo.isServerSearch()) {
                isServerSearch = true;
            }
        }
        // The keyboard starts hidden and the window resizes rather than pans when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Computes once and caches the result in mConversationId, with 0 meaning not yet resolved; if
     * the mapped id is itself 0, the lookup runs again on the next call. The raw id and external
     * user id from the intent are mapped through ChannelManager.getVirtualConversationId.
     */
    protected int getConversationId() {
        if (mConversationId == 0) {
            if (mConversationType == null) {
                mConversationType = ConversationType.create(getIntent().getIntExtra(CONVERSATION_TYPE, 0));
            }
            int conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
            int extraUserId = getIntent().getIntExtra("external_user_id", 0);
            mConversationId = ChannelManager.getInstance().getVirtualConversationId(conversationId, extraUserId, mConversationType);
        }
        return mConversationId;
    }

    /**
     * Request codes for results handled in onActivityResult; the red packet and transfer codes are
     * handed to onWalletRequestResult.
     */
    private static final int REQUEST_CODE_SEND_REDPACKET = 333;
    private static final int REQUEST_CODE_TRANS_ACCOUNT = 334;
    private static final int REQUEST_CODE_SELECT_FILE = 335;


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Footer mode saved with the draft in onPause; the footer state callback sets VOICE for voice
     * and INPUT for the other non-NONE states, and it stays null if the state never left NONE.
     */
    private DraftType mDraftType;


    /**
     * Convenience overloads: unless told otherwise they show the main message tab first, pass no
     * location and use chat type -1.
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

    /**
     * Picks the screen class from the conversation type and starts nothing for an unknown type or
     * for a group not in GroupManager. A live group opens LiveChatActivity only without a
     * location; with one it uses the normal group screen. Only the private single and private
     * group branches leave isDestroy true and add check_safe_password, so only their intents carry
     * conversation_destroy.
     */
    public static void create(Context context, int conversationId, int externalUserId, int
            conversationType, LocationInfo
                                      locationInfo, boolean isShowMainConversation, int chatType) {
        Intent intent;
        boolean isDestroy = true;
        if (conversationType == ConversationType.SINGLE.getValue()) {
            intent = new Intent(context, PublicSingleChatActivity.class);
            isDestroy = false;
        } else if (conversationType == ConversationType.GROUP.getValue()) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group == null) {
                return;
            }
            if (group.isLive() && locationInfo == null) {
                intent = new Intent(context, LiveChatActivity.class);
            } else {
                intent = new Intent(context, PublicGroupChatActivity.class);
            }
            isDestroy = false;
        } else if (conversationType == ConversationType.PRIVATE_SINGLE.getValue()) {
            intent = new Intent(context, PrivateSingleChatActivity.class);
            intent.putExtra("check_safe_password", true);
        } else if (conversationType == ConversationType.PRIVATE_GROUP.getValue()) {
            intent = new Intent(context, PrivateGroupChatActivity.class);
            intent.putExtra("check_safe_password", true);
        } else if (conversationType == ConversationType.CHANNEL.getValue()) {
            // Channel screens compare against a cid saved in the channelConversationId
            // preferences; on a match the saved cid is removed with a synchronous commit and the
            // local channel conversation is removed before the new screen starts.
            final SharedPreferences sharedPreferences = AppUtils.getContext().getSharedPreferences("channelConversationId", Context.MODE_PRIVATE);
            final int cid = sharedPreferences.getInt("cid", -1);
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
            return;
        }
        // These extras use the keys read back in onCreate, getConversationId and initView.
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
        // The main screen switches to its message tab before the chat screen starts.
        if (isShowMainConversation) {
            ActivityManager.getInstance().showMainMessageTab();
        }
        context.startActivity(intent);
    }

    /**
     * Runs initView before any load, since the adapter is built over presenter.getMessages(). When
     * a remind for this non-private conversation is playing, its sequence replaces any location
     * that came with the intent.
     */
    void initData() {
        if (RemindMessageManager.getInstance().getPlayRemindConversationId() ==
                getConversation().getConversationId() && !getConversation().isPrivate()) {
            long remindSequence = RemindMessageManager.getInstance().getPlayRemindSequence();
            locationInfo = new LocationInfo(remindSequence, 0L, false);
        }
        initView();
        // Server-search loads return here, so receiver mode, the online-status subscription and
        // the system notice fetch are skipped for them.
        if (locationInfo != null && isServerSearch && presenter instanceof PublicChatPresenter) {
            ((PublicChatPresenter) presenter).loadServerSearchRecentlyMessages(locationInfo);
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

    /**
     * Subscribes only for single and private single chats with a known contact that is not a
     * system account; the flag it sets makes onDestroy unsubscribe.
     */
    private void subOnlineState(int conversationId) {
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

    /**
     * Skipped in server search; otherwise refreshes the online line, the top buttons and the mute
     * icon.
     */
    @Override
    public void refreshTitle() {
        Conversation conversation = getConversation();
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

    /**
     * Hides the online line for groups, channels, unknown contacts and system accounts. For other
     * contacts the offline timestamp becomes elapsed time: with a current timestamp of 1000 and an
     * offline one of 400 the action bar gets 600, while a value of 0 or less is passed on
     * unchanged.
     */
    private void setUserOnlineState(final int conversationId) {
        boolean isPrivate = getConversation().isPrivate();

        if (mConversationType == ConversationType.SINGLE || mConversationType == ConversationType
                .PRIVATE_SINGLE) {
            Contact contact = ContactManager.getInstance().getContact(conversationId);
            if (contact == null || contact.getUserType() == UserType.SYSTEM_ACCOUNT) {
                getActionBarView().setOnLineState(View.GONE, null, 0L, isPrivate);
                return;
            }
            long offlineTimestamp = contact.getOfflineTimestamp();
            if (offlineTimestamp > 0) {
                offlineTimestamp = TimeManager.getInstance().getCurrentTimestamp() - offlineTimestamp;
            }
            getActionBarView().setOnLineStateNew(View.VISIBLE, conversationId, offlineTimestamp, isPrivate);
        } else {
            getActionBarView().setOnLineState(View.GONE, null, 0L, isPrivate);
        }
    }

    /**
     * Posts ADAPTER_AVATAR_MOSAIC only when the value changes; repeated calls with the same value
     * do nothing.
     */
    @Override
    public void refreshAvatar(boolean isMosaic) {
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
        // Single and private single chats read their per-user contact settings; every other type
        // reads the group, and an unknown group shows no icon.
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
        // check_safe_password is set only by create for private screens, and defaults to false
        // otherwise.
        getActionBarView().setMuteVisibility(isShow ? View.VISIBLE : View.GONE, getIntent().getBooleanExtra("check_safe_password", false));
    }

    /**
     * Views of the tip dialog, inflated once by initTipDialogView and reused for appeal,
     * add-friend and rename prompts.
     */
    private CursorEditText mTipCursorEditText;
    private TextView mTipTitleText;
    private TextView mTipHintText;
    private TextView mTipSure;
    private View mTipDialogView;

    /**
     * Built on the first input-style tip click over mTipDialogView and reused afterwards.
     */
    private MiddleMarginDialog mDialog;

    private LookTextDialog mLookTextDialog;

    /**
     * One listener is shared by the emoji reply window; onMsgReplyEmojiClick sets message before
     * each show, so a click acts on the message the window was last opened for.
     */
    public class DefaultOnEmojiClickListener implements ChatReplyEmojiWindow.OnEmojiClickListener {
        public Message message;

        /**
         * Sends the chosen emoji as a reply; here only the loading dialog is cleared or the error
         * shown.
         */
        @Override
        public void onEmojiClick(int emojiId) {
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
        }}

    public DefaultOnEmojiClickListener mDefaultOnEmojiClickListener;
    /**
     * Lazy cache for isCheckMessageState; null until first asked.
     */
    private Boolean mIsCheckMessageState;
    /**
     * Set only when subOnlineState subscribed, so onDestroy unsubscribes only after a
     * subscription.
     */
    private boolean mSubscribeUserOnlineStatus;

    private BrowserBottomDialog mBottomDialog;

    private MiddleListDialog mMsgButtonExtDialog;

    /**
     * Confirmation dialog used when a selection to collect contains messages that cannot be
     * favorited.
     */
    DefaultDialog forwardDialog;

    /**
     * Y position where the pull gesture started; 0 marks it as unset and it goes back to 0 on
     * release.
     */
    private float lastY;


    /**
     * Pull header callbacks obtained from the adapter: scroll reports a pulled distance,
     * scrollFinish and scrollCancel end the pull, and loadMessageSuccess follows a finished load.
     */
    public interface OnScrollListener {

        void scrollFinish();

        void scrollCancel();

        void scroll(int position);

        void loadMessageSuccess();}

    /**
     * Fetched from the adapter only when a pull starts in onTouch, so it stays null until the
     * first pull.
     */
    private OnScrollListener scrollListener;

    /**
     * Does nothing in multi-choice mode, so the hidden footer is not brought back over the
     * selection bar. Group chats show the footer only when the group is known, not blacklisted and
     * the subclass allows a footer; otherwise it is hidden and reset to NONE. All other
     * conversation types show it.
     */
    @Override
    public void refreshGroupIsInBlackList() {

        if (mIsMultiChoice) {
            return;
        }

        if (getConversation().getConversationType() == ConversationType.GROUP
                ||
                getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {

            Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
            if (group != null && !group.isInBlackList() && isChatFooterShow()) {

                mChatFooter.setVisibility(View.VISIBLE);
                mChatFooter.refreshChatToolbar();

            } else {

                mChatFooter.setVisibility(View.GONE);
                mChatFooter.setState(CustomerChatFooter.State.NONE);

            }

        } else {

            mChatFooter.setVisibility(View.VISIBLE);
            mChatFooter.refreshChatToolbar();

        }

    }

    /**
     * Runs after layout through post, so positions are measured. The top margin is the base
     * dimension plus the gap between the list top and the action bar bottom: a base of 40, a list
     * at 300 and a bar at 120 with height 80 give 40 + |300 − 200| = 140. Layout params are set
     * only when the value changes.
     */
    void checkLocationViewMargin() {

        if (locationView == null || locationView.getVisibility() == View.GONE) return;

        RecyclerView recyclerView = BaseChatActivity.this.getRecyclerView();
        if (recyclerView == null) return;

        recyclerView.post(() -> {
            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationInWindow(recyclerViewLocation);
            int recyclerViewLocationY = recyclerViewLocation[1];

            int actionBarViewLocation[] = new int[2];
            getActionBarView().getLocationOnScreen(actionBarViewLocation);
            int actionBarHeight = actionBarViewLocation[1] + getActionBarView().getHeight();

            int margin = (int) getResources().getDimension(R.dimen.normal_20);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) locationView.getLayoutParams();

            int topMargin = margin + Math.abs(recyclerViewLocationY - actionBarHeight);

            if (topMargin != linearParams.topMargin) {
                linearParams.setMargins(0, topMargin, 0, 0);
                locationView.setLayoutParams(linearParams);
            }
        });

    }

    public RecyclerView getRecyclerView() {
        return mRvChatting;
    }

    public FocusNoLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public ChatListAdapter getChatListAdapter() {
        return chatListAdapter;
    }

    /**
     * Builds the list, its scroll-triggered paging and the footer; it must run after presenter is
     * set and before any message load.
     */
    private void initView() {

        layoutManager = new FocusNoLayoutManager(this);
        getLayoutManager().setOrientation(LinearLayoutManager.VERTICAL);
        // A located open lays items out from the top so the target can be placed; a normal open
        // stacks from the end so the newest message sits at the bottom.
        if (locationInfo != null) {
            getLayoutManager().setStackFromEnd(false);
        } else {
            getLayoutManager().setStackFromEnd(true);
        }
        getLayoutManager().setAutoMeasureEnabled(true);
        getLayoutManager().setInitialPrefetchItemCount(20);
        getLayoutManager().setItemPrefetchEnabled(true);
        // Before Lollipop the list draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getRecyclerView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        getRecyclerView().setLayoutManager(getLayoutManager());
        getRecyclerView().setItemViewCacheSize(6);
        getRecyclerView().setNestedScrollingEnabled(false);

        // Raises the recycled-view pool to 20 holders for each view type from 0 to 99, so a scroll
        // through many message types can reuse more holders.
        for (int i = 0; i < 100; i++) {
            getRecyclerView().getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        // No item animator, so inserts and removals show at once.
        getRecyclerView().setItemAnimator(null);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (presenter == null) {
                    return;
                }

                // Paging checks below run only once scrolling has stopped.
                int firstVisibleItemPosition = getLayoutManager().findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // 101 / 102 mark that older / newer messages can still be loaded
                    if (firstVisibleItemPosition == 0 && presenter.getMessages().contains(101)) {

                        // The loading flag prevents a second page request while one is pending.
                        if (!presenter.isMessageLoading()) {

                            if (isServerSearch && presenter instanceof PublicChatPresenter) {

                                ((PublicChatPresenter) presenter).loadServerSearchBeforeMessages();

                            } else {

                                presenter.loadBeforeMessage();

                            }

                        }
                    }


                    // At the last item, newer messages are requested through the subclass when the
                    // 102 marker is in the list.
                    if (getLayoutManager().findLastVisibleItemPosition() == getChatListAdapter().getItemCount() - 1) {

                        if (presenter.getMessages().contains(102)) {

                            if (!presenter.isMessageLoading()) {

                                loadLaterMessages();

                            }

                        }

                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (presenter == null) {
                    return;
                }

                int lastVisibleItemPosition = getLayoutManager().findLastVisibleItemPosition();
                int firstVisibleItemPosition = getLayoutManager().findFirstVisibleItemPosition();

                // Read state is checked only when both positions are above 0, which also skips the
                // −1 returned when nothing is visible.
                if (firstVisibleItemPosition > 0 && lastVisibleItemPosition > 0) {

                    if (isCheckMessageState()) {

                        presenter.checkReadMessageState(firstVisibleItemPosition, lastVisibleItemPosition);

                    }

                }

                // While the location bar is visible outside server search, the presenter gets the
                // first visible position to decide on the bar.
                if (locationView != null && !isServerSearch) {

                    if (locationView.getVisibility() == View.VISIBLE) {

                        presenter.checkLocationBar(firstVisibleItemPosition);

                    }
                }

            }
        });

        // The adapter receives the presenter's message list, the selection list, the shared
        // translation id set and the flags as they are at this point.
        chatClickListener = new ChatClickListener();
        chatListAdapter = new ChatListAdapter(this, presenter.getMessages(), getMultipleChoiceMessages(), chatClickListener, getConversation().getConversationType(), getConversation().getConversationId(), isCheckMessageState(), isServerSearch, getRecyclerView(), getIntent().getBooleanExtra("check_safe_password", false), mTranslationIds);
        chatListAdapter.setMosaic(isAvatarMosaic());
        getRecyclerView().setAdapter(chatListAdapter);


        // Footer wiring happens only outside server search and when the subclass allows a footer;
        // otherwise the footer is hidden and the touch and layout listeners below are not added.
        if (!isServerSearch && isChatFooterShow()) {

            mChatFooter.setShowGif(true);

            refreshGroupIsInBlackList();

            mChatFooter.setOnChattingFooterListener(new ChattingFooterListenerImpl());
            mChatFooter.setIsPrivate(getConversation().isPrivate());
            mChatFooter.setOnChattingPanelClickListener(new ChattingPanelImpl());
            mChatFooter.setEmotionListener(new EmotionListener());
            mChatFooter.setBaseActivity(this);

            mChatFooter.setAppPanelControl(getMoreData());
            mChatFooter.setConversationInfo(getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType());
            mChatFooter.setOnReplyModeChangeListener(mOnReplyModeChangeListener);
            mChatFooter.setOnMenuClickListener(mOnMenuClickListener);

            // Restores the saved draft text and, if a reply was drafted, the reply bar with the
            // sender name and a short description of the quoted message.
            String draft = getConversation().getDraft();
            if (draft != null) {
                mChatFooter.insertString(draft);
            }

            Message replyMessage = getConversation().getDraftReplyMessage();
            if (replyMessage != null) {

                String senderName = GroupManager.getInstance().getGroupMemberName(mConversationId, replyMessage.getSenderId());
                String reply = replyMessage.getMessageBody().conversationListDescription();
                mChatFooter.openReplyMode(StringUtils.format(R.string.chat_reply_message_tip, senderName, reply));

            }

            mChatFooter.addTextInputListener(this);
            // Starts in NONE; an input draft with text reopens the input 300 ms later, and a voice
            // draft switches to voice at once.
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            if (getConversation().getDraftType() == DraftType.INPUT) {
                if (!StringUtils.isEmpty(draft)) {
                    mChatFooter.postDelayed(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 300);
                }
            } else if (getConversation().getDraftType() == DraftType.VOICE) {
                mChatFooter.setState(CustomerChatFooter.State.VOICE);
            }

            mLinearLayoutRvParent.setOnTouchListener(this);
            getRecyclerView().setOnTouchListener(this);

            getRecyclerView().addOnLayoutChangeListener(this);

        }else {

            mChatFooter.setVisibility(View.GONE);

        }


        // Down touches in the list parent enable the time gesture for that touch.
        mLinearLayoutRvParent.setOnDownTouchListener(() -> canShowTime = true);

        // The action bar back button takes the same path as the system back key.
        getActionBarView().setOnBackViewClickListener(view -> finishActivity());

        // Top and reply jumps highlight the target message by its sequence.
        if (locationInfo != null && (locationInfo.isTopMessage() || locationInfo.isReplyMessage())) {
            getChatListAdapter().setMarkMessageSeq(locationInfo.getSeq());
        }

        // A CHAT_TYPE extra of 2 calls onSelectVoiceRequest(null) one second after setup; create
        // stores -1 unless a chat type is given.
        final int chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
        if (chatType == 2) {

            MainThread.asyncDelay(() -> {
                onSelectVoiceRequest(null);
            }, 1000);

        }

    }

    /**
     * Computed once and cached. Read state is checked for every chat except single or private
     * single chats whose known contact is a system account or oneself; an unknown contact counts
     * as checked.
     */
    public Boolean isCheckMessageState() {

        if (mIsCheckMessageState != null) {
            return mIsCheckMessageState;
        }

        mIsCheckMessageState = true;

        if ((mConversationType == ConversationType.SINGLE
                ||
                mConversationType == ConversationType.PRIVATE_SINGLE)) {

            Contact contact = ContactManager.getInstance().getContact(getConversation().getConversationId());

            if (contact != null) {

                if (contact.isSystemAccount()
                        || Account.getInstance().isMe(getConversation().getConversationId())
                        ) {

                    mIsCheckMessageState = false;

                    return mIsCheckMessageState;

                }

            }

        }

        return mIsCheckMessageState;
    }

    /**
     * With the multi-choice bar visible, back leaves selection instead of closing; otherwise the
     * screen finishes.
     */
    public void finishActivity() {

        if (mLlMultipleChoice != null) {

            if (mLlMultipleChoice.getVisibility() == View.VISIBLE) {

                multiChoiceCancel();

                return;
            }

            finish();

            return;
        }

        finish();
    }

    /**
     * Applies the background only when the palette has a dominant swatch. When the average of red,
     * green and blue is below 127.5 the water mark gets true, the value setBackground uses for the
     * black style: colours 30, 60 and 90 average 60 and count as dark, while 200, 180 and 220
     * average 200 and do not.
     */
    private void applyPaletteBackground(final Drawable drawable, Palette palette) {
        Palette.Swatch result = palette.findDominantSwatch();

        if (result == null) {

            return;

        }

        int R = Color.red(result.getRgb());
        int B = Color.blue(result.getRgb());
        int G = Color.green(result.getRgb());

        getWindow().setBackgroundDrawable(drawable);

        changeWaterMarkBackground((R + B + G) / 3.0f < 127.5f);
    }

    /**
     * Keyboard callback. Panel heights follow the keyboard height whenever they differ. When the
     * keyboard opens, scrolling stops, the list jumps to the bottom after layout and footer panels
     * close; when it closes, the footer state decides whether the more panel, the emotion panel or
     * nothing is shown.
     */
    @Override
    public void onLayoutChange(boolean show, int keyboardHeight) {

        // Server search has no footer, so nothing needs resizing.
        if (isServerSearch) return;

        if (mChatFooter.getPanelHeight() != keyboardHeight) {

            mChatFooter.refreshEmotionPanelAndMorePanel(keyboardHeight);

        }

        if (show) {

            BaseChatActivity.this.getRecyclerView().stopScroll();
            BaseChatActivity.this.getRecyclerView().post(this::scrollToBottom);

            mChatFooter.setEditTextFocus(true);
            BaseChatActivity.this.mChatFooter.hidePanelContainer();

            // Typing leaves the located view: recent messages are loaded and locationInfo is
            // cleared so this happens only once.
            if (locationInfo != null) {

                BaseChatActivity.this.getPresenter().loadRecentlyMessages();
                locationInfo = null;

            }

        } else {

            mChatFooter.setEditTextFocus(false);
            switch (mChatFooter.getState()) {

                case MORE:

                    mChatFooter.showPanelContainer();
                    mChatFooter.showMorePanel();
                    mChatFooter.hideEmotionPanel();

                    break;
                case EMOTION:

                    mChatFooter.showPanelContainer();
                    mChatFooter.showEmotionPanel();
                    mChatFooter.hideMorePanel();

                    break;
                default:

                    mChatFooter.hidePanelContainer();
                    mChatFooter.setState(CustomerChatFooter.State.NONE);

                    break;
            }

        }

    }


    /**
     * Any layout change of the list, such as a keyboard resize, rechecks which visible messages
     * count as read.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        if (BaseChatActivity.this.getPresenter() == null) return;

        if (BaseChatActivity.this.getLayoutManager() != null && isCheckMessageState()) {
            int firstVisibleItemPosition = BaseChatActivity.this.getLayoutManager().findFirstVisibleItemPosition();
            int lastVisibleItemPosition = BaseChatActivity.this.getLayoutManager().findLastVisibleItemPosition();

            BaseChatActivity.this.getPresenter().checkReadMessageState(firstVisibleItemPosition, lastVisibleItemPosition);
        }

    }

    private void changeWaterMarkBackground(boolean change) {
        WaterMarkUtils.setWaterMarkBackground(mLinearLayoutRvParent, 0, change);
    }

    /**
     * After onDestroy clears presenter, callers get a new placeholder with id 0 and UNDEFINED
     * type; each call makes a new placeholder, so state set on it is not kept.
     */
    public Conversation getConversation() {
        if (getPresenter() == null) return new Conversation(0, ConversationType.UNDEFINED, 0);
        return getPresenter().getConversation();
    }

    /**
     * Rebuilds the more panel items and resizes the panels to the saved soft keyboard height.
     */
    @Override
    public void refreshBottomPanel() {
        mChatFooter.setAppPanelControl(getMoreData());
        mChatFooter.refreshEmotionPanelAndMorePanel(AppSharedPreferences.getInstance().getSoftInputHeight());
    }

    @Override
    public boolean isHasRemindMessageBtn() {
        return hasRemindMessageBtn;
    }

    /**
     * Whitespace-only text keeps the send button off.
     */
    @Override
    public void onTextChange(String text) {

        if (text.trim().length() > 0) {
            mChatFooter.switchSendButtonState(true);

        } else {
            mChatFooter.switchSendButtonState(false);
        }

    }

    @Override
    public void getMessageError(String error) {
        // A null error shows nothing.
        if (error == null) {
            return;
        }

        AppToast.toastMsg(error);
    }

    /**
     * resetVisible runs before each adapter notification in these methods.
     */
    @Override
    public void notifyAllMessage() {
        getPresenter().resetVisible();
        getChatListAdapter().notifyDataSetChanged();

    }

    /**
     * A negative start means nothing to insert, though resetVisible has already run.
     */
    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        getPresenter().resetVisible();
        if (positionStart < 0) {
            return;
        }
        getChatListAdapter().notifyItemRangeInserted(positionStart, itemCount);

    }

    @Override
    public void notifyItemInsert(int position) {

        getPresenter().resetVisible();

        if (position < 0) {
            return;
        }

        getChatListAdapter().notifyItemInserted(position);

    }

    /**
     * Closes the long-press popup first, since it may belong to the removed row.
     */
    @Override
    public void notifyItemRemove(int position) {

        getPresenter().resetVisible();

        if (position < 0) {
            return;
        }
        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
        }
        getChatListAdapter().notifyItemRemoved(position);
    }

    /**
     * Restores end-stacking outside server search, so a located view becomes bottom-anchored
     * again, then jumps to the last item; an empty list stops before the jump.
     */
    @Override
    public void scrollToBottom() {

        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {

            chatPopupWindow.dismiss();

        }

        if (!getLayoutManager().getStackFromEnd() && !isServerSearch) {

            getLayoutManager().setStackFromEnd(true);
        }

        if (getLayoutManager().getItemCount() < 1) {
            return;
        }

        getLayoutManager().scrollToPosition(getLayoutManager().getItemCount() - 1);
    }

    /**
     * Ignores negative positions and empty lists; RecyclerScrollUtils performs the move.
     */
    @Override
    public void scrollToPosition(int position) {
        if (position < 0) {
            return;
        }

        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {

            chatPopupWindow.dismiss();

        }

        if (getLayoutManager().getItemCount() < 1) {
            return;
        }

        RecyclerScrollUtils.moveToPosition(getLayoutManager(), getRecyclerView(), position);
    }

    /**
     * Inflates the bar's ViewStub on first use; a failure is printed and leaves locationTv null,
     * in which case nothing is shown. Taps go to onClick, and the top margin is recomputed against
     * the action bar.
     */
    @Override
    public void showMessageLocationBar(String text) {

        try {
            if (locationView == null) {
                View view = mVsNewLatest.inflate();
                locationView = view.findViewById(R.id.location_view);
                locationTv = view.findViewById(R.id.location_tv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationTv != null) {
            locationView.setVisibility(View.VISIBLE);
            locationTv.setText(text);
            locationView.setOnClickListener(this);

            checkLocationViewMargin();
        }
    }

    @Override
    public void hideMessageLocationBar() {

        if (locationView != null) {

            locationView.setVisibility(View.GONE);

        }
    }

    /**
     * All three actions read the emotion id from the tag on the move-to-first view, set by
     * showLookEmotionView, and do nothing when that tag is not a String. Delete takes two taps:
     * the first swaps the option row for the confirm button. Each request closes the preview on
     * success or shows the error, and clears the loading dialog in both cases.
     */
    private void addLookEmotionViewClick() {
        mFlLookEmotionRoot.setOnClickListener(v -> hideLookEmotionView());
        // An empty listener keeps taps on the preview from reaching the root, whose click closes
        // it.
        mLevLookEmotion.setOnClickListener(v -> {
        });
        mTvLookEmotionDelete.setOnClickListener(v -> {
            mLlLookEmotionFirstShow.setVisibility(View.GONE);
            mTvLookEmotionDeleteSure.setVisibility(View.VISIBLE);
        });
        mTvLookEmotionDeleteSure.setOnClickListener(v -> {

            Object deleteTag = mTvLookEmotionMoveToFirst.getTag();

            if (!(deleteTag instanceof String)) {
                return;
            }

            showLoading(R.string.animation_emotion_manager_removing);

            // A one-item list built through an anonymous ArrayList subclass.
            ArrayList<String> deleteIds = new ArrayList<String>() {{
                add((String) deleteTag);
            }};
            Account.getInstance().deleteEmotion(deleteIds, error -> {
                if (error == null) {
                    hideLookEmotionView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                dismissLoading();
            });
        });
        mTvLookEmotionMoveToFirst.setOnClickListener(v -> {

            Object topTag = mTvLookEmotionMoveToFirst.getTag();

            if (!(topTag instanceof String)) {
                return;
            }

            showLoading(R.string.animation_emotion_manager_sticking);

            ArrayList<String> topIds = new ArrayList<String>() {{
                add((String) topTag);
            }};
            Account.getInstance().topEmotions(topIds, error -> {
                if (error == null) {
                    hideLookEmotionView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                dismissLoading();
            });
        });
        mTvLookEmotionMoveToEnd.setOnClickListener(v -> {
            Object bottomTag = mTvLookEmotionMoveToFirst.getTag();

            if (!(bottomTag instanceof String)) {
                return;
            }

            showLoading(R.string.animation_emotion_manager_sticking);

            ArrayList<String> bottomIds = new ArrayList<String>() {{
                add((String) bottomTag);
            }};
            Account.getInstance().bottomEmotions(bottomIds, error -> {
                if (error == null) {
                    hideLookEmotionView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                dismissLoading();
            });
        });
    }

    @Override
    public int getLastVisiblePosition() {
        // Returns 0 before initView creates the layout manager.
        FocusNoLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void notifyItemChange(int position) {
        getChatListAdapter().notifyItemChanged(position);
    }

    /**
     * Refuses while a call, a live stream or a live microphone is active. After storage permission
     * is granted, the message id is marked as playing in the adapter before the presenter plays
     * it; if the presenter is gone by then, nothing happens.
     */
    @Override
    public void playVoiceMessage(Message message) {
        if (AVChatManager.getInstance().isCalling()) {
            AppToast.toastMsg(getString(R.string.voice_chater_is_calling_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiving(true)) {
            AppToast.toastMsg(getString(R.string.voice_chater_is_living_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiveUpMic()) {
            AppToast.toastMsg(R.string.voice_chater_is_micing_not_do);
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checkPermissions(permissions, 769, new ActionCall() {

            @Override
            public void action(boolean success) {
                if (success) {
                    if(getPresenter()==null){
                        return;
                    }
                    getChatListAdapter().addPlayVoiceMessageId(message.getMessageId());
                    getPresenter().playVoiceCheckPermissionsSuccess(message);
                }
            }

            @Override
            public void onError(String tip) {
                AppToast.toastPermissionMsg(tip);
            }
        });
    }

    /**
     * Inflates the overlay on first use and wires its buttons once. The preview is centred over
     * the pressed view and kept a 10 dp margin from the screen edges: a view at x 100 with width
     * 80 and a preview size of 200 gives 140 − 100 = 40. Below the margin it moves to the margin;
     * past screen width minus size minus margin it moves back to that limit.
     */
    public void showLookEmotionView(String emotionUrl, String emotionMD5, View locationView, boolean isMyEmotion) {
        if (mLevLookEmotion == null) {
            View inflate = mVsLookEmotion.inflate();
            mLevLookEmotion = inflate.findViewById(R.id.lev_look_emotion);
            mImgLookEmotion = inflate.findViewById(R.id.img_look_emotion);
            mFlLookEmotionRoot = inflate.findViewById(R.id.fl_look_emotion_root);
            mLlLookEmotionFirstShow = inflate.findViewById(R.id.ll_first_show);
            mTvLookEmotionMoveToFirst = inflate.findViewById(R.id.tv_move_to_first);
            mTvLookEmotionMoveToEnd = inflate.findViewById(R.id.tv_move_to_end);
            mTvLookEmotionDelete = inflate.findViewById(R.id.tv_delete);
            mTvLookEmotionDeleteSure = inflate.findViewById(R.id.tv_delete_sure);
            addLookEmotionViewClick();
        }
        if (mFlLookEmotionRoot.getVisibility() == View.GONE) {
            mFlLookEmotionRoot.setVisibility(View.VISIBLE);
        }
        //设置点击的表情包
        mTvLookEmotionMoveToFirst.setTag(emotionMD5);
        //设置底边距
        int bottomHeight;
        if (isMyEmotion) {
            bottomHeight = ConvertUtils.dp2px(44);
        } else {
            //其他人的表情包没有底部View  即设置不占位
            bottomHeight = 0;
        }
        mLevLookEmotion.setBottomHeight(bottomHeight);
        mLlLookEmotionFirstShow.setVisibility(isMyEmotion ? View.VISIBLE : View.GONE);
        mTvLookEmotionDeleteSure.setVisibility(View.GONE);
        //计算位置
        View root = findViewById(R.id.rl_chat_root);
        int[] rootPoint = new int[2];
        root.getLocationInWindow(rootPoint);
        int[] locationPoint = new int[2];
        locationView.getLocationInWindow(locationPoint);
        int viewWidthWithPadding = mLevLookEmotion.getWidthAndHeightWidthWeight();

        int marginLeft = (locationPoint[0] + locationView.getWidth() / 2) - viewWidthWithPadding / 2;
        int width = ScreenUtils.getScreenWidth();
        int space = ConvertUtils.dp2px(10);
        if (marginLeft < space) {
            marginLeft = space;
        } else {

            int rightMargin = (width - viewWidthWithPadding - space);
            if (marginLeft > rightMargin) {
                marginLeft = rightMargin;
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLevLookEmotion.getLayoutParams();
        // The vertical position is the pressed view's top relative to the chat root, minus the
        // same measured size and, for one's own emotions, the 44 dp action row: a view at 900,
        // root at 100, size 200 and row 132 give 468.
        layoutParams.setMargins(marginLeft, locationPoint[1] - rootPoint[1] - viewWidthWithPadding - bottomHeight, 0, 0);
        mLevLookEmotion.setLayoutParams(layoutParams);

        // Loads the emotion as an animated image into the preview.
        ImageLoadApi.setRemoteGifImage(this, emotionUrl, mImgLookEmotion, -1, 0);
    }

    public void hideLookEmotionView() {
        if (mFlLookEmotionRoot != null && mFlLookEmotionRoot.getVisibility() == View.VISIBLE) {
            mFlLookEmotionRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void lookImageMessage(ArrayList<LookImageModel> dates, int position) {
        BrowseImgActivity.create(this, getConversation().getConversationId(), getConversation().getExternalUserId(),
                getConversation().getConversationType(), dates, position, true, true, isServerSearch, null);
    }

    public void lookMarkdownImage(LookImageModel data, Message message) {
        BrowseMarkdownActivity.create(this, message.getConversationId(), message.getConversationType(), data);
    }

    @Override
    public void loadMessageSuccess() {
        // Forwards only if a pull has already fetched the header listener from the adapter.
        if (scrollListener == null) {
            return;
        }
        scrollListener.loadMessageSuccess();
    }

    /**
     * Touches on the list or its parent first close open input, emotion and more panels, and the
     * voice panel only in a group live. A pull starts only outside a group live, with the 103
     * marker in the message list, the list unable to scroll up and item 0 visible; the touch is
     * then consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getPresenter() == null) {
            return false;
        }
        if (mChatFooter.getState() == CustomerChatFooter.State.EMOTION || mChatFooter.getState() == CustomerChatFooter.State.MORE
                || mChatFooter.getState() == CustomerChatFooter.State.INPUT) {
            mChatFooter.hidePanelContainer();
            mChatFooter.setState(CustomerChatFooter.State.NONE);
        } else if (mChatFooter.getState() == CustomerChatFooter.State.VOICE) {
            if (isGroupLive()) {
                mChatFooter.hidePanelContainer();
                mChatFooter.setState(CustomerChatFooter.State.NONE);
            }
        }
        if (!isGroupLive() && getPresenter().getMessages().contains(103) && !getRecyclerView().canScrollVertically(-1)
                && getLayoutManager().findFirstVisibleItemPosition() == 0) {//加载更多操作
            scrollListener = getChatListAdapter().getScrollListener();
            if (scrollListener == null) {
                return false;
            }
            // Pull distance is a third of the finger travel, and a release more than 80 px below
            // the start loads more. Example: down at 300 and a move to 390 reports 30; a release
            // at 400 is 100 past the start, so the header finishes and the presenter loads, while
            // a release at 360 cancels.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // If the down event was missed, the first move becomes the start point.
                    if (lastY == 0) {
                        lastY = event.getY();
                    }
                    float changeY = event.getY() - lastY;
                    if (changeY > 0) {
                        scrollListener.scroll((int) changeY / 3);
                    } else {
                        // Moving up past the start hands the touch back to the list.
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if ((event.getY() - lastY) > 80) {
                        scrollListener.scrollFinish();
                        getPresenter().loadMessagesByPullToRefresh();
                    } else {
                        scrollListener.scrollCancel();
                    }
                    lastY = 0;
                    return true;
                default:
                    return true;
            }
        }
        // Outside a pull, a release still cancels any header left over from an earlier pull.
        if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
            scrollListener.scrollCancel();
        }
        return false;
    }

    /**
     * Location bar: end-stacking is switched off so the presenter can place the target, then set
     * back on after the presenter returns. Remove button: asks for confirmation before removing
     * the selected messages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_view:
                IBaseChatPresenter presenter = getCurrentPresenter();
                if (presenter == null) {
                    return;
                }
                if (getLayoutManager().getStackFromEnd() && !isServerSearch) {
                    getLayoutManager().setStackFromEnd(false);
                }
                presenter.onLocationBarClick();
                getLayoutManager().setStackFromEnd(true);
                break;
            case R.id.ll_remove:
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(this);
                }
                mDefaultDialog.setContent(getString(R.string.chat_delete_message_hint))
                        .setOnSureClickListener(view -> {
                            mDefaultDialog.dismiss();
                            removeMessages();
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable loading dialog while the presenter removes the selected messages;
     * success leaves multi-choice mode, while failure keeps the selection and shows the error.
     */
    private void removeMessages() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.chat_remove_message_loading))
                .setCancelable(false)
                .show();
        getPresenter().removeMessages(error -> {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            if (error == null) {
                //退出多选
                multiChoiceCancel();
                AppToast.toastMsg(getString(R.string.chat_remove_message_success));
            } else {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Clears this conversation's notification and reapplies the background on every resume.
     * Outside server search it refreshes the title, reloads the whole list on each resume except
     * the first (never in a group live), restarts the read-sequence timer that onPause releases,
     * and checks for a notification-hint message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getPresenter() == null || getPresenter().getConversation() == null) {
            return;
        }
        //只要进入了会话界面就取消此会话的通知
        PushNotifyHelper.getInstance().cancel(String.valueOf(getConversation().getConversationId()),
                String.valueOf(getConversation().getConversationType().getValue()));

        setBackground();
        if (isServerSearch) {
            return;
        }
        refreshTitle();

        //非群直播时，除首次进入外每次恢复都刷新全部消息
        if (!isGroupLive()) {
            if (!isCreate) {
                notifyAllMessage();
            } else {
                isCreate = false;
            }
        }
        //重新设置已读顺序号定时器
        if (getConversation() != null) {
            getConversation().initSendReadSequenceTimer();
        }

        //检查是否有系统通知分组消息
        getPresenter().checkSystemNotifyHintMessage();

        //脚本编辑状态下
        if (UserSharedPreferences.getInstance().isScriptEdit()) {
            // Script editing restores the presenter's script text, which onPause empties.
            mChatFooter.getEditText().setText(getPresenter().getmSendScriptText());
        }
    }

    /**
     * Empties the script text and destroys voice playback first. Outside server search, if the
     * chat is not a group or the group still exists locally, all messages are marked read and the
     * input text, draft type and mentioned ids are saved as the draft; for a group gone from
     * GroupManager the conversation is removed instead. Recording is cancelled, panels close and
     * the read timer is released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //退出时清空脚本编辑内容
        getPresenter().setmSendScriptText("");
        //销毁语音
        VoiceManager.getInstance().destroyVoice();

        IBaseChatPresenter presenter = getCurrentPresenter();
        if (presenter == null) {
            return;
        }
        if (getPresenter() == null || getPresenter().getConversation() == null) {
            return;
        }
        if(isServerSearch){
            //查询界面不处理草稿
            return;
        }
        // True for non-group chats, and for group chats whose group is still known locally.
        boolean conversationNotNull = (getConversation().getConversationType() != ConversationType.GROUP && getConversation().getConversationType() != ConversationType.PRIVATE_GROUP)
                || GroupManager.getInstance().getGroup(getConversation().getConversationId()) != null;

        if (conversationNotNull) {
            presenter.makeAllMessagesRead();
            EmotionEditText editText = mChatFooter.getEditText();
            getPresenter().setConversationDraft(editText.getText().toString(), mDraftType, editText.getAtUserIds(false));
        } else {
            ConversationMessageManager.getInstance().removeConversation(getConversation().getConversationId(),
                    getConversation().getExternalUserId(),
                    getConversation().getConversationType(), false);
        }
        mChatFooter.setVoiceCancel(true);
        VoiceManager.getInstance().stopRecord();
        mChatFooter.hidePanelContainer();
        mChatFooter.setState(CustomerChatFooter.State.NONE);
        if (getConversation() != null) {
            getConversation().releaseSendReadSequenceTimer();
        }
    }

    /**
     * Unsubscribes online status only if subOnlineState subscribed. The destroy event carries the
     * black style under key 3 and the server-search flag under key 2. Except in a group live, the
     * presenter is destroyed and cleared, after which getConversation returns placeholders.
     */
    @Override
    protected void onDestroy() {
        if (mChatFooter != null) {
            mChatFooter.removeObserver();
            if (!isServerSearch) {
                mChatFooter.hideInput();
                if (mSubscribeUserOnlineStatus) {
                    //取消订阅用户的在线状态
                    HttpOfflineTaskApi.unsubscribeUserOnlineStatus();
                }
            }
        }
        ViewEvent viewEvent = new ViewEvent("CHAT_ACTIVITY_DESTROY");
        viewEvent.setValue(3, isBlackStyle());
        viewEvent.setValue(2, isServerSearch);
        viewEvent.post();
        super.onDestroy();

        if (getConversation() == null) {
            return;
        }
        if (getPresenter() != null && getPresenter().getConversation() != null) {
            if (!isGroupLive()) {
                getPresenter().onDestroy();
                presenter = null;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 我是否不能在群里发消息，不能时提示原因
     *
     * @return true：不能发消息
     */
    private boolean groupNotSendMessage() {
        if (getConversation().getConversationType() == ConversationType.GROUP
                || getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {
            // A non-empty string is the reason sending is refused and becomes a toast; an empty
            // one means sending is allowed.
            String unablePermsissin = GroupManager.getInstance().meIsSendMessagePermission(getConversation().getConversationId());
            if (!StringUtils.isEmpty(unablePermsissin)) {
                AppToast.toastMsg(unablePermsissin);
                return true;
            }
        }
        return false;
    }

    /**
     * Each branch that sends checks group send permission first. Picked media come from the shared
     * MediaConfig.sMediaConfig check list rather than from the intent, which only has to be
     * non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
            //图片多选
            if (intent == null) {
                return;
            }
            if (groupNotSendMessage()) {
                return;
            }
            MediaConfig config = MediaConfig.sMediaConfig;
            ArrayList<MediaItem> medias = config.getCheckList();
            boolean isOriginalPhoto = config.isOrigin();
            getPresenter().sendMedia(medias, isOriginalPhoto);
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {//拍照
            // A photo is sent only on RESULT_OK with a path whose file exists, as a single item
            // that is not marked original.
            if (resultCode != RESULT_OK) {
                return;
            }
            if (groupNotSendMessage()) {
                return;
            }
            MediaItem mediaItem = (MediaItem) intent.getSerializableExtra("RESULT");
            String path = mediaItem.getPath();
            if (StringUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            mediaItems.add(mediaItem);
            getPresenter().sendMedia(mediaItems, false);
        } else if (requestCode == REQUEST_CODE_PERSONAL_CARD) {
            if (groupNotSendMessage()) {
                return;
            }

            // The card is sent only after the user confirms the contact's name in a dialog; the
            // sure listener is replaced on the shared dialog each time.
            if (resultCode != PersonalCardSelectActivity.RESULT_CODE_PERSONAL_CARD_SELECT) {
                return;
            }
            final int userId = intent.getIntExtra("USER_ID", 0);
            Contact contact = ContactManager.getInstance().getContact(userId);
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
            }
            mDefaultDialog.setContent(String.format(getString(R.string.chat_send_card_hint), contact.getDisplayName())).show();
            mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDefaultDialog != null) {
                        mDefaultDialog.dismiss();
                    }
                    getPresenter().sendPersonalCard(userId);
                }
            });
        } else if (requestCode == REQUEST_CODE_LOCATION && resultCode == LocationActivity.RESULT_CODE_LOCATION_SELECTED) {//位置
            if (groupNotSendMessage()) {
                return;
            }
            LocationBody body = (LocationBody) intent.getSerializableExtra(LocationActivity.A_MAP_LOCATION);
            if (body != null) {
                // A place without an address uses its name as the address.
                if (StringUtils.isEmpty(body.getAddress())) {
                    body.setAddress(body.getName());
                }
                Message message = MessageCreator.createMessageHasMessageBody(getConversation().getConversationId(), 0,
                        getConversation().getConversationType(), body);
                ConversationMessageManager.getInstance().sendMessage(message);
            }
        } else if (requestCode == REQUEST_CODE_SEND_REDPACKET || requestCode == REQUEST_CODE_TRANS_ACCOUNT) {
            onWalletRequestResult(requestCode, resultCode, intent);
        } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
            // Resolves the picked URI to a path by up to three methods in order, each tried only
            // while the path is still empty and each guarded so a failure falls through to the
            // next; the third runs only on Android 10 and newer. With no path nothing is sent.
            if (resultCode == RESULT_OK && intent.getData() != null) {
                if (groupNotSendMessage()) {
                    return;
                }
                String path = null;
                try {
                    path = FileUtils.getChooseFileResultPath(getApplicationContext(), intent.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (StringUtils.isEmpty(path)) {
                    try {
                        path = FilePathUtils.getRealPath(getApplicationContext(), intent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && StringUtils.isEmpty(path)) {
                    try {
                        path = FilePathUtils.uriToPathQ(getApplicationContext(), intent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (StringUtils.isEmpty(path)) {
                    return;
                }

                FileManager.getInstance().sendFileMessage(mConversationId, mConversationType, path);
            }
        }
    }


    /**
     * Normal members of a live group get the photo-only camera action.
     */
    private void takePhoto() {
        CameraActivity.create(this,
                REQUEST_CODE_TAKE_PICTURE,
                isGroupLiveNormalMember() ? "ACTION_JUST_PHOTO" : null,
                getConversation().isPrivate(),
                getConversation().getConversationId(),
                getConversation().getExternalUserId(),
                true);
    }

    @Override
    public ChatViewHolder getChildViewHolder(int position) {
        // Returns a holder only for a position currently on screen; otherwise null.
        View view = getLayoutManager().findViewByPosition(position);
        if (view != null && position >= getLayoutManager().findFirstVisibleItemPosition() && position <= getLayoutManager().findLastVisibleItemPosition()) {
            RecyclerView.ViewHolder childViewHolder = getRecyclerView().getChildViewHolder(view);
            if (childViewHolder != null && childViewHolder instanceof ChatViewHolder) {
                return (ChatViewHolder) childViewHolder;
            }
        }
        return null;
    }


    /**
     * With no edited text and a single message, that message is collected as it is. With no
     * message, the selection is filtered to messages that can be favorited; if any were dropped
     * the user confirms first, and an empty result just leaves multi-choice mode. With edited
     * text, a new text message is collected instead. Success leaves multi-choice mode.
     */
    protected void collect(final Message message, String content) {
        HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage> addFavoriteMessageCallBack = new HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddFavoriteMessage httpResponseBodyAddFavoriteMessage) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                AppToast.toastMsg(R.string.chat_collect_success);
                multiChoiceCancel();
            }

            @Override
            public void error(HttpError httpError) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        };
        if (StringUtils.isEmpty(content)) {//非修改文本消息，直接收藏
            List<Message> multipleChoice = getPresenter().getMultipleChoiceMessages();
            List<String> messageIds = new ArrayList<>();
            boolean hasNotCollect = false;
            if (message != null) {//单条收藏只收藏自己
                messageIds.add(message.getMessageId());
            } else {//多条收藏过滤没有收藏的
                for (Message mes : multipleChoice) {
                    if (mes.canFavorite()) {
                        messageIds.add(mes.getMessageId());
                    } else {
                        hasNotCollect = true;
                    }
                }
            }
            if (hasNotCollect) {
                if (forwardDialog == null) forwardDialog = DefaultDialog.build(this);
                forwardDialog.setSureText(getString(R.string.chat_more_collection))
                        .setContent(getString(R.string.chat_collect_has_not_collect_hint))
                        .setOnSureClickListener((v) -> {//确认
                            forwardDialog.dismiss();
                            if (messageIds.size() <= 0) {
                                multiChoiceCancel();
                                return;
                            }
                            if (mLoadingDialog == null) {
                                mLoadingDialog = LoadingDialog.build(this);
                            }
                            mLoadingDialog
                                    .setContent(getString(R.string.chat_collect_loading))
                                    .setCancelable(false).show();
                            MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageIds, addFavoriteMessageCallBack);
                        }).show();
            } else {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog
                        .setContent(getString(R.string.chat_collect_loading))
                        .setCancelable(false).show();
                MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageIds, addFavoriteMessageCallBack);
            }
        } else {//修改文本消息
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.build(this);
            }
            mLoadingDialog
                    .setContent(getString(R.string.chat_collect_loading))
                    .setCancelable(false).show();
            // The collected copy is a text message built from the partial selection, keeping the
            // original's sender and timestamp.
            Message textMessage = MessageCreator.createTextMessage(message.getConversationId(), message.getExternalUserId(), message.getConversationType(), content, null);
            textMessage.setSenderId(message.getSenderId());
            textMessage.setTimestamp(message.getTimestamp());
            MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(),
                    message.getExternalUserId(), textMessage, addFavoriteMessageCallBack);
        }
    }

    /**
     * Dialog entries follow channelStatusTime: 0 becomes the working label and every other value
     * an away label with its minutes. Picking the fourth entry (15) sends the leave status with
     * 900 seconds; picking the first sends online with 0.
     */
    public void onSelectChannelStatus() {
        List<String> status = new ArrayList<>();
        for (int i : channelStatusTime) {
            if (i == 0)
                status.add("工作中");
            else
                status.add("离开" + i + "分钟");
        }

        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
        }
        mMiddleListDialog.setContent(status).show();
        mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String str, int position) {
                mMiddleListDialog.dismiss();
                int minute = channelStatusTime[position];
                MeApi.setMyOnlineStatus(minute == 0 ? CommonProtocol.CommonUserSettingOnlineStatus.CommonUserSettingOnlineStatusOnline : CommonProtocol.CommonUserSettingOnlineStatus.CommonUserSettingOnlineStatusLeave,
                        minute * 60, new HttpCallBack<HttpProtocol.HttpResponseBodySetMyOnlineStatus>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodySetMyOnlineStatus httpResponseBodySetMyOnlineStatus) {
                                AppToast.toastMsg("设置成功");
                            }

                            @Override
                            public void error(HttpError httpError) {
                                AppToast.toastMsg(httpError.getErrorInfo());
                            }
                        });
            }
        });
    }

    public List<Message> getMultipleChoiceMessages() {
        return getPresenter().getMultipleChoiceMessages();
    }

    /**
     * Only in multi-choice mode: passes the message to the presenter's selection and hands the
     * returned fullness flag to refreshMultipleChoice.
     */
    public void onItemClick(Message message) {
        if (mIsMultiChoice) {
            boolean isFull = getPresenter().checkMultipleChoice(message);
            refreshMultipleChoice(isFull);
        }
    }

    /**
     * Clears the selection, then after the next list frame tells the adapter and posts
     * ADAPTER_MULTI_CHOICE with the off flag. The footer returns according to the chat: groups go
     * through the blacklist check, service notifications stay without a footer, service accounts
     * get it only with replies or an active non-empty menu, and other contacts get it.
     */
    @Override
    public void multiChoiceCancel() {
        if (mIsMultiChoice) {
            mIsMultiChoice = false;

            getPresenter().getMultipleChoiceMessages().clear();
            getRecyclerView().post(() -> {
                getChatListAdapter().setIsMultiChoice(mIsMultiChoice);
                //通知base adapter刷新布局
                ViewEvent viewEvent = new ViewEvent("ADAPTER_MULTI_CHOICE");
                viewEvent.setValue(1, mIsMultiChoice);
                viewEvent.setValue(2, isServerSearch);
                viewEvent.setValue(3, getConversation().isPrivate());
                viewEvent.post();
            });
            updateTopButtons();

            if (mLlMultipleChoice != null) mLlMultipleChoice.setVisibility(View.GONE);

            if (isServerSearch || !isChatFooterShow())
                mChatFooter.setVisibility(View.GONE);
            else {
                //如果切换聊天黑名单要刷新输入是否禁用
                if (getConversation().getConversationType() == ConversationType.GROUP
                        || getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {
                    refreshGroupIsInBlackList();
                } else {
                    int conversationId = getConversation().getConversationId();
                    Contact contact = ContactManager.getInstance().getContact(conversationId);
                    if (contact != null && contact.isServiceNotification()) {
                        mChatFooter.setVisibility(View.GONE);
                    } else if (contact != null && contact.isServiceAccount()) {
                        ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(conversationId);
                        // The menu list is passed only when the menu is active, together with the
                        // reply flag.
                        if (serviceAccount != null && (serviceAccount.isReply() || (serviceAccount.isMenuState() && !EmptyUtils.isEmpty(serviceAccount.getMenus())))) {
                            mChatFooter.setVisibility(View.VISIBLE);
                            List<ServiceAccountMenu> menus = serviceAccount.isMenuState() ? serviceAccount.getMenus() : null;
                            mChatFooter.setMenuList(menus, serviceAccount.isReply());
                        } else
                            mChatFooter.setVisibility(View.GONE);
                    } else
                        mChatFooter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showLoadingDialog(int str) {
        this.showLoading(str);
    }

    @Override
    public void dismissLoadingDialog() {
        this.dismissLoading();
    }

    @Override
    public void recyclerViewPost(Runnable runnable) {
        getRecyclerView().post(runnable);
    }

    /**
     * Counts visible messages from others whose body is a normal message or an audio/video call
     * message; an index error stops the count instead of failing.
     */
    @Override
    public int getFindCount() {
        int firstVisibleItemPosition = getLayoutManager().findFirstVisibleItemPosition();
        int lastVisibleItemPosition = getLayoutManager().findLastVisibleItemPosition();
        int findCount = 0;
        List<Object> messages = getPresenter().getMessages();
        while (firstVisibleItemPosition <= lastVisibleItemPosition) {
            try {
                Object object = messages.get(firstVisibleItemPosition);
                if (object instanceof Message) {
                    Message message = (Message) object;
                    if (!message.isMine()) {
                        boolean normal = message.getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal || ConversationMessageManager.getInstance().isAVChatMessage(message.getMessageBody());
                        if (normal) {
                            findCount++;
                        }
                    }
                }
                firstVisibleItemPosition++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return findCount;
    }

    /**
     * True when item 0 is on screen.
     */
    @Override
    public boolean isMessageListFullScreen() {
        return getLayoutManager().findFirstVisibleItemPosition() == 0;
    }

    /**
     * Builds the notice text with tappable links; an empty result shows nothing. The banner is
     * inflated once, and its close button hides it, recomputes the location bar margin and deletes
     * the notice for that conversation.
     */
    @Override
    public void showTitlePop(SystemNotice systemNotice) {
        List<CommonProtocol.CommonLinkInfo> linkInfosList = null;
        if (systemNotice.getLinkInfos() != null) {
            linkInfosList = systemNotice.getLinkInfos().getInfosList();
        }
        final SpannableStringBuilder linkInfoSpan = SystemNotice.getLinkInfoSpan(systemNotice.getText(), linkInfosList,
                this::onCommonLinkInfoClick);
        if (linkInfoSpan != null && linkInfoSpan.length() > 0) {
            if (tvDefraud == null) {
                View inflate = mVsDefraud.inflate();
                tvDefraud = inflate.findViewById(R.id.tv_defraud);
                tvDefraud.setMovementMethod(LinkMovementMethod.getInstance());
                tvDefraud.setHighlightColor(Color.TRANSPARENT);
                ivDefraud = inflate.findViewById(R.id.iv_defraud);
                ivDefraud.setOnClickListener(v -> {
                    llDefraud.setVisibility(View.GONE);
                    checkLocationViewMargin();
                    SystemNoticeManager.getInstance().deleteSystemNotice(systemNotice.getConversationId(), systemNotice.getConversationType());
                });
                llDefraud = inflate.findViewById(R.id.ll_defraud);
            }
            if (llDefraud.getVisibility() == View.GONE) {
                llDefraud.setVisibility(View.VISIBLE);
            }
            tvDefraud.setText(linkInfoSpan);
            checkLocationViewMargin();
        }
    }

    /**
     * Asks the server for a preview of the link; with a title, content or image it is sent as a
     * link message (a missing title gets a fixed link label), otherwise or on error the text goes
     * out as plain text with its mentions and the draft reply.
     */
    private void parseUrlTextType(final String s, List<AtId> atCids) {
        showLoading();
        CommonApi.getUrlContentExtract(s, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUrlContentExtract>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUrlContentExtract resp) {
                dismissLoading();
                if (resp != null && resp.isInitialized() && (!TextUtils.isEmpty(resp.getTitle()) || !TextUtils.isEmpty(resp.getContent()) ||
                        !TextUtils.isEmpty(resp.getImageUrl()))) {
                    String title = StringUtils.isEmpty(resp.getTitle()) ? "[链接]" : resp.getTitle();
                    getPresenter().sendUrlMessage(s, title,
                            resp.getContent(), resp.getImageUrl(), resp.getImageIcon());
                } else {
                    getPresenter().sendTextMessage(s, atCids, getConversation().getDraftReplyMessage());
                }
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                getPresenter().sendTextMessage(s, atCids, getConversation().getDraftReplyMessage());
            }
        });
    }

    @Override
    public void dialogDismiss() {
        // The tip input loses focus and touch focusability before the dialog closes; a loading
        // dialog is closed as well.
        if (mDialog != null) {
            if (mTipCursorEditText != null) {//清除焦点
                mTipCursorEditText.clearFocus();
                mTipCursorEditText.setFocusableInTouchMode(false);
            }
            mDialog.dismiss();
        }
        if (mLoadingDialog != null) {//关闭加载loading
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 获取截取字符串
     */
    private String selectSubString(String string, int start, int end) {
        // Empty or null input comes back unchanged; start is raised to 0 and end lowered to the
        // length, so "hello" with −2 and 10 gives the whole word.
        if (StringUtils.isEmpty(string)) return string;
        if (start < 0) start = 0;
        if (end > string.length()) end = string.length();
        return string.substring(start, end);
    }

    /**
     * 更新服务号投票消息
     */
    private void updateServiceAccountVoteMessage(Message message) {
        // The body must be a ServiceAccountVoteBody; the vote is refreshed by its id and message
        // id.
        final ServiceAccountVoteBody messageBody = (ServiceAccountVoteBody) message.getMessageBody();
        showLoading();
        ChatApi.updateServiceAccountVoteMessage(messageBody.getVoteId(), message.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage httpResponseBodyUpdateServiceAccountVoteMessage) {
                dismissLoading();
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * 自定义的 more 按钮点击事件
     */
    private void handleCustomMoreClick(String callbackUrl) {
        // Sends the custom button's callback URL to the server for this conversation; the response
        // body is not read.
        showLoading();
        ChatApi.clickConversationButtonCallbackUrl(mConversationId, mConversationType, callbackUrl, new HttpCallBack<HttpProtocol.HttpResponseBodyClickConversationButtonCallbackUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyClickConversationButtonCallbackUrl httpResponseBodyHandleConversationCustomButton) {
                dismissLoading();
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Link taps in notices and system tips go to ScanCodeUtils with this conversation's id and
     * type.
     */
    void onCommonLinkInfoClick(View view) {
        ScanCodeUtils.onCommonLinkInfoClick(view, mConversationId, mConversationType);
    }
    /**
     * Inflates the dialog layout and sets the cancel button once, but rebinds the confirm button
     * on every call so it acts on the message just tapped. Add-friend bodies send a friend check,
     * an invite body renames the group and an appeal body submits the appeal. Empty rename or
     * appeal text keeps the dialog open; otherwise it closes while the request runs.
     */
    private void initTipDialogView(Message message) {
        if (mTipDialogView == null) {
            mTipDialogView = View.inflate(this, R.layout.dialog_rename_group, null);
            mTipCursorEditText = mTipDialogView.findViewById(R.id.csv_rename_group);
            mTipTitleText = mTipDialogView.findViewById(R.id.tv_dialog_title);
            mTipHintText = mTipDialogView.findViewById(R.id.tv_dialog_hint);
            mTipSure = mTipDialogView.findViewById(R.id.tv_sure);
            mTipDialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                if (mDialog != null) {
                    if (mTipCursorEditText != null) {
                        mTipCursorEditText.clearFocus();
                        mTipCursorEditText.setFocusableInTouchMode(false);
                    }
                    mDialog.dismiss();
                }
            });
        }
        mTipSure.setOnClickListener(v -> {
            if (message.getMessageBody() instanceof NotFriendOfOtherBody || message.getMessageBody() instanceof GroupInviteMemberNotFriendBody) {
                // A new loading dialog replaces the shared one for the friend check.
                mLoadingDialog = LoadingDialog.build(this);
                mLoadingDialog.setContent(getString(R.string.chat_check_loading)).setCancelable(false).show();
                getPresenter().sendFriendCheck(message, new HttpCallBack<AddFriendStatus>() {
                    @Override
                    public void success(AddFriendStatus addFriendStatus) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (addFriendStatus != null) {
                            // Already a friend or added at once gives one toast, any other status
                            // another; a null status shows an invitation error.
                            if (addFriendStatus == AddFriendStatus.IS_FRIEND || addFriendStatus == AddFriendStatus.ADD_SUCCESS) {
                                AppToast.toastMsg(getString(R.string.chat_you_are_friend));
                            } else {
                                AppToast.toastMsg(getString(R.string.chat_chenk_success));
                            }
                        } else {
                            AppToast.toastMsg(getString(R.string.err_invitation));
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // A user who cannot be added gets a modal dialog with only the confirm
                        // button, which drops the dialog when closed.
                        if (error == HttpError.UserNotSupportAddFriend) {
                            String content = ResourceUtils.getString(R.string.invitation_not_support);
                            mDefaultDialog = DefaultDialog.build(BaseChatActivity.this).setCanceledOnTouchOutside(false).setCancelable(false);
                            mDefaultDialog.setContent(content).hintCancelBtn().show();
                            mDefaultDialog.setOnSureClickListener(v -> {
                                mDefaultDialog.dismiss();
                                mDefaultDialog = null;
                            });
                        } else {
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    }
                });
            } else if (message.getMessageBody() instanceof GroupInviteMembersBody) {
                String content = mTipCursorEditText.getText().toString().trim();
                if (StringUtils.isEmpty(content.trim())) {
                    AppToast.toastMsg(R.string.change_group_name_null_hint);
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog.setContent(getString(R.string.change_group_name_loading)).setCancelable(false).show();
                getPresenter().changeGroupName(content, error -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (error != null) {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            } else if (message.getMessageBody() instanceof GroupAppealBody) {
                String content = mTipCursorEditText.getText().toString().trim();
                if (StringUtils.isEmpty(content.trim())) {
                    AppToast.toastMsg(R.string.dialog_appeal_hint);
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog.setContent(getString(R.string.loading)).setCancelable(false).show();
                getPresenter().addGroupAppeal(content, message.getMessageId(), error -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (error != null) {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            }
            if (mDialog != null) {
                if (mTipCursorEditText != null) {
                    mTipCursorEditText.clearFocus();
                    mTipCursorEditText.setFocusableInTouchMode(false);
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Wraps the base context so the audio service comes from the application context, while other
     * services come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Result of the revoke started from the popup; closes the loading dialog shown there.
     */
    @Override
    public void onRevokeMessage(boolean success) {
        if (!success) {
            AppToast.toastMsg(getString(R.string.chat_activity_revoke_error));
        } else {
            AppToast.toastMsg(getString(R.string.chat_activity_revoke_success));
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * A double tap opens the full-text dialog only for text, remind and task messages.
     */
    private void showPopup(Message message) {
        if (message.getMessageBody() instanceof TextBody
                || message.getMessageBody() instanceof RemindMessageBody
                || message.getMessageBody() instanceof TaskBody) {
            if (mLookTextDialog == null) {
                mLookTextDialog = LookTextDialog.build(this);
            }
            mLookTextDialog.setContent(message).show();

            // Collapse the open input panel behind the dialog
            if (mChatFooter.getState() == CustomerChatFooter.State.INPUT) {
                mChatFooter.hidePanelContainer();
                mChatFooter.setState(CustomerChatFooter.State.NONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Touches above the bottom of a visible live video area skip the gesture logic. Other events
     * go to the window and onTouchEvent, and each also reaches the swipe detector whether or not
     * it was handled. Up or cancel resets the time offset, posts ADAPTER_TIME_HIDE and clears
     * canShowTime.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flLiveVideo != null && flLiveVideo.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            flLiveVideo.getLocationOnScreen(location);
            if (ev.getRawY() < (location[1] + flLiveVideo.getHeight())) {
                return super.dispatchTouchEvent(ev);
            }
        }
        boolean handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (getChatListAdapter() != null) {
                getChatListAdapter().setTimeX(0);
            }
            ViewEvent.getViewEvent("ADAPTER_TIME_HIDE").post();
            canShowTime = false;
        }
        return handled;
    }

    public void onSelectTransfer() {
        // The transfer result comes back under REQUEST_CODE_TRANS_ACCOUNT.
        WalletManager.getInstance().transAccountForResult(this, mConversationId, REQUEST_CODE_TRANS_ACCOUNT);
    }

    /**
     * When remind messages are unsupported (state NONE), a single-button notice appears; otherwise
     * the remind composer opens.
     */
    public void onRemindClick() {
        RemindMessageState state = RemindMessageState.valueOf(AppManager.getInstance().getRemindMessageState());
        if (state == RemindMessageState.NONE) {
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this);
            }
            mDefaultDialog.setContent(getString(R.string.chat_remind_not_support)).hintCancelBtn().setOnSureClickListener(new OnDialogSureClickListener() {
                @Override
                public void onClick(View v) {
                    mDefaultDialog.dismiss();
                }
            }).show();
        } else {
            ChatRemindActivity.create(this, getConversation().getConversationId(), getConversation().getConversationType());
        }
    }

    public void onCollectionClick() {
        FavoriteActivity.create(this, mConversationId, mConversationType);
    }

    /**
     * The body must be a TransferSendBody.
     */
    public void openTransDetail(Message message) {
        TransferSendBody body = (TransferSendBody) message.getMessageBody();
        WalletManager.getInstance().openTransDetail(this, body.getTransferId());
    }

    public void onSendRedpacket() {
        FlutterRouter.openSendRedPacketPage(this, mConversationType, mConversationId);
    }

    /**
     * Coin packets open the grab dialog when they can be grabbed, otherwise their detail page.
     * Gift packets check expiry first, then whether they can be grabbed, then fall back to their
     * detail page. Other bodies do nothing.
     */
    public void openRedpacket(Message message) {
        if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
            CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
            if (body.isCanGrab()) {
                showOpenRedpacketDialog(message);
            } else {
                FlutterRouter.openRedPacketDetailsPage(this,
                        body.getCoinRedpacketId(),
                        ContactManager.getInstance().getContactName(body.getSenderId()),
                        message.getMessageId(),
                        message.getConversationId(),
                        message.getConversationType());
            }
        } else if (message.getMessageBody() instanceof GiftRedpacketSendBody) {
            GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
            if (body.isExpired()) {
                showGiftRedpacketExpiredDialog(body);
            } else if (body.isCanGrab()) {
                showOpenGiftRedpacketDialog(message);
            } else {
                FlutterRouter.openGiftRedPacketDetailPage(this,
                        body.getGiftRedpacketId(),
                        message.getMessageId(),
                        message.getConversationId(),
                        message.getConversationType());
            }
        }
    }

    private void showGiftRedpacketExpiredDialog(GiftRedpacketSendBody body) {
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildExpired(this, body.getDescription());
        dialog.show();
    }

    /**
     * The open button closes the dialog and starts the grab; the gift variant below works the same
     * way.
     */
    private void showOpenRedpacketDialog(Message message) {
        CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildOpen(this,
                StringUtils.format(R.string.redpacket_title,
                        ContactManager.getInstance().getContactName(body.getSenderId())), body.getDescription());
        dialog.setOnOpenListener(view -> {
            dialog.dismiss();
            grabRedpacket(message);
        });
        dialog.show();
    }

    private void showOpenGiftRedpacketDialog(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildOpen(this,
                StringUtils.format(R.string.redpacket_gift_title,
                        ContactManager.getInstance().getContactName(body.getMessageSenderId())), body.getDescription());
        dialog.setOnOpenListener(view -> {
            dialog.dismiss();
            grabGiftRedpacket(message);
        });
        dialog.show();
    }

    /**
     * Called with a grab result for either a sent coin packet or a receive notice. The details
     * page opens only for the packet this screen is grabbing, which also ends the loading dialog
     * and clears grabRedpacketId so later events are ignored.
     */
    @Override
    public void onCoinRedpacketGrab(Message message) {
        int senderId;
        String redpacketId;
        String redpacketMessageId;
        if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
            CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
            redpacketId = body.getCoinRedpacketId();
            senderId = body.getSenderId();
            redpacketMessageId = message.getMessageId();
        } else {
            RedpacketReceiveMessageBody body = (RedpacketReceiveMessageBody) message.getMessageBody();
            redpacketId = body.getRedpacketId();
            senderId = body.getSender().getMemberId();
            redpacketMessageId = body.getRedpacketMessageId();
        }
        if (null != grabRedpacketId && grabRedpacketId.equals(redpacketId)) {
            dismissLoading();
            grabRedpacketId = null;
            FlutterRouter.openRedPacketDetailsPage(this,
                    redpacketId, ContactManager.getInstance().getContactName(senderId),
                    redpacketMessageId, message.getConversationId(),
                    message.getConversationType());
        }
    }

    /**
     * Gift variant of the same id matching.
     */
    @Override
    public void onGiftRedpacketGrab(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        if (null != grabRedpacketId && grabRedpacketId.equals(body.getGiftRedpacketId())) {
            dismissLoading();
            grabRedpacketId = null;
            FlutterRouter.openGiftRedPacketDetailPage(this,
                    body.getGiftRedpacketId(), message.getMessageId(),
                    message.getConversationId(), message.getConversationType());
        }
    }

    /**
     * Remembers the packet id before the request; success does nothing here because the grab event
     * opens the details. On an already-grabbed, finished or expired error the message is updated
     * and the id kept; other errors clear the id.
     */
    public void grabRedpacket(Message message) {
        CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
        showLoading();
        grabRedpacketId = body.getCoinRedpacketId();
        ChatApi.grabRedpacket(grabRedpacketId, new HttpCallBack<HttpProtocol.HttpResponseBodyGrabCoinRedpacket>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGrabCoinRedpacket redpacket) {
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                if (error == HttpError.SendCoinRedpacketDidGrab
                        || error == HttpError.SendCoinRedpacketGrabFinish
                        || error == HttpError.SendCoinRedpacketGrabExpired) {
                    ConversationMessageManager.getInstance().updateCoinRedpacketSendMessage(message, error);
                } else {
                    grabRedpacketId = null;
                }
            }
        });
    }

    /**
     * Same flow as grabRedpacket, for gift packets.
     */
    public void grabGiftRedpacket(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        showLoading();
        grabRedpacketId = body.getGiftRedpacketId();
        ChatApi.grabGiftRedpacket(grabRedpacketId, new HttpCallBack<HttpProtocol.HttpResponseBodyGrabGiftRedpacket>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGrabGiftRedpacket redpacket) {
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                if (error == HttpError.SendGiftRedpacketDidGrab || error == HttpError.SendGiftRedpacketGrabFinish || error == HttpError.SendGiftRedpacketGrabExpired) {
                    ConversationMessageManager.getInstance().updateGiftRedpacketSendMessage(message, error);
                } else {
                    grabRedpacketId = null;
                }
            }
        });
    }

    private void onWalletRequestResult(int requestCode, int resultCode, Intent result) {
        WalletManager walletManger = WalletManager.getInstance();
    }

    /**
     * isTop is the current pinned state: false pins the message and true unpins it. Errors become
     * toasts; success only clears the loading dialog.
     */
    protected void changeGroupTopMessage(Message message, boolean isTop) {
        int conversationId = message.getConversationId();
        String messageId = message.getMessageId();
        showLoading();
        if (!isTop) {
            AppLogic.getGroupLogic().setGroupMessageTop(conversationId, messageId, new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError status) {
                    dismissLoading();
                    if (status != null) {
                        AppToast.toastMsg(status.getErrorInfo());
                    }
                }
            });
        } else {
            AppLogic.getGroupLogic().cancelGroupMessageTop(conversationId, messageId, new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError status) {
                    dismissLoading();
                    if (status != null) {
                        AppToast.toastMsg(status.getErrorInfo());
                    }
                }
            });
        }
    }

    /**
     * Opens the footer reply bar with the sender name and description and stores the message as
     * the conversation's draft reply, which send requests pass along.
     */
    void replyMessage(Message message) {
        if (message == null) {
            return;
        }
        String senderName = GroupManager.getInstance().getGroupMemberName(mConversationId, message.getSenderId());
        String content = message.getMessageBody().conversationListDescription();
        mChatFooter.openReplyMode(StringUtils.format(R.string.chat_reply_message_tip, senderName, content));
        getConversation().setDraftReplyMessage(message);
    }

    /**
     * Offers the contact's phone number and email only when set and the contact is a friend or a
     * company member; an unknown contact shows nothing.
     */
    private void showInviteLoginDialog(int contactId) {
        Contact contact = ContactManager.getInstance().getContact(contactId);
        if (contact == null) return;

        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<String> emails = new ArrayList<>();

        if (!TextUtils.isEmpty(contact.getPhoneNumber()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contactId))) {
            phoneNumbers.add(contact.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(contact.getEmail()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contactId))) {
            emails.add(contact.getEmail());
        }
        showInviteLoginDialog(phoneNumbers, emails);
    }

    /**
     * 概要：邀请Dialog
     *
     */
    private void showInviteLoginDialog(List<GroupMember> groupMembers) {
        // Applies the same filter to each member; members without a local contact are skipped.
        if (EmptyUtils.isEmpty(groupMembers)) {
            return;
        }
        final ArrayList<String> mobiles = new ArrayList<>();
        final ArrayList<String> mails = new ArrayList<>();
        for (GroupMember groupMember : groupMembers) {
            Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
            if (null == contact) {
                continue;
            }

            if (!TextUtils.isEmpty(contact.getPhoneNumber()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contact.getUserId()))) {
                mobiles.add(contact.getPhoneNumber());
            }

            if (!TextUtils.isEmpty(contact.getEmail()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contact.getUserId()))) {
                mails.add(contact.getEmail());
            }
        }
        showInviteLoginDialog(mobiles, mails);
    }

    /**
     * 功能描述：展示邀请的Dialog
     *
     */
    private void showInviteLoginDialog(List<String> mobiles, List<String> mails) {
        // Entries are WeChat when supported, SMS only with phone numbers, email only with
        // addresses, and copy link always. SMS and email pass all targets joined with a trailing
        // semicolon, as in a;b;, while other entries pass null content.
        ArrayList<BrowserBottomDialogModel> topContents = new ArrayList<>();
        if(CustomPackDataManager.getInstance().isWechatShareSupport()){
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_wechat_normal, getString(R.string.friend_information_invite_wechat)));
        }
        if (!EmptyUtils.isEmpty(mobiles)) {
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_sms_normal, getString(R.string.friend_information_invite_sms)));
        }
        if (!EmptyUtils.isEmpty(mails)) {
            topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_mail_normal, getString(R.string.friend_information_invite_email)));
        }
        topContents.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_link_normal, getString(R.string.friend_information_invite_copy)));
        mBottomDialog = BrowserBottomDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true)
                .setTopContent(topContents).setTitleContent(getString(R.string.friend_information_invite))
                .setOnItemCLickListener((view, itemText, position) -> {
                    mBottomDialog.dismiss();
                    String content = null;
                    if (getString(R.string.friend_information_invite_sms).equals(itemText)) {
                        StringBuilder builder = new StringBuilder();
                        for (String mobile : mobiles) {
                            builder.append(mobile);
                            builder.append(";");
                        }
                        content = builder.toString();
                    } else if (getString(R.string.friend_information_invite_email).equals(itemText)) {
                        StringBuilder builder = new StringBuilder();
                        for (String mail : mails) {
                            builder.append(mail);
                            builder.append(";");
                        }
                        content = builder.toString();
                    }
                    ShareApi.checkInviteAction(this,itemText,content);
                })
                .show();
    }

    /**
     * A voice message that already has text just adds its id and posts the show event. Otherwise
     * the file name is cut from the URL after the last slash and before any query: for
     * a/b/v1.amr?t=1 the name is v1.amr. On a reply the message is marked read and queued for read
     * sending; non-empty text is stored on the body and shown, and empty text shows a failure
     * toast.
     */
    private void translateVoiceToText(Message message){
        VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
        if(!TextUtils.isEmpty(voiceBody.getTranslateText())){
            mTranslationIds.add(message.getMessageId());
            VoiceEvent event = new VoiceEvent(12);
            event.setObject(message);
            event.post();
            return;
        }
        showLoading();
        String fileName = voiceBody.getUrl().substring(voiceBody.getUrl().lastIndexOf("/") + 1);
        if(fileName.contains("?")){
            fileName = fileName.substring(0,fileName.indexOf("?"));
        }
        CommonApi.translateVoiceToText(voiceBody.getLocalPath(),fileName,new HttpCallBack<HttpProtocol.HttpResponseBodyTranslateVoiceToText>(){
            @Override
            public void success(HttpProtocol.HttpResponseBodyTranslateVoiceToText httpResponse) {
                message.setUnread(0);
                MessageReadManager.getInstance().addSendMessage(message.getMessageId(),0L,getConversation().getConversationId(),message.getExternalUserId(),getConversation().getConversationType());
                VoiceEvent event1 = new VoiceEvent(10);
                event1.post();

                dismissLoading();

                if(TextUtils.isEmpty(httpResponse.getText())){
                    AppToast.toastMsg("转文字失败");
                }else{
                    voiceBody.setTranslateText(httpResponse.getText());
                    mTranslationIds.add(message.getMessageId());
                    VoiceEvent event = new VoiceEvent(12);
                    event.setObject(message);
                    event.post();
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
     * Inflates the notice stub on first use; the show, hide and listener methods all go through
     * here.
     */
    private void checkGroupNoticeLayout() {
        if (mCVChatGroupNotice == null) {
            View view = mVSGroupNotice.inflate();
            mCVChatGroupNotice = view.findViewById(R.id.cv_chat_group_notice);
            mLlChatBottomPanel = view.findViewById(R.id.ll_chat_bottom_panel);
        }
    }

    public void showChatGroupNotice() {
        checkGroupNoticeLayout();
        mLlChatBottomPanel.setVisibility(View.VISIBLE);
    }

    public void hideChatGroupNotice() {
        checkGroupNoticeLayout();
        mLlChatBottomPanel.setVisibility(View.GONE);
    }

    public void setOnChatGroupNoticeClickListener(View.OnClickListener listener) {
        checkGroupNoticeLayout();
        mCVChatGroupNotice.setOnClickListener(listener);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat;
    }

    /**
     * Default allows sending; revoked-message tips refill the input only when this returns true.
     */
    boolean canSendMessage() {
        return true;
    }

    public abstract void initMultiChoice();

    protected abstract boolean isAvatarMosaic();

    @Override
    public void refreshTopMessage() {

    }

    /**
     * Default shows the footer; initView, the blacklist check and the multi-choice exit consult
     * it.
     */
    public boolean isChatFooterShow()
    {
        return true;
    }

    public void onSelectInfoClick() {
    }

    protected void onChatStateChange(CustomerChatFooter.State state) {
    }

    public void onSelectChannelTransfer(){

    }

    public void onSelectChannelInfo() {
    }

    public void onSelectChannelFinish() {
    }

    public void onSendGiftClick(int giftId) {

    }

    public abstract void onSelectSecret();

    public abstract void onSelectHuobanOffice();

    public abstract void onSelectVoiceRequest(CallType callType);

    public abstract void onChatHeadItemClick(View v, Message message);

    public abstract void onChatHeadLongClick(View v, Message message);

    public abstract List<ChatAction> onChatItemLongClick(boolean selfmsg, Message message);

    /**
     * Hook run after the reply bar is closed and the draft reply cleared.
     */
    void onCloseReplyMode() {
    }

    public abstract void updateTopButtons();

    /**
     * Defaults for screens that are not group lives; these flags change the camera action, album
     * options, touch handling, resume refresh and presenter cleanup.
     */
    protected boolean isGroupLiveNormalMember() {
        return false;
    }

    protected boolean isGroupLive() {
        return false;
    }

    /**
     * Called when scrolling stops at the last item and newer messages remain.
     */
    public abstract void loadLaterMessages();

    public abstract List<MorePanelModel> getMoreData();

    public abstract boolean showGroupMemberName();

    /**
     * The conversation's chosen background, else the general one, behind the messages: a picture
     * picked from the album is kept where it was cropped, one of the server's where it was
     * downloaded. With none (or the default) the window takes back its own, with the default water
     * mark.
     */
    public void setBackground() {
        String background = ConversationMessageManager.getInstance().getConversationBackground(getConversation().getConversationId(), getConversation().getConversationType());
        if (StringUtils.isEmpty(background)) {
            background = UserSharedPreferences.getInstance().getBackground();
        }
        if (StringUtils.isEmpty(background) || "default_chat_background_url.jpg".equals(background)) {
            getWindow().setBackgroundDrawableResource(isBlackStyle() ? R.drawable.private_activity_bg : R.drawable.activity_bg);
            changeWaterMarkBackground(isBlackStyle());
            return;
        }
        // A stored value naming an existing file is used directly; otherwise it is treated as a
        // download key and mapped to its MD5-named file in the private image folder.
        String path = FileUtils.isFileExists(background) ? background : FileConfig.getPrivateImagePath() + File.separator + StringUtils.getMd5Key(background);
        // The picture is read and its palette worked out on the common queue.
        QueueManager.getInstance().getCommonQueue().async(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A missing or unreadable file gives null and leaves the window background as it was.
            if (bitmap == null) {
                return;
            }
            Palette palette = Palette.generate(bitmap);
            // Back on the main thread through a disposable held by the activity;
            // applyPaletteBackground sets it only if a dominant swatch is found.
            addDisposable(MainThread.async(() -> applyPaletteBackground(new BitmapDrawable(getResources(), bitmap), palette)));
        });
    }

    @Override
    public void setReceiverModeVisibility() {
    }

    @Override
    public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
        return this;
    }

    @Override
    public void onAtInput() {
    }

    /**
     * More-panel actions. Most sending actions check group send permission first; camera, album,
     * location and file also ask for permissions and act only when granted.
     */
    class ChattingPanelImpl implements MorePanel.AppPanelItemClickListener {

        @Override
        public void onTakingPictureClick() {
            // The camera needs no call, live stream or live microphone in progress, plus audio,
            // camera and storage permissions.
            if (groupNotSendMessage()) {
                return;
            }
            if(AVChatManager.getInstance().isCalling()){
                AppToast.toastMsg(R.string.av_chat_running_busy);
                return;
            }
            if(LiveManager.getInstance().isLiving(true)) {
                AppToast.toastMsg(getString(R.string.voice_chater_is_living_not_do));
                return;
            }
            if(LiveManager.getInstance().isLiveUpMic()) {
                AppToast.toastMsg(getString(R.string.voice_chater_is_micing_not_do));
                return;
            }
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkPermissions(permissions, 770, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        takePhoto();
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSelectImageClick() {
            if (groupNotSendMessage()) {
                return;
            }
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkPermissions(permissions, 769, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        // The album never shows the camera; videos are hidden for normal live
                        // members and GIFs for external accounts and group lives.
                        MediaConfig mediaConfig = new MediaConfig();
                        mediaConfig.setShowCamera(false);
                        mediaConfig.setShowVideo(!isGroupLiveNormalMember());
                        mediaConfig.setShowGif(!Account.getInstance().isExternalAccount(getConversation().getExternalUserId()) && !isGroupLive());
                        mediaConfig.setExternalUserId(getConversation().getExternalUserId());
                        PhotoAlbumActivity.create(BaseChatActivity.this, REQUEST_CODE_LOAD_IMAGE, mediaConfig, getConversation().isPrivate(), getConversation().getConversationId());
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSelectVoiceClick() {
            if (groupNotSendMessage()) {
                return;
            }
            onSelectVoiceRequest(null);
        }

        @Override
        public void onSelectPersonalCard() {
            if (groupNotSendMessage()) {
                return;
            }
            PersonalCardSelectActivity.createForResult(BaseChatActivity.this, REQUEST_CODE_PERSONAL_CARD, getConversation().getConversationId(), getConversation().isPrivate());
        }

        @Override
        public void onSelectAMap() {

            if (groupNotSendMessage()) {
                return;
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            checkPermissions(permissions, 1025, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        LocationTencentActivity.create(BaseChatActivity.this, getConversation().getConversationId(), getConversation().isPrivate());
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onSendRedpacket() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onSendRedpacket();
        }

        @Override
        public void onSelectHuobanOffice() {
            BaseChatActivity.this.onSelectHuobanOffice();
        }

        @Override
        public void onSelectSecret() {
            BaseChatActivity.this.onSelectSecret();
        }

        @Override
        public void onSelectTransfer() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onSelectTransfer();
        }

        @Override
        public void onRemindClick() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onRemindClick();
        }

        @Override
        public void onCollectionClick() {
            if (groupNotSendMessage()) {
                return;
            }
            BaseChatActivity.this.onCollectionClick();
        }

        @Override
        public void onVoteClick() {
            if (groupNotSendMessage()) {
                return;
            }
            VoteActivity.create(BaseChatActivity.this, getConversation().getConversationId());
        }

        @Override
        public void onTaskClick() {
            Conversation conversation = getConversation();
            TaskActivity.createConversationTask(BaseChatActivity.this,conversation.getConversationId(),conversation.getConversationType(),0);
        }

        @Override
        public void onFormClick() {
            if (groupNotSendMessage()) {
                return;
            }
            Conversation conversation = getConversation();
            FormActivity.create(BaseChatActivity.this, conversation.getConversationId(), 0);
        }

        @Override
        public void onFileClick() {
            if (groupNotSendMessage()) {
                return;
            }

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            checkPermissions(permissions, 769, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if(granted){
                        try {
                            // Asks the system for any openable file; the result returns under
                            // REQUEST_CODE_SELECT_FILE, and a missing picker only shows a toast.
                            Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToast.toastMsg("文件打开失败");
                        }
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    AppToast.toastPermissionMsg(errorInfo);
                }
            });
        }

        @Override
        public void onChannelInfoClick() {
            BaseChatActivity.this.onSelectChannelInfo();
        }

        @Override
        public void onInfoClick() {
            BaseChatActivity.this.onSelectInfoClick();
        }

        @Override
        public void onChannelStatusClick() {
            BaseChatActivity.this.onSelectChannelStatus();
        }

        @Override
        public void onChannelTransferClick() {
            BaseChatActivity.this.onSelectChannelTransfer();
        }

        @Override
        public void onChannelFinishClick() {
            BaseChatActivity.this.onSelectChannelFinish();
        }

        /**
         * Open-URL buttons whose path starts with /group/joinByType join a system group; other
         * URLs go through the link checker with the private flag. Click buttons send their URL to
         * the server as a callback.
         */
        @Override
        public void onCustomClick(String url,CommonProtocol.CommonExtButtonActionType type) {
            if(type== CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeOpenUrl){
                if(null!=url&&url.startsWith("/group/joinByType")){//点击的是自定义渠道按钮
                    CustomButtonClickUtil.joinSystemGroup(BaseChatActivity.this,url);
                }else{
                    MarkdownRenderer.getInstance().checkLinkUrl(url,BaseChatActivity.this,getIntent().getBooleanExtra("check_safe_password",false));
                }
            }else if(type== CommonProtocol.CommonExtButtonActionType.CommonExtButtonActionTypeClick){
                handleCustomMoreClick(url);
            }
        }
    }

    /**
     * Small emoji and system emotions are inserted into the input; official GIFs and saved
     * emotions are sent at once as emotion messages.
     */
    class EmotionListener implements EmotionGridAdapter.EmotionGridAdapterListener {

        @Override
        public void onEmotionClick(Emoji.EmotionItem item) {
            mChatFooter.insertEmotionItem(item);
        }

        @Override
        public void onOfficialClick(OfficialGif gif) {
            // Official GIFs carry size 0 and no local path.
            ImageBodyItem item = new ImageBodyItem();
            item.setUrl(gif.getUrl());
            item.setWidth(gif.getWidth());
            item.setHeight(gif.getHeight());
            item.setSize(0);
            Message message = MessageCreator.createEmotionMessage(getConversation().getConversationId(), getConversation().getConversationType(), item, null);
            ConversationMessageManager.getInstance().sendMessage(message);
        }

        @Override
        public void onSystemEmotionClick(String item) {
            mChatFooter.insertString(item);
        }

        @Override
        public void onAnimationEmotionClick(Emotion emotion) {
            ImageBodyItem item = new ImageBodyItem();
            item.setUrl(emotion.getEmotionUrl());
            item.setWidth(emotion.getWidth());
            item.setHeight(emotion.getHeight());
            item.setSize(emotion.getSize());
            Message message = MessageCreator.createEmotionMessage(getConversation().getConversationId(), getConversation().getConversationType(), item, emotion.getLocalPath());
            ConversationMessageManager.getInstance().sendMessage(message);
        }

        @Override
        public void onSystemEmotionDelete() {
            mChatFooter.deleteEditText();
        }

        @Override
        public void onAnimationEmotionAdd() {
            AnimationEmotionManagerActivity.create(BaseChatActivity.this, getConversation().isPrivate(), getConversation().getConversationId());
        }

        @Override
        public void onGifEmotionStart() {
            GifSearchActivity.create(BaseChatActivity.this , getConversation().getConversationId(),getConversation().getConversationType(), getConversation().isPrivate());
        }

        /**
         * A URL and a view show the preview; without them a false status hides it and a true one
         * leaves it as it is.
         */
        @Override
        public void onEmotionLongClickListener(String url, String path, View view, boolean status) {

            if(url != null && view != null){
                showLookEmotionView(url,path, view, status);
            }else{
                if(!status) {
                    hideLookEmotionView();
                }
            }
        }

    }

    class ChattingFooterListenerImpl implements ChattingFooterListener {

        @Override
        public void onVoiceRecordFinished(Message message) {
            getPresenter().sendVoiceMessage(message);
        }

        @Override
        public void onVoiceRecordWill() {
            getPresenter().onVoiceRecordWill();
        }

        /**
         * The subclass hook runs for every state, NONE included, before the draft type changes.
         * Emotion and more panels count as input drafts and voice as a voice draft; those three
         * states scroll to the bottom once the footer has laid out.
         */
        @Override
        public void onChatStateChange(CustomerChatFooter.State state) {
            BaseChatActivity.this.onChatStateChange(state);
            if (state == CustomerChatFooter.State.NONE) return;
            switch (state) {
                case EMOTION:
                case MORE:
                    mDraftType = DraftType.INPUT;
                    mChatFooter.post(BaseChatActivity.this::scrollToBottom);
                    break;
                case VOICE:
                    mDraftType = DraftType.VOICE;
                    mChatFooter.post(BaseChatActivity.this::scrollToBottom);
                    break;
                default:
                    mDraftType = DraftType.INPUT;
                    break;
            }
        }

        /**
         * Clears the input before sending. Text with no link or more than one is sent as plain
         * text. A single link is sent as text carrying that link, unless there is no draft reply
         * and the link type is QQ, WEI_XIN or WANG_YI, in which case the server preview decides.
         */
        @Override
        public void onSendMessageRequest(String text, List<AtId> atList) {
            List<String> urls = LinkUtils.getTextUrls(text);
            mChatFooter.getEditText().setText("");
            LogUtils.e("BaseChatActivity", "onSendMessageRequest text: " + text + "\n url:" + urls);
            if (EmptyUtils.isEmpty(urls) || urls.size() > 1) {
                getPresenter().sendTextMessage(text, atList, getConversation().getDraftReplyMessage());
            } else {
                UrlType urlType = JSoupUtil.getUrlType(text);
                if (getConversation().getDraftReplyMessage() != null || (urlType != UrlType.QQ && urlType != UrlType.WEI_XIN && urlType != UrlType.WANG_YI)) {
                    getPresenter().sendTextHasUrlMessage(text, atList, getConversation().getDraftReplyMessage(), urls.get(0));
                } else {
                    parseUrlTextType(text, atList);
                }
            }
        }

    }

    /**
     * Adapter callbacks for taps and presses on message rows.
     */
    class ChatClickListener implements ChatDelegate {

        @Override
        public void onChatHeadItemClick(View view, Message message) {
            BaseChatActivity.this.onChatHeadItemClick(view, message);
        }

        @Override
        public void onChatHeadLongClick(View view, Message message) {
            BaseChatActivity.this.onChatHeadLongClick(view, message);
        }

        @Override
        public void onChatItemLongClick(View view, Message message, int x, int y) {
            List<ChatAction> actionList = BaseChatActivity.this.onChatItemLongClick(false, message);
            if (EmptyUtils.isEmpty(actionList)) return;
            if (chatPopupWindow == null) {
                chatPopupWindow = new ChatPopupWindow(view.getContext());
            }
            chatPopupWindow.show(view, actionList, x, y, message);
            chatActionListener.setMessage(message);
            chatActionListener.setView(view);
            chatPopupWindow.setOnChatPopupItemClickListener(chatActionListener);
        }

        /**
         * Closes footer panels, then dispatches on the body class; the first matching branch wins,
         * and other bodies get nothing beyond the closed panels.
         */
        @Override
        public void onChatItemClick(View view, Message message) {
            mChatFooter.hidePanelContainer();
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            if (message.getMessageBody() instanceof VoiceBody) {
                // 语音
                IBaseChatPresenter presenter = getCurrentPresenter();
                if (presenter == null) return;
                presenter.playVoiceMessage(message);
            } else if (message.getMessageBody() instanceof EmotionBody) {
                // 手机表情
                LookEmotionActivity.create(BaseChatActivity.this, message, getConversation().isPrivate(), 2);
            } else if (message.getMessageBody() instanceof ImageBody || message.getMessageBody() instanceof VideoBody) {
                // 图片或视频
                IBaseChatPresenter presenter = getCurrentPresenter();
                if (presenter == null) return;
                presenter.lookImageMessage(message);
            } else if (message.getMessageBody() instanceof PersonalCardBody) {
                PersonalCardBody body = (PersonalCardBody) message.getMessageBody();
                if (body.getType() == CommonProtocol.CommonUserType.CommonUserTypeNormalUser) {
                    ContactInformationActivity.create(BaseChatActivity.this, getConversation().isPrivate(), body.getUserId(), AddFriendSource.PERSONAL_CARD);
                } else {
                    ServiceAccountInformationActivity.create(BaseChatActivity.this, body.getUserId(), getConversation().isPrivate(), message.getConversationId());
                }
            } else if (message.getMessageBody() instanceof GroupCardBody) {
                GroupCardBody body = (GroupCardBody) message.getMessageBody();
                Group group = GroupManager.getInstance().getGroup(body.getGroupId());
                if (group == null || group.isRemove()) {
                    DecodeGroupInfoActivity.create(BaseChatActivity.this, body.getGroupId(), "");
                } else {
                    if (group.isPrivate()) {
                        ActivityManager.getInstance().goToPrivateConversation(true);
                        BaseChatActivity.create(BaseChatActivity.this, group.getGroupId(), 0, ConversationType.PRIVATE_GROUP.getValue());
                    } else {
                        ActivityManager.getInstance().goToMain();
                        BaseChatActivity.create(BaseChatActivity.this, group.getGroupId(), 0, ConversationType.GROUP.getValue());
                    }
                }
            } else if (message.getMessageBody() instanceof FileBody || message.getMessageBody() instanceof FileP2pBody) {
                FileDownloadActivity.create(BaseChatActivity.this, message);
            } else if (message.getMessageBody() instanceof ShareUrlBody) {
                if (!StringUtils.isEmpty(((ShareUrlBody) message.getMessageBody()).getUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof LocationBody) {
                // 地图
                boolean isAmapSupport = CustomPackDataManager.getInstance().isAmapSupport();
                if (isAmapSupport) {
                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    checkPermissions(permissionList, 1025, new ActionCall() {
                        @Override
                        public void action(boolean success) {
                            if (success) LocationInfoActivity.create(BaseChatActivity.this, message);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AppToast.toastPermissionMsg(errorMsg);
                        }
                    });
                } else {
                    AppToast.toastMsg(R.string.chat_amap_not_support);
                }
            } else if (message.getMessageBody() instanceof CombinedMessageBody) {
                // Combined messages still failing or sending cannot be opened.
                if (message.getSendStatus() == MessageSendStatus.FAIL || message.getSendStatus() == MessageSendStatus.SENDING)
                    return;
                // 合并转发消息
                CombinedMessageDetailActivity.create(BaseChatActivity.this, message);
            } else if (message.getMessageBody() instanceof MusicBody) {
                String url = ((MusicBody) message.getMessageBody()).getUrl();
                if (!StringUtils.isEmpty(url)) {
                    BrowserActivity.create(BaseChatActivity.this, url, message.isPrivate());
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof CoinRedpacketSendBody || message.getMessageBody() instanceof GiftRedpacketSendBody) {
                // Red packets and transfers need a network connection.
                if (!NetworkUtils.isConnected()) {
                    AppToast.toastMsg(R.string.app_net_error);
                    return;
                }
                openRedpacket(message);
            } else if (message.getMessageBody() instanceof TransferSendBody) {
                if (!NetworkUtils.isConnected()) {
                    AppToast.toastMsg(R.string.app_net_error);
                    return;
                }
                if (CustomPackDataManager.getInstance().isRedPacketSupport() || CustomPackDataManager.getInstance().isWalletTransferSupport()) {
                    openTransDetail(message);
                } else {
                    AppToast.toastMsg(R.string.transfer_not_support);
                }
            } else if (message.getMessageBody() instanceof UrlWithButtonBody) {
                if (!StringUtils.isEmpty(((UrlWithButtonBody) message.getMessageBody()).getButtonUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof MarkdownBody) {
                MarkdownBody markdownBody = (MarkdownBody) message.getMessageBody();
                if (TextUtils.isEmpty(markdownBody.getImageUrl())) return;
                Object tag = view.getTag();
                LookImageModel lookImageModel = new LookImageModel();
                lookImageModel.setUrl(markdownBody.getImageUrl());
                // The image URL is cleared on the body after reading, so a repeated tap without a
                // new URL returns early.
                markdownBody.setImageUrl(null);
                // A Rect tag supplies the image position and size for the image viewer.
                if (tag instanceof Rect) {
                    Rect rect = (Rect) tag;
                    lookImageModel.setX(rect.left);
                    lookImageModel.setY(rect.top);
                    lookImageModel.setWidth(rect.right - rect.left);
                    lookImageModel.setHeight(rect.bottom - rect.top);
                }
                lookMarkdownImage(lookImageModel, message);
            } else if (message.getMessageBody() instanceof HbOfficeBody) {
                if (!StringUtils.isEmpty(((HbOfficeBody) message.getMessageBody()).getUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof AVSingleCallBaseBody) {
                AVSingleCallBaseBody messageBody = (AVSingleCallBaseBody) message.getMessageBody();
                onSelectVoiceRequest(messageBody.getCallType());
            } else if (message.getMessageBody() instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) message.getMessageBody();
                // Votes with a sender id use the newer detail screen; a sender id of 0 uses the
                // older one.
                if (voteBody.getSenderId() != 0){
                    VoteDetailNewActivity.create(BaseChatActivity.this, voteBody.getVoteId(), getConversation().getConversationId(),message);
                }else {
                    VoteDetailActivity.create(BaseChatActivity.this, voteBody.getVoteId(), getConversation().getConversationId());
                }
            } else if (message.getMessageBody() instanceof ServiceAccountVoteBody) {
                updateServiceAccountVoteMessage(message);
            } else if (message.getMessageBody() instanceof TextBody){
                // Text messages with an attached voice play it; plain text taps do nothing.
                VoiceBody voiceBody = ((TextBody) message.getMessageBody()).getVoiceBody();
                if (voiceBody != null){
                    getPresenter().playVoiceMessage(message);
                }
            } else if (message.getMessageBody() instanceof TaskBody) {
                TaskBody taskBody = (TaskBody) message.getMessageBody();
                if (taskBody.isDelete()) {
                    AppToast.toastMsg(R.string.gif_emotion_deleted);
                } else if (taskBody.isFinish()) {
                    TaskFinishedActivity.create(BaseChatActivity.this, message.getConversationId(), message.getConversationType(), taskBody.getTaskId());
                } else {
                    TaskActivity.createConversationTask(BaseChatActivity.this, message.getConversationId(), message.getConversationType(), taskBody.getTaskId());
                }
            } else if (message.getMessageBody() instanceof FormBody) {
                FormBody formBody = (FormBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formBody.getFormId());
            } else if (message.getMessageBody() instanceof FormDataBody) {
                FormDataBody formDataBody = (FormDataBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formDataBody.getFormId());
            } else if (message.getMessageBody() instanceof LiveCourseCardBody) {
                // 直播课程卡片消息
                LiveCourseCardBody formDataBody = (LiveCourseCardBody) message.getMessageBody();
                // 跳转到课程详情
                BrowserActivity.create(BaseChatActivity.this, formDataBody.getRedirectUrl(), false);
            }
        }

        @Override
        public void onChatResendClick(View view, Message message) {
            // Resend waits for confirmation on the shared dialog.
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(BaseChatActivity.this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
            }
            mDefaultDialog.setContent(getString(R.string.chat_resend_hint)).show();
            mDefaultDialog.setOnSureClickListener(view1 -> {
                if (mDefaultDialog != null) mDefaultDialog.dismiss();
                getPresenter().onResendMessage(message);
            });
        }

        @Override
        public void onUnreadStateClick(Message message) {
            GroupUnreadMessageInfoActivity.create(BaseChatActivity.this, message, getConversation().isPrivate());
        }

        @Override
        public void onChatDoubleClick(View view, Message message) {
            showPopup(message);
        }

        @Override
        public void onItemClick(Message message) {
            // Row taps close the footer before the selection logic.
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();
            BaseChatActivity.this.onItemClick(message);
        }

        @Override
        public void onMsgReplyClick(Message message) {
            replyMessage(message);
        }

        @Override
        public void onMsgReplyOkClick(View view, Message message) {
            // Uses the default OK emoji unless the view's reply-emoji tag holds another index; the
            // result only clears loading or shows the error.
            showLoading();
            int emojiIndex = EmotionUtils.EMOTION_REPLAY_OK;
            Object tag = view.getTag(R.id.chat_ok_reply_emoji_index_tag);
            if (tag instanceof Integer) {
                TextBody textBody = (TextBody) message.getMessageBody();
                emojiIndex = (Integer) tag;
            }
            ChatApi.addMessageEmojiReply(message.getConversationType(), message.getConversationId()
                    , message.getMessageId(), emojiIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyAddMessageEmojiReply>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyAddMessageEmojiReply response) {
                            dismissLoading();
                        }

                        @Override
                        public void error(HttpError httpError) {
                            AppToast.toastMsg(httpError.getErrorInfo());
                            dismissLoading();
                        }
                    });
        }

        @Override
        public void onMsgReplyEmojiClick(View view, Message message) {
            // Creates the emoji window and its shared listener once; each call points the listener
            // at this message before showing.
            if (chatReplyEmojiWindow == null) {
                if (mDefaultOnEmojiClickListener == null) {
                    mDefaultOnEmojiClickListener = new DefaultOnEmojiClickListener();
                }
                chatReplyEmojiWindow = new ChatReplyEmojiWindow(BaseChatActivity.this);
                chatReplyEmojiWindow.setOnEmojiClickListener(mDefaultOnEmojiClickListener);
            }
            mDefaultOnEmojiClickListener.message = message;
            chatReplyEmojiWindow.show(view);
        }

        /**
         * Ignored in multi-choice mode. Input-style tips reuse the tip dialog with limits and
         * texts set per case: appeals up to 100 characters, friend requests prefilled with the
         * user's name, renames single-line and only for managers. Most branches end by closing
         * footer panels; the rename refusal, the unsupported red packet notice and a refilled
         * revoked message return first.
         */
        @Override
        public void onTipItemClick(View view, Message message) {
            if (mIsMultiChoice) return;

            if (message.getMessageBody() instanceof CommonSystemBody) {
                onCommonLinkInfoClick(view);
            } else if (message.getMessageBody() instanceof GroupAppealBody) {
                initTipDialogView(message);
                if (mDialog == null) {
                    mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                }
                mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mTipTitleText.setText(R.string.dialog_appeal_title);
                mTipHintText.setText(R.string.dialog_appeal_description);
                mTipCursorEditText.setHint("");
                mTipCursorEditText.setSingleLine(false);
                mTipCursorEditText.setText("");
                mTipSure.setText(R.string.dialog_add_friend_sure);
                mDialog.show();
                KeyboardUtils.showSoftInput(mTipCursorEditText);
            } else if (message.getMessageBody() instanceof NotFriendOfOtherBody
                    || message.getMessageBody() instanceof GroupInviteMemberNotFriendBody) {
                initTipDialogView(message);
                if (mDialog == null) {
                    mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                }
                // An Integer.MAX_VALUE length filter replaces the 100-character limit an appeal
                // may have left.
                mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                mTipTitleText.setText(R.string.dialog_add_friend);
                mTipHintText.setText(R.string.dialog_add_friend_hint);
                mTipCursorEditText.setHint(R.string.dialog_add_friend_et);
                mTipCursorEditText.setSingleLine(false);
                String defaultText = String.format(getString(R.string.dialog_add_friend_default_et), Account.getInstance().getName());
                mTipCursorEditText.setText(defaultText);
                mTipCursorEditText.setSelection(defaultText.length());
                mTipSure.setText(R.string.dialog_add_friend_sure);
                mDialog.show();
                KeyboardUtils.showSoftInput(mTipCursorEditText);
            } else if (message.getMessageBody() instanceof GroupInviteMembersBody) {//群聊邀请后改变群名称
                Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
                if (group != null && group.meIsManager()) {
                    initTipDialogView(message);
                    if (mDialog == null) {
                        mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                    }
                    mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                    mTipTitleText.setText(R.string.dialog_rename_group);
                    mTipHintText.setText(R.string.dialog_rename_group_hint);
                    mTipCursorEditText.setText("");
                    mTipCursorEditText.setHint(R.string.dialog_rename_group_et);
                    mTipCursorEditText.setSingleLine(true);
                    mTipSure.setText(R.string.app_sure);
                    mTipCursorEditText.setFocusableInTouchMode(true);
                    mTipCursorEditText.setCursorVisible(true);
                    mTipCursorEditText.setSelection(0);
                    mDialog.show();
                    KeyboardUtils.showSoftInput(mTipCursorEditText);
                } else {
                    AppToast.toastMsg(R.string.not_group_owner_op_error);
                    return;
                }
            } else if (message.getMessageBody() instanceof RedpacketReceiveMessageBody) {
                if (!CustomPackDataManager.getInstance().isRedPacketSupport() && !CustomPackDataManager.getInstance().isWalletTransferSupport()) {
                    AppToast.toastMsg(R.string.red_packet_not_support);
                    return;
                }
            } else if (message.getMessageBody() instanceof GroupSendInviteVerificationBody
                    || message.getMessageBody() instanceof GroupSendRequestJoinVerificationBody) {
                Group group = GroupManager.getInstance().getGroup(message.getConversationId());
                if (group != null) {
                    if (group.meIsManager()) {
                        // Expiry timestamp read from whichever verification body arrived.
                        long startTime = 0;
                        if (message.getMessageBody() instanceof GroupSendRequestJoinVerificationBody) {
                            startTime = ((GroupSendRequestJoinVerificationBody) message.getMessageBody()).getExpiredTimestamp();
                        } else {
                            startTime = ((GroupSendInviteVerificationBody) message.getMessageBody()).getExpiredTimestamp();
                        }
                        GroupApplyActivity.create(BaseChatActivity.this, group.getGroupId(), message.getMessageId(), startTime, getConversation().isPrivate());
                    } else {
                        AppToast.toastMsg(R.string.chat_activity_no_group_admin);
                    }
                }
            } else if (message.getMessageBody() instanceof CancelMessageBody) {
                // A revoked message's text goes back into the input for editing.
                if (canSendMessage()) {
                    CancelMessageBody cancelMessageBody = (CancelMessageBody) message.getMessageBody();
                    mChatFooter.insertString(cancelMessageBody.getEditText());
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                    return;
                }
            } else if (message.getMessageBody() instanceof FormFinishMessageBody) {
                FormFinishMessageBody formFinishMessageBody = (FormFinishMessageBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formFinishMessageBody.getFormId());
            } else if (message.getMessageBody() instanceof GroupInviteMemberNotJoinedBody) {
                GroupInviteMemberNotJoinedBody body = (GroupInviteMemberNotJoinedBody) message.getMessageBody();
                showInviteLoginDialog(body.getMember());
            } else if (message.getMessageBody() instanceof FriendNotJoinedBody) {
                showInviteLoginDialog(getConversation().getConversationId());
            } else if (message.getMessageBody() instanceof SystemNotifyHintBody) {
                IntentUtils.openAppNotifySettingsPage(BaseChatActivity.this);
            }
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();
        }

        @Override
        public void onTaskFinishClick(TaskBody taskBody) {
            // Group tasks cannot be finished from here and show that error instead.
            if (taskBody.getTaskType() == TaskType.Group) {
                AppToast.toastMsg(HttpError.TaskConvertGroup.getErrorInfo());
            } else {
                getPresenter().onTaskFinish(taskBody);
            }
        }

        @Override
        public void onFormGoToWrite(Message message) {
            // Checks the form state on the server first; the detail opens only on success. Other
            // body types return before any request.
            int formId;
            if (message.getMessageBody() instanceof FormBody) {
                FormBody formBody = (FormBody) message.getMessageBody();
                formId = formBody.getFormId();
            } else if (message.getMessageBody() instanceof FormDataBody) {
                FormDataBody formBody = (FormDataBody) message.getMessageBody();
                formId = formBody.getFormId();
            } else {
                return;
            }
            showLoading();
            ChatApi.getFormState(formId, message.getConversationId(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetFormState>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetFormState response) {
                    dismissLoading();
                    FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formId);
                }

                @Override
                public void error(HttpError error) {
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();
                }
            });
        }

        @Override
        public boolean showGroupMemberName() {
            return BaseChatActivity.this.showGroupMemberName();
        }

        @Override
        public void onRemindPlayClick(Message message) {
            // Plays a remind message once without the sound and vibration check; a loading dialog
            // and end callback are used only when there is a file URL to play.
            if (message.getMessageBody() instanceof RemindMessageBody) {
                RemindMessageBody body = (RemindMessageBody) message.getMessageBody();
                RemindMessage remindMessage = new RemindMessage();
                remindMessage.setConversationId(message.getConversationId());
                remindMessage.setMessageId(message.getMessageId());
                remindMessage.setConversationType(message.getConversationType());
                remindMessage.setRemindUrl(body.getPlayFileUrl());
                remindMessage.setSequence(message.getSequence());
                remindMessage.setSpecialRingType(body.getSpecialRingType());
                remindMessage.setTotalPlayCount(1);
                remindMessage.setRemainPlayCount(1);
                remindMessage.setCheckSoundAndVibration(false);
                HasArgCallBack<HttpError> playEnd = null;
                if (!StringUtils.isEmpty(remindMessage.getRemindUrl())) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = LoadingDialog.build(BaseChatActivity.this);
                    }
                    mLoadingDialog.setCancelable(false)
                            .setContent(getString(R.string.loading)).show();
                    playEnd = arg -> {
                        if (arg != null) {
                            AppToast.toastMsg(arg.getErrorInfo());
                        }
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    };
                }
                RemindMessageManager.getInstance().play(remindMessage, true, playEnd);
            }
        }

        @Override
        public void onButtonDetailsClick(BodyButtonExt bodyButtonExt, Message message) {
            CustomButtonClickUtil.onButtonDetailsClick(BaseChatActivity.this, bodyButtonExt, message);
        }

        @Override
        public void onButtonItemClick(Message message, BodyButtonExt.ButtonItem buttonItem) {
            CustomButtonClickUtil.onButtonItemClick(BaseChatActivity.this, message, buttonItem);
        }

        @Override
        public void onGroupUpgradeRequestClick(GroupInvitedInfo.GroupInviteDepartment groupInviteDepartment) {
            if (mIsMultiChoice) {
                return;
            }
            Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
            if (group != null && group.getGroupType() == GroupType.GroupTypeCompany) {
                AppToast.toastMsg(HttpError.GroupUpgradeError.getErrorInfo());
                return;
            }

            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(BaseChatActivity.this)
                        .setCancelable(true).setCanceledOnTouchOutside(true);
            }
            mDefaultDialog.setContent(StringUtils.format(R.string.upgrade_group_company_hint, groupInviteDepartment.getCompanyName()))
                    .show();
            mDefaultDialog.setOnSureClickListener((dialog) -> {
                if (mDefaultDialog != null) {
                    mDefaultDialog.dismiss();
                }
                getPresenter().groupUpgradeRequest(groupInviteDepartment.getCompanyId());
            });
        }

        @Override
        public void onSendGiftClick(int giftIndex) {
            BaseChatActivity.this.onSendGiftClick(giftIndex);
        }

        @Override
        public void onMsgOriginClick(Message message) {
            // Reopens the same conversation at the quoted message's sequence and time, marked as a
            // reply jump so the target is highlighted, without switching the main tab.
            LocationInfo locationInfo = new LocationInfo(message.getSequence(), message.getTimestamp(), true);
            locationInfo.setReplyMessage(true);
            BaseChatActivity.create(BaseChatActivity.this, getConversation().getConversationId()
                    , getConversation().getExternalUserId()
                    , getConversation().getConversationType().getValue(), locationInfo, false);
        }
        @Override
        public void onVoteDoClick(Message message, List<Integer> selectOptions) {
            showLoading();
            // Plain votes send their version along; service account votes send the message id.
            if (message.getMessageBody() instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) message.getMessageBody();
                ChatApi.sendVote(voteBody.getVoteId(), selectOptions, voteBody.getVersion(), new HttpCallBack<HttpProtocol.HttpResponseBodySendVote>() {

                    @Override
                    public void success(HttpProtocol.HttpResponseBodySendVote httpResponseBody) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        dismissLoading();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            } else if (message.getMessageBody() instanceof ServiceAccountVoteBody) {
                ChatApi.sendServiceAccountVote(((ServiceAccountVoteBody) message.getMessageBody()).getVoteId(), selectOptions, message.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodySendServiceAccountVote>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySendServiceAccountVote httpResponseBodySendServiceAccountVote) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        dismissLoading();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            }
        }

        @Override
        public void onVoteOptionDetailClick(int count, String people, boolean isMulti, Message tempMessage) {
            boolean isServiceAccount = false;
            long lastVoteId;
            // Service account votes are refreshed from the server before the option details open.
            if (tempMessage.getMessageBody() instanceof VoteBody) {
                lastVoteId = ((VoteBody) tempMessage.getMessageBody()).getVoteId();
            } else {
                lastVoteId = ((ServiceAccountVoteBody) tempMessage.getMessageBody()).getVoteId();
                updateServiceAccountVoteMessage(tempMessage);
                isServiceAccount = true;
            }
            LookVoteOptionDetailActivity.create(BaseChatActivity.this, lastVoteId, count, people,getConversation().getConversationId(),isServiceAccount);
        }

        @Override
        public void onTextItemLongClick(final View view, final Message message, int[] start,
                                        int[] end) {
            // With input, emotion or more panels open, a long press on text only closes them and
            // clears the selection. Otherwise a SelectedTextView opens the popup at the selection
            // ends, passing true as the first argument for a partial selection.
            if ((mChatFooter.getState() != CustomerChatFooter.State.NONE && mChatFooter.getState() != CustomerChatFooter.State.VOICE)
                    && (message.getMessageBody() instanceof TextBody)) {
                if (view instanceof SelectedTextView) {
                    ((SelectedTextView) view).selectDismiss();
                }
                mChatFooter.hidePanelContainer();
                mChatFooter.setState(CustomerChatFooter.State.NONE);
                return;
            }
            if (view instanceof SelectedTextView) {
                SelectedTextView selectedTextView = (SelectedTextView) view;
                List<ChatAction> dataList = BaseChatActivity.this.onChatItemLongClick(!selectedTextView.isSelectAll(), message);
                if (EmptyUtils.isEmpty(dataList)) {
                    return;
                }
                if (chatPopupWindow == null) {
                    chatPopupWindow = new ChatPopupWindow(BaseChatActivity.this);
                }
                chatPopupWindow.show(selectedTextView, dataList, start, end, message);
                chatActionListener.setMessage(message);
                chatActionListener.setView(selectedTextView);
                chatPopupWindow.setOnChatPopupItemClickListener(chatActionListener);
            }
        }

        @Override
        public void onEvaluationPost(Message message) {
            // Posts the evaluation items as currently held on the body.
            showLoading();
            EvaluationBody evaluationBody = (EvaluationBody) message.getMessageBody();
            ChatApi.saveEvaluation(message.getConversationId(), message.getMessageId(), evaluationBody.getItems(), new HttpCallBack<HttpProtocol.HttpResponseBodySaveEvaluation>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodySaveEvaluation httpResponseBodySaveEvaluation) {
                    dismissLoading();
                    AppToast.toastMsg("提交成功");
                }

                @Override
                public void error(HttpError httpError) {
                    AppToast.toastMsg(httpError.getErrorInfo());
                    dismissLoading();
                }
            });

        }}

    /**
     * Shared popup listener; message and view are set before each popup show, and every action
     * works on that pair.
     */
    public class ChatActionListener implements ChatPopupWindow.OnChatPopupItemClickListener {

        private Message message;
        private View view;

        public void setMessage(Message message) {
            this.message = message;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void onChatPopupItemClick(View target, ChatAction action) {
            // Reply and emoji run before the panels close and before the null check.
            if (action == ChatAction.Reply) {
                BaseChatActivity.this.replyMessage(message);
                return;
            }
            if (action == ChatAction.Emoji) {
                chatClickListener.onMsgReplyEmojiClick(view, message);
                return;
            }
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();

            if (message == null) {
                return;
            }
            // A whole selection or a view that is not selectable copies the body's full or copy
            // text; a partial selection copies the selected substring. Bodies outside the listed
            // types copy an empty string.
            if (action == ChatAction.Copy) {
                String copyText = "";
                if (message.getMessageBody() instanceof TextBody) {
                    TextBody textBody = (TextBody) message.getMessageBody();
                    if (null != view && view instanceof SelectedTextView) {
                        SelectedTextView selectedTextView = (SelectedTextView) view;
                        if (selectedTextView.isSelectAll()) {
                            copyText = textBody.getText();
                        } else {
                            copyText = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        }
                    } else {
                        copyText = textBody.getCopyText();
                    }
                } else if (message.getMessageBody() instanceof MarkdownBody) {
                    copyText = ((MarkdownBody) message.getMessageBody()).getCopyText();
                } else if (message.getMessageBody() instanceof HbOfficeBody) {
                    copyText = ((HbOfficeBody) message.getMessageBody()).getParseText();
                } else if (message.getMessageBody() instanceof RemindMessageBody) {
                    copyText = ((RemindMessageBody) message.getMessageBody()).getText();
                } else if (message.getMessageBody() instanceof TaskBody) {
                    copyText = ((TaskBody) message.getMessageBody()).getContent();
                }
                ClipboardUtils.copyText(copyText);
                AppToast.toastMsg(R.string.app_copy_success);
            } else if (action == ChatAction.Forward) {
                // A partial selection forwards a new text message holding the selected text with
                // no conversation; otherwise the original's forward copy is used.
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        String text = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, text, null);
                    }
                }
                ArrayList<Message> messageList = new ArrayList<>();
                messageList.add(message.messageForward());
                ForwardActivity.create(BaseChatActivity.this, messageList, false);
            } else if (action == ChatAction.Revoke) {
                // When the message can no longer be revoked and the user is not a super admin, a
                // toast shows the time limit, using the admin limit for group managers.
                if (!message.canRevoke() && !Account.getInstance().isSuperAdmin()) {
                    long time = AppManager.getInstance().getCancelMessageTime();
                    if (message.getConversationType() == ConversationType.GROUP || message.getConversationType() == ConversationType.PRIVATE_GROUP) {
                        Group group = GroupManager.getInstance().getGroup(message.getConversationId());
                        if (group != null && group.meIsManager()) {
                            time = AppManager.getInstance().getAdminCancelMessageTime();
                        }
                    }
                    String timeLength = DateUtils.getRevokeTimeLength(time);
                    AppToast.toastMsg(String.format(getString(R.string.chat_activity_revoke_time_out),
                            timeLength));
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(BaseChatActivity.this);
                }
                mLoadingDialog.setContent(getString(R.string.chat_activity_revoke_loading))
                        .setCancelable(true).show();
                getPresenter().onRevokeMessage(message);
            } else if (action == ChatAction.Save_Emotion) {
                if (!(getPresenter() instanceof PublicChatPresenter)) {

                    return;
                }
                ((PublicChatPresenter) getPresenter()).saveEmotion(message, error -> {
                    if (error == null) {
                        AppToast.toastMsg(getString(R.string.chat_save_emotion_success));
                    } else {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            } else if (action == ChatAction.Multiple_Choice) {
                // initMultiChoice must set up mLlMultipleChoice, which is shown next; the pressed
                // message is selected at once and the adapter and event get the flags.
                mIsMultiChoice = true;
                updateTopButtons();
                initMultiChoice();
                mLlMultipleChoice.setVisibility(View.VISIBLE);
                mChatFooter.setVisibility(View.GONE);
                refreshMultipleChoice(getPresenter().checkMultipleChoice(message));
                getChatListAdapter().setIsMultiChoice(mIsMultiChoice);
                ViewEvent viewEvent = new ViewEvent("ADAPTER_MULTI_CHOICE");
                viewEvent.setValue(1, mIsMultiChoice);
                viewEvent.setValue(2, isServerSearch);
                viewEvent.setValue(3, getConversation().isPrivate());
                viewEvent.post();
            } else if (action == ChatAction.Collect) {
                String text = null;
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        text = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                    }
                }
                collect(message, text);
            } else if (action == ChatAction.Remove) {
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(BaseChatActivity.this);
                }
                mDefaultDialog.setContent(getString(R.string.chat_delete_message_hint))
                        .setOnSureClickListener(view1 -> {
                            mDefaultDialog.dismiss();
                            // Selects the message, then removes the selection through the same
                            // flow as the remove button.
                            getPresenter().checkMultipleChoice(message);
                            removeMessages();
                        }).show();
            } else if (action == ChatAction.Set_Top) {
                changeGroupTopMessage(message, false);
            } else if (action == ChatAction.Cancel_Top) {
                changeGroupTopMessage(message, true);
            } else if (action == ChatAction.Select_All) {
                if (view instanceof SelectedTextView) {
                    // Selection runs after the next layout; without selection ends nothing more
                    // happens. The popup reopens in the full-text dialog when that is showing,
                    // otherwise on the row.
                    getRecyclerView().post(() -> {
                        SelectedTextView selectedTextView =
                                ((SelectedTextView) view);
                        selectedTextView.selectAll();
                        int[] start = selectedTextView.getStartSelectLocation();
                        int[] end = selectedTextView.getEndSelectLocation();
                        if (null == start || null == end) {
                            return;
                        }
                        selectedTextView.updatePosition();
                        if (mLookTextDialog != null && mLookTextDialog.isShow()) {
                            mLookTextDialog.showPopup();
                        } else {
                            chatClickListener.onTextItemLongClick(view, message, start, end);
                        }
                    });
                }
            } else if (action == ChatAction.Speaker_Play) {
                // Speaker and receiver modes are saved in user preferences and announced with a
                // user event.
                UserSharedPreferences.getInstance().setReceiverMode(false);
                new UserEvent(2).post();
                AppToast.toastMsg(R.string.action_change_speaker_play);
            } else if (action == ChatAction.Receiver_Play) {
                UserSharedPreferences.getInstance().setReceiverMode(true);
                new UserEvent(2).post();
                AppToast.toastMsg(R.string.action_change_receiver_play);
            } else if (action == ChatAction.Add_Task) {
                String taskText = null;
                List<AtId> atList = null;
                // Task text comes from text or markdown bodies, with mentions kept only for group
                // text. A partial selection narrows the text and keeps mentions strictly inside
                // it: for a selection from 5 to 20, a mention from 6 to 12 stays and one from 5 to
                // 12 is dropped; none left gives null.
                if (message.getMessageBody() instanceof TextBody) {
                    TextBody textBody = (TextBody) message.getMessageBody();
                    taskText = textBody.getText();
                    if (message.getConversationType() == ConversationType.GROUP) {
                        atList = textBody.getAtUserInfos();
                    }
                } else if (message.getMessageBody() instanceof MarkdownBody) {
                    MarkdownBody markdownBody = (MarkdownBody) message.getMessageBody();
                    taskText = markdownBody.getParseText();
                }
                int start = 0;
                int end = 0;
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        start = selectedTextView.getStartSelect();
                        end = selectedTextView.getEndSelect();
                        taskText = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        // 选择内容被@了那部分
                        if (null != atList && atList.size() > 0) {
                            List<AtId> tempAtList = new ArrayList<>();
                            AtId atId;
                            for (int i = 0; i < atList.size(); i++) {
                                atId = atList.get(i);
                                if (atId.getStart() > start && atId.getEnd() < end) {
                                    tempAtList.add(atId);
                                }
                            }
                            atList.clear();
                            atList.addAll(tempAtList);
                            if (atList.size() == 0) {
                                atList = null;
                            }
                        }
                    }
                }
                if (StringUtils.isEmpty(taskText)) {
                    return;
                }
                final String addTaskText = taskText;
                final List<AtId> addTaskAtUserInfos = atList;
                int ownerId = getConversation().getConversationId();
                // In a chat with oneself or with a system, service or notification account, the
                // task goes straight to the personal list without asking.
                if(getConversation().getConversationType() == ConversationType.SINGLE) {
                    if(ownerId == Account.getInstance().getUserId()){
                        getPresenter().addTask(addTaskText,
                                addTaskAtUserInfos,
                                Account.getInstance().getUserId(),
                                ConversationType.SINGLE);
                        return;
                    } else {
                        Contact contact = ContactManager.getInstance().getContact(ownerId);
                        if(contact != null && (contact.isSystemAccount() || contact.isServiceAccount() || contact.isServiceNotification())){
                            getPresenter().addTask(addTaskText,
                                    addTaskAtUserInfos,
                                    Account.getInstance().getUserId(),
                                    ConversationType.SINGLE);
                            return;
                        }
                    }
                }
                if (mMsgButtonExtDialog == null) {
                    mMsgButtonExtDialog = MiddleListDialog.build(BaseChatActivity.this)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                }
                // Otherwise the user picks the conversation list (single or group label) or the
                // personal list; the choice is matched by its label text.
                mMsgButtonExtDialog.setTitle(getString(R.string.task_select_add_list)).setContent(
                        new ArrayList<String>(){{
                            if(getConversation().getConversationType() == ConversationType.SINGLE){
                                add(getString(R.string.task_single));
                            } else {
                                add(getString(R.string.task_group));
                            }
                            add(getString(R.string.task_personal));
                        }}
                ).setOnItemCLickListener((v, data, postion) -> {
                    int receiverId;
                    ConversationType conversationType;
                    if(getString(R.string.task_single).equals(data)){
                        receiverId = getConversation().getConversationId();
                        conversationType = ConversationType.SINGLE;
                    }else if(getString(R.string.task_group).equals(data)){
                        receiverId = getConversation().getConversationId();
                        conversationType = ConversationType.GROUP;
                    } else {
                        receiverId = Account.getInstance().getUserId();
                        conversationType = ConversationType.SINGLE;
                    }
                    mMsgButtonExtDialog.dismiss();
                    getPresenter().addTask(addTaskText,
                            addTaskAtUserInfos,
                            receiverId,
                            conversationType);
                }).show();
            } else if (action == ChatAction.Translation_Task) {
                // The translation actions show or hide voice-to-text through the shared id set and
                // a voice event.
                translateVoiceToText(message);
            } else if (action == ChatAction.Translation_X_Task) {
                mTranslationIds.remove(message.getMessageId());
                VoiceEvent event = new VoiceEvent(12);
                event.setObject(message);
                event.post();
            }
        }
    }}
