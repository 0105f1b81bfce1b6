/*
 * Moves one file across a pair of WebRTC data channels, as sender or receiver depending on which
 * factory built it. Every message is a WebRTCMessage envelope whose bodyType is the simple class
 * name of the protobuf inside, and onReceiveData dispatches on that name. When the incoming
 * channel opens, the sender offers the file's MD5, size, name and type. The receiver answers
 * whether it already has the file, has a partial temp file to resume from, or needs all of it. The
 * sender then streams 64 KiB blocks from a background HandlerThread and asks for an acknowledgment
 * every tenth block or at the end, while the receiver appends to a temp file and moves it into
 * place once size and MD5 match. Results go to the WebRtcListener, and stop() releases the streams
 * and the thread when the channel closes.
 */
package im.huoban.hbclient.network.webrtc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;

import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFileType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFileUploadStatusType;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCFileBlockRequest;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCFileBlockResponse;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCFileCancel;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCFileProgressRequest;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCFileProgressResponse;
import im.huoban.hbclient.protobuf.protocol.WebRTCFileProtocol.WebRTCMessage;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.webrtc.DataChannel;

public class WebRtcTransfer implements DataChannel.Observer {
    private static String TAG = "WebRtcTransfer";
    /**
     * Size of each file block the sender reads and sends, and the size of the reusable read buffer
     * mBuffer.
     */
    private static final int BUFFER_SIZE = 65536;
    /**
     * Number of blocks sent without a reply before the sender asks for an acknowledgment; with
     * 65536-byte blocks that is 655360 bytes per round trip.
     */
    private static final int MAX_TIME_RESPONSE = 10;

    private WebRtcListener mWebRtcListener;
    /**
     * Channel this object observes for incoming messages and state changes; mDataChanelOut is the
     * one every request, reply and block is written to.
     */
    private DataChannel mDataChanelIn;
    private DataChannel mDataChanelOut;
    private String mTaskId;

    /**
     * Set only by the sender constructor, so a non-null mFile marks the sender role in
     * onStateChange.
     */
    private File mFile;
    private CommonFileType mFileType;
    private String mFileName;
    private String mFileMd5;
    private long mFileSize;
    private byte[] mBuffer;
    /**
     * Reusable serialization buffer for sendMessage, grown when a message does not fit and dropped
     * by stop().
     */
    private byte[] mPbBuffer;

    /**
     * On the sender, bytes read from the file so far, which is the current read position. On the
     * receiver, bytes held in the temp file, seeded from its length when resuming.
     */
    private long mUploadSize;
    /**
     * Blocks sent since the last one that requested a response; reset to zero whenever a response
     * is requested.
     */
    private int mUploadTime;

    /**
     * Receiver only: the directory where the temp file and the finished file are written.
     */
    private String mDestFileDir;
    private File mDestFile;
    private File mTempFile;

    /**
     * Created on the first uploadFileBlock call; every sender block read and send happens on its
     * looper, one block per message.
     */
    private HandlerThread mMessageThread;
    private Handler mMessageHandler;

    /**
     * Reused builders: md5 and size are set once, and only offset, data and returnResponse change
     * per block.
     */
    private WebRTCFileBlockRequest.Builder mBlockRequest;
    private WebRTCFileBlockResponse.Builder mBlockResponse;

    private FileInputStream mFis;
    private BufferedInputStream mBufferFis;
    private FileOutputStream mFos;
    private BufferedOutputStream mBufferFos;

    /**
     * The file path is read at construction to compute name, size, type and MD5 before the channel
     * opens.
     */
    public static WebRtcTransfer createSender(String taskId, String filePath, DataChannel dataChanelIn, DataChannel dataChanelOut,
                                              WebRtcListener webRtcListener) {
        return new WebRtcTransfer(taskId, filePath, dataChanelIn, dataChanelOut, webRtcListener);
    }

    public static WebRtcTransfer createReceiver(String taskId, DataChannel dataChanelIn, DataChannel dataChanelOut,
                                                WebRtcListener webRtcListener) {
        return new WebRtcTransfer(taskId, dataChanelIn, dataChanelOut, webRtcListener);
    }

    private WebRtcTransfer(String taskId, DataChannel dataChanelIn, DataChannel dataChanelOut,
                           WebRtcListener webRtcListener) {
        mTaskId = taskId;
        mDataChanelIn = dataChanelIn;
        mDataChanelOut = dataChanelOut;
        mWebRtcListener = webRtcListener;
        // Received files go to a "rev" subfolder of the public file path.
        mDestFileDir = FileConfig.getPublicFilePath() + File.separator + "rev";
        mDataChanelIn.registerObserver(this);
    }

    private WebRtcTransfer(String taskId, String filePath, DataChannel dataChanelIn, DataChannel dataChanelOut,
                           WebRtcListener webRtcListener) {
        mTaskId = taskId;
        mDataChanelIn = dataChanelIn;
        mDataChanelOut = dataChanelOut;
        mWebRtcListener = webRtcListener;
        mFile = new File(filePath);
        mFileName = FileUtils.getFileName(mFile);
        mFileSize = FileUtils.getFileLength(mFile);
        mFileType = FileManager.getFileType(filePath);
        // The receiver compares its existing and temp files against this MD5 using the same
        // FileUtils routine, so both sides hash the same way.
        mFileMd5 = FileUtils.getP2pFileMD5ToString(filePath);
        mDataChanelIn.registerObserver(this);
    }

    @Override
    public void onStateChange() {
        log("DataChannel onStateChange state: " + mDataChanelIn.state());

        // Closing the incoming channel tears down the streams and the block thread.
        if (mDataChanelIn.state() == DataChannel.State.CLOSED) {
            stop();
        } else if (mDataChanelIn.state() == DataChannel.State.OPEN) {
            mWebRtcListener.onConnected(mTaskId);
            // Only the sender starts the handshake; the receiver waits for the progress request.
            if (mFile != null) {
                start();
            }
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        onReceiveData(buffer.data);
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
        log("DataChannel onBufferedAmountChange : " + previousAmount);
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void start() {
        log("Transfer start...");
        time("start");
        sendFileProgressRequest();
    }

    /**
     * Closes both stream pairs and quits the block thread, then nulls buffers and builders so they
     * can be collected.
     */
    private void stop() {
        log("Transfer stop...");
        CloseUtils.closeIO(mFis);
        CloseUtils.closeIO(mFos);
        CloseUtils.closeIO(mBufferFis);
        CloseUtils.closeIO(mBufferFos);

        if (mMessageThread != null && mMessageThread.isAlive()) {
            mMessageThread.quit();
        }

        mBuffer = null;
        mPbBuffer = null;
        mBlockRequest = null;
        mBlockResponse = null;
        System.gc();
    }

    ////////////////////////////////////////////////////////////////////////////////
    private void onReceiveData(ByteBuffer byteBuffer) {
        time("onReceiveData start");
        try {
            // The envelope's data field holds the serialized inner message; bodyType selects which
            // parser is applied to it.
            WebRTCMessage msg = WebRTCMessage.parseFrom(byteBuffer);
            if (msg == null) {
                throw new Exception("unknown message is null.");
            }
            String bodyType = msg.getBodyType();
            log("onReceiveData bodyType: " + bodyType);
            if (WebRTCFileProgressRequest.class.getSimpleName().equals(bodyType)) {
                parseFileProgressRequest(WebRTCFileProgressRequest.parseFrom(msg.getData()));
            } else if (WebRTCFileProgressResponse.class.getSimpleName().equals(bodyType)) {
                parseFileProgressResponse(WebRTCFileProgressResponse.parseFrom(msg.getData()));
            } else if (WebRTCFileBlockRequest.class.getSimpleName().equals(bodyType)) {
                parseFileBlockRequest(WebRTCFileBlockRequest.parseFrom(msg.getData()));
            } else if (WebRTCFileBlockResponse.class.getSimpleName().equals(bodyType)) {
                parseFileBlockResponse(WebRTCFileBlockResponse.parseFrom(msg.getData()));
            } else if (WebRTCFileCancel.class.getSimpleName().equals(bodyType)) {
                parseFileCancel(WebRTCFileCancel.parseFrom(msg.getData()));
            } else {
                throw new Exception("unknown bodyType: " + bodyType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWebRtcListener.onFailed(mTaskId, "onReceiveData message error. " + e.getMessage());
        }
        time("onReceiveData end");
    }

    private void sendMessage(GeneratedMessageV3 o) {
        time("sendMessage start");
        WebRTCMessage.Builder msg = WebRTCMessage.newBuilder();
        // The receiver matches on this simple class name, so the protobuf class names are part of
        // the wire format.
        msg.setBodyType(o.getClass().getSimpleName());
        msg.setData(o.toByteString());

        WebRTCMessage message = msg.build();
        // The buffer grows to serialized size plus 1000, but never below 66536 bytes; an envelope
        // of 65600 bytes gets a 66600-byte buffer that later blocks then reuse.
        if (mPbBuffer == null || mPbBuffer.length < message.getSerializedSize()) {
            mPbBuffer = new byte[Math.max(message.getSerializedSize() + 1000, 66536)];
        }
        try {
            message.writeTo(CodedOutputStream.newInstance(mPbBuffer));
            // Only the serialized prefix is wrapped, since the buffer may be longer than this
            // message; the true flag sends it as binary.
            ByteBuffer dataByteBuffer = ByteBuffer.wrap(mPbBuffer, 0, message.getSerializedSize());

            mDataChanelOut.send(new DataChannel.Buffer(dataByteBuffer, true));
        } catch (Exception e) {
            e.printStackTrace();
            mWebRtcListener.onFailed(mTaskId, "sendMessage message error. " + e.getMessage());
        }
        time("sendMessage end");
    }

    /**
     * 文件校验请求
     */
    private void sendFileProgressRequest() {
        log("sendFileProgressRequest");
        // Opens the handshake; the receiver uses these four fields to decide how much of the file
        // it still needs.
        WebRTCFileProgressRequest.Builder o = WebRTCFileProgressRequest.newBuilder();
        o.setMd5(mFileMd5);
        o.setSize(mFileSize);
        o.setFileName(mFileName);
        o.setFileType(mFileType);

        sendMessage(o.build());
        time("sendFileProgressRequest");
    }

    /**
     * 文件校验请求
     */
    private void parseFileProgressRequest(WebRTCFileProgressRequest o) {
        log("parseFileProgressRequest");
        mFileMd5 = o.getMd5();
        mFileSize = o.getSize();
        // The peer's name is reduced to its last path component so the destination stays inside
        // mDestFileDir.
        mFileName = toBaseName(o.getFileName());
        mFileType = o.getFileType();

        WebRTCFileProgressResponse.Builder r = WebRTCFileProgressResponse.newBuilder();
        r.setAccept(true);//是否接收文件
        r.setMd5(mFileMd5);
        r.setFileType(mFileType);

        //是否存在相同文件--不需要转发
        mDestFile = new File(mDestFileDir, getFileName());
        if (mDestFile.exists() && mFileMd5.equalsIgnoreCase(FileUtils.getP2pFileMD5ToString(mDestFile))) {
            r.setStatus(CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion);
            sendMessage(r.build());
            mWebRtcListener.onCompleted(mTaskId, mDestFile.getPath(), mFileMd5);
            return;
        }
        // A same-named file with other content is kept; the loop tries "1_photo_3456.jpg",
        // "2_photo_3456.jpg" and so on until a free name, or a name whose MD5 matches, which
        // counts as already received.
        if (mDestFile.exists()) {
            for (int i = 1; ; i++) {
                mDestFile = new File(mDestFileDir, (i + "_" + getFileName()));
                if (mDestFile.exists() == false) {
                    break;
                }
                if (mFileMd5.equalsIgnoreCase(FileUtils.getP2pFileMD5ToString(mDestFile))) {
                    r.setStatus(CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion);
                    sendMessage(r.build());
                    mWebRtcListener.onCompleted(mTaskId, mDestFile.getPath(), mFileMd5);
                    return;
                }
            }
        }

        //是否存在同名temp文件--传输完毕
        mTempFile = new File(mDestFileDir, getFileName() + "_temp");
        // A complete temp file with a matching MD5 is promoted to the destination without any
        // transfer.
        if (mTempFile.exists() && mTempFile.length() == mFileSize && mFileMd5.equalsIgnoreCase(FileUtils.getP2pFileMD5ToString(mTempFile))) {
            FileUtils.moveFile(mTempFile, mDestFile, null);
            r.setStatus(CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion);
            sendMessage(r.build());
            mWebRtcListener.onCompleted(mTaskId, mDestFile.getPath(), mFileMd5);
            return;
        }

        //是否存在同名temp文件--正在传输
        CommonFileUploadStatusType status;
        if (mTempFile.exists()) {
            // A temp file at least as long as the whole file cannot be resumed, because the
            // exact-size case already failed the MD5 check above, so it is deleted and the sender
            // starts from zero.
            if (mTempFile.length() >= mFileSize) {
                FileUtils.deleteFile(mTempFile);
                status = CommonFileUploadStatusType.CommonFileUploadStatusTypeNotExists;
            } else {
                // Seeding mUploadSize with the existing length lets parseFileBlockRequest count
                // appended bytes from the right place; the sender gets the same value as the
                // offset to skip to.
                mUploadSize = mTempFile.length();
                r.setUploadedSize(mUploadSize);
                status = CommonFileUploadStatusType.CommonFileUploadStatusTypeUploading;
            }
        } else {
            status = CommonFileUploadStatusType.CommonFileUploadStatusTypeNotExists;
        }
        r.setStatus(status);
        sendMessage(r.build());
    }

    /**
     * 文件校验回复
     */
    private void parseFileProgressResponse(WebRTCFileProgressResponse r) {
        // NotExists and FileBroken start from byte zero, Uploading resumes at the receiver's
        // offset, and UploadCompletion finishes without sending data.
        switch (r.getStatus()) {
            case CommonFileUploadStatusTypeNotExists:
                uploadFileBlock(false, 0);
                break;
            case CommonFileUploadStatusTypeUploading:
                uploadFileBlock(true, r.getUploadedSize());
                break;
            case CommonFileUploadStatusTypeFileBroken:
                uploadFileBlock(false, 0);
                break;
            case CommonFileUploadStatusTypeUploadCompletion:
                mWebRtcListener.onCompleted(mTaskId, mFile.getPath(), mFileMd5);
                break;
            default:
                mWebRtcListener.onFailed(mTaskId, "unknown status." + r);
                break;
        }
    }

    /**
     * 文件块数据请求--高并发模式
     */
    private void uploadFileBlock(boolean skip, long uploadSize) {
        // The thread is created once and reused; queuing block messages on it keeps reads and
        // sends off the channel callback thread and in order.
        if (mMessageThread == null) {
            mMessageThread = new HandlerThread("WebRtcTransfer");
            mMessageThread.start();
            mMessageHandler = new Handler(mMessageThread.getLooper(), callback);
        }
        // what: 1 = skip to the given offset, 0 = continue reading
        Message.obtain(mMessageHandler,
                skip ? 1 : 0, uploadSize).sendToTarget();
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the block thread; msg.obj carries the offset that was passed to
            // uploadFileBlock.
            boolean skip = msg.what == 1;
            long uploadSize = (long) msg.obj;
            time("uploadFileBlock start");
            log("uploadFileBlock skip: " + skip + ", uploadedSize: " + uploadSize);

            try {
                // A skip back to an earlier offset (a restart after a broken file) reopens the
                // file, as a stream cannot skip backwards.
                if (mFis == null || skip && uploadSize < mUploadSize) {
                    // On the first block mFis is null; opening the file resets mUploadSize to 0
                    // and builds the reusable request.
                    CloseUtils.closeIO(mBufferFis);
                    mUploadSize = 0;
                    mBuffer = new byte[BUFFER_SIZE];
                    mFis = new FileInputStream(mFile);
                    mBufferFis = new BufferedInputStream(mFis);
                    mBlockRequest = WebRTCFileBlockRequest.newBuilder();
                    mBlockRequest.setMd5(mFileMd5);
                    mBlockRequest.setSize(mFileSize);
                }
                if (skip) {
                    // Skips forward from the current read position: resuming at 131072 on a
                    // freshly opened stream at 0 skips 131072 bytes.
                    mBufferFis.skip(uploadSize - mUploadSize);
                    mUploadSize = uploadSize;
                }
                time("uploadFileBlock read start");
                // Reads at most 65536 bytes; the last block of the file may be shorter.
                int len = mBufferFis.read(mBuffer);
                time("uploadFileBlock read end ");
                mUploadSize += len;
                // The offset sent is where this block starts, which is the value this message was
                // queued with.
                mBlockRequest.setUploadOffset(uploadSize);
                // A full buffer is copied whole; a short read copies only len bytes so stale bytes
                // from the previous block are not sent.
                if (len == mBuffer.length) {
                    mBlockRequest.setData(ByteString.copyFrom(mBuffer));
                } else {
                    mBlockRequest.setData(ByteString.copyFrom(Arrays.copyOf(mBuffer, len)));
                }
                time("uploadFileBlock setData end ");

                // With mUploadTime at 0, blocks 1 to 9 queue the next block at once without a
                // reply. Block 10, or the final block when mUploadSize reaches mFileSize, asks for
                // a response, and sending then waits for parseFileBlockResponse to queue more.
                if (mUploadSize == mFileSize || ++mUploadTime >= MAX_TIME_RESPONSE) {
                    mUploadTime = 0;
                    mBlockRequest.setReturnResponse(true);
                } else {
                    mBlockRequest.setReturnResponse(false);
                    // The next block is queued before this one is sent, but it runs only after
                    // this handler returns, so blocks still go out in order.
                    uploadFileBlock(false, mUploadSize);
                }

                WebRTCFileBlockRequest o = mBlockRequest.build();
                time("uploadFileBlock build end ");
                sendMessage(o);

                // The progress reported is the offset where this block started, not where it
                // ended.
                mWebRtcListener.onProgress(mTaskId, mFileSize, uploadSize);
            } catch (Exception e) {
                e.printStackTrace();
                mWebRtcListener.onFailed(mTaskId, e.getMessage());
            }
            time("uploadFileBlock end");
            return true;
        }
    };

    /**
     * 文件块数据请求回复
     */
    private void parseFileBlockRequest(WebRTCFileBlockRequest r) {
        log("parseFileBlockRequest o: " + mUploadSize + ", u: " + r.getData().size());
        try {
            // The temp file and streams are opened on the first block, which relies on
            // parseFileProgressRequest having already set mTempFile and mDestFile.
            if (mFos == null) {
                // mkdir creates only the last directory level, so the public file path must
                // already exist.
                if (new File(mDestFileDir).exists() == false && new File(mDestFileDir).mkdir() == false) {
                    throw new RuntimeException("mkdir error. " + mDestFileDir);
                }
                if (mTempFile.exists() == false && mTempFile.createNewFile() == false) {
                    throw new RuntimeException("createNewFile error. " + mTempFile.getPath());
                }
                // Append mode keeps the bytes of an earlier partial transfer when resuming.
                mFos = new FileOutputStream(mTempFile, true);
                mBufferFos = new BufferedOutputStream(mFos);
                mBlockResponse = WebRTCFileBlockResponse.newBuilder();
            }

            mUploadSize += r.getData().size();
            mBufferFos.write(r.getData().toByteArray());
            // Flushing each block keeps the temp file length equal to mUploadSize, which a later
            // handshake reads as the resume point.
            mBufferFos.flush();

            CommonFileUploadStatusType responseStatus;
            // Fewer bytes than expected means keep going; exactly the size with a matching MD5
            // moves the file into place; anything else, an overshoot or an MD5 mismatch, discards
            // the temp file and restarts the count.
            if (mFileSize > mUploadSize) {
                log("parseFileBlockRequest Uploading");
                responseStatus = CommonFileUploadStatusType.CommonFileUploadStatusTypeUploading;
            } else if (mFileSize == mUploadSize && mFileMd5.equalsIgnoreCase(FileUtils.getP2pFileMD5ToString(mTempFile))) {
                log("parseFileBlockRequest Completion");
                FileUtils.moveFile(mTempFile, mDestFile, null);
                responseStatus = CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion;
            } else {
                log("parseFileBlockRequest Broken");
                mUploadSize = 0;
                CloseUtils.closeIO(mFos);
                CloseUtils.closeIO(mBufferFos);
                FileUtils.deleteFile(mTempFile);
                responseStatus = CommonFileUploadStatusType.CommonFileUploadStatusTypeFileBroken;
                // Nulling the streams makes the next block recreate the temp file from empty.
                mFos = null;
                mBufferFos = null;
            }
            mBlockResponse.setUploadedSize(mUploadSize);
            mBlockResponse.setStatus(responseStatus);
            // A reply goes out only when the sender asked for one, but the status is computed and
            // progress reported for every block.
            if (r.getReturnResponse()) {
                sendMessage(mBlockResponse.build());
            }
            mWebRtcListener.onProgress(mTaskId, mFileSize, mUploadSize);
            if (responseStatus == CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion) {
                mWebRtcListener.onCompleted(mTaskId, mDestFile.getPath(), mFileMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWebRtcListener.onFailed(mTaskId, e.getMessage());
        }
    }

    /**
     * 文件块数据请求回复
     */
    private void parseFileBlockResponse(WebRTCFileBlockResponse r) {
        log("parseFileBlockResponse uploadedSize: " + r.getUploadedSize());
        switch (r.getStatus()) {
            // Uploading continues from the receiver's count; FileBroken skips back to 0, which
            // makes the block thread reopen the file.
            case CommonFileUploadStatusTypeUploading://正常
                uploadFileBlock(false, r.getUploadedSize());
                break;
            case CommonFileUploadStatusTypeFileBroken://区域缓存文件校验失败
                uploadFileBlock(true, 0);
                break;
            case CommonFileUploadStatusTypeUploadCompletion://接收完成
                mWebRtcListener.onCompleted(mTaskId, mFile.getPath(), mFileMd5);
                break;
            default:
                mWebRtcListener.onFailed(mTaskId, "unknown state. " + r);
                break;
        }
    }

    /**
     * 文件取消
     */
    private void parseFileCancel(WebRTCFileCancel r) {
        log("parseFileCancel request: " + r);
        // Cancelling only notifies the listener; the streams and thread are released by stop()
        // when the channel closes.
        mWebRtcListener.onCancel(mTaskId);
    }

    /**
     * Keeps only the last path component, so "a/b/c.txt" becomes "c.txt". "." and ".." throw,
     * which onReceiveData reports as a failure, and null passes through unchanged.
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            throw new IllegalArgumentException("invalid file name: " + name);
        }
        return base;
    }

    /**
     * Inserts an underscore and the last four characters of the task id (all of it if shorter)
     * before the extension, or after the name if there is no dot; an empty name or task id returns
     * mFileName unchanged.
     */
    private String getFileName() {
        if (TextUtils.isEmpty(mFileName) || TextUtils.isEmpty(mTaskId)) {
            return mFileName;
        }

        int dot = mFileName.lastIndexOf(".");
        String taskId = mTaskId.substring(mTaskId.length() < 4 ? 0 : mTaskId.length() - 4);

        if (dot == -1) {
            return mFileName + "_" + taskId;
        } else {
            // A leading dot counts as the extension start, so ".bashrc" becomes "_3456.bashrc".
            return mFileName.substring(0, dot) + "_" + taskId + mFileName.substring(dot);
        }
    }

    /**
     * Time of the previous time() call; it starts at 0, so the first logged interval is the time
     * since boot.
     */
    private long startTime;

    /**
     * Logs the milliseconds since the previous time() call and resets the mark, so each line
     * measures one step.
     */
    private void time(String s) {
        WebRtcManager.log(TAG, s + "--time: " + (SystemClock.elapsedRealtime() - startTime));
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Discards its message; only time() output reaches WebRtcManager.log.
     */
    private void log(String s) {
    }
}
