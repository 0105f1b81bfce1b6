// Stand-in for NetEase NRTC (com.netease.nrtc): a real-time channel engine; leaving and disposing are
// kept as its state.
package com.netease.nrtc.sdk;

public class NRtc {

    private String channelName;
    private boolean disposed;
    private boolean speaker;

    public int joinChannel(String channelName) {
        if (disposed) {
            return -1;
        }
        this.channelName = channelName;
        return 0;
    }

    public int leaveChannel() {
        if (channelName == null) {
            return -1;
        }
        channelName = null;
        return 0;
    }

    public String getChannelName() {
        return channelName;
    }

    public void dispose() {
        leaveChannel();
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean speakerEnabled() {
        return speaker;
    }
}
