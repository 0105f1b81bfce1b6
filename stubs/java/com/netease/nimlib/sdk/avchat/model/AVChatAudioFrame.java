// Stand-in for NetEase NIM (com.netease.nimlib): one audio frame offered to the filter.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
    public byte[] data;
    public int samples;
    public int samplesPerSec;
    public int channels;
}
