// Stand-in for WebRTC (org.webrtc): a remote media stream; none are sent here, only data channels.
package org.webrtc;

public class MediaStream {
}
