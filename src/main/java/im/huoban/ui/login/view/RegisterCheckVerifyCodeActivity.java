/*
 * Runs the screen where a user enters a verification code, either to finish registration or to log
 * in by SMS code, chosen by the IS_LOGIN extra. onCreate reads the account and mode from the
 * intent and posts messages to timeHandler, which drives the resend countdown (what 1), the
 * SMS/voice switch hint (what 2) and an automatic first request in login mode (what 3). Every code
 * request passes through the captcha dialog, whose ticket and randStr reach the login, SMS/email
 * or voice request, and each result restarts or ends the countdown. The Next button is enabled
 * only while the code field holds text, and it either sends the code for checking or logs in.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.RegexUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.widget.dialog.TcaptchaDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

public class RegisterCheckVerifyCodeActivity extends BaseCompatActivity {

    /**
     * Length of the resend countdown in seconds; each tick compares it with mTimed.
     */
    private static final int mTimeLimit = 60;
    public static final String ERROR_INFO = "ERROR_INFO";
    public static final String ACCOUNT = "ACCOUNT";
    public static final String PASSWORD = "PASSWORD";
    public static final String IS_LOGIN = "IS_LOGIN";
    private String mAccount;
    private String mPassword;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.csv_identifying_code)
    HasDelBtnEditText mCsvIdentifyingCode;
    @BindView(R.id.tv_get_identifying_code)
    TextView mTvGetIdentifyingCode;
    @BindView(R.id.tv_code_type_hint)
    TextView mTvCodeTypeHint;
    @BindView(R.id.tv_reg_next)
    TextView mTvRegNext;

    /**
     * Countdown step counter shared by the handler and the request callbacks. A value of 1 starts
     * a full countdown, and setting it to mTimeLimit makes the next tick end the countdown at
     * once.
     */
    private int mTimed = 1;
    private boolean isLogin;
    /**
     * False means SMS or email codes. The clickable hint flips it, and it is read when requesting
     * a code and when writing the status text.
     */
    private boolean isVoiceCode;
    TcaptchaDialog mTcaptchaDialog;

    /**
     * Runs on the main looper, so its handlers may touch views. Message 1 is one countdown tick,
     * message 2 shows the code-type hint, and message 3 resets the button and opens the captcha.
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Starting from mTimed = 1, the button reads 59, 58 ... 1 over 59 seconds. On the
                // tick where mTimed reaches 60, this branch re-enables the button and resets the
                // counter.
                if (mTimeLimit - mTimed == 0) {
                    removeMessages(1);
                    mTimed = 1;
                    mTvGetIdentifyingCode.setText(getString(R.string.reset_re_send_identifying_code));
                    mTvGetIdentifyingCode.setEnabled(true);
                    mTvGetIdentifyingCode.setBackgroundResource(R.drawable.selector_blue_click_bg);
                } else {
                    mTvGetIdentifyingCode.setEnabled(false);
                    mTvGetIdentifyingCode.setBackgroundResource(R.drawable.shape_tv_bg_reset_pwd_grey);
                    mTvGetIdentifyingCode.setText(String.format(getString(R.string.reset_re_send_time), mTimeLimit - mTimed));
                    mTimed++;
                    // Each tick queues the next one; only removeMessages(1), in the success
                    // callbacks and onDestroy, stops a running chain.
                    sendMessageDelayed(obtainMessage(1), 1000);
                }
            } else if (msg.what == 2) {
                showCodeType();
            } else if(msg.what == 3){
                mTimed = 1;
                mTvGetIdentifyingCode.setText(getString(R.string.reset_get_identifying_code));
                mTvGetIdentifyingCode.setEnabled(true);
                mTvGetIdentifyingCode.setBackgroundResource(R.drawable.selector_blue_click_bg);
                // Opens the captcha 300 ms after the button is reset, so login mode asks for a
                // code without a tap.
                mTvGetIdentifyingCode.postDelayed(() ->
                        getVerifyCode(), 300);
            }
        }
    };

    /**
     * Registration entry that may carry an error to show. No PASSWORD or IS_LOGIN extra is set, so
     * the screen runs in registration mode.
     */
    public static void create(Context context, String account, String errorInfo) {
        Intent intent = new Intent(context, RegisterCheckVerifyCodeActivity.class);
        intent.putExtra(ERROR_INFO, errorInfo);
        intent.putExtra(ACCOUNT, account);
        context.startActivity(intent);
    }


    /**
     * Entry that carries a password; isLogin chooses between the SMS login path and registration.
     */
    public static void create(Context context, String account, String pwd, boolean isLogin) {
        Intent intent = new Intent(context, RegisterCheckVerifyCodeActivity.class);
        intent.putExtra(PASSWORD, pwd);
        intent.putExtra(ACCOUNT, account);
        intent.putExtra(IS_LOGIN,isLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAccount = getIntent().getStringExtra(ACCOUNT);
        mPassword = getIntent().getStringExtra(PASSWORD);
        isLogin = getIntent().getBooleanExtra(IS_LOGIN,false);
        // Without an account, the screen stays unconfigured: no listeners, no countdown and no
        // hint.
        if (StringUtils.isEmpty(mAccount)) {
            return;
        }
        initView();
        String error = getIntent().getStringExtra(ERROR_INFO);
        if(isLogin){
            // Login mode starts no countdown here; message 3 requests the first code through the
            // captcha instead.
            timeHandler.sendEmptyMessage(3);
        }else {
            if (TextUtils.isEmpty(error)) {
                timeHandler.sendEmptyMessage(1);
            } else {
                // An error means no code was sent. The counter is set to its limit, so the first
                // tick re-enables the resend button right after the toast.
                mTimed = mTimeLimit;
                AppToast.toastMsg(error);
                timeHandler.sendEmptyMessage(1);
            }
        }
        // A mobile account without an error gets the voice/SMS hint after 15 seconds, and with an
        // error the hint appears at once. An email account without an error never gets it.
        // showCodeType still does nothing in login mode.
        if (RegexUtils.isMobileSimple(mAccount) && TextUtils.isEmpty(error)) {
            timeHandler.sendEmptyMessageDelayed(2, 15000);
        } else if (!TextUtils.isEmpty(error)) {
            timeHandler.sendEmptyMessage(2);
        }

    }

    private void initView() {
        setTitle(getString(R.string.reg_fill_in_verify_code));
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCsvIdentifyingCode.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshButton();
            }
        });

        mTvGetIdentifyingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });

        mTvRegNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });

        refreshButton();
        showCodeStatus();
    }

    /**
     * Any non-empty text, spaces included, enables Next; a null Editable leaves the button as it
     * was.
     */
    protected void refreshButton() {
        Editable id_text = mCsvIdentifyingCode.getText();
        if (id_text == null) {
            return;
        }

        String identifyingCode = id_text.toString();
        if (!StringUtils.isEmpty(identifyingCode)) {
            mTvRegNext.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mTvRegNext.setEnabled(true);
        } else {
            mTvRegNext.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            mTvRegNext.setEnabled(false);
        }
    }

    private void goToNext() {
         if(isLogin){
             login();
             return;
         }
        showLoading(R.string.reg_validate);
        String mobile = "";
        String email = "";
        // An account containing '@' is sent as the email with an empty mobile, otherwise the
        // reverse. The same split is used when requesting a registration code.
        if (mAccount.contains("@")) {
            email = mAccount;
        } else {
            mobile = mAccount;
        }
        LoginApi.checkRegisterVerificationCode(mobile, email, mCsvIdentifyingCode.getText().toString().trim(), new HttpCallBack<HttpProtocol.HttpResponseBodyCheckRegisterVerificationCode>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCheckRegisterVerificationCode response) {
                dismissLoading();
                AppToast.toastMsg(R.string.reg_validate_complete);
                // The trimmed code is passed to the next registration step along with the account.
                RegisterSetUserInfoActivity.create(RegisterCheckVerifyCodeActivity.this, mAccount, mCsvIdentifyingCode.getText().toString().trim());
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });


    }

    private void login(){
        showLoading(R.string.login_is_loading);
        String code = mCsvIdentifyingCode.getText().toString().trim();
        // A null HttpError means the login succeeded. On success, this screen's own intent extras
        // are handed to MainActivity before the screen finishes.
        Account.getInstance().loginBySmsCode(mAccount, mPassword,code,new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError who) {
                dismissLoading();
                if(who != null){
                    AppToast.toastMsg(who.getErrorInfo());
                }else {
                    Intent intent = getIntent();
                    Bundle bundle = null;
                    if (intent != null) {
                        bundle = intent.getExtras();
                    }
                    MainActivity.create(RegisterCheckVerifyCodeActivity.this, bundle);
                    finish();
                }
            }
        });
    }

    /**
     * Called from the resend button, the clickable hint and message 3; every code request waits
     * for the captcha's OK.
     */
    private void getVerifyCode() {
        // The captcha dialog is built once and reused. Its OK result carries ticket and randStr into
        // the overload below.
        if(mTcaptchaDialog == null){
            mTcaptchaDialog = TcaptchaDialog.build(this);
            mTcaptchaDialog.setOnTcaptchaOKListener(new TcaptchaDialog.OnTcaptchaOKListener() {
                @Override
                public void onOk(String ticket, String randStr) {
                    getVerifyCode(ticket,randStr);
                }
            });
        }
        mTcaptchaDialog.show();


    }

    /**
     * Routes the captcha result. Login mode always asks for a login code, whatever isVoiceCode
     * holds, while registration asks for a voice or an SMS/email code.
     */
    private void getVerifyCode(String ticket,String randStr) {
        if(isLogin){
            getLoginVerifyCode(ticket,randStr);
            return;
        }
        if (isVoiceCode) {
            // The voice request sends only the account; ticket and randStr are not used.
            getVoiceVerifyCode();
        } else {
            getNormalVerifyCode(ticket,randStr);
        }

    }

    private void getLoginVerifyCode(String ticket,String randStr){
        showLoading(R.string.reg_is_sending_identifying_code);
        LoginApi.getLoginVerificationCode(mAccount,ticket,randStr, new HttpCallBack<HttpProtocol.HttpResponseBodyGetLoginVerificationCode>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetLoginVerificationCode response) {
                // Resets the counter so the countdown started below runs its full length. The
                // toast names email or SMS using the same '@' test.
                mTimed = 1;
                if (!mAccount.contains("@")) {
                    AppToast.toastMsg(R.string.reg_is_identifying_code_send_finish);
                } else {
                    AppToast.toastMsg(R.string.reg_is_email_identifying_code_send_finish);
                }
                timeHandler.sendEmptyMessage(1);
                dismissLoading();
                showCodeStatus();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // Network failures show a local message and other errors show the server's text.
                // The counter is then set to its limit, so the next tick re-enables the button for
                // a retry.
                if (error == HttpError.NetError) {
                    AppToast.toastMsg(getString(R.string.err_reset_get_identifying_code));
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                mTimed = mTimeLimit;
                timeHandler.sendEmptyMessage(1);
                showCodeStatus();
            }
        });
    }

    private void getNormalVerifyCode(String ticket,String randStr) {
        showLoading(R.string.reg_is_sending_identifying_code);
        String mobile = "";
        String email = "";
        if (mAccount.contains("@")) {
            email = mAccount;
        } else {
            mobile = mAccount;
        }

        LoginApi.getRegisterVerificationCode(mobile, email,ticket,randStr, new HttpCallBack<HttpProtocol.HttpResponseBodyGetRegisterVerificationCode>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRegisterVerificationCode response) {
                // Cancels any tick still queued, so the restarted countdown from 59 is the only
                // chain running.
                timeHandler.removeMessages(1);
                mTimed = 1;
                if (!mAccount.contains("@")) {
                    AppToast.toastMsg(R.string.reg_is_identifying_code_send_finish);
                } else {
                    AppToast.toastMsg(R.string.reg_is_email_identifying_code_send_finish);
                }
                timeHandler.sendEmptyMessage(1);
                dismissLoading();
                showCodeStatus();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // Same error handling as the login request: local text for NetError, then an
                // immediate re-enable of the resend button.
                if (error == HttpError.NetError) {
                    AppToast.toastMsg(getString(R.string.err_reset_get_identifying_code));
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                mTimed = mTimeLimit;
                timeHandler.sendEmptyMessage(1);
                showCodeStatus();
            }
        });
    }

    private void getVoiceVerifyCode() {
        showLoading(R.string.reg_is_sending_identifying_code);
        LoginApi.getRegisterVoiceVerificationCode(mAccount, new HttpCallBack<HttpProtocol.HttpResponseBodyGetRegisterVoiceVerificationCode>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRegisterVoiceVerificationCode response) {
                // As with SMS, any running countdown is cancelled before restarting it from the
                // full length.
                timeHandler.removeMessages(1);
                mTimed = 1;
                AppToast.toastMsg(R.string.reg_is_voice_identifying_code_send_finish);
                timeHandler.sendEmptyMessage(1);
                dismissLoading();
                showCodeStatus();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                if (error == HttpError.NetError) {
                    AppToast.toastMsg(getString(R.string.err_reset_get_identifying_code));
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                mTimed = mTimeLimit;
                timeHandler.sendEmptyMessage(1);
                showCodeStatus();
            }
        });
    }

    /**
     * The hint offers the mode not in use: SMS while voice is active, voice otherwise.
     */
    private void showCodeType() {
        if(isLogin){
            return;
        }
        String type;
        if (isVoiceCode) {
            type = ResourceUtils.getString(R.string.get_validate_code_sms);
        } else {
            type = ResourceUtils.getString(R.string.get_validate_code_voice);
        }
        String text = StringUtils.format(R.string.get_validate_code_hint, type);
        SpannableString style = new SpannableString(text);
        // Tapping flips the mode, requests a new code through the captcha and redraws the hint.
        // The status text changes only when that request finishes.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isVoiceCode = !isVoiceCode;
                getVerifyCode();
                showCodeType();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        // The link covers only the trailing type word, so the formatted hint must end with it. For
        // a 20-character text and a 4-character type, the span runs from 16 to 20.
        style.setSpan(span, text.length() - type.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvCodeTypeHint.setText(style);
        mTvCodeTypeHint.setVisibility(View.VISIBLE);
        // LinkMovementMethod makes the span respond to taps, and the transparent highlight hides
        // the press colour.
        mTvCodeTypeHint.setMovementMethod(LinkMovementMethod.getInstance());
        mTvCodeTypeHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Shows which channel the code was sent through, formatted with the account.
     */
    private void showCodeStatus() {
        if (!isVoiceCode) {
            mTvMsg.setText(StringUtils.format(R.string.reg_check_identifying_code, mAccount));
        } else {
            mTvMsg.setText(StringUtils.format(R.string.reg_check_voice_identifying_code, mAccount));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and hint messages so none of them touch the views after the activity
        // is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_reg_fill_in_verify_code;
    }
}
