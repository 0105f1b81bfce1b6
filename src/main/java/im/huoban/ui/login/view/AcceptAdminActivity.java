/*
 * Shows a confirmation screen for an admin QR code and, when the user accepts, sends the code to
 * the server. The static create method packs the code and a numeric type into the intent. findView
 * reads them back and words the screen as either a login or a bind request. A tap on the main
 * button calls WebApi.acceptAdminAuth under a loading dialog and closes the screen only on
 * success.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.WebApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class AcceptAdminActivity extends BaseRequestPermitActivity implements Translate, View.OnClickListener  {

    private TextView tvLogin;//登陆
    private TextView tvFinish;//完成登陆返回

    private TextView tvStatusTitle;//登陆状态描述
    private TextView tvPhoneNotificationHide;//隐藏通知描述

    private String qrCode;//二维码log ID

    private static String ACCEPT_ADMIN_QR_CODE = "ACCEPT_ADMIN_QR_CODE";
    private static String ACCEPT_ADMIN_TYPE = "ACCEPT_ADMIN_TYPE";

    /**
     * The type is passed as the plain number of a CommonAdminQRCodeType value, and findView
     * converts it back with forNumber.
     */
    public static void create(Context context, String qrCode, int type){
        Intent intent = new Intent(context, AcceptAdminActivity.class);
        intent.putExtra(ACCEPT_ADMIN_QR_CODE, qrCode);
        intent.putExtra(ACCEPT_ADMIN_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        setContentView(getLayoutId());
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));

        findView();
        translate();
    }

    protected void findView(){
        Intent intent = getIntent();
        qrCode = intent.getStringExtra(ACCEPT_ADMIN_QR_CODE);
        // A missing type extra defaults to 1. A number with no matching enum value makes forNumber
        // return null, which also falls into the bind branch below.
        CommonProtocol.CommonAdminQRCodeType type = CommonProtocol.CommonAdminQRCodeType.forNumber(intent.getIntExtra(ACCEPT_ADMIN_TYPE, 1));

        tvLogin = findViewById(R.id.tv_web_login);
        tvFinish = findViewById(R.id.finish_login);
        tvStatusTitle = findViewById(R.id.tv_status_title);
        tvPhoneNotificationHide = findViewById(R.id.tv_phone_notification_hide);

        // INVISIBLE rather than GONE keeps the space of these shared-layout rows, so the layout
        // does not shift.
        tvPhoneNotificationHide.setVisibility(View.INVISIBLE);

        LinearLayout llSettingWeb = findViewById(R.id.ll_setting_web);
        llSettingWeb.setVisibility(View.INVISIBLE);

        tvLogin.setOnClickListener(this);
        findViewById(R.id.web_exit).setOnClickListener(this);
        tvFinish.setOnClickListener(this);

        tvFinish.setVisibility(View.VISIBLE);

        // Only the login type gets login wording; every other value, null included, is shown as a
        // bind request. Both texts insert the app name from CustomPackDataManager.
        if(type== CommonProtocol.CommonAdminQRCodeType.CommonAdminQRCodeTypeLogin){
            tvStatusTitle.setText(StringUtils.format(R.string.accept_admin_login_hint, CustomPackDataManager.getInstance().getAppName()));
            tvLogin.setText(R.string.login);
            tvFinish.setText(R.string.login_cancel);
        }
        else{
            tvStatusTitle.setText(StringUtils.format(R.string.accept_admin_bind_hint, CustomPackDataManager.getInstance().getAppName()));
            tvLogin.setText(R.string.app_bind);
            tvFinish.setText(R.string.bind_cancel);
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvStatusTitle);
        Theme.translateTextView(tvFinish);
        Theme.translateTextView(tvLogin);
        Theme.translateTextView(tvPhoneNotificationHide);
    }

    @Override
    public void onClick(View v) {
        // The cancel button and the close icon both just finish the screen; nothing is sent to the
        // server.
        switch (v.getId()){
            case R.id.finish_login:
            case R.id.web_exit:
                finish();
                break;
            case R.id.tv_web_login:
                // The dialog is built on the first tap and reused on later taps.
                if(loadingDialog == null){
                    loadingDialog = LoadingDialog.build(this);
                }
                loadingDialog.show();
                WebApi.acceptAdminAuth(qrCode, new HttpCallBack<HttpProtocol.HttpResponseBodyAcceptAdminAuth>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyAcceptAdminAuth responseBody) {
                        loadingDialog.dismiss();
                        AcceptAdminActivity.this.finish();
                    }

                    // On failure the server message is shown and the screen stays open, so the
                    // user can tap again with the same qrCode.
                    @Override
                    public void error(HttpError error) {
                        AppToast.toastMsg(error.getErrorInfo());
                        loadingDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Created lazily in onClick and shared with the async callbacks, which dismiss it.
     */
    private LoadingDialog loadingDialog;

    private int getLayoutId(){
        return R.layout.activity_accept_web_login;
    }
}
