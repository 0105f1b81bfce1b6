package im.huoban.ui.chat.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.manager.UploadManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.LiveEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.NormalBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.ui.chat.adapter.ChatBarrageAdapter;
import im.huoban.ui.chat.adapter.ChatListAdapter;
import im.huoban.ui.chat.adapter.ChatLiveViewPageAdapter;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.presenter.LiveChatPresenter;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.ui.group.view.GroupNoticeActivity;
import im.huoban.ui.group.view.GroupRobotSettingActivity;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.ui.live.LivePlayerActivity;
import im.huoban.ui.live.LiveStreamActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.BadgeView;
import im.huoban.widget.NoScrollViewPager;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.chat.FocusNoLayoutManager;
import im.huoban.widget.chat.HBRelativeLayout;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.chat.PptManagerView;
import im.huoban.widget.chat.more.MorePanelModel;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间聊天
 */
public class LiveChatActivity extends PublicChatActivity implements LiveMediaController.VideoCallBack, LiveMediaController.VideoPlayCallBack, PptManagerView.PptDialogCallback, LiveMediaController.PptScrollChangeListener {
    private static final String TAG = LiveChatActivity.class.getSimpleName();
    private boolean isLiveError;
    private DefaultDialog liveStartDialog;
    private DefaultDialog endLiveDialog;
    private static final int LIVE_START_REFRESH_TIME = 60;
    private static final int LIVE_START_DISTANCE_DAY_REFRESH_TIME = 1;
    private boolean isActivityStop;
    private Timer mRefreshBadgeTimer;
    private LiveChatPresenter allPresenter;
    private String pausePptFileId;
    private Group mGroup;
    private boolean isManager;
    private CommonProtocol.CommonMessageArea area;
    private FocusNoLayoutManager layoutManager;

    public boolean isServerSearch() {
        return isServerSearch;
    }

    public void chatPopupWindowDismiss() {
        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
        }
    }

    @Override
    public ChatListAdapter getChatListAdapter() {
        return adapterMap.get(area);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerViewMap.get(area);
    }

    @Override
    public FocusNoLayoutManager getLayoutManager() {
        return linearManagerMap.get(area);
    }

    private ChatLiveViewPageAdapter pageAdapter;
    private TextPaint tabLayoutTextPaint;

    TabLayout layoutTab;
    @BindView(R.id.view_stub_live)
    ViewStub viewStubLive;
    @BindView(R.id.view_stub_barrage)
    ViewStub viewStubBarrage;
    private HashMap<CommonProtocol.CommonMessageArea, ChatListAdapter> adapterMap = new HashMap<>();
    private HashMap<CommonProtocol.CommonMessageArea, RecyclerView> recyclerViewMap = new HashMap<>();
    private HashMap<CommonProtocol.CommonMessageArea, FocusNoLayoutManager> linearManagerMap = new HashMap<>();
    private HashMap<CommonProtocol.CommonMessageArea, LiveChatPresenter> presenterMap = new HashMap<>();
    private HashMap<CommonProtocol.CommonMessageArea, LiveChatImpl> chatViewMap = new HashMap<>();
    BadgeView bvDiscuss;
    BadgeView bvQuestion;
    BadgeView bvLecture;
    @BindView(R.id.tv_live_mic)
    TextView tvLiveMic;
    ImageView ivZoomBottom;
    ImageView ivZoomTop;
    TextView tvLiveStartTimeLength;
    TextView tvLiveAction;
    TextView tvLiveAction1;
    LinearLayout llNotStart;
    ImageView ivLiveNotStart;
    FrameLayout flPlaybackCover;
    ImageView ivPlacybackCover;
    ImageView ivPlaybackPlay;
    RecyclerView rvBarrage;
    ImageView ivBarrage;
    LinearLayout llBarrage;
    HBRelativeLayout rlTab;
    NoScrollViewPager viewPager;

    @Override
    public boolean showGroupMemberName() {
        return true;
    }

    @Override
    public boolean isCheckOrientationAutoChange() {
        return true;
    }

    @Override
    public boolean isOrientationAutoChange() {
        return false;
    }

    @Override
    protected boolean isGroupLive() {
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        if (refreshData()) {
            return;
        }

        // 聊天界面保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tabLayoutTextPaint = new TextPaint();
        tabLayoutTextPaint.setTextSize(ResourceUtils.getDimension(R.dimen.font_14));

        area = CommonProtocol.CommonMessageArea.CommonMessageAreaLecture;
        mRvChatting.setVisibility(View.GONE);
        mRvChatting = null;
        layoutManager = null;
        presenter = null;
        chatListAdapter = null;
        initBarrage();
        initRecyclerView(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
        initRecyclerView(CommonProtocol.CommonMessageArea.CommonMessageAreaLecture);
        if (isManager) {
            initRecyclerView(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
        }
        initChatFooter();
        initView();
        refreshLiveStatus();
    }

    /**
     * 刷新直播间状态
     */
    @SuppressLint("SetTextI18n")
    public void refreshLiveStatus() {
        if (tvLiveAction1 == null) {
            return;
        }
        tvLiveAction1.setVisibility(View.GONE);
        endRefreshLiveStatusTimer();
        if (mGroup == null || mGroup.isInBlackList()) {
            mChatFooter.setVisibility(View.GONE);
            LiveHelper.getInstance().releaseVideoView(mConversationId);
            hideLiveTopView();
            hideLiveBtn();
            return;
        }

        LiveCourse liveCourse = mGroup.getLiveCourse();
        if (liveCourse == null) {
            hideLiveBtn();
            hideLiveTopView();
        } else {
            int iconRes = R.drawable.shape_chat_live_status_normal;
            int userId = Account.getInstance().getUserId();
            boolean isLecturing = liveCourse.getCurrentLecturerId() == userId;
            StringBuilder sb = new StringBuilder();
            boolean isShowVideo = liveCourse.getCourseType() != CommonProtocol.CommonLiveType.CommonLiveTypeVoiceAndText;
            if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) { // 直播中
                iconRes = R.drawable.shape_chat_live_status_start;
                String lecturerName = GroupManager.getInstance().getCurrentLiveLecturerName(mConversationId);
                if (isLecturing) { // 当前用户为讲师
                    if (liveCourse.getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid || liveCourse.getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeiOS) {
                        sb.append(StringUtils.format(R.string.chat_living, lecturerName, "", liveCourse.getOnlineCount()));
                        if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) { // ppt直播
                            hideLiveBtn();
                            showLiveUpDownBtn(false);
                            showPPTView();
                        } else if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeVoiceAndText) {
                            hideLiveBtn();
                            showLiveUpDownBtn(false);
                            hideLiveTopView();
                        } else if (LiveManager.getInstance().isLiving(false) && LiveManager.getInstance().getLivingGroupId() == mConversationId) { // 当前讲师正在直播中
                            showLiveUpDownBtn(false);
                            hideLiveTopView();
                        } else if (LiveManager.getInstance().isLiveUpMic()) {
                            showRestartLiveBtn();
                            showConnectMicHint();
                        } else {
                            showRestartLiveBtn();
                            hideLiveTopView();
                        }
                    } else {
                        if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeVoiceAndText) {
                            sb.append(StringUtils.format(R.string.chat_living, lecturerName, "", liveCourse.getOnlineCount()));
                        } else {
                            sb.append(StringUtils.format(R.string.chat_living_pc, lecturerName, liveCourse.getOnlineCount()));
                        }
                        hideLiveBtn();
                        hideLiveTopView();
                    }
                } else {
                    LiveRoomMember liveRoomMember = LiveRoomMember.getMemberListWithUserId(mGroup.getRoomMembers(), userId);
                    sb.append(StringUtils.format(R.string.chat_living, lecturerName, "", liveCourse.getOnlineCount()));
                    CommonProtocol.CommonLiveType liveType = liveCourse.getCourseType();
                    if (isManager && liveCourse.getCurrentLecturerId() == 0) {
                        if (liveCourse.getLecturerId() == userId && !liveCourse.isFixedLive()) {
                            showEndLiveBtn();
                        }
                        if (liveType != CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare) {
                            showLiveUpDownBtn(true);
                        } else {
                            hideLiveBtn();
                        }
                    } else if (liveRoomMember != null && liveCourse.getCurrentLecturerId() != 0) {
                        showMicUpDownBtn(!LiveManager.getInstance().isLiveUpMic(mConversationId));
                    } else {
                        hideLiveBtn();
                    }

                    refreshConnectMicIcon(liveCourse);
                    LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
                    if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                        showPPTView();
                    } else if (!isShowVideo) {
                        hideLiveTopView();
                    } else if (LiveManager.getInstance().isLiving(false)) {
                        showLivingHint();
                    } else if (AVChatManager.getInstance().isCalling()) {
                        showCallingHint();
                    } else if (videoView != null && (videoView.getType() == LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW || videoView.getType() == LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW)) {
                        if (videoView.getLivingGroupId() == mConversationId) {
                            hideLiveTopView();
                            ivZoomBottom.setVisibility(View.VISIBLE);
                        } else {
                            showSwitchLiving();
                        }
                    } else if (liveCourse.getCurrentLecturerId() == 0) {
                        showLiveHint(new SpannableStringBuilder(getString(R.string.live_no_lecturer)));
                    } else if (liveRoomMember != null) { // 当前用户已经上麦
                        if (!LiveManager.getInstance().isLiveUpMic()) {
                            showLiveHint(new SpannableStringBuilder(getString(R.string.live_on_mic_hint)));
                        } else if (LiveManager.getInstance().getLivingGroupId() != mConversationId) {
                            showConnectMicHint();
                        } else {
                            if (isLiveError) {
                                livePlayError();
                            } else {
                                showLivingView();
                            }
                        }
                    } else {
                        if (isLiveError) {
                            livePlayError();
                        } else {
                            showLivingView();
                        }
                    }
                }
            } else if (liveCourse.getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) {
                int livingGroupId = LiveManager.getInstance().getLivingGroupId();
                if ((LiveManager.getInstance().isLiving(false) || LiveManager.getInstance().isLiveUpMic()) && livingGroupId == mConversationId) {
                    FloatLiveChatService.stopService(getApplicationContext());
                    LiveHelper.getInstance().releaseVideoView(mConversationId);
                    LiveManager.getInstance().release();
                }
                sb.append(getString(R.string.chat_live_end));
                hideLiveBtn();
                if (!isShowVideo) {
                    hideLiveTopView();
                } else {
                    if ((liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeVideo || liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT || liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare) && liveCourse.isPlaybackSupport()) {
                        if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                            showPPTView();
                        } else {
                            if (mGroup.getLiveRoom() == null || StringUtils.isEmpty(mGroup.getLiveRoom().getPlaybackUrl())) {
                                showLiveHint(new SpannableStringBuilder(getString(R.string.live_compound_loading)));
                            } else {
                                if (isLiveError) {
                                    livePlayError();
                                } else {
                                    LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
                                    if (videoView != null && videoView.getLivingGroupId() == mConversationId) {
                                        showLiveVideo();
                                    } else {
                                        showLivePlayback();
                                    }
                                }
                            }
                        }
                    } else {
                        // 不支持回放
                        hideLiveTopView();
                    }
                }
            } else {
                if (isManager) {
                    if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeDesktopShare) {
                        sb.append(StringUtils.format(R.string.chat_live_desktop_share, liveCourse.getOnlineCount()));
                        hideLiveBtn();
                    } else {
                        showStartLiveBtn();
                        if (liveCourse.getPreStartTimestamp() < TimeManager.getInstance().getCurrentTimestamp()) {
                            sb.append(StringUtils.format(R.string.chat_live_timeout, liveCourse.getOnlineCount()));
                        } else if (liveCourse.isFixedLive()) {
                            sb.append("\u7b49\u5f85\u5f00\u59cb\u76f4\u64ad");
                            sb.append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                        } else {
                            startRefreshLiveStatusTimer(LIVE_START_REFRESH_TIME);
                            String startDataTime = DateUtils.getChatLiveTitleStartDateTime(liveCourse.getPreStartTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                            String endDateTime = DateUtils.getChatLiveTitleEndDateTime(liveCourse.getPreStartTimestamp() + liveCourse.getDuration() * 60 * 60 * 1000);
                            sb.append(startDataTime).append("~").append(endDateTime).append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                        }
                    }

                    if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                        showPPTView();
                    } else if (isShowVideo) {
                        showLiveNoStartTimeLength();
                    } else {
                        hideLiveTopView();
                    }
                } else {
                    if (liveCourse.isFixedLive()) {
                        sb.append("\u7b49\u5f85\u5f00\u59cb\u76f4\u64ad");
                        sb.append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                    } else {
                        String startDataTime = "\u7b49\u5f85\u5f00\u59cb\u76f4\u64ad";
                        if (liveCourse.getPreStartTimestamp() != 0) {
                            startDataTime = DateUtils.getChatLiveTitleStartDateTime(liveCourse.getPreStartTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                        }
                        String endDateTime = DateUtils.getChatLiveTitleEndDateTime(liveCourse.getPreStartTimestamp() + liveCourse.getDuration() * 60 * 60 * 1000);
                        sb.append(startDataTime).append("~").append(endDateTime).append(StringUtils.format(R.string.chat_live_online_count, liveCourse.getOnlineCount()));
                    }
                    hideLiveBtn();
                    if (isShowVideo) {
                        showLiveNoStartTimeLength();
                    } else {
                        hideLiveTopView();
                    }
                }
            }
            getActionBarView().setLiveStatus(iconRes, sb.toString());
        }
    }

    private void refreshConnectMicIcon(LiveCourse liveCourse) {
        if (liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypeVoiceAndText || liveCourse.getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
            return;
        }
        int userId = Account.getInstance().getUserId();
        int currentLecturerId = liveCourse.getCurrentLecturerId();
        LiveRoomMember liveRoomMember = LiveRoomMember.getMemberListWithUserId(mGroup.getRoomMembers(), userId);
        if (liveRoomMember == null || currentLecturerId == 0) {
            tvLiveMic.setVisibility(View.GONE);
            return;
        }
        if (LiveManager.getInstance().isLiving(false)) {
            tvLiveMic.setVisibility(View.GONE);
        } else if (LiveManager.getInstance().isLiveUpMic(mConversationId)) {
            switch (liveRoomMember.getMicrophoneState()) {
                case CommonLiveMicrophoneStateOpen:
                    tvLiveMic.setBackgroundResource(R.drawable.live_mic_none);
                    break;
                case CommonLiveMicrophoneStateClose:
                    tvLiveMic.setBackgroundResource(R.drawable.live_mic_mute);
                    break;
                default:
                    tvLiveMic.setBackgroundResource(R.drawable.live_mic_close);
                    break;
            }
            tvLiveMic.setText("");
            tvLiveMic.setTag(liveRoomMember.getMicrophoneState());
            tvLiveMic.setVisibility(View.VISIBLE);
        } else {
            tvLiveMic.setVisibility(View.GONE);
        }
    }

    private void showPPTView() {
        if (mGroup == null) {
            return;
        }
        LiveMediaController pptView = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        if (pptView != null && pptView.getType() == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW && AppUtils.isServiceRunning(this, FloatLiveChatService.class.getName())) {
            ivZoomBottom.setVisibility(View.VISIBLE);
        } else {
            if (ActivityManager.getInstance().hasActivity(LivePlayerActivity.class)) {
                // 直播页面存在,不显示
                return;
            }
        }
        if (ivZoomBottom.getVisibility() == View.VISIBLE) {
            // 不显示
            hideLiveTopView();
            return;
        }
        showLiveTopView();
        llNotStart.setVisibility(View.GONE);
        flPlaybackCover.setVisibility(View.GONE);
        LiveMediaController liveMediaController = LiveHelper.getInstance().addPptView(flLiveVideo, mConversationId, this, this);
        liveMediaController.setType(LiveMediaController.LivePlayerType.PPT_CHAT);
        liveMediaController.setPptScrollChangeListener(this);
    }

    @BindView(R.id.ppt_manager_view)
    PptManagerView pptManagerView;

    private void showPptDialog() {
        mChatFooter.setState(CustomerChatFooter.State.NONE);
        if (pptManagerView.isShow()) {
            return;
        }
        pptManagerView.setGroupId(mConversationId);
        pptManagerView.setCallback(this);
        pptManagerView.setPadding(0, flLiveVideo.getHeight(), 0, 0);
        pptManagerView.showChat();
    }

    /**
     * 显示直播切换提示框
     */
    private void showLivingHint() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.living_switch_living));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View view) {
                LiveChatActivity.this.refreshLiveStatus();
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - 2, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showLiveHint(spannableStringBuilder);
    }

    /**
     * 显示上麦切换提示框
     */
    private void showConnectMicHint() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.living_switch_connect_mic));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View view) {
                LiveChatActivity.this.refreshLiveStatus();
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - 2, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showLiveHint(spannableStringBuilder);
    }

    /**
     * 显示通话切换提示框
     */
    private void showCallingHint() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.calling_switch_living));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View view) {
                LiveChatActivity.this.refreshLiveStatus();
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - 2, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showLiveHint(spannableStringBuilder);
    }

    /**
     * 显示视频直播切换提示框
     */
    private void showSwitchLiving() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.live_switch_living));
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View view) {
                FloatLiveChatService.stopService(getApplicationContext());
                LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
                if (liveMediaController != null) {
                    LiveHelper.getInstance().releaseVideoView(liveMediaController.getLivingGroupId());
                }
                showLivingView();
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - 6, spannableStringBuilder.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showLiveHint(spannableStringBuilder);
    }

    private void showLiveNoStartTimeLength() {
        if (mGroup == null || mGroup.getLiveCourse() == null) {
            return;
        }

        if (!LiveManager.getInstance().isLiving(true)) {
            LiveHelper.getInstance().releaseVideoView(mConversationId);
        }
        if (ivZoomBottom.getVisibility() == View.VISIBLE) {
            // 不显示
            hideLiveTopView();
            return;
        }
        startRefreshLiveStatusTimer(LIVE_START_DISTANCE_DAY_REFRESH_TIME);
        long distanceStartTimeLength = mGroup.getLiveCourse().getPreStartTimestamp() - TimeManager.getInstance().getCurrentTimestamp();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (distanceStartTimeLength <= 0) {
            spannableStringBuilder.append(getString(R.string.live_immediately_start));
        } else {
            if (distanceStartTimeLength > 86400000L) {
                int days = (int) (distanceStartTimeLength / 86400000L);
                spannableStringBuilder.append(String.format(getString(R.string.live_start_day), days));
            } else {
                String time = DateUtils.getLivingDateTime(distanceStartTimeLength);
                spannableStringBuilder.append(String.format(getString(R.string.live_start_hour), time));
            }
        }

        showLiveHint(spannableStringBuilder);
    }

    /**
     * 显示视频直播
     */
    private void showLivingView() {
        if (mGroup == null || mGroup.getLiveRoom() == null || isActivityStop) {
            return;
        }

        if (ActivityManager.getInstance().getActivity(LivePlayerActivity.class) != null) {
            // 页面已经存在,不做操作
            return;
        }
        LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
        if (liveMediaController != null && liveMediaController.getType() == LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW) {
            LiveHelper.getInstance().releaseVideoView(liveMediaController.getLivingGroupId());
            FloatLiveChatService.stopService(getApplicationContext());
        } else {
            if (ivZoomBottom.getVisibility() == View.VISIBLE || AppUtils.isServiceRunning(this, FloatLiveChatService.class.getName())) {
                hideLiveTopView();
                ivZoomBottom.setVisibility(View.VISIBLE);
                return;
            }
        }
        LiveRoomMember liveRoomMember = LiveRoomMember.getMemberListWithUserId(mGroup.getRoomMembers(), Account.getInstance().getUserId());
        if (mGroup.getLiveCourse() != null && mGroup.getLiveCourse().getCurrentLecturerId() == 0) {
            showLiveHint(new SpannableStringBuilder(getString(R.string.live_no_lecturer)));
            return;
        }
        if (liveRoomMember != null) { // 当前用户已经上麦
            if (!LiveManager.getInstance().isLiveUpMic()) {
                showLiveHint(new SpannableStringBuilder(getString(R.string.live_on_mic_hint)));
                return;
            } else if (LiveManager.getInstance().getLivingGroupId() != mConversationId) {
                showConnectMicHint();
                return;
            }
        }
        if (isLiveError) {
            livePlayError();
            return;
        }
        showLiveTopView();
        flPlaybackCover.setVisibility(View.GONE);
        llNotStart.setVisibility(View.GONE);
        LiveMediaController videoViewController = LiveHelper.getInstance().addVideoView(flLiveVideo, mConversationId, this, this);
        if (LiveManager.getInstance().isLiveUpMic(mConversationId)) { // 上麦中
            videoViewController.setType(LiveMediaController.LivePlayerType.MIC_CHAT);
            isLiveError = false;
        } else {
            String livingUrl = mGroup.getLiveRoom().getRtmpPullUrl();
            // 判断当前是否为同一个播放地址,如果是则直播继续播放
            if (livingUrl.equals(videoViewController.getVideoPath())) {
                videoViewController.setType(LiveMediaController.LivePlayerType.LIVING_CHAT);
            } else {
                isLiveError = false;
                videoViewController.setVideoPath(livingUrl, LiveMediaController.LivePlayerType.LIVING_CHAT);
            }
        }

    }

    /**
     * 显示回放封面
     */
    private void showLivePlayback() {
        if (mGroup == null || mGroup.getLiveRoom() == null) {
            return;
        }
        LiveHelper.getInstance().releaseVideoView(mConversationId);
        if (ivZoomBottom.getVisibility() == View.VISIBLE) {
            // 不显示
            hideLiveTopView();
            return;
        }
        showLiveTopView();
        flPlaybackCover.setVisibility(View.VISIBLE);
        llNotStart.setVisibility(View.GONE);
        ImageLoadApi.setRemoteImage(this, mGroup.getLiveRoom().getVideoImageUrl(), ivPlacybackCover, 0, 0);
    }

    private void showLiveHint(SpannableStringBuilder spannableStringBuilder) {
        if (mGroup == null || mGroup.getLiveCourse() == null) {
            return;
        }
        if (!LiveManager.getInstance().isLiving(true)) {
            LiveHelper.getInstance().releaseVideoView(mConversationId);
        }
        if (ivZoomBottom.getVisibility() == View.VISIBLE) {
            // 不显示
            hideLiveTopView();
            return;
        }
        if (mGroup.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
            ivLiveNotStart.setImageResource(R.drawable.live_image_ppt_no_normal);
            flPPT.setVisibility(View.VISIBLE);
        } else {
            ivLiveNotStart.setImageResource(R.drawable.live_image_video_no_normal);
            flPPT.setVisibility(View.GONE);
        }
        showLiveTopView();
        flPlaybackCover.setVisibility(View.GONE);
        llNotStart.setVisibility(View.VISIBLE);
        ivLiveNotStart.setVisibility(View.VISIBLE);
        tvLiveStartTimeLength.setVisibility(View.VISIBLE);
        tvLiveStartTimeLength.setHighlightColor(getResources().getColor(R.color.transparent));
        tvLiveStartTimeLength.setMovementMethod(LinkMovementMethod.getInstance());
        tvLiveStartTimeLength.setText(spannableStringBuilder);
    }

    /**
     * 显示直播视频
     */
    private void showLiveVideo() {
        if (mGroup == null || mGroup.getLiveRoom() == null) {
            return;
        }
        if (ivZoomBottom.getVisibility() == View.VISIBLE || AppUtils.isServiceRunning(this, FloatLiveChatService.class.getName())) {
            hideLiveTopView();
            ivZoomBottom.setVisibility(View.VISIBLE);
            return;
        }
        showLiveTopView();
        flPlaybackCover.setVisibility(View.GONE);
        llNotStart.setVisibility(View.GONE);
        LiveMediaController liveMediaController = LiveHelper.getInstance().addVideoView(flLiveVideo, mConversationId, this, this);
        String livePlaybackUrl = mGroup.getLiveRoom().getPlaybackUrl();
        if (livePlaybackUrl.equals(liveMediaController.getVideoPath())) { // 视频资源未发生改变
            liveMediaController.setType(LiveMediaController.LivePlayerType.PLAYBACK_CHAT);
        } else {
            isLiveError = false;
            liveMediaController.setVideoPath(livePlaybackUrl, LiveMediaController.LivePlayerType.PLAYBACK_CHAT);
        }

    }

    private void hideLiveTopView() {
        flLiveVideo.setVisibility(View.GONE);
        checkLocationViewMargin();
    }

    private void showLiveTopView() {
        flLiveVideo.setVisibility(View.VISIBLE);
        checkLocationViewMargin();
    }

    private Disposable liveStateDisposable;

    private void startRefreshLiveStatusTimer(int seconds) {
        endRefreshLiveStatusTimer();
        liveStateDisposable = Observable.interval(seconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
            if (refreshData()) {
                return;
            }
            refreshLiveStatus();
        }).subscribe();
    }

    private void endRefreshLiveStatusTimer() {
        if (liveStateDisposable != null && !liveStateDisposable.isDisposed()) {
            liveStateDisposable.dispose();
            liveStateDisposable = null;
        }
    }

    /**
     * 切换初始化弹幕
     */
    private void checkBarrage() {
        if (mGroup == null || mGroup.getLiveCourse() == null || area != CommonProtocol.CommonMessageArea.CommonMessageAreaLecture) {
            hideBarrage();
            return;
        }
        llBarrage.setVisibility(View.VISIBLE);
        if (allPresenter != null) {
            if (rvBarrage.getVisibility() == View.VISIBLE && isCheckBarrageMessageRead) {
                allPresenter.barrageMessagesRead();
            }
        }
    }

    private boolean isCheckBarrageMessageRead;

    /**
     * 隐藏弹幕
     */
    private void hideBarrage() {
        llBarrage.setVisibility(View.GONE);
    }

    private void showStartLiveBtn() {
        tvLiveAction.setVisibility(View.VISIBLE);
        tvLiveAction.setText(R.string.chat_live_start);
        tvLiveAction.setBackgroundResource(R.drawable.selector_blue_click_bg_no_radius);
        refreshTabLayoutIndicator(true);
    }

    private void showRestartLiveBtn() {
        tvLiveAction.setVisibility(View.VISIBLE);
        tvLiveAction.setText(R.string.chat_live_restart);
        tvLiveAction.setBackgroundResource(R.drawable.selector_blue_click_bg_no_radius);
        refreshTabLayoutIndicator(true);
    }

    private void showEndLiveBtn() {
        tvLiveAction1.setVisibility(View.VISIBLE);
        tvLiveAction1.setText(R.string.chat_live_stop);
        tvLiveAction1.setBackgroundResource(R.drawable.selector_red_click_bg_no_radius);
        refreshTabLayoutIndicator(true);
    }

    private void showLiveUpDownBtn(boolean isLiveUp) {
        tvLiveAction.setVisibility(View.VISIBLE);
        if (isLiveUp) {
            tvLiveAction.setText(R.string.chat_live_up);
            tvLiveAction.setBackgroundResource(R.drawable.selector_blue_click_bg_no_radius);
        } else {
            tvLiveAction.setText(R.string.chat_live_down);
            tvLiveAction.setBackgroundResource(R.drawable.selector_red_click_bg_no_radius);
        }
        refreshTabLayoutIndicator(true);
    }

    private void showMicUpDownBtn(boolean isMicUp) {
        tvLiveAction.setVisibility(View.VISIBLE);
        if (isMicUp) {
            tvLiveAction.setText(R.string.chat_mic_up);
            tvLiveAction.setBackgroundResource(R.drawable.selector_blue_click_bg_no_radius);
        } else {
            tvLiveAction.setText(R.string.chat_mic_down);
            tvLiveAction.setBackgroundResource(R.drawable.selector_yellow_click_bg_no_radius);
        }
        refreshTabLayoutIndicator(true);
    }

    private void hideLiveBtn() {
        tvLiveAction.setVisibility(View.GONE);
        refreshTabLayoutIndicator(false);
    }

    private void refreshTabLayoutIndicator(boolean showLiveBtn) {
        int measuredWidth = ScreenUtils.getScreenWidth();
        if (showLiveBtn) {
            measuredWidth -= getResources().getDimension(R.dimen.normal_80);
        }
        int itemWidth = measuredWidth / layoutTab.getTabCount();
        int padding = (int) (itemWidth * 0.15f);
        UIUtil.setIndicator(layoutTab, padding, padding);
        refreshBadgeView(true);
        checkLocationViewMargin();
    }

    private void initChatFooter() {
        mChatFooter.setShowGif(false);
        refreshGroupIsInBlackList();
        mChatFooter.setLive(true);
        mChatFooter.setOnChattingFooterListener(new BaseChatActivity.ChattingFooterListenerImpl());
        mChatFooter.setIsPrivate(getConversation().isPrivate());
        mChatFooter.setOnChattingPanelClickListener(new BaseChatActivity.ChattingPanelImpl());
        mChatFooter.setEmotionListener(new BaseChatActivity.EmotionListener());
        mChatFooter.setBaseActivity(this);
        mChatFooter.setAppPanelControl(getMoreData());
        mChatFooter.setConversationInfo(getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType());
        mChatFooter.setOnReplyModeChangeListener(mOnReplyModeChangeListener);
        mChatFooter.setOnMenuClickListener(mOnMenuClickListener);

        // 设置文字草稿
        String draft = getConversation().getDraft();
        if (draft != null) {
            mChatFooter.insertString(draft);
        }
        // 设置恢复草稿信息
        Message draftReplyMessage = getConversation().getDraftReplyMessage();
        if (draftReplyMessage != null) {
            String senderName = GroupManager.getInstance().getGroupMemberName(mConversationId, draftReplyMessage.getSenderId());
            String content = draftReplyMessage.getMessageBody().conversationListDescription();
            mChatFooter.openReplyMode(StringUtils.format(R.string.chat_reply_message_tip, senderName, content));
        }
        mChatFooter.addTextInputListener(this);
        mChatFooter.refreshLecturer(isManager);
        if (!StringUtils.isEmpty(draft)) {
            mChatFooter.postDelayed(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 300);
        }
        mLinearLayoutRvParent.setOnTouchListener(this);
        mLinearLayoutRvParent.setOnDownTouchListener(() -> canShowTime = true);
    }

    @Override
    public boolean isChatFooterShow() {
        return area != CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion;
    }

    public boolean hasBarrage() {
        return llBarrage.getVisibility() == View.VISIBLE && rvBarrage.getVisibility() == View.VISIBLE && isCheckBarrageMessageRead;
    }

    /**
     * 发送上麦请求给服务器
     */
    private void sendUpMicToServer() {
        LiveManager.getInstance().upMic(mConversationId, Account.getInstance().getUserId(), mGroup.getLiveRoom().getChannelName(), errorMsg -> {
            if (!StringUtils.isEmpty(errorMsg)) {
                AppToast.toastMsg(errorMsg);
            } else {
                ivZoomBottomAction();
            }
            dismissLoading();
            refreshLiveStatus();
        });
    }

    @Override
    @OnClick(R.id.tv_live_mic)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_live_mic:
                CommonProtocol.CommonLiveMicrophoneState micState = (CommonProtocol.CommonLiveMicrophoneState) tvLiveMic.getTag();
                if (micState == null) {
                    return;
                }
                switch (micState) {
                    case CommonLiveMicrophoneStateOpen:
                        setUserMicrophoneState(true);
                        break;
                    case CommonLiveMicrophoneStateClose:
                        setUserMicrophoneState(false);
                        break;
                    case CommonLiveMicrophoneStateDisable:
                        AppToast.toastMsg("\u5f53\u524d\u4e3a\u63a7\u9ea6\u72b6\u6001\uff0c\u4e0d\u53ef\u64cd\u4f5c");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    private void setUserMicrophoneState(boolean isCurrentOpen) {
        showLoading();
        GroupApi.setUserMicrophoneState(mConversationId, Account.getInstance().getUserId(), isCurrentOpen ? CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose : CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen, new HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetUserMicrophoneState httpResponseBodySetUserMicrophoneState) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
            }
        });
    }

    private void initView() {
        getActionBarView().setOnBackViewClickListener(view -> finishActivity());
        getActionBarView().setMoreVisibility(View.VISIBLE);
        getActionBarView().setOnMoreViewClickListener(view -> {
            LiveMediaController liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
            if (liveMediaController != null && liveMediaController.getType() == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW) {
                FloatLiveChatService.stopService(getApplicationContext());
                LiveHelper.getInstance().releaseVideoView(mConversationId);
            }
            FlutterRouter.openLiveSettingPage(this, mConversationId);
        });
        View view = viewStubLive.inflate();
        layoutTab = view.findViewById(R.id.layout_tab);
        tvLiveAction = view.findViewById(R.id.tv_live_action);
        tvLiveAction.setOnClickListener(liveActionClickListener);
        tvLiveAction1 = view.findViewById(R.id.tv_live_action_1);
        tvLiveAction1.setOnClickListener(liveActionClickListener);
        rlTab = view.findViewById(R.id.ll_tab);
        flLiveVideo = view.findViewById(R.id.fl_live_video);
        flPPT = view.findViewById(R.id.fl_ppt);
        ivPPT = view.findViewById(R.id.iv_ppt);
        int screenWidth = ScreenUtils.getScreenWidth();
        flLiveVideo.getLayoutParams().width = screenWidth;
        flLiveVideo.getLayoutParams().height = (int) ((screenWidth * 211f) / 375f);
        ivZoomBottom = view.findViewById(R.id.iv_zoom_bottom);
        ivZoomBottom.setOnClickListener(v -> ivZoomBottomAction());
        ivZoomTop = view.findViewById(R.id.iv_zoom_top);
        ivZoomTop.setOnClickListener(v -> {
            ivZoomTop.setVisibility(View.GONE);
            ivZoomBottom.setVisibility(View.VISIBLE);
            LiveHelper.getInstance().releaseVideoView(mConversationId);
            refreshLiveStatus();
        });
        flPlaybackCover = view.findViewById(R.id.fl_playback_cover);
        ivPlaybackPlay = view.findViewById(R.id.iv_playback_play);
        ivPlaybackPlay.setOnClickListener(v -> {
            if (LiveManager.getInstance().isLiving(false)) {
                AppToast.toastMsg(R.string.living_switch_living);
                return;
            } else if (LiveManager.getInstance().isLiveUpMic()) {
                AppToast.toastMsg(R.string.living_switch_connect_mic);
                return;
            } else if (AVChatManager.getInstance().isCalling()) {
                AppToast.toastMsg(R.string.calling_switch_living);
                return;
            }
            if (LiveHelper.getInstance().getVideoViewNullable() != null) {
                FloatLiveChatService.stopService(getApplicationContext());
                LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
                if (liveMediaController != null) {
                    LiveHelper.getInstance().releaseVideoView(liveMediaController.getLivingGroupId());
                }
            }
            showLiveVideo();
        });
        ivPlacybackCover = view.findViewById(R.id.iv_playback_cover);
        llNotStart = view.findViewById(R.id.ll_not_start);
        ivLiveNotStart = view.findViewById(R.id.iv_live_not_start);
        tvLiveStartTimeLength = view.findViewById(R.id.tv_live_start_time_length);

        bvLecture = view.findViewById(R.id.bv_lecture);
        bvQuestion = view.findViewById(R.id.bv_question);
        bvDiscuss = view.findViewById(R.id.bv_discuss);

        viewPager = view.findViewById(R.id.view_pager);
        pageAdapter = new ChatLiveViewPageAdapter(recyclerViewMap);
        viewPager.setAdapter(pageAdapter);
        viewPager.setNoScroll(true);
        refreshViewPager();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mChatFooter.setState(CustomerChatFooter.State.NONE);
                if (area != null) {
                    getCurrentPresenter().makeAllMessagesRead();
                }
                if (position == 0) {
                    area = CommonProtocol.CommonMessageArea.CommonMessageAreaLecture;
                    checkBarrage();
                    if (mGroup != null && mGroup.isInBlackList()) {
                        mChatFooter.setVisibility(View.GONE);
                    } else {
                        if (mChatFooter.getVisibility() == View.GONE) {
                            mChatFooter.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (position == 1) {
                    if (layoutTab.getTabCount() == 2) {
                        area = CommonProtocol.CommonMessageArea.CommonMessageAreaAll;
                        hideBarrage();
                    } else {
                        area = CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion;
                        mChatFooter.setState(CustomerChatFooter.State.NONE);
                        mChatFooter.setVisibility(View.GONE);
                        hideBarrage();
                    }
                } else {
                    area = CommonProtocol.CommonMessageArea.CommonMessageAreaAll;
                    hideBarrage();
                    if (mGroup != null && mGroup.isInBlackList()) {
                        mChatFooter.setVisibility(View.GONE);
                    } else {
                        if (mChatFooter.getVisibility() == View.GONE) {
                            mChatFooter.setVisibility(View.VISIBLE);
                        }
                    }
                }
                RecyclerView recyclerView = recyclerViewMap.get(area);
                if (recyclerView != null) {
                    scrollListener.onScrolled(recyclerView, 0, 0);
                }
                checkPptItem();
                ((LiveChatPresenter) getCurrentPresenter()).checkIsNeedShowLocationBar();
                getCurrentPresenter().makeAllMessagesRead();
                refreshBadgeView(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void ivZoomBottomAction() {
        ivZoomBottom.setVisibility(View.GONE);
        ivZoomTop.setVisibility(View.VISIBLE);
        LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
        if (liveMediaController == null) {
            liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        }
        if (liveMediaController != null && liveMediaController.getLivingGroupId() == mConversationId && (liveMediaController.getType() == LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW || liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW || liveMediaController.getType() == LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW || liveMediaController.getType() == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW)) {
            FloatLiveChatService.stopService(getApplicationContext());
        }
        if (mGroup == null || mGroup.getLiveCourse() == null) {
            return;
        }
        if (mGroup.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
            if (mGroup.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                showPPTView();
            } else {
                showLivingView();
            }
        } else {
            refreshLiveStatus();
        }
    }

    private View.OnClickListener liveActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof TextView)) {
                return;
            }
            String actionName = ((TextView) v).getText().toString();
            if (actionName.equals(getString(R.string.chat_live_start))) {
                if (mGroup != null && mGroup.getLiveCourse() != null) {
                    if (mGroup.getLiveCourse().getLecturerId() != Account.getInstance().getUserId()) {
                        long distance = mGroup.getLiveCourse().getPreStartTimestamp() - 3600000L - TimeManager.getInstance().getCurrentTimestamp();
                        if (distance > 0) {
                            AppToast.toastMsg(String.format("\u5f53\u524d\u4e0d\u53ef\u76f4\u64ad\uff0c\u8bf7\u5728%s\u540e\u5f00\u59cb\u76f4\u64ad", DateUtils.getLiveStartTimeLength(distance)));
                            return;
                        }
                    }
                    startLive();
                }
            } else if (actionName.equals(getString(R.string.chat_live_restart)) || getString(R.string.chat_live_up).equals(actionName)) {
                startLive();
            } else if (getString(R.string.chat_live_down).equals(actionName)) {
                liveDown();
            } else if (getString(R.string.chat_mic_up).equals(actionName)) {
                int id = GroupManager.getInstance().checkGroupLiveStream();
                if ((id == 0 || id == mConversationId) && !LiveManager.getInstance().isLiving(false)) { // 不在直播中,上麦
                    if (LiveManager.getInstance().isLiveUpMic()) {
                        if (liveStartDialog == null) {
                            liveStartDialog = DefaultDialog.build(LiveChatActivity.this);
                        }
                        liveStartDialog.setContent(getString(R.string.micing_not_start_live)).hintCancelBtn().setOnSureClickListener(view -> liveStartDialog.dismiss()).show();
                    } else {
                        showLoading();
                        GroupApi.pushUserKickTencentRoom(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyPushUserKickTencentRoom>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodyPushUserKickTencentRoom httpResponseBodyPushUserKickTencentRoom) {
                                MainThread.asyncDelay(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        sendUpMicToServer();
                                    }
                                }, 4000L);
                            }

                            @Override
                            public void error(HttpError error) {
                                dismissLoading();
                                AppToast.toastMsg(error.getErrorInfo());
                            }
                        });
                    }
                } else {
                    if (liveStartDialog == null) {
                        liveStartDialog = DefaultDialog.build(LiveChatActivity.this);
                    }
                    liveStartDialog.setContent(getString(R.string.living_not_start_live)).hintCancelBtn().setOnSureClickListener(view -> liveStartDialog.dismiss()).show();
                }

            } else if (getString(R.string.chat_mic_down).equals(actionName)) {
                // 下麦
                LiveHelper.getInstance().releaseVideoView(mConversationId);
                refreshLiveStatus();
            } else {
                endLive();
            }
        }
    };

    private void endLive() {
        if (refreshData()) {
            return;
        }
        if (mGroup.getLiveCourse() == null) {
            return;
        }
        if (endLiveDialog == null) {
            endLiveDialog = DefaultDialog.build(this);
        }
        endLiveDialog.setContent(getString(R.string.live_stream_end_hint)).setSureText(getString(R.string.live_stream_end_hint_sure)).setOnSureClickListener(view -> {
            endLiveDialog.dismiss();
            endLiveCourse();
        }).show();
    }

    private void endLiveCourse() {
        showLoading();
        LiveManager.getInstance().stopLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyEndTencentLive httpResponseBodyEndTencentLive) {
                if (LiveManager.getInstance().isLiving(false) && LiveManager.getInstance().getLivingGroupId() == mConversationId) {
                    FloatLiveChatService.stopService(getApplicationContext());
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

    private void startLive() {
        if (refreshData()) {
            return;
        }
        if (mGroup.getLiveCourse() == null) {
            return;
        }
        CommonProtocol.CommonLiveType courseType = mGroup.getLiveCourse().getCourseType();
        boolean isLiving = mGroup.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive;
        if (courseType == CommonProtocol.CommonLiveType.CommonLiveTypeVoiceAndText) {
            showLoading();
            if (isLiving) {
                GroupApi.openTencentLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyOpenTencentLive>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyOpenTencentLive httpResponseBodyOpenTencentLive) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            } else {
                GroupApi.startTencentLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyStartTencentLive>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyStartTencentLive httpResponseBodyStartTencentLive) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            }
            return;
        }
        int id = GroupManager.getInstance().checkGroupLiveStream();
        if ((id == 0 || id == mConversationId) && !LiveManager.getInstance().isLiving(false)) { // 不在直播中,并且不加锁,开始直播
            // 判断是否上麦当中
            if (!LiveManager.getInstance().isLiveUpMic()) {
                if (LiveHelper.getInstance().getVideoViewNullable() != null) {
                    FloatLiveChatService.stopService(getApplicationContext());
                    LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
                    if (liveMediaController != null) {
                        LiveHelper.getInstance().releaseVideoView(liveMediaController.getLivingGroupId());
                    }
                }

                if (courseType == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                    boolean isPPT = false;
                    if (EmptyUtils.isEmpty(mGroup.getLivePptItems())) {
                        AppToast.toastMsg(R.string.ppt_live_start_not_ppt);
                        showPptDialog();
                        return;
                    } else {
                        for (LivePpt livePpt : mGroup.getLivePptItems()) {
                            if (livePpt.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                                isPPT = true;
                                break;
                            }
                        }
                    }
                    if (!isPPT) {
                        AppToast.toastMsg(R.string.ppt_live_start_not_ppt);
                        showPptDialog();
                        return;
                    }
                    if (isLiving) {
                        GroupApi.openTencentLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyOpenTencentLive>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodyOpenTencentLive httpResponseBodyOpenTencentLive) {
                                dismissLoading();
                            }

                            @Override
                            public void error(HttpError error) {
                                dismissLoading();
                                AppToast.toastMsg(error.getErrorInfo());
                            }
                        });
                    } else {
                        if (mDefaultDialog == null) {
                            mDefaultDialog = DefaultDialog.build(this);
                        }
                        mDefaultDialog.setContent(getString(R.string.ppt_live_start_hint)).setOnSureClickListener(view -> {
                            if (mDefaultDialog != null) {
                                mDefaultDialog.dismiss();
                            }
                            showLoading();
                            GroupApi.startTencentLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyStartTencentLive>() {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyStartTencentLive httpResponseBodyStartTencentLive) {
                                    dismissLoading();
                                }

                                @Override
                                public void error(HttpError error) {
                                    dismissLoading();
                                    AppToast.toastMsg(error.getErrorInfo());
                                }
                            });
                        }).show();
                    }
                } else {
                    if (AVChatManager.getInstance().isCalling()) {
                        if (liveStartDialog == null) {
                            liveStartDialog = DefaultDialog.build(LiveChatActivity.this);
                        }
                        liveStartDialog.setContent(getString(R.string.calling_not_start_live)).hintCancelBtn().setOnSureClickListener(v -> liveStartDialog.dismiss()).show();
                    } else {
                        List<String> mPermissions = new ArrayList<>();
                        mPermissions.add(Manifest.permission.RECORD_AUDIO);
                        mPermissions.add(Manifest.permission.CAMERA);
                        checkPermissions(mPermissions, 770, new ActionCall() {
                            @Override
                            public void action(boolean granted) {
                                if (granted) {
                                    showLoading();
                                    LiveManager.getInstance().login(errorMsg -> {
                                        dismissLoading();
                                        if (!StringUtils.isEmpty(errorMsg)) {
                                            AppToast.toastMsg(errorMsg);
                                        } else {
                                            LiveStreamActivity.create(LiveChatActivity.this, mConversationId);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String message) {
                                String value = ResourceUtils.getString(R.string.av_chat_voice_no_permission);
                                UIUtil.showPermissionsDialog(LiveChatActivity.this, value, null);
                            }
                        });

                    }
                }

            } else {
                if (liveStartDialog == null) {
                    liveStartDialog = DefaultDialog.build(LiveChatActivity.this);
                }
                liveStartDialog.setContent(getString(R.string.micing_not_start_live)).hintCancelBtn().setOnSureClickListener(view -> liveStartDialog.dismiss()).show();
            }
        } else {
            if (liveStartDialog == null) {
                liveStartDialog = DefaultDialog.build(this);
            }
            liveStartDialog.setContent(getString(R.string.living_not_start_live)).hintCancelBtn().setOnSureClickListener(view -> liveStartDialog.dismiss()).show();
        }
    }

    private void liveDown() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }
        mDefaultDialog.setContent("\u8bf7\u786e\u5b9a\u662f\u5426\u4e0b\u64ad\uff1f\n\u4e0b\u64ad\u540e\u4ecd\u53ef\u4e0a\u64ad\uff0c\u4e14\u652f\u6301\u5176\u4ed6\u7ba1\u7406\u5458\u76f4\u64ad").setOnSureClickListener(view -> {
            if (mDefaultDialog != null) {
                mDefaultDialog.dismiss();
            }
            showLoading();
            GroupApi.closeLive(mConversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyCloseLive>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyCloseLive httpResponseBodyCloseLive) {
                    LiveManager.getInstance().release();
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();
                }
            });
        }).show();
    }

    private void refreshViewPager() {
        LogUtils.d(TAG, "refreshViewPager");
        layoutTab.setupWithViewPager(null);
        layoutTab.removeAllTabs();
        pageAdapter.setLecturer(isManager);
        viewPager.setOffscreenPageLimit(3);
        if (isManager) {
            if (!recyclerViewMap.containsKey(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion)) {
                initRecyclerView(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
                pageAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerViewMap.remove(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            linearManagerMap.remove(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            adapterMap.remove(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            chatViewMap.remove(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            LiveChatPresenter presenter = presenterMap.remove(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            if (presenter != null) {
                presenter.onDestroy();
                pageAdapter.notifyDataSetChanged();
            }
        }
        layoutTab.setupWithViewPager(viewPager);
        int tabIndex = 0;
        TabLayout.Tab tab = layoutTab.getTabAt(tabIndex);
        if (tab != null) {
            tab.setText(R.string.chat_live_area_lecture);
            tab.setTag(CommonProtocol.CommonMessageArea.CommonMessageAreaLecture);
        }
        if (isManager) {
            tabIndex++;
            tab = layoutTab.getTabAt(tabIndex);
            if (tab != null) {
                tab.setText(R.string.chat_live_area_question);
                tab.setTag(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            }
        }
        tabIndex++;
        tab = layoutTab.getTabAt(tabIndex);

        if (tab != null) {
            tab.setText(R.string.chat_live_area_discuss);
            tab.setTag(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
        }
        refreshTabLayoutIndicator(tvLiveAction.getVisibility() == View.VISIBLE);
    }

    public void refreshBadgeView(boolean now) {
        if (now) {
            refreshBadgeView();
        } else {
            if (mRefreshBadgeTimer != null) {
                return;
            }
            mRefreshBadgeTimer = new Timer();
            mRefreshBadgeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshBadgeView();
                }
            }, 500);
        }

    }

    private void refreshBadgeView() {
        layoutTab.post(() -> {
            if (mRefreshBadgeTimer != null) {
                mRefreshBadgeTimer.cancel();
                mRefreshBadgeTimer = null;
            }
            bvLecture.hide();
            bvQuestion.hide();
            bvDiscuss.hide();
            Conversation conversation = getConversation();
            if (conversation == null) {
                return;
            }
            int screenWidth = layoutTab.getWidth();
            if (screenWidth <= 0) {
                return;
            }
            int tabCount = layoutTab.getTabCount();
            if (tabCount <= 0) {
                return;
            }
            int width = screenWidth / tabCount;
            int offset = (int) (width / 2f + tabLayoutTextPaint.measureText("\u8bb2\u89e3\u533a") / 2f + ResourceUtils.getDimension(R.dimen.normal_4));
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = layoutTab.getTabAt(i);
                if (tab == null || area == tab.getTag()) {
                    continue;
                }
                BadgeView badgeView;

                int unread;
                if (CommonProtocol.CommonMessageArea.CommonMessageAreaLecture == tab.getTag()) {
                    badgeView = bvLecture;
                    unread = conversation.getLectureUnread().size();
                } else if (CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion == tab.getTag()) {
                    badgeView = bvQuestion;
                    unread = conversation.getQuestionUnread().size();
                } else if (CommonProtocol.CommonMessageArea.CommonMessageAreaAll == tab.getTag()) {
                    badgeView = bvDiscuss;
                    unread = conversation.getDiscussUnread().size();
                } else {
                    continue;
                }
                if (unread > 0) {
                    badgeView.setBadgeBackgroundColor(badgeView.getResources().getColor(R.color.red_f74c31));
                    badgeView.setText(Theme.formatUnread(unread));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
                    layoutParams.leftMargin = i * width + offset;
                    badgeView.setLayoutParams(layoutParams);
                    badgeView.show();
                }
            }
        });
    }

    private void initBarrage() {
        LinearLayout linearLayout = (LinearLayout) viewStubBarrage.inflate();

        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.656f);
        linearLayout.setLayoutParams(layoutParams);

        rvBarrage = linearLayout.findViewById(R.id.rv_barrage);
        ivBarrage = linearLayout.findViewById(R.id.iv_barrage);
        llBarrage = linearLayout.findViewById(R.id.ll_barrage);
        refreshBarrage();
        ivBarrage.setOnClickListener(v -> {
            Conversation conversation = getConversation();
            if (conversation == null) {
                return;
            }

            ConversationMessageManager.getInstance().setConversationChatLiveBarrage(conversation.getConversationId(), !conversation.isChatLiveBarrage());
            refreshBarrage();
        });
    }

    private void refreshBarrage() {
        Conversation conversation = getConversation();
        if (conversation == null) {
            return;
        }

        if (conversation.isChatLiveBarrage()) {
            rvBarrage.setVisibility(View.VISIBLE);
            ivBarrage.setImageResource(R.drawable.live_icon_barrage_open_normal);
            if (allPresenter == null) {
                return;
            }

            // 弹幕打开,设置已读
            if (llBarrage.getVisibility() == View.VISIBLE) {
                allPresenter.barrageMessagesRead();
            }
        } else {
            rvBarrage.setVisibility(View.INVISIBLE);
            ivBarrage.setImageResource(R.drawable.live_icon_barrage_close_normal);
        }
    }

    @Override
    public void onChatHeadLongClick(View view, Message message) {
        if (!isManager || message.isMine() || !canSendMessage()) { // 讲师、助教、嘉宾可以拉人上下麦
            return;
        }
        List<MiddleListDialog.ColorContent> items = new ArrayList<>();
        if (isManager) {
            if (mGroup != null && mGroup.getLiveCourse() != null && mGroup.getLiveCourse().getLecturerId() != message.getSenderId()) {
                LiveRoomMember liveRoomMember = LiveRoomMember.getMemberListWithUserId(mGroup.getRoomMembers(), message.getSenderId());
                if (liveRoomMember == null) {
                    String checkVoiceMessage = GroupManager.getInstance().checkMemberUpMicSupport(mConversationId, message.getSenderId());
                    if (checkVoiceMessage != null) { // 不支持上麦
                        items.add(new MiddleListDialog.ColorContent(getResources().getColor(R.color.gray_888888), String.format("%s\uff08%s\uff09", getString(R.string.group_manager_up_mic), checkVoiceMessage)));
                    } else {
                        items.add(new MiddleListDialog.ColorContent(getResources().getColor(R.color.yellow_ff7c1c), getString(R.string.group_manager_up_mic)));
                    }
                } else {
                    String checkVoiceMessage = GroupManager.getInstance().checkMemberDownMicSupport(mConversationId, message.getSenderId());
                    if (checkVoiceMessage != null) { // 不支持下麦
                        items.add(new MiddleListDialog.ColorContent(getResources().getColor(R.color.gray_888888), String.format("%s\uff08%s\uff09", getString(R.string.group_manager_down_mic), checkVoiceMessage)));
                    } else {
                        items.add(new MiddleListDialog.ColorContent(getResources().getColor(R.color.blue), getString(R.string.group_manager_down_mic)));
                    }
                }
            }
            if (!message.isMine() && canSendMessage()) {
                items.add(new MiddleListDialog.ColorContent(Color.WHITE, "@TA"));
            }
        }
        if (items.size() == 0) {
            return;
        }
        showColorMiddleListDialog(items);
        mMiddleListDialog.setTag(message.getSenderId());
    }

    @Override
    public void onMiddleListDialogItemClick(View view, String text, int position) {
        int userId = (int) mMiddleListDialog.getTag();
        if ("@TA".equals(text)) { // @成员
            atMember(userId, false);
        } else if (getString(R.string.group_manager_up_mic).equals(text)) { // 拉人上麦
            showLoading();
            GroupApi.joinLiveRoom(mConversationId, userId, new HttpCallBack<HttpProtocol.HttpResponseBodyJoinLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyJoinLiveRoom httpResponseBodyJoinLiveRoom) {
                    dismissLoading();
                    AppToast.toastMsg("\u4e0a\u9ea6\u6210\u529f");
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        } else if (getString(R.string.group_manager_down_mic).equals(text)) { // 拉人下麦
            showLoading();
            GroupApi.leaveLiveRoom(mConversationId, userId, new HttpCallBack<HttpProtocol.HttpResponseBodyLeaveLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyLeaveLiveRoom httpResponseBodyLeaveLiveRoom) {
                    dismissLoading();
                    AppToast.toastMsg("\u4e0b\u9ea6\u6210\u529f");
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        } else if (text.contains("\uff08") && text.contains("\uff09")) { // 不能操作
            int leftIndex = text.indexOf('\uff08');
            int rightIndex = text.indexOf('\uff09');
            if (leftIndex < rightIndex) {
                AppToast.toastMsg(text.substring(leftIndex + 1, rightIndex));
            }
        }
    }

    @Override
    public void onAtInput() {
        if (mGroup != null && mGroup.isInBlackList()) {
            return;
        }
        if (isManager) {
            GroupMemberListActivity.createAtMemberForResult(this, mConversationId, REQUEST_CODE_GROUP_AT, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP_AT && isManager) {
            if (resultCode == GroupMemberListActivity.RESPONSE_CODE_AT_MEMBER) {
                atMember(data.getIntExtra(GroupMemberListActivity.MEMBER_ID, 0), true);
            }
        } else if (requestCode == 1) {
            addDisposable(MainThread.asyncDelay(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 100));
        } else if (requestCode == REQUEST_CODE_LOAD_PPT) {
            if (data != null) {
                if (!isManager) { // 仅讲师、助教、嘉宾可上传PPT
                    return;
                }
                MediaConfig mediaConfig = MediaConfig.sMediaConfig;
                if (mediaConfig == null) {
                    return;
                }
                ArrayList<MediaItem> pptItems = mediaConfig.getCheckList();
                UploadManager.getInstance().uploadPptItems(pptItems, mConversationId);
            }
        }
    }

    @Override
    protected boolean isGroupLiveNormalMember() {
        if (refreshData()) {
            return true;
        }
        return mGroup.isLive() && mGroup.getLiveCourse() != null && !(Account.getInstance().getUserId() == mGroup.getLiveCourse().getLecturerId() || mGroup.getLiveCourse().getAssistantIds().contains(Account.getInstance().getUserId()) || mGroup.getLiveCourse().getGuestIds().contains(Account.getInstance().getUserId()));

    }

    @Override
    public boolean refreshData() {
        if (mConversationId == 0) {
            mConversationId = getIntent().getIntExtra("CONVERSATION_ID", 0);
        }
        mGroup = GroupManager.getInstance().getGroup(mConversationId);
        if (mGroup == null) {
            // 群组不存在,回到首页并释放直播资源
            MainActivity.create(this, null);
            if (LiveManager.getInstance().getLivingGroupId() == mConversationId) {
                LiveHelper.getInstance().releaseVideoView(mConversationId);
                LiveManager.getInstance().release();
            }
            return true;
        }
        if (mGroup.getLiveCourse() != null) {
            int userId = Account.getInstance().getUserId();
            isManager = userId == mGroup.getLiveCourse().getLecturerId() || mGroup.getLiveCourse().getAssistantIds().contains(userId) || mGroup.getLiveCourse().getGuestIds().contains(userId);
        } else {
            isManager = false;
        }
        return false;
    }

    public void atMember(int userId, boolean appendSpace) {
        String name;
        if (userId == 0) {
            name = "\u6240\u6709\u4eba ";
        } else {
            name = GroupManager.getInstance().getGroupMemberNameNotFriend(getConversation().getConversationId(), userId);
        }
        if (!StringUtils.isEmpty(name)) {
            boolean addAtSymbol;
            if (!appendSpace) {
                name = "@" + name;
                addAtSymbol = true;
            } else {
                addAtSymbol = false;
            }
            mChatFooter.atName(name, userId, addAtSymbol);
            mChatFooter.postDelayed(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 100);
        } else {
            mChatFooter.postDelayed(() -> mChatFooter.setState(CustomerChatFooter.State.INPUT), 100);
        }
    }

    @Override
    void replyMessage(Message message) {
        if (mGroup != null && mGroup.isInBlackList()) {
            return;
        }
        if (refreshData()) {
            return;
        }
        if (!canSendMessage()) {
            return;
        }
        if (message == null) {
            return;
        }
        if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion) {
            mChatFooter.setVisibility(View.VISIBLE);
        }
        super.replyMessage(message);
        if (mChatFooter.getVisibility() == View.VISIBLE) { // @回复
            atMember(message.getSenderId(), false);
        }
    }

    @Override
    boolean canSendMessage() {
        if (mGroup.getAllWhiteIds().contains(Account.getInstance().getUserId())) {
            return true;
        } else if (mGroup.getAllBlackIds().contains(Account.getInstance().getUserId())) {
            if (!isManager) {
                return false;
            }
        }
        return mGroup.isEveryoneSendMessage() || isManager;
    }

    @Override
    void onCloseReplyMode() {
        if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion) {
            mChatFooter.setVisibility(View.GONE);
            mChatFooter.setState(CustomerChatFooter.State.NONE);
        }
    }

    @Override
    public void onSelectVoiceRequest(CallType callType) {
    }

    @Override
    public void onSelectSecret() {
    }

    @Override
    public void onSelectHuobanOffice() {
    }

    @Override
    public void onChatHeadItemClick(View view, Message message) {
        if (isServerSearch) {
            return;
        }
        ContactManager.getInstance().getContact(message.getSenderId(), new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                if (contact.getUserType() == UserType.GROUP_ROBOT) {
                    GroupRobot groupRobot = ContactManager.getInstance().getGroupRobot(contact.getUserId());
                    if (!mGroup.meIsManager() && !(mGroup.isEveryoneAddRobot() && Account.getInstance().isMe(groupRobot.getCreatorId()))) {
                        AppToast.toastMsg(R.string.group_robot_no_edit_permission);
                        return;
                    }
                    if (!GroupManager.getInstance().isValidRobotInGroup(mGroup.getGroupId(), groupRobot.getUserId())) {
                        AppToast.toastMsg(R.string.group_robot_details_robot_not_found);
                        return;
                    }
                    GroupRobotSettingActivity.create(LiveChatActivity.this, groupRobot.getUserId(), mConversationId, false);
                } else {
                    ContactInformationActivity.create(LiveChatActivity.this, false, contact.getUserId(), AddFriendSource.GROUP_CHAT.setGroupId(LiveChatActivity.this.mConversationId));
                }
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void initRecyclerView(CommonProtocol.CommonMessageArea area) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_chat_live_item, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_chatting);
        recyclerView.setTag(R.id.chat_live_recycler_view_tag, area);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        recyclerView.setOnTouchListener(this);
        recyclerView.addOnLayoutChangeListener(this);
        recyclerView.setItemViewCacheSize(6);
        recyclerView.setNestedScrollingEnabled(false);
        for (int i = 0; i < 100; i++) {
            recyclerView.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerViewMap.put(area, recyclerView);
        FocusNoLayoutManager layoutManager = new FocusNoLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setInitialPrefetchItemCount(20);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        linearManagerMap.put(area, layoutManager);
        LiveChatImpl chatView = new LiveChatImpl(this, recyclerView, layoutManager, area);
        chatViewMap.put(area, chatView);
        LiveChatPresenter presenter = new LiveChatPresenter(chatView, mConversationId, 0, ConversationType.GROUP, isServerSearch, area);
        presenterMap.put(area, presenter);
        if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaAll) {
            allPresenter = presenter;
        }
        ChatListAdapter chatListAdapter = new ChatListAdapter(this, presenter.getMessages(), allPresenter.getMultipleChoiceMessages(), new BaseChatActivity.ChatClickListener(), ConversationType.GROUP, mGroup.getGroupId(), isCheckMessageState(), isServerSearch, recyclerView, false, mTranslationIds);
        adapterMap.put(area, chatListAdapter);
        recyclerView.setAdapter(chatListAdapter);
        chatView.setAdapter(chatListAdapter);
        chatView.setPresenter(presenter);
        if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaAll) {
            this.mRvChatting = recyclerView;
            this.chatListAdapter = chatListAdapter;
            this.layoutManager = new FocusNoLayoutManager(this);
            this.layoutManager.setStackFromEnd(true);
            this.layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvBarrage.setItemAnimator(null);
            rvBarrage.setLayoutManager(this.layoutManager);
            ChatBarrageAdapter barrageAdapter = new ChatBarrageAdapter(presenter.getBarrageMessages());
            rvBarrage.setAdapter(barrageAdapter);
            chatView.setBarrageAdapter(barrageAdapter);
            chatView.setBarrageManager(this.layoutManager);
        }
        presenter.loadRecentlyMessages();
    }

    @Override
    public Boolean isCheckMessageState() {
        return false;
    }

    @Override
    public void lookImageMessage(ArrayList<LookImageModel> model, int position) {
        BrowseImgActivity.create(LiveChatActivity.this, getConversation().getConversationId(), getConversation().getExternalUserId(), getConversation().getConversationType(), model, position, true, true, isServerSearch, area);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            CommonProtocol.CommonMessageArea area = (CommonProtocol.CommonMessageArea) recyclerView.getTag(R.id.chat_live_recycler_view_tag);
            LiveChatPresenter liveChatPresenter = presenterMap.get(area);
            if (liveChatPresenter == null) {
                return;
            }
            FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
            if (layoutManager == null) {
                return;
            }
            ChatListAdapter chatListAdapter = adapterMap.get(area);
            if (chatListAdapter == null) {
                return;
            }
            checkPptItem();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 101:顶部加载更多标记
                if (firstPosition == 0 && liveChatPresenter.getMessages().contains(101) && !liveChatPresenter.isMessageLoading()) {
                    liveChatPresenter.loadBeforeMessage();
                }
                int totalItemCount = chatListAdapter.getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // 102:底部加载更多标记
                if (lastPosition == totalItemCount - 1 && liveChatPresenter.getMessages().contains(102) && !liveChatPresenter.isMessageLoading()) {
                    liveChatPresenter.loadLaterMessages();
                }
            }
        }

        @Override
        public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
            CommonProtocol.CommonMessageArea area = (CommonProtocol.CommonMessageArea) recyclerView.getTag(R.id.chat_live_recycler_view_tag);
            if (LiveChatActivity.this.area != area) {
                return;
            }
            LogUtils.d(TAG, "onScrolled" + area);
            LiveChatPresenter liveChatPresenter = presenterMap.get(area);
            if (liveChatPresenter == null) {
                return;
            }
            FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
            if (layoutManager == null) {
                return;
            }
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (locationView != null && !isServerSearch && locationView.getVisibility() == View.VISIBLE) {
                liveChatPresenter.checkLocationBar(firstPosition);
            }
            if (firstPosition > 0 && lastPosition > 0) {
                liveChatPresenter.checkReadMessageState(firstPosition, lastPosition);
            }
        }
    };

    @Override
    public IBaseChatPresenter getPresenter() {
        return allPresenter;
    }

    /**
     * 获取当前区域的Presenter
     *
     * @return Presenter
     */
    @Override
    public IBaseChatPresenter getCurrentPresenter() {
        LiveChatPresenter liveChatPresenter = presenterMap.get(area);
        if (liveChatPresenter == null) {
            return allPresenter;
        } else {
            return liveChatPresenter;
        }
    }

    @Override
    public void updateTopButtons() {
        if (mGroup == null || mGroup.isRemove() || mIsMultiChoice) {
            getActionBarView().setMoreVisibility(View.GONE);
            rlTab.setHasClick(false);
        } else {
            getActionBarView().setMoreVisibility(View.VISIBLE);
            rlTab.setHasClick(true);
        }
    }

    @Override
    public void refreshTitle() {
        if (isServerSearch || mGroup == null) {
            return;
        }
        refreshLecturer();
        updateTopButtons();
        setMuteVisibility();
        setTitle(mGroup.getGroupName(), String.format("(%d)", mGroup.getMemberCount()));
        UIUtil.setGroupTypeIcon(mGroup, getActionBarView().getTvTitle());
        refreshLiveStatus();
        refreshBarrage();
        if (mGroup != null && mGroup.getNoticeId() != 0 && mGroup.getNoticeId() != mGroup.getUnreadNoticeId()) {
            showChatGroupNotice();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewStubBarrage.getLayoutParams();
            layoutParams.bottomMargin = ConvertUtils.dp2px(51);
            viewStubBarrage.setLayoutParams(layoutParams);
            setOnChatGroupNoticeClickListener(v -> GroupNoticeActivity.create(LiveChatActivity.this, mGroup.getGroupId(), false));
        } else {
            hideChatGroupNotice();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewStubBarrage.getLayoutParams();
            layoutParams.bottomMargin = ConvertUtils.dp2px(11);
            viewStubBarrage.setLayoutParams(layoutParams);
        }
    }

    private void refreshLecturer() {
        if (mChatFooter != null) {
            if (mChatFooter.isLecturer() != isManager) {
                mChatFooter.refreshLecturer(isManager);
                if (pageAdapter != null) {
                    refreshViewPager();
                }
                VoiceManager.getInstance().stopRecord();
            } else {
                mChatFooter.refreshFooterView();
            }
        }
        checkBarrage();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(LiveEvent event) {
        int key = event.getEvent();
        switch (key) {
            case 0:
                if (tvLiveMic.getVisibility() == View.VISIBLE && tvLiveMic.getTag() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen) {
                    UIUtil.setLiveMicState(tvLiveMic, (int) event.getObject());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<MorePanelModel> getMoreData() {
        if (refreshData()) {
            return new ArrayList<>();
        }
        List<MorePanelModel> morePanelList = new ArrayList<>();
        morePanelList.add(new MorePanelModel(R.drawable.selector_chat_page_btn_photo, getString(R.string.chat_more_picture)));
        morePanelList.add(new MorePanelModel(R.drawable.selector_chat_page_btn_shooting, getString(R.string.chat_more_take_picture)));
        // 判断是否为讲师、助教或者嘉宾
        if (mGroup.getLiveCourse() != null) {
            if (Account.getInstance().getUserId() == mGroup.getLiveCourse().getLecturerId() || mGroup.getLiveCourse().getAssistantIds().contains(Account.getInstance().getUserId()) || mGroup.getLiveCourse().getGuestIds().contains(Account.getInstance().getUserId())) {
                morePanelList.add(new MorePanelModel(R.drawable.selector_chat_page_btn_file, getString(R.string.chat_more_file)));
            }
        }
        return morePanelList;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onLayoutChange(boolean isLayout, int oldBottom) {
        if (isServerSearch) {
            return;
        }
        if (mChatFooter.getPanelHeight() != oldBottom) {
            mChatFooter.refreshEmotionPanelAndMorePanel(oldBottom);
        }
        if (isLayout) {
            RecyclerView recyclerView = recyclerViewMap.get(area);
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.post(this::scrollToBottom);
            }
            // 解决在表情界面打开软键盘,EditText失去焦点
            mChatFooter.setEditTextFocus(true);
            // 打开软键盘
            mChatFooter.hidePanelContainer();
        } else {
            mChatFooter.setEditTextFocus(false);
            switch (mChatFooter.getState()) {
                case VOICE:
                    if (isManager) {
                        mChatFooter.showPanelContainer();
                        mChatFooter.showVoicePanel();
                        mChatFooter.hideEmotionPanel();
                        mChatFooter.hideMorePanel();
                        return;
                    }
                    break;
                case MORE:
                    mChatFooter.showPanelContainer();
                    mChatFooter.showMorePanel();
                    mChatFooter.hideEmotionPanel();
                    mChatFooter.hideVoicePanel();
                    return;
                case EMOTION:
                    mChatFooter.showPanelContainer();
                    mChatFooter.showEmotionPanel();
                    mChatFooter.hideMorePanel();
                    mChatFooter.hideVoicePanel();
                    return;
                default:

                    break;
            }
            mChatFooter.hidePanelContainer();
            mChatFooter.setState(CustomerChatFooter.State.NONE);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CommonProtocol.CommonMessageArea area = (CommonProtocol.CommonMessageArea) view.getTag(R.id.chat_live_recycler_view_tag);
        if (this.area != area) {
            return;
        }
        LiveChatPresenter liveChatPresenter = presenterMap.get(area);
        if (liveChatPresenter == null) {
            return;
        }
        FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
        if (layoutManager == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        liveChatPresenter.checkReadMessageState(firstPosition, lastPosition);
    }

    @Override
    public void scrollToBottom() {
        if (chatPopupWindow != null && chatPopupWindow.isShowing()) {
            chatPopupWindow.dismiss();
        }
        if (this.layoutManager != null && this.layoutManager.getItemCount() > 0) {
            this.layoutManager.scrollToPosition(this.layoutManager.getItemCount() - 1);
        }
        FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
        if (layoutManager == null) {
            return;
        }
        if (!layoutManager.getStackFromEnd() && !isServerSearch) {
            layoutManager.setStackFromEnd(true);
        }
        if (layoutManager.getItemCount() < 1) {
            return;
        }
        layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
    }

    @Override
    protected void onResume() {
        isCheckBarrageMessageRead = true;
        super.onResume();
        if (isServerSearch) {
            return;
        }
        checkBarrage();
        if (isCreate == false) {
            refreshLiveStatus();
            LiveChatPresenter liveChatPresenter = presenterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
            if (liveChatPresenter != null) {
                liveChatPresenter.resetVisible();
            }
            ChatListAdapter chatListAdapter = adapterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
            if (chatListAdapter != null) {
                chatListAdapter.notifyDataSetChanged();
            }
            liveChatPresenter = presenterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaLecture);
            if (liveChatPresenter != null) {
                liveChatPresenter.resetVisible();
            }
            chatListAdapter = adapterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaLecture);
            if (chatListAdapter != null) {
                chatListAdapter.notifyDataSetChanged();
            }
            liveChatPresenter = presenterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            if (liveChatPresenter != null) {
                liveChatPresenter.resetVisible();
            }
            chatListAdapter = adapterMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion);
            if (chatListAdapter != null) {
                chatListAdapter.notifyDataSetChanged();
            }

            RecyclerView recyclerView = recyclerViewMap.get(area);
            if (recyclerView != null) {
                scrollListener.onScrolled(recyclerView, 0, 0);
            }

            LiveMediaController liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
            if (liveMediaController != null && !StringUtils.isEmpty(pausePptFileId) && !pausePptFileId.equals(liveMediaController.getPptCurrentFileId())) {
                checkResumePptPosition();
                pausePptFileId = null;
            }
        } else {
            isCreate = false;
            checkResumePptPosition();
        }
    }

    private void checkResumePptPosition() {
        LiveMediaController liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        if (liveMediaController == null) {
            return;
        }
        String fileId = liveMediaController.getPptCurrentFileId();
        if (StringUtils.isEmpty(fileId)) {
            return;
        }
        Group group = GroupManager.getInstance().getGroup(mConversationId);
        if (group == null || group.getLiveCourse() == null || (group.getLiveCourse().getCourseType() != CommonProtocol.CommonLiveType.CommonLiveTypePPT) || (group.getLiveCourse().getCourseStatus() != CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) || EmptyUtils.isEmpty(group.getLivePptItems())) {
            return;
        }
        for (LivePpt ppt : group.getLivePptItems()) {
            if (EmptyUtils.isEmpty(ppt.getSequenceItems())) {
                continue;
            }
            if (!fileId.equals(ppt.getFileId())) {
                continue;
            }
            FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
            if (layoutManager == null) {
                return;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            LiveChatPresenter liveChatPresenter = presenterMap.get(area);
            if (liveChatPresenter == null || firstPosition < 0) {
                return;
            }
            List<Object> messages = liveChatPresenter.getMessages();
            for (int i = firstPosition; i < messages.size(); i++) {
                Object object = messages.get(i);
                if (object instanceof Message) {
                    Message message = (Message) object;
                    if (message.getMessageBody() instanceof NormalBody) {
                        if (!ppt.getSequenceItems().contains(message.getSequence())) {
                            onScrollStateChanged(ppt);
                        }
                        break;
                    }
                }
            }
            return;
        }
    }

    @Override
    protected void onPause() {
        isCheckBarrageMessageRead = false;
        super.onPause();
        LiveMediaController liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        if (liveMediaController != null) {
            pausePptFileId = liveMediaController.getPptCurrentFileId();
        } else {
            pausePptFileId = null;
        }
    }

    @Override
    protected void onStop() {
        isActivityStop = true;
        boolean hasActivity = ActivityManager.getInstance().hasActivity(LivePlayerActivity.class);
        // 视频当前视频直播
        LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
        if (liveMediaController != null && liveMediaController.getLivingGroupId() == mConversationId && !hasActivity) {
            if (liveMediaController.getType() == LiveMediaController.LivePlayerType.MIC_CHAT) { // 上麦切换悬浮窗
                smallWindow();
            } else if (liveMediaController.getType() == LiveMediaController.LivePlayerType.PLAYBACK_CHAT) {
                liveMediaController.videoPause();
            } else if (liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_CHAT) { // 关闭当前直播
                LiveHelper.getInstance().releaseVideoView(mConversationId);
            }
        }
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        isActivityStop = false;
        refreshLiveStatus();
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (mRefreshBadgeTimer != null) {
            mRefreshBadgeTimer.cancel();
            mRefreshBadgeTimer = null;
        }
        if (pptManagerView != null) {
            pptManagerView.unregister();
        }
        // 根据当前的直播状况判断是否释放资源
        LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
        if (liveMediaController == null) {
            liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        }
        if (liveMediaController == null || (liveMediaController.getType() != LiveMediaController.LivePlayerType.MIC_CHAT && liveMediaController.getType() != LiveMediaController.LivePlayerType.MIC_FULL_SCREEN && liveMediaController.getType() != LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW)) {
            if (liveMediaController != null && flLiveVideo != null && (flLiveVideo.indexOfChild(liveMediaController) >= 0 || liveMediaController.getType() == LiveMediaController.LivePlayerType.PLAYBACK_CHAT || liveMediaController.getType() == LiveMediaController.LivePlayerType.PPT_CHAT || liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_CHAT)) {
                LiveHelper.getInstance().releaseVideoView(liveMediaController.getLivingGroupId());
            } else {
                if (liveMediaController != null && liveMediaController.getType() == LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW) {
                    FloatLiveChatService.stopService(getApplicationContext());
                }
            }
        }
        // 尝试关闭倒计时刷新
        endRefreshLiveStatusTimer();
        for (LiveChatPresenter liveChatPresenter : presenterMap.values()) {
            liveChatPresenter.onDestroy();
        }
        presenterMap.clear();
        super.onDestroy();
    }

    public void checkPptItem() {
        RecyclerView recyclerView = recyclerViewMap.get(area);
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> {
            LiveChatPresenter liveChatPresenter = presenterMap.get(area);
            FocusNoLayoutManager layoutManager = linearManagerMap.get(area);
            if (liveChatPresenter == null) {
                return;
            }
            if (layoutManager == null) {
                return;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (firstPosition < 0) {
                return;
            }
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            if (group == null || group.getLiveCourse() == null || (group.getLiveCourse().getCourseType() != CommonProtocol.CommonLiveType.CommonLiveTypePPT) || (group.getLiveCourse().getCourseStatus() != CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) || EmptyUtils.isEmpty(group.getLivePptItems())) {
                return;
            }
            LiveMediaController liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
            if (liveMediaController == null) {
                return;
            }
            long sequence = 0;
            List<Object> messages = liveChatPresenter.getMessages();
            int size = messages.size();
            if (lastPosition >= size) {
                lastPosition = size - 1;
            }
            for (int i = firstPosition; i <= lastPosition; i++) {
                Object object = messages.get(i);
                if (object instanceof Message) {
                    Message message = (Message) object;
                    if (message.getMessageBody() instanceof NormalBody) {
                        sequence = message.getSequence();
                        break;
                    }
                }
            }
            if (sequence == 0) {
                return;
            }
            String fileId = null;
            for (LivePpt ppt : group.getLivePptItems()) {
                if (EmptyUtils.isEmpty(ppt.getSequenceItems())) {
                    continue;
                }
                if (ppt.getSequenceItems().contains(sequence)) {
                    fileId = ppt.getFileId();
                    break;
                }
            }
            liveMediaController.setPptCurrentPosition(fileId);
        });
    }


    @Override
    public void backClick() {
        // do nothing
    }

    @Override
    public void disconnectClick() {
        // do nothing
    }

    @Override
    public void smallWindow() {
        if (!FloatWindowUtils.checkPermission(getApplicationContext())) {
            AppToast.toastMsg(R.string.live_play_chat_no_float_permission_tip);
            return;
        }
        ivZoomBottom.setVisibility(View.VISIBLE);
        refreshLiveStatus();
        FloatLiveChatService.startService(getApplicationContext(), mConversationId);
    }

    @Override
    public void videoViewClick() {
        // do nothing
    }

    @Override
    public void fullScreen() {
        LivePlayerActivity.create(this, mConversationId);
    }

    @Override
    public void videoCompletion() {
        // 视频播放完成，显示回放封面
        showLivePlayback();
    }

    @Override
    public void pptManagerClick() {
        showPptDialog();
    }

    @Override
    public void livePlayError() {
        isLiveError = true;
        if (refreshData()) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = null;
        boolean courseStatusEnd = (mGroup.getLiveCourse() != null && mGroup.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd);
        if (courseStatusEnd) {
            spannableStringBuilder = new SpannableStringBuilder(getString(R.string.playback_error_restart));
        } else {
            if (mGroup.getLiveCourse() != null) {
                if (mGroup.getLiveCourse() != null && mGroup.getLiveCourse().isAbnormal()) {
                    isLiveError = false;
                    showLiveHint(new SpannableStringBuilder(getString(R.string.live_desktop_share_pause)));
                    return;
                }
            }
            spannableStringBuilder = new SpannableStringBuilder(getString(R.string.live_error_restart));
        }
        int start, end;
        start = spannableStringBuilder.length() - 4;
        end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View view) {
                isLiveError = false;
                if (refreshData()) {
                    return;
                }
                boolean courseStatusEnd = (mGroup.getLiveCourse() != null && mGroup.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd);
                if (courseStatusEnd) {
                    showLiveVideo();
                } else {
                    showLivingView();
                }
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        showLiveHint(spannableStringBuilder);
    }

    public CommonProtocol.CommonMessageArea getCurrentArea() {
        return area;
    }

    @Override
    public void orientationAutoChange(int screenOrientation) {
        LiveMediaController liveMediaController = LiveHelper.getInstance().getVideoViewNullable();
        if (liveMediaController == null) {
            liveMediaController = LiveHelper.getInstance().getPptViewNullable(mConversationId);
        }
        if (liveMediaController != null && liveMediaController.getLivingGroupId() == mConversationId && !liveMediaController.isFirstPlay() && (liveMediaController.getType() == LiveMediaController.LivePlayerType.PLAYBACK_CHAT || liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_CHAT || liveMediaController.getType() == LiveMediaController.LivePlayerType.MIC_CHAT || liveMediaController.getType() == LiveMediaController.LivePlayerType.PPT_CHAT) && !isLiveError && (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            LivePlayerActivity.isDefaultOrientation = false;
            LivePlayerActivity.create(this, mConversationId);
        }
    }

    @Override
    public void uploadPpt() {
        MediaConfig mediaConfig = new MediaConfig();
        mediaConfig.setShowCamera(false);
        mediaConfig.setShowVideo(false);
        mediaConfig.setShowGif(false);
        mediaConfig.setShowOrigin(false);
        mediaConfig.setImageMaxLength(2 * 1024 * 1024);
        mediaConfig.setRightTitleText(getString(R.string.app_upload));
        mediaConfig.setExternalUserId(getConversation().getExternalUserId());
        PhotoAlbumActivity.create(LiveChatActivity.this, REQUEST_CODE_LOAD_PPT, mediaConfig, getConversation().isPrivate(), mConversationId);
    }

    @Override
    public void onScrollStateChanged(LivePpt ppt) {
        if (EmptyUtils.isEmpty(ppt.getSequenceItems())) {
            return;
        }
        LiveChatPresenter liveChatPresenter = presenterMap.get(area);
        if (liveChatPresenter == null) {
            return;
        }
        List<Object> messages = liveChatPresenter.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            Object object = messages.get(i);
            if (object instanceof Message) {
                Message message = (Message) object;
                if (message.getMessageBody() instanceof NormalBody && message.getSequence() > 0) {
                    if (ppt.getSequenceItems().contains(message.getSequence())) {
                        scrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onChatStateChange(final CustomerChatFooter.State state) {
        super.onChatStateChange(state);
        if (mChatFooter.hasPanelContainer() || state == CustomerChatFooter.State.INPUT) {
            // 打开键盘、表情、更多面板时，直接加载到底部最新一页
            LiveChatPresenter presenter = (LiveChatPresenter) getCurrentPresenter();
            if (presenter != null && presenter.getMessages().contains(102)) {
                presenter.loadRecentlyMessages(false);
            }
        }
    }

    @Override
    public void onSendGiftClick(int receiverUserId) {
        FlutterRouter.openContactInfoPageByGroup(LiveChatActivity.this, receiverUserId, mConversationId, CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceGroupChat, false, true);
    }
}
