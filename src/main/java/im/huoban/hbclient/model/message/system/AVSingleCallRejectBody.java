/*
 * Handles the single-call reject event. It converts channel name and call type to and from
 * SocketBodySingleCallReject and chooses its display text by sender.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallReject;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 单聊时, 被呼叫者拒绝通话
 */
public class AVSingleCallRejectBody extends AVSingleCallBaseBody {

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallReject.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallReject body = (SocketBodySingleCallReject) o;
        this.setChannelName(body.getChannelName());
        // The protobuf call type becomes the local enum that conversationListDescription compares
        // against VOICE.
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallReject.Builder builder = SocketBodySingleCallReject.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }

    @Override
    public String getText() {
        // isShowLeft is true for a notice from the other party, which gets the receiver string; a
        // notice sent by the current account gets the caller string.
        if (this.isShowLeft()) {
            return ResourceUtils.getString(R.string.system_message_av_chat_reject_receiver);
        } else {
            return ResourceUtils.getString(R.string.system_message_av_chat_reject_caller);
        }
    }
}
