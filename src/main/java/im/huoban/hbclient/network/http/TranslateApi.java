/*
 * Sends a piece of text in a protobuf request to /api/translate/translateTextToVoice through the
 * shared HttpApi instance, and the reply arrives only through the supplied callback.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class TranslateApi {
    private static final String TRANSLATE_PATH = "/api/translate";

    private static String getTranslatePath(String method) {
        return String.format("%s/%s", TRANSLATE_PATH, method);
    }

    public static void translateTextToVoice(String text, HttpCallBack<HttpProtocol.HttpResponseBodyTranslateTextToVoice>
            httpCallBack){
        HttpProtocol.HttpRequestBodyTranslateTextToVoice.Builder builder = HttpProtocol.HttpRequestBodyTranslateTextToVoice.newBuilder();
        // text must be non-null, because the protobuf setter rejects null.
        builder.setText(text);
        HttpApi.getInstance().send(getTranslatePath("translateTextToVoice"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyTranslateTextToVoice.class, httpCallBack);
    }
}
