/*
 * Shows an ongoing audio or video call as a small draggable overlay window while the app's call
 * screen is not in front, running as a foreground service with a notification. onCreate reads the
 * current call from AVChatManager, registers for call actions and builds the window when overlay
 * permission exists. onAction passes later call changes through AVChatHelper and then either
 * refreshes the window through initData or stops the service. initData switches between a text
 * panel with a once-per-second duration timer and two video previews. onDestroy unregisters,
 * removes the window and cancels the timer; tapping the window reopens the call screen and
 * dragging moves it.
 */
package im.huoban.ui.avchat.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import im.huoban.R;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.push.NotificationHelper;
import im.huoban.ui.avchat.controll.AVChatHelper;
import im.huoban.ui.avchat.controll.AVChatSoundManager;
import im.huoban.ui.avchat.view.AVGroupChatActivity;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.functions.Action;

import java.util.Timer;
import java.util.TimerTask;

public class FloatAVChatService extends Service implements AVChatManager.OnChatActionListener {
    private static final String TAG = FloatAVChatService.class.getSimpleName();
    private ViewGroup mLayoutLocalPreview;
    private ViewGroup mLayoutRemotePreview;
    private View mFloatingLayout;
    private TextView mTvChatInfo;
    private ViewGroup mLayoutChatInfo;

    private Timer timer;

    /**
     * Hides the small local preview. initData posts it 3 s after showing the video previews, and
     * destroyView removes it so it cannot run after the window is gone.
     */
    private Runnable localPreviewDismissTask = new Runnable() {
        @Override
        public void run() {
            if (mLayoutLocalPreview != null) {
                mLayoutLocalPreview.setVisibility(View.GONE);
            }
        }
    };

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    /**
     * Raw screen position at ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;

    /**
     * Last raw touch position, updated on every ACTION_MOVE so each move applies only the delta
     * since the previous event.
     */
    private int mTouchStartX;
    private int mTouchStartY;

    /**
     * Returned from onTouch: true after a drag consumes ACTION_UP so the click listener does not
     * fire; false lets the tap reach it.
     */
    private boolean isMove;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs. Setup is in onCreate, which runs once per instance, so repeated start
        // requests do not rebuild the window.
        LogUtils.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stops the live-chat overlay service first, so only this call overlay is shown.
        FloatLiveChatService.stopService(getApplicationContext());
        LogUtils.i(TAG, "onCreate");

        AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        // With no current call the service stops before registering a listener or going
        // foreground.
        if (avChatData == null) {
            stopSelf();
            return;
        }
        AVChatManager.getInstance().registerChatStateChangeListener(this);

        // The same notification is posted and then passed to startForeground under the same id, so
        // one entry represents the service.
        Notification notification = NotificationHelper.getInstance().createForegroundNotification(this, avChatData);
        NotificationManager notificationManager = (NotificationManager) AppUtils.getApp().getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        startForeground(NOTIFICATION_ID,notification);

        if (FloatWindowUtils.checkPermission(getApplicationContext())) {
            //悬浮窗权限正常
            initView(avChatData);
            initData(avChatData);
        } else {
            // Without overlay permission no view is created. Instead, EVENT_CHECK_FLOAT_PERMISSION is posted after a 1
            // s delay.
            MainThread.asyncDelay(new Action() {
                public void run() throws Throwable {
                    AVChatEvent.getAVChatEvent(AVChatEvent.EVENT_CHECK_FLOAT_PERMISSION).post();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatingLayout != null) {
            mFloatingLayout.setKeepScreenOn(false);
        }
        LogUtils.i(TAG, "onDestroy");
        AVChatManager.getInstance().unregisterChatStateChangeListener(this);
        stopForeground(true);
        destroyView();
        stopTimerTask();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAction(CallAction callAction) {
        AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        // parseChatState decides what the action means for the current call; a null result means
        // nothing is done.
        AVChatHelper.ChatStateResult chatStateResult = AVChatHelper.parseChatState(callAction, avChatData);
        LogUtils.i(TAG, "onAction action: " + callAction + ", result: " + chatStateResult);
        if (chatStateResult == null) {
            return;
        }
        // A non-empty error message on the action is toasted regardless of the resulting action.
        if (!StringUtils.isEmpty(callAction.getErrorInfo())) {
            AppToast.toastMsg(callAction.getErrorInfo());
        }
        // The ringer plays only when the result names a ringer type and there is still a current
        // call to report its caller role and state.
        if (chatStateResult.ringerType != null && avChatData != null) {
            AVChatSoundManager.instance().play(chatStateResult.ringerType, avChatData.isCaller(), avChatData.getCallState());
        }
        // FINISH stops the service, and onDestroy then removes the window; UPDATE redraws it with
        // the latest call data.
        if (chatStateResult.action == AVChatHelper.CHAT_ACTION_FINISH) {
            stopSelf();
        } else if (chatStateResult.action == AVChatHelper.CHAT_ACTION_UPDATE) {
            initData(avChatData);
        }
    }

    /**
     * Builds the window lazily when onCreate could not because overlay permission was missing; if
     * permission is still absent the update is dropped.
     */
    private void initData(final AVChatData avChatData) {
        if (mFloatingLayout == null) {
            if (FloatWindowUtils.checkPermission(getApplicationContext())) {
                initView(avChatData);
            } else {
                return;
            }
        }
        // The text panel is used for group calls, voice calls, or any call still waiting; only a
        // single video call that is not waiting reaches the preview branch. The renders are
        // unbound here because an earlier update may have bound them.
        if (avChatData instanceof AVGroupChatData || avChatData.getCallType() == CallType.VOICE || avChatData.getCallState() == CallState.WAITING) {
            mLayoutChatInfo.setVisibility(View.VISIBLE);
            mLayoutLocalPreview.setVisibility(View.GONE);
            mLayoutRemotePreview.setVisibility(View.GONE);
            AVChatManager.getInstance().unSetupVideoRender(mLayoutLocalPreview);
            AVChatManager.getInstance().unSetupVideoRender(mLayoutRemotePreview);
            // Only a connected call gets the running duration; any other state shows the waiting
            // text.
            if (avChatData.getCallState() == CallState.CALLING) {
                startTimerTask(avChatData);
            } else {
                mTvChatInfo.setText(R.string.av_chat_state_waiting);
            }
        } else {
            mLayoutChatInfo.setVisibility(View.GONE);
            mLayoutLocalPreview.setVisibility(View.VISIBLE);
            mLayoutRemotePreview.setVisibility(View.VISIBLE);
            AVSingleChatData avSingleChatData = (AVSingleChatData) avChatData;
            int localAccount = Account.getInstance().getUserId();
            // The remote side is the other party: if this user placed the call it is the receiver,
            // otherwise the caller.
            int remoteAccount = avSingleChatData.isCaller() ? avSingleChatData.getReceiver() : avSingleChatData.getCaller();
            AVChatManager.getInstance().setupVideoRender(mLayoutRemotePreview, remoteAccount);
            AVChatManager.getInstance().setupVideoRender(mLayoutLocalPreview, localAccount, true);
            mLayoutLocalPreview.postDelayed(localPreviewDismissTask, 3000);
        }
    }

    private void initView(AVChatData avChatData) {
        initWindow();
        initFloatingView(avChatData);
    }

    private void destroyView() {
        if (mFloatingLayout != null) {
            // Runs only when a window was added, since removeView on a view that was never added
            // would fail.
            mWindowManager.removeView(mFloatingLayout);
            mLayoutLocalPreview.removeCallbacks(localPreviewDismissTask);
            AVChatManager.getInstance().unSetupVideoRender(mLayoutLocalPreview);
            AVChatManager.getInstance().unSetupVideoRender(mLayoutRemotePreview);
        }
    }

    private void initWindow() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWmParams = getLayoutParams();
        // 设置悬浮窗口位置
        mWmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mWmParams.x = 0;
        mWmParams.y = (int) ResourceUtils.getDimension(R.dimen.normal_39) + ScreenUtils.getStatusBarHeight();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // 获取浮动窗口视图所在布局
        mFloatingLayout = inflater.inflate(R.layout.view_av_chat_float_layout, null);
        mFloatingLayout.setKeepScreenOn(true);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatingLayout, mWmParams);
    }

    private static final int NOTIFICATION_ID = Integer.MAX_VALUE;


    /**
     * Also stores the new params in mWmParams. Android O and later require
     * TYPE_APPLICATION_OVERLAY for app overlays, and older releases use TYPE_SYSTEM_ERROR.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        mWmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // 设置flag
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside the window pass through to other windows.
        mWmParams.flags = flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.format = PixelFormat.RGBA_8888;
        return mWmParams;
    }


    private void initFloatingView(final AVChatData avChatData) {
        mTvChatInfo = mFloatingLayout.findViewById(R.id.tv_chat_info);
        mLayoutChatInfo = mFloatingLayout.findViewById(R.id.layout_chat_info);
        mLayoutLocalPreview = mFloatingLayout.findViewById(R.id.layout_local_preview);
        mLayoutRemotePreview = mFloatingLayout.findViewById(R.id.layout_remote_preview);

        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();

        // The remote preview takes 28% of the screen and the local one 28% of that. On a 1080x2340
        // screen that gives remote 302x655 and local 84x183.
        mLayoutRemotePreview.getLayoutParams().width = (int) (width * 0.28);
        mLayoutRemotePreview.getLayoutParams().height = (int) (height * 0.28);

        mLayoutLocalPreview.getLayoutParams().width = (int) (width * 0.28 * 0.28);
        mLayoutLocalPreview.getLayoutParams().height = (int) (height * 0.28 * 0.28);

        // 点击悬浮窗返回通话界面
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the call data captured when the view was built to pick the single or group
                // call screen.
                Intent intent;
                if (avChatData instanceof AVSingleChatData) {
                    intent = new Intent(getApplicationContext(), AVSingleChatActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), AVGroupChatActivity.class);
                }
                // NEW_TASK is needed to start an activity from the application context; SINGLE_TOP
                // reuses the screen if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The call screen scales up from the centre of the floating window.
                Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(mFloatingLayout, mFloatingLayout.getWidth() / 2, mFloatingLayout.getHeight() / 2, 0, 0).toBundle();
                getApplicationContext().startActivity(intent, bundle);
            }
        });

        // 设置监听浮动窗口的触摸移动
        mFloatingLayout.setOnTouchListener(new FloatingListener());
    }

    private void stopTimerTask() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Any earlier timer is cancelled first so only one ticks. The first text is set immediately on
     * the calling thread.
     */
    private void startTimerTask(final AVChatData avChatData) {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // Timer callbacks run on a background thread, so the text update is posted to the
                // view's UI thread.
                FloatAVChatService.this.mTvChatInfo.post(new Runnable() {
                    public void run() {
                        FloatAVChatService.this.mTvChatInfo.setText(AVChatManager.getFormatDuration(avChatData));
                    }
                });
            }
        };
        this.timer.schedule(timerTask, 0L, (long) 1000);
        mTvChatInfo.setText(AVChatManager.getFormatDuration(avChatData));
    }


    @SuppressLint("ClickableViewAccessibility")
    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    isMove = false;
                    mStartX = ((int) event.getRawX());
                    mStartY = ((int) event.getRawY());


                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:

                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - mTouchStartX;
                    int movedY = nowY - mTouchStartY;
                    // x subtracts the delta because it is an offset from the right edge. Dragging
                    // 20 px to the right lowers x by 20 and moves the window right, while y grows
                    // with downward moves.
                    mWmParams.x = mWmParams.x - movedX;
                    mWmParams.y = mWmParams.y + movedY;

                    mTouchStartX = nowX;
                    mTouchStartY = nowY;
                    // 更新悬浮球控件位置
                    mWindowManager.updateViewLayout(mFloatingLayout, mWmParams);

                    break;
                case MotionEvent.ACTION_UP:

                    int mEndX = (int) event.getRawX();
                    int mEndY = (int) event.getRawY();

                    // Under 10 px of travel on both axes counts as a tap. For example, down at
                    // (100,200) and up at (105,207) leaves isMove false so the click fires.
                    if (Math.abs(mStartX - mEndX) < 10 && Math.abs(mStartY - mEndY) < 10) {

                    } else {
                        isMove = true;
                    }

                    break;
            }
            return isMove;
        }
    }
}
