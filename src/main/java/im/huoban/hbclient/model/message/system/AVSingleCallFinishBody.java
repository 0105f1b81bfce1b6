/*
 * Records the end of a single call by adding start and end timestamps to the inherited channel
 * name and call type. All four fields are copied one to one to and from
 * SocketBodySingleCallFinish. getText formats the span between the two timestamps into a string
 * resource.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodySingleCallFinish;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 单聊时, 通话结束, 记录通话的开始和结束时间
 */
public class AVSingleCallFinishBody extends AVSingleCallBaseBody {

    /**
     * Both timestamps default to zero when unset and pass through in whatever unit the protobuf
     * message carries.
     */
    private long startTimestamp;
    private long endTimestamp;

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public String getSocketBodyType() {
        return SocketBodySingleCallFinish.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object o) {
        SocketBodySingleCallFinish body = (SocketBodySingleCallFinish) o;
        this.setChannelName(body.getChannelName());
        this.setCallType(CallType.convert(body.getCallType()));
        this.setStartTimestamp(body.getStartTimestamp());
        this.setEndTimestamp(body.getEndTimestamp());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketBodySingleCallFinish.Builder builder = SocketBodySingleCallFinish.newBuilder();
        builder.setChannelName(this.getChannelName());
        builder.setCallType(CallType.reverse(this.getCallType()));
        builder.setStartTimestamp(this.getStartTimestamp());
        builder.setEndTimestamp(this.getEndTimestamp());
        return builder;
    }

    @Override
    public String getText() {
        // DateUtils.getFormatDuration gets the start first and the end second, and its result
        // fills the placeholder of the finish string. With both fields unset, it is given 0 and 0.
        return StringUtils.format(R.string.system_message_av_chat_finish, DateUtils.getFormatDuration(this.startTimestamp, this.endTimestamp));
    }
}
