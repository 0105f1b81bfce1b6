/*
 * Carries the start of a single call, the channel name and CallType, and converts them to and from
 * SocketBodySingleCallCreate.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallCreate;

/**
 * 单聊时, 呼叫者发起通话, 把 channelName 和通话类型告知对方
 */
public class AVSingleCallCreateBody extends CommonSystemBody {

    private String channelName;
    private CallType callType;

    public String getChannelName() {
        // An unset name becomes an empty string, which is what the builder receives.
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
        return SocketBodySingleCallCreate.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallCreate body = (SocketBodySingleCallCreate) o;
        this.setChannelName(body.getChannelName());
        // CallType.convert turns the protobuf type into the local enum stored on this body.
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallCreate.Builder builder = SocketBodySingleCallCreate.newBuilder();
        // Sets call type before channel name, unlike the sibling bodies; the builder fields are
        // independent, so the order has no effect.
        builder.setCallType(CallType.reverse(this.getCallType()));
        builder.setChannelName(this.getChannelName());
        return builder;
    }
}
