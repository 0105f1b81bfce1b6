package im.huoban.ui.chat.view;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.system.CancelMessageBody;
import im.huoban.hbclient.model.message.system.CommonSystemBody;
import im.huoban.hbclient.model.message.system.FormFinishMessageBody;
import im.huoban.hbclient.model.message.system.FriendNotJoinedBody;
import im.huoban.hbclient.model.message.system.GroupAppealBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotFriendBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotJoinedBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.GroupSendInviteVerificationBody;
import im.huoban.hbclient.model.message.system.GroupSendRequestJoinVerificationBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.message.system.SystemNotifyHintBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.form.view.FormDetailActivity;
import im.huoban.ui.group.view.GroupApplyActivity;
import im.huoban.ui.group.view.GroupUnreadMessageInfoActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.CustomButtonClickUtil;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.dialog.ChatReplyEmojiWindow;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

/**
 * Shared base for chat screens: handles message-item clicks, emoji replies and the tip dialogs.
 * Subclasses supply the conversation, the presenter and the remaining hooks.
 */
public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener
        , View.OnTouchListener, View.OnClickListener
        , AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;

    private MiddleMarginDialog mDialog;
    private View mTipDialogView;
    private TextView mTipTitleText;
    private TextView mTipHintText;
    private CursorEditText mTipCursorEditText;
    private TextView mTipSure;

    protected ChatReplyEmojiWindow chatReplyEmojiWindow;

    public DefaultOnEmojiClickListener mDefaultOnEmojiClickListener;

    /**
     * A single instance is shared by every message. The message field must be set before the
     * window is shown, because onEmojiClick reads it without a null check.
     */
    public class DefaultOnEmojiClickListener implements ChatReplyEmojiWindow.OnEmojiClickListener {
        public Message message;
        @Override
        public void onEmojiClick(int emojiIndex) {
            // The loading dialog is dismissed in both the success and error callbacks, so it never
            // outlives the request.
            showLoading();
            ChatApi.addMessageEmojiReply(message.getConversationType(), message.getConversationId()
                    , message.getMessageId(), emojiIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyAddMessageEmojiReply>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyAddMessageEmojiReply response) {
                            dismissLoading();
                        }

                        @Override
                        public void error(HttpError httpError) {
                            AppToast.toastMsg(httpError.getErrorInfo());
                            dismissLoading();
                        }
                    });
        }
    }

    /**
     * While true, tip clicks and group-upgrade clicks do nothing.
     */
    boolean mIsMultiChoice;

    protected LoadingDialog mLoadingDialog;

    protected DefaultDialog mDefaultDialog;

    /**
     * Receives the chat list's per-message callbacks and routes them to this activity's dialogs,
     * screens and presenter.
     */
    class ChatClickListener implements ChatDelegate {

        @Override
        public void onUnreadStateClick(Message message) {
            GroupUnreadMessageInfoActivity.create(BaseChatActivity.this, message, getConversation().isPrivate());
        }

        @Override
        public void onChatDoubleClick(View view, Message message) {
            showPopup(message);
        }

        @Override
        public void onItemClick(Message message) {
            // The input panel is collapsed before the click reaches the activity, so the activity
            // handles it with the footer closed.
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();
            BaseChatActivity.this.onItemClick(message);
        }

        @Override
        public void onMsgReplyClick(Message message) {
            replyMessage(message);
        }

        @Override
        public void onMsgReplyOkClick(View view, Message message) {
            showLoading();
            // Defaults to the OK emoji. An Integer stored under the emoji-index tag on the view
            // replaces it; any other tag value is ignored.
            int emojiIndex = EmotionUtils.EMOTION_REPLAY_OK;
            Object tag = view.getTag(R.id.chat_ok_reply_emoji_index_tag);
            if (tag instanceof Integer) {
                TextBody textBody = (TextBody) message.getMessageBody();
                emojiIndex = (Integer) tag;
            }
            ChatApi.addMessageEmojiReply(message.getConversationType(), message.getConversationId()
                    , message.getMessageId(), emojiIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyAddMessageEmojiReply>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyAddMessageEmojiReply response) {
                            dismissLoading();
                        }

                        @Override
                        public void error(HttpError httpError) {
                            AppToast.toastMsg(httpError.getErrorInfo());
                            dismissLoading();
                        }
                    });
        }

        @Override
        public void onMsgReplyEmojiClick(View view, Message message) {
            // The emoji window and its listener are created on first use and then reused. The
            // listener's message is rebound before every show, so a pick always applies to the
            // most recently tapped message.
            if (chatReplyEmojiWindow == null) {
                if (mDefaultOnEmojiClickListener == null) {
                    mDefaultOnEmojiClickListener = new DefaultOnEmojiClickListener();
                }
                chatReplyEmojiWindow = new ChatReplyEmojiWindow(BaseChatActivity.this);
                chatReplyEmojiWindow.setOnEmojiClickListener(mDefaultOnEmojiClickListener);
            }
            mDefaultOnEmojiClickListener.message = message;
            chatReplyEmojiWindow.show(view);
        }

        @Override
        public void onTipItemClick(View view, Message message) {
            // Tip clicks are ignored during multi-selection, and the footer state is kept.
            if (mIsMultiChoice) return;

            if (message.getMessageBody() instanceof CommonSystemBody) {
                onCommonLinkInfoClick(view);
            } else if (message.getMessageBody() instanceof GroupAppealBody) {
                initTipDialogView(message);
                // The tip dialog and its views are built once and shared by the appeal, add-friend
                // and rename branches. Each branch must reset the filters, hint, text, single-line
                // mode and button label itself, or values left by the previous branch stay in
                // effect.
                if (mDialog == null) {
                    mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                }
                // Appeal text is capped at 100 characters.
                mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mTipTitleText.setText(R.string.dialog_appeal_title);
                mTipHintText.setText(R.string.dialog_appeal_description);
                mTipCursorEditText.setHint("");
                mTipCursorEditText.setSingleLine(false);
                mTipCursorEditText.setText("");
                mTipSure.setText(R.string.dialog_add_friend_sure);
                mDialog.show();
                KeyboardUtils.showSoftInput(mTipCursorEditText);
            } else if (message.getMessageBody() instanceof NotFriendOfOtherBody
                    || message.getMessageBody() instanceof GroupInviteMemberNotFriendBody) {
                initTipDialogView(message);
                if (mDialog == null) {
                    mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                }
                // A filter of Integer.MAX_VALUE lifts the 100-character limit that the appeal
                // branch may have left on the shared edit text.
                mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                mTipTitleText.setText(R.string.dialog_add_friend);
                mTipHintText.setText(R.string.dialog_add_friend_hint);
                mTipCursorEditText.setHint(R.string.dialog_add_friend_et);
                mTipCursorEditText.setSingleLine(false);
                // Prefills the request with the account name and puts the cursor at the end so the
                // user can append to it.
                String defaultText = String.format(getString(R.string.dialog_add_friend_default_et), Account.getInstance().getName());
                mTipCursorEditText.setText(defaultText);
                mTipCursorEditText.setSelection(defaultText.length());
                mTipSure.setText(R.string.dialog_add_friend_sure);
                mDialog.show();
                KeyboardUtils.showSoftInput(mTipCursorEditText);
            } else if (message.getMessageBody() instanceof GroupInviteMembersBody) {//群聊邀请后改变群名称
                // Only managers of the current conversation's group may rename it. Everyone else
                // gets a toast, and the footer is left untouched.
                Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
                if (group != null && group.meIsManager()) {
                    initTipDialogView(message);
                    if (mDialog == null) {
                        mDialog = MiddleMarginDialog.build(BaseChatActivity.this).setContentView(mTipDialogView);
                    }
                    mTipCursorEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                    mTipTitleText.setText(R.string.dialog_rename_group);
                    mTipHintText.setText(R.string.dialog_rename_group_hint);
                    mTipCursorEditText.setText("");
                    mTipCursorEditText.setHint(R.string.dialog_rename_group_et);
                    mTipCursorEditText.setSingleLine(true);
                    mTipSure.setText(R.string.app_sure);
                    mTipCursorEditText.setFocusableInTouchMode(true);
                    mTipCursorEditText.setCursorVisible(true);
                    mTipCursorEditText.setSelection(0);
                    mDialog.show();
                    KeyboardUtils.showSoftInput(mTipCursorEditText);
                } else {
                    AppToast.toastMsg(R.string.not_group_owner_op_error);
                    return;
                }
            } else if (message.getMessageBody() instanceof RedpacketReceiveMessageBody) {
                // This only blocks the click when neither red packets nor wallet transfers are
                // supported. If either is supported, the branch does nothing more than collapse
                // the footer.
                if (!CustomPackDataManager.getInstance().isRedPacketSupport() && !CustomPackDataManager.getInstance().isWalletTransferSupport()) {
                    AppToast.toastMsg(R.string.red_packet_not_support);
                    return;
                }
            } else if (message.getMessageBody() instanceof GroupSendInviteVerificationBody
                    || message.getMessageBody() instanceof GroupSendRequestJoinVerificationBody) {
                // The group is looked up by the message's conversation id. If no group is found,
                // nothing happens apart from the footer reset.
                Group group = GroupManager.getInstance().getGroup(message.getConversationId());
                if (group != null) {
                    if (group.meIsManager()) {
                        // Whichever verification body this is, its expiry timestamp is passed on
                        // as the start time.
                        long startTime = 0;
                        if (message.getMessageBody() instanceof GroupSendRequestJoinVerificationBody) {
                            startTime = ((GroupSendRequestJoinVerificationBody) message.getMessageBody()).getExpiredTimestamp();
                        } else {
                            startTime = ((GroupSendInviteVerificationBody) message.getMessageBody()).getExpiredTimestamp();
                        }
                        GroupApplyActivity.create(BaseChatActivity.this, group.getGroupId(), message.getMessageId(), startTime, getConversation().isPrivate());
                    } else {
                        AppToast.toastMsg(R.string.chat_activity_no_group_admin);
                    }
                }
            } else if (message.getMessageBody() instanceof CancelMessageBody) {
                // A recalled message's text goes back into the input box. The return skips the
                // State.NONE reset at the end, which would otherwise close the input again. If
                // sending is not allowed, the footer is collapsed as usual.
                if (canSendMessage()) {
                    CancelMessageBody cancelMessageBody = (CancelMessageBody) message.getMessageBody();
                    mChatFooter.insertString(cancelMessageBody.getEditText());
                    mChatFooter.setState(CustomerChatFooter.State.INPUT);
                    return;
                }
            } else if (message.getMessageBody() instanceof FormFinishMessageBody) {
                FormFinishMessageBody formFinishMessageBody = (FormFinishMessageBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formFinishMessageBody.getFormId());
            } else if (message.getMessageBody() instanceof GroupInviteMemberNotJoinedBody) {
                GroupInviteMemberNotJoinedBody body = (GroupInviteMemberNotJoinedBody) message.getMessageBody();
                showInviteLoginDialog(body.getMember());
            } else if (message.getMessageBody() instanceof FriendNotJoinedBody) {
                showInviteLoginDialog(getConversation().getConversationId());
            } else if (message.getMessageBody() instanceof SystemNotifyHintBody) {
                IntentUtils.openAppNotifySettingsPage(BaseChatActivity.this);
            }
            // Common tail for the branches that fall through. The branches that return early
            // (non-manager rename, unsupported red packet, restored recall) leave the footer as it
            // is.
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();
        }

        @Override
        public void onTaskFinishClick(TaskBody taskBody) {
            // Tasks of the group type cannot be finished here; a fixed error message is shown
            // instead.
            if (taskBody.getTaskType() == TaskType.Group) {
                AppToast.toastMsg(HttpError.TaskConvertGroup.getErrorInfo());
            } else {
                getPresenter().onTaskFinish(taskBody);
            }
        }

        @Override
        public void onFormGoToWrite(Message message) {
            int formId;
            // Only form and form-data bodies carry a form id. Any other body returns before the
            // loading dialog is shown.
            if (message.getMessageBody() instanceof FormBody) {
                FormBody formBody = (FormBody) message.getMessageBody();
                formId = formBody.getFormId();
            } else if (message.getMessageBody() instanceof FormDataBody) {
                FormDataBody formBody = (FormDataBody) message.getMessageBody();
                formId = formBody.getFormId();
            } else {
                return;
            }
            showLoading();
            // The form state is fetched first, and the detail screen opens only on success. The
            // response content itself is not inspected.
            ChatApi.getFormState(formId, message.getConversationId(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetFormState>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetFormState response) {
                    dismissLoading();
                    FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formId);
                }

                @Override
                public void error(HttpError error) {
                    AppToast.toastMsg(error.getErrorInfo());
                    dismissLoading();
                }
            });
        }

        @Override
        public boolean showGroupMemberName() {
            return BaseChatActivity.this.showGroupMemberName();
        }

        @Override
        public void onRemindPlayClick(Message message) {
            if (message.getMessageBody() instanceof RemindMessageBody) {
                RemindMessageBody body = (RemindMessageBody) message.getMessageBody();
                RemindMessage remindMessage = new RemindMessage();
                remindMessage.setConversationId(message.getConversationId());
                remindMessage.setMessageId(message.getMessageId());
                remindMessage.setConversationType(message.getConversationType());
                remindMessage.setRemindUrl(body.getPlayFileUrl());
                remindMessage.setSequence(message.getSequence());
                remindMessage.setSpecialRingType(body.getSpecialRingType());
                // Plays exactly once (total and remaining are both 1), skipping the sound and
                // vibration check.
                remindMessage.setTotalPlayCount(1);
                remindMessage.setRemainPlayCount(1);
                remindMessage.setCheckSoundAndVibration(false);
                HasArgCallBack<HttpError> playEnd = null;
                // The loading dialog and the end callback exist only when there is a URL to play.
                // With an empty URL, play receives a null callback and nothing has to be
                // dismissed.
                if (!StringUtils.isEmpty(remindMessage.getRemindUrl())) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = LoadingDialog.build(BaseChatActivity.this);
                    }
                    // Not cancelable, so the dialog stays until playEnd runs. playEnd shows a
                    // toast only for a non-null error and always closes the dialog.
                    mLoadingDialog.setCancelable(false)
                            .setContent(getString(R.string.loading)).show();
                    playEnd = arg -> {
                        if (arg != null) {
                            AppToast.toastMsg(arg.getErrorInfo());
                        }
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    };
                }
                RemindMessageManager.getInstance().play(remindMessage, true, playEnd);
            }
        }

        @Override
        public void onButtonDetailsClick(BodyButtonExt bodyButtonExt, Message message) {
            CustomButtonClickUtil.onButtonDetailsClick(BaseChatActivity.this, bodyButtonExt, message);
        }

        @Override
        public void onButtonItemClick(Message message, BodyButtonExt.ButtonItem buttonItem) {
            CustomButtonClickUtil.onButtonItemClick(BaseChatActivity.this, message, buttonItem);
        }

        @Override
        public void onGroupUpgradeRequestClick(GroupInvitedInfo.GroupInviteDepartment groupInviteDepartment) {
            // Ignored during multi-selection. Company groups cannot be upgraded, so they get an
            // error instead of the dialog.
            if (mIsMultiChoice) {
                return;
            }
            Group group = GroupManager.getInstance().getGroup(getConversation().getConversationId());
            if (group != null && group.getGroupType() == GroupType.GroupTypeCompany) {
                AppToast.toastMsg(HttpError.GroupUpgradeError.getErrorInfo());
                return;
            }

            // Built once, cancelable by back press or an outside touch, and reused for later
            // requests.
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(BaseChatActivity.this)
                        .setCancelable(true).setCanceledOnTouchOutside(true);
            }
            mDefaultDialog.setContent(StringUtils.format(R.string.upgrade_group_company_hint, groupInviteDepartment.getCompanyName()))
                    .show();
            // The sure listener is replaced on every call, so it captures the current department
            // and sends the latest company id, not the one from the first time the dialog was
            // shown.
            mDefaultDialog.setOnSureClickListener((dialog) -> {
                if (mDefaultDialog != null) {
                    mDefaultDialog.dismiss();
                }
                getPresenter().groupUpgradeRequest(groupInviteDepartment.getCompanyId());
            });
        }

        @Override
        public void onSendGiftClick(int giftIndex) {
            BaseChatActivity.this.onSendGiftClick(giftIndex);
        }

        @Override
        public void onMsgOriginClick(Message message) {
            // Opens this conversation positioned at the quoted message, using its sequence and
            // timestamp, and marked as a reply jump.
            LocationInfo locationInfo = new LocationInfo(message.getSequence(), message.getTimestamp(), true);
            locationInfo.setReplyMessage(true);
            BaseChatActivity.create(BaseChatActivity.this, getConversation().getConversationId()
                    , getConversation().getExternalUserId()
                    , getConversation().getConversationType().getValue(), locationInfo, false);
        }


    }

}
