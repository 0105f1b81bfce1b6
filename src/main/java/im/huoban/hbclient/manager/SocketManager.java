/*
 * Keeps one connection to the chat server and builds the protocol messages sent over it. Each send
 * method wraps a typed SocketProtocol body into a CommonMessage. That message holds the body's
 * class name, its serialized bytes and usually base info: sender, recipient, timestamp and a
 * random message id. sendMessage then queues the write on the socket event thread and picks the
 * WebSocket or SocketIO transport from the user preference at that moment. Both transports report
 * back through onConnect, onDisconnect and onReceiveMessage. A connect leads to the login request,
 * a disconnect stops the ack timer and schedules a reconnect, and received bytes go to
 * ProtocolParseManager. Status changes are stored and broadcast on the main thread.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.WebRtcCandidate;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.model.other.MessageSource;
import im.huoban.hbclient.network.socket.SocketIO;
import im.huoban.hbclient.network.socket.WebSocket;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.SocketParse;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.DeviceUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.socket.thread.EventThread;

import java.util.Collection;

/**
 * Registered as the listener of both transports, so whichever one is in use reports its connection
 * events and incoming bytes to this same instance.
 */
public class SocketManager implements SocketIO.SocketListener{
    public static final String TAG = SocketManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static SocketManager mSocketManager;
    private final SocketIO mSocketIO;
    private final WebSocket mWebSocket;
    /**
     * The delayed reconnect scheduled by onDisconnect. onDisconnect replaces it on each disconnect
     * event, and disconnect disposes and clears it so no queued connect can reopen the socket
     * afterwards.
     */
    private Disposable reconnectTimer;
    /**
     * Both transports are built up front with this instance as their listener. Each call uses only
     * the one chosen by the preference when that call runs.
     */
    private SocketManager(){
        this.mSocketIO = new SocketIO(this);
        this.mWebSocket = new WebSocket(this);
    }
    /**
     * The last status applied on the main thread by postSocketStatusChange2. It stays null until
     * the first change, and getSocketStatus reports null as DISCONNECTED.
     */
    private SocketStatus mSocketStatus;
    /**
     * Returns the same instance on every call after the first; the first call creates it.
     */
    public static SocketManager getInstance() {
        if (mSocketManager == null) {
            mSocketManager = new SocketManager();
        }
        return mSocketManager;
    }

    /**
     * Does its work on the socket event thread. socketConnect on the selected transport returning
     * true moves the published status to CONNECTING. A false result only triggers a retry when
     * that transport reports DISCONNECTED.
     */
    public void connect() {
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                // Read again on every run, so a connect after a preference change uses the other
                // transport.
                boolean webSocket = UserSharedPreferences.getInstance().isOpenWebSocket();
                boolean connect = webSocket ? mWebSocket.socketConnect() : mSocketIO.socketConnect();
                if (connect) {
                    postSocketStatusChange(SocketStatus.CONNECTING);
                } else if ((webSocket ? mWebSocket.getSocketStatus() : mSocketIO.getSocketStatus()) == SocketStatus.DISCONNECTED) {
                    // A failed start goes through onDisconnect, which schedules another connect in
                    // 3000 ms, so connect keeps retrying every 3 seconds until socketConnect
                    // returns true. A transport already connecting or connected is left as it is.
                    onDisconnect();
                }
            }
        });
    }

    /**
     * Cancels any pending reconnect before anything else, so the 3000 ms timer from onDisconnect
     * cannot start a new connect after this call. It then publishes DISCONNECTED and closes the
     * transport selected by the current preference.
     */
    public void disconnect() {
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                if (reconnectTimer != null && !reconnectTimer.isDisposed()) {
                    reconnectTimer.dispose();
                    reconnectTimer = null;
                }
                LogUtils.d(TAG, "disconnect");
                // DISCONNECTED is published before the transport is asked to close, so listeners
                // see the new status even if closing takes time.
                postSocketStatusChange(SocketStatus.DISCONNECTED);
                if(UserSharedPreferences.getInstance().isOpenWebSocket()){
                    mWebSocket.socketDisconnect();
                } else {
                    mSocketIO.socketDisconnect();
                }
            }
        });
    }

    /**
     * Logs the body type on the caller's thread, then performs the write on the socket event
     * thread, so every transport call from this class runs on that one thread. The transport is
     * picked when the queued task runs, not when sendMessage was called.
     */
    public void sendMessage(final CommonProtocol.CommonMessage message) {
        LogUtils.d("sendMessage", message.getBody().getBodyType());
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                if (UserSharedPreferences.getInstance().isOpenWebSocket()) {
                    mWebSocket.sendMessage(message);
                } else {
                    mSocketIO.sendMessage(message);
                }
            }
        });
    }

    // 发送离线消息拉取开始
    public void sendOfflineMessagesBegin() {
        // Addressed to the user's own id by getDefaultBaseInfo. The body is an empty
        // SocketBodyOfflineMessagesBegin, so only the body type name identifies the request.
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        // The receiver tells bodies apart by the simple class name stored here, so renaming a
        // protocol class changes the value sent on the wire.
        body.setBodyType(SocketProtocol.SocketBodyOfflineMessagesBegin.class.getSimpleName());
        SocketProtocol.SocketBodyOfflineMessagesBegin socketContent = SocketProtocol.SocketBodyOfflineMessagesBegin.newBuilder().build();
        body.setData(socketContent.toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    /**
     * Follows the same pattern as sendOfflineMessagesBegin: self-addressed base info with an empty
     * body whose type name carries the request.
     */
    public void sendGetMyWebLoginStatus() {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyGetMyWebLoginStatus.class.getSimpleName());
        SocketProtocol.SocketBodyGetMyWebLoginStatus socketContent = SocketProtocol.SocketBodyGetMyWebLoginStatus.newBuilder().build();
        body.setData(socketContent.toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    //发送批量消息确认
    public void sendBatchOfflineMessageAck(Collection<SocketProtocol.SocketBodyBatchConversationMessageAck> batchMessageAcks) {
        // Packs every given per-conversation ack into a single SocketBodyBatchOfflineMessageAcks.
        // An empty collection still sends one message with no acks.
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyBatchOfflineMessageAcks.class.getSimpleName());
        SocketProtocol.SocketBodyBatchOfflineMessageAcks.Builder bodyBuilder = SocketProtocol.SocketBodyBatchOfflineMessageAcks.newBuilder();
        bodyBuilder.addAllBatchMessageAcks(batchMessageAcks);
        SocketProtocol.SocketBodyBatchOfflineMessageAcks socketContent = bodyBuilder.build();
        body.setData(socketContent.toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    // 发送撤销消息
    public void sendRevokeMessage(Message message) {
        // Builds the base info by hand instead of calling getDefaultBaseInfo. It reuses the
        // revoked message's timestamp, unread count and sequence but takes a fresh random message
        // id.
        CommonProtocol.CommonMessage.Builder messageBuilder = CommonProtocol.CommonMessage.newBuilder();
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        SocketProtocol.SocketBodyCancelMessage.Builder cancelMessage = SocketProtocol.SocketBodyCancelMessage.newBuilder();
        cancelMessage.setMessageId(message.getMessageId());
        // The current user's member name in this conversation, looked up through GroupManager,
        // travels in the cancel body next to the revoked message id.
        String name = GroupManager.getInstance().getGroupMemberNameNotFriend(message.getConversationId(), Account.getInstance().getUserId());
        cancelMessage.setName(name);
        body.setBodyType(SocketProtocol.SocketBodyCancelMessage.class.getSimpleName());
        body.setData(cancelMessage.build().toByteString());
        messageBuilder.setBody(body);
        CommonProtocol.CommonMessageBaseInfo.Builder baseInfo = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        baseInfo.setReplaceMessageIdSupport(true);
        baseInfo.setTimestamp(message.getTimestamp());
        baseInfo.setUnread(message.getUnread());
        baseInfo.setSequence(message.getSequence());
        baseInfo.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder from = CommonProtocol.CommonChatIdInfo.newBuilder();
        int userId;
        // If Account treats the message's external user id as one of its external identities, the
        // revoke is sent from that id. Otherwise it is sent from the account's own user id.
        if(Account.getInstance().isExternalAccount(message.getExternalUserId())){
            userId = message.getExternalUserId();
        } else {
            userId = Account.getInstance().getUserId();
        }
        from.setChatId(userId);
        CommonProtocol.CommonChatIdInfo.Builder to = CommonProtocol.CommonChatIdInfo.newBuilder();
        to.setChatId(message.getConversationId());
        baseInfo.setFrom(from);
        baseInfo.setTo(to);
        baseInfo.setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        // Maps the four named conversation types one to one. Any other value, including null,
        // falls through to the private group chat type.
        if(message.getConversationType() == ConversationType.GROUP){
            baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        } else if(message.getConversationType() == ConversationType.SINGLE){
            baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if(message.getConversationType() == ConversationType.PRIVATE_SINGLE){
            baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat);
        } else if(message.getConversationType() == ConversationType.CHANNEL){
            baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        }else {
            baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat);
        }
        messageBuilder.setBaseInfo(baseInfo);
        sendMessage(messageBuilder.build());
    }

    // 发送文件下载完成回执
    public void sendFileDownloaded(int toUserId, String fileMessageId, String fileName) {
        // Sends a single-chat system message from the current user to toUserId. The body repeats
        // the sender's id and display name along with the downloaded file's message id and name.
        Account account = Account.getInstance();
        CommonProtocol.CommonMessageBaseInfo.Builder baseInfo = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        baseInfo.setReplaceMessageIdSupport(true);
        baseInfo.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        baseInfo.setUnread(0);
        baseInfo.setSequence(0);
        baseInfo.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder from = CommonProtocol.CommonChatIdInfo.newBuilder();
        CommonProtocol.CommonChatIdInfo.Builder to = CommonProtocol.CommonChatIdInfo.newBuilder();
        int fromUserId = account.getUserId();
        from.setChatId(fromUserId);
        to.setChatId(toUserId);
        baseInfo.setFrom(from);
        baseInfo.setTo(to);
        baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        baseInfo.setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        CommonProtocol.CommonMessage.Builder messageBuilder = CommonProtocol.CommonMessage.newBuilder();
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        SocketProtocol.SocketBodyFileDownloaded.Builder socketBodyFileDownloaded = SocketProtocol.SocketBodyFileDownloaded.newBuilder();
        socketBodyFileDownloaded.setUserId(fromUserId);
        socketBodyFileDownloaded.setFileName(fileName);
        socketBodyFileDownloaded.setName(account.getName());
        socketBodyFileDownloaded.setFileMessageId(fileMessageId);
        body.setBodyType(SocketProtocol.SocketBodyFileDownloaded.class.getSimpleName());
        body.setData(socketBodyFileDownloaded.build().toByteString());
        messageBuilder.setBody(body);
        messageBuilder.setBaseInfo(baseInfo);
        sendMessage(messageBuilder.build());
    }

    //发送p2p webRtc SDP
    public void sendWebRtcSDP(int to, String p2PFileMessageId, WebRtcSDP webRtcSDP) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        // The two-argument getDefaultBaseInfo addresses this message directly to the peer id as a
        // single chat. The other three p2p send methods below use the same addressing.
        message.setBaseInfo(getDefaultBaseInfo(to, ConversationType.SINGLE));
        SocketProtocol.SocketBodyWebRtcSDP.Builder bodyBuilder = SocketProtocol.SocketBodyWebRtcSDP.newBuilder();
        bodyBuilder.setP2PFileMessageId(p2PFileMessageId);
        bodyBuilder.setType(webRtcSDP.getType());
        bodyBuilder.setSdp(webRtcSDP.getSdp());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyWebRtcSDP.class.getSimpleName());
        body.setData(bodyBuilder.build().toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    //发送p2p webRtc Candidate
    public void sendWebRtcCandidate(int to, String p2PFileMessageId, WebRtcCandidate webRtcCandidate) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo(to, ConversationType.SINGLE));
        SocketProtocol.SocketBodyWebRtcCandidate.Builder bodyBuilder = SocketProtocol.SocketBodyWebRtcCandidate.newBuilder();
        bodyBuilder.setP2PFileMessageId(p2PFileMessageId);
        // Copies each ICE candidate field from WebRtcCandidate into the protobuf body, keyed by
        // the same p2p file message id as the SDP exchange.
        bodyBuilder.setSdpMid(webRtcCandidate.getSdpMid());
        bodyBuilder.setCandidate(webRtcCandidate.getCandidate());
        bodyBuilder.setSdpMLineIndex(webRtcCandidate.getSdpMLineIndex());
        bodyBuilder.setUsernameFragment(webRtcCandidate.getUsernameFragment());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyWebRtcCandidate.class.getSimpleName());
        body.setData(bodyBuilder.build().toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    // 发送p2p 下载文件请求
    public void sendP2pFileDownloadRequest(int to, String p2PFileMessageId, String fileName, String md5) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo(to, ConversationType.SINGLE));
        SocketProtocol.SocketBodyP2pFileDownloadRequest.Builder bodyBuilder = SocketProtocol.SocketBodyP2pFileDownloadRequest.newBuilder();
        // Carries the file's name and md5 so the peer can match the requested file, together with
        // the p2p message id that later SDP and candidate messages reuse.
        bodyBuilder.setP2PFileMessageId(p2PFileMessageId);
        bodyBuilder.setFileName(fileName);
        bodyBuilder.setMd5(md5);
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyP2pFileDownloadRequest.class.getSimpleName());
        body.setData(bodyBuilder.build().toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    // 发送P2p 下载文件响应
    public void sendP2pFileDownloadResponse(int to, String p2PFileMessageId, boolean fileExists, WebRtcSDP webRtcSDP) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo(to, ConversationType.SINGLE));
        SocketProtocol.SocketBodyP2pFileDownloadResponse.Builder bodyBuilder = SocketProtocol.SocketBodyP2pFileDownloadResponse.newBuilder();
        bodyBuilder.setP2PFileMessageId(p2PFileMessageId);
        bodyBuilder.setFileExists(fileExists);
        // The SDP is optional. When it is null the sdp field stays unset and only the message id
        // and fileExists are sent.
        if(webRtcSDP != null){
            SocketProtocol.SocketBodyWebRtcSDP.Builder sdp = SocketProtocol.SocketBodyWebRtcSDP.newBuilder();
            sdp.setType(webRtcSDP.getType());
            sdp.setSdp(webRtcSDP.getSdp());
            bodyBuilder.setSdp(sdp.build());
        }
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyP2pFileDownloadResponse.class.getSimpleName());
        body.setData(bodyBuilder.build().toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    /**
     * 发送 payload 动作消息
     * @param action 动作
     * @param to 群id
     */
    public void sendSocketBodyPayload(String action, int to){
        // Builds base info the same way as sendFileDownloaded, except the conversation type is
        // group chat and the recipient is the given group id. The body holds only the action
        // string.
        Account account = Account.getInstance();
        CommonProtocol.CommonMessageBaseInfo.Builder baseInfo = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        baseInfo.setReplaceMessageIdSupport(true);
        baseInfo.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        baseInfo.setUnread(0);
        baseInfo.setSequence(0);
        baseInfo.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder from = CommonProtocol.CommonChatIdInfo.newBuilder();
        CommonProtocol.CommonChatIdInfo.Builder fromTo = CommonProtocol.CommonChatIdInfo.newBuilder();
        int fromUserId = account.getUserId();
        from.setChatId(fromUserId);
        fromTo.setChatId(to);
        baseInfo.setFrom(from);
        baseInfo.setTo(fromTo);
        baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        baseInfo.setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        CommonProtocol.CommonMessage.Builder messageBuilder = CommonProtocol.CommonMessage.newBuilder();
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        SocketProtocol.SocketBodyPayload.Builder socketBodyPayLoad = SocketProtocol.SocketBodyPayload.newBuilder();
        socketBodyPayLoad.setAction(action);
        body.setBodyType(SocketProtocol.SocketBodyPayload.class.getSimpleName());
        body.setData(socketBodyPayLoad.build().toByteString());
        messageBuilder.setBody(body);
        messageBuilder.setBaseInfo(baseInfo);
        sendMessage(messageBuilder.build());
    }

    /**
     * Uses the same group-chat system addressing as sendSocketBodyPayload. The body carries the
     * course id and camera status.
     */
    public void sendSocketBodyLivePing(String courseId, boolean cameraStatus, int to){
        Account account = Account.getInstance();
        CommonProtocol.CommonMessageBaseInfo.Builder baseInfo = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        baseInfo.setReplaceMessageIdSupport(true);
        baseInfo.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        baseInfo.setUnread(0);
        baseInfo.setSequence(0);
        baseInfo.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder from = CommonProtocol.CommonChatIdInfo.newBuilder();
        CommonProtocol.CommonChatIdInfo.Builder fromTo = CommonProtocol.CommonChatIdInfo.newBuilder();
        int fromUserId = account.getUserId();
        from.setChatId(fromUserId);
        fromTo.setChatId(to);
        baseInfo.setFrom(from);
        baseInfo.setTo(fromTo);
        baseInfo.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        baseInfo.setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeSystem);
        CommonProtocol.CommonMessage.Builder messageBuilder = CommonProtocol.CommonMessage.newBuilder();
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        SocketProtocol.SocketBodyLivePing.Builder socketBodyPayLoad = SocketProtocol.SocketBodyLivePing.newBuilder();
        socketBodyPayLoad.setCourseId(courseId);
        socketBodyPayLoad.setCameraStatus(cameraStatus);
        body.setBodyType(SocketProtocol.SocketBodyLivePing.class.getSimpleName());
        body.setData(socketBodyPayLoad.build().toByteString());
        messageBuilder.setBody(body);
        messageBuilder.setBaseInfo(baseInfo);
        sendMessage(messageBuilder.build());
    }

    // 发送消息确认
    public void sendSocketBodyBatchAck() {
        // Takes the pending acks from MessageAckManager and sends nothing when the result is null
        // or holds zero acks. The base info here has only a timestamp and a random id, with no
        // sender, recipient, unread count or sequence.
        SocketProtocol.SocketBodyBatchAck socketBodyBatchAck = MessageAckManager.getInstance().getAllMessageBatchAck();
        if (socketBodyBatchAck == null || socketBodyBatchAck.getBatchMessageAcksCount() == 0) return;
        CommonProtocol.CommonMessageBaseInfo.Builder baseInfo = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        baseInfo.setReplaceMessageIdSupport(true);
        baseInfo.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        baseInfo.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonMessage.Builder messageBuilder = CommonProtocol.CommonMessage.newBuilder();
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyBatchAck.class.getSimpleName());
        body.setData(socketBodyBatchAck.toByteString());
        messageBuilder.setBody(body);
        messageBuilder.setBaseInfo(baseInfo);
        sendMessage(messageBuilder.build());
    }

    /**
     * Self-addressed through getDefaultBaseInfo, with the classify id as the only body field.
     */
    public void sendConversationClassifyRead(String classifyId) {
        CommonProtocol.CommonMessage.Builder message = CommonProtocol.CommonMessage.newBuilder();
        message.setBaseInfo(getDefaultBaseInfo());
        CommonProtocol.CommonMessageBody.Builder body = CommonProtocol.CommonMessageBody.newBuilder();
        body.setBodyType(SocketProtocol.SocketBodyConversationClassifyRead.class.getSimpleName());
        SocketProtocol.SocketBodyConversationClassifyRead.Builder builder = SocketProtocol.SocketBodyConversationClassifyRead.newBuilder();
        builder.setClassifyId(classifyId);
        body.setData(builder.build().toByteString());
        message.setBody(body);
        sendMessage(message.build());
    }

    /**
     * Base info with unread and sequence set to zero, no conversation type, and both sender and
     * recipient set to the current user's id. It is used for requests about the user's own state
     * rather than a chat.
     */
    private CommonProtocol.CommonMessageBaseInfo.Builder getDefaultBaseInfo() {
        CommonProtocol.CommonMessageBaseInfo.Builder messageBaseInfoBuilder = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        messageBaseInfoBuilder.setReplaceMessageIdSupport(true);
        messageBaseInfoBuilder.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        messageBaseInfoBuilder.setUnread(0);
        messageBaseInfoBuilder.setSequence(0);
        messageBaseInfoBuilder.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder chatIdInfoBuilder = CommonProtocol.CommonChatIdInfo.newBuilder();
        chatIdInfoBuilder.setChatId(Account.getInstance().getUserId());
        messageBaseInfoBuilder.setFrom(chatIdInfoBuilder);
        // The same builder is passed to both fields, so from and to end up with the same chat id.
        messageBaseInfoBuilder.setTo(chatIdInfoBuilder);
        return messageBaseInfoBuilder;
    }

    /**
     * Precondition: type.getValue() must match a number defined in CommonConversationType.
     * Otherwise forNumber returns null and the protobuf setter throws a NullPointerException.
     */
    private CommonProtocol.CommonMessageBaseInfo.Builder getDefaultBaseInfo(int to, ConversationType type) {
        CommonProtocol.CommonMessageBaseInfo.Builder messageBaseInfoBuilder = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        messageBaseInfoBuilder.setReplaceMessageIdSupport(true);
        messageBaseInfoBuilder.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        messageBaseInfoBuilder.setUnread(0);
        messageBaseInfoBuilder.setSequence(0);
        // Converts the app enum to the protocol enum by number, so the two enums must use matching
        // values.
        messageBaseInfoBuilder.setConversationType(CommonProtocol.CommonConversationType.forNumber(type.getValue()));
        messageBaseInfoBuilder.setMessageId(StringUtils.getRandomString());
        CommonProtocol.CommonChatIdInfo.Builder from = CommonProtocol.CommonChatIdInfo.newBuilder();
        from.setChatId(Account.getInstance().getUserId());
        messageBaseInfoBuilder.setFrom(from);
        CommonProtocol.CommonChatIdInfo.Builder to2 = CommonProtocol.CommonChatIdInfo.newBuilder();
        to2.setChatId(to);
        messageBaseInfoBuilder.setTo(to2);
        return messageBaseInfoBuilder;
    }

    /**
     * Moves the update onto the socket event thread first. It runs at once when already there, and
     * is queued otherwise, before the actual change is handed to the main thread.
     */
    public void postSocketStatusChange(final SocketStatus socketStatus) {
        if(EventThread.isCurrent()){
            postSocketStatusChange2(socketStatus);
        } else {
            EventThread.exec(new Runnable() {
                @Override
                public void run() {
                    postSocketStatusChange2(socketStatus);
                }
            });
        }
    }

    /**
     * Writes mSocketStatus and posts the SOCKET_STATUS_CHANGE event inside the same main-thread
     * task. A main-thread reader of getSocketStatus therefore sees the value that was last
     * broadcast.
     */
    private void postSocketStatusChange2(final SocketStatus socketStatus) {
        MainThread.async(new Action() {
            @Override
            public void run() throws Exception {
                mSocketStatus = socketStatus;
                UserEvent userEvent = new UserEvent(UserEvent.SOCKET_STATUS_CHANGE);
                userEvent.setObject(socketStatus);
                userEvent.post();
            }
        });
    }

    /**
     * Reports DISCONNECTED until the first status change has been applied.
     */
    public SocketStatus getSocketStatus() {
        return mSocketStatus == null ? SocketStatus.DISCONNECTED : mSocketStatus;
    }

    /**
     * Logging out only closes the connection through disconnect, which also cancels any pending
     * reconnect.
     */
    public void logout() {
        disconnect();
    }

    @Override
    public void onConnect() {
        // Hops to the main thread and marks offline messages for loading before the login request
        // is built and sent.
        MainThread.async(new Action() {
            @Override
            public void run() {
                ConversationMessageManager.getInstance().setLoadOfflineMessage(true);
                sendSocketLogin();
            }
        });
    }

    private void sendSocketLogin() {
        // Starts the periodic ack timer, which onDisconnect stops again. Each successful connect
        // therefore runs the timer only while the socket is up.
        MessageAckManager.getInstance().startSendMessageAckTimer();
        SocketProtocol.SocketBodyLoginRequest.Builder loginBuilder = SocketProtocol.SocketBodyLoginRequest.newBuilder();
        Account account = Account.getInstance();
        loginBuilder.setDeviceId(account.getDeviceId());
        loginBuilder.setUserId(account.getUserId());
        loginBuilder.setToken(account.getToken());
        // Pending acks are attached to the login request when MessageAckManager has any. When it
        // returns null the field is left unset.
        SocketProtocol.SocketBodyBatchAck socketBodyBatchAck = MessageAckManager.getInstance().getAllMessageBatchAck();
        if (socketBodyBatchAck != null) {
            loginBuilder.setBatchAck(socketBodyBatchAck);
            LogUtils.d("SocketParse", Account.getInstance().getUserId() + ":" + "SocketBodyBatchAck=" + socketBodyBatchAck.toString(), true);
        }
        SocketProtocol.SocketBodyConfig.Builder configBuilder = SocketProtocol.SocketBodyConfig.newBuilder();
        configBuilder.setExternal(true);
        configBuilder.setAppVersion("1.23.1");
        configBuilder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        configBuilder.setDeviceModel(DeviceUtils.getModel());
        loginBuilder.setConfig(configBuilder);
        // Reports the newest message id and timestamp that SocketParse has recorded.
        loginBuilder.setLatestMessageId(SocketParse.getInstance().getLatestMessageId());
        loginBuilder.setLatestTimestamp(SocketParse.getInstance().getLatestTimestamp());

        CommonProtocol.CommonMessageBody.Builder bodyBuilder = CommonProtocol.CommonMessageBody.newBuilder();
        bodyBuilder.setBodyType(SocketProtocol.SocketBodyLoginRequest.class.getSimpleName());
        bodyBuilder.setData(loginBuilder.build().toByteString());
        // Unlike the other sends, the login message carries only a body and no base info.
        CommonProtocol.CommonMessage.Builder builder = CommonProtocol.CommonMessage.newBuilder();
        builder.setBody(bodyBuilder);
        CommonProtocol.CommonMessage commonMessage = builder.build();
        sendMessage(commonMessage);
        LogUtils.d(TAG, "onConnect");
    }

    @Override
    public void onDisconnect() {
        // Stops the ack timer and publishes DISCONNECTED before scheduling the next attempt.
        MessageAckManager.getInstance().stopSendMessageAckTimer();
        postSocketStatusChange(SocketStatus.DISCONNECTED);
        LogUtils.d(TAG, "onDisconnect");
        // Disposes any earlier timer so at most one reconnect is pending. For example, two
        // disconnect events 1000 ms apart give one connect, 3000 ms after the second event.
        if (reconnectTimer != null && !reconnectTimer.isDisposed()) {
            reconnectTimer.dispose();
        }
        // The delay runs on the main thread. connect then moves its own work back onto the socket
        // event thread.
        reconnectTimer = MainThread.asyncDelay(new Action() {
            @Override
            public void run() {
                connect();
            }
        }, 3000);
    }

    @Override
    public void onReceiveMessage(byte[] binary) {
        // Each incoming frame gets a new MessageSource, which is passed with the raw bytes to
        // ProtocolParseManager for decoding.
        MessageSource messageSource = new MessageSource();
        LogUtils.d(TAG, "onReceiveMessage");
        ProtocolParseManager.getInstance().parserSocketMessageData(binary,messageSource);
    }
}
