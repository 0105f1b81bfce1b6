// Stands in for the app servers' chat endpoints (/api/chat/message/batchSetMessagesUnreadStatus,
// /api/chat/conversation/setConversationReadStatus) and favourites (/api/me/favorites/*): read
// states of messages and conversations, and the signed-in user's favourite messages.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.List;

public class ChatService {

    private final Store store;
    private final MessageHub hub;

    public ChatService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyBatchSetMessagesUnreadStatus", call -> {
            Store.User me = call.requireUser();
            for (HttpProtocol.HttpSetMessagesUnreadStatusItem item
                    : HttpProtocol.HttpRequestBodyBatchSetMessagesUnreadStatus.parseFrom(call.data).getItemsList()) {
                hub.markRead(me, item.getConversationType(), item.getConversationId(), item.getMessageIdsList());
            }
            return HttpProtocol.HttpResponseBodyBatchSetMessagesUnreadStatus.getDefaultInstance();
        });
        api.register("HttpRequestBodySetMessagesUnreadStatus", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetMessagesUnreadStatus request = HttpProtocol.HttpRequestBodySetMessagesUnreadStatus.parseFrom(call.data);
            hub.markRead(me, request.getConversationType(), request.getConversationId(), request.getMessageIdsList());
            return new ApiServer.EmptyReply("HttpResponseBodySetMessagesUnreadStatus");
        });
        api.register("HttpRequestBodySetConversationReadStatus", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetConversationReadStatus request = HttpProtocol.HttpRequestBodySetConversationReadStatus.parseFrom(call.data);
            String key = request.getConversationTypeValue() + ":" + request.getConversationId();
            long sequence = Math.max(me.readSequences.getOrDefault(key, 0L), request.getSequence());
            me.readSequences.put(key, sequence);
            // The user's other devices clear the conversation's unread count too.
            hub.push(me, SocketProtocol.SocketBodyConversationReadStatus.newBuilder()
                    .setConversationId(request.getConversationId())
                    .setConversationType(request.getConversationType())
                    .setSequence(sequence)
                    .build());
            return new ApiServer.EmptyReply("HttpResponseBodySetConversationReadStatus");
        });
        api.register("HttpRequestBodyAddFavoriteMessage", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyAddFavoriteMessage request = HttpProtocol.HttpRequestBodyAddFavoriteMessage.parseFrom(call.data);
            List<CommonProtocol.CommonMessage> messages = new ArrayList<>(request.getMessagesList());
            for (String messageId : request.getMessageIdsList()) {
                CommonProtocol.CommonMessage found = find(me, request.getConversationType(), request.getConversationId(), messageId);
                if (found == null) {
                    throw new ApiError(ApiError.FAVORITE_NOT_EXISTS, "收藏消息不存在");
                }
                messages.add(found);
            }
            for (CommonProtocol.CommonMessage message : messages) {
                String id = message.getBaseInfo().getMessageId();
                me.favorites.removeIf(f -> f.getMessage().getBaseInfo().getMessageId().equals(id));
                me.favorites.add(0, favorite(message, request.getConversationType(), request.getConversationId()));
            }
            return HttpProtocol.HttpResponseBodyAddFavoriteMessage.getDefaultInstance();
        });
        api.register("HttpRequestBodySearchFavoriteMessage", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySearchFavoriteMessage request = HttpProtocol.HttpRequestBodySearchFavoriteMessage.parseFrom(call.data);
            List<HttpDataStructure.HttpFavoriteMessage> matches = new ArrayList<>();
            for (HttpDataStructure.HttpFavoriteMessage favorite : me.favorites) {
                String type = favorite.getMessage().getBody().getBodyType();
                if (request.getBodyTypesCount() > 0 && !request.getBodyTypesList().contains(type)) continue;
                if (!request.getKey().isEmpty() && !matches(favorite, request.getKey())) continue;
                matches.add(favorite);
            }
            int from = Math.min(Math.max(0, request.getIndex()), matches.size());
            int to = request.getCount() > 0 ? Math.min(matches.size(), from + request.getCount()) : matches.size();
            return HttpProtocol.HttpResponseBodySearchFavoriteMessage.newBuilder()
                    .addAllFavoriteMessages(matches.subList(from, to))
                    .setHasMore(to < matches.size())
                    .build();
        });
        api.register("HttpRequestBodyDeleteFavoriteMessage", call -> {
            Store.User me = call.requireUser();
            List<String> ids = HttpProtocol.HttpRequestBodyDeleteFavoriteMessage.parseFrom(call.data).getMessageIdsList();
            me.favorites.removeIf(f -> ids.contains(f.getMessage().getBaseInfo().getMessageId()));
            return HttpProtocol.HttpResponseBodyDeleteFavoriteMessage.getDefaultInstance();
        });
    }

    /** A message of the conversation as the server holds it, if the user can see it. */
    private CommonProtocol.CommonMessage find(Store.User me, CommonProtocol.CommonConversationType type, int conversationId, String messageId) {
        List<Store.StoredMessage> candidates = me.inbox;
        if (type == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat) {
            Store.Group group = store.groups.get(conversationId);
            if (group == null || !group.members.containsKey(me.userId)) return null;
            candidates = group.messages;
        }
        for (Store.StoredMessage stored : candidates) {
            CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
            if (messageId.equals(info.getMessageId()) || messageId.equals(info.getOriginMessageId())) {
                return stored.message;
            }
        }
        return null;
    }

    private HttpDataStructure.HttpFavoriteMessage favorite(CommonProtocol.CommonMessage message, CommonProtocol.CommonConversationType type, int conversationId) {
        HttpDataStructure.HttpFavoriteMessage.Builder favorite = HttpDataStructure.HttpFavoriteMessage.newBuilder()
                .setMessage(message)
                .setTimestamp(System.currentTimeMillis());
        Store.User sender = store.users.get(message.getBaseInfo().getFrom().getChatId());
        if (sender != null) favorite.setSenderName(sender.name);
        Store.Group group = store.groups.get(conversationId);
        if (group != null && (type == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat)) {
            favorite.setGroupId(group.groupId).setGroupName(group.name);
        }
        return favorite.build();
    }

    /** A key matches the sender's or group's name, or a text message's text. */
    private static boolean matches(HttpDataStructure.HttpFavoriteMessage favorite, String key) {
        if (favorite.getSenderName().contains(key) || favorite.getGroupName().contains(key)) return true;
        CommonProtocol.CommonMessageBody body = favorite.getMessage().getBody();
        if (SocketProtocol.SocketBodyText.class.getSimpleName().equals(body.getBodyType())) {
            try {
                return SocketProtocol.SocketBodyText.parseFrom(body.getData()).getText().contains(key);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                return false;
            }
        }
        return false;
    }
}
