/*
 * Holds one incoming push as a Serializable object: its display text, a sound flag, reply data and
 * the sender's conversation. NotificationHelper reads it to build a chat notification. getPath and
 * getExternalUserId compute their values instead of returning a field as stored.
 */
package im.huoban.push;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private String title; //标题
    private String content; //内容体
    private boolean isSoundAndVibration; // 是否有声和振动
    private String messageId;
    private boolean reply;
    private int fromId;
    private ConversationType fromType;
    private int externalUserId;
    /**
     * Defaults to Normal, so a message whose type is never set gets the chat path.
     */
    private PushMessageType pushMessageType = PushMessageType.Normal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A friend request gets a fixed path that ignores every other field. Otherwise fromType must
     * be set, since getValue is called on it, and the raw externalUserId field is used, not its
     * getter. Example: a fromType value of 2, fromId 42 and externalUserId 7 give
     * "/chat/2/42?userId=7".
     */
    public String getPath(){
        if(this.pushMessageType == PushMessageType.AddFriendRequest){
            return "/app/openPage/addFriendRequest";
        }
        return String.format("/chat/%s/%s?%s=%s",this.fromType.getValue(),this.fromId,"userId",this.externalUserId);
    }

    public boolean isSoundAndVibration() {
        return isSoundAndVibration;
    }

    public void setSoundAndVibration(boolean soundAndVibration) {
        this.isSoundAndVibration = soundAndVibration;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public ConversationType getFromType() {
        return fromType;
    }

    public void setFromType(ConversationType fromType) {
        this.fromType = fromType;
    }

    /**
     * Returns 0 when the id equals the logged-in user's id: with user id 7, a stored 7 gives 0 and
     * 8 gives 8. The account is read on each call.
     */
    public int getExternalUserId() {
        return (externalUserId == Account.getInstance().getUserId()) ? 0 : externalUserId;
    }

    public void setExternalUserId(int externalUserId) {
        this.externalUserId = externalUserId;
    }

    public PushMessageType getPushMessageType() {
        return pushMessageType;
    }

    public void setPushMessageType(PushMessageType pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isSoundAndVibration=" + isSoundAndVibration +
                ", messageId='" + messageId + '\'' +
                ", reply=" + reply +
                ", fromId=" + fromId +
                ", fromType=" + fromType +
                ", externalUserId=" + externalUserId +
                ", pushMessageType=" + pushMessageType +
                '}';
    }
}
