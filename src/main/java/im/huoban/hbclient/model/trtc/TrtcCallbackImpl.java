/*
 * Listens for TRTCCloud SDK events. Every override first runs the TRTCCloudListener handler with
 * the same arguments, then writes one debug line through LogUtils. Only onWarning and
 * onUserVoiceVolume put argument values into the log; all other overrides log just their method
 * name. The class holds no state besides the tag constant, so each callback is handled on its own
 * and the order of calls does not matter to it.
 */
package im.huoban.hbclient.model.trtc;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;

/**
 * TRTCCloud SDK 的回调接口
 * 参考api{{@link TRTCCloudListener}}
 */
public class TrtcCallbackImpl extends TRTCCloudListener {
    /**
     * Shared tag for every line this listener logs, so its output can be filtered together.
     */
    private static final String TAG = "TrtcCallbackImpl";

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // The superclass runs before logging, so if it throws nothing is logged. errCode, errMsg
        // and extraInfo reach no log line.
        super.onError(errCode, errMsg, extraInfo);
        LogUtils.d(TAG, "onError");
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        super.onWarning(warningCode, warningMsg, extraInfo);
        // The code and message are joined into the text: code 5 with message "x" logs
        // "onWarning:5;warningMsg:x".
        LogUtils.d(TAG, "onWarning:" + warningCode + ";warningMsg:" + warningMsg);
    }

    @Override
    public void onEnterRoom(long result) {
        super.onEnterRoom(result);
        // The result value is forwarded but not written, so different results leave identical log
        // lines.
        LogUtils.d(TAG, "onEnterRoom");
    }

    @Override
    public void onExitRoom(int reason) {
        super.onExitRoom(reason);
        // The reason is dropped from the log, so every exit leaves the same line.
        LogUtils.d(TAG, "onExitRoom");
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        super.onSwitchRoom(errCode, errMsg);
        // errCode and errMsg are passed up but kept out of the log, as in the two
        // connect-other-room callbacks below.
        LogUtils.d(TAG, "onSwitchRoom");
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        super.onConnectOtherRoom(userId, errCode, errMsg);
        LogUtils.d(TAG, "onConnectOtherRoom");
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        super.onDisConnectOtherRoom(errCode, errMsg);
        LogUtils.d(TAG, "onDisConnectOtherRoom");
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        super.onSwitchRole(errCode, errMsg);
        // errCode and errMsg are passed up but not logged.
        LogUtils.d(TAG, "onSwitchRole");
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
        // The user id is not logged, so entries for different remote users cannot be told apart.
        LogUtils.d(TAG, "onRemoteUserEnterRoom");
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        // Neither the user id nor the reason is logged.
        LogUtils.d(TAG, "onRemoteUserLeaveRoom");
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        // The available flag is dropped, so true and false log identically; the sub-stream and
        // audio callbacks below behave the same way.
        LogUtils.d(TAG, "onUserVideoAvailable");
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        super.onUserSubStreamAvailable(userId, available);
        LogUtils.d(TAG, "onUserSubStreamAvailable");
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        LogUtils.d(TAG, "onUserAudioAvailable");
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        // streamType, width and height are only forwarded; the log line holds none of them.
        LogUtils.d(TAG, "onFirstVideoFrame");
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        super.onFirstAudioFrame(userId);
        LogUtils.d(TAG, "onFirstAudioFrame");
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        super.onSendFirstLocalVideoFrame(streamType);
        // streamType is forwarded but not logged.
        LogUtils.d(TAG, "onSendFirstLocalVideoFrame");
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        super.onSendFirstLocalAudioFrame();
        LogUtils.d(TAG, "onSendFirstLocalAudioFrame");
    }

    @Override
    public void onCameraDidReady() {
        super.onCameraDidReady();
        // The device-ready callbacks take no arguments, so the name is the whole record.
        LogUtils.d(TAG, "onCameraDidReady");
    }

    @Override
    public void onMicDidReady() {
        super.onMicDidReady();
        LogUtils.d(TAG, "onMicDidReady");
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        super.onUserVoiceVolume(userVolumes, totalVolume);
        // Each call writes 1 + n debug lines for n entries; three entries give four lines. A null
        // list would throw NullPointerException in the loop after the total has already been
        // logged.
        LogUtils.d(TAG, "onUserVoiceVolume-----totalVolume : "+ totalVolume);
        for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes
                ) {
            // Only the volume field is logged, not the entry's user, so per-entry lines look
            // alike.
            LogUtils.d(TAG, "onUserVoiceVolume-----volumeInfo : " + volumeInfo.volume);
        }
    }

    @Override
    public void onRemoteVideoStatusUpdated(String userId, int streamType, int status, int reason, Bundle extraInfo) {
        super.onRemoteVideoStatusUpdated(userId, streamType, status, reason, extraInfo);
        // All five arguments, including extraInfo, are forwarded; none reaches the log.
        LogUtils.d(TAG, "onRemoteVideoStatusUpdated");
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        super.onNetworkQuality(trtcQuality, arrayList);
        // Both the local quality and the remote list are forwarded, and neither is logged.
        LogUtils.d(TAG, "onNetworkQuality");
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        super.onStatistics(statistics);
        // The statistics object goes to the superclass only.
        LogUtils.d(TAG, "onStatistics");
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // This callback and the two after it log only their names, so the log shows the order in
        // which they fired but no details.
        LogUtils.d(TAG, "onConnectionLost");
    }

    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
        LogUtils.d(TAG, "onTryToReconnect");
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        LogUtils.d(TAG, "onConnectionRecovery");
    }

    @Override
    public void onSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult result) {
        super.onSpeedTestResult(result);
        // The speed test result is forwarded but not logged.
        LogUtils.d(TAG, "onSpeedTestResult");
    }

    @Override
    public void onUserVideoSizeChanged(String userId, int streamType, int newWidth, int newHeight) {
        super.onUserVideoSizeChanged(userId, streamType, newWidth, newHeight);
        // The new width and height are forwarded but not logged.
        LogUtils.d(TAG, "onUserVideoSizeChanged");
    }

    @Override
    public void onStartPublishing(int err, String errMsg) {
        super.onStartPublishing(err, errMsg);
        // err and errMsg are forwarded but not logged, here and in the four publish, CDN and
        // transcoding callbacks that follow. A nonzero err therefore never appears in the log.
        LogUtils.d(TAG, "onStartPublishing");
    }

    @Override
    public void onStopPublishing(int err, String errMsg) {
        super.onStopPublishing(err, errMsg);
        LogUtils.d(TAG, "onStopPublishing");
    }

    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {
        super.onStartPublishCDNStream(err, errMsg);
        LogUtils.d(TAG, "onStartPublishCDNStream");
    }

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {
        super.onStopPublishCDNStream(err, errMsg);
        LogUtils.d(TAG, "onStopPublishCDNStream");
    }

    @Override
    public void onSetMixTranscodingConfig(int err, String errMsg) {
        super.onSetMixTranscodingConfig(err, errMsg);
        LogUtils.d(TAG, "onSetMixTranscodingConfig");
    }

    @Override
    public void onAudioRouteChanged(int route, int reason) {
        super.onAudioRouteChanged(route, reason);
        // route and reason are forwarded only.
        LogUtils.d(TAG, "onAudioRouteChanged");
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
        // cmdID, errCode and the missed count are forwarded only.
        LogUtils.d(TAG, "onMissCustomCmdMsg");
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        // The received bytes go only to the superclass, so no payload size or content is logged.
        LogUtils.d(TAG, "onRecvCustomCmdMsg");
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        super.onRecvSEIMsg(userId, message);
        // The SEI bytes are likewise forwarded without being logged.
        LogUtils.d(TAG, "onRecvSEIMsg");
    }

    @Override
    public void onLocalRecordBegin(int errCode, String storagePath) {
        super.onLocalRecordBegin(errCode, storagePath);
        // errCode and storagePath are forwarded but not logged, and the two recording callbacks
        // below do the same.
        LogUtils.d(TAG, "onLocalRecordBegin");
    }

    @Override
    public void onLocalRecording(long duration, String storagePath) {
        super.onLocalRecording(duration, storagePath);
        LogUtils.d(TAG, "onLocalRecording");
    }

    @Override
    public void onLocalRecordComplete(int errCode, String storagePath) {
        super.onLocalRecordComplete(errCode, storagePath);
        LogUtils.d(TAG, "onLocalRecordComplete");
    }

    @Override
    public void onScreenCaptureStarted() {
        super.onScreenCaptureStarted();
        // The four screen-capture callbacks log only their names; the stop reason is forwarded but
        // not logged.
        LogUtils.d(TAG, "onScreenCaptureStarted");
    }

    @Override
    public void onScreenCapturePaused() {
        super.onScreenCapturePaused();
        LogUtils.d(TAG, "onScreenCapturePaused");
    }

    @Override
    public void onScreenCaptureResumed() {
        super.onScreenCaptureResumed();
        LogUtils.d(TAG, "onScreenCaptureResumed");
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        super.onScreenCaptureStopped(reason);
        LogUtils.d(TAG, "onScreenCaptureStopped");
    }

    @Override
    public void onStartPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onStartPublishMediaStream(taskId, errCode, errMsg, extraInfo);
        // taskId, errCode and extraInfo are forwarded without logging, as in the update and stop
        // variants below.
        LogUtils.d(TAG, "onStartPublishMediaStream");
    }

    @Override
    public void onUpdatePublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onUpdatePublishMediaStream(taskId, errCode, errMsg, extraInfo);
        LogUtils.d(TAG, "onUpdatePublishMediaStream");
    }

    @Override
    public void onStopPublishMediaStream(String taskId, int errCode, String errMsg, Bundle extraInfo) {
        super.onStopPublishMediaStream(taskId, errCode, errMsg, extraInfo);
        LogUtils.d(TAG, "onStopPublishMediaStream");
    }

    @Override
    public void onCdnStreamStateChanged(String cdnUrl, int status, int reason, String message, Bundle extraInfo) {
        super.onCdnStreamStateChanged(cdnUrl, status, reason, message, extraInfo);
        // cdnUrl, status, reason, message and extraInfo are all passed up, and none of them is
        // logged.
        LogUtils.d(TAG, "onCdnStreamStateChanged");
    }
}
