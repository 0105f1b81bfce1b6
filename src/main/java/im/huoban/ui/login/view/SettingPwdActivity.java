/*
 * Lets a user set a new password after account recovery. The account and the verification code
 * arrive as intent extras and are read once in onCreate. Both password fields share one
 * TextWatcher that turns the confirm button on or off. A tap on the button runs resetPassword,
 * which validates the input, shows a loading dialog and calls LoginApi.forgetPassword. The
 * callback dismisses the dialog and either returns to login with the account prefilled or shows
 * the error.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

public class SettingPwdActivity extends BaseCompatActivity implements TextWatcher {

    /**
     * Intent extra keys shared by create and onCreate; the account is a phone number or an email
     * address, and the code is passed unchanged to the server.
     */
    public static final String ACCOUNT = "ACCOUNT";
    public static final String IDENTIFYING_CODE = "IDENTIFYING_CODE";

    /**
     * These fields are filled by the generated binding class, so they must stay package-visible
     * and not private.
     */
    @BindView(R.id.csv_first_pwd)
    HasDelBtnEditText mCsvFirstPwd;
    @BindView(R.id.csv_second_pwd)
    HasDelBtnEditText mCsvSecondPwd;
    @BindView(R.id.tv_reset_ok)
    TextView mTvResetOk;
    /**
     * Set only in onCreate from the launching intent, so it is null if the activity was started
     * without create.
     */
    private String mAccount;
    private String mCode;
    /**
     * Built lazily on the first submit and reused for later attempts; onDestroy dismisses it so it
     * does not outlive the window.
     */
    private LoadingDialog mLoadingDialog;

    public static void create(Context context, String account, String identifyingCode) {
        Intent intent = new Intent(context, SettingPwdActivity.class);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(IDENTIFYING_CODE, identifyingCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        Intent intent = getIntent();
        mAccount = intent.getStringExtra(ACCOUNT);
        mCode = intent.getStringExtra(IDENTIFYING_CODE);
        // Both fields report to this activity, so onTextChanged reads both fields on every
        // keystroke rather than using its arguments.
        mCsvFirstPwd.addTextChangedListener(this);
        mCsvSecondPwd.addTextChangedListener(this);

        setTitle(R.string.setting_pwd);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_setting_pwd;
    }

    /**
     * Validation runs in order: network and account format first, then a strict comparison of the
     * two raw field texts. Any failure shows a toast and sends no request. The texts are not
     * trimmed here, so "abc " and "abc" count as different passwords.
     */
    public void resetPassword() {
        if (!checkAccount(mAccount)) {
            return;
        }
        String firstTempPwd = mCsvFirstPwd.getText().toString();
        String secondTempPwd = mCsvSecondPwd.getText().toString();
        if (!firstTempPwd.equals(secondTempPwd)) {
            AppToast.toastMsg(R.string.setting_pwd_second_not_same);
            return;
        }
        // The dialog text is set on every call because the same dialog instance is reused across
        // retries.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.setting_pwd_loading)).show();

        // 调用接密码口
        String mobile = "";
        String email = "";
        if (mAccount.contains("@")) {
            email = mAccount;
        } else {
            mobile = mAccount;
        }

        LoginApi.forgetPassword(mobile,
                email, firstTempPwd, mCode,
                new HttpCallBack<HttpProtocol.HttpResponseBodyForgetPassword>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyForgetPassword arg) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        AppToast.toastMsg(R.string.setting_pwd_complete);
                        // Prefills the login screen with this account before gotoLogin navigates
                        // there.
                        LoginActivity.sDefaultAccount = mAccount;
                        ActivityManager.getInstance().gotoLogin();
                    }

                    @Override
                    public void error(HttpError e) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        // A network failure gets a fixed localized message; any other error shows
                        // the text the HttpError itself carries.
                        if (HttpError.NetError == e) {
                            AppToast.toastMsg(R.string.setting_pwd_error);
                        } else {
                            AppToast.toastMsg(e.getErrorInfo());
                        }
                    }
                });
    }

    @OnClick(R.id.tv_reset_ok)
    public void onViewClicked() {
        resetPassword();
    }

    /**
     * 判断账号是否合法
     */
    private boolean checkAccount(String account) {
        if (!NetworkUtils.isConnected()) {
            AppToast.toastMsg(R.string.app_net_error);
            return false;
        }
        // 判断输入是否为空
        if (StringUtils.isEmpty(account)) {
            AppToast.toastMsg(R.string.reg_account_empty);
            return false;
        }

        // 判断输入是否合法
        if (!StringUtils.isMobileNO(account) && !account.contains("@")) {
            AppToast.toastMsg(R.string.err_account_err);
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The button is enabled only when both fields are non-blank after trimming. Swapping the
     * background keeps the button's look in step with its enabled state. Because of the trim,
     * whitespace-only input keeps the button disabled, but resetPassword still submits the
     * untrimmed text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String firstPwd = mCsvFirstPwd.getText().toString().trim();
        String secondPwd = mCsvSecondPwd.getText().toString().trim();
        if (firstPwd.length() > 0 && secondPwd.length() > 0) {
            mTvResetOk.setEnabled(true);
            mTvResetOk.setBackgroundResource(R.drawable.selector_blue_click_bg);
        } else {
            mTvResetOk.setEnabled(false);
            mTvResetOk.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
