// Stand-in for WebRTC (org.webrtc): the receiving end of a media track; none are sent here.
package org.webrtc;

public class RtpReceiver {
}
