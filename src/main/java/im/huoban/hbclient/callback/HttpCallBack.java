package im.huoban.hbclient.callback;

import im.huoban.hbclient.model.enums.HttpError;

public interface HttpCallBack<T> {
    /**
     * Interface fields are implicitly public static final, so this is a constant 0.
     */
    long time = 0L;

    void success(T responseData);

    void error(HttpError error);
}
