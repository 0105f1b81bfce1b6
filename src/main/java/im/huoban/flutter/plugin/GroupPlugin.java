/*
 * Answers Flutter method-channel calls about groups and sends protobuf responses back as bytes.
 * Group info is read from the local cache, and ids missing there are fetched from the server only
 * when the request asks for it; fetched data also goes to the group logic's parser. A red packet
 * message can be marked as fully grabbed, split into coin and gift handling. Dissolving or leaving
 * a group reports failure only through the errorInfo field, since every path calls result.success.
 */
package im.huoban.flutter.plugin;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class GroupPlugin {


    /*
     *获取群信息
     * @param getGroupAllInfoRequest
     */
    public void getGroupAllInfo(FlutterProtocol.GetGroupAllInfoRequest getGroupAllInfoRequest, MethodChannel.Result result) {
        // The builder holds cached groups first; groups from the server are appended after them.
        FlutterProtocol.GetGroupAllInfoResponse.Builder builder = FlutterProtocol.GetGroupAllInfoResponse.newBuilder();
        //本地没有的群信息
        List<Integer> nullGroupIds = new ArrayList<>();
        for(int id:getGroupAllInfoRequest.getGroupIdsList()) {
            Group group = GroupManager.getInstance().getGroup(id);
            if(group!=null){
                builder.addGroupAllInfoList(group.convertHttpGroupAllInfo());
            }else {
                nullGroupIds.add(id);
            }

        }

        // Reply now when all groups were cached or no server fallback was asked for; e.g. ids [5,
        // 6] with only 5 cached and isNullFromServer false returns just group 5.
        if(EmptyUtils.isEmpty(nullGroupIds) || !(getGroupAllInfoRequest.getIsNullFromServer())){
            result.success(builder.build().toByteArray());
            return;
        }

        GroupApi.getGroupsAllInfo(nullGroupIds, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupsAllInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupsAllInfo body) {

                // The server body is handed to the group logic's parser before its entries are
                // added to the reply.
                AppLogic.getGroupLogic().parseGetGroupsAllInfoResponse(body);
                builder.addAllGroupAllInfoList(body.getGroupsAllInfoList());

                result.success(builder.build().toByteArray());
            }

            @Override
            public void error(HttpError error) {

                // On failure only the cached groups are returned and the error is not reported.
                result.success(builder.build().toByteArray());
            }
        });
    }


    /**
     * 更新已抢完的红包消息
     */
    public void updateRedpacketMessage(FlutterProtocol.UpdateRedpacketMessageRequest updateRedpacketMessageRequest, MethodChannel.Result result) {

        // Only a request with isGrabOver set changes a message; otherwise nothing is updated but
        // the empty reply is still sent.
        if (updateRedpacketMessageRequest.getIsGrabOver()) {
            // Coin packets take the coin path with its grab-finished error; every other type takes
            // the gift path.
            if (updateRedpacketMessageRequest.getRedpacketType() == FlutterProtocol.FlutterRedpacketType.Coin) {
                ConversationMessageManager.getInstance().updateCoinRedpacketSendMessage(updateRedpacketMessageRequest.getMessageId(), Integer.parseInt(updateRedpacketMessageRequest.getConversationId()), ConversationType.create(updateRedpacketMessageRequest.getConversationTypeValue()), HttpError.SendCoinRedpacketGrabFinish, false);
            } else {
                ConversationMessageManager.getInstance().updateGiftRedpacketSendMessage(updateRedpacketMessageRequest.getMessageId(), Integer.parseInt(updateRedpacketMessageRequest.getConversationId()), ConversationType.create(updateRedpacketMessageRequest.getConversationTypeValue()), HttpError.SendGiftRedpacketGrabFinish, false);
            }
        }
        // The reply is always empty, whether or not a message was updated.
        result.success(FlutterProtocol.UpdateRedpacketMessageResponse.newBuilder().build().toByteArray());
    }


    public void dissolveGroup(FlutterProtocol.DissolveGroupRequest dissolveGroupRequest, MethodChannel.Result result) {
        // A null error means success, so Flutter tells the outcomes apart by whether errorInfo is
        // set.
        AppLogic.getGroupLogic().dissolveGroup(dissolveGroupRequest.getGroupId(), e -> {
            FlutterProtocol.DissolveGroupResponse.Builder builder = FlutterProtocol.DissolveGroupResponse.newBuilder();
            if (e != null) {
                builder.setErrorInfo(e.getErrorInfo());
            }
            result.success(builder.build().toByteArray());
        });
    }


    public void leaveGroup(FlutterProtocol.LeaveGroupRequest leaveGroupRequest, MethodChannel.Result result) {
        // Same pattern as dissolveGroup: errorInfo is set only when the callback gets an error.
        AppLogic.getGroupLogic().leaveGroup(leaveGroupRequest.getGroupId(), e -> {
            FlutterProtocol.LeaveGroupResponse.Builder builder = FlutterProtocol.LeaveGroupResponse.newBuilder();

            if (e != null) {
                builder.setErrorInfo(e.getErrorInfo());
            }
            result.success(builder.build().toByteArray());
        });
    }


}
