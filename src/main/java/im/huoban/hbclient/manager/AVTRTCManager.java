/*
 * Drives one shared TRTCCloud engine through a singleton that registers itself as the engine's
 * listener, so SDK callbacks for room entry, exit, remote users, network quality, volume and
 * errors come back into this same object. Callers enter a room through join (a call), liveStart
 * (an anchor pushing a stream) or openMic (joining a live room to talk). Each sets the mode flags
 * isJoin, isLive and isMic, keeps a one-shot NRtcJoinListener and arms a 30-second timeout.
 * onEnterRoom answers that listener and, in live mode, installs a mixed-stream layout; leave
 * resets every flag, exits the room and destroys the shared engine. The mode flags decide which
 * callbacks are forwarded to the OnStateChangeListener, while volume levels are posted as
 * LiveEvent objects.
 */
package im.huoban.hbclient.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.event.LiveEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.trtc.TrtcCallbackImpl;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class AVTRTCManager extends TrtcCallbackImpl {

	public static final String TAG = "AVTRTCManager";

	private static AVTRTCManager MANAGER;

	/**
	 * Creates the instance on first use; synchronized so that concurrent first calls still yield a
	 * single object.
	 */
	public static synchronized AVTRTCManager getInstance() {
		if (MANAGER == null) {
			MANAGER = new AVTRTCManager();
		}
		return MANAGER;
	}

	private AVTRTCManager() {
	}

	//trtc核心类
	private TRTCCloud trtcCloud;

	/**
	 * 腾讯注册
	 */
	public void trtcLogin(final HasArgCallBack<String> back) {
		LogUtils.d(TAG, "nrtcLogin:account:" + Account.getInstance().getUserId());
		// Only fetches the shared engine and attaches this object as its listener; the callback
		// runs at once with null, without waiting on any SDK result.
		trtcCloud = TRTCCloud.sharedInstance(AppUtils.getApp().getApplicationContext());
		trtcCloud.setListener(this);
		back.callback(null);
	}


	/**
	 * Set by liveStart and cleared only by leave; while true, further liveStart calls report
	 * success without entering a room again.
	 */
	private boolean isLiveStart;

	public void initLive() {
		// Sets isJoin, so repeated calls do nothing and a later join or openMic is refused until
		// leave runs; trtcCloud must already exist, from trtcLogin or a join.
		if (isJoin) {
			return;
		}
		isJoin = true;
		trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
		//开启音频音量大小回调
		trtcCloud.enableAudioVolumeEvaluation(500, true);
	}

	public void muteLocalVideo(boolean isCloseVideo) {
		trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, isCloseVideo);
	}

	public void muteLocalAudio(boolean isMuteAudio) {
		trtcCloud.muteLocalAudio(isMuteAudio);
	}

	private NRtcJoinListener mNRtcJoinListener;

	/**
	 * isJoin marks an active or pending call or mic session; callbacks check !isLive && !isMic to
	 * forward events only for plain calls made through join.
	 */
	private boolean isJoin;
	private boolean isLive;
	private boolean isMic;

	/**
	 * 加入用户房间
	 */
	public void join(boolean isMsgChannel, final AVChatData data, String userSig, NRtcJoinListener mNRtcJoinListener) {
		// A second join while one is active fails at once, without touching the current session or
		// replacing its listener.
		if (isJoin) {
			mNRtcJoinListener.onResult(false);
			return;
		}
		try {
			TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
			params.sdkAppId = AppManager.getInstance().getTrtcAppId();
			params.userId = String.valueOf(Account.getInstance().getUserId());
			params.strRoomId = data.getStrRoomId();
			params.userSig = userSig;
			params.role = TRTCCloudDef.TRTCRoleAnchor;

			// The engine is fetched again here, so join still works after leave has destroyed the
			// previous instance and nulled trtcCloud.
			trtcCloud = TRTCCloud.sharedInstance(AppUtils.getApp().getApplicationContext());
			trtcCloud.setListener(this);
			trtcCloud.setVideoEncoderMirror(true);
			trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
			trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
			trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);

			// Flags are set only after every SDK call has returned, so an exception leaves the
			// state unchanged and no timeout is armed; the real outcome arrives later through
			// onEnterRoom, which reads these flags.
			isLive = false;
			isJoin = true;
			isMic = false;
			startTimeoutTask();
			this.mNRtcJoinListener = mNRtcJoinListener;
		} catch (Exception e) {
			mNRtcJoinListener.onResult(false);
		}
	}

	public void liveStart(long currentId, String userSig, String strRoomId, String streamUrl, boolean isMuteAudio, NRtcJoinListener mNRtcJoinListener, int vertical, int horizontal) {
		if (isLiveStart) {
			mNRtcJoinListener.onResult(true);
			return;
		}
		try {
			TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
			// Only vertical == 1080 selects 1920x1080; any other value, e.g. 720 or 1088, falls
			// back to 1280x720. Unlike join, this method does not fetch the engine, so trtcCloud
			// must already exist.
			if (vertical == 1080) {
				param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
			} else {
				param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
			}
			param.videoBitrate = VIDEO_BITRATE;
			param.videoFps = VIDEO_FRAMERATE;
			param.videoResolutionMode = 1;
			trtcCloud.setVideoEncoderParam(param);
			trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);

			TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
			params.sdkAppId = AppManager.getInstance().getTrtcAppId();
			params.userId = String.valueOf(currentId);
			params.strRoomId = strRoomId;
			params.userSig = userSig;
			params.streamId = streamUrl;
			params.role = TRTCCloudDef.TRTCRoleAnchor;
			// Mute is applied before enterRoom, so the requested state holds from the moment the
			// stream starts.
			trtcCloud.muteLocalAudio(isMuteAudio);
			trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);

			// Kept for onEnterRoom, which builds the transcoding canvas from these sizes and uses
			// the room id for the remote audio source.
			liveStrRoomId = strRoomId;
			liveResolutionWidth = vertical;
			liveResolutionHeight = horizontal;
			isLive = true;
			isLiveStart = true;
			// isJoin is cleared, so it does not block a later join or openMic; isLive makes
			// onEnterRoom apply the mix layout and mutes most state-listener callbacks.
			isJoin = false;
			isMic = false;
			startTimeoutTask();
			this.mNRtcJoinListener = mNRtcJoinListener;
		} catch (Exception e) {
			mNRtcJoinListener.onResult(false);
		}

	}

	private int liveResolutionWidth;
	private int liveResolutionHeight;
	private String liveStrRoomId;

	//发起连麦
	public void openMic(long currentId, String strRoomId, String userSig, boolean isMuteAudio, NRtcJoinListener mNRtcJoinListener) {
		// Refused while a call or mic session holds isJoin; a live session does not block it,
		// because liveStart clears isJoin.
		if (isJoin) {
			mNRtcJoinListener.onResult(false);
			return;
		}
		try {
			TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
			params.sdkAppId = AppManager.getInstance().getTrtcAppId();
			params.userId = String.valueOf(currentId);
			params.strRoomId = strRoomId;
			params.userSig = userSig;
			params.role = TRTCCloudDef.TRTCRoleAnchor;
			// Mute is set before entering, so the user joins already muted when isMuteAudio is
			// true.
			trtcCloud.muteLocalAudio(isMuteAudio);
			trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
			trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
			//开启音频音量大小回调
			//500表示报告的时间间隔为500毫秒，true开启报告本地用户的音量大小。
			trtcCloud.enableAudioVolumeEvaluation(500, true);
			isLive = false;
			isJoin = true;
			// With isMic set, join, leave, quality and error events are not forwarded, though
			// onRemoteUserEnterRoom still forwards user joins because it checks only isLive.
			isMic = true;
			startTimeoutTask();
			this.mNRtcJoinListener = mNRtcJoinListener;
		} catch (Exception e) {
			mNRtcJoinListener.onResult(false);
		}
	}

	/**
	 * Clears cached remote views and the timeout, resets all mode flags, then stops the preview
	 * while trtcCloud is still set, because stopVideoPreview needs it. If leave runs again after
	 * trtcCloud has been nulled, the resulting exception is caught and printed.
	 */
	public void leave() {
		try {
			remoteVideoViewCache.clear();
			stopTimeoutTask();
			isMic = false;
			isLive = false;
			isJoin = false;
			isLiveStart = false;
			stopVideoPreview();
			trtcCloud.exitRoom();
			TRTCCloud.destroySharedInstance();
			trtcCloud = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void disableVideo() {
		LogUtils.d(TAG, "disableVideo");

		// The null check lets this run safely after leave has destroyed the engine.
		if (trtcCloud != null) {
			trtcCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
		}
	}

	/**
	 * 切换前后摄像头
	 */
	public void switchCamera() {
		// Unlike setSpeakerEnable, this has no null check, so it needs an active engine.
		TXDeviceManager deviceManager = trtcCloud.getDeviceManager();
		//是否是前置摄像头
		boolean frontCamera = deviceManager.isFrontCamera();
		//前后摄像头切换
		deviceManager.switchCamera(!frontCamera);
	}

	/**
	 * 开启关闭扬声器
	 */
	public void setSpeakerEnable(boolean enable) {
		if (trtcCloud != null) {
			TXDeviceManager deviceManager = trtcCloud.getDeviceManager();
			// true routes audio to the loudspeaker, false to the earpiece.
			if (enable) {
				//开启扬声器
				deviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
			} else {
				//关闭扬声器
				deviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
			}
		}
	}

	/**
	 * onTouchEvent always returns false, so the video view never consumes touches and they pass on
	 * to its parent views.
	 */
	public static class CustomTXCloudVideoView extends TXCloudVideoView {
		public CustomTXCloudVideoView(Context context) {
			super(context);
		}

		public CustomTXCloudVideoView(SurfaceView surfaceView) {
			super(surfaceView);
		}

		public CustomTXCloudVideoView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomTXCloudVideoView(Context context, AttributeSet attrs, SurfaceView surfaceView) {
			super(context, attrs, surfaceView);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return false;
		}
	}

	public void setMicrophoneMute(boolean isClose) {
		//关闭本地麦克风声音
		trtcCloud.muteLocalAudio(isClose);
	}

	/**
	 * 是否在预览
	 */
	private boolean isVideoPreview;

	/**
	 * 停止视频预览
	 */
	public void stopVideoPreview() {
		LogUtils.d(TAG, "stopVideoPreview");
		// The flag limits stopLocalPreview to previews started through setupLocalVideoRenderer;
		// once leave has cleared it, the call returns early.
		if (!isVideoPreview) {
			return;
		}
		isVideoPreview = false;
		trtcCloud.stopLocalPreview();
	}

	public void setupLocalVideoRenderer(CustomTXCloudVideoView txCloudVideoView, final boolean isCameraFront) {
		LogUtils.d(TAG, "setupLocalVideoRenderer");
		// A null view stops the preview unconditionally, unlike stopVideoPreview, which first
		// checks the flag.
		if (txCloudVideoView == null) {
			isVideoPreview = false;
			trtcCloud.stopLocalPreview();
		} else {
			isVideoPreview = true;
			//开启视频采集预览
			trtcCloud.startLocalPreview(true, txCloudVideoView);
			// After 200 ms on the view's handler, FIT fill mode is applied, but only when
			// isCameraFront is true; a rear camera keeps the engine's existing render mode.
			txCloudVideoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isCameraFront) {
						TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
						renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
						trtcCloud.setLocalRenderParams(renderParams);
					}
				}
			}, 200);
		}
	}

	/**
	 * Remote views keyed by the user id string. onRemoteUserEnterRoom re-attaches a cached view,
	 * so a view set up before that user arrives still renders once they enter; leave clears the
	 * map.
	 */
	private ConcurrentHashMap<String, CustomTXCloudVideoView> remoteVideoViewCache = new ConcurrentHashMap<>();

	public void setupRemoteVideoRender(long userId, CustomTXCloudVideoView txCloudVideoView, boolean isCameraFront) {
		LogUtils.d(TAG, "setupRemoteVideoRender---userId:" + userId);
		if (trtcCloud == null) return;
		String strId = String.valueOf(userId);
		// A null view drops the cache entry and is still passed to startRemoteView.
		if (txCloudVideoView == null) {
			remoteVideoViewCache.remove(strId);
		} else {
			remoteVideoViewCache.put(strId, txCloudVideoView);
		}
		trtcCloud.startRemoteView(strId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
		if (isCameraFront) {
			TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
			renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
			trtcCloud.setRemoteRenderParams(strId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderParams);
		}
	}

	//视频属性
	private static final int VIDEO_FRAMERATE = 20;
	/**
	 * Used both for the local encoder in liveStart and for the mixed stream in onEnterRoom,
	 * together with VIDEO_FRAMERATE.
	 */
	private static final int VIDEO_BITRATE = 2000; // 2000kbps

	private int frameWidth = 720;
	private int frameHeight = 1280;

	private int frameRotation = 0;


	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public int getFrameRotation() {
		return frameRotation;
	}

	//如果30秒中都未加入进入，自动关闭
	private Timer mTimer;

	/**
	 * Any earlier timer is cancelled, so only one timeout is ever pending. After 30000 ms, the
	 * timer thread hops to the main thread, reports failure once, clears the listener and leaves.
	 * The listener is checked on both threads, because onEnterRoom may answer and clear it in
	 * between.
	 */
	private void startTimeoutTask() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mNRtcJoinListener == null) return;
				MainThread.async(new Action() {
					@Override
					public void run() {
						if (mNRtcJoinListener != null) {
							mNRtcJoinListener.onResult(false);
							mNRtcJoinListener = null;
							leave();
						}
					}
				});
			}
		}, 30000L);
	}

	/**
	 * onEnterRoom and leave call this first, so a room-entry result or an exit cancels the pending
	 * timeout.
	 */
	private void stopTimeoutTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Each listener is answered at most once: onEnterRoom or the timeout clears it after calling
	 * onResult.
	 */
	public static interface NRtcJoinListener {
		/**
		 * 加入结果的本地事件回调
		 */
		public void onResult(boolean isOpen);
	}

	public void setOnStateChangeListener(OnStateChangeListener mOnStateChangeListener) {
		this.mOnStateChangeListener = mOnStateChangeListener;
	}

	private OnStateChangeListener mOnStateChangeListener;

	public interface OnStateChangeListener {
		/**
		 * 加入成功后的本地事件回调
		 */
		public void onJoinedChannel();

		/**
		 * 离开后的本地事件回调
		 */
		public void onLeftChannel();

		/**
		 * 用户加入房间回调
		 *
		 * @param uid 加入房间的用户id
		 */
		public void onUserJoined(long uid);

		/**
		 * 用户离开房间回调
		 *
		 * @param uid 离开房间的用户id
		 */
		public void onUserLeft(long uid);

		/**
		 * 音视频引擎出错回调
		 *
		 * @param error 错误码
		 */
		public void onNrtcError(int error);

		/**
		 * 网络连接质量回调
		 */
		public void onNetworkQuality(long uid, int quality);
	}

	@Override
	public void onEnterRoom(long result) {
		super.onEnterRoom(result);
		// A negative result means entry failed: the listener gets false and leave tears everything
		// down. On success, only plain calls notify onJoinedChannel, and the listener gets true.
		stopTimeoutTask();
		if (result < 0) {
			if (mNRtcJoinListener != null) {
				mNRtcJoinListener.onResult(false);
				mNRtcJoinListener = null;
			}
			leave();
			return;
		}
		if (mOnStateChangeListener != null) {
			if (!isLive && !isMic) mOnStateChangeListener.onJoinedChannel();
		}
		if (mNRtcJoinListener != null) {
			mNRtcJoinListener.onResult(true);
			mNRtcJoinListener = null;
		}

		// Live mode uses a preset layout. The local placeholder fills the whole canvas at zOrder
		// 0, e.g. 1080 by 1920 when liveStart got vertical=1080 and horizontal=1920. The remote
		// placeholder is audio-only and zero-sized at zOrder 1, taken from liveStrRoomId.
		if (isLive) {
			TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
			config.videoWidth = liveResolutionWidth;
			config.videoHeight = liveResolutionHeight;
			config.videoBitrate = VIDEO_BITRATE;
			config.videoFramerate = VIDEO_FRAMERATE;
			config.videoGOP = 3;
			config.audioBitrate = 64;
			config.audioChannels = 2;
			config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Template_PresetLayout;
			config.mixUsers = new ArrayList<>();
			TRTCCloudDef.TRTCMixUser localUser = new TRTCCloudDef.TRTCMixUser();
			//默认当前房间的userId
			localUser.userId = "$PLACE_HOLDER_LOCAL_MAIN$";
			localUser.zOrder = 0;
			localUser.x = 0;
			localUser.y = 0;
			localUser.width = liveResolutionWidth;
			localUser.height = liveResolutionHeight;
			localUser.pureAudio = false;
			localUser.roomId = null;
			config.mixUsers.add(localUser);
			TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
			remoteUser.userId = "$PLACE_HOLDER_REMOTE$";
			remoteUser.zOrder = 1;
			remoteUser.x = 0;
			remoteUser.y = 0;
			remoteUser.width = 0;
			remoteUser.height = 0;
			remoteUser.pureAudio = true;
			remoteUser.roomId = liveStrRoomId;
			config.mixUsers.add(remoteUser);
			trtcCloud.setMixTranscodingConfig(config);
		}
	}

	@Override
	public void onExitRoom(int reason) {
		super.onExitRoom(reason);
		// The flag check must come before leave, because leave clears isLive and isMic.
		if (mOnStateChangeListener != null) {
			if (!isLive && !isMic) mOnStateChangeListener.onLeftChannel();
		}
		leave();
	}

	@Override
	public void onRemoteUserEnterRoom(String userId) {
		super.onRemoteUserEnterRoom(userId);
		LogUtils.i(TAG, "onUserJoined uid: " + userId);
		if (mOnStateChangeListener != null) {
			// Forwarded whenever not live, including mic mode. A non-numeric id fails to parse and
			// is only printed, so that user is never reported.
			if (!isLive) {
				try {
					mOnStateChangeListener.onUserJoined(Integer.parseInt(userId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Re-attaches a view cached by setupRemoteVideoRender, so rendering starts once the remote
		// user actually arrives.
		CustomTXCloudVideoView txCloudVideoView = remoteVideoViewCache.get(userId);
		if (txCloudVideoView != null) {
			trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
		}
	}

	@Override
	public void onRemoteUserLeaveRoom(String userId, int reason) {
		super.onRemoteUserLeaveRoom(userId, reason);
		if (mOnStateChangeListener != null) {
			if (!isLive && !isMic) {
				try {
					mOnStateChangeListener.onUserLeft(Integer.parseInt(userId));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNetworkQuality(TRTCCloudDef.TRTCQuality quality, ArrayList<TRTCCloudDef.TRTCQuality> qualityList) {
		super.onNetworkQuality(quality, qualityList);
		if (mOnStateChangeListener != null) {
			if (!isLive && !isMic) {
				// Entries with an empty userId are reported under the local account id;
				// non-numeric ids are skipped after the parse failure is printed.
				for (TRTCCloudDef.TRTCQuality params : qualityList) {
					if (StringUtils.isEmpty(params.userId)) {
						mOnStateChangeListener.onNetworkQuality(Account.getInstance().getUserId(), params.quality);
					} else {
						try {
							mOnStateChangeListener.onNetworkQuality(Integer.parseInt(params.userId), params.quality);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {
		super.onUserVoiceVolume(volumeInfos, totalVolume);

		HashMap<Integer, AudioVolumeInfo> userSpeakState = new HashMap<>();
		for (TRTCCloudDef.TRTCVolumeInfo info : volumeInfos) {
			// Ids map as follows: empty becomes 0 (local), "audio_123" becomes 123 and "456"
			// becomes 456; an unparsable id stays -1 and is dropped by both checks below.
			int uid = -1;
			try {
				if (StringUtils.isEmpty(info.userId)) {
					uid = 0;
				} else if (info.userId.startsWith("audio_")) {
					uid = Integer.parseInt(info.userId.replace("audio_", ""));
				} else {
					uid = Integer.parseInt(info.userId);
				}
			} catch (Exception e) {
			}

			// 本地用户的音量单独发送，其他用户按最大音量汇总
			if (uid == 0 || Account.getInstance().getUserId() == uid) {
				if (localLiveEvent == null) {
					localLiveEvent = new LiveEvent(LiveEvent.LOCAL_LIVE_AUDIO_VOLUME_INDICATION);
				}
				localLiveEvent.setObject(info.volume);
				localLiveEvent.post();
				continue;
			}
			if (uid > 0) {
				AudioVolumeInfo audioInfo = userSpeakState.get(uid);
				if (audioInfo == null || audioInfo.volume < info.volume) {
					audioInfo = new AudioVolumeInfo(uid, info.volume);
				}
				userSpeakState.put(uid, audioInfo);
			}
		}
		// The remote event is posted only when at least one remote uid was found in this round.
		if (userSpeakState.size() > 0) {
			if (removeLiveEvent == null) {
				removeLiveEvent = new LiveEvent(LiveEvent.REMOTE_LIVE_AUDIO_VOLUME_INDICATION);
			}
			removeLiveEvent.setObject(new ArrayList<>(userSpeakState.values()));
			removeLiveEvent.post();
		}
	}

	/**
	 * Both event objects are created once and reused; each post carries whatever object was last
	 * set on it.
	 */
	private LiveEvent localLiveEvent;
	private LiveEvent removeLiveEvent;

	/**
	 * Immutable pair of a remote uid and its highest volume in one report, posted as a list in the
	 * remote volume event.
	 */
	public static class AudioVolumeInfo {
		private final int userId;
		private final int volume;

		public AudioVolumeInfo(int userId, int volume) {
			this.userId = userId;
			this.volume = volume;
		}

		public int getUserId() {
			return userId;
		}

		public int getVolume() {
			return volume;
		}
	}

	@Override
	public void onError(int errCode, String errMsg, Bundle extraInfo) {
		super.onError(errCode, errMsg, extraInfo);
		// Engine errors reach the state listener only during plain calls; in live or mic mode they
		// go no further than the superclass.
		if (mOnStateChangeListener != null) {
			if (!isLive && !isMic) {
				mOnStateChangeListener.onNrtcError(errCode);
			}
		}
	}
}
