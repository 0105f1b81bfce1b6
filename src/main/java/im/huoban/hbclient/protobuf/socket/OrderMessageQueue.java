/*
 * Allows only one message to await a reply at a time. When nothing is outstanding, the sender is
 * told to go ahead at once. Otherwise its id is queued in FIFO order, with its listener kept in
 * listenerMap. An acknowledgement for the outstanding id takes the next queued id, makes it
 * outstanding and calls its listener. Once the queue drains, mMessageId becomes null and the next
 * send goes straight through.
 */
package im.huoban.hbclient.protobuf.socket;

import im.huoban.hbclient.model.message.Message;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class OrderMessageQueue {

    public interface MessageListener {

        /**
         * 开始发送消息
         */
        public void onPrepareSendMessage();

    }

    private static final String       TAG        = "OrderMessageQueue";

    private static OrderMessageQueue  sInstance  = new OrderMessageQueue();

    private LinkedHashMap<String, MessageListener> listenerMap = new LinkedHashMap<>();

    private LinkedBlockingQueue<String> messageQueue = new LinkedBlockingQueue<>();

    /**
     * Id of the message awaiting a reply; null or empty means none is outstanding.
     */
    private String mMessageId;

    private OrderMessageQueue() {

    }

    public static OrderMessageQueue getInstance() {
        return sInstance;
    }

    /**
     * 发送消息，前一条消息未收到回复时排队等待
     */
    public synchronized void sendMessage(Message message, MessageListener listener){
        try {
            // On this fast path the listener is called synchronously while the monitor is held.
            if(StringUtils.isEmpty(mMessageId)){
                mMessageId = message.getMessageId();
                //skip queue
                listener.onPrepareSendMessage();
            }else{
                // A repeated id replaces its listener but is not queued twice, because put returns
                // the earlier listener.
                if(null == listenerMap.put(message.getMessageId(), listener)){
                    // The queue is unbounded, so put does not block here.
                    messageQueue.put(message.getMessageId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到回复
     * @param messageId
     */
    public synchronized void onReceiverAck(String messageId) {
        try {
            // Acknowledgements for any other id are ignored.
            if(!StringUtils.isEquals(messageId, mMessageId)){
                return;
            }
            // poll returns null on an empty queue, which clears the outstanding id.
            mMessageId = messageQueue.poll();
            if(!StringUtils.isEmpty(mMessageId)) {
                MessageListener listener = listenerMap.remove(mMessageId);
                if(null != listener){
                    listener.onPrepareSendMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
