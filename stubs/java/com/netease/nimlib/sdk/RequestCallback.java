// Stand-in for NetEase NIM (com.netease.nimlib): the answer to a request: a result, a failure code or an exception.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
