/*
 * Requests a forgotten-password verification code for IResetPasswordView. getVerifyCodeExist
 * validates the account and shows a captcha dialog, whose OK listener calls getVerifyCode.
 * getVerifyCode then takes either the voice path or the text/email path. The voice choice is kept
 * in mIsVoiceCode because the dialog and its listener are built once and reused on later requests.
 * Both paths report back by setting a timer value on the view, posting messages to its time
 * handler and showing a toast.
 */
package im.huoban.ui.login.presenter;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.login.view.IResetPasswordView;
import im.huoban.widget.dialog.TcaptchaDialog;
import im.huoban.widget.toast.AppToast;

public class ResetPasswordPresenter
{
	IResetPasswordView mView;
	TcaptchaDialog mTcaptchaDialog;
	boolean mIsVoiceCode;

	public ResetPasswordPresenter(IResetPasswordView view)
	{
		this.mView = view;
	}

	public void getVerifyCodeExist(final boolean isVoiceCode) {
		String account = mView.getAccount();
		if(!checkAccount(account)) return;
		mIsVoiceCode = isVoiceCode;
		// The dialog is built on first use; its listener reads mIsVoiceCode only when OK is
		// pressed, so the latest choice applies.
		if (mTcaptchaDialog == null) {
			mTcaptchaDialog = TcaptchaDialog.build(mView.getContext());
			mTcaptchaDialog.setOnTcaptchaOKListener(new TcaptchaDialog.OnTcaptchaOKListener() {
				@Override
				public void onOk(String ticket, String randstr) {
					getVerifyCode(mIsVoiceCode, ticket, randstr);
				}
			});
		}
		mTcaptchaDialog.show();
	}

	/**
	 * Checks run in this order: network, empty, mobile or email format. The first failure shows its
	 * toast and returns false.
	 */
	private boolean checkAccount(String account) {
		if (!NetworkUtils.isConnected()) {
			mView.showToast(mView.getMXLString(R.string.app_net_error));
			return false;
		}

		if (StringUtils.isEmpty(account)) {
			mView.showToast(mView.getMXLString(R.string.reg_account_empty));
			return false;
		}
		// An account passes if isMobileNO accepts it or if it merely contains an @; no fuller
		// email check is made.
		if (!StringUtils.isMobileNO(account) && !account.contains("@")) {
			mView.showToast(mView.getMXLString(R.string.err_account_err));
			return false;
		}
		return true;
	}
	public void getVerifyCode(boolean isVoiceCode, String ticket, String randStr){
		// The voice path ignores the captcha ticket and randStr and reads the account from the
		// view again.
		if (isVoiceCode) {
			getVerifyCodeVoice();
		}else {
			getVerifyCodeNormal(ticket, randStr);
		}

	}
	
	// 获取重置密码验证码
	private void getVerifyCodeNormal(String ticket, String randStr)
	{

		final String pAccount = mView.getAccount();

		String phone = "";
		String email ="";
		// An @ marks the account as an email; the other field stays empty, so only one of phone
		// and email carries a value.
		if(pAccount.contains("@")){
			email = pAccount;
		}else {
			phone = pAccount;
		}
		LoginApi.getForgetVerificationCode(phone, email, ticket, randStr, new HttpCallBack<HttpProtocol.HttpResponseBodyGetForgetVerificationCode>(){
			@Override
			public void success(HttpProtocol.HttpResponseBodyGetForgetVerificationCode httpresp){
				// On success the timer value is set to 1 and message 1 is posted. Phone accounts
				// also post message 2 after 15000 ms; emails do not.
				mView.setTimed(1);
				mView.getTimeHandler().sendEmptyMessage(1);
				if (!pAccount.contains("@")) {
					AppToast.toastMsg(R.string.reg_is_identifying_code_send_finish);
					mView.getTimeHandler().sendEmptyMessageDelayed(2, 15000);
				} else {
					AppToast.toastMsg(R.string.reg_is_email_identifying_code_send_finish);
				}
			}
			
			@Override
			public void error(HttpError err){
				// On error the timer value is 60 instead of 1, and for phones message 2 is posted
				// at once rather than after a delay.
				mView.setTimed(60);
				mView.getTimeHandler().sendEmptyMessage(1);
				if (!pAccount.contains("@")) {
					mView.getTimeHandler().sendEmptyMessage(2);
				}
				
				// AccountNotExisted and NetError get local messages; any other error shows its own
				// text.
				if(err == HttpError.AccountNotExisted)
    				mView.showToast(mView.getMXLString(R.string.err_reset_account_not_reg));
    			else if(err == HttpError.NetError)
    				mView.showToast(mView.getMXLString(R.string.err_reset_get_identifying_code));
    			else
    				mView.showToast(err.getErrorInfo());
			}
		});
	}

	private void getVerifyCodeVoice() {
		LoginApi.getForgetVoiceVerificationCode(mView.getAccount(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetForgetVoiceVerificationCode>(){
			@Override
			public void success(HttpProtocol.HttpResponseBodyGetForgetVoiceVerificationCode httpresp){
				// The timer values match the text path, but message 2 is never posted here.
				mView.setTimed(1);
				mView.getTimeHandler().sendEmptyMessage(1);
				AppToast.toastMsg(R.string.reg_is_voice_identifying_code_send_finish);
			}

			@Override
			public void error(HttpError err){
				mView.setTimed(60);
				mView.getTimeHandler().sendEmptyMessage(1);

				if(err == HttpError.AccountNotExisted)
					mView.showToast(mView.getMXLString(R.string.err_reset_account_not_reg));
				else if(err == HttpError.NetError)
					mView.showToast(mView.getMXLString(R.string.err_reset_get_identifying_code));
				else
					mView.showToast(err.getErrorInfo());
			}
		});
	}

}
