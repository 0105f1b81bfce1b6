// Stands in for the app servers' online states (/api/contact/user/batchGetUserOnlineStatus,
// subscribeUserOnlineStatus, unsubscribeUserOnlineStatus): a user is online on mobile while a client of the
// user is signed in on the socket; a subscriber (an open single chat) hears when its peer's state changes.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.util.HashMap;
import java.util.Map;

public class OnlineStatusService {

    private final Store store;
    private final MessageHub hub;
    /** Subscriber's user id to the user whose online state its open chat shows. */
    private final Map<Integer, Integer> watching = new HashMap<>();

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
                response.addUsersOnlineStatus(status(userId));
            }
            return response.build();
        });
        api.register("HttpRequestBodySubscribeUserOnlineStatus", call -> {
            Store.User me = call.requireUser();
            int peer = HttpProtocol.HttpRequestBodySubscribeUserOnlineStatus.parseFrom(call.data).getConversationId();
            HttpProtocol.HttpResponseBodySubscribeUserOnlineStatus.Builder response = HttpProtocol.HttpResponseBodySubscribeUserOnlineStatus.newBuilder();
            if (store.users.containsKey(peer)) {
                watching.put(me.userId, peer);
                response.addUsersOnlineStatus(status(peer));
            }
            return response.build();
        });
        api.register("HttpRequestBodyUnsubscribeUserOnlineStatus", call -> {
            watching.remove(call.requireUser().userId);
            return HttpProtocol.HttpResponseBodyUnsubscribeUserOnlineStatus.getDefaultInstance();
        });
    }

    /** Tells the users whose open chats show this user that it came online or went offline. */
    void changed(int userId) {
        watching.forEach((subscriber, peer) -> {
            if (peer == userId) {
                hub.push(store.users.get(subscriber), SocketProtocol.SocketBodyUserOnlineStatusNotification.newBuilder()
                        .setOnlineStatus(status(userId)).build());
            }
        });
    }

    private CommonProtocol.CommonUserOnlineStatus status(int userId) {
        CommonProtocol.CommonUserOnlineStatusType status = hub.isOnline(userId)
                ? CommonProtocol.CommonUserOnlineStatusType.CommonUserOnlineStatusTypeMobileOnline
                : CommonProtocol.CommonUserOnlineStatusType.CommonUserOnlineStatusTypeUndefined;
        return CommonProtocol.CommonUserOnlineStatus.newBuilder().setUserId(userId).setStatus(status).setMobileStatus(status).build();
    }
}
