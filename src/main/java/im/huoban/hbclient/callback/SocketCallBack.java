package im.huoban.hbclient.callback;

public interface SocketCallBack {
    void error();
}
