// Stand-in for the NetEase live player (com.netease.neliveplayer): one decoded block of audio samples.
package com.netease.neliveplayer.sdk.model;

public class NEAudioRawData {
    public byte[] data;
    public int sampleRate;
    public int channels;
}
