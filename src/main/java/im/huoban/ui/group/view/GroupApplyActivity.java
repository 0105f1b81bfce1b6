package im.huoban.ui.group.view;

import android.app.Activity;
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
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

/**
 * One request to join a group, for a group manager to review: who asked, their message and whom
 * they invite (members and departments). Accept and reject answer the request; a request already
 * accepted or past its expiry shows its state instead. The caller gets RESULT_OK with
 * RESULT_IS_ACCEPT when the request was answered here.
 */
public class GroupApplyActivity extends BaseCompatActivity implements Translate {

    public static final int REQUEST_GROUP_APPLY = 105;
    public static final String RESULT_IS_ACCEPT = "RESULT_IS_ACCEPT";

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    private static final String EXTRA_EXPIRED_TIMESTAMP = "EXTRA_EXPIRED_TIMESTAMP";

    @BindView(R.id.iv_common_img)
    CircleImageView mIvSenderHead;
    @BindView(R.id.tv_common_title)
    TextView mTvSenderName;
    @BindView(R.id.tv_common_info)
    TextView mTvRequestMessage;
    @BindView(R.id.tv_content)
    TextView mTvInvited;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_reject)
    TextView mTvReject;
    @BindView(R.id.tv_accept)
    TextView mTvAccept;

    private int mGroupId;
    private String mMessageId;
    private long mExpiredTimestamp;

    /**
     * From an activity the screen starts for result with REQUEST_GROUP_APPLY. isPrivate is stored
     * as "check_safe_password"; the group id goes under "conversation_destroy" only when it is true.
     */
    public static void create(Context context, int groupId, String messageId, long expiredTimestamp, boolean isPrivate) {
        Intent intent = new Intent(context, GroupApplyActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_EXPIRED_TIMESTAMP, expiredTimestamp);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", groupId);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_GROUP_APPLY);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        mMessageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
        mExpiredTimestamp = getIntent().getLongExtra(EXTRA_EXPIRED_TIMESTAMP, 0);
        if (StringUtils.isEmpty(mMessageId)) {
            finish();
            return;
        }
        translate();
        getActionBarView().setTitleText(R.string.group_check_list_title);
        getActionBarView().setOnBackViewClickListener(v -> finish());
        if (isBlackStyle()) {
            int textColor = getResources().getColor(R.color.private_gray_eeeeee);
            mTvSenderName.setTextColor(textColor);
            mTvRequestMessage.setTextColor(textColor);
            mTvInvited.setTextColor(textColor);
            mTvState.setTextColor(textColor);
        }
        // Nothing can be answered until the request is loaded.
        setButtonsVisible(false);
        loadData();
    }

    private void loadData() {
        showLoading();
        AppLogic.getGroupLogic().getGroupInviteMembers(mGroupId, mMessageId, new HttpCallBack<GroupInvitedInfo>() {
            @Override
            public void success(GroupInvitedInfo info) {
                dismissLoading();
                if (isDestroy()) {
                    return;
                }
                showInfo(info);
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void showInfo(GroupInvitedInfo info) {
        mTvSenderName.setText(info.getSenderName());
        Contact contact = ContactManager.getInstance().getContact(info.getSenderId());
        // Senders missing from the local cache get the server-built avatar URL for their id.
        if (contact != null) {
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mIvSenderHead);
        } else {
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(info.getSenderId(), 0L), mIvSenderHead);
        }
        mTvRequestMessage.setText(info.getRequestMessage());
        mTvRequestMessage.setVisibility(StringUtils.isEmpty(info.getRequestMessage()) ? View.GONE : View.VISIBLE);

        // Joins by QR code or share link invite nobody: the sender is the one joining.
        if (info.getJoinType() == CommonProtocol.CommonGroupJoinType.CommonGroupJoinTypeByQRCode
                || info.getJoinType() == CommonProtocol.CommonGroupJoinType.CommonGroupJoinTypeByWechatShareUrl) {
            mTvInvited.setText(R.string.group_check_join_group);
        } else {
            mTvInvited.setText(getInvitedText(info));
        }

        if (info.isHasConfirmed()) {
            showState(R.string.group_check_state_accept);
        } else if (mExpiredTimestamp > 0 && mExpiredTimestamp < TimeManager.getInstance().getCurrentTimestamp()) {
            showState(R.string.group_check_state_expired);
        } else {
            mTvState.setVisibility(View.GONE);
            setButtonsVisible(true);
        }
    }

    /**
     * One invited member or department per line; a department line names its company too.
     */
    private String getInvitedText(GroupInvitedInfo info) {
        StringBuilder builder = new StringBuilder();
        if (info.getInviteMembers() != null) {
            for (GroupInvitedInfo.GroupInviteMember member : info.getInviteMembers()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(member.getName());
            }
        }
        if (info.getDepartmentInfos() != null) {
            for (GroupInvitedInfo.GroupInviteDepartment department : info.getDepartmentInfos()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(department.getCompanyName());
                if (!StringUtils.isEmpty(department.getDepartmentName())) {
                    builder.append(" ").append(department.getDepartmentName());
                }
            }
        }
        return builder.toString();
    }

    private void showState(int stateResId) {
        setButtonsVisible(false);
        mTvState.setText(stateResId);
        mTvState.setVisibility(View.VISIBLE);
    }

    private void setButtonsVisible(boolean visible) {
        mTvReject.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvAccept.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_reject, R.id.tv_accept})
    public void onClick(View v) {
        final boolean accept = v.getId() == R.id.tv_accept;
        showLoading();
        AnswerCallBack callBack = new AnswerCallBack(accept);
        if (accept) {
            AppLogic.getGroupLogic().acceptGroupInviteMembers(mGroupId, mMessageId, callBack);
        } else {
            AppLogic.getGroupLogic().rejectGroupInviteMembers(mGroupId, mMessageId, callBack);
        }
    }

    /**
     * On success the answer goes back to the caller and the screen closes; on error the server's
     * message is shown and the request stays open.
     */
    private class AnswerCallBack implements HasArgCallBack<HttpError> {
        private final boolean accept;

        AnswerCallBack(boolean accept) {
            this.accept = accept;
        }

        @Override
        public void callback(HttpError error) {
            dismissLoading();
            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
                return;
            }
            Intent data = new Intent();
            data.putExtra(RESULT_IS_ACCEPT, accept);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_apply;
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvSenderName);
        Theme.translateTextView(mTvRequestMessage);
        Theme.translateTextView(mTvInvited);
        Theme.translateTextView(mTvState);
        Theme.translateTextView(mTvReject);
        Theme.translateTextView(mTvAccept);
    }
}
