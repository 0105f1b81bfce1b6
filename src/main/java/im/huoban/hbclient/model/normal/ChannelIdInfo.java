package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class ChannelIdInfo implements Serializable {

    private int channelId;
    private int customerId;
    private int conversationId;

    public ChannelIdInfo() {
    }

    public ChannelIdInfo(int channelId, int customerId, int conversationId) {
        this.channelId = channelId;
        this.customerId = customerId;
        this.conversationId = conversationId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }
}
