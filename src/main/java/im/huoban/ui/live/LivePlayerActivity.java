/*
 * Shows a group's live stream, mic session, playback or PPT course full screen by taking over the
 * player view that LiveHelper already holds. onCreate records the player's current type, folded to
 * its small-window or chat form, and initVideoView reattaches the view to flBase with the matching
 * full-screen type. A barrage list is filled from an initial load and then from EventBus message
 * events. It stays sorted by timestamp and holds no more than three messages, and read reports for
 * it are sent only while the screen is resumed. Leaving either starts FloatLiveChatService for a
 * floating window or just finishes, and onDestroy restores portrait and refreshes chat live
 * states.
 */
package im.huoban.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.adapter.ChatBarrageAdapter;
import im.huoban.ui.chat.view.LiveChatActivity;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.chat.PptManagerView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerActivity extends BaseRequestPermitActivity implements LiveMediaController.VideoCallBack, LiveMediaController.BarrageClickListener {

    /**
     * Static, so its value is shared by all instances. When true, onCreate opens the screen in
     * landscape, and onDestroy sets it back to true.
     */
    public static boolean isDefaultOrientation = true;
    public static final String LIVE_GROUP_ID = "LIVE_GROUP_ID";
    @BindView(R.id.fl_base)
    FrameLayout flBase;
    @BindView(R.id.rv_barrage)
    RecyclerView rvBarrage;
    @BindView(R.id.iv_playback_cover)
    ImageView ivPlaybackCover;
    @BindView(R.id.fl_playback_cover)
    FrameLayout flPlaybackCover;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.ppt_manager_view)
    PptManagerView pptManagerView;
    /**
     * Read from the intent extra. An invalid id ends the activity before any player or barrage
     * setup.
     */
    private int groupId;
    /**
     * The player's type before entering this screen, with full-screen values folded to
     * small-window ones. backClick uses it to choose between the floating window and a plain
     * finish.
     */
    private LiveMediaController.LivePlayerType type;
    /**
     * Shared with barrageAdapter through its constructor, so every change here must be followed by
     * a notify call.
     */
    private List<Message> messages = new ArrayList<>();
    private ChatBarrageAdapter barrageAdapter;
    /**
     * Set when the user leaves by back or small window. onPause then does not pause the shared
     * player, so playback can continue elsewhere.
     */
    private boolean isUserFinish = false;
    /**
     * True only between onResume and onPause. It gates checkBarrageMessageRead so that nothing is
     * marked read while the screen is hidden.
     */
    private boolean isCheckBarrageRead;

    /**
     * Uses the application context with FLAG_ACTIVITY_NEW_TASK so it can be called from any
     * context, not just an Activity. SINGLE_TOP reuses an instance already on top.
     */
    public static void create(Context context, int groupId) {
        Intent intent = new Intent(context.getApplicationContext(), LivePlayerActivity.class);
        intent.putExtra(LIVE_GROUP_ID, groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean isShowStatusBar() {
        return false;
    }

    @Override
    public boolean isCheckOrientationAutoChange() {
        return true;
    }

    @Override
    public boolean isCheckSoftInputHeight() {
        return false;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_live_player);
        // Keeps the display awake while video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // A missing extra gives 0, which is then checked by AppUtils.isValidId.
        groupId = getIntent().getIntExtra(LIVE_GROUP_ID, 0);
        if (!AppUtils.isValidId(groupId)) {
            finish();
            return;
        }
        //服务暂停
        FloatLiveChatService.stopService(getApplicationContext());
        LiveMediaController liveController = null;
        final Group group = GroupManager.getInstance().getGroup(groupId);
        // A PPT course takes the PPT view kept for this group. Every other case takes the single
        // shared video view, which is looked up without a group id.
        if (group != null && group.getLiveCourse() != null && group.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
            liveController = LiveHelper.getInstance().getPptViewNullable(groupId);
        } else {
            liveController = LiveHelper.getInstance().getVideoViewNullable();
        }
        // With no existing player to take over, there is nothing to show, so the screen closes.
        if (liveController == null) {
            finish();
            return;
        }
        ViewGroup.LayoutParams params = rvBarrage.getLayoutParams();
        // The barrage is 65.6% of the shorter screen side, so its width is the same in both
        // orientations. For example, on 1080x2340 it is 1080 * 0.656 = 708.48, stored as 708 px.
        params.width = (int) (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 0.656f);
        rvBarrage.setLayoutParams(params);
        barrageAdapter = new ChatBarrageAdapter(messages);
        barrageAdapter.setShowIdentity(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvBarrage.setLayoutManager(linearLayoutManager);
        rvBarrage.setAdapter(barrageAdapter);
        // Folds full-screen types to their small-window forms; for example, LIVING_FULL_SCREEN
        // becomes LIVING_SMALL_WINDOW. CHAT types are kept as they are. Both forms are what
        // initVideoView and backClick test for.
        type = liveController.getType();
        if (type == LiveMediaController.LivePlayerType.PLAYBACK_FULL_SCREEN) {
            type = LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW;
        } else if (type == LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN) {
            type = LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW;
        } else if (type == LiveMediaController.LivePlayerType.PPT_FULL_SCREEN) {
            type = LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW;
        } else if (type == LiveMediaController.LivePlayerType.MIC_FULL_SCREEN) {
            type = LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW;
        }
        // Must run after type and the adapter are set, because it reads the field type and changes
        // rvBarrage visibility.
        initVideoView();
        EventBus.getDefault().register(this);
        // The lambda's messages parameter shadows the field. Only a non-empty result is merged.
        ConversationMessageManager.getInstance().loadFullScreenBarrageMessage(groupId, (messages, isAllLoaded, hasUnreadMessages) -> {
            if (messages.size() > 0) {
                checkBarrages(messages);
            }
        });

        //默认以横屏打开
        if (isDefaultOrientation) {
            // Goes through orientationAutoChange, not setRequestedOrientation, so the bottom-bar
            // padding and the player's own orientation are set too.
            orientationAutoChange(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //ppt view 相关
        pptManagerView.setGroupId(groupId);
        pptManagerView.setPptItemBackground(R.color.black);
    }

    public int getGroupId() {
        return groupId;
    }


    /**
     * True for every LIVING and MIC variant. It is false for playback, PPT, or a null type.
     */
    public boolean isLookLiving() {
        return type == LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN ||
                type == LiveMediaController.LivePlayerType.LIVING_CHAT ||
                type == LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW ||
                type == LiveMediaController.LivePlayerType.MIC_FULL_SCREEN ||
                type == LiveMediaController.LivePlayerType.MIC_CHAT ||
                type == LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW;
    }

    /**
     * 初始化视频信息
     */
    private void initVideoView() {
        // The local type shadows the field. The field keeps the small-window or chat value, and
        // the local holds the full-screen type applied to the view. Any other field value,
        // including null, returns without attaching a view.
        LiveMediaController videoView = null;
        LiveMediaController.LivePlayerType type = null;
        if (this.type == LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW ||
                this.type == LiveMediaController.LivePlayerType.LIVING_CHAT) {
            type = LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN;
            videoView = LiveHelper.getInstance().addVideoView(flBase, groupId, this, null);
            // Live and mic barrages follow the conversation's full-screen barrage setting.
            // Playback and PPT always hide them.
            checkBarrageVisibility();
        } else if (this.type == LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW ||
                this.type == LiveMediaController.LivePlayerType.MIC_CHAT) {
            type = LiveMediaController.LivePlayerType.MIC_FULL_SCREEN;
            videoView = LiveHelper.getInstance().addVideoView(flBase, groupId, this, null);
            checkBarrageVisibility();
        } else if (this.type == LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW ||
                this.type == LiveMediaController.LivePlayerType.PLAYBACK_CHAT) {
            type = LiveMediaController.LivePlayerType.PLAYBACK_FULL_SCREEN;
            videoView = LiveHelper.getInstance().addVideoView(flBase, groupId, this, null);
            rvBarrage.setVisibility(View.GONE);
        } else if (this.type == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW ||
                this.type == LiveMediaController.LivePlayerType.PPT_CHAT) {
            type = LiveMediaController.LivePlayerType.PPT_FULL_SCREEN;
            videoView = LiveHelper.getInstance().addPptView(flBase, groupId, this, null);
            rvBarrage.setVisibility(View.GONE);
        } else {
            return;
        }
        // Registering this activity as the barrage listener routes the player's barrage toggle to
        // onBarrageClick.
        videoView.setType(type);
        videoView.setBarrageClickListener(this);
    }

    /**
     * The barrage shows only when the conversation is known and has full-screen barrage turned on.
     */
    private void checkBarrageVisibility() {
        Conversation conversation = ConversationMessageManager.getInstance().getConversationNullable(groupId);
        if (conversation != null && conversation.isFullScreenBarrage()) {
            rvBarrage.setVisibility(View.VISIBLE);
        } else {
            rvBarrage.setVisibility(View.GONE);
        }
    }

    /**
     * Merges loaded messages into the sorted barrage list, skipping ids already present. Each new
     * message goes after the last entry whose timestamp is not larger. For example, with
     * [10,20,30] a message at 25 lands at index 2, giving [10,20,25,30], and the size check then
     * trims this to [20,25,30]. A message older than every entry is not added, and equal
     * timestamps land after the existing entry.
     */
    private void checkBarrages(List<Message> ms) {
        for (int i = 0; i < ms.size(); i++) {
            Message m = ms.get(i);
            boolean isExist = false;
            if (messages.size() > 0) {
                for (int j = 0; j < messages.size(); j++) {
                    Message message = messages.get(j);
                    if (m.getMessageId().equals(message.getMessageId())) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                if (messages.size() != 0) {
                    for (int j = messages.size() - 1; j >= 0; j--) {
                        Message message = messages.get(j);
                        if (m.getTimestamp() < message.getTimestamp()) {
                            continue;
                        }
                        messages.add(j + 1, m);
                        break;
                    }
                } else {
                    messages.add(m);
                }
            }
            // Each pass adds at most one message, so removing the oldest at size four keeps the
            // list at three or fewer.
            if (messages.size() == 4) {
                messages.remove(0);
            }
        }
        // Rechecks every kept message, not only the new ones, before a full refresh.
        for (Message message : messages) {
            checkBarrageMessageRead(message);
        }
        barrageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (pptManagerView != null) {
            pptManagerView.unregister();
        }
        // Resets the shared flag so the next opening defaults to landscape again.
        isDefaultOrientation = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Runs after super.onDestroy so chat screens refresh their live state once this screen is
        // gone.
        LiveHelper.getInstance().refreshChatLiveStates();
    }

    @Override
    public void fullScreen() {
    }

    /**
     * In landscape the status bar height is padded on both sides of the bottom bar; for example, a
     * 72 px status bar gives 72 px left and right. Portrait clears the padding.
     */
    @Override
    public void orientationAutoChange(int orientation) {
        //横屏时底部栏左右留出状态栏高度
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            rlBottom.setPadding(statusBarHeight, 0, statusBarHeight, 0);
        } else {
            rlBottom.setPadding(0, 0, 0, 0);
        }
        //同步播放控件的方向
        LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
        if (videoView == null) {
            videoView = LiveHelper.getInstance().getPptViewNullable(groupId);
        }
        if (videoView != null) {
            videoView.setRequestedOrientation(orientation);
        }
        setRequestedOrientation(orientation);
    }

    @Override
    public void videoViewClick() {
    }

    /**
     * Needs the overlay permission. Without it, a toast is shown and the screen stays. Otherwise
     * isUserFinish stops onPause from pausing the player, and the floating service takes over for
     * groupId.
     */
    @Override
    public void smallWindow() {
        if (!FloatWindowUtils.checkPermission(getApplicationContext())) {
            AppToast.toastMsg(R.string.live_play_chat_no_float_permission_tip);
            return;
        }
        isUserFinish = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FloatLiveChatService.startService(getApplicationContext(), groupId);
        finish();
    }

    /**
     * Small-window types came from a floating player, so they return to one. CHAT and other types
     * just finish.
     */
    @Override
    public void backClick() {
        if (type == LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW
                || type == LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW
                || type == LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW
                || type == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW) {
            smallWindow();
        } else {
            isUserFinish = true;
            finish();
        }
    }

    /**
     * Shows the room's cover image over the finished video and releases the player. onPause later
     * uses the visible cover to detect completion.
     */
    @Override
    public void videoCompletion() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null && group.getLiveRoom() != null) {
            ImageLoadApi.setRemoteImage(this, group.getLiveRoom().getVideoImageUrl(), ivPlaybackCover, -1, -1);
        }
        flPlaybackCover.setVisibility(View.VISIBLE);
        LiveHelper.getInstance().releaseVideoView(groupId);
    }

    /**
     * Picks the PPT manager layout from the requested orientation. Other values, such as
     * unspecified, show nothing.
     */
    @Override
    public void pptManagerClick() {
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            pptManagerView.showFullScreenPortrait();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            pptManagerView.showFullScreenLandscape();
        }
    }

    /**
     * Setting MIC_CHAT first makes backClick take the finish path instead of opening a floating
     * window for a released player.
     */
    @Override
    public void disconnectClick() {
        type = LiveMediaController.LivePlayerType.MIC_CHAT;
        LiveHelper.getInstance().releaseVideoView(groupId);
        onBackPressed();
    }

    /**
     * Routes the system back key through backClick, so super is not called and the same finish or
     * floating-window choice applies.
     */
    @Override
    public void onBackPressed() {
        backClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // MESSAGE_DID_SEND and MESSAGE_RECEIVE update or insert one message, MESSAGE_REVOKE removes one message, and DELETE_MESSAGE removes a
        // batch of ids. Every branch ignores other conversations.
        if (MessageEvent.MESSAGE_DID_SEND == event.getEvent()
                || MessageEvent.MESSAGE_RECEIVE == event.getEvent()) {
            Message message = (Message) event.getObject();
            if (message == null || message.getConversationId() != groupId) {
                return;
            }
            // An id already in the list is replaced in place. Otherwise the message is inserted by
            // timestamp as in checkBarrages, and a message older than every entry is dropped. Read
            // reporting applies only to inserted messages.
            if (messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    Message m = messages.get(i);
                    if (message.getMessageId().equals(m.getMessageId())) {
                        messages.set(i, message);
                        barrageAdapter.notifyItemChanged(i);
                        return;
                    }
                }
                //比较
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message m = messages.get(i);
                    if (message.getTimestamp() < m.getTimestamp()) {
                        continue;
                    }
                    messages.add(i + 1, message);
                    checkBarrageMessageRead(message);
                    break;
                }
                if (messages.size() == 4) {
                    messages.remove(0);
                }
                barrageAdapter.notifyDataSetChanged();
            } else {
                // An empty list takes the message as its first entry with a single-item insert
                // notification.
                messages.add(message);
                barrageAdapter.notifyItemInserted(messages.size() - 1);
                checkBarrageMessageRead(message);
            }
        } else if (MessageEvent.MESSAGE_REVOKE == event.getEvent()) {
            Message message = (Message) event.getObject();
            if (message != null && message.getConversationId() == groupId) {
                for (Message m : messages) {
                    if (m.getMessageId().equals(message.getMessageId())) {
                        // Removal inside the for-each loop is safe only because the loop breaks
                        // right after it.
                        messages.remove(m);
                        barrageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (MessageEvent.DELETE_MESSAGE == event.getEvent()) {
            // Events carrying any other object type are ignored.
            if (!(event.getObject() instanceof SocketProtocol.SocketBodyConversationDeleteMessages)) {
                return;
            }
            SocketProtocol.SocketBodyConversationDeleteMessages messageIds = (SocketProtocol.SocketBodyConversationDeleteMessages) event.getObject();
            if (groupId != messageIds.getConversationId()) {
                return;
            }
            // Each id removes at most its first match, breaking before the iterator is used again.
            // The outer loop stops early once the list is empty.
            for (String messageId : messageIds.getDeleteMessageIdsList()) {
                for (Message m : messages) {
                    if (m.getMessageId().equals(messageId)) {
                        messages.remove(m);
                        break;
                    }
                }
                if (messages.size() == 0) {
                    break;
                }
            }
            barrageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports a message as read only when the barrage is visible, the message is not the user's
     * own, the screen is resumed, and the message is still unread.
     */
    private void checkBarrageMessageRead(Message message) {
        if (rvBarrage.getVisibility() == View.VISIBLE
                && !message.isMine()
                && isCheckBarrageRead
                && message.getUnread() > 0) {
            if (!(message.getMessageBody() instanceof VoiceBody)
                    && !(message.getMessageBody() instanceof ImageBody)
                    && !(message.getMessageBody() instanceof VideoBody)) {//语音、图片、视频消息不在此上报已读
                MessageReadManager.getInstance().addLiveSendMessage(message.getMessageId(), message.getSequence(), groupId);
            }
        }
    }


    /**
     * Only the play button acts. A click on fl_playback_cover reaches this method but matches no
     * branch.
     */
    @OnClick({R.id.iv_playback_play, R.id.fl_playback_cover})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_playback_play) {
            int gId = groupId;
            // Reattaches a player to flBase before the cover is hidden and the playback URL is set
            // with the view's current type.
            initVideoView();
            groupId = gId;
            Group group = GroupManager.getInstance().getGroup(groupId);
            if (group != null && group.getLiveRoom() != null) {
                flPlaybackCover.setVisibility(View.GONE);
                LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
                if (videoView != null) {
                    videoView.setGroupId(groupId);
                    videoView.setVideoPath(group.getLiveRoom().getPlaybackUrl(), videoView.getType());
                }
            }
        }
    }

    /**
     * Turns read checking on first, then reports messages that arrived while paused.
     */
    @Override
    protected void onResume() {
        isUserFinish = false;
        isCheckBarrageRead = true;
        for (Message message : messages) {
            checkBarrageMessageRead(message);
        }
        super.onResume();
    }

    /**
     * Turns read checking off before anything else.
     */
    @Override
    protected void onPause() {
        isCheckBarrageRead = false;
        LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
        // A visible cover means playback finished. When the user is leaving, the LiveChatActivity
        // for this conversation is told so that it shows the completed state too.
        if (flPlaybackCover.getVisibility() == View.VISIBLE && isUserFinish) {
            List<Activity> activities = ActivityManager.getInstance().getActivities();
            for (Activity activity : activities) {
                if (activity instanceof LiveChatActivity) {
                    LiveChatActivity liveChatActivity = (LiveChatActivity) activity;
                    Conversation group = liveChatActivity.getConversation();
                    if (group != null && group.getConversationId() == groupId) {
                        liveChatActivity.videoCompletion();
                        break;
                    }
                }
            }
        } else if (videoView != null && videoView.getLivingGroupId() == groupId && !isUserFinish) {
            videoView.videoPause();
        }
        super.onPause();
    }

    @Override
    public void onBarrageClick(boolean hasClickBarrage) {
        if (!hasClickBarrage) {//收起弹幕
            rvBarrage.setVisibility(View.GONE);
        } else {
            rvBarrage.setVisibility(View.VISIBLE);
        }
    }

}
