// Stands in for the app's message server behind the socket ("cluster_socket_url" /
// "web_socket_url" in pack_config.json): socket sign-in, offline delivery, sequencing, delivery
// of chat messages and notices to the other accounts, acks and read states.
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonConversationType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every frame is a CommonProtocol.CommonMessage whose body names a SocketProtocol type. A
 * user's single-chat frames form one stream numbered per user (the user's inbox); a group's
 * frames form one stream numbered per group. Clients acknowledge the highest sequence they
 * hold of each stream, and what lies beyond it is sent again at their next sign-in.
 */
public class MessageHub {

    /** One client connection, whatever the transport. */
    public interface Connection {
        void send(CommonProtocol.CommonMessage message);

        void close();
    }

    private static class Session {
        final Connection connection;
        volatile Store.User user;

        Session(Connection connection) {
            this.connection = connection;
        }
    }

    private final Store store;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Where the clients' call signals and live pings go (set by StubServer). */
    CallService calls;
    LiveService live;
    OnlineStatusService onlineStatus;
    ChannelService channels;

    public MessageHub(Store store) {
        this.store = store;
    }

    public void opened(Connection connection) {
        sessions.add(new Session(connection));
    }

    public void closed(Connection connection) {
        for (Session s : sessions) {
            if (s.connection == connection) {
                sessions.remove(s);
                if (s.user != null && onlineStatus != null) {
                    synchronized (store) {
                        onlineStatus.changed(s.user.userId);
                    }
                }
            }
        }
    }

    public void received(Connection connection, byte[] data) {
        Session session = null;
        for (Session s : sessions) {
            if (s.connection == connection) session = s;
        }
        if (session == null) return;
        try {
            CommonProtocol.CommonMessage message = CommonProtocol.CommonMessage.parseFrom(data);
            String type = message.getBody().getBodyType();
            ByteString body = message.getBody().getData();
            synchronized (store) {
                if (SocketProtocol.SocketBodyLoginRequest.class.getSimpleName().equals(type)) {
                    login(session, SocketProtocol.SocketBodyLoginRequest.parseFrom(body));
                    return;
                }
                if (session.user == null) {
                    StubServer.log("socket " + type + " before sign-in: dropped");
                    return;
                }
                switch (type) {
                    case "SocketBodyOfflineMessagesBegin":
                        sendOffline(session);
                        break;
                    case "SocketBodyBatchAck":
                        applyAcks(session.user, SocketProtocol.SocketBodyBatchAck.parseFrom(body).getBatchMessageAcksList());
                        break;
                    case "SocketBodyBatchOfflineMessageAcks":
                        applyAcks(session.user, SocketProtocol.SocketBodyBatchOfflineMessageAcks.parseFrom(body).getBatchMessageAcksList());
                        break;
                    case "SocketBodySingleCallCreate":
                    case "SocketBodySingleCallAccept":
                    case "SocketBodySingleCallReject":
                    case "SocketBodySingleCallBusy":
                    case "SocketBodySingleCallCancel":
                    case "SocketBodySingleCallHangUp":
                    case "SocketBodySingleCallChangeCallType":
                    case "SocketBodyGroupCallCreate":
                    case "SocketBodyGroupCallJoin":
                    case "SocketBodyGroupCallInvite":
                    case "SocketBodyGroupCallReject":
                    case "SocketBodyGroupCallBusy":
                    case "SocketBodyGroupCallHangup":
                    case "SocketBodyGroupCallChangeCallType":
                    case "SocketBodyCallPing":
                        try {
                            calls.signal(session.user, message);
                        } catch (CallService.Refusal refusal) {
                            sendError(session, message.getBaseInfo(), refusal.code, refusal.getMessage());
                        }
                        break;
                    case "SocketBodyLivePing":
                        live.ping(session.user, message.getBaseInfo().getTo().getChatId(), SocketProtocol.SocketBodyLivePing.parseFrom(body));
                        break;
                    case "SocketBodyGetMyWebLoginStatus":
                        push(session.user, WebLoginService.status(session.user));
                        break;
                    default:
                        if (message.getBaseInfo().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
                            chat(session, message);
                        } else {
                            system(session, message);
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            StubServer.log("socket: unreadable frame");
        }
    }

    private void login(Session session, SocketProtocol.SocketBodyLoginRequest request) {
        Store.User user = store.userForToken(request.getToken(), request.getUserId());
        SocketProtocol.SocketBodyLoginResponse.Builder response = SocketProtocol.SocketBodyLoginResponse.newBuilder();
        if (user == null) {
            StubServer.log("socket sign-in of " + request.getUserId() + ": bad token");
            response.setResponseCode(SocketProtocol.SocketResponseCode.SocketResponseCodeUserTokenTimeOut);
            session.connection.send(frame(null, response.build()));
            session.connection.close();
            return;
        }
        session.user = user;
        applyAcks(user, request.getBatchAck().getBatchMessageAcksList());
        response.setResponseCode(SocketProtocol.SocketResponseCode.SocketResponseCodeSuccess);
        response.setQuickLogin(false);
        response.setBatchAck(currentAcks(user));
        StubServer.log("socket sign-in of " + user.userId + " (" + request.getDeviceId() + ")");
        session.connection.send(frame(null, response.build()));
        session.connection.send(frame(null, SocketProtocol.SocketBodyConversationClassifyUpdate.newBuilder().addAllItems(user.classifies).build()));
        if (onlineStatus != null) onlineStatus.changed(user.userId);
    }

    private SocketProtocol.SocketBodyBatchAck currentAcks(Store.User user) {
        SocketProtocol.SocketBodyBatchAck.Builder acks = SocketProtocol.SocketBodyBatchAck.newBuilder();
        acks.addBatchMessageAcks(SocketProtocol.SocketBodyBatchConversationMessageAck.newBuilder()
                .setConversationId(user.userId)
                .setUserId(user.userId)
                .setConversationType(CommonConversationType.CommonConversationTypeSingleChat)
                .setSequence(user.inboxAck));
        for (Store.Group group : store.groups.values()) {
            if (group.members.containsKey(user.userId)) {
                acks.addBatchMessageAcks(SocketProtocol.SocketBodyBatchConversationMessageAck.newBuilder()
                        .setConversationId(group.groupId)
                        .setConversationType(groupType(group))
                        .setSequence(user.groupAcks.getOrDefault(group.groupId, 0L)));
            }
        }
        return acks.build();
    }

    /** A user's acknowledged sequence only moves forward. */
    private void applyAcks(Store.User user, List<SocketProtocol.SocketBodyBatchConversationMessageAck> acks) {
        for (SocketProtocol.SocketBodyBatchConversationMessageAck ack : acks) {
            switch (ack.getConversationType()) {
                case CommonConversationTypeSingleChat:
                case CommonConversationTypePrivateSingleChat:
                case CommonConversationTypeChannelChat:
                    user.inboxAck = Math.max(user.inboxAck, ack.getSequence());
                    break;
                case CommonConversationTypeGroupChat:
                case CommonConversationTypePrivateGroupChat:
                    user.groupAcks.merge(ack.getConversationId(), ack.getSequence(), Math::max);
                    break;
                default:
                    break;
            }
        }
    }

    /** Everything beyond the user's acks, inbox first then each group, then the finish mark. */
    private void sendOffline(Session session) {
        Store.User user = session.user;
        SocketProtocol.SocketBodyBatchOfflineMessages.Builder batch = SocketProtocol.SocketBodyBatchOfflineMessages.newBuilder();
        for (Store.StoredMessage stored : user.inbox) {
            if (stored.sequence > user.inboxAck) batch.addMessages(withReadState(stored, user));
        }
        for (Store.Group group : store.groups.values()) {
            if (!group.members.containsKey(user.userId)) continue;
            long ack = user.groupAcks.getOrDefault(group.groupId, 0L);
            for (Store.StoredMessage stored : group.messages) {
                if (stored.sequence > ack) batch.addMessages(withReadState(stored, user));
            }
        }
        StubServer.log("socket offline for " + user.userId + ": " + batch.getMessagesCount() + " frame(s)");
        if (batch.getMessagesCount() > 0) {
            session.connection.send(frame(null, batch.build()));
        }
        session.connection.send(frame(null, SocketProtocol.SocketBodyOfflineMessagesFinish.getDefaultInstance()));
    }

    CommonProtocol.CommonMessage withReadState(Store.StoredMessage stored, Store.User viewer) {
        CommonProtocol.CommonMessage.Builder message = stored.message.toBuilder();
        if (stored.message.getBaseInfo().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
            message.getBaseInfoBuilder()
                    .setUnread(stored.unreadCount)
                    .setReadState(stored.readBy.contains(viewer.userId) ? 1 : 0);
        }
        return message.build();
    }

    /**
     * A chat message: the sender gets an ACK naming the server's id for it, the other side gets
     * the message in its stream. A single chat needs the two to be friends or members of one
     * company; a group chat needs the sender to be a member; a channel's chat goes between a
     * customer and the member receiving the customer's conversation.
     */
    private void chat(Session session, CommonProtocol.CommonMessage message) {
        Store.User sender = session.user;
        CommonProtocol.CommonMessageBaseInfo info = message.getBaseInfo();
        CommonConversationType type = info.getConversationType();
        int to = info.getTo().getChatId();
        String serverId = Store.newMessageId();
        long now = System.currentTimeMillis();
        CommonProtocol.CommonMessageBaseInfo.Builder base = info.toBuilder()
                .setMessageId(serverId)
                .setOriginMessageId(info.getMessageId())
                .setTimestamp(now)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(sender.userId))
                .setReadState(0);
        if (type == CommonConversationType.CommonConversationTypeSingleChat
                || type == CommonConversationType.CommonConversationTypePrivateSingleChat) {
            Store.User receiver = store.users.get(to);
            if (receiver == null || !friendOrColleague(sender, to)) {
                sendError(session, info, SocketProtocol.SocketResponseCode.SocketResponseCodeMessageReceiverNotSenderFriend, "对方不是你好友");
                return;
            }
            base.setUnread(1);
            Store.StoredMessage received = appendToInbox(receiver, CommonProtocol.CommonMessage.newBuilder()
                    .setBaseInfo(base).setBody(message.getBody()).build(), 1);
            // The sender's own copy goes into the sender's stream, for its other devices.
            Store.StoredMessage own = appendToInbox(sender, received.message, 1);
            own.message = own.message.toBuilder().setBaseInfo(own.message.getBaseInfo().toBuilder().setSequence(own.sequence)).build();
            deliver(receiver.userId, received.message, null);
            deliver(sender.userId, own.message, session);
            ack(session, serverId, own.message);
            StubServer.log("message " + serverId + " " + sender.userId + " -> " + receiver.userId + " seq " + received.sequence);
        } else if (type == CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonConversationType.CommonConversationTypePrivateGroupChat) {
            Store.Group group = store.groups.get(to);
            if (group == null || !group.members.containsKey(sender.userId)) {
                sendError(session, info, SocketProtocol.SocketResponseCode.SocketResponseCodeMessageSenderNotGroupMember, "你已不在群聊中");
                return;
            }
            int unread = group.members.size() - 1;
            base.setUnread(unread).setMemberCount(group.members.size());
            Store.StoredMessage stored = appendToGroup(group, CommonProtocol.CommonMessage.newBuilder()
                    .setBaseInfo(base).setBody(message.getBody()).build(), unread);
            for (int member : group.members.keySet()) {
                deliver(member, stored.message, session);
            }
            ack(session, serverId, stored.message);
            StubServer.log("message " + serverId + " " + sender.userId + " -> group " + group.groupId + " seq " + stored.sequence);
        } else if (type == CommonConversationType.CommonConversationTypeChannelChat && store.channels.containsKey(to)) {
            // A customer writes to the member receiving the customer's conversation; a member
            // answers the customer the message names. Both copies go into the two users' streams.
            Store.Channel channel = store.channels.get(to);
            boolean fromMember = channel.members.containsKey(sender.userId);
            Store.User customer = fromMember ? store.users.get(info.getCustomer().getChatId()) : sender;
            Integer member = fromMember ? Integer.valueOf(sender.userId) : channels.receiving(channel, sender);
            if (customer == null || member == null) {
                StubServer.log("channel message " + info.getMessageId() + " from " + sender.userId + ": no customer or member to receive it");
                return;
            }
            base.setUnread(1).setCustomer(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(customer.userId));
            Store.StoredMessage toMember = appendToInbox(store.users.get(member), CommonProtocol.CommonMessage.newBuilder()
                    .setBaseInfo(base).setBody(message.getBody()).build(), 1);
            // The customer's chat with the channel is known by the channel alone, without a customer.
            Store.StoredMessage toCustomer = appendToInbox(customer, CommonProtocol.CommonMessage.newBuilder()
                    .setBaseInfo(base.clearCustomer()).setBody(message.getBody()).build(), 1);
            deliver(member, toMember.message, fromMember ? session : null);
            deliver(customer.userId, toCustomer.message, fromMember ? null : session);
            ack(session, serverId, (fromMember ? toMember : toCustomer).message);
            StubServer.log("channel message " + serverId + " " + sender.userId + " -> " + (fromMember ? customer.userId : member) + " in channel " + to);
        } else {
            StubServer.log("message of conversation type " + type + ": not served");
        }
    }

    /** A System frame a client sends: each body type the server acts on has its case here. */
    private void system(Session session, CommonProtocol.CommonMessage message) throws InvalidProtocolBufferException {
        String type = message.getBody().getBodyType();
        switch (type) {
            case "SocketBodyCancelMessage":
                cancel(session, message, SocketProtocol.SocketBodyCancelMessage.parseFrom(message.getBody().getData()));
                break;
            case "SocketBodyFileDownloaded":
                fileDownloaded(session.user, message.getBaseInfo().getTo().getChatId(),
                        SocketProtocol.SocketBodyFileDownloaded.parseFrom(message.getBody().getData()));
                break;
            case "SocketBodyConversationClassifyRead":
                // A classify read on one device: the user's other devices take the frame's time as its read time.
                deliver(session.user.userId, message, session);
                break;
            default:
                StubServer.log("socket " + type + " from " + session.user.userId + ": not served");
        }
    }

    /**
     * A withdrawal of one's own message: the sender gets an ACK, both sides get the cancel notice
     * in their streams (the sender's copy carries the withdrawn text for editing again), and the
     * withdrawn message leaves the streams. A message that is not the sender's, or not there,
     * gets SocketBodyCancelMessageFail.
     */
    private void cancel(Session session, CommonProtocol.CommonMessage message, SocketProtocol.SocketBodyCancelMessage request) {
        Store.User sender = session.user;
        CommonProtocol.CommonMessageBaseInfo info = message.getBaseInfo();
        CommonConversationType type = info.getConversationType();
        boolean group = type == CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonConversationType.CommonConversationTypePrivateGroupChat;
        Store.Group chatGroup = group ? store.groups.get(info.getTo().getChatId()) : null;
        Store.User receiver = group ? null : store.users.get(info.getTo().getChatId());
        List<Store.StoredMessage> stream = group ? (chatGroup == null ? new ArrayList<>() : chatGroup.messages) : sender.inbox;
        Store.StoredMessage original = null;
        for (Store.StoredMessage stored : stream) {
            if (stored.message.getBaseInfo().getMessageId().equals(request.getMessageId())) original = stored;
        }
        if (original == null || original.message.getBaseInfo().getFrom().getChatId() != sender.userId
                || (group ? !chatGroup.members.containsKey(sender.userId) : receiver == null)) {
            StubServer.log("cancel of " + request.getMessageId() + " by " + sender.userId + " refused");
            session.connection.send(CommonProtocol.CommonMessage.newBuilder().setBaseInfo(info)
                    .setBody(body(SocketProtocol.SocketBodyCancelMessageFail.newBuilder().setMessageId(request.getMessageId()).build())).build());
            return;
        }
        String serverId = Store.newMessageId();
        SocketProtocol.SocketBodyCancelMessage.Builder notice = request.toBuilder()
                .setSenderUserId(sender.userId).setSenderName(sender.name);
        if (request.getName().isEmpty()) notice.setName(sender.name);
        CommonProtocol.CommonMessageBaseInfo.Builder base = info.toBuilder()
                .setMessageId(serverId)
                .setOriginMessageId(info.getMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(sender.userId))
                .setUnread(0);
        CommonProtocol.CommonMessage forOthers = CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(notice.build())).build();
        String text = withdrawnText(original.message);
        CommonProtocol.CommonMessage forSender = text.isEmpty() ? forOthers
                : forOthers.toBuilder().setBody(body(notice.setEditText(text).build())).build();
        CommonProtocol.CommonMessage own;
        if (group) {
            Store.StoredMessage stored = appendToGroup(chatGroup, forOthers, 0);
            chatGroup.messages.remove(original);
            for (int member : chatGroup.members.keySet()) {
                if (member != sender.userId) deliver(member, stored.message, null);
            }
            own = stored.message.toBuilder().setBody(forSender.getBody()).build();
        } else {
            Store.StoredMessage received = appendToInbox(receiver, forOthers, 0);
            own = appendToInbox(sender, forSender, 0).message;
            sender.inbox.remove(original);
            receiver.inbox.removeIf(stored -> stored.message.getBaseInfo().getMessageId().equals(request.getMessageId()));
            deliver(receiver.userId, received.message, null);
        }
        deliver(sender.userId, own, null);
        ack(session, serverId, own);
        StubServer.log("message " + request.getMessageId() + " withdrawn by " + sender.userId);
    }

    /**
     * A receipt that the user downloaded a file of a single chat: the file's sender hears of it in
     * its stream, once for each file and downloader (the client sends it on each step of the download).
     */
    private void fileDownloaded(Store.User downloader, int to, SocketProtocol.SocketBodyFileDownloaded receipt) {
        Store.User sender = store.users.get(to);
        if (sender == null || !friendOrColleague(downloader, to)) {
            StubServer.log("file receipt from " + downloader.userId + " to " + to + " dropped");
            return;
        }
        CommonProtocol.CommonMessageBody kept = body(receipt);
        for (Store.StoredMessage stored : sender.inbox) {
            if (stored.message.getBody().equals(kept)) return;
        }
        notifyUser(downloader.userId, sender, receipt);
    }

    /** Whether the user may write to (or call) the other: a friend, or a member of one of the same companies. */
    boolean friendOrColleague(Store.User user, int other) {
        return user.friends.containsKey(other)
                || store.companies.values().stream().anyMatch(company -> company.members.containsKey(user.userId) && company.members.containsKey(other));
    }

    /** The text of a withdrawn text message, which its sender may edit again; else nothing. */
    private static String withdrawnText(CommonProtocol.CommonMessage message) {
        if (!SocketProtocol.SocketBodyText.class.getSimpleName().equals(message.getBody().getBodyType())) return "";
        try {
            return SocketProtocol.SocketBodyText.parseFrom(message.getBody().getData()).getText();
        } catch (InvalidProtocolBufferException e) {
            return "";
        }
    }

    /**
     * A chat message from a user's device that is not connected here (a tool or a test speaking
     * for the other side): handled as if it came over a socket, its acks and errors dropped.
     */
    public void chatFrom(Store.User sender, CommonProtocol.CommonMessage message) {
        Session detached = new Session(new Connection() {
            @Override
            public void send(CommonProtocol.CommonMessage frame) {
            }

            @Override
            public void close() {
            }
        });
        detached.user = sender;
        synchronized (store) {
            chat(detached, message);
        }
    }

    /** A normal message of the user's in the group's chat, sent as chatFrom sends it; returns its id. */
    public String chatInGroup(Store.User sender, Store.Group group, Message body) {
        chatFrom(sender, normal(sender, groupType(group), group.groupId, body));
        return group.messages.get(group.messages.size() - 1).message.getBaseInfo().getMessageId();
    }

    /** A normal message of the user's in a single chat, sent as chatFrom sends it; returns its id. */
    public String chatWith(Store.User sender, Store.User receiver, Message body) {
        synchronized (store) {
            chatFrom(sender, normal(sender, CommonConversationType.CommonConversationTypeSingleChat, receiver.userId, body));
            return receiver.inbox.get(receiver.inbox.size() - 1).message.getBaseInfo().getMessageId();
        }
    }

    /** A new normal message of the sender's to a conversation, as a client sends it. */
    static CommonProtocol.CommonMessage normal(Store.User sender, CommonConversationType type, int to, Message body) {
        return CommonProtocol.CommonMessage.newBuilder()
                .setBaseInfo(CommonProtocol.CommonMessageBaseInfo.newBuilder()
                        .setMessageId(Store.newMessageId())
                        .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal)
                        .setConversationType(type)
                        .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(sender.userId))
                        .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to)))
                .setBody(body(body))
                .build();
    }

    private void ack(Session session, String serverId, CommonProtocol.CommonMessage stored) {
        CommonProtocol.CommonMessageBaseInfo.Builder base = stored.getBaseInfo().toBuilder()
                .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        SocketProtocol.SocketBodyACK ack = SocketProtocol.SocketBodyACK.newBuilder().setMessageId(serverId).build();
        session.connection.send(CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(ack)).build());
    }

    private void sendError(Session session, CommonProtocol.CommonMessageBaseInfo info, SocketProtocol.SocketResponseCode code, String text) {
        StubServer.log("message " + info.getMessageId() + " from " + session.user.userId + " refused: " + code);
        CommonProtocol.CommonMessageBaseInfo.Builder base = info.toBuilder()
                .setOriginMessageId(info.getMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setSequence(0);
        SocketProtocol.SocketBodyError error = SocketProtocol.SocketBodyError.newBuilder().setError(code).setText(text).build();
        session.connection.send(CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(error)).build());
    }

    /** Adds a frame to the user's stream under the next sequence. */
    public Store.StoredMessage appendToInbox(Store.User user, CommonProtocol.CommonMessage message, int unread) {
        Store.StoredMessage stored = new Store.StoredMessage();
        stored.sequence = user.nextInboxSequence();
        stored.unreadCount = unread;
        stored.message = message.toBuilder().setBaseInfo(message.getBaseInfo().toBuilder().setSequence(stored.sequence)).build();
        user.inbox.add(stored);
        return stored;
    }

    public Store.StoredMessage appendToGroup(Store.Group group, CommonProtocol.CommonMessage message, int unread) {
        Store.StoredMessage stored = new Store.StoredMessage();
        stored.sequence = group.nextSequence();
        stored.unreadCount = unread;
        stored.message = message.toBuilder().setBaseInfo(message.getBaseInfo().toBuilder().setSequence(stored.sequence)).build();
        group.messages.add(stored);
        return stored;
    }

    /** A notice (system frame) from one user into another user's stream, delivered if online. */
    public void notifyUser(int fromUserId, Store.User to, Message body) {
        CommonProtocol.CommonMessageBaseInfo.Builder base = CommonProtocol.CommonMessageBaseInfo.newBuilder()
                .setMessageId(Store.newMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem)
                .setConversationType(CommonConversationType.CommonConversationTypeSingleChat)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(fromUserId))
                .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to.userId));
        Store.StoredMessage stored = appendToInbox(to, CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(body)).build(), 0);
        deliver(to.userId, stored.message, null);
    }

    /**
     * A notice in a group's stream, shown in the group's chat, delivered to every online
     * member. With normal set it counts as a chat item (a message the client lists). Returns the
     * notice as the group's stream keeps it.
     */
    public Store.StoredMessage notifyGroup(int fromUserId, Store.Group group, Message body) {
        CommonProtocol.CommonMessageBaseInfo.Builder base = CommonProtocol.CommonMessageBaseInfo.newBuilder()
                .setMessageId(Store.newMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem)
                .setConversationType(groupType(group))
                .setMemberCount(group.members.size())
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(fromUserId))
                .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(group.groupId));
        Store.StoredMessage stored = appendToGroup(group, CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(body)).build(), 0);
        for (int member : group.members.keySet()) {
            deliver(member, stored.message, null);
        }
        return stored;
    }

    /** A frame outside any stream (no sequence), to every online connection of the user. */
    public void push(Store.User to, Message body) {
        CommonProtocol.CommonMessageBaseInfo.Builder base = CommonProtocol.CommonMessageBaseInfo.newBuilder()
                .setMessageId(Store.newMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to.userId))
                .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to.userId));
        deliver(to.userId, CommonProtocol.CommonMessage.newBuilder().setBaseInfo(base).setBody(body(body)).build(), null);
    }

    /**
     * The readers' reads of messages in one conversation: each message's sender hears of it in
     * its stream.
     */
    public void markRead(Store.User reader, CommonConversationType type, int conversationId, List<String> messageIds) {
        List<Store.StoredMessage> candidates = new ArrayList<>();
        boolean group = type == CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonConversationType.CommonConversationTypePrivateGroupChat;
        if (group) {
            Store.Group g = store.groups.get(conversationId);
            if (g == null || !g.members.containsKey(reader.userId)) return;
            candidates.addAll(g.messages);
        } else {
            candidates.addAll(reader.inbox);
        }
        for (Store.StoredMessage stored : candidates) {
            CommonProtocol.CommonMessageBaseInfo info = stored.message.getBaseInfo();
            int senderId = info.getFrom().getChatId();
            if (!messageIds.contains(info.getMessageId()) || senderId == reader.userId || !stored.readBy.add(reader.userId)) {
                continue;
            }
            stored.unreadCount = Math.max(0, stored.unreadCount - 1);
            Store.User sender = store.users.get(senderId);
            if (sender == null) continue;
            SocketProtocol.SocketBodyReadStateChangeMessages.Builder change = SocketProtocol.SocketBodyReadStateChangeMessages.newBuilder();
            if (group) {
                change.addReadStateChangeGroupMessages(SocketProtocol.SocketBodyReadStateChangeGroupMessage.newBuilder()
                        .setGroupId(conversationId).setMessageId(info.getMessageId()).setUnread(stored.unreadCount));
            } else {
                // The sender's own copy of the message is read too.
                for (Store.StoredMessage own : sender.inbox) {
                    if (own.message.getBaseInfo().getMessageId().equals(info.getMessageId())) {
                        own.readBy.add(reader.userId);
                        own.unreadCount = 0;
                    }
                }
                change.addReadStateChangeSingleMessages(SocketProtocol.SocketBodyReadStateChangeSingleMessage.newBuilder()
                        .setConversationId(reader.userId).setMessageId(info.getMessageId()));
            }
            notifyUser(reader.userId, sender, change.build());
        }
    }

    public boolean isOnline(int userId) {
        for (Session s : sessions) {
            Store.User user = s.user;
            if (user != null && user.userId == userId) return true;
        }
        return false;
    }

    void deliver(int userId, CommonProtocol.CommonMessage message, Session except) {
        for (Session s : sessions) {
            Store.User user = s.user;
            if (s != except && user != null && user.userId == userId) {
                s.connection.send(message);
            }
        }
    }

    static CommonConversationType groupType(Store.Group group) {
        return group.isPrivate ? CommonConversationType.CommonConversationTypePrivateGroupChat
                : CommonConversationType.CommonConversationTypeGroupChat;
    }

    static CommonProtocol.CommonMessageBody body(Message body) {
        return CommonProtocol.CommonMessageBody.newBuilder()
                .setBodyType(body.getClass().getSimpleName())
                .setData(body.toByteString())
                .build();
    }

    private static CommonProtocol.CommonMessage frame(CommonProtocol.CommonMessageBaseInfo base, Message body) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder().setBody(body(body));
        if (base != null) message.setBaseInfo(base);
        return message.build();
    }
}
