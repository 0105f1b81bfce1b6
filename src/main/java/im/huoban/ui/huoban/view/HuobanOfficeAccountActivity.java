/*
 * Shows the bound office account and lets the user unbind it or bind a different one. On create it
 * requests the account from CommonApi and fills the avatar, name and phone/email lines. A
 * not-bound error clears the cached office info and closes the screen, and any other error falls
 * back to values cached in the Account singleton. Unbinding goes through a confirmation dialog and
 * then AppLogic. Changing the account starts the bind screen for a result, and reloads when that
 * screen reports success.
 */
package im.huoban.ui.huoban.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.AccountType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.toast.AppToast;

public class HuobanOfficeAccountActivity extends BaseCompatActivity implements Translate {

    /**
     * Used as the request code when starting the bind screen; that screen also returns this same
     * value as its result code, and onActivityResult compares the result code against it.
     */
    public static final int HUO_BAN_OFFICE_MODIFY_REQUEST_CODE = 12121;


    @BindView(R.id.img_huoban_office)
    RoundAngleImageView imgHuobanOffice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_huoban_office_account_hint)
    TextView tvHuobanOfficeAccountHint;
    @BindView(R.id.tv_unbind_account)
    TextView tvUnbindAccount;
    @BindView(R.id.tv_bind_account)
    TextView tvBindAccount;
    @BindView(R.id.iv_header)
    CircleImageView ivHeader;

    /**
     * Built on the first unbind tap and reused for later taps.
     */
    private DefaultDialog defaultDialog;


    /**
     * Starts the screen without asking for a result.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, HuobanOfficeAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        // Views are set up before the load starts, and the theme is applied last over both.
        super.onCreate();
        initView();
        initData();
        translate();
    }


    private void initView() {
        getActionBarView().setTitleText(R.string.account_secure_huoban_office);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        // Each callback branch dismisses this loading indicator, so no path leaves it showing.
        showLoading();
        CommonApi.getHbOfficeAccount(new HttpCallBack<HttpProtocol.HttpRequestResponseGetHbOfficeAccount>() {
            @Override
            public void success(HttpProtocol.HttpRequestResponseGetHbOfficeAccount account) {
                ImageLoadApi.setRemoteImage(HuobanOfficeAccountActivity.this,
                        account.getAvatar(),
                        ivHeader,
                        R.drawable.common_default_avatar_single_normal,
                        R.drawable.common_default_avatar_single_normal
                );
                tvName.setText(account.getName());
                // Starts empty so that when neither value is present the view is cleared; with
                // phone "123" and email "a@b" the text becomes "123" and "a@b" on two lines, and
                // with only one of them it is that value alone.
                String accountTxt = "";
                if (!StringUtils.isEmpty(account.getPhoneNumber()) &&
                        !StringUtils.isEmpty(account.getEmail())) {
                    accountTxt = account.getPhoneNumber() + "\n" + account.getEmail();
                } else if (!StringUtils.isEmpty(account.getPhoneNumber())) {
                    accountTxt = account.getPhoneNumber();
                } else if (!StringUtils.isEmpty(account.getEmail())) {
                    accountTxt = account.getEmail();
                }
                tvAccount.setText(accountTxt);
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                // A not-bound error clears the office info from the Account singleton and closes
                // the screen; any other error shows the default avatar plus the name and bound
                // account cached in Account.
                if (HttpError.HbOfficeAccountNotBind == error) {
                    Account.getInstance().clearHBOfficeInfo();
                    finish();
                } else {
                    ivHeader.setImageResource(R.drawable.common_default_avatar_single_normal);
                    tvName.setText(Account.getInstance().getName());
                    tvAccount.setText(Account.getInstance().getBindHbOfficeAccount());
                }
            }
        });

        // Runs right after the request is sent, before any response, and depends only on the local
        // Account; when the logged-in account type is HB_OFFICE, both the bind and unbind buttons
        // are hidden.
        if (Account.getInstance().getServerAccountType() == AccountType.HB_OFFICE) {
            tvBindAccount.setVisibility(View.GONE);
            tvUnbindAccount.setVisibility(View.GONE);
        }
    }


    @Override
    public void translate() {
        Theme.translateView(ivHeader);
        Theme.translateView(imgHuobanOffice);
        Theme.translateTextView(tvAccount);
        Theme.translateTextView(tvName);
        Theme.translateTextView(tvBindAccount);
        Theme.translateTextView(tvHuobanOfficeAccountHint);
        Theme.translateTextView(tvUnbindAccount);
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_huoban_office_account;
    }


    @OnClick({R.id.tv_unbind_account, R.id.tv_bind_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_unbind_account:
                unbindAccount();
                break;
            case R.id.tv_bind_account:
                // Started for a result, so a successful change comes back through
                // onActivityResult.
                HuobanOfficeAccountBindActivity.createModifyHBOffice(this, HUO_BAN_OFFICE_MODIFY_REQUEST_CODE);
                break;
            default:
                break;
        }
    }


    private void unbindAccount() {
        // The reused dialog gets its sure text, title, content and listener set again on every
        // call, so a later call replaces any earlier listener.
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(this);
        }
        defaultDialog.setSureText(getString(R.string.app_unbind), getResources().getColor(R.color.red_f74c31))
                .setTitle(getString(R.string.make_sure_unbind_huoban_account))
                .setContent(getString(R.string.unbind_huoban_account_result))
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the loading indicator is shown.
                        if (defaultDialog != null) {
                            defaultDialog.dismiss();
                        }
                        showLoading();
                        AppLogic.getCommonLogic().unbindHbOfficeAccount(new HasArgCallBack<HttpError>() {
                            @Override
                            public void callback(HttpError arg) {
                                dismissLoading();
                                // A null error means the unbind succeeded and the screen closes;
                                // otherwise the error text is toasted and the screen stays open.
                                if (arg != null) {
                                    AppToast.toastMsg(arg.getErrorInfo());
                                } else {
                                    finish();
                                }
                            }
                        });

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind screen's modify path sets exactly this result code after a successful bind;
        // backing out leaves the default result, so no reload happens.
        if (resultCode == HUO_BAN_OFFICE_MODIFY_REQUEST_CODE) {
            initData();
        }
    }
}
