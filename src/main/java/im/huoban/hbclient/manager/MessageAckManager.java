/*
 * Keeps the latest acknowledged message sequence for each conversation in a concurrent map that is
 * mirrored to a database table, restored by init and dropped by release. New acks, given directly
 * or derived from a message, replace a cached entry only when their sequence is not lower, and are
 * written to the table. getAllMessageBatchAck turns the cache into one protobuf batch, and
 * checkAllMessageBatchAck removes the entries the server confirms from both cache and table. A
 * timer asks the socket layer to send that batch every hour. init must run first, because
 * addMessageAck drops everything while the DAO is null.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.database.dao.MessageAckDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.MessageAck;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述:消息已确认管理
 */
public class MessageAckManager {
    private static final String TAG = "MessageAckManager";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms; the timer uses it as both the first delay and the period.
     */
    private static final long SEND_ACK_INTERVAL_TIME = 60 * 60 * 1000;// 1小时

    private static MessageAckManager messageAckManager = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static MessageAckManager getInstance() {
        if (messageAckManager == null) {
            messageAckManager = new MessageAckManager();
        }
        return messageAckManager;
    }

    private MessageAckManager() {
    }

    private MessageAckDao messageAckDao;
    /**
     * One entry per conversation id, conversation type and external user id, holding the newest
     * ack the server has not yet confirmed.
     */
    private final ConcurrentHashMap<ConversationTag, MessageAck> messageAckCaches = new ConcurrentHashMap<>();
    private Timer sendMessageTimer;

    public void init() {
        // release sets this back to null, so init has to run again after a release before acks are
        // stored.
        messageAckDao = DBManager.getInstance().getDao(MessageAckDao.class);
        ArrayList<MessageAck> messageAcks = messageAckDao.selectAll();
        if (EmptyUtils.isEmpty(messageAcks)) {
            return;
        }
        for (MessageAck messageAck : messageAcks) {
            if (messageAck == null) {
                continue;
            }
            // The key is built the same way as in addMessageAck, so rows restored from the table
            // are found and replaced by later acks.
            messageAckCaches.put(new ConversationTag(messageAck.getConversationId(), ConversationType.create(messageAck.getConversationType().getNumber()), messageAck.getExternalUserId()), messageAck);
        }
    }

    public void release() {
        messageAckCaches.clear();
        messageAckDao = null;
        // Stopping the timer here means no batch is sent after release.
        stopSendMessageAckTimer();
    }

    /**
     * 添加到已确认map
     */
    public void addMessageAck(MessageAck messageAck) {
        // Acks with a zero or negative sequence are ignored.
        if (messageAckDao == null || messageAck == null || messageAck.getSequence() <= 0) {
            return;
        }
        ConversationTag key = new ConversationTag(messageAck.getConversationId(), ConversationType.create(messageAck.getConversationType().getNumber()), messageAck.getExternalUserId());
        MessageAck oldMessageAck = messageAckCaches.get(key);
        // An equal sequence still overwrites: with 10 cached, a new 10 is stored and inserted
        // again, while a 9 is ignored.
        if (oldMessageAck != null && messageAck.getSequence() < oldMessageAck.getSequence()) {
            return;
        }
        messageAckCaches.put(key, messageAck);
        messageAckDao.insert(messageAck);
    }

    public void addMessageAck(Message message) {
        // The ack carries the message's ack sequence, and the conversation type is mapped across
        // by its numeric value.
        MessageAck messageAck = new MessageAck(message.getConversationId(), CommonProtocol.CommonConversationType.forNumber(message.getConversationType().getValue()), message.getAckSequence(), message.getExternalUserId());
        // For single and private single chats, the conversation id becomes the external user id
        // (external account) or the own user id, and the type becomes single chat, so these
        // messages share one entry per external user id.
        if (message.getConversationType() == ConversationType.SINGLE || message.getConversationType() == ConversationType.PRIVATE_SINGLE) {
            if (Account.getInstance().isExternalAccount(message.getExternalUserId())) {
                messageAck.setConversationId(message.getExternalUserId());
            } else {
                messageAck.setConversationId(Account.getInstance().getUserId());
            }
            messageAck.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        }
        addMessageAck(messageAck);
    }

    /**
     * 获取所有已确认消息序列
     */
    public SocketProtocol.SocketBodyBatchAck getAllMessageBatchAck() {
        final Collection<MessageAck> messageAcks = messageAckCaches.values();
        if (EmptyUtils.isEmpty(messageAcks)) {
            // Callers get null rather than an empty batch when nothing is pending.
            return null;
        }
        SocketProtocol.SocketBodyBatchAck.Builder builder = SocketProtocol.SocketBodyBatchAck.newBuilder();
        for (MessageAck messageAck : messageAcks) {
            SocketProtocol.SocketBodyBatchConversationMessageAck.Builder ackBuilder = SocketProtocol.SocketBodyBatchConversationMessageAck.newBuilder();
            ackBuilder.setConversationType(messageAck.getConversationType());
            ackBuilder.setSequence(messageAck.getSequence());
            ackBuilder.setUserId(messageAck.getExternalUserId());
            // Channel conversations are cached under a combined id, and getRealConversationId
            // splits it into [conversationId, customerId]; if it returns null, neither field is
            // set.
            if (messageAck.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                int[] channelIds = ChannelManager.getInstance().getRealConversationId(messageAck.getConversationId());
                if (channelIds != null) {
                    ackBuilder.setConversationId(channelIds[0]);
                    ackBuilder.setCustomerId(channelIds[1]);
                }
            } else {
                ackBuilder.setConversationId(messageAck.getConversationId());
            }
            builder.addBatchMessageAcks(ackBuilder);
        }
        return builder.build();
    }

    /**
     * 检查已确认消息并清除
     */
    public void checkAllMessageBatchAck(SocketProtocol.SocketBodyBatchAck batchAcks) {
        // A null or empty server batch changes nothing.
        if (batchAcks != null && batchAcks.getBatchMessageAcksCount() > 0) {
            List<ConversationTag> keyList = new LinkedList<>();
            for (SocketProtocol.SocketBodyBatchConversationMessageAck batchAck : batchAcks.getBatchMessageAcksList()) {
                // This reverses the channel split done in getAllMessageBatchAck, so the key
                // matches the cached one.
                int conversationId = batchAck.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat
                        ? ChannelManager.getInstance().getVirtualConversationId(batchAck.getConversationId(), batchAck.getCustomerId())
                        : batchAck.getConversationId();
                ConversationTag key = new ConversationTag(conversationId, ConversationType.create(batchAck.getConversationTypeValue()), batchAck.getUserId());
                MessageAck oldMessageAck = messageAckCaches.get(key);
                if (oldMessageAck == null) {
                    continue;
                }
                // Removal happens only once the server reaches the cached sequence: with 15
                // cached, a reply of 12 keeps the entry and a reply of 15 removes it.
                if (batchAck.getSequence() >= oldMessageAck.getSequence()) {
                    messageAckCaches.remove(key);
                    keyList.add(key);
                }
            }
            // Only the keys removed above are deleted from the table, in a single call.
            if (keyList.size() > 0) {
                messageAckDao.deleteMessageAcks(keyList);
            }
        }
    }

    /**
     * Drops every pending ack from memory and table without any server confirmation.
     */
    public void syncClearAllMessageAcks() {
        messageAckCaches.clear();
        messageAckDao.deleteAll();
    }

    /**
     * Any running timer is cancelled first, so repeated starts leave only one timer.
     */
    public synchronized void startSendMessageAckTimer() {
        stopSendMessageAckTimer();
        sendMessageTimer = new Timer();
        sendMessageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands the send over to the main thread.
                MainThread.async(() -> SocketManager.getInstance().sendSocketBodyBatchAck());
            }
        }, SEND_ACK_INTERVAL_TIME, SEND_ACK_INTERVAL_TIME);
    }

    public synchronized void stopSendMessageAckTimer() {
        if (sendMessageTimer != null) {
            sendMessageTimer.cancel();
            sendMessageTimer = null;
        }
    }
}
