/*
 * Handles the single-call busy event. It converts channel name and call type to and from
 * SocketBodySingleCallBusy and chooses its displayed text by which side sent it.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallBusy;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 单聊时, 被呼叫者忙线
 */
public class AVSingleCallBusyBody extends AVSingleCallBaseBody {

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallBusy.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallBusy body = (SocketBodySingleCallBusy) o;
        this.setChannelName(body.getChannelName());
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallBusy.Builder builder = SocketBodySingleCallBusy.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }

    @Override
    public String getText() {
        // When someone other than the current account sent the notice, the receiver string is
        // shown. When the current account sent it, the caller string is shown.
        if (this.isShowLeft()) {
            return ResourceUtils.getString(R.string.system_message_av_chat_busy_receiver);
        } else {
            return ResourceUtils.getString(R.string.system_message_av_chat_busy_caller);
        }
    }
}
