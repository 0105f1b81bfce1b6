package im.huoban.ui.chat.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.palette.Palette;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.RecyclerScrollUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.adapter.ChatListAdapter;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.presenter.PublicChatPresenter;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.chat.ChatRecyclerParentView;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.chat.emotion.LookEmotionView;
import im.huoban.widget.dialog.ChatPopupWindow;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView,
        TextInputListener, View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {


    ConversationType mConversationType;
    int mConversationId;
    protected Set<String> mTranslationIds = new HashSet<>();
    @BindView(R.id.layout_linear_rv_parent)
    ChatRecyclerParentView mLinearLayoutRvParent;
    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;

    IBaseChatPresenter presenter;
    protected ChatPopupWindow chatPopupWindow;
    protected LocationInfo locationInfo;
    ChatListAdapter chatListAdapter;
    private ChatClickListener chatClickListener;
    LinearLayout locationView;
    TextView locationTv;
    boolean hasRemindMessageBtn;
    boolean mIsMultiChoice;
    boolean canShowTime;
    boolean isServerSearch;
    FrameLayout mFlLookEmotionRoot;
    LookEmotionView mLevLookEmotion;
    LinearLayout mLlLookEmotionFirstShow;
    TextView mTvLookEmotionDelete;
    TextView mTvLookEmotionDeleteSure;
    TextView mTvLookEmotionMoveToFirst;
    TextView mTvLookEmotionMoveToEnd;
    FocusNoLayoutManager layoutManager;
    LinearLayout mLlMultipleChoice;
    @BindView(R.id.rv_chatting)
    RecyclerView mRvChatting;
    @BindView(R.id.view_stub_new_latest)
    ViewStub mVsNewLatest;
    private Boolean mIsCheckMessageState;

    public interface OnScrollListener {
        void loadMessageSuccess();

        void scroll(int position);

        void scrollCancel();

        void scrollFinish();
    }

    /**
     * In multi-choice mode the footer is left exactly as it is.
     */
    @Override
    public void refreshGroupIsInBlackList() {

        if (mIsMultiChoice) {
            return;
        }

        // For group chats the footer shows only if the group is known, not blacklisted and the
        // footer is enabled. Other chat types always show it here, without checking
        // isChatFooterShow.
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
     * Does nothing while the location bar is absent or gone.
     */
    void checkLocationViewMargin() {

        if (locationView == null || locationView.getVisibility() == View.GONE) return;

        RecyclerView recyclerView = BaseChatActivity.this.getRecyclerView();
        if (recyclerView == null) return;

        // Posted so that the locations are read after the current layout pass has placed both
        // views.
        recyclerView.post(() -> {
            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationInWindow(recyclerViewLocation);
            int recyclerViewLocationY = recyclerViewLocation[1];

            int actionBarViewLocation[] = new int[2];
            getActionBarView().getLocationOnScreen(actionBarViewLocation);
            int actionBarHeight = actionBarViewLocation[1] + getActionBarView().getHeight();

            int margin = (int) getResources().getDimension(R.dimen.normal_20);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) locationView.getLayoutParams();

            // Example: if the recycler's top is at y 200 and the action bar's bottom is at y 160,
            // with a 60 px margin, topMargin becomes 60 + 40 = 100. Math.abs keeps the gap
            // non-negative whichever edge is higher.
            int topMargin = margin + Math.abs(recyclerViewLocationY - actionBarHeight);

            // Layout params are reassigned only when the value changes, which avoids a new layout
            // request on every call.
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

    private void initView() {

        layoutManager = new FocusNoLayoutManager(this);
        getLayoutManager().setOrientation(LinearLayoutManager.VERTICAL);
        // When opening at a located message, items are laid out from the top so that the target
        // can be positioned. Otherwise the list fills from the bottom, as a chat does.
        if (locationInfo != null) {
            getLayoutManager().setStackFromEnd(false);
        } else {
            getLayoutManager().setStackFromEnd(true);
        }
        getLayoutManager().setAutoMeasureEnabled(true);
        getLayoutManager().setInitialPrefetchItemCount(20);
        getLayoutManager().setItemPrefetchEnabled(true);
        // Software layers are used only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getRecyclerView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        getRecyclerView().setLayoutManager(getLayoutManager());
        getRecyclerView().setItemViewCacheSize(6);
        getRecyclerView().setNestedScrollingEnabled(false);

        // View types 0 to 99 each keep up to 20 recycled views. Types from 100 upward keep the
        // pool's default.
        for (int i = 0; i < 100; i++) {
            getRecyclerView().getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        // With no item animator, inserts and removals appear without animation.
        getRecyclerView().setItemAnimator(null);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (presenter == null) {
                    return;
                }

                int firstVisibleItemPosition = getLayoutManager().findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // 101 / 102 mark that older / newer messages can still be loaded
                    if (firstVisibleItemPosition == 0 && presenter.getMessages().contains(101)) {

                        if (!presenter.isMessageLoading()) {

                            if (isServerSearch && presenter instanceof PublicChatPresenter) {

                                ((PublicChatPresenter) presenter).loadServerSearchBeforeMessages();

                            } else {

                                presenter.loadBeforeMessage();

                            }

                        }
                    }


                    // Newer messages are requested only when the last adapter item is fully
                    // scrolled into view, the 102 marker is present and no load is running.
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

                // Read state is checked only when both positions are above 0, which skips
                // NO_POSITION (-1) and the case where the first item is at the top.
                if (firstVisibleItemPosition > 0 && lastVisibleItemPosition > 0) {

                    if (isCheckMessageState()) {

                        presenter.checkReadMessageState(firstVisibleItemPosition, lastVisibleItemPosition);

                    }

                }

                if (locationView != null && !isServerSearch) {

                    if (locationView.getVisibility() == View.VISIBLE) {

                        presenter.checkLocationBar(firstVisibleItemPosition);

                    }
                }

            }
        });

        chatClickListener = new ChatClickListener();
        // The presenter must already be set here because its message list is read without a null
        // check. The adapter holds that same list, so every list change must be followed by one of
        // the notify methods below.
        chatListAdapter = new ChatListAdapter(this, presenter.getMessages(), getMultipleChoiceMessages(), chatClickListener, getConversation().getConversationType(), getConversation().getConversationId(), isCheckMessageState(), isServerSearch, getRecyclerView(), getIntent().getBooleanExtra("check_safe_password", false), mTranslationIds);
        chatListAdapter.setMosaic(isAvatarMosaic());
        getRecyclerView().setAdapter(chatListAdapter);


        // The footer and its touch and layout listeners are set up only outside server search and
        // when the footer is enabled. Otherwise the footer stays hidden.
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

            // This activity is registered only after the draft and the reply text have been put in
            // place.
            mChatFooter.addTextInputListener(this);
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            // The footer is reset to NONE first. An input draft with text switches to INPUT after
            // 300 ms, while an empty input draft stays in NONE.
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


        // Any down touch on the list parent allows times to be shown.
        mLinearLayoutRvParent.setOnDownTouchListener(() -> canShowTime = true);

        getActionBarView().setOnBackViewClickListener(view -> finishActivity());

        if (locationInfo != null && (locationInfo.isTopMessage() || locationInfo.isReplyMessage())) {
            getChatListAdapter().setMarkMessageSeq(locationInfo.getSeq());
        }

        // With CHAT_TYPE 2 the voice request starts after 1000 ms with a null argument.
        final int chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
        if (chatType == 2) {

            MainThread.asyncDelay(() -> {
                onSelectVoiceRequest(null);
            }, 1000);

        }

    }

    /**
     * Computed once and then cached, so a contact that loads later does not change the result. It
     * is false only for single or private-single chats whose contact is known and is either a
     * system account or the current account. An unknown contact leaves it true.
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
     * Back while the multi-choice bar is visible cancels multi-choice instead of closing the
     * screen.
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
     * Does nothing when the palette has no dominant swatch, so the window background stays
     * unchanged.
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

        // An average below 127.5, the midpoint of 0 to 255, counts as a dark background. Example:
        // (40 + 60 + 50) / 3 = 50 gives true.
        changeWaterMarkBackground((R + B + G) / 3.0f < 127.5f);
    }

    /**
     * Keyboard callback. The panels are resized first so that the emotion and more panels match
     * the keyboard height.
     */
    @Override
    public void onLayoutChange(boolean show, int keyboardHeight) {

        if (isServerSearch) return;

        if (mChatFooter.getPanelHeight() != keyboardHeight) {

            mChatFooter.refreshEmotionPanelAndMorePanel(keyboardHeight);

        }

        if (show) {

            BaseChatActivity.this.getRecyclerView().stopScroll();
            BaseChatActivity.this.getRecyclerView().post(this::scrollToBottom);

            mChatFooter.setEditTextFocus(true);
            BaseChatActivity.this.mChatFooter.hidePanelContainer();

            // A chat opened at a location reloads the recent messages once the keyboard opens. The
            // location is then cleared so this happens only once.
            if (locationInfo != null) {

                BaseChatActivity.this.getPresenter().loadRecentlyMessages();
                locationInfo = null;

            }

        } else {

            mChatFooter.setEditTextFocus(false);
            // When the keyboard closes, the panel that matches the footer state is shown. Any
            // other state hides the container and resets to NONE.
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
     * This runs on every recycler layout change. Unlike onScrolled, it passes the positions on
     * without the above-zero check.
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
     * With no presenter, a new placeholder conversation with id 0 and type UNDEFINED is returned
     * on every call.
     */
    public Conversation getConversation() {
        if (getPresenter() == null) return new Conversation(0, ConversationType.UNDEFINED, 0);
        return getPresenter().getConversation();
    }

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
     * Text made only of whitespace disables the send button.
     */
    @Override
    public void onTextChange(String text) {

        if (text.trim().length() > 0) {
            mChatFooter.switchSendButtonState(true);

        } else {
            mChatFooter.switchSendButtonState(false);
        }

    }

    /**
     * A null error shows nothing.
     */
    @Override
    public void getMessageError(String error) {
        if (error == null) {
            return;
        }

        AppToast.toastMsg(error);
    }

    @Override
    public void notifyAllMessage() {
        getPresenter().resetVisible();
        getChatListAdapter().notifyDataSetChanged();

    }

    /**
     * resetVisible runs even when the position is negative. A negative position only skips the
     * adapter notification.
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

    @Override
    public void notifyItemRemove(int position) {

        getPresenter().resetVisible();

        if (position < 0) {
            return;
        }
        // Open popups are closed first so they do not stay attached to a row that is being
        // removed.
        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
        }
        getChatListAdapter().notifyItemRemoved(position);
    }

    @Override
    public void scrollToBottom() {

        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {

            chatPopupWindow.dismiss();

        }

        // Turns bottom stacking back on, which initView disables when a location was given. Server
        // search keeps its own setting.
        if (!getLayoutManager().getStackFromEnd() && !isServerSearch) {

            getLayoutManager().setStackFromEnd(true);
        }

        // An empty list has no last position to scroll to.
        if (getLayoutManager().getItemCount() < 1) {
            return;
        }

        // Example: with 30 items this scrolls to position 29.
        getLayoutManager().scrollToPosition(getLayoutManager().getItemCount() - 1);
    }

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
     * The stub is inflated only once, guarded by locationView being null. The bar is shown only if
     * its text view was found.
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
     * All three actions take the emotion id from the move-to-first view's tag and do nothing
     * unless that tag is a String.
     */
    private void addLookEmotionViewClick() {
        mFlLookEmotionRoot.setOnClickListener(v -> hideLookEmotionView());
        mLevLookEmotion.setOnClickListener(v -> {
        });
        // The first tap on delete only swaps in the confirm view. The actual removal happens on
        // the confirm tap.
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

            ArrayList<String> deleteIds = new ArrayList<String>() {{
                add((String) deleteTag);
            }};
            // Loading is dismissed on both success and error. The preview is hidden only on
            // success.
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
}
