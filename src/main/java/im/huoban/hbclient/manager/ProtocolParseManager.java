/*
 * Moves protobuf parsing of socket and HTTP payloads off the calling thread. Both entry points
 * submit a task to the one parser queue taken from QueueManager, so socket and HTTP parsing share
 * that queue.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.other.MessageSource;
import im.huoban.hbclient.protobuf.http.HttpParse;
import im.huoban.hbclient.protobuf.socket.SocketParse;
import im.huoban.hblibrary.queue.SingleThreadQueue;

public class ProtocolParseManager {
    private static ProtocolParseManager sProtocolParser;
    private final SingleThreadQueue mParserQueue;

    private ProtocolParseManager() {
        // Takes the queue once at construction and keeps the same shared instance; it does not
        // create a queue of its own.
        mParserQueue = QueueManager.getInstance().getParserQueue();
    }

    /**
     * Synchronized, so concurrent first calls cannot build two instances with separate queue
     * fields.
     */
    public static synchronized ProtocolParseManager getInstance() {
        if (sProtocolParser == null) {
            sProtocolParser = new ProtocolParseManager();
        }
        return sProtocolParser;
    }

    /**
     * socket data parser
     */
    public void parserSocketMessageData(final byte[] data, final MessageSource messageSource) {
        mParserQueue.async(new Runnable() {
            @Override
            public void run() {
                SocketParse.getInstance().parserData(data, messageSource);
            }
        });
    }

    public <T> void parserHttpMessageData(final byte[] data, final HttpCallBack<T> callBack, final long time) {
        mParserQueue.async(new Runnable() {
            @Override
            public void run() {
                // The callback and the time are passed through unchanged; how the result is
                // delivered is left to HttpParse.
                HttpParse.getInstance().parseData(data, callBack, time);
            }
        });
    }


}
