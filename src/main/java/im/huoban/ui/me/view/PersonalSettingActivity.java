/*
 * Settings menu screen: it shows rows for account security, notifications, mute period, common,
 * expand, privacy, suggestions, about and logout, and opens the matching screen when one is
 * tapped. Row visibility comes from AppManager and CustomPackDataManager flags read in onCreate.
 * Label text sizes are recorded before the first translate call and reused whenever a font-size
 * ViewEvent arrives on the main thread. Logout is confirmed in a dialog, then Account.logout runs
 * after a short delay and, on success, clears account data, unregisters push and returns to login.
 * The mute-period label is rebuilt from Account when the mute screen reports its result code.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalSettingActivity extends BaseCompatActivity implements Translate {

    /**
     * Bound fields are package-private so the binding class in this package can assign them.
     */
    @BindView(R.id.layout_ll_account_secure) View layoutLLAccountSecure;
    @BindView(R.id.tv_settings_account_secure) TextView tvSettingsAccountSecure;
    @BindView(R.id.tv_settings_notify) TextView tvSettingsNotify;
    @BindView(R.id.tv_settings_secret) TextView tvSettingsSecret;
    @BindView(R.id.tv_settings_about) TextView tvSettingsAboutTr;
    @BindView(R.id.tv_settings_version) TextView tvSettingsVersion;
    @BindView(R.id.tv_settings_login_out) TextView tvSettingsLoginOut;
    @BindView(R.id.tv_mute_notifications_left)
    TextView tvMuteNotificationsLeft;
    @BindView(R.id.tv_mute_notifications) TextView tvMuteNotifications;
    @BindView(R.id.tv_settings_common) TextView tvSettingsCommon;
    @BindView(R.id.tv_settings_expand)
    TextView tvSettingsExpand;
    @BindView(R.id.line_secret) View lineSecret;

    @BindView(R.id.layout_ll_secret)
    ViewGroup layoutSecret;
    @BindView(R.id.tv_suggest)
    TextView tvSuggest;

    @BindView(R.id.ll_suggest)
    LinearLayout llSuggest;

    @BindView(R.id.view_line_suggest)
    View viewLineSuggest;

    /**
     * mLoadingDialog is replaced on each confirmed logout; mLogoutDialog is built once and reused.
     */
    private LoadingDialog mLoadingDialog;
    private DefaultDialog mLogoutDialog;
    /**
     * Text sizes read from the layout in onCreate; translate passes each one back together with
     * its view.
     */
    private float tvMuteNotificationsLeftSize;
    private float tvMuteNotificationsSize;
    private float tvSettingsAboutTrSize;
    private float tvSettingsVersionSize;
    private float tvSettingsAccountSecureSize;
    private float tvSettingsLoginOutSize;
    private float tvSettingsNotifySize;
    private float tvSettingsCommonSize;
    private float tvSettingsSecretSize;
    private float tvSettingsExpandSize;

    private float tvSettingsSuggestSize;


    public static void create(Context context) {
        Intent intent = new Intent(context, PersonalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Sizes are captured before translate() runs, so every call, including later ones
        // triggered by font-size events, receives the same base values read from the layout.
        tvSettingsAboutTrSize = tvSettingsAboutTr.getTextSize();
        tvSettingsVersionSize = tvSettingsVersion.getTextSize();
        tvSettingsAccountSecureSize = tvSettingsAccountSecure.getTextSize();
        tvSettingsLoginOutSize = tvSettingsLoginOut.getTextSize();
        tvSettingsNotifySize = tvSettingsNotify.getTextSize();
        tvSettingsCommonSize = tvSettingsCommon.getTextSize();
        tvSettingsSecretSize = tvSettingsSecret.getTextSize();
        tvMuteNotificationsSize = tvMuteNotifications.getTextSize();
        tvMuteNotificationsLeftSize = tvMuteNotificationsLeft.getTextSize();
        tvSettingsExpandSize = tvSettingsExpand.getTextSize();
        tvSettingsSuggestSize = tvSuggest.getTextSize();
        boolean addFriendSupport = AppManager.getInstance().isAddFriendSupport();

        // Without add-friend support the privacy row and its divider are both hidden, so no stray
        // line remains.
        if (!addFriendSupport) {
            lineSecret.setVisibility(View.GONE);
            layoutSecret.setVisibility(View.GONE);
        }
        // initPackConfig sets the about and version texts before translate styles those views.
        initPackConfig();
        translate();
        initListener();
        initMuteNotification();

        register();
        Log.e("AAAAA", "width: " + ScreenUtils.getScreenWidth() + ", height: " + ScreenUtils.getScreenHeight() + ", Density: " + ScreenUtils.getScreenDensity());
    }

    /**
     * Builds the mute label from Account. When muting is off the label is blanked; otherwise both
     * times must be colon-separated strings whose first two parts parse as integers.
     */
    private void initMuteNotification() {
        Account account = Account.getInstance();
        if (!account.isMuteNotification()) {
            tvMuteNotifications.setText("");
            return;
        }

        String muteNotificationStartTime = account.getMuteNotificationStartTime();
        String muteNotificationEndTime = account.getMuteNotificationEndTime();

        String[] s1 = muteNotificationStartTime.split(":");
        String[] s2 = muteNotificationEndTime.split(":");
        String endTime;

        // && binds tighter than ||, so the end falls on the next day when the start hour is later,
        // or when the hours match and the start minute is not earlier. Example: 22:30 to 07:00
        // gives 22 > 7 and reads "22:30 ~ 次日 07:00"; 08:00 to 08:00 also counts as next day; 07:00
        // to 22:30 is shown unchanged.
        if (Integer.parseInt(s1[0]) > Integer.parseInt(s2[0]) || Integer.parseInt(s1[0]) == Integer.parseInt(s2[0]) && Integer.parseInt(s1[1]) >= Integer.parseInt(s2[1])) {
            endTime = String.format("次日 %s", muteNotificationEndTime);
        } else {
            endTime = muteNotificationEndTime;
        }
        tvMuteNotifications.setText(String.format("%s ~ %s", muteNotificationStartTime, endTime));
    }


    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.setting));
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The account security row stays visible while at least one of password change, office
     * function or private chat is supported, and is hidden only when all three are off. The
     * suggestion row and its divider follow one flag together. The version line formats the app's
     * version name into a string resource.
     */
    protected void initPackConfig() {
        CustomPackDataManager manager = CustomPackDataManager.getInstance();
        boolean isChangePwdNeedShow = manager.isChangePwdSupport();
        boolean isHuobanOfficeNeedShow = manager.isHuobanOfficeFunctionSupport();
        boolean isPrivateChatSupport = manager.isPrivateChatSupport();
        if (isChangePwdNeedShow || isHuobanOfficeNeedShow || isPrivateChatSupport) {
            layoutLLAccountSecure.setVisibility(View.VISIBLE);
        } else {
            layoutLLAccountSecure.setVisibility(View.GONE);
        }

        if (manager.isSuggestUrlSupport()) {
            llSuggest.setVisibility(View.VISIBLE);
            viewLineSuggest.setVisibility(View.VISIBLE);
        } else {
            llSuggest.setVisibility(View.GONE);
            viewLineSuggest.setVisibility(View.GONE);
        }

        tvSettingsAboutTr.setText(R.string.setting_item_about);
        String versionName = AppUtils.getVersionName();
        tvSettingsVersion.setText(StringUtils.format(R.string.setting_item_about_version, versionName));

    }

    /**
     * Leaves through ActivityManager's login navigation; called after a successful logout.
     */
    public void exitApp() {
        ActivityManager.getInstance().gotoLogin();
    }


    /**
     * Each id in this list is wired by the binding class to this method; an id added here also
     * needs a case below, or the default branch ignores its click.
     */
    @OnClick({R.id.layout_mute_notifications, R.id.tv_settings_login_out, R.id.layout_ll_about, R.id.layout_ll_account_secure, R.id.layout_ll_new_msg_notify, R.id.layout_ll_common, R.id.layout_ll_expand, R.id.layout_ll_secret, R.id.ll_suggest})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_settings_login_out:
                loginOut();
                break;
            case R.id.layout_ll_about:
                PersonalAboutActivity.create(this);
                break;
            case R.id.layout_ll_account_secure:
                PersonalAccountSecureActivity.create(this);
                break;
            case R.id.layout_ll_secret:
                SettingSecretActivity.create(this);
                break;
            case R.id.layout_ll_new_msg_notify:
                MessageNotifySettingActivity.create(this);
                break;
            case R.id.layout_ll_common:
                PersonalSettingCommonActivity.create(this);
                break;
            case R.id.layout_mute_notifications:
                PersonalMuteNotificationActivity.create(this);
                break;
            case R.id.layout_ll_expand:
                SettingExpandActivity.create(this);
                break;

            case R.id.ll_suggest:
                BrowserActivity.createSuggest(this);
                break;

            default:
        }
    }

    /**
     * The confirm dialog is cancellable, built once and reused, with its content set on every
     * call. The sure listener is also set on every call, replacing the previous one.
     */
    public void loginOut() {

        if (mLogoutDialog == null) {
            mLogoutDialog = DefaultDialog.build(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        mLogoutDialog.setContent(getString(R.string.personal_setting_logout_content)).show();

        mLogoutDialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm dialog closes and a new loading dialog replaces any earlier one in
                // mLoadingDialog before the request starts.
                mLogoutDialog.dismiss();
                mLoadingDialog = LoadingDialog.build(PersonalSettingActivity.this);
                mLoadingDialog.setContent(getString(R.string.personal_setting_logout_ing)).show();
                // The logout request starts 300 ms later, run on the main thread through the
                // logout view's message queue, while the loading dialog is already showing.
                tvSettingsLoginOut.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Account.getInstance().logout(new HasArgCallBack<HttpError>() {
                            @Override
                            public void callback(HttpError httpError) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }

                                // A null HttpError means success: account data is released and
                                // push unregistered before navigating to login. On failure the
                                // user stays here with a toast and can retry.
                                if (httpError == null) {
                                    Account.getInstance().releaseData();
                                    PushMessageManager.unregister(PersonalSettingActivity.this);
                                    exitApp();
                                } else {
                                    AppToast.toastMsg(R.string.err_http_personal_setting_logout);
                                }
                            }
                        });
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Both dialogs are dismissed so neither outlives the activity window, for example when it
        // is destroyed while logout is pending.
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_setting;
    }

    @Override
    public void translate() {

        // Each label is paired with the size captured in onCreate; a new label needs both a size
        // field filled there and a line here.
        Theme.translateTextView(tvSettingsAboutTr, tvSettingsAboutTrSize);
        Theme.translateTextView(tvSettingsVersion, tvSettingsVersionSize);
        Theme.translateTextView(tvSettingsAccountSecure, tvSettingsAccountSecureSize);
        Theme.translateTextView(tvSettingsLoginOut, tvSettingsLoginOutSize);
        Theme.translateTextView(tvSettingsNotify, tvSettingsNotifySize);
        Theme.translateTextView(tvSettingsCommon, tvSettingsCommonSize);
        Theme.translateTextView(tvMuteNotifications, tvMuteNotificationsSize);
        Theme.translateTextView(tvMuteNotificationsLeft, tvMuteNotificationsLeftSize);
        Theme.translateTextView(tvSettingsSecret, tvSettingsSecretSize);
        Theme.translateTextView(tvSettingsExpand, tvSettingsExpandSize);
        Theme.translateTextView(tvSuggest, tvSettingsSuggestSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent viewEvent) {
        // Runs on the main thread; only the font-size change value triggers a re-theme and other
        // events are ignored. Putting the constant first also copes with a null event value.
        if ("FONT_SIZE_SETTING_CHANGE".equals(viewEvent.getViewEvent())) {
            translate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result code returned by the mute notification setting screen
        if (PersonalMuteNotificationActivity.MUTE_NOTIFICATION_RESULT_CODE == resultCode) {
            // requestCode is not checked, so any returning screen that reports this result code
            // makes the label re-read from Account.
            initMuteNotification();
        }
    }
}
