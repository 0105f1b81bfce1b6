// Stand-in for NetEase NIM (com.netease.nimlib): signing in and out. A login with an account, a token and an app
// key succeeds (there is no server here to check the token); one missing any of them fails with 302.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public static final int CODE_BAD_ACCOUNT_OR_TOKEN = 302;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile LoginInfo current;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return callback -> handler.post(() -> {
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())
                    || TextUtils.isEmpty(info.getAppKey())) {
                status = StatusCode.PWD_ERROR;
                if (callback != null) {
                    callback.onFailed(CODE_BAD_ACCOUNT_OR_TOKEN);
                }
                return;
            }
            current = info;
            status = StatusCode.LOGINED;
            if (callback != null) {
                callback.onSuccess(info);
            }
        });
    }

    public void logout() {
        current = null;
        status = StatusCode.UNLOGIN;
    }

    public StatusCode getStatus() {
        return status;
    }

    public LoginInfo getLoginInfo() {
        return current;
    }
}
