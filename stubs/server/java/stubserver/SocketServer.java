// Stands in for the app's socket server ("cluster_socket_url" and "web_socket_url" in
// pack_config.json, one port): Socket.IO v2 over Engine.IO v3's websocket transport under
// /socket.io/ (the app's default, socket.io-client 1.0.1), and plain WebSocket frames of
// WebSocketProtocol.WebSocketFrame on any other path.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.WebSocketProtocol;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket.IO side: on open the server sends the Engine.IO handshake ("0{...}") and the
 * Socket.IO connect of the default namespace ("40"), answers pings ("2") with pongs ("3"), and
 * carries each "message" event with one binary attachment: a text frame
 * 451-["message",{"_placeholder":true,"num":0}] followed by a binary frame of the Engine.IO
 * message type (4) and the CommonMessage bytes.
 */
public class SocketServer extends WebSocketServer {

    private static final String SOCKET_IO_PATH = "/socket.io/";
    private static final String BINARY_EVENT_HEADER = "451-[\"message\",{\"_placeholder\":true,\"num\":0}]";

    private final MessageHub hub;
    private final Store store;
    private final Map<WebSocket, Link> links = new ConcurrentHashMap<>();

    private class Link implements MessageHub.Connection {
        final WebSocket socket;
        final boolean socketIo;
        /** Attachments still awaited by the binary event announced last. */
        int pendingAttachments;
        boolean pendingIsMessage;

        Link(WebSocket socket, boolean socketIo) {
            this.socket = socket;
            this.socketIo = socketIo;
        }

        @Override
        public void send(CommonProtocol.CommonMessage message) {
            if (!socket.isOpen()) return;
            byte[] data = message.toByteArray();
            if (socketIo) {
                synchronized (this) {
                    socket.send(BINARY_EVENT_HEADER);
                    byte[] packet = new byte[data.length + 1];
                    packet[0] = 4;
                    System.arraycopy(data, 0, packet, 1, data.length);
                    socket.send(packet);
                }
            } else {
                socket.send(WebSocketProtocol.WebSocketFrame.newBuilder()
                        .setType("message")
                        .setData(com.google.protobuf.ByteString.copyFrom(data))
                        .build().toByteArray());
            }
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    public SocketServer(Store store, MessageHub hub, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        this.hub = hub;
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        StubServer.log("socket on ws://127.0.0.1:" + getPort() + " (socket.io at " + SOCKET_IO_PATH + ", plain websocket elsewhere)");
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        boolean socketIo = path.startsWith(SOCKET_IO_PATH);
        Link link = new Link(socket, socketIo);
        links.put(socket, link);
        hub.opened(link);
        if (socketIo) {
            if (!path.contains("transport=websocket")) {
                socket.close();
                return;
            }
            String sid = store.randomHex(10);
            socket.send("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            socket.send("40");
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        Link link = links.remove(socket);
        if (link != null) hub.closed(link);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        Link link = links.get(socket);
        if (link == null || !link.socketIo || text.isEmpty()) return;
        char engineType = text.charAt(0);
        if (engineType == '2') {
            socket.send("3" + text.substring(1));
        } else if (engineType == '1') {
            socket.close();
        } else if (engineType == '4' && text.length() > 1) {
            char packetType = text.charAt(1);
            if (packetType == '5') {
                int dash = text.indexOf('-');
                link.pendingAttachments = dash > 2 ? Integer.parseInt(text.substring(2, dash)) : 0;
                link.pendingIsMessage = text.contains("[\"message\"");
            } else if (packetType == '1') {
                socket.close();
            }
        }
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer bytes) {
        Link link = links.get(socket);
        if (link == null) return;
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        if (link.socketIo) {
            if (link.pendingAttachments <= 0 || data.length == 0) return;
            link.pendingAttachments--;
            if (link.pendingIsMessage && data[0] == 4) {
                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 1, payload, 0, payload.length);
                hub.received(link, payload);
            }
        } else {
            try {
                WebSocketProtocol.WebSocketFrame frame = WebSocketProtocol.WebSocketFrame.parseFrom(data);
                if ("message".equals(frame.getType())) {
                    hub.received(link, frame.getData().toByteArray());
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                StubServer.log("websocket: unreadable frame");
            }
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        StubServer.log("socket error: " + e);
    }
}
