/*
 * Pairs a message with an HttpCallBack typed on Message. Both are set in the constructor and can
 * be replaced later through the setters.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.message.Message;

public class MessageUploader {
    private Message message;

    private HttpCallBack<Message> callBack;

    public MessageUploader(Message message, HttpCallBack<Message> callBack) {
        this.message = message;
        this.callBack = callBack;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public HttpCallBack<Message> getCallBack() {
        return callBack;
    }

    public void setCallBack(HttpCallBack<Message> callBack) {
        this.callBack = callBack;
    }
}
