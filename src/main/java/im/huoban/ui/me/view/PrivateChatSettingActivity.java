/*
 * Runs the settings screen for the secret-chat safety password. A switch turns the password gate
 * on or off, rows open screens to change the password or the re-entry interval, a forget row logs
 * the user out, and an optional row wipes all private conversations. State lives in
 * UserSharedPreferences, and initSet copies it into the views on every resume and after each
 * switch change, so coming back from the password or interval screen refreshes the page. Clearing
 * runs from a confirm dialog to a loading dialog to a delayed server call whose callback closes
 * the loading dialog. Both dialogs are built on first use, reused, and dismissed in onDestroy.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.PasswordTimeSpaceType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

public class PrivateChatSettingActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key; when true the clear-all row is shown and the title becomes the secret-chat
     * setting title instead of the account one.
     */
    private static final String SHOW_CLEAR = "SHOW_CLEAR";
    @BindView(R.id.tv_open_safe_pwd)
    TextView tvOpenSafePwd;
    @BindView(R.id.sb_open_safe_pwd)
    SwitchButton sbOpenSafePwd;
    @BindView(R.id.tv_safe_pwd_tip)
    TextView tvSafePwdTip;
    @BindView(R.id.tv_input_pwd_time_left)
    TextView tvInputPwdTimeLeft;
    @BindView(R.id.tv_input_pwd_time_right)
    TextView tvInputPwdTimeRight;
    @BindView(R.id.tv_modify_pwd_left)
    TextView tvModifyPwdLeft;
    @BindView(R.id.tv_forget_pwd_left)
    TextView tvForgetPwdLeft;
    @BindView(R.id.ll_setting_pwd)
    LinearLayout llSettingPwd;
    @BindView(R.id.tv_secret_clear_left)
    TextView tvSecretClearLeft;
    @BindView(R.id.ll_secret_clear)
    LinearLayout llSecretClear;

    /**
     * Read once from the intent in onCreate; it sets both the title and whether the clear row is
     * visible.
     */
    private boolean mShowClear;
    private LoadingDialog mLoadingDialog;
    /**
     * The secure-chat clear flow and the forget-password flow share this one confirm dialog, and
     * each sets its own content and sure listener before showing it.
     */
    private DefaultDialog mDefaultDialog;

    /**
     * Besides the clear flag, this always puts a check_safe_password extra set to true, which this
     * class itself never reads.
     */
    public static void create(Context context, boolean showClear) {
        Intent intent = new Intent(context, PrivateChatSettingActivity.class);
        intent.putExtra(SHOW_CLEAR, showClear);
        intent.putExtra("check_safe_password", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Defaults to false, so a launch without the extra hides the clear row and uses the
        // account title.
        mShowClear = getIntent().getBooleanExtra(SHOW_CLEAR, false);
        translate();
    }

    @Override
    protected void setTitleBar() {
        if (mShowClear) {
            setTitle(getString(R.string.secret_chat_setting_title));
        } else {
            setTitle(getString(R.string.account_secure_secret));
        }
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies stored preferences into the views; it runs from onResume and after every switch
     * change, so repeated calls must give the same result.
     */
    private void initSet() {
        llSecretClear.setVisibility(mShowClear ? View.VISIBLE : View.GONE);
        boolean isOpenSafePwd = UserSharedPreferences.getInstance().isOpenSecretSafePassword();
        // The listener is removed while the stored value is set, because setChecked would
        // otherwise call onCheckedChanged and write preferences and run initSet again. The
        // animation is zeroed for this sync and restored to 250 afterwards.
        sbOpenSafePwd.setAnimationDuration(0);
        sbOpenSafePwd.setOnCheckedChangeListener(null);
        sbOpenSafePwd.setChecked(isOpenSafePwd);
        sbOpenSafePwd.setOnCheckedChangeListener(this);
        sbOpenSafePwd.setAnimationDuration(250);
        if (isOpenSafePwd) {
            llSettingPwd.setVisibility(View.VISIBLE);
        } else {
            llSettingPwd.setVisibility(View.GONE);
        }
        // Maps the stored interval to its label; a value not named in the switch leaves the label
        // empty.
        PasswordTimeSpaceType type = UserSharedPreferences.getInstance().getPasswordTimeSpace();
        String str = "";
        switch (type) {
            case NOW:
                str = getString(R.string.time_space_now);
                break;
            case ONE_MINUTE:
                str = getString(R.string.time_space_one_minute);
                break;
            case FIVE_MINUTE:
                str = getString(R.string.time_space_five_minute);
                break;
            case ONE_HOUR:
                str = getString(R.string.time_space_one_hour);
                break;
            case FOUR_HOUR:
                str = getString(R.string.time_space_four_hour);
                break;
        }
        tvInputPwdTimeRight.setText(str);
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvForgetPwdLeft);
        Theme.translateTextView(tvInputPwdTimeLeft);
        Theme.translateTextView(tvInputPwdTimeRight);
        Theme.translateTextView(tvModifyPwdLeft);
        Theme.translateTextView(tvOpenSafePwd);
        Theme.translateTextView(tvSafePwdTip);
        Theme.translateTextView(tvSecretClearLeft);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_secret_chat_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String pwd = UserSharedPreferences.getInstance().getSecretPassword();
            if (StringUtils.isEmpty(pwd)) {
                SafePasswordActivity.create(this, IBaseSafePasswordView.SafePasswordType.SETTING, false, null);
            } else {
                UserSharedPreferences.getInstance().setOpenSecretSafePassword(true);
                initSet();
            }
        } else {
            UserSharedPreferences.getInstance().setOpenSecretSafePassword(false);
            initSet();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSet();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so neither stays attached to a window that
        // is going away.
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (null != mDefaultDialog) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Wired by the generated binding; each id is one row of the layout.
     */
    @OnClick({R.id.ll_forget_pwd, R.id.ll_input_pwd_time, R.id.ll_modify_pwd, R.id.ll_secret_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_secret_clear:
                secretClearDialog();
                break;
            case R.id.ll_input_pwd_time:
                PasswordTimeSpaceActivity.create(this);
                break;
            case R.id.ll_modify_pwd:
                SafePasswordActivity.create(this, IBaseSafePasswordView.SafePasswordType.MODIFY, false, null);
                break;
            case R.id.ll_forget_pwd:
                forgetPassword();
                break;
        }
    }

    private void secretClearDialog() {
        if(null == mDefaultDialog){
            mDefaultDialog = DefaultDialog.build(this);
        }
        mDefaultDialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContent(getString(R.string.secret_chat_setting_clear_tip))
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View dialogSureView) {
                        // The sure handler builds the loading dialog if needed, closes the confirm
                        // dialog, shows progress, and only then starts the delayed clear.
                        if (null == mLoadingDialog) {
                            mLoadingDialog = LoadingDialog.build(PrivateChatSettingActivity.this);
                        }
                        if (null != mDefaultDialog) {
                            mDefaultDialog.dismiss();
                        }
                        mLoadingDialog
                                .setContent(getString(R.string.secret_chat_setting_clear_loading))
                                .show();
                        secretClear();
                    }
                })
                .show();
    }

    private void secretClear() {
        // Posts to the view's handler with a 1000 ms delay before the server call; since the
        // loading dialog is closed only in the callback, it stays up at least that long.
        tvSecretClearLeft.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogic.getChatLogic().destroyAllPrivateConversations(new HasArgCallBack<HttpError>() {

                    @Override
                    public void callback(HttpError arg) {
                        // A null error means success. Both branches dismiss the loading dialog,
                        // and only a failure shows the error text as a toast.
                        if (null == arg) {
                            if (null != mLoadingDialog) {
                                mLoadingDialog.dismiss();
                            }
                        } else {
                            if (null != mLoadingDialog) {
                                mLoadingDialog.dismiss();
                            }
                            AppToast.toastMsg(arg.getErrorInfo());
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Reuses the shared confirm dialog with the forget-password text; confirming signs the user
     * out rather than resetting the password here.
     */
    private void forgetPassword() {
        if(null == mDefaultDialog){
            mDefaultDialog = DefaultDialog.build(this);
        }
        mDefaultDialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContent(getString(R.string.secret_chat_setting_forget_safe_pwd_tip))
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View dialogSureView) {
                        gotoLogin();
                    }
                })
                .show();
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLogin() {
        // Local logout first, then push unregistration, then navigation to the login screen.
        Account.getInstance().localLogout(true);
        PushMessageManager.unregister(this);
        ActivityManager.getInstance().gotoLogin();
    }
}
