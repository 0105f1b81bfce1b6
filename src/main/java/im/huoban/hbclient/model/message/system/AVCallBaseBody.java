/*
 * Base for call bodies that share a channel name; getChannelName turns an unset name into an empty
 * string.
 */
package im.huoban.hbclient.model.message.system;

public class AVCallBaseBody extends CommonSystemBody
{
    protected String channelName;

    public String getChannelName()
    {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }
}
