/*
 * Marks the end of a group call with its start and end timestamps and channel name, mapped to and
 * from SocketBodyGroupCallFinish. The timestamps pass through unchanged in both directions, and no
 * duration is computed here. The conversation list shows one fixed resource string that includes
 * none of these values.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketBodyGroupCallFinish;
import im.huoban.hblibrary.utils.ResourceUtils;

public class AVGroupCallFinishBody extends CommonSystemBody
{
    /**
     * Stored exactly as sent; the code imposes no unit or order, so an end time before the start
     * time passes through unchanged.
     */
    private long startTimestamp;
    private long endTimestamp;
    private String channelName;

    public String getChannelName()
    {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }

    public long getStartTimestamp()
    {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp)
    {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp()
    {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp)
    {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public String getSocketBodyType()
    {
        return SocketBodyGroupCallFinish.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object)
    {
        SocketBodyGroupCallFinish socketBody = (SocketBodyGroupCallFinish) object;
        setStartTimestamp(socketBody.getStartTimestamp());
        setEndTimestamp(socketBody.getEndTimestamp());
        setChannelName(socketBody.getChannelName());
    }

    @Override
    public Object localBodyToSocketBody()
    {
        SocketBodyGroupCallFinish.Builder socketBody = SocketBodyGroupCallFinish.newBuilder();
        socketBody.setStartTimestamp(getStartTimestamp());
        socketBody.setEndTimestamp(getEndTimestamp());
        socketBody.setChannelName(getChannelName());
        return socketBody;
    }

    @Override
    public String conversationListDescription()
    {
        // Gives the same text for every finished call, whatever the channel or times.
        return ResourceUtils.getString(R.string.system_message_av_group_chat_finish);
    }
}
