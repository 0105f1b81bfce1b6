/*
 * Base screen for an ongoing audio or video call. It reads the current call from the AVChatManager
 * singleton rather than from the intent, and hands that data to the subclass hooks. onCreate shows
 * the window over the lock screen and builds the views. onStart registers for call actions, plays
 * the ring while the call waits and binds the data; onStop undoes this and hands the call to the
 * floating-window service if it is still live. Between onResume and onPause a receiver reports
 * headset changes to setHeadsetPlug, and the protected isFinish flag stops ringing and floating
 * once set.
 */
package im.huoban.ui.avchat.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PermissionUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.ui.avchat.controll.AVChatSoundManager;
import im.huoban.ui.avchat.ui.FloatAVChatService;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AVChatBaseActivity extends BaseCompatActivity implements AVChatManager.OnChatActionListener {

    /**
     * Re-checks the headset on a wired plug event or on a change in Bluetooth headset connection;
     * it only receives these while it is registered in onResume.
     */
    private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action) || Intent.ACTION_HEADSET_PLUG.equals(action)) {
                checkHeadsetPlug();
            }

        }
    };

    /**
     * When true, onStart skips the ring, onStop does not start the floating service, and
     * startZoomTransition returns at once; it is protected so subclasses can set it.
     */
    protected boolean isFinish;

    /**
     * 是否注册了Receiver
     */
    private boolean isRegisterReceiver;

    /**
     * Holds at most one running timer: startTimerTask replaces it, and stopTimerTask and onDestroy
     * cancel it.
     */
    private Timer timer;

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Tells the call manager that the call screen is up before the window flags are set and
        // the subclass builds its views.
        AVChatManager.getInstance().onAVChatActivityPop();
        //在非安全区弹出
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView runs once per creation, while initData runs on every onStart, so one-time view
        // setup belongs in initView.
        initView();
    }


    /**
     * The empty body keeps the back key from finishing the activity, so the screen can only be
     * left through call actions or startZoomTransition.
     */
    @Override
    public void onBackPressed() {
        // 通话界面不处理返回键
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on every resume and paired with the unregister in onPause; the flag keeps
        // unregisterReceiver from being called on a receiver that is not registered, which would
        // throw IllegalArgumentException.
        registerReceiver(mHeadsetPlugReceiver, intentFilter);
        isRegisterReceiver = true;
        // Checks at once so the subclass gets the current headset state even if it changed while
        // the activity was paused.
        checkHeadsetPlug();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRegisterReceiver) {
            unregisterReceiver(mHeadsetPlugReceiver);
            isRegisterReceiver = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(getTag(), "onDestroy");
        // Cancels the timer so no more ticks post runnables to the root view of a destroyed
        // activity.
        stopTimerTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no current call the screen finishes at once, before it registers a listener or
        // stops the floating service.
        final AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        if (avChatData == null) {
            finish();
            return;
        }

        //开启音视频通话Activity时关闭悬浮窗服务
        stopService(new Intent(getApplicationContext(), FloatAVChatService.class));
        // The listener is registered here and unregistered in onStop, so call actions reach this
        // activity only while it is started.
        AVChatManager.getInstance().registerChatStateChangeListener(this);
        AVChatSoundManager.instance().setVolumeControlActivity(this);

        // Rings only while the call is WAITING; isCaller selects the outgoing or incoming sound.
        if (avChatData.getCallState() == CallState.WAITING && !isFinish) {
            //播放电话拨出或者收到电话时的声音
            AVChatSoundManager.instance().playRing(avChatData.isCaller());
        }

        // Runs on every start, including a return from the background, so subclass implementations
        // must handle repeated calls.
        initData(avChatData);
    }


    @Override
    protected void onStop() {
        super.onStop();
         /*
           如果正在振动器振动，停止
           如果还有打电话的声音，停止
         */
        AVChatSoundManager.instance().stopLight();
        // Clears the activity reference in the sound manager so it does not keep a stopped
        // activity.
        AVChatSoundManager.instance().setVolumeControlActivity(null);
        AVChatManager.getInstance().unregisterChatStateChangeListener(this);

        // 触发OnStop标示Activity被切换到后台了
        if (!isFinish) {
            // Floats only if the call still exists; without overlay permission it shows a toast
            // and starts no service.
            if (AVChatManager.getInstance().getCurrAVChatData() != null) {
                //用户离开时发出悬浮
                if (!FloatWindowUtils.checkPermission(getApplicationContext())){
                    AppToast.toastMsg(R.string.av_chat_no_float_permission);
                }else{
                    startService(new Intent(getApplicationContext(), FloatAVChatService.class));
                }
            }
        }

    }

    /**
     * 当权限被拒绝时弹框提示并主动挂断电话
     * @param avChatData
     */
    private void onRejectPermissions(final AVChatData avChatData){
        // Voice calls end through cancel and video calls through reject; instanceof
        // AVSingleChatData chooses the single or group variant in every callback.
        if (avChatData.getCallType() == CallType.VOICE){
            //语音通话则是缺少摄像头权限
            UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_voice_no_camera_permission), new CallBack() {
                @Override
                public void callback() {
                    if (avChatData instanceof AVSingleChatData){
                        AVChatManager.getInstance().doSingleCallCancel();
                    }else{
                        AVChatManager.getInstance().doGroupCallCancel();
                    }
                }
            });
        }else {
            // For video calls the message is picked in order: the camera check passes (audio
            // missing), else the record-audio check passes (camera missing), else both are
            // missing; each branch returns so only one dialog shows.
            if (PermissionUtils.checkPermissions(Manifest.permission.CAMERA)){
                //有摄像头权限却没录音权限
                UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_audio_permission), new CallBack() {
                    @Override
                    public void callback() {
                        if (avChatData instanceof AVSingleChatData){
                            AVChatManager.getInstance().doSingleCallReject();
                        }else{
                            AVChatManager.getInstance().doGroupCallReject();
                        }
                    }
                });
                return;
            }
            if (PermissionUtils.checkPermissions(Manifest.permission.RECORD_AUDIO)){
                // 没有摄像头权限有录音权限
                UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_camera_permission), new CallBack() {
                    @Override
                    public void callback() {
                        if (avChatData instanceof AVSingleChatData){
                            AVChatManager.getInstance().doSingleCallReject();
                        }else{
                            AVChatManager.getInstance().doGroupCallReject();
                        }
                    }
                });
                return;
            }
            // 摄像头与录音的权限都没有
            UIUtil.showPermissionsDialog(this, ResourceUtils.getString(R.string.av_chat_video_no_permission), new CallBack() {
                @Override
                public void callback() {
                    if (avChatData instanceof AVSingleChatData){
                        AVChatManager.getInstance().doSingleCallReject();
                    }else{
                        AVChatManager.getInstance().doGroupCallReject();
                    }
                }
            });

        }
    }

    @Override
    public void onAction(CallAction action) {
        // Re-reads the call on each action; if the manager has already cleared it, the screen
        // finishes instead of passing null to the subclass.
        AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        if (avChatData == null) {
            finish();
            return;
        }
        onAction(action, avChatData);
    }


    void checkHeadsetPlug() {
        // A wired headset is checked first; Bluetooth is only queried when none is plugged in.
        boolean hasHeadset = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if (!hasHeadset) {
            // 设备不支持蓝牙时没有默认适配器
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Only STATE_CONNECTED on the HEADSET profile counts, so a connecting or disconnecting
            // headset is treated as absent.
            hasHeadset = bluetoothAdapter != null
                    && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        }
        setHeadsetPlug(hasHeadset);
    }


    //======================封装方法 start===========================

    protected void startTimerTask(final Runnable runnable) {
        // Cancels any earlier timer so two timers never tick together.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread; posting to the root view moves
                // the runnable to the UI thread so it can touch views.
                getActivityRootView().post(runnable);
            }
        };
        // Delay 0 and period 1000 ms: the runnable runs at once, then about every second
        // (fixed-delay scheduling) until the timer is cancelled.
        timer.schedule(timerTask, 0, 1000);
    }

    protected void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void showNotify(String messageStr) {
        // Places the toast at the bottom centre, raised by the normal_200 dimension.
        int bottom = (int) ResourceUtils.getDimension(R.dimen.normal_200);
        Toast toast = Toast.makeText(this, messageStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, bottom);
        // The styling assumes the toast view is a LinearLayout whose first child is a TextView; if
        // getView returns null or the layout differs, the exception is swallowed and the toast
        // shows with its default look.
        try {
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setBackgroundResource(R.drawable.shape_av_chat_toast_bg);
            int padding = (int) ResourceUtils.getDimension(R.dimen.normal_10);
            int left = padding;
            int top = (int) ResourceUtils.getDimension(R.dimen.normal_5);
            int right = padding;
            int bottom1 = (int) ResourceUtils.getDimension(R.dimen.normal_5);
            toastView.setPadding(left, top, right, bottom1);
            TextView textView = (TextView) (toastView).getChildAt(0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_16));
            textView.setTextColor(ResourceUtils.getColor(R.color.white));
        } catch (Exception e) {

        }
        toast.show();
    }

    protected void showAlert(int messageId, final OnDialogSureClickListener listener) {
        // The dialog can't be cancelled by back or by an outside touch, and its cancel button is
        // hidden, so only the sure button closes it.
        final DefaultDialog defaultDialog =
                DefaultDialog.build(this).setContent(ResourceUtils.getString(messageId))
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false).hintCancelBtn().show();
        defaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs first, then the dialog is dismissed.
                listener.onClick(view);
                defaultDialog.dismiss();
            }
        });
    }

    //======================封装方法 end===========================

    /**
     * 界面效果,从当前界面弹到悬浮window
     */
    protected void startZoomTransition(){
        final AVChatData avChatData = AVChatManager.getInstance().getCurrAVChatData();
        if (isFinish || avChatData == null) {
            return;
        }
        //判断系统是否有权限
        if (!FloatWindowUtils.checkPermission(getApplicationContext())){
            AppToast.toastMsg(R.string.av_chat_no_float_permission);
        }else{
            int x , y;
            float scaleX , scaleY;
            // The target is x = screen width − 85dp, y = 49dp, and scale = 75dp over each screen
            // side. Example at density 3 on a 1080×1920 screen: x = 1080 − 255 = 825, y = 147,
            // scaleX = 225/1080 ≈ 0.208, scaleY = 225/1920 ≈ 0.117.
            if (avChatData.getCallType() == CallType.VOICE
                    || avChatData instanceof AVGroupChatData){
                x = ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(85F);
                y = ConvertUtils.dp2px(49F);
                scaleX = ConvertUtils.dp2px(75F) * 1F / ScreenUtils.getScreenWidth();
                scaleY = ConvertUtils.dp2px(75F) * 1F / ScreenUtils.getScreenHeight();
            }else {
                x = ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(85F);
                y = ConvertUtils.dp2px(49F);
                scaleX = ConvertUtils.dp2px(75F) * 1F / ScreenUtils.getScreenWidth();
                scaleY = ConvertUtils.dp2px(75F) * 1F / ScreenUtils.getScreenHeight();
            }

            View view = getActivityRootView();
            // With the pivot at the top-left, scaling shrinks toward that corner while X/Y move it
            // to (x, y), so the view ends as a box about 75dp square near the top-right.
            view.setPivotX(0);
            view.setPivotY(0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(view, View.X, 0F,x))
                    .with(ObjectAnimator.ofFloat(view, View.Y, 0F, y))
                    .with(ObjectAnimator.ofFloat(view, View.SCALE_X, 1F,scaleX))
                    .with(ObjectAnimator.ofFloat(view,View.SCALE_Y, 1F,scaleY));
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            // The end callback finishes the activity; cancelling the animation does nothing.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AVChatBaseActivity.this.finish();
                }
            });
            animatorSet.start();
            //结束后透明掉
            finish();
            overridePendingTransition(0, R.anim.slide_out_hide);
            // Stops call actions from reaching this activity before the floating service is
            // started to show the call.
            AVChatManager.getInstance().unregisterChatStateChangeListener(this);
            //开启音视频通话悬浮窗
            startService(new Intent(getApplicationContext(), FloatAVChatService.class));
        }
    }

    /**
     * Tag used when the destroy event is logged.
     */
    protected abstract String getTag();

    protected abstract void initView();

    protected abstract void initData(AVChatData avChatData);

    /**
     * Receives true when a wired headset is on or a Bluetooth headset is connected; it is called
     * on each resume and on each matching broadcast.
     */
    protected abstract void setHeadsetPlug(boolean hasHeadset);

    /**
     * Receives each call action together with the non-null current call data.
     */
    protected abstract void onAction(CallAction action, AVChatData avChatData);
}
