/*
 * Lets the user send a friend request to one user, with a greeting they can edit. create builds
 * the intent with the target id, a source enum and a flag. onCreate then reads those extras in
 * initView, prefills the message, wires the back and send actions, and applies theme colors.
 * Pressing the right-hand action runs addFriend, which shows a loading dialog and calls the
 * contact logic. Depending on the returned status or error, it then either toasts and closes the
 * screen or shows a notice dialog that blocks until confirmed.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

public class FriendSendRequestActivity extends BaseCompatActivity implements Translate {
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	public static final String EXTRA_ADD_FRIEND_SOURCE = "EXTRA_ADD_FRIEND_SOURCE";

	/**
	 * Target user id read from the intent; it is -1 when the extra is absent.
	 */
	private int mUserId;
	private LoadingDialog mLoadingDialog;
	private DefaultDialog mDefaultLogoutDialog;
	/**
	 * Read back with getSerializableExtra, which works because enums are Serializable. addFriend
	 * calls getGroupId on it for every send.
	 */
	private AddFriendSource mAddFriendSource;

	/**
	 * Convenience overload that tags the request with AddFriendSource.OTHER.
	 */
	public static void create(Context context, int userId, boolean checkSafePassword) {
		create(context, userId, checkSafePassword, AddFriendSource.OTHER);
	}

	@SuppressWarnings("SameParameterValue")
	public static void create(Context context, int userId, boolean checkSafePassword, AddFriendSource addFriendSource) {
		Intent intent = new Intent(context, FriendSendRequestActivity.class);
		intent.putExtra(FriendSendRequestActivity.EXTRA_USER_ID, userId);
		intent.putExtra("check_safe_password", checkSafePassword);
		intent.putExtra(FriendSendRequestActivity.EXTRA_ADD_FRIEND_SOURCE, addFriendSource);
		// When checkSafePassword is true, the user id is also stored under "conversation_destroy".
		// That key and "check_safe_password" are plain string literals, so every reader must use
		// exactly the same spelling.
		if(checkSafePassword){
			intent.putExtra("conversation_destroy", userId);
		}
		context.startActivity(intent);
	}

	@BindView(R.id.et_input_friend_confirm) CursorEditText etInputFriendConfirm;
	@BindView(R.id.tv_content_title) TextView tvContentTitle;

	@Override
	protected void onCreate() {
		super.onCreate();
		initView();
		initListener();
		translate();
		// Runs after initView, so these colors replace the gray_333333 that initView gave the send
		// action. Swapping the order would lose the dark-style color.
		if(isBlackStyle()){
			tvContentTitle.setTextColor(getResources().getColor(R.color.private_gray_404040));
			etInputFriendConfirm.setTextColor(getResources().getColor(R.color.private_gray_404040));
			etInputFriendConfirm.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
			getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
		}
	}

	protected void initView() {
		mUserId = getIntent().getIntExtra(EXTRA_USER_ID, -1);
		mAddFriendSource = (AddFriendSource) getIntent().getSerializableExtra(EXTRA_ADD_FRIEND_SOURCE);

		setTitle(getString(R.string.invitation_friend));
		getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_333333));
		getActionBarView().setRightText(R.string.invitation_send);

		// The field keeps any non-blank text it already holds. Only when it is empty or whitespace
		// does it get the default invitation string with the account name appended directly after
		// it.
		String defaultMsg = getString(R.string.invitation_default_msg) + Account.getInstance().getName();
		String content = defaultMsg;
		if (etInputFriendConfirm.getText() != null && !etInputFriendConfirm.getText().toString().trim().equals("")) {
			content = etInputFriendConfirm.getText().toString().trim();
		}
		etInputFriendConfirm.setText(content);
		// The cursor goes to the end so that typing appends to the prefilled message.
		etInputFriendConfirm.setSelection(etInputFriendConfirm.length());
	}

	private void initListener() {
		getActionBarView().setOnBackViewClickListener(v -> finish());
		getActionBarView().getTvRight().setOnClickListener(v -> addFriend());
	}

	private void addFriend() {
		// One LoadingDialog is created lazily and reused across repeated sends.
		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialog.build(this);
		}
		mLoadingDialog.setContent(getString(R.string.friend_information_loading)).show();
		// The trimmed message and the source's group id are sent. Both callbacks below dismiss the
		// loading dialog before anything else.
		AppLogic.getContactLogic().addFriend(mUserId,
				etInputFriendConfirm.getText().toString().trim(), mAddFriendSource, mAddFriendSource.getGroupId(), new HttpCallBack<AddFriendStatus>() {
					@Override
					public void success(AddFriendStatus addFriendStatus) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						// A null status counts as failure: the activity stays open so the user can
						// retry.
						if (addFriendStatus == null) {
							AppToast.toastMsg(getString(R.string.err_invitation));
						} else {
							//修改AddressBook中的点击
							AddressBookManager.getInstance().updateClicked(mUserId);

							// Any status other than the three listed leaves content empty, yet the
							// toast and finish still run.
							String content = "";
							switch (addFriendStatus) {
								case SEND:
									content = getString(R.string.invitation_send_ok);
									break;
								case IS_FRIEND:
									content = getString(R.string.invitation_al_friend);
									break;
								case ADD_SUCCESS:
									content = getString(R.string.invitation_add_success);
									break;
								default:
							}
							AppToast.toastMsg(content);
							finish();
						}
					}

					@Override
					public void error(HttpError error) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						// Only this error gets a modal dialog, which neither outside touches nor
						// back can cancel. Every other error shows its error info as a toast. In
						// both cases the screen stays open.
						if (error == HttpError.UserNotSupportAddFriend) {
							String content = ResourceUtils.getString(R.string.invitation_not_support);
							mDefaultLogoutDialog = DefaultDialog.build(FriendSendRequestActivity.this)
									.setCanceledOnTouchOutside(false).setCancelable(false);
							mDefaultLogoutDialog.setContent(content).hintCancelBtn().show();

							// The sure button closes the dialog and drops the reference, so a
							// later failure builds a fresh one.
							mDefaultLogoutDialog.setOnSureClickListener(new OnDialogSureClickListener() {
								@Override
								public void onClick(View view) {
									mDefaultLogoutDialog.dismiss();
									mDefaultLogoutDialog = null;
								}
							});
						} else {
							AppToast.toastMsg(error.getErrorInfo());
						}
					}
				});
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_friend_send_request;
	}

	@Override
	public void translate() {
		Theme.translateTextView(etInputFriendConfirm);
		Theme.translateTextView(tvContentTitle);
	}
}
