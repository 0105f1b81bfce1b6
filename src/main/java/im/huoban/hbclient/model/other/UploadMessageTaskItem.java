/*
 * Bundles a message to be uploaded with its HttpCallBack typed on Message. Both are set once in
 * the constructor and are only read afterwards through getters.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.message.Message;

/**
 * 对需要上传的消息的封装
 */

public class UploadMessageTaskItem {

    private Message message;
    private HttpCallBack<Message> callBack;

    public UploadMessageTaskItem(Message message, HttpCallBack<Message> callBack) {
        this.message = message;
        this.callBack = callBack;
    }

    public Message getMessage() {
        return message;
    }

    public HttpCallBack<Message> getCallBack() {
        return callBack;
    }
}
