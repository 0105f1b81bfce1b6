// Stand-in for NetEase NIM (com.netease.nimlib): what a call reports to its observers.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserverLite {

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onLeaveChannel();

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats avChatNetworkStats);

    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    void onConnectionTypeChanged(int netType);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onVideoFpsReported(String account, int fps);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybe);

    boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] outputFrames, VideoFilterParameter videoFilterParameter);

    boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame);

    void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect);

    void onReportSpeaker(Map<String, Integer> map, int mixedEnergy);

    void onSessionStats(AVChatSessionStats avChatSessionStats);

    void onLiveEvent(int event);
}
