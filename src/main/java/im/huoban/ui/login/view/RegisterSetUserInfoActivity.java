/*
 * Collects a nickname and password to finish registering an account whose identifier and code
 * arrive as Intent extras written by create. onCreate reads both extras and wires the listeners.
 * refreshButton enables the register button only while both fields are filled, and a click runs
 * registerUser. registerUser must first pass checkNickNameAndPwd, then shows a loading dialog and
 * calls LoginApi.register. On success the account becomes LoginActivity's default and the app goes
 * to login; on failure the dialog closes and a toast shows.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.RegexUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

public class RegisterSetUserInfoActivity extends BaseCompatActivity {


    @BindView(R.id.csv_nick_name)
    HasDelBtnEditText mCsvNickName;
    @BindView(R.id.csv_password)
    HasDelBtnEditText mCsvPassword;
    @BindView(R.id.tv_reg_register)
    TextView mTvRegRegister;

    private LoadingDialog mLoadingDialog;

    /**
     * These keys are shared by create and onCreate, so changing one side alone leaves mAccount or
     * mVerifyCode null.
     */
    public static final String ACCOUNT = "ACCOUNT";
    public static final String VERIFY_CODE = "VERIFY_CODE";
    private String mAccount;
    private String mVerifyCode;


    /**
     * Starts this screen with the account, a phone number or an email, and the code that
     * registerUser later sends with it.
     */
    public static void create(Context context, String account, String code) {
        Intent intent = new Intent(context, RegisterSetUserInfoActivity.class);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(VERIFY_CODE, code);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_reg_fill_in_user_info;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAccount = getIntent().getStringExtra(ACCOUNT);
        mVerifyCode = getIntent().getStringExtra(VERIFY_CODE);

        // If either extra is missing, the screen stays open without a title, button state or
        // listeners, so no click ever reaches registerUser, which relies on both values.
        if(StringUtils.isEmpty(mAccount) || StringUtils.isEmpty(mVerifyCode)) {
            return;
        }

        findView();
        initListener();
    }

    protected void findView() {
        refreshButton();

        setTitle(getString(R.string.reg_set_user_info));
    }


    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCsvNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCsvPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvRegRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });
    }


    private void registerUser() {
        if (!checkNickNameAndPwd())
            return;

        // The dialog is built once and reused on later attempts.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.reg_registering)).show();

        String phone = "";
        String email = "";
        if (mAccount.contains("@")) {
            email = mAccount;
        } else {
            phone = mAccount;
        }
        // The pattern check admits only letters and digits, so trimming never changes a password
        // that passed; the nickname is sent untrimmed.
        final String password = mCsvPassword.getText().toString().trim();
        String nickname = mCsvNickName.getText().toString();
        LoginApi.register(phone, email, mVerifyCode, password, nickname, new HttpCallBack<HttpProtocol.HttpResponseBodyRegister>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRegister httpResponseBodyRegister) {
                mLoadingDialog.dismiss();

                AppToast.toastMsg(R.string.reg_registering_complete);

                LoginActivity.sDefaultAccount = mAccount;
                ActivityManager activityManager = ActivityManager.getInstance();
                activityManager.gotoLogin();

            }

            @Override
            public void error(HttpError error) {
                mLoadingDialog.dismiss();

                // Network failures get this screen's own message, and other errors show the text
                // carried by the HttpError.
                if (error == HttpError.NetError) {
                    AppToast.toastMsg(getString(R.string.err_register_fail));
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }

            }
        });


    }

    /**
     * Checks run in order and stop at the first failure with one toast: connectivity, a nickname
     * over 15 characters (16 fails, counted before trimming), a password under 8 characters, then
     * the pattern. For example, "abc12345" passes, "12345678" and "abcdefgh" fail the pattern, and
     * "abc 1234" fails on the space.
     */
    private boolean checkNickNameAndPwd() {

        if (!NetworkUtils.isConnected()) {
            AppToast.toastMsg(HttpError.NetError.getErrorInfo());
            return false;
        }

        if (mCsvNickName.getText().toString().length() > 15) {
            AppToast.toastMsg(getString(R.string.err_nick_name_too_long));
            return false;
        }

        String passwd = mCsvPassword.getText().toString();
        if (passwd.length() < 8) {
            AppToast.toastMsg(getString(R.string.err_pwd_too_short));
            return false;
        }
        // letters and digits only, neither all digits nor all letters
        String regexCheck = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]*$";
        if (!RegexUtils.isMatch(regexCheck, passwd)) {
            AppToast.toastMsg(getString(R.string.err_pwd_too_easy));
            return false;
        }

        return true;
    }

    /**
     * Runs on each keystroke in either field. The nickname is judged after trimming, so spaces
     * alone keep the button disabled, while the password is judged as typed.
     */
    protected void refreshButton() {
        String nickName = mCsvNickName.getText().toString().trim();
        if (StringUtils.isEmpty(mCsvPassword.getText().toString()) || StringUtils.isEmpty(nickName)) {
            mTvRegRegister.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            mTvRegRegister.setEnabled(false);
        } else {
            mTvRegRegister.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mTvRegRegister.setEnabled(true);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing for a pending request so it does not outlive the activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
