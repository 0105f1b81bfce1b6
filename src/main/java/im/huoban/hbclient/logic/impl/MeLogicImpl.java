/*
 * Handles the current user's app-level requests through MeApi: IM server configuration, version
 * checks, background images and a batch item for user settings. The server configuration is
 * reloaded into ServerConfig. The no-argument version check stores its result in
 * AppSharedPreferences and announces completion with a CHECK_VERSION UserEvent, whether the
 * request succeeds or fails. The other calls pass results straight to the caller's callback, and
 * getSettingsRequest only builds a request for another component to send.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.IMeLogic;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class MeLogicImpl implements IMeLogic {

    /**
     * Package-private, so only this package creates instances.
     */
    MeLogicImpl() {
    }

    @Override
    public void getIMServerConfig() {
        MeApi.getIMServerConfig(new HttpCallBack<HttpProtocol.HttpResponseBodyGetIMServerConfig>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetIMServerConfig response) {
                // 将获取到的IM配置信息写入本地，为空的项使用空字符串
                String httpServer = "";
                if (!StringUtils.isEmpty(response.getHttp())) {
                    httpServer = response.getHttp();
                }

                String socketServer = "";
                if (!StringUtils.isEmpty(response.getMobileClusterSocket())) {
                    socketServer = response.getMobileClusterSocket();
                }

                String imageServer = "";
                if (!StringUtils.isEmpty(response.getFileServer())) {
                    imageServer = response.getFileServer();
                }

                String websocketServer = "";
                if (!StringUtils.isEmpty(response.getMobileWebsocket())) {
                    websocketServer = response.getMobileWebsocket();
                }

                // reload takes the four addresses plus the response's old hosts list. In its
                // argument order the websocket address comes before the file server, unlike the
                // order in which they are read above.
                ServerConfig.getInstance().reload(httpServer, socketServer, websocketServer,
                        imageServer, response.getOldHostsList());
            }

            // A failed request leaves ServerConfig untouched, because reload is called only on
            // success.
            @Override
            public void error(HttpError error) {
            }
        });
    }

    @Override
    public void checkVersion() {
        // On success, the update details and the check time are stored before the event is posted,
        // so CHECK_VERSION handlers can read them from AppSharedPreferences. On failure, the event
        // carries the error and nothing is stored.
        MeApi.checkVersion("1.23.1", 949,
                new HttpCallBack<HttpProtocol.HttpResponseBodyCheckVersion>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyCheckVersion response) {
                        // 更新SharedPreferences中的版本信息
                        AppSharedPreferences.getInstance().setAppVersionUpdateInfo(response
                                .getNewVersion(), response.getUpdateDescription(), response
                                .getNewBuild(), response.getForceUpdate(), response
                                .getDownloadUrl());
                        // 更新最后一次获取版本信息的时间戳
                        AppSharedPreferences.getInstance()
                                .setLastAppCheckVersionTimestamp(TimeManager.getInstance()
                                        .getCurrentTimestamp());

                        new UserEvent(UserEvent.CHECK_VERSION).post();
                    }

                    @Override
                    public void error(HttpError error) {
                        new UserEvent(UserEvent.CHECK_VERSION, error).post();
                    }
                });
    }

    @Override
    public void checkVersion(CommonProtocol.CommonUserDeviceType commonUserDeviceType, final HttpCallBack<String> callBack) {
        // Unlike the no-argument overload, this stores nothing and posts no event; only the
        // download URL for the given device type reaches the caller.
        MeApi.checkVersion(commonUserDeviceType, "1.23.1", 949,
                new HttpCallBack<HttpProtocol.HttpResponseBodyCheckVersion>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyCheckVersion response) {
                        callBack.success(response.getDownloadUrl());
                    }

                    @Override
                    public void error(HttpError error) {
                        callBack.error(error);
                    }
                });
    }

    @Override
    public void getBackgroundImages(final HttpCallBack<HttpProtocol
            .HttpResponseBodyGetBackgroundImages> callBack) {
        // The current screen width and height are sent with the request, and the raw response is
        // passed through without conversion.
        MeApi.getBackgroundImages(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(),
                new HttpCallBack<HttpProtocol.HttpResponseBodyGetBackgroundImages>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyGetBackgroundImages response) {
                        callBack.success(response);
                    }

                    @Override
                    public void error(HttpError error) {
                        callBack.error(error);
                    }
                });
    }

    // 获取用户配置信息
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getSettingsRequest() {
        // An empty GetSettings body is serialized into HttpBody.data. bodyType is set to the
        // class's simple name, which for this nested class is HttpRequestBodyGetSettings.
        HttpProtocol.HttpRequestBodyGetSettings.Builder httpRequestBodyGetReadMessageBuilder =
                HttpProtocol.HttpRequestBodyGetSettings.newBuilder();

        HttpProtocol.HttpBody.Builder httpBodyBuilder = HttpProtocol.HttpBody.newBuilder();
        httpBodyBuilder.setData(httpRequestBodyGetReadMessageBuilder.build().toByteString());
        httpBodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetSettings.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequestBuilder =
                HttpProtocol.HttpRequest.newBuilder();
        httpRequestBuilder.setBody(httpBodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder httpRequestBodyBatchItemBuilder =
                HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        // The path comes from MeApi.getSettingsPath. The built item is returned unsent, for
        // inclusion in a batch request.
        httpRequestBodyBatchItemBuilder.setPath(MeApi.getSettingsPath("getSettings"));
        httpRequestBodyBatchItemBuilder.setRequest(httpRequestBuilder);

        return httpRequestBodyBatchItemBuilder.build();
    }

}
