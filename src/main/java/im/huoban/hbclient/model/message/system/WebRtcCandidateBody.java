/*
 * Carries one WebRTC ICE candidate and converts it between this local object and its
 * SocketProtocol socket message. The candidate string, media-line index, media id and username
 * fragment are copied field for field in both directions. Incoming bodies are read into the
 * fields, and outgoing ones are written into a builder.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

public class WebRtcCandidateBody extends CommonSystemBody {
    private String candidate;
    private int sdpMLineIndex;
    private String sdpMid;
    private String usernameFragment;

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public String getSocketBodyType() {
        // The tag comes from the message class's simple name, so renaming that class changes the
        // tag.
        return SocketProtocol.SocketBodyWebRtcCandidate.class.getSimpleName();
    }

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public void socketBodyToLocalBody(Object socketBody) {
        // Any other message type passed in fails here with a ClassCastException before any field
        // is set.
        SocketProtocol.SocketBodyWebRtcCandidate ice = (SocketProtocol.SocketBodyWebRtcCandidate) socketBody;
        setCandidate(ice.getCandidate());
        setSdpMid(ice.getSdpMid());
        setSdpMLineIndex(ice.getSdpMLineIndex());
        setUsernameFragment(ice.getUsernameFragment());
    }

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public Object localBodyToSocketBody() {
        // Returns the builder itself, not a built message, so whoever sends it must call build.
        SocketProtocol.SocketBodyWebRtcCandidate.Builder ice = SocketProtocol.SocketBodyWebRtcCandidate.newBuilder();
        ice.setCandidate(getCandidate());
        ice.setSdpMid(getSdpMid());
        ice.setSdpMLineIndex(getSdpMLineIndex());
        ice.setUsernameFragment(getUsernameFragment());
        return ice;
    }

    public String getCandidate() {
        return this.candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public int getSdpMLineIndex() {
        return this.sdpMLineIndex;
    }

    public void setSdpMLineIndex(int sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }

    public String getSdpMid() {
        return this.sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public String getUsernameFragment() {
        // This is the only field passed through StringUtils.null2Empty on the way out. The other
        // fields are returned exactly as stored.
        return StringUtils.null2Empty(this.usernameFragment);
    }

    public void setUsernameFragment(String usernameFragment) {
        this.usernameFragment = usernameFragment;
    }
}
