/*
 * Carries a call ping that holds only a channel name and converts it to and from the
 * SocketBodyCallPing message. It keeps its own channelName field instead of extending
 * AVCallBaseBody, with the same null-to-empty getter.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyCallPing;

public class AVCallPingBody extends CommonSystemBody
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
        return SocketBodyCallPing.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyCallPing socketBodyCallPing = (SocketBodyCallPing) object;
        setChannelName(socketBodyCallPing.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyCallPing.Builder socketBodyCallPing = SocketBodyCallPing.newBuilder();
        // The getter's empty-string default keeps null out of the protobuf setter, which rejects
        // null.
        socketBodyCallPing.setChannelName(getChannelName());
        return socketBodyCallPing;
    }
}
