/*
 * Carries the single-call accept event, holding a channel name and a CallType. It converts both to
 * and from SocketBodySingleCallAccept through CallType.convert and CallType.reverse.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallAccept;

/**
 * 单聊时, 被呼叫者接受呼叫
 */
public class AVSingleCallAcceptBody extends CommonSystemBody {

    private String channelName;
    /**
     * Unlike channelName, the getter returns this as stored, so it is null if nothing set it.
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
        return SocketBodySingleCallAccept.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallAccept body = (SocketBodySingleCallAccept) o;
        this.setChannelName(body.getChannelName());
        // The protobuf call type becomes the local enum here, and localBodyToSocketBody turns it
        // back with CallType.reverse.
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallAccept.Builder builder = SocketBodySingleCallAccept.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        // Returns the builder itself rather than a built message.
        return builder;
    }
}
