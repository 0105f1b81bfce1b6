package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.RemindMessageState;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.system.GroupAppealBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotFriendBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.WalletManager;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.LookTextDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.RedPacketOpenDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener, View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    private LookTextDialog mLookTextDialog;
    RelativeLayout flLiveVideo;

    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;
    protected DefaultDialog mDefaultDialog;
    protected LoadingDialog mLoadingDialog;

    private MiddleMarginDialog mDialog;
    private View mTipDialogView;
    private CursorEditText mTipCursorEditText;
    private TextView mTipTitleText;
    private TextView mTipHintText;
    private TextView mTipSure;
    private void initTipDialogView(Message message) {
        // The dialog view is inflated once and reused for later messages.
        if (mTipDialogView == null) {
            mTipDialogView = View.inflate(this, R.layout.dialog_rename_group, null);
            mTipCursorEditText = mTipDialogView.findViewById(R.id.csv_rename_group);
            mTipTitleText = mTipDialogView.findViewById(R.id.tv_dialog_title);
            mTipHintText = mTipDialogView.findViewById(R.id.tv_dialog_hint);
            mTipSure = mTipDialogView.findViewById(R.id.tv_sure);
            mTipDialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                if (mDialog != null) {
                    if (mTipCursorEditText != null) {
                        mTipCursorEditText.clearFocus();
                        mTipCursorEditText.setFocusableInTouchMode(false);
                    }
                    mDialog.dismiss();
                }
            });
        }
        // The sure listener is replaced on every call so it acts on the message passed in now. The
        // cancel listener is set only once because it does not depend on the message.
        mTipSure.setOnClickListener(v -> {
            if (message.getMessageBody() instanceof NotFriendOfOtherBody || message.getMessageBody() instanceof GroupInviteMemberNotFriendBody) {
                // This branch always builds a new loading dialog and replaces the field. The other
                // branches reuse the existing one.
                mLoadingDialog = LoadingDialog.build(this);
                mLoadingDialog.setContent(getString(R.string.chat_check_loading)).setCancelable(false).show();
                getPresenter().sendFriendCheck(message, new HttpCallBack<AddFriendStatus>() {
                    @Override
                    public void success(AddFriendStatus addFriendStatus) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // A null status with no error toasts an invitation error. Already-friends
                        // and add-success both report that the users are now friends; any other
                        // status reports that the request was sent.
                        if (addFriendStatus != null) {
                            if (addFriendStatus == AddFriendStatus.IS_FRIEND || addFriendStatus == AddFriendStatus.ADD_SUCCESS) {
                                AppToast.toastMsg(getString(R.string.chat_you_are_friend));
                            } else {
                                AppToast.toastMsg(getString(R.string.chat_chenk_success));
                            }
                        } else {
                            AppToast.toastMsg(getString(R.string.err_invitation));
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (error == HttpError.UserNotSupportAddFriend) {
                            String content = ResourceUtils.getString(R.string.invitation_not_support);
                            // This dialog cannot be cancelled or closed by an outside touch, so
                            // only its sure button closes it. Nulling the field then makes the
                            // next use build a fresh dialog.
                            mDefaultDialog = DefaultDialog.build(BaseChatActivity.this).setCanceledOnTouchOutside(false).setCancelable(false);
                            mDefaultDialog.setContent(content).hintCancelBtn().show();
                            mDefaultDialog.setOnSureClickListener(v -> {
                                mDefaultDialog.dismiss();
                                mDefaultDialog = null;
                            });
                        } else {
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    }
                });
            } else if (message.getMessageBody() instanceof GroupInviteMembersBody) {
                String content = mTipCursorEditText.getText().toString().trim();
                // On empty input the click returns early with a toast, so the dialog stays open
                // for correction.
                if (StringUtils.isEmpty(content.trim())) {
                    AppToast.toastMsg(R.string.change_group_name_null_hint);
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog.setContent(getString(R.string.change_group_name_loading)).setCancelable(false).show();
                getPresenter().changeGroupName(content, error -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (error != null) {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            } else if (message.getMessageBody() instanceof GroupAppealBody) {
                String content = mTipCursorEditText.getText().toString().trim();
                if (StringUtils.isEmpty(content.trim())) {
                    AppToast.toastMsg(R.string.dialog_appeal_hint);
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog.setContent(getString(R.string.loading)).setCancelable(false).show();
                getPresenter().addGroupAppeal(content, message.getMessageId(), error -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (error != null) {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            }
            // Runs for every body type once the request is sent. It drops the field's focus and
            // touch focusability before closing the dialog.
            if (mDialog != null) {
                if (mTipCursorEditText != null) {
                    mTipCursorEditText.clearFocus();
                    mTipCursorEditText.setFocusableInTouchMode(false);
                }
                mDialog.dismiss();
            }
        });
    }

    boolean canShowTime = false;

    int mConversationId;
    ConversationType mConversationType;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups go to the application context, so the audio manager holds no
        // reference to this activity. Every other service resolves normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onRevokeMessage(boolean success) {
        if (!success) {
            AppToast.toastMsg(getString(R.string.chat_activity_revoke_error));
        } else {
            AppToast.toastMsg(getString(R.string.chat_activity_revoke_success));
        }
        // The loading dialog is dismissed whether the revoke succeeded or not.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
    private void showPopup(Message message) {
        // Only text, remind and task messages open the text viewer. The viewer dialog is built
        // once and reused.
        if (message.getMessageBody() instanceof TextBody
                || message.getMessageBody() instanceof RemindMessageBody
                || message.getMessageBody() instanceof TaskBody) {
            if (mLookTextDialog == null) {
                mLookTextDialog = LookTextDialog.build(this);
            }
            mLookTextDialog.setContent(message).show();

            // Collapse the open input panel behind the dialog
            if (mChatFooter.getState() == CustomerChatFooter.State.INPUT) {
                mChatFooter.hidePanelContainer();
                mChatFooter.setState(CustomerChatFooter.State.NONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches above the bottom edge of a visible live-video area take the normal dispatch
        // path. They skip the detector and the time-label reset below.
        if (flLiveVideo != null && flLiveVideo.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            flLiveVideo.getLocationOnScreen(location);
            if (ev.getRawY() < (location[1] + flLiveVideo.getHeight())) {
                return super.dispatchTouchEvent(ev);
            }
        }
        // Dispatches to the window first and falls back to onTouchEvent only when nothing consumed
        // the event.
        boolean handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        // The detector sees every event, whether or not a view handled it.
        if (detector != null) {
            detector.onTouchEvent(ev);
        }
        // When a gesture ends or is cancelled, the time offset returns to zero and the time labels
        // are hidden, whatever the detector did.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (getChatListAdapter() != null) {
                getChatListAdapter().setTimeX(0);
            }
            ViewEvent.getViewEvent("ADAPTER_TIME_HIDE").post();
            canShowTime = false;
        }
        return handled;
    }

    public void onSelectTransfer() {
        WalletManager.getInstance().transAccountForResult(this, mConversationId, 334);
    }

    public void onRemindClick() {
        RemindMessageState state = RemindMessageState.valueOf(AppManager.getInstance().getRemindMessageState());
        if (state == RemindMessageState.NONE) {
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(this);
            }
            mDefaultDialog.setContent(getString(R.string.chat_remind_not_support)).hintCancelBtn().setOnSureClickListener(new OnDialogSureClickListener() {
                @Override
                public void onClick(View v) {
                    mDefaultDialog.dismiss();
                }
            }).show();
        } else {
            ChatRemindActivity.create(this, getConversation().getConversationId(), getConversation().getConversationType());
        }
    }

    public void onCollectionClick() {
        FavoriteActivity.create(this, mConversationId, mConversationType);
    }

    public void openTransDetail(Message message) {
        // The message must carry a TransferSendBody, or the cast throws.
        TransferSendBody body = (TransferSendBody) message.getMessageBody();
        WalletManager.getInstance().openTransDetail(this, body.getTransferId());
    }

    public void onSendRedpacket() {
        FlutterRouter.openSendRedPacketPage(this, mConversationType, mConversationId);
    }

    public void openRedpacket(Message message) {
        if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
            CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
            // A packet that can still be grabbed gets the open dialog; otherwise its details page
            // opens directly.
            if (body.isCanGrab()) {
                showOpenRedpacketDialog(message);
            } else {
                FlutterRouter.openRedPacketDetailsPage(this,
                        body.getCoinRedpacketId(),
                        ContactManager.getInstance().getContactName(body.getSenderId()),
                        message.getMessageId(),
                        message.getConversationId(),
                        message.getConversationType());
            }
        } else if (message.getMessageBody() instanceof GiftRedpacketSendBody) {
            GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
            // Expiry is checked before grabbability, so an expired gift packet always shows the
            // expired dialog. Bodies that are neither coin nor gift packets are ignored.
            if (body.isExpired()) {
                showGiftRedpacketExpiredDialog(body);
            } else if (body.isCanGrab()) {
                showOpenGiftRedpacketDialog(message);
            } else {
                FlutterRouter.openGiftRedPacketDetailPage(this,
                        body.getGiftRedpacketId(),
                        message.getMessageId(),
                        message.getConversationId(),
                        message.getConversationType());
            }
        }
    }

    private void showGiftRedpacketExpiredDialog(GiftRedpacketSendBody body) {
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildExpired(this, body.getDescription());
        dialog.show();
    }

    private void showOpenRedpacketDialog(Message message) {
        CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildOpen(this,
                StringUtils.format(R.string.redpacket_title,
                        ContactManager.getInstance().getContactName(body.getSenderId())), body.getDescription());
        dialog.setOnOpenListener(view -> {
            dialog.dismiss();
            grabRedpacket(message);
        });
        dialog.show();
    }

    private void showOpenGiftRedpacketDialog(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        RedPacketOpenDialog dialog = RedPacketOpenDialog.buildOpen(this,
                StringUtils.format(R.string.redpacket_gift_title,
                        ContactManager.getInstance().getContactName(body.getMessageSenderId())), body.getDescription());
        dialog.setOnOpenListener(view -> {
            dialog.dismiss();
            grabGiftRedpacket(message);
        });
        dialog.show();
    }

    private String grabRedpacketId;

    @Override
    public void onCoinRedpacketGrab(Message message) {
        int senderId;
        String redpacketId;
        String redpacketMessageId;
        if (message.getMessageBody() instanceof CoinRedpacketSendBody) {
            CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
            redpacketId = body.getCoinRedpacketId();
            senderId = body.getSenderId();
            redpacketMessageId = message.getMessageId();
        } else {
            RedpacketReceiveMessageBody body = (RedpacketReceiveMessageBody) message.getMessageBody();
            redpacketId = body.getRedpacketId();
            senderId = body.getSender().getMemberId();
            redpacketMessageId = body.getRedpacketMessageId();
        }
        // A grab result is acted on only when its id matches the grab this screen started, so
        // events for other red packets are ignored. Clearing the id right after makes a repeated
        // event for the same packet a no-op.
        if (null != grabRedpacketId && grabRedpacketId.equals(redpacketId)) {
            dismissLoading();
            grabRedpacketId = null;
            FlutterRouter.openRedPacketDetailsPage(this,
                    redpacketId, ContactManager.getInstance().getContactName(senderId),
                    redpacketMessageId, message.getConversationId(),
                    message.getConversationType());
        }
    }

    @Override
    public void onGiftRedpacketGrab(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        if (null != grabRedpacketId && grabRedpacketId.equals(body.getGiftRedpacketId())) {
            dismissLoading();
            grabRedpacketId = null;
            FlutterRouter.openGiftRedPacketDetailPage(this,
                    body.getGiftRedpacketId(), message.getMessageId(),
                    message.getConversationId(), message.getConversationType());
        }
    }

    public void grabRedpacket(Message message) {
        CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
        showLoading();
        // Only one grab is tracked at a time; starting another replaces this id, and a late event
        // for the earlier packet is then ignored.
        grabRedpacketId = body.getCoinRedpacketId();
        ChatApi.grabRedpacket(grabRedpacketId, new HttpCallBack<HttpProtocol.HttpResponseBodyGrabCoinRedpacket>() {
            // Success does nothing here; the loading indicator stays up until onCoinRedpacketGrab
            // sees the matching id, dismisses it and opens the details page.
            @Override
            public void success(HttpProtocol.HttpResponseBodyGrabCoinRedpacket redpacket) {
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                // For already-grabbed, finished or expired packets the id is kept, so a later grab
                // event for this packet still opens its details page. Any other error drops the
                // pending grab.
                if (error == HttpError.SendCoinRedpacketDidGrab
                        || error == HttpError.SendCoinRedpacketGrabFinish
                        || error == HttpError.SendCoinRedpacketGrabExpired) {
                    ConversationMessageManager.getInstance().updateCoinRedpacketSendMessage(message, error);
                } else {
                    grabRedpacketId = null;
                }
            }
        });
    }

    public void grabGiftRedpacket(Message message) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        showLoading();
        grabRedpacketId = body.getGiftRedpacketId();
        ChatApi.grabGiftRedpacket(grabRedpacketId, new HttpCallBack<HttpProtocol.HttpResponseBodyGrabGiftRedpacket>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGrabGiftRedpacket redpacket) {
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                // Same rule as the coin packet: the id is kept for already-grabbed, finished or
                // expired packets and cleared for any other error.
                if (error == HttpError.SendGiftRedpacketDidGrab || error == HttpError.SendGiftRedpacketGrabFinish || error == HttpError.SendGiftRedpacketGrabExpired) {
                    ConversationMessageManager.getInstance().updateGiftRedpacketSendMessage(message, error);
                } else {
                    grabRedpacketId = null;
                }
            }
        });
    }

    private void onWalletRequestResult(int requestCode, int resultCode, Intent result) {
        WalletManager walletManger = WalletManager.getInstance();
    }

    protected void changeGroupTopMessage(Message message, boolean isTop) {
        int conversationId = message.getConversationId();
        String messageId = message.getMessageId();
        showLoading();
        // isTop is the message's current state, so this toggles it: false pins the message, true
        // unpins it. A null status means success.
        if (!isTop) {
            AppLogic.getGroupLogic().setGroupMessageTop(conversationId, messageId, new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError status) {
                    dismissLoading();
                    if (status != null) {
                        AppToast.toastMsg(status.getErrorInfo());
                    }
                }
            });
        } else {
            AppLogic.getGroupLogic().cancelGroupMessageTop(conversationId, messageId, new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError status) {
                    dismissLoading();
                    if (status != null) {
                        AppToast.toastMsg(status.getErrorInfo());
                    }
                }
            });
        }
    }

    void replyMessage(Message message) {
        // A null message is ignored. The sender name is resolved among the members of the current
        // conversation.
        if (message == null) {
            return;
        }
        String senderName = GroupManager.getInstance().getGroupMemberName(mConversationId, message.getSenderId());
        String content = message.getMessageBody().conversationListDescription();
        mChatFooter.openReplyMode(StringUtils.format(R.string.chat_reply_message_tip, senderName, content));
        // The quoted message is stored as the conversation's draft reply alongside the footer's
        // reply mode.
        getConversation().setDraftReplyMessage(message);
    }

    private void showInviteLoginDialog(int contactId) {
        Contact contact = ContactManager.getInstance().getContact(contactId);
        // Unknown contacts show nothing.
        if (contact == null) return;

        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<String> emails = new ArrayList<>();

        // A phone number or email is offered only when it is non-empty and the contact is a friend
        // or company member. Both lists may be empty, and the dialog is still requested.
        if (!TextUtils.isEmpty(contact.getPhoneNumber()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contactId))) {
            phoneNumbers.add(contact.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(contact.getEmail()) && (contact.isFriend() || CompanyManager.getInstance().isCompanyMember(contactId))) {
            emails.add(contact.getEmail());
        }
        showInviteLoginDialog(phoneNumbers, emails);
    }
}
