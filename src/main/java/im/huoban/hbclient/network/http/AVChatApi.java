/*
 * Builds protobuf requests for audio/video call operations and hands each one to the shared
 * HttpApi instance under a path made by getAvChatPath. Every public call method fills one request
 * builder, serializes it with toByteString, and passes the path, the bytes, the request class and
 * the caller's callback to HttpApi.send. The reply is handed to that callback, whose generic type
 * names the expected response body. The class keeps no state besides the path prefix.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class AVChatApi {
    private static final String AV_CHAT_PATH = "/api/call";


    /**
     * The class passed to send is the request body class, not the response class; the response
     * type is carried only by the callback's generic parameter.
     */
    public static void checkCallStatus(String channelName, HttpCallBack<HttpProtocol.HttpResponseBodyCheckCallStatus> callBack) {
        HttpProtocol.HttpRequestBodyCheckCallStatus.Builder request = HttpProtocol.HttpRequestBodyCheckCallStatus.newBuilder();
        request.setChannelName(channelName);
        HttpApi.getInstance().send(getAvChatPath("checkCallStatus"),
                request.build().toByteString(), HttpProtocol.HttpRequestBodyCheckCallStatus.class, callBack);
    }


    public static void getGroupCallStatus(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupCallStatus> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupCallStatus.Builder request = HttpProtocol.HttpRequestBodyGetGroupCallStatus.newBuilder();
        request.setGroupId(groupId);
        HttpApi.getInstance().send(getAvChatPath("getGroupCallStatus"),
                request.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupCallStatus.class, callBack);
    }


    /**
     * Joins prefix and method name with a slash, so "createRoom" gives "/api/call/createRoom"; the
     * name is inserted as given, with no escaping or check for an empty string.
     */
    public static String getAvChatPath(String method) {
        return String.format("%s/%s", AV_CHAT_PATH, method);
    }

    public static void createRoom(int groupId, CommonProtocol.CommonChannelType groupType, HttpCallBack<HttpProtocol.HttpResponseBodyCreateRoom> callBack) {
        HttpProtocol.HttpRequestBodyCreateRoom.Builder request = HttpProtocol.HttpRequestBodyCreateRoom.newBuilder();
        request.setGroupId(groupId);
        request.setChannelType(groupType);
        HttpApi.getInstance().send(getAvChatPath("createRoom"),
                request.build().toByteString(), HttpProtocol.HttpRequestBodyCreateRoom.class, callBack);
    }


    /**
     * No field is set on this builder, so the body sent is an empty request message.
     */
    public static void getTRTCUserSig(HttpCallBack<HttpProtocol.HttpResponseBodyGetTRTCUserSig> callBack){
        HttpProtocol.HttpRequestBodyGetTRTCUserSig.Builder request = HttpProtocol.HttpRequestBodyGetTRTCUserSig.newBuilder();
        HttpApi.getInstance().send(getAvChatPath("getTRTCUserSig"),
                request.build().toByteString(), HttpProtocol.HttpRequestBodyGetTRTCUserSig.class, callBack);
    }

}
