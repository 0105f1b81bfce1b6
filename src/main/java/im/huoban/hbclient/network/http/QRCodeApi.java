/*
 * Sends a QR code URL in a protobuf request to /api/qrcode/getQRCodePath through the shared
 * HttpApi, and the result arrives in the callback.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class QRCodeApi {
    private static final String QR_CODE_PATH = "/api/qrcode";

    private static String getQRCodePath(String method) {
        return String.format("%s/%s", QR_CODE_PATH, method);
    }

    /**
     * Shares its name with the private helper: this two-argument form sends the request, while the
     * one-argument form only formats the path.
     */
    public static void getQRCodePath(String qrcodeUrl, HttpCallBack<HttpProtocol.HttpResponseBodyGetQRCodePath> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetQRCodePath.Builder builder = HttpProtocol.HttpRequestBodyGetQRCodePath.newBuilder();
        builder.setQrCodeUrl(qrcodeUrl);
        HttpApi.getInstance().send(getQRCodePath("getQRCodePath"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetQRCodePath.class, httpCallBack);
    }
}
