/*
 * Shows a group found by group id and QR code and lets a logged-in user join it. On creation it
 * sends logged-out users to login, reads the id and code from the intent, and then does one of two
 * things. If the group is cached locally and not removed, it opens the chat straight away.
 * Otherwise it fetches the group's base info and fills the header views. Joining goes through
 * joinGroup, sometimes after a dialog that collects a verification message, and a successful join
 * ends in gotoChatActivity. That method reads a "check_safe_password" extra set earlier to choose
 * between the password screen, a private conversation and an ordinary group chat.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.view.SafePasswordActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

public class DecodeGroupInfoActivity extends BaseCompatActivity {
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_QR_CODE = "GROUP_QR_CODE";
    @BindView(R.id.img_group_head)
    CircleImageView mImgGroupHead;
    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;
    @BindView(R.id.tv_group_count)
    TextView mTvGroupCount;
    @BindView(R.id.tv_join_group)
    TextView mTvJoinGroup;
    /**
     * Group id from the intent; -1 means the extra was missing, and getData then finishes the
     * activity.
     */
    private int mGroupId;
    /**
     * Set only from fetched group info; it decides whether tapping join first asks for a
     * verification message.
     */
    private boolean isInvitationVerification;
    private String mQrCode;
    /**
     * Built on the first showInviteLimitDialog call and reused after that; each call swaps in a
     * freshly inflated content view.
     */
    private MiddleMarginDialog mInviteLimitDialog;

    /**
     * getData reads the id and code back under these keys, and the code is later sent with the
     * join request.
     */
    public static void create(Context context, int groupId, String qrCode) {
        Intent intent = new Intent(context, DecodeGroupInfoActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(GROUP_QR_CODE, qrCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Logged-out users go to login, and this screen closes before any view setup or network
        // call.
        if (!Account.getInstance().isLogin()) {
            LoginActivity.create(this, null);
            finish();
            return;
        }
        initView();
        getData();

    }

    protected void initView() {
        setTitle(R.string.decode_group);
        getActionBarView().getBackView().setOnClickListener(view -> finish());

    }

    private void getData() {
        // Only -1 stops here; any other id, even an invalid one, goes on to loading, and
        // onViewClicked checks validity later.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mQrCode = getIntent().getStringExtra(GROUP_QR_CODE);
        if (mGroupId != -1) {
            showLoading(R.string.decode_group_loading);
            getIntentData();
        } else {
            finish();
        }
    }

    private void getIntentData() {
        // A cached group that is not removed means the user is already in it, so the chat opens
        // without a join request.
        Group localGroup = GroupManager.getInstance().getGroup(mGroupId);
        if (localGroup != null && !localGroup.isRemove()) {
            //如果本地有群组，就判断群类型，如果是私密群就添加是否输入密码的参数
            if (localGroup.isPrivate()) {
                // The flag is put on this activity's own intent because gotoChatActivity reads it
                // from there to choose the private branch.
                getIntent().putExtra("check_safe_password", true);
            }
            gotoChatActivity();
            return;
        }
        AppLogic.getGroupLogic().getGroupBaseInfo(mGroupId, new HttpCallBack<Group>() {
            @Override
            public void success(Group group) {
                mTvGroupCount.setText(String.format(getString(R.string.decode_group_personal_count), String.valueOf(group.getMemberCount())));
                mTvGroupName.setText(group.getGroupName());
                isInvitationVerification = group.isInvitationVerification();
                UIUtil.setGroupTypeIcon(group, mTvGroupName);

                // Groups not held locally load the avatar from the remote URL with the default
                // group drawable as placeholder; cached groups use the group avatar loader.
                if (GroupManager.getInstance().getGroup(group.getGroupId()) == null)
                    ImageLoadApi.setRemoteImage(DecodeGroupInfoActivity.this, group.getAvatarUrl(),
                            mImgGroupHead, R.drawable.common_default_avatar_group_normal, R.drawable.common_default_avatar_group_normal);
                else
                    ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), mImgGroupHead);

                if (group.isPrivate()) {
                    setTitle(R.string.decode_private_group);
                    mTvJoinGroup.setText(R.string.decode_group_join_private_group);
                }
                if (group.isPrivate()) {
                    // When the secret password setting is on, the password input screen opens on
                    // top before the user can join.
                    if (UserSharedPreferences.getInstance().isInputSecretPassword()){
                        SafePasswordActivity.createNoAnim(DecodeGroupInfoActivity.this, IBaseSafePasswordView.SafePasswordType.INPUT);
                    }
                    // Marks the intent so that after a successful join gotoChatActivity takes the
                    // private branch.
                    getIntent().putExtra("check_safe_password", true);
                }
                dismissLoading();
            }

            @Override
            public void error(HttpError e) {
                dismissLoading();
                AppToast.toastMsg(e.getErrorInfo());
                // Hiding the join button means a group whose info failed to load cannot be joined
                // from this screen.
                mTvJoinGroup.setVisibility(View.GONE);
            }
        });
    }

    private void gotoChatActivity() {
        //进群之后，判断是否是私密群，如果是私密群，获取提示是否需要输入创建密码进入会话界面。
        if (getIntent().getBooleanExtra("check_safe_password", false)) {
            if (UserSharedPreferences.getInstance().isInputSecretPassword()) {
                Bundle bundle = new Bundle();
                bundle.putInt("groupId", mGroupId);
                bundle.putInt("ROUTER_KEY", 3);
                // For private groups that require a password, the group id and ROUTER_KEY go to
                // the password screen rather than opening the chat here.
                SafePasswordActivity.create(this, IBaseSafePasswordView.SafePasswordType.INPUT, true, bundle);
            } else {
                //密码功能未打开直接进入
                ActivityManager.getInstance().goToPrivateConversation(true);
                BaseChatActivity.create(this, mGroupId, 0, ConversationType.PRIVATE_GROUP.getValue());
            }
        } else {
            ActivityManager.getInstance().goToMain();
            BaseChatActivity.create(this, mGroupId, 0, ConversationType.GROUP.getValue());
        }
        // Every branch ends here, so this screen does not stay behind the screen it opened.
        finish();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_decode_group_info;
    }

    @OnClick(R.id.tv_join_group)
    public void onViewClicked() {
        // isInvitationVerification stays false until group info loads, so a tap before then joins
        // without the dialog.
        if (AppUtils.isValidId(mGroupId)) {
            if (isInvitationVerification) {
                showInviteLimitDialog();
            } else {
                // An empty verification string is sent when the group needs no verification.
                joinGroup("");
            }
        } else {
            AppToast.toastMsg(getString(R.string.decode_group_data_error));
        }
    }

    private void joinGroup(String verifyContent) {
        showLoading(R.string.loading);
        // The callback gets a null error on success; mQrCode is sent as read from the intent, null
        // if it was absent.
        AppLogic.getGroupLogic().joinGroup(mGroupId, mQrCode, verifyContent, error -> {
            dismissLoading();
            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                gotoChatActivity();
            }
        });
    }

    private void showInviteLimitDialog() {
        // Reuses the group-rename dialog layout, retitled to collect an invitation verification
        // message.
        View inflate = View.inflate(this, R.layout.dialog_rename_group, null);
        CursorEditText etInviteLimit = inflate.findViewById(R.id.csv_rename_group);
        TextView dialog_title = inflate.findViewById(R.id.tv_dialog_title);
        TextView dialog_hint = inflate.findViewById(R.id.tv_dialog_hint);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView sure = inflate.findViewById(R.id.tv_sure);
        etInviteLimit.setHint(R.string.create_or_invite_group_edit_invite_limit_hint);
        etInviteLimit.clearComposingText();
        dialog_hint.setText(R.string.decode_group_join_hint);
        dialog_title.setText(R.string.create_or_invite_group_invite_limit_title);
        sure.setText(R.string.chat_footer_send);
        // Limits the verification message to 30 characters.
        etInviteLimit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        cancel.setOnClickListener(v -> {
            if (mInviteLimitDialog == null) {
                return;
            }
            etInviteLimit.clearFocus();
            etInviteLimit.setFocusableInTouchMode(false);
            mInviteLimitDialog.dismiss();
        });
        sure.setOnClickListener(v -> {
            if (mInviteLimitDialog == null) {
                return;
            }
            // The text is trimmed, so a message of only spaces is sent as an empty string.
            joinGroup(etInviteLimit.getText().toString().trim());
            etInviteLimit.clearFocus();
            etInviteLimit.setFocusableInTouchMode(false);
            mInviteLimitDialog.dismiss();
        });

        if (mInviteLimitDialog == null) {
            mInviteLimitDialog = MiddleMarginDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
        }

        mInviteLimitDialog.setContentView(inflate).show();
    }
}
