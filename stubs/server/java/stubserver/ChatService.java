// Stands in for the app servers' chat endpoints (/api/chat/message/batchSetMessagesUnreadStatus,
// /api/chat/conversation/setConversationReadStatus, /api/chat/conversation/removeConversation,
// /api/chat/conversation/getConversationCalendar,
// /api/chat/message/sendMessage (a message sent over HTTP, e.g. a notification's reply; one without
// a body marks its conversation read up to the replied message),
// /api/chat/search/searchConversationMessageBySequence, /api/chat/message/getCombinedMessageItems:
// the messages a combined message names), a conversation's history, deleting messages for oneself,
// destroying private conversations, emoji replies, conversation classifies, screenshot notices,
// link previews (/api/tool/getUrlContentExtract, fetching the page), the message rules
// (/api/system/getMessageCopyRules) and favourites (/api/me/favorites/*): read states of messages
// and conversations, the days of a conversation that have messages, searches of a conversation's
// messages, the rules clients apply to message text, and the signed-in user's favourite messages.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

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
            return HttpProtocol.HttpResponseBodySetMessagesUnreadStatus.getDefaultInstance();
        });
        api.register("HttpRequestBodySetConversationReadStatus", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetConversationReadStatus request = HttpProtocol.HttpRequestBodySetConversationReadStatus.parseFrom(call.data);
            readUpTo(me, request.getConversationType(), request.getConversationId(), request.getSequence());
            return HttpProtocol.HttpResponseBodySetConversationReadStatus.getDefaultInstance();
        });
        api.register("HttpRequestBodyRemoveConversation", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyRemoveConversation request = HttpProtocol.HttpRequestBodyRemoveConversation.parseFrom(call.data);
            if (request.getDeleteServerMessages()) {
                List<Store.StoredMessage> stream = conversation(me, request.getConversationType(), request.getConversationId());
                if (!stream.isEmpty()) {
                    me.clearedSequences.put(request.getConversationTypeValue() + ":" + request.getConversationId(), stream.get(stream.size() - 1).sequence);
                }
            }
            // The user's other devices drop the conversation (or only its messages) too.
            hub.push(me, SocketProtocol.SocketBodyConversationRemove.newBuilder()
                    .setConversationId(request.getConversationId())
                    .setConversationType(request.getConversationType())
                    .setNotRemoveConversation(request.getNotRemoveConversation())
                    .build());
            return HttpProtocol.HttpResponseBodyRemoveConversation.getDefaultInstance();
        });
        api.register("HttpRequestBodySendMessage", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySendMessage request = HttpProtocol.HttpRequestBodySendMessage.parseFrom(call.data);
            CommonProtocol.CommonMessageBaseInfo info = request.getMessage().getBaseInfo();
            if (request.getMessage().hasBody()) {
                hub.chatFrom(me, request.getMessage());
            } else {
                for (Store.StoredMessage stored : conversation(me, info.getConversationType(), info.getTo().getChatId())) {
                    if (stored.message.getBaseInfo().getMessageId().equals(request.getReplyMessageId())) {
                        readUpTo(me, info.getConversationType(), info.getTo().getChatId(), stored.sequence);
                        hub.markRead(me, info.getConversationType(), info.getTo().getChatId(), List.of(request.getReplyMessageId()));
                    }
                }
            }
            return HttpProtocol.HttpResponseBodySendMessage.getDefaultInstance();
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
        api.register("HttpRequestBodyGetCombinedMessageItems", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetCombinedMessageItems request = HttpProtocol.HttpRequestBodyGetCombinedMessageItems.parseFrom(call.data);
            CommonProtocol.CommonMessage combined = find(me, request.getConversationType(), request.getConversationId(), request.getCombinedMessageId());
            if (combined == null) {
                throw new ApiError(ApiError.MESSAGE_NOT_EXISTS, "消息不存在");
            }
            // The messages it names, as the server holds them: one who sees the combined message
            // sees them, wherever they were sent (it may have been forwarded on).
            HttpProtocol.HttpResponseBodyGetCombinedMessageItems.Builder response = HttpProtocol.HttpResponseBodyGetCombinedMessageItems.newBuilder();
            for (SocketProtocol.SocketBodyCombinedMessageItem item
                    : SocketProtocol.SocketBodyCombinedMessage.parseFrom(combined.getBody().getData()).getItemsList()) {
                CommonProtocol.CommonMessage message = held(item.getMessageId());
                if (message != null) {
                    response.addCombinedMessageItems(message);
                }
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetMessageRules", call -> {
            return HttpProtocol.HttpResponseBodyGetMessageRules.newBuilder().addAllMessageRules(store.messageRules).build();
        });
        api.register("HttpRequestGetConversationSequence", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestGetConversationSequence request = HttpProtocol.HttpRequestGetConversationSequence.parseFrom(call.data);
            List<Store.StoredMessage> stream = conversation(me, request.getConversationType(), request.getConversationId());
            HttpProtocol.HttpResponseGetConversationSequence.Builder response = HttpProtocol.HttpResponseGetConversationSequence.newBuilder();
            if (!stream.isEmpty()) {
                response.setMinSequence(stream.get(0).sequence).setMaxSequence(stream.get(stream.size() - 1).sequence);
            }
            return response.build();
        });
        api.register("HttpRequestBodySearchConversationMessageBySequence", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySearchConversationMessageBySequence request = HttpProtocol.HttpRequestBodySearchConversationMessageBySequence.parseFrom(call.data);
            List<Store.StoredMessage> stream = conversation(me, request.getConversationType(), request.getConversationId());
            List<CommonProtocol.CommonMessage> matches = new ArrayList<>();
            boolean hasMore = false;
            // Newest first, older than the cursor (0: from the newest).
            for (int i = stream.size() - 1; i >= 0; i--) {
                Store.StoredMessage stored = stream.get(i);
                CommonProtocol.CommonMessage message = stored.message;
                if (request.getSequence() > 0 && stored.sequence >= request.getSequence()) continue;
                if (message.getBaseInfo().getBasicType() != CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) continue;
                if (request.getBodyTypesCount() > 0 && !request.getBodyTypesList().contains(message.getBody().getBodyType())) continue;
                if (request.getSenderId() > 0 && message.getBaseInfo().getFrom().getChatId() != request.getSenderId()) continue;
                if (!request.getKey().isEmpty() && !searchText(message.getBody()).contains(request.getKey())) continue;
                if (request.getCount() > 0 && matches.size() == request.getCount()) {
                    hasMore = true;
                    break;
                }
                matches.add(message);
            }
            return HttpProtocol.HttpResponseBodySearchConversationMessageBySequence.newBuilder()
                    .addAllMessages(matches)
                    .setHasMore(hasMore)
                    .build();
        });
        api.register("HttpRequestBodyGetConversationHistory", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetConversationHistory request = HttpProtocol.HttpRequestBodyGetConversationHistory.parseFrom(call.data);
            List<Store.StoredMessage> stream = conversation(me, request.getConversationType(), request.getConversationId());
            // Up: the count of messages before the sequence (0: the newest); down: those from it on; oldest first.
            List<CommonProtocol.CommonMessage> page = new ArrayList<>();
            boolean hasMore = false;
            if (request.getDownDirection()) {
                for (Store.StoredMessage stored : stream) {
                    if (stored.sequence < request.getSequence()) continue;
                    if (request.getCount() > 0 && page.size() == request.getCount()) {
                        hasMore = true;
                        break;
                    }
                    page.add(hub.withReadState(stored, me));
                }
            } else {
                for (int i = stream.size() - 1; i >= 0; i--) {
                    Store.StoredMessage stored = stream.get(i);
                    if (request.getSequence() > 0 && stored.sequence >= request.getSequence()) continue;
                    if (request.getCount() > 0 && page.size() == request.getCount()) {
                        hasMore = true;
                        break;
                    }
                    page.add(0, hub.withReadState(stored, me));
                }
            }
            return HttpProtocol.HttpResponseBodyGetConversationHistory.newBuilder().addAllMessages(page).setHasMore(hasMore).build();
        });
        api.register("HttpRequestBodyDeleteConversationMessages", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyDeleteConversationMessages request = HttpProtocol.HttpRequestBodyDeleteConversationMessages.parseFrom(call.data);
            SocketProtocol.SocketBodyConversationDeleteMessages.Builder notice = SocketProtocol.SocketBodyConversationDeleteMessages.newBuilder()
                    .setConversationId(request.getConversationId())
                    .setConversationType(request.getConversationType());
            for (Store.StoredMessage stored : conversation(me, request.getConversationType(), request.getConversationId())) {
                if (!request.getDeleteMessageIdsList().contains(stored.message.getBaseInfo().getMessageId())) continue;
                me.deletedMessageIds.add(stored.message.getBaseInfo().getMessageId());
                notice.addDeleteMessageIds(stored.message.getBaseInfo().getMessageId());
                notice.setMaxDeleteSequence(Math.max(notice.getMaxDeleteSequence(), stored.sequence));
                notice.setMinDeleteSequence(notice.getMinDeleteSequence() == 0 ? stored.sequence : Math.min(notice.getMinDeleteSequence(), stored.sequence));
            }
            // Deleted for this user only; the user's other devices drop them too.
            hub.push(me, notice.build());
            return HttpProtocol.HttpResponseBodyDeleteConversationMessages.getDefaultInstance();
        });
        api.register("HttpRequestBodyDestroyPrivateConversation", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyDestroyPrivateConversation request = HttpProtocol.HttpRequestBodyDestroyPrivateConversation.parseFrom(call.data);
            destroyPrivate(me, request.getConversationType(), request.getConversationId(), request.getRemoveConversation());
            return HttpProtocol.HttpResponseBodyDestroyPrivateConversation.getDefaultInstance();
        });
        api.register("HttpRequestBodyDestroyAllPrivateConversations", call -> {
            Store.User me = call.requireUser();
            for (int peer : privatePeers(me)) {
                destroyPrivate(me, CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat, peer, true);
            }
            for (Store.Group group : new ArrayList<>(store.groups.values())) {
                if (group.isPrivate && group.members.containsKey(me.userId)) {
                    destroyPrivate(me, CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat, group.groupId, true);
                }
            }
            return HttpProtocol.HttpResponseBodyDestroyAllPrivateConversations.getDefaultInstance();
        });
        api.register("HttpRequestBodyAddMessageEmojiReply", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyAddMessageEmojiReply request = HttpProtocol.HttpRequestBodyAddMessageEmojiReply.parseFrom(call.data);
            // Each copy of the message (a group's one, or each side's of a single chat) takes the
            // reply, a second one of the same emoji by the same user taking it back; each side hears.
            Map<Store.User, Store.StoredMessage> copies = new LinkedHashMap<>();
            if (isGroup(request.getConversationType())) {
                Store.Group group = store.groups.get(request.getConversationId());
                if (group == null || !group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
                Store.StoredMessage stored = stored(group.messages, request.getMessageId());
                if (stored != null) group.members.keySet().forEach(member -> copies.put(store.users.get(member), stored));
            } else {
                Store.User peer = store.users.get(request.getConversationId());
                Store.StoredMessage mine = stored(me.inbox, request.getMessageId());
                if (mine != null) copies.put(me, mine);
                if (peer != null && stored(peer.inbox, request.getMessageId()) != null) copies.put(peer, stored(peer.inbox, request.getMessageId()));
            }
            if (copies.isEmpty()) throw new ApiError(ApiError.MESSAGE_NOT_EXISTS, "消息不存在");
            CommonProtocol.CommonMessageEmojiReply reply = CommonProtocol.CommonMessageEmojiReply.newBuilder()
                    .setUserId(me.userId).setEmojiIndex(request.getEmojiIndex()).build();
            for (Store.StoredMessage stored : new java.util.LinkedHashSet<>(copies.values())) {
                CommonProtocol.CommonMessageBaseInfo.Builder info = stored.message.getBaseInfo().toBuilder();
                List<CommonProtocol.CommonMessageEmojiReply> replies = new ArrayList<>(info.getEmojiReplyItemsList());
                if (!replies.remove(reply)) replies.add(reply);
                info.clearEmojiReplyItems().addAllEmojiReplyItems(replies);
                stored.message = stored.message.toBuilder().setBaseInfo(info).build();
            }
            copies.forEach((user, stored) -> hub.push(user, SocketProtocol.SocketBodyMessageUpdate.newBuilder()
                    .setMessage(hub.withReadState(stored, user)).build()));
            return HttpProtocol.HttpResponseBodyAddMessageEmojiReply.getDefaultInstance();
        });
        api.register("HttpRequestBodySaveConversationClassifyItem", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySaveConversationClassifyItem request = HttpProtocol.HttpRequestBodySaveConversationClassifyItem.parseFrom(call.data);
            changeClassify(me, request.getClassifyId(), request.getConversationType(), request.getConversationId(), true);
            return HttpProtocol.HttpResponseBodySaveConversationClassifyItem.getDefaultInstance();
        });
        api.register("HttpRequestBodyDeleteConversationClassifyItem", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyDeleteConversationClassifyItem request = HttpProtocol.HttpRequestBodyDeleteConversationClassifyItem.parseFrom(call.data);
            changeClassify(me, request.getClassifyId(), request.getConversationType(), request.getConversationId(), false);
            return HttpProtocol.HttpResponseBodyDeleteConversationClassifyItem.getDefaultInstance();
        });
        api.register("HttpRequestBodyUseScreenshot", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyUseScreenshot request = HttpProtocol.HttpRequestBodyUseScreenshot.parseFrom(call.data);
            // The other side of the private chat hears that a screenshot was taken.
            if (isGroup(request.getConversationType())) {
                Store.Group group = store.groups.get(request.getConversationId());
                if (group == null || !group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
                hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupUseScreenshot.newBuilder()
                        .setMember(SocketProtocol.SocketBodyGroupMember.newBuilder().setUserId(me.userId).setName(me.name)).build());
            } else {
                Store.User peer = store.users.get(request.getConversationId());
                if (peer == null) throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
                hub.notifyUser(me.userId, peer, SocketProtocol.SocketBodyContactUseScreenshot.getDefaultInstance());
            }
            return new ApiServer.EmptyReply("HttpResponseBodyUseScreenshot");
        });
        api.register("HttpRequestBodyGetUrlContentExtract", call -> {
            call.requireUser();
            String url = HttpProtocol.HttpRequestBodyGetUrlContentExtract.parseFrom(call.data).getUrl();
            // The page's title, description and picture, as a link preview shows them; a page that
            // can't be had gives none (the app then sends the link as text).
            HttpProtocol.HttpResponseBodyGetUrlContentExtract.Builder preview = HttpProtocol.HttpResponseBodyGetUrlContentExtract.newBuilder();
            try {
                org.jsoup.nodes.Document page = org.jsoup.Jsoup.connect(url.contains("://") ? url : "http://" + url).timeout(5000).get();
                preview.setTitle(meta(page, "og:title", page.title()))
                        .setContent(meta(page, "og:description", page.select("meta[name=description]").attr("content")))
                        .setImageUrl(page.select("meta[property=og:image]").attr("abs:content"))
                        .setSourceName(page.location());
            } catch (java.io.IOException | IllegalArgumentException e) {
                StubServer.log("link preview of " + url + ": " + e.getMessage());
            }
            return preview.build();
        });
        api.register("HttpRequestBodyGetConversationCalendar", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetConversationCalendar request = HttpProtocol.HttpRequestBodyGetConversationCalendar.parseFrom(call.data);
            // Each day with messages, at the sequence of its first one; days are China's (GMT+8),
            // as the app's calendar counts them.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Map<String, Long> days = new LinkedHashMap<>();
            for (Store.StoredMessage stored : conversation(me, request.getConversationType(), request.getConversationId())) {
                CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
                if (info.getBasicType() != CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) continue;
                if (request.getBodyTypesCount() > 0 && !request.getBodyTypesList().contains(stored.message.getBody().getBodyType())) continue;
                days.putIfAbsent(format.format(new Date(info.getTimestamp())), stored.sequence);
            }
            HttpProtocol.HttpResponseBodyGetConversationCalendar.Builder response = HttpProtocol.HttpResponseBodyGetConversationCalendar.newBuilder();
            days.forEach((day, sequence) -> response.addItems(HttpDataStructure.HttpConversationCalendarDay.newBuilder()
                    .setChatDay(day).setSequence(sequence)));
            return response.build();
        });
    }

    /** The user has read the conversation up to the sequence; the user's other devices clear its unread count too. */
    private void readUpTo(Store.User me, CommonProtocol.CommonConversationType type, int conversationId, long sequence) {
        String key = type.getNumber() + ":" + conversationId;
        long read = Math.max(me.readSequences.getOrDefault(key, 0L), sequence);
        me.readSequences.put(key, read);
        hub.push(me, SocketProtocol.SocketBodyConversationReadStatus.newBuilder()
                .setConversationId(conversationId)
                .setConversationType(type)
                .setSequence(read)
                .build());
    }

    /**
     * The frames of one conversation that the user can see: a group's stream, or the single
     * chats with one peer in the user's own stream; what the user cleared is left out.
     */
    private List<Store.StoredMessage> conversation(Store.User me, CommonProtocol.CommonConversationType type, int conversationId) throws ApiError {
        long cleared = me.clearedSequences.getOrDefault(type.getNumber() + ":" + conversationId, 0L);
        if (type == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat) {
            Store.Group group = store.groups.get(conversationId);
            if (group == null || !group.members.containsKey(me.userId)) {
                throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
            }
            List<Store.StoredMessage> kept = new ArrayList<>(group.messages);
            kept.removeIf(stored -> stored.sequence <= cleared || me.deletedMessageIds.contains(stored.message.getBaseInfo().getMessageId()));
            return kept;
        }
        List<Store.StoredMessage> withPeer = new ArrayList<>();
        for (Store.StoredMessage stored : me.inbox) {
            CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
            int from = info.getFrom().getChatId();
            int to = info.getTo().getChatId();
            if (stored.sequence > cleared && !me.deletedMessageIds.contains(info.getMessageId()) && ((from == me.userId && to == conversationId) || (from == conversationId && to == me.userId))) {
                withPeer.add(stored);
            }
        }
        return withPeer;
    }

    private static String meta(org.jsoup.nodes.Document page, String property, String otherwise) {
        String value = page.select("meta[property=" + property + "]").attr("content");
        return value.isEmpty() ? otherwise : value;
    }

    private static boolean isGroup(CommonProtocol.CommonConversationType type) {
        return type == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat;
    }

    private static Store.StoredMessage stored(List<Store.StoredMessage> stream, String messageId) {
        for (Store.StoredMessage stored : stream) {
            if (stored.message.getBaseInfo().getMessageId().equals(messageId)) return stored;
        }
        return null;
    }

    /** A private conversation is destroyed on both sides (every member's, for a private group). */
    private void destroyPrivate(Store.User me, CommonProtocol.CommonConversationType type, int conversationId, boolean remove) throws ApiError {
        Map<Store.User, Integer> sides = new LinkedHashMap<>();
        if (isGroup(type)) {
            Store.Group group = store.groups.get(conversationId);
            if (group == null || !group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
            group.members.keySet().forEach(member -> sides.put(store.users.get(member), group.groupId));
        } else {
            Store.User peer = store.users.get(conversationId);
            if (peer == null) throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            sides.put(me, peer.userId);
            sides.put(peer, me.userId);
        }
        for (Map.Entry<Store.User, Integer> side : sides.entrySet()) {
            List<Store.StoredMessage> stream = conversation(side.getKey(), type, side.getValue());
            if (!stream.isEmpty()) {
                side.getKey().clearedSequences.put(type.getNumber() + ":" + side.getValue(), stream.get(stream.size() - 1).sequence);
            }
            hub.push(side.getKey(), SocketProtocol.SocketBodyPrivateConversationDestroy.newBuilder()
                    .setConversationId(side.getValue())
                    .setConversationType(type)
                    .setRemoveConversation(remove)
                    .build());
        }
    }

    /** The peers the user has private single-chat messages with, in the user's stream. */
    private List<Integer> privatePeers(Store.User me) {
        List<Integer> peers = new ArrayList<>();
        for (Store.StoredMessage stored : me.inbox) {
            CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
            if (info.getConversationType() != CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat) continue;
            int peer = info.getFrom().getChatId() == me.userId ? info.getTo().getChatId() : info.getFrom().getChatId();
            if (!peers.contains(peer)) peers.add(peer);
        }
        return peers;
    }

    /** Puts the conversation into the user's classify, or takes it out; the user's devices get the classifies again. */
    private void changeClassify(Store.User me, String classifyId, CommonProtocol.CommonConversationType type, int conversationId, boolean add) throws ApiError {
        HttpDataStructure.HttpConversationItem item = HttpDataStructure.HttpConversationItem.newBuilder()
                .setConversationId(conversationId).setConversationType(type).build();
        for (int i = 0; i < me.classifies.size(); i++) {
            HttpDataStructure.HttpConversationClassify classify = me.classifies.get(i);
            if (!classify.getClassifyId().equals(classifyId)) continue;
            List<HttpDataStructure.HttpConversationItem> items = new ArrayList<>(classify.getConversationItemsList());
            items.remove(item);
            if (add) items.add(item);
            me.classifies.set(i, classify.toBuilder().clearConversationItems().addAllConversationItems(items).build());
            hub.push(me, SocketProtocol.SocketBodyConversationClassifyUpdate.newBuilder().addAllItems(me.classifies).build());
            return;
        }
        throw new ApiError(ApiError.PARAM_ERROR, "分组不存在");
    }

    /** What a keyword is looked for in: a text message's text, a file message's name. */
    private static String searchText(CommonProtocol.CommonMessageBody body) {
        try {
            if (SocketProtocol.SocketBodyText.class.getSimpleName().equals(body.getBodyType())) {
                return SocketProtocol.SocketBodyText.parseFrom(body.getData()).getText();
            }
            if (SocketProtocol.SocketBodyFile.class.getSimpleName().equals(body.getBodyType())) {
                return SocketProtocol.SocketBodyFile.parseFrom(body.getData()).getFileName();
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            return "";
        }
        return "";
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

    /** A message anywhere on the server: in a user's stream or a group's. */
    private CommonProtocol.CommonMessage held(String messageId) {
        List<List<Store.StoredMessage>> streams = new ArrayList<>();
        store.users.values().forEach(user -> streams.add(user.inbox));
        store.groups.values().forEach(group -> streams.add(group.messages));
        for (List<Store.StoredMessage> stream : streams) {
            for (Store.StoredMessage stored : stream) {
                CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
                if (messageId.equals(info.getMessageId()) || messageId.equals(info.getOriginMessageId())) {
                    return stored.message;
                }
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
