package im.huoban.hbclient.callback;

public interface DBCallBack<T> {
    void callback(T t);
}
