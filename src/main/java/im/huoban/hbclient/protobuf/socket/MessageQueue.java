/*
 * Keeps outgoing messages until their reply arrives, with an optional deadline after which a
 * listener is told of failure. Each entry is stored in messageMap by message id and is also linked
 * into a doubly linked list through the fontMsgId and nextMsgId ids. The list is sorted by
 * executeTime, with currMessage as its head. Adding, acknowledging and resending all run under the
 * instance monitor. A single worker thread, started on the first insertion, loops in execute() and
 * waits on that same monitor until the head is due. Every insertion calls notify so the worker
 * re-reads the head. When the socket reports a connection, every entry still in messageMap is sent
 * again.
 */
package im.huoban.hbclient.protobuf.socket;

import android.os.SystemClock;

import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息队列
 */
public class MessageQueue implements Runnable {

    /**
     * onFailed runs on the worker thread once the deadline passes before removeMessage is called.
     * onSuccess runs inside removeMessage, on the caller's thread.
     */
    public interface MessageListener {

        /**
         * 过期没有收到发送消息After
         */
        public void onFailed();

        /**
         * 收到发送消息After
         */
        public void onSuccess();

    }

    /**
     * List node. fontMsgId and nextMsgId hold neighbour message ids rather than references, so
     * every link is resolved through messageMap.
     */
    private class QueueMessage {

        private Message message;
        private String fontMsgId;
        private String nextMsgId;

        /**
         * executeTime is the sort key: the deadline for expiring entries, and Long.MAX_VALUE for
         * entries that never expire.
         */
        private long executeTime;
        private long expiredTime;

        private MessageListener listener;

        /**
         * 过期时间，小于0表示不过期
         *
         * @param expiredTime
         */
        private void setExpiredTime(long expiredTime) {
            // For example, expiredTime 5000 at elapsed time 100000 gives executeTime 105000, and 0
            // makes the entry due at once. A negative value leaves expiredTime at 0 and sorts the
            // entry after every expiring one.
            if (expiredTime >= 0) {
                this.expiredTime = getSystemTime() + expiredTime;
                this.executeTime = this.expiredTime;
            } else {
                this.executeTime = Long.MAX_VALUE;
            }
        }

        @Override
        public String toString() {
            return "QueueMessage{" + "message=" + message + ", fontMsgId='" + fontMsgId + '\'' + ", nextMsgId='" + nextMsgId + '\'' + ", executeTime=" + executeTime + ", expiredTime=" + expiredTime + '}';
        }
    }

    private static final String        TAG         = "MessageQueue";

    /**
     * Created eagerly when the class loads, which also registers it with the default EventBus.
     */
    private static MessageQueue        sInstance   = new MessageQueue();

    /**
     * The insertion order of this map sets the resend order in retrySendMessage. The time order
     * lives only in the links.
     */
    private LinkedHashMap<String, QueueMessage> messageMap  = new LinkedHashMap<String, QueueMessage>();

    private boolean                    isRunning;                                      // 线程是否运行

    /**
     * Head of the time-ordered list; null when no entry is linked.
     */
    private QueueMessage               currMessage;

    private MessageQueue() {
        EventBus.getDefault().register(this);
    }

    public static MessageQueue getInstance() {
        return sInstance;
    }

    /**
     * EventBus delivers this on a background thread. Only event code 4 carrying
     * SocketStatus.CONNECTED triggers a resend.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiverMessage(UserEvent event){
        //connected
        if (4 == event.getEvent() && SocketStatus.CONNECTED.equals(event.getObject())) {
            retrySendMessage();
        }
    }

    private synchronized void retrySendMessage(){
        // Runs under the monitor, so queue changes wait until resending ends. Entries are not
        // removed here.
        for (Map.Entry<String, QueueMessage> entry : messageMap.entrySet()) {
            AVChatManager.getInstance().sendNotifyMessage(entry.getValue().message);
        }
    }


    /**
     * 添加消息，默认添加不过期的消息
     */
    public synchronized void addMessage(Message message){
        // Expiry -1 with no listener means the entry never times out and leaves only through
        // removeMessage.
        addMessage(message, -1, null);
    }

    /**
     * 进入队列Message
     */
    public synchronized void addMessage(Message message, long expiredTime, MessageListener listener) {
        // A null message is rejected before anything is queued.
        if (null == message) {
            throw new RuntimeException("message or message baseInfo not null.");
        }
        LogUtils.i(TAG, "addMessage : " + message.getMessageId() + "[" + expiredTime + "], message: " + message);
        QueueMessage queueMessage = new QueueMessage();
        queueMessage.setExpiredTime(expiredTime);
        queueMessage.listener = listener;
        queueMessage.message = message;
        pushMessage(queueMessage);
    }

    /**
     * 移除消息，收到回复
     */
    public synchronized Message removeMessage(String objectId) {
        LogUtils.i(TAG, "removeMessage : " + objectId);
        // An unknown id (never added, already acknowledged, or expired with a listener) returns
        // null without any callback.
        QueueMessage queueMessage = messageMap.get(objectId);
        if (queueMessage == null) {
            return null;
        }
        if (queueMessage.listener != null) {
            // onSuccess runs before unlinking, while the monitor is still held.
            queueMessage.listener.onSuccess();
        }
        messageMap.remove(objectId);

        QueueMessage preMessage = messageMap.get(queueMessage.fontMsgId);
        QueueMessage nextMessage = messageMap.get(queueMessage.nextMsgId);
        // With no predecessor, the successor becomes the head only if this node is the head.
        // Otherwise the predecessor is bridged to the successor.
        if (preMessage == null) {
            if (currMessage == queueMessage) {
                currMessage = nextMessage;
                if (nextMessage != null) {
                    nextMessage.fontMsgId = null;
                }
            }
        } else {
            preMessage.nextMsgId = queueMessage.nextMsgId;
            if (nextMessage != null) {
                nextMessage.fontMsgId = queueMessage.fontMsgId;
            }
        }

        return queueMessage.message;
    }

    private synchronized void pushMessage(QueueMessage queueMessage) {
        queueMessage.fontMsgId = null;
        queueMessage.nextMsgId = null;
        String messageId = queueMessage.message.getMessageId();
        messageMap.put(messageId, queueMessage);

        // An empty queue makes the new node the head and wakes a waiting worker. The worker thread
        // is started on the first insertion.
        if(currMessage == null){
            currMessage = queueMessage;
            wakeWorker();
            return;
        }

        // 先插入头链表(按超时时间由小到大排列)
        if (queueMessage.executeTime < currMessage.executeTime) {
            // A strictly earlier deadline becomes the new head, and the worker is woken so it can
            // shorten its wait.
            currMessage.fontMsgId = messageId;
            queueMessage.nextMsgId = currMessage.message.getMessageId();
            currMessage = queueMessage;
            wakeWorker();
            return;
        }

        // 插入当前链表
        QueueMessage nextMsg = currMessage;
        // Walks past every node due no later than the new one, so equal executeTimes keep
        // insertion order. Take the list A(100), B(200): a new C(200) lands after B, while D(150)
        // stops at A and goes between A and B.
        while (nextMsg.nextMsgId != null) {
            QueueMessage nextMessage = messageMap.get(nextMsg.nextMsgId);
            if (nextMessage != null && nextMessage.executeTime > queueMessage.executeTime) {
                break;
            }
            nextMsg = nextMessage;
        }

        // 插入找到的nextMsg后面
        queueMessage.fontMsgId = nextMsg.message.getMessageId();
        queueMessage.nextMsgId = nextMsg.nextMsgId;
        nextMsg.nextMsgId = messageId;

        // The old successor, if any, gets its back link pointed at the new node.
        if (queueMessage.nextMsgId != null) {
            QueueMessage appendMsg = messageMap.get(queueMessage.nextMsgId);
            if (appendMsg != null) {
                appendMsg.fontMsgId = messageId;
            }
        }

        // 加入堆栈中
        if (isRunning) {
            this.notify();
        } else {
            isRunning = true;
            new Thread(this).start();
        }

    }

    /**
     * isRunning is only ever set to true and run() never returns, so one worker thread exists for
     * the instance's lifetime. Callers hold the monitor, as notify requires.
     */
    private void wakeWorker() {
        if (isRunning) {
            this.notify();
        } else {
            isRunning = true;
            new Thread(this).start();
        }
    }

    /**
     * 出队列，出列时执行回调
     */
    private QueueMessage popMessage() {
        // Only detaches the head from the list. Removal from messageMap is left to execute().
        QueueMessage queueNode = getFirstMessage();
        if (queueNode == null) {
            return null;
        }

        currMessage = messageMap.get(queueNode.nextMsgId);
        if(currMessage != null){
            currMessage.fontMsgId = null;
        }
        return queueNode;
    }

    @Override
    public void run() {
        // Exceptions from execute, including those thrown by a listener's onFailed, are printed
        // and the loop continues.
        while (true) {
            try {
                execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * wait releases the monitor, letting addMessage and removeMessage run. Each wait is followed
     * by return, so the next pass re-checks the head after a notify, a timeout or a spurious
     * wakeup.
     */
    private synchronized void execute() throws Exception {
        LogUtils.i(TAG, "execute: " + getFirstMessage());
        // 没有元素，队列挂起；
        if (null == getFirstMessage()) {
            LogUtils.i(TAG, "execute msg is empty.");
            this.wait();
            return;
        }

        // 第一个元素未到执行时间，队列等待
        if (getFirstMessage().executeTime > getSystemTime()) {
            LogUtils.i(TAG, "execute not time.");
            // The wait here is at least 1 ms, which avoids wait(0). For a never-expiring head it
            // is near Long.MAX_VALUE, so only notify ends it.
            this.wait(getFirstMessage().executeTime - getSystemTime());
            return;
        }

        // 第一个元素需要执行
        LogUtils.i(TAG, "execute expired...");
        QueueMessage queueNode = popMessage();
        if (queueNode != null) {
            // Only entries with a listener are dropped from messageMap and reported through
            // onFailed. Others are just unlinked and stay in the map, so they are still resent on
            // reconnect and can still be removed by removeMessage.
            if (queueNode.listener != null) {
                messageMap.remove(queueNode.message.getMessageId());
                // popMessage has already moved the head, so preMessage is normally null here and
                // only the successor's back link is cleared.
                QueueMessage preMessage = messageMap.get(queueNode.fontMsgId);
                QueueMessage nextMessage = messageMap.get(queueNode.nextMsgId);
                if (preMessage == null) {
                    if(nextMessage != null){
                        nextMessage.fontMsgId = null;
                    }
                } else {
                    preMessage.nextMsgId = queueNode.nextMsgId;
                    if(nextMessage != null){
                        nextMessage.fontMsgId = queueNode.fontMsgId;
                    }
                }

                queueNode.listener.onFailed();
            }
        }
    }

    private QueueMessage getFirstMessage() {
        return currMessage;
    }

    /**
     * 返回从开机到现在的毫秒数
     *
     * @return
     */
    private long getSystemTime() {
        // elapsedRealtime is monotonic and counts deep sleep, so deadlines are unaffected by
        // changes to the wall clock.
        return SystemClock.elapsedRealtime();
    }

}
