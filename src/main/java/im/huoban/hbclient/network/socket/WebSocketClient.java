/*
 * Extends the org.java_websocket client with an integer socketId that WebSocket sets right after
 * construction and compares inside its callbacks to discard events from replaced clients. The
 * constructors pass straight to the library. The four callbacks get empty bodies so a subclass
 * overrides only what it needs. WebSocket overrides the ByteBuffer onMessage but not the String
 * one, so text messages are ignored.
 */
package im.huoban.hbclient.network.socket;

import java.net.URI;
import java.util.Map;

import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    /**
     * Defaults to 0, a value WebSocket never assigns because it pre-increments its counter.
     */
    private int socketId;

    public int getSocketId() {
        return socketId;
    }

    public void setSocketId(int socketId) {
        this.socketId = socketId;
    }

    public WebSocketClient(URI serverURI) {
        super(serverURI);
    }

    public WebSocketClient(URI serverURI, Draft protocolDraft) {
        super(serverURI, protocolDraft);
    }

    public WebSocketClient(URI serverURI, Map<String, String> httpHeaders) {
        super(serverURI, httpHeaders);
    }

    public WebSocketClient(URI serverUri, Draft draft, Map<String, String> headers) {
        super(serverUri, draft, headers);
    }

    public WebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onClose(int i, final String s, final boolean remote) {
    }

    @Override
    public void onError(final Exception e) {
    }

}
