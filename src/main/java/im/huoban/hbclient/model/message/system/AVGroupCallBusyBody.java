/*
 * Group call busy notice that carries only a channel name, mapped to and from
 * SocketBodyGroupCallBusy. Like AVCallPingBody, it declares its own channelName instead of
 * inheriting the one in AVCallBaseBody.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallBusy;

/**
 * 群视频忙线
 */
public class AVGroupCallBusyBody extends CommonSystemBody
{
    private String channelName;

    public String getChannelName()
    {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallBusy.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallBusy socketBody = (SocketBodyGroupCallBusy) object;
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallBusy.Builder socketBody = SocketBodyGroupCallBusy.newBuilder();
        // Returns the builder without building it; an unset name is sent as an empty string.
        socketBody.setChannelName(getChannelName());
        return socketBody;
    }
}
