/*
 * Handles responses to queued HTTP tasks. runHttpOfflineTaskResponse dispatches on the runtime
 * type of the body, and only the online-status subscription response is processed. That response
 * is handled by converting each user status into a ContactOnlineInfo and passing the whole batch
 * to ContactSettingManager in one call.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.logic.IHttpOfflineTaskLogic;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpOfflineTaskLogicImpl implements IHttpOfflineTaskLogic {

    HttpOfflineTaskLogicImpl() {
    }

    @Override
    public void runHttpOfflineTaskResponse(Object body) {
        // Any other body type, and a null body, passes through without effect, because instanceof
        // is false for null.
        if (body instanceof HttpProtocol.HttpResponseBodySubscribeUserOnlineStatus) {
            onSubscribeUserOnlineStatusResponse((HttpProtocol.HttpResponseBodySubscribeUserOnlineStatus) body);
        }
    }

    /**
     * 订阅用户在线状态返回数据处理
     *
     * @param response
     */
    private void onSubscribeUserOnlineStatusResponse(HttpProtocol.HttpResponseBodySubscribeUserOnlineStatus response) {
        // 1、更新用户黑名单属性
        // 2、更新用户在线状态
        if (response != null && !EmptyUtils.isEmpty(response.getUsersOnlineStatusList())) {
            // The overall, mobile and PC states are each mapped through OnlineState.convert. A
            // null or empty status list skips the update entirely instead of sending an empty
            // batch.
            List<ContactOnlineInfo> list = new ArrayList<ContactOnlineInfo>();
            for (CommonProtocol.CommonUserOnlineStatus online : response.getUsersOnlineStatusList()) {
                ContactOnlineInfo info = new ContactOnlineInfo();
                info.setUserId(online.getUserId());
                info.setOfflineTime(online.getOfflineTimestamp());
                info.setOnlineState(OnlineState.convert(online.getStatus()));
                info.setInBlackList(online.getIsInBlackList());
                info.setMobileStatus(OnlineState.convert(online.getMobileStatus()));
                info.setPcStatus(OnlineState.convert(online.getPcStatus()));
                info.setMobileDeviceModel(online.getMobileDeviceModel());
                info.setPcDeviceModel(online.getPcDeviceModel());

                list.add(info);
            }
            ContactSettingManager.getInstance().updateContactOnLineState(list);
        }
    }

}
