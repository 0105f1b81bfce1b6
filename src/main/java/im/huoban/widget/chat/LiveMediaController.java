/*
 * Drives one panel of a group's live course that shows a live stream, recorded playback, remote
 * microphone video or slide pages, laid out for chat, full-screen or small-window use according to
 * a LivePlayerType. setType, setVideoPath and setRequestedOrientation all lead into refreshConfig,
 * which hides every overlay and then shows the set for the current type, re-reading course state
 * from GroupManager each time. initVideoView builds a live or VOD player, and its observer and
 * audio/video frame listeners drive the spinner, the progress bar and the no-video notices. A
 * one-second timer refreshes the title, a Handler hides the controls after 3 seconds, and
 * releaseVideo stops all of these.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.playerkit.sdk.LivePlayer;
import im.huoban.hblibrary.playerkit.sdk.PlayerManager;
import im.huoban.hblibrary.playerkit.sdk.VodPlayer;
import im.huoban.hblibrary.playerkit.sdk.VodPlayerObserver;
import im.huoban.hblibrary.playerkit.sdk.model.DataSourceConfig;
import im.huoban.hblibrary.playerkit.sdk.model.MediaInfo;
import im.huoban.hblibrary.playerkit.sdk.model.SDKOptions;
import im.huoban.hblibrary.playerkit.sdk.model.StateInfo;
import im.huoban.hblibrary.playerkit.sdk.model.VideoBufferStrategy;
import im.huoban.hblibrary.playerkit.sdk.model.VideoOptions;
import im.huoban.hblibrary.playerkit.sdk.model.VideoScaleMode;
import im.huoban.hblibrary.playerkit.sdk.view.AdvanceTextureView;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.avchat.ui.FloatAVChatService;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.utils.UIUtil;
import im.huoban.widget.NoScrollViewPager;
import im.huoban.widget.actionbar.ActionBarTextView;
import im.huoban.widget.camera.PausePlayButton;
import im.huoban.widget.chat.adapter.LivePptAdapter;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveMediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = LiveMediaController.class.getSimpleName();
    /**
     * Delay in milliseconds before hideControllerRunnable hides the overlay controls;
     * refreshHideControllerDelay restarts this countdown on each interaction.
     */
    private static final long CONTROLLER_GONE_TIME = 3000;
    /**
     * Milliseconds of audio frames without any video frame before the no-video notice is
     * requested; a video frame arriving inside this window cancels the countdown.
     */
    private static final long NOT_VIDEO_SHOW_TIME = 5000;
    @BindView(R.id.fl_base)
    FrameLayout flBase;
    @BindView(R.id.view_top_mask)
    View viewTopMask;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_title)
    ActionBarTextView tvTitle;
    @BindView(R.id.view_bottom_mask_live)
    View viewBottomMaskLive;
    @BindView(R.id.ll_controller)
    LinearLayout llController;
    @BindView(R.id.tv_online_state)
    TextView tvOnlineState;
    @BindView(R.id.ll_not_video_frame)
    LinearLayout llNotVideoFrame;
    @BindView(R.id.tv_not_video_frame)
    TextView tvNotVideoFrame;
    @BindView(R.id.tv_not_video_frame_big)
    TextView tvNotVideoFrameBig;
    @BindView(R.id.iv_small_window_live)
    ImageView ivSmallWindowLive;
    @BindView(R.id.iv_full_screen_live)
    ImageView ivFullScreenLive;
    @BindView(R.id.iv_barrage_live)
    ImageView ivBarrageLive;
    @BindView(R.id.pause_play)
    PausePlayButton pausePlay;
    @BindView(R.id.current_time_text)
    TextView currentTimeText;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.total_time_text)
    TextView totalTimeText;
    @BindView(R.id.iv_live_close)
    ImageView ivLiveClose;
    @BindView(R.id.view_bottom_mask_ppt)
    View viewBottomMaskPpt;
    @BindView(R.id.iv_small_window_ppt)
    ImageView ivSmallWindowPpt;
    @BindView(R.id.iv_full_screen_ppt)
    ImageView ivFullScreenPpt;
    @BindView(R.id.iv_barrage_ppt)
    ImageView ivBarragePpt;
    @BindView(R.id.tv_ppt_page)
    TextView tvPptPage;
    @BindView(R.id.iv_ppt)
    ImageView ivPpt;
    @BindView(R.id.ll_not_ppt_frame)
    LinearLayout llNotPptFrame;
    @BindView(R.id.tv_not_ppt_frame)
    TextView tvNotPptFrame;
    @BindView(R.id.tv_not_ppt_frame_big)
    TextView tvNotPptFrameBig;
    @BindView(R.id.vp_ppt)
    NoScrollViewPager vpPpt;
    @BindView(R.id.fl_progress)
    FrameLayout flProgress;
    @BindView(R.id.pl_video_view)
    AdvanceTextureView videoView;
    @BindView(R.id.fl_live)
    FrameLayout flLive;
    @BindView(R.id.iv_mic_state)
    ImageView ivMicState;
    @BindView(R.id.fl_connect_mic)
    FrameLayout flConnectMic;
    @BindView(R.id.ll_controller_ppt)
    LinearLayout llControllerPpt;
    @BindView(R.id.tv_disconnect_mic)
    TextView tvDisconnectMic;
    @BindView(R.id.fl_ppt)
    FrameLayout flPpt;
    @BindView(R.id.iv_live_watermark)
    ImageView ivLiveWatermark;
    @BindView(R.id.tv_playback_speed)
    TextView tvPlaybackSpeed;
    @BindView(R.id.tv_speed_2_0)
    TextView tvSpeed2_0;
    @BindView(R.id.tv_speed_1_75)
    TextView tvSpeed1_75;
    @BindView(R.id.tv_speed_1_5)
    TextView tvSpeed1_5;
    @BindView(R.id.tv_speed_1_25)
    TextView tvSpeed1_25;
    @BindView(R.id.tv_speed_1_0)
    TextView tvSpeed1_0;
    @BindView(R.id.tv_speed_0_75)
    TextView tvSpeed0_75;
    @BindView(R.id.tv_speed_0_5)
    TextView tvSpeed0_5;
    @BindView(R.id.ll_playback_speed)
    LinearLayout llPlaybackSpeed;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Holds either the live variant or a VodPlayer, so pause, seek and speed changes are each
     * guarded by an instanceof VodPlayer check.
     */
    private LivePlayer livePlayer;
    /**
     * Set to true for each new path in setVideoPath and cleared in onPrepared. While it is true,
     * the chat layouts keep the controller hidden and a player error goes to playCallBack instead
     * of restarting the player.
     */
    private boolean isFirstPlay;
    private int groupId;
    /**
     * Null until the first setType or setVideoPath, so the first call with any type always runs
     * refreshConfig.
     */
    private LivePlayerType type = null;
    private VideoCallBack callBack;
    private VideoPlayCallBack playCallBack;
    /**
     * Both runnables are posted on the main-looper handler and removed by reference, so they must
     * remain these same instances for removeCallbacks to find them.
     */
    private Runnable hideControllerRunnable = this::hideController;
    /**
     * Fires NOT_VIDEO_SHOW_TIME after audio arrives without video, and requests the notice by
     * passing true.
     */
    private Runnable showNotVideoRunnable = () -> refreshNotVideoFrameView(true);
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Whether the overlay controls should currently be shown. Taps on fl_base toggle it, and
     * hideController clears it.
     */
    private boolean hasController;
    /**
     * Records whether playback was running when a seek drag began, so onStopTrackingTouch resumes
     * only in that case.
     */
    private boolean startTrackingTouchIsPlaying;
    /**
     * Holds the inverse of the flag last passed to refreshNotVideoFrameView, so true means no
     * notice is requested. refreshConfig and onError pass !hasVideoFrame back in to re-evaluate
     * the overlay without changing this state.
     */
    private boolean hasVideoFrame = true;
    /**
     * Subscription of the one-second title refresh; a null or disposed value means no timer is
     * running.
     */
    private Disposable livingTimer;
    private Drawable liveIconDrawable;
    private List<LivePpt> livePpts = new ArrayList<>();
    private PptScrollChangeListener pptScrollChangeListener;
    private BarrageClickListener barrageClickListener;
    /**
     * File id of the slide last selected or shown; it is used to restore the pager position after
     * the slide list is rebuilt.
     */
    private String currentFileId;
    private LivePptAdapter adapter;
    /**
     * Stays at its default 0 until setRequestedOrientation is called. 0 equals
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so full-screen types get the landscape padding
     * until told otherwise, while non-full-screen types reset it to portrait in refreshConfig.
     */
    private int requestedOrientation;
    private int statusBarHeight;
    /**
     * Selected VOD speed multiplier, applied by refreshPlaybackSpeed whenever a VOD player is
     * built or a speed row is tapped.
     */
    private float playbackSpeed = 1;
    private String videoPath;
    private LoadingDialog loadingDialog;
    /**
     * True while an audio-triggered showNotVideoRunnable is pending, or has fired with no video
     * frame since. It stops the audio listener from scheduling the notice again on every frame.
     */
    private boolean hasNotVideoDelay;
    /**
     * Set by onError and cleared by onPrepared. In refreshNotVideoFrameView it decides between the
     * desktop-share-paused notice and the lecturer-abnormal notice.
     */
    private boolean isError;
    /**
     * Runs for each decoded video frame. It cancels any pending no-video countdown and passes
     * false to refreshNotVideoFrameView, which hides the notice and marks video as present.
     */
    private NELivePlayer.OnVideoFrameFilterListener onVideoFrameFilterListener = data -> {
        MainThread.async(new Action() {
            @Override
            public void run() throws Throwable {
                try {
                    // The flag check keeps a stream of frames from calling removeCallbacks when
                    // nothing is pending.
                    if (hasNotVideoDelay) {
                        hasNotVideoDelay = false;
                        handler.removeCallbacks(showNotVideoRunnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshNotVideoFrameView(false);
            }
        });
    };
    /**
     * Runs for each decoded audio frame. If no countdown is pending, it schedules
     * showNotVideoRunnable after 5 seconds; a video frame within that time cancels it, so the
     * notice appears only when audio flows but video does not. The flag stays set after the
     * runnable fires, so no new countdown starts until a video frame resets it.
     */
    private NELivePlayer.OnAudioFrameFilterListener onAudioFrameFilterListener = data -> {
        MainThread.async(new Action() {
            @Override
            public void run() throws Throwable {
                if (!hasNotVideoDelay) {
                    hasNotVideoDelay = true;
                    handler.postDelayed(showNotVideoRunnable, NOT_VIDEO_SHOW_TIME);
                }
            }
        });
    };

    public LiveMediaController(Context context) {
        super(context);
        init();
    }

    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view, binds the views, offsets the title below the status bar
     * and wires the slide pager. Every constructor calls it, so it runs before any setter touches
     * the bound views.
     */
    public void init() {
        LayoutInflater.from(AppUtils.getApp().getApplicationContext()).inflate(R.layout.view_live_player_control, this, true);
        ButterKnife.bind(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The system status bar height is read once here. It is reused as the title's top margin
        // and, in landscape full screen, as horizontal padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        LayoutParams layoutParams = (LayoutParams) llTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        llTitle.setLayoutParams(layoutParams);
        tvTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        liveIconDrawable = getResources().getDrawable(R.drawable.common_icon_live_lesson_normal);
        liveIconDrawable.setBounds(0, 0, liveIconDrawable.getIntrinsicWidth(), liveIconDrawable.getIntrinsicHeight());
        // A tap on a slide is routed through onViewClicked as if flBase were tapped, so slides
        // toggle the controller exactly like taps on the video area.
        adapter = new LivePptAdapter(livePpts, (view) -> onViewClicked(flBase));
        vpPpt.setAdapter(adapter);
        // flProgress is clickable only while a slide-change request is in flight, so during that
        // time it takes taps. onViewClicked has no branch for fl_progress, so those taps change
        // nothing.
        flProgress.setClickable(false);
        pbLoading.setVisibility(View.GONE);
        tvNotPptFrameBig.setHighlightColor(getResources().getColor(R.color.transparent));
        // A LinkMovementMethod is needed for the ClickableSpan built in checkPptIsEmpty to receive
        // taps. The transparent highlight keeps the tapped text from being shaded.
        tvNotPptFrameBig.setMovementMethod(LinkMovementMethod.getInstance());
        vpPpt.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set when the pager starts a drag and cleared after each page selection. It separates
            // swipes by the user from setCurrentItem calls made by setPptCurrentPosition.
            private boolean userScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page takes one of three paths. For the current lecturer of a live
                // course, the server is asked to switch the shared slide. In an ended course, the
                // page is shown locally and, if the user swiped, reported to
                // pptScrollChangeListener. Otherwise the page is only shown locally.
                Group group = GroupManager.getInstance().getGroup(groupId);
                LivePpt livePpt = livePpts.get(position);
                if (group == null || livePpt == null || StringUtils.isEmpty(livePpt.getFileId())) {
                    return;
                }
                LiveCourse liveCourse = group.getLiveCourse();
                // Only a user swipe qualifies, so programmatic page moves during live fall to the
                // last branch and just record the file id.
                if (liveCourse != null && userScroll
                        && liveCourse.getCurrentLecturerId() == Account.getInstance().getUserId()
                        && liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                    // 是直播状态且是主讲人可以切换
                    flProgress.setClickable(true);
                    pbLoading.setVisibility(View.VISIBLE);
                    // While the request runs, the spinner is visible and flProgress is clickable;
                    // the page label is not refreshed on this path.
                    GroupApi.changeLivePpt(groupId, livePpt.getFileId(), new HttpCallBack<HttpProtocol.HttpResponseBodyChangeLivePpt>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyChangeLivePpt httpResponseBodyChangeLivePptHttpResponseBody) {
                            // The null checks guard the callback against bound views being null
                            // when the response arrives.
                            if (flProgress != null && pbLoading != null) {
                                // On success the chosen slide becomes currentFileId, so later list
                                // rebuilds keep it selected.
                                currentFileId = livePpt.getFileId();
                                flProgress.setClickable(false);
                                pbLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void error(HttpError error) {
                            if (flProgress != null && pbLoading != null) {
                                // On failure refreshConfig rebuilds the slide list for PPT types.
                                // That posts a jump back to the previous currentFileId and, during
                                // live, to the slide whose status is 1, which undoes the local
                                // swipe.
                                refreshConfig();
                                flProgress.setClickable(false);
                                pbLoading.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (group.getLiveCourse() != null && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) {
                    currentFileId = livePpt.getFileId();
                    refreshPptPageView(position);
                    if (pptScrollChangeListener != null && userScroll) {
                        pptScrollChangeListener.onScrollStateChanged(livePpt);
                    }
                } else {
                    currentFileId = livePpt.getFileId();
                    refreshPptPageView(position);
                }
                userScroll = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, meaning the user's finger is moving
                // the pager.
                if (state == 1) {
                    userScroll = true;
                }
            }
        });

    }

    /**
     * Writes the one-based page label. For example, position 2 in a 5-page adapter gives "3/5",
     * and an empty adapter gives "0/0".
     */
    private void refreshPptPageView(int position){
        String text;
        if (adapter.getCount() == 0) {
            text = "0/0";
        } else{
            text = String.format("%s/%s", position + 1, adapter.getCount());
        }
        tvPptPage.setText(text);
    }

    /**
     * 初始化videoView
     *
     * @param videoPath
     */
    private void initVideoView(String videoPath) {
        // 初始化 option 对象
        VideoOptions options = new VideoOptions();
        // Builds a fresh player for the path. The options request A/V sync, low-latency buffering
        // and the account cookie as a request header.
        options.isSyncOpen = true;//是否启用AV Sync
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY; // 设置缓冲策略为低延时模式
        options.dataSourceConfig = new DataSourceConfig();
        options.dataSourceConfig.headers = new HashMap<String, String>() {
            {
                // The cookie is read once, when the player is built, so a later change to the
                // account cookie only takes effect with a new player.
                put("Cookie", Account.getInstance().getCookie());
            }
        };
        SDKOptions sdkOptions = new SDKOptions();
        //初始化SDK环境
        PlayerManager.init(getContext(), sdkOptions);
        // Stopping the old player first detaches its observer and frame listeners, so they cannot
        // update this view alongside the new player.
        stopPlayer();
        // Only the three LIVING types get a live player. Every other type gets a VOD player, with
        // the current playbackSpeed applied straight away.
        if (type == LivePlayerType.LIVING_FULL_SCREEN || type == LivePlayerType.LIVING_CHAT || type == LivePlayerType.LIVING_SMALL_WINDOW) {
            livePlayer = PlayerManager.buildLivePlayer(getContext(), videoPath, options);
        } else {
            livePlayer = PlayerManager.buildVodPlayer(getContext(), videoPath, options);
            refreshPlaybackSpeed();
        }
        // 注册播放器的各种状态的监听接口
        livePlayer.registerPlayerObserver(vodPlayerObserver, true);
        // 视频帧回调
        livePlayer.registerVideoFrameFilterListener(1, onVideoFrameFilterListener, true);

        // 音频帧回调
        NEAudioPcmConfig config = new NEAudioPcmConfig();
        // Audio frames arm the no-video countdown and video frames cancel it, as described at the
        // two listener fields.
        livePlayer.registerAudioFrameFilterListener(config, onAudioFrameFilterListener, true);

        // The render view is attached after start; stopPlayer detaches it again by passing a null
        // view.
        livePlayer.start();
        // 设置视频渲染 view
        livePlayer.setupRenderView(videoView, VideoScaleMode.FIT);
    }

    /**
     * 判断直播类型是否可以正常播放直播
     */
    public boolean isPlayingLiving() {
        // For a LIVING type, returns true only when the player reports playing. For a MIC type, it
        // checks the first TXCloudVideoView child of flConnectMic and returns whether its Display
        // is valid; any exception, such as getDisplay returning null on a detached view, counts as
        // false. Every other type returns false.
        boolean isPlaying = (type == LivePlayerType.LIVING_CHAT || type == LivePlayerType.LIVING_FULL_SCREEN || type == LivePlayerType.LIVING_SMALL_WINDOW) &&
                livePlayer != null && livePlayer.isPlaying();
        if (isPlaying) {
            return true;
        }
        isPlaying = (type == LivePlayerType.MIC_CHAT || type == LivePlayerType.MIC_FULL_SCREEN || type == LivePlayerType.MIC_SMALL_WINDOW);
        if (!isPlaying) {
            return false;
        }
        int count = flConnectMic.getChildCount();
        View childAt;
        TXCloudVideoView textureView;
        for (int i = 0; i < count; i++) {
            childAt = flConnectMic.getChildAt(i);
            // Only the first remote video child is examined, because the method returns on it
            // either way.
            if (childAt instanceof TXCloudVideoView) {
                textureView = (TXCloudVideoView) childAt;
                try {
                    return textureView.getDisplay().isValid();
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Switches the type first, running refreshConfig only on a change. It then rebuilds the player
     * only for a non-empty path that differs from the last one, so calling it again with the same
     * URL keeps the running player and just makes videoView visible.
     */
    public void setVideoPath(String path, LivePlayerType type) {
        if (this.type == null || this.type != type){
            this.type = type;
            refreshConfig();
        }
        videoView.setVisibility(View.VISIBLE);
        flConnectMic.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(path) && !path.equals(videoPath)) {
            videoPath = path;
            // A new source counts as a first play until onPrepared, which affects error handling
            // and when the chat controller appears.
            isFirstPlay = true;
            initVideoView(path);
        }
    }

    /**
     * Moves display from the texture view to remote video. The texture surface is released, and
     * LiveManager renders the current lecturer into flConnectMic, told whether the course is a
     * desktop share.
     */
    private void openMic() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        videoView.releaseSurface();
        boolean isDesktopShare = false;
        LiveManager.getInstance().setupRemoteVideoRender(flConnectMic, group.getLiveCourse().getCurrentLecturerId(), (isDesktopShare = (group.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare)));
    }

    /**
     * Forwards the ordinal to refreshMicState, which uses it only when the member's microphone is
     * open.
     */
    public void setMicState(int ordinal) {
        refreshMicState(ordinal);
    }

    public boolean isFirstPlay() {
        return isFirstPlay;
    }

    /**
     * True when the group has a live course whose current lecturer id is non-zero; an id of 0
     * means nobody is presenting.
     */
    private boolean hasMemberLive() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.getLiveCourse() == null || group.getLiveCourse().getCurrentLecturerId() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chooses which no-video notice to show; a true flag means a notice is requested. Checks run
     * in priority order: no lecturer during live, then MIC types (paused desktop share only), then
     * a paused desktop share without an error, then an abnormal lecturer after an error, then the
     * requested notice. Small-window types use the one-line text, while chat and full-screen types
     * use the large block.
     */
    private void refreshNotVideoFrameView(boolean hasVideoFrame) {
        // The flag is stored inverted, so passing true leaves hasVideoFrame false; callers that
        // only re-evaluate pass !hasVideoFrame to keep it unchanged.
        this.hasVideoFrame = !hasVideoFrame;
        Group group = GroupManager.getInstance().getGroup(groupId);
        boolean isAbnormal = false;
        boolean isLiveStatus = false;
        boolean isDesktopShare = false;
        if (group != null && group.getLiveCourse() != null) {
            isAbnormal = group.getLiveCourse().isAbnormal();
            isLiveStatus = group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive;
            isDesktopShare = group.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare;
        }
        // 没人直播
        if (!hasMemberLive() && isLiveStatus) {
            if (this.type == LivePlayerType.LIVING_SMALL_WINDOW || this.type == LivePlayerType.MIC_SMALL_WINDOW) {
                tvNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrame.setText(R.string.live_no_lecturer);
                llNotVideoFrame.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            } else if (this.type == LivePlayerType.LIVING_CHAT || this.type == LivePlayerType.LIVING_FULL_SCREEN
                    || this.type == LivePlayerType.MIC_CHAT || this.type == LivePlayerType.MIC_FULL_SCREEN) {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrameBig.setText(R.string.live_no_lecturer);
                pbLoading.setVisibility(View.GONE);
            } else {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.GONE);
            }
            return;
        }
        // MIC types never show the plain no-video notice; they report only a paused desktop share
        // while the course is abnormal.
        if (this.type == LivePlayerType.MIC_SMALL_WINDOW || this.type == LivePlayerType.MIC_CHAT || this.type == LivePlayerType.MIC_FULL_SCREEN) {
            if (isAbnormal && isDesktopShare) {
                if (this.type == LivePlayerType.MIC_CHAT || this.type == LivePlayerType.MIC_FULL_SCREEN) {
                    tvNotVideoFrame.setVisibility(View.GONE);
                    llNotVideoFrame.setVisibility(View.VISIBLE);
                    tvNotVideoFrameBig.setText(R.string.live_desktop_share_pause);
                } else {
                    tvNotVideoFrame.setVisibility(View.VISIBLE);
                    tvNotVideoFrame.setText(R.string.live_desktop_share_pause);
                    llNotVideoFrame.setVisibility(View.GONE);
                }
                pbLoading.setVisibility(View.GONE);
            } else {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.GONE);
            }
        } else if (isDesktopShare && isAbnormal && !isError) {
            if (this.type == LivePlayerType.PLAYBACK_SMALL_WINDOW || this.type == LivePlayerType.LIVING_SMALL_WINDOW) {
                tvNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrame.setText(R.string.live_desktop_share_pause);
                llNotVideoFrame.setVisibility(View.GONE);
            } else {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrameBig.setText(R.string.live_desktop_share_pause);
            }
            pbLoading.setVisibility(View.GONE);
        } else if (isAbnormal && isError) {
            if (this.type == LivePlayerType.LIVING_SMALL_WINDOW) {
                tvNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrame.setText(R.string.live_lecturer_abnormal);
                llNotVideoFrame.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            } else if (this.type == LivePlayerType.LIVING_CHAT || this.type == LivePlayerType.LIVING_FULL_SCREEN) {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrameBig.setText(R.string.live_lecturer_abnormal);
                pbLoading.setVisibility(View.GONE);
            } else {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.GONE);
            }
        } else if (hasVideoFrame) {
            if (this.type == LivePlayerType.LIVING_SMALL_WINDOW) {
                tvNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrame.setText(R.string.live_not_video_frame);
                llNotVideoFrame.setVisibility(View.GONE);
            } else if (this.type == LivePlayerType.LIVING_CHAT || this.type == LivePlayerType.LIVING_FULL_SCREEN) {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.VISIBLE);
                tvNotVideoFrameBig.setText(R.string.live_not_video_frame);
            } else {
                tvNotVideoFrame.setVisibility(View.GONE);
                llNotVideoFrame.setVisibility(View.GONE);
            }
        } else {
            tvNotVideoFrame.setVisibility(View.GONE);
            llNotVideoFrame.setVisibility(View.GONE);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLivingGroupId() {
        return groupId;
    }

    /**
     * Works like the type switch in setVideoPath, but MIC types also route the remote lecturer
     * video into flConnectMic through openMic. Passing the current type again does nothing.
     */
    public void setType(LivePlayerType type) {
        if (this.type == null || this.type != type){
            this.type = type;
            refreshConfig();
            if (this.type == LivePlayerType.MIC_CHAT || this.type == LivePlayerType.MIC_FULL_SCREEN || this.type == LivePlayerType.MIC_SMALL_WINDOW) {
                openMic();
            }
        }
    }

    public void setOnBaseTouchListener(OnTouchListener onBaseTouchListener) {
        flBase.setOnTouchListener(onBaseTouchListener);
    }

    /**
     * Full-screen types read this in refreshConfig to decide the landscape side padding, so
     * refreshConfig is rerun here to make the padding follow rotation.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        refreshConfig();
    }

    /**
     * Applies playbackSpeed to a VodPlayer, resets all seven speed rows to white regular text,
     * then highlights one row. The row is chosen by descending thresholds, so a speed of 1.6 would
     * highlight 1.5 and anything below 0.75 highlights 0.5. At 1.0 the button shows its own label
     * instead of a multiplier.
     */
    private void refreshPlaybackSpeed() {
        if (livePlayer instanceof VodPlayer) {
            ((VodPlayer) livePlayer).setPlaybackSpeed(playbackSpeed);
        }
        tvSpeed2_0.setBackground(null);
        tvSpeed2_0.setTextColor(getResources().getColor(R.color.white));
        tvSpeed2_0.setTypeface(Typeface.DEFAULT);
        tvSpeed1_75.setBackground(null);
        tvSpeed1_75.setTextColor(getResources().getColor(R.color.white));
        tvSpeed1_75.setTypeface(Typeface.DEFAULT);
        tvSpeed1_5.setBackground(null);
        tvSpeed1_5.setTextColor(getResources().getColor(R.color.white));
        tvSpeed1_5.setTypeface(Typeface.DEFAULT);
        tvSpeed1_25.setBackground(null);
        tvSpeed1_25.setTextColor(getResources().getColor(R.color.white));
        tvSpeed1_25.setTypeface(Typeface.DEFAULT);
        tvSpeed1_0.setBackground(null);
        tvSpeed1_0.setTextColor(getResources().getColor(R.color.white));
        tvSpeed1_0.setTypeface(Typeface.DEFAULT);
        tvSpeed0_75.setBackground(null);
        tvSpeed0_75.setTextColor(getResources().getColor(R.color.white));
        tvSpeed0_75.setTypeface(Typeface.DEFAULT);
        tvSpeed0_5.setBackground(null);
        tvSpeed0_5.setTextColor(getResources().getColor(R.color.white));
        tvSpeed0_5.setTypeface(Typeface.DEFAULT);
        if (playbackSpeed >= 2.0f) {
            tvSpeed2_0.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed2_0.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed2_0.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("2.0X");
        } else if (playbackSpeed >= 1.75) {
            tvSpeed1_75.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed1_75.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed1_75.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("1.75X");
        } else if (playbackSpeed >= 1.5) {
            tvSpeed1_5.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed1_5.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed1_5.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("1.5X");
        } else if (playbackSpeed >= 1.25) {
            tvSpeed1_25.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed1_25.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed1_25.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("1.25X");
        } else if (playbackSpeed >= 1.0f) {
            tvSpeed1_0.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed1_0.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed1_0.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("倍速");
        } else if (playbackSpeed >= 0.75) {
            tvSpeed0_75.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed0_75.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed0_75.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("0.75X");
        } else {
            tvSpeed0_5.setBackgroundResource(R.drawable.shape_playback_speed_selected);
            tvSpeed0_5.setTextColor(getResources().getColor(R.color.blue));
            tvSpeed0_5.setTypeface(Typeface.DEFAULT_BOLD);
            tvPlaybackSpeed.setText("0.5X");
        }
    }

    /**
     * Central re-layout. It adjusts side padding for orientation, makes sure the title timer runs,
     * re-evaluates the no-video notice, hides every overlay, and then shows the set for the
     * current type. Finally it hides the controls or restarts the 3-second auto-hide, depending on
     * hasController. Because visibility is rebuilt from scratch, any view shown elsewhere is reset
     * by the next call.
     */
    private void refreshConfig() {
        if (type == LivePlayerType.LIVING_FULL_SCREEN || type == LivePlayerType.PLAYBACK_FULL_SCREEN || type == LivePlayerType.PPT_FULL_SCREEN ||
                type == LivePlayerType.MIC_FULL_SCREEN) {
            // In landscape full screen, the title and both controller rows get the status bar
            // height as left and right padding, and the speed button moves inward by the same
            // amount. llTitle's left padding shows which layout is already applied, so repeated
            // calls skip the work.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (llTitle.getPaddingLeft() != 0) {
                    llTitle.setPadding(0, 0, 0, 0);
                    llController.setPadding(0, 0, 0, 0);
                    llControllerPpt.setPadding(0, 0, 0, 0);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvPlaybackSpeed.getLayoutParams();
                    layoutParams.rightMargin = ConvertUtils.dp2px(12);
                }
            } else if (llTitle.getPaddingLeft() != statusBarHeight) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvPlaybackSpeed.getLayoutParams();
                layoutParams.rightMargin = ConvertUtils.dp2px(12) + statusBarHeight;
                llTitle.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                llController.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                llControllerPpt.setPadding(statusBarHeight, 0, statusBarHeight, 0);
            }
        } else {
            // Non-full-screen types always use the portrait layout, so a stored landscape value
            // does not carry over to them.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (llTitle.getPaddingLeft() != 0) {
                llTitle.setPadding(0, 0, 0, 0);
                llController.setPadding(0, 0, 0, 0);
                llControllerPpt.setPadding(0, 0, 0, 0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvPlaybackSpeed.getLayoutParams();
                layoutParams.rightMargin = ConvertUtils.dp2px(12);
            }
        }
        // The timer only refreshes the title text, and a running timer is kept, so calling this on
        // every re-layout does not stack timers.
        startLivingTimer();
        // Passing the inverted field keeps the current notice request while re-checking it against
        // the possibly changed type and course state.
        refreshNotVideoFrameView(!hasVideoFrame);
        // Every overlay is hidden first, so each branch below lists only what it shows.
        flLive.setVisibility(View.GONE);
        ivMicState.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        flConnectMic.setVisibility(View.GONE);
        flPpt.setVisibility(View.GONE);
        llTitle.setVisibility(View.GONE);
        viewTopMask.setVisibility(View.GONE);
        llController.setVisibility(View.GONE);
        tvPlaybackSpeed.setVisibility(View.GONE);
        viewBottomMaskLive.setVisibility(View.GONE);
        ivFullScreenLive.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        ivBarrageLive.setVisibility(View.GONE);
        totalTimeText.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        ivLiveClose.setVisibility(View.GONE);
        tvDisconnectMic.setVisibility(View.GONE);
        pausePlay.setVisibility(View.GONE);
        tvPlaybackSpeed.setVisibility(View.GONE);
        UIUtil.setLiveWatermarkImage(ivLiveWatermark);
        // Only full-screen playback shows the speed button; the other branches also close the
        // speed menu.
        if (type == LivePlayerType.PLAYBACK_FULL_SCREEN) {
            flLive.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
            viewTopMask.setVisibility(View.VISIBLE);
            llController.setVisibility(View.VISIBLE);
            viewBottomMaskLive.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            pausePlay.setVisibility(View.VISIBLE);
            tvPlaybackSpeed.setVisibility(View.VISIBLE);
            refreshTitleView();
        } else if (type == LivePlayerType.LIVING_FULL_SCREEN || type == LivePlayerType.MIC_FULL_SCREEN) {
            // Live full screen shows either the remote mic view or the stream texture. It keeps
            // the seek bar INVISIBLE, so the row keeps its layout without offering seeks, and it
            // shows the barrage toggle.
            flLive.setVisibility(View.VISIBLE);
            if (type == LivePlayerType.MIC_FULL_SCREEN) {
                flConnectMic.setVisibility(View.VISIBLE);
                refreshMicState(0);
            } else {
                videoView.setVisibility(View.VISIBLE);
            }
            llTitle.setVisibility(View.VISIBLE);
            viewTopMask.setVisibility(View.VISIBLE);
            llController.setVisibility(View.VISIBLE);
            viewBottomMaskLive.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            llPlaybackSpeed.setVisibility(View.GONE);
            showBarrageView();
            refreshTitleView();
        } else if (type == LivePlayerType.LIVING_SMALL_WINDOW || type == LivePlayerType.PLAYBACK_SMALL_WINDOW ||
                type == LivePlayerType.MIC_SMALL_WINDOW) {
            // Small windows show no watermark and no controls, and any pending auto-hide is
            // cancelled.
            ivLiveWatermark.setVisibility(View.GONE);
            flLive.setVisibility(View.VISIBLE);
            llPlaybackSpeed.setVisibility(View.GONE);
            if (type == LivePlayerType.MIC_SMALL_WINDOW) {
                flConnectMic.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.VISIBLE);
            }
            try {
                handler.removeCallbacks(hideControllerRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == LivePlayerType.PLAYBACK_CHAT) {
            // Playback in chat shows its controls only after the first play is prepared, because
            // isFirstPlay is cleared in onPrepared.
            flLive.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            llPlaybackSpeed.setVisibility(View.GONE);
            if (!isFirstPlay) {
                llController.setVisibility(View.VISIBLE);
                viewBottomMaskLive.setVisibility(View.VISIBLE);
                ivFullScreenLive.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.VISIBLE);
                pausePlay.setVisibility(View.VISIBLE);
            }
            refreshTitleView();

        } else if (type == LivePlayerType.PPT_CHAT) {
            // PPT chat shows the slide pager, the full-screen and small-window buttons and the
            // page label; refreshPptInfo then fills the list and hides these again when there are
            // no slides.
            llPlaybackSpeed.setVisibility(View.GONE);
            flPpt.setVisibility(View.VISIBLE);
            viewBottomMaskPpt.setVisibility(View.VISIBLE);
            ivFullScreenPpt.setVisibility(View.VISIBLE);
            ivSmallWindowPpt.setVisibility(View.VISIBLE);
            tvPptPage.setVisibility(View.VISIBLE);
            refreshPptInfo();
        } else if (type == LivePlayerType.PPT_SMALL_WINDOW) {
            flPpt.setVisibility(View.VISIBLE);
            llPlaybackSpeed.setVisibility(View.GONE);
            refreshPptInfo();
        } else if (type == LivePlayerType.PPT_FULL_SCREEN) {
            llPlaybackSpeed.setVisibility(View.GONE);
            flPpt.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
            viewTopMask.setVisibility(View.VISIBLE);
            viewBottomMaskPpt.setVisibility(View.VISIBLE);
            ivSmallWindowPpt.setVisibility(View.VISIBLE);
            tvPptPage.setVisibility(View.VISIBLE);
            refreshPptInfo();
            refreshTitleView();
        } else {
            // The remaining types, namely LIVING_CHAT, MIC_CHAT and a null type, show the stream
            // or the mic view. After the first play they also show the live controller, with the
            // seek bar invisible.
            llPlaybackSpeed.setVisibility(View.GONE);
            flLive.setVisibility(View.VISIBLE);
            if (type == LivePlayerType.MIC_CHAT) {
                flConnectMic.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.VISIBLE);
            }
            if (!isFirstPlay) {
                llController.setVisibility(View.VISIBLE);
                viewBottomMaskLive.setVisibility(View.VISIBLE);
                ivFullScreenLive.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
            }
            refreshTitleView();
        }
        // When the controls are off, hideController undoes the title and controller visibility
        // just set. When they are on, they auto-hide after CONTROLLER_GONE_TIME.
        if (!hasController) {
            hideController();
        } else {
            refreshHideControllerDelay();
        }
    }

    /**
     * Shows the current user's own microphone icon and stores its state as the view tag for
     * onViewClicked. Nothing happens unless the group has a room member list and the user is in
     * it.
     */
    private void refreshMicState(int ordinal) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.getRoomMembers() == null) {
            return;
        }
        LiveRoomMember middleLiveRoomMember = LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), Account.getInstance().getUserId());
        if (group.getLiveCourse() != null) {
            LiveCourse liveCourse = group.getLiveCourse();
            if (liveCourse.getLecturerId() == Account.getInstance().getUserId()) {
                liveCourse.getCurrentLecturerId();
            }
        }
        if (middleLiveRoomMember != null) {
            // The disconnect button appears only for a user who is on the mic and is not the
            // current lecturer. This method never hides it; refreshConfig does.
            if (LiveManager.getInstance().isLiveUpMic(groupId) && group.getLiveCourse() != null && group.getLiveCourse().getCurrentLecturerId() != Account.getInstance().getUserId()) {
                tvDisconnectMic.setVisibility(View.VISIBLE);
            }
            ivMicState.setVisibility(View.VISIBLE);
            // The tag is read back on iv_mic_state taps to choose which way to toggle.
            ivMicState.setTag(middleLiveRoomMember.getMicrophoneState());
            switch (middleLiveRoomMember.getMicrophoneState()) {
                case CommonLiveMicrophoneStateOpen:
                    UIUtil.setLiveMicState(ivMicState, ordinal);
                    break;
                case CommonLiveMicrophoneStateClose:
                    ivMicState.setImageResource(R.drawable.live_mic_mute);
                    break;
                default:
                    ivMicState.setImageResource(R.drawable.live_mic_close);
                    break;
            }
        }
    }

    /**
     * Public entry to refreshConfig for callers whose group or course state changed while the type
     * stayed the same.
     */
    public void forceRefreshViewType() {
        refreshConfig();
    }

    /**
     * Rebuilds the slide list from the group's items as sorted by SortManager, restores the
     * selection, and decides who may swipe and who sees the slide-manager icon.
     */
    private void refreshPptInfo() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            return;
        }
        livePpts.clear();
        livePpts.addAll(SortManager.sortGroupPptItem(group.getLivePptItems(), false));
        adapter.notifyDataSetChanged();
        // Both position jumps are posted, so they run after the adapter change has been handled.
        // During live, the jump to the status-1 slide is posted later and therefore wins over
        // currentFileId.
        if (!StringUtils.isEmpty(currentFileId)) {
            vpPpt.post(() -> setPptCurrentPosition(currentFileId));
        }
        LiveCourse liveCourse = group.getLiveCourse();
        boolean isMember = false;
        boolean isLecturer = false;
        boolean hasLecturer = false;
        boolean full = true;
        if (liveCourse != null) {
            int userId = Account.getInstance().getUserId();
            // A member is the course lecturer, an assistant or a guest; the lecturer check here
            // means the person currently presenting.
            isMember = liveCourse.getLecturerId() == userId || liveCourse.getAssistantIds().contains(userId) || liveCourse.getGuestIds().contains(userId);
            isLecturer = liveCourse.getCurrentLecturerId() == userId;
            hasLecturer = liveCourse.getCurrentLecturerId() != 0;
            if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                for (int i = 0; i < livePpts.size(); i++) {
                    LivePpt livePpt = livePpts.get(i);
                    // Only the first slide with status 1 is followed during live.
                    if (livePpt.getStatus() == 1) {
                        vpPpt.post(() -> setPptCurrentPosition(livePpt.getFileId()));
                        break;
                    }
                }
                // During live only members keep full set to true; outside live, full stays true
                // for everyone.
                full = isMember;
                showBarrageView();
            } else if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusNotStarted) {
                showBarrageView();
            }
        }
        refreshPptPageView(vpPpt.getCurrentItem());
        // The manager icon shows for the current lecturer, or for any member when nobody is
        // presenting, and only while the controls are visible. Otherwise the page label gets a
        // small left padding instead.
        if (isLecturer || !hasLecturer && isMember) {
            if (hasController) {
                ivPpt.setVisibility(View.VISIBLE);
                tvPptPage.setPadding(0, 0, 0, 0);
            } else {
                ivPpt.setVisibility(View.GONE);
                int dimension = (int) ResourceUtils.getDimension(R.dimen.normal_4);
                tvPptPage.setPadding(dimension, 0, 0, 0);
            }
        } else {
            ivPpt.setVisibility(View.GONE);
            int dimension = (int) ResourceUtils.getDimension(R.dimen.normal_4);
            tvPptPage.setPadding(dimension, 0, 0, 0);
        }
        checkPptIsEmpty(isMember);
        // The pager receives true for setDispatchNoScroll in the small window and for non-members
        // during live; for example, a plain viewer of a live course gets true here.
        vpPpt.setDispatchNoScroll(!full || type == LivePlayerType.PPT_SMALL_WINDOW);
    }

    /**
     * Shows the empty-slides notice when the list is empty; the parameter receives isMember from
     * refreshPptInfo. The small window gets the one-line text. Larger layouts hide the slide
     * controls and show members an upload prompt.
     */
    private void checkPptIsEmpty(boolean isTeacher) {
        if (livePpts.size() == 0) {
            ivLiveWatermark.setVisibility(View.GONE);
            if (type == LivePlayerType.PPT_SMALL_WINDOW) {
                llNotPptFrame.setVisibility(View.GONE);
                tvNotPptFrame.setVisibility(View.VISIBLE);
                tvNotPptFrame.setText(R.string.live_not_ppt_frame);
            } else {
                llNotPptFrame.setVisibility(View.VISIBLE);
                tvNotPptFrame.setVisibility(View.GONE);
                viewBottomMaskPpt.setVisibility(View.GONE);
                ivBarragePpt.setVisibility(View.GONE);
                ivFullScreenPpt.setVisibility(View.GONE);
                ivSmallWindowPpt.setVisibility(View.GONE);
                tvPptPage.setVisibility(View.GONE);
                if (isTeacher) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(getResources().getString(R.string.please_upload_ppt));
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (callBack != null) {
                                callBack.pptManagerClick();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ResourceUtils.getColor(R.color.blue));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span covers only the last two characters of the prompt, so only that
                    // part is tappable, and it opens the slide manager through callBack.
                    spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 2,
                            spannableStringBuilder.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvNotPptFrameBig.setText(spannableStringBuilder);
                } else {
                    tvNotPptFrameBig.setText(R.string.live_not_ppt_frame);
                }
            }
        } else {
            llNotPptFrame.setVisibility(View.GONE);
            tvNotPptFrame.setVisibility(View.GONE);
            // With slides present, the watermark is restored except in the small window.
            if (type == LivePlayerType.PPT_SMALL_WINDOW) {
                ivLiveWatermark.setVisibility(View.GONE);
            } else {
                UIUtil.setLiveWatermarkImage(ivLiveWatermark);
            }
        }
    }

    /**
     * Shows the live barrage toggle, hides the PPT one, and sets both icons from the
     * conversation's full-screen barrage flag; a missing conversation counts as off.
     */
    private void showBarrageView() {
        ivBarrageLive.setVisibility(View.VISIBLE);
        ivBarragePpt.setVisibility(View.GONE);
        Conversation conversation = ConversationMessageManager.getInstance()
                .getConversationNullable(groupId);
        if (conversation != null && conversation.isFullScreenBarrage()) {
            ivBarrageLive.setImageResource(R.drawable.living_button_barrage_open_normal);
            ivBarragePpt.setImageResource(R.drawable.living_button_barrage_open_normal);
        } else {
            ivBarrageLive.setImageResource(R.drawable.living_button_barrage_close_normal);
            ivBarragePpt.setImageResource(R.drawable.living_button_barrage_close_normal);
        }
    }

    /**
     * Restarts the auto-hide countdown. Removing the runnable first keeps a single pending hide, 3
     * seconds after the latest interaction.
     */
    private void refreshHideControllerDelay() {
        try {
            handler.removeCallbacks(hideControllerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(hideControllerRunnable, CONTROLLER_GONE_TIME);
    }

    @OnClick({R.id.fl_base, R.id.img_back, R.id.iv_small_window_live, R.id.iv_full_screen_live, R.id.iv_barrage_live,
            R.id.iv_live_close, R.id.tv_speed_2_0, R.id.tv_speed_1_75, R.id.tv_speed_1_5, R.id.tv_speed_1_25,
            R.id.tv_speed_1_0, R.id.tv_speed_0_75, R.id.tv_speed_0_5, R.id.iv_small_window_ppt, R.id.iv_ppt,
            R.id.tv_playback_speed, R.id.ll_playback_speed, R.id.pause_play, R.id.iv_full_screen_ppt,
            R.id.iv_barrage_ppt, R.id.iv_mic_state, R.id.tv_disconnect_mic, R.id.fl_progress})
    public void onViewClicked(View view) {
        // In the small-window types, a tap on fl_base is only forwarded to callBack and does not
        // toggle the controls.
        switch (view.getId()) {
            case R.id.fl_base:
                if ((type == LivePlayerType.PLAYBACK_SMALL_WINDOW) || type == LivePlayerType.LIVING_SMALL_WINDOW || type == LivePlayerType.PPT_SMALL_WINDOW) {
                    if (callBack != null) {
                        callBack.videoViewClick();
                    }
                    return;
                }
                // Elsewhere a tap flips hasController, and turning it off cancels the pending
                // auto-hide. refreshConfig applies the new state before callBack is told.
                if (!hasController) {
                    hasController = true;
                } else {
                    hasController = false;
                    try {
                        handler.removeCallbacks(hideControllerRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshConfig();
                if (callBack != null) {
                    callBack.videoViewClick();
                }
                break;
            case R.id.img_back:
                if (callBack != null) {
                    callBack.backClick();
                }
                break;
            // A barrage tap restarts the auto-hide, flips the stored full-screen barrage flag and
            // passes the new value to the listener. Nothing changes when no listener is set.
            case R.id.iv_barrage_ppt:
            case R.id.iv_barrage_live:
                refreshHideControllerDelay();
                if (barrageClickListener != null) {
                    Conversation conversation = ConversationMessageManager.getInstance().getConversationNullable(groupId);
                    if (conversation != null && conversation.isFullScreenBarrage()) {
                        // 关闭弹幕
                        barrageClickListener.onBarrageClick(false);
                        ConversationMessageManager.getInstance().setConversationFullScreenBarrage(groupId, false);
                        ivBarrageLive.setImageResource(R.drawable.living_button_barrage_close_normal);
                        ivBarragePpt.setImageResource(R.drawable.living_button_barrage_close_normal);
                    } else {
                        // 打开弹幕
                        barrageClickListener.onBarrageClick(true);
                        ConversationMessageManager.getInstance().setConversationFullScreenBarrage(groupId, true);
                        ivBarrageLive.setImageResource(R.drawable.living_button_barrage_open_normal);
                        ivBarragePpt.setImageResource(R.drawable.living_button_barrage_open_normal);
                    }
                }
                break;
            case R.id.iv_live_close:
                endLiveCourse();
                break;
            case R.id.iv_full_screen_ppt:
            case R.id.iv_full_screen_live:
                if (callBack != null) {
                    callBack.fullScreen();
                }
                break;
            case R.id.iv_small_window_live:
                if (callBack != null) {
                    callBack.smallWindow();
                }
                break;
            case R.id.iv_small_window_ppt:
                // The PPT small window is refused, with a toast, while either floating chat
                // service is running.
                if (AppUtils.isServiceRunning(getContext(), FloatLiveChatService.class.getName())
                        || AppUtils.isServiceRunning(getContext(), FloatAVChatService.class.getName())) {
                    AppToast.toastMsg(getResources().getString(R.string.ppt_live_small_window_exist));
                    return;
                }
                if (callBack != null) {
                    callBack.smallWindow();
                }
                break;
            case R.id.iv_ppt:
                if (callBack != null) {
                    callBack.pptManagerClick();
                }
                break;
            case R.id.pause_play:
                // A disabled seek bar means a seek is still pending until onSeekCompleted
                // re-enables it, so play/pause taps are ignored until then.
                if (!seekBar.isEnabled()) {
                    return;
                }
                if (!livePlayer.isPlaying()) {
                    livePlayer.start();
                } else {
                    // Only a VodPlayer can pause; for a live player, the tap only restarts the
                    // timer and the auto-hide.
                    if (livePlayer instanceof VodPlayer) {
                        ((VodPlayer) livePlayer).pause();
                    }
                }
                startLivingTimer();
                refreshHideControllerDelay();
                break;
            // The speed menu opens from the speed button and closes on a tap on the menu
            // container.
            case R.id.tv_playback_speed:
                llPlaybackSpeed.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_playback_speed:
                llPlaybackSpeed.setVisibility(View.GONE);
                break;
            case R.id.tv_speed_2_0:
                playbackSpeed = 2.0f;
                speedChangeToast(tvSpeed2_0);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_1_75:
                playbackSpeed = 1.75f;
                speedChangeToast(tvSpeed1_75);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_1_5:
                playbackSpeed = 1.5f;
                speedChangeToast(tvSpeed1_5);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_1_25:
                playbackSpeed = 1.25f;
                speedChangeToast(tvSpeed1_25);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_1_0:
                playbackSpeed = 1.0f;
                // Speed 1.0 has its own toast, while the other speeds put the row's text into a
                // shared format.
                AppToast.toastMsg(R.string.live_media_controller_speed_normal);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_0_75:
                playbackSpeed = 0.75f;
                speedChangeToast(tvSpeed0_75);
                refreshPlaybackSpeed();
                break;
            case R.id.tv_speed_0_5:
                playbackSpeed = 0.5f;
                speedChangeToast(tvSpeed0_5);
                refreshPlaybackSpeed();
                break;
            case R.id.iv_mic_state:
                // The tag set by refreshMicState holds the user's current state. An open mic is
                // asked to close, a closed one to open, and a disabled mic only shows a toast. A
                // null tag means refreshMicState has not set it.
                CommonProtocol.CommonLiveMicrophoneState state = (CommonProtocol.CommonLiveMicrophoneState) ivMicState.getTag();
                if (state == null) {
                    break;
                }
                switch (state) {
                    case CommonLiveMicrophoneStateOpen:
                        setUserMicrophoneState(true);
                        break;
                    case CommonLiveMicrophoneStateClose:
                        setUserMicrophoneState(false);
                        break;
                    case CommonLiveMicrophoneStateDisable:
                        AppToast.toastMsg("当前为控麦状态，不可操作");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_disconnect_mic:
                if (callBack != null) {
                    callBack.disconnectClick();
                }
                break;
        }
    }

    /**
     * 播放速度改变的Toast显示
     */
    private void speedChangeToast(TextView tv) {
        // Inserts the tapped row's visible text into the speed-change message.
        AppToast.toastMsg(String.format(getContext().getString(R.string.live_media_controller_speed_other), tv.getText()));
    }

    /**
     * Asks LiveManager to stop the group's live course behind a loading dialog. On success, the
     * floating live service is stopped if it belongs to this group; on error, the server message
     * is shown as a toast.
     */
    private void endLiveCourse() {
        showLoading();
        LiveManager.getInstance().stopLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyEndTencentLive httpResponseBodyEndTencentLiveHttpResponseBody) {
                if (LiveManager.getInstance().isLiving(false) &&
                        LiveManager.getInstance().getLivingGroupId() == groupId) {
                    FloatLiveChatService.stopService(AppUtils.getApp().getApplicationContext());
                }
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * The flag describes the current state: true requests Close and false requests Open. Only the
     * loading dialog and an error toast follow here; the icon itself is not changed.
     */
    private void setUserMicrophoneState(boolean isAvailable) {
        showLoading();
        GroupApi.setUserMicrophoneState(groupId, Account.getInstance().getUserId(), isAvailable ?
                CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose :
                CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen, new HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetUserMicrophoneState httpResponseBodySetUserMicrophoneStateHttpResponseBody) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
            }
        });
    }

    /**
     * The dialog is built lazily against the activity on top at that moment. dismissLoading drops
     * it, so the next show builds a new one for whatever activity is on top then.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.build(ActivityManager.getInstance().topActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Hides the title, masks, controllers and PPT buttons and clears hasController, while the
     * video, mic view and watermark stay. It runs from hideControllerRunnable and from
     * refreshConfig when the controls are off.
     */
    private void hideController() {
        hasController = false;
        llTitle.setVisibility(View.GONE);
        viewTopMask.setVisibility(View.GONE);
        viewBottomMaskLive.setVisibility(View.GONE);
        llController.setVisibility(View.GONE);
        tvPlaybackSpeed.setVisibility(View.GONE);


        viewBottomMaskPpt.setVisibility(View.GONE);
        ivBarragePpt.setVisibility(View.GONE);
        ivFullScreenPpt.setVisibility(View.GONE);
        ivSmallWindowPpt.setVisibility(View.GONE);
        ivPpt.setVisibility(View.GONE);
        tvPptPage.setVisibility(View.GONE);
    }

    /**
     * Progress is applied only when the drag ends, so changes during the drag are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Starting a drag cancels the auto-hide and the title timer, and pauses a playing VodPlayer
     * while remembering whether to resume.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            handler.removeCallbacks(hideControllerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        endLivingTimer();
        startTrackingTouchIsPlaying = livePlayer.isPlaying();
        if (startTrackingTouchIsPlaying && (livePlayer instanceof VodPlayer)) {
            ((VodPlayer) livePlayer).pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a drag disables the seek bar until onSeekCompleted and seeks a VodPlayer to the
        // bar's progress, in the same units onCurrentPlayProgress writes. It resumes only if
        // playback was running, then refreshes the title and restarts the timer and auto-hide.
        handler.postDelayed(hideControllerRunnable, CONTROLLER_GONE_TIME);
        seekBar.setEnabled(false);
        if (livePlayer instanceof VodPlayer) {
            ((VodPlayer) livePlayer).seekTo(seekBar.getProgress());
        }
        if (startTrackingTouchIsPlaying) {
            livePlayer.start();
        }
        refreshTitleView();
        startLivingTimer();
    }

    /**
     * Tears down in this order: slide adapter, scroll listener, title timer, player and its
     * listeners, surface, then pending callbacks. Exceptions are only printed, so a throw part-way
     * leaves the later steps undone.
     */
    public void releaseVideo() {
        try {
            adapter.release();
            pptScrollChangeListener = null;
            endLivingTimer();
            stopPlayer();
            livePlayer = null;
            if (videoView != null) {
                videoView.releaseSurface();
                videoView = null;
            }
            handler.removeCallbacks(hideControllerRunnable);
            if (hasNotVideoDelay) {
                handler.removeCallbacks(showNotVideoRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Detaches the listeners from the current player, if any, and stops it. */
    private void stopPlayer() {
        // Passing false mirrors each true registration in initVideoView. The field itself is not
        // cleared, so callers that replace or drop the player set it themselves.
        if (livePlayer != null) {
            livePlayer.registerPlayerObserver(vodPlayerObserver, false);
            livePlayer.registerVideoFrameFilterListener(1, onVideoFrameFilterListener, false);
            livePlayer.registerAudioFrameFilterListener(null, onAudioFrameFilterListener, false);
            livePlayer.setupRenderView(null, VideoScaleMode.NONE);
            livePlayer.stop();
        }
    }

    /**
     * Rebuilds the title and status text from the group's course. While live, it shows the
     * presenting lecturer, elapsed time and online count; once ended, the end text; otherwise the
     * planned start and end plus the online count. Nothing changes when the group or course is
     * missing.
     */
    private void refreshTitleView() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null && group.getLiveCourse() != null) {
            tvTitle.setText(group.getGroupName(), String.format("(%s)", group.getMemberCount()), liveIconDrawable);
            LiveCourse liveCourse = group.getLiveCourse();
            if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                String liveDuration = "";
                if (!liveCourse.isFixedLive()) {
                    // Elapsed time is TimeManager's current timestamp minus the course start;
                    // fixed live courses leave it out.
                    liveDuration = " " + DateUtils.getLivingDateTime(TimeManager.getInstance().getCurrentTimestamp() - liveCourse.getStartTimestamp());
                }
                String currentLiveLecturerName = GroupManager.getInstance().getCurrentLiveLecturerName(groupId);
                tvOnlineState.setText(StringUtils.format(R.string.chat_living, currentLiveLecturerName, liveDuration, liveCourse.getOnlineCount()));
                Drawable drawable = getResources().getDrawable(R.drawable.shape_chat_live_status_start);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Only the left compound drawable is replaced; the other three are kept.
                Drawable[] drawables = tvOnlineState.getCompoundDrawables();
                tvOnlineState.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
                tvOnlineState.setVisibility(View.VISIBLE);
            } else if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) {
                tvOnlineState.setText(getResources().getString(R.string.chat_live_end));
                Drawable drawable = getResources().getDrawable(R.drawable.shape_chat_live_status_normal);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable[] drawables = tvOnlineState.getCompoundDrawables();
                tvOnlineState.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
                tvOnlineState.setVisibility(View.VISIBLE);
            } else {
                String startDate = DateUtils.getChatLiveTitleStartDateTime(liveCourse.getPreStartTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                // The end is the planned start plus the duration times 3,600,000, the number of
                // milliseconds in an hour; for example, a duration of 2 adds 7,200,000.
                String endDate = DateUtils.getChatLiveTitleEndDateTime(liveCourse.getPreStartTimestamp() + liveCourse.getDuration() * 60 * 60 * 1000);
                StringBuffer sb = new StringBuffer();
                sb.append(startDate).append("~").append(endDate).append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                tvOnlineState.setText(sb);
                Drawable drawable = getResources().getDrawable(R.drawable.shape_chat_live_status_normal);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable[] drawables = tvOnlineState.getCompoundDrawables();
                tvOnlineState.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
                tvOnlineState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts a one-second interval that refreshes the title on the Android main thread. A running
     * timer is kept, so repeated calls from refreshConfig, the play button and seeks do not stack.
     */
    private void startLivingTimer() {
        // 从直播初始化开始直播时间也开始计时
        if (livingTimer == null || livingTimer.isDisposed()) {
            livingTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        refreshTitleView();
                    }).subscribe();
        }
    }

    /**
     * Disposes the timer and clears the field, so startLivingTimer will create a new one.
     */
    private void endLivingTimer() {
        if (livingTimer != null && !livingTimer.isDisposed()) {
            livingTimer.dispose();
        }
        livingTimer = null;
    }

    public void setPptScrollChangeListener(PptScrollChangeListener pptScrollChangeListener) {
        this.pptScrollChangeListener = pptScrollChangeListener;
    }

    /**
     * Records fileId even when no slide matches, then jumps without animation to the first match.
     * The page change fires onPageSelected with userScroll false, so it never counts as a user
     * swipe. An empty id is ignored.
     */
    public void setPptCurrentPosition(String fileId) {
        if (StringUtils.isEmpty(fileId)) {
            return;
        }
        currentFileId = fileId;
        for (int index = 0; index < livePpts.size(); index++) {
            if (fileId.equals(livePpts.get(index).getFileId())) {
                if (vpPpt.getCurrentItem() != index) {
                    vpPpt.setCurrentItem(index, false);
                }
                break;
            }
        }

    }

    /**
     * Returns the file id at the pager position, or an empty string when that position is outside
     * the list, for example with no slides at position 0.
     */
    public String getPptCurrentFileId() {
        int currentItem = vpPpt.getCurrentItem();
        if (currentItem >= 0 && currentItem < livePpts.size()) {
            return livePpts.get(currentItem).getFileId();
        }
        return "";
    }

    public void setCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPlayCallBack(VideoPlayCallBack playCallBack) {
        this.playCallBack = playCallBack;
    }

    public void setBarrageClickListener(BarrageClickListener barrageClickListener) {
        this.barrageClickListener = barrageClickListener;
    }

    public LivePlayerType getType() {
        return type;
    }

    /**
     * Pauses only a VodPlayer; a live stream keeps playing.
     */
    public void videoPause(){
        if (livePlayer instanceof VodPlayer) {
            ((VodPlayer) livePlayer).pause();
        }
    }

    /**
     * Twelve display modes, each combining a source (live stream, playback, slides or remote mic
     * video) with a placement (chat, full screen or small window). refreshConfig and the no-video
     * logic branch on them.
     */
    public enum LivePlayerType implements Serializable {
        LIVING_CHAT,
        PLAYBACK_CHAT,
        PPT_CHAT,
        LIVING_FULL_SCREEN,
        PLAYBACK_FULL_SCREEN,
        PPT_FULL_SCREEN,
        LIVING_SMALL_WINDOW,
        PLAYBACK_SMALL_WINDOW,
        PPT_SMALL_WINDOW,
        MIC_CHAT,
        MIC_FULL_SCREEN,
        MIC_SMALL_WINDOW
    }

    /**
     * Callbacks to the hosting screen for taps on back, small window, full screen, the video area,
     * the slide manager and disconnect, plus the end of VOD playback from onCompletion.
     */
    public interface VideoCallBack {
        void backClick();

        void smallWindow();

        void fullScreen();

        void videoViewClick();

        void pptManagerClick();

        void videoCompletion();

        void disconnectClick();
    }

    /**
     * Told when the first play of a new path fails; later errors restart the player instead.
     */
    public interface VideoPlayCallBack {
        void livePlayError();
    }

    /**
     * Receives the new barrage state after a toggle, with true meaning on.
     */
    public interface BarrageClickListener {
        void onBarrageClick(boolean open);
    }

    /**
     * Player state observer registered in initVideoView. It drives the loading spinner, the resume
     * position, the progress bar and error recovery.
     */
    private VodPlayerObserver vodPlayerObserver = new VodPlayerObserver() {

        @Override
        public void onPreparing() {
            Group group = GroupManager.getInstance().getGroup(groupId);
            boolean isLiveStatus = group != null && group.getLiveCourse() != null &&
                    group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive;
            // The spinner shows only while a lecturer is presenting or the course is not live, and
            // it stays hidden when the lecturer-abnormal notice is visible in either form.
            if (hasMemberLive() || !isLiveStatus) {
                LogUtil.d(TAG, "onPreparing");
                if (llNotVideoFrame.getVisibility() == View.VISIBLE && getResources().getString(R.string.live_lecturer_abnormal).equals(tvNotVideoFrameBig.getText().toString())) {
                    pbLoading.setVisibility(View.GONE);
                } else if (tvNotVideoFrame.getVisibility() == View.VISIBLE && getResources().getString(R.string.live_lecturer_abnormal).equals(tvNotVideoFrame.getText().toString())) {
                    pbLoading.setVisibility(View.GONE);
                }else{
                    pbLoading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            // Preparation clears the error and first-play flags, then seeks a VodPlayer to the
            // position saved for this group; a negative stored value is clamped to 0.
            isError = false;
            isFirstPlay = false;
            LogUtil.d(TAG, "onPrepared:-----" + mediaInfo.toString());
            pausePlay.toggleImage(livePlayer.isPlaying());
            refreshTitleView();
            int position = UserSharedPreferences.getInstance().getGroupLiveCurrentPosition(groupId);
            if (livePlayer instanceof VodPlayer) {
                ((VodPlayer) livePlayer).seekTo(Math.max(position, 0));
            }
            pbLoading.setVisibility(View.GONE);

        }

        @Override
        public void onBufferingStart() {
            LogUtil.d(TAG, "onBufferingStart");
        }

        @Override
        public void onBuffering(int progress) {
            LogUtil.d(TAG, "onBuffering----percent:" + progress);
        }

        @Override
        public void onBufferingEnd() {
            LogUtil.d(TAG, "onBufferingEnd");
        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {
            LogUtil.d(TAG, "onStateChanged----stateInfo:" + stateInfo.toString());
            pausePlay.toggleImage(LivePlayer.STATE.PLAYING == stateInfo.getState());
        }

        @Override
        public void onCompletion() {
            LogUtil.d(TAG, "onCompletion");
            // Completion resets the saved position, so the next open starts from the beginning.
            UserSharedPreferences.getInstance().setGroupLiveCurrentPosition(groupId, 0);
            endLivingTimer();
            if (callBack != null) {
                callBack.videoCompletion();
            }
        }

        @Override
        public void onError(int what, int i1) {
            // An error sets isError and re-evaluates the notice. The first failure after a new
            // path is reported to playCallBack, while errors after a successful prepare restart
            // the player.
            isError = true;
            refreshNotVideoFrameView(!hasVideoFrame);
            LogUtil.d(TAG, "onError----code:" + what + "----extra:" + i1);
            if (isFirstPlay) {
                if (playCallBack != null) {
                    playCallBack.livePlayError();
                }
            } else {
                livePlayer.start();
            }
        }

        @Override
        public void onVideoDecoderOpen(int i) {
            LogUtil.d(TAG, "onVideoDecoderOpen----value:" + i);

        }

        @Override
        public void onSeekCompleted() {
            // Re-enables the seek bar that onStopTrackingTouch disabled, which also unblocks the
            // play/pause button.
            seekBar.setEnabled(true);
            LogUtil.d(TAG, "onSeekCompleted");
        }

        @Override
        public void onDecryption(int ret) {
            LogUtil.d(TAG, "onDecryption----ret:" + ret);
        }

        @Override
        public void onAudioVideoUnsync() {
            LogUtil.d(TAG, "onAudioVideoUnsync");
        }

        @Override
        public void onCurrentPlayProgress(long currentPosition, long duration, float sourceBitrateKbps, long cachedPosition) {
            LogUtil.d(TAG, "onCurrentPlayProgress----currentPosition:" + currentPosition + "----duration:" + duration +"----percent:" + sourceBitrateKbps +
                    "----cachedPosition:" + cachedPosition);
            // Each progress tick sets the bar's range and position and saves the position per
            // group, which onPrepared reads back to resume.
            totalTimeText.setText(DateUtils.getLivePlaybackDateTime(duration));
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) currentPosition);
            currentTimeText.setText(DateUtils.getLivePlaybackDateTime(currentPosition));
            UserSharedPreferences.getInstance().setGroupLiveCurrentPosition(groupId, (int) currentPosition);

        }

        @Override
        public void onFirstVideoRendered() {
            LogUtil.d(TAG, "onFirstVideoRendered");
        }

        @Override
        public void onFirstAudioRendered() {
            LogUtil.d(TAG, "onFirstAudioRendered");
        }

        @Override
        public void onNetStateBad() {
            LogUtil.d(TAG, "onNetStateBad");
        }

        @Override
        public void onHttpResponseInfo(int code, String header) {
            LogUtil.d(TAG, "onHttpResponseInfo----code:" + code + "----header:" + header);
        }

    };

    /**
     * Notified with the slide the user swiped to, and only while the course has ended.
     */
    public interface PptScrollChangeListener {
        void onScrollStateChanged(LivePpt livePpt);
    }
}
