/*
 * Collects message ids whose read state must be reported to the server, grouped by conversation in
 * two maps: one for group and private group chats, one for all other types. Each batch add writes
 * rows to the table, updates the maps and schedules a delayed flush. A flag allows one pending
 * flush per map, and the delay comes from AppManager in seconds. A flush copies and clears its map
 * and posts the copy through ChatApi. On success it deletes the copied ids from the table; on
 * error it merges them back into the live map. Live messages skip all of this and only adjust the
 * live conversation's unread count.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.MessageReadDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.MessageRead;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述:未读消息管理类
 */
public class MessageReadManager {

    private static MessageReadManager sMessageReadManager = null;

    /**
     * synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized MessageReadManager getInstance() {
        if (sMessageReadManager == null) {
            sMessageReadManager = new MessageReadManager();
        }
        return sMessageReadManager;
    }

    private MessageReadManager() {
    }

    private MessageReadDao mMessageReadDao;
    /**
     * Message ids per non-group conversation; putMessageRead keeps each list free of duplicates.
     */
    private final HashMap<ConversationTag, List<String>> mMessageReadMap = new HashMap<>();
    private final HashMap<ConversationTag, List<String>> mMessageReadMapGroup = new HashMap<>();

    /**
     * True while a delayed single-chat flush is pending, so further adds don't queue another one.
     */
    private boolean mHasDelay;
    private boolean mHasDelayGroup;

    public void init() {
        mMessageReadDao = DBManager.getInstance().getDao(MessageReadDao.class);
        // Reloads rows that were stored but not yet deleted after a successful send, so they go
        // out with the next flush.
        putAllMessageRead(mMessageReadDao.selectAll());
        mHasDelay = false;
        mHasDelayGroup = false;
    }

    private void putAllMessageRead(List<MessageRead> messageReads) {
        if (messageReads.isEmpty()) {
            return;
        }
        for (MessageRead messageRead : messageReads) {
            // GROUP and PRIVATE_GROUP go to the group map; every other type goes to the other map.
            if (messageRead.getConversationType() == ConversationType.GROUP || messageRead.getConversationType() == ConversationType.PRIVATE_GROUP) {
                putMessageReadGroup(messageRead);
            } else {
                putMessageRead(messageRead);
            }
        }
    }

    private void putMessageRead(MessageRead messageRead) {
        if (messageRead == null) {
            return;
        }
        ConversationTag key = new ConversationTag(messageRead.getConversationId(), messageRead.getConversationType(), messageRead.getExternalUserId());
        List<String> messageIds = null;
        // Scans with equals to reuse the stored key and its list; when nothing matches, the new
        // key is stored with a new list.
        for (ConversationTag keyTemp : mMessageReadMap.keySet()) {
            if (key.equals(keyTemp)) {
                messageIds = mMessageReadMap.get(keyTemp);
                key = keyTemp;
                break;
            }
        }

        if (messageIds != null) {
            // An id already in the list is not added again.
            if (!messageIds.contains(messageRead.getMessageId())) {
                messageIds.add(messageRead.getMessageId());
            }
        } else {
            messageIds = new ArrayList<>();
            messageIds.add(messageRead.getMessageId());
            mMessageReadMap.put(key, messageIds);
        }
    }

    private void putMessageReadGroup(MessageRead messageRead) {
        if (messageRead == null) {
            return;
        }
        ConversationTag key = new ConversationTag(messageRead.getConversationId(), messageRead.getConversationType(), messageRead.getExternalUserId());
        List<String> messageIds = null;
        for (ConversationTag keyTemp : mMessageReadMapGroup.keySet()) {
            if (key.equals(keyTemp)) {
                messageIds = mMessageReadMapGroup.get(keyTemp);
                key = keyTemp;
                break;
            }
        }

        if (messageIds != null) {
            if (!messageIds.contains(messageRead.getMessageId())) {
                messageIds.add(messageRead.getMessageId());
            }
        } else {
            messageIds = new ArrayList<>();
            messageIds.add(messageRead.getMessageId());
            mMessageReadMapGroup.put(key, messageIds);
        }
    }

    /**
     * Conversations missing from target take the failed list as it is; existing lists gain only
     * new ids, so with target [b] and failed [a, b] the result is [b, a].
     */
    private static void mergeMessageReads(HashMap<ConversationTag, List<String>> target, Map<ConversationTag, List<String>> failed) {
        for (Map.Entry<ConversationTag, List<String>> entry : failed.entrySet()) {
            List<String> messageIds = target.get(entry.getKey());
            if (messageIds == null) {
                target.put(entry.getKey(), entry.getValue());
            } else {
                for (String messageId : entry.getValue()) {
                    if (!messageIds.contains(messageId)) {
                        messageIds.add(messageId);
                    }
                }
            }
        }
    }

    /**
     * A delayed flush that fires after this finds an empty map and returns.
     */
    public void release() {
        mMessageReadDao = null;
        mMessageReadMap.clear();
        mMessageReadMapGroup.clear();
    }

    /**
     * 同步未读消息
     */
    public void addSendMessages(HashMap<String, Long> messages, int userId, int accountId, ConversationType conversationType) {
        // Nothing is stored before init, or for a null or empty map.
        if (mMessageReadDao == null
                || messages == null
                || messages.isEmpty()) {
            return;
        }
        List<MessageRead> messageReads = new ArrayList<>();
        for (Map.Entry<String, Long> message : messages.entrySet()) {
            MessageRead messageRead = new MessageRead(userId, conversationType, message.getKey(), message.getValue(), accountId);
            messageReads.add(messageRead);
        }
        // Rows are written before any send, so a failed or never-run flush leaves them for init to
        // reload.
        mMessageReadDao.insert(messageReads);
        putAllMessageRead(messageReads);
        postDelaySendServer();
        // Both flushes are scheduled whatever types were added; a flush whose map is empty returns
        // at once.
        postDelaySendServerGroup();
    }

    /**
     * 同步未读消息(直播消息不保存到数据库)
     */
    public void addLiveSendMessages(HashMap<String, Long> messages, int userId) {
        // Only the sequences are used; message ids are not stored and the table is not touched.
        List<Long> sequences = new ArrayList<>();
        for (Map.Entry<String, Long> message : messages.entrySet()) {
            sequences.add(message.getValue());
        }

        ConversationMessageManager.getInstance().updateLiveConversationUnread(userId, sequences);
    }

    /**
     * 保存未读消息并延时发送到服务器
     */
    public void addSendMessage(String messageId, long sequence, int externalUserId, int accountId, ConversationType conversationType) {
        // Uses putMessageRead and schedules only the non-group flush, whatever conversationType is
        // passed.
        if (mMessageReadDao == null) {
            return;
        }
        MessageRead messageRead = new MessageRead(externalUserId, conversationType, messageId, sequence, accountId);
        mMessageReadDao.insert(messageRead);
        putMessageRead(messageRead);
        postDelaySendServer();
    }

    /**
     * 调整直播会话入口未读数
     */
    public void addLiveSendMessage(String messageId, long sequence, int externalUserId) {
        // Only the sequence is used, to adjust the live conversation's unread count.
        ConversationMessageManager.getInstance().updateLiveConversationUnread(externalUserId, Long.valueOf(sequence));
    }

    private void postDelaySendServer() {
        if (mHasDelay) {
            return;
        }
        mHasDelay = true;
        // The delay is given in seconds, so 5 becomes 5000 ms.
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                // The flag is cleared before sending, so adds made during the request schedule a
                // new flush.
                mHasDelay = false;
                sendToServer();
            }
        }, AppManager.getInstance().getSingleMessageUnreadDelayTime() * 1000);
    }

    private void postDelaySendServerGroup() {
        if (mHasDelayGroup) {
            return;
        }
        mHasDelayGroup = true;
        MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                mHasDelayGroup = false;
                sendToServerGroup();
            }
        }, AppManager.getInstance().getGroupMessageUnreadDelayTime() * 1000);
    }

    /**
     * 单聊发送已读消息
     */
    public void sendToServer() {
        if (mMessageReadMap.size() <= 0) {
            return;
        }
        // Sending a copy and clearing the live map keeps ids added during the request out of this
        // batch and out of its deletion on success.
        final ConcurrentHashMap<ConversationTag, List<String>> messageReadMap = new ConcurrentHashMap<>(mMessageReadMap);
        mMessageReadMap.clear();
        ChatApi.batchSetMessagesUnreadStatus(messageReadMap, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus entity) {
                // After release the DAO is null, and both the delete and the merge are skipped.
                if (mMessageReadDao != null) {
                    List<String> messageIds = new ArrayList<>();
                    for (List<String> messageIdList : messageReadMap.values()) {
                        messageIds.addAll(messageIdList);
                    }
                    // Only the ids in the copy are deleted.
                    mMessageReadDao.deleteReadMessages(messageIds);
                }
            }

            @Override
            public void error(HttpError error) {
                if (mMessageReadDao != null) {
                    // The ids return to the live map and are sent by the next flush, which the
                    // next add or a direct call starts.
                    mergeMessageReads(mMessageReadMap, messageReadMap);
                }
            }
        });
    }

    /**
     * 群聊发送已读消息
     */
    public void sendToServerGroup() {
        if (mMessageReadMapGroup.size() <= 0) {
            return;
        }
        // The same copy-and-clear step as sendToServer, applied to the group map.
        final ConcurrentHashMap<ConversationTag, List<String>> messageReadMap = new ConcurrentHashMap<>(mMessageReadMapGroup);
        mMessageReadMapGroup.clear();
        ChatApi.batchSetMessagesUnreadStatus(messageReadMap, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus entity) {
                if (mMessageReadDao != null) {
                    List<String> messageIds = new ArrayList<>();
                    for (List<String> messageIdList : messageReadMap.values()) {
                        messageIds.addAll(messageIdList);
                    }
                    mMessageReadDao.deleteReadMessages(messageIds);
                }
            }

            @Override
            public void error(HttpError error) {
                if (mMessageReadDao != null) {
                    // A failed group batch goes back into the group map, not the single-chat one.
                    mergeMessageReads(mMessageReadMapGroup, messageReadMap);
                }
            }
        });
    }
}
