// Stand-in for NetEase NIM (com.netease.nimlib): the login state of the client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    PWD_ERROR
}
