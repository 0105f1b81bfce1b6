package im.huoban.hbclient.callback;

public interface HasArgCallBack<T> {
    void callback(T t);
}
