/*
 * Owns the application's shared work queues as one lazily created instance: a parser queue, a sort
 * queue, a common FixedThreadQueue, and one database queue per integer key. Callers share a queue
 * by asking for it here rather than constructing their own.
 */
package im.huoban.hbclient.manager;

import im.huoban.hblibrary.queue.FixedThreadQueue;
import im.huoban.hblibrary.queue.SingleThreadQueue;

import java.util.concurrent.ConcurrentHashMap;

public class QueueManager {
    private static QueueManager sQueueManager;
    // protobuf 数据解析队列，串行队列
    private SingleThreadQueue mParserQueue = new SingleThreadQueue();
    // 消息排序队列，串行化队列
    private SingleThreadQueue mSortQueue = new SingleThreadQueue();
    // 通用队列
    private FixedThreadQueue mCommonQueue = new FixedThreadQueue();
    // 按 key 区分的数据读写队列，不同 key 的队列可并行处理
    private ConcurrentHashMap<Integer, SingleThreadQueue> mDatabaseQueues = new ConcurrentHashMap<>();

    private QueueManager() {}

    public static synchronized QueueManager getInstance() {
        if (sQueueManager == null) {
            sQueueManager = new QueueManager();
        }
        return sQueueManager;
    }

    /**
     * 获取数据包解析队列
     */
    public SingleThreadQueue getParserQueue() {
        return mParserQueue;
    }

    /**
     * 获取通用队列
     */
    public FixedThreadQueue getCommonQueue() {
        return mCommonQueue;
    }

    /**
     * 获取消息排序队列
     */
    public SingleThreadQueue getSortQueue() {
        return mSortQueue;
    }

    /**
     * 获取数据读写队列，不存在时创建
     */
    public synchronized SingleThreadQueue getDatabaseQueue(int key) {
        SingleThreadQueue queue = mDatabaseQueues.get(key);
        if (queue == null) {
            queue = new SingleThreadQueue();
            mDatabaseQueues.put(key, queue);
        }
        return queue;
    }
}
