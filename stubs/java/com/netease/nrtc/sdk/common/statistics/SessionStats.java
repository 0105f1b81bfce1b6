// Stand-in for NetEase NRTC (com.netease.nrtc): the figures of a finished session.
package com.netease.nrtc.sdk.common.statistics;

public class SessionStats {
    public int sessionDuration;
    public long rxBytes;
    public long txBytes;
}
