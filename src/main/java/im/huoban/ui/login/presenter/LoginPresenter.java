/*
 * Drives the login screen through ILoginView. It reads the typed account and password, syncs
 * server config first for public packs, then calls Account.login. The result goes to one of four
 * places: an appeal page, the SMS check screen, an error toast, or the main screen. init runs once
 * from the constructor to cache the last account and avatar shown on the screen. After a
 * successful login, a QR_CODE_SOURCE extra on the activity's intent sends control through
 * ScanCodeUtils and MyScanCodeCallBack before the next screen opens.
 */
package im.huoban.ui.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.mzule.activityrouter.router.Routers;
import com.huoban.sdk.Huoban;

import im.huoban.R;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.LoginType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.login.view.ILoginView;
import im.huoban.ui.login.view.PartnerLoginActivity;
import im.huoban.ui.login.view.RegisterCheckVerifyCodeActivity;
import im.huoban.ui.login.view.ResetPasswordActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.toast.AppToast;

public class LoginPresenter
{
	private ILoginView mView;

	private String mLastAccount;
	private String mLastHeadUrl;

	public LoginPresenter(ILoginView view)
	{
		this.mView = view;
		init();
	}

	private void init()
	{
		Account account = Account.getInstance();
		// Phone and Email login types show the stored phone or email; any other type falls back to
		// getAccount.
		if(account.getLoginType() == LoginType.Phone)
		   mLastAccount = account.getPhoneNumber();
		else if(account.getLoginType() == LoginType.Email)
			mLastAccount = account.getEmail();
		else
			mLastAccount = account.getAccount();
		mLastHeadUrl = account.getThumbAvatarUrl();
	}

	public String getLastAccount()
	{
		return mLastAccount;
	}

	public String getLastHeadUrl()
	{
		return mLastHeadUrl;
	}

	public void login()
	{
		final String account = mView.getAccount();
		final String pwd = mView.getPWD();

		// Public packs resolve the server before logging in; other packs log in directly. In both
		// paths the typed account is passed as the phone argument and the account argument is
		// empty.
		if(CustomPackDataManager.getInstance().isPublic()) {
			getServerConfig(account, pwd);
		}
		else{
			userLogin(account, "", pwd);
		}
	}

	private void getServerConfig(final String account, final String password)
	{
		// A stored company login id wins; if it is empty, the pack's default server id is used.
		String fullDomain = AppSharedPreferences.getInstance().getCompanyLoginId();
		if(TextUtils.isEmpty(fullDomain))
			fullDomain = CustomPackDataManager.getInstance().getDefaultServerId();

		// When the domain differs from the last saved name, app data is cleared before the new
		// name is stored, so data kept for another server is not reused.
		if(!StringUtils.isEquals(fullDomain, AppSharedPreferences.getInstance().getCompanyLoginName())){
			AppManager.getInstance().cleanAppData();
			AppSharedPreferences.getInstance().setCompanyLoginName(fullDomain);
		}

		mView.showLoadingDialog(mView.getContext().getString(R.string.login_is_loading));
		// Login continues only when the sync returns no error; on error the loading dialog is
		// dismissed here because userLogin never runs.
		AppManager.getInstance().syncServerConfig(fullDomain, new HasArgCallBack<HttpError>() {
			@Override
			public void callback(HttpError err) {
				if(err != null){
					AppToast.toastMsg(err.getErrorInfo());
					mView.dismissLoadingDialog();
				}
				else{
					userLogin(account, "",password);
				}
			}
		});
	}

	// 授权登录
	public void huobanAuth(final String password)
	{
		// Phone and account are both empty, so only the password value reaches Account.login.
		userLogin("", "", password);
	}

	public void userLogin(final String phone, final String account, final String password)
	{
		mView.showLoadingDialog(mView.getContext().getString(R.string.login_is_loading));
		// Account.login takes account before phone, the reverse of this method's parameter order.
		Account.getInstance().login(account, phone, password, new HasArgCallBack<HttpError>()
		{
			@Override
			public void callback(HttpError error)
			{
				if(error != null) {
					// For a blacklisted user the view is finished without dismissing the dialog,
					// and the appeal page gets the phone if it is set, otherwise the account.
					if(error == HttpError.UserInBlackList){
						mView.finishView();
						String appealAccount =  TextUtils.isEmpty(phone) ? account : phone;
						AppSharedPreferences.getInstance().setAppealAccount(appealAccount);
						FlutterRouter.openAppealStatusPage(mView.getContext(), appealAccount);
					}
					else if (error == HttpError.LoginCheckSMSError) {
                        // An SMS check error opens the verify-code screen with this phone and
                        // password, passing true as its last argument.
                        mView.dismissLoadingDialog();
                        AppToast.toastMsg(error.getErrorInfo());
                        // 跳转到验证码验证页面
                        RegisterCheckVerifyCodeActivity.create(mView.getContext()
                                , phone
                                , password
                                , true);
                    } else {
						AppToast.toastMsg(error.getErrorInfo());
						mView.dismissLoadingDialog();
					}
				}else{
					gotoMain(mView.getContext());
				}
			}
		});
	}

	/**
	 * 完成登陆操作
	 */
	private void gotoMain(Activity activity)
	{
		// The scan-source extra takes priority; when it is present, the scan callback opens the
		// next screen and finishes the view instead of this method.
		if (activity.getIntent() != null) {
			// 判断是否是扫码跳转
			String strScanAddress = activity.getIntent().getStringExtra("QR_CODE_SOURCE");
			if (strScanAddress != null) {
				ScanCodeUtils.scanCodeJumpActivity(strScanAddress, new MyScanCodeCallBack(activity));
				return;
			}
		}
		Intent intent = activity.getIntent();
		// The login intent's extras are forwarded to MainActivity; with no intent, null is passed.
		Bundle bundle = intent != null ? intent.getExtras() : null;
		MainActivity.create(activity, bundle);
		mView.finishView();
	}

	// 跳转到重置密码页面
	public void startResetPasswordActivity()
	{
		ResetPasswordActivity.create(mView.getContext());
	}

	public void startRegisterActivity()
	{
		BrowserActivity.create(mView.getContext(), ServerConfig.getInstance().getRegisterUrl(), false);
	}

	public void startCloudFormLoginActivity() {
    	// Uses the Huoban SDK login when its app is installed and supports the API; otherwise it
    	// falls back to the partner login screen.
    	Huoban huoban = Huoban.getInstance(mView.getContext(), "YOUR_HUOBAN_APP_ID", true);
        if (huoban.isAppInstalled() && huoban.isAppSupportAPI()) {
        	huoban.login();
		}else {
			PartnerLoginActivity.create(mView.getContext());
		}
    }

	/**
	 * Holds the activity whose intent extras are forwarded; every outcome of the scan ends with
	 * mView.finishView.
	 */
	private class MyScanCodeCallBack implements ScanCodeUtils.ScanCodeCallBack
	{
		private Activity context;
		public MyScanCodeCallBack(Activity context){
			this.context = context;
		}
		@Override
		public void error(String err) {
			Intent intent = context.getIntent();
			Bundle bundle = intent != null ? intent.getExtras() : null;
			MainActivity.create(context, bundle);
			mView.finishView();
		}

		@Override
		public void success(String strServerUrl, String encryptField,
							int type) {
			// 跳转到其他应用
			if(!TextUtils.isEmpty(encryptField)
					&& (encryptField.startsWith("/user/info")
					|| encryptField.startsWith("/group/join"))){
				Routers.open(context, String.format(
						"%s:/%s", "cn.sdyxq.app", encryptField));
				mView.finishView();
				return;
			}

			Intent intent = context.getIntent();
			Bundle bundle = intent != null ? intent.getExtras() : null;
			MainActivity.create(context, bundle);
			mView.finishView();
		}
	}
}
