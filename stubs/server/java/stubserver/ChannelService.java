// Stands in for the app servers' channel endpoints (/api/channel/*): the customer-service channels
// kept in the store, their names, avatars and members, and the conversations of their customers:
// opened by a customer (or handed to a channel from a member's single chat with the customer),
// each received by one member (the one asked for, else a reception member online, else the first
// reception member), transferred by a member to another member who is online, and finished.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.Map;

public class ChannelService {

    private final Store store;
    private final MessageHub hub;

    public ChannelService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetChannelInfo", call -> {
            call.requireUser();
            Store.Channel channel = channel(HttpProtocol.HttpRequestBodyGetChannelInfo.parseFrom(call.data).getChannelId());
            return HttpProtocol.HttpResponseBodyGetChannelInfo.newBuilder().setChannelInfo(info(channel)).build();
        });
        api.register("HttpRequestBodyGetChannelAllInfo", call -> {
            call.requireUser();
            Store.Channel channel = channel(HttpProtocol.HttpRequestBodyGetChannelAllInfo.parseFrom(call.data).getChannelId());
            return HttpProtocol.HttpResponseBodyGetChannelAllInfo.newBuilder().setAllInfo(allInfo(channel)).build();
        });
        api.register("HttpRequestBodyBatchGetChannelAllInfo", call -> {
            call.requireUser();
            HttpProtocol.HttpResponseBodyBatchGetChannelAllInfo.Builder response = HttpProtocol.HttpResponseBodyBatchGetChannelAllInfo.newBuilder();
            for (int channelId : HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.parseFrom(call.data).getChannelIdsList()) {
                Store.Channel channel = store.channels.get(channelId);
                if (channel != null) response.addItems(allInfo(channel));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetChannelMemberInfos", call -> {
            call.requireUser();
            Store.Channel channel = channel(HttpProtocol.HttpRequestBodyGetChannelMemberInfos.parseFrom(call.data).getChannelId());
            return HttpProtocol.HttpResponseBodyGetChannelMemberInfos.newBuilder().addAllMemberItems(allInfo(channel).getChannelMembersList()).build();
        });
        api.register("HttpRequestBodyGetMyChannelInfos", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetMyChannelInfos.Builder response = HttpProtocol.HttpResponseBodyGetMyChannelInfos.newBuilder();
            for (Store.Channel channel : store.channels.values()) {
                if (channel.members.containsKey(me.userId)) response.addItems(info(channel));
            }
            return response.build();
        });
        // No WeCom server is connected to this server's channels.
        api.register("HttpRequestBodyGetWecomServerState", call -> {
            call.requireUser();
            return HttpProtocol.HttpResponseBodyGetWecomServerState.newBuilder().setState(false).build();
        });
        // The members a member may hand a customer to: the others who are online.
        api.register("HttpRequestBodyGetChannelOnlineMemberInfos", call -> {
            Store.User me = call.requireUser();
            Store.Channel channel = memberChannel(me, HttpProtocol.HttpRequestBodyGetChannelOnlineMemberInfos.parseFrom(call.data).getChannelId());
            HttpProtocol.HttpResponseBodyGetChannelOnlineMemberInfos.Builder response = HttpProtocol.HttpResponseBodyGetChannelOnlineMemberInfos.newBuilder();
            for (HttpDataStructure.HttpChannelMemberInfo member : allInfo(channel).getChannelMembersList()) {
                if (member.getUserId() != me.userId && hub.isOnline(member.getUserId())) response.addMemberItems(member);
            }
            return response.build();
        });
        api.register("HttpRequestBodyOpenChannelConversation", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyOpenChannelConversation request = HttpProtocol.HttpRequestBodyOpenChannelConversation.parseFrom(call.data);
            open(channel(request.getChannelId()), me, request.getTransferUserId());
            return HttpProtocol.HttpResponseBodyOpenChannelConversation.getDefaultInstance();
        });
        api.register("HttpRequestBodyTransferChannel", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyTransferChannel request = HttpProtocol.HttpRequestBodyTransferChannel.parseFrom(call.data);
            Store.User customer = store.users.get(request.getCustomerId());
            if (customer == null) throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
            open(memberChannel(me, request.getChannelId()), customer, 0);
            return HttpProtocol.HttpResponseBodyTransferChannel.getDefaultInstance();
        });
        api.register("HttpRequestBodyTransferMember", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyTransferMember request = HttpProtocol.HttpRequestBodyTransferMember.parseFrom(call.data);
            Store.Channel channel = memberChannel(me, request.getChannelId());
            requireOpen(channel, request.getCustomerId());
            if (!channel.members.containsKey(request.getMemberId()) || !hub.isOnline(request.getMemberId())) {
                throw new ApiError(ApiError.PARAM_ERROR, "该客服不在线");
            }
            channel.conversations.put(request.getCustomerId(), request.getMemberId());
            StubServer.log("channel " + channel.channelId + " customer " + request.getCustomerId() + " transferred to " + request.getMemberId());
            return HttpProtocol.HttpResponseBodyTransferMember.getDefaultInstance();
        });
        api.register("HttpRequestBodyFinishChannelConversation", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyFinishChannelConversation request = HttpProtocol.HttpRequestBodyFinishChannelConversation.parseFrom(call.data);
            Store.Channel channel = memberChannel(me, request.getChannelId());
            requireOpen(channel, request.getCustomerId());
            channel.conversations.remove(request.getCustomerId());
            StubServer.log("channel " + channel.channelId + " conversation of " + request.getCustomerId() + " finished by " + me.userId);
            return HttpProtocol.HttpResponseBodyFinishChannelConversation.getDefaultInstance();
        });
    }

    /** The customer's conversation in the channel, received by the member asked for, else by a reception member. */
    private void open(Store.Channel channel, Store.User customer, int askedMemberId) throws ApiError {
        Integer receiver = channel.members.containsKey(askedMemberId) ? Integer.valueOf(askedMemberId) : null;
        for (Map.Entry<Integer, CommonProtocol.CommonChannelMemberRole> member : channel.members.entrySet()) {
            if (receiver != null) break;
            if (member.getValue() == CommonProtocol.CommonChannelMemberRole.CommonChannelMemberRoleReception && hub.isOnline(member.getKey())) {
                receiver = member.getKey();
            }
        }
        for (Map.Entry<Integer, CommonProtocol.CommonChannelMemberRole> member : channel.members.entrySet()) {
            if (receiver != null) break;
            if (member.getValue() == CommonProtocol.CommonChannelMemberRole.CommonChannelMemberRoleReception) receiver = member.getKey();
        }
        if (receiver == null) throw new ApiError(ApiError.PARAM_ERROR, "暂无客服");
        channel.conversations.put(customer.userId, receiver);
        StubServer.log("channel " + channel.channelId + " conversation of " + customer.userId + " received by " + receiver);
    }

    /** The member receiving the customer's conversation in the channel, opened when none is; null when no member can. */
    Integer receiving(Store.Channel channel, Store.User customer) {
        try {
            if (!channel.conversations.containsKey(customer.userId)) open(channel, customer, 0);
        } catch (ApiError noMember) {
            return null;
        }
        return channel.conversations.get(customer.userId);
    }

    /** Refuses when the customer has no open conversation in the channel. */
    private static void requireOpen(Store.Channel channel, int customerId) throws ApiError {
        if (!channel.conversations.containsKey(customerId)) throw new ApiError(ApiError.PARAM_ERROR, "对话已结束");
    }

    private Store.Channel memberChannel(Store.User me, int channelId) throws ApiError {
        Store.Channel channel = channel(channelId);
        if (!channel.members.containsKey(me.userId)) throw new ApiError(ApiError.PARAM_ERROR, "你不是该渠道成员");
        return channel;
    }

    private HttpDataStructure.HttpChannelAllInfo allInfo(Store.Channel channel) {
        HttpDataStructure.HttpChannelAllInfo.Builder all = HttpDataStructure.HttpChannelAllInfo.newBuilder().setChannelInfo(info(channel));
        channel.members.forEach((userId, role) -> all.addChannelMembers(HttpDataStructure.HttpChannelMemberInfo.newBuilder()
                .setUserId(userId).setRole(role).setAlias(store.users.get(userId).name)));
        return all.build();
    }

    private Store.Channel channel(int channelId) throws ApiError {
        Store.Channel channel = store.channels.get(channelId);
        if (channel == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "渠道不存在");
        }
        return channel;
    }

    private static HttpDataStructure.HttpChannelInfo info(Store.Channel channel) {
        return HttpDataStructure.HttpChannelInfo.newBuilder()
                .setChannelId(channel.channelId)
                .setChannelName(channel.name)
                .setAvatarUrl(channel.avatarUrl)
                .build();
    }
}
