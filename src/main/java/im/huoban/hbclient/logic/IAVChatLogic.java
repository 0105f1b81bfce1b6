/*
 * Declares two call-status lookups that answer through HttpCallBack: a CallType for a string call
 * id, and a group's call status for a numeric group id.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.response.GetGroupCallStatusResponse;

public interface IAVChatLogic {

    void checkCallStatus(String avChatId, HttpCallBack<CallType> callback);

    void getGroupCallStatus(int groupId, HttpCallBack<GetGroupCallStatusResponse> callback);
}
