package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class WebRtcCandidate implements Serializable {

    private String sdpMid;
    private int sdpMLineIndex;
    private String candidate;
    private String usernameFragment;

    public WebRtcCandidate() {
    }

    public String getSdpMid() {
        return sdpMid == null ? "" : sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public int getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public void setSdpMLineIndex(int sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }

    public String getCandidate() {
        return candidate == null ? "" : candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public String getUsernameFragment() {
        return usernameFragment == null ? "" : usernameFragment;
    }

    public void setUsernameFragment(String usernameFragment) {
        this.usernameFragment = usernameFragment;
    }
}
