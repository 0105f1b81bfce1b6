/*
 * Wraps the AVChat SDK in one process-wide object that logs in, configures the engine, joins or
 * leaves one room at a time and passes engine callbacks on to the app. initLive and join both set
 * isJoin, set parameters, install the camera capturer and register this object as the state
 * observer. join and liveStart then call joinRoom2 and store a pending NRtcJoinListener. That
 * listener hears the outcome once, from whichever comes first: the joinRoom2 callback,
 * onJoinedChannel, a failure callback or the 30-second timeout. leave undoes the session and is
 * also called from the timeout, onLeaveChannel, onProtocolIncompatible and onDisconnectServer,
 * while onVideoFrameFilter tracks frame geometry and can run beauty processing on each frame.
 */
package im.huoban.hbclient.manager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频通话
 */
public class AVNRtcManager implements AVChatStateObserverLite {

    private static final String TAG = AVNRtcManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; the constructor is private, so that method is the only way to
     * get an instance.
     */
    private static AVNRtcManager sInstance;
    /**
     * Set by initLive and join and cleared only by leave; it stops the engine from being
     * configured twice and makes leave do nothing when no session was started.
     */
    private boolean isJoin;
    /**
     * Guards startVideoPreview and stopVideoPreview so each runs its SDK calls only once per state
     * change.
     */
    private boolean isVideoPreview;
    /**
     * Room id passed to joinRoom2 and later to leaveRoom2; leave clears it and skips leaveRoom2
     * when it is null or empty.
     */
    private String roomName;
    /**
     * Join-timeout timer created by startTimeoutTask; a new start replaces it, and stopTimeoutTask
     * cancels it and sets it to null.
     */
    private Timer mTimer;
    /**
     * Pending join result receiver. Every path that reports a result sets it back to null, so
     * later paths find null and report nothing.
     */
    private NRtcJoinListener mNRtcJoinListener;
    /**
     * Set only through setOnStateChangeListener and may be null; every use checks for null first.
     */
    private OnStateChangeListener mOnStateChangeListener;
    /**
     * Capturer created in initLive and join; switchCamera does nothing while it is null.
     */
    private AVChatCameraCapturer mCameraCapturer;

    /**
     * Last frame geometry seen by onVideoFrameFilter; setupLocalVideoRenderer zeroes width and
     * height so the next frame counts as a change.
     */
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    /**
     * Read by onVideoFrameFilter on every frame; join, liveStart and leave reset it to false.
     */
    private boolean isBeauty;
    /**
     * Created and configured on the first frame that arrives while beauty is on.
     */
    private VideoEffect mVideoEffect;
    /**
     * Set by liveStart and cleared by leave; while it is set, another liveStart reports success at
     * once without joining again.
     */
    private boolean isLiveStart;

    /**
     * The inner null check stops two threads that both passed the outer check from each creating
     * an instance.
     */
    public static AVNRtcManager getInstance() {
        if (sInstance == null) {
            synchronized (AVNRtcManager.class) {
                if (sInstance == null) {
                    sInstance = new AVNRtcManager();
                }
            }
        }
        return sInstance;
    }

    private AVNRtcManager() {

    }

    /**
     * 网易云信视频登录
     */
    public void nrtcLogin(String token, String appKey, HasArgCallBack<String> callBack) {
        LogUtils.d(TAG, "nrtcLogin:account:" + Account.getInstance().getUserId() + ";appkey:" + appKey);
        // The login account is the current user id turned into a string, paired with the given
        // token and app key.
        LoginInfo info = new LoginInfo(String.valueOf(Account.getInstance().getUserId()), token, appKey);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogUtils.d(TAG, "onSuccess:" + param.toString());
                        // The callback contract is null for success and a readable message for
                        // failure; the failure paths add the error code or the exception message.
                        callBack.callback(null);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.d(TAG, "onFailed:" + code);
                        callBack.callback("音视频登录失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.d(TAG, "onException:" + exception.getMessage());
                        callBack.callback("音视频登录失败:" + exception.getMessage());
                    }
                };
        // Exceptions thrown while the login call is made are reported through the same callback as
        // a failure message.
        try {
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } catch (Exception e) {
            callBack.callback("音视频登录失败:" + e.getMessage());
        }

    }

    /**
     * Prepares the engine for local capture and preview without joining a room. Because it sets
     * isJoin, a later join reports false until leave runs.
     */
    public void initLive() {
        if (isJoin) return;
        isJoin = true;

        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setChannelProfile(0);

        AVChatManager.getInstance().setVideoQualityStrategy(1);

        AVChatParameters parameters = new AVChatParameters();
        //视频编码器
        parameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_software");
        parameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 1);
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);
        //设置透明参数 是否多人模式
        parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        //渲染的时候，不处理自定义采集的数据的旋转
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        //本地预览镜像
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_LOCAL_PREVIEW_MIRROR, true);
        // 网络传输前镜像
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
        //摄像头水平方向变化
        parameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 0);
        //摄像头采集预览网络质量
        parameters.setInteger(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY, 5);
        //开启视频帧数据回调
        parameters.setBoolean(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);


        AVChatManager.getInstance().setParameters(parameters);
        AVChatManager.getInstance().enableVideo();
        // The local render is set up with no view here; setupLocalVideoRenderer later attaches the
        // real renderer.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);

        AVChatManager.getInstance().setVideoQualityStrategy(1);
        // Registers this object so the state callbacks below, including onVideoFrameFilter, start
        // arriving; leave unregisters it.
        AVChatManager.getInstance().observeAVChatState(this, true);

        mCameraCapturer = createCameraCapturer();
        AVChatManager.getInstance().setupVideoCapturer(mCameraCapturer);
    }

    /**
     * Takes effect on the next frame seen by onVideoFrameFilter; no SDK call is made here.
     */
    public void openBeauty() {
        isBeauty = true;
    }

    public void closeBeauty() {
        isBeauty = false;
    }

    public boolean isBeauty() {
        return isBeauty;
    }

    /**
     * Send quality and preview quality are set to the same level; liveStart later copies the
     * preview quality back into the send quality.
     */
    public void setVideoQuality(int level) {
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, level);
        setPreVideoQuality(level);
    }

    public void setPreVideoQuality(int level) {
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY, level);
    }

    public void muteLocalVideo(boolean muted) {
        AVChatManager.getInstance().muteLocalVideo(muted);
    }

    /**
     * 加入频道
     */
    public void join(AVChatData data, NRtcJoinListener listener) {

        // Beauty is switched off even when the join is rejected below.
        isBeauty = false;
        // Only one session runs at a time: a join while already joined reports false at once and
        // leaves the current state untouched.
        if (isJoin) {
            listener.onResult(false);
            return;
        }
        isJoin = true;
        roomName = data.getStrRoomId();

        // The timeout starts before joinRoom2, so a join that never gets a callback still ends
        // with false after 30 seconds.
        startTimeoutTask();
        mNRtcJoinListener = listener;

        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().setChannelProfile(0);

        AVChatManager.getInstance().setVideoQualityStrategy(1);

        AVChatParameters parameters = new AVChatParameters();

        // Single-chat data gets crop ratio 1 and quality 6, and enables video only for a VIDEO
        // call; other data gets crop ratio 4 and quality 4 and always enables video.
        if (data instanceof AVSingleChatData) {
            parameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 1);
            parameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);
            //设置透明参数 是否多人模式
            parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
            // 渲染的时候，不处理自定义采集的数据的旋转
            parameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
            //设置视频质量
            parameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 6);
            if (data.getCallType() == CallType.VIDEO) {
                AVChatManager.getInstance().enableVideo();
            } else {
                AVChatManager.getInstance().disableVideo();
            }
        } else {
            parameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);
            parameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);
            //设置透明参数 是否多人模式
            parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
            // 渲染的时候，不处理自定义采集的数据的旋转
            parameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
            //设置视频质量
            parameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 4);
            AVChatManager.getInstance().enableVideo();
        }
        AVChatManager.getInstance().setParameters(parameters);
        AVChatManager.getInstance().setVideoQualityStrategy(1);

        LogUtils.i(TAG, "join channel:" + data.getStrRoomId());
        AVChatManager.getInstance().observeAVChatState(this, true);

        mCameraCapturer = createCameraCapturer();
        AVChatManager.getInstance().setupVideoCapturer(mCameraCapturer);
        AVChatType avChatType;
        // The room type follows the call type: VIDEO joins as a video room, anything else as an
        // audio room.
        if (data.getCallType() == CallType.VIDEO) {
            avChatType = AVChatType.VIDEO;
        } else {
            avChatType = AVChatType.AUDIO;
        }
        AVChatManager.getInstance().joinRoom2(data.getStrRoomId(), avChatType,
                new AVChatCallback<com.netease.nimlib.sdk.avchat.model.AVChatData>() {
            @Override
            public void onSuccess(com.netease.nimlib.sdk.avchat.model.AVChatData avChatData) {
                // Compares identity: if this listener was already completed by onJoinedChannel or
                // the timeout, or was replaced by a newer join or liveStart, nothing happens. Each
                // listener therefore hears a result once.
                if (mNRtcJoinListener == listener) {
                    mNRtcJoinListener = null;
                    listener.onResult(true);
                }
            }

            @Override
            public void onFailed(int code) {
                if (mNRtcJoinListener == listener) {
                    mNRtcJoinListener = null;
                    listener.onResult(false);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (mNRtcJoinListener == listener) {
                    mNRtcJoinListener = null;
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * Switches the engine into live mode with the given push URL and joins the channel as a video
     * room. It sets only the live-mode, URL and quality parameters; every other engine setting
     * stays as an earlier call left it.
     */
    public void liveStart(String channelName, String url, NRtcJoinListener listener) {
        // A repeated call reports true straight away and does not join again.
        if (isLiveStart) {
            listener.onResult(true);
            return;
        }

        isLiveStart = true;
        isBeauty = false;
        roomName = channelName;
        // No timeout task is started on this path, unlike join.
        mNRtcJoinListener = listener;

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_LIVE_URL, url);

        // Send quality is copied from preview quality; for example, after setVideoQuality(5) both
        // are 5, so the live stream sends at level 5.
        Integer level = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, level);

        AVChatManager.getInstance().joinRoom2(roomName, AVChatType.VIDEO,
                new AVChatCallback<com.netease.nimlib.sdk.avchat.model.AVChatData>() {
            @Override
            public void onSuccess(com.netease.nimlib.sdk.avchat.model.AVChatData avChatData) {
                // Unlike the callbacks in join, these complete whatever listener is pending, not
                // only the one passed to this call.
                if (mNRtcJoinListener != null) {
                    mNRtcJoinListener.onResult(true);
                    mNRtcJoinListener = null;
                }
            }

            @Override
            public void onFailed(int code) {
                if (mNRtcJoinListener != null) {
                    mNRtcJoinListener.onResult(false);
                    mNRtcJoinListener = null;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (mNRtcJoinListener != null) {
                    mNRtcJoinListener.onResult(false);
                    mNRtcJoinListener = null;
                }
            }
        });

    }

    /**
     * 离开频道
     */
    public void leave() {

        // The timer is cancelled before the isJoin check, so a pending timeout is stopped even
        // when nothing was joined.
        isBeauty = false;
        stopTimeoutTask();
        // A second leave, or a leave with no session, returns here, so the callbacks that call
        // leave can overlap safely.
        if (!isJoin) return;
        isJoin = false;
        isLiveStart = false;
        // Preview is stopped before the room is left and RTC is disabled.
        stopVideoPreview();
        if (!StringUtils.isEmpty(roomName)) {
            try {
                // The result of leaving is ignored; local state is cleared whether or not the SDK
                // reports success.
                AVChatManager.getInstance().leaveRoom2(roomName, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if leaveRoom2 threw, so a later leave will not try to leave the same
            // room again.
            roomName = null;
        }
        try {
            // Disabling RTC and removing the observer stops the state callbacks until initLive or
            // join registers again.
            AVChatManager.getInstance().disableRtc();
            AVChatManager.getInstance().observeAVChatState(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableVideo() {
        AVChatManager.getInstance().disableVideo();
    }

    public void switchCamera() {
        if (mCameraCapturer == null) {
            return;
        }
        mCameraCapturer.switchCamera();
    }

    /**
     * 设置扬声器
     */
    public void setSpeakerEnable(boolean isSpeaker) {
        AVChatManager.getInstance().setSpeaker(isSpeaker);
    }

    /**
     * 设置麦克风
     */
    public void setMicrophoneMute(boolean isMute) {
        AVChatManager.getInstance().setMicrophoneMute(isMute);
    }

    /**
     * Enables video, starts the local preview and publishes the local stream, in that order, at
     * most once until stopVideoPreview runs.
     */
    public void startVideoPreview() {
        LogUtils.d(TAG, "startVideoPreview");
        if (isVideoPreview) {
            return;
        }

        isVideoPreview = true;
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();
        AVChatManager.getInstance().publishVideo();

    }

    /**
     * Does nothing unless a preview is running; it also disables video, which startVideoPreview
     * enables again.
     */
    public void stopVideoPreview() {
        LogUtils.d(TAG, "stopVideoPreview");
        if (!isVideoPreview) return;
        isVideoPreview = false;
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The renderer is attached before the preview starts. Zeroing the frame size makes the next
     * frame post EVENT_LIVE_RESOLUTION_CHANGED even if its size has not changed.
     */
    public void setupLocalVideoRenderer(AVChatSurfaceViewRenderer render) {
        AVChatManager.getInstance().setupLocalVideoRender(render, false, 1);

        startVideoPreview();
        frameWidth = 0;
        frameHeight = 0;
    }

    /**
     * 设置远程视频的画布
     */
    public void setupRemoteVideoRender(long uid, IVideoRender render) {
        // SDK errors here are only logged; the uid is passed as its decimal string.
        try {
            AVChatManager.getInstance().setupRemoteVideoRender(String.valueOf(uid), render, false, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AVChatCameraCapturer createCameraCapturer() {
        return AVChatVideoCapturerFactory.createCamera2Capturer(true, false);
    }

    /**
     * Maps a display rotation to the capture orientation value: 0 gives 0, 90 gives 3, 180 gives
     * 2, and any other value, such as 270, gives 1.
     */
    public void onConfigurationChanged(int rotation) {
        int orientation = 1;
        if (rotation == 0) orientation = 0;
        else if (rotation == 90) orientation = 3;
        else if (rotation == 180) orientation = 2;

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, orientation);
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameRotation() {
        return frameRotation;
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        LogUtils.i(TAG, "onJoinedChannel code: " + code);
        // Joining ends the timeout, so the timer can no longer report failure.
        stopTimeoutTask();

        // 区分直播
        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            mOnStateChangeListener.onJoinedChannel();
        }

        // Can complete the join before joinRoom2 reports success; that callback then finds the
        // listener cleared and stays silent.
        if (mNRtcJoinListener != null) {
            mNRtcJoinListener.onResult(true);
            mNRtcJoinListener = null;
        }

    }

    @Override
    public void onUserJoined(String account) {
        LogUtils.i(TAG, "onUserJoined uid: " + account);

        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            try {
                // Account strings are parsed as long user ids; an account that is not numeric is
                // logged and dropped.
                long uid = Long.parseLong(account);
                mOnStateChangeListener.onUserJoined(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUserLeave(String account, int event) {
        LogUtils.i(TAG, "onUserLeft uid: " + account);
        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            try {
                // Same parsing as onUserJoined: only numeric accounts reach onUserLeft.
                long uid = Long.parseLong(account);
                mOnStateChangeListener.onUserLeft(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLeaveChannel() {
        LogUtils.i(TAG, "onLeftChannel");
        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        // The state listener is told before leave tears the session down.
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            mOnStateChangeListener.onLeftChannel();
        }
        // leave is guarded by isJoin, so this is harmless if leave already ran.
        leave();
    }

    @Override
    public void onProtocolIncompatible(int status) {
        LogUtils.i(TAG, "onProtocolIncompatible status: " + status + ", " + mNRtcJoinListener);
        // Any pending join fails here whatever the mode, then the session is torn down.
        if (mNRtcJoinListener != null) {
            mNRtcJoinListener.onResult(false);
            mNRtcJoinListener = null;
        }

        leave();
        stopTimeoutTask();

    }

    @Override
    public void onDisconnectServer(int code) {
        LogUtils.i(TAG, "onDisconnectServer code: " + code + ", " + mNRtcJoinListener);

        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        // The pending join listener fails here only when a state listener is set and live mode is
        // off; in every case the session is then torn down.
        if (mNRtcJoinListener != null && mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            mNRtcJoinListener.onResult(false);
            mNRtcJoinListener = null;
        }
        leave();
        stopTimeoutTask();
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats avChatNetworkStats) {
        LogUtils.i(TAG, "onNetworkQuality uid: " + account);
        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            try {
                // Quality is passed on unchanged, with the account parsed as a long uid.
                long uid = Long.parseLong(account);
                mOnStateChangeListener.onNetworkQuality(uid, quality);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCallEstablished() {
        LogUtils.i(TAG, "onCallEstablished");
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        LogUtils.i(TAG, "onDeviceEvent");
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        LogUtils.i(TAG, "onConnectionTypeChanged");
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
        LogUtils.i(TAG, "onFirstVideoFrameAvailable");
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        LogUtils.i(TAG, "onFirstVideoFrameRendered");
        // 区分直播
        Boolean isLiveMode = AVChatManager.getInstance().getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE);
        // Only numeric accounts reach the listener, and only when not in live mode.
        if (mOnStateChangeListener != null && (isLiveMode == null || !isLiveMode)) {
            try {
                long userId = Long.parseLong(account);
                mOnStateChangeListener.onFirstVideoFrameRendered(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
        LogUtils.i(TAG, "onVideoFrameResolutionChanged");
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
        LogUtils.i(TAG, "onVideoFpsReported");
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybe) {

        // The geometry check and the event post run through MainThread.async, so the frame fields
        // are updated and the event is posted on that queue, not inside this callback.
        MainThread.async(new Action() {
            @Override
            public void run() throws Exception {
                // The event fires only when width, height or rotation differs from the last stored
                // values.
                if (frameWidth != frame.width || frameHeight != frame.height || frameRotation != frame.rotation) {
                    frameWidth = frame.width;
                    frameHeight = frame.height;
                    frameRotation = frame.rotation;
                    AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_LIVE_RESOLUTION_CHANGED).post();
                }
            }
        });

        // The method returns false whenever it has not rewritten the frame and true after it has.
        if (!isBeauty) {
            return false;
        }

        // The first frame that arrives with beauty on only creates and configures the effect and
        // passes through unchanged; processing starts with the next frame.
        if (mVideoEffect == null) {
            mVideoEffect = VideoEffectFactory.getVCloudEffect();
            mVideoEffect.init(AppUtils.getApp(), true, false);
            mVideoEffect.setBeautyLevel(3);
            mVideoEffect.setFilterLevel(0.5f);
            mVideoEffect.setFilterType(VideoEffect.FilterType.nature);
            return false;
        }

        // 美颜处理后转回 I420 写入原帧
        VideoEffect.DataFormat format;
        // Format 1 is read as YUV420 and any other value as NV21; the output below is always
        // written back as format 1.
        if (frame.format == 1) {
            format = VideoEffect.DataFormat.YUV420;
        } else {
            format = VideoEffect.DataFormat.NV21;
        }
        // Two steps: filter the input into RGBA, then convert back to YUV420, passing the frame's
        // rotation and size. Result index 0 holds the main buffer, and index 1 is used only when
        // maybe is true.
        byte[] rgbaFrame = mVideoEffect.filterBufferToRGBA(format, frame.data, frame.width, frame.height);
        VideoEffect.YUVData[] yuvDataArray = mVideoEffect.TOYUV420(rgbaFrame,
                VideoEffect.DataFormat.RGBA,
                frame.width,
                frame.height, frame.rotation,
                90, frame.width, frame.height,
                maybe, true);

        // The converted buffer is copied into the frame's existing data array, then width, height
        // and length are taken from the result.
        System.arraycopy(yuvDataArray[0].data, 0, frame.data, 0, yuvDataArray[0].data.length);
        frame.width = yuvDataArray[0].width;
        frame.height = yuvDataArray[0].height;
        frame.dataLen = yuvDataArray[0].data.length;
        // Rotation is reset to 0 because the converted data was produced with frame.rotation
        // passed in.
        frame.rotation = 0;

        // When maybe is true, the second converted buffer goes into dataMirror and dualInput marks
        // the frame as carrying both.
        if (maybe) {
            System.arraycopy(yuvDataArray[1].data, 0, frame.dataMirror, 0, yuvDataArray[1].data.length);
        }
        frame.dualInput = maybe;
        frame.format = 1;
        return true;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] outputFrames, VideoFilterParameter videoFilterParameter) {
        LogUtils.i(TAG, "onVideoFrameFilterNew");
        // This newer frame-filter form does no processing and always leaves the frame unchanged.
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        LogUtils.i(TAG, "onAudioFrameFilter");
        // Audio frames are never modified.
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect) {
        LogUtils.i(TAG, "onAudioDeviceChanged");
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int mixedEnergy) {
        LogUtils.i(TAG, "onReportSpeaker");
    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {
        LogUtils.i(TAG, "onSessionStats");
    }

    @Override
    public void onLiveEvent(int event) {
        LogUtils.i(TAG, "onLiveEvent");
    }

    /**
     * Arms a single 30,000 ms (30 * 1000) timer that fails the pending join; any earlier timer is
     * cancelled first, so only one is ever armed.
     */
    private void startTimeoutTask() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread returns early if the join was already completed.
                if (mNRtcJoinListener == null) return;

                MainThread.async(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Checks again on the main thread, because the join may have completed
                        // between the timer firing and this action running; only then does it
                        // report false and call leave.
                        if (mNRtcJoinListener != null) {
                            mNRtcJoinListener.onResult(false);
                            mNRtcJoinListener = null;
                            leave();
                        }
                    }
                });
            }
        }, (long) 30 * 1000);
    }

    /**
     * Safe to call repeatedly; it does nothing when no timer is armed.
     */
    private void stopTimeoutTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Receives a join or live-start result: true for success, false for rejection, failure,
     * disconnect or timeout.
     */
    public interface NRtcJoinListener {
        void onResult(boolean isSucc);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /**
     * Every uid here is an account string parsed as a long. None of these methods is called while
     * live mode is on.
     */
    public interface OnStateChangeListener {
        void onJoinedChannel();

        void onUserJoined(long uid);

        void onUserLeft(long uid);

        void onLeftChannel();

        void onFirstVideoFrameRendered(long uid);

        void onNetworkQuality(long uid, int quality);
    }


}
