/*
 * Declares version checks, server config, a settings request and background image lookup; the
 * no-argument checkVersion and getIMServerConfig take no callback, while getSettingsRequest
 * returns a batch item.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public interface IMeLogic {

    void checkVersion();

    void getIMServerConfig();

    HttpProtocol.HttpRequestBodyBatchItem getSettingsRequest();

    void checkVersion(CommonProtocol.CommonUserDeviceType deviceType, HttpCallBack<String> callback);

    void getBackgroundImages(HttpCallBack<HttpProtocol.HttpResponseBodyGetBackgroundImages> callback);
}
