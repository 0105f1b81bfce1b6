// Stand-in for WebRTC (org.webrtc): a peer connection that carries data channels over TCP. Setting the
// local description gathers one host candidate (a listening socket on the loopback address); once the
// offering side has the answer and a remote candidate it connects, the answering side checks the
// offer's ice-ufrag, and both report CONNECTED. Each data channel created on one side is announced to
// the other, which gets its twin through onDataChannel. Callbacks run on the connection's own thread.
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final int FRAME_HELLO = 1;
    private static final int FRAME_OPEN = 2;
    private static final int FRAME_MESSAGE = 3;
    private static final Pattern UFRAG = Pattern.compile("a=ice-ufrag:(\\S+)");
    private static final Pattern HOST = Pattern.compile("tcp \\d+ (\\S+) (\\d+) typ host");

    private final Observer observer;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();
    private final String ufrag = UUID.randomUUID().toString().substring(0, 8);
    private final Map<String, DataChannel> outgoing = new ConcurrentHashMap<>();
    private final Map<String, DataChannel> incoming = new ConcurrentHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private ServerSocket listener;
    private Socket socket;
    private DataOutputStream out;
    private volatile boolean closed;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(this, label);
        outgoing.put(label, channel);
        synchronized (this) {
            if (out != null) {
                sendFrame(FRAME_OPEN, label, false, new byte[0]);
                channel.setState(DataChannel.State.OPEN);
            }
        }
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(
                new SessionDescription(SessionDescription.Type.OFFER, sdp("actpass"))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer to answer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("active")));
        });
    }

    private String sdp(String setup) {
        return "v=0\r\no=- " + Math.abs(ufrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 TCP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\nb=AS:30\r\n"
                + "a=ice-ufrag:" + ufrag + "\r\na=setup:" + setup + "\r\na=mid:data\r\n";
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            synchronized (this) {
                localDescription = description;
            }
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gather();
            tryConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (!UFRAG.matcher(description.description).find()) {
                sdpObserver.onSetFailure("remote description has no ice-ufrag");
                return;
            }
            synchronized (this) {
                remoteDescription = description;
            }
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            tryConnect();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || !HOST.matcher(candidate.sdp).find()) {
            return false;
        }
        post(() -> {
            synchronized (this) {
                remoteCandidates.add(candidate);
            }
            tryConnect();
        });
        return true;
    }

    private void gather() {
        if (listener != null || closed) {
            return;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        try {
            listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            setIceState(IceConnectionState.FAILED);
            return;
        }
        String candidate = "candidate:1 1 tcp 2122260223 " + listener.getInetAddress().getHostAddress() + " "
                + listener.getLocalPort() + " typ host tcptype passive";
        observer.onIceCandidate(new IceCandidate("data", 0, candidate));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        if (localDescription.type == SessionDescription.Type.ANSWER) {
            Thread acceptor = new Thread(this::accept, "webrtc-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    private void accept() {
        try (ServerSocket server = listener) {
            Socket accepted = server.accept();
            DataInputStream in = new DataInputStream(accepted.getInputStream());
            if (in.readInt() != FRAME_HELLO || !in.readUTF().equals(remoteUfrag())) {
                accepted.close();
                post(() -> setIceState(IceConnectionState.FAILED));
                return;
            }
            connected(accepted);
            read(in);
        } catch (IOException e) {
            if (!closed) {
                post(() -> setIceState(IceConnectionState.FAILED));
            }
        }
    }

    private synchronized String remoteUfrag() {
        Matcher m = UFRAG.matcher(remoteDescription.description);
        return m.find() ? m.group(1) : "";
    }

    /**
     * The offering side connects once it has its own description, the answer and a candidate.
     */
    private void tryConnect() {
        IceCandidate target;
        synchronized (this) {
            if (closed || socket != null || localDescription == null || remoteDescription == null
                    || localDescription.type != SessionDescription.Type.OFFER || remoteCandidates.isEmpty()) {
                return;
            }
            target = remoteCandidates.get(0);
        }
        setIceState(IceConnectionState.CHECKING);
        Matcher m = HOST.matcher(target.sdp);
        m.find();
        String host = m.group(1);
        int port = Integer.parseInt(m.group(2));
        Thread connector = new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), 5000);
                DataOutputStream hello = new DataOutputStream(s.getOutputStream());
                hello.writeInt(FRAME_HELLO);
                hello.writeUTF(ufrag);
                hello.flush();
                connected(s);
                read(new DataInputStream(s.getInputStream()));
            } catch (IOException e) {
                if (!closed) {
                    post(() -> setIceState(IceConnectionState.FAILED));
                }
            }
        }, "webrtc-connect");
        connector.setDaemon(true);
        connector.start();
    }

    private void connected(Socket s) throws IOException {
        synchronized (this) {
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            for (String label : outgoing.keySet()) {
                sendFrame(FRAME_OPEN, label, false, new byte[0]);
            }
        }
        post(() -> {
            setIceState(IceConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
            for (DataChannel channel : outgoing.values()) {
                channel.setState(DataChannel.State.OPEN);
            }
        });
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                int type = in.readInt();
                String label = in.readUTF();
                boolean binary = in.readBoolean();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                if (type == FRAME_OPEN) {
                    DataChannel channel = new DataChannel(this, label);
                    incoming.put(label, channel);
                    post(() -> {
                        observer.onDataChannel(channel);
                        channel.setState(DataChannel.State.OPEN);
                    });
                } else if (type == FRAME_MESSAGE) {
                    DataChannel channel = incoming.get(label);
                    if (channel != null) {
                        post(() -> channel.deliver(binary, bytes));
                    }
                }
            }
        } catch (IOException e) {
            post(() -> {
                for (DataChannel channel : incoming.values()) {
                    channel.setState(DataChannel.State.CLOSED);
                }
                if (!closed) {
                    setIceState(IceConnectionState.DISCONNECTED);
                }
            });
        }
    }

    synchronized boolean sendMessage(String label, boolean binary, byte[] bytes) {
        return out != null && sendFrame(FRAME_MESSAGE, label, binary, bytes);
    }

    private synchronized boolean sendFrame(int type, String label, boolean binary, byte[] bytes) {
        try {
            out.writeInt(type);
            out.writeUTF(label);
            out.writeBoolean(binary);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized void setIceState(IceConnectionState state) {
        if (iceState == state) {
            return;
        }
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (this) {
            try {
                if (socket != null) {
                    socket.close();
                }
                if (listener != null) {
                    listener.close();
                }
            } catch (IOException e) {
                // Already closed by the other side.
            }
            out = null;
        }
        post(() -> {
            for (DataChannel channel : outgoing.values()) {
                channel.setState(DataChannel.State.CLOSED);
            }
            setIceState(IceConnectionState.CLOSED);
            observer.onSignalingChange(SignalingState.CLOSED);
        });
    }

    private void post(Runnable task) {
        if (!callbacks.isShutdown()) {
            try {
                callbacks.execute(task);
            } catch (java.util.concurrent.RejectedExecutionException e) {
                // Disposed meanwhile: nobody listens any more.
            }
        }
    }

    public void dispose() {
        close();
        callbacks.shutdown();
    }
}
