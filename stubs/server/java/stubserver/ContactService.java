// Stands in for the app servers' contact endpoints (/api/contact/friend/*, /api/contact/user/*):
// friends, friend requests and their notices over the socket, other users' info, contact settings,
// the phone address book's registered numbers, service accounts and following them.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

public class ContactService {

    private final Store store;
    private final MessageHub hub;
    private final AccountService accounts;

    public ContactService(Store store, MessageHub hub, AccountService accounts) {
        this.store = store;
        this.hub = hub;
        this.accounts = accounts;
    }

    public void register(ApiServer api) {
        registerDirectory(api);
        api.register("HttpRequestBodyGetMyFriends", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetMyFriends.Builder response = HttpProtocol.HttpResponseBodyGetMyFriends.newBuilder();
            for (int friendId : me.friends.keySet()) {
                Store.User friend = store.users.get(friendId);
                response.addFriendsInfo(HttpDataStructure.HttpFriendInfo.newBuilder().setFriendId(friendId).setVersion(friend.version));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetFriendRelationship", call -> {
            Store.User me = call.requireUser();
            int userId = HttpProtocol.HttpRequestBodyGetFriendRelationship.parseFrom(call.data).getUserId();
            return HttpProtocol.HttpResponseBodyGetFriendRelationship.newBuilder().setStatus(me.friends.containsKey(userId)).build();
        });
        api.register("HttpRequestBodyGetFriendsInfo", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetFriendsInfo.Builder response = HttpProtocol.HttpResponseBodyGetFriendsInfo.newBuilder();
            for (int userId : HttpProtocol.HttpRequestBodyGetFriendsInfo.parseFrom(call.data).getUserIdsList()) {
                Store.User user = store.users.get(userId);
                if (user != null) response.addUsers(accounts.userInfo(me, user));
            }
            return response.build();
        });
        api.register("HttpRequestBodyBatchGetUserInfo", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyBatchGetUserInfo.Builder response = HttpProtocol.HttpResponseBodyBatchGetUserInfo.newBuilder();
            for (String userId : HttpProtocol.HttpRequestBodyBatchGetUserInfo.parseFrom(call.data).getUserIdsList()) {
                Store.User user = store.lookupUser(userId);
                if (user != null) response.addUsers(accounts.userInfo(me, user));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetContactSettings", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetContactSettings.Builder response = HttpProtocol.HttpResponseBodyGetContactSettings.newBuilder()
                    .setUserId(me.userId)
                    .addAllTopUserIds(me.topUserIds)
                    .addAllStarUserIds(me.starUserIds)
                    .addAllMuteUserIds(me.muteUserIds);
            me.friends.forEach((id, alias) -> {
                if (alias != null && !alias.isEmpty()) {
                    response.addUserAliasList(HttpProtocol.HttpUserAlias.newBuilder().setUserId(id).setAlias(alias));
                }
            });
            return response.build();
        });
        api.register("HttpRequestBodySetFriendAlias", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetFriendAlias request = HttpProtocol.HttpRequestBodySetFriendAlias.parseFrom(call.data);
            if (!me.friends.containsKey(request.getUserId())) {
                throw new ApiError(ApiError.NOT_YOUR_FRIEND, "对方不是你好友");
            }
            me.friends.put(request.getUserId(), request.getAlias());
            return HttpProtocol.HttpResponseBodySetFriendAlias.getDefaultInstance();
        });
        api.register("HttpRequestBodySetTop", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetTop request = HttpProtocol.HttpRequestBodySetTop.parseFrom(call.data);
            toggle(me.topUserIds, request.getConversationId(), request.getTopStatus());
            return HttpProtocol.HttpResponseBodySetTop.getDefaultInstance();
        });
        api.register("HttpRequestBodySetStar", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetStar request = HttpProtocol.HttpRequestBodySetStar.parseFrom(call.data);
            toggle(me.starUserIds, request.getConversationId(), request.getStarStatus());
            return HttpProtocol.HttpResponseBodySetStar.getDefaultInstance();
        });
        api.register("HttpRequestBodySetMuteNotifications", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetMuteNotifications request = HttpProtocol.HttpRequestBodySetMuteNotifications.parseFrom(call.data);
            toggle(me.muteUserIds, request.getConversationId(), request.getMuteNotifications());
            return HttpProtocol.HttpResponseBodySetMuteNotifications.getDefaultInstance();
        });
        api.register("HttpRequestBodySendFriendRequest", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySendFriendRequest request = HttpProtocol.HttpRequestBodySendFriendRequest.parseFrom(call.data);
            Store.User other = store.users.get(request.getUserId());
            if (other != null && !addableFrom(other.settings, request.getAddFriendSource())) {
                throw new ApiError(ApiError.USER_NOT_SUPPORT_ADD_FRIEND, "由于对方隐私设置，无法通过此方式添加好友");
            }
            CommonProtocol.CommonAddFriendStatusType status = sendRequest(me, other, request.getRequestMessage());
            return HttpProtocol.HttpResponseBodySendFriendRequest.newBuilder().setStatus(status).build();
        });
        api.register("HttpRequestBodyAcceptFriendRequest", call -> {
            Store.User me = call.requireUser();
            int from = HttpProtocol.HttpRequestBodyAcceptFriendRequest.parseFrom(call.data).getUserId();
            Store.FriendRequest request = pending(from, me.userId);
            if (request == null) {
                if (me.friends.containsKey(from)) {
                    return HttpProtocol.HttpResponseBodyAcceptFriendRequest.getDefaultInstance();
                }
                throw new ApiError(ApiError.SEND_FRIEND_REQUEST_FIRST, "先发送好友请求");
            }
            befriend(request);
            return HttpProtocol.HttpResponseBodyAcceptFriendRequest.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetLatestFriendRequestStatus", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus.Builder response = HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus.newBuilder();
            for (Store.FriendRequest request : store.friendRequests) {
                boolean sent = request.fromUserId == me.userId;
                if (!sent && request.toUserId != me.userId) continue;
                CommonProtocol.CommonFriendStatusType status = request.accepted
                        ? CommonProtocol.CommonFriendStatusType.CommonFriendStatusTypeFriend
                        : sent ? CommonProtocol.CommonFriendStatusType.CommonFriendStatusTypeSentRequest
                        : CommonProtocol.CommonFriendStatusType.CommonFriendStatusTypeNotAccepted;
                response.addFriendApplyStatus(HttpDataStructure.HttpFriendRequestStatus.newBuilder()
                        .setUserId(sent ? request.toUserId : request.fromUserId)
                        .setTimestamp(request.timestamp)
                        .setRequestMessage(request.message)
                        .setStatus(status));
            }
            return response.build();
        });
        api.register("HttpRequestBodyRemoveFriendRequestStatus", call -> {
            Store.User me = call.requireUser();
            int other = HttpProtocol.HttpRequestBodyRemoveFriendRequestStatus.parseFrom(call.data).getUserId();
            store.friendRequests.removeIf(r -> r.toUserId == me.userId && r.fromUserId == other && !r.accepted);
            return HttpProtocol.HttpResponseBodyRemoveFriendRequestStatus.getDefaultInstance();
        });
        api.register("HttpRequestBodyRemoveFriend", call -> {
            Store.User me = call.requireUser();
            int otherId = HttpProtocol.HttpRequestBodyRemoveFriend.parseFrom(call.data).getUserId();
            Store.User other = store.users.get(otherId);
            if (other == null || me.friends.remove(otherId) == null) {
                throw new ApiError(ApiError.NOT_YOUR_FRIEND, "对方不是你好友");
            }
            other.friends.remove(me.userId);
            store.friendRequests.removeIf(r -> (r.fromUserId == me.userId && r.toUserId == otherId)
                    || (r.fromUserId == otherId && r.toUserId == me.userId));
            hub.push(other, SocketProtocol.SocketBodyFriendDelete.newBuilder().setUserId(me.userId).build());
            return HttpProtocol.HttpResponseBodyRemoveFriend.getDefaultInstance();
        });
    }

    private void registerDirectory(ApiServer api) {
        api.register("HttpRequestBodyGetUserSettings", call -> {
            call.requireUser();
            Store.User user = store.users.get(HttpProtocol.HttpRequestBodyGetUserSettings.parseFrom(call.data).getUserId());
            if (user == null) {
                throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
            }
            // What others may know of a user's settings: how the user takes friend requests.
            return HttpProtocol.HttpResponseBodyGetUserSettings.newBuilder().setSettings(HttpProtocol.HttpUserSettings.newBuilder()
                    .setAddFriendVerify(user.settings.addFriendVerify)
                    .setGroupChatAddFriend(user.settings.groupChatAddFriend)
                    .setPersonalCardAddFriend(user.settings.personalCardAddFriend)
                    .setQrcodeAddFriend(user.settings.qrcodeAddFriend)).build();
        });
        api.register("HttpRequestBodyUploadPhoneAddressBook", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyUploadPhoneAddressBook.Builder response = HttpProtocol.HttpResponseBodyUploadPhoneAddressBook.newBuilder();
            for (HttpDataStructure.HttpPhoneAddressBook entry : HttpProtocol.HttpRequestBodyUploadPhoneAddressBook.parseFrom(call.data).getContactsList()) {
                Store.User user = store.findUser(entry.getPhoneNumber());
                if (user != null && user != me && user.phoneNumber.equals(entry.getPhoneNumber()) && user.settings.searchPhoneNumber) {
                    response.addUsers(accounts.userInfo(me, user));
                }
            }
            return response.build();
        });
        api.register("HttpRequestBodyIsUserRegistered", call -> {
            HttpProtocol.HttpRequestBodyIsUserRegistered request = HttpProtocol.HttpRequestBodyIsUserRegistered.parseFrom(call.data);
            if (store.findUser(request.getPhoneNumber()) == null && store.findUser(request.getEmail()) == null) {
                throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
            }
            return HttpProtocol.HttpResponseBodyIsUserRegistered.getDefaultInstance();
        });
        api.register("HttpRequestBodySearchServiceAccount", call -> {
            Store.User me = call.requireUser();
            String key = HttpProtocol.HttpRequestBodySearchServiceAccount.parseFrom(call.data).getKey().trim();
            HttpProtocol.HttpResponseBodySearchServiceAccount.Builder response = HttpProtocol.HttpResponseBodySearchServiceAccount.newBuilder();
            for (Store.User user : store.users.values()) {
                if (user.serviceAccount != null && !key.isEmpty() && (user.name.contains(key) || user.account.equals(key))) {
                    response.addUsers(accounts.userInfo(me, user));
                }
            }
            return response.build();
        });
        api.register("HttpRequestBodyFollowServiceAccount", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyFollowServiceAccount request = HttpProtocol.HttpRequestBodyFollowServiceAccount.parseFrom(call.data);
            Store.User service = store.users.get(request.getServiceAccountId());
            if (service == null || service.serviceAccount == null) {
                throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
            }
            if (request.getFollowStatus()) {
                me.friends.putIfAbsent(service.userId, "");
                service.friends.putIfAbsent(me.userId, "");
            } else if (service.serviceAccount.getUnfollow()) {
                throw new ApiError(ApiError.SERVICE_ACCOUNT_UNFOLLOW, "此服务号不可取消");
            } else {
                me.friends.remove(service.userId);
                service.friends.remove(me.userId);
            }
            StubServer.log("user " + me.userId + (request.getFollowStatus() ? " follows " : " unfollows ") + service.userId);
            return HttpProtocol.HttpResponseBodyFollowServiceAccount.getDefaultInstance();
        });
    }

    /**
     * A friend request from one user to another: the two become friends at once when the other
     * asked first or takes anyone, else the other hears of the request.
     */
    public CommonProtocol.CommonAddFriendStatusType sendRequest(Store.User me, Store.User other, String message) throws ApiError {
        if (other == null || other == me) {
            throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
        }
        CommonProtocol.CommonAddFriendStatusType status;
        if (me.friends.containsKey(other.userId)) {
            status = CommonProtocol.CommonAddFriendStatusType.CommonAddFriendStatusTypeIsFriend;
        } else if (pending(other.userId, me.userId) != null || !other.settings.addFriendVerify) {
            // The other side asked first, or takes anyone: the two are friends now.
            Store.FriendRequest earlier = pending(other.userId, me.userId);
            befriend(earlier != null ? earlier : newRequest(me, other, message));
            status = CommonProtocol.CommonAddFriendStatusType.CommonAddFriendStatusTypeAddSuccess;
        } else {
            Store.FriendRequest sent = newRequest(me, other, message);
            hub.notifyUser(me.userId, other, SocketProtocol.SocketBodyFriendRequest.newBuilder()
                    .setRequestMessage(sent.message).build());
            status = CommonProtocol.CommonAddFriendStatusType.CommonAddFriendStatusTypeSend;
        }
        StubServer.log("friend request " + me.userId + " -> " + other.userId + ": " + status);
        return status;
    }

    /** Makes the two users friends; each hears it in its chat with the other. */
    public void befriend(Store.FriendRequest request) {
        Store.User from = store.users.get(request.fromUserId);
        Store.User to = store.users.get(request.toUserId);
        request.accepted = true;
        from.friends.putIfAbsent(to.userId, "");
        to.friends.putIfAbsent(from.userId, "");
        hub.notifyUser(to.userId, from, SocketProtocol.SocketBodyAcceptFriendRequest.newBuilder()
                .setUserId(to.userId).setRequestTime(request.timestamp).build());
        hub.notifyUser(from.userId, to, SocketProtocol.SocketBodyAcceptFriendRequest.newBuilder()
                .setUserId(from.userId).setRequestTime(request.timestamp).build());
        StubServer.log("users " + from.userId + " and " + to.userId + " are friends");
    }

    public Store.FriendRequest newRequest(Store.User from, Store.User to, String message) {
        store.friendRequests.removeIf(r -> r.fromUserId == from.userId && r.toUserId == to.userId && !r.accepted);
        Store.FriendRequest request = new Store.FriendRequest();
        request.fromUserId = from.userId;
        request.toUserId = to.userId;
        request.message = message == null ? "" : message;
        request.timestamp = System.currentTimeMillis();
        store.friendRequests.add(request);
        return request;
    }

    private Store.FriendRequest pending(int from, int to) {
        for (Store.FriendRequest request : store.friendRequests) {
            if (request.fromUserId == from && request.toUserId == to && !request.accepted) return request;
        }
        return null;
    }

    /** Whether the user's privacy settings let others add it from where they found it. */
    private static boolean addableFrom(Store.Settings settings, CommonProtocol.CommonAddFriendSource source) {
        switch (source) {
            case CommonAddFriendSourceGroupChat: return settings.groupChatAddFriend;
            case CommonAddFriendSourceQRCode: return settings.qrcodeAddFriend;
            case CommonAddFriendSourcePersonalCard: return settings.personalCardAddFriend;
            case CommonAddFriendSourceCompany: return settings.companyAddFriend;
            default: return true;
        }
    }

    private static void toggle(java.util.Set<Integer> set, int id, boolean on) {
        if (on) set.add(id);
        else set.remove(id);
    }
}
