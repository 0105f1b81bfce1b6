package im.huoban.ui.chat.presenter;

import android.content.Context;

import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.other.ForwardMessage;
import im.huoban.hbclient.model.other.LocationInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.ui.chat.view.LiveChatImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter of one message area of a live course group (all, lecture or question). It pages the
 * group's messages from the local store and keeps only those of its area. The presenter of the
 * whole area also keeps the audience messages shown as barrage over the live picture.
 * <p>
 * 列表中的标记项: 101 顶部加载更多, 102 底部加载更多, 201 位置提示条
 */
public class LiveChatPresenter extends BaseChatPresenter {

    /**
     * At most this many barrage messages are kept; older ones drop off the top.
     */
    private static final int BARRAGE_MAX_COUNT = 50;

    private final LiveChatImpl liveView;
    private final List<Message> barrageMessages = new ArrayList<>();

    public LiveChatPresenter(LiveChatImpl view, int conversationId, int externalUserId, ConversationType conversationType,
                             boolean isServerSearch, CommonProtocol.CommonMessageArea area) {
        super(view, conversationId, externalUserId, conversationType, isServerSearch);
        this.liveView = view;
        this.area = area;
    }

    private boolean isAreaAll() {
        return area == CommonProtocol.CommonMessageArea.CommonMessageAreaAll;
    }

    /**
     * Whether a message belongs to this presenter's area.
     */
    private boolean inArea(Message message) {
        if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaLecture) {
            return message.isLecture();
        } else if (area == CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion) {
            return message.isQuestion();
        }
        return true;
    }

    private List<Message> filterArea(List<Message> list) {
        List<Message> result = new ArrayList<>();
        for (Message message : list) {
            if (inArea(message)) {
                result.add(message);
            }
        }
        return result;
    }

    public List<Message> getBarrageMessages() {
        return barrageMessages;
    }

    /**
     * Audience messages not yet read go to the barrage.
     */
    private void addBarrageMessages(List<Message> list, boolean notify) {
        if (!isAreaAll()) {
            return;
        }
        int start = barrageMessages.size();
        for (Message message : list) {
            if (!message.isMine() && message.getUnread() > 0 && message.isChatBarrage() && !barrageMessages.contains(message)) {
                barrageMessages.add(message);
            }
        }
        int added = barrageMessages.size() - start;
        boolean trimmed = false;
        while (barrageMessages.size() > BARRAGE_MAX_COUNT) {
            barrageMessages.remove(0);
            trimmed = true;
        }
        if (!notify || added <= 0) {
            return;
        }
        if (trimmed) {
            liveView.notifyBarrageAllMessage();
        } else {
            liveView.notifyBarrageItemRangeInserted(start, added);
        }
        if (liveView.hasBarrage()) {
            barrageMessagesRead();
        }
    }

    /**
     * The barrage is on screen: its messages count as read.
     */
    public void barrageMessagesRead() {
        if (conversation == null) {
            return;
        }
        List<Long> sequences = new ArrayList<>();
        for (Message message : barrageMessages) {
            if (message.getUnread() > 0) {
                message.setUnread(0);
                MessageReadManager.getInstance().addLiveSendMessage(message.getMessageId(), message.getSequence(), conversation.getConversationId());
                sequences.add(message.getSequence());
            }
        }
        if (!sequences.isEmpty()) {
            ConversationMessageManager.getInstance().updateLiveConversationUnread(conversation.getConversationId(), sequences);
            liveView.refreshBadgeView();
        }
    }

    @Override
    public void checkIsNeedShowLocationBar() {
        super.checkIsNeedShowLocationBar();
    }

    @Override
    public void loadRecentlyMessages() {
        loadRecentlyMessages(true);
    }

    /**
     * Loads the newest page.
     *
     * @param checkLocationBar whether the new-messages bar is offered afterwards
     */
    public void loadRecentlyMessages(boolean checkLocationBar) {
        setMessageLoading(true);
        messages.clear();
        view.notifyAllMessage();
        ConversationMessageManager.getInstance().loadBeforeMessage(conversation.getConversationId(), conversation.getExternalUserId(),
                conversation.getConversationType(), Long.MAX_VALUE, Long.MAX_VALUE, true, (result, isTop, isNeedAtNetwork) -> {
                    if (view == null) {
                        return;
                    }
                    addBarrageMessages(result, false);
                    liveView.notifyBarrageAllMessage();
                    checkLoadRecently(filterArea(result));
                    setMessageLoading(false);
                    if (isTop) {
                        messages.add(0, 101);
                        view.notifyItemInsert(0);
                    }
                    view.scrollToBottom();
                    liveView.checkPptItem();
                    if (checkLocationBar && isAreaAll()) {
                        checkIsNeedShowLocationBar();
                    }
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
                    ArrayList<Object> rows = formatMessages(filterArea(result), 0);
                    if (isTop) {
                        rows.add(0, 101);
                    }
                    messages.addAll(0, rows);
                    view.notifyItemRangeInserted(0, rows.size());
                    setMessageLoading(false);
                });
    }

    public void loadLaterMessages() {
        if (isMessageLoading()) {
            return;
        }
        Message lastMessage = getLastMessage();
        long latestTimestamp = lastMessage != null ? lastMessage.getTimestamp() : 0;
        setMessageLoading(true);
        ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(),
                conversation.getExternalUserId(), latestTimestamp, getLastSequenceId(), (result, isTop, isNeedAtNetwork) -> {
                    if (view == null) {
                        return;
                    }
                    removeBottomRefresh();
                    ArrayList<Object> rows = formatMessages(filterArea(result), latestTimestamp);
                    if (isTop) {
                        rows.add(102);
                    }
                    int size = messages.size();
                    messages.addAll(rows);
                    view.notifyItemRangeInserted(size, rows.size());
                    setMessageLoading(false);
                });
    }

    @Override
    public void loadLocationMessages(LocationInfo locationInfo) {
        setMessageLoading(true);
        ConversationMessageManager.getInstance().loadAfterMessage(conversation.getConversationId(), conversation.getConversationType(),
                conversation.getExternalUserId(), locationInfo.getTimestamp(), locationInfo.getSeq(), (result, isTop, isNeedAtNetwork) -> {
                    if (view == null) {
                        return;
                    }
                    messages.clear();
                    ArrayList<Object> rows = formatMessages(filterArea(result), locationInfo.getTimestamp());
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
                                ArrayList<Object> beforeRows = formatMessages(filterArea(before), 0);
                                if (isTop1) {
                                    beforeRows.add(0, 101);
                                }
                                messages.addAll(0, beforeRows);
                                view.notifyItemRangeInserted(0, beforeRows.size());
                                view.scrollToPosition(beforeRows.size());
                                setMessageLoading(false);
                            });
                });
    }

    /**
     * Puts the new-messages marker before the first message after the read point.
     */
    @Override
    public void onLocationBarClick() {
        view.hideMessageLocationBar();
        for (int i = 0; i < messages.size(); i++) {
            Object object = messages.get(i);
            if (!(object instanceof Message)) {
                continue;
            }
            Message message = (Message) object;
            boolean unread = latestReadMessageSequence > 0 && message.getSequence() > latestReadMessageSequence
                    || latestReadMessageSequence <= 0 && message.getTimestamp() > latestReadMessageTimestamp;
            if (unread) {
                int position = i > 0 && messages.get(i - 1) instanceof Long ? i - 1 : i;
                messages.add(position, 201);
                view.notifyItemInsert(position);
                view.scrollToPosition(position);
                return;
            }
        }
    }

    /**
     * The chosen messages forwarded one by one.
     */
    public ForwardMessage aQuickForward() {
        return ConversationMessageManager.getInstance().aQuickForward(choiceMessages);
    }

    /**
     * The chosen messages forwarded as one combined message.
     */
    public ForwardMessage mergerOfForwarding(Context context) {
        return ConversationMessageManager.getInstance().mergerOfForwarding(choiceMessages, getConversation().getConversationId(),
                getConversation().getExternalUserId(), getConversation().getConversationType());
    }

    @Override
    public void makeAllMessagesRead() {
        ConversationMessageManager.getInstance().makeAllMessageHasRead(getConversation().getConversationId());
    }

    /**
     * New, sent and revoked messages of this group; each area keeps only its own.
     */
    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);
        if (view == null || isServerSearch) {
            return;
        }
        int code = event.getEvent();
        if (code == MessageEvent.MESSAGE_RECEIVE || code == MessageEvent.MESSAGE_WILL_SEND || code == MessageEvent.MESSAGE_DID_SEND) {
            if (!(event.getObject() instanceof Message)) {
                return;
            }
            Message message = (Message) event.getObject();
            if (message.getConversationId() != conversation.getConversationId() || message.getConversationType() != conversation.getConversationType()) {
                return;
            }
            if (code == MessageEvent.MESSAGE_RECEIVE) {
                List<Message> list = new ArrayList<>();
                list.add(message);
                addBarrageMessages(list, true);
            }
            if (inArea(message)) {
                replaceMessage(message, code == MessageEvent.MESSAGE_WILL_SEND);
            } else if (getIndexByMessageId(message.getMessageId()) >= 0) {
                // The message left this area (e.g. a question answered into the lecture).
                deleteMessage(message.getMessageId());
            }
            liveView.checkPptItem();
        } else if (code == MessageEvent.MESSAGE_REVOKE) {
            if (!(event.getObject() instanceof Message)) {
                return;
            }
            Message message = (Message) event.getObject();
            if (message.getConversationId() != conversation.getConversationId()) {
                return;
            }
            removeBarrageMessage(message.getMessageId());
            if (isMessageLoading()) {
                loadingRevokeMessageIds.add(message.getMessageId());
            } else {
                deleteMessage(message.getMessageId());
                if (message.isMine() && isAreaAll()) {
                    view.onRevokeMessage(true);
                }
            }
        } else if (code == MessageEvent.MESSAGE_REVOKE_ERROR) {
            if (isAreaAll()) {
                view.onRevokeMessage(false);
            }
        } else if (code == MessageEvent.MESSAGE_CLEAR) {
            if (event.getObject() instanceof Integer && (Integer) event.getObject() != conversation.getConversationId()) {
                return;
            }
            barrageMessages.clear();
            liveView.notifyBarrageAllMessage();
            loadRecentlyMessages();
        }
    }

    private void removeBarrageMessage(String messageId) {
        int index = 0;
        for (Iterator<Message> iterator = barrageMessages.iterator(); iterator.hasNext(); index++) {
            if (iterator.next().getMessageId().equals(messageId)) {
                iterator.remove();
                liveView.notifyBarrageItemRemove(index);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        barrageMessages.clear();
        super.onDestroy();
    }
}
