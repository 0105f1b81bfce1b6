/*
 * Serializable record of one call participant: user id, whether that user started the call, call
 * type and state, and the invite and join times. AVGroupChatData keeps a list of these and
 * searches it by userId, and AVSingleChatData holds one and reports its userId as the receiver.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;

import java.io.Serializable;

public class AVChatUser implements Serializable {

    private int userId;
    private boolean initiator; //是否是发起者
    private CallType callType;
    private CallState callState;
    /**
     * Both timestamps stay 0 until their setters run, and they are in whatever units the caller
     * stores.
     */
    private long inviteTimestamp;
    private long joinedTimestamp;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public long getInviteTimestamp() {
        return inviteTimestamp;
    }

    public void setInviteTimestamp(long inviteTimestamp) {
        this.inviteTimestamp = inviteTimestamp;
    }

    public long getJoinedTimestamp() {
        return joinedTimestamp;
    }

    public void setJoinedTimestamp(long joinedTimestamp) {
        this.joinedTimestamp = joinedTimestamp;
    }

    /**
     * Prints every field, and this text appears nested inside the toString output of
     * AVGroupChatData and AVSingleChatData.
     */
    @Override
    public String toString() {
        return "AVChatUser{" +
                "userId=" + userId +
                ", initiator=" + initiator +
                ", callType=" + callType +
                ", callState=" + callState +
                ", inviteTimestamp=" + inviteTimestamp +
                ", joinedTimestamp=" + joinedTimestamp +
                '}';
    }
}
