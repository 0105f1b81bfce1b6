// Stand-in for WebRTC (org.webrtc): a labelled message channel of a PeerConnection. An outgoing
// channel opens when its connection does; the peer receives its twin through onDataChannel.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataChannel {

    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final PeerConnection owner;
    private final String label;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private volatile State state = State.CONNECTING;

    DataChannel(PeerConnection owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public long bufferedAmount() {
        return 0;
    }

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void unregisterObserver() {
        observers.clear();
    }

    /**
     * Sends the buffer's remaining bytes to the peer's twin channel; false unless open.
     */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return owner.sendMessage(label, buffer.binary, bytes);
    }

    public void close() {
        if (state == State.CLOSED) {
            return;
        }
        setState(State.CLOSED);
    }

    public void dispose() {
        observers.clear();
    }

    void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (Observer observer : observers) {
            observer.onStateChange();
        }
    }

    void deliver(boolean binary, byte[] bytes) {
        Buffer buffer = new Buffer(ByteBuffer.wrap(bytes), binary);
        for (Observer observer : observers) {
            observer.onMessage(buffer);
        }
    }
}
