/*
 * Runs the full-screen broadcasting screen for one group's live course: a camera preview, a status
 * line, a short list of recent chat messages (the barrage) and controls for beauty, camera flip,
 * quality, camera on/off, start/stop and going up or down as lecturer. onCreate binds views, asks
 * for camera and audio permissions, loads the group through initView, syncs each toggle icon with
 * LiveManager's current state and registers for EventBus events. refreshLiveStatus is the central
 * routine: a 1-second timer while live, a 10-second timer before the scheduled start, group events
 * and the start and up actions all call it, and it closes the screen once the group, course or
 * lecturer no longer fits. The `messages` list is shared by reference with the barrage adapter, so
 * every change to it is followed by a notify call. When the user leaves while streaming or on the
 * mic, the window shrinks by animation and FloatLiveChatService takes over; onStart and onResume
 * stop that service again.
 */
package im.huoban.ui.live;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.LiveEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PermissionUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.chat.adapter.ChatBarrageAdapter;
import im.huoban.utils.UIUtil;
import im.huoban.widget.actionbar.ActionBarTextView;
import im.huoban.widget.camera.AnimationUtil;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播页面
 */

public class LiveStreamActivity extends BaseRequestPermitActivity {

    private static final String TAG = "LiveStreamActivity";

    /**
     * Intent extra key for a LookImageModel; when present, onCreate plays the enter scale
     * animation and registers for EventBus only after the first layout pass.
     */
    public static final String LOOK_IMAGE_MODEL = "LOOK_IMAGE_MODEL";
    /**
     * Intent extra key for the group id; initView reads it with a default of 0.
     */
    public static final String GROUP_ID = "LIVE_GROUP_ID";

    @BindView(R.id.rl_base)
    RelativeLayout rlBase;
    @BindView(R.id.fl_cover)
    FrameLayout flCover;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.iv_close_live)
    ImageView ivCloseLive;
    @BindView(R.id.tv_title)
    ActionBarTextView tvTitle;
    @BindView(R.id.iv_live_mic)
    ImageView ivLiveMic;
    @BindView(R.id.iv_live_watermark)
    ImageView ivLiveWatermark;
    @BindView(R.id.ll_live_mic)
    LinearLayout llLiveMic;
    @BindView(R.id.tv_online_state)
    TextView tvOnlineState;
    @BindView(R.id.tv_up_down)
    TextView tvUpDown;
    @BindView(R.id.tv_barrage)
    TextView tvBarrage;
    @BindView(R.id.tv_reverse)
    TextView tvReverse;
    @BindView(R.id.tv_beautiful)
    TextView tvBeautiful;
    @BindView(R.id.tv_hd)
    TextView tvHd;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.view_bottom_mask)
    View viewBottomMask;
    @BindView(R.id.tv_start_live)
    TextView tvStartLive;
    @BindView(R.id.view_top_mask)
    View viewTopMask;
    @BindView(R.id.rv_barrage)
    RecyclerView rvBarrage;
    /**
     * Handle for the 10-second refresh timer, which runs only while the course has not started and
     * its scheduled start is still ahead.
     */
    private Disposable liveStateDisposable;
    /**
     * Handle for the 1-second refresh timer, which runs while the course is live so the elapsed
     * time in the status line keeps ticking.
     */
    private Disposable livingTimer;
    /**
     * Backing list of the barrage adapter, passed to it by reference. It is kept in ascending
     * timestamp order, and each insert trims it back once it reaches four, so it holds at most
     * three messages.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Bounds are set once in initView, and refreshLiveStatus reuses the drawable every time it
     * rewrites the title.
     */
    private Drawable liveIconDrawable;
    private ChatBarrageAdapter barrageAdapter;
    /**
     * Read from the system dimension in onCreate; used both as the title's top margin and in the
     * exit animation's target y.
     */
    private int statusBarHeight;
    private int groupId;
    /**
     * Set when the exit animation starts. It then blocks further back presses and keeps onStop
     * from starting the floating service, because the animation's end handler starts it itself.
     */
    private boolean hasExitAnim;
    private LoadingDialog loadingDialog;
    /**
     * Whether the title, bottom bar and masks are showing; flipped by each tap on the base layout.
     */
    private boolean isShowAllView = true; //default
    /**
     * True only between onResume and onPause; checkBarrageMessageRead reports nothing while it is
     * false.
     */
    private boolean isCheckBarrageRead;
    /**
     * One dialog is shared by the end-live and go-down confirmations; each sets its own content
     * and sure listener before show.
     */
    private DefaultDialog defaultDialog;

    /**
     * Opens the screen from an Activity, with a slide transition and no enter animation, since no
     * LookImageModel is passed.
     */
    public static void create(Activity context, int groupId) {
        Intent intent = new Intent(context, LiveStreamActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean isOrientationAutoChange() {
        return false;
    }

    /**
     * Opens the screen from any Context. NEW_TASK lets a non-Activity context start it, and
     * SINGLE_TOP reuses an instance already on top. The model makes onCreate run the enter scale
     * animation.
     */
    public static void create(Context context, int groupId, LookImageModel model) {
        Intent intent = new Intent(context, LiveStreamActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(LOOK_IMAGE_MODEL, model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_live_stream);
        ButterKnife.bind(this);
        // Keeps the screen on and shows the activity over the lock screen, waking the device, so a
        // broadcast is not cut off by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The status bar height is looked up by its system resource name. Because isShowStatusBar
        // returns false, the title is pushed down by that height by hand.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        llTitle.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = rvBarrage.getLayoutParams();
        // Barrage width is 65.6% of the shorter screen side, so it stays the same in portrait and
        // landscape; e.g. on a 1080x2340 screen, 1080 * 0.656 = 708.48, stored as 708 px.
        params.width = (int) (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 0.656f);
        rvBarrage.setLayoutParams(params);

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        // The success callback is empty; only a rejection does something, by showing a dialog that
        // depends on which permission is missing.
        checkPermissions(permissions, REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean isSuccess) {
            }

            @Override
            public void onError(String msg) {
                onRejectPermissions();
            }
        });
        // initView leaves barrageAdapter null when the group or its live course is missing, after
        // already calling onBackPressed. The null check stops the rest of the setup on a screen
        // that is closing.
        initView();
        if (barrageAdapter == null) {
            return;
        }

        LookImageModel lookImageModel = (LookImageModel) getIntent().getSerializableExtra(LOOK_IMAGE_MODEL);
        // With a model, the animation needs the decor view's measured size, so it waits for the
        // first global layout. The listener removes itself first so the animation and EventBus
        // registration run once.
        if (lookImageModel != null) {
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startEnterAnim(lookImageModel);
                    EventBus.getDefault().register(LiveStreamActivity.this);
                }
            });
        } else {
            // Without an animation the background is painted black and events are subscribed to at
            // once.
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
            EventBus.getDefault().register(LiveStreamActivity.this);
        }

        // Starts the engine at rotation 0, the same value orientationAutoChange passes for
        // orientation 1.
        LiveManager.getInstance().setRequestedOrientation(0);

        // Stored barrage messages are merged through checkBarrages, which skips ids already held.
        // An empty result changes nothing.
        ConversationMessageManager.getInstance().loadFullScreenBarrageMessage(groupId, (messageList, firstLoad, isLocal) -> {
            if (messageList.size() > 0) {
                checkBarrages(messageList);
            }
        });

        LiveManager live = LiveManager.getInstance();
        Drawable drawable;
        // Each toggle icon is taken from LiveManager's current state rather than a default, so
        // reopening the screen during a broadcast shows the settings in use.
        if (live.isBeauty()){
            drawable = getResources().getDrawable(R.drawable.living_button_open_beautiful_normal);
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_close_beautiful_normal);
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBeautiful.setCompoundDrawables(null, drawable, null, null);

        // The HD icon shows only when the quality equals the 1080P value; any other value shows
        // the SD icon.
        if (LiveManager.getInstance().getVideoQuality() == LiveManager.VideoQualityType.HD1080P.getValue()) {
            drawable = getResources().getDrawable(R.drawable.living_button_hd_camera_normal);
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_sd_camera_normal);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvHd.setCompoundDrawables(null, drawable, null, null);

        // flCover hides the preview area while local video is muted.
        if (live.isMuteLocalVideo()) {
            drawable = getResources().getDrawable(R.drawable.living_button_close_camera_normal);
            flCover.setVisibility(View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_open_camera_normal);
            flCover.setVisibility(View.GONE);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvClose.setCompoundDrawables(null, drawable, null, null);

        int resId;
        // Barrage visibility comes from the conversation's saved full-screen flag, which
        // barrageSwitch writes. With no conversation the barrage starts hidden.
        Conversation conversation = ConversationMessageManager.getInstance().getConversationNullable(groupId);
        if (conversation != null && conversation.isFullScreenBarrage()) {
            resId = R.drawable.living_button_barrage_open_normal;
            rvBarrage.setVisibility(View.VISIBLE);
            // Reports read receipts for messages already held, now that the barrage is visible.
            for (Message message : messages) {
                checkBarrageMessageRead(message);
            }
        } else {
            resId = R.drawable.living_button_barrage_close_normal;
            rvBarrage.setVisibility(View.GONE);
        }

        drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBarrage.setCompoundDrawables(null, drawable, null, null);
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Merges a batch of messages into `messages`. Ids already present are skipped. Each new
     * message is inserted after the last kept message whose timestamp is not later, scanning from
     * the end, and the oldest entry is dropped once the list reaches four. E.g. kept [10,20,30],
     * add 25: j=2 skips 30, j=1 finds 20 and inserts at 2, giving [10,20,25,30], then 10 is
     * removed, leaving [20,25,30].
     */
    private void checkBarrages(List<Message> addMessageList) {
        Message addMessage, currentMessage;
        for (int i = 0; i < addMessageList.size(); i++) {
            boolean result = false;
            addMessage = addMessageList.get(i);

            if (this.messages.size() > 0) {
                for (int j = 0; j < this.messages.size(); j++) {
                    currentMessage = this.messages.get(j);
                    // Ids are compared with equals on the new message's id, so that id must be
                    // non-null.
                    if (addMessage.getMessageId().equals(currentMessage.getMessageId())) {
                        result = true;
                        break;
                    }
                }
            }
            if (!result) {
                if (this.messages.size() != 0) {
                    for (int j = this.messages.size() - 1; j >= 0; j--) {
                        Message message = this.messages.get(j);
                        if (addMessage.getTimestamp() < message.getTimestamp()) {
                            continue;
                        } else {
                            this.messages.add(j + 1, addMessage);
                            break;
                        }
                    }
                } else {
                    // An empty list takes the message as its first entry, with no scan.
                    this.messages.add(addMessage);
                }
            }
            // Checked after every single insert rather than once at the end, so the list never
            // holds more than four items and settles at three.
            if (this.messages.size() == 4) {
                this.messages.remove(0);
            }
        }
        // Positions can shift anywhere during the merge, so read receipts are checked for every
        // kept message and the whole adapter is refreshed.
        for (Message message : this.messages) {
            checkBarrageMessageRead(message);
        }
        barrageAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the group id and fills the title. It creates the adapter only when the group and its
     * live course exist, which is the signal onCreate checks after this call.
     */
    private void initView() {
        this.groupId = getIntent().getIntExtra(GROUP_ID, 0);
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.getLiveCourse() == null) {
            onBackPressed();
            return;
        }
        liveIconDrawable = getResources().getDrawable(R.drawable.common_icon_live_lesson_normal);
        liveIconDrawable.setBounds(0, 0, liveIconDrawable.getIntrinsicWidth(), liveIconDrawable.getIntrinsicHeight());
        // Title is the group name plus the member count in brackets, e.g. a count of 12 gives
        // "(12)", followed by the live icon.
        tvTitle.setText(group.getGroupName(), String.format("(%s)", group.getMemberCount()), liveIconDrawable);
        tvTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        refreshLiveStatus();
        // The adapter receives the same list object, so changes made later to `messages` are what
        // it renders.
        barrageAdapter = new ChatBarrageAdapter(this.messages);
        barrageAdapter.setShowIdentity(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBarrage.setLayoutManager(layoutManager);
        rvBarrage.setAdapter(barrageAdapter);
    }


    /**
     * Rebuilds the title and the status line and decides which controls are shown. It leaves the
     * screen when the group is gone, the course is missing or ended, or another user holds the
     * lecturer seat. Both timers call it, so it must stay quick and repeatable.
     */
    private void refreshLiveStatus() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        // The group no longer exists locally: the engine is released before leaving.
        if (group == null) {
            LiveManager.getInstance().release();
            onBackPressed();
            return;
        }
        tvTitle.setText(group.getGroupName(), String.format("(%s)", group.getMemberCount()), liveIconDrawable);
        // The mic indicator and watermark are hidden by default and shown again only on the live
        // path when this device is streaming or on the mic.
        llLiveMic.setVisibility(View.GONE);
        ivLiveWatermark.setVisibility(View.GONE);
        LiveCourse liveCourse = group.getLiveCourse();

        if (liveCourse != null) {
            // A lecturer id of 0 means the seat is free. Any nonzero id other than this user's
            // releases the engine and closes the screen.
            if (liveCourse.getCurrentLecturerId() != 0 && liveCourse.getCurrentLecturerId() != Account.getInstance().getUserId()) {
                LiveManager.getInstance().release();
                onBackPressed();
                return;
            }

            StringBuilder builder = new StringBuilder();
            int resId;
            if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                String userName = GroupManager.getInstance().getCurrentLiveLecturerName(groupId);
                LogUtils.d(TAG, userName);
                // This device is broadcasting or on the mic: it offers "down", shows the watermark
                // and mic indicator, and hides the start and close buttons.
                if (LiveManager.getInstance().isLiving(false) || LiveManager.getInstance().isLiveUpMic()) {
                    showUpDown(false);
                    UIUtil.setLiveWatermarkImage(ivLiveWatermark);
                    ivCloseLive.setVisibility(View.GONE);
                    tvStartLive.setVisibility(View.GONE);
                    llLiveMic.setVisibility(View.VISIBLE);
                } else {
                    ivCloseLive.setVisibility(View.GONE);
                    // Live with no lecturer: the button offers "up" so this user can take the
                    // seat.
                    if (liveCourse.getCurrentLecturerId() == 0) {
                        showUpDown(true);
                        tvStartLive.setVisibility(View.GONE);
                    } else {
                        // The seat is this user's but the engine is not streaming, e.g. after
                        // reopening the screen, so the button offers "down" and the start button
                        // text becomes restart.
                        if (liveCourse.getCurrentLecturerId() == Account.getInstance().getUserId()) {
                            showUpDown(false);
                            tvStartLive.setText(R.string.chat_live_restart);
                        } else {
                            // Shows the current lecturer's name in a toast, then releases the
                            // engine, stops the 1-second timer and leaves.
                            AppToast.toastMsg(userName + "已在直播");
                            //结束服务
                            LiveManager.getInstance().release();
                            //结束计时器
                            endLivingTimer();
                            onBackPressed();
                            return;
                        }
                    }
                }
                resId = R.drawable.shape_chat_live_status_start;
                // Fixed lives show no duration. Otherwise the elapsed time is the current
                // server-side timestamp minus the course start, e.g. a start 65,000 ms ago passes
                // 65000 to DateUtils.
                String durationTime = liveCourse.isFixedLive() ? "" : " " + DateUtils.getLivingDateTime(TimeManager.getInstance().getCurrentTimestamp() - liveCourse.getStartTimestamp());
                builder.append(StringUtils.format(R.string.chat_living, userName, durationTime, liveCourse.getOnlineCount()));
                // Switches from the 10-second pre-start polling to the 1-second live timer.
                // startLivingTimer does nothing if the timer is already running, so calling it on
                // every tick is harmless.
                endRefreshLiveStatusTimer();
                startLivingTimer();
                // This user's room member entry decides the mic icon. The state is also stored as
                // the view's tag, which the mic click handler and the volume event read.
                LiveRoomMember userLive = LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), Account.getInstance().getUserId());
                if (userLive != null) {
                    switch (userLive.getMicrophoneState()) {
                        case CommonLiveMicrophoneStateOpen:
                            ivLiveMic.setImageResource(R.drawable.live_mic_none);
                            break;
                        case CommonLiveMicrophoneStateDisable:
                            ivLiveMic.setImageResource(R.drawable.live_mic_close);
                            break;
                        case CommonLiveMicrophoneStateClose:
                            ivLiveMic.setImageResource(R.drawable.live_mic_mute);
                            break;
                    }
                    ivLiveMic.setTag(userLive.getMicrophoneState());
                } else {
                    // With no member entry the tag is Disable, so tapping the mic only shows the
                    // controlled-mic toast.
                    ivLiveMic.setTag(CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateDisable);
                }
            } else {
                // An ended course releases the engine, stops the timer and leaves.
                if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) {
                    LiveManager.getInstance().release();
                    endLivingTimer();
                    onBackPressed();
                    return;
                }
                endLivingTimer();
                resId = R.drawable.shape_chat_live_status_normal;
                // Scheduled start already passed without going live: the timeout text is shown and
                // polling stops. Otherwise the screen polls every 10 seconds and shows the
                // start~end window.
                if (liveCourse.getPreStartTimestamp() < TimeManager.getInstance().getCurrentTimestamp()) {
                    builder.append(StringUtils.format(R.string.chat_live_timeout, liveCourse.getOnlineCount()));
                    endRefreshLiveStatusTimer();
                } else {
                    startRefreshLiveStatusTimer();
                    String start = DateUtils.getChatLiveTitleStartDateTime(liveCourse.getPreStartTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                    // Duration is multiplied by 60*60*1000, i.e. taken as hours and turned into
                    // milliseconds; e.g. 2 gives 7,200,000 ms after the scheduled start.
                    String end = DateUtils.getChatLiveTitleEndDateTime(liveCourse.getPreStartTimestamp() + liveCourse.getDuration() * 60 * 60 * 1000);
                    builder.append(start);
                    builder.append("~");
                    builder.append(end);
                    builder.append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                }

                // Before going live only the start button is offered; the up/down button is
                // hidden.
                tvStartLive.setVisibility(View.VISIBLE);
                ivCloseLive.setVisibility(View.GONE);
                tvUpDown.setVisibility(View.GONE);
            }

            tvOnlineState.setText(builder.toString());
            Drawable statusDrawable = getResources().getDrawable(resId);
            statusDrawable.setBounds(0, 0, statusDrawable.getIntrinsicWidth(), statusDrawable.getIntrinsicHeight());
            Drawable[] drawables = tvOnlineState.getCompoundDrawables();
            // Only the left compound drawable is replaced; the other three are kept from the
            // current ones.
            tvOnlineState.setCompoundDrawables(statusDrawable, drawables[1], drawables[2], drawables[3]);
        } else {
            LiveManager.getInstance().release();
            endLivingTimer();
            onBackPressed();
        }
    }

    /**
     * Shows the up/down button. true means the user is currently down, so it offers "up" in blue;
     * false offers "down" in red. The click handler compares this text with chat_live_up to pick
     * the action.
     */
    private void showUpDown(boolean isDownLive) {
        tvUpDown.setVisibility(View.VISIBLE);
        if (isDownLive) {
            tvUpDown.setText(R.string.chat_live_up);
            tvUpDown.setBackgroundResource(R.drawable.round_blue_normal);
        } else {
            tvUpDown.setText(R.string.chat_live_down);
            tvUpDown.setBackgroundResource(R.drawable.round_red_normal);
        }
    }

    /**
     * Creates the 1-second timer only when none is active, so repeated calls never stack
     * subscriptions. Ticks are moved to the main thread because refreshLiveStatus touches views;
     * the first tick comes after one second.
     */
    private void startLivingTimer() {
        if (livingTimer == null || livingTimer.isDisposed()) {
            livingTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
                refreshLiveStatus();
            }).subscribe();
        }
    }

    /**
     * Disposes the timer and clears the field, so the next startLivingTimer call creates a new
     * one.
     */
    private void endLivingTimer() {
        if (livingTimer != null && !livingTimer.isDisposed()) {
            livingTimer.dispose();
            livingTimer = null;
        }
    }

    /**
     * Same guard as the 1-second timer, but with a 10-second period for the wait before a
     * scheduled start.
     */
    private void startRefreshLiveStatusTimer() {
        if (liveStateDisposable == null || liveStateDisposable.isDisposed()) {
            liveStateDisposable = Observable.interval(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
                refreshLiveStatus();
            }).subscribe();
        }
    }

    /**
     * Disposes the 10-second timer and clears the field, so startRefreshLiveStatusTimer can create
     * it again later.
     */
    private void endRefreshLiveStatusTimer() {
        if (liveStateDisposable != null && !liveStateDisposable.isDisposed()) {
            liveStateDisposable.dispose();
            liveStateDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while the exit animation runs; that animation finishes the activity itself.
        if (this.hasExitAnim)
            return;

        // While streaming or on the mic, the screen shrinks into the floating window instead of
        // closing outright.
        if (LiveManager.getInstance().isLiving(false) || LiveManager.getInstance().isLiveUpMic(groupId)) {
            startExitAnim();
        } else {
            finish();
        }
    }

    /**
     * Both timers are disposed so their main-thread callbacks cannot refresh views after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        endLivingTimer();
        if (liveStateDisposable != null && !liveStateDisposable.isDisposed()) {
            liveStateDisposable.dispose();
        }

        EventBus.getDefault().unregister(LiveStreamActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // When this device is neither streaming nor on the mic, the engine and the floating window
        // are shut down. Otherwise the floating window keeps the broadcast visible, unless the
        // exit animation is about to start it.
        if (!LiveManager.getInstance().isLiving(false) && !LiveManager.getInstance().isLiveUpMic(groupId)) {
            LiveManager.getInstance().release();
            FloatLiveChatService.stopService(getApplicationContext());
        } else {
            if (!this.hasExitAnim) {
                FloatLiveChatService.startService(getApplicationContext(), groupId);
            }
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        // The full screen is visible again, so the floating window is stopped; onResume does the
        // same.
        FloatLiveChatService.stopService(getApplicationContext());
        super.onStart();
    }

    @Override
    public boolean isCheckOrientationAutoChange() {
        return false;
    }

    @Override
    public void orientationAutoChange(int orientation) {
        // Maps the orientation code to the rotation in degrees passed to LiveManager: 1→0, 8→90,
        // 9→180, 0→270. Codes 8 and 0 also add side padding equal to the status bar height. Any
        // other code passes no rotation and resets the padding to 0.
        int padding = 0;
        if (orientation == 1) {
            LiveManager.getInstance().setRequestedOrientation(0);
        } else if (orientation == 8) {
            LiveManager.getInstance().setRequestedOrientation(90);
            padding = ScreenUtils.getStatusBarHeight();
        } else if (orientation == 9) {
            LiveManager.getInstance().setRequestedOrientation(180);
        } else if (orientation == 0) {
            LiveManager.getInstance().setRequestedOrientation(270);
            padding = ScreenUtils.getStatusBarHeight();
        }
        llTitle.setPadding(padding, 0, padding, 0);
        rlBottom.setPadding(padding, 0, padding, 0);
        rvBarrage.setPadding(padding, 0, padding, 0);
    }

    @Override
    public boolean isShowStatusBar() {
        return false;
    }

    @Override
    public boolean isCheckSoftInputHeight() {
        return false;
    }

    /**
     * Uses the decor view's size, so it must run after layout; this is why onCreate calls it from
     * the global layout listener. The starting scale comes from the model's rectangle, and the
     * scale and fade-in then run together.
     */
    private void startEnterAnim(LookImageModel lookImageModel) {
        View parentView = getWindow().getDecorView();
        int pw = parentView.getWidth();
        int ph = parentView.getHeight();
        final float originalScale = AnimationUtil.getCurrentPicOriginalScale(lookImageModel, pw, ph);
        AnimationUtil.startEnterViewScaleAnim(parentView, originalScale, lookImageModel, null, pw, ph);
        AnimationUtil.startEnterViewAlphaAnim(getWindow().getDecorView(), originalScale);
    }

    private void startExitAnim() {
        // Set first so back presses and onStop ignore the screen while it shrinks.
        this.hasExitAnim = true;
        setAllViewVisibility(View.GONE);
        final View parentView = getWindow().getDecorView();
        parentView.setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(0f)));

        LookImageModel lookImageModel = new LookImageModel();
        int pw = parentView.getWidth();
        int ph = parentView.getHeight();
        // Target is a quarter-size rectangle at the top-right corner; e.g. a 1080x2340 window
        // gives width 270, height 585, x 810, and y equal to normal_39 plus the status bar height.
        int width = (int) (pw * 0.25f);
        lookImageModel.setWidth(width);
        lookImageModel.setHeight((int) (ph * 0.25f));
        lookImageModel.setX(pw - width);
        lookImageModel.setY((int) getResources().getDimension(R.dimen.normal_39) + statusBarHeight);

        AnimationUtil.startExitViewScaleAnim(parentView, AnimationUtil.getCurrentPicOriginalScale(lookImageModel, pw, ph),
                lookImageModel,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FloatLiveChatService.startService(getApplicationContext(), groupId);
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, pw, ph);
    }

    /**
     * Picks the dialog text by which single permission passes its check: the camera passing shows
     * the no-audio text, audio passing shows the no-camera text, and neither passing shows the
     * combined text.
     */
    private void onRejectPermissions() {
        if (PermissionUtils.checkPermissions(Manifest.permission.CAMERA)) {
            UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_audio_permission), null, null, ResourceUtils.getString(R.string.app_sure), new OnDialogSureClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else if (PermissionUtils.checkPermissions(Manifest.permission.RECORD_AUDIO)) {
            UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_camera_permission), null, null, ResourceUtils.getString(R.string.app_sure), new OnDialogSureClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_permission), new CallBack() {
                @Override
                public void callback() {

                }
            });
        }
    }

    /**
     * Routes every bound control to its action.
     */
    @OnClick({R.id.img_back, R.id.tv_barrage, R.id.iv_close_live, R.id.tv_beautiful, R.id.tv_reverse,
            R.id.tv_hd, R.id.tv_close, R.id.tv_start_live, R.id.tv_up_down, R.id.ll_live_mic, R.id.rl_base})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.iv_close_live:
                // Ending the live course asks for confirmation first; stopLive runs only from the
                // dialog's sure button.
                if (defaultDialog == null) {
                    defaultDialog = DefaultDialog.build(this);
                }
                defaultDialog.setContent(getString(R.string.live_stream_end_hint))
                        .setSureText(getString(R.string.live_stream_end_hint_sure))
                        .setOnSureClickListener(view1 -> {
                            defaultDialog.dismiss();
                            stopLive();
                        }).show();
                break;
            case R.id.tv_barrage:
                barrageSwitch();
                break;
            case R.id.tv_beautiful:
                beautySwitch();
                break;
            case R.id.tv_reverse:
                reverseSwitch();
                break;
            case R.id.tv_hd:
                hDSwitch();
                break;
            case R.id.tv_close:
                closeSwitch();
                break;
            case R.id.tv_start_live:
                startLive();
                break;
            case R.id.tv_up_down:
                // The action is chosen by the button's current text, which showUpDown sets.
                String string = tvUpDown.getText().toString();
                if (getResources().getString(R.string.chat_live_up).equals(string)) {
                    upLive();
                } else {
                    downLive();
                }
                break;
            case R.id.ll_live_mic:
                // The tag comes from refreshLiveStatus. If the tag is missing or of another type,
                // the tap does nothing. Open asks to close, Close asks to open, and Disable, the
                // controlled-mic state, only shows a toast.
                Object tag = ivLiveMic.getTag();
                if (tag instanceof CommonProtocol.CommonLiveMicrophoneState) {
                    CommonProtocol.CommonLiveMicrophoneState microphoneState = (CommonProtocol.CommonLiveMicrophoneState) tag;
                    switch (microphoneState) {
                        case CommonLiveMicrophoneStateOpen:
                            setUserMicrophoneState(true);
                            break;
                        case CommonLiveMicrophoneStateClose:
                            setUserMicrophoneState(false);
                            break;
                        case CommonLiveMicrophoneStateDisable:
                            AppToast.toastMsg("当前为控麦状态，不可操作");
                            break;
                    }
                }
                break;
            case R.id.rl_base:
                baseSwitch();
                break;
        }
    }

    /**
     * The argument tells whether the mic is open now, and the request sends the opposite state,
     * e.g. true sends Close. The loading dialog is closed on both outcomes. The icon changes only
     * when refreshLiveStatus next runs.
     */
    private void setUserMicrophoneState(boolean open) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.setContent(getString(R.string.loading)).show();
        GroupApi.setUserMicrophoneState(groupId, Account.getInstance().getUserId(), open ? CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose : CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen, new HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetUserMicrophoneState body) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    private void setAllViewVisibility(int visibility) {
        // The title becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // other overlays are removed.
        llTitle.setVisibility(visibility == View.GONE ? View.INVISIBLE : View.VISIBLE);
        rlBottom.setVisibility(visibility);
        viewTopMask.setVisibility(visibility);
        viewBottomMask.setVisibility(visibility);
    }

    /**
     * Flips the flag and the overlay views together, so the flag always matches what is shown.
     */
    private void baseSwitch() {
        if (isShowAllView) {
            isShowAllView = false;
            setAllViewVisibility(View.GONE);
        } else {
            isShowAllView = true;
            setAllViewVisibility(View.VISIBLE);
        }
    }

    /**
     * After confirmation it asks LiveManager to take this user down. On success the activity
     * finishes directly, without onBackPressed, so no exit animation or floating window runs. On
     * failure the server's error text is shown in a toast.
     */
    private void downLive() {
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(this);
        }
        defaultDialog.setContent("请确定是否下播？\n下播后仍可上播，且支持其他管理员直播")
                .setOnSureClickListener(view -> {
                    if (defaultDialog != null) {
                        defaultDialog.dismiss();
                    }
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.build(this);
                    }
                    loadingDialog.setContent(getString(R.string.loading)).show();
                    LiveManager.getInstance().downLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyCloseLive>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyCloseLive body) {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void error(HttpError error) {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
                }).show();
    }

    /**
     * A non-empty callback string is a message to show the user. An empty one means the user is
     * now up, and refreshLiveStatus redraws the controls.
     */
    private void upLive() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.setContent(getString(R.string.loading)).show();
        LiveManager.getInstance().upLive(groupId, permissionsMsg -> {
            if (loadingDialog != null) loadingDialog.dismiss();
            if (!StringUtils.isEmpty(permissionsMsg)) {
                AppToast.toastMsg(permissionsMsg);
            } else {
                refreshLiveStatus();
            }
        });
    }

    /**
     * Ends the live course on the server and finishes the screen on success; on failure only the
     * error text is shown in a toast.
     */
    private void stopLive() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.setContent(getString(R.string.loading)).show();
        LiveManager.getInstance().stopLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyEndTencentLive body) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                finish();
            }

            @Override
            public void error(HttpError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Same callback rule as upLive: a non-empty text is shown in a toast, and an empty one
     * triggers refreshLiveStatus, which starts the 1-second timer.
     */
    private void startLive() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.setContent(getString(R.string.loading)).show();
        LiveManager.getInstance().startLive(groupId, permissionsMsg -> {
            if (loadingDialog != null) loadingDialog.dismiss();
            if (!StringUtils.isEmpty(permissionsMsg)) {
                AppToast.toastMsg(permissionsMsg);
            } else {
                refreshLiveStatus();
            }
        });
    }

    /**
     * Toggles local video mute, shows or hides the cover and swaps the icon. The render is then
     * set up again into llContent after the change.
     */
    private void closeSwitch() {
        Drawable drawable;
        if (LiveManager.getInstance().isMuteLocalVideo()) {
            drawable = getResources().getDrawable(R.drawable.living_button_open_camera_normal);
            LiveManager.getInstance().muteLocalVideo(false);
            flCover.setVisibility(View.GONE);
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_close_camera_normal);
            LiveManager.getInstance().muteLocalVideo(true);
            flCover.setVisibility(View.VISIBLE);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvClose.setCompoundDrawables(null, drawable, null, null);
        LiveManager.getInstance().setupVideoRender(llContent);
    }

    private void reverseSwitch() {
        LiveManager.getInstance().switchCamera();
    }

    /**
     * Only the 720P value switches to 1080P; any other value, including 1080P, switches to 720P.
     * The icon matches the new value.
     */
    private void hDSwitch() {
        Drawable drawable;
        if (LiveManager.getInstance().getVideoQuality() == LiveManager.VideoQualityType.HD720P.getValue()) {
            drawable = getResources().getDrawable(R.drawable.living_button_hd_camera_normal);
            LiveManager.getInstance().setVideoQuality(LiveManager.VideoQualityType.HD1080P.getValue());
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_sd_camera_normal);
            LiveManager.getInstance().setVideoQuality(LiveManager.VideoQualityType.HD720P.getValue());
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvHd.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Turns beauty off if it is on, otherwise on, and shows the icon for the new state.
     */
    private void beautySwitch() {
        Drawable drawable;

        if (LiveManager.getInstance().isBeauty()) {
            drawable = getResources().getDrawable(R.drawable.living_button_close_beautiful_normal);
            LiveManager.getInstance().closeBeauty();
        } else {
            drawable = getResources().getDrawable(R.drawable.living_button_open_beautiful_normal);
            LiveManager.getInstance().openBeauty();
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBeautiful.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Shows or hides the barrage, reports reads when it becomes visible, and saves the flag on the
     * conversation so the next onCreate restores it.
     */
    private void barrageSwitch() {
        int resId;
        if (rvBarrage.getVisibility() == View.VISIBLE) {
            rvBarrage.setVisibility(View.GONE);
            resId = R.drawable.living_button_barrage_close_normal;
        } else {
            rvBarrage.setVisibility(View.VISIBLE);
            for (Message message : messages) {
                checkBarrageMessageRead(message);
            }
            resId = R.drawable.living_button_barrage_open_normal;
        }
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBarrage.setCompoundDrawables(null, drawable, null, null);
        ConversationMessageManager.getInstance().setConversationFullScreenBarrage(groupId, rvBarrage.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Set before the read check below, since checkBarrageMessageRead reports nothing while the
        // flag is false.
        isCheckBarrageRead = true;

        FloatLiveChatService.stopService(getApplicationContext());
        for (Message message : messages) {
            checkBarrageMessageRead(message);
        }
        // Points video rendering at this screen's llContent each time the screen comes to the
        // front.
        LiveManager.getInstance().setupVideoRender(llContent);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // From here on, messages that arrive are not marked read until the screen resumes.
        isCheckBarrageRead = false;
        super.onPause();
    }

    /**
     * Keeps the barrage in step with message events for this group. A sent or received message
     * with a known id replaces the old one in place. Otherwise it is inserted by timestamp and
     * trimmed to three, as in checkBarrages, or appended when the list is empty. Revoke and delete
     * events remove by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        if (MessageEvent.MESSAGE_DID_SEND == event.getEvent() || MessageEvent.MESSAGE_RECEIVE == event.getEvent()) {
            // new or updated message
            Message message = (Message) event.getObject();
            if (message != null && message.getConversationId() == groupId) {
                if (this.messages.size() > 0) {
                    Message oldMessage;
                    for (int i = 0; i < this.messages.size(); i++) {
                        oldMessage = this.messages.get(i);
                        if (message.getMessageId().equals(oldMessage.getMessageId())) {
                            this.messages.set(i, message);
                            barrageAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                    for (int i = this.messages.size() - 1; i >= 0; i--) {
                        oldMessage = this.messages.get(i);
                        if (message.getTimestamp() < oldMessage.getTimestamp()) {
                            continue;
                        } else {
                            this.messages.add(i + 1, message);
                            checkBarrageMessageRead(message);
                            break;
                        }
                    }
                    if (this.messages.size() == 4) {
                        this.messages.remove(0);
                    }
                    barrageAdapter.notifyDataSetChanged();
                    return;
                } else {
                    this.messages.add(message);
                    barrageAdapter.notifyItemInserted(this.messages.size() - 1);
                    checkBarrageMessageRead(message);
                }
            }
        } else if (MessageEvent.MESSAGE_REVOKE == event.getEvent()) {
            // single message deleted
            Message message = (Message) event.getObject();
            if (message != null && message.getConversationId() == groupId) {
                for (Message message1 : messages) {
                    if (message1.getMessageId().equals(message.getMessageId())) {
                        // The loop breaks right after removing, so the for-each iterator is not
                        // advanced over the changed list.
                        this.messages.remove(message1);
                        barrageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (MessageEvent.DELETE_MESSAGE == event.getEvent()) {
            // several messages deleted
            if (!(event.getObject() instanceof SocketProtocol.SocketBodyConversationDeleteMessages)) {
                return;
            }
            SocketProtocol.SocketBodyConversationDeleteMessages body = (SocketProtocol.SocketBodyConversationDeleteMessages) event.getObject();
            if (groupId != body.getConversationId()) return;
            for (String messageId : body.getDeleteMessageIdsList()) {
                for (Message message : this.messages) {
                    if (message.getMessageId().equals(messageId)) {
                        // The inner loop breaks right after removing for the same reason. The
                        // outer loop stops early once nothing is left to match.
                        this.messages.remove(message);
                        break;
                    }
                }
                if (this.messages.size() == 0)
                    break;
            }
            barrageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupStatus(GroupEvent event) {
        // Any change event for this group re-renders the status through refreshLiveStatus.
        if (event.matchGroupChangeEvent(groupId)) {
            refreshLiveStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVChatEvent(AVChatEvent event) {
        event.match(AVChatEvent.EVENT_LIVE_RESOLUTION_CHANGED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(LiveEvent event) {
        // Volume updates redraw the mic icon only when it is showing and its tag is Open; an enum
        // tag can be compared with ==. The event object is taken as an Integer volume level.
        if (event.getEvent() == LiveEvent.LOCAL_LIVE_AUDIO_VOLUME_INDICATION && ivLiveMic.getVisibility() == View.VISIBLE && ivLiveMic.getTag() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen) {
            UIUtil.setLiveMicState(ivLiveMic, (Integer) event.getObject());
        }
    }

    /**
     * Marks a message read only when the barrage is visible, the screen is resumed, the message is
     * from someone else and still unread, and it is not voice, image or video. It reports through
     * MessageReadManager with the message id, its sequence and the group.
     */
    private void checkBarrageMessageRead(Message message) {
        if (rvBarrage.getVisibility() == View.VISIBLE &&
                !message.isMine() && message.getUnread() > 0 && isCheckBarrageRead &&
                !(message.getMessageBody() instanceof VoiceBody) && !(message.getMessageBody() instanceof ImageBody) && !(message.getMessageBody() instanceof VideoBody)) {
            MessageReadManager.getInstance().addLiveSendMessage(message.getMessageId(), message.getSequence(), groupId);
        }
    }
}
