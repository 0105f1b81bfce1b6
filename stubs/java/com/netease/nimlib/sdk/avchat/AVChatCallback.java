// Stand-in for NetEase NIM (com.netease.nimlib): the answer to a call-room request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
