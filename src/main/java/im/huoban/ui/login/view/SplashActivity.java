/*
 * Entry screen that decides where the app starts. On first launch it shows a privacy agreement
 * dialog. Agreeing records the choice, initializes the application and continues; refusing closes
 * every activity and exits the process. After that, initAppInfo runs the update check and app and
 * data initialization, and startApp routes to the welcome guide, the main screen, the appeal
 * status page or login. Every routing path finishes this activity.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.application.HBApplication;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.DataCheckManager;
import im.huoban.hbclient.manager.FishIconManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.dialog.DefaultDialog;

import java.util.Date;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    public static void create(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the app is already running and this activity was launched on top of an existing task,
        // it closes at once rather than restarting the startup flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        checkShowPrivacyAgreement();
    }

    /**
     * Runs on both the first-launch and the later path, and always before startApp, so the version
     * check by DataCheckManager has run before startApp asks isVersionSame.
     */
    private void initAppInfo() {
        checkApkUpdateInfo();
        AppManager.getInstance().initApp();
        DataCheckManager.getInstance().check();
    }

    /**
     * 检查安装包更新信息
     */
    private void checkApkUpdateInfo() {
        // 自定义包不需要更新检测时直接返回
        if (!CustomPackDataManager.getInstance().isShowCheckVersion()) {
            return;
        }

        // 1、每60分钟检测一次新版本，！！非定时任务，只会在启动app时检测
        long lastCheckVersionTimestamp = AppSharedPreferences.getInstance().getLastAppCheckVersionTimestamp();
        long currentTime = new Date().getTime();
        // The check is skipped if less than 3,600,000 ms have passed since the stored timestamp.
        // For example, a check 30 minutes ago means 1,800,000 < 3,600,000, so the method returns.
        if ((currentTime - lastCheckVersionTimestamp) < 3600 * 1000) {
            return;
        }

        // 2、判断是否已经登录成功
        if (Account.getInstance().isLogin()) {
            AppLogic.getMeLogic().checkVersion();
        }
    }

    private void checkShowPrivacyAgreement() {
        // 隐私协议弹框
        if(AppSharedPreferences.getInstance().getPrivacyAgreementDialogCount() == 0) {
            String appName = getString(R.string.app_name);
            // The app name is substituted three times, so the span offsets below must shift with
            // its length.
            String content = String.format(getString(R.string.app_privacy_agreement_content), appName, appName, appName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // Each link's range is a fixed offset plus a multiple of the app name length, tied to
            // the layout of the formatted resource text. With a 4-character name, the first link
            // covers [19, 29) and the second [30, 40). Changing the resource string or the number
            // of name insertions means recomputing these offsets.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BrowserActivity.create(SplashActivity.this, ServerConfig.getInstance().getPrivacyUrl(), 0, appName + "隐私政策", false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ResourceUtils.getColor(R.color.blue));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 15 + appName.length(), 21 + appName.length() * 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BrowserActivity.create(SplashActivity.this, ServerConfig.getInstance().getLicenseUrl(), 0, appName + "服务协议", false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ResourceUtils.getColor(R.color.blue));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 22 + appName.length() * 2, 28 + appName.length() * 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            DefaultDialog dialog = DefaultDialog.build(this);
            // The dialog cannot be dismissed by the back key or by touching outside, so the user
            // must pick one of the two buttons.
            dialog.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnSureClickListener(view -> {
                    dialog.dismiss();
                    // 隐私协议弹框次数＋1，目前需求是只需要显示一次
                    AppSharedPreferences.getInstance().addPrivacyAgreementDialogCount();
                    // Application initialization waits until the user has agreed; the other path
                    // reaches initAppInfo without calling it from here.
                    HBApplication.init();
                    // 隐私协议同意后再请求icon资源
                    FishIconManager.getInstance().clearLastUpdateTime();
                    initAppInfo();
                    startApp();
                })
                .setContent(spannableStringBuilder)
                .setTitle(getString(R.string.app_privacy_agreement))
                .setCancelText("拒绝")
                .setOnCancelClickListener(() -> {
                    // Refusing clears the activity stack and then ends the process, so the app
                    // goes no further without agreement.
                    ActivityManager.getInstance().clearAllActivity();
                    System.exit(0);
                })
                .setSureText("同意")
                .show();
        } else {
            initAppInfo();
            startApp();
        }
    }

    /**
     * 根据自定义包，确定启动模式
     */
    public void startApp() {
        if (DataCheckManager.getInstance().isVersionSame()) {
            normalMode();
        } else {
            if (!CustomPackDataManager.getInstance().isGuideSupport()) {
                normalMode();
            } else {
                welcomeMode();
            }
        }
    }

    /**
     * 普通启动模式，根据是否已登录跳转
     */
    private void normalMode() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // 判断是否已经登录成功
        if (Account.getInstance().isLogin()) {
            MainActivity.create(this, bundle);
        } else {
            // Without a login, a stored appeal account takes priority over the login screen. The
            // appeal page gets only that account, not the launch extras.
            if (!TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppealAccount())) {
                // 判断是否有申诉账号
                FlutterRouter.openAppealStatusPage(this, AppSharedPreferences.getInstance().getAppealAccount());
            } else {
                LoginActivity.create(this, bundle);
            }
        }

        finish();
    }

    /**
     * 新版本引导页启动模式
     */
    private void welcomeMode() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        WelcomeActivity.create(this, bundle);
        finish();
    }

}
