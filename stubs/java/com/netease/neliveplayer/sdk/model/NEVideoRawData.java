// Stand-in for the NetEase live player (com.netease.neliveplayer): one decoded video frame.
package com.netease.neliveplayer.sdk.model;

public class NEVideoRawData {
    public byte[] data;
    public int width;
    public int height;
}
