/*
 * Tracks file transfers for chat messages over three routes: server upload, download and
 * peer-to-peer WebRTC transfer. Each transfer is tracked by message id. It keeps three in-memory
 * maps: file md5 to local path, message id to percent done, and message id to speed samples. The
 * first two are loaded from the database by init and written back through the DAOs. Socket and
 * HTTP callbacks feed the peer-to-peer handshake through onReceiveP2pFileMessage. The two change
 * methods delete a file message and resend it by the other route, returning the replacement
 * message through the callback.
 */
package im.huoban.hbclient.manager;

import android.os.SystemClock;
import android.widget.Toast;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.FileLocalDao;
import im.huoban.hbclient.database.dao.FileProcessDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.webrtc.WebRtcManager;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileManager {
    private static FileManager sInstance;
    /**
     * Holds the last speed sample for one message: uploadSize and timeStamp are the byte count and
     * elapsedRealtime at that sample, and speed is the formatted rate last computed from them.
     */
    private static class FileSpeedInfo {
        long totalSize;
        long uploadSize;
        long timeStamp;
        String speed;

        FileSpeedInfo(long totalSize) {
            this.totalSize = totalSize;
        }
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * share one object.
     */
    public static synchronized FileManager getInstance() {
        if (sInstance == null)
            sInstance = new FileManager();
        return sInstance;
    }

    private FileManager() {

    }

    /**
     * Maps a lowercased md5 to a local file path, so lookups ignore the case of the hash.
     */
    private HashMap<String, String> mFileLocalCache = new HashMap<>();
    /**
     * Maps a message id to its percent done, from 0 to 100. The mere presence of a key is what
     * isTransferred tests, so an entry of 0 still counts as tracked.
     */
    private HashMap<String, Integer> mFileProcessCache = new HashMap<>();
    /**
     * Held only in memory: speed samples are never written to the database and are lost on
     * release.
     */
    private final HashMap<String, FileSpeedInfo> mFileSpeedCache = new HashMap<>();
    private final FileLocalDao mFileLocalDao = DBManager.getInstance().getDao(FileLocalDao.class);
    private FileProcessDao mFileProcessDao;
    /**
     * True while a delayed save is pending, so bursts of progress reports schedule at most one
     * write.
     */
    private boolean isSave;

    /**
     * Must run before any progress is saved, because mFileProcessDao is assigned only here. Each
     * map is replaced by a fresh one read from the database rather than filled in place.
     */
    public void init() {
        mFileLocalCache.clear();
        mFileLocalCache = mFileLocalDao.selectAllMd5PathMap();

        mFileProcessCache.clear();
        mFileProcessDao = DBManager.getInstance().getDao(FileProcessDao.class);
        mFileProcessCache = mFileProcessDao.selectAllProcessMap();
    }

    /**
     * Clears only the in-memory maps, leaving the database rows intact, then stops every upload,
     * download and WebRTC transfer.
     */
    public void release() {
        mFileLocalCache.clear();
        mFileSpeedCache.clear();
        mFileProcessCache.clear();
        UploadManager.getInstance().cancelAllUpload();
        DownloadManager.getInstance().cancelAllDownload();
        WebRtcManager.getInstance().cancelAllTransfer();
    }

    /**
     * A null md5 yields null. Otherwise the hash is lowercased to match how addFileLocalPath
     * stores it, and null comes back when no path is known.
     */
    public String getFileLocalPath(String fileMd5) {
        if (fileMd5 == null)
            return null;
        return mFileLocalCache.get(fileMd5.toLowerCase());
    }

    /**
     * Null hashes are ignored. The path goes to both the cache and the database, so it survives
     * the next init.
     */
    public void addFileLocalPath(String md5, String localPath) {
        if (md5 == null)
            return;
        md5 = md5.toLowerCase();
        this.mFileLocalCache.put(md5, localPath);
        mFileLocalDao.insert(md5, localPath);
    }

    /**
     * Quietly does nothing if the file is missing. isCanUploadByP2p returns false for every
     * conversation type, so this builds a server file message with an empty url. The peer-to-peer
     * branch would refuse a file already being transferred and would register 0% progress before
     * sending.
     */
    public void sendFileMessage(int conversationId, ConversationType conversationType, String localPath) {
        File file = new File(localPath);
        if (!file.exists())
            return;
        Message message;
        if (isCanUploadByP2p(conversationType)) {
            if (WebRtcManager.getInstance().isTransferring(conversationId, localPath)) {
                Toast.makeText(AppUtils.getContext(), R.string.p2p_file_is_transferring, Toast.LENGTH_SHORT).show();
                return;
            }
            message = MessageCreator.createFileP2pMessage(conversationId, conversationType, file.getName(), file.length(), file.getAbsolutePath());
            mFileProcessCache.put(message.getMessageId(), 0);
            saveFileMessageProcess(true);
        } else {
            message = MessageCreator.createFileMessage(conversationId, conversationType, file.getName(), file.length(), "", file.getAbsolutePath());
        }
        ConversationMessageManager.getInstance().sendMessage(message);
    }

    /**
     * Makes sure the message has a progress entry, so later socket requests for it pass the
     * isTransferred check. Accept resets progress and starts receiving with the SDP carried in the
     * body. Pause and Cancel both just stop the WebRTC transfer; any other status only registers
     * the entry.
     */
    public void changeP2pFileMessageStatus(Message message, FileP2pStatus status) {
        if (!mFileProcessCache.containsKey(message.getMessageId())) {
            mFileProcessCache.put(message.getMessageId(), 0);
            saveFileMessageProcess(true);
        }
        FileP2pBody body = (FileP2pBody) message.getMessageBody();
        switch (status) {
            case Accept:
                mFileProcessCache.put(message.getMessageId(), 0);
                saveFileMessageProcess(true);
                WebRtcManager.getInstance().receiveFile(message.getSenderId(), message.getMessageId(), body.getSdp());
                break;
            case Pause:
                WebRtcManager.getInstance().cancelTransferByMessage(message.getMessageId());
                break;
            case Cancel:
                WebRtcManager.getInstance().cancelTransferByMessage(message.getMessageId());
                break;
        }

    }

    /**
     * Receiver side of a restart: marks the transfer as pending in WebRtcManager, then asks the
     * sender over the socket to offer the file again by id, name and md5.
     */
    public void restarP2pFileMessage(Message message) {
        WebRtcManager.getInstance().addWillTransferTask(message.getMessageId(), true);
        FileP2pBody body = (FileP2pBody) message.getMessageBody();
        SocketManager.getInstance().sendP2pFileDownloadRequest(message.getSenderId(), message.getMessageId(), body.getFileName(), body.getMd5());
    }

    /**
     * Sender side of a restart: registers the pending task and prepares a WebRTC send. The peer is
     * then told over the socket either yes, with the SDP, or no, with null, depending on the
     * callback.
     */
    public void restartSendP2pFileMessage(Message message) {
        WebRtcManager.getInstance().addWillTransferTask(message.getMessageId());
        WebRtcManager.getInstance().sendFile(message.getConversationId(), message.getMessageId(), message.getMessageBody().getLocalPath(), new HttpCallBack<WebRtcSDP>() {
            @Override
            public void success(WebRtcSDP webRtcSDPResponse) {
                SocketManager.getInstance().sendP2pFileDownloadResponse(message.getConversationId(), message.getMessageId(), true, webRtcSDPResponse);
            }

            @Override
            public void error(HttpError error) {
                SocketManager.getInstance().sendP2pFileDownloadResponse(message.getConversationId(), message.getMessageId(), false, null);
            }
        });

    }

    /**
     * Dispatches on the body's runtime type: a download request from a peer, that peer's response,
     * or an updated Message whose P2P status may end the local transfer. Bodies of any other type
     * are ignored.
     */
    public void onReceiveP2pFileMessage(int conversationId, Object body) {
        if (body instanceof SocketProtocol.SocketBodyP2pFileDownloadRequest) {
            SocketProtocol.SocketBodyP2pFileDownloadRequest request = (SocketProtocol.SocketBodyP2pFileDownloadRequest) body;
            // Requests for messages without a progress entry are dropped with no reply.
            if (!isTransferred(request.getP2PFileMessageId()))
                return;
            ConversationMessageManager.getInstance().getMessage(request.getP2PFileMessageId(), 0, ConversationType.SINGLE, 0,
                    new DBCallBack<Message>() {
                        @Override
                        public void callback(Message message) {
                            // When the message is gone, is not peer-to-peer, or its file no longer
                            // exists, the peer gets a negative response and the server is told the
                            // transfer failed. The server's reply is ignored in both cases.
                            if (message == null ||
                                    !(message.getMessageBody() instanceof FileP2pBody) ||
                                    !(message.getMessageBody().isFileExist())) {

                                SocketManager.getInstance().sendP2pFileDownloadResponse(conversationId, request.getP2PFileMessageId(), false, null);
                                ChatApi.setP2pFileMessageStatus(conversationId, ConversationType.SINGLE, request.getP2PFileMessageId(),
                                        FileP2pStatus.Failure, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
                                            @Override
                                            public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus httpResponseBodySetP2pFileMessageStatus) {

                                            }

                                            @Override
                                            public void error(HttpError error) {
                                            }
                                        });
                                return;
                            }

                            WebRtcManager.getInstance().sendFile(message.getConversationId(), message.getMessageId(), message.getMessageBody().getLocalPath(), new HttpCallBack<WebRtcSDP>() {
                                @Override
                                public void success(WebRtcSDP webRtcSDPResponse) {
                                    SocketManager.getInstance().sendP2pFileDownloadResponse(message.getConversationId(), message.getMessageId(), true, webRtcSDPResponse);
                                }

                                @Override
                                public void error(HttpError error) {
                                    SocketManager.getInstance().sendP2pFileDownloadResponse(message.getConversationId(), message.getMessageId(), false, null);
                                }
                            });
                        }
                    });
        } else if (body instanceof SocketProtocol.SocketBodyP2pFileDownloadResponse) {
            SocketProtocol.SocketBodyP2pFileDownloadResponse response = (SocketProtocol.SocketBodyP2pFileDownloadResponse) body;
            // The pending-task runnable is removed before the tracking check, so even an untracked
            // response clears it.
            WebRtcManager.getInstance().removeWillTransferTaskRunnable(response.getP2PFileMessageId());
            if (!isTransferred(response.getP2PFileMessageId()))
                return;
            // A transfer starts only if the sender still has the file and sent an SDP; otherwise
            // the pending task is dropped and nothing is received.
            if (response.getFileExists() && response.getSdp() != null) {
                WebRtcManager.getInstance().addWillTransferTask(response.getP2PFileMessageId());
                WebRtcManager.getInstance().receiveFileForce(conversationId, response.getP2PFileMessageId(), WebRtcSDP.convert(response.getSdp()));
            } else {
                WebRtcManager.getInstance().removeWillTransferTask(response.getP2PFileMessageId());
            }
        } else if (body instanceof Message) {
            Message message = (Message) body;
            if (message.getMessageBody() instanceof FileP2pBody) {
                final FileP2pBody p2pBody = (FileP2pBody) message.getMessageBody();
                // A Pause, Cancel, Reject or Success status from either side stops any local
                // upload, download or WebRTC transfer for this message.
                if (p2pBody.getStatus() == FileP2pStatus.Pause || p2pBody.getStatus() == FileP2pStatus.Cancel || p2pBody.getStatus() == FileP2pStatus.Reject || p2pBody.getStatus() == FileP2pStatus.Success) {
                    cancelTransfer(message);
                }
            }
        }
    }

    /**
     * Replaces a server file message with a peer-to-peer one. success(null) means nothing was
     * replaced: this happens when the message is already sent, when it is sending but neither a
     * WebRTC transfer nor a cancellable upload exists, or when a WebRTC transfer is already
     * running. Only a real replacement returns the new message.
     */
    public void changeFileMessageByP2p(Message message, final HttpCallBack<Message> callBack) {
        if (message.getSendStatus() == MessageSendStatus.SUCCESS) {
            callBack.success(null);
            return;
        } else if (message.getSendStatus() == MessageSendStatus.SENDING) {
            // cancelUploadByMessage runs inside this condition, so when it returns true the upload
            // is already cancelled before the code goes on.
            if (!WebRtcManager.getInstance().isTransferring(message.getConversationId(), message.getMessageBody().getLocalPath())
                    && !UploadManager.getInstance().cancelUploadByMessage(message.getMessageId())) {
                callBack.success(null);
                return;
            }
        }
        if (WebRtcManager.getInstance().isTransferring(message.getConversationId(), message.getMessageBody().getLocalPath())) {
            Toast.makeText(AppUtils.getContext(), R.string.p2p_file_is_transferring, Toast.LENGTH_SHORT).show();
            callBack.success(null);
            return;
        }
        final FileBody fileBody = (FileBody) message.getMessageBody();
        UploadManager.getInstance().cancelUploadByMessage(message.getMessageId());
        // Dropped from the sending list before the delete, so the old message is no longer tracked
        // as sending while it is being removed.
        ConversationMessageManager.getInstance().removeSendingMessage(message.getMessageId());

        List<String> remoteIds = new ArrayList<>();
        ArrayList<Long> clients = new ArrayList<>();
        remoteIds.add(message.getMessageId());
        // Both bounds collapse to the message's own sequence: for sequence 57, start and end are
        // both 57. A negative sequence gives start 0.
        long endSequence = Long.MAX_VALUE > message.getSequence() ? message.getSequence() : Long.MAX_VALUE;
        long startSequence = 0 < message.getSequence() ? message.getSequence() : 0;
        ConversationMessageManager.getInstance().removeMessages(message.getConversationId(), message.getExternalUserId(),
                message.getConversationType(), remoteIds, clients, startSequence, endSequence,
                new HasArgCallBack<HttpError>() {
                    @Override
                    public void callback(HttpError error) {
                        if (error == null) {
                            // Posts a local delete event in single-chat form, so the old bubble
                            // disappears before the replacement appears.
                            SocketProtocol.SocketBodyConversationDeleteMessages.Builder builder = SocketProtocol.SocketBodyConversationDeleteMessages.newBuilder();
                            builder.setConversationId(message.getConversationId());
                            builder.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
                            builder.addDeleteMessageIds(message.getMessageId());
                            new MessageEvent(MessageEvent.DELETE_MESSAGE, builder.build()).post();

                            final Message newMessage = MessageCreator.createFileP2pMessage(message.getConversationId(),
                                    message.getConversationType(), fileBody.getFileName(), fileBody.getFileSize(), fileBody.getLocalPath());
                            // The new message gets a 0% entry written straight to the database, so
                            // a peer's download request for it passes isTransferred.
                            mFileProcessCache.put(newMessage.getMessageId(), 0);
                            saveFileMessageProcess(true);
                            ConversationMessageManager.getInstance().sendMessage(newMessage);
                            // The caller's callback is posted to the main thread; errors, by
                            // contrast, are delivered on whatever thread removeMessages calls back
                            // on.
                            MainThread.async(new Action() {
                                @Override
                                public void run() throws Exception {
                                    callBack.success(newMessage);

                                }
                            });
                        } else {
                            callBack.error(error);
                        }
                    }
                });
    }

    /**
     * The reverse switch, from peer-to-peer to server. An already-successful P2P message yields
     * success(null). Otherwise the local WebRTC transfer stops first, then the server is told
     * Cancel. Only after that succeeds is a server file message with an empty url sent and
     * returned, and on this path the callback is not moved to the main thread.
     */
    public void changeFileMessageByServer(Message message, final HttpCallBack<Message> callBack) {
        final FileP2pBody p2pBody = (FileP2pBody) message.getMessageBody();
        if (p2pBody.getStatus() == FileP2pStatus.Success) {
            callBack.success(null);
            return;
        }
        WebRtcManager.getInstance().cancelTransferByMessage(message.getMessageId());
        ChatApi.setP2pFileMessageStatus(message.getConversationId(), message.getConversationType(),
                message.getMessageId(), FileP2pStatus.Cancel, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus httpResponseBodySetP2pFileMessageStatus) {
                        final Message newMessage = MessageCreator.createFileMessage(message.getConversationId(),
                                message.getConversationType(), p2pBody.getFileName(), p2pBody.getFileSize(), "", p2pBody.getLocalPath());
                        ConversationMessageManager.getInstance().sendMessage(newMessage);
                        callBack.success(newMessage);
                    }

                    @Override
                    public void error(HttpError error) {
                        callBack.error(error);
                    }
                });
    }

    /**
     * Unknown ids report 0, so an untracked message looks like one that has not started.
     */
    public int getFileMessageProcess(String messageId) {
        Integer process = mFileProcessCache.get(messageId);
        return process == null ? 0 : process;
    }

    /**
     * Falls back to "0KB/S" until a second sample has produced a rate.
     */
    public String getFileMessageSpeed(String messageId) {
        FileSpeedInfo info = mFileSpeedCache.get(messageId);
        return info == null || info.speed == null ? "0KB/S" : info.speed;
    }

    /**
     * A FileBody message that is sending cancels its upload, and one marked RECEIVE cancels its
     * download by id and url; any other status is left alone. P2P bodies stop their WebRTC
     * transfer.
     */
    public void cancelTransfer(Message message) {
        if (message.getMessageBody() instanceof FileBody) {
            FileBody fileBody = (FileBody) message.getMessageBody();
            if (message.getSendStatus() == MessageSendStatus.SENDING)
                UploadManager.getInstance().cancelUploadByMessage(message.getMessageId());
            else if (message.getSendStatus() == MessageSendStatus.RECEIVE)
                DownloadManager.getInstance().cancelMessageDownload(message.getMessageId(), fileBody.getUrl());
        } else if (message.getMessageBody() instanceof FileP2pBody) {
            WebRtcManager.getInstance().cancelTransferByMessage(message.getMessageId());
        }
    }

    public boolean isWillTransfer(Message message) {
        if (message.getMessageBody() instanceof FileP2pBody)
            return WebRtcManager.getInstance().isWillTransfer(message.getMessageId());
        else
            return false;
    }

    /**
     * For server files, a message counts as transferring when it is our own and still sending, or
     * when its download is running. P2P files defer to WebRtcManager.
     */
    public boolean isTransferring(Message message) {
        if (message.getMessageBody() instanceof FileBody)
            return (message.isMine() && message.getSendStatus() == MessageSendStatus.SENDING) ||
                    DownloadManager.getInstance().isMessageDownloading(message);
        else if (message.getMessageBody() instanceof FileP2pBody)
            return WebRtcManager.getInstance().isTransferring(message.getMessageId());
        else
            return false;
    }

    public boolean isTransferred(Message message) {
        return isTransferred(message.getMessageId());
    }

    /**
     * True from the first progress entry until removeFileMessageProcess, whatever the percentage.
     */
    public boolean isTransferred(String messageId) {
        return mFileProcessCache.containsKey(messageId);
    }

    public boolean isCanUploadByP2p(Message message) {
        return isCanUploadByP2p(message.getConversationType());
    }

    /**
     * Returns false for every conversation type, so every caller that checks it takes the
     * server-upload path.
     */
    public boolean isCanUploadByP2p(ConversationType conversationType) {
        return false;
    }

    public boolean isCanUploadByServer(File file) {
        return isCanUploadByServer(file.length());
    }

    // server uploads are limited to 200 MB
    public boolean isCanUploadByServer(long fileLength) {
        // The bound is inclusive: a file of exactly 209715200 bytes is allowed.
        return fileLength <= 209715200L;
    }

    /**
     * A totalSize of 0 is ignored, which avoids dividing by zero. Percent is truncated: 512 of
     * 2048 bytes gives 25. The first report for a message stores a speed baseline and saves right
     * away, and later reports are saved through the delayed path.
     */
    public void addFileMessageProcess(String messageId, final long totalSize, final long uploadSize) {
        if (totalSize == 0) return;
        mFileProcessCache.put(messageId, (int)(uploadSize * 100 / totalSize));
        final long curTime = SystemClock.elapsedRealtime();
        FileSpeedInfo info = mFileSpeedCache.get(messageId);
        if (info == null) {
            info = new FileSpeedInfo(totalSize);
            info.uploadSize = uploadSize;
            info.timeStamp = SystemClock.elapsedRealtime();
            mFileSpeedCache.put(messageId, info);
            saveFileMessageProcess(true);
        } else {
            // A report in the same millisecond as the last sample gives no speed yet.
            if (curTime > info.timeStamp && (info.speed == null || (curTime - info.timeStamp) > 2000)) {
                // Bytes per second over the interval. For example, 1,000,000 new bytes over 2500
                // ms gives 400,000. A negative result means the reported size went backwards; the
                // sample is then kept unchanged, though the percent above is already updated.
                long speed = (uploadSize - info.uploadSize) * 1000 / (curTime - info.timeStamp);
                if (speed < 0)
                    return;
                info.speed = FileUtils.byte2FitMemorySize(speed) + "/S";
                info.timeStamp = curTime;
                info.uploadSize = uploadSize;
                saveFileMessageProcess(false);
            }
        }
    }

    /**
     * A direct save writes the whole map now. A non-direct save schedules one write 2000 ms later,
     * which stores the map as it is at that moment, and any further calls before then are absorbed
     * by isSave.
     */
    private void saveFileMessageProcess(boolean isDirectly) {
        if (isDirectly) {
            mFileProcessDao.insert(mFileProcessCache);
        } else {
            if (isSave)
                return;
            isSave = true;
            MainThread.asyncDelay(new Action() {
                @Override
                public void run() {
                    isSave = false;
                    mFileProcessDao.insert(mFileProcessCache);
                }
            }, 2000);
        }
    }

    /**
     * Removes the speed sample and the progress entry, then persists at once, so isTransferred
     * turns false and stays false after the next init.
     */
    public void removeFileMessageProcess(String messageId) {
        mFileSpeedCache.remove(messageId);
        mFileProcessCache.remove(messageId);
        saveFileMessageProcess(true);
    }

    /**
     * Stops uploads, downloads and WebRTC transfers tied to the conversation id in a single call.
     */
    public void cancelTransferByConversation(int conversationId) {
        UploadManager.getInstance().cancelUploadByConversation(conversationId);
        DownloadManager.getInstance().cancelUploadByConversation(conversationId);
        WebRtcManager.getInstance().cancelFileByUser(conversationId);
    }

    /**
     * Prefers FileUtils.getFileType and falls back to the path's extension. The result is
     * lowercased, so an extension "JPG" becomes "jpg" and maps to image. An empty result, or any
     * extension not listed, maps to the generic file type.
     */
    public static CommonProtocol.CommonFileType getFileType(String filePath) {
        String extension = FileUtils.getFileType(filePath);
        if (StringUtils.isEmpty(extension))
            extension = FileUtils.getFileExtension(filePath);
        CommonProtocol.CommonFileType fileType;
        if (StringUtils.isEmpty(extension)) {
            fileType = CommonProtocol.CommonFileType.CommonFileTypeFile;
        } else {
            extension = extension.toLowerCase();
            switch (extension) {
                case "amr":
                    fileType = CommonProtocol.CommonFileType.CommonFileTypeVoice;
                    break;
                case "png":
                case "gif":
                case "jpg":
                case "jpeg":
                    fileType = CommonProtocol.CommonFileType.CommonFileTypeImage;
                    break;
                default:
                    fileType = CommonProtocol.CommonFileType.CommonFileTypeFile;
            }
        }
        return fileType;
    }

    /**
     * Stops the local transfer and reports Failure to the server as a single chat, whatever the
     * message's own conversation type; the server's reply is ignored.
     */
    public void removeMessage(Message message) {
        FileManager.getInstance().cancelTransfer(message);
        ChatApi.setP2pFileMessageStatus(message.getConversationId(), ConversationType.SINGLE,
                message.getMessageId(), FileP2pStatus.Failure, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus httpResponseBodySetP2pFileMessageStatus) {

                    }

                    @Override
                    public void error(HttpError error) {

                    }
                });
    }

    public void cancelTransferByMessage(int conversationId) {

    }
}
