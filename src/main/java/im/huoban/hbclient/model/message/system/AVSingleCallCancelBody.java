/*
 * Handles the single-call cancel event. It moves channel name and call type through
 * SocketBodySingleCallCancel and chooses its display text by comparing the sender with the
 * signed-in account.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallCancel;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 单聊时, 由呼叫者发出这个消息, 告知被呼叫者, 取消呼叫
 */
public class AVSingleCallCancelBody extends AVSingleCallBaseBody {

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallCancel.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallCancel body = (SocketBodySingleCallCancel) o;
        this.setChannelName(body.getChannelName());
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallCancel.Builder builder = SocketBodySingleCallCancel.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }

    @Override
    public String getText() {
        // Tests isMe directly instead of isShowLeft, so the branches are the other way round from
        // the busy and reject bodies. A sender that is the current account gets the caller string,
        // and any other sender gets the receiver string.
        if (Account.getInstance().isMe(this.getMessageSenderId())) {
            return ResourceUtils.getString(R.string.system_message_av_chat_cancel_caller);
        } else {
            return ResourceUtils.getString(R.string.system_message_av_chat_cancel_receiver);
        }
    }
}
