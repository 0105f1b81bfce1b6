/*
 * Wraps the two audio/video call status requests of AVChatApi and turns their protobuf response
 * bodies into client enums and models before handing them to the caller's HttpCallBack. Each
 * method passes an anonymous HttpCallBack to the API and forwards transport errors unchanged.
 * checkCallStatus turns an invalid response into an error. getGroupCallStatus instead reports an
 * invalid response as a success whose valid flag is false.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.IAVChatLogic;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.response.GetGroupCallStatusResponse;
import im.huoban.hbclient.network.http.AVChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;

public class AVChatLogicImpl implements IAVChatLogic {
    @Override
    public void checkCallStatus(String channelName, HttpCallBack<CallType> callBack) {
        AVChatApi.checkCallStatus(channelName, new HttpCallBack<HttpProtocol.HttpResponseBodyCheckCallStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCheckCallStatus data) {
                // An invalid call yields ClientDataError instead of a CallType, so the caller
                // never receives a type for a call the server marked invalid.
                if (data.getValid()) {
                    callBack.success(CallType.convert(data.getCallType()));
                } else {
                    callBack.error(HttpError.ClientDataError);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getGroupCallStatus(int groupId, HttpCallBack<GetGroupCallStatusResponse> callBack) {
        AVChatApi.getGroupCallStatus(groupId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupCallStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupCallStatus data) {
                GetGroupCallStatusResponse response = new GetGroupCallStatusResponse();

                response.setChannelName(data.getChannelName());
                response.setValid(data.getValid());

                // Call type and member list are filled only for a valid call. For an invalid one
                // the response carries just the channel name and valid=false, and its other fields
                // keep the defaults of GetGroupCallStatusResponse.
                if (data.getValid()) {
                    response.setCallType(CallType.convert(data.getCallType()));

                    ArrayList<AVChatUser> list = new ArrayList<>();
                    // Each protobuf member becomes one AVChatUser, in the order the server sent
                    // them, with call type and status mapped through CallType.convert and
                    // CallState.convert.
                    for (CommonProtocol.CommonGroupCallMemberInfo info : data.getMemberInfoListList()) {
                        AVChatUser user = new AVChatUser();
                        user.setUserId(info.getUserId());
                        user.setInitiator(info.getInitiator());
                        user.setCallType(CallType.convert(info.getCallType()));
                        user.setCallState(CallState.convert(info.getStatus()));
                        list.add(user);
                    }
                    response.setMemberInfoList(list);

                }
                callBack.success(response);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }
}
