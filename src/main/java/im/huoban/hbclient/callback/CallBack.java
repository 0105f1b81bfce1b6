package im.huoban.hbclient.callback;

public interface CallBack {
    void callback();
}
