// Stands in for the app servers' authorisation of other apps (/api/app/getAppLoginUrl and the page it
// hands out, /app/login) and for the partner that gives HuobanAuth its tokens: another app registered
// with its app id and package asks to sign its user in, the signed-in user agrees on the page, and the
// page hands that app a token for the user through the app's JS bridge.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AuthService {

    /** An app that may ask for sign-in: its package and the name the page shows. */
    private static class App {
        String bundleId;
        String name;
    }

    /** What a login page or a token was made for: a user, and the app (none for a sign-in token). */
    private static class Grant {
        Store.User user;
        String appId;
    }

    private final Store store;
    private final ApiServer api;
    private final Map<String, App> apps = new HashMap<>();
    /** A login page's ticket to what it is for; a ticket is good for one page. */
    private final Map<String, Grant> tickets = new HashMap<>();
    /** Tokens the login page handed to apps. */
    private final Map<String, Grant> tokens = new HashMap<>();

    public AuthService(Store store, ApiServer api) {
        this.store = store;
        this.api = api;
    }

    /** Another app that may ask to sign its users in with their accounts here. */
    public void addApp(String appId, String bundleId, String name) {
        synchronized (store) {
            App app = new App();
            app.bundleId = bundleId;
            app.name = name;
            apps.put(appId, app);
        }
    }

    /**
     * A token that signs the account in with no password, as HuobanAuth brings one (the partner
     * issued it to the account); null for an unknown account.
     */
    public String issueSignInToken(String account) {
        synchronized (store) {
            Store.User user = store.findUser(account);
            if (user == null) {
                return null;
            }
            String token = store.randomHex(16);
            store.signInTokens.put(token, user.userId);
            StubServer.log("sign-in token for " + account + ": " + token);
            return token;
        }
    }

    public void register() {
        api.register("HttpRequestBodyGetAppLoginUrl", call -> {
            Store.User user = call.requireUser();
            HttpProtocol.HttpRequestBodyGetAppLoginUrl request = HttpProtocol.HttpRequestBodyGetAppLoginUrl.parseFrom(call.data);
            App app = apps.get(request.getAppId());
            if (app == null || !app.bundleId.equals(request.getAndroidBundleId())) {
                throw new ApiServer.ApiError(ApiServer.ApiError.PARAM_ERROR, "应用未登记");
            }
            String ticket = store.randomHex(16);
            tickets.put(ticket, grant(user, request.getAppId()));
            return HttpProtocol.HttpResponseBodyGetAppLoginUrl.newBuilder().setUrl(api.url() + "/app/login?ticket=" + ticket).build();
        });
        api.registerPage("/app/login", "text/html", (exchange, body) -> {
            synchronized (store) {
                Grant page = tickets.remove(ApiServer.parameters(exchange, body).getOrDefault("ticket", ""));
                if (page == null) {
                    return ConfigService.page("授权页已失效", "请回到应用重新发起登录");
                }
                String token = store.randomHex(16);
                tokens.put(token, page);
                String agree = "sardine://hybrid?action=loginSuccess&params="
                        + URLEncoder.encode("{\"token\":\"" + token + "\"}", StandardCharsets.UTF_8);
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>授权登录</title></head><body><p>"
                        + ConfigService.escape(apps.get(page.appId).name) + " 请求使用你的账号（"
                        + ConfigService.escape(page.user.name) + "）登录</p>"
                        + "<button onclick=\"prompt('" + ConfigService.escape(agree) + "')\">同意</button>"
                        + "<button onclick=\"prompt('sardine://hybrid?action=loginCancel')\">取消</button></body></html>";
            }
        });
    }

    private static Grant grant(Store.User user, String appId) {
        Grant grant = new Grant();
        grant.user = user;
        grant.appId = appId;
        return grant;
    }
}
