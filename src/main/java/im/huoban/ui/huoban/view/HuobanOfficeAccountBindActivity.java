/*
 * Form that binds an office account from an entered account name and password, in one of two modes
 * carried by a PartnerType extra. Bind mode is started normally, and on success it opens the
 * account screen. Modify mode is started for a result, and on success it returns
 * HUO_BAN_OFFICE_MODIFY_REQUEST_CODE as the result code. A shared text watcher changes the login
 * button background depending on whether both fields are filled. Each click sends the trimmed
 * inputs to AppLogic.
 */
package im.huoban.ui.huoban.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

public class HuobanOfficeAccountBindActivity extends BaseCompatActivity implements Translate {

    /**
     * Intent extra key whose value is a PartnerType, stored and read back as a Serializable.
     */
    public static final String PARTNER_TYPE = "PARTNER_TYPE";

    /**
     * Chooses the title in initView and what happens after a successful bind.
     */
    private enum PartnerType {
        BindHBOffice,
        ModifyHBOffice
    }

    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.csv_accounts)
    HasDelBtnEditText csvAccounts;
    @BindView(R.id.csv_password)
    HasDelBtnEditText csvPassword;
    @BindView(R.id.bt_login)
    TextView btLogin;
    @BindView(R.id.view_line_1)
    ViewLine viewLine1;
    @BindView(R.id.view_line_2)
    ViewLine viewLine2;
    @BindView(R.id.sv_root)
    ScrollView svRoot;

    /**
     * Read from the intent in onCreate; if the extra is absent it is null, which takes the change
     * title and the modify path on success.
     */
    private PartnerType partnerType;


    @OnClick(R.id.bt_login)
    public void onViewClicked() {
        bindHuobanOfficeAccount();
    }

    /**
     * Bind mode: also stores a boolean under "check_safe_password", and starts without a result.
     */
    public static void createBindHBOffice(Context context, boolean checkSafePassword) {
        Intent intent = new Intent(context, HuobanOfficeAccountBindActivity.class);
        intent.putExtra("check_safe_password", checkSafePassword);
        intent.putExtra(PARTNER_TYPE, PartnerType.BindHBOffice);
        context.startActivity(intent);
    }

    /**
     * Modify mode: started for a result, so the caller's onActivityResult sees the result code set
     * on success.
     */
    public static void createModifyHBOffice(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HuobanOfficeAccountBindActivity.class);
        intent.putExtra(PARTNER_TYPE, PartnerType.ModifyHBOffice);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        partnerType = (PartnerType) getIntent().getSerializableExtra(PARTNER_TYPE);
        initView();
        translate();
        // Runs after translate(), so these dark-style colors are the last ones set on the fields,
        // lines and background.
        if (isBlackStyle()) {
            csvPassword.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            csvAccounts.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            csvPassword.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
            csvAccounts.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
            viewLine1.setBlackStyle();
            viewLine2.setBlackStyle();
            svRoot.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        }
    }


    private void initView() {
        if (partnerType == PartnerType.BindHBOffice) {
            setTitle(R.string.huoban_office_account_bind);
        } else {
            setTitle(R.string.huoban_office_change);
        }
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One watcher serves both fields, so an edit in either one re-checks both.
        csvAccounts.addTextChangedListener(mTextWatcher);
        csvPassword.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Reads both fields rather than the changed text s; if either is empty the button gets
            // shape_btn_bg_login_enable, and only when both have text does it get the blue
            // selector.
            if (StringUtils.isEmpty(csvAccounts.getEditableText().toString())
                    || StringUtils.isEmpty(csvPassword.getEditableText().toString())) {
                btLogin.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
            } else {
                btLogin.setBackgroundResource(R.drawable.selector_blue_click_bg);
            }
        }
    };


    @Override
    public int getLayoutName() {
        return R.layout.activity_huoban_office_account_bind;
    }

    private void bindHuobanOfficeAccount() {
        // Both values are trimmed, password included, so " abc " is sent as "abc".
        String account = csvAccounts.getText().toString().trim();
        String password = csvPassword.getText().toString().trim();
        showLoading(R.string.chat_package_loading);
        AppLogic.getHuobanOfficeLogic().bindHbOfficeAccount(account, password, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError err) {
                dismissLoading();
                // A non-null error is toasted and the form stays open for another try.
                if (err != null) {
                    AppToast.toastMsg(err.getErrorInfo());
                } else {
                    // Bind mode opens the account screen before closing; modify mode hands the
                    // shared code back to the account screen so that it reloads.
                    if (partnerType == PartnerType.BindHBOffice) {
                        HuobanOfficeAccountActivity.create(HuobanOfficeAccountBindActivity.this);
                        finish();
                    } else {
                        setResult(HuobanOfficeAccountActivity.HUO_BAN_OFFICE_MODIFY_REQUEST_CODE);
                        finish();
                    }
                }
            }
        });

    }


    @Override
    public void translate() {
        Theme.translateView(civHead);
        Theme.translateTextView(csvAccounts);
        Theme.translateTextView(csvPassword);
        Theme.translateTextView(btLogin);
    }
}
