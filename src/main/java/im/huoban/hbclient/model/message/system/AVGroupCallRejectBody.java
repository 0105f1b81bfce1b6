/*
 * Represents a group-call rejection by an invited member and moves its only field, the channel
 * name, between the local object and SocketBodyGroupCallReject.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallReject;

/**
 * 群聊时, 被邀请的成员拒绝通话
 */
public class AVGroupCallRejectBody extends CommonSystemBody {

    private String channelName;

    public String getChannelName() {
        // Null maps to an empty string, which is what localBodyToSocketBody then sends.
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodyGroupCallReject.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodyGroupCallReject body = (SocketBodyGroupCallReject) o;
        // The cast assumes the caller matched the body type; other objects throw
        // ClassCastException.
        this.setChannelName(body.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodyGroupCallReject.Builder builder = SocketBodyGroupCallReject.newBuilder();
        builder.setChannelName(this.getChannelName());
        return builder;
    }
}
