// Stand-in for NetEase NRTC (com.netease.nrtc): how a frame filter is asked to treat a frame.
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
    public boolean mirror;
    public int rotation;
}
