/*
 * Lets the user edit the remark name shown for one contact. create passes the contact id, its
 * current name and a styling flag, and initView prefills the field with that name. The TextWatcher
 * callbacks enable the confirm action only while the trimmed text differs from the original name.
 * Confirm looks the contact up in ContactManager and sends the new alias through either the
 * external or the regular contact API. It closes the screen on success and toasts the error
 * otherwise.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

public class ModifyFriendRemarkActivity extends BaseCompatActivity implements Translate, TextWatcher {
	public static final String FRIEND_NAME = "FRIEND_NAME";
	public static final String FRIEND_ID = "FRIEND_ID";

	@BindView(R.id.et_modify_friend_name) CursorEditText mEtModifyFriendName;

	private int mUserId;
	private String mFriendName;
	private TextView mTvRight;
	private LoadingDialog mLoadingDialog;

	/**
	 * The "check_safe_password" flag is read both in onCreate and on every text change to pick the
	 * dark palette.
	 */
	public static void create(Context context, int friendId, String friendName, boolean checkSafePassword) {
		Intent intent = new Intent(context, ModifyFriendRemarkActivity.class);
		intent.putExtra(FRIEND_ID, friendId);
		intent.putExtra(FRIEND_NAME, friendName);
		intent.putExtra("check_safe_password", checkSafePassword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initView();
		initListener();
		translate();

		KeyboardUtils.showSoftInput(mEtModifyFriendName);

		// When the contact is cached, its external user id is written into this activity's own
		// intent under "external_user_id", so later readers of the intent see it.
		Contact contact = ContactManager.getInstance().getContact(mUserId);
		if (contact != null) {
			getIntent().putExtra("external_user_id", contact.getMyExternalUserId());
		}
		if(getIntent().getBooleanExtra("check_safe_password",false)){
			mEtModifyFriendName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
			mEtModifyFriendName.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
			mEtModifyFriendName.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
		}
	}

	protected void initView() {
		getActionBarView().setTitleText(R.string.modify_friend_remark);
		// mTvRight must be assigned before the watcher is added below, because onTextChanged uses
		// it.
		mTvRight = getActionBarView().getTvRight();
		mTvRight.setText(R.string.app_sure);
		mTvRight.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		mUserId = intent.getIntExtra(FRIEND_ID, -1);
		mFriendName = intent.getStringExtra(FRIEND_NAME);

		// The watcher is added before setText, so setting the original name fires onTextChanged
		// once. As a result the confirm action starts disabled.
		mEtModifyFriendName.addTextChangedListener(this);
		mEtModifyFriendName.setText(mFriendName);
		mEtModifyFriendName.setSelection(mEtModifyFriendName.getText().length());
	}

	private void initListener() {
		getActionBarView().getBackView().setOnClickListener(v -> finish());
		mTvRight.setOnClickListener(v -> {
			String remark = mEtModifyFriendName.getText().toString().trim();
			modifyFriendRemarkName(remark, mUserId);
		});
	}

	private void modifyFriendRemarkName(String remark, int userId) {
		Contact contact = ContactManager.getInstance().getContact(userId);
		// Without a cached contact the tap does nothing: no dialog, no request and no message.
		if (contact == null) {
			return;
		}

		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialog.build(this);
		}
		mLoadingDialog.setContent(getString(R.string.modify_friend_remark_loading)).show();

		// External contacts need their own external id for the alias call, while others go through
		// modifyFriendAlias. In both callbacks a null error means success.
		if (contact.isExternal()) {
			AppLogic.getContactLogic().modifyContactAlias(userId, contact.getMyExternalUserId(), remark, error -> {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (error == null) {
					finish();
				} else {
					AppToast.toastMsg(error.getErrorInfo());
				}
			});
		} else {
			AppLogic.getContactLogic().modifyFriendAlias(userId, remark, error -> {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (error == null) {
					finish();
				} else {
					AppToast.toastMsg(error.getErrorInfo());
				}
			});
		}
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_modify_friend_remark;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that may still be showing if the activity closes before the callback
		// arrives.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void translate() {
		Theme.translateTextView(mEtModifyFriendName);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The comparison uses trimmed text, so typing only trailing spaces after the old name
		// keeps confirm disabled; for example, "abc " trims to "abc" and matches.
		String text = s.toString().trim();
		boolean checkSafePassword = getIntent().getBooleanExtra("check_safe_password",false);
		if (text.equals(mFriendName)) {
			if(checkSafePassword){
				mTvRight.setTextColor(getResources().getColor(R.color.private_gray_404040));
			}else{
				mTvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
			}
			mTvRight.setEnabled(false);
		} else {
			if(checkSafePassword){
				mTvRight.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
			}else{
				mTvRight.setTextColor(getResources().getColor(R.color.gray_333333));
			}
			mTvRight.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
