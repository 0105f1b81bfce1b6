package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.callback.MessageCallBack;
import im.huoban.hbclient.database.dao.ChatBackgroundDao;
import im.huoban.hbclient.database.dao.ConversationDao;
import im.huoban.hbclient.database.dao.MessageDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RedpacketSendBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.system.AVCallBaseBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBaseBody;
import im.huoban.hbclient.model.message.system.CancelMessageBody;
import im.huoban.hbclient.model.message.system.GiftRedpacketGrabBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ChatBackground;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.CombinedMessageItem;
import im.huoban.hbclient.model.other.ConversationList;
import im.huoban.hbclient.model.other.ConversationReadStatus;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.model.other.ForwardMessage;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hbclient.protobuf.socket.OrderMessageQueue;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话与消息管理
 * <p>
 * Keeps every conversation of the logged-in user in memory, ordered top first and then newest
 * first (ConversationList), mirrored into ConversationDao, and stores their messages through
 * MessageDao. Sending, receiving, read state and removal all pass through here, and each change
 * is announced with a MessageEvent or ConversationEvent for the screens.
 */
public class ConversationMessageManager {

    /**
     * Messages per page of a local load.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * A message with no answer from the server within this time is marked failed.
     */
    private static final long SEND_TIMEOUT = 60 * 1000;

    /**
     * The full-screen barrage of a live room shows at most this many messages.
     */
    private static final int BARRAGE_COUNT = 3;

    private static ConversationMessageManager sInstance;

    public static synchronized ConversationMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationMessageManager();
        }
        return sInstance;
    }

    private ConversationMessageManager() {
    }

    private ConversationDao mConversationDao;
    private MessageDao mMessageDao;
    private ChatBackgroundDao mChatBackgroundDao;

    private final ConversationList mConversations = new ConversationList();
    /**
     * Messages sent and not yet answered by the server, keyed by the local message id, in send
     * order.
     */
    private final Map<String, Message> mSendingMessages = Collections.synchronizedMap(new LinkedHashMap<String, Message>());
    /**
     * Ids of sending messages whose attachment is still uploading; they are not sent again by
     * resendAllSendingMessages.
     */
    private final Set<String> mUploadingMessageIds = Collections.synchronizedSet(new HashSet<String>());
    private final ConcurrentHashMap<Integer, ChatBackground> mChatBackgrounds = new ConcurrentHashMap<>();
    /**
     * True while the socket is fetching offline messages; new messages wait for it to end.
     */
    private volatile boolean mLoadOfflineMessage;

    public void init() {
        mConversationDao = DBManager.getInstance().getDao(ConversationDao.class);
        mMessageDao = DBManager.getInstance().getDao(MessageDao.class);
        mChatBackgroundDao = DBManager.getInstance().getDao(ChatBackgroundDao.class);
        mMessageDao.init();
        // Messages still marked sending when the app stopped can no longer be answered.
        mMessageDao.resetAllMessageSendingToFail();
        mMessageDao.clearAllCountDownMessage();
        mConversations.clear();
        mConversations.addAll(mConversationDao.selectAll());
        mChatBackgrounds.clear();
        mChatBackgrounds.putAll(mChatBackgroundDao.selectAllData());
        mSendingMessages.clear();
        mUploadingMessageIds.clear();
        mLoadOfflineMessage = false;
    }

    public void release() {
        if (mMessageDao != null) {
            mMessageDao.release();
        }
        mConversations.clear();
        mSendingMessages.clear();
        mUploadingMessageIds.clear();
        mChatBackgrounds.clear();
        mConversationDao = null;
        mMessageDao = null;
        mChatBackgroundDao = null;
        mLoadOfflineMessage = false;
    }

    private boolean isReady() {
        return mConversationDao != null && mMessageDao != null;
    }

    // ---------------------------------------------------------------- conversations

    /**
     * Returns the conversation, creating it when it does not exist yet. A new conversation is
     * hidden until it gets a message or a draft, so the list shows it only when it is pinned.
     */
    public Conversation getConversation(int conversationId, int externalUserId, ConversationType conversationType) {
        if (Account.getInstance().isMe(externalUserId)) {
            externalUserId = 0;
        }
        synchronized (mConversations) {
            Conversation conversation = mConversations.getConversation(conversationId, conversationType);
            if (conversation == null) {
                conversation = new Conversation(conversationId, conversationType, externalUserId);
                conversation.setHide(true);
                mConversations.add(conversation);
            } else if (externalUserId != 0 && conversation.getExternalUserId() != externalUserId) {
                conversation.setExternalUserId(externalUserId);
            }
            return conversation;
        }
    }

    /**
     * The existing conversation with this id, whatever its type (normal ones first), or null.
     */
    public Conversation getConversationNullable(int conversationId) {
        Conversation found = null;
        for (Conversation conversation : snapshot()) {
            if (conversation.getConversationId() != conversationId) {
                continue;
            }
            if (!conversation.isPrivate()) {
                return conversation;
            }
            if (found == null) {
                found = conversation;
            }
        }
        return found;
    }

    private Conversation findConversation(int conversationId, ConversationType conversationType) {
        return mConversations.getConversation(conversationId, conversationType);
    }

    private List<Conversation> snapshot() {
        synchronized (mConversations) {
            return new ArrayList<>(mConversations);
        }
    }

    /**
     * Writes the conversation and puts it back at its sorted place.
     */
    private void saveConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        mConversations.add(conversation);
        if (mConversationDao != null) {
            mConversationDao.insert(conversation);
        }
    }

    private boolean isShown(Conversation conversation) {
        return !conversation.isHide() || (conversation.isPrivate() ? conversation.isPrivateTop() : conversation.isTop());
    }

    /**
     * Conversations of the main list: normal (not private) ones that are shown and whose group or
     * contact is known.
     */
    private boolean isValid(Conversation conversation) {
        if (conversation.isPrivate() || !isShown(conversation)) {
            return false;
        }
        if (conversation.getConversationType() == ConversationType.GROUP) {
            return GroupManager.getInstance().getGroup(conversation.getConversationId()) != null;
        }
        return conversation.getConversationType() != ConversationType.UNDEFINED;
    }

    /**
     * Rows of the conversation list: conversations in list order, with the conversations of one
     * classify gathered under a ConversationClassify row placed where its first conversation
     * would be. The conversations of the open classify follow its row; a fold-group classify is
     * one row only. type 1 keeps group chats, type 2 single and channel chats, any other type
     * keeps all.
     */
    public List<Object> getClassifyConversation(int type, String openClassifyId) {
        List<Object> rows = new ArrayList<>();
        LinkedHashMap<String, ConversationClassifyManager.ConversationClassify> classifyRows = new LinkedHashMap<>();
        ConversationClassifyManager classifyManager = ConversationClassifyManager.getInstance();
        for (Conversation conversation : snapshot()) {
            if (!isValid(conversation)) {
                continue;
            }
            ConversationType conversationType = conversation.getConversationType();
            if (!isOfType(conversationType, type)) {
                continue;
            }
            HttpDataStructure.HttpConversationClassify classify =
                    classifyManager.getClassifyHasFoldGroup(conversation.getConversationId(), conversationType);
            if (classify == null) {
                rows.add(conversation);
                continue;
            }
            ConversationClassifyManager.ConversationClassify row = classifyRows.get(classify.getClassifyId());
            if (row == null) {
                row = new ConversationClassifyManager.ConversationClassify(classify.getClassifyId(),
                        classify.getClassifyName(), conversation.isTop(), false, classify.getFoldGroup(),
                        new ArrayList<Conversation>(), false);
                classifyRows.put(classify.getClassifyId(), row);
                rows.add(row);
            }
            row.getConversations().add(conversation);
        }
        for (ConversationClassifyManager.ConversationClassify row : classifyRows.values()) {
            boolean hasUnread = classifyManager.classifyHasUnread(row.getClassifyId());
            if (!hasUnread && row.isFoldGroup()) {
                for (Conversation conversation : row.getConversations()) {
                    if (conversation.getUnreadCount() > 0) {
                        hasUnread = true;
                        break;
                    }
                }
            }
            row.setHasUnread(hasUnread);
            if (!row.isFoldGroup() && row.getClassifyId() != null && row.getClassifyId().equals(openClassifyId)) {
                int index = rows.indexOf(row);
                rows.addAll(index + 1, row.getConversations());
            }
        }
        return rows;
    }

    /**
     * Valid conversations of one tab type, in list order: type 1 keeps group chats, type 2 single
     * and channel chats, any other type keeps all.
     */
    public List<Conversation> getValidConversation(int type) {
        List<Conversation> conversations = new ArrayList<>();
        for (Conversation conversation : snapshot()) {
            if (isValid(conversation) && isOfType(conversation.getConversationType(), type)) {
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    private static boolean isOfType(ConversationType conversationType, int type) {
        if (type == 1) {
            return conversationType == ConversationType.GROUP;
        }
        if (type == 2) {
            return conversationType == ConversationType.SINGLE || conversationType == ConversationType.CHANNEL;
        }
        return true;
    }

    /**
     * Conversations that can be chosen as a forward target, in list order.
     */
    public List<Conversation> getValidConversation(boolean excludePrivate) {
        List<Conversation> conversations = new ArrayList<>();
        for (Conversation conversation : snapshot()) {
            if (conversation.isPrivate()) {
                if (excludePrivate || !isShown(conversation)) {
                    continue;
                }
            } else if (!isValid(conversation)) {
                continue;
            }
            if (conversation.getConversationType() == ConversationType.GROUP
                    || conversation.getConversationType() == ConversationType.PRIVATE_GROUP) {
                Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
                if (group == null || group.isRemove()) {
                    continue;
                }
            }
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * Private conversations, pinned ones first, then newest first.
     */
    public List<Conversation> getAllPrivateConversation() {
        List<Conversation> conversations = new ArrayList<>();
        for (Conversation conversation : snapshot()) {
            if (conversation.isPrivate()) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                boolean lhsTop = lhs.isPrivateTop();
                boolean rhsTop = rhs.isPrivateTop();
                if (lhsTop != rhsTop) {
                    return lhsTop ? -1 : 1;
                }
                return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
            }
        });
        return conversations;
    }

    /**
     * Total unread count of the list, leaving out muted chats.
     */
    public int unreadCount() {
        int count = 0;
        for (Conversation conversation : snapshot()) {
            if (conversation.getUnreadCount() <= 0 || !isValid(conversation) || isMute(conversation)) {
                continue;
            }
            count += conversation.getUnreadCount();
        }
        return count;
    }

    private boolean isMute(Conversation conversation) {
        if (conversation.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversation.getConversationId());
            return group != null && group.isMuteNotifications();
        }
        Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
        return contact != null && contact.isMuteNotifications();
    }

    public void refreshConversationTopStatus() {
        mConversations.refreshConversationTopStatus();
        new ConversationEvent(ConversationEvent.CONVERSATION_CHANGE).post();
    }

    public void refreshPrivateConversationTopStatus() {
        mConversations.refreshConversationTopStatus();
        new ConversationEvent(ConversationEvent.PRIVATE_CONVERSATION_CHANGE).post();
    }

    public void saveConversationDraft(int conversationId, ConversationType conversationType, String text, List<AtId> atIds, DraftType draftType) {
        Conversation conversation = findConversation(conversationId, conversationType);
        if (conversation == null && StringUtils.isEmpty(text)) {
            return;
        }
        if (conversation == null) {
            conversation = getConversation(conversationId, 0, conversationType);
        }
        String draft = text == null ? "" : text;
        if (draft.equals(conversation.getDraft()) && conversation.getDraftType() == draftType) {
            return;
        }
        conversation.setDraft(draft);
        conversation.setDraftType(draftType);
        if (!StringUtils.isEmpty(draft)) {
            // A draft brings the conversation back to the list and to the top of its block.
            conversation.setHide(false);
            conversation.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        } else if (conversation.getLastMessage() != null) {
            conversation.setTimestamp(conversation.getLastMessage().getTimestamp());
        }
        saveConversation(conversation);
        new ConversationEvent(ConversationEvent.CONVERSATION_DRAFT).post();
    }

    public void setConversationUnread(int conversationId) {
        Conversation conversation = getConversationNullable(conversationId);
        if (conversation == null || conversation.getUnreadCount() > 0) {
            return;
        }
        conversation.setUnreadCount(1);
        saveConversation(conversation);
        postUnreadChange(conversation);
    }

    /**
     * Marks the conversation read locally and tells the server it is read up to its latest
     * sequence.
     */
    public void makeAllMessageHasRead(int conversationId) {
        Conversation conversation = getConversationNullable(conversationId);
        if (conversation == null) {
            return;
        }
        boolean changed = conversation.getUnreadCount() > 0 || conversation.getAtDatas().getAtDatasCount() > 0;
        conversation.clearUnread();
        if (conversation.getMaxSequence() > conversation.getReadSequence()) {
            conversation.setReadSequence(conversation.getMaxSequence());
            changed = true;
        }
        if (!changed) {
            return;
        }
        saveConversation(conversation);
        List<Conversation> conversations = new ArrayList<>();
        conversations.add(conversation);
        ChatApi.batchSetConversationReadStatus(conversations, new HttpCallBack<Object>() {
            @Override
            public void success(Object responseData) {
            }

            @Override
            public void error(HttpError error) {
            }
        });
        postUnreadChange(conversation);
    }

    /**
     * Another device read the conversation up to sequence: the unread count becomes what lies
     * after it.
     */
    public void checkConversationUnreadWidthSequence(int conversationId, int externalUserId, final long sequence) {
        final Conversation conversation = getConversationNullable(conversationId);
        if (conversation == null || mConversationDao == null) {
            return;
        }
        mConversationDao.checkConversationUnreadWidthSequence(conversationId, conversation.getConversationType(),
                externalUserId, sequence, new DBCallBack<MessageDao.UnreadState>() {
                    @Override
                    public void callback(MessageDao.UnreadState unreadState) {
                        applyReadSequence(conversation, sequence, unreadState);
                    }
                });
    }

    private void applyReadSequence(Conversation conversation, long sequence, MessageDao.UnreadState unreadState) {
        if (unreadState == null || unreadState.getUnreadCount() <= 0) {
            conversation.clearUnread();
        } else {
            conversation.setUnreadCount(unreadState.getUnreadCount());
            conversation.setUnreadMessageFirstTimestamp(unreadState.getUnreadMessageFirstTimestamp());
        }
        if (sequence > conversation.getReadSequence()) {
            conversation.setReadSequence(sequence);
        }
        saveConversation(conversation);
        postUnreadChange(conversation);
    }

    public void clearConversationMinSequence(List<ConversationTag> conversationTags) {
        if (EmptyUtils.isEmpty(conversationTags)) {
            return;
        }
        for (ConversationTag tag : conversationTags) {
            Conversation conversation = findConversation(tag.getConversationId(), tag.getConversationType());
            if (conversation != null) {
                conversation.setMinSequence(0);
            }
        }
        if (mConversationDao != null) {
            mConversationDao.clearMinSequence(conversationTags);
        }
    }

    public void clearConversationMinSequence(int groupId) {
        List<ConversationTag> tags = new ArrayList<>();
        tags.add(new ConversationTag(groupId, ConversationType.GROUP, 0));
        clearConversationMinSequence(tags);
    }

    /**
     * Fetches the server's sequence range of the conversation. The callback gets the response or
     * the HttpError.
     */
    public void getConversationSequence(int conversationId, ConversationType conversationType, final HasArgCallBack<Object> callBack) {
        final Conversation conversation = getConversation(conversationId, 0, conversationType);
        ChatApi.getConversationSequence(conversationId, conversation.getExternalUserId(), conversationType,
                new HttpCallBack<HttpProtocol.HttpResponseGetConversationSequence>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseGetConversationSequence response) {
                        conversation.setMaxSequence(Math.max(conversation.getMaxSequence(), response.getMaxSequence()));
                        conversation.setMinSequence(response.getMinSequence());
                        conversation.setSyncSequence(false);
                        if (mConversationDao != null) {
                            mConversationDao.updateSequence(conversation.getConversationId(), conversation.getConversationType(),
                                    conversation.getMaxSequence(), conversation.getMinSequence());
                        }
                        if (callBack != null) {
                            callBack.callback(response);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    public void setConversationChatLiveBarrage(int groupId, boolean chatLiveBarrage) {
        Conversation conversation = getConversation(groupId, 0, ConversationType.GROUP);
        if (conversation.isChatLiveBarrage() == chatLiveBarrage) {
            return;
        }
        conversation.setChatLiveBarrage(chatLiveBarrage);
        saveConversation(conversation);
    }

    public void setConversationFullScreenBarrage(int groupId, boolean fullScreenBarrage) {
        Conversation conversation = getConversation(groupId, 0, ConversationType.GROUP);
        if (conversation.isFullScreenBarrage() == fullScreenBarrage) {
            return;
        }
        conversation.setFullScreenBarrage(fullScreenBarrage);
        saveConversation(conversation);
    }

    /**
     * Live rooms count unread lecture, question and discussion messages by sequence; the read
     * ones leave those lists and the count follows.
     */
    public void updateLiveConversationUnread(int groupId, List<Long> sequences) {
        if (EmptyUtils.isEmpty(sequences)) {
            return;
        }
        Conversation conversation = findConversation(groupId, ConversationType.GROUP);
        if (conversation == null) {
            return;
        }
        boolean changed = conversation.getLectureUnread().removeAll(sequences);
        changed |= conversation.getQuestionUnread().removeAll(sequences);
        changed |= conversation.getDiscussUnread().removeAll(sequences);
        if (!changed) {
            return;
        }
        int unread = conversation.getLectureUnread().size() + conversation.getQuestionUnread().size()
                + conversation.getDiscussUnread().size();
        conversation.setUnreadCount(unread);
        if (unread == 0) {
            conversation.setUnreadMessageFirstTimestamp(0);
        }
        saveConversation(conversation);
        postUnreadChange(conversation);
    }

    public void updateLiveConversationUnread(int groupId, Long sequence) {
        List<Long> sequences = new ArrayList<>();
        sequences.add(sequence);
        updateLiveConversationUnread(groupId, sequences);
    }

    public String getConversationBackground(int conversationId, ConversationType conversationType) {
        ChatBackground background = mChatBackgrounds.get(conversationId);
        if (background == null) {
            return null;
        }
        if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
            return background.getPrivateBackgroundPath();
        }
        return background.getBackgroundPath();
    }

    public void setConversationBackground(int conversationId, ConversationType conversationType, String path) {
        ChatBackground background = mChatBackgrounds.get(conversationId);
        if (background == null) {
            background = new ChatBackground(conversationId);
            Conversation conversation = findConversation(conversationId, conversationType);
            if (conversation != null) {
                background.setExternalUserId(conversation.getExternalUserId());
            }
            mChatBackgrounds.put(conversationId, background);
        }
        if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
            background.setPrivateBackgroundPath(path);
        } else {
            background.setBackgroundPath(path);
        }
        if (mChatBackgroundDao != null) {
            mChatBackgroundDao.insert(background);
        }
    }

    // ---------------------------------------------------------------- removal

    /**
     * Removes the conversation from the list. When deleteServer is set the server forgets it too
     * (the user deleted it); otherwise it is a local consequence of something the server already
     * did.
     */
    public void removeConversation(int conversationId, int externalUserId, ConversationType conversationType, boolean deleteServer) {
        removeConversation(conversationId, externalUserId, conversationType, deleteServer, false);
    }

    /**
     * retainConversation keeps the conversation and drops only its local messages, so they are
     * loaded again from the server.
     */
    public void removeConversation(int conversationId, int externalUserId, ConversationType conversationType, boolean deleteServer, boolean retainConversation) {
        if (Account.getInstance().isMe(externalUserId)) {
            externalUserId = 0;
        }
        if (deleteServer) {
            ChatApi.removeConversation(conversationId, conversationType, false, retainConversation, externalUserId,
                    new HttpCallBack<HttpProtocol.HttpResponseBodyRemoveConversation>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyRemoveConversation responseData) {
                        }

                        @Override
                        public void error(HttpError error) {
                        }
                    });
        }
        if (!isReady()) {
            return;
        }
        Conversation conversation = findConversation(conversationId, conversationType);
        mMessageDao.removeConversationAllMessage(conversationId, conversationType, externalUserId);
        if (retainConversation) {
            if (conversation != null) {
                conversation.setLastMessage(null);
                conversation.clearUnread();
                conversation.setMinSequence(0);
                conversation.setSyncSequence(true);
                saveConversation(conversation);
            }
        } else {
            mConversations.removeConversation(conversationId, conversationType);
            mConversationDao.deleteConversation(conversationId, conversationType);
        }
        postConversationChange(conversationId, conversationType);
        new MessageEvent(MessageEvent.MESSAGE_CLEAR, conversationId).post();
    }

    /**
     * Empties the conversation: its messages go, the conversation stays. The one with a callback
     * clears the history on the server first and calls back with null or the error; the other is
     * local only.
     */
    public void clearConversation(int conversationId, int externalUserId) {
        Conversation conversation = getConversationNullable(conversationId);
        ConversationType type = conversation != null ? conversation.getConversationType() : ConversationType.GROUP;
        clearLocalConversation(conversationId, externalUserId, type);
    }

    public void clearConversation(int conversationId, int externalUserId, HasArgCallBack<HttpError> callBack) {
        Conversation conversation = getConversationNullable(conversationId);
        ConversationType type = conversation != null ? conversation.getConversationType() : ConversationType.SINGLE;
        clearConversation(conversationId, externalUserId, type, callBack);
    }

    public void clearConversation(final int conversationId, final int externalUserId, final ConversationType conversationType, final HasArgCallBack<HttpError> callBack) {
        ChatApi.removeConversation(conversationId, conversationType, true, true, externalUserId,
                new HttpCallBack<HttpProtocol.HttpResponseBodyRemoveConversation>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyRemoveConversation responseData) {
                        clearLocalConversation(conversationId, externalUserId, conversationType);
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    /**
     * An administrator destroys the conversation's messages for every member.
     */
    public void adminDestroyConversation(final int conversationId, final int externalUserId, final HasArgCallBack<HttpError> callBack) {
        Conversation conversation = getConversationNullable(conversationId);
        final ConversationType type = conversation != null ? conversation.getConversationType() : ConversationType.GROUP;
        ChatApi.destroyConversationMessages(conversationId, type,
                new HttpCallBack<HttpProtocol.HttpResponseBodyDestroyConversationMessages>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyDestroyConversationMessages responseData) {
                        clearLocalConversation(conversationId, externalUserId, type);
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    private void clearLocalConversation(int conversationId, int externalUserId, ConversationType conversationType) {
        if (!isReady()) {
            return;
        }
        if (Account.getInstance().isMe(externalUserId)) {
            externalUserId = 0;
        }
        mMessageDao.removeConversationAllMessage(conversationId, conversationType, externalUserId);
        removeSendingMessagesOf(conversationId, conversationType);
        Conversation conversation = findConversation(conversationId, conversationType);
        if (conversation != null) {
            conversation.setLastMessage(null);
            conversation.clearUnread();
            conversation.setExclusiveRedPacketMsg(null);
            conversation.getTransferList().clear();
            conversation.getReplyMessageList().clear();
            conversation.getP2pFileMessageList().clear();
            saveConversation(conversation);
        }
        new MessageEvent(conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP
                ? MessageEvent.PRIVATE_MESSAGE_CLEAR : MessageEvent.MESSAGE_CLEAR, conversationId).post();
        postConversationChange(conversationId, conversationType);
    }

    /**
     * Removes a private conversation with all its messages. notify posts the destroy event.
     */
    public void destroyConversation(int conversationId, ConversationType conversationType, boolean notify) {
        if (!isReady()) {
            return;
        }
        Conversation conversation = findConversation(conversationId, conversationType);
        int externalUserId = conversation != null ? conversation.getExternalUserId() : 0;
        mMessageDao.removeConversationAllMessage(conversationId, conversationType, externalUserId);
        removeSendingMessagesOf(conversationId, conversationType);
        mConversations.removeConversation(conversationId, conversationType);
        mConversationDao.deleteConversation(conversationId, conversationType);
        if (notify) {
            new ConversationEvent(ConversationEvent.PRIVATE_CONVERSATION_DESTROY)
                    .setValue(ConversationEvent.CONVERSATION_CHANGE_KEY_ID, conversationId)
                    .setValue(ConversationEvent.CONVERSATION_CHANGE_KEY_TYPE, conversationType).post();
            new MessageEvent(MessageEvent.PRIVATE_MESSAGE_CLEAR, conversationId).post();
        }
    }

    /**
     * Empties the private conversations with this id and keeps them.
     */
    public void clearPrivateConversation(int conversationId) {
        if (findConversation(conversationId, ConversationType.PRIVATE_SINGLE) != null) {
            clearLocalConversation(conversationId, 0, ConversationType.PRIVATE_SINGLE);
        }
        if (findConversation(conversationId, ConversationType.PRIVATE_GROUP) != null) {
            clearLocalConversation(conversationId, 0, ConversationType.PRIVATE_GROUP);
        }
        new ConversationEvent(ConversationEvent.PRIVATE_CONVERSATION_CHANGE).post();
    }

    public void clearAllConversationAndMessage(boolean sync) {
        mConversations.clear();
        mSendingMessages.clear();
        mUploadingMessageIds.clear();
        if (isReady()) {
            mConversationDao.clearAllConversation(sync);
            mMessageDao.clearAllMessage(sync);
        }
        new ConversationEvent(ConversationEvent.CONVERSATION_CHANGE).post();
    }

    public void clearAllPrivateConversationAndMessage() {
        for (Conversation conversation : snapshot()) {
            if (conversation.isPrivate()) {
                mConversations.removeConversation(conversation.getConversationId(), conversation.getConversationType());
                removeSendingMessagesOf(conversation.getConversationId(), conversation.getConversationType());
            }
        }
        if (isReady()) {
            mConversationDao.clearAllPrivateConversation();
            mMessageDao.clearAllPrivateMessage();
        }
        new ConversationEvent(ConversationEvent.PRIVATE_ALL_CONVERSATION_DESTROY).post();
        new MessageEvent(MessageEvent.PRIVATE_MESSAGE_CLEAR, null).post();
    }

    /**
     * All conversations held for external accounts go, with their messages and backgrounds.
     */
    public void clearAllExternalConversationAndMessage() {
        List<Integer> externalUserIds = new ArrayList<>();
        for (Conversation conversation : snapshot()) {
            if (conversation.getExternalUserId() != 0 && !externalUserIds.contains(conversation.getExternalUserId())) {
                externalUserIds.add(conversation.getExternalUserId());
            }
        }
        deleteExternalConversations(externalUserIds);
        for (Map.Entry<Integer, ChatBackground> entry : mChatBackgrounds.entrySet()) {
            if (entry.getValue().getExternalUserId() != 0) {
                mChatBackgrounds.remove(entry.getKey());
            }
        }
        if (mChatBackgroundDao != null) {
            mChatBackgroundDao.deleteAllExternalUserSettings();
        }
        new ConversationEvent(ConversationEvent.CONVERSATION_CHANGE).post();
    }

    public void deleteExternalConversationAndMessage(List<Integer> externalUserIds) {
        if (EmptyUtils.isEmpty(externalUserIds)) {
            return;
        }
        deleteExternalConversations(externalUserIds);
        for (Map.Entry<Integer, ChatBackground> entry : mChatBackgrounds.entrySet()) {
            if (externalUserIds.contains(entry.getValue().getExternalUserId())) {
                mChatBackgrounds.remove(entry.getKey());
            }
        }
        if (mChatBackgroundDao != null) {
            mChatBackgroundDao.deleteByExternalUserIds(externalUserIds);
        }
        new ConversationEvent(ConversationEvent.CONVERSATION_CHANGE).post();
    }

    private void deleteExternalConversations(List<Integer> externalUserIds) {
        if (externalUserIds.isEmpty()) {
            return;
        }
        for (Conversation conversation : snapshot()) {
            if (!externalUserIds.contains(conversation.getExternalUserId())) {
                continue;
            }
            mConversations.removeConversation(conversation.getConversationId(), conversation.getConversationType());
            removeSendingMessagesOf(conversation.getConversationId(), conversation.getConversationType());
            if (mConversationDao != null) {
                mConversationDao.deleteConversation(conversation.getConversationId(), conversation.getConversationType());
            }
        }
        if (mMessageDao != null) {
            mMessageDao.deleteMessageByExternalUserIds(externalUserIds);
        }
    }

    /**
     * Drops private messages older than seven days, then refreshes what the private list shows.
     */
    public void clearSevenDaysCountMessage() {
        if (!isReady()) {
            return;
        }
        mMessageDao.clearSevenDaysCountMessage();
        for (Conversation conversation : snapshot()) {
            if (conversation.isPrivate()) {
                refreshLastMessage(conversation);
            }
        }
    }

    // ---------------------------------------------------------------- messages: sending

    public void setLoadOfflineMessage(boolean loadOfflineMessage) {
        mLoadOfflineMessage = loadOfflineMessage;
    }

    /**
     * Stores the message as sending, shows it, uploads its attachment when it has one and sends
     * it over the socket. The server's ACK (or error) takes it out of the sending list.
     */
    public void sendMessage(final Message message) {
        if (message == null || !isReady()) {
            return;
        }
        if (message.getTimestamp() <= 0) {
            message.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        }
        if (message.getSenderId() == 0) {
            message.setSenderId(Account.getInstance().getUserId());
        }
        message.setUnread(0);
        message.setSendStatus(MessageSendStatus.SENDING);
        mSendingMessages.put(message.getMessageId(), message);

        Conversation conversation = getConversation(message.getConversationId(), message.getExternalUserId(), message.getConversationType());
        applyLastMessage(conversation, message);
        conversation.setHide(false);
        mMessageDao.insert(message);
        saveConversation(conversation);
        new MessageEvent(message.isPrivate() ? MessageEvent.PRIVATE_MESSAGE_WILL_SEND : MessageEvent.MESSAGE_WILL_SEND, message).post();

        MessageBody body = message.getMessageBody();
        if (body != null && body.isNeedUpload()) {
            mUploadingMessageIds.add(message.getMessageId());
            UploadManager.getInstance().upload(message, new HttpCallBack<Message>() {
                @Override
                public void success(Message uploaded) {
                    mUploadingMessageIds.remove(message.getMessageId());
                    Message sent = uploaded != null ? uploaded : message;
                    if (mMessageDao != null) {
                        mMessageDao.insert(sent);
                    }
                    sendToServer(sent);
                }

                @Override
                public void error(HttpError error) {
                    mUploadingMessageIds.remove(message.getMessageId());
                    Message failed = removeSendingMessage(message.getMessageId());
                    if (failed != null) {
                        failed.setSendStatus(MessageSendStatus.FAIL);
                        updateMessage(failed);
                    }
                }
            });
        } else {
            sendToServer(message);
        }
    }

    /**
     * A forwarded copy is sent like any new message.
     */
    public void forwardMessage(Message message) {
        sendMessage(message);
        new MessageEvent(MessageEvent.MESSAGE_FORWARD_SUCCESS, message).post();
    }

    /**
     * A failed message is sent again with a new time, so it moves to the end of the chat.
     */
    public void resendMessage(Message message) {
        if (message == null) {
            return;
        }
        message.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        sendMessage(message);
    }

    private void sendToServer(final Message message) {
        if (!mSendingMessages.containsKey(message.getMessageId())) {
            return;
        }
        final CommonProtocol.CommonMessage commonMessage = MessageConvert.localMessageToSocketMessage(message);
        if (commonMessage == null) {
            Message failed = removeSendingMessage(message.getMessageId());
            if (failed != null) {
                failed.setSendStatus(MessageSendStatus.FAIL);
                updateMessage(failed);
            }
            return;
        }
        // While offline messages load, or without a connection, the message waits in the sending
        // list; resendAllSendingMessages sends it once the socket is ready.
        if (!mLoadOfflineMessage && SocketManager.getInstance().getSocketStatus() == SocketStatus.CONNECTED) {
            if (message.isOrderSend()) {
                OrderMessageQueue.getInstance().sendMessage(message, new OrderMessageQueue.MessageListener() {
                    @Override
                    public void onPrepareSendMessage() {
                        SocketManager.getInstance().sendMessage(commonMessage);
                    }
                });
            } else {
                SocketManager.getInstance().sendMessage(commonMessage);
            }
        }
        final String messageId = message.getMessageId();
        MainThread.asyncDelay(() -> {
            Message timeout = removeSendingMessage(messageId);
            if (timeout != null) {
                timeout.setSendStatus(MessageSendStatus.FAIL);
                updateMessage(timeout);
            }
        }, SEND_TIMEOUT);
    }

    /**
     * Sends again every message still waiting for the server, oldest first.
     */
    public void resendAllSendingMessages() {
        List<Message> messages;
        synchronized (mSendingMessages) {
            messages = new ArrayList<>(mSendingMessages.values());
        }
        Collections.sort(messages, (lhs, rhs) -> Long.compare(lhs.getTimestamp(), rhs.getTimestamp()));
        for (Message message : messages) {
            if (!mUploadingMessageIds.contains(message.getMessageId())) {
                sendToServer(message);
            }
        }
    }

    /**
     * Takes the message out of the sending list and returns it, or null when it was not sending.
     */
    public Message removeSendingMessage(String messageId) {
        if (messageId == null) {
            return null;
        }
        mUploadingMessageIds.remove(messageId);
        return mSendingMessages.remove(messageId);
    }

    private void removeSendingMessagesOf(int conversationId, ConversationType conversationType) {
        synchronized (mSendingMessages) {
            mSendingMessages.values().removeIf(message -> message.getConversationId() == conversationId
                    && message.getConversationType() == conversationType);
        }
    }

    /**
     * On logout nothing can be answered any more: the stored sending messages become failed.
     */
    public void clearAllSendingMessage() {
        mSendingMessages.clear();
        mUploadingMessageIds.clear();
        if (mMessageDao != null) {
            mMessageDao.resetAllMessageSendingToFail();
        }
    }

    /**
     * Stores a changed message (sent, failed, downloaded...). A message that got its server id
     * replaces the row of its local id.
     */
    public void updateMessage(Message message) {
        if (message == null || !isReady()) {
            return;
        }
        String originMessageId = message.getOriginMessageId();
        if (!StringUtils.isEmpty(originMessageId) && !originMessageId.equals(message.getMessageId())) {
            mMessageDao.deleteMessage(originMessageId, message.getConversationId(), message.getConversationType(), message.getExternalUserId());
        }
        mMessageDao.insert(message);
        Conversation conversation = findConversation(message.getConversationId(), message.getConversationType());
        if (conversation != null) {
            Message last = conversation.getLastMessage();
            if (last == null || isSameMessage(last, message) || message.getTimestamp() >= last.getTimestamp()) {
                applyLastMessage(conversation, message);
            }
            if (message.getSequence() > conversation.getMaxSequence()) {
                conversation.setMaxSequence(message.getSequence());
            }
            saveConversation(conversation);
        }
        new MessageEvent(message.isPrivate() ? MessageEvent.PRIVATE_MESSAGE_DID_SEND : MessageEvent.MESSAGE_DID_SEND, message).post();
    }

    private boolean isSameMessage(Message a, Message b) {
        String id = a.getMessageId();
        return id != null && (id.equals(b.getMessageId()) || id.equals(b.getOriginMessageId()));
    }

    /**
     * The conversation's time is its latest activity: the newest message or a later draft.
     */
    private void applyLastMessage(Conversation conversation, Message message) {
        conversation.setLastMessage(message);
        conversation.setTimestamp(Math.max(conversation.getTimestamp(), message.getTimestamp()));
    }

    // ---------------------------------------------------------------- messages: receiving

    public void receiveMessage(Message message) {
        if (message == null || !isReady()) {
            return;
        }
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        storeReceivedMessages(messages, true);
    }

    /**
     * Applies a batch of offline results in order: messages, read states of conversations, read
     * receipts and conversation removals. The callback runs once the messages are written.
     */
    public void receiveMessages(List<Object> objects, final DBCallBack<Object> callBack) {
        if (!isReady()) {
            if (callBack != null) {
                callBack.callback(null);
            }
            return;
        }
        List<Message> messages = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof Message) {
                messages.add((Message) object);
                continue;
            }
            // Anything else may depend on the messages before it, so those are stored first.
            if (!messages.isEmpty()) {
                storeReceivedMessages(messages, false);
                messages = new ArrayList<>();
            }
            if (object instanceof ConversationReadStatus) {
                ConversationReadStatus readStatus = (ConversationReadStatus) object;
                int conversationId = readStatus.getConversationId();
                if (readStatus.getConversationType() == ConversationType.CHANNEL) {
                    conversationId = ChannelManager.getInstance().getVirtualConversationId(conversationId, readStatus.getCustomerId());
                }
                Conversation conversation = findConversation(conversationId, readStatus.getConversationType());
                if (conversation != null) {
                    conversation.clearUnread();
                    conversation.setReadSequence(conversation.getMaxSequence());
                    saveConversation(conversation);
                }
            } else if (object instanceof MessageOtherRead.MessageOtherReadList) {
                MessageOtherRead.MessageOtherReadList reads = (MessageOtherRead.MessageOtherReadList) object;
                if (reads.isPrivate()) {
                    updatePrivateMessageUnreadStatus(reads);
                } else {
                    updateMessageUnreadStatus(reads);
                }
            } else if (object instanceof SocketProtocol.SocketBodyConversationRemove) {
                SocketProtocol.SocketBodyConversationRemove remove = (SocketProtocol.SocketBodyConversationRemove) object;
                int conversationId = remove.getConversationId();
                if (remove.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                    conversationId = ChannelManager.getInstance().getVirtualConversationId(conversationId, remove.getCustomerId());
                }
                removeConversation(conversationId, 0, ConversationType.create(remove.getConversationTypeValue()), false, remove.getNotRemoveConversation());
            }
        }
        if (!messages.isEmpty()) {
            storeReceivedMessages(messages, false);
        }
        new ConversationEvent(ConversationEvent.CONVERSATION_UNREAD_CHANGE).post();
        // The database runs its work in order, so this runs after the inserts above.
        DBManager.getInstance().getSQLiteHelper(MessageDao.class).async(new Runnable() {
            @Override
            public void run() {
                MainThread.async(() -> {
                    if (callBack != null) {
                        callBack.callback(null);
                    }
                });
            }
        });
    }

    private void storeReceivedMessages(List<Message> messages, boolean single) {
        List<Message> stored = new ArrayList<>();
        Set<Conversation> changed = new HashSet<>();
        for (Message message : messages) {
            if (message == null || message.getConversationType() == null) {
                continue;
            }
            if (Account.getInstance().isMe(message.getExternalUserId())) {
                message.setExternalUserId(0);
            }
            MessageBody body = message.getMessageBody();
            if (body instanceof CancelMessageBody) {
                revokeLocalMessage(message, (CancelMessageBody) body);
            }
            // A copy of an own message sent from here answers the sending one.
            if (message.isMine()) {
                removeSendingMessage(message.getOriginMessageId());
                if (message.getSendStatus() != MessageSendStatus.FAIL) {
                    message.setSendStatus(MessageSendStatus.SUCCESS);
                }
            } else if (message.getSendStatus() == MessageSendStatus.FAIL) {
                message.setSendStatus(MessageSendStatus.RECEIVE);
            }
            Conversation conversation = getConversation(message.getConversationId(), message.getExternalUserId(), message.getConversationType());
            Message last = conversation.getLastMessage();
            if (last == null || isSameMessage(last, message) || message.getTimestamp() >= last.getTimestamp()) {
                applyLastMessage(conversation, message);
            }
            conversation.setHide(false);
            if (message.getSequence() > conversation.getMaxSequence()) {
                conversation.setMaxSequence(message.getSequence());
            }
            if (isUnreadMessage(conversation, message)) {
                if (conversation.getUnreadCount() == 0) {
                    conversation.setUnreadMessageFirstTimestamp(message.getTimestamp());
                }
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                conversation.setLatestAddUnreadMessageTimestamp(message.getTimestamp());
            }
            stored.add(message);
            changed.add(conversation);
        }
        if (stored.isEmpty()) {
            return;
        }
        if (single) {
            mMessageDao.insert(stored.get(0));
        } else {
            mMessageDao.insert(stored);
        }
        for (Conversation conversation : changed) {
            saveConversation(conversation);
        }
        for (Message message : stored) {
            new MessageEvent(message.isPrivate() ? MessageEvent.PRIVATE_MESSAGE_RECEIVE : MessageEvent.MESSAGE_RECEIVE, message).post();
        }
        if (single) {
            for (Conversation conversation : changed) {
                postUnreadChange(conversation);
            }
        }
    }

    /**
     * Counted as unread: an ordinary message (or call record) from someone else, new to the
     * conversation, and not an update of one already stored.
     */
    private boolean isUnreadMessage(Conversation conversation, Message message) {
        if (message.isMine() || message.isUpdate() || message.getUnread() <= 0 || message.getMessageBody() == null) {
            return false;
        }
        boolean normal = message.getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal
                || isAVChatMessage(message.getMessageBody());
        if (!normal) {
            return false;
        }
        return message.addUnread || message.getSequence() <= 0 || message.getSequence() > conversation.getReadSequence();
    }

    private void revokeLocalMessage(Message cancelMessage, CancelMessageBody body) {
        String revokedId = body.getMessageId();
        if (StringUtils.isEmpty(revokedId)) {
            return;
        }
        removeSendingMessage(revokedId);
        mMessageDao.deleteMessage(revokedId, cancelMessage.getConversationId(), cancelMessage.getConversationType(), cancelMessage.getExternalUserId());
        Message revoked = cancelMessage.clone();
        if (revoked == null) {
            return;
        }
        revoked.setMessageId(revokedId);
        new MessageEvent(cancelMessage.isPrivate() ? MessageEvent.PRIVATE_MESSAGE_REVOKE : MessageEvent.MESSAGE_REVOKE, revoked).post();
    }

    public boolean isAVChatMessage(MessageBody messageBody) {
        return messageBody instanceof AVSingleCallBaseBody || messageBody instanceof AVCallBaseBody;
    }

    // ---------------------------------------------------------------- messages: read state

    /**
     * Read receipts of others for messages of normal conversations.
     */
    public void updateMessageUnreadStatus(List<MessageOtherRead> messageOtherReads) {
        applyOtherReads(messageOtherReads);
    }

    /**
     * Read receipts for private messages; their self-destruct countdown starts from the read time.
     */
    public void updatePrivateMessageUnreadStatus(List<MessageOtherRead> messageOtherReads) {
        applyOtherReads(messageOtherReads);
        new ConversationEvent(ConversationEvent.PRIVATE_CONVERSATION_CHANGE).post();
    }

    private void applyOtherReads(List<MessageOtherRead> messageOtherReads) {
        if (EmptyUtils.isEmpty(messageOtherReads) || mMessageDao == null) {
            return;
        }
        mMessageDao.updateMessageOtherReadStatus(new ArrayList<>(messageOtherReads));
        for (MessageOtherRead read : messageOtherReads) {
            Conversation conversation = findConversation(read.getConversationId(), read.getConversationType());
            if (conversation != null && conversation.getLastMessage() != null
                    && read.getMessageId().equals(conversation.getLastMessage().getMessageId())) {
                conversation.getLastMessage().setUnread(read.getUnreadCount());
            }
            new MessageEvent(MessageEvent.MESSAGE_UNREAD_CHANGE, read).post();
        }
    }

    /**
     * This account read these messages on another device.
     */
    public void updateLocalMyMessageReadStatus(List<String> messageIds, int conversationId, ConversationType conversationType, int externalUserId) {
        if (EmptyUtils.isEmpty(messageIds) || !isReady()) {
            return;
        }
        if (Account.getInstance().isMe(externalUserId)) {
            externalUserId = 0;
        }
        if (conversationType == ConversationType.CHANNEL) {
            Conversation channel = getConversationNullable(conversationId);
            if (channel != null) {
                conversationId = channel.getConversationId();
            }
        }
        mMessageDao.updateMessageMyReadStatus(new ArrayList<>(messageIds), conversationId, conversationType, externalUserId);
        Conversation conversation = findConversation(conversationId, conversationType);
        if (conversation != null && conversation.getUnreadCount() > 0) {
            int unread = conversation.getUnreadCount() - messageIds.size();
            if (unread <= 0) {
                conversation.clearUnread();
            } else {
                conversation.setUnreadCount(unread);
            }
            saveConversation(conversation);
            postUnreadChange(conversation);
        }
        new MessageEvent(MessageEvent.SOCKET_MESSAGE_ME_READ, conversationId)
                .setValue(MessageEvent.SOCKET_MESSAGE_ME_READ, new ArrayList<>(messageIds)).post();
    }

    // ---------------------------------------------------------------- messages: removal

    /**
     * Deletes the messages on the server, then locally. The callback gets null on success, else
     * the error. Messages never stored on the server (no sequence) are only deleted locally.
     */
    public void removeMessages(final int conversationId, final int externalUserId, final ConversationType conversationType,
                               final List<String> messageIds, final List<Long> transferSequences, long maxSequence, long minSequence,
                               final HasArgCallBack<HttpError> callBack) {
        if (EmptyUtils.isEmpty(messageIds)) {
            if (callBack != null) {
                callBack.callback(null);
            }
            return;
        }
        if (maxSequence <= 0) {
            removeMessagesLocal(conversationId, externalUserId, conversationType, messageIds, transferSequences);
            if (callBack != null) {
                callBack.callback(null);
            }
            return;
        }
        ChatApi.deleteConversationMessages(conversationId, externalUserId, conversationType, messageIds,
                new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteConversationMessages>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyDeleteConversationMessages responseData) {
                        removeMessagesLocal(conversationId, externalUserId, conversationType, messageIds, transferSequences);
                        if (callBack != null) {
                            callBack.callback(null);
                        }
                    }

                    @Override
                    public void error(HttpError error) {
                        if (callBack != null) {
                            callBack.callback(error);
                        }
                    }
                });
    }

    private void removeMessagesLocal(int conversationId, int externalUserId, ConversationType conversationType,
                                     List<String> messageIds, List<Long> transferSequences) {
        if (!isReady()) {
            return;
        }
        if (Account.getInstance().isMe(externalUserId)) {
            externalUserId = 0;
        }
        for (String messageId : messageIds) {
            removeSendingMessage(messageId);
        }
        mMessageDao.removeMessages(conversationId, conversationType, externalUserId, new ArrayList<>(messageIds));
        Conversation conversation = findConversation(conversationId, conversationType);
        if (conversation == null) {
            return;
        }
        if (!EmptyUtils.isEmpty(transferSequences)) {
            List<Long> remaining = new ArrayList<>(conversation.getTransferList().getSeqenceList());
            remaining.removeAll(transferSequences);
            conversation.getTransferList().clearSeqence();
            conversation.addAllTransfer(remaining);
        }
        Message last = conversation.getLastMessage();
        if (last != null && messageIds.contains(last.getMessageId())) {
            refreshLastMessage(conversation);
        } else {
            saveConversation(conversation);
        }
    }

    /**
     * Messages deleted elsewhere (another device, the server, or a repeat of a sent one).
     */
    public void removeLocalMessage(SocketProtocol.SocketBodyConversationDeleteMessages body, int externalUserId) {
        if (body == null) {
            return;
        }
        int conversationId = body.getConversationId();
        ConversationType conversationType = ConversationType.create(body.getConversationTypeValue());
        if (conversationType == ConversationType.CHANNEL) {
            conversationId = ChannelManager.getInstance().getVirtualConversationId(conversationId, body.getCustomerId());
        }
        List<String> messageIds = body.getDeleteMessageIdsList();
        if (conversationId == 0 && !messageIds.isEmpty()) {
            // A repeat of a sent message names only the message; its conversation is found in
            // memory.
            for (Conversation conversation : snapshot()) {
                Message last = conversation.getLastMessage();
                if (last != null && messageIds.contains(last.getMessageId())) {
                    conversationId = conversation.getConversationId();
                    conversationType = conversation.getConversationType();
                    break;
                }
            }
        }
        removeMessagesLocal(conversationId, externalUserId, conversationType, messageIds, null);
        new MessageEvent(MessageEvent.DELETE_MESSAGE, body).post();
    }

    /**
     * Reloads the latest stored message of the conversation into it.
     */
    private void refreshLastMessage(final Conversation conversation) {
        if (mMessageDao == null) {
            return;
        }
        mMessageDao.loadLatestMessage(conversation.getConversationId(), conversation.getConversationType(),
                conversation.getExternalUserId(), new DBCallBack<Message>() {
                    @Override
                    public void callback(Message message) {
                        conversation.setLastMessage(message);
                        saveConversation(conversation);
                        postConversationChange(conversation.getConversationId(), conversation.getConversationType());
                    }
                });
    }

    // ---------------------------------------------------------------- messages: loading

    /**
     * Looks a message up by id: among those being sent, else in its conversation's table, else
     * (no conversation given) in every conversation of the type.
     */
    public void getMessage(String messageId, int conversationId, ConversationType conversationType, int externalUserId, final DBCallBack<Message> callBack) {
        Message sending = mSendingMessages.get(messageId);
        if (sending != null) {
            callBack.callback(sending);
            return;
        }
        if (mMessageDao == null) {
            callBack.callback(null);
            return;
        }
        if (conversationId != 0) {
            mMessageDao.messageIsExist(messageId, conversationId, conversationType, externalUserId, callBack);
            return;
        }
        List<Conversation> candidates = new ArrayList<>();
        for (Conversation conversation : snapshot()) {
            if (conversation.getConversationType() == conversationType) {
                candidates.add(conversation);
            }
        }
        findMessageIn(messageId, candidates, 0, callBack);
    }

    private void findMessageIn(final String messageId, final List<Conversation> candidates, final int index, final DBCallBack<Message> callBack) {
        if (index >= candidates.size() || mMessageDao == null) {
            callBack.callback(null);
            return;
        }
        Conversation conversation = candidates.get(index);
        mMessageDao.messageIsExist(messageId, conversation.getConversationId(), conversation.getConversationType(),
                conversation.getExternalUserId(), message -> {
                    if (message != null) {
                        callBack.callback(message);
                    } else {
                        findMessageIn(messageId, candidates, index + 1, callBack);
                    }
                });
    }

    /**
     * Looks a message up by its sequence.
     */
    public void getMessage(int conversationId, ConversationType conversationType, int externalUserId, long sequence, DBCallBack<Message> callBack) {
        if (mMessageDao == null) {
            callBack.callback(null);
            return;
        }
        mMessageDao.getMessage(sequence, conversationId, conversationType, externalUserId, callBack);
    }

    /**
     * One page of messages older than (timestamp, sequence), oldest first. The callback's flags:
     * whether a further page may exist, and whether the server has to be asked first (its
     * sequence moved past what is stored).
     */
    public void loadBeforeMessage(int conversationId, int externalUserId, ConversationType conversationType, long timestamp, long sequence,
                                  final boolean checkServer, final MessageCallBack callBack) {
        if (mMessageDao == null) {
            callBack.callback(new ArrayList<Message>(), false, false);
            return;
        }
        final Conversation conversation = getConversation(conversationId, externalUserId, conversationType);
        mMessageDao.loadBeforeTimestampMessages(conversationId, conversationType, conversation.getExternalUserId(), PAGE_COUNT,
                timestamp, sequence, new DBCallBack<List<Message>>() {
                    @Override
                    public void callback(List<Message> messages) {
                        boolean hasMore = messages.size() >= PAGE_COUNT;
                        boolean needServer = checkServer && conversation.isSyncSequence();
                        callBack.callback(messages, hasMore, needServer);
                    }
                });
    }

    /**
     * One page of messages from (timestamp, sequence) on, oldest first, the anchor included.
     */
    public void loadAfterMessage(int conversationId, ConversationType conversationType, int externalUserId, long timestamp, long sequence,
                                 final MessageCallBack callBack) {
        if (mMessageDao == null) {
            callBack.callback(new ArrayList<Message>(), false, false);
            return;
        }
        final Conversation conversation = getConversation(conversationId, externalUserId, conversationType);
        mMessageDao.loadAfterTimestampMessages(conversationId, conversationType, conversation.getExternalUserId(), PAGE_COUNT,
                timestamp, sequence, new DBCallBack<List<Message>>() {
                    @Override
                    public void callback(List<Message> messages) {
                        callBack.callback(messages, messages.size() >= PAGE_COUNT, conversation.isSyncSequence());
                    }
                });
    }

    public void loadBetweenMessage(int conversationId, ConversationType conversationType, int externalUserId,
                                   long beforeTimestamp, long afterTimestamp, long afterSequence, DBCallBack<List<Message>> callBack) {
        if (mMessageDao == null) {
            callBack.callback(new ArrayList<Message>());
            return;
        }
        mMessageDao.loadBetweenTimestampMessages(conversationId, conversationType, externalUserId,
                beforeTimestamp, afterTimestamp, afterSequence, callBack);
    }

    /**
     * The messages after the read sequence up to (not including) toSequence, at most count of
     * them. When the store misses some, they are fetched from the server and stored.
     */
    public void loadBetweenMessageHasServer(final int conversationId, final int externalUserId, final ConversationType conversationType,
                                            final int count, final long readSequence, final long toSequence, final MessageCallBack callBack) {
        if (mMessageDao == null) {
            callBack.callback(new ArrayList<Message>(), false, false);
            return;
        }
        final long fromSequence = Math.max(readSequence + 1, toSequence - count);
        mMessageDao.loadBetweenTimestampMessages(conversationId, conversationType, externalUserId, fromSequence, toSequence - 1,
                new DBCallBack<List<Message>>() {
                    @Override
                    public void callback(final List<Message> local) {
                        long expected = toSequence - fromSequence;
                        if (local.size() >= expected) {
                            callBack.callback(local, fromSequence > readSequence + 1, false);
                            return;
                        }
                        ChatApi.getConversationHistory(conversationType, conversationId, externalUserId, (int) expected, toSequence,
                                false, null, 0, new HttpCallBack<HttpProtocol.HttpResponseBodyGetConversationHistory>() {
                                    @Override
                                    public void success(HttpProtocol.HttpResponseBodyGetConversationHistory result) {
                                        LinkedHashMap<String, Message> merged = new LinkedHashMap<>();
                                        for (Message message : local) {
                                            merged.put(message.getMessageId(), message);
                                        }
                                        List<Message> fetched = new ArrayList<>();
                                        for (CommonProtocol.CommonMessage commonMessage : result.getMessagesList()) {
                                            Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
                                            if (message == null || message.getSequence() <= readSequence || message.getSequence() >= toSequence) {
                                                continue;
                                            }
                                            message.setUnread(0);
                                            if (!merged.containsKey(message.getMessageId())) {
                                                merged.put(message.getMessageId(), message);
                                                fetched.add(message);
                                            }
                                        }
                                        if (!fetched.isEmpty() && mMessageDao != null) {
                                            mMessageDao.insert(fetched);
                                        }
                                        List<Message> messages = new ArrayList<>(merged.values());
                                        Collections.sort(messages, (lhs, rhs) -> {
                                            int order = Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
                                            return order != 0 ? order : Long.compare(lhs.getSequence(), rhs.getSequence());
                                        });
                                        callBack.callback(messages, fromSequence > readSequence + 1, false);
                                    }

                                    @Override
                                    public void error(HttpError error) {
                                        callBack.callback(local, fromSequence > readSequence + 1, true);
                                    }
                                });
                    }
                });
    }

    /**
     * The latest barrage messages of a live group, oldest first, at most three.
     */
    public void loadFullScreenBarrageMessage(int groupId, final MessageCallBack callBack) {
        if (mMessageDao == null) {
            callBack.callback(new ArrayList<Message>(), false, false);
            return;
        }
        mMessageDao.loadBeforeTimestampMessages(groupId, ConversationType.GROUP, 0, PAGE_COUNT, Long.MAX_VALUE, 0,
                new DBCallBack<List<Message>>() {
                    @Override
                    public void callback(List<Message> messages) {
                        List<Message> barrages = new ArrayList<>();
                        for (int i = messages.size() - 1; i >= 0 && barrages.size() < BARRAGE_COUNT; i--) {
                            Message message = messages.get(i);
                            if (message.isChatBarrage()) {
                                barrages.add(0, message);
                            }
                        }
                        callBack.callback(barrages, messages.size() >= PAGE_COUNT, true);
                    }
                });
    }

    // ---------------------------------------------------------------- red packets

    public void updateCoinRedpacketSendMessage(Message message, final HttpError error) {
        if (message == null) {
            return;
        }
        MessageBody body = message.getMessageBody();
        if (body instanceof CoinRedpacketSendBody) {
            applyCoinRedpacketState(message, error, true);
        } else if (body instanceof RedpacketReceiveMessageBody) {
            updateCoinRedpacketSendMessage(((RedpacketReceiveMessageBody) body).getRedpacketMessageId(),
                    message.getConversationId(), message.getConversationType(), error, true);
        }
    }

    /**
     * notifyGrab also posts the grab event that opens the packet's details in the chat; callers
     * that already show the result pass false.
     */
    public void updateCoinRedpacketSendMessage(String messageId, int conversationId, ConversationType conversationType, final HttpError error, final boolean notifyGrab) {
        Conversation conversation = findConversation(conversationId, conversationType);
        getMessage(messageId, conversationId, conversationType, conversation != null ? conversation.getExternalUserId() : 0, sendMessage -> {
            if (sendMessage != null && sendMessage.getMessageBody() instanceof CoinRedpacketSendBody) {
                applyCoinRedpacketState(sendMessage, error, notifyGrab);
            }
        });
    }

    private void applyCoinRedpacketState(Message message, HttpError error, boolean notifyGrab) {
        CoinRedpacketSendBody body = (CoinRedpacketSendBody) message.getMessageBody();
        if (error == HttpError.SendCoinRedpacketDidGrab) {
            if (!body.isMyselfGrab()) {
                List<SocketProtocol.SocketBodyCoinRedpacketGrabMember> members = new ArrayList<>();
                if (body.getMembers() != null) {
                    members.addAll(body.getMembers());
                }
                members.add(SocketProtocol.SocketBodyCoinRedpacketGrabMember.newBuilder()
                        .setUserId(Account.getInstance().getUserId()).build());
                body.setMembers(members);
                body.setGrabCount(body.getGrabCount() + 1);
            }
        } else if (error == HttpError.SendCoinRedpacketGrabFinish) {
            int total = body.isSingle() ? 1 : (body.isExclusive() && body.getGroupReceiverIds() != null
                    ? body.getGroupReceiverIds().size() : body.getCount());
            body.setGrabCount(Math.max(body.getGrabCount(), total));
        } else if (error == HttpError.SendCoinRedpacketGrabExpired) {
            body.setExpiredTimestamp(Math.min(body.getExpiredTimestamp(), TimeManager.getInstance().getCurrentTimestamp() - 1));
        } else {
            return;
        }
        storeRedpacketMessage(message, notifyGrab ? MessageEvent.SOCKET_COIN_REDPACKET_GRAB_MESSAGE : -1);
    }

    public void updateGiftRedpacketSendMessage(Message message, final HttpError error) {
        if (message == null) {
            return;
        }
        MessageBody body = message.getMessageBody();
        if (body instanceof GiftRedpacketSendBody) {
            applyGiftRedpacketState(message, error, true);
        } else if (body instanceof GiftRedpacketGrabBody) {
            updateGiftRedpacketSendMessage(((GiftRedpacketGrabBody) body).getRedpacketMessageId(),
                    message.getConversationId(), message.getConversationType(), error, true);
        }
    }

    public void updateGiftRedpacketSendMessage(String messageId, int conversationId, ConversationType conversationType, final HttpError error, final boolean notifyGrab) {
        Conversation conversation = findConversation(conversationId, conversationType);
        getMessage(messageId, conversationId, conversationType, conversation != null ? conversation.getExternalUserId() : 0, sendMessage -> {
            if (sendMessage != null && sendMessage.getMessageBody() instanceof GiftRedpacketSendBody) {
                applyGiftRedpacketState(sendMessage, error, notifyGrab);
            }
        });
    }

    private void applyGiftRedpacketState(Message message, HttpError error, boolean notifyGrab) {
        GiftRedpacketSendBody body = (GiftRedpacketSendBody) message.getMessageBody();
        List<Integer> receiveIds = new ArrayList<>();
        if (body.getReceiveIds() != null) {
            receiveIds.addAll(body.getReceiveIds());
        }
        if (error == HttpError.SendGiftRedpacketDidGrab) {
            int userId = Account.getInstance().getUserId();
            if (!receiveIds.contains(userId)) {
                receiveIds.add(userId);
            }
            body.setReceiveIds(receiveIds);
        } else if (error == HttpError.SendGiftRedpacketGrabFinish) {
            // Everything is taken: the packet counts as used up with the receivers known so far.
            body.setReceiveIds(receiveIds);
            if (body.isExclusive() ? receiveIds.isEmpty() : receiveIds.size() < body.getCount()) {
                body.setCount(receiveIds.size());
                if (receiveIds.isEmpty()) {
                    body.setExpiredTimestamp(Math.min(body.getExpiredTimestamp(), TimeManager.getInstance().getCurrentTimestamp() - 1));
                }
            }
        } else if (error == HttpError.SendGiftRedpacketGrabExpired) {
            body.setExpiredTimestamp(Math.min(body.getExpiredTimestamp(), TimeManager.getInstance().getCurrentTimestamp() - 1));
        } else {
            return;
        }
        storeRedpacketMessage(message, notifyGrab ? MessageEvent.SOCKET_GIFT_REDPACKET_GRAB_MESSAGE : -1);
    }

    /**
     * Stores the updated packet message and refreshes its row; event is the grab event to post,
     * or -1 for none.
     */
    private void storeRedpacketMessage(Message message, int event) {
        if (mMessageDao != null) {
            mMessageDao.insert(message);
        }
        Conversation conversation = findConversation(message.getConversationId(), message.getConversationType());
        if (conversation != null && conversation.getExclusiveRedPacketMsg() != null
                && isSameMessage(conversation.getExclusiveRedPacketMsg(), message)) {
            conversation.setExclusiveRedPacketMsg(message);
            saveConversation(conversation);
        }
        if (event >= 0) {
            new MessageEvent(event, message).post();
        }
        new MessageEvent(message.isPrivate() ? MessageEvent.PRIVATE_MESSAGE_DID_SEND : MessageEvent.MESSAGE_DID_SEND, message).post();
    }

    // ---------------------------------------------------------------- forwarding

    /**
     * Forwards the chosen messages one by one: copies of those that can be forwarded, in time
     * order. Red packets, transfers and P2P files cannot, and are reported as left out.
     */
    public ForwardMessage aQuickForward(List<Message> choiceMessages) {
        ForwardMessage forwardMessage = new ForwardMessage();
        ArrayList<Message> messages = new ArrayList<>();
        for (Message message : sortByTime(choiceMessages)) {
            if (!canForward(message)) {
                forwardMessage.setHasNotForwardData(true);
                continue;
            }
            Message copy = message.messageForward();
            if (copy != null) {
                messages.add(copy);
            }
        }
        forwardMessage.setMessages(messages);
        return forwardMessage;
    }

    /**
     * Forwards the chosen messages as one combined record of the chat they come from.
     */
    public ForwardMessage mergerOfForwarding(List<Message> choiceMessages, int conversationId, int externalUserId, ConversationType conversationType) {
        ForwardMessage forwardMessage = new ForwardMessage();
        List<CombinedMessageItem> items = new ArrayList<>();
        for (Message message : sortByTime(choiceMessages)) {
            if (!canForward(message)) {
                forwardMessage.setHasNotForwardData(true);
                continue;
            }
            CombinedMessageItem item = new CombinedMessageItem();
            item.setSenderId(message.getSenderId());
            item.setSenderName(ContactManager.getInstance().getContactName(message.getSenderId()));
            item.setMessageId(message.getMessageId());
            item.setBodyType(message.getMessageBody().getSocketBodyType());
            item.setBrief(message.getMessageBody().conversationListDescription());
            items.add(item);
        }
        ArrayList<Message> messages = new ArrayList<>();
        if (!items.isEmpty()) {
            CombinedMessageBody body = new CombinedMessageBody();
            body.setConversationId(conversationId);
            body.setConversationType(conversationType);
            body.setExternalUserId(externalUserId);
            body.setChatName(getChatName(conversationId, conversationType));
            body.setItems(items);
            body.setInit(true);
            Message message = new Message(StringUtils.getRandomString());
            message.setSenderId(Account.getInstance().getUserId());
            message.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
            message.setSendStatus(MessageSendStatus.SENDING);
            message.setMessageBody(body);
            messages.add(message);
        }
        forwardMessage.setMessages(messages);
        return forwardMessage;
    }

    private String getChatName(int conversationId, ConversationType conversationType) {
        if (conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE_GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            return group != null ? group.getGroupName() : "";
        }
        return ContactManager.getInstance().getContactName(conversationId);
    }

    private boolean canForward(Message message) {
        if (message == null || message.getMessageBody() == null) {
            return false;
        }
        MessageBody body = message.getMessageBody();
        if (body.getBasicType() != CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
            return false;
        }
        return !(body instanceof RedpacketSendBody || body instanceof CoinRedpacketSendBody
                || body instanceof GiftRedpacketSendBody || body instanceof TransferSendBody
                || body instanceof FileP2pBody);
    }

    private List<Message> sortByTime(List<Message> messages) {
        List<Message> sorted = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                if (message != null) {
                    sorted.add(message);
                }
            }
        }
        Collections.sort(sorted, (lhs, rhs) -> {
            int order = Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
            return order != 0 ? order : Long.compare(lhs.getSequence(), rhs.getSequence());
        });
        return sorted;
    }

    // ---------------------------------------------------------------- events

    private void postConversationChange(int conversationId, ConversationType conversationType) {
        boolean isPrivate = conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP;
        new ConversationEvent(isPrivate ? ConversationEvent.PRIVATE_CONVERSATION_CHANGE : ConversationEvent.CONVERSATION_CHANGE)
                .setValue(ConversationEvent.CONVERSATION_CHANGE_KEY_ID, conversationId)
                .setValue(ConversationEvent.CONVERSATION_CHANGE_KEY_TYPE, conversationType).post();
    }

    private void postUnreadChange(Conversation conversation) {
        new ConversationEvent(conversation.isPrivate() ? ConversationEvent.PRIVATE_CONVERSATION_CHANGE : ConversationEvent.CONVERSATION_UNREAD_CHANGE)
                .setObject(conversation).post();
    }
}
