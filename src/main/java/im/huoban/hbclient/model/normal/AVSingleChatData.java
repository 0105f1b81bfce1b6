/*
 * One-to-one call data that adds the other participant as an AVChatUser, the id of the user who
 * hung up, and an operator id. The receiver id is not stored on its own; getReceiver reads it from
 * that AVChatUser.
 */
package im.huoban.hbclient.model.normal;

/**
 * 单点音视频信息
 */
public class AVSingleChatData extends AVChatData {

    private int           operator;
    private int           hangupUserId;
    private AVChatUser avChatUser;

    /**
     * Gives 0 while no AVChatUser is set. For example, before setAvChatUser is called
     * getReceiver() returns 0, and after it is given a user with id 7 it returns 7.
     */
    public int getReceiver() {
        return avChatUser == null ? 0 : avChatUser.getUserId();
    }

    public int getHangupUserId() {
        return hangupUserId;
    }

    public void setHangupUserId(int hangupUserId) {
        this.hangupUserId = hangupUserId;
    }

    public AVChatUser getAvChatUser() {
        return avChatUser;
    }

    public void setAvChatUser(AVChatUser avChatUser) {
        this.avChatUser = avChatUser;
    }


    @Override
    public String toString() {
        return "AVSingleChatData{" +
                "hangupUserId=" + hangupUserId +
                ", avChatUser=" + avChatUser +
                ", caller=" + caller +
                ", channelName='" + strRoomId + '\'' +
                ", callType=" + callType +
                ", callState=" + callState +
                ", startTimestamp=" + startTimestamp +
                '}';
    }

    /**
     * The parameter is named userId, but the value is stored in operator.
     */
    public void setOperator(int userId) {
        this.operator = userId;
    }

    public int getOperator() {
        return operator;
    }
}
