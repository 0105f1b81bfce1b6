/*
 * Group call invitation that carries a call type and a list of user ids on top of the channel name
 * inherited from AVCallBaseBody, converted to and from SocketBodyGroupCallInvite. It mirrors
 * AVGroupCallCreateBody without the creator name and adds no conversation list text of its own.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallInvite;

import java.util.ArrayList;
import java.util.List;

/** 邀请 */
public class AVGroupCallInviteBody extends AVCallBaseBody
{
    private CallType callType;
    private List<Integer> userIds;

    public CallType getCallType()
    {
        return callType;
    }

    public void setCallType(CallType callType)
    {
        this.callType = callType;
    }

    public List<Integer> getUserIds()
    {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds)
    {
        this.userIds = userIds;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallInvite.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallInvite socketBody = (SocketBodyGroupCallInvite) object;
        // Wrapped in a new ArrayList, so the stored ids can be changed without touching the
        // message.
        setUserIds(new ArrayList<>(socketBody.getUserIdsList()));
        setCallType(CallType.convert(socketBody.getCallType()));
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallInvite.Builder socketBody = SocketBodyGroupCallInvite.newBuilder();
        // CallType.reverse turns the enum back into the wire value that convert read in.
        socketBody.setCallType(CallType.reverse(getCallType()));
        socketBody.setChannelName(getChannelName());
        socketBody.addAllUserIds(getUserIds());
        return socketBody;
    }
}
