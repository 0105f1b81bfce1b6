// Stand-in for NetEase NIM (com.netease.nimlib): network figures of a call member.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
    public int rtt;
    public int packetLossRate;
}
