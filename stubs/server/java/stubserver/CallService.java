// Stands in for the app servers' calls (/api/call/*): rooms made for single and group calls,
// signatures for the call SDK, the status of a call; and the call signals the clients send over
// the socket (create, accept, reject, busy, cancel, hang up, join, invite, call type, ping),
// relayed to the other side, with the call's end (finish, no answer, cancel, reject) written into
// the chat.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonCallMemberStatus;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonCallType;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.SocketResponseCode;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A call lives in a room that its caller made (createRoom) and is named by the room's id, the
 * channel name every signal carries. A single call rings its receiver until answered, refused or
 * ended; a group call holds its members, each waiting or in the call, and ends when no two are
 * left in it. A call still ringing after {@link #RING_MILLIS} ends unanswered.
 */
public class CallService {

    /** How long a call rings before the server ends it unanswered. */
    public static final long RING_MILLIS = 60_000;

    /** A signal the server refuses, answered to its sender with the code. */
    public static class Refusal extends Exception {
        public final SocketResponseCode code;

        Refusal(SocketResponseCode code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static class Call {
        final String channel;
        final int caller;
        /** 0 for a single call. */
        final int groupId;
        int receiver;
        CommonCallType callType = CommonCallType.CommonCallTypeVoice;
        boolean started;
        boolean answered;
        long startTimestamp;
        /** A group call's members by user id. */
        final Map<Integer, CommonProtocol.CommonGroupCallMemberInfo.Builder> members = new LinkedHashMap<>();

        Call(String channel, int caller, int groupId) {
            this.channel = channel;
            this.caller = caller;
            this.groupId = groupId;
        }
    }

    private final Store store;
    private final MessageHub hub;
    private final Map<String, Call> calls = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stubserver-calls");
        thread.setDaemon(true);
        return thread;
    });
    /** The common config: the call SDK's application id and the group calls' size limit. */
    private final ConfigService config;

    public CallService(Store store, MessageHub hub, ConfigService config) {
        this.store = store;
        this.hub = hub;
        this.config = config;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyCreateRoom", call -> HttpProtocol.HttpResponseBodyCreateRoom.newBuilder()
                .setStrRoomId(createRoom(call.requireUser(), HttpProtocol.HttpRequestBodyCreateRoom.parseFrom(call.data).getGroupId()))
                .build());
        api.register("HttpRequestBodyGetTRTCUserSig", call -> {
            Store.User me = call.requireUser();
            return HttpProtocol.HttpResponseBodyGetTRTCUserSig.newBuilder()
                    .setUserSig(ApiServer.md5(config.commonConfig.getTrtcAppId() + ":" + me.userId + ":" + store.signKeys.get(0)))
                    .build();
        });
        api.register("HttpRequestBodyCheckCallStatus", call -> {
            Store.User me = call.requireUser();
            Call found = calls.get(HttpProtocol.HttpRequestBodyCheckCallStatus.parseFrom(call.data).getChannelName());
            boolean valid = found != null && found.started && (found.caller == me.userId || found.receiver == me.userId);
            HttpProtocol.HttpResponseBodyCheckCallStatus.Builder response = HttpProtocol.HttpResponseBodyCheckCallStatus.newBuilder().setValid(valid);
            if (valid) {
                response.setCallType(found.callType);
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupCallStatus", call -> {
            call.requireUser();
            Call found = groupCall(HttpProtocol.HttpRequestBodyGetGroupCallStatus.parseFrom(call.data).getGroupId());
            HttpProtocol.HttpResponseBodyGetGroupCallStatus.Builder response = HttpProtocol.HttpResponseBodyGetGroupCallStatus.newBuilder();
            if (found != null) {
                response.setValid(true).setChannelName(found.channel).setCallType(found.callType);
                for (CommonProtocol.CommonGroupCallMemberInfo.Builder member : found.members.values()) {
                    response.addMemberInfoList(member.build());
                }
            }
            return response.build();
        });
    }

    /**
     * A room for the user's next call, single (group 0) or in the group; returns its channel
     * name. The caller holds the store's monitor.
     */
    public String createRoom(Store.User caller, int groupId) throws ApiServer.ApiError {
        if (groupId != 0) {
            Store.Group group = store.groups.get(groupId);
            if (group == null || !group.members.containsKey(caller.userId)) {
                throw new ApiServer.ApiError(ApiServer.ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
            }
        }
        Call room = new Call("room_" + store.randomHex(12), caller.userId, groupId);
        calls.put(room.channel, room);
        StubServer.log("call room " + room.channel + " made by " + caller.userId + (groupId == 0 ? "" : " for group " + groupId));
        return room.channel;
    }

    /** The group's call that has started and not ended, or null. */
    private Call groupCall(int groupId) {
        for (Call call : calls.values()) {
            if (call.groupId == groupId && groupId != 0 && call.started) return call;
        }
        return null;
    }

    /** A call signal from a client's socket. The caller holds the store's monitor. */
    public void signal(Store.User sender, CommonProtocol.CommonMessage message) throws Refusal, InvalidProtocolBufferException {
        String type = message.getBody().getBodyType();
        if (type.equals("SocketBodyCallPing")) {
            // Only the sender hears its ping back: the answer that keeps its call open.
            hub.deliver(sender.userId, relayed(sender, message), null);
            return;
        }
        String channel = channelOf(type, message);
        Call call = calls.get(channel);
        if (channel.isEmpty()) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallChannelIsNull, "通话不存在");
        }
        if (call == null) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallNonExistent, "通话不存在");
        }
        if (call.groupId == 0) {
            single(sender, message, type, call);
        } else {
            group(sender, message, type, call);
        }
    }

    private void single(Store.User sender, CommonProtocol.CommonMessage message, String type, Call call) throws Refusal, InvalidProtocolBufferException {
        int to = message.getBaseInfo().getTo().getChatId();
        if (type.equals("SocketBodySingleCallCreate")) {
            if (call.started || call.caller != sender.userId) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallIsCallingOrOver, "通话已开始或已结束");
            }
            if (to == sender.userId) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallCanCallYourSelf, "不能呼叫自己");
            }
            if (!hub.friendOrColleague(sender, to)) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallChaterNotFriend, "对方不是你好友");
            }
            call.started = true;
            call.receiver = to;
            call.callType = SocketProtocol.SocketBodySingleCallCreate.parseFrom(message.getBody().getData()).getCallType();
            ringUntilAnswered(call);
            StubServer.log("call " + call.channel + " " + sender.userId + " rings " + to);
        } else if (!call.started) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallNonExistent, "通话不存在");
        }
        if (sender.userId != call.caller && sender.userId != call.receiver) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallNonExistent, "通话不存在");
        }
        switch (type) {
            case "SocketBodySingleCallCreate":
                relaySingle(sender, message, call, false);
                break;
            case "SocketBodySingleCallAccept":
                if (call.answered) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallIsCalling, "通话中");
                }
                call.answered = true;
                call.startTimestamp = System.currentTimeMillis();
                relaySingle(sender, message, call, false);
                break;
            case "SocketBodySingleCallChangeCallType":
                call.callType = SocketProtocol.SocketBodySingleCallChangeCallType.parseFrom(message.getBody().getData()).getCallType();
                relaySingle(sender, message, call, false);
                break;
            case "SocketBodySingleCallHangUp":
                relaySingle(sender, message, call, false);
                calls.remove(call.channel);
                long now = System.currentTimeMillis();
                writeSingle(sender.userId, call, SocketProtocol.SocketBodySingleCallFinish.newBuilder()
                        .setCallType(call.callType)
                        .setChannelName(call.channel)
                        .setStartTimestamp(call.answered ? call.startTimestamp : now)
                        .setEndTimestamp(now)
                        .build());
                StubServer.log("call " + call.channel + " hung up by " + sender.userId);
                break;
            default:
                // Reject, busy and cancel end a call that rings; they stay in the chat.
                if (call.answered) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallIsCalling, "通话中");
                }
                relaySingle(sender, message, call, true);
                calls.remove(call.channel);
                StubServer.log("call " + call.channel + " ended by " + sender.userId + ": " + type);
        }
    }

    private void group(Store.User sender, CommonProtocol.CommonMessage message, String type, Call call) throws Refusal, InvalidProtocolBufferException {
        Store.Group group = store.groups.get(call.groupId);
        if (group == null || !group.members.containsKey(sender.userId)) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallMemberNotInGroup, "你已不在群聊中");
        }
        if (type.equals("SocketBodyGroupCallCreate")) {
            if (call.started || call.caller != sender.userId) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallIsCallingOrOver, "通话已开始或已结束");
            }
            if (groupCall(group.groupId) != null) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallExistGroupCall, "该群已存在通话");
            }
            List<Integer> invited = new ArrayList<>();
            for (int userId : SocketProtocol.SocketBodyGroupCallCreate.parseFrom(message.getBody().getData()).getUserIdsList()) {
                if (userId != sender.userId && group.members.containsKey(userId)) invited.add(userId);
            }
            if (invited.isEmpty()) {
                throw new Refusal(SocketResponseCode.SocketResponseCodeCallGroupMemberLessThanTwo, "群成员不足两人");
            }
            call.started = true;
            addMember(call, sender.userId, true);
            for (int userId : invited) addMember(call, userId, false);
            writeGroup(group, relayed(sender, message));
            ringUntilAnswered(call);
            sendMembers(group, call);
            StubServer.log("group call " + call.channel + " in group " + group.groupId + " rings " + invited);
            return;
        }
        if (!call.started) {
            throw new Refusal(SocketResponseCode.SocketResponseCodeCallNonExistent, "通话不存在");
        }
        CommonProtocol.CommonGroupCallMemberInfo.Builder member = call.members.get(sender.userId);
        switch (type) {
            case "SocketBodyGroupCallJoin":
                if (member == null) {
                    if (call.members.size() >= config.commonConfig.getGroupCallLimit()) {
                        throw new Refusal(SocketResponseCode.SocketResponseCodeGroupVoiceChatMemberOverLimit, "通话人数已满");
                    }
                    member = addMember(call, sender.userId, false);
                }
                member.setStatus(CommonCallMemberStatus.CommonCallMemberStatusCalling).setJoinedTimestamp(System.currentTimeMillis());
                if (!call.answered) {
                    call.answered = true;
                    call.startTimestamp = System.currentTimeMillis();
                }
                relayGroup(group, sender, message);
                sendMembers(group, call);
                break;
            case "SocketBodyGroupCallInvite":
                if (member == null) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallMemberNotInCallGroup, "你不在通话中");
                }
                int added = 0;
                for (int userId : SocketProtocol.SocketBodyGroupCallInvite.parseFrom(message.getBody().getData()).getUserIdsList()) {
                    if (call.members.containsKey(userId) || !group.members.containsKey(userId)) continue;
                    if (call.members.size() >= config.commonConfig.getGroupCallLimit()) {
                        throw new Refusal(SocketResponseCode.SocketResponseCodeGroupVoiceChatMemberOverLimit, "通话人数已满");
                    }
                    addMember(call, userId, false);
                    added++;
                }
                if (added == 0) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallInviteZeroMember, "没有可邀请的成员");
                }
                relayGroup(group, sender, message);
                sendMembers(group, call);
                break;
            case "SocketBodyGroupCallChangeCallType":
                if (member == null) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallMemberNotInCallGroup, "你不在通话中");
                }
                member.setCallType(SocketProtocol.SocketBodyGroupCallChangeCallType.parseFrom(message.getBody().getData()).getCallType());
                relayGroup(group, sender, message);
                sendMembers(group, call);
                break;
            default:
                // Reject, busy and hang-up: the member leaves the call.
                if (member == null) {
                    throw new Refusal(SocketResponseCode.SocketResponseCodeCallMemberNotInCallGroup, "你不在通话中");
                }
                call.members.remove(sender.userId);
                relayGroup(group, sender, message);
                if (!endIfOver(group, call, sender.userId)) {
                    sendMembers(group, call);
                }
        }
    }

    private static CommonProtocol.CommonGroupCallMemberInfo.Builder addMember(Call call, int userId, boolean initiator) {
        long now = System.currentTimeMillis();
        CommonProtocol.CommonGroupCallMemberInfo.Builder member = CommonProtocol.CommonGroupCallMemberInfo.newBuilder()
                .setUserId(userId)
                .setInitiator(initiator)
                .setInviteTimestamp(now)
                .setCallType(CommonCallType.CommonCallTypeVoice)
                .setStatus(initiator ? CommonCallMemberStatus.CommonCallMemberStatusCalling : CommonCallMemberStatus.CommonCallMemberStatusWaiting);
        if (initiator) member.setJoinedTimestamp(now);
        call.members.put(userId, member);
        return member;
    }

    /**
     * A group call is over once fewer than two members are in it, unless its caller still
     * waits for an answer: a call that was answered finishes, one that never was ends with
     * nobody having accepted. Both stay in the group's chat.
     */
    private boolean endIfOver(Store.Group group, Call call, int lastUserId) {
        int inCall = 0;
        int waiting = 0;
        for (CommonProtocol.CommonGroupCallMemberInfo.Builder member : call.members.values()) {
            if (member.getStatus() == CommonCallMemberStatus.CommonCallMemberStatusCalling) inCall++;
            else waiting++;
        }
        if (inCall >= 2 || (inCall == 1 && waiting > 0 && !call.answered)) {
            return false;
        }
        calls.remove(call.channel);
        Message end = call.answered
                ? SocketProtocol.SocketBodyGroupCallFinish.newBuilder()
                        .setChannelName(call.channel)
                        .setStartTimestamp(call.startTimestamp)
                        .setEndTimestamp(System.currentTimeMillis())
                        .build()
                : SocketProtocol.SocketBodyGroupCallNoMemberAccept.newBuilder().setChannelName(call.channel).build();
        writeGroup(group, frame(lastUserId, MessageHub.groupType(group), group.groupId, end));
        StubServer.log("group call " + call.channel + " over: " + end.getClass().getSimpleName());
        return true;
    }

    private void sendMembers(Store.Group group, Call call) {
        SocketProtocol.SocketBodyGroupCallMemberStatusUpdate.Builder update = SocketProtocol.SocketBodyGroupCallMemberStatusUpdate.newBuilder()
                .setChannelName(call.channel);
        for (CommonProtocol.CommonGroupCallMemberInfo.Builder member : call.members.values()) {
            update.addMemberInfoList(member.build());
        }
        CommonProtocol.CommonMessage frame = frame(call.caller, MessageHub.groupType(group), group.groupId, update.build());
        for (int userId : group.members.keySet()) hub.deliver(userId, frame, null);
    }

    /** Ends the call unanswered when it still rings after RING_MILLIS. */
    private void ringUntilAnswered(Call call) {
        timer.schedule(() -> {
            synchronized (store) {
                if (calls.get(call.channel) != call) return;
                if (call.groupId == 0) {
                    if (call.answered) return;
                    calls.remove(call.channel);
                    writeSingle(call.caller, call, SocketProtocol.SocketBodySingleCallNoAnswer.newBuilder()
                            .setCallType(call.callType).setChannelName(call.channel).build());
                    StubServer.log("call " + call.channel + " not answered");
                    return;
                }
                Store.Group group = store.groups.get(call.groupId);
                List<Integer> waiting = new ArrayList<>();
                call.members.forEach((userId, member) -> {
                    if (member.getStatus() == CommonCallMemberStatus.CommonCallMemberStatusWaiting) waiting.add(userId);
                });
                if (group == null || waiting.isEmpty()) return;
                for (int userId : waiting) {
                    call.members.remove(userId);
                    CommonProtocol.CommonMessage noAnswer = frame(userId, MessageHub.groupType(group), group.groupId,
                            SocketProtocol.SocketBodyGroupCallNoAnswer.newBuilder().setChannelName(call.channel).build());
                    for (int member : group.members.keySet()) hub.deliver(member, noAnswer, null);
                }
                if (!endIfOver(group, call, call.caller)) {
                    sendMembers(group, call);
                }
            }
        }, RING_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** A single call's signal to both sides; kept in both chats when {@code inChat}. */
    private void relaySingle(Store.User sender, CommonProtocol.CommonMessage message, Call call, boolean inChat) {
        CommonProtocol.CommonMessage frame = relayed(sender, message);
        if (inChat) {
            write(frame, call);
        } else {
            hub.deliver(call.caller, frame, null);
            hub.deliver(call.receiver, frame, null);
        }
    }

    /** A notice of the server's from one side of a single call to the other, kept in both chats. */
    private void writeSingle(int fromUserId, Call call, Message body) {
        int to = fromUserId == call.caller ? call.receiver : call.caller;
        write(frame(fromUserId, CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, to, body), call);
    }

    private void write(CommonProtocol.CommonMessage frame, Call call) {
        for (int userId : new int[]{call.caller, call.receiver}) {
            Store.User user = store.users.get(userId);
            if (user != null) hub.deliver(userId, hub.appendToInbox(user, frame, 0).message, null);
        }
    }

    /** A group call's signal to every member online, outside the group's chat. */
    private void relayGroup(Store.Group group, Store.User sender, CommonProtocol.CommonMessage message) {
        CommonProtocol.CommonMessage frame = relayed(sender, message);
        for (int userId : group.members.keySet()) hub.deliver(userId, frame, null);
    }

    private void writeGroup(Store.Group group, CommonProtocol.CommonMessage frame) {
        Store.StoredMessage stored = hub.appendToGroup(group, frame, 0);
        for (int userId : group.members.keySet()) hub.deliver(userId, stored.message, null);
    }

    /** The sender's frame as the server passes it on: its own id, the sender's id kept as its origin. */
    private static CommonProtocol.CommonMessage relayed(Store.User sender, CommonProtocol.CommonMessage message) {
        CommonProtocol.CommonMessageBaseInfo info = message.getBaseInfo();
        return message.toBuilder().setBaseInfo(info.toBuilder()
                .setMessageId(Store.newMessageId())
                .setOriginMessageId(info.getMessageId())
                .setTimestamp(System.currentTimeMillis())
                .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(sender.userId))).build();
    }

    private static CommonProtocol.CommonMessage frame(int fromUserId, CommonProtocol.CommonConversationType type, int to, Message body) {
        return CommonProtocol.CommonMessage.newBuilder()
                .setBaseInfo(CommonProtocol.CommonMessageBaseInfo.newBuilder()
                        .setMessageId(Store.newMessageId())
                        .setTimestamp(System.currentTimeMillis())
                        .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem)
                        .setConversationType(type)
                        .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(fromUserId))
                        .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to)))
                .setBody(MessageHub.body(body))
                .build();
    }

    /** The channel name that a call signal carries ("" when its body has none). */
    private static String channelOf(String type, CommonProtocol.CommonMessage message) throws InvalidProtocolBufferException {
        Descriptors.Descriptor descriptor = SocketProtocol.getDescriptor().findMessageTypeByName(type);
        Descriptors.FieldDescriptor field = descriptor == null ? null : descriptor.findFieldByName("channel_name");
        if (field == null) {
            return "";
        }
        return (String) DynamicMessage.parseFrom(descriptor, message.getBody().getData()).getField(field);
    }
}
