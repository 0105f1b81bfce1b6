// Stands in for the app servers' channel endpoints (/api/channel/*): the customer-service channels
// kept in the store, their names, avatars and members.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

public class ChannelService {

    private final Store store;

    public ChannelService(Store store) {
        this.store = store;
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
            HttpDataStructure.HttpChannelAllInfo.Builder all = HttpDataStructure.HttpChannelAllInfo.newBuilder().setChannelInfo(info(channel));
            channel.members.forEach((userId, role) -> all.addChannelMembers(HttpDataStructure.HttpChannelMemberInfo.newBuilder()
                    .setUserId(userId).setRole(role).setAlias(store.users.get(userId).name)));
            return HttpProtocol.HttpResponseBodyGetChannelAllInfo.newBuilder().setAllInfo(all).build();
        });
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
