// Stand-in for NetEase NIM (com.netease.nimlib): one captured video frame offered to the filter; format 1 is I420,
// anything else NV21.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
    public byte[] data;
    public byte[] dataMirror;
    public int dataLen;
    public int width;
    public int height;
    public int rotation;
    public int format;
    public boolean dualInput;
}
