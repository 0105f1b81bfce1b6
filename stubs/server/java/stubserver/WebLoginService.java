// Stands in for signing in the web client and the admin console by QR code (/api/web/acceptWebLogin,
// /api/web/webLogout, /api/admin/acceptAdminAuth, /api/me/setting/setWebOnlinePhoneMuteNotification and
// the socket's SocketBodyGetMyWebLoginStatus) with the pages that show their codes (/web/login,
// /admin/auth): a page makes a code, the app scans its short link (GetQRCodePath answers
// /qrcode/weblogin/CODE or /qrcode/adminAuth/CODE with the code's type), and the account that
// accepts the code is signed in there.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.util.HashMap;
import java.util.Map;

public class WebLoginService {

    private static final long CODE_LIFETIME = 5 * 60 * 1000;
    private static final int WEB_LOGIN_CODE_EXPIRED = 118;
    private static final int ADMIN_AUTH_CODE_EXPIRED = 21001;

    /** A code a page showed: its type (a CommonPCLoginType or CommonAdminQRCodeType number) and who accepted it. */
    private static class Code {
        int type;
        boolean admin;
        long made;
        Store.User acceptedBy;
    }

    private final Store store;
    private final MessageHub hub;
    private final ApiServer api;
    private final Map<String, Code> codes = new HashMap<>();

    public WebLoginService(Store store, MessageHub hub, ApiServer api) {
        this.store = store;
        this.hub = hub;
        this.api = api;
    }

    /** What the socket tells a user's clients of the user's web login. */
    static SocketProtocol.SocketBodyWebLoginStatusChange status(Store.User user) {
        return SocketProtocol.SocketBodyWebLoginStatusChange.newBuilder()
                .setIsWebOnline(user.webLogin != CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined)
                .setLoginType(user.webLogin)
                .build();
    }

    /** A new code of a web login on that computer; returns the text its QR code holds. */
    public String newWebLoginCode(CommonProtocol.CommonPCLoginType type) {
        return newCode(type.getNumber(), false);
    }

    /** A new code of the admin console (log in, or bind the app); returns the text its QR code holds. */
    public String newAdminAuthCode(CommonProtocol.CommonAdminQRCodeType type) {
        return newCode(type.getNumber(), true);
    }

    private String newCode(int type, boolean admin) {
        synchronized (store) {
            String token = store.randomHex(12);
            Code code = new Code();
            code.type = type;
            code.admin = admin;
            code.made = System.currentTimeMillis();
            codes.put(token, code);
            String url = api.url() + "/q/" + token;
            store.qrCodes.put(url, HttpProtocol.HttpResponseBodyGetQRCodePath.newBuilder()
                    .setQrCodePath((admin ? "/qrcode/adminAuth/" : "/qrcode/weblogin/") + token)
                    .putParams(0, String.valueOf(type))
                    .build());
            return url;
        }
    }

    public void register() {
        api.register("HttpRequestBodyAcceptWebLogin", call -> {
            Store.User user = call.requireUser();
            Code code = open(HttpProtocol.HttpRequestBodyAcceptWebLogin.parseFrom(call.data).getQrCode(), false);
            if (code == null) {
                throw new ApiServer.ApiError(WEB_LOGIN_CODE_EXPIRED, "二维码已过期，请重新扫描");
            }
            code.acceptedBy = user;
            user.webLogin = CommonProtocol.CommonPCLoginType.forNumber(code.type);
            hub.push(user, status(user));
            return HttpProtocol.HttpResponseBodyAcceptWebLogin.getDefaultInstance();
        });
        api.register("HttpRequestBodyWebLogout", call -> {
            Store.User user = call.requireUser();
            user.webLogin = CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined;
            hub.push(user, status(user));
            return HttpProtocol.HttpResponseBodyWebLogout.getDefaultInstance();
        });
        api.register("HttpRequestBodySetWebOnlinePhoneMuteNotification", call -> {
            Store.Settings settings = call.requireUser().settings;
            settings.webOnlinePhoneMuteNotification =
                    HttpProtocol.HttpRequestBodySetWebOnlinePhoneMuteNotification.parseFrom(call.data).getState();
            return AccountService.settings(settings);
        });
        api.register("HttpRequestBodyAcceptAdminAuth", call -> {
            Store.User user = call.requireUser();
            Code code = open(HttpProtocol.HttpRequestBodyAcceptAdminAuth.parseFrom(call.data).getQrCode(), true);
            if (code == null) {
                throw new ApiServer.ApiError(ADMIN_AUTH_CODE_EXPIRED, "二维码已过期，请重新扫描");
            }
            code.acceptedBy = user;
            return HttpProtocol.HttpResponseBodyAcceptAdminAuth.getDefaultInstance();
        });
        // The pages a computer shows: a new code (its QR code's text), or with ?code= what became of it.
        api.registerPage("/web/login", "text/html", (exchange, body) ->
                page(ApiServer.parameters(exchange, body), false, "网页版登录"));
        api.registerPage("/admin/auth", "text/html", (exchange, body) ->
                page(ApiServer.parameters(exchange, body), true, "管理后台"));
    }

    /** The code of that token and kind while it is unused and fresh; null otherwise. */
    private Code open(String token, boolean admin) {
        Code code = codes.get(token);
        if (code == null || code.admin != admin || code.acceptedBy != null
                || System.currentTimeMillis() - code.made > CODE_LIFETIME) {
            return null;
        }
        return code;
    }

    private String page(Map<String, String> parameters, boolean admin, String title) {
        String token = parameters.get("code");
        if (token == null) {
            String type = parameters.getOrDefault("type", "1");
            // An admin code's type 2 (binding the app) has no CommonAdminQRCodeType; the app reads it as a number.
            String url = admin
                    ? newCode(Integer.parseInt(type), true)
                    : newWebLoginCode(CommonProtocol.CommonPCLoginType.forNumber(Integer.parseInt(type)));
            return ConfigService.page(title, "请用手机扫描二维码：" + url);
        }
        synchronized (store) {
            Code code = codes.get(token);
            if (code == null) {
                return ConfigService.page(title, "二维码不存在");
            }
            return ConfigService.page(title, code.acceptedBy == null ? "等待手机确认" : "已确认：" + code.acceptedBy.name);
        }
    }
}
