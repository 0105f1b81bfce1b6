package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.normal.AVChatUser;
import java.io.Serializable;
import java.util.ArrayList;

public class GetGroupCallStatusResponse implements Serializable {

    private String channelName;
    private boolean valid;
    private CallType callType;
    private ArrayList<AVChatUser> memberInfoList;

    public GetGroupCallStatusResponse() {
    }

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public ArrayList<AVChatUser> getMemberInfoList() {
        return memberInfoList;
    }

    public void setMemberInfoList(ArrayList<AVChatUser> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }
}
