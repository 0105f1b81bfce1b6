// Stand-in for NetEase NIM (com.netease.nimlib): the call engine: one room at a time. Joining and leaving are
// answered through the callback and the state observers on the main thread (onJoinedChannel with code
// 200 and the time taken, onLeaveChannel); settings, video, preview, renderers and mute states are kept.
// With no media server here no other member ever joins.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AVChatManager {

    public static final int CODE_JOINED = 200;
    public static final int CODE_RTC_DISABLED = -1;
    public static final int CODE_BAD_ROOM = 414;

    private static final AVChatManager INSTANCE = new AVChatManager();
    private static final AtomicLong NEXT_CHAT_ID = new AtomicLong(1);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserverLite> observers = new CopyOnWriteArrayList<>();
    private final AVChatParameters parameters = new AVChatParameters();
    private final Map<String, IVideoRender> remoteRenders = new HashMap<>();
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean publishingVideo;
    private boolean localVideoMuted;
    private boolean speaker;
    private boolean microphoneMuted;
    private int channelProfile;
    private int videoQualityStrategy;
    private AVChatCameraCapturer capturer;
    private IVideoRender localRender;
    private String room;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /**
     * Also leaves the room, quietly, and drops the renderers and the capturer.
     */
    public boolean disableRtc() {
        rtcEnabled = false;
        room = null;
        videoEnabled = false;
        previewing = false;
        publishingVideo = false;
        localRender = null;
        remoteRenders.clear();
        capturer = null;
        return true;
    }

    public boolean isRtcEnabled() {
        return rtcEnabled;
    }

    public void setChannelProfile(int profile) {
        channelProfile = profile;
    }

    public void setVideoQualityStrategy(int strategy) {
        videoQualityStrategy = strategy;
    }

    public void setParameters(AVChatParameters params) {
        for (Map.Entry<AVChatParameters.Key<?>, Object> entry : params.values().entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void put(AVChatParameters.Key<T> key, Object value) {
        parameters.set(key, (T) value);
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.set(key, value);
    }

    /**
     * Null for a key never set.
     */
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        return parameters.get(key);
    }

    public boolean enableVideo() {
        videoEnabled = true;
        return true;
    }

    public boolean disableVideo() {
        videoEnabled = false;
        previewing = false;
        publishingVideo = false;
        return true;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
        return true;
    }

    public boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
        return true;
    }

    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
        if (render == null) {
            remoteRenders.remove(account);
        } else {
            remoteRenders.put(account, render);
        }
        return true;
    }

    public IVideoRender getLocalRender() {
        return localRender;
    }

    public boolean startVideoPreview() {
        if (!videoEnabled || capturer == null) {
            return false;
        }
        previewing = true;
        return true;
    }

    public boolean stopVideoPreview() {
        previewing = false;
        return true;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean publishVideo() {
        if (!videoEnabled) {
            return false;
        }
        publishingVideo = true;
        return true;
    }

    public boolean muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        return true;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public boolean setMicrophoneMute(boolean mute) {
        microphoneMuted = mute;
        return true;
    }

    public boolean isMicrophoneMute() {
        return microphoneMuted;
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public String getRoom() {
        return room;
    }

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        final long start = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (!rtcEnabled) {
                callback.onFailed(CODE_RTC_DISABLED);
                return;
            }
            if (TextUtils.isEmpty(roomName)) {
                callback.onFailed(CODE_BAD_ROOM);
                return;
            }
            room = roomName;
            if (type == AVChatType.VIDEO) {
                videoEnabled = true;
            }
            callback.onSuccess(new AVChatData(NEXT_CHAT_ID.getAndIncrement(), roomName, type));
            int elapsed = (int) (SystemClock.elapsedRealtime() - start);
            for (AVChatStateObserverLite observer : observers) {
                observer.onJoinedChannel(CODE_JOINED, null, null, elapsed);
            }
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        handler.post(() -> {
            if (room == null || !room.equals(roomName)) {
                if (callback != null) {
                    callback.onFailed(CODE_BAD_ROOM);
                }
                return;
            }
            room = null;
            remoteRenders.clear();
            if (callback != null) {
                callback.onSuccess(null);
            }
            for (AVChatStateObserverLite observer : observers) {
                observer.onLeaveChannel();
            }
        });
    }
}
