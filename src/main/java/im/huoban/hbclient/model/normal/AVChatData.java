/*
 * Serializable base for call data shared by single and group calls: caller id, room id string,
 * call type and state, and start time. isCaller() compares the caller with the logged-in account
 * through Account, while isCaller(int) compares it with an id the caller supplies. Subclasses read
 * these protected fields directly in their toString output.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;

import java.io.Serializable;

public abstract class AVChatData implements Serializable {
    protected int         caller;
    protected String      strRoomId;
    protected CallType    callType;
    protected CallState   callState;
    protected long        startTimestamp;

    /**
     * The result depends on whichever account is current when this is called. isCaller(int) avoids
     * that lookup by taking the id explicitly.
     */
    public boolean isCaller() {
        return Account.getInstance().isMe(caller);
    }

    public boolean isCaller(int id) {
        return caller == id;
    }

    public int getCaller() {
        return caller;
    }

    public void setCaller(int caller) {
        this.caller = caller;
    }

    public String getStrRoomId() {
        return strRoomId;
    }

    public void setStrRoomId(String strRoomId) {
        this.strRoomId = strRoomId;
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

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }
}
