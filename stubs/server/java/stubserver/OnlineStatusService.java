// Stands in for the app servers' online states (/api/contact/user/batchGetUserOnlineStatus): a
// user is online on mobile while a client of the user is signed in on the socket.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class OnlineStatusService {

    private final Store store;
    private final MessageHub hub;

    public OnlineStatusService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyBatchGetUserOnlineStatus", call -> {
            call.requireUser();
            HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.Builder response = HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.newBuilder();
            for (int userId : HttpProtocol.HttpRequestBodyBatchGetUserOnlineStatus.parseFrom(call.data).getUserIdsList()) {
                if (!store.users.containsKey(userId)) continue;
                CommonProtocol.CommonUserOnlineStatusType status = hub.isOnline(userId)
                        ? CommonProtocol.CommonUserOnlineStatusType.CommonUserOnlineStatusTypeMobileOnline
                        : CommonProtocol.CommonUserOnlineStatusType.CommonUserOnlineStatusTypeUndefined;
                response.addUsersOnlineStatus(CommonProtocol.CommonUserOnlineStatus.newBuilder()
                        .setUserId(userId).setStatus(status).setMobileStatus(status));
            }
            return response.build();
        });
    }
}
