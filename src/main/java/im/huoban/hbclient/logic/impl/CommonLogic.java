/*
 * Groups app-wide requests: QR code lookup, batch items for tab info, common config and listen
 * config, unbinding the HbOffice account, and syncing WeCom server state and robot user ids into
 * Account. The getX methods only build an HttpRequestBodyBatchItem for a caller to send in a
 * batch. The matching parseX methods take that batch's reply and pass it to AppManager, returning
 * early on null. The two sync methods take no callback and update the Account singleton only on
 * success.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.ICommonLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.network.http.QRCodeApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;

public class CommonLogic implements ICommonLogic {

    /**
     * Package-private, so instances can only be created inside this package, as AppLogic does.
     */
    CommonLogic () {

    }

    @Override
    public void getQRCode(String content, final HttpCallBack<HttpProtocol.HttpResponseBodyGetQRCodePath> callBack) {

        // Pass-through: the protobuf reply goes to the caller unchanged, with no caching.
        QRCodeApi.getQRCodePath(content, new HttpCallBack<HttpProtocol.HttpResponseBodyGetQRCodePath>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetQRCodePath data) {
                callBack.success(data);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });

    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getTabInfo() {
        // Only builds the request item and sends nothing. The matching reply has to be handed to
        // parseGetTabInfoResponse.
        return CommonApi.getTabInfoBatchItem();
    }

    @Override
    public void parseGetTabInfoResponse(HttpProtocol.HttpResponseBodyGetTabInfo response) {
        // A null reply is ignored, so AppManager is never called with missing data.
        if (response == null) {
            return;
        }
        // Only the version field of the reply is forwarded to AppManager.
        AppManager.getInstance().onAppTabUpdate(response.getVersion());
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getCommonConfig() {
        return CommonApi.getCommonConfigBatchItem();
    }

    @Override
    public void parseGetCommonConfigResponse(HttpProtocol.HttpResponseBodyGetCommonConfig response) {
        if (response == null) {
            return;
        }
        // Unlike the tab case, the whole reply is handed to AppManager to parse.
        AppManager.getInstance().parseCommonConfig(response);
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getListenConfig() {
        return CommonApi.getListenConfigBatchItem();
    }

    @Override
    public void parseGetListenConfigResponse(HttpProtocol.HttpResponseBodyGetListenConfig response) {

    }

    @Override
    public void unbindHbOfficeAccount(final HasArgCallBack<HttpError> callBack) {
        CommonApi.unbindHbOfficeAccount(new HttpCallBack<HttpProtocol.HttpResponseBodyUnbindHbOfficeAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUnbindHbOfficeAccount data) {
                // The local HB office info is cleared only after the server confirms the unbind. A
                // failed request leaves it in place and hands the error to the caller.
                Account.getInstance().clearHBOfficeInfo();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void syncWecomServerState() {
        CommonApi.getWecomServerState(new HttpCallBack<HttpProtocol.HttpResponseBodyGetWecomServerState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetWecomServerState data) {
                // Non-members of the channel are always stored as state 0 with an empty
                // description, whatever the server reports. Members get 1 when the server state is
                // true and 0 otherwise, together with the server's description. For example, a
                // member whose reply has state=true is stored as 1.
                if (Account.getInstance().isChannelMember()) {
                    Account.getInstance().setWeComState(data.getState() ? 1 : 0, data.getDesc());
                } else {
                    Account.getInstance().setWeComState(0, "");
                }
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    @Override
    public void syncGetRobotUserIds() {
        CommonApi.getRobotUserIds(new HttpCallBack<HttpProtocol.HttpResponseBodyGetRobotUserIds>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRobotUserIds data) {
                // Ids arrive as integers and are stored as decimal strings, so 1024 becomes
                // "1024". The list keeps the server's order.
                ArrayList<String> userIds = new ArrayList<>();
                for (Integer userId : data.getRobotUserIdsList()) {
                    userIds.add(String.valueOf(userId.intValue()));
                }
                Account.getInstance().setRobotUserIds(userIds);
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }
}
