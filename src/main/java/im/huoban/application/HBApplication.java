/*
 * Sets up the app's shared services and acts as a global supervisor for every activity and for
 * app-wide EventBus events. onCreate runs only in the main process: it loads server addresses and
 * registers itself for lifecycle callbacks and events, then calls init() right away if the privacy
 * agreement was already accepted; otherwise the splash screen must call init() once consent is
 * given. The lifecycle callbacks redirect to the splash screen when needed, keep the
 * ActivityManager stack current and re-show pending logout, update and floating-window prompts.
 * Socket, user and call events arrive on the main thread and open the matching dialogs or call
 * screens. All dialog state lives in instance fields that these callbacks read and reset.
 */
package im.huoban.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;

import im.huoban.BuildConfig;
import im.huoban.R;
import im.huoban.flutter.FlutterManager;
import im.huoban.flutter.page.CommonActivity;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.event.AVChatEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.AppVersionUpdateInfo;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.downloader.FileDownloader;
import im.huoban.hblibrary.downloader.connection.FileDownloadUrlConnection;
import im.huoban.hblibrary.downloader.util.FileDownloadLog;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.floating.FloatWindowUtils;
import im.huoban.helper.AppHelper;
import im.huoban.helper.LiveHelper;
import im.huoban.push.NotificationHelper;
import im.huoban.push.PushMessageManager;
import im.huoban.theme.Theme;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.avchat.view.AVGroupChatActivity;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.ui.login.view.SplashActivity;
import im.huoban.ui.login.view.WebLoginActivity;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.view.HttpPopupDialog;
import im.huoban.widget.toast.AppToast;
import im.huoban.widget.webview.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself in onCreate as both the lifecycle listener and an EventBus subscriber, so a
 * single instance holds all dialog state for every activity.
 */
public class HBApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public final static String EXTERNAL_USER_ID = "external_user_id";//外部用户id

    /**
     * Intent extra key read in onActivityStarted; an activity started with it set to true may be
     * covered by the safe-password input screen.
     */
    public final static String CHECK_SAFE_PASSWORD = "check_safe_password";//判断是否要跳转到安全密码界面

    /**
     * 是否是开发版本
     */
    public static boolean isDevelopType = false;
    private static final String TAG = HBApplication.class.getSimpleName();

    /**
     * True from the moment a logout dialog is shown until its confirm button is pressed or a login
     * screen resumes; while true, the other reminder dialogs are suppressed and every non-login
     * activity that resumes shows the dialog again.
     */
    private boolean isShowLogoutDialog;

    private DefaultDialog mDefaultLogoutDialog;//下线Dialog

    /**
     * Message for the logout dialog, set by onTcpErrorStatus and reused whenever onActivityResumed
     * shows the dialog again.
     */
    private String mMessage;

    private DefaultDialog mDefaultApkUpdateDialog;//安装apk更新Dialog

    private HttpPopupDialog mDefaultRecognitionDialog;//识别弹窗dialog

    /**
     * Floating-window prompt state: 0 means idle, 1 means a prompt was needed while the app was in
     * the background, 2 means the prompt was shown and the user may come back from the settings
     * screen.
     */
    private int floatDialogState;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        // Other processes of the same package also create this Application, so the process name is
        // compared with the package name to spot the main process.
        String processName = AppUtils.getCurrentProcessName(this);
        if (!getApplicationContext().getPackageName().equals(processName)) {//判断不等于默认进程名称
            // Both branches return, so none of the setup below runs in a secondary process; only
            // API 28 and above also calls disableWebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.disableWebView();
                return;
            }
            return;
        }
        // AppUtils must be initialised first, because the static init() gets this instance back
        // through AppUtils.getApp().
        AppUtils.init(this);
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        // The custom-pack data has to be loaded before its URLs are read for ServerConfig, and
        // before init() reads the speech flag and the Bugly id.
        customPackDataManager.init(this);
        ServerConfig.getInstance().init(
                customPackDataManager.getHttpUrl(),
                customPackDataManager.getSocketUrl(),
                customPackDataManager.getWebSocketUrl(),
                customPackDataManager.getFileUrl(),
                customPackDataManager.getCenterServerUrl(), null);

        closeAndroidPDialog();

        registerActivityLifecycleCallbacks(this);
        EventBus.getDefault().register(this);
        NotificationHelper.getInstance();
        ImageLoadApi.setSdyIconListener(UIUtil::onLoadImage);
        // A count of 0 means the privacy agreement was never accepted, so the heavier SDK setup in
        // init() waits until the splash screen calls it after consent.
        if (AppSharedPreferences.getInstance().getPrivacyAgreementDialogCount() != 0) {
            init();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex in attachBaseContext so the secondary dex files are loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * <p>在启动页同意隐私协议后，需主动调用一次进行初始化</p>
     */
    public static void init() {
        // Static so the splash screen can call it without a reference; it assumes onCreate has
        // already run AppUtils.init, otherwise getApp() has nothing to return.
        HBApplication hbApplication = (HBApplication) AppUtils.getApp();
        LogUtils.initLogan();
        AppHelper.getInstance();
        Theme.init();
        TimeManager.getInstance();
        FileDownloadLog.NEED_LOG = false;
        // Both the connect and the read timeout are 30000 ms, so a stalled download fails after 30
        // seconds at most.
        FileDownloader.setupOnApplicationOnCreate(hbApplication)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(30000) // set connection timeout.
                        .readTimeout(30000) // set read timeout.
                ))
                .commit();
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        if (customPackDataManager.isSpeechSupport()) {//初始化语音识别
            VoiceManager.getInstance().initSpeechRecognizer(hbApplication);
        }
        CrashReport.initCrashReport(hbApplication, customPackDataManager.getBuglyId(), false);
        HBClientManager.getInstance().onAppCreated();
        // Account data is loaded only for a user who is logged in and whose data has not been
        // loaded yet, so calling init again does not reload it.
        if (Account.getInstance().isLogin() && !Account.getInstance().isLoadedData()) {
            Account.getInstance().loadData(true);
        }
        FlutterManager.init(hbApplication);
        LiveHelper.getInstance();
        EmojiManager.getInstance().initEmoji();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Until the privacy agreement is accepted, any activity other than the splash or browser
        // screen is swapped for the splash screen, and the finished activity is never pushed onto
        // the stack.
        if (!(activity instanceof SplashActivity) && !(activity instanceof BrowserActivity)) {
            if (AppSharedPreferences.getInstance().getPrivacyAgreementDialogCount() == 0) {
                SplashActivity.create(activity, savedInstanceState);
                activity.finish();
                return;
            }
        }
        // A non-null savedInstanceState means the system is recreating the activity, for example
        // after the process was killed; every screen except CommonActivity is discarded and the
        // app restarts from the splash screen with its task cleared, because the shared state set
        // up in init may not match the restored screen.
        if (savedInstanceState != null && !(activity instanceof CommonActivity)) {
            ActivityManager.getInstance().clearAllActivity();
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        ActivityManager.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean checkSafePassword = activity.getIntent().getBooleanExtra(CHECK_SAFE_PASSWORD, false);
        // The safe-password screen opens only when ActivityManager.add() returns true, the intent
        // asked for the check and the user has a secret password set.
        if (ActivityManager.getInstance().add() && checkSafePassword) {
            if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
                SafePasswordActivity.createNoAnim(activity, IBaseSafePasswordView.SafePasswordType.INPUT);
            }
        }
        // State 1 is resolved on the next activity start unless a logout dialog is pending. If
        // permission has been granted since, the active call, live or co-host session gets its
        // floating window back; otherwise the prompt is shown again, now in the foreground.
        if (!isShowLogoutDialog && floatDialogState == 1) {
            if (FloatWindowUtils.checkPermission(getApplicationContext())) {
                floatDialogState = 0;
                if (AVChatManager.getInstance().isCalling()) {//视频通话中
                    AVChatManager.getInstance().onCheckFloatingState();
                } else if (LiveManager.getInstance().isLiving(false)) {//直播中
                    ViewEvent.getViewEvent("FloatLiveChatServiceInit").post();
                } else if (LiveManager.getInstance().isLiveUpMic()) {//主播连麦中
                    ViewEvent.getViewEvent("FloatLiveChatServiceInit").post();
                }
            } else {
                showFloatPermissionDialog(activity);
            }
        } else if (floatDialogState == 2) {
            floatDialogState = 0;
            if (FloatWindowUtils.checkPermission(getApplicationContext())) {
                if (AVChatManager.getInstance().isCalling()) {//视频通话中
                    AVChatManager.getInstance().onCheckFloatingState();
                } else if (LiveManager.getInstance().isLiving(false)) {//直播中
                    ViewEvent.getViewEvent("FloatLiveChatServiceInit").post();
                } else if (LiveManager.getInstance().isLiveUpMic()) {//主播连麦中
                    ViewEvent.getViewEvent("FloatLiveChatServiceInit").post();
                }
            } else {
                if (AVChatManager.getInstance().isCalling()) {//视频通话中
                    AppToast.toastMsg(R.string.av_chat_no_float_permission_tip);
                } else if (LiveManager.getInstance().isLiving(false)) {//直播中
                    AppToast.toastMsg(R.string.av_chat_no_float_permission_live_tip);
                } else if (LiveManager.getInstance().isLiveUpMic()) {//主播连麦中
                    AppToast.toastMsg(R.string.av_chat_no_float_permission_mic_tip);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming any screen other than the two login screens brings the pending logout dialog
        // back, so the user cannot leave it behind by switching screens; reaching a login screen
        // clears the flag.
        if (isShowLogoutDialog && !(activity instanceof LoginActivity) && !(activity instanceof WebLoginActivity)) {
            showLogoutDialog(activity);
        } else {
            isShowLogoutDialog = false;
        }
        if (activity instanceof SplashActivity) return;
        AppVersionUpdateInfo appVersionInfo = AppSharedPreferences.getInstance().getAppVersionUpdateInfo();
        // An update is offered when versionCompare reports a newer version name or the stored
        // build number is above VERSION_CODE; for example build 950 against 949 shows the dialog.
        // The splash screen is skipped.
        if (appVersionInfo != null && (AppConfig.versionCompare(appVersionInfo.getVersion()) || appVersionInfo.getBuild() > BuildConfig.VERSION_CODE)) {
            showApkUpdateDialog(appVersionInfo.getUpdateInfo(),
                    appVersionInfo.isForce(),
                    appVersionInfo.getDownloadUrl());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When ActivityManager.remove() returns true, a keep-alive notification is posted through
        // AppHelper.
        if (ActivityManager.getInstance().remove()) {
            AppHelper.notificationKeepLive();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activities redirected in onActivityCreated were never pushed, so pop has to cope with
        // activities that are not on the stack.
        ActivityManager.getInstance().pop(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTcpErrorStatus(SocketProtocol.SocketResponseCode socketResponseCode) {
        // Kick-off, token timeout and password change each set their own message, show the logout
        // dialog on the top activity and unregister push; any other response code is ignored.
        if (SocketProtocol.SocketResponseCode.SocketResponseCodeUserKickOffline == socketResponseCode) {//踢下线
            mMessage = getString(R.string.err_other_device_login);
            Activity activity = ActivityManager.getInstance().topActivity();
            showLogoutDialog(activity);
            PushMessageManager.unregister(activity);
        } else if (SocketProtocol.SocketResponseCode.SocketResponseCodeUserTokenTimeOut == socketResponseCode) {//超时
            mMessage = getString(R.string.err_session_time_out);
            Activity activity = ActivityManager.getInstance().topActivity();
            showLogoutDialog(activity);
            PushMessageManager.unregister(activity);
        } else if (SocketProtocol.SocketResponseCode.SocketResponseCodeUserUpdatePassword == socketResponseCode) {//修改密码踢下线
            mMessage = getString(R.string.err_user_update_pwd);
            Activity activity = ActivityManager.getInstance().topActivity();
            showLogoutDialog(activity);
            PushMessageManager.unregister(activity);
        }
    }

    /**
     * <p>版本更新及识别弹窗事件</p>
     *
     * @param userEvent 见{@link UserEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersionStatus(UserEvent userEvent) {
        // Uses the same version test as onActivityResumed; the check is skipped while the splash
        // screen is on top.
        if (UserEvent.CHECK_VERSION == userEvent.getEvent()) {//版本更新
            if (ActivityManager.getInstance().topActivity() instanceof SplashActivity) return;
            AppVersionUpdateInfo appVersionInfo = AppSharedPreferences.getInstance().getAppVersionUpdateInfo();
            if (appVersionInfo != null && (AppConfig.versionCompare(appVersionInfo.getVersion()) || appVersionInfo.getBuild() > BuildConfig.VERSION_CODE)) {
                showApkUpdateDialog(appVersionInfo.getUpdateInfo(),
                        appVersionInfo.isForce(),
                        appVersionInfo.getDownloadUrl());
            }
        } else if (UserEvent.RECOGNITION_REMIND == userEvent.getEvent()) {//识别弹窗
            if (ActivityManager.getInstance().topActivity() instanceof SplashActivity) return;
            // The event object is cast to HttpPopup without a type check, so a RECOGNITION_REMIND
            // event has to carry one.
            showRecognitionRemindDialog((HttpDataStructure.HttpPopup) userEvent.getObject());
        } else if (UserEvent.RECOGNITION_REMIND_ALERT == userEvent.getEvent()) {
            if (ActivityManager.getInstance().topActivity() instanceof SplashActivity) return;
            showRecognitionRemindAlertDialog();
        }
    }

    /**
     * 音视频通话事件
     *
     * @param avChatEvent 见{@link AVChatEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAVChatCreate(AVChatEvent avChatEvent) {
        if (avChatEvent.match(AVChatEvent.EVENT_SINGLE_CHAT_CREATE)) {//单聊
            // When the app is in the background a notification is posted as well, and the call
            // screen is then started from the application context in both cases.
            if (!ActivityManager.getInstance().isRunningForeground()) {
                AppHelper.notificationAVChat();
            }
            AVSingleChatActivity.create(getApplicationContext());
        } else if (avChatEvent.match(AVChatEvent.EVENT_GROUP_CHAT_CREATE)) {//群聊
            if (!ActivityManager.getInstance().isRunningForeground()) {
                AppHelper.notificationAVChat();
            }
            AVGroupChatActivity.create(getApplicationContext());
        } else if (avChatEvent.match(AVChatEvent.EVENT_CHECK_FLOAT_PERMISSION)) {//没有悬浮窗权限
            showFloatPermissionDialog(null);
        }
    }

    /**
     * Event Toast
     *
     * @param toast s
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastStatus(String toast) {
        // Any String posted on the default EventBus ends up here, so posting a plain String
        // anywhere shows it as a toast.
        AppToast.toastMsg(toast);
    }

    /**
     * 识别弹窗
     */
    private void showRecognitionRemindDialog(HttpDataStructure.HttpPopup httpPopup) {
        Activity currentActivity = ActivityManager.getInstance().topActivity();
        if (currentActivity instanceof SplashActivity) return;
        // Nothing is shown without a top activity or popup data, while a logout dialog is pending,
        // or while an earlier recognition dialog is still visible.
        if (currentActivity == null || httpPopup == null) return;
        if (isShowLogoutDialog) return;
        if (mDefaultRecognitionDialog != null && mDefaultRecognitionDialog.isShowing()) return;
        mDefaultRecognitionDialog = HttpPopupDialog.build(currentActivity)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true);
        mDefaultRecognitionDialog.setContent(httpPopup.getText())
                .setButtons(httpPopup.getItemsList())
                .show();
        // The listener is attached after show; the confirm button dismisses the dialog and clears
        // the field, so the next event can build a new one.
        mDefaultRecognitionDialog.setOnSureClickListener(view -> {
            if (mDefaultRecognitionDialog != null) {
                mDefaultRecognitionDialog.dismiss();
                mDefaultRecognitionDialog = null;
            }
        });
    }

    private void showRecognitionRemindAlertDialog() {
        Activity currentActivity = ActivityManager.getInstance().topActivity();
        if (currentActivity instanceof SplashActivity) return;
        if (currentActivity == null) return;
        if (isShowLogoutDialog) return;
        // A fixed clipboard notice with only a confirm button; unlike the recognition dialog,
        // nothing stops several of these from stacking up.
        new AlertDialog.Builder(currentActivity)
                .setTitle("剪切板提示")
                .setMessage("检测到新的剪切板内容，你可以复制文本或跳转链接")
                .setCancelable(true)
                .setPositiveButton("知道了", null)
                .show();
    }

    private void showLogoutDialog(Activity activity) {
        if (activity == null) return;
        // An earlier logout dialog is dismissed first, so a new kick-off event or a repeated
        // resume leaves only one dialog showing.
        if (mDefaultLogoutDialog != null) {
            mDefaultLogoutDialog.dismiss();
        }
        // Not cancellable and without a cancel button, so the confirm button is the only way out:
        // it releases account data, clears the pending flag and goes to the login screen.
        this.mDefaultLogoutDialog = DefaultDialog.build(activity)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);
        mDefaultLogoutDialog
                .setContent(mMessage)
                .hintCancelBtn()
                .show();
        isShowLogoutDialog = true;
        mDefaultLogoutDialog.setOnSureClickListener(view -> {
            Account.getInstance().releaseData();
            if (mDefaultLogoutDialog != null) {
                mDefaultLogoutDialog.dismiss();
                mDefaultLogoutDialog = null;
            }
            isShowLogoutDialog = false;
            ActivityManager.getInstance().gotoLogin();
        });
    }

    private void showApkUpdateDialog(String info, boolean isForce, String downloadUrl) {
        Activity currentActivity = ActivityManager.getInstance().topActivity();
        // Dismisses any earlier update dialog, because onActivityResumed calls this on every
        // resume while the stored update info stays newer.
        if (mDefaultApkUpdateDialog != null) {
            mDefaultApkUpdateDialog.dismiss();
        }
        mDefaultApkUpdateDialog = DefaultDialog.build(currentActivity);
        // A forced update hides the cancel button; an optional one shows it. Back and outside taps
        // are ignored in both cases.
        if (isForce) {
            mDefaultApkUpdateDialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .hintCancelBtn();
        } else {
            mDefaultApkUpdateDialog.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelText(getString(R.string.apk_update_esc));
        }
        mDefaultApkUpdateDialog
                .setContent(info)
                .setSureText(getString(R.string.apk_update_sure))
                .setOnSureClickListener(view -> {
                    // For an optional update the stored info is cleared and the dialog closed
                    // before the browser opens. A forced update keeps both, so the dialog comes
                    // back on the next resume.
                    if (!isForce) {
                        AppSharedPreferences.getInstance().clearAppVersionUpdateInfo();
                        if (mDefaultApkUpdateDialog != null) {
                            mDefaultApkUpdateDialog.dismiss();
                            mDefaultApkUpdateDialog = null;
                        }
                    }
                    try {
                        // The download URL opens in a browser; if that fails, the stack trace is
                        // printed and the dialog stays as it is.
                        currentActivity.startActivity(IntentUtils.getBrowserIntent(downloadUrl));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setOnCancelClickListener(() -> {
                    // Cancelling clears the stored update info, so the optional update is not
                    // offered again until new info is saved.
                    AppSharedPreferences.getInstance().clearAppVersionUpdateInfo();
                    mDefaultApkUpdateDialog = null;
                })
                .show();
    }

    /**
     * 显示无悬浮窗权限dialog
     */
    private void showFloatPermissionDialog(Activity activity) {
        // From the background no dialog can be shown, so the state is set to 1 and
        // onActivityStarted raises the prompt on the next activity start.
        if (!ActivityManager.getInstance().isRunningForeground()) {
            floatDialogState = 1;
            return;
        }
        if (activity == null) {
            activity = ActivityManager.getInstance().topActivity();
        }
        // State 2 is set before the session check below, so it stays 2 even if no session is
        // active and no dialog appears.
        floatDialogState = 2;
        boolean isLiving = LiveManager.getInstance().isLiving(false);
        boolean isVideo = AVChatManager.getInstance().isCalling();
        boolean isMic = LiveManager.getInstance().isLiveUpMic();
        String noPermission;
        // The message follows a fixed priority of live, then video call, then co-host mic; with
        // none active nothing is shown.
        if (isLiving) {
            noPermission = ResourceUtils.getString(R.string.av_chat_no_float_permission_live);
        } else if (isVideo) {
            noPermission = ResourceUtils.getString(R.string.av_chat_no_float_permission);
        } else if (isMic) {
            noPermission = ResourceUtils.getString(R.string.av_chat_no_float_permission_mic);
        } else return;
        UIUtil.showPermissionsDialog(activity,
                noPermission,
                ResourceUtils.getString(R.string.app_cancel), () -> {
                    // Cancelling resets the state to 0 and toasts a tip for live or video only;
                    // the co-host case gets no toast here.
                    floatDialogState = 0;
                    if (isLiving) {
                        AppToast.toastMsg(R.string.av_chat_no_float_permission_live_tip);
                    } else if (isVideo) {
                        AppToast.toastMsg(R.string.av_chat_no_float_permission_tip);
                    }
                }, ResourceUtils.getString(R.string.dialog_permission_set), view -> {
                    try {
                        Intent intent = new Intent();
                        // NEW_TASK is added because the settings screen is started from the
                        // application context rather than from an activity; a failure to open it
                        // is ignored.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                });
    }

    /**
     * 关闭9.0上使用非Sdk接口时的警告弹窗
     */
    private void closeAndroidPDialog() {
        // Returns on API 26 and below, so the reflection below runs on API 27 and above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return;
        }
        // Each reflective step has its own try block, so if the PackageParser lookup fails, the
        // ActivityThread step still runs.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets mHiddenApiWarningShown on the current ActivityThread so that it reads as if the
            // non-SDK interface warning had already been shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
