/*
 * Sends signed, XOR-wrapped protobuf requests and JSON requests over one shared OkHttp client and
 * hands results back through HttpCallBack. The send, sendSync, sendJson and getJson entries first
 * obtain a HeaderSign from getSignKey or getSignKeySync. These take the secret for the current UTC
 * hour from the app_sign_keys preferences, or fetch the whole table from /api/app/getSignKeys, and
 * sign the last URL path segment with the current epoch-second timestamp. The async protobuf path
 * builds the HttpRequest on the common queue, merges identical requests in callBackMap on the main
 * thread, and records live calls in callCache so cancel and cancelAll can abort them. sendSync
 * blocks the caller and returns the parsed HttpResponse or null.
 */
package im.huoban.hbclient.network.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.CIDManager;
import im.huoban.hbclient.manager.JwtTokenManager;
import im.huoban.hbclient.manager.ProtocolParseManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.response.BaseResponse;
import im.huoban.hbclient.protobuf.http.HttpParse;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpBody;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpRequest;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpRequestBodyGetSignKeys;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpRequestSession;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponse;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetSignKeys;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * インターネットリクエストライブラリ
 */

public class HttpApi {

    private static final String TAG = "HttpApi";

    /**
     * Lazily created by getInstance; the class has only a private constructor, so this is the sole
     * way to get a client.
     */
    private static HttpApi sHttpApi = null;

    /**
     * リクエスト署名
     */
    private static final String HEADER_SIGN_KEY = "sign";

    /**
     * 時間
     */
    private static final String HEADER_TIMESTAMP_KEY = "timestamp";

    /**
     * 本文署名の種類
     */
    private static final String HEADER_DATA_KEY = "data-type";


    /**
     * getSecurityTokenNew リクエストに付ける暗号化時刻
     */
    private static final String HEADER_DATA_MD5_KEY = "x-t";

    /**
     * アプリケーション署名軸Key
     */
    private static final String APP_SIGN_KEYS = "app_sign_keys";


    /**
     * Seconds, applied separately to connect, read and write, so one slow call can take longer
     * than 30 seconds in total.
     */
    private static final long TIME_OUT = 30;

    /**
     * 同時リクエスト最大数
     */
    private static final int MAX_REQUESTS = 60;

    /**
     * ネットワークリクエストフレームワーク
     */
    private OkHttpClient mHttpClient;

    /**
     * The global and per-host dispatcher limits are both set to 60, so requests to a single server
     * host can use every slot instead of OkHttp's lower default per-host cap.
     */
    private HttpApi() {
        Dispatcher dispatcher = new Dispatcher();
    dispatcher.setMaxRequests(MAX_REQUESTS);
    dispatcher.setMaxRequestsPerHost(MAX_REQUESTS);

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.dispatcher(dispatcher);
    builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
    builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
    builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
    mHttpClient = builder.build();
    }

    /**
     * synchronized keeps the lazy creation to one instance when several threads call this for the
     * first time at once.
     */
    public static synchronized HttpApi getInstance() {
        if (sHttpApi == null) {
            sHttpApi = new HttpApi();
        }
        return sHttpApi;
    }

    /**
     * Live calls grouped by the relative url passed to send, so cancel must be given that same
     * relative path, not the full server URL. Filled by sendRequest and cleared by cancel and
     * cancelAll.
     */
    private Hashtable<String, List<Call>> callCache = new Hashtable();

    /**
     * 同一内容のリクエストのコールバックをまとめ、リクエストは一度だけ送信する
     */
    private HashMap<String, List<HttpCallBack>> callBackMap = new HashMap<>();

    /**
     * The simple name of bodyClass becomes the body type string, e.g.
     * HttpRequestBodyGetSignKeys.class gives "HttpRequestBodyGetSignKeys". A sign failure goes
     * straight to callBack.error and no request is sent.
     */
    public <T, O> void send(final String url, final ByteString body, final Class<O> bodyClass, final HttpCallBack<T> callBack) {
        LogUtils.d(TAG, "send url: " + url);

        getSignKey(url, new HttpCallBack<HeaderSign>() {
            @Override
            public void success(HeaderSign headerSign) {
                send(url, body, bodyClass.getSimpleName(), headerSign.sign, headerSign.timestamp, callBack);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * Same as the overload above, but the body type name is given directly instead of being taken
     * from a class.
     */
    public <T> void send(final String url, final ByteString body, final String className, final HttpCallBack<T> callBack) {
        LogUtils.d(TAG, "send url: " + url);
        getSignKey(url, new HttpCallBack<HeaderSign>() {
            @Override
            public void success(HeaderSign headerSign) {
                send(url, body, className, headerSign.sign, headerSign.timestamp, callBack);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * Runs in two stages: protobuf assembly and XOR happen on the common queue, then the merge
     * check and dispatch run on the main thread. Example: two callers posting the same url and
     * body produce the same paramsMd5; the first creates the list and sends, the second only adds
     * its callback, and both are answered by the one response.
     */
    private <T> void send(final String url, final ByteString body, final String className, final String sign, final long timestamp, final HttpCallBack<T> callBack) {
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                // Merge key; it depends on url and body only, not on className, sign or timestamp.
                final String paramsMd5 = EncryptUtils.encryptMD5ToString(url + body);
                HttpRequest.Builder builder = HttpRequest.newBuilder();
                HttpBody.Builder httpBody = HttpBody.newBuilder();
                httpBody.setBodyType(className);
                // The stored data is what CIDManager.convertRequestId returns for this body type,
                // not the raw bytes; sendSync skips this step.
                httpBody.setData(CIDManager.convertRequestId(body, className));
                builder.setBody(httpBody);
                HttpRequestSession.Builder sessionBuilder = HttpRequestSession.newBuilder();
                sessionBuilder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
                Account account = Account.getInstance();

                // Session fields are filled only when an Account exists; an exception from any
                // getter is swallowed, leaving the later fields unset while the request is still
                // sent.
                if (account != null) {
                    try {
                        sessionBuilder.setToken(account.getToken());
                        sessionBuilder.setUserId(account.getUserId());
                        sessionBuilder.setJwtToken(JwtTokenManager.getInstance().getJwtToken());
                    } catch (Exception e) {
                    }
                }

                builder.setSession(sessionBuilder);
                HttpRequest httpRequest = builder.build();
                // The serialized request is XORed with the same timestamp that goes into the
                // timestamp header, and the data-type header marks the body as xor.
                byte[] data = EncryptUtils.dataXor(httpRequest.toByteArray(), timestamp);

                final RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), data);

                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        // Only the first request for a key reaches sendRequest; later ones wait on
                        // its result until callbackSuccess, callbackError or onFailure removes the
                        // entry.
                        if (callBackMap.containsKey(paramsMd5)) {
                            List<HttpCallBack> list = callBackMap.get(paramsMd5);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(callBack);
                        } else {
                            List<HttpCallBack> list = new ArrayList<HttpCallBack>() {{
                                add(callBack);
                            }};
                            callBackMap.put(paramsMd5, list);
                            sendRequest(url, sign, timestamp, requestBody, paramsMd5);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the POST against ServerConfig's base URL, enqueues it and records the call in
     * callCache. Its outcomes funnel through callBackMap.remove(paramsMd5), so all merged callers
     * get one result and the key is free for the next send.
     */
    private void sendRequest(final String url, final String sign, final long timestamp, final RequestBody requestBody, final String paramsMd5) {
        final Request.Builder builder = new Request.Builder();
        builder.url(ServerConfig.getInstance().getHttpUrl() + url);
        if (!StringUtils.isEmpty(sign)) {
            builder.addHeader(HEADER_SIGN_KEY, sign);
        }
        builder.addHeader(HEADER_TIMESTAMP_KEY, String.valueOf(timestamp));
        builder.addHeader(HEADER_DATA_KEY, "xor");
        builder.post(requestBody);
        Request request = builder.build();
        // The x-t header is added after the first build, so the request is built again further
        // down to include it.
        if (url.contains("getSecurityTokenNew")) {
            builder.addHeader(HEADER_DATA_MD5_KEY, AppSharedPreferences.getInstance().getAESEncryptTime());
        }
        // Captured before sending and compared in onResponse, so a reply that arrives after a user
        // switch is discarded.
        final int loginUserId = Account.getInstance().getUserId();
        request = builder.build();

        final Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A cancelled call releases its callbacks without calling them.
                final boolean canceled = call.isCanceled();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "send onFailure url: " + url);
                        // The entry is removed even for a cancelled call, so a later identical
                        // send starts a fresh request.
                        List<HttpCallBack> list = callBackMap.remove(paramsMd5);
                        if (!canceled && !EmptyUtils.isEmpty(list)) {
                            for (HttpCallBack httpCallBack : list) {
                                httpCallBack.error(HttpError.NetError);
                            }
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) {
                LogUtils.d(TAG, "send onResponse url: " + url);
                // ログインユーザーがリクエスト中に切り替わった場合は結果を破棄する
                if (!response.isSuccessful() || (AppUtils.isValidId(loginUserId) && Account.getInstance().getUserId() != loginUserId)) {
                    // The response is closed before reporting so its connection is released;
                    // merged callers get NetError both for an HTTP error status and for a user
                    // switch.
                    response.close();
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callbackError(paramsMd5, HttpError.NetError);
                        }
                    });
                    return;
                }
                byte[] bytes = null;
                try {
                    ProtocolParseManager parseManager = ProtocolParseManager.getInstance();
                    bytes = response.body() != null ? response.body().bytes() : null;
                    if (bytes != null) {
                        String contentType = response.header(HEADER_DATA_KEY);
                        String timestampStr = response.header(HEADER_TIMESTAMP_KEY);
                        // The reply is unwrapped only when the server marks it xor and sends its
                        // own timestamp, and the key is that response timestamp, not the
                        // request's. Otherwise the raw bytes are parsed with timestamp 0.
                        if ("xor".equals(contentType) && timestampStr != null) {
                            byte[] dataBytes = EncryptUtils.dataXor(bytes, Long.parseLong(timestampStr));
                            parseManager.parserHttpMessageData(dataBytes, new HttpCallBack<Object>() {
                                @Override
                                public void success(Object o) {
                                    callbackSuccess(paramsMd5, o);
                                }

                                @Override
                                public void error(HttpError error) {
                                    callbackError(paramsMd5, error);
                                }
                            }, Long.parseLong(timestampStr));
                        } else {
                            parseManager.parserHttpMessageData(bytes, new HttpCallBack<Object>() {
                                @Override
                                public void success(Object o) {
                                    callbackSuccess(paramsMd5, o);
                                }

                                @Override
                                public void error(HttpError error) {
                                    callbackError(paramsMd5, error);
                                }
                            }, 0);
                        }
                    } else {
                        // A missing body is reported as NetError to every merged caller.
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                callbackError(paramsMd5, HttpError.NetError);
                            }
                        });
                    }

                } catch (Exception e) {

                    // Read or parse failures, including a non-numeric timestamp header rejected by
                    // Long.parseLong, become NetError.
                    e.printStackTrace();
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callbackError(paramsMd5, HttpError.NetError);
                        }
                    });
                }
            }
        });

        // A url can hold several calls when different bodies are posted to the same path, so calls
        // are appended to its list rather than replacing it.
        List<Call> callList = callCache.get(url);
        if (callList != null) {
            callList.add(call);
        } else {
            callList = new ArrayList<>();
            callList.add(call);
            callCache.put(url, callList);
        }
    }

    /**
     * 同一リクエストに登録された全コールバックへ一度だけ結果を通知する
     */
    private void callbackSuccess(String paramsMd5, Object o) {
        // remove both fetches and clears the entry, so a second result for the same key finds
        // nothing and notifies no one.
        List<HttpCallBack> list = callBackMap.remove(paramsMd5);
        if (!EmptyUtils.isEmpty(list)) {
            for (HttpCallBack httpCallBack : list) {
                httpCallBack.success(o);
            }
        }
    }

    /**
     * Same removal rule as callbackSuccess; used for status, parse and missing-body errors.
     */
    private void callbackError(String paramsMd5, HttpError error) {
        List<HttpCallBack> list = callBackMap.remove(paramsMd5);
        if (!EmptyUtils.isEmpty(list)) {
            for (HttpCallBack httpCallBack : list) {
                httpCallBack.error(error);
            }
        }
    }

    /**
     * Cancelling makes OkHttp call onFailure with isCanceled true, which drops the merged
     * callbacks without notifying them, so callers of a cancelled request get neither success nor
     * error.
     */
    public void cancel(String url) {
        List<Call> callList = callCache.remove(url);
        if (callList != null && callList.size() > 0) {
            for (Call call : callList) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        // An empty cache returns at once without creating an iterator.
        if (callCache.size() == 0) return;
        Iterator<List<Call>> iterator = callCache.values().iterator();
        while (iterator.hasNext()) {
            List<Call> calls = iterator.next();
            for (Call call : calls) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            // Removing through the iterator empties callCache while walking it without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    /**
     * Pairs a signature with the timestamp it was computed from; the sending methods use that
     * timestamp for both the timestamp header and the body XOR.
     */
    private static class HeaderSign {
        private String sign;
        private long timestamp;

        public HeaderSign(String sign, long timestamp) {
            this.sign = sign;
            this.timestamp = timestamp;
        }
    }

    /**
     * 同期リクエスト
     */
    public HttpResponse sendSync(final String url, final ByteString body, final String className) {
        // Blocks the calling thread for the sign lookup and the request, so on Android it must run
        // off the main thread. Returns null when no sign can be obtained.
        final HeaderSign headerSign = getSignKeySync(url);
        if (headerSign == null) return null;

        return sendSync(url, body, className, headerSign.sign, headerSign.timestamp);

    }

    /**
     * Unlike the async path, the body is stored as given, nothing is merged or added to callCache,
     * and no user-switch check is made. Returns null on IOException, which covers protobuf parse
     * failures because InvalidProtocolBufferException extends IOException.
     */
    private HttpResponse sendSync(final String url, final ByteString body, final String className, final String sign, final long timestamp) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        HttpBody.Builder httpBody = HttpBody.newBuilder();
        httpBody.setBodyType(className);
        httpBody.setData(body);
        builder.setBody(httpBody);
        Request.Builder httpRequestBuilder = new Request.Builder();
        HttpRequestSession.Builder sessionBuilder = HttpRequestSession.newBuilder();
        sessionBuilder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        Account account = Account.getInstance();
        if (account != null) {
            sessionBuilder.setToken(account.getToken());
            sessionBuilder.setUserId(account.getUserId());
            sessionBuilder.setJwtToken(JwtTokenManager.getInstance().getJwtToken());
        }
        builder.setSession(sessionBuilder);
        HttpRequest httpRequest = builder.build();
        byte[] data = EncryptUtils.dataXor(httpRequest.toByteArray(), timestamp);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        httpRequestBuilder.url(ServerConfig.getInstance().getHttpUrl() + url);
        if (!StringUtils.isEmpty(sign)) {
            httpRequestBuilder.addHeader(HEADER_SIGN_KEY, sign);
        }
        httpRequestBuilder.addHeader(HEADER_TIMESTAMP_KEY, String.valueOf(timestamp));
        httpRequestBuilder.addHeader(HEADER_DATA_KEY, "xor");
        httpRequestBuilder.post(requestBody);
        Request request = httpRequestBuilder.build();
        request = httpRequestBuilder.build();

        final Call call = mHttpClient.newCall(request);
        Response execute = null;
        try {
            execute = call.execute();
            if (execute != null && execute.body() != null) {
                String contentType = execute.header(HEADER_DATA_KEY);//content==xor
                String timestampStr = execute.header(HEADER_TIMESTAMP_KEY);

                // Same unwrapping rule as the async path: the response's own timestamp is the XOR
                // key, and unmarked bodies are parsed as they are.
                if ("xor".equals(contentType) && timestampStr != null) {
                    byte[] dataBytes = EncryptUtils.dataXor(execute.body().bytes(), Long.parseLong(timestampStr));
                    return HttpResponse.parseFrom(dataBytes);
                }
                return HttpResponse.parseFrom(execute.body().bytes());
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * A sign failure is forwarded to callBack and nothing is sent.
     */
    public <T extends BaseResponse> void sendJson(final String url, final Map<String, Object> params, final Class<T> clazz, final HttpCallBack<T> callBack) {
        getSignKey(url, new HttpCallBack<HeaderSign>() {
            @Override
            public void success(HeaderSign headerSign) {
                sendJson(url, params, clazz, headerSign.sign, headerSign.timestamp, callBack);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    private <T extends BaseResponse> void sendJson(final String url, final Map<String, Object> params, final Class<T> clazz, final String sign, final long timestamp, final HttpCallBack<T> callBack) {
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        // Null or empty params send "{}"; otherwise each key maps to JSONUtils.toJson of its value
        // inside one "body" object.
        String json = "{}";
        if (!EmptyUtils.isEmpty(params)) {
            // パラメータは "body" オブジェクトにまとめて送信する
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject bodyObject = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    bodyObject.put(entry.getKey(), JSONUtils.toJson(entry.getValue()));
                }
                jsonObject.put("body", bodyObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            json = jsonObject.toString();
        }
        LogUtils.d(TAG, "sendJson url: " + url + ", json: " + json);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request;

        HttpRequestSession.Builder sessionBuilder = HttpRequestSession.newBuilder();
        Request.Builder builder = new Request.Builder();
        sessionBuilder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        Account account = Account.getInstance();

        if (account != null) {
            sessionBuilder.setToken(account.getToken());
            sessionBuilder.setUserId(account.getUserId());
            sessionBuilder.setJwtToken(JwtTokenManager.getInstance().getJwtToken());
        }

        if (!StringUtils.isEmpty(sign)) {
            builder.addHeader(HEADER_SIGN_KEY, sign);
        }
        builder.addHeader(HEADER_TIMESTAMP_KEY, String.valueOf(timestamp));
        // The url is not prefixed with ServerConfig's base, so callers pass a full URL; no
        // data-type header is set and the body is plain JSON.
        builder.url(url);
        builder.post(body);
        request = builder.build();
        // Captured before sending so a reply that arrives after a user switch becomes NetError.
        final int loginUserId = Account.getInstance().getUserId();
        request = builder.build();
        // Results go to this one callBack on the main thread; JSON requests are neither merged nor
        // recorded for cancel.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "send onFailure url: " + url);
                        callBack.error(HttpError.NetError);
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) {
                LogUtils.d(TAG, "send onResponse url: " + url);
                // Non-2xx status or a user switch gives NetError; otherwise the body is mapped
                // onto clazz and routed by its own getHttpError.
                if (!response.isSuccessful() || (AppUtils.isValidId(loginUserId) && Account.getInstance().getUserId() != loginUserId)) {
                    response.close();
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.error(HttpError.NetError);
                        }
                    });
                } else {
                    try {
                        String jsonStr = response.body().string();
                        LogUtils.i(TAG, " onResponse: " + jsonStr);
                        final T baseResponse = JSONUtils.fromJson(jsonStr, clazz);
                        // setSource keeps the raw JSON string on the parsed object for callers.
                        baseResponse.setSource(jsonStr);
                        if (baseResponse.getHttpError() == HttpError.Success) {
                            MainThread.async(new Action() {
                                @Override
                                public void run() {
                                    callBack.success(baseResponse);
                                }
                            });
                        } else {
                            MainThread.async(new Action() {
                                @Override
                                public void run() {
                                    callBack.error(baseResponse.getHttpError());
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A null body, an unreadable stream or a JSON mapping failure becomes
                        // ParseError, whereas the protobuf path reports NetError in the same
                        // cases.
                        e.printStackTrace();
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                callBack.error(HttpError.ParseError);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * GET variant of sendJson with the same signing, user-switch and result rules; a sign failure
     * goes straight to callBack.
     */
    public <T extends BaseResponse> void getJson(final String url, final Class<T> clazz, final HttpCallBack<T> callBack) {
        getSignKey(url, new HttpCallBack<HeaderSign>() {
            @Override
            public void success(HeaderSign headerSign) {
                getJson(url, clazz, headerSign.sign, headerSign.timestamp, callBack);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    private <T extends BaseResponse> void getJson(final String url, final Class<T> clazz, final String sign, final long timestamp, final HttpCallBack<T> callBack) {
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        LogUtils.d(TAG, "sendJson url: " + url);
        Request request;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (!StringUtils.isEmpty(sign)) {
            builder.addHeader(HEADER_SIGN_KEY, sign);
        }
        builder.addHeader(HEADER_TIMESTAMP_KEY, String.valueOf(timestamp));
        // No body; only the sign and timestamp headers travel with the GET.
        builder.get();
        final int loginUserId = Account.getInstance().getUserId();
        request = builder.build();
        mHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "send onFailure url: " + url);
                        callBack.error(HttpError.NetError);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogUtils.d(TAG, "send onResponse url: " + url);
                // Without extra parentheses this still reads as failure status or (valid id and
                // user changed), because && binds tighter than ||.
                if (!response.isSuccessful() || AppUtils.isValidId(loginUserId) && Account.getInstance().getUserId() != loginUserId) {
                    response.close();
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.error(HttpError.NetError);
                        }
                    });
                } else {
                    try {
                        String jsonStr = response.body().string();
                        LogUtils.i(TAG, " onResponse: " + jsonStr);
                        final T baseResponse = JSONUtils.fromJson(jsonStr, clazz);
                        baseResponse.setSource(jsonStr);
                        if (baseResponse.getHttpError() == HttpError.Success) {
                            MainThread.async(new Action() {
                                @Override
                                public void run() {
                                    callBack.success(baseResponse);
                                }
                            });
                        } else {
                            MainThread.async(new Action() {
                                @Override
                                public void run() {
                                    callBack.error(baseResponse.getHttpError());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                callBack.error(HttpError.ParseError);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * The key for the current UTC hour is read from preferences, and on a hit success runs
     * synchronously on the calling thread. On a miss the whole table is fetched and cached, and
     * the key for the hour at response time is used.
     */
    private void getSignKey(final String url, final HttpCallBack<HeaderSign> callBack) {
        long timestamp = getCurrentTimestamp();
        int hour = getCurrentHour(timestamp);
        String appSignKey = getAppSignKeys(hour);

        if (appSignKey != null) {
            callBack.success(rebuildSignKey(url, appSignKey, timestamp));
            return;
        }

        HttpRequestBodyGetSignKeys.Builder builder = HttpRequestBodyGetSignKeys.newBuilder();
        // The key request itself goes out unsigned: a null sign skips the sign header, and 0 is
        // the timestamp for both the header and the XOR.
        send("/api/app/getSignKeys", builder.build().toByteString(), HttpRequestBodyGetSignKeys.class.getSimpleName(), null, 0, new HttpCallBack<HttpResponseBodyGetSignKeys>() {
            @Override
            public void success(HttpResponseBodyGetSignKeys httpResponseBodyGetSignKeys) {
                setAppSignKeys(httpResponseBodyGetSignKeys);

                // Recomputed so the timestamp and the hour that picks the key both match the
                // moment of signing, even if the fetch crossed an hour boundary.
                long timestamp = getCurrentTimestamp();
                int hour = getCurrentHour(timestamp);
                String appSignKey = httpResponseBodyGetSignKeys.getSecretMapMap().get(hour);

                if (appSignKey != null) {
                    HeaderSign headerSign = rebuildSignKey(url, appSignKey, timestamp);
                    callBack.success(headerSign);
                } else {
                    // A table with no entry for this hour fails with HttpError.Unknown carrying an
                    // info text.
                    HttpError httpError = HttpError.Unknown;
                    httpError.setErrorInfo("未找到appSignKey错误");
                    callBack.error(httpError);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });

    }

    /**
     * Blocking counterpart of getSignKey; returns null if the key fetch fails or the table has no
     * entry for the current hour. The fetched table is used only for this call and is not written
     * to preferences.
     */
    private HeaderSign getSignKeySync(final String url) {
        long timestamp = getCurrentTimestamp();
        int hour = getCurrentHour(timestamp);
        String appSignKey = getAppSignKeys(hour);

        if (appSignKey != null) {
            return rebuildSignKey(url, appSignKey, timestamp);
        }
        HttpRequestBodyGetSignKeys.Builder builder = HttpRequestBodyGetSignKeys.newBuilder();
        HttpResponse httpResponse = sendSync("/api/app/getSignKeys", builder.build().toByteString(), HttpRequestBodyGetSignKeys.class.getSimpleName(), null, 0);
        if (httpResponse == null) return null;

        // Parsed with no callback and timestamp 0, matching the unsigned fetch.
        HttpResponseBodyGetSignKeys httpResponseBodyGetSignKeys = HttpParse.getInstance().parseResponse(httpResponse, null, 0);

        timestamp = getCurrentTimestamp();
        hour = getCurrentHour(timestamp);
        appSignKey = httpResponseBodyGetSignKeys.getSecretMapMap().get(hour);

        if (appSignKey != null) {
            return rebuildSignKey(url, appSignKey, timestamp);
        } else {
            return null;
        }

    }

    /**
     * URL末尾のパスとタイムスタンプを、時間帯ごとのキーで署名する
     */
    private HeaderSign rebuildSignKey(final String url, final String appSignKey, long timestamp) {
        // Only the text after the last '/' is signed, e.g. "/api/app/getSignKeys" gives
        // "getSignKeys"; a url with no '/' is signed whole, and a trailing '/' leaves an empty
        // path.
        String requestPath = url;
        int index = url.lastIndexOf('/');
        if (index >= 0) {
            requestPath = url.substring(index + 1);
        }

        // Example: path getSignKeys at timestamp 3600 gives the message "getSignKeys3600". The
        // HMAC-SHA1 key is the lowercased MD5 of the lowercased MD5 of appSignKey, and the HMAC
        // output is lowercased, hashed with MD5 and lowercased again to form the sign header.
        String secretKey = requestPath + timestamp;
        String userAppSecretKey = EncryptUtils.encryptMD5ToString(appSignKey);
        userAppSecretKey = EncryptUtils.encryptMD5ToString(userAppSecretKey.toLowerCase()).toLowerCase();
        secretKey = EncryptUtils.encryptHmacSHA1ToString(secretKey, userAppSecretKey);
        secretKey = EncryptUtils.encryptMD5ToString(secretKey.toLowerCase()).toLowerCase();

        return new HeaderSign(secretKey, timestamp);
    }

    /**
     * The timezone is set to UTC after the time, and Calendar recomputes its fields on get, so the
     * hour is the UTC hour, not the local one. Example: timestamp 18000, five hours after the
     * epoch, gives 5, looked up as "5".
     */
    private int getCurrentHour(long timestamp) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Whole epoch seconds; the same value goes into the timestamp header and, multiplied by 1000,
     * into getCurrentHour.
     */
    private long getCurrentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Each hour's secret is stored under its number as a string, e.g. hour 5 under "5", the form
     * getAppSignKeys reads. apply writes to disk in the background, but the in-memory value is
     * visible to the next getString at once.
     */
    private void setAppSignKeys(HttpResponseBodyGetSignKeys appSignKeys) {
        if (appSignKeys == null) return;

        Map<Integer, String> secretMap = appSignKeys.getSecretMapMap();
        for (Integer key : secretMap.keySet()) {
            getSharedPreferences().edit().putString(String.valueOf(key), secretMap.get(key)).apply();
        }
    }

    /**
     * Returns null for an hour never stored, which makes getSignKey fetch the table.
     */
    private String getAppSignKeys(int hour) {
        return getSharedPreferences().getString(String.valueOf(hour), null);
    }

    /**
     * A private-mode preferences file named app_sign_keys, opened through the application context
     * that AppUtils.getApp() returns.
     */
    private SharedPreferences getSharedPreferences() {
        return AppUtils.getApp().getSharedPreferences(APP_SIGN_KEYS, Context.MODE_PRIVATE);
    }


}
