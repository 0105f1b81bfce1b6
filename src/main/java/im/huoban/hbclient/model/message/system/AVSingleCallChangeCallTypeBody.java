/*
 * Carries a change of call type within a single call, holding the channel name and the new
 * CallType and converting both to and from SocketBodySingleCallChangeCallType. It extends
 * CommonSystemBody directly, so isShowLeft and the voice/video summary of AVSingleCallBaseBody do
 * not apply here.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallChangeCallType;

/**
 * 单聊时, 通话一方切换了通话类型 (语音 / 视频), 告知对方
 */
public class AVSingleCallChangeCallTypeBody extends CommonSystemBody {

    private String channelName;
    /**
     * Holds the type being switched to and is returned as stored, so it is null until set.
     */
    private CallType callType;

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallChangeCallType.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallChangeCallType body = (SocketBodySingleCallChangeCallType) o;
        this.setChannelName(body.getChannelName());
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallChangeCallType.Builder builder = SocketBodySingleCallChangeCallType.newBuilder();
        builder.setChannelName(this.getChannelName());
        // The local enum goes back through CallType.reverse before it is set on the builder.
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }
}
