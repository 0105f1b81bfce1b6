/*
 * Owns the live-video views shared across screens and tears them down when live state changes. One
 * LiveMediaController serves the main live video and a SparseArray holds slide controllers per
 * group; screens attach them into their own containers via addVideoView and addPptView, which move
 * a view from its old parent. releaseVideoView is the common teardown, used by the EventBus
 * handlers and the logout callback, which finish live activities and stop the floating service
 * when a group ends, the user leaves, or a call starts. A timer started by the first addVideoView
 * reports watch time while live playback runs.
 */
package im.huoban.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import im.huoban.R;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.LiveEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.LiveChatActivity;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.ui.live.LivePlayerActivity;
import im.huoban.ui.live.LiveStreamActivity;
import im.huoban.widget.chat.LiveMediaController;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHelper {
    /**
     * Timer period in milliseconds; also divided by 1000 to give the seconds credited per tick
     * (5000 / 1000 = 5).
     */
    private static final int CHECK_WATCH_LIVING_TIME = 5 * 1000;//5s
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static LiveHelper helper;
    /**
     * Shared main video view, null until addVideoView and set back to null when releaseVideoView
     * frees it.
     */
    private LiveMediaController videoView;
    /**
     * Created once; only its own task cancels it, when it finds videoView released.
     */
    private Timer checkWatchLivingTimer;
    /**
     * Slide views keyed by group id; releaseVideoView removes a group's entry.
     */
    private SparseArray<LiveMediaController> pptViews = new SparseArray<>();

    private LiveHelper() {
        // Registering here means event handling begins on the first getInstance call.
        EventBus.getDefault().register(this);
        HBClientManager.getInstance().registerHBClientLifeCallback(new HBClientManager.BaseHBClientLifeCallback() {
            @Override
            public void onAccountLogin() {

            }

            @Override
            public void onAccountLogout() {
                FloatLiveChatService.stopService(AppUtils.getApp());
                // Captured before the live activities are finished so the bound group id is still
                // known for the release below.
                LiveMediaController tempViewNullable = getVideoViewNullable();
                Activity livePlayerActivity = ActivityManager.getInstance().getActivity(LivePlayerActivity.class);
                if (livePlayerActivity != null) {
                    try {
                        livePlayerActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Activity liveStreamActivity = ActivityManager.getInstance().getActivity(LiveStreamActivity.class);
                if (liveStreamActivity != null) {
                    try {
                        liveStreamActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tempViewNullable != null) {
                    // Release is keyed by this group id, so slide views of other groups remain in
                    // pptViews.
                    releaseVideoView(tempViewNullable.getLivingGroupId());
                }
            }
        });
    }

    public static LiveHelper getInstance() {
        if (helper == null) helper = new LiveHelper();
        return helper;
    }

    public LiveMediaController getVideoViewNullable() {
        return videoView;
    }

    /**
     * Returns null when no slide view exists for the group.
     */
    public LiveMediaController getPptViewNullable(int groupId) {
        return pptViews.get(groupId);
    }

    public LiveMediaController addVideoView(ViewGroup root, int groupId,
                                                LiveMediaController.VideoCallBack callBack,
                                                LiveMediaController.VideoPlayCallBack playCallBack) {
        if (videoView == null) {
            // Built on the application context so the one instance can move between activities'
            // containers.
            videoView = new LiveMediaController(AppUtils.getApp().getApplicationContext());
            videoView.setId(R.id.pl_video_view);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Callbacks and group id are replaced on every call, so the most recent caller's callbacks
        // receive events.
        videoView.setCallBack(callBack);
        videoView.setPlayCallBack(playCallBack);
        videoView.setGroupId(groupId);
        // Inserted at index 0, behind the container's other children; a view attached elsewhere is
        // detached first because an Android view can have only one parent.
        if (videoView.getParent() == null) {
            root.addView(videoView, 0);
        } else if (!videoView.getParent().equals(root)) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            root.addView(videoView, 0);
        }
        // Scheduled once; the first tick comes 5 s after creation, then every 5 s.
        if (checkWatchLivingTimer == null) {
            checkWatchLivingTimer = new Timer();
            checkWatchLivingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MainThread.async(() -> {
                        // Once the shared view is released the timer cancels itself and clears the
                        // field, so the next addVideoView starts a fresh one.
                        if (videoView == null) {
                            if (checkWatchLivingTimer != null) {
                                checkWatchLivingTimer.cancel();
                                checkWatchLivingTimer = null;
                            }
                            return;
                        }
                        // Ticks while paused, replaying or idle add no time; each counted tick
                        // adds 5 seconds for the bound group's course.
                        if (!videoView.isPlayingLiving()) return;
                        // The group is the one the shared view is currently bound to.
                        Group group = GroupManager.getInstance().getGroup(videoView.getLivingGroupId());
                        if (group != null && group.getLiveCourse() != null) {
                            LiveManager.getInstance().addWatchLiveDuration(
                                    group.getLiveCourse().getCourseId(),
                                    CHECK_WATCH_LIVING_TIME / 1000);
                        }
                    });
                }
            }, CHECK_WATCH_LIVING_TIME, CHECK_WATCH_LIVING_TIME);
        }
        return videoView;
    }

    public LiveMediaController addPptView(ViewGroup root, int groupId,
                                               LiveMediaController.VideoCallBack callBack,
                                               LiveMediaController.VideoPlayCallBack playCallBack) {
        // An existing controller for the group is reused; otherwise a new one is stored under that
        // group id.
        LiveMediaController ppt = pptViews.get(groupId);
        if (ppt == null) {
            ppt = new LiveMediaController(AppUtils.getApp().getApplicationContext());
            ppt.setId(R.id.pl_video_view);
            ppt.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pptViews.put(groupId, ppt);
        }
        ppt.setCallBack(callBack);
        ppt.setPlayCallBack(playCallBack);
        // For group id 0 the controller is still stored under key 0, but its group id is left
        // unchanged.
        if(groupId != 0) ppt.setGroupId(groupId);
        if (ppt.getParent() == null) {
            root.addView(ppt, 0);
        } else if (!ppt.getParent().equals(root)) {
            ((ViewGroup) ppt.getParent()).removeView(ppt);
            root.addView(ppt, 0);
        }
        return ppt;
    }

    /**
     * Three independent steps each in their own try block, so an exception in one is swallowed and
     * the later steps still run. The shared view is released only when bound to the given group.
     */
    public void releaseVideoView(int groupId) {
        try {
            if (videoView != null && videoView.getLivingGroupId() == groupId) {
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                videoView.releaseVideo();
                videoView = null;
            }
        } catch (Exception e) {

        }

        try {
            LiveMediaController ppt = pptViews.get(groupId);
            if (ppt != null) {
                if (ppt.getParent() != null) {
                    ((ViewGroup) ppt.getParent()).removeView(ppt);
                }
                ppt.releaseVideo();
                pptViews.remove(groupId);
            }
        } catch (Exception e) {
        }

        try {
            // The live session is released when the user is on mic in this group, or is live with
            // isLiving(true) in this group.
            if (LiveManager.getInstance().isLiveUpMic(groupId) || (LiveManager.getInstance().isLiving(true)
                    && LiveManager.getInstance().getLivingGroupId() == groupId)) {
                LiveManager.getInstance().release();
                FloatLiveChatService.stopService(AppUtils.getApp());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works in three passes: the shared video view's group, each slide view's group, then the
     * user's own live or mic session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent groupEvent) {
        LiveMediaController tempViewNullable = getVideoViewNullable();
        if (tempViewNullable != null
                && groupEvent.matchGroupAllEvent(tempViewNullable.getLivingGroupId())) {
            int groupId = tempViewNullable.getLivingGroupId();
            Group group = GroupManager.getInstance().getGroup(groupId);
            // The shared view's live is released when its group is gone, has no course, was
            // removed or blacklisted, or this event reports the live ended; otherwise the view
            // only refreshes its type.
            if (group == null || group.getLiveCourse() == null
                    || group.isRemove()
                    || group.isInBlackList()
                    || groupEvent.matchGroupLiveChangeEvent(
                    groupId,
                    CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)) {
                releaseLive(groupId);
            } else {
                tempViewNullable.forceRefreshViewType();
            }
            // A course with lecturer id 0 releases the view and finishes the first
            // LivePlayerActivity found; the labelled break stops after one.
            if (group != null && group.getLiveCourse() != null &&
                    group.getLiveCourse().getCurrentLecturerId() == 0) {
                exitChat: {
                    for (Activity activity : ActivityManager.getInstance().getActivities()) {
                        if (activity instanceof LivePlayerActivity) {
                            releaseVideoView(groupId);
                            activity.finish();
                            break exitChat;
                        }
                    }
                }
            }
            // When the user is not on mic but is listed among the room members, the first
            // LivePlayerActivity is finished without releasing the view.
            if (group != null && !LiveManager.getInstance().isLiveUpMic()
                    && LiveRoomMember.getMemberListWithUserId(group.getRoomMembers(), Account.getInstance().getUserId()) != null) {
                exitChat: {
                    for (Activity activity : ActivityManager.getInstance().getActivities()) {
                        if (activity instanceof LivePlayerActivity) {
                            activity.finish();
                            break exitChat;
                        }
                    }
                }
            }
        }
        // Walks backwards because releaseLive removes the current entry from pptViews; lower
        // indices stay valid after a removal at index i.
        for (int i = pptViews.size() - 1; i >= 0; i--) {
            LiveMediaController ppt = pptViews.valueAt(i);
            if (ppt != null && groupEvent.matchGroupAllEvent(ppt.getLivingGroupId())) {
                int groupId = ppt.getLivingGroupId();
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group == null || group.getLiveCourse() == null
                        || group.isRemove()
                        || group.isInBlackList()) {
                    releaseLive(groupId);
                } else if (groupEvent.matchGroupLiveChangeEvent(
                        groupId, CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)
                        && !group.getLiveCourse().isPlaybackSupport()) {
                    releaseLive(groupId);
                } else {
                    ppt.forceRefreshViewType();
                }
            }
        }
        // The user's own broadcast: the session ends on the same group conditions, then the first
        // LiveStreamActivity is finished.
        if (LiveManager.getInstance().isLiving(true)
                && groupEvent.matchGroupAllEvent(LiveManager.getInstance().getLivingGroupId())) {
            int groupId = LiveManager.getInstance().getLivingGroupId();
            Group group = GroupManager.getInstance().getGroup(groupId);
            if (group == null || group.getLiveCourse() == null
                    || group.isRemove()
                    || group.isInBlackList()
                    || groupEvent.matchGroupLiveChangeEvent(
                    groupId,
                    CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)) {
                releaseVideoView(groupId);
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    if (activity instanceof LiveStreamActivity) {
                        activity.finish();
                        break;
                    }
                }
            }
        } else if (LiveManager.getInstance().isLiveUpMic()
                && groupEvent.matchGroupAllEvent(LiveManager.getInstance().getLivingGroupId())) {
            int groupId = LiveManager.getInstance().getLivingGroupId();
            Group group = GroupManager.getInstance().getGroup(groupId);
            if (group == null || group.getLiveCourse() == null
                    || group.isRemove()
                    || LiveRoomMember.getMemberListWithUserId(
                    group.getRoomMembers(), Account.getInstance().getUserId()) == null
                    || groupEvent.matchGroupLiveChangeEvent(
                    groupId,
                    CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd) || groupEvent.getEvent() == GroupEvent.EVENT_KICK_CHANNEL_ROOM) {
                releaseVideoView(groupId);
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    if (activity instanceof LivePlayerActivity) {
                        activity.finish();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shared teardown for a viewed live: frees the group's views, finishes the first
     * LivePlayerActivity and stops the floating service.
     */
    private void releaseLive(int groupId) {
        releaseVideoView(groupId);
        for (Activity activity : ActivityManager.getInstance().getActivities()) {
            if (activity instanceof LivePlayerActivity) {
                activity.finish();
                break;
            }
        }
        FloatLiveChatService.stopService(AppUtils.getApp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvChatEvent(AVChatEvent avChatEvent) {
        if (AVChatManager.getInstance().isCalling()) {//语音中 关闭直播
            LiveMediaController tempViewNullable = getVideoViewNullable();
            // With no shared view the handler returns before touching activities or the floating
            // service.
            if (tempViewNullable == null) return;
            releaseVideoView(tempViewNullable.getLivingGroupId());
            // Finishes every LivePlayerActivity, since there is no break, and refreshes the title
            // of each LiveChatActivity.
            for (Activity activity : ActivityManager.getInstance().getActivities()) {
                if (activity instanceof LivePlayerActivity) {
                    activity.finish();
                } else if (activity instanceof LiveChatActivity) {
                    ((LiveChatActivity) activity).refreshTitle();
                }
            }
            FloatLiveChatService.stopService(AppUtils.getApp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(LiveEvent liveEvent) {
        // The local volume event carries an Integer mic state, applied only in mic full screen.
        // Any other object type fails the cast.
        if (liveEvent.getEvent() == LiveEvent.LOCAL_LIVE_AUDIO_VOLUME_INDICATION) {
            LiveMediaController tempViewNullable = getVideoViewNullable();
            if (tempViewNullable == null) return;
            if (tempViewNullable.getType() == LiveMediaController.LivePlayerType.MIC_FULL_SCREEN) {
                tempViewNullable.setMicState((Integer) liveEvent.getObject());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveChatMic(ViewEvent viewEvent) {
        // Acts only when a shared view exists; it gets a null path with its current type kept.
        if ("LIVE_UP_MIC".equals(viewEvent.getViewEvent())) {
            if (videoView == null) return;
            videoView.setVideoPath(null, videoView.getType());
        }
    }

    public void refreshChatLiveStates() {
        // getActivity returns null when no LiveChatActivity is open, and then nothing is
        // refreshed.
        LiveChatActivity liveChatActivity = (LiveChatActivity) ActivityManager.getInstance().getActivity(LiveChatActivity.class);
        if (liveChatActivity != null) liveChatActivity.refreshTitle();
    }

}
