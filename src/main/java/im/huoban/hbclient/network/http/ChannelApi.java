/*
 * Builds protobuf requests for channel and conversation operations and sends them through the
 * shared HttpApi instance under paths of the form "/api/channel/<method>". Each sending method
 * fills one request builder with its ids, serializes it, and passes the path, the bytes, the
 * request class and the callback to HttpApi.send, so results reach the caller only through that
 * callback. One overload of batchGetChannelAllInfo sends nothing; it wraps the same request into a
 * batch item so it can travel with others through BatchApi.batch. No state is shared besides the
 * path prefix.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public class ChannelApi {
    private static final String CONTACTS_PATH = "/api/channel";


    /**
     * For example getPath("getChannelInfo") gives "/api/channel/getChannelInfo"; the method is
     * public, so other code can build paths with the same prefix.
     */
    public static String getPath(String method) {
        return String.format("%s/%s", CONTACTS_PATH, method);
    }

    /**
     * The channel id is sent as is; no range or existence check happens here.
     */
    public static void getChannelInfo(int channelId, HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetChannelInfo.Builder requestBuilder = HttpProtocol.HttpRequestBodyGetChannelInfo.newBuilder();
        requestBuilder.setChannelId(channelId);

        HttpApi.getInstance().send(getPath("getChannelInfo"), requestBuilder.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetChannelInfo.class,
                callBack);
    }

    public static void getChannelMemberInfos(int channelId, HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelMemberInfos> callBack) {
        HttpProtocol.HttpRequestBodyGetChannelMemberInfos.Builder requestBuilder = HttpProtocol.HttpRequestBodyGetChannelMemberInfos.newBuilder();
        requestBuilder.setChannelId(channelId);

        HttpApi.getInstance().send(getPath("getChannelMemberInfos"), requestBuilder.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetChannelMemberInfos.class,
                callBack);
    }

    public static void getChannelAllInfo(int channelId, HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelAllInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetChannelAllInfo.Builder requestBuilder = HttpProtocol.HttpRequestBodyGetChannelAllInfo.newBuilder();
        requestBuilder.setChannelId(channelId);

        HttpApi.getInstance().send(getPath("getChannelAllInfo"), requestBuilder.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetChannelAllInfo.class,
                callBack);
    }


    /**
     * All ids go out in one request; addAllChannelIds appends them in list order, and an empty
     * list yields a request with no ids.
     */
    public static void batchGetChannelAllInfo(List<Integer> channelIds, HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetChannelAllInfo> callBack) {
        HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.Builder requestBuilder = HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.newBuilder();
        requestBuilder.addAllChannelIds(channelIds);
        HttpApi.getInstance().send(getPath("batchGetChannelAllInfo"), requestBuilder.build().toByteString(),
                HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.class,
                callBack);

    }


    /**
     * 批量获取会话数据的Item
     */
    public static HttpProtocol.HttpRequestBodyBatchItem batchGetChannelAllInfo(List<Integer> channelIds) {
        // This overload only builds data and never calls HttpApi; the caller must put the returned
        // item into a list and send it with BatchApi.batch.
        HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.Builder requestBuilder = HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.newBuilder().addAllChannelIds(channelIds);

        // The body carries the serialized request bytes together with a type tag, which is the
        // request class's simple name "HttpRequestBodyBatchGetChannelAllInfo".
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(requestBuilder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo.class.getSimpleName());

        // Only the body is set on the inner HttpRequest; the path is stored on the batch item
        // instead.
        HttpProtocol.HttpRequest.Builder httpRequestBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpRequestBuilder.setBody(bodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder httpRequestBuilderItem = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        // Uses the same path as the sending overload, so the item targets the endpoint a direct
        // batchGetChannelAllInfo call would reach.
        httpRequestBuilderItem.setPath(getPath("batchGetChannelAllInfo"));
        httpRequestBuilderItem.setRequest(httpRequestBuilder);

        return httpRequestBuilderItem.build();
    }

    /**
     * Like getChannelInfo, only the channel id is sent; the online member list comes back in the
     * response body given to the callback.
     */
    public static void getChannelOnlineMemberInfos(int channelId, HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelOnlineMemberInfos> callBack) {
        HttpProtocol.HttpRequestBodyGetChannelOnlineMemberInfos.Builder request = HttpProtocol.HttpRequestBodyGetChannelOnlineMemberInfos.newBuilder();
        request.setChannelId(channelId);

        HttpApi.getInstance().send(getPath("getChannelOnlineMemberInfos"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetChannelOnlineMemberInfos.class,
                callBack);
    }


    /**
     * 转接会话
     *
     * @param channelId   会话id
     * @param customerId  访客id
     * @param memberId    转接给的会话成员id
     */
    public static void transferMember(int channelId, int customerId, int memberId, HttpCallBack<HttpProtocol.HttpResponseBodyTransferMember> httpCallBack) {
        HttpProtocol.HttpRequestBodyTransferMember.Builder request = HttpProtocol.HttpRequestBodyTransferMember.newBuilder();
        request.setChannelId(channelId);
        request.setCustomerId(customerId);
        request.setMemberId(memberId);
        HttpApi.getInstance().send(getPath("transferMember"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyTransferMember.class,
                httpCallBack);
    }


    public static void getMyChannelInfos(HttpCallBack<HttpProtocol.HttpResponseBodyGetMyChannelInfos> httpCallBack){
        // No field is set, so an empty request body is sent; the endpoint takes no channel id.
        HttpProtocol.HttpRequestBodyGetMyChannelInfos.Builder request = HttpProtocol.HttpRequestBodyGetMyChannelInfos.newBuilder();
        HttpApi.getInstance().send(getPath("getMyChannelInfos"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetMyChannelInfos.class,
                httpCallBack);
    }


    public static void finishChannelConversation(int channelId, int customerId, HttpCallBack<HttpProtocol.HttpResponseBodyFinishChannelConversation> httpCallBack){
        // Both the channel id and the customer id go into the request, so the call names one
        // visitor's conversation within the channel.
        HttpProtocol.HttpRequestBodyFinishChannelConversation.Builder request = HttpProtocol.HttpRequestBodyFinishChannelConversation.newBuilder();
        request.setChannelId(channelId);
        request.setCustomerId(customerId);
        HttpApi.getInstance().send(getPath("finishChannelConversation"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyFinishChannelConversation.class,
                httpCallBack);
    }


    /**
     * 打开会话
     */
    public static void openChannelConversation(int channelId, int transferUserId, HttpCallBack<HttpProtocol.HttpResponseBodyOpenChannelConversation> httpCallBack){
        HttpProtocol.HttpRequestBodyOpenChannelConversation.Builder request = HttpProtocol.HttpRequestBodyOpenChannelConversation.newBuilder();
        request.setChannelId(channelId);
        // The transfer user id is sent alongside the channel id in the same request body.
        request.setTransferUserId(transferUserId);
        HttpApi.getInstance().send(getPath("openChannelConversation"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyOpenChannelConversation.class,
                httpCallBack);

    }


    public static void transferChannel(int channelId, int userId, HttpCallBack<HttpProtocol.HttpResponseBodyTransferChannel> httpCallBack){
        HttpProtocol.HttpRequestBodyTransferChannel.Builder request = HttpProtocol.HttpRequestBodyTransferChannel.newBuilder();
        request.setChannelId(channelId);
        // The userId parameter is written into the request's customerId field.
        request.setCustomerId(userId);
        HttpApi.getInstance().send(getPath("transferChannel"), request.build().toByteString(),
                HttpProtocol.HttpRequestBodyTransferChannel.class,
                httpCallBack);

    }


}
