/*
 * Carries a hang-up in a single call, holding the channel name and CallType and converting them to
 * and from SocketBodySingleCallHangUp. The user who hung up is read from the message sender, not
 * from a field of its own.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallHangUp;

/**
 * 单聊时, 通话一方挂断, 通知对方. 消息的发送者就是挂断的一方
 */
public class AVSingleCallHangUpBody extends CommonSystemBody {

    private String channelName;
    private CallType callType;

    public int getHangupUser() {
        // No user id travels in the protobuf body, so this value relies on the enclosing message's
        // sender id having been set.
        return this.getMessageSenderId();
    }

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
        return SocketBodySingleCallHangUp.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallHangUp body = (SocketBodySingleCallHangUp) o;
        this.setChannelName(body.getChannelName());
        // Only channel name and call type are read here; the sender identity comes from outside
        // this method.
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallHangUp.Builder builder = SocketBodySingleCallHangUp.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }
}
