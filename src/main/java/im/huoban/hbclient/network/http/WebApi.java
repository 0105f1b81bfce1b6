/*
 * Builds the protobuf request bodies for accepting a web login by QR code, logging out of the web
 * session and accepting admin authorization by QR code. Each body is serialized to a ByteString
 * and passed, with its path, its request class and the caller's callback, to the shared HttpApi
 * instance. The two web calls share one path prefix, while admin auth uses a fixed path of its
 * own.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class WebApi {

    private static final String WEB_PATH = "/api/web";
    private static final String ACCEPT_ADMIN_AUTH_PATH = "/api/admin/acceptAdminAuth";

    /**
     * Joins the prefix and the API name with a slash, so "webLogout" gives "/api/web/webLogout".
     */
    private static String getWebPath(String api) {
        return String.format("%s/%s", WEB_PATH, api);
    }

    public static void acceptWebLogin(String qrCode, HttpCallBack<HttpProtocol.HttpResponseBodyAcceptWebLogin> callBack) {
        HttpProtocol.HttpRequestBodyAcceptWebLogin.Builder builder = HttpProtocol.HttpRequestBodyAcceptWebLogin.newBuilder();
        builder.setQrCode(qrCode);
        HttpApi.getInstance().send(getWebPath("acceptWebLogin"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyAcceptWebLogin.class, callBack);
    }

    public static void webLogout(HttpCallBack<HttpProtocol.HttpResponseBodyWebLogout> callBack) {
        // The logout request sets no fields, but an empty body is still built and sent.
        HttpProtocol.HttpRequestBodyWebLogout.Builder builder = HttpProtocol.HttpRequestBodyWebLogout.newBuilder();
        HttpApi.getInstance().send(getWebPath("webLogout"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyWebLogout.class, callBack);
    }


    public static void acceptAdminAuth(String qrCode, final HttpCallBack<HttpProtocol.HttpResponseBodyAcceptAdminAuth> callBack) {
        HttpProtocol.HttpRequestBodyAcceptAdminAuth.Builder builder = HttpProtocol.HttpRequestBodyAcceptAdminAuth.newBuilder();
        builder.setQrCode(qrCode);
        // Does not go through getWebPath, so this request is sent outside the "/api/web" prefix.
        HttpApi.getInstance().send(ACCEPT_ADMIN_AUTH_PATH, builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyAcceptAdminAuth.class, callBack);
    }
}
