package im.huoban.hbclient.callback;

import im.huoban.hbclient.model.message.Message;

import java.util.List;

public interface MessageCallBack {
    void callback(List<Message> list, boolean hasLoadMore, boolean success);
}
