/*
 * Holds the group-call event in which no invited member accepted. It carries only the channel name
 * across the SocketBodyGroupCallNoMemberAccept conversion and supplies a fixed string resource as
 * its conversation-list summary.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallNoMemberAccept;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 群聊时, 被邀请的成员都没有接受通话
 */
public class AVGroupCallNoMemberAcceptBody extends CommonSystemBody {

    private String channelName;

    public String getChannelName() {
        // An empty string instead of null keeps the protobuf setter from failing.
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodyGroupCallNoMemberAccept.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodyGroupCallNoMemberAccept body = (SocketBodyGroupCallNoMemberAccept) o;
        this.setChannelName(body.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodyGroupCallNoMemberAccept.Builder builder = SocketBodyGroupCallNoMemberAccept.newBuilder();
        builder.setChannelName(this.getChannelName());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // The summary ignores both the channel name and the sender, so every instance shows the
        // same text.
        return ResourceUtils.getString(R.string.system_message_av_group_chat_no_member_accept);
    }
}
