/*
 * Edits the user's signature, with a remaining-character counter and a save action in the title
 * bar. The text watcher recomputes the counter on every change and enables save only when the
 * trimmed text differs from the signature stored in Account. Save checks the network, then sends
 * the trimmed text through Account.setMySignature behind a loading dialog, closing the screen on
 * success and showing a toast on failure.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.CharLengthInputFilter;
import im.huoban.widget.toast.AppToast;

/**
 * 修改签名
 */

public class PersonalSignatureActivity extends BaseCompatActivity implements TextWatcher, Translate {

		/**
		 * The input filter's limit is twice this value, and onTextChanged halves the filter's
		 * measured length before subtracting it from this value.
		 */
		private static final int				MAX_LENGTH				= 30;	//最大字符数限制
		private EditText						inputRemark;
		private TextView						inputCount;
		private CharLengthInputFilter			inputFilter;
		private LoadingDialog					mLoadingDialog;

		public static void create(Context context) {
				context.startActivity(new Intent(context, PersonalSignatureActivity.class));
		}

		@Override
		protected void onCreate() {
				super.onCreate();
				findView();
		}

		@Override
		protected void setTitleBar() {
				setTitle(getString(R.string.personal_info_title_signature));
				getActionBarView().setRightText(getString(R.string.save));
		}

		protected void findView() {
				inputRemark = (EditText) findViewById(R.id.et_personal_remark_input);
				inputCount = (TextView) findViewById(R.id.tv_personal_remark_count);

				// Must exist before initListener runs, because that method installs it and its
				// setText triggers onTextChanged, which calls getLength on it.
				inputFilter = new CharLengthInputFilter(MAX_LENGTH * 2);
				translate();
				initListener();
				KeyboardUtils.showSoftInput(inputRemark);

		}

		private void initListener() {
				// The watcher is attached before the stored signature is set, so setText fires
				// onTextChanged once and initializes both the counter and the save button state.
				inputRemark.addTextChangedListener(this);

				String signature = Account.getInstance().getSignature();
				inputRemark.setText(signature);
				inputRemark.setSelection(signature.length());

				//返回监听
				getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								finish();
						}
				});
				getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Without a connection no request is sent and no loading dialog is
								// shown.
								if (!NetworkUtils.isConnected()) {
										AppToast.toastMsg(R.string.app_net_error);
										return;
								}
								modifySign();
						}
				});
				// Filters installed after setText only act on later edits, so this filter does not
				// cut the loaded signature.
				inputRemark.setFilters(new InputFilter[] { inputFilter });
		}

		private void modifySign() {
				if (mLoadingDialog == null) {
						mLoadingDialog = LoadingDialog.build(this);
				}
				mLoadingDialog.setContent(getString(R.string.modify_friend_remark_loading)).show();
				// Surrounding whitespace is trimmed before sending, matching the trimmed
				// comparison that enables save.
				Account.getInstance().setMySignature(inputRemark.getText().toString().trim(), new HasArgCallBack<HttpError>() {
						@Override
						public void callback(HttpError httpError) {
								if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
								}
								if (httpError == null) {
										finish();
								} else if (httpError == HttpError.NetError) {
										AppToast.toastMsg("修改失败,请稍后重试");
								} else {
										AppToast.toastMsg(httpError.getErrorInfo());
								}
						}
				});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trim = s.toString().trim();
				int length = inputFilter.getLength(s);

				// Integer division rounds the halved length up: a filter length of 5 gives (5 + 1)
				// / 2 = 3 and shows 27; a length of 60 gives 30 and shows 0.
				int residueLength = MAX_LENGTH - (length + 1) / 2;

				inputCount.setText(String.valueOf(residueLength));
				if (!trim.equals(Account.getInstance().getSignature())) {
						setSaveEnable(true, getResources().getColor(R.color.gray_333333));
				} else {
						setSaveEnable(false, getResources().getColor(R.color.gray_cccccc));
				}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		private void setSaveEnable(boolean enable, int color) {
				getActionBarView().getTvRight().setEnabled(enable);
				getActionBarView().setRightTextColor(color);
		}

		@Override
		protected void onDestroy() {
				if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
				}
				super.onDestroy();
		}

		@Override
		public void translate() {
				Theme.translateTextView(inputRemark);
		}

		@Override
		public int getLayoutName() {
				return R.layout.activity_personal_signature;
		}
}
