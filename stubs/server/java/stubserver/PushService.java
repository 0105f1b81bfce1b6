// Stands in for the app servers' push registration (/api/me/setPushInfo): the vendor token each
// signed-in user's device gave, with the vendor app's keys, which the server would push through.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.HashMap;
import java.util.Map;

public class PushService {

    private final Store store;
    /** User id to the push registration the user's device sent last. */
    public final Map<Integer, HttpProtocol.HttpRequestBodySetPushInfo> registrations = new HashMap<>();

    public PushService(Store store) {
        this.store = store;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodySetPushInfo", call -> {
            HttpProtocol.HttpRequestBodySetPushInfo request = HttpProtocol.HttpRequestBodySetPushInfo.parseFrom(call.data);
            if (request.getAppToken().isEmpty()) {
                throw new ApiError(ApiError.PARAM_ERROR, "app_token为空");
            }
            synchronized (store) {
                Store.User me = call.requireUser();
                if (request.getClosePushState()) {
                    registrations.remove(me.userId);
                } else {
                    registrations.put(me.userId, request);
                }
            }
            return HttpProtocol.HttpResponseBodySetPushInfo.getDefaultInstance();
        });
    }

    /** The token the user's device registered, or null. */
    public String tokenOf(Store.User user) {
        synchronized (store) {
            HttpProtocol.HttpRequestBodySetPushInfo info = registrations.get(user.userId);
            return info == null ? null : info.getAppToken();
        }
    }
}
