package im.huoban.ui.chat.adapter.chatviewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.UploadManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DoubleClick;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.chat.view.BaseChatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Locale;

/**
 * Base of every message row that sits in the from/to frame (adapter_chat_base_from_item /
 * adapter_chat_base_to_item): avatar, name, robot label and distance, multi-choice box, the send
 * and read state of own messages, the pinned tag, the private-chat countdown and the time shown
 * while the list is swiped sideways. Subclasses bind their body views through their own
 * ButterKnife binding and draw the body in setMessageInfo.
 * <p>
 * The holder listens on the EventBus while its row is attached to the window.
 */
public abstract class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, Translate {

    /**
     * Cleared while a voice seek bar is dragged (CAN_SHOW_TIME), so the drag does not reveal times.
     */
    private static boolean canShowTime = true;

    protected Message mMessage;
    protected ChatDelegate mChatDelegate;
    protected ConversationType mConversationType;

    /**
     * True for the other party's frame (avatar on the left).
     */
    protected boolean mIsLeft;
    protected boolean mIsServerSearch;
    /**
     * Dark (private) styling of the screen.
     */
    protected boolean isPrivate;
    protected boolean isLive;
    protected boolean isMosaic;
    protected boolean mIsMultiChoice;
    protected boolean mShowUnread;
    protected boolean isShowUserDistance;
    protected boolean isShowUserDistanceDetails;
    protected boolean isShowNickName = true;

    protected List<String> playVoiceMessageIds;
    protected List<Message> mMultiChoiceMessages;
    protected String topMessageId;
    protected long markMessageSeq = -1;
    protected int timeX;

    protected ImageView mHeadView;
    protected TextView mUserName;
    protected TextView mTvGroupTobot;
    protected TextView mTvUserDistance;
    protected CheckBox mCbMultiChoice;
    protected ImageView mIvTopTag;
    protected TextView mTvCountDown;
    protected TextView mTvRightTime;
    protected View mItemContent;
    /**
     * The bubble: the body's layout_content, or the body root when the body has none.
     */
    protected View mContentView;
    /**
     * The area that opens the message: the body's click_view, or mContentView.
     */
    protected View mClickView;

    // Send state of own messages, inflated by initMessageStateView; null on the other party's side.
    protected View mSendFailure;
    protected View mSendCancel;
    protected View mSendPause;
    protected ViewGroup mLinearLayoutUnreadState;
    protected CheckBox mCheckBoxUnreadState;
    protected TextView mTvUnreadCount;

    /**
     * While times are shown a long press does nothing.
     */
    protected boolean showingTime;
    /**
     * Set by a long press, so the click that may follow it is dropped.
     */
    protected boolean longClick;
    /**
     * Screen position of the last touch-down on an item view.
     */
    protected int rawX;
    protected int rawY;
    protected long mLastClickTime;

    /**
     * A full-width body (hidden avatar) moves by its margins instead of being shifted: its own
     * margins are kept here to be restored.
     */
    protected View checkTimeView;
    protected int checkTimeViewMarginLeft;
    protected int checkTimeViewMarginRight;

    private final Runnable mCountDownRunnable = this::refreshPrivateCountDownTime;

    public ChatViewHolder(View itemView, boolean isLeft, boolean isServerSearch, boolean isPrivate) {
        super(itemView);
        this.mIsLeft = isLeft;
        this.mIsServerSearch = isServerSearch;
        this.isPrivate = isPrivate;
        // Binds the subclass's body views through its generated binding.
        ButterKnife.bind(this, itemView);

        mItemContent = itemView.findViewById(R.id.rl_chat_item_content);
        mHeadView = itemView.findViewById(R.id.iv_chat_header);
        mUserName = itemView.findViewById(R.id.tv_chat_user_name);
        mTvGroupTobot = itemView.findViewById(R.id.tv_group_robot);
        mTvUserDistance = itemView.findViewById(R.id.tv_chat_user_distance);
        mCbMultiChoice = itemView.findViewById(R.id.iv_chat_select);
        mIvTopTag = itemView.findViewById(R.id.iv_chat_top_tag);
        mTvCountDown = itemView.findViewById(R.id.tv_chat_count_down);
        mTvRightTime = itemView.findViewById(R.id.tv_chat_right_time);

        mContentView = itemView.findViewById(R.id.layout_content);
        if (mContentView == null) {
            mContentView = itemView.findViewById(R.id.layout_message_body);
        }
        mClickView = itemView.findViewById(R.id.click_view);
        if (mClickView == null) {
            mClickView = mContentView;
        }

        if (mHeadView != null) {
            mHeadView.setOnClickListener(this);
            mHeadView.setOnLongClickListener(this);
        }
        if (mClickView != null) {
            setItemClickView(mClickView);
            setItemLongClickView(mClickView);
        }
        // In multi-choice mode a tap anywhere on the row selects the message.
        itemView.setOnClickListener(this);

        if (isPrivate && mUserName != null) {
            mUserName.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
        }

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(ChatViewHolder.this)) {
                    EventBus.getDefault().register(ChatViewHolder.this);
                }
                refreshPrivateCountDownTime();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ChatViewHolder.this);
                itemView.removeCallbacks(mCountDownRunnable);
                hideTime();
            }
        });
        translate();
    }

    /**
     * Draws the body of mMessage.
     */
    abstract void setMessageInfo();

    /**
     * Whether the bubble is set to the standard chat content width on each bind. Bodies that size
     * themselves return false.
     */
    boolean checkLayoutContentWidth() {
        return true;
    }

    /**
     * Binds a message: frame first (width, multi-choice, avatar and name, send state), then the
     * body, then pinned tag, countdown and distance.
     */
    public void setMessageData(Message message) {
        this.mMessage = message;
        if (checkLayoutContentWidth() && mContentView != null) {
            mContentView.getLayoutParams().width = ScreenUtils.getChatViewHolderWidth();
            mContentView.requestLayout();
        }
        setMultiChoiceState();
        setHeaderAndName();
        if (!mIsLeft && mMessage.isMine()) {
            setMessageState();
        }
        setMessageInfo();
        setTopMessageTag();
        refreshPrivateCountDownTime();
        setUserDistance();
        checkMarkMessage();
    }

    /**
     * Avatar, name and robot label. The name shows only for the other party in group-like
     * conversations when the host asks for member names.
     */
    protected void setHeaderAndName() {
        int senderId = mMessage.getSenderId();
        Contact contact = ContactManager.getInstance().getContact(senderId);
        if (mHeadView != null) {
            if (mMessage.isHiddenAvatar()) {
                mHeadView.setVisibility(View.GONE);
            } else {
                mHeadView.setVisibility(View.VISIBLE);
                if (isMosaic && !mMessage.isMine()) {
                    // Privacy protection: other members' avatars are not shown.
                    ImageLoadApi.setResIdImage(mHeadView.getContext(), R.drawable.common_default_avatar_single_normal, mHeadView);
                } else {
                    long version = contact == null ? 0 : contact.getAvatarVersion();
                    String url = ServerConfig.getInstance().getContactThumbAvatarUrl(senderId, version);
                    if (contact != null && contact.isGroupRobot()) {
                        ImageLoadApi.setRobotAvatarImage(url, mHeadView);
                    } else {
                        ImageLoadApi.setSingleAvatarImage(url, mHeadView);
                    }
                }
            }
        }
        if (mUserName == null) {
            return;
        }
        boolean showName = isShowNickName && mIsLeft && !mMessage.isHiddenAvatar() && isGroupConversation()
                && (mChatDelegate == null || mChatDelegate.showGroupMemberName());
        if (showName) {
            String name = isMosaic ? "" : GroupManager.getInstance().getGroupMemberName(mMessage.getConversationId(), senderId);
            mUserName.setText(name);
            mUserName.setVisibility(StringUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            mUserName.setMaxWidth((int) ((ScreenUtils.getScreenWidth() - getDimension()) / 2));
        } else {
            mUserName.setVisibility(View.GONE);
        }
        if (mTvGroupTobot != null) {
            mTvGroupTobot.setVisibility(mUserName.getVisibility() == View.VISIBLE && contact != null && contact.isGroupRobot()
                    ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGroupConversation() {
        ConversationType type = mConversationType != null ? mConversationType : mMessage.getConversationType();
        return type == ConversationType.GROUP || type == ConversationType.PRIVATE_GROUP || type == ConversationType.CHANNEL;
    }

    /**
     * Send state of an own message: failure mark on FAIL, nothing while sending, the read state
     * once sent.
     */
    protected void setMessageState() {
        initMessageStateView();
        if (mSendFailure == null) {
            return;
        }
        mSendCancel.setVisibility(View.GONE);
        mSendPause.setVisibility(View.GONE);
        if (mMessage.getSendStatus() == MessageSendStatus.FAIL) {
            mSendFailure.setVisibility(View.VISIBLE);
            mLinearLayoutUnreadState.setVisibility(View.GONE);
        } else if (mMessage.getSendStatus() == MessageSendStatus.SENDING) {
            mSendFailure.setVisibility(View.GONE);
            mLinearLayoutUnreadState.setVisibility(View.GONE);
        } else {
            mSendFailure.setVisibility(View.GONE);
            setUnreadState();
        }
    }

    /**
     * Inflates the send-state views of the own-message frame on first use. The other party's frame
     * has none, so the fields stay null there.
     */
    void initMessageStateView() {
        if (mSendFailure != null) {
            return;
        }
        View stub = itemView.findViewById(R.id.view_stub_message_state);
        View stateView;
        if (stub instanceof ViewStub) {
            stateView = ((ViewStub) stub).inflate();
        } else {
            stateView = itemView.findViewById(R.id.layout_message_state);
        }
        if (stateView == null) {
            return;
        }
        mSendFailure = stateView.findViewById(R.id.iv_chat_send_failure);
        mSendCancel = stateView.findViewById(R.id.iv_chat_send_cancel);
        mSendPause = stateView.findViewById(R.id.iv_chat_send_pause);
        mLinearLayoutUnreadState = stateView.findViewById(R.id.ll_chat_unread_state);
        mCheckBoxUnreadState = stateView.findViewById(R.id.cb_chat_unread_state);
        mTvUnreadCount = stateView.findViewById(R.id.tv_chat_unread_count);
        mSendFailure.setOnClickListener(this);
        mSendCancel.setOnClickListener(this);
        mSendPause.setOnClickListener(this);
        mLinearLayoutUnreadState.setOnClickListener(this);
        if (isPrivate) {
            mTvUnreadCount.setTextColor(ResourceUtils.getColor(R.color.private_gray_999999));
        }
    }

    /**
     * Read state of a sent own message: checked when everyone has read it, and in groups the
     * number still unread. Hidden where the host does not track reads.
     */
    void setUnreadState() {
        if (mLinearLayoutUnreadState == null || mMessage == null) {
            return;
        }
        MessageSendStatus status = mMessage.getSendStatus();
        boolean sent = status == MessageSendStatus.SUCCESS || status == MessageSendStatus.RECEIVE;
        if (!mShowUnread || mIsServerSearch || isLive || !mMessage.isMine() || !sent
                || mMessage.getConversationType() == ConversationType.CHANNEL) {
            mLinearLayoutUnreadState.setVisibility(View.GONE);
            return;
        }
        mLinearLayoutUnreadState.setVisibility(View.VISIBLE);
        int unread = mMessage.getUnread();
        mCheckBoxUnreadState.setChecked(unread <= 0);
        boolean single = mMessage.getConversationType() == ConversationType.SINGLE
                || mMessage.getConversationType() == ConversationType.PRIVATE_SINGLE;
        if (single || unread <= 0) {
            mTvUnreadCount.setVisibility(View.GONE);
        } else {
            mTvUnreadCount.setText(String.valueOf(unread));
            mTvUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the time left before a read private message is destroyed, ticking once a second while
     * the row is on screen.
     */
    void refreshPrivateCountDownTime() {
        itemView.removeCallbacks(mCountDownRunnable);
        if (mTvCountDown == null) {
            return;
        }
        if (mMessage == null || !mMessage.isPrivate() || mMessage.getMessageCountDownTimestamp() <= 0) {
            mTvCountDown.setVisibility(View.GONE);
            return;
        }
        mMessage.refreshCountDownTimestamp();
        int countDown = mMessage.getCountDownTimestamp();
        if (countDown <= 0) {
            mTvCountDown.setVisibility(View.GONE);
            return;
        }
        mTvCountDown.setText(DateUtils.getPrivateCountDownTime(countDown));
        mTvCountDown.setVisibility(View.VISIBLE);
        if (itemView.isAttachedToWindow()) {
            itemView.postDelayed(mCountDownRunnable, 1000);
        }
    }

    /**
     * Marks the group's pinned message.
     */
    void setTopMessageTag() {
        if (mIvTopTag == null) {
            return;
        }
        boolean isTop = mMessage != null && topMessageId != null && topMessageId.equals(mMessage.getMessageId());
        mIvTopTag.setVisibility(isTop ? View.VISIBLE : View.GONE);
    }

    private void setMultiChoiceState() {
        if (mCbMultiChoice == null) {
            return;
        }
        if (mIsMultiChoice && mMessage.canMultipleChoice()) {
            mCbMultiChoice.setVisibility(View.VISIBLE);
            mCbMultiChoice.setChecked(mMultiChoiceMessages != null && mMultiChoiceMessages.contains(mMessage));
        } else {
            mCbMultiChoice.setVisibility(View.GONE);
        }
    }

    /**
     * In groups that display positions, the distance to the other party, in kilometres.
     */
    private void setUserDistance() {
        if (mTvUserDistance == null) {
            return;
        }
        double distance = isShowUserDistance && mIsLeft ? ContactManager.getInstance().getUserDistance(mMessage.getSenderId()) : -1;
        if (distance < 0) {
            mTvUserDistance.setVisibility(View.GONE);
            return;
        }
        if (isShowUserDistanceDetails) {
            mTvUserDistance.setText(String.format(Locale.getDefault(), "%.1fkm", distance));
        } else {
            mTvUserDistance.setText(String.format(Locale.getDefault(), "<%dkm", (int) Math.ceil(Math.max(distance, 1))));
        }
        mTvUserDistance.setVisibility(View.VISIBLE);
    }

    /**
     * The message the screen was opened at (a pinned or replied message) flashes once.
     */
    private void checkMarkMessage() {
        if (markMessageSeq <= 0 || mMessage.getSequence() != markMessageSeq) {
            return;
        }
        markMessageSeq = -1;
        itemView.setBackgroundColor(Color.argb(0x33, 0x14, 0x84, 0xF9));
        itemView.postDelayed(() -> itemView.setBackgroundColor(Color.TRANSPARENT), 1500);
    }

    /**
     * Shifts the row left by x pixels (at most the width of the time) and shows the message time
     * in the space it leaves.
     */
    private void showTime(int x) {
        if (mTvRightTime == null || mMessage == null || mItemContent == null) {
            return;
        }
        if (x <= 0) {
            hideTime();
            return;
        }
        showingTime = true;
        mTvRightTime.setText(DateUtils.getChatRightTime(mMessage.getTimestamp()));
        mTvRightTime.setVisibility(View.VISIBLE);
        int timeWidth = (int) (mTvRightTime.getPaint().measureText(mTvRightTime.getText().toString())
                + mTvRightTime.getPaddingLeft() + mTvRightTime.getPaddingRight());
        int offset = Math.min(x, timeWidth);
        if (checkTimeView != null) {
            ViewGroup.LayoutParams params = checkTimeView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) params;
                lps.leftMargin = checkTimeViewMarginLeft;
                lps.rightMargin = checkTimeViewMarginRight + offset;
                checkTimeView.requestLayout();
            }
        } else {
            mItemContent.setTranslationX(-offset);
        }
    }

    private void hideTime() {
        showingTime = false;
        if (mTvRightTime != null) {
            mTvRightTime.setVisibility(View.INVISIBLE);
        }
        if (mItemContent != null) {
            mItemContent.setTranslationX(0);
        }
        if (checkTimeView != null && checkTimeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) checkTimeView.getLayoutParams();
            if (lps.leftMargin != checkTimeViewMarginLeft || lps.rightMargin != checkTimeViewMarginRight) {
                lps.leftMargin = checkTimeViewMarginLeft;
                lps.rightMargin = checkTimeViewMarginRight;
                checkTimeView.requestLayout();
            }
        }
    }

    /**
     * Horizontal space the bubble may not use: both avatar columns and the row's margins.
     */
    protected float getDimension() {
        float width = ResourceUtils.getDimension(R.dimen.normal_34);
        if (mHeadView != null) {
            width += mHeadView.getLayoutParams().width * 2;
        }
        return width;
    }

    /**
     * Caps the text views inside view at the bubble's maximum width.
     */
    void setItemViewMaxWidth(View view) {
        int maxWidth = (int) (ScreenUtils.getScreenWidth() - getDimension());
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(maxWidth);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setItemViewMaxWidth(group.getChildAt(i));
            }
        }
    }

    /**
     * A tap on view opens the message (a double tap shows it full screen); in multi-choice mode it
     * selects the message instead.
     */
    void setItemClickView(View view) {
        view.setOnTouchListener(mTouchListener);
        view.setOnClickListener(mItemClickListener);
    }

    /**
     * A long press on view opens the message's action menu at the touch point.
     */
    void setItemLongClickView(View view) {
        view.setOnTouchListener(mTouchListener);
        view.setOnLongClickListener(mItemLongClickListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mTouchListener = (v, event) -> {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            longClick = false;
        }
        return false;
    };

    private final View.OnClickListener mItemClickListener = new DoubleClick() {
        @Override
        public void onDoubleClick(View v) {
            if (mChatDelegate != null && mMessage != null && !mIsMultiChoice) {
                mChatDelegate.onChatDoubleClick(v, mMessage);
            }
        }

        @Override
        public void onSingleClick(View v) {
            if (longClick) {
                longClick = false;
                return;
            }
            if (mIsMultiChoice) {
                onMultiChoiceClick();
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (now - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = now;
            if (mChatDelegate != null && mMessage != null) {
                mChatDelegate.onChatItemClick(v, mMessage);
            }
        }
    };

    private final View.OnLongClickListener mItemLongClickListener = v -> {
        if (showingTime) {
            return true;
        }
        longClick = true;
        if (mIsMultiChoice) {
            return true;
        }
        if (mChatDelegate != null && mMessage != null) {
            mChatDelegate.onChatItemLongClick(v, mMessage, rawX, rawY);
        }
        return true;
    };

    private void onMultiChoiceClick() {
        if (mChatDelegate == null || mMessage == null || !mMessage.canMultipleChoice()) {
            return;
        }
        mChatDelegate.onItemClick(mMessage);
        setMultiChoiceState();
    }

    @Override
    public void onClick(View v) {
        if (mMessage == null) {
            return;
        }
        if (mIsMultiChoice) {
            onMultiChoiceClick();
            return;
        }
        if (mChatDelegate == null) {
            return;
        }
        if (v == mHeadView) {
            mChatDelegate.onChatHeadItemClick(v, mMessage);
        } else if (v == mSendFailure) {
            mChatDelegate.onChatResendClick(v, mMessage);
        } else if (v == mSendCancel) {
            if (mMessage.getMessageBody() instanceof VideoBody) {
                UploadManager.getInstance().cancelUploadByMessageIdAndLocalPath(mMessage.getMessageId(),
                        ((VideoBody) mMessage.getMessageBody()).getLocalPath());
            } else {
                UploadManager.getInstance().cancelUploadByMessage(mMessage.getMessageId());
            }
        } else if (v == mSendPause) {
            if (mMessage.getMessageBody() instanceof FileBody) {
                FileManager.getInstance().cancelTransfer(mMessage);
            }
        } else if (v == mLinearLayoutUnreadState) {
            mChatDelegate.onUnreadStateClick(mMessage);
        }
    }

    /**
     * A long press on the avatar (mentioning the member in groups). Subclasses that take long
     * presses on their own views call this first.
     */
    @Override
    public boolean onLongClick(View v) {
        if (showingTime) {
            return true;
        }
        longClick = true;
        if (v == mHeadView && !mIsMultiChoice && mChatDelegate != null && mMessage != null) {
            mChatDelegate.onChatHeadLongClick(v, mMessage);
        }
        return true;
    }

    String getString(int resId) {
        return itemView.getContext().getString(resId);
    }

    /**
     * Send, read, change and pin events for the bound message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        if (mMessage == null) {
            return;
        }
        int code = event.getEvent();
        if (code == MessageEvent.MESSAGE_DID_SEND || code == MessageEvent.PRIVATE_MESSAGE_DID_SEND
                || code == MessageEvent.MESSAGE_WILL_SEND || code == MessageEvent.PRIVATE_MESSAGE_WILL_SEND) {
            if (!(event.getObject() instanceof Message)) return;
            Message message = (Message) event.getObject();
            if (!message.getMessageId().equals(mMessage.getMessageId())) return;
            mMessage = message;
            if (!mIsLeft && mMessage.isMine()) {
                setMessageState();
            }
        } else if (code == MessageEvent.MESSAGE_RECEIVE || code == MessageEvent.PRIVATE_MESSAGE_RECEIVE) {
            if (!(event.getObject() instanceof Message)) return;
            Message message = (Message) event.getObject();
            if (!message.getMessageId().equals(mMessage.getMessageId())) return;
            setMessageData(message);
        } else if (code == MessageEvent.MESSAGE_UNREAD_CHANGE) {
            if (!(event.getObject() instanceof MessageOtherRead)) return;
            MessageOtherRead read = (MessageOtherRead) event.getObject();
            if (read.getMessageId() == null || !read.getMessageId().equals(mMessage.getMessageId())) return;
            mMessage.setUnread(read.getUnreadCount());
            setUnreadState();
            if (mMessage.isPrivate() && mMessage.getPrivateCountDown() > 0 && read.getMessageReadTimestamp() > 0) {
                mMessage.setMessageCountDownTimestamp(read.getMessageReadTimestamp() + mMessage.getPrivateCountDown());
                refreshPrivateCountDownTime();
            }
        } else if (code == MessageEvent.GROUP_TOP_MESSAGE_CHANGE) {
            topMessageId = event.getObject() instanceof String ? (String) event.getObject() : null;
            setTopMessageTag();
        }
    }

    /**
     * Screen-wide row events posted by the chat screen: swipe time, avatar mosaic, multi-choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewEvent(ViewEvent event) {
        String name = event.getViewEvent();
        if (BaseChatActivity.ADAPTER_TIME_SHOW.equals(name)) {
            Object x = event.getValue(BaseChatActivity.ADAPTER_TIME_X_KEY);
            if (canShowTime && x instanceof Integer) {
                showTime((Integer) x);
            }
        } else if (BaseChatActivity.ADAPTER_TIME_HIDE.equals(name)) {
            hideTime();
        } else if ("CAN_SHOW_TIME".equals(name)) {
            Object value = event.getValue(1);
            canShowTime = !(value instanceof Boolean) || (Boolean) value;
            if (!canShowTime) {
                hideTime();
            }
        } else if (BaseChatActivity.ADAPTER_AVATAR_MOSAIC.equals(name)) {
            if (event.getObject() instanceof Boolean && mMessage != null) {
                isMosaic = (Boolean) event.getObject();
                setHeaderAndName();
            }
        } else if (BaseChatActivity.ADAPTER_MULTI_CHOICE.equals(name)) {
            Object search = event.getValue(BaseChatActivity.ADAPTER_IS_SEARCH_SERVER_KEY);
            if (search instanceof Boolean && (Boolean) search != mIsServerSearch) {
                return;
            }
            Object multi = event.getValue(BaseChatActivity.ADAPTER_MULTI_CHOICE_KEY);
            mIsMultiChoice = multi instanceof Boolean && (Boolean) multi;
            if (mMessage != null) {
                setMultiChoiceState();
            }
        }
    }

    @Override
    public void translate() {
        if (mUserName != null) Theme.translateTextView(mUserName);
        if (mHeadView != null) Theme.translateView(mHeadView);
    }

    public void setDelegate(ChatDelegate delegate) {
        this.mChatDelegate = delegate;
    }

    public void setMultiChoiceMessage(List<Message> multiChoiceMessages) {
        this.mMultiChoiceMessages = multiChoiceMessages;
    }

    public void setShowUnread(boolean showUnread) {
        this.mShowUnread = showUnread;
    }

    public void setTopMessageId(String topMessageId) {
        this.topMessageId = topMessageId;
    }

    public void setMarkMessageSeq(long markMessageSeq) {
        this.markMessageSeq = markMessageSeq;
    }

    public void setShowUserDistance(boolean showUserDistance) {
        this.isShowUserDistance = showUserDistance;
    }

    public void setShowUserDistanceDetails(boolean showUserDistanceDetails) {
        this.isShowUserDistanceDetails = showUserDistanceDetails;
    }

    public void setPlayVoiceMessageIds(List<String> playVoiceMessageIds) {
        this.playVoiceMessageIds = playVoiceMessageIds;
    }

    public void setConversationType(ConversationType conversationType) {
        this.mConversationType = conversationType;
    }

    public void setMosaic(boolean mosaic) {
        this.isMosaic = mosaic;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public void setIsMultiChoice(boolean isMultiChoice) {
        this.mIsMultiChoice = isMultiChoice;
    }

    /**
     * The swipe offset while the list is being swiped; a row bound mid-swipe shows its time too.
     */
    public void setTimeX(int timeX) {
        this.timeX = timeX;
        if (timeX > 0 && canShowTime) {
            showTime(timeX);
        } else {
            hideTime();
        }
    }
}
