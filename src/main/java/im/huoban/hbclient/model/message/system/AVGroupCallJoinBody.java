/*
 * Group call join notice whose only data is the channel name inherited from AVCallBaseBody, read
 * from and written to SocketBodyGroupCallJoin.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallJoin;

public class AVGroupCallJoinBody extends AVCallBaseBody
{
    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallJoin.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallJoin socketBody = (SocketBodyGroupCallJoin) object;
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallJoin.Builder socketBody = SocketBodyGroupCallJoin.newBuilder();
        socketBody.setChannelName(getChannelName());
        // Returns the builder without building it, with an empty channel name when none was set.
        return socketBody;
    }
}
