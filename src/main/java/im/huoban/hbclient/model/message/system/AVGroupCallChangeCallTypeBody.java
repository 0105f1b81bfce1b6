/*
 * Records a change of call type within a group call: a channel name plus a CallType, converted to
 * and from SocketBodyGroupCallChangeCallType. CallType.convert turns the wire value into the enum
 * on the way in, and CallType.reverse turns it back on the way out, so a round trip keeps the type
 * only if the two helpers agree.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallChangeCallType;

public class AVGroupCallChangeCallTypeBody extends CommonSystemBody
{
    private String channelName;
    /**
     * Has no null default, unlike channelName; it holds whatever CallType.convert returned.
     */
    private CallType callType;

    public String getChannelName()
    {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }

    public CallType getCallType()
    {
        return callType;
    }

    public void setCallType(CallType callType)
    {
        this.callType = callType;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallChangeCallType.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallChangeCallType socketBody = (SocketBodyGroupCallChangeCallType) object;
        setCallType(CallType.convert(socketBody.getCallType()));
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallChangeCallType.Builder socketBody = SocketBodyGroupCallChangeCallType.newBuilder();
        socketBody.setChannelName(getChannelName());
        socketBody.setCallType(CallType.reverse(getCallType()));
        return socketBody;
    }
}
