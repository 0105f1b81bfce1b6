/*
 * Tracks the user's live-streaming session and adds up watch time per course for upload. Watch
 * time goes from addWatchLiveDuration into watchLiveInfoMap and the database. A randomly delayed
 * Timer then moves it into uploadingCache and sends it with GroupApi, and a failed send merges it
 * back. Starting a stream goes from upLive or startLive to startLive2, which fetches a TRTC user
 * signature, then to startLive3, which joins the room through AVTRTCManager and starts a
 * five-second ping. The flags isLiving, isPreviewing and isLiveUpMic, with livingGroupId, record
 * the session; release clears them and tears down rendering and the room after stopLive, downLive
 * or account logout.
 */
package im.huoban.hbclient.manager;

import android.view.ViewGroup;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.WatchLiveInfoDao;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveRoom;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.network.http.AVChatApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds mutable session state on one lazily created instance; callers reach it only through
 * getInstance because the constructor is private.
 */
public class LiveManager {
    private static final String TAG = "LiveManager";

    /**
     * 上麦事件
     */
    public final static String LIVE_UP_MIC_EVENT = "LIVE_UP_MIC";
    /**
     * 直播的ping
     */
    public static final long PING_PERIOD = 5L;

    /**
     * Maps each quality to the integer stored in quality; null or unknown input falls back to
     * HD720P, so value(null) gives 0 and valueOf(7) gives HD720P.
     */
    public enum VideoQualityType {
        HD720P(0),
        HD1080P(1);

        int value;

        VideoQualityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static int value(VideoQualityType qualityType) {
            if (qualityType == null) {
                return HD720P.getValue();
            }
            return qualityType.getValue();
        }

        public static VideoQualityType valueOf(int value) {
            VideoQualityType[] types = values();
            for (VideoQualityType type : types) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return HD720P;
        }
    }

    /**
     * Set by initData and nulled by releaseData; the upload callbacks check it for null because
     * they can complete after releaseData has run.
     */
    private WatchLiveInfoDao watchLiveInfoDao;
    private Timer uploadWatchLiveInfoTimer;
    /**
     * Watch time not yet sent, keyed by course id, with each builder holding the accumulated
     * length and the first start time for that course.
     */
    private final ConcurrentHashMap<String, HttpDataStructure.HttpWatchLiveInfo.Builder> watchLiveInfoMap
            = new ConcurrentHashMap<>();
    /**
     * Records moved out of watchLiveInfoMap for the request in flight; cleared on success and
     * merged back into watchLiveInfoMap on error.
     */
    private final ConcurrentHashMap<String, HttpDataStructure.HttpWatchLiveInfo.Builder> uploadingCache
            = new ConcurrentHashMap<>();

    /**
     * Starts at HD1080P's value 1, the same value initLive resets it to.
     */
    private int quality = VideoQualityType.HD1080P.getValue();
    private boolean frontCamera;
    private boolean muteLocalVideo;
    private AVTRTCManager.CustomTXCloudVideoView txViewRender;
    private boolean isPreviewing;
    private boolean isLiving;
    private int livingGroupId;
    private boolean isLiveUpMic;

    private static LiveManager manager;

    /**
     * 直播的ping
     */
    private Disposable mLivePingSubscribe;

    /**
     * Creates the instance on first call, which also registers the constructor's logout hook.
     */
    public static LiveManager getInstance() {
        if (manager == null) {
            manager = new LiveManager();
        }
        return manager;
    }

    private LiveManager() {
        HBClientManager.getInstance().registerHBClientLifeCallback(new HBClientManager.BaseHBClientLifeCallback() {
            @Override
            public void onAccountLogout() {
                // Logout ends any active stream, preview or mic session; release also returns
                // early on its own when none is active.
                if (isLiving || isPreviewing || isLiveUpMic) {
                    release();
                }
            }
        });
    }

    /**
     * Loads persisted watch records into the map by course id, so a later row with the same id
     * replaces an earlier one, then tries to upload them at once. Must run before
     * addWatchLiveDuration, which needs the DAO.
     */
    public void initData() {
        watchLiveInfoDao = DBManager.getInstance().getDao(WatchLiveInfoDao.class);
        ArrayList<HttpDataStructure.HttpWatchLiveInfo.Builder> builders = watchLiveInfoDao.selectAll();
        if (!EmptyUtils.isEmpty(builders)) {
            for (HttpDataStructure.HttpWatchLiveInfo.Builder builder : builders) {
                watchLiveInfoMap.put(builder.getCourseId(), builder);
            }
        }
        uploadWatchLiveInfo();
    }

    /**
     * Drops in-memory records without uploading them; the database rows are not deleted here, so
     * the next initData loads them again. Cancelling the timer stops further scheduled uploads.
     */
    public void releaseData() {
        watchLiveInfoMap.clear();
        uploadingCache.clear();
        watchLiveInfoDao = null;
        if (uploadWatchLiveInfoTimer != null) {
            uploadWatchLiveInfoTimer.cancel();
            uploadWatchLiveInfoTimer = null;
        }
    }

    /**
     * Adds duration to the course's running total. A new course gets a record stamped with the
     * current time, so two calls of 30 for one course leave timeLength 60 with the first call's
     * start time. The record is written to the database on every call and an upload timer is
     * started if none runs.
     */
    public void addWatchLiveDuration(String courseId, int duration) {
        LogUtils.d(TAG, "addWatchLiveDuration( " + courseId + ", " + duration + " )");
        HttpDataStructure.HttpWatchLiveInfo.Builder builder = watchLiveInfoMap.get(courseId);
        if (builder == null) {
            builder = HttpDataStructure.HttpWatchLiveInfo.newBuilder();
            builder.setStartTime(TimeManager.getInstance().getCurrentTimestamp());
            builder.setCourseId(courseId);
            watchLiveInfoMap.put(courseId, builder);
        }
        builder.setTimeLength(builder.getTimeLength() + duration);
        watchLiveInfoDao.insert(builder);
        checkUploadTimer();
    }

    /**
     * Starts at most one repeating timer. The delay is 5 minutes plus a random share of 5 more, so
     * random 0.4 gives 300000 + 120000 = 420000 ms. The same value is used for the first run and
     * for the period, so it falls between 5 and 10 minutes.
     */
    private void checkUploadTimer() {
        if (uploadWatchLiveInfoTimer == null) {
            double random = Math.random();
            double baseDelay = 5 * 60 * 1000;
            double randomDelay = baseDelay * random;
            int delay = (int)(baseDelay + randomDelay);

            uploadWatchLiveInfoTimer = new Timer();
            uploadWatchLiveInfoTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread hands the work to MainThread.async, so the map check, the
                    // cancel and the upload run there and not on the Timer thread.
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            // With nothing pending, the timer stops itself and clears the field,
                            // so the next addWatchLiveDuration or failed upload creates a fresh
                            // one.
                            if (watchLiveInfoMap.size() == 0) {
                                uploadWatchLiveInfoTimer.cancel();
                                uploadWatchLiveInfoTimer = null;
                                return;
                            }
                            uploadWatchLiveInfo();
                        }
                    });
                }
            }, delay, delay);
        }
    }

    /**
     * Moves pending records into uploadingCache and sends them as built messages; records added
     * during the request land in the now-empty watchLiveInfoMap. putAll runs before the size
     * check, so leftovers still in uploadingCache are sent even when the map is empty.
     */
    public void uploadWatchLiveInfo() {
        uploadingCache.putAll(watchLiveInfoMap);
        if (uploadingCache.size() == 0) {
            return;
        }
        watchLiveInfoMap.clear();
        List<HttpDataStructure.HttpWatchLiveInfo> list = new ArrayList<>();
        for (HttpDataStructure.HttpWatchLiveInfo.Builder builder : uploadingCache.values()) {
            list.add(builder.build());
        }
        LogUtils.d(TAG, "uploadWatchLiveInfo");
        GroupApi.watchLiveDuration(list, new HttpCallBack<HttpProtocol.HttpResponseBodyWatchLiveDuration>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyWatchLiveDuration body) {
                LogUtils.d(TAG, "uploadWatchLiveInfoSuccess");
                // After a successful send the table is cleared and then refilled only with records
                // added while the request ran.
                uploadingCache.clear();
                if (watchLiveInfoDao != null) {
                    watchLiveInfoDao.deleteAll();
                    if (watchLiveInfoMap.size() > 0) {
                        watchLiveInfoDao.insert(watchLiveInfoMap.values());
                    }
                }
            }

            @Override
            public void error(HttpError error) {
                LogUtils.d(TAG, "uploadWatchLiveInfoError");
                boolean haveNew = watchLiveInfoMap.size() > 0;

                Set<String> keys = uploadingCache.keySet();
                for (String courseId : keys) {
                    HttpDataStructure.HttpWatchLiveInfo.Builder uploading = uploadingCache.get(courseId);
                    if (uploading == null) {
                        continue;
                    }
                    HttpDataStructure.HttpWatchLiveInfo.Builder cache = watchLiveInfoMap.get(courseId);
                    if (cache != null) {
                        cache.setStartTime(uploading.getStartTime());
                        cache.setTimeLength(cache.getTimeLength() + uploading.getTimeLength());
                    } else {
                        watchLiveInfoMap.put(courseId, uploading);
                    }
                }
                uploadingCache.clear();
                // The table is rewritten only when new records arrived during the request; without
                // them this path has not cleared the table since the failed records were stored.
                if (haveNew && watchLiveInfoDao != null) {
                    watchLiveInfoDao.deleteAll();
                    watchLiveInfoDao.insert(watchLiveInfoMap.values());
                }
                // Makes sure a retry is scheduled even if the timer had already stopped itself.
                checkUploadTimer();
            }
        });
    }

    /**
     * With canPreview true, a camera preview started by initLive also counts as live, even before
     * startLive3 succeeds.
     */
    public boolean isLiving(boolean canPreview) {
        if (canPreview) {
            return isPreviewing || isLiving;
        }
        return isLiving;
    }

    public int getLivingGroupId() {
        return livingGroupId;
    }

    public void login(final HasArgCallBack<String> callBack) {
        AVTRTCManager.getInstance().trtcLogin(callBack);
    }

    /**
     * Refuses while a call is active. If the group's course is live from a PC with a current
     * lecturer, it reports that the stream started on another device. Otherwise a group with a
     * live room asks the server to open the live and passes the returned stream and room ids to
     * startLive2. A missing group or room yields a fixed error string.
     */
    public void upLive(final int groupId, final HasArgCallBack<String> callBack) {
        if (AVChatManager.getInstance().isCalling()) {
            callBack.callback(ResourceUtils.getString(R.string.av_chat_calling));
            return;
        }
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null && group.getLiveRoom() != null && !StringUtils.isEmpty(group.getLiveRoom().getStreamId())
                && group.getLiveCourse() != null
                && group.getLiveCourse().getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypePC
                && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive
                && group.getLiveCourse().getCurrentLecturerId() != 0) {
            callBack.callback(ResourceUtils.getString(R.string.live_other_device_start));
        } else if (group != null && group.getLiveRoom() != null) {
            GroupApi.openTencentLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyOpenTencentLive>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyOpenTencentLive body) {
                    startLive2(groupId, body.getStreamId(), body.getStrRoomId(), callBack);
                }

                @Override
                public void error(HttpError error) {
                    callBack.callback(error.getErrorInfo());
                }
            });
        } else {
            callBack.callback("数据异常");
        }
    }

    /**
     * release runs only after the server confirms the close; on error local state is left as it is
     * and only the error is forwarded.
     */
    public void downLive(int groupId, final HttpCallBack<HttpProtocol.HttpResponseBodyCloseLive> callBack) {
        GroupApi.closeLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyCloseLive>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCloseLive body) {
                release();
                callBack.success(body);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * Without a stored stream id, the server starts a new live and supplies the ids. With one, the
     * same PC-lecturer check as upLive applies, and otherwise the stored stream id and channel
     * name are reused as stream and room id with no server call.
     */
    public void startLive(final int groupId, final HasArgCallBack<String> callBack) {
        if (AVChatManager.getInstance().isCalling()) {
            callBack.callback(ResourceUtils.getString(R.string.av_chat_calling));
            return;
        }
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group == null || group.getLiveRoom() == null || StringUtils.isEmpty(group.getLiveRoom().getStreamId())) {
            GroupApi.startTencentLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyStartTencentLive>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyStartTencentLive body) {
                    startLive2(groupId, body.getStreamId(), body.getStrRoomId(), callBack);
                }

                @Override
                public void error(HttpError error) {
                    callBack.callback(error.getErrorInfo());
                }
            });
        } else if (group.getLiveCourse() != null
                && group.getLiveCourse().getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypePC
                && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive
                && group.getLiveCourse().getCurrentLecturerId() != 0) {
            callBack.callback(ResourceUtils.getString(R.string.live_other_device_start));
        } else {
            LiveRoom liveRoom = group.getLiveRoom();
            startLive2(groupId, liveRoom.getStreamId(), liveRoom.getChannelName(), callBack);
        }
    }

    /**
     * Fetches a TRTC user signature before joining; every failure reaches the callback as error
     * text, while startLive3 signals success with a null string.
     */
    private void startLive2(final int groupId, final String newStreamId, final String newStrRoomId, final HasArgCallBack<String> callBack) {
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpProtocol.HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetTRTCUserSig body) {
                startLive3(callBack, body.getUserSig(), newStreamId, newStrRoomId, groupId);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error.getErrorInfo());
            }
        });
    }

    /**
     * Audio starts muted only when the user's own member entry exists and its microphone is not
     * open; a missing entry leaves audio on. The frame is 720x1280 unless the course asks for
     * 1080p, which gives 1080x1920. State flags change only once the join succeeds, and then the
     * ping starts.
     */
    private void startLive3(final HasArgCallBack<String> callBack, String userSig, String newStreamId, String newStrRoomId, final int groupId) {
        boolean muteAudio = false;
        Group group = GroupManager.getInstance().getGroup(groupId);
        int width = 720;
        int height = 1280;
        if (group != null) {
            LiveRoomMember member = LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), Account.getInstance().getUserId());
            if (member != null && member.getMicrophoneState() != CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen) {
                muteAudio = true;
            }
            if (group.getLiveCourse() != null && group.getLiveCourse().getResolution() == CommonProtocol.CommonLiveResolution.CommonLiveResolution1080p) {
                width = 1080;
                height = 1920;
            }
        }
        AVTRTCManager.getInstance().liveStart(Account.getInstance().getUserId(), userSig, newStrRoomId, newStreamId, muteAudio, new AVTRTCManager.NRtcJoinListener() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    callBack.callback(ResourceUtils.getString(R.string.av_chat_create_error));
                    return;
                }
                isLiving = true;
                livingGroupId = groupId;
                callBack.callback(null);
                startLivePingTask();
            }
        }, width, height);
    }

    /**
     * Beauty-filter calls have empty bodies and isBeauty returns false.
     */
    public void openBeauty() {
    }

    public boolean isBeauty() {
        return false;
    }

    public void closeBeauty() {
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMuteLocalVideo() {
        return muteLocalVideo;
    }

    public int getVideoQuality() {
        return this.quality;
    }

    public void setVideoQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Ignored while local video is muted, so frontCamera flips only when the camera switch is
     * actually requested.
     */
    public void switchCamera() {
        if (muteLocalVideo) {
            return;
        }
        frontCamera = !frontCamera;
        AVTRTCManager.getInstance().switchCamera();
    }

    /**
     * The flag also feeds the ping, which reports video as on when it is not muted, and it blocks
     * camera switching and render setup.
     */
    public void muteLocalVideo(boolean mute) {
        muteLocalVideo = mute;
        AVTRTCManager.getInstance().muteLocalVideo(muteLocalVideo);
    }

    public void muteLocalAudio(boolean mute) {
        AVTRTCManager.getInstance().muteLocalAudio(mute);
    }

    /**
     * True only for a mic session in the given group, because upMic sets livingGroupId together
     * with the flag.
     */
    public boolean isLiveUpMic(int groupId) {
        return isLiveUpMic && groupId == livingGroupId;
    }

    public boolean isLiveUpMic() {
        return isLiveUpMic;
    }

    /**
     * Resets quality, camera and video mute to defaults and marks a preview as active, which lets
     * release tear it down later.
     */
    public void initLive() {
        setVideoQuality(VideoQualityType.HD1080P.getValue());
        muteLocalVideo = false;
        frontCamera = true;

        AVTRTCManager.getInstance().initLive();
        isPreviewing = true;
    }

    /**
     * Skipped while video is muted. Otherwise it starts the preview, detaches the previous render
     * view and makes a full-size view tagged with the user's own id the only child of parent.
     */
    public void setupVideoRender(ViewGroup parent) {
        if (muteLocalVideo) {
            return;
        }
        initLive();
        if (txViewRender != null) {
            txViewRender.removeVideoView();
        }
        txViewRender = new AVTRTCManager.CustomTXCloudVideoView(parent.getContext());
        txViewRender.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txViewRender.setUserId(String.valueOf(Account.getInstance().getUserId()));
        // 保证渲染View是父容器中唯一的View
        parent.removeAllViews();
        parent.addView(txViewRender);
        AVTRTCManager.getInstance().setupLocalVideoRenderer(txViewRender, true);
    }

    /**
     * Has an empty body, so orientation requests have no effect here.
     */
    public void setRequestedOrientation(int orientation) {
    }

    /**
     * Replaces the view the same way as the local case but binds it to userId's remote stream; it
     * neither calls initLive nor changes isPreviewing.
     */
    public void setupRemoteVideoRender(ViewGroup parent, int userId, boolean supportAspectRatio) {
        if (muteLocalVideo) {
            return;
        }
        if (txViewRender != null) {
            txViewRender.removeVideoView();
        }
        txViewRender = new AVTRTCManager.CustomTXCloudVideoView(parent.getContext());
        txViewRender.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txViewRender.setUserId(String.valueOf(userId));
        // 保证渲染View是父容器中唯一的View
        parent.removeAllViews();
        parent.addView(txViewRender);
        AVTRTCManager.getInstance().setupRemoteVideoRender(userId, txViewRender, true);
    }

    /**
     * Follows the same pattern as downLive but ends the Tencent live through endTencentLive.
     */
    public void stopLive(int groupId, final HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive> callback) {
        GroupApi.endTencentLive(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyEndTencentLive body) {
                release();
                callback.success(body);
            }

            @Override
            public void error(HttpError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Audio is muted unless the user's member entry exists with an open microphone, so a missing
     * entry mutes it. A missing group or course fails at once with the client data error.
     * Otherwise it fetches a signature, logs in to TRTC, then opens the mic in newStrRoomId.
     */
    public void upMic(final int groupId, final int userId, final String newStrRoomId, final HasArgCallBack<String> callBack) {
        boolean muteAudio = false;
        Group currentGroup = GroupManager.getInstance().getGroup(groupId);

        if (currentGroup != null && currentGroup.getLiveCourse() != null) {
            LiveRoomMember member = LiveRoomMember.getMemberListWithUserId(currentGroup.getRoomMembers(), userId);
            if (member == null || member.getMicrophoneState() != CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen) {
                muteAudio = true;
            }
        } else {
            callBack.callback(HttpError.ClientDataError.getErrorInfo());
            return;
        }

        final boolean finalMuteAudio = muteAudio;
        AVChatApi.getTRTCUserSig(new HttpCallBack<HttpProtocol.HttpResponseBodyGetTRTCUserSig>() {
            @Override
            public void success(final HttpProtocol.HttpResponseBodyGetTRTCUserSig body) {
                AVTRTCManager.getInstance().trtcLogin(new HasArgCallBack<String>() {
                    @Override
                    public void callback(String arg) {
                        AVTRTCManager.getInstance().openMic(userId, newStrRoomId, body.getUserSig(), finalMuteAudio,
                                new AVTRTCManager.NRtcJoinListener() {
                            @Override
                            public void onResult(boolean result) {
                                // On success the group is recorded and LIVE_UP_MIC_EVENT is posted
                                // before the callback, so listeners and the caller both see
                                // isLiveUpMic already true.
                                if (result) {
                                    livingGroupId = groupId;
                                    isLiveUpMic = true;
                                    ViewEvent.getViewEvent(LIVE_UP_MIC_EVENT).post();
                                }
                                callBack.callback(result ? null : "上麦出错");
                            }
                        });
                    }
                });
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error.getErrorInfo());
            }
        });
    }

    /**
     * Returns early when no stream, preview or mic session is active, so a second call does
     * nothing.
     */
    public void release() {
        if (!isLiving && !isPreviewing && !isLiveUpMic) {
            return;
        }
        // Flags are cleared first, so later checks see no session even if a teardown step below
        // throws.
        livingGroupId = 0;
        isPreviewing = false;
        isLiving = false;
        isLiveUpMic = false;
        stopLivePingTask();
        // Each teardown step has its own try, so a failure while removing the view does not skip
        // detaching the renderer or leaving the room.
        try {
            if (txViewRender != null) {
                if (txViewRender.getParent() != null) {
                    ((ViewGroup) txViewRender.getParent()).removeView(txViewRender);
                }
                txViewRender.removeAllViews();
                txViewRender = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AVTRTCManager.getInstance().setupLocalVideoRenderer(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AVTRTCManager.getInstance().leave();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动直播的ping定时器
     */
    private void startLivePingTask() {
        // Sends one ping at once, then one every PING_PERIOD seconds on the Android main thread;
        // an undisposed subscription is kept, so repeated starts do not stack intervals.
        sendLivePing();
        if (mLivePingSubscribe == null || mLivePingSubscribe.isDisposed()) {
            mLivePingSubscribe = Observable.interval(PING_PERIOD, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long along) throws Throwable {
                            sendLivePing();
                        }
                    }).subscribe();
        }
    }

    private void sendLivePing() {
        // Looks up the group on each tick and skips the ping when livingGroupId has no group or
        // live course; otherwise it sends the course id, whether video is on, and the group id.
        Group group = GroupManager.getInstance().getGroup(livingGroupId);
        if (group == null || group.getLiveCourse() == null) {
            return;
        }
        String currentCourseId = group.getLiveCourse().getCourseId();
        SocketManager.getInstance().sendSocketBodyLivePing(currentCourseId, !muteLocalVideo, livingGroupId);
    }

    /**
     * 中断直播的ping定时器
     */
    private void stopLivePingTask() {
        if (mLivePingSubscribe != null) {
            if (!mLivePingSubscribe.isDisposed()) {
                mLivePingSubscribe.dispose();
            }
        }

        // The field is nulled even when already disposed, so the next startLivePingTask always
        // creates a new interval.
        mLivePingSubscribe = null;
    }
}
