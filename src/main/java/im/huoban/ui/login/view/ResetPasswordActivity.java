/*
 * Runs the first step of a password reset: the user enters a phone number or email, requests a
 * verification code, then submits account and code for checking. Code requests go through
 * ResetPasswordPresenter, which gets this activity as its view and through it the account, the
 * timer handler and the tick counter. A successful check opens SettingPwdActivity with the account
 * and code. refreshButton runs on every edit and gates both buttons, while timeHandler drives a
 * once-per-second resend countdown.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import im.huoban.hblibrary.utils.RegexUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.ui.login.presenter.ResetPasswordPresenter;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

public class ResetPasswordActivity extends BaseCompatActivity implements IResetPasswordView {


    @BindView(R.id.csv_accounts)
    HasDelBtnEditText mCsvAccounts;
    @BindView(R.id.csv_identifying_code)
    HasDelBtnEditText mCsvIdentifyingCode;
    @BindView(R.id.tv_get_identifying_code)
    TextView mTvGetIdentifyingCode;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;

    ResetPasswordPresenter mPresenter;

    @BindView(R.id.tv_code_type_hint)
    TextView mTvCodeTypeHint;

    private LoadingDialog mLoadingDialog;
    boolean isVoiceCode;

    /**
     * timed counts countdown ticks starting from 1. A value of 1 means no countdown is running,
     * which refreshButton checks before it enables the code button.
     */
    private int timeLimit = 60;
    private int timed = 1;

    public static void create(Context context) {
        context.startActivity(new Intent(context, ResetPasswordActivity.class));
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mPresenter = new ResetPasswordPresenter(this);

        initView();
        initListener();
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下一步
        mTvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(ResetPasswordActivity.this);
                }
                mLoadingDialog.setContent(getString(R.string.reset_loading));
                mLoadingDialog.show();

                String phone = "";
                String email = "";
                String account = mCsvAccounts.getText().toString().trim();
                final String code = mCsvIdentifyingCode.getText().toString().trim();
                // This is the same split as registration: "@" makes the account an email,
                // otherwise it is a phone number, and the other value is left empty.
                if (account.contains("@")) {
                    email = account;
                } else {
                    phone = account;
                }

                final String finalAccount = account;
                LoginApi.checkForgetVerificationCode(phone, email, code, new HttpCallBack<HttpProtocol.HttpResponseBodyCheckForgetVerificationCode>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyCheckForgetVerificationCode httpResponseBodyCheckForgetVerificationCode) {
                        if (mLoadingDialog != null)
                            mLoadingDialog.dismiss();

                        // Passes the checked code to the next screen together with the trimmed
                        // account.
                        SettingPwdActivity.create(ResetPasswordActivity.this,finalAccount, code);
                    }

                    @Override
                    public void error(HttpError error) {
                        if (mLoadingDialog != null)
                            mLoadingDialog.dismiss();


                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });

            }
        });


        //获取短信验证码
        mTvGetIdentifyingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests a code in the current mode: text by default, or voice after
                // VoiceCodeSpan switches it.
                mPresenter.getVerifyCodeExist(isVoiceCode);
            }
        });

        // One watcher serves both fields because refreshButton reads both.
        mCsvAccounts.addTextChangedListener(mTextWatcher);
        mCsvIdentifyingCode.addTextChangedListener(mTextWatcher);

    }

    private void initView() {
        refreshButton();

        setTitle(getString(R.string.reset_pwd));

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and code-type messages so none of them touches views after
        // destruction.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    private TextWatcher mTextWatcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshButton();
        }
    };

    protected void refreshButton() {
        String account = mCsvAccounts.getText().toString();
        String identifyingCode = mCsvIdentifyingCode.getText().toString();

        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(identifyingCode)) {
            mTvNextStep.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            mTvNextStep.setEnabled(false);
        } else {
            mTvNextStep.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mTvNextStep.setEnabled(true);
        }

        // The code button is enabled only while an account is entered and no countdown is running.
        if (!StringUtils.isEmpty(account) && timed <= 1) {
            mTvGetIdentifyingCode.setEnabled(true);
            mTvGetIdentifyingCode.setBackgroundResource(R.drawable.selector_blue_click_bg);
        } else {
            mTvGetIdentifyingCode.setEnabled(false);
            mTvGetIdentifyingCode.setBackgroundResource(R.drawable.shape_tv_bg_reset_pwd_grey);
        }

        // When the account is not a simple mobile number, voice mode falls back to text, any
        // queued what-2 message is dropped and the hint is hidden.
        if (!RegexUtils.isMobileSimple(account)) {
            //还原成文本,不显示
            isVoiceCode = false;
            timeHandler.removeMessages(2);
            mTvCodeTypeHint.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Message what 1 is a countdown tick and what 2 shows the code type. The handler is tied to
     * the thread that constructs the activity.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // With timeLimit 60 and timed starting at 1, ticks show 59 down to 1, each
                // advancing timed and posting the next tick a second later. When timed reaches 60,
                // the next tick resets it to 1 and re-enables the button with resend text.
                if ((timeLimit - timed) == 0) {
                    removeMessages(1);
                    timed = 1;
                    mTvGetIdentifyingCode.setText(getString(R.string.reset_re_send_identifying_code));
                    mTvGetIdentifyingCode.setEnabled(true);
                    mTvGetIdentifyingCode.setBackgroundResource(R.drawable.selector_blue_click_bg);
                } else {
                    mTvGetIdentifyingCode.setEnabled(false);
                    mTvGetIdentifyingCode.setBackgroundResource(R.drawable.shape_tv_bg_reset_pwd_grey);
                    mTvGetIdentifyingCode.setText(String.format(getString(R.string.reset_re_send_time), timeLimit - timed));
                    timed = timed + 1;
                    sendMessageDelayed(obtainMessage(1), 1000);
                }
            } else if (msg.what == 2) {
                showCodeType();
            }
        }
    };

    final void showCodeType() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getMXLString(int string) {
        return getString(string);
    }

    @Override
    public void showToast(String msg) {
        AppToast.toastMsg(msg);
    }

    @Override
    public String getAccount() {
        return mCsvAccounts.getText().toString().trim();
    }

    /**
     * Exposes the countdown handler through the view interface so outside code can post the first
     * tick.
     */
    @Override
    public Handler getTimeHandler() {
        return timeHandler;

    }

    /**
     * Lets callers set the tick counter, which also decides whether refreshButton enables the code
     * button.
     */
    @Override
    public void setTimed(int timed) {
        this.timed = timed;
    }
}
