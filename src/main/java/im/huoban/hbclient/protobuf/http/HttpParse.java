package im.huoban.hbclient.protobuf.http;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponse;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the bytes of an HTTP reply into the response body the caller asked for. A reply is an
 * HttpResponse: an error part (code, text, params) and a body part naming its HttpProtocol type
 * by simple class name next to the serialized bytes. A batch reply carries one HttpResponse per
 * request item, and the caller receives them as a list of parsed bodies or HttpErrors.
 */
public class HttpParse {

    private static final String PARSE_METHOD = "parseFrom";

    private static HttpParse sHttpParse;

    private final Map<String, Method> mParseMethodCache = new ConcurrentHashMap<>();

    public static synchronized HttpParse getInstance() {
        if (sHttpParse == null) {
            sHttpParse = new HttpParse();
        }
        return sHttpParse;
    }

    private HttpParse() {
    }

    /**
     * Runs on the parser queue; the callback is called on the main thread.
     *
     * @param time the server's timestamp from the reply header (seconds), 0 when absent
     */
    @SuppressWarnings("unchecked")
    public <T> void parseData(byte[] data, final HttpCallBack<T> callBack, long time) {
        HttpResponse response;
        try {
            response = HttpResponse.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
            postError(callBack, HttpError.ClientDataError);
            return;
        }
        final HttpError error = getError(response);
        if (error != null) {
            postError(callBack, error);
            return;
        }
        final Object body = parseResponse(response, null, time);
        if (body == null) {
            postError(callBack, HttpError.ClientDataError);
            return;
        }
        MainThread.async(() -> {
            if (callBack != null) {
                callBack.success((T) body);
            }
        });
    }

    /**
     * Gives the reply's body, or null when the reply is an error or its body cannot be read. The
     * callback, when given, hears the error at once on the calling thread.
     */
    @SuppressWarnings("unchecked")
    public <T> T parseResponse(HttpResponse response, HttpCallBack<T> callBack, long time) {
        if (time > 0) {
            TimeManager.getInstance().setCurrentTimestamp(time * 1000);
        }
        HttpError error = getError(response);
        if (error != null) {
            if (callBack != null) {
                callBack.error(error);
            }
            return null;
        }
        String bodyType = response.getBody().getBodyType();
        if (HttpProtocol.HttpResponseBodyBatch.class.getSimpleName().equals(bodyType)) {
            return (T) parseBatch(response.getBody().getData());
        }
        return (T) parseBody(bodyType, response.getBody().getData());
    }

    private List<Object> parseBatch(ByteString data) {
        List<Object> result = new ArrayList<>();
        try {
            HttpProtocol.HttpResponseBodyBatch batch = HttpProtocol.HttpResponseBodyBatch.parseFrom(data);
            for (HttpResponse item : batch.getItemsList()) {
                HttpError error = getError(item);
                if (error != null) {
                    result.add(error);
                    continue;
                }
                Object body = parseBody(item.getBody().getBodyType(), item.getBody().getData());
                result.add(body == null ? HttpError.ClientDataError : body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Looks the body class up as a nested type of HttpProtocol, e.g. "HttpResponseBodyGetSignKeys"
     * names HttpProtocol$HttpResponseBodyGetSignKeys, and calls its static parseFrom(ByteString).
     */
    private Object parseBody(String bodyType, ByteString data) {
        if (StringUtils.isEmpty(bodyType)) {
            return null;
        }
        try {
            Method method = mParseMethodCache.get(bodyType);
            if (method == null) {
                Class<?> bodyClass = Class.forName(String.format("%s$%s", HttpProtocol.class.getName(), bodyType));
                method = bodyClass.getMethod(PARSE_METHOD, ByteString.class);
                mParseMethodCache.put(bodyType, method);
            }
            return method.invoke(null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An error part with any code but success becomes the matching HttpError, carrying the
     * server's text and params.
     */
    private HttpError getError(HttpResponse response) {
        if (!response.hasError()
                || response.getError().getCode() == HttpDataStructure.HttpResponseCode.HttpResponseCodeSuccess) {
            return null;
        }
        HttpError error = HttpError.valueOf(response.getError().getCodeValue());
        Map<Integer, String> params = new HashMap<>(response.getError().getParamsMap());
        error.setParams(params.isEmpty() ? null : params);
        return error;
    }

    private static <T> void postError(final HttpCallBack<T> callBack, final HttpError error) {
        MainThread.async(() -> {
            if (callBack != null) {
                callBack.error(error);
            }
        });
    }
}
