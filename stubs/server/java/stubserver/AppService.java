// Stands in for the app servers' open-platform endpoints that web apps reach through the
// browser's bridge (/api/app/getAppInfo, getBrownAppAuthToken, getBrownSDKToken): the web apps
// that are registered, each with its domain, and the tokens handed to them for the signed-in user.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppService {

    public static final int APP_KEY_NOT_EXIST = 123;
    public static final int APP_AUTHORIZATION_DOMAIN_NOT_MATCH = 652;
    /** How long an SDK token lasts. */
    private static final long SDK_TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;

    public static class App {
        public String appId;
        public String name;
        public String icon = "";
        /** The host its pages are served from; its subdomains count too. */
        public String domain;
    }

    /** A token handed to a web app: for whom, and until when (0: the session's life). */
    public static class Token {
        public String appId;
        public int userId;
        public long expires;
    }

    private final Store store;
    private final Map<String, App> apps = new HashMap<>();
    public final Map<String, Token> tokens = new HashMap<>();

    public AppService(Store store) {
        this.store = store;
    }

    public App addApp(String appId, String name, String domain) {
        synchronized (store) {
            App app = new App();
            app.appId = appId;
            app.name = name;
            app.domain = domain;
            apps.put(appId, app);
            return app;
        }
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetAppInfo", call -> {
            App app = app(HttpProtocol.HttpRequestBodyGetAppInfo.parseFrom(call.data).getAppId());
            return HttpProtocol.HttpResponseBodyGetAppInfo.newBuilder()
                    .setAppId(app.appId).setAppName(app.name).setAppIcon(app.icon).setDomain(app.domain).build();
        });
        api.register("HttpRequestBodyGetBrownAppAuthToken", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetBrownAppAuthToken request = HttpProtocol.HttpRequestBodyGetBrownAppAuthToken.parseFrom(call.data);
            return HttpProtocol.HttpResponseBodyGetBrownAppAuthToken.newBuilder()
                    .setToken(issue(me, pageApp(request.getAppId(), request.getUrl()), 0)).build();
        });
        api.register("HttpRequestBodyGetBrownSDKToken", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetBrownSDKToken request = HttpProtocol.HttpRequestBodyGetBrownSDKToken.parseFrom(call.data);
            long expires = System.currentTimeMillis() + SDK_TOKEN_LIFETIME;
            return HttpProtocol.HttpResponseBodyGetBrownSDKToken.newBuilder()
                    .setToken(issue(me, pageApp(request.getAppId(), request.getUrl()), expires))
                    .setExpiredTimestamp(expires)
                    .setUserId(me.userId)
                    .build();
        });
    }

    private App app(String appId) throws ApiError {
        App app = apps.get(appId);
        if (app == null) {
            throw new ApiError(APP_KEY_NOT_EXIST, "AppKey不存在");
        }
        return app;
    }

    /** The app, when the page asking for it is on the app's domain. */
    private App pageApp(String appId, String pageUrl) throws ApiError {
        App app = app(appId);
        String host;
        try {
            host = URI.create(pageUrl).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        String domain = app.domain.toLowerCase(Locale.ROOT);
        if (host == null || !(host.toLowerCase(Locale.ROOT).equals(domain) || host.toLowerCase(Locale.ROOT).endsWith("." + domain))) {
            throw new ApiError(APP_AUTHORIZATION_DOMAIN_NOT_MATCH, "域名不匹配");
        }
        return app;
    }

    private String issue(Store.User user, App app, long expires) {
        Token token = new Token();
        token.appId = app.appId;
        token.userId = user.userId;
        token.expires = expires;
        String value = store.randomHex(16);
        tokens.put(value, token);
        return value;
    }
}
