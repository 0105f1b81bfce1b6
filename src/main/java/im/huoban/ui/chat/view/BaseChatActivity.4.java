package im.huoban.ui.chat.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.SystemNoticeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.chat.CustomerChatFooter;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatActivity extends BaseCompatActivity implements IChatView, TextInputListener, View.OnTouchListener, View.OnClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, View.OnLayoutChangeListener {

    int mConversationId;
    ConversationType mConversationType;
    @BindView(R.id.cc_chat_footer)
    CustomerChatFooter mChatFooter;
    @BindView(R.id.view_stub_defraud)
    ViewStub mVsDefraud;

    LinearLayout mLlMultipleChoice;
    boolean mIsMultiChoice;

    boolean isServerSearch;

    DefaultDialog forwardDialog;

    protected LoadingDialog mLoadingDialog;
    private LinearLayout llDefraud;
    private TextView tvDefraud;
    private ImageView ivDefraud;


    /**
     * An empty content favorites existing messages. Non-empty content favorites a new text message
     * built from it, and then message must not be null.
     */
    protected void collect(final Message message, String content) {
        HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage> addFavoriteMessageCallBack = new HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddFavoriteMessage httpResponseBodyAddFavoriteMessage) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                AppToast.toastMsg(R.string.chat_collect_success);
                multiChoiceCancel();
            }

            @Override
            public void error(HttpError httpError) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        };
        if (StringUtils.isEmpty(content)) {//非修改文本消息，直接收藏
            List<Message> multipleChoice = getPresenter().getMultipleChoiceMessages();
            List<String> messageIds = new ArrayList<>();
            boolean hasNotCollect = false;
            // A single message is added without the canFavorite check. Only the multi-choice path
            // filters.
            if (message != null) {//单条收藏只收藏自己
                messageIds.add(message.getMessageId());
            } else {//多条收藏过滤没有收藏的
                for (Message mes : multipleChoice) {
                    if (mes.canFavorite()) {
                        messageIds.add(mes.getMessageId());
                    } else {
                        hasNotCollect = true;
                    }
                }
            }
            // Some selected messages cannot be favorited, so the user confirms before the rest are
            // sent.
            if (hasNotCollect) {
                if (forwardDialog == null) forwardDialog = DefaultDialog.build(this);
                forwardDialog.setSureText(getString(R.string.chat_more_collection))
                        .setContent(getString(R.string.chat_collect_has_not_collect_hint))
                        .setOnSureClickListener((v) -> {//确认
                            forwardDialog.dismiss();
                            // Nothing left to favorite, so the dialog only leaves multi-choice
                            // mode and no request is made.
                            if (messageIds.size() <= 0) {
                                multiChoiceCancel();
                                return;
                            }
                            if (mLoadingDialog == null) {
                                mLoadingDialog = LoadingDialog.build(this);
                            }
                            mLoadingDialog
                                    .setContent(getString(R.string.chat_collect_loading))
                                    .setCancelable(false).show();
                            MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageIds, addFavoriteMessageCallBack);
                        }).show();
            } else {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.build(this);
                }
                mLoadingDialog
                        .setContent(getString(R.string.chat_collect_loading))
                        .setCancelable(false).show();
                MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(), getConversation().getExternalUserId(), messageIds, addFavoriteMessageCallBack);
            }
        } else {//修改文本消息
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.build(this);
            }
            mLoadingDialog
                    .setContent(getString(R.string.chat_collect_loading))
                    .setCancelable(false).show();
            // The new message copies the original sender and timestamp, so the favorite keeps the
            // original author and time.
            Message textMessage = MessageCreator.createTextMessage(message.getConversationId(), message.getExternalUserId(), message.getConversationType(), content, null);
            textMessage.setSenderId(message.getSenderId());
            textMessage.setTimestamp(message.getTimestamp());
            MeApi.addFavoriteMessage(getConversation().getConversationType(), getConversation().getConversationId(),
                    message.getExternalUserId(), textMessage, addFavoriteMessageCallBack);
        }
    }

    /**
     * Away durations in minutes, in the same order as the menu built below. 0 means working. 540
     * is shown as away for 540 minutes and sent as 32400 seconds.
     */
    int[] channelStatusTime = new int[]{0, 5, 10, 15, 20, 30, 45, 60, 540};

    public void onSelectChannelStatus() {
        List<String> status = new ArrayList<>();
        for (int i : channelStatusTime) {
            if (i == 0)
                status.add("工作中");
            else
                status.add("离开" + i + "分钟");
        }

        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
        }
        mMiddleListDialog.setContent(status).show();
        // The listener is replaced on every call. The cached dialog keeps only the latest one.
        mMiddleListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String str, int position) {
                mMiddleListDialog.dismiss();
                // The position indexes channelStatusTime directly, because the status list was
                // built from it in the same order.
                int minute = channelStatusTime[position];
                // The duration is sent in seconds. Minute 0 sends the online status with a
                // duration of 0.
                MeApi.setMyOnlineStatus(minute == 0 ? CommonProtocol.CommonUserSettingOnlineStatus.CommonUserSettingOnlineStatusOnline : CommonProtocol.CommonUserSettingOnlineStatus.CommonUserSettingOnlineStatusLeave,
                        minute * 60, new HttpCallBack<HttpProtocol.HttpResponseBodySetMyOnlineStatus>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodySetMyOnlineStatus httpResponseBodySetMyOnlineStatus) {
                                AppToast.toastMsg("设置成功");
                            }

                            @Override
                            public void error(HttpError httpError) {
                                AppToast.toastMsg(httpError.getErrorInfo());
                            }
                        });
            }
        });
    }

    public List<Message> getMultipleChoiceMessages() {
        return getPresenter().getMultipleChoiceMessages();
    }

    /**
     * Only reacts in multi-choice mode. The presenter toggles the selection and reports whether
     * the limit is reached.
     */
    public void onItemClick(Message message) {
        if (mIsMultiChoice) {
            boolean isFull = getPresenter().checkMultipleChoice(message);
            refreshMultipleChoice(isFull);
        }
    }

    /**
     * Does nothing unless multi-choice mode is on.
     */
    @Override
    public void multiChoiceCancel() {
        if (mIsMultiChoice) {
            mIsMultiChoice = false;

            // Clears the presenter's selection list itself.
            getPresenter().getMultipleChoiceMessages().clear();
            // Posted to the recycler view. The lambda reads mIsMultiChoice when it runs, not when
            // it is posted.
            getRecyclerView().post(() -> {
                getChatListAdapter().setIsMultiChoice(mIsMultiChoice);
                //通知base adapter刷新布局
                ViewEvent viewEvent = new ViewEvent("ADAPTER_MULTI_CHOICE");
                // ViewEvent keys 1–3 carry the multi-choice flag, the search flag and whether the
                // conversation is private.
                viewEvent.setValue(1, mIsMultiChoice);
                viewEvent.setValue(2, isServerSearch);
                viewEvent.setValue(3, getConversation().isPrivate());
                viewEvent.post();
            });
            updateTopButtons();

            if (mLlMultipleChoice != null) mLlMultipleChoice.setVisibility(View.GONE);

            // While a search result is shown, or when the subclass hides the footer, it stays
            // hidden. Otherwise visibility depends on the conversation type.
            if (isServerSearch || !isChatFooterShow())
                mChatFooter.setVisibility(View.GONE);
            else {
                //如果切换聊天黑名单要刷新输入是否禁用
                if (getConversation().getConversationType() == ConversationType.GROUP
                        || getConversation().getConversationType() == ConversationType.PRIVATE_GROUP) {
                    // Groups re-check the blacklist so input is disabled or enabled again.
                    refreshGroupIsInBlackList();
                } else {
                    int conversationId = getConversation().getConversationId();
                    Contact contact = ContactManager.getInstance().getContact(conversationId);
                    // Service notification contacts never get a footer. A service account shows
                    // one only if replies are allowed, or if its menu is on and has items. Unknown
                    // contacts (null) show it.
                    if (contact != null && contact.isServiceNotification()) {
                        mChatFooter.setVisibility(View.GONE);
                    } else if (contact != null && contact.isServiceAccount()) {
                        ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(conversationId);
                        if (serviceAccount != null && (serviceAccount.isReply() || (serviceAccount.isMenuState() && !EmptyUtils.isEmpty(serviceAccount.getMenus())))) {
                            mChatFooter.setVisibility(View.VISIBLE);
                            // Menus are passed only when the menu state is on. Otherwise the
                            // footer gets null.
                            List<CommonProtocol.CommonInteractionMenu> menus = serviceAccount.isMenuState() ? serviceAccount.getMenus() : null;
                            mChatFooter.setMenuList(menus, serviceAccount.isReply());
                        } else
                            mChatFooter.setVisibility(View.GONE);
                    } else
                        mChatFooter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showLoadingDialog(int str) {
        this.showLoading(str);
    }

    @Override
    public void dismissLoadingDialog() {
        this.dismissLoading();
    }

    @Override
    public void recyclerViewPost(Runnable runnable) {
        getRecyclerView().post(runnable);
    }

    /**
     * Counts visible messages from other users that are of the normal basic type or are
     * audio/video chat messages. Non-Message rows are skipped.
     */
    @Override
    public int getFindCount() {
        int firstVisibleItemPosition = getLayoutManager().findFirstVisibleItemPosition();
        int lastVisibleItemPosition = getLayoutManager().findLastVisibleItemPosition();
        int findCount = 0;
        List<Object> messages = getPresenter().getMessages();
        // When the list is empty the layout manager reports -1 for both positions, so
        // messages.get(-1) throws and the loop ends with 0. Positions are used directly as indices
        // into the presenter's list, so they must match the adapter order. Any exception stops
        // counting and returns the count so far.
        while (firstVisibleItemPosition <= lastVisibleItemPosition) {
            try {
                Object object = messages.get(firstVisibleItemPosition);
                if (object instanceof Message) {
                    Message message = (Message) object;
                    if (!message.isMine()) {
                        boolean normal = message.getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal || ConversationMessageManager.getInstance().isAVChatMessage(message.getMessageBody());
                        if (normal) {
                            findCount++;
                        }
                    }
                }
                firstVisibleItemPosition++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return findCount;
    }

    @Override
    public boolean isMessageListFullScreen() {
        // True only while the first item of the list is the first visible one.
        return getLayoutManager().findFirstVisibleItemPosition() == 0;
    }

    @Override
    public void showTitlePop(SystemNotice systemNotice) {
        List<CommonProtocol.CommonLinkInfo> linkInfosList = null;
        if (systemNotice.getLinkInfos() != null) {
            linkInfosList = systemNotice.getLinkInfos().getInfosList();
        }
        final SpannableStringBuilder linkInfoSpan = SystemNotice.getLinkInfoSpan(systemNotice.getText(), linkInfosList,
                this::onCommonLinkInfoClick);
        // The banner is only shown when the notice yields non-empty text. Otherwise nothing
        // changes.
        if (linkInfoSpan != null && linkInfoSpan.length() > 0) {
            // tvDefraud doubles as the "stub already inflated" flag. A ViewStub can be inflated
            // only once.
            if (tvDefraud == null) {
                View inflate = mVsDefraud.inflate();
                tvDefraud = inflate.findViewById(R.id.tv_defraud);
                // LinkMovementMethod is needed for the link spans to receive clicks. The
                // transparent highlight removes the colored background shown on press.
                tvDefraud.setMovementMethod(LinkMovementMethod.getInstance());
                tvDefraud.setHighlightColor(Color.TRANSPARENT);
                ivDefraud = inflate.findViewById(R.id.iv_defraud);
                ivDefraud.setOnClickListener(v -> {
                    llDefraud.setVisibility(View.GONE);
                    checkLocationViewMargin();
                    SystemNoticeManager.getInstance().deleteSystemNotice(systemNotice.getConversationId(), systemNotice.getConversationType());
                });
                llDefraud = inflate.findViewById(R.id.ll_defraud);
            }
            // Shows the banner again if it was closed with the close icon earlier.
            if (llDefraud.getVisibility() == View.GONE) {
                llDefraud.setVisibility(View.VISIBLE);
            }
            tvDefraud.setText(linkInfoSpan);
            checkLocationViewMargin();
        }
    }

    /**
     * Tries to turn a link into a preview message. If the response has no title, content or image,
     * or the request fails, the text is sent as a plain message with its mentions and reply draft.
     */
    private void parseUrlTextType(final String s, List<AtId> atCids) {
        showLoading();
        CommonApi.getUrlContentExtract(s, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUrlContentExtract>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUrlContentExtract resp) {
                dismissLoading();
                if (resp != null && resp.isInitialized() && (!TextUtils.isEmpty(resp.getTitle()) || !TextUtils.isEmpty(resp.getContent()) ||
                        !TextUtils.isEmpty(resp.getImageUrl()))) {
                    // A preview with content or an image but no title gets "[链接]" as its title.
                    String title = StringUtils.isEmpty(resp.getTitle()) ? "[链接]" : resp.getTitle();
                    getPresenter().sendUrlMessage(s, title,
                            resp.getContent(), resp.getImageUrl(), resp.getImageIcon());
                } else {
                    getPresenter().sendTextMessage(s, atCids, getConversation().getDraftReplyMessage());
                }
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                getPresenter().sendTextMessage(s, atCids, getConversation().getDraftReplyMessage());
            }
        });
    }

    private MiddleMarginDialog mDialog;
    private CursorEditText mTipCursorEditText;

    @Override
    public void dialogDismiss() {
        if (mDialog != null) {
            // Focus is cleared, and touch focus turned off, before the dialog is dismissed.
            if (mTipCursorEditText != null) {//清除焦点
                mTipCursorEditText.clearFocus();
                mTipCursorEditText.setFocusableInTouchMode(false);
            }
            mDialog.dismiss();
        }
        if (mLoadingDialog != null) {//关闭加载loading
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 获取截取字符串
     */
    private String selectSubString(String string, int start, int end) {
        if (StringUtils.isEmpty(string)) return string;
        if (start < 0) start = 0;
        if (end > string.length()) end = string.length();
        return string.substring(start, end);
    }

    /**
     * 更新服务号投票消息
     */
    private void updateServiceAccountVoteMessage(Message message) {
        // The cast requires a ServiceAccountVoteBody. Any other body type throws
        // ClassCastException.
        final ServiceAccountVoteBody messageBody = (ServiceAccountVoteBody) message.getMessageBody();
        showLoading();
        // On success only the loading dialog is closed. Nothing is changed locally.
        ChatApi.updateServiceAccountVoteMessage(messageBody.getVoteId(), message.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUpdateServiceAccountVoteMessage httpResponseBodyUpdateServiceAccountVoteMessage) {
                dismissLoading();
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * 自定义的 more 按钮点击事件
     */
    private void handleCustomMoreClick(String callbackUrl) {
        showLoading();
        // Uses the mConversationId and mConversationType fields, not getConversation().
        ChatApi.clickConversationButtonCallbackUrl(mConversationId, mConversationType, callbackUrl, new HttpCallBack<HttpProtocol.HttpResponseBodyClickConversationButtonCallbackUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyClickConversationButtonCallbackUrl httpResponseBodyHandleConversationCustomButton) {
                dismissLoading();
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * Link clicks in the banner are handled with this conversation's id and type.
     */
    void onCommonLinkInfoClick(View view) {
        ScanCodeUtils.onCommonLinkInfoClick(view, mConversationId, mConversationType);
    }
}
