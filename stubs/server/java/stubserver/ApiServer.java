// Stands in for the app's HTTP API server ("http_url" in pack_config.json): POSTs of
// HttpProtocol.HttpRequest, XOR-masked with the request's timestamp header and signed with the
// hourly keys of /api/app/getSignKeys, answered by HttpProtocol.HttpResponse masked the same way.
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes each request by its body type (the simple name of the HttpProtocol request class,
 * e.g. "HttpRequestBodyLogin") to the handler registered for it; the handler's reply goes back
 * under the reply's own simple class name. Unregistered body types get HTTP 404.
 */
public class ApiServer {

    /** What a handler gets: the caller (null when not signed in) and the request body bytes. */
    public static class Call {
        public final String path;
        public final Store.User user;
        public final ByteString data;

        Call(String path, Store.User user, ByteString data) {
            this.path = path;
            this.user = user;
            this.data = data;
        }

        /** The signed-in user, or TokenError. */
        public Store.User requireUser() throws ApiError {
            if (user == null) {
                throw new ApiError(ApiError.TOKEN_ERROR, "token失效");
            }
            return user;
        }
    }

    public interface Handler {
        /** The reply: a protobuf message, or an EmptyReply. */
        Object handle(Call call) throws ApiError, InvalidProtocolBufferException;
    }

    /** A web page or JSON route beside the protobuf API, answered to GET and POST alike. */
    public interface Page {
        /** The reply text, for the request and its body (a posted form or JSON). */
        String handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    /**
     * A reply with no fields, named by its HttpProtocol type. Used for the replies whose type
     * the app never names in code (it only looks the name up when parsing); an empty message is
     * zero bytes, so the reply is the same as the generated class would give.
     */
    public static final class EmptyReply {
        final String bodyType;

        public EmptyReply(String bodyType) {
            this.bodyType = bodyType;
        }
    }

    /** An error reply: the code is one of the app's HttpError codes. */
    public static class ApiError extends Exception {
        public static final int PARAM_ERROR = 100;
        public static final int REGISTER_CODE_ERROR = 103;
        public static final int ACCOUNT_EXISTED = 104;
        public static final int ACCOUNT_NOT_EXISTED = 105;
        public static final int PASSWORD_ERROR = 106;
        public static final int TOKEN_ERROR = 107;
        public static final int NEW_PASSWORD_EQUALS_OLD = 108;
        public static final int FORGET_CODE_ERROR = 109;
        public static final int PASSWORD_TOO_SHORT = 110;
        public static final int SEND_FRIEND_REQUEST_FIRST = 113;
        public static final int NOT_YOUR_FRIEND = 114;
        public static final int USER_NOT_SUPPORT_ADD_FRIEND = 125;
        public static final int FAVORITE_NOT_EXISTS = 121;
        public static final int COMPANY_NOT_EXISTS = 132;
        public static final int MESSAGE_NOT_EXISTS = 145;
        public static final int NOT_GROUP_OWNER = 152;
        public static final int NOT_GROUP_MEMBER = 154;
        public static final int GROUP_NOT_EXIST = 155;
        public static final int GROUP_INVITE_NOT_EXIST = 156;
        public static final int GROUP_INVITE_HAS_CONFIRM = 157;
        public static final int GROUP_INVITE_EXPIRED = 158;
        public static final int SERVICE_ACCOUNT_UNFOLLOW = 203;
        public static final int GROUP_UPGRADED = 20_004;
        public static final int GROUP_OWNER_NOT_IN_COMPANY = 20_005;
        public static final int LOGIN_CHECK_SMS = 22_001;

        public final int code;

        public ApiError(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private final Store store;
    private final int port;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Path (or path prefix, ending in "/") to its page and the page's content type. */
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, String> pageTypes = new HashMap<>();
    private HttpServer server;

    public ApiServer(Store store, int port) {
        this.store = store;
        this.port = port;
        register("HttpRequestBodyGetSignKeys", call -> HttpProtocol.HttpResponseBodyGetSignKeys.newBuilder()
                .putAllSecretMap(store.signKeys).build());
        register("HttpRequestBodyBatch", this::batch);
    }

    /** The server's own address, for links it hands out (e.g. QR code links). */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void register(String requestBodyType, Handler handler) {
        handlers.put(requestBodyType, handler);
    }

    /** A page at the path, or under it when the path ends in "/"; contentType e.g. "text/html". */
    public void registerPage(String path, String contentType, Page page) {
        pages.put(path, page);
        pageTypes.put(path, contentType + "; charset=utf-8");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        StubServer.log("http api on http://127.0.0.1:" + port);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String pagePath = pagePath(path);
            if (pagePath != null) {
                byte[] page = pages.get(pagePath).handle(exchange, readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", pageTypes.get(pagePath));
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                StubServer.log("http " + exchange.getRequestMethod() + " " + path + " ok");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new byte[0], null);
                return;
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String timestampHeader = exchange.getRequestHeaders().getFirst("timestamp");
            long timestamp = parseLong(timestampHeader);
            if ("xor".equals(exchange.getRequestHeaders().getFirst("data-type")) && timestampHeader != null) {
                raw = xor(raw, timestamp);
            }
            HttpProtocol.HttpRequest request;
            try {
                request = HttpProtocol.HttpRequest.parseFrom(raw);
            } catch (InvalidProtocolBufferException e) {
                reply(exchange, 400, new byte[0], null);
                return;
            }
            String bodyType = request.getBody().getBodyType();
            if (!handlers.containsKey(bodyType)) {
                StubServer.log("http " + path + " " + bodyType + ": not served");
                reply(exchange, 404, new byte[0], null);
                return;
            }
            if (!"HttpRequestBodyGetSignKeys".equals(bodyType)
                    && !checkSign(path, exchange.getRequestHeaders().getFirst("sign"), timestamp)) {
                StubServer.log("http " + path + ": bad sign");
                reply(exchange, 403, new byte[0], null);
                return;
            }
            HttpProtocol.HttpResponse response = dispatch(path, request, null);
            long now = System.currentTimeMillis() / 1000;
            reply(exchange, 200, xor(response.toByteArray(), now), now);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0], null);
        }
    }

    private String pagePath(String path) {
        if (pages.containsKey(path)) {
            return path;
        }
        for (String prefix : pages.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix)) {
                return prefix;
            }
        }
        return null;
    }

    /** The parameters of a page request: its query's, then those of a posted form. */
    static Map<String, String> parameters(HttpExchange exchange, byte[] body) {
        Map<String, String> parameters = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : "";
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), form}) {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    /**
     * Runs one request. A batch item's request may carry no session of its own; it then runs as
     * the batch's caller.
     */
    private HttpProtocol.HttpResponse dispatch(String path, HttpProtocol.HttpRequest request, Store.User outerUser) {
        String bodyType = request.getBody().getBodyType();
        Handler handler = handlers.get(bodyType);
        HttpProtocol.HttpResponse.Builder response = HttpProtocol.HttpResponse.newBuilder();
        if (handler == null) {
            StubServer.log("http " + path + " " + bodyType + ": not served");
            return error(response, ApiError.PARAM_ERROR, "not served: " + path);
        }
        HttpProtocol.HttpRequestSession session = request.getSession();
        Store.User user = session.getToken().isEmpty() ? outerUser : store.userForToken(session.getToken(), session.getUserId());
        try {
            Object body;
            synchronized (store) {
                body = handler.handle(new Call(path, user, request.getBody().getData()));
            }
            StubServer.log("http " + path + " user=" + (user == null ? "-" : user.userId) + " ok");
            if (body instanceof EmptyReply) {
                response.setBody(HttpProtocol.HttpBody.newBuilder().setBodyType(((EmptyReply) body).bodyType));
            } else {
                response.setBody(HttpProtocol.HttpBody.newBuilder()
                        .setBodyType(body.getClass().getSimpleName())
                        .setData(((Message) body).toByteString()));
            }
            return response.build();
        } catch (ApiError e) {
            StubServer.log("http " + path + " user=" + (user == null ? "-" : user.userId) + " error " + e.code + " " + e.getMessage());
            return error(response, e.code, e.getMessage());
        } catch (InvalidProtocolBufferException e) {
            return error(response, ApiError.PARAM_ERROR, "bad body");
        }
    }

    /**
     * A request of a user's device that is not connected here (a tool or a test speaking for that
     * user): runs as the user and returns the reply, or throws the error it answers with.
     */
    public Object request(Store.User user, Message request) throws ApiError {
        Handler handler = handlers.get(request.getClass().getSimpleName());
        if (handler == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "not served: " + request.getClass().getSimpleName());
        }
        try {
            synchronized (store) {
                return handler.handle(new Call("", user, request.toByteString()));
            }
        } catch (InvalidProtocolBufferException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "bad body");
        }
    }

    private static HttpProtocol.HttpResponse error(HttpProtocol.HttpResponse.Builder response, int code, String info) {
        response.setError(HttpProtocol.HttpResponseError.newBuilder().setCodeValue(code).setInfo(info));
        return response.build();
    }

    private Object batch(Call call) throws InvalidProtocolBufferException {
        HttpProtocol.HttpRequestBodyBatch batch = HttpProtocol.HttpRequestBodyBatch.parseFrom(call.data);
        HttpProtocol.HttpResponseBodyBatch.Builder result = HttpProtocol.HttpResponseBodyBatch.newBuilder();
        for (HttpProtocol.HttpRequestBodyBatchItem item : batch.getItemsList()) {
            result.addItems(dispatch(item.getPath(), item.getRequest(), call.user));
        }
        return result.build();
    }

    /**
     * The client's signature: the last path segment plus the timestamp, HMAC-SHA1'd with
     * md5(lower(md5(key))) of the key of the timestamp's UTC hour, then md5'd, all lower-case hex.
     */
    boolean checkSign(String path, String sign, long timestamp) {
        if (sign == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timestamp * 1000);
        String key = store.signKeys.get(calendar.get(Calendar.HOUR_OF_DAY));
        String requestPath = path.substring(path.lastIndexOf('/') + 1);
        String secret = md5(md5(key).toLowerCase());
        String expected = md5(hmacSha1(requestPath + timestamp, secret).toLowerCase());
        return expected.equalsIgnoreCase(sign);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Each byte XORed with the decimal text of the timestamp, repeated over the data. */
    static byte[] xor(byte[] data, long timestamp) {
        byte[] key = String.valueOf(timestamp).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, Long timestamp) throws IOException {
        if (timestamp != null) {
            exchange.getResponseHeaders().add("data-type", "xor");
            exchange.getResponseHeaders().add("timestamp", String.valueOf(timestamp));
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
