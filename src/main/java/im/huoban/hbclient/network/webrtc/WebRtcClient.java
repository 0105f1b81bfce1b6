/*
 * Runs peer-to-peer file transfer over WebRTC data channels and keeps one Peer per file message id
 * in mPeerMap. The sender calls getLocalSdp, which builds a Peer holding the file path and hands
 * the offer back through a CallBack. The receiver calls connect, which applies the remote offer
 * and creates an answer that goes out over the socket. Signalling from the socket arrives in
 * onSwapDataByMessage. There, an answer SDP is set on the sender's Peer and releases its queued
 * local candidates, and remote candidates wait until a remote description exists. Each Peer passes
 * its incoming data channel to WebRtcTransfer and relays the transfer events to the single
 * registered WebRtcListener unless it is muted.
 */
package im.huoban.hbclient.network.webrtc;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.normal.WebRtcCandidate;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.model.other.CommonConfig;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class WebRtcClient {

    /**
     * Prefix passed to WebRtcManager.log for every line this class and its peers write.
     */
    private static final String TAG = "WebRtcManager";
    /**
     * The shared empty constraints used for every peer connection, offer and answer.
     */
    private static final MediaConstraints CONSTRAINTS = new MediaConstraints();
    private static WebRtcClient sInstance;
    /**
     * Keyed by file message id, with at most one Peer per id. getLocalSdp and connect replace the
     * entry, and close and the cancel, failure and completion notifications remove it.
     */
    private HashMap<String, Peer> mPeerMap = new HashMap<>();
    private PeerConnectionFactory mConnectFactory;
    /**
     * Filled only in the constructor, so the singleton keeps whatever ICE configuration existed at
     * its first use.
     */
    private LinkedList<PeerConnection.IceServer> mIceServers = new LinkedList<>();

    private WebRtcListener mWebRtcListener;

    private WebRtcClient() {
        // The library must be initialized before the factory is built, or
        // createPeerConnectionFactory cannot be used.
        PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(AppUtils.getApp());
        builder.setEnableInternalTracer(false);
        PeerConnectionFactory.initialize(builder.createInitializationOptions());
        mConnectFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();

        // With no configured servers the list stays empty, and peers are created with no STUN or
        // TURN entries.
        if (!EmptyUtils.isEmpty(AppManager.getInstance().getWebRTCConfigs())) {
            for (CommonConfig.WebRTCConfig webRTCConfig : AppManager.getInstance().getWebRTCConfigs()) {
                String url = webRTCConfig.urls;
                String username = webRTCConfig.username;
                String credential = webRTCConfig.credential;

                mIceServers.add(new PeerConnection.IceServer(url, username, credential));
            }
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking. The first call also initializes
     * the WebRTC library through the constructor.
     */
    public static WebRtcClient getInstance() {
        if (sInstance == null) {
            synchronized (WebRtcManager.class) {
                if (sInstance == null) {
                    sInstance = new WebRtcClient();
                }
            }
        }
        return sInstance;
    }

    // 传送文件

    public void getLocalSdp(int toUserId, String messageId, String filePath, CallBack<WebRtcSDP> callBack) {
        log("getLocalSdp userId:" + toUserId + ", msgId: " + messageId + ", file： " + filePath);

        // When a Peer already exists for this message id, it is released muted so its late events
        // never reach the listener. The calling thread then sleeps 2000 ms while that peer's close
        // and dispose run on the common queue. An interrupt is only printed, and setup continues.
        Peer lastPeer = mPeerMap.get(messageId);
        if (lastPeer != null) {
            lastPeer.release(true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Passing a file path makes this Peer the sender, and isConfirm stays false, so its local
        // candidates are queued until the answer arrives.
        Peer peer = new Peer(toUserId, messageId, filePath);
        mPeerMap.put(messageId, peer);

        // The offer is not sent from here; onCreateSuccess hands it to callBack and then clears
        // the callback.
        peer.createOffer(callBack); //step 1
    }

    // 接受文件
    public void connect(int fromUserId, String messageId, WebRtcSDP sdp) {
        log("connect userId:" + fromUserId + ", msgId: " + messageId);

        Peer lastPeer = mPeerMap.get(messageId);
        if (lastPeer != null) {
            lastPeer.release(true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The two-argument Peer has no file path, which makes it the receiver, and it is
        // pre-confirmed so its candidates go out as soon as they are gathered.
        Peer peer = new Peer(fromUserId, messageId);
        mPeerMap.put(messageId, peer);

        // The remote offer must be set before createAnswer, and setRemoteSdp also flushes any
        // candidates that arrived early. The answer comes back in onCreateSuccess, where mCallBack
        // is null, so it is sent with swapSdpData.
        SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp.getSdp());
        peer.setRemoteSdp(remoteDescription);
        peer.mPeerConnection.createAnswer(peer, CONSTRAINTS);   //step 3
    }

    /**
     * Removes the peer and releases it unmuted, so events it still raises afterwards are forwarded
     * to the listener.
     */
    public void close(String messageId) {
        log("close msgId:" + messageId);

        Peer peer = mPeerMap.remove(messageId);
        if (peer != null) {
            peer.release(false);
        }
    }

    /**
     * Handles SDP and candidate socket bodies; any other body type falls through without effect.
     */
    public void onSwapDataByMessage(int userId, Object socketBody) {
        log("onSwapDataByMessage socketBody:" + socketBody);

        if (socketBody instanceof SocketProtocol.SocketBodyWebRtcSDP) {
            final SocketProtocol.SocketBodyWebRtcSDP sdpBody = (SocketProtocol.SocketBodyWebRtcSDP) socketBody;
            // The answer is dropped when FileManager reports the message as not transferred.
            if (!FileManager.getInstance().isTransferred(sdpBody.getP2PFileMessageId())) {
                return;
            }
            // The message is loaded asynchronously, so the peer lookup and the SDP handling happen
            // inside the callback.
            ConversationMessageManager.getInstance().getMessage(sdpBody.getP2PFileMessageId(),
                    0, ConversationType.SINGLE, 0, new DBCallBack<Message>() {
                        @Override
                        public void callback(Message object) {
                            // The answer is applied only if the stored message is a FileP2pBody
                            // whose file exists. If no Peer is registered for it, the message is
                            // resent through restartSendP2pFileMessage instead.
                            if (object != null && object.getMessageBody() instanceof FileP2pBody && object.getMessageBody().isFileExist()) {
                                Peer peer = mPeerMap.get(sdpBody.getP2PFileMessageId());
                                if (peer != null) {
                                    SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdpBody.getSdp());
                                    peer.setRemoteSdp(remoteDescription);
                                    // Confirming after the remote SDP is set sends the local
                                    // candidates the sender gathered while it waited for the
                                    // answer.
                                    peer.setConfirm();
                                } else {
                                    FileManager.getInstance().restartSendP2pFileMessage(object);
                                }
                            } else {
                                // When the message is missing or its file is gone, the server is
                                // told the transfer failed. Both HTTP callbacks are empty, so the
                                // outcome is ignored.
                                ChatApi.setP2pFileMessageStatus(userId, ConversationType.SINGLE, sdpBody.getP2PFileMessageId(), FileP2pStatus.Failure, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
                                    @Override
                                    public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus response) {

                                    }

                                    @Override
                                    public void error(HttpError error) {

                                    }
                                });
                            }
                        }
                    });
        } else if (socketBody instanceof SocketProtocol.SocketBodyWebRtcCandidate) {
            SocketProtocol.SocketBodyWebRtcCandidate candidate = (SocketProtocol.SocketBodyWebRtcCandidate) socketBody;

            // Every incoming candidate cancels the pending WebRtcManager task for its message,
            // even when no Peer is found here.
            WebRtcManager.getInstance().removeWillTransferTaskRunnable(candidate.getP2PFileMessageId());
            Peer peer = mPeerMap.get(candidate.getP2PFileMessageId());
            if (peer == null) {
                return;
            }
            // Candidates that arrive before a remote description is set are buffered in the Peer.
            IceCandidate iceCandidate = new IceCandidate(candidate.getSdpMid(), candidate.getSdpMLineIndex(), candidate.getCandidate());
            peer.addRemoteCandidate(iceCandidate);
        }
    }

    /**
     * SDP 信息交换
     *
     * @param userId    被连接的用户id
     * @param messageId 传输的文件消息id
     * @param sdp       SDP 信息
     */
    private void swapSdpData(int userId, String messageId, WebRtcSDP sdp) {
        SocketManager.getInstance().sendWebRtcSDP(userId, messageId, sdp);
    }

    /**
     * Candidate 信息交换
     *
     * @param userId    被连接的用户id
     * @param messageId 传输的文件消息id
     * @param candidate Candidate 信息
     */
    private void swapCandidateData(int userId, String messageId, IceCandidate candidate) {
        // Copies the library candidate into the app model; its sdp text goes into the candidate
        // field.
        WebRtcCandidate webRtcCandidate = new WebRtcCandidate();
        webRtcCandidate.setSdpMid(candidate.sdpMid);
        webRtcCandidate.setCandidate(candidate.sdp);
        webRtcCandidate.setSdpMLineIndex(candidate.sdpMLineIndex);
        SocketManager.getInstance().sendWebRtcCandidate(userId, messageId, webRtcCandidate);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null silences every
     * notification.
     */
    public void setWebRtcListener(WebRtcListener webRtcListener) {
        this.mWebRtcListener = webRtcListener;
    }

    private void notifyCancel(String messageId) {
        log("notifyCancel msgId:" + messageId);

        // The peer is removed before the listener runs, so the listener sees no peer for this id.
        // Calling release again is a no-op because of isRelease.
        Peer peer = mPeerMap.remove(messageId);
        if (peer != null) {
            peer.release(false);
        }

        if (mWebRtcListener != null) {
            mWebRtcListener.onCancel(messageId);
        }
    }

    /**
     * Connection and progress events leave the peer in the map, since the transfer is still
     * active.
     */
    private void notifyConnected(String messageId) {
        log("notifyConnected msgId:" + messageId);

        if (mWebRtcListener != null) {
            mWebRtcListener.onConnected(messageId);
        }
    }

    private void notifyFailed(String messageId, String err) {
        log("notifyFailed msgId:" + messageId + ", error: " + err);

        // Failure tears the transfer down the same way as cancel before the listener is told.
        Peer peer = mPeerMap.remove(messageId);
        if (peer != null) {
            peer.release(false);
        }

        if (mWebRtcListener != null) {
            mWebRtcListener.onFailed(messageId, err);
        }
    }

    private void notifyCompleted(String messageId, String filePath, String fileMd5) {
        log("notifyCompleted msgId:" + messageId + ", filePath: " + filePath);

        // A completed transfer is removed and released before the listener receives the file path
        // and MD5.
        Peer peer = mPeerMap.remove(messageId);
        if (peer != null) {
            peer.release(false);
        }

        if (mWebRtcListener != null) {
            mWebRtcListener.onCompleted(messageId, filePath, fileMd5);
        }
    }

    private void notifyProgress(String messageId, long total, long current) {
        // Called on every progress event, so this log line is written once per reported chunk.
        log("notifyProgress msgId:" + messageId);

        if (mWebRtcListener != null) {
            mWebRtcListener.onProgress(messageId, total, current);
        }
    }

    private void log(String log) {
        WebRtcManager.log(TAG, log);
    }

    /**
     * One transfer attempt. The Peer observes its own SDP operations and the PeerConnection, and
     * it serves as the WebRtcTransfer listener. It relays events through the outer notify methods
     * using its own mMsgId.
     */
    public class Peer implements SdpObserver, PeerConnection.Observer, WebRtcListener {
        private String mMsgId;
        private int mUserId;
        /**
         * Set by the first release; it makes later release calls return at once.
         */
        private boolean isRelease;
        /**
         * When false, gathered local candidates are queued in mIceCandidates instead of being
         * sent.
         */
        private boolean isConfirm;
        /**
         * When true, transfer events are swallowed instead of reaching the outer listener.
         */
        private boolean isMute;
        private String mFilePath;
        private List<org.webrtc.IceCandidate> mIceCandidates = new ArrayList<>();
        /**
         * Together with mRemoteIceCandidates, this is read and written only inside the
         * synchronized setRemoteSdp and addRemoteCandidate.
         */
        private boolean hasRemoteSdp;
        private List<org.webrtc.IceCandidate> mRemoteIceCandidates = new ArrayList<>();

        /**
         * Non-null only between createOffer and its first outcome. This is what separates the
         * offering side from the answering side in the create callbacks.
         */
        private CallBack<WebRtcSDP> mCallBack;
        private PeerConnection mPeerConnection;
        /**
         * The out channel is opened locally. The in channel is the one the remote side opens, and
         * it arrives through onDataChannel.
         */
        private DataChannel mDataChannelOut;
        private DataChannel mDataChannelIn;

        /**
         * Receiver constructor: it has no file path and sets isConfirm because the offer is
         * already known.
         */
        public Peer(int userId, String msgId) {
            this(userId, msgId, null);
            isConfirm = true;
        }

        public Peer(int userId, String msgId, String filePath) {
            super();

            plog("new Peer: " + userId + "-" + msgId + "-" + filePath);

            mMsgId = msgId;
            mUserId = userId;
            mFilePath = filePath;

            // The data channel is created before any offer, so the SDP includes a data section.
            // Its messages are unordered.
            mPeerConnection = mConnectFactory.createPeerConnection(mIceServers, CONSTRAINTS, this);

            DataChannel.Init init = new DataChannel.Init();
            init.ordered = false;
            mDataChannelOut = mPeerConnection.createDataChannel("DataChannel", init);
        }


        private void release(boolean isMute) {
            // Only the first call takes effect, so the isMute value passed first is the one kept.
            if (isRelease) return;

            this.isMute = isMute;
            isRelease = true;
            plog("release...");

            // Disposal runs on the common queue, so release returns immediately. Exceptions are
            // printed and swallowed, and the final log line is written either way.
            QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPeerConnection.close();
                        mPeerConnection.dispose();
                        mDataChannelOut.close();
                        mDataChannelOut.dispose();
                        if (mDataChannelIn != null) {
                            mDataChannelIn.close();
                            mDataChannelIn.dispose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    plog("release... ok");
                }
            });
        }

        // create sdp
        private void createOffer(CallBack<WebRtcSDP> callback) {
            plog("createOffer...");
            mCallBack = callback;
            mPeerConnection.createOffer(this, CONSTRAINTS);  //step 2
        }

        @Override
        public void onCreateSuccess(org.webrtc.SessionDescription sessionDescription) {
            // The bandwidth line is rewritten only in the text sent to the other side. For
            // example, "b=AS:30" becomes "b=AS:1638400", and nothing changes if that exact
            // substring is absent. The local description is set from the unmodified
            // sessionDescription.
            String sdpFinal = sessionDescription.description.replace("b=AS:30", "b=AS:1638400");
            plog("SdpObserver onCreateSuccess : " + sdpFinal);

            WebRtcSDP webRtcSDP = new WebRtcSDP(sessionDescription.type.canonicalForm(), sdpFinal);
            mPeerConnection.setLocalDescription(this, sessionDescription);

            // On the offering side, the callback receives the offer once and is then cleared. On
            // the answering side, mCallBack is null, so the answer is sent to mUserId over the
            // socket.
            if (mCallBack != null) {
                mCallBack.success(webRtcSDP);
                mCallBack = null;
            } else {
                swapSdpData(mUserId, mMsgId, webRtcSDP);  // step 4
            }
        }

        @Override
        public void onSetSuccess() {
            plog("SdpObserver onSetSuccess");
        }

        @Override
        public void onCreateFailure(String error) {
            plog("SdpObserver onCreateFailure : " + error);

            // An offer failure goes to the pending callback. Otherwise the failure goes through
            // onFailed, which ends the transfer.
            if (mCallBack != null) {
                mCallBack.error(error);
                mCallBack = null;
            } else {
                onFailed(mMsgId, "onCreateSuccess error " + error);
            }
        }

        @Override
        public void onSetFailure(String error) {
            plog("SdpObserver onSetFailure : " + error);
            // Failures to set either the local or the remote description end the transfer.
            onFailed(mMsgId, "onSetFailure error " + error);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            plog("SdpObserver onSignalingChange: " + signalingState.name());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            plog("SdpObserver onIceConnectionChange : " + iceConnectionState.name());
            // DISCONNECTED is handled like CLOSED and FAILED, so any of the three ends the
            // transfer.
            if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED
                    || iceConnectionState == PeerConnection.IceConnectionState.FAILED
                    || iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                onFailed(mMsgId, "onIceConnectionChange " + iceConnectionState.name());
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            plog("SdpObserver onIceConnectionReceivingChange: " + b);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            plog("SdpObserver onIceGatheringChange: " + iceGatheringState.name());
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            plog("SdpObserver onIceCandidate : " + iceCandidate);
            // An unconfirmed sender holds its candidates until setConfirm runs after the answer is
            // applied.
            if (isConfirm) {
                swapCandidateData(mUserId, mMsgId, iceCandidate);
            } else {
                mIceCandidates.add(iceCandidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            plog("SdpObserver onIceCandidatesRemoved");
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            plog("SdpObserver onAddStream");
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            plog("SdpObserver onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            plog("SdpObserver onDataChannel : " + dataChannel);
            // The role is chosen by mFilePath: without a path this side receives, and with one it
            // sends the file.
            mDataChannelIn = dataChannel;

            if (mFilePath == null) {
                WebRtcTransfer.createReceiver(mMsgId, mDataChannelIn, mDataChannelOut, this);
            } else {
                WebRtcTransfer.createSender(mMsgId, mFilePath, mDataChannelIn, mDataChannelOut, this);
            }
        }

        @Override
        public void onRenegotiationNeeded() {
            plog("SdpObserver onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            plog("SdpObserver onAddTrack");
        }

        @Override
        public void onCancel(String messageId) {
            // Each relay uses this peer's mMsgId and ignores the messageId argument.
            if (!isMute) WebRtcClient.this.notifyCancel(mMsgId);
        }

        @Override
        public void onConnected(String messageId) {
            if (!isMute) WebRtcClient.this.notifyConnected(mMsgId);
        }

        @Override
        public void onFailed(String messageId, String error) {
            // A failure is forwarded only if the map holds no peer for the id or holds this one.
            // This way a peer replaced by a retry cannot fail the newer transfer.
            Peer current = mPeerMap.get(mMsgId);
            if (!isMute && (current == null || current == this)) WebRtcClient.this.notifyFailed(mMsgId, error);
        }

        @Override
        public void onCompleted(String messageId, String filePath, String fileMd5) {
            if (!isMute) WebRtcClient.this.notifyCompleted(mMsgId, filePath, fileMd5);
        }

        @Override
        public void onProgress(String messageId, long total, long current) {
            if (!isMute) WebRtcClient.this.notifyProgress(mMsgId, total, current);
        }

        private void plog(String log) {
            WebRtcClient.this.log("msgId: " + mMsgId + "-> " + log);
        }

        /**
         * Synchronized with addRemoteCandidate, so a concurrent candidate is either buffered and
         * then flushed here, or added directly after hasRemoteSdp is set.
         */
        private synchronized void setRemoteSdp(SessionDescription sdp) {
            mPeerConnection.setRemoteDescription(this, sdp);
            hasRemoteSdp = true;
            for (IceCandidate iceCandidate : mRemoteIceCandidates) {
                mPeerConnection.addIceCandidate(iceCandidate);
            }
            mRemoteIceCandidates.clear();
        }

        private synchronized void addRemoteCandidate(IceCandidate iceCandidate) {
            if (hasRemoteSdp) {
                mPeerConnection.addIceCandidate(iceCandidate);
            } else {
                mRemoteIceCandidates.add(iceCandidate);
            }
        }

        /**
         * Sends every candidate queued while unconfirmed, and later candidates go out directly
         * from onIceCandidate.
         */
        public void setConfirm() {
            isConfirm = true;
            for (IceCandidate iceCandidate : mIceCandidates) {
                swapCandidateData(mUserId, mMsgId, iceCandidate);
            }
        }
    }
}
