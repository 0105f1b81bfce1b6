package im.huoban.hbclient.model.message;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.socket.MessageConvert;

import java.io.Serializable;

/**
 * A favourited message as the favourites list shows it: the message, who sent it, the group it
 * came from (0 for a single chat) and when it was favourited.
 */
public class FavoriteMessage implements Serializable {

    private Message message;
    private int senderId;
    private String senderName;
    private int groupId;
    private String groupName;
    private long timestamp;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getThumbAvatarUrl() {
        return ServerConfig.getInstance().getContactThumbAvatarUrl(senderId, 0);
    }

    /**
     * Fills this object from the server's record. Returns null when the stored message cannot be
     * turned into a local message.
     */
    public FavoriteMessage parseHttpFavoriteMessage(HttpDataStructure.HttpFavoriteMessage favoriteMessage) {
        Message localMessage = MessageConvert.socketMessageToLocalMessage(favoriteMessage.getMessage());
        if (localMessage == null || localMessage.getMessageBody() == null) {
            return null;
        }
        setMessage(localMessage);
        setSenderId(localMessage.getSenderId());
        setSenderName(favoriteMessage.getSenderName());
        setGroupId(favoriteMessage.getGroupId());
        setGroupName(favoriteMessage.getGroupName());
        setTimestamp(favoriteMessage.getTimestamp());
        return this;
    }
}
