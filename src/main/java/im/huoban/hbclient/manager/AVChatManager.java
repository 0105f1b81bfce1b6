/*
 * Coordinates one-to-one and group audio/video calls as a single shared manager that tracks at
 * most one current call in mCurrAVChatData, plus a prepare flag that covers the gap before that
 * data exists. Outgoing calls run as chains of HTTP callbacks: check busy state, create a room,
 * fetch a user signature, join the media channel through AVTRTCManager, then send a signaling
 * message. Incoming signaling arrives through the public on* methods, which act only when the
 * channel name matches the current call, while group call data for other groups is kept in a
 * per-group cache. Call state reaches the UI through registered OnChatActionListener callbacks and
 * posted AVChatEvent objects. One Timer is shared by the self-close and heartbeat tasks, a second
 * Timer drives the no-answer tip, and stopAVChat is the single teardown path that releases views,
 * leaves the channel and clears all of this state.
 */
package im.huoban.hbclient.manager;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AVTRTCManager.CustomTXCloudVideoView;
import im.huoban.hbclient.model.enums.ApplicationState;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.system.AVCallBaseBody;
import im.huoban.hbclient.model.message.system.AVGroupCallCreateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallInviteBody;
import im.huoban.hbclient.model.message.system.AVGroupCallJoinBody;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.response.GetGroupCallStatusResponse;
import im.huoban.hbclient.network.http.AVChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyCreateRoom;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetTRTCUserSig;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketResponseCode;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hbclient.protobuf.socket.MessageQueue;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketResponseCode.*;
import static im.huoban.hblibrary.utils.ResourceUtils.getString;

/**
 * 描述 音视频管理类
 */
public class AVChatManager {

    private static final String TAG = "AVChatManager";
    /**
     * 30 000 ms. It is the heartbeat interval and also the minimum gap between two network-quality
     * notices sent to the UI.
     */
    private static final int PING_PERIOD = 30 * 1000;

    /**
     * Created eagerly when the class loads, so the constructor's callback registration runs
     * exactly once.
     */
    private static final AVChatManager sInstance = new AVChatManager();
    /**
     * Listeners are called in registration order by notifyAVChatStateChange. Adding, removing and
     * iterating are all synchronized on this instance.
     */
    private final ArrayList<OnChatActionListener> mOnChatActionListeners = new ArrayList<>();
    /**
     * Ids of users currently in the media channel, starting with this user after a join.
     * setupVideoRender attaches a video view only for ids found here, and onUserLeft uses the
     * remaining count to decide whether a group call has ended.
     */
    private final ArrayList<Integer> joinUserIds = new ArrayList<>();
    // 本地已缓存的已打开摄像头的用户id
    private final ArrayList<Integer> renderedUserIds = new ArrayList<>();
    /**
     * Groups whose call status has already been fetched once. It lets getGroupChatData skip the
     * network when there is no cached call and the group is not marked as chatting.
     */
    private final HashSet<Integer> mAVGroupChatChecked = new HashSet<>();
    /**
     * Per-group call data kept independently of the current call, so the UI can show ongoing group
     * calls this user has not joined. Entries are added on create, invite and member updates, and
     * removed on finish, no-member-accept, or when the server reports no valid call.
     */
    private final SparseArray<AVGroupChatData> mAVGroupChatDataMap = new SparseArray<>();
    // id, AVTRTCManager.CustomTXCloudVideoView
    private final SparseArray<CustomTXCloudVideoView> mSurfaceViewRenderMap = new SparseArray<>();
    // id, signal
    private final LongSparseArray<Integer> mUserSignalMap = new LongSparseArray<>();
    /**
     * elapsedRealtime of the last quality notice that was allowed through. It starts at 0, so the
     * first report passes the throttle unless the device booted less than 30 s earlier.
     */
    private long mLastTime;
    /**
     * Shared by SelfCloseTask and CallPingTask. Starting either one cancels whichever of the two
     * is pending, so a connected call's heartbeat replaces its 65 s auto-close.
     */
    private Timer mTimer;
    /**
     * Used only by the outgoing one-to-one call to show a no-answer tip. stopAVChat always cancels
     * it.
     */
    private Timer mNoAnswerTimer;
    /**
     * Non-null while a call is ringing or connected. isCalling also returns true while only the
     * prepare flag is set.
     */
    private AVChatData mCurrAVChatData;
    // 是否是准备状态
    private boolean mIsPrepareState;
    // 是否已唤起通话界面
    private boolean mIsPopActivity;
    // 扬声器开关
    private boolean mSpeakerOn;
    // 麦克风开关
    private boolean mMuteOn;

    /**
     * Installs two callbacks: one that reacts to account logout, and one that reacts to
     * media-channel events from AVTRTCManager.
     */
    private AVChatManager() {
        HBClientManager.getInstance().registerHBClientLifeCallback(
                new HBClientManager.BaseHBClientLifeCallback() {
                    @Override
                    public void onAccountLogin() {
                    }

                    @Override
                    public void onAccountLogout() {
                        // On logout during a call, the quit message is sent before stopAVChat
                        // because stopAVChat clears the current data that the message is built
                        // from. The finish action sent depends on whether the call is one-to-one
                        // or group.
                        if (isCalling()) {
                            // 退出当前通话
                            sendQuitNotifyMessage(getCurrAVChatData());
                            if (getCurrAVChatData() instanceof AVSingleChatData) {
                                notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
                            } else {
                                notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
                            }
                            stopAVChat();
                        }
                    }
                });
        // Receives channel events from the media layer. All handlers read the current call through
        // getCurrAVChatData or mCurrAVChatData.
        AVTRTCManager.OnStateChangeListener stateListener = new AVTRTCManager.OnStateChangeListener() {
            @Override
            public void onJoinedChannel() {
                log("onJoinedChannel");
                // The list is rebuilt from scratch on each join, so stale ids from a previous
                // channel never survive.
                joinUserIds.clear();
                // A join that completes after the call has already been torn down (isCalling
                // false) is undone at once by leaving the channel.
                if (isCalling()) {
                    joinUserIds.add(Account.getInstance().getUserId());
                    // Heartbeats start as soon as this user is in the channel. This also cancels
                    // any pending self-close timer.
                    startCallPingTask(getCurrAVChatData().getStrRoomId());
                } else {
                    logErr("onJoinedChannel isCalling is false.");
                    AVTRTCManager.getInstance().leave();
                }
            }

            @Override
            public void onLeftChannel() {
                log("onLeftChannel");
                stopCallPingTask();
                joinUserIds.clear();
                // A leave reported while the current call is still CALLING is handled like a
                // dropped call: quit message, finish action, then the full teardown.
                if (mCurrAVChatData != null && mCurrAVChatData.getCallState() ==
                        CallState.CALLING) {
                    logErr("onLeftChannel isCalling is true.");
                    sendQuitNotifyMessage(mCurrAVChatData);
                    if (mCurrAVChatData instanceof AVSingleChatData) {
                        notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
                    } else {
                        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
                    }
                    stopAVChat();
                }
            }

            @Override
            public void onUserJoined(long uid) {
                log("onUserJoined uid: " + uid);
                // Narrowed to int because user ids are int everywhere else in this class.
                int userId = (int) uid;
                joinUserIds.add(userId);
                notifyAVChatStateChange(CallAction.NRTC_USER_JOIN);
                AVChatData avChatData = getCurrAVChatData();
                // In a group call, posting the type-change event for the joined member lets the UI
                // redraw that member's tile now that its stream exists.
                if (avChatData instanceof AVGroupChatData) {
                    AVChatUser avChatUser = ((AVGroupChatData) avChatData).findChatUser(userId);
                    if (avChatUser != null) {
                        AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_TYPE_CHANGE, avChatUser).post();
                    }
                }
            }

            @Override
            public void onUserLeft(long uid) {
                log("onUserLeft uid: " + uid);
                ArrayUtils.removeIntegerValue(joinUserIds, (int) uid);
                AVChatData avChatData = getCurrAVChatData();
                if (avChatData == null) {
                    return;
                }
                if (avChatData instanceof AVGroupChatData) {
                    AVGroupChatData groupChatData = (AVGroupChatData) avChatData;
                    Group group =
                            GroupManager.getInstance().getGroup(groupChatData.getGroupId());
                    // Ends the group call locally when this user no longer belongs to the group
                    // and at most one participant is left. For example, after the last other
                    // member leaves, joinUserIds holds only this user (size 1) and
                    // onGroupCallFinish runs.
                    if ((group == null || group.isRemove()) && (EmptyUtils.isEmpty(joinUserIds)
                            || joinUserIds.size() == 1)) {
                        onGroupCallFinish(groupChatData.getGroupId(), groupChatData.getStrRoomId());
                    }
                }
            }

            @Override
            public void onNetworkQuality(long uid, int quality) {
                // Every report is stored before throttling, so getUserSignal stays current even
                // while UI notices are suppressed.
                mUserSignalMap.put(uid, quality);
                log("onNetworkQuality uid: " + uid + ", quality: " + quality);
                // 定时检查网络
                if (SystemClock.elapsedRealtime() - mLastTime < PING_PERIOD) {
                    return;
                }
                mLastTime = SystemClock.elapsedRealtime();
                // Quality values of 6 and above push the bad-network message. Lower values push
                // MSG_INFO with null info, which clears it.
                if (quality >= 6) {
                    if (mCurrAVChatData != null) {
                        notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo(getString(R.string
                                .av_chat_network_quality_bad)));
                    }
                } else {
                    if (mCurrAVChatData != null) {
                        notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo(null));
                    }
                }
                // Posted only when the throttle lets a report through, so the signal display
                // refreshes at most once per 30 s.
                AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_SIGNAL_CHANGE).post();
            }

            @Override
            public void onNrtcError(int errorCode) {
                // An SDK error during a call runs the same teardown as a dropped call, plus an
                // extra message carrying the numeric error code.
                if (isCalling()) {
                    // 退出当前通话
                    sendQuitNotifyMessage(getCurrAVChatData());
                    if (getCurrAVChatData() instanceof AVSingleChatData) {
                        notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
                    } else {
                        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
                    }
                    notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo("sdk错误：" +
                            errorCode));
                    stopAVChat();
                }
            }
        };
        // Only this one state listener is set on AVTRTCManager, so every channel event flows
        // through the handlers above.
        AVTRTCManager.getInstance().setOnStateChangeListener(stateListener);
    }

    public static AVChatManager getInstance() {
        return sInstance;
    }

    // region 单人通话部分
    public String checkSingleChat() {
        // Returns the first blocking reason in this order: already in a call, live streaming, then
        // on a live mic. It returns null when a call may start.
        log("checkSingleChat");
        if (isCalling()) {
            return getString(R.string.av_chat_calling);
        }
        if (LiveManager.getInstance().isLiving(true)) {
            return getString(R.string.av_chat_living);
        }
        if (LiveManager.getInstance().isLiveUpMic()) {
            return getString(R.string.av_chat_micing);
        }
        return null;
    }

    /**
     * 主动发起单人通话
     *
     * @param userId   目标用户id
     * @param callType 通话类型
     * @param callBack 回调
     */
    public void singCall(final int userId, final CallType callType, final HasArgCallBack<String>
            callBack) {
        // Step 1 of the outgoing one-to-one call: busy check, optional friend check, then
        // singCall2 → singleCall3 → singleCall4. Every path ends with exactly one callBack call,
        // null on success or an error text otherwise.
        log("singCall");
        // An empty or null result from checkSingleChat means the call is allowed.
        String errorInfo = checkSingleChat();
        if (!StringUtils.isEmpty(errorInfo)) {
            callBack.callback(errorInfo);
            return;
        }
        // 置为准备状态
        setPrepareState(true);
        // 非同公司成员时需判断是否是好友关系
        if (CompanyManager.getInstance().isCompanyMember(userId)) {
            // Colleagues skip the friendship check. The prepare flag is already set, so isCalling
            // is true while the HTTP steps run.
            singCall2(userId, callType, callBack);
            return;
        }
        // Every failure branch clears the prepare flag before calling back, so a rejected attempt
        // does not leave the user marked as busy.
        AppLogic.getContactLogic().checkIsMyFriend(userId, new HttpCallBack<Boolean>() {
            @Override
            public void success(Boolean isFriend) {
                if (isFriend) {
                    singCall2(userId, callType, callBack);
                } else {
                    setPrepareState(false);
                    callBack.callback(getString(R.string.av_chat_no_friend));
                }
            }

            @Override
            public void error(HttpError httpError) {
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Step 2 creates a room. The group id is 0 for one-to-one calls, and the channel type is
     * always video whatever callType is.
     */
    private void singCall2(final int userId, final CallType callType, final HasArgCallBack<String>
            callBack) {
        // 创建房间号
        AVChatApi.createRoom(0, CommonProtocol.CommonChannelType.CommonChannelTypeVideo, new HttpCallBack<HttpResponseBodyCreateRoom>() {
            @Override
            public void success(HttpResponseBodyCreateRoom responseBodyCreateRoom) {
                singleCall3(responseBodyCreateRoom.getStrRoomId(), userId, callType, callBack);
            }

            @Override
            public void error(HttpError httpError) {
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Step 3 fetches the user signature, then builds the call data with this user as caller in
     * WAITING state and with the requested type.
     */
    private void singleCall3(final String strRoomId, final int userId, final CallType callType,
                             final HasArgCallBack<String> callBack) {
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpResponseBodyGetTRTCUserSig responseBodyGetTRTCUserSig) {
                final AVSingleChatData avChatData = new AVSingleChatData();
                AVChatUser avChatUser = new AVChatUser();
                avChatUser.setUserId(userId);
                avChatData.setCallType(callType);
                avChatData.setAvChatUser(avChatUser);
                avChatData.setCallState(CallState.WAITING);
                avChatData.setStrRoomId(strRoomId);
                avChatData.setCaller(Account.getInstance().getUserId());
                // The call data is made current before joining, so onJoinedChannel sees isCalling
                // true and does not leave. setCurrAVChatData also clears the prepare flag.
                setCurrAVChatData(avChatData);
                singleCall4(avChatData, responseBodyGetTRTCUserSig.getUserSig(), callBack, userId, callType);
            }

            @Override
            public void error(HttpError httpError) {
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Step 4 joins the channel (false marks a non-group join) and, on success, starts the ringing
     * phase.
     */
    private void singleCall4(final AVSingleChatData avChatData, final String userSig, final HasArgCallBack<String> callBack, final int userId, final CallType callType) {
        AVTRTCManager.getInstance().join(false, avChatData, userSig,
                new AVTRTCManager.NRtcJoinListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            // On a failed join the current data and prepare flag are undone, so no
                            // teardown of a joined channel is needed.
                            setCurrAVChatData(null);
                            setPrepareState(false);
                            callBack.callback(getString(R.string.av_chat_create_error));
                            return;
                        }
                        // Speakerphone is on for video and off for voice calls.
                        setSpeakerEnable(avChatData.getCallType() != CallType.VOICE);
                        // startAVChat re-sets the current data and arms the 65 s self-close. The
                        // no-answer task shows a tip at 30 s if the call is still WAITING.
                        startAVChat(avChatData);
                        startNoAnswerTask(avChatData.getStrRoomId());
                        // The create message is tracked for a server reply. callBack(null) tells
                        // the caller that the call is ringing.
                        sendNotifyMessage(MessageCreator.createSingleCallCreate(userId, avChatData.getStrRoomId(), callType), true);
                        callBack.callback(null);
                    }
                });
    }

    /**
     * The caller cancels an outgoing call still ringing. The cancel goes to getReceiver(), and the
     * teardown follows.
     */
    public void doSingleCallCancel() {
        log("doSingleCallCancel");
        AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVSingleChatData)) {
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) avChatData;
        sendNotifyMessage(MessageCreator.createSingleCallCancel(chatData.getReceiver(),
                chatData.getStrRoomId(), chatData.getCallType()), true);
        notifyAVChatStateChange(CallAction.SINGLE_CALLER_CANCEL);
        stopAVChat();
    }

    /**
     * The receiver declines the call. The reject message is sent back to the caller.
     */
    public void doSingleCallReject() {
        log("doSingleCallReject");
        AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVSingleChatData)) {
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) avChatData;
        sendNotifyMessage(MessageCreator.createSingleCallReject(chatData.getCaller(),
                chatData.getStrRoomId(), chatData.getCallType()), true);
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_REJECT);
        stopAVChat();
    }

    /**
     * Switches the call to voice locally first (video off, speaker off), then tells the other
     * side, whichever side this user is on.
     */
    public void doSingleCallChangeCallType() {
        log("doSingleCallChangeCallType");
        AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVSingleChatData)) {
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) avChatData;
        chatData.setOperator(Account.getInstance().getUserId());
        chatData.setCallType(CallType.VOICE);
        AVTRTCManager.getInstance().disableVideo();
        setSpeakerEnable(false); // 切换语音通话，关闭免提
        sendNotifyMessage(MessageCreator.createSingleChangeCallType(
                chatData.isCaller() ? chatData.getReceiver() : chatData.getCaller(), chatData.getStrRoomId(), chatData.getCallType()), true);
        notifyAVChatStateChange(CallAction.SINGLE_CHANGE_CALL_TYPE);
        // When the receiver switches to voice while the call is still ringing, that counts as
        // answering, so the accept flow starts.
        if (!chatData.isCaller() && chatData.getCallState() == CallState.WAITING) { // 切换语音操作当做接受
            doSingleCallAccept();
        }
    }

    /**
     * Answers an incoming one-to-one call. A signature error only reports ERROR and leaves the
     * ringing call in place.
     */
    public void doSingleCallAccept() {
        log("doSingleCallAccept");
        final AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVSingleChatData)) {
            return;
        }

        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpResponseBodyGetTRTCUserSig responseBodyGetTRTCUserSig) {
                doSingleCallAccept2(responseBodyGetTRTCUserSig.getUserSig(), avChatData);
            }

            @Override
            public void error(HttpError httpError) {
                notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(httpError.getErrorInfo()));
            }
        });
    }

    /**
     * Joins the channel with the fetched signature. On success the call moves to CALLING and the
     * caller is told the call was accepted.
     */
    private void doSingleCallAccept2(final String userSig, final AVChatData avChatData) {
        AVTRTCManager.getInstance().join(false, avChatData, userSig,
                new AVTRTCManager.NRtcJoinListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            // A failed join tears down the whole call, unlike a signature error.
                            notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(getString(R.string.av_chat_join_error)));
                            stopAVChat();
                            return;
                        }
                        setMicrophoneMute(false);
                        setSpeakerEnable(avChatData.getCallType() != CallType.VOICE);
                        // These updates go to mCurrAVChatData, the same object as avChatData while
                        // the call is still current. Start time uses elapsedRealtime, which
                        // getFormatDuration relies on.
                        mCurrAVChatData.setCallState(CallState.CALLING);
                        mCurrAVChatData.setStartTimestamp(SystemClock.elapsedRealtime());
                        sendNotifyMessage(MessageCreator.createSingleCallAccept(avChatData.getCaller(),
                                avChatData.getStrRoomId(), avChatData.getCallType()), true);
                        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_ACCEPT);
                        // The ping task replaces the self-close timer on the shared mTimer, so a
                        // connected call no longer auto-ends at 65 s.
                        startCallPingTask(avChatData.getStrRoomId());
                    }
                });
    }


    /**
     * Ends a connected one-to-one call from this side. This user is recorded as the hang-up user
     * before the UI is notified.
     */
    public void doSingleCallHangup() {
        log("doSingleCallHangup");
        AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVSingleChatData)) {
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) avChatData;
        chatData.setHangupUserId(Account.getInstance().getUserId());
        sendNotifyMessage(MessageCreator.createSingleCallHangUp(
                chatData.isCaller() ? chatData.getReceiver() : chatData.getCaller(),
                chatData.getStrRoomId(), chatData.getCallType()), true);
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_HANGUP);
        stopAVChat();
    }

    /**
     * Handles an incoming one-to-one create message. Echoes of this user's own call are ignored.
     */
    public void onSingleCallCreate(final AVSingleChatData avChatData) {
        log("onSingleCallCreate avChatData: " + avChatData);
        if (avChatData.isCaller()) { // 自己是呼叫方
            return;
        }
        // 先判断自己是否正在呼叫
        if (isCalling() || LiveManager.getInstance().isLiving(true) || LiveManager.getInstance()
                .isLiveUpMic()) {
            // Busy reply to the caller. No local state changes.
            sendNotifyMessage(MessageCreator.createSingleCallBusy(avChatData.getCaller(), avChatData.getStrRoomId(), avChatData.getCallType()), true);
            return;
        }
        // The call becomes current before the status query, so any further incoming call in the
        // meantime is answered as busy.
        startAVChat(avChatData);
        // The server status supplies the actual call type. Replies that arrive after the call
        // stopped being current are dropped.
        AppLogic.getAVChatLogic().checkCallStatus(avChatData.getStrRoomId(), new HttpCallBack<CallType>() {
            @Override
            public void success(CallType callType) {
                if (!isSameChat(avChatData.getStrRoomId())) { // 已不是当前通话
                    return;
                }
                avChatData.setCallType(callType);
                // Raises the call screen, then restarts the self-close timer so the 65 s ringing
                // limit counts from confirmation.
                notifyAVChatCreate(true);
                startSelfCloseTask(avChatData.getStrRoomId());
            }

            @Override
            public void error(HttpError httpError) {
                // 查询失败且仍是当前通话，则取消该次通话
                if (isSameChat(avChatData.getStrRoomId())) {
                    // Only the current data is cleared. No channel has been joined at this stage,
                    // so stopAVChat is not needed.
                    setCurrAVChatData(null);
                }
            }
        });
    }

    /**
     * Each onSingleCall* handler below first checks that the channel is the current call, so late
     * messages for an old call are ignored.
     */
    public void onSingleCallCancel(String channelName) {
        log("onSingleCallCancel channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.SINGLE_CALLER_CANCEL);
        stopAVChat();
    }

    public void onSingleCallReject(String channelName) {
        log("onSingleCallReject channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_REJECT);
        stopAVChat();
    }

    /**
     * The cast assumes that a matching channel belongs to a one-to-one call. The remote sender is
     * recorded as the hang-up user.
     */
    public void onSingleCallHangup(int fromUser, String channelName) {
        log("onSingleCallHangup fromUser: " + fromUser + " channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        ((AVSingleChatData) getCurrAVChatData()).setHangupUserId(fromUser);
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_HANGUP);
        stopAVChat();
    }

    public void onSingleCallBusy(String channelName) {
        log("onSingleCallBusy channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_BUSY);
        stopAVChat();
    }

    /**
     * The caller's side of an accept: switches to CALLING, sets audio routing, records the start
     * time and starts heartbeats.
     */
    public void onSingleCallAccept(String channelName) {
        log("onSingleCallAccept channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) getCurrAVChatData();
        // The receiver also gets its own accept back. It already switched state in
        // doSingleCallAccept2, so it stops here.
        if (!chatData.isCaller()) { // 不是自己的呼叫消息的响应
            return;
        }
        setSpeakerEnable(chatData.getCallType() != CallType.VOICE);
        setMicrophoneMute(false);
        chatData.setStartTimestamp(SystemClock.elapsedRealtime());
        chatData.setCallState(CallState.CALLING);
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_ACCEPT);
        startCallPingTask(channelName);
    }

    /**
     * Server-side no-answer for the current call: notify, then tear down.
     */
    public void onSingleCallNoAnswer(String channelName) {
        log("onSingleCallNoAnswer channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.SINGLE_RECEIVER_NO_ANSWER);
        stopAVChat();
    }

    public void onSingleCallFinish(String channelName) {
        log("onSingleCallFinish channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
        stopAVChat();
    }

    /**
     * Applies a peer's switch to voice. It mirrors doSingleCallChangeCallType without sending a
     * message back.
     */
    public void onSingleCallChangeType(int userId, String channelName) {
        log("onSingleCallChangeType channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        // An echo of this user's own switch is skipped, since that was already applied locally.
        if (Account.getInstance().isMe(userId)) { // 已经切换成功
            return;
        }
        AVSingleChatData chatData = (AVSingleChatData) getCurrAVChatData();
        chatData.setOperator(userId);
        chatData.setCallType(CallType.VOICE);
        AVTRTCManager.getInstance().disableVideo();
        setSpeakerEnable(false); // 关闭扬声器
        notifyAVChatStateChange(CallAction.SINGLE_CHANGE_CALL_TYPE);
    }
    // endregion

    // region 群多人音视频部分
    public String checkGroupChat(int groupId) {
        // Same order of busy checks as checkSingleChat, then group checks: the group must be
        // loaded and not removed, and must have no ongoing call.
        if (isCalling()) {
            return getString(R.string.av_chat_calling);
        }
        // 自己正在直播
        if (LiveManager.getInstance().isLiving(true)) {
            return getString(R.string.av_chat_living);
        }
        // 自己正在连麦
        if (LiveManager.getInstance().isLiveUpMic()) {
            return getString(R.string.av_chat_micing);
        }
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.isRemove()) {
            return getString(R.string.av_chat_group_not_in);
        }
        if (group.isAvChatting()) {
            return getString(R.string.av_chat_group_exist_call);
        }
        return null;
    }

    /**
     * 发起群通话
     *
     * @param groupId  群id
     * @param userIds  群通话的用户列表
     * @param callBack 网络回调
     */
    public void groupCall(final int groupId, final List<Integer> userIds, final HasArgCallBack<String> callBack) {
        // Step 1 of starting a group call. The server is asked whether a call already exists
        // before a room is created.
        String errorMsg = checkGroupChat(groupId);
        if (!StringUtils.isEmpty(errorMsg)) {
            callBack.callback(errorMsg);
            return;
        }
        // 置为准备状态
        setPrepareState(true);
        // 判断当前群是否已存在通话
        AppLogic.getAVChatLogic().getGroupCallStatus(groupId, new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                // An invalid status means no call, so creation continues. A valid one is cached as
                // a WAITING voice call with the server's member list, the group is marked
                // chatting, and the caller gets the existing-call text.
                if (!response.isValid()) {
                    groupCall2(groupId, userIds, callBack);
                } else {
                    AVGroupChatData data = mAVGroupChatDataMap.get(groupId);
                    if (data == null) {
                        data = new AVGroupChatData();
                        mAVGroupChatDataMap.put(groupId, data);
                    }
                    data.setGroupId(groupId);
                    data.setCallType(CallType.VOICE);
                    data.setCallState(CallState.WAITING);
                    data.setStrRoomId(response.getChannelName());
                    data.setChatUsers(response.getMemberInfoList());
                    GroupManager.getInstance().setGroupAVChatting(groupId, true);
                    setPrepareState(false);
                    callBack.callback(getString(R.string.av_chat_group_exist_call));
                }
            }

            @Override
            public void error(HttpError httpError) {
                // CallCallNotExists is treated the same as an invalid status. Any other error ends
                // the attempt.
                if (httpError == HttpError.CallCallNotExists) {
                    groupCall2(groupId, userIds, callBack);
                } else {
                    setPrepareState(false);
                    callBack.callback(httpError.getErrorInfo());
                }
            }
        });
    }

    /**
     * Step 2 creates a room tied to the group id.
     */
    private void groupCall2(final int groupId, final List<Integer> userIds, final HasArgCallBack<String> callBack) {
        // 创建房间号
        AVChatApi.createRoom(groupId, CommonProtocol.CommonChannelType.CommonChannelTypeVideo, new HttpCallBack<HttpResponseBodyCreateRoom>() {
            @Override
            public void success(HttpResponseBodyCreateRoom responseBodyCreateRoom) {
                groupCall3(responseBodyCreateRoom.getStrRoomId(), groupId, userIds, callBack);
            }

            @Override
            public void error(HttpError httpError) {
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Step 3 builds the local member list from userIds. For example, [me, 7, 9] gives me as
     * initiator in CALLING, and 7 and 9 in WAITING, all voice.
     */
    private void groupCall3(final String strRoomId, final int groupId, final List<Integer> userIds, final HasArgCallBack<String> callBack) {
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpResponseBodyGetTRTCUserSig responseBodyGetTRTCUserSig) {
                final AVGroupChatData avChatData = new AVGroupChatData();
                avChatData.setGroupId(groupId);
                avChatData.setCallType(CallType.VOICE);
                avChatData.setCallState(CallState.WAITING);
                avChatData.setStrRoomId(strRoomId);
                avChatData.setCaller(Account.getInstance().getUserId());
                final ArrayList<AVChatUser> list = new ArrayList<>();
                for (int userId : userIds) {
                    AVChatUser avChatUser = new AVChatUser();
                    avChatUser.setCallState(CallState.WAITING);
                    avChatUser.setCallType(CallType.VOICE);
                    avChatUser.setUserId(userId);
                    list.add(avChatUser);
                    if (Account.getInstance().isMe(userId)) { // 自己是发起者，直接进入通话
                        avChatUser.setInitiator(true);
                        avChatUser.setCallState(CallState.CALLING);
                    } else {
                        avChatUser.setInitiator(false);
                        avChatUser.setCallState(CallState.WAITING);
                    }
                }
                avChatData.setChatUsers(list);
                // Made current before joining, so onJoinedChannel keeps the channel.
                setCurrAVChatData(avChatData);
                groupCall4(avChatData, responseBodyGetTRTCUserSig.getUserSig(), callBack, groupId, userIds);
            }

            @Override
            public void error(HttpError httpError) {
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Step 4 joins as a group (true). The creator's call stays WAITING until a member update shows
     * another member in CALLING.
     */
    private void groupCall4(final AVGroupChatData chatData, final String userSig, final HasArgCallBack<String> callBack, final int groupId, final List<Integer> userIds) {
        AVTRTCManager.getInstance().join(true, chatData, userSig, new AVTRTCManager.NRtcJoinListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    callBack.callback(getString(R.string.av_chat_create_error));
                    setCurrAVChatData(null);
                    setPrepareState(false);
                    return;
                }
                // Group calls always start with speakerphone on and the microphone open.
                setSpeakerEnable(true); // 默认开启免提（扬声器）
                setMicrophoneMute(false);
                startAVChat(chatData);
                // The create message carries the invited userIds and is tracked for a reply.
                // callBack(null) means the room is live.
                sendNotifyMessage(MessageCreator.createGroupCallCreate(groupId, chatData.getStrRoomId(), userIds), true);
                callBack.callback(null);
            }
        });
    }

    /**
     * Declines a ringing group call. The reject message is not tracked for a server reply.
     */
    public void doGroupCallReject() {
        AVChatData chatData = getCurrAVChatData();
        if (!(chatData instanceof AVGroupChatData)) {
            return;
        }
        AVGroupChatData avGroupChatData = (AVGroupChatData) chatData;
        sendNotifyMessage(MessageCreator.createGroupCallReject(avGroupChatData.getGroupId(),
                avGroupChatData.getStrRoomId()), false);
        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
        stopAVChat();
    }

    /**
     * Answers a ringing group call after checking that the call is still valid on the server.
     */
    public void doGroupCallAccept() {
        AVChatData avChatData = getCurrAVChatData();
        if (!(avChatData instanceof AVGroupChatData)) {
            return;
        }
        final AVGroupChatData chatData = (AVGroupChatData) avChatData;
        AppLogic.getAVChatLogic().getGroupCallStatus(chatData.getGroupId(), new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                if (response.isValid()) {
                    doGroupCallAccept2(chatData);
                } else {
                    // When the call is gone, the cache and chatting flag are cleared. The current
                    // data stays, and only ERROR is reported.
                    GroupManager.getInstance().setGroupAVChatting(chatData.getGroupId(), false);
                    mAVGroupChatDataMap.remove(chatData.getGroupId());
                    notifyAVChatStateChange(CallAction.ERROR.setErrorInfo("通话无效"));
                }
            }

            @Override
            public void error(HttpError httpError) {
                notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(httpError.getErrorInfo()));
            }
        });
    }

    /**
     * Fetches the signature, then doGroupCallAccept3 joins. Errors only report ERROR.
     */
    private void doGroupCallAccept2(final AVGroupChatData chatData) {
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpResponseBodyGetTRTCUserSig responseBodyGetTRTCUserSig) {
                doGroupCallAccept3(responseBodyGetTRTCUserSig.getUserSig(), chatData);
            }

            @Override
            public void error(HttpError httpError) {
                notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(httpError.getErrorInfo()));
            }
        });
    }

    /**
     * Joins the group channel. On success the call and this user's member entry move to CALLING, a
     * join message is sent, and heartbeats start.
     */
    private void doGroupCallAccept3(final String userSig, final AVGroupChatData chatData) {
        AVTRTCManager.getInstance().join(true, chatData, userSig,
                new AVTRTCManager.NRtcJoinListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            notifyAVChatStateChange(CallAction.ERROR.setErrorInfo("通话发生错误"));
                            return;
                        }
                        setSpeakerEnable(true);
                        setMicrophoneMute(false);
                        chatData.setCallState(CallState.CALLING);
                        chatData.setStartTimestamp(SystemClock.elapsedRealtime());
                        // This user may be missing from the member list, in which case only the
                        // call-level state changes.
                        final AVChatUser avChatUser = chatData.findChatUserByMe();
                        if (avChatUser != null) {
                            avChatUser.setCallState(CallState.CALLING);
                        }
                        sendNotifyMessage(MessageCreator.createGroupCallJoin(chatData.getGroupId(), chatData.getStrRoomId()), true);
                        notifyAVChatStateChange(CallAction.GROUP_ACCEPT);
                        startCallPingTask(chatData.getStrRoomId());
                    }
                });
    }

    /**
     * Leaves a group call this user started or is in, by sending a hang-up, notifying the UI and
     * tearing down.
     */
    public void doGroupCallCancel() {
        AVChatData chatData = getCurrAVChatData();
        if (!(chatData instanceof AVGroupChatData)) {
            return;
        }
        AVGroupChatData avGroupChatData = (AVGroupChatData) chatData;
        sendNotifyMessage(MessageCreator.createGroupCallHangup(avGroupChatData.getGroupId(), avGroupChatData.getStrRoomId()), true);
        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
        stopAVChat();
    }

    /**
     * Toggles this user's own video/voice type in a group call and tells the group. Nothing
     * happens if this user is not in the member list.
     */
    public void doGroupCallChangeCallType() {
        log("doGroupCallChangeCallType ");
        AVChatData chatData = getCurrAVChatData();
        if (!(chatData instanceof AVGroupChatData)) {
            return;
        }
        AVGroupChatData groupChatData = (AVGroupChatData) chatData;
        final AVChatUser chatUser = groupChatData.findChatUser(Account.getInstance().getUserId());
        if (chatUser == null) {
            return;
        }
        CallType callType;
        // Going to voice stops the local preview here. Going to video does not start it; the view
        // is bound later through setupVideoRender.
        if (chatUser.getCallType() == CallType.VIDEO) {
            callType = CallType.VOICE; // 切换到语音通话
            // 停止本地视频预览
            AVTRTCManager.getInstance().stopVideoPreview();
        } else {
            callType = CallType.VIDEO; // 切换到视频通话
        }
        chatUser.setCallType(callType);
        sendNotifyMessage(MessageCreator.createGroupCallChangeCallType(groupChatData.getGroupId(), groupChatData.getStrRoomId(),
                callType), true);
        AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_TYPE_CHANGE, chatUser).post();
        // Speaker state is re-applied 100 ms later on the main thread, using the last value stored
        // in mSpeakerOn.
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                // 重新应用扬声器设置
                setSpeakerEnable(mSpeakerOn);
            }
        }, 100);
    }

    // 加入群多人通话
    public void doGroupCallJoin(final AVGroupChatData chatData, final HasArgCallBack<String> callBack) {
        // Joins an existing group call from its cached data. Each check fails fast through
        // callBack with a text.
        log("doGroupCallJoin ");
        if (isCalling()) {
            callBack.callback(getString(R.string.av_chat_calling));
            return;
        }
        // Being at the limit counts as full. For example, a limit of 9 with 9 listed members
        // rejects the join.
        if (chatData.getChatUsers().size() >= AppManager.getInstance().getGroupCallLimit()) {
            callBack.callback(getString(R.string.av_chat_group_chat_full));
            return;
        }
        // 判断自己是否正在直播
        if (LiveManager.getInstance().isLiving(true)) {
            callBack.callback(getString(R.string.av_chat_living));
            return;
        }
        if (LiveManager.getInstance().isLiveUpMic()) {
            callBack.callback(getString(R.string.av_chat_micing));
            return;
        }
        // Order matters: setCurrAVChatData clears the prepare flag, so the flag must be set after
        // it.
        setCurrAVChatData(chatData);
        setPrepareState(true);
        AppLogic.getAVChatLogic().getGroupCallStatus(chatData.getGroupId(), new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                // The call has ended on the server: undo local state, drop the cache entry and
                // clear the group's chatting flag.
                if (!response.isValid()) {
                    setCurrAVChatData(null);
                    setPrepareState(false);
                    callBack.callback(getString(R.string.system_message_av_group_chat_finish));
                    mAVGroupChatDataMap.remove(chatData.getGroupId());
                    GroupManager.getInstance().setGroupAVChatting(chatData.getGroupId(), false);
                } else {
                    doGroupCallJoin2(chatData, callBack);
                }
            }

            @Override
            public void error(HttpError httpError) {
                setCurrAVChatData(null);
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Fetches the signature. Failure undoes the current data and prepare flag.
     */
    private void doGroupCallJoin2(final AVGroupChatData chatData, final HasArgCallBack<String> callBack) {
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpResponseBodyGetTRTCUserSig responseBodyGetTRTCUserSig) {
                doGroupCallJoin3(responseBodyGetTRTCUserSig.getUserSig(), chatData, callBack);
            }

            @Override
            public void error(HttpError httpError) {
                setCurrAVChatData(null);
                setPrepareState(false);
                callBack.callback(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Joins the channel. On success this user's member entry and the call go to CALLING before
     * callBack(null) and heartbeats.
     */
    private void doGroupCallJoin3(final String userSig, final AVGroupChatData chatData, final HasArgCallBack<String> callBack) {
        AVTRTCManager.getInstance().join(true, chatData, userSig, new AVTRTCManager.NRtcJoinListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    setPrepareState(false);
                    setCurrAVChatData(null);
                    callBack.callback(getString(R.string.av_chat_join_error));
                    return;
                }
                setSpeakerEnable(true); // 默认开启免提（扬声器）
                setMicrophoneMute(false);
                chatData.setCallState(CallState.CALLING);
                chatData.setStartTimestamp(SystemClock.elapsedRealtime());
                final AVChatUser avChatUser = chatData.findChatUserByMe();
                if (avChatUser != null) {
                    avChatUser.setCallState(CallState.CALLING);
                }
                sendNotifyMessage(MessageCreator.createGroupCallJoin(chatData.getGroupId(), chatData.getStrRoomId()), true);
                callBack.callback(null);
                startCallPingTask(chatData.getStrRoomId());
            }
        });
    }

    /**
     * Only sends a tracked invite. Members change locally later through member status updates, and
     * failures arrive as socket error codes.
     */
    public void doGroupCallInvite(ArrayList<Integer> insertUserIds) {
        log("doGroupCallInvite userIds： " + insertUserIds);
        AVChatData chatData = getCurrAVChatData();
        if (!(chatData instanceof AVGroupChatData)) {
            return;
        }
        AVGroupChatData avGroupChatData = (AVGroupChatData) chatData;
        sendNotifyMessage(MessageCreator.createGroupCallInvite(avGroupChatData.getGroupId(), avGroupChatData.getStrRoomId(), insertUserIds), true);
    }

    /**
     * Handles a group-create message. Any group's call is cached and the group is flagged as
     * chatting, even when this user is not invited.
     */
    public void onGroupCallCreate(final AVGroupChatData avChatData) {
        log("onGroupCallCreate avChatData： " + avChatData);
        // 监听到该消息， 说明该群已开启了多人通话
        final int groupId = avChatData.getGroupId();
        mAVGroupChatDataMap.put(groupId, avChatData);
        GroupManager.getInstance().setGroupAVChatting(groupId, true);

        if (avChatData.isCaller()) { // 自己是创建方
            return;
        }

        // Busy is sent only when this user is listed in the new call.
        if (isCalling() && avChatData.findChatUserByMe() != null) { // 正在通话中
            sendNotifyMessage(MessageCreator.creaetGroupCallBusy(avChatData.getGroupId(), avChatData.getStrRoomId()), true);
            return;
        }

        // Not listed means there is nothing more to do beyond the cache update.
        if (avChatData.findChatUserByMe() == null) { // 该群创建的消息不包含自己
            return;
        }
        // Made current before the status check so other incoming calls see this user as busy. The
        // reply below refreshes the cache and either raises the UI or drops the call.
        startAVChat(avChatData);
        AppLogic.getAVChatLogic().getGroupCallStatus(groupId, new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                if (response.isValid()) {
                    mAVGroupChatDataMap.put(groupId, avChatData);
                    avChatData.setChatUsers(response.getMemberInfoList());
                    GroupManager.getInstance().setGroupAVChatting(groupId, true);
                } else {
                    mAVGroupChatDataMap.remove(groupId);
                    GroupManager.getInstance().setGroupAVChatting(groupId, false);
                }
                // The UI is raised only if this call is still current. An invalid call that is
                // still current is just cleared, since no channel was joined.
                if (response.isValid() && isSameChat(avChatData.getStrRoomId())) {
                    notifyAVChatCreate(false);
                } else if (!response.isValid() && isSameChat(avChatData.getStrRoomId())) {
                    setCurrAVChatData(null);
                }
            }

            @Override
            public void error(HttpError httpError) {
                if (isSameChat(avChatData.getStrRoomId())) {
                    setCurrAVChatData(null);
                }
            }
        });
    }

    /**
     * Handles an invite into an existing group call. The caller's side and each invitee's side act
     * on the same message.
     */
    public void onGroupCallInvite(final int groupId, int caller, String channelName, final List<Integer> userIds) {
        log("onGroupCallInvite groupId：" + groupId + ", caller: " + caller + ", channelName: " + channelName + ", userIds: " + userIds);
        // 启动自动关闭任务
        if (Account.getInstance().isMe(caller) && isSameChat(channelName)) {
            if (((AVGroupChatData) getCurrAVChatData()).getCallState() == CallState.WAITING) {
                startSelfCloseTask(channelName);
            }
        }
        // 不在邀请列表中，不进行处理
        if (!userIds.contains(Account.getInstance().getUserId())) {
            return;
        }
        if (isCalling() || LiveManager.getInstance().isLiving(true) || LiveManager.getInstance().isLiveUpMic()) {
            sendNotifyMessage(MessageCreator.creaetGroupCallBusy(groupId, channelName), true);
            return;
        }
        // The invitee's call data starts with no members. The member list is filled from the
        // status reply.
        final AVGroupChatData chatData = new AVGroupChatData();
        chatData.setCaller(caller);
        chatData.setGroupId(groupId);
        chatData.setStrRoomId(channelName);
        chatData.setCallType(CallType.VOICE);
        chatData.setCallState(CallState.WAITING);
        startAVChat(chatData);
        AppLogic.getAVChatLogic().getGroupCallStatus(groupId, new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                if (response.isValid()) {
                    mAVGroupChatDataMap.put(groupId, chatData);
                    chatData.setChatUsers(response.getMemberInfoList());
                    GroupManager.getInstance().setGroupAVChatting(groupId, true);
                } else {
                    mAVGroupChatDataMap.remove(groupId);
                    GroupManager.getInstance().setGroupAVChatting(groupId, false);
                }
                if (response.isValid() && isSameChat(channelName)) {
                    notifyAVChatCreate(false);
                } else if (!response.isValid() && isSameChat(channelName)) {
                    setCurrAVChatData(null);
                }
            }

            @Override
            public void error(HttpError httpError) {
                if (isSameChat(channelName)) {
                    setCurrAVChatData(null);
                }
            }
        });
    }

    /**
     * Server no-answer for a group call. It only takes effect for the current channel.
     */
    public void onGroupCallNoAnswer(String channelName, int senderId, int groupId) {
        log("onGroupCallNoAnswer channelName: " + channelName + ", senderId: " + senderId);
        if (!isSameChat(channelName)) {
            return;
        }
        // When the notice is about this user and this user is not the caller, the UI gets
        // GROUP_DO_NO_ANSWER. On the caller's side the cache and chatting flag are cleared, but
        // the current call is not stopped here.
        if (Account.getInstance().isMe(senderId) && !getCurrAVChatData().isCaller()) { // 自己 超时自定义结束
            notifyAVChatStateChange(CallAction.GROUP_DO_NO_ANSWER);
        } else {
            if (getCurrAVChatData().isCaller()) { // 创建方才进行此操作
                mAVGroupChatDataMap.remove(groupId);
                GroupManager.getInstance().setGroupAVChatting(groupId, false);
            }
        }
    }

    /**
     * The cache and chatting flag are updated first for any group, because the group's state
     * changed even if this user was not in that call.
     */
    public void onGroupCallFinish(int groupId, String channelName) {
        log("onGroupCallFinish channelName: " + channelName);
        // 更新群状态
        mAVGroupChatDataMap.remove(groupId);
        GroupManager.getInstance().setGroupAVChatting(groupId, false);
        // 判断是否是本次通话
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
        stopAVChat();
    }

    /**
     * Same handling as onGroupCallFinish: clear the cache and chatting flag, then end the call
     * only if it is current.
     */
    public void onGroupCallNoMemberAccept(int groupId, String channelName) {
        log("onGroupCallNoMemberAccept channelName: " + channelName);
        mAVGroupChatDataMap.remove(groupId);
        GroupManager.getInstance().setGroupAVChatting(groupId, false);
        // 判断是否是本次通话
        if (!isSameChat(channelName)) {
            return;
        }
        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
        stopAVChat();
    }

    /**
     * Tracks which members have video on. A repeated VIDEO notice for a user already tracked
     * returns early with no UI update.
     */
    public void onGroupCallChangeCallType(String channelName, int userId, CallType callType) {
        log("onGroupCallChangeCallType channelName: " + channelName);
        if (!isSameChat(channelName)) {
            return;
        }
        if (callType == CallType.VOICE) {
            ArrayUtils.removeIntegerValue(renderedUserIds, userId);
        } else {
            if (renderedUserIds.contains(userId)) {
                return;
            }
            renderedUserIds.add(userId);
        }
        // The cast assumes a channel match means a group call. Members missing from the list only
        // trigger the general UI action.
        AVGroupChatData avChatData = (AVGroupChatData) getCurrAVChatData();
        AVChatUser user = avChatData.findChatUser(userId);
        if (user != null) {
            user.setCallType(callType);
            AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_GROUP_CHAT_TYPE_CHANGE, user).post();
        }
        notifyAVChatStateChange(CallAction.GROUP_CALL_TYPE_CHANGE);
    }

    /**
     * Applies the server's member list. For another call it updates the cache. For the current
     * call it decides whether this user is still in, and whether the call moved from WAITING to
     * CALLING.
     */
    public void onGroupCallMemberStatusUpdate(int groupId, String channelName, List<AVChatUser> memberInfoList) {
        log("onGroupCallMemberStatusUpdate channelName: " + channelName + "memberInfoList: " + memberInfoList);
        // 不是当前通话，则作为缓存数据进行处理
        if (!isSameChat(channelName)) {
            // A cache miss builds WAITING voice data, taking the caller from the first member
            // marked as initiator.
            AVGroupChatData temp = mAVGroupChatDataMap.get(groupId);
            if (temp == null) {
                temp = new AVGroupChatData();
                temp.setGroupId(groupId);
                temp.setStrRoomId(channelName);
                temp.setCallType(CallType.VOICE);
                temp.setCallState(CallState.WAITING);
                for (AVChatUser avChatUser : memberInfoList) {
                    if (avChatUser.isInitiator()) {
                        temp.setCaller(avChatUser.getUserId());
                        break;
                    }
                }
                mAVGroupChatDataMap.put(groupId, temp);
            }
            temp.setChatUsers(memberInfoList);
            GroupManager.getInstance().setGroupAVChatting(groupId, true);
            // 缓存的多人通话中有自己，则直接退出
            if (temp.findChatUserByMe() != null) {
                log("onGroupCallMemberStatusUpdate channelName: " + channelName + "has me");
                sendQuitNotifyMessage(temp);
            }
            return;
        }
        AVGroupChatData avChatData = (AVGroupChatData) getCurrAVChatData();
        avChatData.setChatUsers(memberInfoList);
        final AVChatUser avChatUser = avChatData.findChatUserByMe();
        // 自己当前不存在，并且自己没有正在创建多人通话，则直接退出当前通话
        if (avChatUser == null && !mIsPrepareState) {
            log("onGroupCallMemberStatusUpdate not find me");
            notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
            stopAVChat();
            return;
        }
        // 已找到自己，结束准备状态
        if (avChatUser != null && mIsPrepareState) {
            mIsPrepareState = false;
        }
        boolean needUpdateState = false;
        // Caller side: the call becomes CALLING once any other member is CALLING. Non-caller side:
        // it does so once this user's own entry is CALLING. Each switch starts heartbeats and the
        // duration clock.
        if (avChatData.getCallState() == CallState.WAITING && !mIsPrepareState) {
            if (avChatData.isCaller()) { // 我是发起方
                for (AVChatUser chatUser : memberInfoList) {
                    // Compared by reference because avChatUser was taken from this same list.
                    if (chatUser == avChatUser) {
                        continue;
                    }
                    if (chatUser.getCallState() == CallState.CALLING) { // 有其他参与者进入了通话
                        needUpdateState = true;
                        break;
                    }
                }
                if (needUpdateState) {
                    avChatData.setCallState(CallState.CALLING);
                    startCallPingTask(avChatData.getStrRoomId());
                    avChatData.setStartTimestamp(SystemClock.elapsedRealtime());
                }
            } else { // 非发起方
                if (avChatUser != null && avChatUser.getCallState() == CallState.CALLING) { // 自己进入了通话状态
                    avChatData.setCallState(CallState.CALLING);
                    startCallPingTask(avChatData.getStrRoomId());
                    avChatData.setStartTimestamp(SystemClock.elapsedRealtime());
                    needUpdateState = true;
                }
            }
        }
        // 通知界面发生刷新
        if (needUpdateState) {
            notifyAVChatStateChange(CallAction.GROUP_ACCEPT);
        }
        notifyAVChatStateChange(CallAction.GROUP_DO_UPDATE);
    }

    /**
     * Maps server error replies for call signaling to local actions. Only messages whose body is a
     * call body for the current channel are considered.
     */
    public void onMessageError(SocketResponseCode code, Message message) {
        log("onMessageError code: " + code + ", message: " + message);
        if (message == null || !(message.getMessageBody() instanceof AVCallBaseBody)) {
            return;
        }
        AVCallBaseBody callBaseBody = (AVCallBaseBody) message.getMessageBody();
        if (callBaseBody == null || !isSameChat(callBaseBody.getChannelName())) {
            return;
        }
        if (code == SocketResponseCodeCallNonExistent || code == SocketResponseCodeCallOver
                || code == SocketResponseCodeUserNotJoined || code == SocketResponseCodeCallChaterNotFriend
                || code == SocketResponseCodeCallChannelIsNull || code == SocketResponseCodeCallCanCallYourSelf) { // 当前呼叫的所有错误都退出通话（单人不能呼叫自己也结束本次通话）
            // These codes end the call with no UI action here. The code list includes calling
            // oneself.
            stopAVChat();
        } else if (code == SocketResponseCodeGroupVoiceChatMemberOverLimit) { // 群聊人数过多
            // Too many members: a join gets the full-call error and a teardown, while an invite
            // only shows a message.
            if (callBaseBody instanceof AVGroupCallJoinBody) { // 加入群通话时
                if (isSameChat(callBaseBody.getChannelName())) {
                    notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(getString(R.string.av_chat_group_chat_full)));
                    stopAVChat();
                }
            } else if (callBaseBody instanceof AVGroupCallInviteBody) { // 由于邀请成员通话失败
                if (isSameChat(callBaseBody.getChannelName())) {
                    notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo(getString(R.string.av_chat_invite_error)));
                }
            }
        } else if (code == SocketResponseCodeCallNotCalling || code == SocketResponseCodeCallIsCalling
                || code == SocketResponseCodeCallIsCallingOrOver) {
            // 无需处理
        } else if (code == SocketResponseCodeCallGroupMemberLessThanTwo) { // 创建通话时候，群成员不足两个人
            // Fewer than two group members at creation, or an already existing call, makes the
            // create fail and tear down. Other codes listed below need no action.
            if (callBaseBody instanceof AVGroupCallCreateBody) {
                if (isSameChat(callBaseBody.getChannelName())) {
                    notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(getString(R.string.av_chat_create_error)));
                    stopAVChat();
                }
            }
        } else if (code == SocketResponseCodeCallMemberNotInGroup) {
            // 无需处理
        } else if (code == SocketResponseCodeCallExistGroupCall) { // 当创建群聊通话时，群已存在通话
            if (callBaseBody instanceof AVGroupCallCreateBody) {
                if (isSameChat(callBaseBody.getChannelName())) {
                    notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(getString(R.string.av_chat_group_exist_call)));
                    stopAVChat();
                }
            }
        } else if (code == SocketResponseCodeCallInviteZeroMember) { // 邀请成员时，0个人未进入通话
            if (callBaseBody instanceof AVGroupCallInviteBody) {
                if (isSameChat(callBaseBody.getChannelName())) {
                    notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo(getString(R.string.av_chat_invite_error)));
                }
            }
        } else if (code == SocketResponseCodeCallGroupMemberIsCalling) {
            // 无需处理
        } else if (code == SocketResponseCodeCallMemberNotInCallGroup) {
            // 无需处理
        } else if (code == SocketResponseCodeCallGroupMemberIsWaiting) {
            // 无需处理
        }
    }


    /**
     * Returns cached group call data at once, and may start a background refresh whose result is
     * only visible on a later call. A removed or unknown group gives null.
     */
    public AVGroupChatData getGroupChatData(final int groupId) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.isRemove()) {
            return null;
        }
        boolean isCacheValid = mAVGroupChatDataMap.get(groupId) != null;
        // Cached and flagged as chatting gives the cache. No cache, not chatting and already
        // checked gives null with no request. Any other mix refreshes and returns whatever is
        // cached now, possibly null.
        if (isCacheValid && group.isAvChatting()) {
            return mAVGroupChatDataMap.get(groupId);
        } else if (!isCacheValid && !group.isAvChatting() && mAVGroupChatChecked.contains
                (groupId)) {
            return null;
        }
        AppLogic.getAVChatLogic().getGroupCallStatus(groupId, new HttpCallBack<GetGroupCallStatusResponse>() {
            @Override
            public void success(GetGroupCallStatusResponse response) {
                // Marked as checked on any successful reply. Errors mark nothing, so the next call
                // retries.
                mAVGroupChatChecked.add(groupId);
                if (response.isValid()) {
                    if (mAVGroupChatDataMap.get(groupId) == null) {
                        AVGroupChatData groupChatData = new AVGroupChatData();
                        groupChatData.setGroupId(groupId);
                        groupChatData.setCallType(CallType.VOICE);
                        groupChatData.setCallState(CallState.WAITING);
                        groupChatData.setChatUsers(response.getMemberInfoList());
                        groupChatData.setStrRoomId(response.getChannelName());
                        mAVGroupChatDataMap.put(groupId, groupChatData);
                        // A freshly built entry that lists this user triggers a quit message for
                        // that call.
                        if (groupChatData.findChatUserByMe() != null) {
                            sendQuitNotifyMessage(groupChatData);
                        }
                    }
                    GroupManager.getInstance().setGroupAVChatting(groupId, true);
                } else {
                    // An invalid call clears the flag and cache. If the old cache listed this
                    // user, a quit message is sent.
                    GroupManager.getInstance().setGroupAVChatting(groupId, false);
                    AVGroupChatData chatData = mAVGroupChatDataMap.get(groupId);
                    mAVGroupChatDataMap.remove(groupId);
                    if (chatData != null && chatData.findChatUserByMe() != null) {
                        sendQuitNotifyMessage(chatData);
                    }
                }
            }

            @Override
            public void error(HttpError httpError) {
            }
        });
        return mAVGroupChatDataMap.get(groupId);
    }

    /**
     * 开始通话操作
     *
     * @param chatData 通话数据
     */
    private void startAVChat(AVChatData chatData) {
        // Sets the current data, which also clears the prepare flag, and arms the 65 s self-close
        // for the room.
        setCurrAVChatData(chatData);
        startSelfCloseTask(chatData.getStrRoomId());
    }

    /**
     * 停止当前通话
     */
    private void stopAVChat() {
        // Teardown order: rendered ids, the shared timer (also resets the speaker and mute flags),
        // video views released before leaving the channel, then the current data, the prepare flag
        // and the no-answer timer.
        renderedUserIds.clear();
        stopCallPingTask();
        releaseVideoRender();
        AVTRTCManager.getInstance().leave();
        setCurrAVChatData(null);
        setPrepareState(false);
        if (mNoAnswerTimer != null) {
            mNoAnswerTimer.cancel();
            mNoAnswerTimer = null;
        }
    }

    /**
     * 强制挂断通话
     */
    public void forceStopAVChat() {
        // Sends the quit message before stopAVChat, because the teardown clears the data the
        // message is built from. ERROR with null info tells listeners the call is gone.
        if (!isCalling()) {
            return;
        }
        sendQuitNotifyMessage(getCurrAVChatData());
        stopAVChat();
        notifyAVChatStateChange(CallAction.ERROR.setErrorInfo(null));
    }

    /**
     * 启动自动关闭任务
     *
     * @param strRoomId 通话id
     */
    private void startSelfCloseTask(final String strRoomId) {
        // One-shot after 65 × 1000 = 65 000 ms. Any pending self-close or ping task is cancelled
        // first.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new SelfCloseTask(strRoomId), 65 * 1000);
    }

    /**
     * Runs on the Timer's thread and posts to the main thread. It ends the call only if its room
     * is still current, so a timer left from an old call does nothing.
     */
    private class SelfCloseTask extends TimerTask {
        private final String channelName;

        private SelfCloseTask(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void run() {
            MainThread.async(new Action() {
                @Override
                public void run() {
                    if (!isSameChat(channelName)) {
                        LogUtils.e(TAG, "SelfCloseTask error. channelName: " + channelName);
                        // Cancelling here only stops this task. The shared timer may already hold
                        // a newer task.
                        SelfCloseTask.this.cancel();
                    } else {
                        if (getCurrAVChatData() instanceof AVSingleChatData) {
                            notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
                        } else {
                            notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
                        }
                        stopAVChat();
                    }
                }
            });
        }
    }

    /**
     * 启动Ping任务
     *
     * @param channelName 通话id
     */
    private void startCallPingTask(final String channelName) {
        // First ping after 30 s, then every 30 s on a fresh Timer. Any pending self-close or ping
        // is cancelled first.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new CallPingTask(channelName), PING_PERIOD, PING_PERIOD);
    }

    /**
     * Ping任务，由各个用户自己维护
     */
    private class CallPingTask extends TimerTask {
        /**
         * Room this heartbeat belongs to. A mismatch with the current call stops this task.
         */
        private final String channelName;

        private CallPingTask(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void run() {
            // Posted to the main thread like SelfCloseTask.
            MainThread.async(new Action() {
                @Override
                public void run() {
                    if (!isSameChat(channelName)) {
                        LogUtils.e(TAG, "CallPingTask error. channelName: " + channelName);
                        CallPingTask.this.cancel();
                    } else {
                        // The ping goes to the peer in a one-to-one call or to the group id in a
                        // group call, and is tracked with a SelfCloseListener so a failed ping
                        // ends the call.
                        AVChatData avChatData = getCurrAVChatData();
                        ConversationType type;
                        int targetId;
                        if (avChatData instanceof AVSingleChatData) {
                            type = ConversationType.SINGLE;
                            targetId = avChatData.isCaller() ? ((AVSingleChatData) avChatData).getReceiver() :
                                    avChatData.getCaller();
                        } else {
                            type = ConversationType.GROUP;
                            targetId = ((AVGroupChatData) avChatData).getGroupId();
                        }
                        // 发送心跳消息
                        sendNotifyMessage(MessageCreator.createCallPing(targetId, type, channelName), true,
                                new SelfCloseListener(channelName));
                    }
                }
            });
        }
    }

    /**
     * Result handler for tracked heartbeat messages. Only failure matters, and it ends the call if
     * that room is still current.
     */
    private class SelfCloseListener implements MessageQueue.MessageListener {
        private final String channelName;

        public SelfCloseListener(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed() {
            // 心跳发送失败，关闭通话
            if (isSameChat(channelName)) {
                AVChatData currAVChatData = getCurrAVChatData();
                if (currAVChatData != null) {
                    if (currAVChatData instanceof AVSingleChatData) {
                        notifyAVChatStateChange(CallAction.SINGLE_CALL_FINISH);
                    } else {
                        notifyAVChatStateChange(CallAction.GROUP_DO_FINISH);
                    }
                    stopAVChat();
                }
            }
        }

    }

    /**
     * Cancels the shared timer without resetting the speaker and mute flags, unlike
     * stopCallPingTask.
     */
    private void stopTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Besides cancelling the shared timer, resets the stored speaker and mute flags. The audio
     * engine itself is not changed here.
     */
    private void stopCallPingTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mMuteOn = false;
        mSpeakerOn = false;
    }

    /**
     * True during the prepare window before any call data exists, so busy checks also cover calls
     * still being set up.
     */
    public boolean isCalling() {
        return mIsPrepareState || mCurrAVChatData != null;
    }

    public boolean isNrtcUserJoin(int userId) {
        return joinUserIds.contains(userId);
    }

    /**
     * For group calls, a member whose type is VIDEO is added to renderedUserIds on first lookup,
     * so later checks hit the cache. One-to-one calls use only the cached list.
     */
    public boolean isUserRendered(int userId) {
        AVChatData chatData = getCurrAVChatData();
        boolean rendered = renderedUserIds.contains(userId);
        if (!(chatData instanceof AVGroupChatData)) {
            return rendered;
        }
        if (rendered) { // 直接从缓存里拿
            return true;
        }
        AVGroupChatData groupChatData = (AVGroupChatData) chatData;
        if (EmptyUtils.isEmpty(groupChatData.getChatUsers())) {
            return false;
        }
        for (AVChatUser chatUser : groupChatData.getChatUsers()) {
            if (chatUser != null && userId == chatUser.getUserId()) {
                if (chatUser.getCallType() == CallType.VIDEO) { // 视频模式，则进行信息更新
                    renderedUserIds.add(userId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty or null channel never matches. Otherwise it is compared with the current call's
     * room id.
     */
    private boolean isSameChat(String channelName) {
        log("isSameChat channelName: " + channelName);
        if (TextUtils.isEmpty(channelName)) {
            return false;
        }
        return getCurrAVChatData() != null && StringUtils.isEquals(channelName, getCurrAVChatData
                ().getStrRoomId());
    }


    public void switchCamera() {
        AVTRTCManager.getInstance().switchCamera();
    }

    /**
     * The stored flag mirrors the last request so the speaker can be re-applied later, as
     * doGroupCallChangeCallType does.
     */
    public void setSpeakerEnable(boolean isOn) {
        mSpeakerOn = isOn;
        AVTRTCManager.getInstance().setSpeakerEnable(isOn);
    }

    public void setMicrophoneMute(boolean mute) {
        mMuteOn = mute;
        AVTRTCManager.getInstance().setMicrophoneMute(mute);
    }

    /**
     * 渲染本地/远端 图像
     *
     * @param renderContainer viewgroup
     * @param userId          userId
     */
    public void setupVideoRender(ViewGroup renderContainer, int userId) {
        setupVideoRender(renderContainer, userId, false);
    }

    /**
     * 渲染本地/远端 图像
     *
     * @param renderContainer 容器
     * @param userId          用户
     */
    public void setupVideoRender(ViewGroup renderContainer, int userId, boolean zoomMode) {
        // Keeps one video view per user id across calls until releaseVideoRender. The view is
        // detached from any old parent, shown in this container only if the user is in the channel
        // (white background otherwise), then bound as local or remote video.
        LogUtils.i(TAG, "setupVideoRender: " + userId);
        CustomTXCloudVideoView surfaceViewRender = mSurfaceViewRenderMap.get(userId);
        if (surfaceViewRender == null) {
            // 创建新的render
            surfaceViewRender = new CustomTXCloudVideoView(renderContainer.getContext());
            surfaceViewRender.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mSurfaceViewRenderMap.put(userId, surfaceViewRender);
            surfaceViewRender.setUserId(String.valueOf(userId));
            surfaceViewRender.setTag(userId);
        }
        // 作为大窗口进行显示
        renderContainer.removeAllViews();
        if (surfaceViewRender.getParent() != null) {
            ((ViewGroup) surfaceViewRender.getParent()).removeView(surfaceViewRender);
        }
        if (joinUserIds.contains(userId)) {
            renderContainer.addView(surfaceViewRender);
        } else {
            renderContainer.setBackgroundColor(Color.WHITE);
        }
        // 将流打开
        AVTRTCManager.getInstance().muteLocalVideo(false);
        // This user's own id binds the local renderer. Any other id binds that user's remote
        // stream.
        if (Account.getInstance().isMe(userId)) { // 自己
            AVTRTCManager.getInstance().setupLocalVideoRenderer(surfaceViewRender, false);
        } else { // 他人
            AVTRTCManager.getInstance().setupRemoteVideoRender(userId, surfaceViewRender,
                    false);
        }
    }

    /**
     * 取消渲染
     *
     * @param renderContainer 容器
     */
    public void unSetupVideoRender(ViewGroup renderContainer) {
        // Removes video views from the container. The container is hidden when the removed view
        // was this user's own; a remote view is unbound from its stream.
        if (renderContainer == null || renderContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < renderContainer.getChildCount(); i++) {
            final View view = renderContainer.getChildAt(i);
            if (view instanceof TXCloudVideoView) {
                ((TXCloudVideoView) view).removeAllViews();
                renderContainer.removeView(view);
                // The tag was set to the Integer user id in setupVideoRender, which this cast
                // relies on.
                int userId = (int) view.getTag();
                LogUtils.i(TAG, "unSetupVideoRender: " + userId);
                if (Account.getInstance().isMe(userId)) {
                    renderContainer.setVisibility(View.GONE);
                } else {
                    AVTRTCManager.getInstance().setupRemoteVideoRender(userId, null, false);
                }
            }
        }
    }

    // 获取信号量
    public int getUserSignal(int userId) {
        // Returns 3 for users with no quality report yet.
        Integer signal = mUserSignalMap.get(userId);
        if (signal == null) {
            return 3;
        }
        return signal;
    }

    /**
     * 释放全部画面
     */
    private void releaseVideoRender() {
        // Unbinds every cached view from the local or remote stream, then empties the cache so the
        // next call creates new views.
        if (EmptyUtils.isEmpty(mSurfaceViewRenderMap)) {
            return;
        }
        for (int i = 0; i < mSurfaceViewRenderMap.size(); i++) {
            int userId = mSurfaceViewRenderMap.keyAt(i);
            TXCloudVideoView videoView = mSurfaceViewRenderMap.get(userId);
            if (videoView != null) {
                videoView.removeAllViews();
            }
            if (Account.getInstance().isMe(userId)) {
                AVTRTCManager.getInstance().setupLocalVideoRenderer(null, false);
            } else {
                AVTRTCManager.getInstance().setupRemoteVideoRender(userId, null, false);
            }
        }
        mSurfaceViewRenderMap.clear();
    }

    /**
     * @param chatData 通话数据
     * @return 格式化后的通话时长
     */
    public static String getFormatDuration(AVChatData chatData) {
        // The start timestamp must come from elapsedRealtime, as every setStartTimestamp call here
        // does. Otherwise the difference is meaningless.
        return getFormatDuration(chatData.getStartTimestamp(), SystemClock.elapsedRealtime());
    }

    public static String getFormatDuration(long startTimestamp, long endTime) {
        // For example, a start of 10 000 and an end of 70 000 give a duration of 60 000 ms, which
        // DateUtils formats.
        long duration = endTime - startTimestamp;
        return DateUtils.getAVChatTimeLength(duration);
    }

    public AVChatData getCurrAVChatData() {
        return mCurrAVChatData;
    }

    /**
     * 设置当前通话数据
     */
    private void setCurrAVChatData(AVChatData chatData) {
        // Always clears the prepare flag too. Callers that need it set must set it afterwards.
        mCurrAVChatData = chatData;
        setPrepareState(false);
    }

    private void setPrepareState(boolean isPrepare) {
        mIsPrepareState = isPrepare;
    }

    private String getStateInfo() {
        return " prepareState: " + mIsPrepareState
                + ", currData: " + getCurrAVChatData();
    }

    /**
     * Registers for app state events so the call screen can be raised again when the app returns
     * to the foreground. The event posted depends on the call kind.
     */
    private void notifyAVChatCreate(boolean isSingleChat) {
        // 唤起activity
        mIsPopActivity = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isSingleChat) {
            AVChatEvent.getEvent(AVChatEvent.EVENT_SINGLE_CHAT_CREATE).post();
        } else {
            AVChatEvent.getEvent(AVChatEvent.EVENT_GROUP_CHAT_CREATE).post();
        }
    }

    /**
     * 监听app是否切换至前台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplicationStatusChange(ViewEvent viewEvent) {
        // With no call, or no call screen pending, the first event unregisters this listener.
        if (getCurrAVChatData() == null || !mIsPopActivity) {
            mIsPopActivity = false;
            EventBus.getDefault().unregister(this);
            return;
        }
        if ("APPLICATION_STATUS_CHANGE".equals(viewEvent.getViewEvent())) {
            // Only a resume re-posts the create event. Other states are ignored.
            if ((ApplicationState) viewEvent.getObject() == ApplicationState.Application_Resume) { // app回到前台
                if (getCurrAVChatData() instanceof AVSingleChatData) {
                    AVChatEvent.getEvent(AVChatEvent.EVENT_SINGLE_CHAT_CREATE).post();
                } else {
                    AVChatEvent.getEvent(AVChatEvent.EVENT_GROUP_CHAT_CREATE).post();
                }
            }
        }
    }

    /**
     * 悬浮窗销毁工作
     */
    public void onAVChatActivityPop() {
        // Called when the call screen closes. It stops the re-raise on resume.
        mIsPopActivity = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // endregion
    // region 通话动作监听
    public void sendNotifyMessage(Message message) {
        // Public variant, sent without tracking a server reply.
        sendNotifyMessage(message, false, null);
    }

    /**
     * 发送通知信号
     *
     * @param message      发送的消息对象
     * @param listenBack   是否监听服务器对消息的反馈
     */
    private void sendNotifyMessage(Message message, boolean listenBack) {
        sendNotifyMessage(message, listenBack, null);
    }

    /**
     * 发送通知信号
     *
     * @param message      发送的消息对象
     * @param listenBack   是否监听服务器对消息的反馈
     * @param listener     服务器返回结果的监听
     */
    private void sendNotifyMessage(Message message, boolean listenBack, MessageQueue.MessageListener listener) {
        // Sent only when the network is connected, but tracking is added either way. For tracked
        // messages the queue's outcome, within its 60 s window, decides success or failure.
        if (NetworkUtils.isConnected()) {
            CommonProtocol.CommonMessage commonMessage = MessageConvert.localMessageToSocketMessage
                    (message, false);
            SocketManager.getInstance().sendMessage(commonMessage);
        }
        if (listenBack) {
            MessageQueue.getInstance().addMessage(message, 60 * 1000, listener);
        }
    }

    /**
     * 退出当前通话
     */
    private void sendQuitNotifyMessage(AVChatData chatData) {
        // Single call: CALLING sends hang-up, WAITING sends cancel only from the caller, and a
        // ringing receiver sends nothing. Group call: this user's member state picks reject
        // (WAITING) or hang-up (CALLING), both untracked.
        if (chatData instanceof AVSingleChatData) { // 单人对话
            AVSingleChatData singleChatData = (AVSingleChatData) chatData;
            int userId = singleChatData.isCaller() ? singleChatData.getReceiver() :
                    singleChatData.getCaller();
            if (singleChatData.getCallState() == CallState.CALLING) {
                sendNotifyMessage(MessageCreator.createSingleCallHangUp(userId,
                        singleChatData.getStrRoomId(), singleChatData.getCallType()), true);
            } else {
                if (singleChatData.isCaller()) {
                    sendNotifyMessage(MessageCreator.createSingleCallCancel(userId,
                            singleChatData.getStrRoomId(), singleChatData.getCallType()), true);
                }
            }
        } else { // 多人对话
            AVGroupChatData groupChatData = (AVGroupChatData) chatData;
            final AVChatUser avChatUser = groupChatData.findChatUserByMe();
            if (avChatUser != null && avChatUser.getCallState() == CallState.WAITING) {
                sendNotifyMessage(MessageCreator.createGroupCallReject(groupChatData.getGroupId(),
                        groupChatData.getStrRoomId()), false);
            } else if (avChatUser != null && avChatUser.getCallState() == CallState.CALLING) {
                sendNotifyMessage(MessageCreator.createGroupCallHangup(groupChatData.getGroupId(),
                        groupChatData.getStrRoomId()), false);
            }
        }
    }
    // endregion

    private void log(String msg) {
        LogUtils.w(TAG, msg);
    }

    private void logErr(String msg) {
        // Error logs add the prepare flag and current data to help trace state.
        LogUtils.e(TAG, msg + getStateInfo());
    }

    // 检查悬浮窗
    public void onCheckFloatingState() {
        // Lets the floating call window refresh through the normal listener path.
        notifyAVChatStateChange(CallAction.FLOAT_UPDATE);
    }

    public boolean isSpeakerOn() {
        return mSpeakerOn;
    }

    public boolean isMuteOn() {
        return mMuteOn;
    }

    // 30秒仍在等待应答时给出提示
    private void startNoAnswerTask(final String channelName) {
        // One-shot after 30 s on its own Timer, so it runs alongside the 65 s self-close.
        if (mNoAnswerTimer != null) {
            mNoAnswerTimer.cancel();
            mNoAnswerTimer = null;
        }
        mNoAnswerTimer = new Timer();
        mNoAnswerTimer.schedule(new NoAnswerTask(channelName), 30 * 1000);
    }

    private class NoAnswerTask extends TimerTask {

        private final String channelName;

        private NoAnswerTask(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void run() {
            MainThread.async(new Action() {
                @Override
                public void run() {
                    // The tip appears only while the same call is still WAITING. An answered or
                    // ended call gets nothing.
                    if (isSameChat(channelName) && getCurrAVChatData().getCallState() ==
                            CallState.WAITING) {
                        notifyAVChatStateChange(CallAction.MSG_INFO.setErrorInfo(getString(R
                                .string.av_chat_no_answer_tip)));
                    }
                }
            });
        }
    }

    /**
     * Synchronized with registration and removal, so the list is not changed from another thread
     * during the loop.
     */
    private synchronized void notifyAVChatStateChange(CallAction action) {
        for (OnChatActionListener listener : mOnChatActionListeners) {
            listener.onAction(action);
        }
    }

    public synchronized void registerChatStateChangeListener(OnChatActionListener listener) {
        mOnChatActionListeners.add(listener);
    }

    public synchronized void unregisterChatStateChangeListener(OnChatActionListener listener) {
        mOnChatActionListeners.remove(listener);
    }

    /**
     * Receives every CallAction this manager emits, such as finish, accept, update or info texts.
     */
    public interface OnChatActionListener {
        void onAction(CallAction callAction);
    }
}
