/*
 * Wraps the no-answer notice of a group call, whose only payload is the channel name, and converts
 * it to and from SocketBodyGroupCallNoAnswer.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallNoAnswer;

/**
 * 群聊时, 告知成员通话无人接听.
 */
public class AVGroupCallNoAnswerBody extends CommonSystemBody {

    private String channelName;

    public String getChannelName() {
        // Falls back to an empty string so the builder setter below never receives null.
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodyGroupCallNoAnswer.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodyGroupCallNoAnswer body = (SocketBodyGroupCallNoAnswer) o;
        this.setChannelName(body.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodyGroupCallNoAnswer.Builder builder = SocketBodyGroupCallNoAnswer.newBuilder();
        builder.setChannelName(this.getChannelName());
        // Returns the builder unbuilt, as the other call bodies here do.
        return builder;
    }
}
