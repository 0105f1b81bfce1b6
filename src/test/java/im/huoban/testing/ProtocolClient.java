package im.huoban.testing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.StubServer;
import stubserver.Store;

/**
 * The other side of a chat outside the app: an account of the stub server signed in on its own
 * socket.io connection, speaking the app's frames (CommonMessage with a SocketBody*), as another
 * device would. Its session token comes from the server directly.
 */
public final class ProtocolClient {

    private final Store.User user;
    private final Socket socket;
    private final BlockingQueue<CommonProtocol.CommonMessage> received = new LinkedBlockingQueue<>();

    private ProtocolClient(Store.User user, Socket socket) {
        this.user = user;
        this.socket = socket;
    }

    /** Connects as the account and waits for the server's answer to its sign-in. */
    public static ProtocolClient connect(StubServer server, String account) throws Exception {
        Store.User user = server.store.findUser(account);
        String token = server.store.issueToken(user);
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        options.transports = new String[]{"websocket"};
        ProtocolClient client = new ProtocolClient(user, IO.socket(ServerConfig.getInstance().getSocketUrl(), options));
        client.socket.on("message", args -> {
            try {
                client.received.add(CommonProtocol.CommonMessage.parseFrom((byte[]) args[0]));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        client.socket.on(Socket.EVENT_CONNECT, args -> client.send(SocketProtocol.SocketBodyLoginRequest.newBuilder()
                .setUserId(user.userId).setToken(token).setDeviceId("protocol-client-" + user.userId).build(), null));
        client.socket.connect();
        SocketProtocol.SocketBodyLoginResponse login = SocketProtocol.SocketBodyLoginResponse.parseFrom(
                client.next(SocketProtocol.SocketBodyLoginResponse.class).getBody().getData());
        if (login.getResponseCode() != SocketProtocol.SocketResponseCode.SocketResponseCodeSuccess) {
            throw new AssertionError("socket sign-in refused: " + login.getResponseCode());
        }
        return client;
    }

    /** Sends a text in the single chat with the user {@code to}; returns its local message id. */
    public String sendText(int to, String text) {
        return sendBody(to, SocketProtocol.SocketBodyText.newBuilder().setText(text).build());
    }

    /** Sends a chat message of any kind (a SocketBody*) in the single chat with the user {@code to}; returns its local message id. */
    public String sendBody(int to, com.google.protobuf.Message body) {
        return send(body, CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal,
                CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, to);
    }

    /** Sends a chat message of any kind in a conversation of the type (a group's, a private chat); returns its local message id. */
    public String sendIn(CommonProtocol.CommonConversationType conversationType, int to, com.google.protobuf.Message body) {
        return send(body, CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal, conversationType, to);
    }

    /** Sends a system frame (a call signal) to the user or group {@code to}; returns its local message id. */
    public String sendSystem(com.google.protobuf.Message body, CommonProtocol.CommonConversationType conversationType, int to) {
        return send(body, CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem, conversationType, to);
    }

    private String send(com.google.protobuf.Message body, CommonProtocol.CommonMessageBasicType basicType,
                        CommonProtocol.CommonConversationType conversationType, int to) {
        String id = UUID.randomUUID().toString().replace("-", "");
        send(body, CommonProtocol.CommonMessageBaseInfo.newBuilder()
                .setMessageId(id)
                .setTimestamp(System.currentTimeMillis())
                .setBasicType(basicType)
                .setConversationType(conversationType)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(user.userId))
                .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to))
                .build());
        return id;
    }

    /**
     * The next frame of that body type, skipping others; fails after 15 seconds. The app's main
     * looper runs meanwhile, its clock moving on with the wait, as a device's does, so what the app
     * still has to do to send it (posted with or without a delay) gets done.
     */
    public CommonProtocol.CommonMessage next(Class<? extends com.google.protobuf.Message> bodyType) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        List<String> skipped = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            CommonProtocol.CommonMessage message = received.poll(10, TimeUnit.MILLISECONDS);
            if (message == null) {
                continue;
            }
            if (bodyType.getSimpleName().equals(message.getBody().getBodyType())) {
                return message;
            }
            skipped.add(message.getBody().getBodyType());
        }
        throw new AssertionError("no " + bodyType.getSimpleName() + " arrived; got " + skipped);
    }

    public int userId() {
        return user.userId;
    }

    public void close() {
        socket.close();
    }

    private void send(com.google.protobuf.Message body, CommonProtocol.CommonMessageBaseInfo baseInfo) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder()
                .setBody(CommonProtocol.CommonMessageBody.newBuilder()
                        .setBodyType(body.getClass().getSimpleName())
                        .setData(body.toByteString()));
        if (baseInfo != null) {
            message.setBaseInfo(baseInfo);
        }
        socket.emit("message", (Object) message.build().toByteArray());
    }
}
