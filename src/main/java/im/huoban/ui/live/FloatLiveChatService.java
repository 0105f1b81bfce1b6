/*
 * Shows a draggable floating overlay window for a group's live session, run as a started service.
 * startService passes the group id; onStartCommand checks it, subscribes to EventBus, goes
 * foreground while the user is live, and builds the overlay only when overlay permission is
 * granted. Otherwise it posts a permission-check event and waits for the
 * "FloatLiveChatServiceInit" ViewEvent to build it later. initWindow must run before
 * initFloatingView, which reads child views from the inflated layout. If the user is live, the
 * overlay shows the local camera preview; otherwise it hosts a player or PPT view. Group events,
 * the close button, a tap on the player and playback completion each end the service.
 */
package im.huoban.ui.live;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.huoban.R;
import im.huoban.hbclient.manager.AVTRTCManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.push.NotificationHelper;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatLiveChatService extends Service implements LiveMediaController.VideoCallBack {

    /**
     * Intent extra key under which startService stores the group id that onStartCommand reads
     * back.
     */
    private static final String LIVE_GROUP_ID = "LIVE_GROUP_ID";
    /**
     * The same id goes to both notify and startForeground, so both refer to one notification, and
     * stopForeground(true) removes it.
     */
    private static final int NOTIFICATION_ID = 2147483644;
    private static final String TAG = FloatLiveChatService.class.getSimpleName();

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private View mFloatingLayout;
    private LinearLayout mLlPreview;
    private FrameLayout flMargin;
    private ImageView ivClose;
    /**
     * Group whose live session the overlay shows; 0 when the extra is missing, which
     * AppUtils.isValidId rejects.
     */
    private int liveGroupId;
    /**
     * Shared by every FloatingListener instance; set on ACTION_UP when the finger travelled 10 px
     * or more, and returned to decide whether the touch is consumed.
     */
    private boolean isMove;
    /**
     * Raw screen position at ACTION_DOWN, kept unchanged so ACTION_UP can measure the total
     * travel.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Raw position at the previous touch event, so each ACTION_MOVE applies only the step since
     * the last one.
     */
    private int mTouchStartX;
    private int mTouchStartY;

    private LiveMediaController videoView;

    public static void startService(Context context, int liveGroupId) {
        Intent service = new Intent(context, FloatLiveChatService.class);
        service.putExtra(LIVE_GROUP_ID, liveGroupId);
        context.startService(service);
    }

    /**
     * Inside the service, calls such as stopService(getApplicationContext()) resolve to this
     * static helper, not to Service.stopService(Intent).
     */
    public static void stopService(Context context) {
        Intent service = new Intent(context, FloatLiveChatService.class);
        context.stopService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        // A null intent arrives when the system restarts the service; nothing is set up in that
        // case.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        liveGroupId = intent.getIntExtra(LIVE_GROUP_ID, 0);
        // An invalid id returns before EventBus registration, so no events reach the service for
        // it.
        if (!AppUtils.isValidId(liveGroupId)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Foreground mode is entered only while the user is live; both notification variants use
        // the group currently being broadcast, not liveGroupId.
        if (LiveManager.getInstance().isLiving(false)) {
            Notification notification;
            if (LiveManager.getInstance().isLiveUpMic(liveGroupId)) {
                notification = NotificationHelper.getInstance().createLivePlayNotification(this, LiveManager.getInstance().getLivingGroupId());
            } else {
                notification = NotificationHelper.getInstance().createLiveNotification(this, LiveManager.getInstance().getLivingGroupId());
            }
            NotificationManager mNotificationManager = (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
            // 设置当前service前台状态
            startForeground(NOTIFICATION_ID, notification);
        }
        // Without overlay permission the window is not built here; the event is posted 200 ms
        // later on the main thread, and building waits for the ViewEvent.
        if (!FloatWindowUtils.checkPermission(getApplicationContext())) {
            MainThread.asyncDelay(() -> AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_CHECK_FLOAT_PERMISSION).post(), 200);
        } else {
            initWindow();
            initFloatingView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clears keep-screen-on before the view is removed from the window.
        if (mFloatingLayout != null) {
            mFloatingLayout.setKeepScreenOn(false);
        }
        EventBus.getDefault().unregister(this);
        LogUtils.i(TAG, "onDestroy");
        // true also removes the foreground notification posted in onStartCommand.
        stopForeground(true);
        destroyView();
        if (videoView != null) {
            videoView.setOnBaseTouchListener(null);
        }
        super.onDestroy();
        // Runs after super.onDestroy so the refresh happens once the service has torn down.
        LiveHelper.getInstance().refreshChatLiveStates();
    }

    /**
     * removeView throws if the view is not attached, for example when addView failed in
     * initWindow; the exception is caught so teardown continues.
     */
    private void destroyView() {
        if (mFloatingLayout != null) {
            try {
                mWindowManager.removeView(mFloatingLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVChatEvent(AVChatEvent event) {
        // mLlPreview is null until initFloatingView has run, so resolution changes before that are
        // ignored.
        if (event.match(AVChatEvent.EVENT_LIVE_RESOLUTION_CHANGED) && mLlPreview != null) {
            refreshPreview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        // While live or on the mic, ending also releases the group's video view and LiveManager.
        // Otherwise the service only stops, and it also stops when the current user appears among
        // the group's room members.
        if (LiveManager.getInstance().isLiving(false) || LiveManager.getInstance().isLiveUpMic(liveGroupId)) {
            if (event.matchGroupLiveChangeEvent(liveGroupId, CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)
                    || GroupManager.getInstance().getGroup(liveGroupId) == null) {
                LiveHelper.getInstance().releaseVideoView(liveGroupId);
                LiveManager.getInstance().release();
                stopService(getApplicationContext());
            }
        } else {
            Group group = GroupManager.getInstance().getGroup(liveGroupId);
            if (event.matchGroupLiveChangeEvent(liveGroupId, CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)
                    || group == null) {
                stopService(getApplicationContext());
            } else {
                if (!EmptyUtils.isEmpty(group.getRoomMembers())) {
                    for (LiveRoomMember liveRoomMember : group.getRoomMembers()) {
                        if (liveRoomMember.getUserId() == Account.getInstance().getUserId()) {
                            stopService(getApplicationContext());
                            return;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewEvent(ViewEvent event) {
        // Sent once overlay permission is available, to build the window that onStartCommand
        // skipped.
        if ("FloatLiveChatServiceInit".equals(event.getViewEvent())) {
            initWindow();
            initFloatingView();
        }
    }

    private void initWindow() {
        // Removes any earlier overlay first, so repeated initialisation does not stack windows.
        destroyView();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWmParams = getLayoutParams();
        // With RIGHT gravity, x is the distance from the right edge; the start is flush right,
        // below the status bar plus normal_39.
        mWmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mWmParams.x = 0;
        mWmParams.y = (int) ResourceUtils.getDimension(R.dimen.normal_39) + ScreenUtils.getStatusBarHeight();
        mFloatingLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_live_chat_float_layout, null);
        mFloatingLayout.setKeepScreenOn(true);
        try {
            mWindowManager.addView(mFloatingLayout, mWmParams);
        } catch (Exception ex) {
            ex.printStackTrace();
            // addView fails when overlay permission is missing, so a tip is shown instead;
            // mFloatingLayout stays set, and initFloatingView still runs on the detached view.
            AppToast.toastMsg(ResourceUtils.getString(R.string.live_play_chat_no_float_permission_tip));
        }
    }

    /**
     * Also replaces the mWmParams field as a side effect, besides returning it.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        mWmParams = new WindowManager.LayoutParams();
        // On Android O and later, overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep keys and touches outside the overlay going to the
        // window underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWmParams.format = PixelFormat.RGBA_8888;
        return mWmParams;
    }

    private void initFloatingView() {
        if (mFloatingLayout == null) return;
        mLlPreview = mFloatingLayout.findViewById(R.id.layout_local_preview);
        flMargin = mFloatingLayout.findViewById(R.id.fl_margin);
        ivClose = mFloatingLayout.findViewById(R.id.iv_close);
        // When the user is live, the whole layout gets the drag listener and shows the local
        // camera render; otherwise refreshPlayer sizes the view and attaches a player, which gets
        // its own listener.
        if (LiveManager.getInstance().isLiving(false)) {
            LiveManager.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            refreshPreview();
            mFloatingLayout.setOnTouchListener(new FloatingListener());
            LiveManager.getInstance().setupVideoRender(mLlPreview);
        } else {
            refreshPlayer();
        }
        // Taps do nothing unless the user is live; the window's size and on-screen position go to
        // LiveStreamActivity in a LookImageModel.
        mFloatingLayout.setOnClickListener(v -> {
            if (LiveManager.getInstance().isLiving(false)) {
                LookImageModel lookImageModel = new LookImageModel();
                lookImageModel.setWidth(mFloatingLayout.getWidth());
                lookImageModel.setHeight(mFloatingLayout.getHeight());
                int[] ints = new int[2];
                mFloatingLayout.getLocationOnScreen(ints);
                lookImageModel.setX(ints[0]);
                lookImageModel.setY(ints[1]);
                LiveStreamActivity.create(getApplicationContext(), LiveManager.getInstance().getLivingGroupId(), lookImageModel);
            }
        });
    }

    private void refreshPreview() {
        // Makes sure resolution-change events reach onAVChatEvent, which calls back here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int frameWidth = AVTRTCManager.getInstance().getFrameWidth();
        int frameHeight = AVTRTCManager.getInstance().getFrameHeight();
        int min = Math.min(frameWidth, frameHeight);
        int max = Math.max(frameWidth, frameHeight);
        int nativeScreenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = mLlPreview.getLayoutParams();
        int newWidth, newHeight;
        // Width is a quarter of the screen, and height keeps the frame's long-to-short ratio. For
        // example, a 1280x720 frame on a 1080 px wide screen gives 270 and 1.7778 × 270 = 480.
        // With no frame size yet, it uses a quarter of each screen side.
        if (min > 0) {
            newWidth = (int) (nativeScreenWidth * 0.25);
            newHeight = (int) ((max * 1.0f / min) * newWidth);
        } else {
            int nativeScreenHeight = ScreenUtils.getScreenHeight();
            newWidth = (int) (nativeScreenWidth * 0.25);
            newHeight = (int) (nativeScreenHeight * 0.25);
        }
        // Skips setLayoutParams when the size is unchanged, avoiding a relayout.
        if (layoutParams.width == newWidth && layoutParams.height == newHeight) {
            return;
        }
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        mLlPreview.setLayoutParams(layoutParams);
    }

    private void refreshPlayer() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Uses the shorter screen side: on 1080x2340 the width is 270 and the height 270 × 16 / 9
        // = 480 (portrait).
        int screenMax = Math.min(screenWidth, screenHeight);
        boolean isPPT = false;
        ViewGroup.LayoutParams layoutParams = mLlPreview.getLayoutParams();
        int newWidth = (int) (screenMax * 0.25f);
        int newHeight = (int) (newWidth * 16 / 9.0f);
        Group group = GroupManager.getInstance().getGroup(liveGroupId);
        if (group != null && group.getLiveCourse() != null) {
            // PC-sourced or PPT courses are landscape, so the sides swap to 480x270.
            if (group.getLiveCourse().getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypePC
                    || group.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT) {
                int temp = newWidth;
                newWidth = newHeight;
                newHeight = temp;
            }
            isPPT = group.getLiveCourse().getCourseType() == CommonProtocol.CommonLiveType.CommonLiveTypePPT;
        }
        // The close button is shown even when the early return below skips re-attaching a player.
        ivClose.setVisibility(View.VISIBLE);
        // If the size already matches, no new player is added, so repeated calls do not attach a
        // second view.
        if (layoutParams.width == newWidth && layoutParams.height == newHeight) {
            return;
        }
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        RelativeLayout.LayoutParams mvLayoutParams = (RelativeLayout.LayoutParams) flMargin.getLayoutParams();
        int normal_11dp = (int) getResources().getDimension(R.dimen.normal_9);
        mvLayoutParams.leftMargin = normal_11dp;
        mvLayoutParams.topMargin = normal_11dp;
        mLlPreview.setLayoutParams(layoutParams);
        LiveMediaController.LivePlayerType livePlayerType;
        if (!isPPT) {
            LiveMediaController liveMediaController = LiveHelper.getInstance().addVideoView(mLlPreview, liveGroupId, this, null);
            // Maps the controller's current full-size type to its small-window counterpart; any
            // other type becomes playback.
            if (liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_CHAT ||
                    liveMediaController.getType() == LiveMediaController.LivePlayerType.LIVING_FULL_SCREEN) {
                livePlayerType = LiveMediaController.LivePlayerType.LIVING_SMALL_WINDOW;
            } else if (liveMediaController.getType() == LiveMediaController.LivePlayerType.MIC_CHAT ||
                    liveMediaController.getType() == LiveMediaController.LivePlayerType.MIC_FULL_SCREEN) {
                livePlayerType = LiveMediaController.LivePlayerType.MIC_SMALL_WINDOW;
            } else {
                livePlayerType = LiveMediaController.LivePlayerType.PLAYBACK_SMALL_WINDOW;
            }
            videoView = liveMediaController;
        } else {
            videoView = LiveHelper.getInstance().addPptView(mLlPreview, liveGroupId, this, null);
            livePlayerType = LiveMediaController.LivePlayerType.PPT_SMALL_WINDOW;
        }
        // Drags on the player move the window through the same shared touch state.
        videoView.setOnBaseTouchListener(new FloatingListener());
        videoView.setType(livePlayerType);
        // Releases the player for the group it reports, then ends the service.
        ivClose.setOnClickListener(v -> {
            LiveHelper.getInstance().releaseVideoView(videoView.getLivingGroupId());
            stopService(getApplicationContext());
        });
    }

    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The return value decides consumption: only an ACTION_UP after a drag returns true,
            // which keeps a drag from counting as a click on the floating layout.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    // x is subtracted because it counts from the right edge: moving the finger 30
                    // px right lowers x by 30, which moves the window 30 px right. y counts from
                    // the top, so it is added.
                    mWmParams.x -= currentX - mTouchStartX;
                    mWmParams.y += currentY - mTouchStartY;
                    mTouchStartX = currentX;
                    mTouchStartY = currentY;
                    // Moves the overlay on every move event; mWindowManager and mWmParams come
                    // from initWindow.
                    mWindowManager.updateViewLayout(mFloatingLayout, mWmParams);
                    break;
                case MotionEvent.ACTION_UP:
                    currentX = (int) event.getRawX();
                    currentY = (int) event.getRawY();
                    // Travel under 10 px on both axes counts as a tap, so isMove stays false.
                    if (Math.abs(mStartX - currentX) >= 10 || Math.abs(mStartY - currentY) >= 10) {
                        isMove = true;
                    }
                    break;
            }
            return isMove;
        }
    }

    @Override
    public void videoViewClick() {
        LivePlayerActivity.create(getApplicationContext(), liveGroupId);
        stopService(getApplicationContext());
    }

    /**
     * Controller callbacks with an empty body, here and below, are ignored in the floating window.
     */
    @Override
    public void backClick() {

    }

    @Override
    public void disconnectClick() {

    }

    @Override
    public void pptManagerClick() {

    }

    @Override
    public void videoCompletion() {
        // Ending playback releases the player and closes the overlay, as the close button does.
        LiveHelper.getInstance().releaseVideoView(videoView.getLivingGroupId());
        stopService(getApplicationContext());
    }

    @Override
    public void fullScreen() {

    }

    @Override
    public void smallWindow() {

    }
}
