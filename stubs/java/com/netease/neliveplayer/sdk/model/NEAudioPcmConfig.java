// Stand-in for the NetEase live player (com.netease.neliveplayer): the PCM layout audio frames are
// handed to a filter in.
package com.netease.neliveplayer.sdk.model;

public class NEAudioPcmConfig {
    public int sampleRate = 44100;
    public int channels = 2;
    public int bitsPerSample = 16;
}
