/*
 * Holds one participant of a group call: the user id, the join time, and the call state and call
 * type as enums, with plain getters and setters and no validation. Unlike the neighbouring model
 * classes, it does not implement Serializable.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;

public class GroupCallMemberInfo {

    private int userId;

    private long joinedTimestamp;

    private CallState status;

    private CallType callType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public CallState getStatus() {
        return status;
    }

    public void setStatus(CallState status) {
        this.status = status;
    }

    public long getJoinedTimestamp() {
        return joinedTimestamp;
    }

    public void setJoinedTimestamp(long joinedTimestamp) {
        this.joinedTimestamp = joinedTimestamp;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }
}
