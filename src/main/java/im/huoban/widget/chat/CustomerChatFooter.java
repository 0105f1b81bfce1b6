/*
 * Builds the chat page footer: a text editor with send, more, emoji and voice buttons, a bottom
 * container that holds lazily created emoji, more and voice panels, an optional reply bar, a
 * horizontal toolbar list, and a row of service-account menus with popup submenus. A State value
 * decides which controls show: click listeners call a show*Panel method and then setState, and
 * setState with switchButtonState applies visibility and reports the change to
 * ChattingFooterListener. Recording goes through VoiceManager: a touch or panel click asks the
 * host BaseCompatActivity for permissions, startRecord begins recording, and EventBus VoiceEvents
 * drive the popup or live voice panel and pass finished messages on. Live-course mode adds group
 * rules (black list, white list, assistants, lecturer) that change which inputs appear. The view
 * registers itself on EventBus while it is built, so removeObserver has to be called when it is
 * discarded.
 */
package im.huoban.widget.chat;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ChatToolbarManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.ServiceAccountMenu;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ChatToolbar;
import im.huoban.hbclient.model.other.VoiceRecord;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.ChattingFooterListener;
import im.huoban.listener.TextInputListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.chat.adapter.ChatToolbarAdapter;
import im.huoban.widget.chat.adapter.EmotionGridAdapter;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.chat.emotion.EmotionView;
import im.huoban.widget.chat.more.MorePanel;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.chat.more.MoreView;
import im.huoban.widget.chat.voice.VoiceView;
import im.huoban.widget.layout.ChatFooterMenuLinearLayout;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天页底部常规组件
 */
public class CustomerChatFooter extends LinearLayout implements TextWatcher, Translate {

    /**
     * Tag for the debug log written on each voice-button touch action.
     */
    private static final String TAG = CustomerChatFooter.class.getSimpleName();
    /**
     * 是否在录音被取消了
     */
    private boolean mVoiceCancel = false;
    /**
     * Used as the group id for group conversations and as the other party's user id for SINGLE
     * ones, as refreshChatToolbar shows.
     */
    private int mConversationId;
    private ConversationType mConversationType;
    /**
     * Passed to VoiceManager.startRecord, and checked with Account.isExternalAccount to decide
     * whether the emoji panel may offer GIFs.
     */
    private int mExternalUserId;
    /**
     * Set on ACTION_DOWN before the asynchronous permission check; FooterActionCall starts
     * recording only while this is still true, and then clears it.
     */
    private boolean mVoiceBtnDown = false;
    private TextInputListener mInputListener;
    private EmotionView mEmotionPanel;
    private MoreView mMorePanel;
    private VoiceView mVoiceView;
    /**
     * Created lazily with the application context; outside live mode, its isShowing() is the sign
     * that a recording is in progress, both for touch MOVE/UP handling and for VoiceEvent
     * handling.
     */
    private VoiceStatePopup mVoiceStatePopup;

    private EmotionEditText mEditText;
    private ImageView mMoreButton;
    private TextView mSendButton;
    private ImageView mVoiceButton;
    private TextView mVoiceRecordButton;
    private ImageView mEmotionButton;
    private FrameLayout mEmotionMorePanel;
    /**
     * Its height comes from the stored soft-input height, and every panel added to it is given
     * that same height.
     */
    private FrameLayout mPanelContainer;
    private TextView mTvVoiceStatus;

    /**
     * Read only when MoreView is constructed, so it must be set before the first showMorePanel or
     * refreshEmotionPanelAndMorePanel call.
     */
    private List<MorePanelModel> mAppPanelControl;
    private MorePanel.AppPanelItemClickListener mChattingPanelClickListener;
    private EmotionGridAdapter.EmotionGridAdapterListener mEmotionListener; // 表情模块的listener

    /**
     * Current footer mode; changed mainly through setState, and refreshFooterView may also force
     * it to NONE.
     */
    private State mState = State.NONE;

    private LinearLayout mContentPanel;
    private LinearLayout mActionPanel;
    private ChatFooterMenuLinearLayout mActionList;
    private View mActionLine;
    private ImageView mActionBtn;
    private LinearLayout mInputPanel;
    private View mInputLine;
    private ImageView mInputBtn;
    private TextView mTvVoice;
    private TextView mTvVoiceAndText;
    private LinearLayout mLlRecordText;
    // 设置是否显示gif表情
    private boolean isShowGif = false;
    // 是否私有化
    private boolean mIsPrivate;
    private BaseCompatActivity mBaseActivity;
    // 录制语音
    private FrameLayout mFlVoiceRecord;
    // 提问布局
    private TextView mTvQuestion;
    private View mViewLieQuestion;
    /**
     * The adapter is built around this same list instance, so refreshChatToolbar clears and
     * refills it in place instead of assigning a new list.
     */
    private List<ChatToolbar> chatToolbars = new ArrayList<>();
    private ChattingFooterListener mChattingFooterListener;
    private LinearLayout mReplyPanel;
    private TextView mReplyText;
    private ImageView mReplyDelete;
    /**
     * Together with replyText, applied to the reply bar by switchButtonState whenever the input
     * row is shown.
     */
    private boolean isReply;
    private String replyText;
    private boolean mLive; // 直播课
    private boolean mIsLecturer; // 是否是直播发言人
    private RecyclerView rvChatToolbar;
    private ChatToolbarAdapter chatToolbarAdapter;
    private View mVoiceLine;
    private OnReplyModeChangeListener mOnReplyModeChangeListener;
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * Last showInput value accepted by setMenuList; with mServiceAccountMenus it lets repeat calls
     * with the same data return early.
     */
    private boolean mInput;
    /**
     * Built once and reused; its content view's tag holds the first-level menu whose submenu is
     * showing.
     */
    private PopupWindow mServiceAccountMenuPopup; // 服务号显示子菜单的弹框
    private List<ServiceAccountMenu> mServiceAccountMenus; // 菜单

    public interface OnMenuClickListener {
        void onMenuClick(ServiceAccountMenu item);
    }

    /**
     * Read only when an EmotionView is created, so set it before the emoji panel is first built.
     */
    public void setEmotionListener(EmotionGridAdapter.EmotionGridAdapterListener listener) {
        mEmotionListener = listener;
    }

    public BaseCompatActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * Applies the saved keyboard height to the panel container, so panels created afterwards match
     * the keyboard. It must be called before any recording, because permission checks go through
     * getBaseActivity().
     */
    public void setBaseActivity(BaseCompatActivity baseActivity) {
        mBaseActivity = baseActivity;
        setBottomPanelHeight();
        chatToolbarAdapter.setBaseActivity(baseActivity);
    }

    /**
     * 开始录音
     */
    private boolean startRecord(boolean isHidePrompt) {
        // The fourth argument is true only when isHidePrompt is set, speech support is on and the
        // chat is not live; the fifth is true only for a live lecturer. On failure the recording
        // is marked cancelled and the popup closed, so a later finish event deletes the file
        // without a too-short toast.
        boolean isStartRecord = VoiceManager.getInstance().startRecord(mConversationId, mExternalUserId, mConversationType, isHidePrompt && CustomPackDataManager.getInstance().isSpeechSupport() && !mLive, mLive && mIsLecturer);
        if (!isStartRecord) {
            mVoiceCancel = true;
            dismissPopupWindow();
            return false;
        } else {
            if (mChattingFooterListener != null) {
                mChattingFooterListener.onVoiceRecordWill();
            }
            return true;
        }
    }

    /**
     * Read when VOICE_RECORD_FINISH arrives: true makes the handler delete the recorded file
     * without sending it or showing the too-short toast.
     */
    public void setVoiceCancel(boolean voiceCancel) {
        this.mVoiceCancel = voiceCancel;
    }

    public void stopRecord() {
        // The button is reset first; the finish event that VoiceManager sends afterwards is what
        // delivers or discards the message.
        resetVoiceRecordingButton();
        VoiceManager.getInstance().stopRecord();
    }

    /**
     * Must run before refreshChatToolbar can judge the conversation, so it is called here right
     * after the fields are set.
     */
    public void setConversationInfo(int conversationId, int externalUserId, ConversationType conversationType) {
        mConversationId = conversationId;
        mExternalUserId = externalUserId;
        mConversationType = conversationType;
        chatToolbarAdapter.setConversationInfo(conversationId, conversationType);
        refreshChatToolbar();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

    /**
     * 设置按钮状态
     */
    public void setVoiceRecordButtonState(VoiceRecordButtonState state) {
        // Normal shows the hold-to-speak text, or the two-zone layout (empty button text) when
        // speech support is on outside live mode. Press and Release show the stop and cancel
        // prompts, picked during ACTION_MOVE. In private mode every state keeps the normal private
        // background.
        mVoiceRecordButton.setTextColor(mIsPrivate ? ResourceUtils.getColor(R.color.private_gray_999999) : getResources().getColor(R.color.gray_666666));
        if (state == VoiceRecordButtonState.Normal) {
            if (CustomPackDataManager.getInstance().isSpeechSupport() && !mLive) {
                mLlRecordText.setVisibility(View.VISIBLE);
                mVoiceRecordButton.setText("");
            } else {
                mVoiceRecordButton.setText(R.string.chat_footer_down_speech);
                mLlRecordText.setVisibility(View.GONE);
            }
            if (mIsPrivate) {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_private_chat_footer_speak_normal);
            } else {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_chat_footer_speak_normal);
            }
        } else if (state == VoiceRecordButtonState.Press) {
            mLlRecordText.setVisibility(View.GONE);
            mVoiceRecordButton.setText(R.string.chat_footer_undo_stop);
            if (mIsPrivate) {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_private_chat_footer_speak_normal);
            } else {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_chat_footer_speak_pressed);
            }
        } else {
            mLlRecordText.setVisibility(View.GONE);
            mVoiceRecordButton.setText(R.string.chat_footer_undo_cancel_send);
            if (mIsPrivate) {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_private_chat_footer_speak_normal);
            } else {
                mFlVoiceRecord.setBackgroundResource(R.drawable.shape_chat_footer_speak_pressed);
            }
        }
    }

    /**
     * 判断点击是否在语音录制的矩形范围内
     */
    private boolean containsRecordRect(float x, float y) {
        // Coordinates are relative to the touched record area. A point counts as inside when 0 <=
        // x <= width and y > 0: with width 300, (150, 20) is inside, while (-5, 20) or (150, -10)
        // is outside and marks the recording for cancel.
        if (x >= 0 && y > 0 && x <= mFlVoiceRecord.getWidth()) {
            return true;
        }
        return false;
    }

    public CustomerChatFooter(Context context) {
        super(context);
        // Every constructor goes through initChatFooter, so all three build the same view tree and
        // register on EventBus.
        initChatFooter(context);
    }

    public CustomerChatFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChatFooter(context);
    }

    public CustomerChatFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChatFooter(context);
    }

    private void initChatFooter(Context context) {
        // Inflates the layout into this view and caches its children; the toolbar adapter is
        // created here, so setBaseActivity and setConversationInfo can only be called after
        // construction.
        inflate(context, R.layout.view_chat_footer, this);
        mPanelContainer = (FrameLayout) findViewById(R.id.chatting_bottom_panel);
        mEditText = (EmotionEditText) findViewById(R.id.chatting_content_et);
        // ACTION_DOWN on the editor switches to INPUT; the listener returns false so the EditText
        // still handles the touch itself.
        mEditText.setOnTouchListener(mOnTouchListener);
        mEditText.setEnterToSpace(false);
        mMoreButton = (ImageView) findViewById(R.id.chatting_attach_btn);
        mMoreButton.setVisibility(VISIBLE);
        mMoreButton.setOnClickListener(mMoreButtonClickListener);
        mSendButton = (TextView) findViewById(R.id.chatting_send_btn);
        mSendButton.setOnClickListener(mSendButtonClickListener);

        mVoiceButton = (ImageView) findViewById(R.id.chatting_mode_btn);
        mVoiceRecordButton = (TextView) findViewById(R.id.voice_record_btn);
        mFlVoiceRecord = (FrameLayout) findViewById(R.id.fl_voice_record);
        mLlRecordText = (LinearLayout) findViewById(R.id.ll_voice_record);
        mVoiceButton.setOnClickListener(mChattingModeClickListener);
        // The footer watches its own editor; only onTextChanged does work.
        mEditText.addTextChangedListener(this);

        mEmotionButton = (ImageView) findViewById(R.id.chatting_smiley_btn);
        mEmotionButton.setVisibility(VISIBLE);
        mEmotionButton.setOnClickListener(mChattingSmileyClickListener);

        mInputPanel = (LinearLayout) findViewById(R.id.chatting_input_panel);
        mTvQuestion = (TextView) findViewById(R.id.tv_chat_question);
        mViewLieQuestion = findViewById(R.id.view_line_question);
        // Toggles the label between the at-lecturer text in blue and the plain question text in
        // gray; the send listener compares this label text to decide whether to prepend an
        // @lecturer mention.
        mTvQuestion.setOnClickListener(v -> {
            if (getResources().getString(R.string.chat_footer_at_lecturer).equals(mTvQuestion.getText())) {
                mTvQuestion.setTextColor(getResources().getColor(R.color.gray_888888));
                mTvQuestion.setText(R.string.chat_footer_question);
            } else {
                mTvQuestion.setTextColor(getResources().getColor(R.color.blue));
                mTvQuestion.setText(R.string.chat_footer_at_lecturer);
            }
        });
        mEmotionMorePanel = (FrameLayout) findViewById(R.id.fl_emotion_more);
        mTvVoiceStatus = (TextView) findViewById(R.id.tv_voice_status);

        mReplyPanel = (LinearLayout) findViewById(R.id.chatting_reply_panel);
        mReplyText = (TextView) findViewById(R.id.chatting_reply_text);
        mReplyDelete = (ImageView) findViewById(R.id.chatting_reply_delete);
        mReplyText.setOnClickListener(v -> {
            if (mOnReplyModeChangeListener != null) {
                mOnReplyModeChangeListener.onClickReplyText();
            }
        });
        // Removes the reply bar and tells the reply listener, without changing the footer state.
        mReplyDelete.setOnClickListener(v -> {
            closeReplyMode();
        });

        mContentPanel = (LinearLayout) findViewById(R.id.chatting_content_panel);
        mActionPanel = (LinearLayout) findViewById(R.id.chatting_action_panel);
        mActionList = (ChatFooterMenuLinearLayout) findViewById(R.id.chatting_action_list);
        mActionLine = findViewById(R.id.chatting_action_line);
        mActionBtn = (ImageView) findViewById(R.id.chatting_action_btn);
        mInputLine = findViewById(R.id.chatting_input_line);
        mVoiceLine = findViewById(R.id.view_line_voice);
        mInputBtn = (ImageView) findViewById(R.id.chatting_input_btn);
        mTvVoice = (TextView) findViewById(R.id.tv_chat_voice);
        mTvVoiceAndText = (TextView) findViewById(R.id.tv_chat_voice_and_text);
        rvChatToolbar = (RecyclerView) findViewById(R.id.rv_chat_toolbar);
        // Backed by chatToolbars, which refreshChatToolbar refills in place.
        chatToolbarAdapter = new ChatToolbarAdapter(chatToolbars);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChatToolbar.setLayoutManager(layoutManager);
        rvChatToolbar.setAdapter(chatToolbarAdapter);

        mActionBtn.setOnClickListener(mMenuChangeClickListener);
        mInputBtn.setOnClickListener(mMenuChangeClickListener);
        // Runs after every view reference is set: switchSendButtonState and setState read the
        // editor and panels, and translate styles the editor and record button.
        switchSendButtonState(false);
        setState(State.NONE);
        addObserver();
        translate();
        resetVoiceRecordingButton();
    }

    /**
     * 是否为直播主持人
     * @return 是否为直播主持人
     */
    public boolean isLecturer() {
        return mIsLecturer;
    }

    public void setAppPanelControl(List<MorePanelModel> appPanelControl) {
        mAppPanelControl = appPanelControl;
    }

    public void setShowGif(boolean isShowGif) {
        this.isShowGif = isShowGif;
    }

    private void initVoicePanel(boolean isVisiable) {
        // Builds the live voice panel. Cancel deletes the recorded voice file, start checks calls,
        // live and mic state before asking for permissions through voiceLongCall, stop ends
        // recording, and sure hands the recorded message to the footer listener and resets the
        // panel.
        mVoiceView = new VoiceView(getContext());
        mVoiceView.setVoiceClickListener(new VoiceView.VoiceClickListener() {
            @Override
            public void onVoiceCancelClick() {
                mTvVoiceStatus.setText(R.string.chat_footer_send_voice);
                mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                mVoiceView.showNormal();
                mVoiceButton.setVisibility(View.VISIBLE);
                // The message kept by the voice view holds a VoiceBody; its local file is deleted
                // because the recording will not be sent.
                FileUtils.deleteFile(((VoiceBody) mVoiceView.getMessage().getMessageBody()).getLocalPath());
            }

            @Override
            public void onVoiceStartClick() {
                // These three checks match the ones in the record-button touch listener, with a
                // toast for each case.
                if (AVChatManager.getInstance().isCalling()) {
                    AppToast.toastMsg(R.string.voice_chater_is_calling_not_do);
                    return;
                }
                if (LiveManager.getInstance().isLiving(true)) {
                    AppToast.toastMsg(R.string.voice_chater_is_living_not_do);
                    return;
                }
                if (LiveManager.getInstance().isLiveUpMic()) {
                    AppToast.toastMsg(R.string.voice_chater_is_micing_not_do);
                    return;
                }
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Same permission list and request code as the hold-to-talk path, but the result
                // goes to voiceLongCall.
                getBaseActivity().checkPermissions(permissionList, 771, voiceLongCall);
            }

            @Override
            public void onVoiceStopClick() {
                stopRecord();
            }

            @Override
            public void onVoiceSureClick() {
                mVoiceView.showNormal();
                mChattingFooterListener.onVoiceRecordFinished(mVoiceView.getMessage());
                mTvVoiceStatus.setText(R.string.chat_footer_send_voice);
                mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                mVoiceButton.setVisibility(View.VISIBLE);
            }
        });
        // A hidden panel is reset to its normal look, so no stale recording preview appears when
        // it is shown later.
        if (isVisiable) {
            mVoiceView.setVisibility(VISIBLE);
        } else {
            mVoiceView.setVisibility(GONE);
            mVoiceView.showNormal();
        }
        // Sized to the container's current height, which setBottomPanelHeight or
        // refreshEmotionPanelAndMorePanel set.
        mPanelContainer.addView(mVoiceView, ViewGroup.LayoutParams.MATCH_PARENT, mPanelContainer.getLayoutParams().height);
    }

    private void initMorePanel(boolean isVisiable) {
        // The container height and private flag are read now, so later changes need
        // refreshEmotionPanelAndMorePanel to take effect.
        mMorePanel = new MoreView(getContext(), mAppPanelControl, mChattingPanelClickListener, mPanelContainer.getLayoutParams().height, mIsPrivate);

        if (isVisiable) {
            mMorePanel.setVisibility(VISIBLE);
        } else {
            mMorePanel.setVisibility(GONE);
        }
        mPanelContainer.addView(mMorePanel, ViewGroup.LayoutParams.MATCH_PARENT, mPanelContainer.getLayoutParams().height);
    }

    private void initEmotionPanel(boolean isVisiable) {
        // GIFs are offered only when setShowGif(true) was called and the conversation's external
        // user id is not an external account. calculateGroup runs only when the panel starts
        // visible; showEmotionPanel runs it again when showing.
        mEmotionPanel = new EmotionView(getContext(), !Account.getInstance().isExternalAccount(mExternalUserId) && isShowGif, mEmotionListener, mIsPrivate);
        if (isVisiable) {
            mEmotionPanel.setVisibility(VISIBLE);
            mEmotionPanel.calculateGroup();
        } else {
            mEmotionPanel.setVisibility(GONE);
        }
        mPanelContainer.addView(mEmotionPanel, ViewGroup.LayoutParams.MATCH_PARENT, mPanelContainer.getLayoutParams().height);
        // Forces a new layout pass after the container's children change.
        mPanelContainer.requestLayout();
    }

    public void setIsPrivate(boolean isPrivate) {
        // Also read when MoreView, EmotionView and VoiceStatePopup are created, so set it before
        // those panels are built. Only the true branch changes colours; passing false later leaves
        // earlier private styling in place.
        mIsPrivate = isPrivate;
        if (mIsPrivate) {
            findViewById(R.id.ll_base_root).setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_222222));
            Drawable topDrawable = ResourceUtils.getDrawable(R.drawable.selector_private_chat_footer_edit_text);
            // The selector is drawn as a bottom compound drawable as wide as the screen, so its
            // bounds are set by hand.
            topDrawable.setBounds(0, 0, ScreenUtils.getScreenWidth(), topDrawable.getIntrinsicHeight());
            mEditText.setCompoundDrawables(null, null, null, topDrawable);
            mEditText.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            mVoiceLine.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
            int textColor = ResourceUtils.getColor(R.color.private_gray_999999);
            mTvVoice.setTextColor(textColor);
            mTvVoiceAndText.setTextColor(textColor);
            mVoiceRecordButton.setTextColor(textColor);
            mFlVoiceRecord.setBackgroundResource(R.drawable.shape_private_chat_footer_speak_normal);
        }
    }

    /**
     * 恢复录音按钮
     */
    private void resetVoiceRecordingButton() {
        // Sets the record button back to its idle text and background.
        setVoiceRecordButtonState(VoiceRecordButtonState.Normal);
    }

    public void refreshLecturer(boolean isLecturer) {
        // Hides keyboard and panels first. When the role is lost, the voice panel is reset,
        // removed and dropped, so a later showVoicePanel builds a fresh one. setState(NONE) then
        // rebuilds the controls for the new role.
        mIsLecturer = isLecturer;
        hideInput();
        hidePanelContainer();
        if (!isLecturer && mVoiceView != null) {
            mVoiceView.showNormal();
            mPanelContainer.removeView(mVoiceView);
            mVoiceView = null;
        }
        setState(State.NONE);
    }

    /**
     * 刷新底部布局
     */
    public void refreshFooterView() {
        // 禁止发言后 非助教和发言人将录音功能置为关闭
        if (State.VOICE == mState && mLive) {
            // In live VOICE mode a non-lecturer may lose voice rights: assistants keep them and
            // return at once, while others drop to NONE when member voice is off, and an active
            // recording is stopped with the cancel flag so its file is discarded.
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group != null && !mIsLecturer && group.getLiveCourse() != null) {
                if (group.getLiveCourse().getAssistantIds().contains(Account.getInstance().getUserId())) {
                    return;
                }
                if (!group.getLiveCourse().isMemberSendVoiceSupport()) {
                    mState = State.NONE;
                    if (VoiceManager.getInstance().isRecord()) {
                        mVoiceCancel = true;
                        stopRecord();
                        dismissPopupWindow();
                    }
                }
            }
        }
        // Re-applies control visibility for the current state without telling the footer listener,
        // unlike setState.
        switch (mState) {
            case INPUT:
            case MORE:
                switchButtonState(true);
                switchEmotionButtonState(false);
                break;
            case EMOTION:
                switchButtonState(true);
                switchEmotionButtonState(true);
                break;
            case VOICE:
                switchButtonState(false);
                switchEmotionButtonState(false);
                break;
            case NONE:
                setEditTextFocus(false);
                switchButtonState(true);
                switchEmotionButtonState(false);
                break;
            default:
                break;
        }
    }

    /**
     * @param focus 编辑框是否获取焦点
     */
    public void setEditTextFocus(boolean focus) {
        // Focus and the visible cursor change together, so the caret never shows in an unfocused
        // editor.
        if (focus) {
            mEditText.requestFocus();
            mEditText.setCursorVisible(true);
        } else {
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
        }
    }

    public void atName(String name, int userId, boolean isUser) {
        // Adds an @ span for the given name and id through the editor.
        mEditText.addAtSpan(name, userId, isUser);
    }

    public void insertString(String content) {
        // Replaces the current selection with content. Text after a '\b' is a JSON list of AtId,
        // so only the part before it is inserted, with emotion codes rendered at the editor's text
        // size, and the spans are re-added. Example: text "abcdef", selection 2..4, content "XY"
        // deletes "cd", inserts at 2 and puts the cursor at 4.
        int editEnd = mEditText.getSelectionEnd();

        // The end is clamped to [0, length]; the start is only clamped at 0, and delete runs only
        // when the two differ.
        editEnd = Math.max(Math.min(editEnd, mEditText.getText().length()), 0);

        int editStart = mEditText.getSelectionStart();
        editStart = Math.max(editStart, 0);

        if (editStart != editEnd) {
            mEditText.getText().delete(editStart, editEnd);
        }
        if (content.length() > 0) {
            ArrayList<AtId> atIds = null;
            if (content.contains("\b")) {
                String atData = content.substring(content.indexOf("\b") + 1);
                content = content.substring(0, content.indexOf("\b"));
                atIds = (ArrayList<AtId>) JSONUtils.fromJson2List(atData, AtId.class);
            }

            // If the editor reports the insert is too long, nothing is inserted, but the selected
            // text has already been deleted.
            if (mEditText.checkMaxLength(content)) {
                return;
            }

            mEditText.getText().insert(editStart, EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(content), mEditText.getTextSize()));
            if (!EmptyUtils.isEmpty(atIds)) {
                for (AtId atId : atIds) {
                    mEditText.addAtSpan(atId);
                }
            }
            // The cursor goes after the inserted text, measured by the text before '\b'.
            mEditText.setSelection(editStart + content.length());
        }

    }

    private void setChattingModeImageResource(int resId) {
        // Besides setting the mode icon, this undoes what showBlack and the no-voice case change:
        // zero side margins on the record area and input row, a visible toggle, and the touch
        // listener restored on the record area.
        if (null == mVoiceButton) return;
        mVoiceButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFlVoiceRecord.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
        mFlVoiceRecord.setLayoutParams(layoutParams);
        mFlVoiceRecord.setOnTouchListener(mOnVoiceRecTouchListener);
        mVoiceButton.setImageResource(resId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputPanel.getLayoutParams();
        params.leftMargin = 0;
        mInputPanel.setLayoutParams(params);
    }

    private void setBottomPanelHeight() {
        // Skipped while the container has no layout params; refreshEmotionPanelAndMorePanel sets
        // the height directly.
        if (mPanelContainer.getLayoutParams() != null) {
            mPanelContainer.getLayoutParams().height = AppSharedPreferences.getInstance().getSoftInputHeight();
        }
    }

    public final void showVoiceRecordWindow(boolean isHideVoice) {
        // The popup is reused across recordings; each show resets its cancel look, and isHideVoice
        // switches it to the text-and-voice layout. VOICE_RECORD_START calls this with true when
        // the recording message carries a TextBody.
        if (mVoiceStatePopup == null) {
            mVoiceStatePopup = new VoiceStatePopup(getContext().getApplicationContext(), mIsPrivate);
        }
        mVoiceStatePopup.setCancel(false);
        mVoiceStatePopup.setTextAndVoice(isHideVoice);
        mVoiceStatePopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    public final void dismissPopupWindow() {
        // Always resets the record button as well, even when no popup exists.
        if (mVoiceStatePopup != null) {
            mVoiceStatePopup.dismiss();
        }
        resetVoiceRecordingButton();
    }

    public final void setOnChattingFooterListener(ChattingFooterListener listener) {
        mChattingFooterListener = listener;
    }

    public final void setOnChattingPanelClickListener(MorePanel.AppPanelItemClickListener listener) {
        mChattingPanelClickListener = listener;
    }

    public final void addTextInputListener(TextInputListener listener) {
        // Also caps the editor at 10000 characters. Without this call, onTextChanged returns early
        // and the send button never appears.
        this.mInputListener = listener;
        mEditText.setMaxLength(10000);
        mEditText.setInputListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button follows the trimmed text: "  " hides it, " a " shows it.
        if (mInputListener != null) {
            mInputListener.onTextChange(s.toString());
        } else {
            return;
        }
        switchSendButtonState(s.toString().trim().length() > 0);
    }

    /**
     * @return 剩余空间（M）
     */
    public long getAvailaleSize(){
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space on the external storage directory in MiB: bytes are blockSize times
        // availableBlocks, divided twice by 1024 with integer division. For example, 4096-byte
        // blocks with 5000 free give 20,480,000 bytes, which is 19 MiB.
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        // The long getters exist from API 18; older releases use the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }

        long availableBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            availableBlocks = stat.getAvailableBlocks();
        }

        return blockSize * availableBlocks / 1024 / 1024;
    }

    public void setState(State state) {
        // While the footer is GONE the mode is forced to NONE and the keyboard and emoji state
        // reset, yet the listener still receives the requested state.
        if (getVisibility() == View.GONE) {
            mState = State.NONE;
            switchButtonState(true);
            hideInput();
            setEditTextFocus(false);
            switchEmotionButtonState(false);
            if (mChattingFooterListener != null) {
                mChattingFooterListener.onChatStateChange(state);
            }
            return;
        }
        // The previous state is kept for the VOICE to NONE special cases below.
        State tempState = mState;
        // The soft keyboard is shown only for INPUT; every other state hides it.
        if (state != State.INPUT) {
            hideInput();
        } else {
            showInput();
        }

        // For a non-lecturer, leaving VOICE for NONE changes nothing on screen and mState stays
        // VOICE; only the listener is told.
        if (tempState == State.VOICE && state == State.NONE && !mIsLecturer) {
            // 特定情况下可输入 借以清空提问和语音发言
            if (mChattingFooterListener != null) {
                mChattingFooterListener.onChatStateChange(state);
            }
            return;
        }
        mState = state;
        switch (state) {
            case INPUT:
            case MORE:
                switchButtonState(true);
                switchEmotionButtonState(false);
                break;
            case EMOTION:
                switchButtonState(true);
                switchEmotionButtonState(true);
                break;
            case VOICE:
                switchButtonState(false);
                switchEmotionButtonState(false);
                break;
            case NONE:
                setEditTextFocus(false);
                // With the previous state VOICE, this is reached only by lecturers, because
                // non-lecturers returned above, so the input row is restored; outside live mode
                // the question label is hidden.
                if (tempState == State.VOICE && mLive) {
                    switchButtonState(mIsLecturer);
                } else if (!mLive) {
                    setQuestionVisibility(View.GONE);
                }
                switchEmotionButtonState(false);
                break;
            default:
                break;
        }
        if (mChattingFooterListener != null) {
            mChattingFooterListener.onChatStateChange(state);
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * 刷新表情布局和更多布局
     */
    public void refreshEmotionPanelAndMorePanel(int newHeight) {
        // Rebuilds the panels at a new height, for example after the keyboard height changes. Each
        // new panel starts visible only if it matches the current state, and the voice panel is
        // rebuilt only for a live lecturer.
        mPanelContainer.removeAllViews();
        mPanelContainer.getLayoutParams().height = newHeight;
        if (mMorePanel != null) {
            mMorePanel.removeAllViews();
            mMorePanel = null;
        }
        if (mEmotionPanel != null) {
            mEmotionPanel.removeAllViews();
            mEmotionPanel = null;
        }

        initMorePanel(getState() == State.MORE);
        initEmotionPanel(getState() == State.EMOTION);
        if (mLive && mIsLecturer) {
            initVoicePanel(getState() == State.VOICE);
        }
    }

    // region 直播模式
    public void setLive(boolean live) {
        mLive = live;
    }

    // endregion 直播模式
    public int getPanelHeight() {
        // Returns 0 if reading the height throws, such as when the container has no layout params
        // yet.
        try {
            return mPanelContainer.getLayoutParams().height;
        } catch (Exception e) {
            return 0;
        }
    }

    public void showInput() {
        // Opens the soft keyboard for the editor; setState calls it only for INPUT.
        KeyboardUtils.showSoftInput(mEditText);
    }

    public void hideInput() {
        // Turning off focusable-in-touch-mode along with the cursor and keyboard keeps the editor
        // from taking focus until INPUT is set again.
        mEditText.setCursorVisible(false);
        mEditText.setFocusableInTouchMode(false);
        KeyboardUtils.hideSoftInput(mEditText);
    }

    public void showEmotionPanel() {
        // Only one panel is visible at a time; the container itself has to be shown by the caller,
        // as the click listeners do.
        hideMorePanel();
        hideVoicePanel();
        if (mEmotionPanel == null) {
            initEmotionPanel(true);
        }
        mEmotionPanel.setVisibility(VISIBLE);
        mEmotionPanel.calculateGroup();
    }

    /**
     * Leaves the panel built, so showing it again needs no rebuild.
     */
    public void hideEmotionPanel() {
        if (mEmotionPanel != null) {
            mEmotionPanel.setVisibility(GONE);
        }
    }

    public void showMorePanel() {
        // Same exclusion as showEmotionPanel; the panel is created on first use.
        hideEmotionPanel();
        hideVoicePanel();
        if (mMorePanel == null) {
            initMorePanel(true);
        }
        mMorePanel.setVisibility(VISIBLE);
    }

    public void showVoicePanel() {
        // The voice panel is created on first use, with mutual exclusion like the other panels.
        hideEmotionPanel();
        hideMorePanel();
        if (mVoiceView == null) {
            initVoicePanel(true);
        }
        mVoiceView.setVisibility(VISIBLE);
    }

    public void hideVoicePanel() {
        if (mVoiceView != null) {
            // Reset to normal before hiding, so a recorded-but-unsent preview does not reappear.
            mVoiceView.showNormal();
            mVoiceView.setVisibility(GONE);
        }
    }

    public void hideMorePanel() {
        if (mMorePanel != null) {
            mMorePanel.setVisibility(GONE);
        }
    }

    public void showPanelContainer() {
        mPanelContainer.setVisibility(VISIBLE);
    }

    public void hidePanelContainer() {
        // Hides the whole container but leaves each child's visibility as it was; only the voice
        // view is reset.
        mPanelContainer.setVisibility(GONE);
        if (mVoiceView != null) {
            mVoiceView.showNormal();
        }
    }

    public boolean hasPanelContainer() {
        // True while the container is VISIBLE or INVISIBLE.
        return mPanelContainer.getVisibility() != GONE;
    }

    public enum State {
        /**
         * NONE: nothing open; INPUT: keyboard; EMOTION, MORE: bottom panels; VOICE: voice input
         * row or live voice panel.
         */
        NONE, INPUT, EMOTION, VOICE, MORE;
    }

    public void refreshChatToolbar() {
        // The toolbar shows only for company members. In a group, the group must have no company
        // id, contain at least one non-member, and be owned by a non-member. In a single chat, the
        // other party must be a non-member contact of NORMAL or FRIEND type. In a channel, the
        // user's first company must be the one of id "1". Any other conversation type goes
        // straight to the list below.
        if (!CompanyManager.getInstance().isCompanyMember(Account.getInstance().getUserId())) {
            rvChatToolbar.setVisibility(View.GONE);
            return;
        }
        if (mConversationType == ConversationType.GROUP || mConversationType == ConversationType.PRIVATE_GROUP) {
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group == null || !StringUtils.isEmpty(group.getCompanyId())) {
                rvChatToolbar.setVisibility(View.GONE);
                return;
            }
            List<GroupMember> members = GroupManager.getInstance().getNormalMembers(mConversationId);
            boolean isContainExternal = false;
            for (GroupMember groupMember : members) {
                boolean isCurrentExternal = !CompanyManager.getInstance().isCompanyMember(groupMember.getUserId());
                if (isCurrentExternal) {
                    isContainExternal = true;
                    break;
                }
            }
            if (!isContainExternal) {
                rvChatToolbar.setVisibility(View.GONE);
                return;
            }
            boolean isExternalGroup = !CompanyManager.getInstance().isCompanyMember(group.getOwnerId());
            if (!isExternalGroup) {
                rvChatToolbar.setVisibility(View.GONE);
                return;
            }
        } else if (mConversationType == ConversationType.SINGLE) {
            boolean isExternal = !CompanyManager.getInstance().isCompanyMember(mConversationId);
            Contact contact = ContactManager.getInstance().getContact(mConversationId);
            if (!isExternal || contact == null || (contact.getUserType() != UserType.NORMAL && contact.getUserType() != UserType.FRIEND)) {
                rvChatToolbar.setVisibility(View.GONE);
                return;
            }
        } else if (mConversationType == ConversationType.CHANNEL) {
            boolean isMainCompany = CompanyManager.getInstance().getOneMemberByUserId(Account.getInstance().getUserId()).getCompanyId().equals("1");
            if (!isMainCompany) {
                rvChatToolbar.setVisibility(View.GONE);
                return;
            }
        }
        // The manager's list is copied into the adapter-bound list, so later changes to the
        // manager's list do not reach the adapter without another refresh.
        List<ChatToolbar> chatToolbars = ChatToolbarManager.getInstance().getChatToolbars();
        this.chatToolbars.clear();
        this.chatToolbars.addAll(chatToolbars);
        if (this.chatToolbars.size() == 0) {
            rvChatToolbar.setVisibility(View.GONE);
        } else {
            rvChatToolbar.setVisibility(View.VISIBLE);
            chatToolbarAdapter.notifyDataSetChanged();
        }
    }

    private void switchButtonState(boolean showInput) {
        // Outside live mode the defaults allow everything. In live mode a user may write if
        // everyone may, or they are lecturer, assistant or on the white list; such a user on the
        // black list gets the black banner, and others get the no-speaking banner. Voice then
        // needs member voice support or the lecturer role.
        boolean isAssistant = false;
        boolean canSendVoice = true;
        if (mLive) {
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group != null) {
                if (group.getLiveCourse() != null) {
                    isAssistant = group.getLiveCourse().getAssistantIds().contains(Account.getInstance().getUserId());
                }
                if (group.isEveryoneSendMessage() || mIsLecturer || isAssistant || group.getAllWhiteIds().contains(Account.getInstance().getUserId())) {
                    if (group.getAllBlackIds().contains(Account.getInstance().getUserId())) {
                        showBlack(getResources().getString(R.string.chat_footer_black));
                        return;
                    }
                    if (group.getLiveCourse() != null) {
                        canSendVoice = group.getLiveCourse().isMemberSendVoiceSupport() || mIsLecturer;
                    }
                } else {
                    showBlack(getResources().getString(R.string.chat_footer_not_send_message));
                    return;
                }
            }
        }
        // switchSendButtonState(true) still shows send only when the editor holds non-blank text.
        if (showInput) {
            switchSendButtonState(true);
            mContentPanel.setVisibility(VISIBLE);
            mActionPanel.setVisibility(GONE);
            mInputPanel.setVisibility(VISIBLE);
            // Only ordinary live members get the question label; lecturers and assistants type
            // without it.
            if (mLive && !isAssistant && !mIsLecturer) {
                setQuestionVisibility(View.VISIBLE);
            } else {
                setQuestionVisibility(View.GONE);
            }
            mTvVoiceStatus.setVisibility(GONE);
            mEmotionMorePanel.setVisibility(VISIBLE);
            mFlVoiceRecord.setVisibility(GONE);
            mEmotionButton.setVisibility(VISIBLE);
            // Without voice rights the toggle is hidden, and a left margin on the input row
            // replaces its space.
            if (canSendVoice || isAssistant) {
                setChattingModeImageResource(R.drawable.selector_chat_footer_btn_voice);
            } else {
                mVoiceButton.setVisibility(View.GONE);
                int magin = (int) getResources().getDimension(R.dimen.normal_12);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputPanel.getLayoutParams();
                params.leftMargin = magin;
                mInputPanel.setLayoutParams(params);
            }
            // Reply state is applied every time the input row appears, so openReplyMode only needs
            // to set the fields and enter INPUT.
            mReplyPanel.setVisibility(isReply ? View.VISIBLE : View.GONE);
            mReplyText.setText(replyText);
        } else {
            setQuestionVisibility(View.GONE);
            mInputPanel.setVisibility(GONE);
            // In voice mode the toggle shows the keyboard icon, so the next tap goes back to
            // typing.
            setChattingModeImageResource(R.drawable.selector_chat_footer_btn_keybord);
            // A live lecturer records through the voice panel, so the hold-to-talk area is hidden
            // and a status line shows instead; others get the hold-to-talk area in its idle state.
            if (mLive && mIsLecturer) {
                mEmotionButton.setVisibility(GONE);
                mEmotionMorePanel.setVisibility(View.GONE);
                mTvVoiceStatus.setVisibility(VISIBLE);
                mTvVoiceStatus.setText(R.string.chat_footer_send_voice);
                mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                mFlVoiceRecord.setVisibility(View.GONE);
            } else {
                mEmotionButton.setVisibility(VISIBLE);
                mEmotionMorePanel.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
                mMoreButton.setVisibility(VISIBLE);
                mTvVoiceStatus.setVisibility(GONE);
                mFlVoiceRecord.setVisibility(View.VISIBLE);
                setVoiceRecordButtonState(VoiceRecordButtonState.Normal);
            }
        }
    }

    /**
     * 设置提问布局是否显示
     */
    private void setQuestionVisibility(int visibility) {
        // The editor's left padding grows to normal_67 while the label shows and falls back to
        // normal_5 when hidden.
        if (visibility == View.VISIBLE) {
            mTvQuestion.setVisibility(View.VISIBLE);
            mViewLieQuestion.setVisibility(View.VISIBLE);
            int left = (int) getResources().getDimension(R.dimen.normal_67);
            mEditText.setPadding(left, mEditText.getPaddingTop(), mEditText.getPaddingRight(), mEditText.getPaddingBottom());
        } else {
            mTvQuestion.setVisibility(View.GONE);
            mViewLieQuestion.setVisibility(View.GONE);
            int left = (int) getResources().getDimension(R.dimen.normal_5);
            mEditText.setPadding(left, mEditText.getPaddingTop(), mEditText.getPaddingRight(), mEditText.getPaddingBottom());
        }
    }

    /**
     * Clears the text and hides all input, then reuses the record area as a gray banner showing
     * msg, with side margins and no touch listener. setChattingModeImageResource restores the
     * margins and listener when input is allowed again.
     */
    private void showBlack(String msg) {
        mEditText.clearComposingText();
        mEditText.setText("");
        hidePanelContainer();
        hideInput();
        mInputPanel.setVisibility(View.GONE);
        mEmotionButton.setVisibility(View.GONE);
        mEmotionMorePanel.setVisibility(View.GONE);
        mSendButton.setVisibility(View.GONE);
        mMoreButton.setVisibility(View.GONE);
        mTvVoiceStatus.setVisibility(GONE);
        mFlVoiceRecord.setVisibility(VISIBLE);
        mFlVoiceRecord.setOnTouchListener(null);
        int padding = (int) getResources().getDimension(R.dimen.normal_12);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFlVoiceRecord.getLayoutParams();
        layoutParams.setMargins(padding, layoutParams.topMargin, padding, layoutParams.bottomMargin);
        mFlVoiceRecord.setLayoutParams(layoutParams);
        mLlRecordText.setVisibility(GONE);
        mVoiceRecordButton.setVisibility(VISIBLE);
        mVoiceRecordButton.setTextColor(getResources().getColor(R.color.gray_cccccc));
        mVoiceRecordButton.setText(msg);
        mVoiceRecordButton.setEnabled(false);
        mVoiceButton.setVisibility(View.GONE);
    }

    /**
     * true shows the keyboard icon on the emoji button, meaning a tap returns to typing.
     */
    private void switchEmotionButtonState(boolean showKeyboard) {
        if (showKeyboard) {
            mEmotionButton.setImageResource(R.drawable.selector_chat_footer_btn_keybord);
        } else {
            mEmotionButton.setImageResource(R.drawable.selector_chat_footer_btn_emoji);
        }
    }

    public void switchSendButtonState(boolean showSend) {
        // Send replaces more only when asked for and the trimmed text is non-empty; otherwise more
        // is shown and send hidden.
        if (showSend && mEditText.getTrimText().length() > 0) {
            if (mSendButton.getVisibility() != View.VISIBLE) {
                mSendButton.setVisibility(View.VISIBLE);
            }

            if (mMoreButton.getVisibility() != View.GONE) {
                mMoreButton.setVisibility(View.GONE);
            }
        } else {
            mSendButton.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.VISIBLE);
        }
    }

    public void insertEmotionItem(Emoji.EmotionItem emotionItem) {
        // Inserts the emotion's regular code; the editor renders it.
        mEditText.addEmotion(emotionItem.regular);
    }

    public void deleteEditText() {

        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = mEditText.getSelectionEnd();
        Editable editable = mEditText.getText();
        String content = editable.toString();

        if (selectionStart <= 0) {
            return;
        }

        if (selectionStart != selectionEnd) {
            return;
        }
        String beforeText = content.substring(0, selectionStart);
        EmotionUtils.Range range = EmotionUtils.getInstance().subStringSuffixEmotionRegular(beforeText);
        // range.start marks where the trailing emotion code begins, so the whole code is removed
        // with one press.
        if (range.length > 0 && selectionStart >= range.start) {
            editable.delete(range.start, selectionStart);
        } else if (beforeText.length() >= 2 && EmotionUtils.getInstance().containsEmoji(beforeText.substring(beforeText.length() - 2))) {
            editable.delete(selectionStart - 2, selectionStart);
        } else {
            String content1;
            int start1;
            // 光标前是@提及的结尾分隔符时，整段删除
            if (selectionStart > 0 && 8197 == editable.charAt(selectionStart - 1)) {
                content1 = mEditText.getText().toString();
                start1 = content1.lastIndexOf("@", selectionStart);
                if (start1 >= 0) {
                    editable.delete(start1, selectionStart);
                    return;
                }
            }
            editable.delete(selectionStart - 1, selectionStart);
        }

    }

    /**
     * 添加事件分发观察者
     */
    public void addObserver() {
        // Called once during construction; EventBus throws if the same object registers twice, so
        // a second call would fail.
        EventBus.getDefault().register(this);
    }

    /**
     * 销毁事件分发观察者
     */
    public void removeObserver() {
        // Must be called when the footer is discarded, or EventBus keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent conversationEvent) {
        int event = conversationEvent.getEvent();
        // Only toolbar changes matter here; they rebuild the toolbar list.
        if (event == ConversationEvent.CONVERSATION_TOOLBAR_CHANGE) {
            refreshChatToolbar();
        }
    }

    /**
     * 语音事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Handles three events. On finish, a recording counts only if it was not cancelled and
        // lasts at least VoiceManager.TOO_SHORT_TIME; otherwise its file is deleted, with a toast
        // only when the user did not cancel.
        if (VoiceEvent.VOICE_RECORD_FINISH == event.getEvent()) {
            LogUtils.d("VOICE_RECORD_FINISH", "VOICE_RECORD_FINISH");
            // Live mode shows a send preview in the voice panel instead of sending at once; the
            // user confirms with the panel's sure button.
            if (mLive && mVoiceView != null) { // 直播模式
                Message message = (Message) event.getObject();
                if (message != null && (message.getMessageBody() instanceof VoiceBody || message.getMessageBody() instanceof TextBody)
                        && message.getConversationType() == mConversationType) {
                    VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
                    if (!mVoiceCancel && voiceBody.getDuration() >= VoiceManager.TOO_SHORT_TIME) {
                        mTvVoiceStatus.setText(R.string.chat_footer_voice_finish);
                        mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                        mVoiceView.showSend(voiceBody.getDuration(), message);

                    } else {
                        FileUtils.deleteFile(voiceBody.getLocalPath());
                        if (!mVoiceCancel) {
                            AppToast.toastMsg(getResources().getString(R.string.chat_footer_too_short));
                        }
                        mTvVoiceStatus.setText(R.string.chat_footer_send_voice);
                        mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                        mVoiceView.showNormal();
                        mVoiceButton.setVisibility(VISIBLE);
                    }
                }
            } else { // 非直播模式
                // Outside live mode the event counts only while the popup is showing, that is,
                // during a hold-to-talk recording.
                if (mVoiceStatePopup != null && mVoiceStatePopup.isShowing()) {
                    Message message = (Message) event.getObject();
                    VoiceBody voiceBody = null;
                    if (message != null && (message.getMessageBody() instanceof VoiceBody || message.getMessageBody() instanceof TextBody)
                            && message.getConversationType() == mConversationType) {
                        if (message.getMessageBody() instanceof VoiceBody) {
                            voiceBody = (VoiceBody) message.getMessageBody();
                        } else {
                            // Speech-to-text recordings arrive as a TextBody holding a VoiceBody;
                            // when no text was recognized the body is replaced by the voice body
                            // with the text body's local path, so it is sent as plain voice.
                            TextBody textBody = (TextBody) message.getMessageBody();
                            voiceBody = textBody.getVoiceBody();
                            if (StringUtils.isEmpty(textBody.getText())) {
                                VoiceBody voiceBodyTemp = textBody.getVoiceBody();
                                voiceBodyTemp.setLocalPath(textBody.getLocalPath());
                                message.setMessageBody(voiceBodyTemp);
                            }
                        }
                        if (!mVoiceCancel && voiceBody.getDuration() >= VoiceManager.TOO_SHORT_TIME) {
                            mChattingFooterListener.onVoiceRecordFinished(message);
                        } else {
                            FileUtils.deleteFile(voiceBody.getLocalPath());
                            if (!mVoiceCancel) {
                                AppToast.toastMsg(getResources().getString(R.string.chat_footer_too_short));
                            }
                        }
                    }
                    // The popup is closed and the button reset whether the message was sent,
                    // discarded or ignored.
                    stopRecord();
                    dismissPopupWindow();
                }
            }
        } else if (VoiceEvent.VOICE_RECORD_VOLUME_LAST_TIME == event.getEvent()) { // 录音同步音量大小长度
            VoiceRecord voiceRecord = (VoiceRecord) event.getObject();
            if (mLive && mVoiceView != null && mVoiceView.getVisibility() == VISIBLE && hasPanelContainer()) {
                mVoiceView.showTime(voiceRecord.getDuration());
                // Seconds left, rounded up by adding one: if the limit minus the duration is 7500
                // ms, 7500 / 1000 + 1 = 8. From 10 down the status turns red with a countdown,
                // never below 0.
                long temp = VoiceManager.LIVE_MAX_RECORD_SECOND - voiceRecord.getDuration();
                temp = temp / 1000 + 1;
                if (temp <= 10) {
                    if (temp < 0) temp = 0;
                    mTvVoiceStatus.setText(StringUtils.format(R.string.chat_footer_voice_remaining, temp));
                    mTvVoiceStatus.setTextColor(getResources().getColor(R.color.red_f74c31));
                } else {
                    mTvVoiceStatus.setText(R.string.chat_footer_voice_loading);
                    mTvVoiceStatus.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                mVoiceButton.setVisibility(View.GONE);
            } else {
                // Outside the live panel, the popup shows the current amplitude, remaining time
                // and any recognized text, for messages of this conversation type only.
                if (mVoiceStatePopup != null && mVoiceStatePopup.isShowing()) {
                    if (voiceRecord == null) return;
                    if (voiceRecord.getVoiceMessage() == null || voiceRecord.getVoiceMessage().getConversationType() != mConversationType) {
                        return;
                    }
                    byte amplitude = voiceRecord.getVolume();
                    Message message = voiceRecord.getVoiceMessage();
                    if (message.getMessageBody() instanceof TextBody) {
                        TextBody textBody = (TextBody) message.getMessageBody();
                        mVoiceStatePopup.setText(textBody.getText());
                    }
                    mVoiceStatePopup.setAmplitude(amplitude);
                    mVoiceStatePopup.setRecordLastTime(voiceRecord.getLastTime());
                }
            }
        } else if (VoiceEvent.VOICE_RECORD_START == event.getEvent()) { // 开始录音
            // A live lecturer's timer starts at 0; otherwise the popup opens in text-and-voice
            // mode when the message body is a TextBody.
            if (mLive && mIsLecturer && mVoiceView != null) { // 直播模式
                mVoiceView.showTime(0);
            } else { // 非直播模式
                Object object = event.getObject();
                if (!(object instanceof Message)) return;
                Message message = (Message) object;
                showVoiceRecordWindow(message.getMessageBody() instanceof TextBody);
            }
        }
    }

    /**
     * 监听用户表情更新的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent userEvent) {
        // Rebuilds emoji groups after the user's emoji set changes, only if the panel exists.
        if (UserEvent.EMOTION_UPDATE == userEvent.getEvent() && mEmotionPanel != null) {
            mEmotionPanel.calculateGroup();
        }
    }

    public EmotionEditText getEditText() {
        return mEditText;
    }

    public void openReplyMode(String replyText) {
        // The fields are set before setState(INPUT), so switchButtonState shows the reply bar with
        // this text.
        isReply = true;
        this.replyText = replyText;
        setState(State.INPUT);
        if (mOnReplyModeChangeListener != null) {
            mOnReplyModeChangeListener.onOpenReplyMode();
        }
    }

    public void closeReplyMode() {
        // Also runs after each send, so a reply applies to one message only.
        isReply = false;
        this.replyText = null;
        mReplyPanel.setVisibility(GONE);
        if (mOnReplyModeChangeListener != null) {
            mOnReplyModeChangeListener.onCloseReplyMode();
        }
    }

    public void setMenuList(List<ServiceAccountMenu> menus, boolean showInput) {
        // Repeat calls with the same menus and flag do nothing. No menus and no input hides the
        // footer. With menus, the menu row replaces the input row and the input button lets the
        // user switch back.
        if (showInput == mInput && ArrayUtils.isEquals(menus, mServiceAccountMenus)) return;
        if (EmptyUtils.isEmpty(menus) && !showInput) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mInput = showInput;
        mServiceAccountMenus = menus;
        if (EmptyUtils.isEmpty(menus)) {
            // 不显示菜单
            mActionBtn.setVisibility(GONE);
            mActionLine.setVisibility(GONE);
            mActionPanel.setVisibility(GONE);
            mContentPanel.setVisibility(VISIBLE);
        } else {
            // 显示菜单
            mContentPanel.setVisibility(GONE);
            mActionBtn.setVisibility(VISIBLE);
            mActionLine.setVisibility(VISIBLE);
            mActionPanel.setVisibility(VISIBLE);
        }
        if (showInput) {
            mInputBtn.setVisibility(VISIBLE);
            mInputLine.setVisibility(VISIBLE);
        } else {
            mInputBtn.setVisibility(GONE);
            mInputLine.setVisibility(GONE);
        }
        hideInput();
        // A submenu popup from the old menus is closed before the row is rebuilt.
        if (mServiceAccountMenuPopup != null && mServiceAccountMenuPopup.isShowing()) {
            mServiceAccountMenuPopup.dismiss();
        }
        mActionList.removeAllViews();
        if (EmptyUtils.isEmpty(menus)) return;
        Drawable arrowDrawable = ResourceUtils.getDrawable(R.drawable.chat_page_icon_menu_normal);
        // 一级菜单容器布局参数
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // 分割线布局参数
        LinearLayout.LayoutParams dividLayoutParams = new LinearLayout.LayoutParams((int) ResourceUtils.getDimension(R.dimen.divider_line_height), (int) ResourceUtils.getDimension(R.dimen.normal_30));
        // 每个菜单的宽度相同
        menuLayoutParams.weight = 1;
        // Equal-weight containers split the row evenly, with a divider between neighbours: 3 menus
        // give 3 containers and 2 dividers, 5 children in all.
        int ten = (int) ResourceUtils.getDimension(R.dimen.normal_10);
        for (int i = 0; i < menus.size(); i++) {
            ServiceAccountMenu item = menus.get(i);
            // 一级菜单容器
            LinearLayout menuContainer = new LinearLayout(getContext());
            menuContainer.setLayoutParams(menuLayoutParams);
            menuContainer.setGravity(Gravity.CENTER);
            TextView textView = new TextView(getContext());
            textView.setPadding(ten, 0, ten, 0);
            textView.setText(item.getName());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_15));
            textView.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
            // An arrow icon marks menus that open a submenu.
            if (!EmptyUtils.isEmpty(item.getMenus())) {
                textView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
                textView.setCompoundDrawablesWithIntrinsicBounds(arrowDrawable, null, null, null);
            }
            Theme.translateTextView(textView);
            menuContainer.addView(textView);
            mActionList.addView(menuContainer);
            if (i != menus.size() - 1) {
                View splitLine = new View(getContext());
                splitLine.setLayoutParams(dividLayoutParams);
                splitLine.setBackgroundResource(R.color.gray_dddddd);
                mActionList.addView(splitLine);
            }
            // The plain tag is what mMenuClickListener reads; the keyed tag stores the same item
            // under R.id.ll_menu_list.
            menuContainer.setTag(item);
            menuContainer.setOnClickListener(mMenuClickListener);
            menuContainer.setBackgroundResource(R.drawable.selector_item_click_bg_chat_footer);
            menuContainer.setTag(R.id.ll_menu_list, item);
        }
    }

    private OnClickListener mMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by top-level menus and popup items. With the popup open, it is closed first,
            // and tapping the same top-level menu again just closes it. Items with submenus open
            // the popup; leaf items go to OnMenuClickListener, so a leaf tapped inside the popup
            // closes it and is then reported.
            ServiceAccountMenu item = (ServiceAccountMenu) view.getTag();
            if (item == null) return;
            if (mServiceAccountMenuPopup != null && mServiceAccountMenuPopup.isShowing()) {
                // 显示状态
                mServiceAccountMenuPopup.dismiss();
                if (item.equals(mServiceAccountMenuPopup.getContentView().getTag())) return;
            }
            if (!EmptyUtils.isEmpty(item.getMenus())) {
                showServiceAccountMenuPopup(view, item);
            } else {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMenuClick(item);
                }
            }
        }
    };

    private void showServiceAccountMenuPopup(View eventView, ServiceAccountMenu item) {
        // The popup view is inflated once; later calls reuse it and only rebuild its items.
        if (item == null || EmptyUtils.isEmpty(item.getMenus())) return;
        List<ServiceAccountMenu> items = item.getMenus();
        int ten = (int) ResourceUtils.getDimension(R.dimen.normal_10);
        int one = (int) ResourceUtils.getDimension(R.dimen.divider_line_height);
        LinearLayout menuList;
        LinearLayout menuListThird;
        if (mServiceAccountMenuPopup == null) {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_footer_menu_popup, null);
            menuList = (LinearLayout) popupView.findViewById(R.id.ll_menu_list);
            menuListThird = (LinearLayout) popupView.findViewById(R.id.ll_menu_list_third);

            // A full-screen transparent window: touches go through
            // mActionList.dispatchPopupTouchEvent, and a tap on its empty area closes it.
            mServiceAccountMenuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mServiceAccountMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            mServiceAccountMenuPopup.setOutsideTouchable(true);
            mServiceAccountMenuPopup.setFocusable(true);
            mServiceAccountMenuPopup.setTouchInterceptor((view, motionEvent) -> mActionList.dispatchPopupTouchEvent(motionEvent));
            popupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mServiceAccountMenuPopup != null && mServiceAccountMenuPopup.isShowing()) {
                        mServiceAccountMenuPopup.dismiss();
                    }
                }
            });
        } else {
            menuList = (LinearLayout) mServiceAccountMenuPopup.getContentView().findViewById(R.id.ll_menu_list);
            menuListThird = (LinearLayout) mServiceAccountMenuPopup.getContentView().findViewById(R.id.ll_menu_list_third);
        }
        // Records which first-level menu owns this popup, so tapping it again can close it.
        mServiceAccountMenuPopup.getContentView().setTag(item);
        // Old second-level items and any open third level are cleared, including the highlight
        // tag.
        menuList.removeAllViews();
        menuListThird.removeAllViews();
        menuListThird.setVisibility(GONE);
        menuListThird.setTag(null);
        int[] location = new int[2];
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsSplit = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, one);
        paramsSplit.leftMargin = ten;
        paramsSplit.rightMargin = ten;
        eventView.getLocationOnScreen(location);
        // Width starts at normal_124 and grows to the widest item: text width plus twice ten plus
        // twice one1. Text 150 px with ten 30 and one1 3 gives 216.
        float dim124 = ResourceUtils.getDimension(R.dimen.normal_124);
        float one1 = ResourceUtils.getDimension(R.dimen.normal_1);
        for (int i = 0; i < items.size(); i++) {
            ServiceAccountMenu item1 = items.get(i);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(paramsText);
            textView.setPadding(ten, ten, ten, ten);
            textView.setText(item1.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_15));
            textView.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_item_click_bg_chat_footer);
            textView.setTag(item1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            float dim = textView.getPaint().measureText(item1.getName()) + ten * 2 + one1 * 2;
            if (dim > dim124) dim124 = dim;
            if (EmptyUtils.isEmpty(item1.getMenus())) {
                textView.setOnClickListener(mMenuClickListener);
            } else {
                // Opening a third level highlights the clicked second-level item in blue and
                // restores the previous one, which is kept as the third list's tag.
                LinearLayout finalMenuListThird = menuListThird;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View oldView = (View) (finalMenuListThird.getTag());
                        if (oldView != null) {
                            oldView.setBackgroundResource(R.drawable.selector_item_click_bg_chat_footer);
                        }
                        view.setBackgroundResource(R.color.blue_1484F9);
                        finalMenuListThird.setTag(view);
                        addThirdMenu(finalMenuListThird, menuList, item1, location[0]);
                    }
                });
            }
            menuList.addView(textView);
            if (i != items.size() - 1) {
                View splitLine = new View(getContext());
                splitLine.setLayoutParams(paramsSplit);
                splitLine.setBackgroundResource(R.color.gray_dddddd);
                menuList.addView(splitLine);
            }
        }
        // Centred under the tapped menu, then kept inside the screen. Screen 1080, ten 30, menu at
        // 900 with width 270, list width 372: 900 + (270 - 372) / 2 = 849; 849 + 372 + 60 > 1080,
        // so it moves to 1080 - 372 - 30 = 678. A value below ten becomes ten.
        int leftMargin = (int) (location[0] + (eventView.getWidth() - dim124) / 2);
        if (leftMargin >= ten) {
            if (leftMargin + dim124 + ten * 2 > ScreenUtils.getScreenWidth()) {
                leftMargin = (int) (ScreenUtils.getScreenWidth() - dim124 - ten);
            }
        } else {
            leftMargin = ten;
        }
        FrameLayout.LayoutParams paramsList = new FrameLayout.LayoutParams((int) dim124, LayoutParams.WRAP_CONTENT);
        paramsList.setMarginStart(leftMargin);
        paramsList.gravity = Gravity.BOTTOM;
        // The list's parent container gets the computed width and margin, and sits at the bottom
        // of the full-screen popup.
        LinearLayout menuListItem = (LinearLayout) menuList.getParent();
        menuListItem.setLayoutParams(paramsList);
        mServiceAccountMenuPopup.showAtLocation(eventView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void addThirdMenu(LinearLayout menuListThird, LinearLayout menuList, ServiceAccountMenu item, int firstMenuLeft) {
        // Rebuilt on each second-level tap; its width follows the same minimum-or-widest rule as
        // the second level.
        menuListThird.removeAllViews();
        menuListThird.setVisibility(VISIBLE);
        int ten = (int) ResourceUtils.getDimension(R.dimen.normal_10);
        int one = (int) ResourceUtils.getDimension(R.dimen.divider_line_height);
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsSplit = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, one);
        paramsSplit.leftMargin = ten;
        paramsSplit.rightMargin = ten;
        float one1 = ResourceUtils.getDimension(R.dimen.normal_1);
        float dim124 = ResourceUtils.getDimension(R.dimen.normal_124);
        for (int i = 0; i < item.getMenus().size(); i++) {
            ServiceAccountMenu item1 = item.getMenus().get(i);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(paramsText);
            textView.setPadding(ten, ten, ten, ten);
            textView.setText(item1.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_15));
            textView.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_item_click_bg_chat_footer);
            textView.setTag(item1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            float dim = textView.getPaint().measureText(item1.getName()) + ten * 2 + one1 * 2;
            if (dim > dim124) dim124 = dim;
            textView.setOnClickListener(mMenuClickListener);
            menuListThird.addView(textView);
            if (i != item.getMenus().size() - 1) {
                View splitLine = new View(getContext());
                splitLine.setLayoutParams(paramsSplit);
                splitLine.setBackgroundResource(R.color.gray_dddddd);
                menuListThird.addView(splitLine);
            }
        }
        int[] location = new int[2];
        menuList.getLocationOnScreen(location);
        int screenWidth = ScreenUtils.getScreenWidth();
        int two = (int) ResourceUtils.getDimension(R.dimen.normal_2);
        int leftMargin = 0;
        // The side depends on where the first-level menu starts. Left half: place right of the
        // second-level list and cap the width to the remaining room. Right half: place to its
        // left; with list x 678, two 6 and width 372, the room is 666, so the margin is 678 - 6 -
        // 372 = 300, while a narrower room shrinks the width and pins it at two.
        if (firstMenuLeft < screenWidth / 2) {
            // 左边缘
            leftMargin = location[0] + menuList.getWidth() + two;
            float dim = screenWidth - leftMargin - two;
            if (dim124 > dim) dim124 = dim;
        } else {
            // 右边缘
            leftMargin = location[0];
            float dim = leftMargin - two * 2;
            if (dim124 > dim) {
                dim124 = dim;
                leftMargin = two;
            } else {
                leftMargin = (int) (leftMargin - two - dim124);
            }
        }
        FrameLayout.LayoutParams paramsList = new FrameLayout.LayoutParams((int) dim124, LayoutParams.WRAP_CONTENT);
        paramsList.setMarginStart(leftMargin);
        paramsList.setMargins(leftMargin, 0, 0, (int) ResourceUtils.getDimension(R.dimen.normal_14));
        paramsList.gravity = Gravity.BOTTOM;
        menuListThird.setLayoutParams(paramsList);
    }

    private OnClickListener mMenuChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching between menu row and input row leaves mState as it is; opening menus hides
            // the keyboard and bottom panel.
            if (mActionPanel.getVisibility() == View.VISIBLE) {
                mContentPanel.setVisibility(VISIBLE);
                mActionPanel.setVisibility(GONE);
            } else {
                hideInput();
                hidePanelContainer();
                mContentPanel.setVisibility(GONE);
                mActionPanel.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Normal is idle, Press means recording with the finger inside the area, and Release means the
     * finger left it so lifting cancels.
     */
    private enum VoiceRecordButtonState {
        Normal, Press, Release
    }

    // region event click listener

    private final OnTouchListener mOnTouchListener = (view, motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setState(State.INPUT);
        }
        return false;
    };

    /**
     * Returns true for every event so the area keeps receiving the gesture. A live lecturer's
     * touches are swallowed, since recording goes through the voice panel. Call, live and mic
     * blocks toast only on DOWN, while the storage check toasts on every event it stops.
     */
    private final OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mLive && mIsLecturer) { // 直播连续语音
                return true;
            }
            if (AVChatManager.getInstance().isCalling()) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AppToast.toastMsg(R.string.voice_chater_is_calling_not_do);
                }
                return true;
            }

            if (LiveManager.getInstance().isLiving(true)) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AppToast.toastMsg(R.string.voice_chater_is_living_not_do);
                }
                return true;
            }
            if (LiveManager.getInstance().isLiveUpMic()) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AppToast.toastMsg(R.string.voice_chater_is_micing_not_do);
                }
                return true;
            }
            // getAvailaleSize is in MiB, so recording needs at least 10 MiB free.
            if (getAvailaleSize() < 10) {//当储存空间小于10M的时候不能录音
                AppToast.toastMsg(R.string.write_external_storage);
                return true;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d(TAG, "" + motionEvent.getAction());
                    // A DOWN while the popup is already showing is ignored, so a recording in
                    // progress is not restarted.
                    if (mVoiceStatePopup != null && mVoiceStatePopup.isShowing()) {
                        break;
                    }
                    mVoiceBtnDown = true;
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.RECORD_AUDIO);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The event is copied because permission results arrive later, after the
                    // original event object may be reused.
                    actionCall.setView(view, motionEvent);
                    getBaseActivity().checkPermissions(permissionList, 771, actionCall);
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtils.d(TAG, "" + motionEvent.getAction());
                    if (mVoiceStatePopup != null && mVoiceStatePopup.isShowing()) {
                        // Moving out of the area switches popup and button to the cancel look, and
                        // moving back in restores them.
                        if (containsRecordRect(motionEvent.getX(), motionEvent.getY())) {
                            mVoiceStatePopup.setCancel(false);
                            setVoiceRecordButtonState(VoiceRecordButtonState.Press);
                        } else {
                            mVoiceStatePopup.setCancel(true);
                            setVoiceRecordButtonState(VoiceRecordButtonState.Release);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.d(TAG, "" + motionEvent.getAction());
                    if (mVoiceStatePopup != null && mVoiceStatePopup.isShowing()) {
                        mVoiceBtnDown = false;
                        // Lifting outside the area marks the recording cancelled; the finish event
                        // then deletes it instead of sending.
                        mVoiceCancel = !containsRecordRect(motionEvent.getX(), motionEvent.getY());
                        stopRecord();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * One reusable callback each for the hold-to-talk path and the live voice-panel path.
     */
    private FooterActionCall actionCall = new FooterActionCall();
    private FooterVoiceLongCall voiceLongCall = new FooterVoiceLongCall();

    public class FooterActionCall implements ActionCall {
        private View view;
        private MotionEvent motionEvent;

        public void setView(View view, MotionEvent motionEvent) {
            this.view = view;
            this.motionEvent = MotionEvent.obtain(motionEvent);
        }

        @Override
        public void action(boolean canDo) {
            if (canDo) {
                mVoiceCancel = false;
                if (mVoiceBtnDown && canDo) {
                    mVoiceBtnDown = false;
                    if (!startRecord(motionEvent.getX() > (view.getWidth() / 2) ? true : false)) {
                        mVoiceCancel = true;
                        dismissPopupWindow();
                        stopRecord();
                        AppToast.toastMsg(getContext().getString(R.string.request_code_permissions_record_audio));
                    } else {
                        setVoiceRecordButtonState(VoiceRecordButtonState.Press);
                    }
                } else {
                    mVoiceBtnDown = false;
                    dismissPopupWindow();
                    stopRecord();
                }
            }
        }

        @Override
        public void onError(String error) {
            mVoiceBtnDown = false;
            mVoiceCancel = true;
            stopRecord();
            AppToast.toastPermissionMsg(error);
        }
    }

    public class FooterVoiceLongCall implements ActionCall {
        @Override
        public void action(boolean canDo) {
            if (canDo) {
                mVoiceCancel = false;
                if (canDo) {
                    mVoiceBtnDown = false;
                    if (!startRecord(false)) {
                        mVoiceCancel = true;
                        mVoiceView.showNormal();
                        stopRecord();
                        AppToast.toastMsg(getContext().getString(R.string.request_code_permissions_record_audio));
                    } else {
                        setVoiceRecordButtonState(VoiceRecordButtonState.Press);
                    }
                } else {
                    mVoiceView.showNormal();
                    stopRecord();
                }
            }
        }

        @Override
        public void onError(String error) {
            mVoiceCancel = true;
            mVoiceView.showNormal();
            stopRecord();
            AppToast.toastPermissionMsg(error);
        }
    }

    // 发送
    private OnClickListener mSendButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty or blank input is not sent.
            String content = mEditText.getTrimText();

            if (content.length() == 0) {
                return;
            }

            List<AtId> atUserIds = mEditText.getAtUserIds(true);
            if (mChattingFooterListener != null) {
                if (mTvQuestion.getVisibility() == View.VISIBLE) {
                    if (getResources().getString(R.string.chat_footer_at_lecturer).equals(mTvQuestion.getText().toString())) {
                        Group group = GroupManager.getInstance().getGroup(mConversationId);
                        if (group != null && group.getLiveCourse() != null) {
                            LiveCourse liveCourse = group.getLiveCourse();
                            int lecturerId = 0;
                            if (liveCourse.getCurrentLecturerId() != 0) {
                                lecturerId = liveCourse.getCurrentLecturerId();
                            } else {
                                lecturerId = liveCourse.getLecturerId();
                            }

                            boolean isAtLecturer = false;
                            if (!EmptyUtils.isEmpty(atUserIds)) {
                                for (AtId atId : atUserIds) {
                                    if (lecturerId == atId.getUserId()) {
                                        isAtLecturer = true;
                                        break;
                                    }
                                }
                            }
                            if (!isAtLecturer && !isReply) { // 发言人没有艾特且不是回复消息 艾特发言人
                                String name = GroupManager.getInstance().getGroupMemberNameNotFriend(mConversationId, lecturerId);
                                if (!StringUtils.isEmpty(name)) {
                                    name = "@" + name + "\u2005";
                                    content = name + content;
                                    int length = name.length();
                                    if (atUserIds != null && atUserIds.size() > 0) {
                                        for (AtId atId : atUserIds) {
                                            atId.setStart(atId.getStart() + length);
                                            atId.setEnd(atId.getEnd() + length);
                                        }
                                    }
                                    if (atUserIds == null) atUserIds = new ArrayList<>();
                                    atUserIds.add(0, new AtId(lecturerId, 0, length - 1));
                                }
                            }
                        }
                    }
                }
                mChattingFooterListener.onSendMessageRequest(content, atUserIds);
            }

            // The editor and reply mode are cleared even when no footer listener is set.
            mEditText.clearComposingText();
            mEditText.setText("");
            closeReplyMode();
        }

    };

    // 语音开关
    private OnClickListener mChattingModeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // From VOICE a tap goes to INPUT. Otherwise a live lecturer who is not typing gets the
            // voice panel, and others just close the bottom panel before VOICE is set.
            if (getState() == State.VOICE) {
                setState(State.INPUT);
            } else {
                if (mLive && getState() != State.INPUT && mIsLecturer) { // 直播主持人切换至语音布局
                    showPanelContainer();
                    showVoicePanel();
                } else {
                    hidePanelContainer();
                }
                setState(State.VOICE);
            }
        }
    };

    private OnClickListener mChattingSmileyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // From EMOTION a tap goes back to INPUT. While typing, only the state changes and the
            // keyboard is hidden; otherwise the emoji panel opens in the container.
            if (getState() == State.EMOTION) {
                setState(State.INPUT);
            } else {
                if (getState() != State.INPUT) {
                    showPanelContainer();
                    showEmotionPanel();
                }
                setState(State.EMOTION);
            }

        }
    };

    private OnClickListener mMoreButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the emoji button: the more panel opens here unless the user is
            // typing, then the state becomes MORE.
            if (getState() != State.INPUT) {
                showPanelContainer();
                showMorePanel();
            }
            setState(State.MORE);
        }
    };

    // endregion event click listener
    @Override
    public void translate() {
        // Applies the theme's text handling to the editor and the record button text.
        Theme.translateTextView(mEditText);
        Theme.translateTextView(mVoiceRecordButton);
    }

    /**
     * Reply events: the reply bar opens, closes, or its text is tapped.
     */
    public interface OnReplyModeChangeListener {
        void onOpenReplyMode();
        void onCloseReplyMode();
        void onClickReplyText();
    }

    /**
     * Stored for openReplyMode, closeReplyMode and the reply text click.
     */
    public void setOnReplyModeChangeListener(OnReplyModeChangeListener onReplyModeChangeListener) {
        mOnReplyModeChangeListener = onReplyModeChangeListener;
    }

    /**
     * Receives leaf menu items from the menu row and from the popup levels.
     */
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }
}
