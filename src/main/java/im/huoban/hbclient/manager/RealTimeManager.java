/*
 * Keeps the process-wide state of the one active real-time audio session and the hooks driven by
 * the media engine's channel events. One RealTimeInfo is current at a time. Installing a new one,
 * or clearing it, first makes the old one leave its channel and dispose its engine. Channel
 * callbacks update that session's member list, and a leave or an error ends the session through
 * hangup. A second field holds a snapshot taken when audio is interrupted, so that
 * stopInterruptRealTime can later end the session only if it is still the current one.
 */
package im.huoban.hbclient.manager;

import com.netease.nrtc.sdk.common.statistics.SessionStats;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.RealTimeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RealTimeManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same fields.
     */
    private static RealTimeManager instance = new RealTimeManager();
    /**
     * Set only by onAudioInterruptionStart or saveInterruptionRealTimeInfo. It may point at the
     * same object as realTimeInfo, or at one that has since been replaced.
     */
    private RealTimeInfo interruptionRealTimeInfo;
    private RealTimeInfo realTimeInfo;
    /**
     * A stored preference that defaults to on. setSpeakerState changes only this flag and does not
     * touch the engine; setSpeaker is what drives the engine.
     */
    private boolean isSpeakerOn = true;

    public static RealTimeManager getInstance() {
        return instance;
    }

    private RealTimeManager() {
    }

    /**
     * Calls leave() before dropping the reference, so the channel is exited and the engine
     * disposed. Dropping it without that would leave the engine running with no owner.
     */
    private void destroyRealTimeInfo() {
        if (this.realTimeInfo != null) {
            leave();
        }
        this.realTimeInfo = null;
    }

    public RealTimeInfo getRealTimeInfo() {
        return this.realTimeInfo;
    }

    public boolean getSpeakerState() {
        return this.isSpeakerOn;
    }

    public void setSpeakerState(boolean bOn) {
        this.isSpeakerOn = bOn;
    }

    /**
     * Installing null ends the current session. Installing the object that is already current also
     * tears down its engine before keeping it.
     */
    public void setRealTimeInfo(RealTimeInfo userInfo) {
        if (this.realTimeInfo != null) {
            destroyRealTimeInfo();
        }
        this.realTimeInfo = userInfo;
    }

    /**
     * If the snapshot is still the current session, that session is fully ended. If another
     * session has replaced it, only the old engine is disposed and the current session stays. The
     * snapshot is cleared in every case.
     */
    public void stopInterruptRealTime() {
        RealTimeInfo realTimeInfo = this.interruptionRealTimeInfo;
        if (realTimeInfo != null && realTimeInfo == this.realTimeInfo) {
            setRealTimeInfo(null);
        } else if (realTimeInfo != null) {
            realTimeInfo.destroyNRtc();
        }
        this.interruptionRealTimeInfo = null;
    }

    public void resumeInterruptRealTime() {
        this.interruptionRealTimeInfo = null;
    }

    /**
     * Returns false when there is no session. When a session exists, its own id must be non-null,
     * because equals is called on it.
     */
    public boolean isSessionEqual(String sessionId) {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        return realTimeInfo != null && realTimeInfo.getSessionId().equals(sessionId);
    }

    /**
     * Returns without any change once the local user has joined the current session. Otherwise it
     * disposes any engine already attached to userInfo. When hasSetInfo is false, it installs
     * userInfo, which ends the previous session.
     */
    public void joinMode(RealTimeInfo userInfo, boolean hasSetInfo, HasArgCallBack<HttpError> callback) {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null && realTimeInfo.isJoined()) {
            return;
        }
        userInfo.setNrtcIns(null);
        if (!hasSetInfo) {
            setRealTimeInfo(userInfo);
        }
    }

    /**
     * Does nothing unless an engine is attached. After destroyNRtc the engine reference is null,
     * so a second call is a no-op.
     */
    public void leave() {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null && realTimeInfo.getNrtcIns() != null) {
            this.realTimeInfo.getNrtcIns().leaveChannel();
            this.realTimeInfo.destroyNRtc();
        }
    }

    /**
     * True as soon as a session object is installed, even if the local user has not joined the
     * channel yet.
     */
    public boolean isBusy() {
        return this.realTimeInfo != null;
    }

    public void setSpeaker(boolean isOpen) {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null && realTimeInfo.getNrtcIns() != null) {
            this.realTimeInfo.getNrtcIns().setSpeaker(isOpen);
        }
    }

    public boolean speakerEnabled() {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        // False when there is no session or no engine.
        return realTimeInfo != null && realTimeInfo.getNrtcIns() != null && this.realTimeInfo.getNrtcIns().speakerEnabled();
    }

    public void setMute(boolean mute) {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null) {
            realTimeInfo.getNrtcIns();
        }
    }

    public void miss() {
    }

    /**
     * The order matters. The local user is removed from the members, then the channel is left and
     * the engine disposed. setRealTimeInfo(null) then calls leave() again, which now finds no
     * engine and does nothing.
     */
    public void hangup() {
        if (this.realTimeInfo != null) {
            sendHangupMsgToSvr();
            this.realTimeInfo.left(this.realTimeInfo.getMyUserId());
            leave();
            setRealTimeInfo(null);
        }
    }

    public void sendHangupMsgToSvr() {
        RealTimeInfo info = this.realTimeInfo;
        if (info != null) {
            info.isGroup();
        }
    }

    public boolean getMute() {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null) {
            realTimeInfo.getNrtcIns();
        }
        return false;
    }

    public void clearFriendAnswerUI() {
    }

    public void notifyCreateGroupChatAnswerView(String groupId, ArrayList<String> memberIds, String sessionId, String creatorId) {
    }

    public void notifyCreateFriendChatAnswerView(String friendId, ArrayList<String> memberIds, String sessionId, String creatorId) {
    }

    public void saveInterruptionRealTimeInfo(RealTimeInfo rtInfo) {
        this.interruptionRealTimeInfo = rtInfo;
    }

    public RealTimeInfo getInterruptionRealTimeInfo() {
        return this.interruptionRealTimeInfo;
    }

    /**
     * Records whichever session is current, possibly null, so stopInterruptRealTime can later
     * check whether it is still the same one.
     */
    public void onAudioInterruptionStart() {
        saveInterruptionRealTimeInfo(this.realTimeInfo);
    }

    public void onAudioInterruptionEnd() {
    }

    public void notifyChatUIClear() {
    }

    /**
     * Acts only when a session exists and the local user is not yet marked joined. join adds the
     * local user's entry if it is missing and sets its joined flag.
     */
    public void onJoinedChannel(long channelId, String videoFile, String audioFile) {
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo == null || realTimeInfo.isJoined()) {
            RealTimeInfo realTimeInfo2 = this.realTimeInfo;
        } else {
            if (this.realTimeInfo.isGroup()) {
                if (this.realTimeInfo.isCreator()) {
                    this.realTimeInfo.joinedCount();
                }
            } else if (this.realTimeInfo.isCreator()) {
            }
            this.realTimeInfo.join(this.realTimeInfo.getMyUserId());
        }
    }

    /**
     * Leaving the channel for any reason ends the whole session and clears it.
     */
    public void onLeftChannel(SessionStats sessionStats) {
        hangup();
    }

    /**
     * Any engine error, whatever its event or code, hangs up the current session.
     */
    public void onError(int event, int code) {
        hangup();
    }

    public void onDeviceEvent(long channel, int event, String desc) {
    }

    public void onCallEstablished() {
    }

    public void onUserJoined(long uid) {
        // The cast keeps only the low 32 bits. For example, uid 4294967297 (2^32 + 1) becomes
        // userId 1.
        int userId = (int) uid;
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null) {
            realTimeInfo.join(userId);
        }
    }

    public void onUserLeft(long uid, int event) {
        int userId = (int) uid;
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null) {
            // left removes the member's entry entirely rather than marking it as not joined.
            realTimeInfo.left(userId);
        }
    }

    public void onNetworkQuality(long uid, int quality) {
    }

    public void onUserMuteAudio(long uid, boolean muted) {
        int userId = (int) uid;
        RealTimeInfo realTimeInfo = this.realTimeInfo;
        if (realTimeInfo != null) {
            realTimeInfo.setMute(muted, userId);
            HashMap<Long, Boolean> mutedAudios = new HashMap<>();
            // After a member's mute flag changes, the speaker state the engine currently reports
            // is applied to it again.
            setSpeaker(speakerEnabled());
        }
    }

    public void onUserMuteVideo(long uid, boolean muted) {
    }

    public void onUserChangeMode(long uid, int mode) {
    }

    public void onConnectionTypeChanged(int current, int old) {
    }

    public void onUserRecordStatusChange(long uid, boolean isRecording) {
    }

    public void onRecordEnd(String[] recordFiles, int event) {
    }

    public void onFirstVideoFrameAvailable(long uid) {
    }

    public void onVideoFpsReported(long uid, int fps) {
    }

    public void onTakeSnapshotResult(long uid, boolean success, String fileName) {
    }
}
