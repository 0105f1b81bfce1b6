/*
 * Group call hang-up notice that carries only a channel name, mapped to and from
 * SocketBodyGroupCallHangup. It keeps its own channelName field and extends CommonSystemBody
 * directly rather than AVCallBaseBody.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallHangup;

public class AVGroupCallHangupBody extends CommonSystemBody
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
        return SocketBodyGroupCallHangup.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallHangup socketBody = (SocketBodyGroupCallHangup) object;
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallHangup.Builder socketBody = SocketBodyGroupCallHangup.newBuilder();
        // An unset name goes out as an empty string, because the getter replaces null.
        socketBody.setChannelName(getChannelName());
        return socketBody;
    }
}
