package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.queue.MainThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话
 * <p>
 * One conversation of the list: a single chat, group, private (burn after reading) chat or
 * channel, identified by id and type, and for an external account also by externalUserId. It
 * keeps the unread state, the draft, the known sequence range and the latest message, and the
 * small protocol lists (at marks, invitation checks, transfers, replies, p2p files) that the
 * conversation table stores as blobs.
 */
public class Conversation implements Serializable {

    private final int conversationId;
    private final ConversationType conversationType;
    private int externalUserId;
    private int unreadCount;
    private String draft;
    private long timestamp;
    private DraftType draftType;
    private long minSequence;
    private long maxSequence;
    private long unreadMessageFirstTimestamp;
    private Message draftReplyMessage;
    private Message exclusiveRedPacketMsg;
    private long readSequence;
    private long latestAddUnreadMessageTimestamp;
    private Message lastMessage;
    private String channelNamePinyinFullCache;
    private String channelNamePinyinInitialCache;
    private boolean hide;
    /**
     * Live group chats: whether member messages scroll over the lecture area and over the
     * full-screen player. Both default to on, as the table's column default does.
     */
    private boolean chatLiveBarrage = true;
    private boolean fullScreenBarrage = true;
    /**
     * Set when the server reports a newer sequence than the local messages reach, so the chat
     * page fetches the conversation's sequence before loading.
     */
    private boolean syncSequence;
    private ArrayList<Long> lectureUnread = new ArrayList<>();
    private ArrayList<Long> questionUnread = new ArrayList<>();
    private ArrayList<Long> discussUnread = new ArrayList<>();

    /**
     * While the chat page is in front, sends the read sequence every
     * SEND_READ_SEQUENCE_PERIOD milliseconds, so messages arriving meanwhile count as read.
     */
    private static final long SEND_READ_SEQUENCE_PERIOD = 5000;
    private transient Timer sendReadSequenceTimer;

    private transient LocalProtocol.AtDatas.Builder atDatas = LocalProtocol.AtDatas.newBuilder();
    private transient LocalProtocol.InvitationVerificationData.Builder groupSendInviteVerification =
            LocalProtocol.InvitationVerificationData.newBuilder();
    private transient LocalProtocol.TransferData.Builder transferList = LocalProtocol.TransferData.newBuilder();
    private transient LocalProtocol.ReplyData.Builder replyMessageList = LocalProtocol.ReplyData.newBuilder();
    private transient LocalProtocol.P2pFileData.Builder p2pFileMessageList = LocalProtocol.P2pFileData.newBuilder();

    public Conversation(int conversationId, ConversationType conversationType, int externalUserId) {
        this.conversationId = conversationId;
        this.conversationType = conversationType == null ? ConversationType.UNDEFINED : conversationType;
        this.externalUserId = externalUserId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public int getExternalUserId() {
        return externalUserId;
    }

    public void setExternalUserId(int externalUserId) {
        this.externalUserId = externalUserId;
    }

    public boolean isPrivate() {
        return conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP;
    }

    /**
     * Top state lives in the contact and group settings, so it is looked up, not stored.
     */
    public boolean isTop() {
        switch (conversationType) {
            case SINGLE:
                return ContactSettingManager.getInstance().isTopUser(conversationId);
            case GROUP:
                return GroupManager.getInstance().isTopGroup(conversationId);
            default:
                return false;
        }
    }

    public boolean isPrivateTop() {
        switch (conversationType) {
            case PRIVATE_SINGLE:
                return ContactSettingManager.getInstance().isPrivateTopUser(conversationId);
            case PRIVATE_GROUP:
                return GroupManager.getInstance().isPrivateTopGroup(conversationId);
            default:
                return false;
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDraft() {
        return draft == null ? "" : draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The draft's input mode; INPUT when none was set. The conversation table stores its
     * getValue().
     */
    public DraftType getDraftType() {
        return draftType == null ? DraftType.INPUT : draftType;
    }

    public void setDraftType(DraftType draftType) {
        this.draftType = draftType;
    }

    public long getMinSequence() {
        return minSequence;
    }

    public void setMinSequence(long minSequence) {
        this.minSequence = minSequence;
    }

    public long getMaxSequence() {
        return maxSequence;
    }

    public void setMaxSequence(long maxSequence) {
        this.maxSequence = maxSequence;
    }

    public long getUnreadMessageFirstTimestamp() {
        return unreadMessageFirstTimestamp;
    }

    public void setUnreadMessageFirstTimestamp(long unreadMessageFirstTimestamp) {
        this.unreadMessageFirstTimestamp = unreadMessageFirstTimestamp;
    }

    public Message getDraftReplyMessage() {
        return draftReplyMessage;
    }

    public void setDraftReplyMessage(Message draftReplyMessage) {
        this.draftReplyMessage = draftReplyMessage;
    }

    public Message getExclusiveRedPacketMsg() {
        return exclusiveRedPacketMsg;
    }

    public void setExclusiveRedPacketMsg(Message exclusiveRedPacketMsg) {
        this.exclusiveRedPacketMsg = exclusiveRedPacketMsg;
    }

    public long getReadSequence() {
        return readSequence;
    }

    public void setReadSequence(long readSequence) {
        this.readSequence = readSequence;
    }

    public long getLatestAddUnreadMessageTimestamp() {
        return latestAddUnreadMessageTimestamp;
    }

    public void setLatestAddUnreadMessageTimestamp(long latestAddUnreadMessageTimestamp) {
        this.latestAddUnreadMessageTimestamp = latestAddUnreadMessageTimestamp;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getChannelNamePinyinFullCache() {
        return channelNamePinyinFullCache == null ? "" : channelNamePinyinFullCache;
    }

    public void setChannelNamePinyinFullCache(String channelNamePinyinFullCache) {
        this.channelNamePinyinFullCache = channelNamePinyinFullCache;
    }

    public String getChannelNamePinyinInitialCache() {
        return channelNamePinyinInitialCache == null ? "" : channelNamePinyinInitialCache;
    }

    public void setChannelNamePinyinInitialCache(String channelNamePinyinInitialCache) {
        this.channelNamePinyinInitialCache = channelNamePinyinInitialCache;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isChatLiveBarrage() {
        return chatLiveBarrage;
    }

    public void setChatLiveBarrage(boolean chatLiveBarrage) {
        this.chatLiveBarrage = chatLiveBarrage;
    }

    public boolean isFullScreenBarrage() {
        return fullScreenBarrage;
    }

    public void setFullScreenBarrage(boolean fullScreenBarrage) {
        this.fullScreenBarrage = fullScreenBarrage;
    }

    public boolean isSyncSequence() {
        return syncSequence;
    }

    public void setSyncSequence(boolean syncSequence) {
        this.syncSequence = syncSequence;
    }

    public ArrayList<Long> getLectureUnread() {
        return lectureUnread;
    }

    public void addAllLectureUnread(List<Long> sequences) {
        lectureUnread.addAll(sequences);
    }

    public ArrayList<Long> getQuestionUnread() {
        return questionUnread;
    }

    public void addAllQuestionUnread(List<Long> sequences) {
        questionUnread.addAll(sequences);
    }

    public ArrayList<Long> getDiscussUnread() {
        return discussUnread;
    }

    public void addAllDiscussUnread(List<Long> sequences) {
        discussUnread.addAll(sequences);
    }

    public LocalProtocol.AtDatas.Builder getAtDatas() {
        return atDatas;
    }

    /**
     * The lists below take the element lists of the stored protocol blobs as they come.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAllAtData(List atData) {
        atDatas.addAllAtDatas(atData);
    }

    public LocalProtocol.InvitationVerificationData.Builder getGroupSendInviteVerification() {
        return groupSendInviteVerification;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAllGroupSendInviteVerification(List items) {
        groupSendInviteVerification.addAllSeqence(items);
    }

    public LocalProtocol.TransferData.Builder getTransferList() {
        return transferList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAllTransfer(List items) {
        transferList.addAllSeqence(items);
    }

    public LocalProtocol.ReplyData.Builder getReplyMessageList() {
        return replyMessageList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAllReplyMessage(List items) {
        replyMessageList.addAllSeqence(items);
    }

    public LocalProtocol.P2pFileData.Builder getP2pFileMessageList() {
        return p2pFileMessageList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAllP2pFileMessage(List items) {
        p2pFileMessageList.addAllSeqence(items);
    }

    /**
     * Clears what a read conversation no longer needs: the unread count and its start, and the
     * at marks.
     */
    public void clearUnread() {
        unreadCount = 0;
        unreadMessageFirstTimestamp = 0;
        atDatas.clear();
        lectureUnread.clear();
        questionUnread.clear();
        discussUnread.clear();
    }

    /**
     * Starts (or restarts) the timer that marks the conversation read up to its latest sequence
     * and tells the server, the same way leaving the chat page does. The work runs on the main
     * thread, as the chat page's own calls do; nothing is sent while no new message arrived.
     */
    public synchronized void initSendReadSequenceTimer() {
        releaseSendReadSequenceTimer();
        sendReadSequenceTimer = new Timer();
        sendReadSequenceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThread.async(() -> ConversationMessageManager.getInstance().makeAllMessageHasRead(conversationId));
            }
        }, SEND_READ_SEQUENCE_PERIOD, SEND_READ_SEQUENCE_PERIOD);
    }

    public synchronized void releaseSendReadSequenceTimer() {
        if (sendReadSequenceTimer != null) {
            sendReadSequenceTimer.cancel();
            sendReadSequenceTimer = null;
        }
    }
}
