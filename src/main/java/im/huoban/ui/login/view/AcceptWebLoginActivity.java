/*
 * Handles two uses of one screen: confirming a QR-code web login, and managing an existing web
 * session. findView chooses the mode from the RESULT extra. With a QR id it shows a login prompt,
 * and confirming calls acceptWebLogin, then saves the chosen PC login type into Account. Without a
 * QR id it shows the type stored in Account, offers a logout behind a confirm dialog, and adds a
 * phone-notification mute switch and a send-file shortcut. Both modes word their texts from the
 * qr_code_login_type string array, indexed by the login type number and formatted with the app
 * name.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.WebApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

/**
 * WEB登录，WEB在线状态管理界面
 */
public class AcceptWebLoginActivity extends BaseRequestPermitActivity implements View.OnClickListener, Translate {
    private static final String TAG = "AcceptWebLoginActivity";
    /**
     * Intent key for the number of a CommonPCLoginType value. That number is also used as an index
     * into the qr_code_login_type array.
     */
    public static final String PC_LOGIN_TYPE = "PC_LOGIN_TYPE";//登录方式

    /**
     * Taken from the intent in findView; it is 0 when the one-argument create was used.
     */
    private int pcLoginType;//登陆模式
    public static final String RESULT = "RESULT";//二维码log ID

    private TextView tvLogin;//登陆
    private ImageView tvExit;
    private TextView tvFinish;//完成登陆返回

    private TextView tvStatusTitle;//登陆状态描述
    private TextView tvPhoneNotificationHide;//隐藏通知描述

    private ImageView ivPhoneNotification;//手机通知图标
    private ImageView ivComputer;//电脑图标
    private LinearLayout llPhoneNotification;//手机通知
    private LinearLayout llSendFile;//发送文件

    private LinearLayout llSettingWeb;//设置WEB

    /**
     * Overwritten in findView by getStringExtra, which yields null when no RESULT extra was
     * passed. That null is what selects the session-management mode in findView and onClick.
     */
    private String mResult = "";
    private DefaultDialog webLogoutDialog;

    /**
     * @param context
     * @param qrCode  二维码ID
     */
    public static void create(Context context, String qrCode) {
        Intent intent = new Intent(context, AcceptWebLoginActivity.class);
        intent.putExtra(AcceptWebLoginActivity.RESULT, qrCode);
        context.startActivity(intent);
    }

    /**
     * 通用二维码 见common.proto CommonPCLoginType
     *
     * @param context
     * @param qrCode
     * @param type
     */
    public static void create(Context context, String qrCode, int type) {
        Intent intent = new Intent(context, AcceptWebLoginActivity.class);
        intent.putExtra(AcceptWebLoginActivity.RESULT, qrCode);
        intent.putExtra(AcceptWebLoginActivity.PC_LOGIN_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate() {
        setContentView(getLayoutId());
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
        findView();
        translate();
    }

    protected void findView() {
        Intent intent = getIntent();
        mResult = intent.getStringExtra(RESULT);
        pcLoginType = intent.getIntExtra(PC_LOGIN_TYPE, 0);
        tvLogin = (TextView) findViewById(R.id.tv_web_login);
        tvExit = (ImageView) findViewById(R.id.web_exit);
        tvFinish = (TextView) findViewById(R.id.finish_login);
        tvStatusTitle = (TextView) findViewById(R.id.tv_status_title);
        tvPhoneNotificationHide = (TextView) findViewById(R.id.tv_phone_notification_hide);

        ivPhoneNotification = (ImageView) findViewById(R.id.iv_phone_notification);
        ivComputer = (ImageView) findViewById(R.id.iv_computer);

        llPhoneNotification = (LinearLayout) findViewById(R.id.ll_phone_notification);
        llSendFile = (LinearLayout) findViewById(R.id.ll_send_file);
        llSettingWeb = (LinearLayout) findViewById(R.id.ll_setting_web);

        // For example, create(context, null) or a launch without the extra leads to the logout
        // view, while any non-null id, even an empty string, leads to the login view.
        if (mResult == null) {
            initLogoutView();
        } else {
            initLoginView();
        }

        tvLogin.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    private void initLoginView() {
        // These rows belong to the session-management mode, so they are removed from the layout
        // here. setPhoneMuteState is never called in this mode, so their click listeners are never
        // set.
        llSettingWeb.setVisibility(View.GONE);
        tvPhoneNotificationHide.setVisibility(View.GONE);

        tvFinish.setVisibility(View.VISIBLE);
        tvLogin.setText(getString(R.string.login));
        ivComputer.setImageResource(R.drawable.web_login_icon_compuer_normal);

        // pcLoginType must be a valid index into this array. With type 0, the first entry is
        // formatted with the app name, and the result is then inserted into the confirm_login
        // text.
        String[] loginType = getResources().getStringArray(R.array.qr_code_login_type);
        String content = String.format(loginType[pcLoginType], CustomPackDataManager.getInstance().getAppName());
        tvStatusTitle.setVisibility(View.VISIBLE);
        tvStatusTitle.setText(String.format(getString(R.string.confirm_login), content));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This saves the type currently stored in Account, not the pcLoginType field read from the
        // intent.
        outState.putInt(PC_LOGIN_TYPE, Account.getInstance().getPcLoginType().getNumber());
        super.onSaveInstanceState(outState);
    }

    private void initLogoutView() {
        // Uses the type saved by a successful acceptQRLogin, so the status text names the kind of
        // client that is logged in.
        CommonProtocol.CommonPCLoginType pcLoginType = Account.getInstance().getPcLoginType();
        String[] loginType = getResources().getStringArray(R.array.qr_code_login_type);
        String content = String.format(loginType[pcLoginType.getNumber()], CustomPackDataManager.getInstance().getAppName());
        tvStatusTitle.setVisibility(View.VISIBLE);
        tvStatusTitle.setText(getString(R.string.already_login, content));

        tvLogin.setVisibility(View.VISIBLE);
        // In this mode the main button becomes the exit button, and onClick sends its tap to the
        // logout dialog instead of acceptQRLogin.
        tvLogin.setText(getString(R.string.exit_login_type, content));

        tvFinish.setVisibility(View.INVISIBLE);

        setPhoneMuteState(Account.getInstance().isWebOnlinePhoneMuteNotification());
    }

    /**
     * isMute false shows the open text and icon; true shows the close ones. It runs again on each
     * toggle, setting the same listeners again each time.
     */
    private void setPhoneMuteState(boolean isMute) {
        String text = getString(!isMute ? R.string.open : R.string.close);
        tvPhoneNotificationHide.setVisibility(View.VISIBLE);
        tvPhoneNotificationHide.setText(getString(R.string.mobile_phone_notify, text));

        int res = !isMute ? R.drawable.web_login_icon_open_the_notification_normal : R.drawable.web_login_icon_close_the_notification_normal;
        ivPhoneNotification.setVisibility(View.VISIBLE);
        ivPhoneNotification.setImageResource(res);

        llPhoneNotification.setOnClickListener(this);
        llSendFile.setOnClickListener(this);

        ivComputer.setImageResource(R.drawable.web_login_icon_compuer_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_login://完成退出
                finish();
                break;
            case R.id.tv_web_login://扫码登录、退出WEB在线状态
                // Same null test as findView, so the button's action always matches the view that
                // was set up.
                if (mResult == null) {
                    String[] types = ResourceUtils.getStringArray(R.array.qr_code_login_type);
                    CommonProtocol.CommonPCLoginType pcLoginType = Account.getInstance().getPcLoginType();
                    String type = String.format(types[pcLoginType.getNumber()], CustomPackDataManager.getInstance().getAppName());
                    // The dialog is built once, but its text and its confirm listener are set on
                    // every tap. Setting the listener after show still works because the user can
                    // only press it later.
                    if (webLogoutDialog == null) {
                        webLogoutDialog = DefaultDialog.build(this)
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true);
                    }
                    webLogoutDialog.setContent(getString(R.string.if_exit, type))
                            .show();
                    webLogoutDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the request, so it is not left open
                            // while the network call runs.
                            webLogoutDialog.dismiss();
                            webLogout();
                        }
                    });
                } else {
                    acceptQRLogin();
                }
                break;
            case R.id.ll_phone_notification://手机通知声音开关
                // The UI is updated to the flipped value first, then the value is saved through
                // Account. The next tap reads that saved value, so the switch alternates.
                boolean isMute = Account.getInstance().isWebOnlinePhoneMuteNotification();
                setPhoneMuteState(!isMute);
                Account.getInstance().setHttpWebOnlinePhoneMuteNotification(!isMute);
                break;
            case R.id.ll_send_file://发送文件
                // Returns to the main screen first, then opens a single chat with the
                // SYSTEM_ROBOT_WEN account on top of it.
                ActivityManager.getInstance().goToMain();
                BaseChatActivity.create(AcceptWebLoginActivity.this, AppConfig.SYSTEM_ROBOT_WEN, 0, ConversationType.SINGLE.getValue());
                break;
            case R.id.web_exit://关闭按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 确认扫码登录
     */
    private void acceptQRLogin() {
        // No loading dialog is shown here. On failure, only a toast is shown and the screen stays
        // open.
        WebApi.acceptWebLogin(mResult, new HttpCallBack<HttpProtocol.HttpResponseBodyAcceptWebLogin>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyAcceptWebLogin responseBody) {
                Account instance = Account.getInstance();
                // The type from the intent is saved only after the server accepts, so Account
                // keeps its previous type if the login fails. An unknown number makes forNumber
                // return null.
                instance.setPcLoginType(CommonProtocol.CommonPCLoginType.forNumber(pcLoginType));
                instance.saveToDB();
                AcceptWebLoginActivity.this.finish();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * 断开WEB连接（下线WEB）
     */
    private void webLogout() {
        // On success the screen closes; on failure the error is shown as a toast and the user can
        // try again.
        WebApi.webLogout(new HttpCallBack<HttpProtocol.HttpResponseBodyWebLogout>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyWebLogout responseBody) {
                AcceptWebLoginActivity.this.finish();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvStatusTitle);
        Theme.translateTextView(tvFinish);
        Theme.translateTextView(tvLogin);
        Theme.translateTextView(tvPhoneNotificationHide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if the logout button was tapped in session mode. Dismissing it
        // keeps a dialog that is still showing from outliving the activity.
        if (webLogoutDialog != null) {
            webLogoutDialog.dismiss();
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_accept_web_login;
    }


    @Override
    public boolean isShowStatusBar() {
        return false;
    }

}
