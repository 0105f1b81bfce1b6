/*
 * Carries one WebRTC session description, meaning its SDP text and type string, and converts it to
 * and from the SocketProtocol socket message. Incoming messages are copied into the two fields,
 * and outgoing ones are written into a builder.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

public class WebRtcSDPBody extends CommonSystemBody {
    private String sdp;
    private String type;

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyWebRtcSDP.class.getSimpleName();
    }

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public void socketBodyToLocalBody(Object socketBody) {
        // Passing a body of another message type throws ClassCastException at this cast.
        SocketProtocol.SocketBodyWebRtcSDP sdp = (SocketProtocol.SocketBodyWebRtcSDP) socketBody;
        setSdp(sdp.getSdp());
        setType(sdp.getType());
    }

    @Override // im.huoban.hbclient.model.message.system.CommonSystemBody
    public Object localBodyToSocketBody() {
        // Returns the unbuilt builder, so the caller must still call build.
        SocketProtocol.SocketBodyWebRtcSDP.Builder newBuilder = SocketProtocol.SocketBodyWebRtcSDP.newBuilder();
        newBuilder.setType(getType());
        newBuilder.setSdp(getSdp());
        return newBuilder;
    }

    public String getSdp() {
        return this.sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
