// Stand-in for Tencent TRTC (com.tencent.trtc): one call room at a time. Entering and leaving are answered
// through the listener on the main thread (onEnterRoom with the time taken, or an error; onExitRoom);
// local audio, video, views and the mix layout are kept as state. With no media server here no other
// user ever joins.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager;
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private int appScene;
    private boolean localAudioStarted;
    private int audioQuality;
    private boolean localAudioMuted;
    private final Map<Integer, Boolean> localVideoMuted = new HashMap<>();
    private boolean encoderMirror;
    private int gSensorMode;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private int volumeEvaluationInterval;
    private TXCloudVideoView localView;
    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private TRTCCloudDef.TRTCTranscodingConfig mixConfig;

    private TRTCCloud(Context context) {
        deviceManager = new TXDeviceManager(context);
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listener = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * Enters the room the params name; a missing app id, user, signature or room is answered with
     * onError and a negative onEnterRoom. Entering again first leaves the current room.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params == null || params.sdkAppId == 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)
                || (params.roomId == 0 && TextUtils.isEmpty(params.strRoomId))) {
            post(l -> {
                l.onError(ERR_ENTER_ROOM_PARAM_NULL, "invalid enter room params", new Bundle());
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
            });
            return;
        }
        if (roomParams != null) {
            roomParams = null;
            post(l -> l.onExitRoom(0));
        }
        roomParams = params;
        appScene = scene;
        post(l -> {
            l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            if (localAudioStarted) {
                l.onMicDidReady();
            }
        });
    }

    public void exitRoom() {
        if (roomParams == null) {
            return;
        }
        roomParams = null;
        remoteViews.clear();
        remoteRenderParams.clear();
        mixConfig = null;
        post(l -> l.onExitRoom(0));
    }

    public boolean isInRoom() {
        return roomParams != null;
    }

    public int getAppScene() {
        return appScene;
    }

    public void startLocalAudio(int quality) {
        audioQuality = quality;
        if (!localAudioStarted) {
            localAudioStarted = true;
            if (roomParams != null) {
                post(TRTCCloudListener::onMicDidReady);
            }
        }
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted.put(streamType, mute);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void enableAudioVolumeEvaluation(int interval, boolean enableVad) {
        volumeEvaluationInterval = interval;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
        post(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "#" + streamType, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "#" + streamType);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "#" + streamType, params);
    }

    /**
     * Sets (or with null clears) how the room's streams are mixed; answered by
     * onSetMixTranscodingConfig.
     */
    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        if (roomParams == null) {
            post(l -> l.onSetMixTranscodingConfig(-1, "not in a room"));
            return;
        }
        mixConfig = config;
        post(l -> l.onSetMixTranscodingConfig(0, ""));
    }

    private interface Call {
        void on(TRTCCloudListener listener);
    }

    private void post(Call call) {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }
}
