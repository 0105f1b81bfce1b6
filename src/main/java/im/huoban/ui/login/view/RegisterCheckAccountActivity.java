/*
 * Collects a phone number or email for a new account, gated on agreeing to a linked protocol, and
 * asks the server to send a registration verification code. Typing and the agree toggle both call
 * refreshButton, which enables the next button only when the field is non-empty and the protocol
 * is agreed. Tapping that button runs goToNext, which checks the input, the connection and the
 * account format before calling getVerifyCode. getVerifyCode shows a loading dialog and sends the
 * account as an email if it contains '@', otherwise as a mobile number. Its callback then opens
 * the verify-code screen, offers a jump to login, or shows a toast.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

public class RegisterCheckAccountActivity extends BaseCompatActivity {
    @BindView(R.id.csv_accounts)
    HasDelBtnEditText mCsvAccounts;
    @BindView(R.id.tv_reg_next)
    TextView mTvRegNext;
    @BindView(R.id.iv_reg_check_box)
    ImageView mIvRegCheckBox;
    @BindView(R.id.tv_reg_hb_im_protocol)
    TextView mTvRegHbImProtocol;
    @BindView(R.id.sv_regist_confirm)
    ScrollView mSvRegistConfirm;

    /**
     * Starts false, so the next button stays disabled until the check box is tapped; only the
     * check box listener flips it.
     */
    private boolean isAgreeProtocol = false;
    /**
     * Built on the first already-registered error and reused afterwards, with its sure listener
     * replaced on each use; dismissed in onDestroy.
     */
    private DefaultDialog mDialog;
    /**
     * Built on the first request and reused across retries; both callback branches and onDestroy
     * dismiss it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * No extras are put on the intent, so the screen receives nothing from its caller.
     */
    public static void create(Context context) {
        context.startActivity(new Intent(context, RegisterCheckAccountActivity.class));
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_reg_check_account;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findView();
        initListener();
    }

    protected void findView() {
        // Runs while isAgreeProtocol is still false, so the next button starts in its disabled
        // look.
        refreshButton();
        setTitle(getString(R.string.reg_new_user));
        initProtoText();
    }

    private void initProtoText() {
        String head = getString(R.string.reg_al_read_agree);
        String tail = getString(R.string.reg_hb_im_protocol, CustomPackDataManager.getInstance().getAppName());

        // Only the tail is clickable: with a 6-char head and a 10-char tail the span covers
        // indices 6 to 16.
        String text = head + tail;
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set here and super is not called, so the default link
                // underline is not drawn.
                ds.setColor(mTvRegHbImProtocol.getResources().getColor(R.color.blue));
            }

            @Override
            public void onClick(View widget) {
                BrowserActivity.create(RegisterCheckAccountActivity.this, ServerConfig.getInstance().getLicenseUrl(), true, false);
            }
        }, head.length(), head.length() + tail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan; the
        // transparent highlight hides the press highlight on the link.
        mTvRegHbImProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvRegHbImProtocol.setHighlightColor(Color.TRANSPARENT);
        mTvRegHbImProtocol.setText(sp);
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterCheckAccountActivity.this.finish();
            }
        });
        mCsvAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the next button follows whether the field is empty.
                refreshButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mIvRegCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //改变isAgreeProtocol的值
                isAgreeProtocol = !isAgreeProtocol;
                // The icon mirrors the new flag value, and refreshButton follows so that
                // unchecking disables the next button at once.
                if (isAgreeProtocol) {
                    mIvRegCheckBox.setImageResource(R.drawable.message_btn_circle_selected);
                } else {
                    mIvRegCheckBox.setImageResource(R.drawable.message_btn_circle_normal);
                }
                refreshButton();
            }
        });
        mTvRegNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNext();
            }
        });
    }

    /**
     * 点击下一步触发的事件
     */
    private void goToNext() {
        String temp = mCsvAccounts.getText().toString();
        // Empty input returns with no message, since refreshButton keeps the button disabled while
        // the field is empty.
        if (StringUtils.isEmpty(temp)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            AppToast.toastMsg(HttpError.NetError.getErrorInfo());
            return;
        }
        // The request is sent only if the text is a mobile number per StringUtils or matches the
        // platform email pattern.
        if (!StringUtils.isMobileNO(temp) && !Patterns.EMAIL_ADDRESS.matcher(temp).matches()) {
            AppToast.toastMsg(getString(R.string.err_account_err));
        } else {
            getVerifyCode();
        }
    }

    /**
     * 刷新下一步的状态
     */
    protected void refreshButton() {
        String account = mCsvAccounts.getText().toString();
        // Both a non-empty account and an agreed protocol are required; otherwise the disabled
        // background is set and taps are ignored.
        if (StringUtils.isEmpty(account) || !isAgreeProtocol) {
            mTvRegNext.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            mTvRegNext.setEnabled(false);
        } else {
            mTvRegNext.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mTvRegNext.setEnabled(true);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        // Shown before the request starts; each callback branch dismisses it.
        mLoadingDialog.setContent(getString(R.string.reg_validate)).show();
        // Read once and kept final, so the callbacks pass on the submitted text even if the field
        // is edited while the request runs.
        final String account =  mCsvAccounts.getText().toString();
        String email = "";
        String mobile = "";
        // Routing depends on '@' alone: 'user@host' fills email and '13800000000' fills mobile,
        // while the other one and the last two arguments stay empty strings.
        if(account.contains("@")){
            email = account;
        }else {
            mobile = account;
        }
        LoginApi.getRegisterVerificationCode(mobile,email,"", "", new HttpCallBack<HttpProtocol.HttpResponseBodyGetRegisterVerificationCode>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRegisterVerificationCode data) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // On success the account moves on to the verify-code screen with a null error
                // message.
                RegisterCheckVerifyCodeActivity.create(RegisterCheckAccountActivity.this, account,null);
            }

            @Override
            public void error(HttpError error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // For an already-registered account, the sure button stores the account in
                // LoginActivity.sDefaultAccount before calling gotoLogin.
                if (error == HttpError.ResgiterAccoutExisted) {
                    if(mDialog==null){
                        // Touching outside does not close the dialog, but back does.
                        mDialog = DefaultDialog.build(RegisterCheckAccountActivity.this)
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(true);
                    }
                    mDialog.setContent(RegisterCheckAccountActivity.this.getString(R.string.err_reg_al_registered))
                            .setOnSureClickListener(new OnDialogSureClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDialog.dismiss();
                                    LoginActivity.sDefaultAccount = account;
                                    ActivityManager.getInstance().gotoLogin();
                                }
                            }).show();
                } else if (error == HttpError.NetError) {
                    // A network error here shows a message specific to getting the code, not the
                    // generic net error text that goToNext uses.
                    AppToast.toastMsg(getString(R.string.err_reset_get_identifying_code));
                } else if (error == HttpError.SendSMSError || error == HttpError.SendEmailError) {
                    // Send failures still open the verify-code screen, passing the error info
                    // instead of null.
                    RegisterCheckVerifyCodeActivity.create(RegisterCheckAccountActivity.this, account, error.getErrorInfo());
                }else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed here so they do not outlive the activity window.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
