/*
 * Lets the user pick a gender and sends the choice to the account. On start it shows a marker icon
 * beside the label matching the gender stored in Account, or no marker if it is neither male nor
 * female. Tapping a label moves the marker, records the choice in the gender field and at once
 * sends it through Account.setMyGender behind a loading dialog. Success closes the screen; failure
 * shows a toast and leaves the new marker shown.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

/**
 * 设置性别
 */

public class PersonalSexActivity extends BaseCompatActivity implements Translate {

		@BindView(R.id.tv_personal_sex_male)
		TextView						tvPersonalSexMale;
		@BindView(R.id.tv_personal_sex_remale)
		TextView						tvPersonalSexRemale;
		/**
		 * One shared marker drawable; the same instance is moved between the two labels.
		 */
		private Drawable				mDrawable;
		/**
		 * Last choice shown on screen; modifySex sends this value, so setMale or setRemale must
		 * run before it.
		 */
		private CommonProtocol.CommonUserGender	gender	= CommonProtocol.CommonUserGender.CommonUserGenderUndefined;
		private LoadingDialog			mLoadingDialog;

		public static void create(Context context) {
				context.startActivity(new Intent(context, PersonalSexActivity.class));
		}

		@Override
		protected void onCreate() {
				super.onCreate();

				mDrawable = getResources().getDrawable(R.drawable.location_icon_right_normal);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set here
				// to its intrinsic size; without this the marker would have empty bounds and not
				// appear.
				mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());

				translate();
				showSex();
				initListener();
		}

		private void initListener() {
				//返回监听
				getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								finish();
						}
				});
		}

		@Override
		protected void setTitleBar() {
				setTitle(getString(R.string.personal_info_row_sex));
		}

		private void showSex() {
				CommonProtocol.CommonUserGender genderLocal = Account.getInstance().getGender();
				// Any other value, including undefined or null, falls through to setNone.
				if (genderLocal == CommonProtocol.CommonUserGender.CommonUserGenderMale) {
						setMale();
				} else if (genderLocal == CommonProtocol.CommonUserGender.CommonUserGenderFemale) {
						setRemale();
				} else {
						setNone();
				}
		}

		@Override
		protected void onDestroy() {
				// Dismissing here covers leaving the screen while a request is still running.
				if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
				}
				super.onDestroy();
		}

		private void setMale() {
				tvPersonalSexMale.setCompoundDrawables(null, null, mDrawable, null);
				tvPersonalSexRemale.setCompoundDrawables(null, null, null, null);

				gender = CommonProtocol.CommonUserGender.CommonUserGenderMale;
		}

		private void setRemale() {
				tvPersonalSexRemale.setCompoundDrawables(null, null, mDrawable, null);
				tvPersonalSexMale.setCompoundDrawables(null, null, null, null);

				gender = CommonProtocol.CommonUserGender.CommonUserGenderFemale;
		}

		private void setNone() {
				tvPersonalSexRemale.setCompoundDrawables(null, null, null, null);
				tvPersonalSexMale.setCompoundDrawables(null, null, null, null);

				gender = CommonProtocol.CommonUserGender.CommonUserGenderUndefined;

		}

		private void modifySex() {
				if (mLoadingDialog == null) {
						mLoadingDialog = LoadingDialog.build(this);
				}
				mLoadingDialog.setContent(getString(R.string.modify_friend_remark_loading)).show();
				Account.getInstance().setMyGender(gender, new HasArgCallBack<HttpError>() {
						@Override
						public void callback(HttpError httpError) {
								// The dialog is dismissed before the result is checked, so it
								// closes on success and failure alike.
								if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
								}
								if (httpError != null) {
										// A network failure gets a fixed retry message; other
										// errors show the text from getErrorInfo.
										if (HttpError.NetError == httpError) {
												AppToast.toastMsg("修改失败,请稍后重试");
										} else {
												AppToast.toastMsg(httpError.getErrorInfo());
										}
								} else {
										finish();
								}
						}
				});
		}

		@Override
		public void translate() {
				Theme.translateTextView(tvPersonalSexMale);
				Theme.translateTextView(tvPersonalSexRemale);
		}

		@Override
		public int getLayoutName() {
				return R.layout.activity_personal_sex;
		}

		@OnClick({ R.id.tv_personal_sex_male, R.id.tv_personal_sex_remale })
		public void onViewClicked(View view) {
				switch (view.getId()) {
						case R.id.tv_personal_sex_male:
								setMale();
								modifySex();
								break;
						case R.id.tv_personal_sex_remale:
								setRemale();
								modifySex();
								break;
				}
		}
}
