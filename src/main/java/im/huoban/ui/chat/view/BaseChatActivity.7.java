package im.huoban.ui.chat.view;
import android.Manifest;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBaseBody;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.listener.ActionCall;
import im.huoban.listener.ChattingFooterListener;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.chat.contract.IBaseChatPresenter;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.form.view.FormDetailActivity;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;
import im.huoban.ui.task.view.TaskActivity;
import im.huoban.ui.task.view.TaskFinishedActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.LinkUtils;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.dialog.ChatPopupWindow;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener, View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    /**
     * Forwards footer events to the presenter and keeps the draft type in step with the footer
     * state.
     */
    class ChattingFooterListenerImpl implements ChattingFooterListener {

        @Override
        public void onVoiceRecordFinished(Message message) {
            getPresenter().sendVoiceMessage(message);
        }

        @Override
        public void onVoiceRecordWill() {
            getPresenter().onVoiceRecordWill();
        }

        @Override
        public void onChatStateChange(CustomerChatFooter.State state) {
            BaseChatActivity.this.onChatStateChange(state);
            // The activity hook has already run for every state, including NONE. Only the draft
            // type and scrolling are skipped for NONE.
            if (state == CustomerChatFooter.State.NONE) return;
            switch (state) {
                case EMOTION:
                case MORE:
                    mDraftType = DraftType.INPUT;
                    // Posting delays the scroll until the footer has laid out the opened panel, so
                    // the last message stays visible above it.
                    mChatFooter.post(BaseChatActivity.this::scrollToBottom);
                    break;
                case VOICE:
                    mDraftType = DraftType.VOICE;
                    mChatFooter.post(BaseChatActivity.this::scrollToBottom);
                    break;
                default:
                    mDraftType = DraftType.INPUT;
                    break;
            }
        }

        @Override
        public void onSendMessageRequest(String text, List<AtId> atList) {
            List<String> urls = LinkUtils.getTextUrls(text);
            // The input is cleared before sending, so it is already empty even if sending fails.
            mChatFooter.getEditText().setText("");
            LogUtils.e("BaseChatActivity", "onSendMessageRequest text: " + text + "\n url:" + urls);
            // Exactly one URL is the only case that may get link handling; no URL or several URLs
            // always go out as plain text.
            if (EmptyUtils.isEmpty(urls) || urls.size() > 1) {
                // The reply draft, if any, is sent along as the quoted message.
                getPresenter().sendTextMessage(text, atList, getConversation().getDraftReplyMessage());
            } else {
                UrlType urlType = JSoupUtil.getUrlType(text);
                // A pending reply always keeps the URL message path. Without one, only the QQ,
                // WEI_XIN and WANG_YI types go to parseUrlTextType. The type is taken from the
                // whole text, not from urls.get(0).
                if (getConversation().getDraftReplyMessage() != null || (urlType != UrlType.QQ && urlType != UrlType.WEI_XIN && urlType != UrlType.WANG_YI)) {
                    getPresenter().sendTextHasUrlMessage(text, atList, getConversation().getDraftReplyMessage(), urls.get(0));
                } else {
                    parseUrlTextType(text, atList);
                }
            }
        }

    }

    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;

    /**
     * VOICE while the voice panel is active, INPUT for the other non-NONE states. NONE leaves it
     * unchanged.
     */
    private DraftType mDraftType;

    /**
     * 聊天框的点击时间监听
     */
    public ChatActionListener chatActionListener = new ChatActionListener();

    protected ChatPopupWindow chatPopupWindow;

    protected DefaultDialog mDefaultDialog;

    /**
     * Routes chat item clicks to a screen or action chosen by the message body type. Body types
     * not listed do nothing.
     */
    class ChatClickListener implements ChatDelegate {

        @Override
        public void onChatHeadItemClick(View view, Message message) {
            BaseChatActivity.this.onChatHeadItemClick(view, message);
        }

        @Override
        public void onChatHeadLongClick(View view, Message message) {
            BaseChatActivity.this.onChatHeadLongClick(view, message);
        }

        @Override
        public void onChatItemLongClick(View view, Message message, int x, int y) {
            List<ChatAction> actionList = BaseChatActivity.this.onChatItemLongClick(false, message);
            // A message type with no actions shows no popup.
            if (EmptyUtils.isEmpty(actionList)) return;
            // The popup is created once and reused for later long clicks.
            if (chatPopupWindow == null) {
                chatPopupWindow = new ChatPopupWindow(view.getContext());
            }
            chatPopupWindow.show(view, actionList, x, y, message);
            // The shared action listener is pointed at the message and view just long-clicked, so
            // actions apply to that item.
            chatActionListener.setMessage(message);
            chatActionListener.setView(view);
            chatPopupWindow.setOnChatPopupItemClickListener(chatActionListener);
        }

        @Override
        public void onChatItemClick(View view, Message message) {
            // Any item click first collapses the emotion, more or voice panel and resets the
            // footer state.
            mChatFooter.hidePanelContainer();
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            if (message.getMessageBody() instanceof VoiceBody) {
                // 语音
                IBaseChatPresenter presenter = getCurrentPresenter();
                // Without a current presenter the click is ignored.
                if (presenter == null) return;
                presenter.playVoiceMessage(message);
            } else if (message.getMessageBody() instanceof EmotionBody) {
                // 手机表情
                LookEmotionActivity.create(BaseChatActivity.this, message, getConversation().isPrivate(), 2);
            } else if (message.getMessageBody() instanceof ImageBody || message.getMessageBody() instanceof VideoBody) {
                // 图片或视频
                IBaseChatPresenter presenter = getCurrentPresenter();
                if (presenter == null) return;
                presenter.lookImageMessage(message);
            } else if (message.getMessageBody() instanceof PersonalCardBody) {
                PersonalCardBody body = (PersonalCardBody) message.getMessageBody();
                if (body.getType() == CommonProtocol.CommonUserType.CommonUserTypeNormalUser) {
                    ContactInformationActivity.create(BaseChatActivity.this, getConversation().isPrivate(), body.getUserId(), AddFriendSource.PERSONAL_CARD);
                } else {
                    ServiceAccountInformationActivity.create(BaseChatActivity.this, body.getUserId(), getConversation().isPrivate(), message.getConversationId());
                }
            } else if (message.getMessageBody() instanceof GroupCardBody) {
                GroupCardBody body = (GroupCardBody) message.getMessageBody();
                Group group = GroupManager.getInstance().getGroup(body.getGroupId());
                // A group that is unknown locally or marked removed opens the group info screen
                // instead of a chat.
                if (group == null || group.isRemove()) {
                    DecodeGroupInfoActivity.create(BaseChatActivity.this, body.getGroupId(), "");
                } else {
                    // The back stack is reset to the private conversation area or to main before
                    // the group chat opens on top of it.
                    if (group.isPrivate()) {
                        ActivityManager.getInstance().goToPrivateConversation(true);
                        BaseChatActivity.create(BaseChatActivity.this, group.getGroupId(), 0, ConversationType.PRIVATE_GROUP.getValue());
                    } else {
                        ActivityManager.getInstance().goToMain();
                        BaseChatActivity.create(BaseChatActivity.this, group.getGroupId(), 0, ConversationType.GROUP.getValue());
                    }
                }
            } else if (message.getMessageBody() instanceof FileBody || message.getMessageBody() instanceof FileP2pBody) {
                FileDownloadActivity.create(BaseChatActivity.this, message);
            } else if (message.getMessageBody() instanceof ShareUrlBody) {
                if (!StringUtils.isEmpty(((ShareUrlBody) message.getMessageBody()).getUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof LocationBody) {
                // 地图
                boolean isAmapSupport = CustomPackDataManager.getInstance().isAmapSupport();
                // Location messages open only when map support is enabled, and only after both
                // location permissions are granted.
                if (isAmapSupport) {
                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    checkPermissions(permissionList, 1025, new ActionCall() {
                        @Override
                        public void action(boolean success) {
                            if (success) LocationInfoActivity.create(BaseChatActivity.this, message);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AppToast.toastPermissionMsg(errorMsg);
                        }
                    });
                } else {
                    AppToast.toastMsg(R.string.chat_amap_not_support);
                }
            } else if (message.getMessageBody() instanceof CombinedMessageBody) {
                // Combined forwards open only once sent. Failed or still-sending ones ignore the
                // click.
                if (message.getSendStatus() == MessageSendStatus.FAIL || message.getSendStatus() == MessageSendStatus.SENDING)
                    return;
                // 合并转发消息
                CombinedMessageDetailActivity.create(BaseChatActivity.this, message);
            } else if (message.getMessageBody() instanceof MusicBody) {
                String url = ((MusicBody) message.getMessageBody()).getUrl();
                if (!StringUtils.isEmpty(url)) {
                    BrowserActivity.create(BaseChatActivity.this, url, message.isPrivate());
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof CoinRedpacketSendBody || message.getMessageBody() instanceof GiftRedpacketSendBody) {
                // Red packets need a connection before opening. Offline, only a toast is shown.
                if (!NetworkUtils.isConnected()) {
                    AppToast.toastMsg(R.string.app_net_error);
                    return;
                }
                openRedpacket(message);
            } else if (message.getMessageBody() instanceof TransferSendBody) {
                if (!NetworkUtils.isConnected()) {
                    AppToast.toastMsg(R.string.app_net_error);
                    return;
                }
                // Transfer details open when either red packets or wallet transfer is supported.
                if (CustomPackDataManager.getInstance().isRedPacketSupport() || CustomPackDataManager.getInstance().isWalletTransferSupport()) {
                    openTransDetail(message);
                } else {
                    AppToast.toastMsg(R.string.transfer_not_support);
                }
            } else if (message.getMessageBody() instanceof UrlWithButtonBody) {
                if (!StringUtils.isEmpty(((UrlWithButtonBody) message.getMessageBody()).getButtonUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof MarkdownBody) {
                MarkdownBody markdownBody = (MarkdownBody) message.getMessageBody();
                // The image URL is cleared just below, so a second click on the same body returns
                // here until the URL is set again.
                if (TextUtils.isEmpty(markdownBody.getImageUrl())) return;
                Object tag = view.getTag();
                LookImageModel lookImageModel = new LookImageModel();
                lookImageModel.setUrl(markdownBody.getImageUrl());
                // The URL is copied into the model first, so clearing it here does not affect the
                // viewer being opened.
                markdownBody.setImageUrl(null);
                // The item view's tag may hold the image's on-screen bounds. Without it the model
                // keeps no position or size. For example, Rect(10, 20, 110, 220) gives x 10, y 20,
                // width 100, height 200.
                if (tag instanceof Rect) {
                    Rect rect = (Rect) tag;
                    lookImageModel.setX(rect.left);
                    lookImageModel.setY(rect.top);
                    lookImageModel.setWidth(rect.right - rect.left);
                    lookImageModel.setHeight(rect.bottom - rect.top);
                }
                lookMarkdownImage(lookImageModel, message);
            } else if (message.getMessageBody() instanceof HbOfficeBody) {
                if (!StringUtils.isEmpty(((HbOfficeBody) message.getMessageBody()).getUrl())) {
                    BrowserActivity.create(BaseChatActivity.this, message);
                } else {
                    AppToast.toastMsg(getString(R.string.chat_link_null));
                }
            } else if (message.getMessageBody() instanceof AVSingleCallBaseBody) {
                // Clicking a call record starts a new call of the same type.
                AVSingleCallBaseBody messageBody = (AVSingleCallBaseBody) message.getMessageBody();
                onSelectVoiceRequest(messageBody.getCallType());
            } else if (message.getMessageBody() instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) message.getMessageBody();
                // A vote with a nonzero sender id opens the newer detail screen, which also gets
                // the message. A zero id uses the older screen.
                if (voteBody.getSenderId() != 0){
                    VoteDetailNewActivity.create(BaseChatActivity.this, voteBody.getVoteId(), getConversation().getConversationId(),message);
                }else {
                    VoteDetailActivity.create(BaseChatActivity.this, voteBody.getVoteId(), getConversation().getConversationId());
                }
            } else if (message.getMessageBody() instanceof ServiceAccountVoteBody) {
                updateServiceAccountVoteMessage(message);
            } else if (message.getMessageBody() instanceof TextBody){
                // A text message opens something only when it carries a voice body, which is
                // played.
                VoiceBody voiceBody = ((TextBody) message.getMessageBody()).getVoiceBody();
                if (voiceBody != null){
                    getPresenter().playVoiceMessage(message);
                }
            } else if (message.getMessageBody() instanceof TaskBody) {
                TaskBody taskBody = (TaskBody) message.getMessageBody();
                // Deletion is checked before completion, so a deleted finished task still only
                // shows a toast.
                if (taskBody.isDelete()) {
                    AppToast.toastMsg(R.string.gif_emotion_deleted);
                } else if (taskBody.isFinish()) {
                    TaskFinishedActivity.create(BaseChatActivity.this, message.getConversationId(), message.getConversationType(), taskBody.getTaskId());
                } else {
                    TaskActivity.createConversationTask(BaseChatActivity.this, message.getConversationId(), message.getConversationType(), taskBody.getTaskId());
                }
            } else if (message.getMessageBody() instanceof FormBody) {
                FormBody formBody = (FormBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formBody.getFormId());
            } else if (message.getMessageBody() instanceof FormDataBody) {
                FormDataBody formDataBody = (FormDataBody) message.getMessageBody();
                FormDetailActivity.create(BaseChatActivity.this, message.getConversationId(), formDataBody.getFormId());
            } else if (message.getMessageBody() instanceof LiveCourseCardBody) {
                // 直播课程卡片消息
                LiveCourseCardBody formDataBody = (LiveCourseCardBody) message.getMessageBody();
                // 跳转到课程详情
                BrowserActivity.create(BaseChatActivity.this, formDataBody.getRedirectUrl(), false);
            }
        }

        @Override
        public void onChatResendClick(View view, Message message) {
            // One dialog is built lazily and reused for all resend prompts.
            if (mDefaultDialog == null) {
                mDefaultDialog = DefaultDialog.build(BaseChatActivity.this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
            }
            mDefaultDialog.setContent(getString(R.string.chat_resend_hint)).show();
            // The sure listener is replaced on every resend click, so the shared dialog resends
            // only the message clicked last. The dialog dismisses itself before resending.
            mDefaultDialog.setOnSureClickListener(view1 -> {
                if (mDefaultDialog != null) mDefaultDialog.dismiss();
                getPresenter().onResendMessage(message);
            });
        }
    }

}
