/*
 * Declares QR code, account unbinding, sync and config operations. Common config, tab info and
 * listen config each come as a pair: a getX method returns an HttpRequestBodyBatchItem, and a
 * parseX method takes the matching response body.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public interface ICommonLogic {

    void getQRCode(String url, HttpCallBack<HttpProtocol.HttpResponseBodyGetQRCodePath> callback);

    void syncWecomServerState();

    void unbindHbOfficeAccount(HasArgCallBack<HttpError> callback);

    void parseGetCommonConfigResponse(HttpProtocol.HttpResponseBodyGetCommonConfig response);

    HttpProtocol.HttpRequestBodyBatchItem getCommonConfig();

    void parseGetTabInfoResponse(HttpProtocol.HttpResponseBodyGetTabInfo response);

    HttpProtocol.HttpRequestBodyBatchItem getTabInfo();

    void syncGetRobotUserIds();

    void parseGetListenConfigResponse(HttpProtocol.HttpResponseBodyGetListenConfig response);

    HttpProtocol.HttpRequestBodyBatchItem getListenConfig();
}
