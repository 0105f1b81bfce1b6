package im.huoban.testing;

import com.google.protobuf.GeneratedMessageV3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EncryptUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A peer on 127.0.0.1 that speaks the app's HTTP protocol: it unmasks each request body with the
 * request's timestamp header, reads the HttpRequest, and answers an HttpResponse masked with its
 * own timestamp. It hands out a sign key for every hour on /api/app/getSignKeys.
 */
public class LocalHttpPeer implements AutoCloseable {

    public static final String SIGN_KEY = "peer-sign-key";

    public static class Received {
        public final String path;
        public final String sign;
        public final long timestamp;
        public final HttpProtocol.HttpRequest request;

        Received(String path, String sign, long timestamp, HttpProtocol.HttpRequest request) {
            this.path = path;
            this.sign = sign;
            this.timestamp = timestamp;
            this.request = request;
        }
    }

    private final HttpServer mServer;
    private final Map<String, Function<HttpProtocol.HttpRequest, HttpProtocol.HttpResponse>> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mPlain = new ConcurrentHashMap<>();
    private final Map<String, Integer> mStatus = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();

    public LocalHttpPeer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        HttpProtocol.HttpResponseBodyGetSignKeys.Builder keys = HttpProtocol.HttpResponseBodyGetSignKeys.newBuilder();
        for (int hour = 0; hour < 24; hour++) {
            keys.putSecretMap(hour, SIGN_KEY);
        }
        HttpProtocol.HttpResponse signKeys = body(keys.build());
        answer("/api/app/getSignKeys", request -> signKeys);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void answer(String path, Function<HttpProtocol.HttpRequest, HttpProtocol.HttpResponse> answer) {
        mAnswers.put(path, answer);
    }

    /** The reply on this path goes out unmasked, with no data-type header. */
    public void answerPlain(String path, Function<HttpProtocol.HttpRequest, HttpProtocol.HttpResponse> answer) {
        answer(path, answer);
        mPlain.put(path, true);
    }

    public void answerStatus(String path, int status) {
        mStatus.put(path, status);
    }

    public static HttpProtocol.HttpResponse body(GeneratedMessageV3 body) {
        return HttpProtocol.HttpResponse.newBuilder()
                .setBody(HttpProtocol.HttpBody.newBuilder()
                        .setBodyType(body.getClass().getSimpleName())
                        .setData(body.toByteString()))
                .build();
    }

    public static HttpProtocol.HttpResponse error(HttpDataStructure.HttpResponseCode code, Map<Integer, String> params) {
        return HttpProtocol.HttpResponse.newBuilder()
                .setError(HttpProtocol.HttpResponseError.newBuilder().setCode(code).putAllParams(params))
                .build();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        long timestamp = Long.parseLong(exchange.getRequestHeaders().getFirst("timestamp"));
        byte[] masked = exchange.getRequestBody().readAllBytes();
        HttpProtocol.HttpRequest request = HttpProtocol.HttpRequest.parseFrom(EncryptUtils.dataXor(masked, timestamp));
        received.add(new Received(path, exchange.getRequestHeaders().getFirst("sign"), timestamp, request));

        Integer status = mStatus.get(path);
        Function<HttpProtocol.HttpRequest, HttpProtocol.HttpResponse> answer = mAnswers.get(path);
        if (status != null || answer == null) {
            exchange.sendResponseHeaders(status != null ? status : 404, -1);
            exchange.close();
            return;
        }
        byte[] reply = answer.apply(request).toByteArray();
        if (!mPlain.containsKey(path)) {
            long now = System.currentTimeMillis() / 1000;
            reply = EncryptUtils.dataXor(reply, now);
            exchange.getResponseHeaders().add("data-type", "xor");
            exchange.getResponseHeaders().add("timestamp", String.valueOf(now));
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
