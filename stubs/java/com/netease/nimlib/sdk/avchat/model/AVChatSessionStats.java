// Stand-in for NetEase NIM (com.netease.nimlib): the figures of a call session.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
    public int sessionDuration;
    public long rxBytes;
    public long txBytes;
}
