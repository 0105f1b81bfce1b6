package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.FriendStatus;

import java.io.Serializable;

/**
 * A friend request shown on the new-friends page.
 */
public class NoticeFriendRequest implements Serializable {

    private int friendId;
    private FriendStatus status;
    private String requestMessage;
    private boolean read;
    private long timestamp;
    /**
     * Set while the request arrives as an offline message, so no alert is raised for it.
     */
    private boolean offline;

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public void setStatus(FriendStatus status) {
        this.status = status;
    }

    public String getRequestMessage() {
        return requestMessage == null ? "" : requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
