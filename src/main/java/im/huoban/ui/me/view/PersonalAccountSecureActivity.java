/*
 * Shows the account-and-security page. Which rows appear is decided once from
 * CustomPackDataManager flags, while the texts for the bound office account, phone, email and
 * secret-chat password are refilled from Account and UserSharedPreferences. onCreate sets
 * visibility and theme; onResume and the USER_INFO_MODIFY event both rerun initData, so the values
 * are current after returning from an edit screen or after a change posted elsewhere. Clicks,
 * wired through @OnClick, open the screen for the tapped row.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.huoban.view.HuobanOfficeAccountActivity;
import im.huoban.ui.huoban.view.HuobanOfficeAccountBindActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalAccountSecureActivity extends BaseCompatActivity implements Translate {

    @BindView(R.id.layout_ll_update_pwd)
    View mLayoutLlUpdatePwd;

    @BindView(R.id.layout_ll_huoban_office)
    View mLayoutLlHuobanOffice;

    @BindView(R.id.tv_login_account)
    TextView tvLoginAccount;

    @BindView(R.id.tv_third_account)
    TextView tvThirdAccount;

    @BindView(R.id.tv_email_left)
    TextView tvEmailLeft;

    @BindView(R.id.tv_email)
    TextView tvEmail;

    @BindView(R.id.ll_email)
    LinearLayout llEmail;

    @BindView(R.id.phone_line)
    LinearLayout phoneLine;

    @BindView(R.id.tv_phone_left)
    TextView tvPhoneLeft;

    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    @BindView(R.id.ll_secret)
    View mLlSecret;

    @BindView(R.id.tv_secret_chat)
    TextView tvSecretChat;

    @BindView(R.id.tv_secret_left)
    TextView mTvSecretLeft;

    @BindView(R.id.tv_secret)
    TextView tvSecret;

    @BindView(R.id.tv_huoban_office_left)
    TextView mTvHuobanOfficeLeft;

    @BindView(R.id.tv_huoban_office_account)
    TextView mTvHuobanOfficeAccount;

    @BindView(R.id.tv_settings_pwd)
    TextView mTvSettingPwd;

    /**
     * Starts the page from any Context with no extras.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, PersonalAccountSecureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_account_secure;
    }

    @Override
    protected void onCreate() {
        // The @BindView fields must already be set when initView runs, since it changes their
        // visibility directly.
        super.onCreate();
        initView();
        translate();

        register();
    }

    private void initView() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalAccountSecureActivity.this.finish();
            }
        });
        getActionBarView().setTitleText(R.string.setting_item_account_secure);

        if (!CustomPackDataManager.getInstance().isChangePwdSupport()) {
            mLayoutLlUpdatePwd.setVisibility(View.GONE);
        } else {
            mLayoutLlUpdatePwd.setVisibility(View.VISIBLE);
        }

        // One flag controls the whole group: the login-account title, phone row, its divider and
        // email row are shown or hidden together.
        if (CustomPackDataManager.getInstance().isBindAccountSupport()) {
            tvLoginAccount.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.VISIBLE);
        } else {
            tvLoginAccount.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
            llEmail.setVisibility(View.GONE);
        }

        // The third-party title and the office account row share one flag and are set together, so
        // the title is not left showing without its row.
        if (!CustomPackDataManager.getInstance().isHuobanOfficeFunctionSupport()) {
            tvThirdAccount.setVisibility(View.GONE);
            mLayoutLlHuobanOffice.setVisibility(View.GONE);
        } else {
            tvThirdAccount.setVisibility(View.VISIBLE);
            mLayoutLlHuobanOffice.setVisibility(View.VISIBLE);
        }

        if (CustomPackDataManager.getInstance().isPrivateChatSupport()) {
            mLlSecret.setVisibility(View.VISIBLE);
        } else {
            mLlSecret.setVisibility(View.GONE);
        }
    }

    /**
     * An empty value, as StringUtils.isEmpty judges it, shows the unbind string. The office row
     * shows only a bound or unbound label, while phone and email show the stored value itself.
     */
    private void initData() {
        if (StringUtils.isEmpty(Account.getInstance().getBindHbOfficeAccount())) {
            mTvHuobanOfficeAccount.setText(R.string.account_huoban_account_unbind);
        } else {
            mTvHuobanOfficeAccount.setText(R.string.already_bind);
        }

        if (StringUtils.isEmpty(Account.getInstance().getPhoneNumber())) {
            tvPhone.setText(R.string.account_huoban_account_unbind);
        } else {
            tvPhone.setText(Account.getInstance().getPhoneNumber());
        }

        if (StringUtils.isEmpty(Account.getInstance().getEmail())) {
            tvEmail.setText(R.string.account_huoban_account_unbind);
        } else {
            tvEmail.setText(Account.getInstance().getEmail());
        }

        // The secret row reflects whether the safe password is turned on, read fresh from
        // UserSharedPreferences on each call.
        if (UserSharedPreferences.getInstance().isOpenSecretSafePassword()) {
            tvSecret.setText(R.string.group_manager_check_open);
        } else {
            tvSecret.setText(R.string.secret_no_open);
        }
    }

    @OnClick(R.id.layout_ll_update_pwd)
    public void onUpdatePwdClick() {
        ModifyPasswordActivity.create(this);
    }

    @OnClick(R.id.layout_ll_huoban_office)
    public void onHuobanOfficeClick() {
        // Uses the same emptiness test as initData: with no bound account it opens the bind
        // screen, otherwise the account screen.
        if (StringUtils.isEmpty(Account.getInstance().getBindHbOfficeAccount())) {
            HuobanOfficeAccountBindActivity.createBindHBOffice(this, false);
        } else {
            HuobanOfficeAccountActivity.create(this);
        }
    }

    @OnClick(R.id.ll_secret)
    public void onSecretClick() {
        // When isInputSecretPassword is true, SafePasswordActivity's setting entry opens instead
        // of the private chat settings.
        if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
            SafePasswordActivity.createOpenSetting(this);
        } else {
            PrivateChatSettingActivity.create(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up changes made on the screens this page
        // opens, once the user comes back.
        initData();
    }

    /**
     * Applies the theme to the text views only; the rows' container views are not passed.
     */
    @Override
    public void translate() {
        Theme.translateTextView(mTvSettingPwd);
        Theme.translateTextView(mTvHuobanOfficeLeft);
        Theme.translateTextView(mTvHuobanOfficeAccount);
        Theme.translateTextView(mTvSecretLeft);
        Theme.translateTextView(tvEmail);
        Theme.translateTextView(tvEmailLeft);
        Theme.translateTextView(tvPhone);
        Theme.translateTextView(tvPhoneLeft);
        Theme.translateTextView(tvSecret);
        Theme.translateTextView(tvSecretChat);
        Theme.translateTextView(tvThirdAccount);
        Theme.translateTextView(tvLoginAccount);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so initData can set TextView text
     * even when the event was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent userEvent) {
        // Account data changed; refresh the bound phone, email and office status
        if (userEvent.getEvent() == UserEvent.USER_INFO_MODIFY) {
            initData();
        }
    }

    @OnClick(R.id.ll_phone)
    public void onPhoneClick() {
        // Phone and email share ModifyPhoneAndEmailActivity; only the first argument differs, true
        // here and false for email.
        ModifyPhoneAndEmailActivity.create(this, true, false, false, null, false);
    }

    @OnClick(R.id.ll_email)
    public void onEmailClick() {
        ModifyPhoneAndEmailActivity.create(this, false, false, false, null, false);
    }
}
