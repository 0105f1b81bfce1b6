/*
 * Generic one-shot result callback carrying either a typed value or an error string.
 */
package im.huoban.hbclient.network.webrtc;

public interface CallBack<T> {

    void success(T data);

    void error(String error);
}
