package im.huoban.ui.chat.view;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FilePathUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.TextInputListener;
import im.huoban.push.PushNotifyHelper;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.chat.adapter.chatviewholder.ChatViewHolder;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.chat.emotion.LookEmotionView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天Activity的公共部分的抽象逻辑
 */

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener, View.OnTouchListener,
        View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener,
        View.OnLayoutChangeListener {

    private float lastY;
    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;
    boolean isCreate = true;
    IBaseChatPresenter presenter;
    boolean isServerSearch;
    protected LoadingDialog mLoadingDialog;
    protected DefaultDialog mDefaultDialog;

    private OnScrollListener scrollListener;
    private boolean mSubscribeUserOnlineStatus;

    @Override
    public int getLastVisiblePosition() {
        FocusNoLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            // With no layout manager this returns 0, which cannot be told apart from the first
            // item being last visible.
            return 0;
        }
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void notifyItemChange(int position) {
        getChatListAdapter().notifyItemChanged(position);
    }

    @Override
    public void playVoiceMessage(Message message) {
        // Playback is refused while a call, a live stream or a live mic is active. Each case shows
        // its own toast.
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
                    // The message id is handed to the adapter only after both storage permissions
                    // are granted and a presenter exists.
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

    FrameLayout mFlLookEmotionRoot;
    LookEmotionView mLevLookEmotion;
    ImageView mImgLookEmotion;
    LinearLayout mLlLookEmotionFirstShow;
    TextView mTvLookEmotionMoveToFirst;
    TextView mTvLookEmotionMoveToEnd;
    TextView mTvLookEmotionDelete;
    TextView mTvLookEmotionDeleteSure;
    @BindView(R.id.view_stub_look_emotion)
    ViewStub mVsLookEmotion;

    public void showLookEmotionView(String emotionUrl, String emotionMD5, View locationView, boolean isMyEmotion) {
        // The ViewStub is inflated once. A non-null mLevLookEmotion marks that all the preview
        // views and click handlers are set up.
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
        // The delete confirmation starts hidden each time the preview opens.
        mTvLookEmotionDeleteSure.setVisibility(View.GONE);
        //计算位置
        View root = findViewById(R.id.rl_chat_root);
        int[] rootPoint = new int[2];
        root.getLocationInWindow(rootPoint);
        int[] locationPoint = new int[2];
        locationView.getLocationInWindow(locationPoint);
        int viewWidthWithPadding = mLevLookEmotion.getWidthAndHeightWidthWeight();

        // Centres the preview horizontally over the anchor view, then clamps it to stay 10dp from
        // both screen edges. For example, with a 1080px screen, a 300px preview and 10dp = 30px,
        // the right limit is 1080 - 300 - 30 = 750, so an anchor centred at x = 1000 (raw 850) is
        // pulled back to 750.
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
        // The top margin is relative to rl_chat_root. The same width value and the bottom bar
        // height are subtracted so the preview sits above the anchor; with no bottom bar,
        // bottomHeight is 0 and only the preview size is subtracted.
        layoutParams.setMargins(marginLeft, locationPoint[1] - rootPoint[1] - viewWidthWithPadding - bottomHeight, 0, 0);
        mLevLookEmotion.setLayoutParams(layoutParams);

        ImageLoadApi.setRemoteGifImage(this, emotionUrl, mImgLookEmotion, -1, 0);
    }

    public void hideLookEmotionView() {
        // Does nothing before the stub has been inflated.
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
        if (scrollListener == null) {
            return;
        }
        scrollListener.loadMessageSuccess();
    }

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
        // Pull-to-load is handled here only outside group live, when the messages contain 103, the
        // list cannot scroll further up and item 0 is the first visible. Otherwise the event
        // passes on to the list.
        if (!isGroupLive() && getPresenter().getMessages().contains(103) && !getRecyclerView().canScrollVertically(-1)
                && getLayoutManager().findFirstVisibleItemPosition() == 0) {//加载更多操作
            scrollListener = getChatListAdapter().getScrollListener();
            if (scrollListener == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A lastY of 0 means no DOWN was recorded or the last gesture ended, so the
                    // first MOVE seeds the start point.
                    if (lastY == 0) {
                        lastY = event.getY();
                    }
                    float changeY = event.getY() - lastY;
                    if (changeY > 0) {
                        // The cast binds before the division, so the drag is damped in whole
                        // pixels: a 150.7px pull becomes 150 / 3 = 50. Upward moves are returned
                        // unconsumed so the list can scroll normally.
                        scrollListener.scroll((int) changeY / 3);
                    } else {
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Releasing more than 80px below the start triggers the load. A shorter pull
                    // is cancelled. lastY is reset either way so the next gesture seeds again.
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
        // An UP outside the pull zone still cancels a header that an earlier gesture may have left
        // half-pulled.
        if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
            scrollListener.scrollCancel();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_view:
                IBaseChatPresenter presenter = getCurrentPresenter();
                if (presenter == null) {
                    return;
                }
                // Stack-from-end is switched off while the presenter jumps to the location, except
                // in server search, and is always switched back on afterwards.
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

    private void removeMessages() {
        // The loading dialog cannot be cancelled, so it stays up until the presenter's callback
        // dismisses it.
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
            // Multi-choice mode is left only on success. On failure the selection stays and the
            // error text is shown.
            if (error == null) {
                //退出多选
                multiChoiceCancel();
                AppToast.toastMsg(getString(R.string.chat_remove_message_success));
            } else {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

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
        // Server search stops here, after the notification is cancelled and the background set, so
        // it skips the title, message refresh, read timer, notify hint and script text.
        if (isServerSearch) {
            return;
        }
        refreshTitle();

        //非群直播时，除首次进入外每次恢复都刷新全部消息
        if (!isGroupLive()) {
            // The first resume after creation only clears isCreate. Every later resume outside
            // group live reloads all messages.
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
            mChatFooter.getEditText().setText(getPresenter().getmSendScriptText());
        }
    }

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
        // Non-group conversations always keep their draft. A group or private group keeps it only
        // while the group is still known locally; otherwise the conversation is removed instead of
        // saving a draft.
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
        // The voice state is marked cancelled before the recorder stops, so the stop happens with
        // the flag already set.
        mChatFooter.setVoiceCancel(true);
        VoiceManager.getInstance().stopRecord();
        mChatFooter.hidePanelContainer();
        mChatFooter.setState(CustomerChatFooter.State.NONE);
        if (getConversation() != null) {
            getConversation().releaseSendReadSequenceTimer();
        }
    }

    private DraftType mDraftType;
    int mConversationId;
    ConversationType mConversationType;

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
        // The destroy event is posted before super.onDestroy().
        ViewEvent viewEvent = new ViewEvent("CHAT_ACTIVITY_DESTROY");
        viewEvent.setValue(3, isBlackStyle());
        viewEvent.setValue(2, isServerSearch);
        viewEvent.post();
        super.onDestroy();

        if (getConversation() == null) {
            return;
        }
        if (getPresenter() != null && getPresenter().getConversation() != null) {
            // In group live the presenter is neither destroyed nor dropped here.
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
        // Only GROUP and PRIVATE_GROUP are checked; every other type may always send. An empty
        // reason string means sending is allowed.
        if (getConversation().getConversationType() == ConversationType.GROUP
                || getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {
            String unablePermsissin = GroupManager.getInstance().meIsSendMessagePermission(getConversation().getConversationId());
            if (!StringUtils.isEmpty(unablePermsissin)) {
                AppToast.toastMsg(unablePermsissin);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4) {
            //图片多选
            if (intent == null) {
                return;
            }
            if (groupNotSendMessage()) {
                return;
            }
            // Picked media are read from the static MediaConfig, not from the intent. The intent
            // is only checked for null and resultCode is not checked.
            MediaConfig config = MediaConfig.sMediaConfig;
            ArrayList<MediaItem> medias = config.getCheckList();
            boolean isOriginalPhoto = config.isOrigin();
            getPresenter().sendMedia(medias, isOriginalPhoto);
        } else if (requestCode == 3) {//拍照
            if (resultCode != RESULT_OK) {
                return;
            }
            if (groupNotSendMessage()) {
                return;
            }
            // Sends only when RESULT_OK, the path is non-empty and the file exists on disk.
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
        } else if (requestCode == 16) {
            if (groupNotSendMessage()) {
                return;
            }

            // This branch expects result code 1, not RESULT_OK, before reading USER_ID (default
            // 0).
            if (resultCode != 1) {
                return;
            }
            final int userId = intent.getIntExtra("USER_ID", 0);
            Contact contact = ContactManager.getInstance().getContact(userId);
            // The dialog is shared with the delete prompt. The cancelable flags apply only when
            // this branch builds it first, and the sure listener is replaced on each use.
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
        } else if (requestCode == 18 && resultCode == LocationActivity.RESULT_CODE_LOCATION_SELECTED) {//位置
            if (groupNotSendMessage()) {
                return;
            }
            LocationBody body = (LocationBody) intent.getSerializableExtra(LocationActivity.A_MAP_LOCATION);
            if (body != null) {
                // When the address is empty, the place name stands in for it.
                if (StringUtils.isEmpty(body.getAddress())) {
                    body.setAddress(body.getName());
                }
                Message message = MessageCreator.createMessageHasMessageBody(getConversation().getConversationId(), 0,
                        getConversation().getConversationType(), body);
                ConversationMessageManager.getInstance().sendMessage(message);
            }
        } else if (requestCode == 333 || requestCode == 334) {
            onWalletRequestResult(requestCode, resultCode, intent);
        } else if (requestCode == 335) {
            if (resultCode == RESULT_OK && intent.getData() != null) {
                if (groupNotSendMessage()) {
                    return;
                }
                // Tries three resolvers in turn, each swallowing its own exceptions. The third
                // runs only on Android 10 (Q) and later. If all three yield an empty path, nothing
                // is sent.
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

                // Uses the mConversationId and mConversationType fields, not getConversation().
                FileManager.getInstance().sendFileMessage(mConversationId, mConversationType, path);
            }
        }
    }


    /**
     * Implemented by the adapter's pull-to-load header. scroll receives damped pixel offsets, and
     * loadMessageSuccess is forwarded once the loaded page arrives.
     */
    public interface OnScrollListener {
        void scroll(int yDistance);

        void scrollFinish();

        void scrollCancel();

        void loadMessageSuccess();
    }


    private void takePhoto() {
        // Request code 3 is handled by the photo branch of onActivityResult. Normal group-live
        // members are limited to photo-only capture.
        CameraActivity.create(this,
                3,
                isGroupLiveNormalMember() ? "ACTION_JUST_PHOTO" : null,
                getConversation().isPrivate(),
                getConversation().getConversationId(),
                getConversation().getExternalUserId(),
                true);
    }

    @Override
    public ChatViewHolder getChildViewHolder(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        // Returns a holder only for an attached view inside the visible range. Anything else, or a
        // holder of another type, gives null.
        if (view != null && position >= getLayoutManager().findFirstVisibleItemPosition() && position <= getLayoutManager().findLastVisibleItemPosition()) {
            RecyclerView.ViewHolder childViewHolder = getRecyclerView().getChildViewHolder(view);
            if (childViewHolder != null && childViewHolder instanceof ChatViewHolder) {
                return (ChatViewHolder) childViewHolder;
            }
        }
        return null;
    }


}
