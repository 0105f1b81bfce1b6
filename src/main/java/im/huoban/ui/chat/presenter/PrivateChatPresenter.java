package im.huoban.ui.chat.presenter;

import im.huoban.hbclient.callback.MessageCallBack;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.database.dao.MessageDao;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.system.ContactUseScreenshotBody;
import im.huoban.hbclient.model.message.system.GroupUseScreenshotBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.ui.chat.contract.IChatView;
import im.huoban.ui.chat.contract.IPrivateChatPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the private (self-destroying) chats. Messages are paged from the local store like
 * the public chats; read private messages with a countdown are removed from the list and the store
 * once their time is up.
 * <p>
 * 列表中的标记项: 101 顶部加载更多, 102 底部加载更多, 201 位置提示条
 */
public class PrivateChatPresenter extends BaseChatPresenter implements IPrivateChatPresenter {

    public PrivateChatPresenter(IChatView view, int conversationId, ConversationType conversationType, boolean isServerSearch) {
        super(view, conversationId, 0, conversationType, isServerSearch);
    }

    @Override
    public void loadRecentlyMessages() {
        setMessageLoading(true);
        messages.clear();
        view.notifyAllMessage();
        ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                conversation.getConversationType(), Long.MAX_VALUE, Long.MAX_VALUE, true, (result, isTop, isNeedAtNetwork) -> {
                    if (view == null) {
                        return;
                    }
                    checkLoadRecently(result);
                    setMessageLoading(false);
                    if (isTop) {
                        messages.add(0, 101);
                        view.notifyItemInsert(0);
                    }
                    view.scrollToBottom();
                    checkIsNeedShowLocationBar();
                });
    }

    @Override
    public void loadMessagesByPullToRefresh() {
        loadBeforeMessage();
    }

    @Override
    public void loadBeforeMessage() {
        if (isMessageLoading()) {
            return;
        }
        Message firstMessage = getFirstMessage();
        long beginTimestamp = firstMessage != null ? firstMessage.getTimestamp() : Long.MAX_VALUE;
        long firstSequence = getFirstSequenceId();
        if (firstSequence == 0) {
            firstSequence = Long.MAX_VALUE;
        }
        setMessageLoading(true);
        ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                conversation.getConversationType(), beginTimestamp, firstSequence, true, (result, isTop, isNeedAtNetwork) -> {
                    if (view == null) {
                        return;
                    }
                    removeTopRefresh();
                    view.loadMessageSuccess();
                    ArrayList<Object> rows = formatMessages(result, 0);
                    if (isTop) {
                        rows.add(0, 101);
                    }
                    messages.addAll(0, rows);
                    view.notifyItemRangeInserted(0, rows.size());
                    setMessageLoading(false);
                });
    }

    @Override
    public void loadLocationMessages(LocationInfo locationInfo) {
        setMessageLoading(true);
        MessageCallBack afterCallBack = (result, isTop, isNeedAtNetwork) -> {
            if (view == null) {
                return;
            }
            messages.clear();
            ArrayList<Object> rows = formatMessages(result, locationInfo.getTimestamp());
            if (isTop) {
                rows.add(102);
            }
            messages.addAll(rows);
            view.notifyAllMessage();
            ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                    conversation.getConversationType(), locationInfo.getTimestamp(), locationInfo.getSeq(), true, (before, isTop1, isNeedAtNetwork1) -> {
                        if (view == null) {
                            return;
                        }
                        ArrayList<Object> beforeRows = formatMessages(before, 0);
                        if (isTop1) {
                            beforeRows.add(0, 101);
                        }
                        messages.addAll(0, beforeRows);
                        view.notifyItemRangeInserted(0, beforeRows.size());
                        view.scrollToPosition(beforeRows.size());
                        setMessageLoading(false);
                    });
        };
        ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(),
                conversation.getExternalUserId(), locationInfo.getTimestamp(), locationInfo.getSeq(), afterCallBack);
    }

    /**
     * Private chats keep their read point as a time: the marker goes before the first message
     * after it.
     */
    @Override
    public void onLocationBarClick() {
        view.hideMessageLocationBar();
        for (int i = 0; i < messages.size(); i++) {
            Object object = messages.get(i);
            if (object instanceof Message && ((Message) object).getTimestamp() > latestReadMessageTimestamp) {
                int position = i > 0 && messages.get(i - 1) instanceof Long ? i - 1 : i;
                messages.add(position, 201);
                view.notifyItemInsert(position);
                view.scrollToPosition(position);
                return;
            }
        }
    }

    @Override
    public void makeAllMessagesRead() {
        ConversationMessageManager.getInstance().makeAllMessageHasRead(getConversation().getConversationId());
    }

    /**
     * Called once a second: removes the read private messages whose countdown has run out, from
     * the list and from the store.
     *
     * @return the ids of the messages removed
     */
    @Override
    public List<String> checkPrivateMessageCountDown() {
        List<String> destroyIds = new ArrayList<>();
        if (messages == null) {
            return destroyIds;
        }
        for (Object object : messages) {
            if (!(object instanceof Message)) {
                continue;
            }
            Message message = (Message) object;
            if (message.getMessageCountDownTimestamp() <= 0) {
                continue;
            }
            message.refreshCountDownTimestamp();
            if (message.getCountDownTimestamp() <= 0) {
                destroyIds.add(message.getMessageId());
            }
        }
        MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);
        for (String messageId : destroyIds) {
            deleteMessage(messageId);
            messageDao.deleteMessage(messageId, conversation.getConversationId(), conversation.getConversationType(), conversation.getExternalUserId());
        }
        return destroyIds;
    }

    /**
     * Shows the notice that this account took a screenshot. The server tells the other members;
     * its echo to this account is dropped, so the notice is made here.
     */
    @Override
    public void createUseScreenshotMessage() {
        if (view == null) {
            return;
        }
        MessageBody body;
        if (conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
            GroupUseScreenshotBody groupBody = new GroupUseScreenshotBody();
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setMemberId(Account.getInstance().getUserId());
            member.setName(Account.getInstance().getName());
            groupBody.setMember(member);
            body = groupBody;
        } else {
            body = new ContactUseScreenshotBody();
        }
        Message message = MessageCreator.createMessageHasMessageBody(conversation.getConversationId(), 0, conversation.getConversationType(), body);
        message.setSendStatus(MessageSendStatus.RECEIVE);
        message.setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        message.setUnread(0);
        replaceMessage(message, true);
        view.scrollToBottom();
    }

    /**
     * Private messages arrive as codes 12 to 17 (receive, will send, did send, revoke, revoke
     * error, clear).
     */
    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);
        if (view == null || isServerSearch) {
            return;
        }
        int code = event.getEvent();
        if (code == MessageEvent.PRIVATE_MESSAGE_RECEIVE || code == MessageEvent.PRIVATE_MESSAGE_WILL_SEND
                || code == MessageEvent.PRIVATE_MESSAGE_DID_SEND) {
            if (!(event.getObject() instanceof Message)) {
                return;
            }
            Message message = (Message) event.getObject();
            if (message.getConversationId() != conversation.getConversationId() || message.getConversationType() != conversation.getConversationType()) {
                return;
            }
            replaceMessage(message, code == MessageEvent.PRIVATE_MESSAGE_WILL_SEND);
        } else if (code == MessageEvent.PRIVATE_MESSAGE_REVOKE) {
            if (!(event.getObject() instanceof Message)) {
                return;
            }
            Message message = (Message) event.getObject();
            if (message.getConversationId() != conversation.getConversationId() || message.getConversationType() != conversation.getConversationType()) {
                return;
            }
            if (isMessageLoading()) {
                loadingRevokeMessageIds.add(message.getMessageId());
            } else {
                deleteMessage(message.getMessageId());
                if (message.isMine()) {
                    view.onRevokeMessage(true);
                }
            }
        } else if (code == MessageEvent.PRIVATE_MESSAGE_REVOKE_ERROR) {
            view.onRevokeMessage(false);
        } else if (code == MessageEvent.PRIVATE_MESSAGE_CLEAR) {
            if (event.getObject() instanceof Integer && (Integer) event.getObject() != conversation.getConversationId()) {
                return;
            }
            loadRecentlyMessages();
        }
    }
}
