/*
 * Carries a WebRTC session description, its type and SDP text, and converts it to and from the
 * socket protocol message.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;

/**
 * Description:Webrtc 实体类
 */

public class WebRtcSDP implements Serializable {

    private String sdp;

    private String type;

    public WebRtcSDP() {
    }

    /**
     * Arguments come in type-then-sdp order, the reverse of the field order.
     */
    public WebRtcSDP(String type, String sdp) {
        this.sdp = sdp;
        this.type = type;
    }

    public static WebRtcSDP convert(SocketProtocol.SocketBodyWebRtcSDP body) {
        // Returns null for a missing body or one whose required fields are not all set, so callers
        // must check before use.
        if(body == null || !body.isInitialized()) return null;
        WebRtcSDP sdp = new WebRtcSDP();
        sdp.setSdp(body.getSdp());
        sdp.setType(body.getType());
        return sdp;
    }

    public static SocketProtocol.SocketBodyWebRtcSDP reverse(WebRtcSDP sdp) {
        SocketProtocol.SocketBodyWebRtcSDP.Builder build = SocketProtocol.SocketBodyWebRtcSDP.newBuilder();
        // A null argument yields a message built with no fields set.
        if(sdp != null) {
            build.setSdp(sdp.getSdp());
            build.setType(sdp.getType());
        }
        return build.build();
    }

    public String getSdp() {
        return StringUtils.null2Empty(sdp);
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getType() {
        return StringUtils.null2Empty(type);
    }

    public void setType(String type) {
        this.type = type;
    }

}
