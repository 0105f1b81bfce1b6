/*
 * Drives the account-and-password login screen. It keeps the login button enabled only while both
 * fields are filled and the agreement box is checked. Login, password reset, registration,
 * cloud-form login and token authentication are handed to a LoginPresenter, which calls back
 * through the ILoginView methods. onCreate creates the presenter first because listener and view
 * setup read the last account from it, and it attaches listeners before setAccountAndHead fills
 * the account field so that the prefill updates the button. Pack and server settings decide which
 * entry links are shown, and a static default account can be handed in for one resume.
 */
package im.huoban.ui.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.login.presenter.LoginPresenter;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.AutoCompleteInputFilter;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.image.CircleImageView;

import java.util.ArrayList;

/**
 * Serves as the TextWatcher for both input fields and as the keyboard-height listener returned by
 * getListener; subclasses change the screen by overriding the protected init methods, which
 * onCreate calls in a fixed order.
 */
public class LoginActivity extends BaseCompatActivity implements ILoginView,
        AndroidBug5497Workaround.OnLayoutChangeListener, TextWatcher {
    private static final String TAG = "LoginActivity";
    /**
     * Intent key for an auth token; when it holds a non-empty value, onCreate or onNewIntent
     * passes it to the presenter.
     */
    private static final String EXTRA_AUTH_TOKEN = "EXTRA_AUTH_TOKEN";
    /**
     * Account to prefill on the next onResume; onResume and onPause both clear it, so each value
     * applies to a single resume at most.
     */
    public static String sDefaultAccount;
    @BindView(R.id.civ_head)
    CircleImageView mCivHead;
    @BindView(R.id.csv_accounts)
    protected HasDelBtnEditText mCsvAccounts;
    @BindView(R.id.csv_password)
    HasDelBtnEditText mCsvPassword;
    @BindView(R.id.bt_login)
    TextView mBtLogin;
    @BindView(R.id.tv_lost_pwd)
    protected TextView mTvLostPwd;
    @BindView(R.id.tv_new_reg)
    protected TextView mTvNewReg;
    @BindView(R.id.ccv_cloud_form)
    CircleClickView mCCVCloudForm;
    @BindView(R.id.v_login_bottom)
    View mVLoginBottom;
    @BindView(R.id.layout_frame_cloud_form)
    View mCloudTableLine;
    private LoadingDialog mLoadingDialog;
    private LoginPresenter mPresenter;
    @BindView(R.id.tv_other_server)
    TextView mTvOtherServer;
    @BindView(R.id.tv_default_server)
    TextView mTvDefaultServer;
    @BindView(R.id.tv_privacy_agreement_text)
    TextView privacyAgreementText;
    @BindView(R.id.cb_login_check)
    CheckBox cbLoginCheck;

    /**
     * Opens this screen only when the pack's login type is 0; any other value goes to
     * WebLoginActivity with the same bundle, and a null bundle just adds no extras.
     */
    public static void create(Context context, Bundle bundle) {
        if (CustomPackDataManager.getInstance().getLoginType() == 0) {
            Intent intent = new Intent(context, LoginActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } else {
            WebLoginActivity.create(context, bundle);
        }
    }

    /**
     * Always opens this screen, with no login-type check, carrying the token that triggers
     * authentication on create or on a new intent.
     */
    public static void createHBAuth(Context context, String tokens) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_AUTH_TOKEN, tokens);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mPresenter = new LoginPresenter(this);
        initListener();
        initView();
        initPackConfig();
        initServerConfig();
        initPrivacyAgreementView();
        // Token authentication runs last, after every view has been set up; a missing or empty
        // token does nothing.
        String hbAuth = getIntent().getStringExtra(EXTRA_AUTH_TOKEN);
        if (!TextUtils.isEmpty(hbAuth)) {
            huobanAuth(hbAuth);
        }
    }

    /**
     * Each tap on the agreement box re-evaluates the login button, because the checked state is
     * one of its conditions.
     */
    @OnClick({R.id.cb_login_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_login_check:
                refreshLoginButton();
                break;
        }
    }

    /**
     * Handles a token delivered to an instance that is already running; fields and views are not
     * reset here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String hbAuth = intent.getStringExtra(EXTRA_AUTH_TOKEN);
        if (!TextUtils.isEmpty(hbAuth)) {
            huobanAuth(hbAuth);
        }
    }

    /**
     * Hides the reset-password, register and cloud-form entries that the pack does not support;
     * this method never makes anything visible.
     */
    private void initPackConfig() {
        if (!CustomPackDataManager.getInstance().isChangePwdSupport()) {
            mTvLostPwd.setVisibility(View.GONE);
        }
        if (!CustomPackDataManager.getInstance().isRegisterSupport()) {
            mTvNewReg.setVisibility(View.GONE);
        }
        if (!CustomPackDataManager.getInstance().isHuobanOfficeLoginSupport()) {
            mCCVCloudForm.setVisibility(View.GONE);
            mCloudTableLine.setVisibility(View.GONE);
        }
    }

    /**
     * Non-public packs hide both server links; public packs show exactly one of them, chosen from
     * the saved company login id.
     */
    protected void initServerConfig() {
        if (!CustomPackDataManager.getInstance().isPublic()) {
            mTvOtherServer.setVisibility(View.GONE);
            mTvDefaultServer.setVisibility(View.GONE);
        } else {
            refreshServerConfigView();
        }
    }

    /**
     * 刷新自定义服务器状态
     */
    private void refreshServerConfigView() {
        // The default server counts as in use when no company id is saved or the saved id equals
        // the pack's default id. In that case the other-server link is offered and the cloud-form
        // entry follows pack support. Otherwise only the default-server link shows and cloud form
        // is hidden. For example, an empty saved id takes the first branch.
        String companyLoginId = AppSharedPreferences.getInstance().getCompanyLoginId();
        String defaultServerId = CustomPackDataManager.getInstance().getDefaultServerId();
        if (TextUtils.isEmpty(companyLoginId) || StringUtils.isEquals(companyLoginId, defaultServerId)) {
            mTvOtherServer.setVisibility(View.VISIBLE);
            mTvDefaultServer.setVisibility(View.GONE);
            // 维护云表格入口显示
            if (!CustomPackDataManager.getInstance().isHuobanOfficeLoginSupport()) {
                mCCVCloudForm.setVisibility(View.GONE);
                mCloudTableLine.setVisibility(View.GONE);
            } else {
                mCCVCloudForm.setVisibility(View.VISIBLE);
                mCloudTableLine.setVisibility(View.VISIBLE);
            }
        } else {
            mCCVCloudForm.setVisibility(View.GONE);
            mCloudTableLine.setVisibility(View.GONE);
            mTvOtherServer.setVisibility(View.GONE);
            mTvDefaultServer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account is placed with its cursor at the end; clearing the field right after means
        // the value is used only once.
        if (sDefaultAccount != null && sDefaultAccount.length() > 0) {
            mCsvAccounts.setText(sDefaultAccount);
            mCsvAccounts.setCursorVisible(true);
            mCsvAccounts.setSelection(mCsvAccounts.length());
        }
        sDefaultAccount = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sDefaultAccount = null;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_login;
    }

    protected void initListener() {
        addAutoComplete();
        // addAutoComplete has already made this activity the watcher of the account field; the
        // password gets the same watcher, so typing in either field calls refreshLoginButton.
        mCsvPassword.addTextChangedListener(this);
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.login();
            }
        });
        mTvLostPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.startResetPasswordActivity();
            }
        });
        mTvNewReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.startRegisterActivity();
            }
        });
        mCCVCloudForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.startCloudFormLoginActivity();
            }
        });
        mTvOtherServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company server selection happens in a separate screen, and this one is finished
                // so it is not left in the back stack.
                CompanyLoginActivity.create(LoginActivity.this);
                finish();
            }
        });
        mTvDefaultServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an empty id makes refreshServerConfigView take its default-server branch.
                AppSharedPreferences.getInstance().setCompanyLoginId("");
                refreshServerConfigView();
            }
        });
    }

    /**
     * Autocomplete offers only the last logged-in account, if there is one; with none saved, the
     * filter gets an empty list.
     */
    protected void addAutoComplete() {
        ArrayList<String> sourceArray = new ArrayList<>();
        if (!StringUtils.isEmpty(mPresenter.getLastAccount())) {
            sourceArray.add(mPresenter.getLastAccount());
        }
        mCsvAccounts.setFilters(new InputFilter[]{new AutoCompleteInputFilter(mCsvAccounts, sourceArray)});
        mCsvAccounts.addTextChangedListener(this);
    }

    protected void initView() {
        // Pins the bottom view's height to its measured height after each layout pass; the
        // equality check returns early so setLayoutParams does not keep requesting layouts once
        // the two heights match.
        mVLoginBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = mVLoginBottom.getLayoutParams();
                if (layoutParams.height == mVLoginBottom.getMeasuredHeight()) return;
                layoutParams.height = mVLoginBottom.getMeasuredHeight();
                mVLoginBottom.setLayoutParams(layoutParams);
            }
        });
        // Runs before setAccountAndHead; the account prefill there fires the text watcher, which
        // refreshes the button again.
        refreshLoginButton();
        setAccountAndHead();
        getActivityRootView().setBackgroundResource(R.color.white);
        // 公有版与私有版的账号输入提示文案
        if (CustomPackDataManager.getInstance().isClAccountSupport()) {
            mCsvAccounts.setHint(R.string.login_public_phone_number_email);
        } else {
            mCsvAccounts.setHint(R.string.login_private_phone_number_email);
        }

    }

    protected void initPrivacyAgreementView() {
        // The spans below use fixed character offsets, 7 to 13 and 14 to 20, in this string; they
        // must match the link words in the string resource, and setSpan throws if an end goes past
        // the text length.
        final String agreement = String.format(getString(R.string.app_privacy_agreement_content_login));
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreement);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.create(LoginActivity.this, ServerConfig.getInstance().getPrivacyUrl(), 0, "隐私政策", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in blue with no underline or shadow.
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.create(LoginActivity.this, ServerConfig.getInstance().getLicenseUrl(), 0, "服务协议", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(R.color.blue));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyAgreementText.setText(ssb);
        // LinkMovementMethod is what makes the TextView pass taps on to the ClickableSpans.
        privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void setAccountAndHead() {
        // With a remembered account, this shows its avatar, fills in the account and moves focus
        // to the password field; with none, it shows the app logo.
        if (!StringUtils.isEmpty(mPresenter.getLastAccount())) {
            ImageLoadApi.setSingleAvatarImage(mPresenter.getLastHeadUrl(), mCivHead);
            mCsvAccounts.setText(mPresenter.getLastAccount());
            mCsvPassword.setFocusable(true);
            mCsvPassword.setFocusableInTouchMode(true);
            mCsvPassword.requestFocus();
            mCsvPassword.requestFocusFromTouch();
        } else {
            mCivHead.setImageResource(R.mipmap.logo);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super so that it does not stay attached to the window of
        // a destroyed activity.
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The enable check uses the raw text, so a field holding only spaces counts as filled, while
     * the avatar check below uses the trimmed account.
     */
    protected void refreshLoginButton() {
        String loginName = mCsvAccounts.getText().toString();
        String password = mCsvPassword.getText().toString();
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(password) || !cbLoginCheck.isChecked()) {
            mBtLogin.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            mBtLogin.setEnabled(false);
        } else {
            mBtLogin.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mBtLogin.setEnabled(true);
        }
        String editLoginName = getAccount();
        if (StringUtils.isEmpty(editLoginName)) {
            mCivHead.setImageResource(R.mipmap.logo);
        } else {
            //输入的账号与刚刚登陆的相符时才显示头像
            if (!StringUtils.isEmpty(mPresenter.getLastAccount()) && mPresenter.getLastAccount().startsWith(editLoginName)) {
                ImageLoadApi.setSingleAvatarImage(mPresenter.getLastHeadUrl(), mCivHead);
            } else {
                mCivHead.setImageResource(R.mipmap.logo);
            }
        }
    }

    @Override
    public String getAccount() {
        // Both getters trim, so the presenter receives no leading or trailing spaces.
        return mCsvAccounts.getText().toString().trim();
    }

    @Override
    public String getPWD() {
        return mCsvPassword.getText().toString().trim();
    }

    @Override
    public void showLoadingDialog(String content) {
        // Nothing is shown while the activity is finishing or destroyed; the single dialog is
        // built on first use and then reused with new content.
        if (isFinishing() || isDestroy()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(content).show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    @Override
    public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
        return this;
    }

    @Override
    public void finishView() {
        finish();
    }

    private void huobanAuth(String tokens) {
        mPresenter.huobanAuth(tokens);
    }

    /**
     * Stores the soft keyboard height only when the keyboard is shown with a positive height, so
     * hide events do not overwrite the saved value.
     */
    @Override
    public void onLayoutChange(boolean visible, int height) {
        if (visible && height > 0) {
            AppSharedPreferences.getInstance().setSoftInputHeight(height);
        }
    }

    /**
     * Only this callback acts; both fields share the watcher, so an edit in either refreshes the
     * button and the avatar.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
