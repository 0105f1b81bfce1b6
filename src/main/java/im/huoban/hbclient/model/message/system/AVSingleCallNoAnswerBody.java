/*
 * Handles the single-call no-answer event. It moves channel name and call type through
 * SocketBodySingleCallNoAnswer and picks its display text by who sent it.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallNoAnswer;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 单聊时, 呼叫无人接听
 */
public class AVSingleCallNoAnswerBody extends AVSingleCallBaseBody {

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallNoAnswer.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallNoAnswer body = (SocketBodySingleCallNoAnswer) o;
        this.setChannelName(body.getChannelName());
        this.setCallType(CallType.convert(body.getCallType()));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallNoAnswer.Builder builder = SocketBodySingleCallNoAnswer.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        return builder;
    }

    @Override
    public String getText() {
        // If the current account sent the notice, the caller wording is used, and a notice from
        // the other party shows the receiver wording. This is the reverse of the isShowLeft test,
        // written out with isMe.
        if (Account.getInstance().isMe(this.getMessageSenderId())) {
            return ResourceUtils.getString(R.string.system_message_av_chat_no_answer_caller);
        } else {
            return ResourceUtils.getString(R.string.system_message_av_chat_no_answer_receiver);
        }
    }
}
