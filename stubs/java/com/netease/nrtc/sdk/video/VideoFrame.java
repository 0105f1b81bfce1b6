// Stand-in for NetEase NRTC (com.netease.nrtc): one video frame.
package com.netease.nrtc.sdk.video;

public class VideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
}
