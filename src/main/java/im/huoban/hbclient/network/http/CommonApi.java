/*
 * Client-side request builders for a set of server endpoints. Each static sender fills a protobuf
 * request message, serializes it to a ByteString and passes it, with a path and the request class,
 * to the HttpApi singleton, which delivers the reply to the given HttpCallBack. Paths are either
 * fixed constants or, for app-related calls, built by getAppPath under the APP_PATH prefix. The
 * methods ending in BatchItem send nothing; they wrap the same serialized body in HttpBody,
 * HttpRequest and HttpRequestBodyBatchItem so a caller can combine several calls into one batch.
 * The class holds only constants, so its methods can be called in any order.
 */
package im.huoban.hbclient.network.http;

import android.text.TextUtils;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

public class CommonApi {
    /**
     * Fixed endpoint paths passed to HttpApi.send or set on batch items; a send method and its
     * batch-item counterpart share one constant so both reach the same endpoint.
     */
    private static final String GET_TAB_INFO_PATH = "/api/tab/getTabInfo";
    private static final String GET_COMMON_CONFIG_PATH = "/api/system/getCommonConfig";
    private static final String GET_COMMON_COPY_RULES_PATH = "/api/system/getMessageCopyRules";
    private static final String GET_LISTEN_CONFIG_PATH = "/api/hbOffice/getListenConfig";
    private static final String TRIGGER_LISTEN_CONFIG_PATH = "/api/hbOffice/triggerListen";
    private static final String GET_REMIND_MESSAGE_TEMPLATES = "/api/system/getRemindMessageTemplates";
    private static final String GET_URL_CONTENT_EXTRACT_PATH = "/api/tool/getUrlContentExtract";
    private static final String TRANSLATE_VOICE_TO_TEXT_PATH = "/api/translate/translateVoiceToText";
    private static final String RECOGNITION_PATH = "/api/content/recognition";
    /**
     * Public prefix for app endpoints; getAppPath appends an action name to it, so changing it
     * moves every app call, including the entries built by getAppInfoBatchItem.
     */
    public static final String APP_PATH = "/api/app";
    private static final String GET_JWT_TOKEN = "/api/jwt/getJwtToken";
    private static final String GET_HB_OFFICE_ACCOUNT = "/api/hbOffice/getHbOfficeAccount";
    private static final String UNBIND_HB_OFFICE_ACCOUNT = "/api/hbOffice/unbindHbOfficeAccount";
    private static final String RUN_CONTENT_SCRIPT_PATH = "/api/contentFavorite/runContentScript";
    private static final String CLICK_BUTTON_CALLBACK_PATH = "/api/content/recognition/clickButtonCallback";

    /**
     * 获取首页底部菜单tab
     *
     * @param callBack 返回{@link im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetTabInfo}
     */
    public static void getTabInfo(HttpCallBack<HttpProtocol.HttpResponseBodyGetTabInfo> callBack) {

        // No fields are set, so the serialized body is an empty ByteString and only the path
        // selects the endpoint. The request class, not the response class, is what gets passed to
        // send along with the bytes.
        HttpProtocol.HttpRequestBodyGetTabInfo.Builder builder = HttpProtocol.HttpRequestBodyGetTabInfo.newBuilder();
        HttpApi.getInstance().send(GET_TAB_INFO_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetTabInfo.class, callBack);
    }

    /**
     * Builds the tab-info request as a batch entry instead of sending it: the body bytes and a
     * type name go into HttpBody, that goes into HttpRequest, and the request plus the path go
     * into the item. The bodyType is the simple class name, here "HttpRequestBodyGetTabInfo",
     * because getSimpleName drops the enclosing HttpProtocol class.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getTabInfoBatchItem() {
        HttpProtocol.HttpRequestBodyGetTabInfo.Builder builder = HttpProtocol.HttpRequestBodyGetTabInfo.newBuilder();

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetTabInfo.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder requestBuilder = HttpProtocol.HttpRequest.newBuilder();
        requestBuilder.setBody(bodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(GET_TAB_INFO_PATH);
        itemBuilder.setRequest(requestBuilder);

        return itemBuilder.build();
    }

    /**
     * Sends an empty common-config request; getCommonConfigBatchItem builds the same body when it
     * should go inside a batch instead.
     */
    public static void getCommonConfig(HttpCallBack<HttpProtocol.HttpResponseBodyGetCommonConfig> callBack) {
        HttpProtocol.HttpRequestBodyGetCommonConfig.Builder builder = HttpProtocol.HttpRequestBodyGetCommonConfig.newBuilder();
        HttpApi.getInstance().send(GET_COMMON_CONFIG_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetCommonConfig.class, callBack);
    }

    /**
     * Uses the message-copy-rules path with the GetMessageRules messages; no request fields are
     * set.
     */
    public static void getCommonCopyRules(HttpCallBack<HttpProtocol.HttpResponseBodyGetMessageRules> callBack) {
        HttpProtocol.HttpRequestBodyGetMessageRules.Builder builder = HttpProtocol.HttpRequestBodyGetMessageRules.newBuilder();
        HttpApi.getInstance().send(GET_COMMON_COPY_RULES_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetMessageRules.class, callBack);
    }

    /**
     * Same wrapping as getTabInfoBatchItem, with bodyType "HttpRequestBodyGetCommonConfig" and the
     * common-config path; nothing is sent here.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getCommonConfigBatchItem() {
        HttpProtocol.HttpRequestBodyGetCommonConfig.Builder builder = HttpProtocol.HttpRequestBodyGetCommonConfig.newBuilder();

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetCommonConfig.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder requestBuilder = HttpProtocol.HttpRequest.newBuilder();
        requestBuilder.setBody(bodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(GET_COMMON_CONFIG_PATH);
        itemBuilder.setRequest(requestBuilder);

        return itemBuilder.build();
    }

    /**
     * Empty listen-config request; getListenConfigBatchItem produces the batched equivalent for
     * the same path.
     */
    public static void getListenConfig(HttpCallBack<HttpProtocol.HttpResponseBodyGetListenConfig> callBack) {
        HttpProtocol.HttpRequestBodyGetListenConfig.Builder builder = HttpProtocol.HttpRequestBodyGetListenConfig.newBuilder();
        HttpApi.getInstance().send(GET_LISTEN_CONFIG_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetListenConfig.class, callBack);

    }

    /**
     * Batch entry for the listen config, bodyType "HttpRequestBodyGetListenConfig"; the caller is
     * responsible for sending it as part of a batch.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getListenConfigBatchItem() {
        HttpProtocol.HttpRequestBodyGetListenConfig.Builder builder = HttpProtocol.HttpRequestBodyGetListenConfig.newBuilder();

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetListenConfig.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder requestBuilder = HttpProtocol.HttpRequest.newBuilder();
        requestBuilder.setBody(bodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(GET_LISTEN_CONFIG_PATH);
        itemBuilder.setRequest(requestBuilder);

        return itemBuilder.build();
    }

    /**
     * Every id in configId is added in list order. Protobuf addAll throws NullPointerException for
     * a null list or a null element, so callers must pass a non-null list, which may be empty.
     */
    public static void triggerListen(List<Integer> configId, String name, String address, CommonProtocol.CommonListenCoordinate coordinate, HttpCallBack<HttpProtocol.HttpResponseBodyTriggerListen> callBack) {
        HttpProtocol.HttpRequestBodyTriggerListen.Builder builder = HttpProtocol.HttpRequestBodyTriggerListen.newBuilder();
        builder.addAllConfigIds(configId);
        // TextUtils.isEmpty is true for both null and "", so either leaves name unset; generated
        // protobuf setters throw on null, which this check avoids.
        if (!TextUtils.isEmpty(name))
            builder.setName(name);
        if (!TextUtils.isEmpty(address))
            builder.setAddress(address);
        // A null coordinate is skipped the same way, leaving the field unset rather than failing
        // in the setter.
        if (coordinate != null) {
            builder.setCoordinate(coordinate);
        }

        HttpApi.getInstance().send(TRIGGER_LISTEN_CONFIG_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyTriggerListen.class, callBack);
    }

    /**
     * No template filter is sent; the request body is empty.
     */
    public static void getRemindMessageTemplates(HttpCallBack<HttpProtocol.HttpResponseBodyGetRemindMessageTemplates> callBack) {
        HttpProtocol.HttpRequestBodyGetRemindMessageTemplates.Builder builder = HttpProtocol.HttpRequestBodyGetRemindMessageTemplates.newBuilder();

        HttpApi.getInstance().send(GET_REMIND_MESSAGE_TEMPLATES, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetRemindMessageTemplates.class, callBack);
    }

    /**
     * url is set without a guard, so a null url makes the protobuf setter throw
     * NullPointerException before anything reaches HttpApi.
     */
    public static void getUrlContentExtract(String url, HttpCallBack<HttpProtocol.HttpResponseBodyGetUrlContentExtract> callBack) {
        HttpProtocol.HttpRequestBodyGetUrlContentExtract.Builder builder = HttpProtocol.HttpRequestBodyGetUrlContentExtract.newBuilder();
        builder.setUrl(url);

        HttpApi.getInstance().send(GET_URL_CONTENT_EXTRACT_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetUrlContentExtract.class, callBack);
    }

    /**
     * The path resolves to "/api/app/getAppLoginUrl". Both ids are set without guards, so neither
     * may be null.
     */
    public static void getAppLoginUrl(String appId, String androidBundleId, HttpCallBack<HttpProtocol.HttpResponseBodyGetAppLoginUrl> callBack) {
        HttpProtocol.HttpRequestBodyGetAppLoginUrl.Builder builder = HttpProtocol.HttpRequestBodyGetAppLoginUrl.newBuilder();
        builder.setAppId(appId);
        builder.setAndroidBundleId(androidBundleId);
        HttpApi.getInstance().send(getAppPath("getAppLoginUrl"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetAppLoginUrl.class, callBack);

    }

    /**
     * Joins APP_PATH and the action with one slash: action "getAppInfo" gives
     * "/api/app/getAppInfo". The action is expected without a leading slash, or the result would
     * contain two.
     */
    private static String getAppPath(String action) {
        return String.format("%s/%s", APP_PATH, action);
    }

    /**
     * appId and url are required because their setters are unguarded; callBackUrl is optional and
     * only set when it is neither null nor empty.
     */
    public static void getBrownAppAuthToken(String appId, String url, String callBackUrl, HttpCallBack<HttpProtocol.HttpResponseBodyGetBrownAppAuthToken> callBack) {
        HttpProtocol.HttpRequestBodyGetBrownAppAuthToken.Builder builder = HttpProtocol.HttpRequestBodyGetBrownAppAuthToken.newBuilder();
        builder.setAppId(appId);
        builder.setUrl(url);
        if (!TextUtils.isEmpty(callBackUrl))
            builder.setCallback(callBackUrl);
        HttpApi.getInstance().send(getAppPath("getBrownAppAuthToken"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetBrownAppAuthToken.class, callBack);

    }

    /**
     * Sends the conversation id and its integer type to "/api/app/getWecomId"; conversationId must
     * be non-null for the setter.
     */
    public static void getWecomId(String conversationId, int conversationType, String targetId, HttpCallBack<HttpProtocol.HttpResponseBodyGetWecomId> callBack) {
        HttpProtocol.HttpRequestBodyGetWecomId.Builder builder = HttpProtocol.HttpRequestBodyGetWecomId.newBuilder();
        builder.setConversationId(conversationId);
        builder.setConversationType(conversationType);
        HttpApi.getInstance().send(getAppPath("getWecomId"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetWecomId.class, callBack);

    }

    /**
     * The path is "/api/app/getBrownSDKToken", and sdkId fills the appId field of the request.
     */
    public static void getBrownSDKToken(String sdkId, String callback, HttpCallBack<HttpProtocol.HttpResponseBodyGetBrownSDKToken> callBack) {
        HttpProtocol.HttpRequestBodyGetBrownSDKToken.Builder builder = HttpProtocol.HttpRequestBodyGetBrownSDKToken.newBuilder();
        builder.setAppId(sdkId);
        builder.setUrl(callback);
        HttpApi.getInstance().send(getAppPath("getBrownSDKToken"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetBrownSDKToken.class, callBack);

    }

    /**
     * Pairs a security-token response with a long time value; the callback of getSecurityToken is
     * typed to this holder rather than to the raw protobuf response.
     */
    public static class GetSecurityTokenResponse {
        @SuppressWarnings("all")
        public HttpProtocol.HttpResponseBodyGetSecurityToken token;
        public long time;

        public GetSecurityTokenResponse(HttpProtocol.HttpResponseBodyGetSecurityToken token, long time) {
            this.token = token;
            this.time = time;
        }
    }

    /**
     * Posts to "/api/app/getSecurityTokenNew", an action name that differs from the method name,
     * and always marks the device type as Android. The callback receives a
     * GetSecurityTokenResponse, not the protobuf body.
     */
    public static void getSecurityToken(String sdkId, String url, String ip, String userAgent, HttpCallBack<GetSecurityTokenResponse> callBack) {
        HttpProtocol.HttpRequestBodyGetSecurityToken.Builder builder = HttpProtocol.HttpRequestBodyGetSecurityToken.newBuilder();
        builder.setAppId(sdkId);
        builder.setUrl(url);
        builder.setSdkToken(ip);
        builder.setIp(userAgent);
        builder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        HttpApi.getInstance().send(getAppPath("getSecurityTokenNew"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetSecurityToken.class, callBack);
    }

    /**
     * Single app-info fetch; getAppInfoBatchItem builds the same body for a batch, and both derive
     * the path through getAppPath so they stay in step.
     */
    public static void getAppInfo(String appId, HttpCallBack<HttpProtocol.HttpResponseBodyGetAppInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetAppInfo.Builder builder = HttpProtocol.HttpRequestBodyGetAppInfo.newBuilder();
        builder.setAppId(appId);
        HttpApi.getInstance().send(getAppPath("getAppInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetAppInfo.class, callBack);
    }

    /**
     * Wraps an app-info request for appId as a batch entry with bodyType
     * "HttpRequestBodyGetAppInfo"; appId must be non-null for the setter.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getAppInfoBatchItem(String appId) {
        HttpProtocol.HttpRequestBodyGetAppInfo.Builder builder = HttpProtocol.HttpRequestBodyGetAppInfo.newBuilder();
        builder.setAppId(appId);

        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetAppInfo.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder requestBuilder = HttpProtocol.HttpRequest.newBuilder();
        requestBuilder.setBody(bodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(getAppPath("getAppInfo"));
        itemBuilder.setRequest(requestBuilder);

        return itemBuilder.build();
    }

    /**
     * Empty request; the callback is typed to HttpRequestResponseGetHbOfficeAccount rather than a
     * HttpResponseBody message.
     */
    public static void getHbOfficeAccount(HttpCallBack<HttpProtocol.HttpRequestResponseGetHbOfficeAccount> callBack) {
        HttpProtocol.HttpRequestBodyGetHbOfficeAccount.Builder builder = HttpProtocol.HttpRequestBodyGetHbOfficeAccount.newBuilder();
        HttpApi.getInstance().send(GET_HB_OFFICE_ACCOUNT, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetHbOfficeAccount.class, callBack);
    }

    /**
     * The body carries no account identifier; the request is empty and only the unbind path
     * distinguishes it.
     */
    public static void unbindHbOfficeAccount(HttpCallBack<HttpProtocol.HttpResponseBodyUnbindHbOfficeAccount> callBack) {
        HttpProtocol.HttpRequestBodyUnbindHbOfficeAccount.Builder builder = HttpProtocol.HttpRequestBodyUnbindHbOfficeAccount.newBuilder();
        HttpApi.getInstance().send(UNBIND_HB_OFFICE_ACCOUNT, builder.build().toByteString(), HttpProtocol.HttpRequestBodyUnbindHbOfficeAccount.class, callBack);

    }

    /**
     * Sends the cookie and the integer webType to "/api/app/checkCookieAuthInfo"; cookie must not
     * be null because its setter is unguarded.
     */
    public static void checkCookieAuthInfo(int webType, String cookie, HttpCallBack<HttpProtocol.HttpResponseBodyCheckCookieAuthInfo> callBack) {
        HttpProtocol.HttpRequestBodyCheckCookieAuthInfo.Builder builder = HttpProtocol.HttpRequestBodyCheckCookieAuthInfo.newBuilder();
        builder.setCookie(cookie);
        builder.setWebType(webType);
        HttpApi.getInstance().send(getAppPath("checkCookieAuthInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckCookieAuthInfo.class, callBack);
    }

    /**
     * Empty request to "/api/app/getAuthJSContent".
     */
    public static void getAuthJSContent(HttpCallBack<HttpProtocol.HttpResponseBodyGetAuthJSContent> callBack) {
        HttpProtocol.HttpRequestBodyGetAuthJSContent.Builder builder = HttpProtocol.HttpRequestBodyGetAuthJSContent.newBuilder();
        HttpApi.getInstance().send(getAppPath("getAuthJSContent"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetAuthJSContent.class, callBack);
    }

    /**
     * The argument goes through StringUtils.null2Empty before the setter, unlike the unguarded app
     * calls above.
     */
    public static void runContentScript(String htmlContent, HttpCallBack<HttpProtocol.HttpResponseBodyRunContentScript> callBack) {
        HttpProtocol.HttpRequestBodyRunContentScript.Builder builder = HttpProtocol.HttpRequestBodyRunContentScript.newBuilder();
        builder.setUrl(StringUtils.null2Empty(htmlContent));
        HttpApi.getInstance().send(RUN_CONTENT_SCRIPT_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyRunContentScript.class, callBack);

    }

    /**
     * The whole file at voicePath is read into memory on the calling thread and copied into a
     * ByteString. If FileUtils.toByteArray returns null, the request is still sent, only with no
     * buffer set.
     */
    public static void translateVoiceToText(String voicePath, String fileName, HttpCallBack<HttpProtocol.HttpResponseBodyTranslateVoiceToText> callBack) {
        HttpProtocol.HttpRequestBodyTranslateVoiceToText.Builder builder = HttpProtocol.HttpRequestBodyTranslateVoiceToText.newBuilder();
        byte[] bytes = FileUtils.toByteArray(voicePath);
        if (bytes != null) {
            builder.setBuffer(ByteString.copyFrom(bytes));
        }
        builder.setFileName(StringUtils.null2Empty(fileName));

        HttpApi.getInstance().send(TRANSLATE_VOICE_TO_TEXT_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyTranslateVoiceToText.class, callBack);
    }

    /**
     * Content goes through null2Empty and is posted to "/api/content/recognition";
     * clickButtonCallback uses a path nested under this one.
     */
    public static void recognition(String contentHtml, HttpCallBack<HttpProtocol.HttpResponseBodyContentRecognition> callBack) {
        HttpProtocol.HttpRequestBodyContentRecognition.Builder builder = HttpProtocol.HttpRequestBodyContentRecognition.newBuilder();
        builder.setContent(StringUtils.null2Empty(contentHtml));
        HttpApi.getInstance().send(RECOGNITION_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyContentRecognition.class, callBack);
    }

    /**
     * Reports a button click by sending its url, wrapped with null2Empty, to the recognition
     * clickButtonCallback path.
     */
    public static void clickButtonCallback(String url, HttpCallBack<HttpProtocol.HttpResponseBodyClickButtonCallback> callBack) {
        HttpProtocol.HttpRequestBodyClickButtonCallback.Builder builder = HttpProtocol.HttpRequestBodyClickButtonCallback.newBuilder();
        builder.setUrl(StringUtils.null2Empty(url));
        HttpApi.getInstance().send(CLICK_BUTTON_CALLBACK_PATH, builder.build().toByteString(), HttpProtocol.HttpRequestBodyClickButtonCallback.class, callBack);
    }

    /**
     * Empty request to the JWT path; any token comes back only through the callback.
     */
    public static void getJwtToken(HttpCallBack<HttpProtocol.HttpResponseBodyGetJwtToken> callBack) {
        HttpProtocol.HttpRequestBodyGetJwtToken.Builder builder = HttpProtocol.HttpRequestBodyGetJwtToken.newBuilder();
        HttpApi.getInstance().send(GET_JWT_TOKEN, builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetJwtToken.class, callBack);
    }

    /**
     * Empty request to "/api/app/getAuthInfoUrl".
     */
    public static void getAuthInfoUrl(HttpCallBack<HttpProtocol.HttpResponseBodyGetAuthInfoUrl> callBack) {
        HttpProtocol.HttpRequestBodyGetAuthInfoUrl.Builder builder = HttpProtocol.HttpRequestBodyGetAuthInfoUrl.newBuilder();
        HttpApi.getInstance().send(getAppPath("getAuthInfoUrl"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetAuthInfoUrl.class, callBack);
    }

    /**
     * Empty request to "/api/app/getWecomServerState".
     */
    public static void getWecomServerState(HttpCallBack<HttpProtocol.HttpResponseBodyGetWecomServerState> callBack){
        HttpProtocol.HttpRequestBodyGetWecomServerState.Builder builder = HttpProtocol.HttpRequestBodyGetWecomServerState.newBuilder();
        HttpApi.getInstance().send(getAppPath("getWecomServerState"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetWecomServerState.class, callBack);
    }

    /**
     * The action "getWecomRobotUserIds" differs from the method name; the full path is
     * "/api/app/getWecomRobotUserIds".
     */
    public static void getRobotUserIds(HttpCallBack<HttpProtocol.HttpResponseBodyGetRobotUserIds> callBack) {
        HttpProtocol.HttpRequestBodyGetRobotUserIds.Builder builder = HttpProtocol.HttpRequestBodyGetRobotUserIds.newBuilder();
        HttpApi.getInstance().send(getAppPath("getWecomRobotUserIds"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetRobotUserIds.class, callBack);
    }

}
