package im.huoban.ui.chat.view;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.adapter.chatviewholder.ChatDelegate;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.presenter.PublicChatPresenter;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.dialog.ChatPopupWindow;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.LookTextDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.action.ChatAction;
import im.huoban.widget.edittext.SelectedTextView;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener, View.OnTouchListener,
        View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    @BindView(R.id.cc_chat_footer) CustomerChatFooter mChatFooter;
    private ChatClickListener chatClickListener;
    public ChatActionListener chatActionListener = new ChatActionListener();

    protected DefaultDialog mDefaultDialog;
    protected LoadingDialog mLoadingDialog;
    protected ChatPopupWindow chatPopupWindow;
    boolean mIsMultiChoice;
    LinearLayout mLlMultipleChoice;

    boolean isServerSearch;

    protected Set<String> mTranslationIds = new HashSet<>();

    private MiddleListDialog mMsgButtonExtDialog;

    private LookTextDialog mLookTextDialog;

    /**
     * Handles vote, long-press and evaluation callbacks coming from message views.
     */
    class ChatClickListener implements ChatDelegate {
        @Override
        public void onVoteDoClick(Message message, List<Integer> selectOptions) {
            showLoading();
            if (message.getMessageBody() instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) message.getMessageBody();
                ChatApi.sendVote(voteBody.getVoteId(), selectOptions, voteBody.getVersion(), new HttpCallBack<HttpProtocol.HttpResponseBodySendVote>() {

                    @Override
                    public void success(HttpProtocol.HttpResponseBodySendVote httpResponseBody) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        dismissLoading();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            } else if (message.getMessageBody() instanceof ServiceAccountVoteBody) {
                // Service-account votes send the message id. Plain votes send the vote version
                // instead.
                ChatApi.sendServiceAccountVote(((ServiceAccountVoteBody) message.getMessageBody()).getVoteId(), selectOptions, message.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodySendServiceAccountVote>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySendServiceAccountVote httpResponseBodySendServiceAccountVote) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        dismissLoading();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            }
        }

        @Override
        public void onVoteOptionDetailClick(int count, String people, boolean isMulti, Message tempMessage) {
            // Any body that is not a VoteBody is cast as a service-account vote. That message is
            // refreshed before the detail screen opens.
            boolean isServiceAccount = false;
            long lastVoteId;
            if (tempMessage.getMessageBody() instanceof VoteBody) {
                lastVoteId = ((VoteBody) tempMessage.getMessageBody()).getVoteId();
            } else {
                lastVoteId = ((ServiceAccountVoteBody) tempMessage.getMessageBody()).getVoteId();
                updateServiceAccountVoteMessage(tempMessage);
                isServiceAccount = true;
            }
            LookVoteOptionDetailActivity.create(BaseChatActivity.this, lastVoteId, count, people,getConversation().getConversationId(),isServiceAccount);
        }

        @Override
        public void onTextItemLongClick(final View view, final Message message, int[] start,
                                        int[] end) {
            // While the footer shows any panel other than voice, a long-press on a text message
            // only clears the selection and closes the panel. No popup is shown in that case.
            if ((mChatFooter.getState() != CustomerChatFooter.State.NONE && mChatFooter.getState() != CustomerChatFooter.State.VOICE)
                    && (message.getMessageBody() instanceof TextBody)) {
                if (view instanceof SelectedTextView) {
                    ((SelectedTextView) view).selectDismiss();
                }
                mChatFooter.hidePanelContainer();
                mChatFooter.setState(CustomerChatFooter.State.NONE);
                return;
            }
            if (view instanceof SelectedTextView) {
                SelectedTextView selectedTextView = (SelectedTextView) view;
                // The flag is true when only part of the text is selected. An empty action list
                // means no popup is shown.
                List<ChatAction> dataList = onChatItemLongClick(!selectedTextView.isSelectAll(), message);
                if (EmptyUtils.isEmpty(dataList)) {
                    return;
                }
                // The popup is created once and reused for later long-presses.
                if (chatPopupWindow == null) {
                    chatPopupWindow = new ChatPopupWindow(BaseChatActivity.this);
                }
                chatPopupWindow.show(selectedTextView, dataList, start, end, message);
                // This one shared listener holds the message and view of the latest long-press.
                // Every popup action reads these two fields.
                chatActionListener.setMessage(message);
                chatActionListener.setView(selectedTextView);
                chatPopupWindow.setOnChatPopupItemClickListener(chatActionListener);
            }
        }

        @Override
        public void onEvaluationPost(Message message) {
            // The body is cast without a type check, so this must only be called for evaluation
            // messages.
            showLoading();
            EvaluationBody evaluationBody = (EvaluationBody) message.getMessageBody();
            ChatApi.saveEvaluation(message.getConversationId(), message.getMessageId(), evaluationBody.getItems(), new HttpCallBack<HttpProtocol.HttpResponseBodySaveEvaluation>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodySaveEvaluation httpResponseBodySaveEvaluation) {
                    dismissLoading();
                    AppToast.toastMsg("提交成功");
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
     * Receives popup item clicks and applies them to the message and view stored by the last
     * long-press.
     */
    public class ChatActionListener implements ChatPopupWindow.OnChatPopupItemClickListener {

        private Message message;
        private View view;

        public void setMessage(Message message) {
            this.message = message;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void onChatPopupItemClick(View target, ChatAction action) {
            // Reply and Emoji return before the footer is collapsed and before the null check, so
            // they leave the footer state as it is.
            if (action == ChatAction.Reply) {
                BaseChatActivity.this.replyMessage(message);
                return;
            }
            if (action == ChatAction.Emoji) {
                chatClickListener.onMsgReplyEmojiClick(view, message);
                return;
            }
            mChatFooter.setState(CustomerChatFooter.State.NONE);
            mChatFooter.hidePanelContainer();

            // Every action below dereferences message, so a null message stops here, after the
            // footer has been collapsed.
            if (message == null) {
                return;
            }
            if (action == ChatAction.Copy) {
                // Body types not listed below leave this empty string. The clipboard is still
                // written and the success toast still shows.
                String copyText = "";
                if (message.getMessageBody() instanceof TextBody) {
                    TextBody textBody = (TextBody) message.getMessageBody();
                    // A partial selection copies only the selected substring. Select-all copies
                    // the body's raw text. Without a SelectedTextView, getCopyText is used.
                    if (null != view && view instanceof SelectedTextView) {
                        SelectedTextView selectedTextView = (SelectedTextView) view;
                        if (selectedTextView.isSelectAll()) {
                            copyText = textBody.getText();
                        } else {
                            copyText = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        }
                    } else {
                        copyText = textBody.getCopyText();
                    }
                } else if (message.getMessageBody() instanceof MarkdownBody) {
                    copyText = ((MarkdownBody) message.getMessageBody()).getCopyText();
                } else if (message.getMessageBody() instanceof HbOfficeBody) {
                    copyText = ((HbOfficeBody) message.getMessageBody()).getParseText();
                } else if (message.getMessageBody() instanceof RemindMessageBody) {
                    copyText = ((RemindMessageBody) message.getMessageBody()).getText();
                } else if (message.getMessageBody() instanceof TaskBody) {
                    copyText = ((TaskBody) message.getMessageBody()).getContent();
                }
                ClipboardUtils.copyText(copyText);
                AppToast.toastMsg(R.string.app_copy_success);
            } else if (action == ChatAction.Forward) {
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        String text = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        // A partial selection is forwarded as a new text message built from the
                        // substring. It replaces the listener's message field, so later actions
                        // see this new message until setMessage is called again.
                        message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, text, null);
                    }
                }
                ArrayList<Message> messageList = new ArrayList<>();
                messageList.add(message.messageForward());
                ForwardActivity.create(BaseChatActivity.this, messageList, false);
            } else if (action == ChatAction.Revoke) {
                // Revoke is refused only when the message cannot be revoked and the user is not a
                // super admin. The toast then quotes the admin window for group or private-group
                // managers, and the normal window otherwise.
                if (!message.canRevoke() && !Account.getInstance().isSuperAdmin()) {
                    long time = AppManager.getInstance().getCancelMessageTime();
                    if (message.getConversationType() == ConversationType.GROUP || message.getConversationType() == ConversationType.PRIVATE_GROUP) {
                        Group group = GroupManager.getInstance().getGroup(message.getConversationId());
                        if (group != null && group.meIsManager()) {
                            time = AppManager.getInstance().getAdminCancelMessageTime();
                        }
                    }
                    String timeLength = DateUtils.getRevokeTimeLength(time);
                    AppToast.toastMsg(String.format(getString(R.string.chat_activity_revoke_time_out),
                            timeLength));
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(BaseChatActivity.this);
                }
                mLoadingDialog.setContent(getString(R.string.chat_activity_revoke_loading))
                        .setCancelable(true).show();
                getPresenter().onRevokeMessage(message);
                mLoadingDialog.dismiss();
            } else if (action == ChatAction.Save_Emotion) {
                // Saving an emotion needs a PublicChatPresenter. With any other presenter, the
                // action does nothing.
                if (!(getPresenter() instanceof PublicChatPresenter)) {

                    return;
                }
                ((PublicChatPresenter) getPresenter()).saveEmotion(message, error -> {
                    // A null error in this callback means the save succeeded.
                    if (error == null) {
                        AppToast.toastMsg(getString(R.string.chat_save_emotion_success));
                    } else {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            } else if (action == ChatAction.Multiple_Choice) {
                // The flag is set first because updateTopButtons and the adapter call below read
                // it.
                mIsMultiChoice = true;
                updateTopButtons();
                initMultiChoice();
                mLlMultipleChoice.setVisibility(View.VISIBLE);
                mChatFooter.setVisibility(View.GONE);
                refreshMultipleChoice(getPresenter().checkMultipleChoice(message));
                getChatListAdapter().setIsMultiChoice(mIsMultiChoice);
                // Slot 1 holds the multi-choice flag, slot 2 the server-search flag, and slot 3
                // whether the conversation is private.
                ViewEvent viewEvent = new ViewEvent("ADAPTER_MULTI_CHOICE");
                viewEvent.setValue(1, mIsMultiChoice);
                viewEvent.setValue(2, isServerSearch);
                viewEvent.setValue(3, getConversation().isPrivate());
                viewEvent.post();
            } else if (action == ChatAction.Collect) {
                // Null text collects the whole message. A partial selection collects only its
                // substring.
                String text = null;
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        text = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                    }
                }
                collect(message, text);
            } else if (action == ChatAction.Remove) {
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(BaseChatActivity.this);
                }
                mDefaultDialog.setContent(getString(R.string.chat_delete_message_hint))
                        .setOnSureClickListener(view1 -> {
                            mDefaultDialog.dismiss();
                            getPresenter().checkMultipleChoice(message);
                            removeMessages();
                        }).show();
            } else if (action == ChatAction.Set_Top) {
                // Set_Top passes false and Cancel_Top passes true.
                changeGroupTopMessage(message, false);
            } else if (action == ChatAction.Cancel_Top) {
                changeGroupTopMessage(message, true);
            } else if (action == ChatAction.Select_All) {
                if (view instanceof SelectedTextView) {
                    // Select-all is posted to run later on the UI thread, after selectAll has
                    // taken effect. If either selection location is null, nothing more happens.
                    getRecyclerView().post(() -> {
                        SelectedTextView selectedTextView =
                                ((SelectedTextView) view);
                        selectedTextView.selectAll();
                        int[] start = selectedTextView.getStartSelectLocation();
                        int[] end = selectedTextView.getEndSelectLocation();
                        if (null == start || null == end) {
                            return;
                        }
                        selectedTextView.updatePosition();
                        // When the text dialog is open, its own popup is shown again. Otherwise
                        // the long-press path is replayed with the full-selection coordinates.
                        if (mLookTextDialog != null && mLookTextDialog.isShow()) {
                            mLookTextDialog.showPopup();
                        } else {
                            chatClickListener.onTextItemLongClick(view, message, start, end);
                        }
                    });
                }
            } else if (action == ChatAction.Speaker_Play) {
                // Both play-mode actions store the receiver-mode preference, then post
                // UserEvent(2) so listeners apply it.
                UserSharedPreferences.getInstance().setReceiverMode(false);
                new UserEvent(2).post();
                AppToast.toastMsg(R.string.action_change_speaker_play);
            } else if (action == ChatAction.Receiver_Play) {
                UserSharedPreferences.getInstance().setReceiverMode(true);
                new UserEvent(2).post();
                AppToast.toastMsg(R.string.action_change_receiver_play);
            } else if (action == ChatAction.Add_Task) {
                String taskText = null;
                List<AtId> atList = null;
                // Mentions are carried only for GROUP conversations. Markdown bodies use their
                // parsed text and carry no mentions.
                if (message.getMessageBody() instanceof TextBody) {
                    TextBody textBody = (TextBody) message.getMessageBody();
                    taskText = textBody.getText();
                    if (message.getConversationType() == ConversationType.GROUP) {
                        atList = textBody.getAtUserInfos();
                    }
                } else if (message.getMessageBody() instanceof MarkdownBody) {
                    MarkdownBody markdownBody = (MarkdownBody) message.getMessageBody();
                    taskText = markdownBody.getParseText();
                }
                // These stay 0 unless only part of the text is selected.
                int start = 0;
                int end = 0;
                if (null != view && view instanceof SelectedTextView) {
                    SelectedTextView selectedTextView = (SelectedTextView) view;
                    if (!selectedTextView.isSelectAll()) {
                        start = selectedTextView.getStartSelect();
                        end = selectedTextView.getEndSelect();
                        taskText = selectSubString(selectedTextView.getText().toString(), selectedTextView.getStartSelect(), selectedTextView.getEndSelect());
                        // 选择内容被@了那部分
                        if (null != atList && atList.size() > 0) {
                            List<AtId> tempAtList = new ArrayList<>();
                            AtId atId;
                            for (int i = 0; i < atList.size(); i++) {
                                atId = atList.get(i);
                                // Only mentions lying strictly inside the selection are kept. For
                                // a selection of 5..20, a mention at 6..10 stays, but one at 5..10
                                // or 12..20 is dropped. A filtered list that ends up empty becomes
                                // null.
                                if (atId.getStart() > start && atId.getEnd() < end) {
                                    tempAtList.add(atId);
                                }
                            }
                            atList.clear();
                            atList.addAll(tempAtList);
                            if (atList.size() == 0) {
                                atList = null;
                            }
                        }
                    }
                }
                // An empty text, including from a body type other than text or markdown, adds no
                // task.
                if (StringUtils.isEmpty(taskText)) {
                    return;
                }
                final String addTaskText = taskText;
                final List<AtId> addTaskAtUserInfos = atList;
                int ownerId = getConversation().getConversationId();
                // In a single chat with oneself, or with a system, service or notification
                // account, the task goes straight to the user's own list without asking. A contact
                // that ContactManager does not return falls through to the dialog.
                if(getConversation().getConversationType() == ConversationType.SINGLE) {
                    if(ownerId == Account.getInstance().getUserId()){
                        getPresenter().addTask(addTaskText,
                                addTaskAtUserInfos,
                                Account.getInstance().getUserId(),
                                ConversationType.SINGLE);
                        return;
                    } else {
                        Contact contact = ContactManager.getInstance().getContact(ownerId);
                        if(contact != null && (contact.isSystemAccount() || contact.isServiceAccount() || contact.isServiceNotification())){
                            getPresenter().addTask(addTaskText,
                                    addTaskAtUserInfos,
                                    Account.getInstance().getUserId(),
                                    ConversationType.SINGLE);
                            return;
                        }
                    }
                }
                // The dialog is built once. Its title, items and click handler are set again on
                // every use.
                if (mMsgButtonExtDialog == null) {
                    mMsgButtonExtDialog = MiddleListDialog.build(BaseChatActivity.this)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                }
                // The first item depends on the chat type (single or group), and the personal list
                // is always second.
                mMsgButtonExtDialog.setTitle(getString(R.string.task_select_add_list)).setContent(
                        new ArrayList<String>(){{
                            if(getConversation().getConversationType() == ConversationType.SINGLE){
                                add(getString(R.string.task_single));
                            } else {
                                add(getString(R.string.task_group));
                            }
                            add(getString(R.string.task_personal));
                        }}
                ).setOnItemCLickListener((v, data, postion) -> {
                    int receiverId;
                    ConversationType conversationType;
                    // The clicked entry is matched by its display string, so these strings must
                    // match the ones added above. Any other entry (the personal list) sends the
                    // task to the current user as SINGLE.
                    if(getString(R.string.task_single).equals(data)){
                        receiverId = getConversation().getConversationId();
                        conversationType = ConversationType.SINGLE;
                    }else if(getString(R.string.task_group).equals(data)){
                        receiverId = getConversation().getConversationId();
                        conversationType = ConversationType.GROUP;
                    } else {
                        receiverId = Account.getInstance().getUserId();
                        conversationType = ConversationType.SINGLE;
                    }
                    mMsgButtonExtDialog.dismiss();
                    getPresenter().addTask(addTaskText,
                            addTaskAtUserInfos,
                            receiverId,
                            conversationType);
                }).show();
            } else if (action == ChatAction.Translation_Task) {
                translateVoiceToText(message);
            } else if (action == ChatAction.Translation_X_Task) {
                // The id is dropped from mTranslationIds before VoiceEvent(12) carries the message
                // to listeners.
                mTranslationIds.remove(message.getMessageId());
                VoiceEvent event = new VoiceEvent(12);
                event.setObject(message);
                event.post();
            }
        }
    }

}
