/*
 * Uploads one local file in resumable chunks and reports the outcome to an UploadProgressListener
 * on the main thread. run first reads the file's size, MD5 and type, then asks the server for the
 * file's state by MD5. If the server already has the whole file, the result is returned without
 * sending data; otherwise sending resumes from the server's uploaded size, one chunk per request.
 * The last chunk's reply must report completion, and its URLs become the UploadResult. cancel only
 * sets a flag that run checks between steps, and run ends by posting a completed, failed or
 * cancelled notification.
 */
package im.huoban.hbclient.network.updown.upload;

import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.http.FileApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Description :文件上传
 */

public class UpFileTask implements Runnable {

    private static final String TAG = UpFileTask.class.getSimpleName();

    /**
     * Bytes sent per request; one buffer of this size is reused for every chunk of a run.
     */
    private static final int CHUNK_SIZE = 1024 * 1024; //1M
    /**
     * Percentage points the progress must grow by (strictly more than this) before another update
     * is posted, unless maxNotifyTime has passed.
     */
    private static final int minNotifyProgress = 5;
    /**
     * Milliseconds after which a progress update is posted however little the percentage moved.
     */
    private static final int maxNotifyTime = 200;

    /**
     * Handed back as the first argument of every listener callback.
     */
    private String mTaskId;
    private String mFileName;
    private String mFilePath;
    /**
     * mFileSize, mFileMd5, mExtensionFileName and mFileType are filled by parseTaskInfo at the
     * start of run, not by the constructor.
     */
    private long mFileSize;
    private String mFileMd5;
    private String mExtensionFileName;
    /**
     * Bytes the server holds so far; starts at the server-reported uploaded size and is the offset
     * sent with the next chunk.
     */
    private long mUploadSize;
    private CommonProtocol.CommonFileType mFileType;
    /**
     * Passed unchanged to both kinds of server request.
     */
    private boolean mIsOriginalImage;

    /**
     * May be null; each notify method checks it before calling.
     */
    private UploadProgressListener mProgressListener;
    private long lastNotifyTime; //上次进度通知时间
    private int lastNotifyProgress; //上次进度通知进度
    /**
     * Written by cancel from any thread and read by the worker running run, hence volatile.
     */
    private volatile boolean isCancel;


    /**
     * Only stores the arguments; the file is not touched until run executes, so a missing file
     * surfaces as an onFailed callback rather than a constructor exception.
     */
    public UpFileTask(String taskId, String filePath, boolean isOriginalImage, UploadProgressListener listener) {
        this.mTaskId = taskId;
        this.mFilePath = filePath;
        this.mIsOriginalImage = isOriginalImage;
        this.mProgressListener = listener;
    }


    @Override
    public void run() {
        LogUtils.d(TAG, String.format("run filePath: %s", mFilePath));

        // A task cancelled while still queued reports onCancel without reading the file.
        if (isCancel) {
            notifyCancel();
            return;
        }

        BufferedInputStream bis = null;
        try {
            // Throws FileNotFoundException for a missing path, which the catch below turns into
            // onFailed with that message.
            parseTaskInfo(mFilePath);

            // Asks for the server's record of this file by MD5, size, extension and type; the
            // reply says whether the file is already complete and how many bytes were received
            // before.
            HttpProtocol.HttpResponse response = FileApi.getFileInfoSync(mFileMd5, mFileMd5, mFileSize,
                    mExtensionFileName, mFileType, mIsOriginalImage);
            // A reply counts as failed only when it carries an error whose code is not success;
            // the numeric code is mapped through HttpError to a readable message.
            if (response.hasError()
                    && response.getError().getCode() != HttpDataStructure.HttpResponseCode.HttpResponseCodeSuccess) {
                notifyFailed(HttpError.valueOf(response.getError().getCode().getNumber()).getErrorInfo());
                return;
            }

            if (isCancel) {
                notifyCancel();
                return;
            }

            HttpProtocol.HttpResponseBodyGetFileInfo httpFileInfoItem = HttpProtocol.HttpResponseBodyGetFileInfo
                    .parseFrom(response.getBody().getData());
            // When the server already has the complete file, no bytes are sent and the result is
            // built straight from this reply.
            if (httpFileInfoItem.getStatus() == CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion) {
                UploadResult uploadResult = new UploadResult(mFileMd5);

                // Images carry a serialized image item with size variants; other types carry a
                // single URL.
                if (httpFileInfoItem.getFileType() == CommonProtocol.CommonFileType.CommonFileTypeImage) {
                    HttpDataStructure.HttpFileInfoImageItem httpFileInfoImageItem = HttpDataStructure.HttpFileInfoImageItem
                            .parseFrom(httpFileInfoItem.getFileItemData());
                    pbToLocalImage(uploadResult, httpFileInfoImageItem);
                } else {
                    uploadResult.setRemoteUrl(httpFileInfoItem.getFileUrl());
                }

                notifyCompleted(uploadResult);
                return;
            }

            if (isCancel) {
                notifyCancel();
                return;
            }

            // Resume point: with 3 MB already on the server, the stream skips 3 MB and the first
            // chunk is sent with offset 3 MB.
            mUploadSize = httpFileInfoItem.getUploadedSize();
            notifyProgress();

            // Opened only here, so the earlier returns leave bis null for the finally block.
            bis = new BufferedInputStream(new FileInputStream(mFilePath));
            bis.skip(mUploadSize);
            byte[] chunkBuffer = new byte[CHUNK_SIZE];
            int length;
            // Each pass reads up to CHUNK_SIZE bytes and sends them with the current offset; a 2.5
            // MB file starting at 0, with reads that fill the buffer, goes out as 1 MB at 0, 1 MB
            // at 1 MB and 0.5 MB at 2 MB.
            while (mUploadSize < mFileSize) {
                length = bis.read(chunkBuffer);
                // Arrays.copyOf trims the buffer to the bytes just read, so a short final chunk
                // carries no leftover bytes from the previous read.
                response = FileApi.uploadFileChunkSync(mFileMd5, mFileSize, mUploadSize,
                        Arrays.copyOf(chunkBuffer, length), mExtensionFileName, mFileType, mIsOriginalImage);
                if (response.hasError()
                        && response.getError().getCode() != HttpDataStructure.HttpResponseCode.HttpResponseCodeSuccess) {
                    // Unlike the first request, a chunk failure reports the server's own info
                    // text.
                    notifyFailed(response.getError().getInfo());
                    return;
                }
                // The offset advances only after the server accepted the chunk.
                mUploadSize += length;
                notifyProgress();

                // Cancellation is noticed only between chunks; a request already in flight
                // finishes first.
                if (isCancel) {
                    notifyCancel();
                    return;
                }
            }

            // After the loop, response holds the reply to the last chunk, whose status must say
            // the whole file is complete.
            HttpProtocol.HttpResponseBodyUploadFileBlock uploadBlockResp = HttpProtocol.HttpResponseBodyUploadFileBlock
                    .parseFrom(response.getBody().getData());
            if (uploadBlockResp.getStatus() != CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion) {
                notifyFailed(response.getError().getInfo());
                return;
            }

            if (isCancel) {
                notifyCancel();
                return;
            }

            // Built the same way as in the already-complete case, but from the final chunk's
            // reply.
            UploadResult uploadResult = new UploadResult(mFileMd5);
            if (uploadBlockResp.getFileType() == CommonProtocol.CommonFileType.CommonFileTypeImage) {
                HttpDataStructure.HttpFileInfoImageItem httpFileInfoImageItem = HttpDataStructure.HttpFileInfoImageItem
                        .parseFrom(uploadBlockResp.getFileItemData());
                pbToLocalImage(uploadResult, httpFileInfoImageItem);
            } else {
                uploadResult.setRemoteUrl(uploadBlockResp.getFileUrl());
            }

            notifyCompleted(uploadResult);
        } catch (Exception e) {
            notifyFailed(e.getMessage());
        } finally {
            // Runs on every exit path, including the early returns, so the file stream is
            // released.
            CloseUtils.closeIO(bis);
        }
    }


    /**
     * Copies size, URL, height and width of each variant the server sent (thumbnail, middle,
     * original) into an ImageBodyItem on the result; missing variants stay unset, and a null item
     * leaves the result unchanged.
     */
    private void pbToLocalImage(UploadResult uploadResult, HttpDataStructure.HttpFileInfoImageItem httpFileInfoImageItem) {
        if (httpFileInfoImageItem != null) {
            if (httpFileInfoImageItem.hasThumbImageInfo()) {
                ImageBodyItem thumbImage = new ImageBodyItem();
                thumbImage.setSize(httpFileInfoImageItem.getThumbImageInfo().getSize());
                thumbImage.setUrl(httpFileInfoImageItem.getThumbImageInfo().getUrl());
                thumbImage.setHeight(httpFileInfoImageItem.getThumbImageInfo().getHeight());
                thumbImage.setWidth(httpFileInfoImageItem.getThumbImageInfo().getWidth());
                uploadResult.setThumbImage(thumbImage);
            }
            if (httpFileInfoImageItem.hasMiddleImageInfo()) {
                ImageBodyItem middleImage = new ImageBodyItem();
                middleImage.setSize(httpFileInfoImageItem.getMiddleImageInfo().getSize());
                middleImage.setUrl(httpFileInfoImageItem.getMiddleImageInfo().getUrl());
                middleImage.setHeight(httpFileInfoImageItem.getMiddleImageInfo().getHeight());
                middleImage.setWidth(httpFileInfoImageItem.getMiddleImageInfo().getWidth());
                uploadResult.setMiddleImage(middleImage);
            }
            if (httpFileInfoImageItem.hasOriginImageInfo()) {
                ImageBodyItem originImage = new ImageBodyItem();
                originImage.setSize(httpFileInfoImageItem.getOriginImageInfo().getSize());
                originImage.setUrl(httpFileInfoImageItem.getOriginImageInfo().getUrl());
                originImage.setHeight(httpFileInfoImageItem.getOriginImageInfo().getHeight());
                originImage.setWidth(httpFileInfoImageItem.getOriginImageInfo().getWidth());
                uploadResult.setOriginImage(originImage);
            }
        }
    }


    /**
     * 解析文件信息
     */
    private void parseTaskInfo(String filePath) throws Exception {
        // Fills the fields every later request uses; hashing reads the whole file here, on the
        // worker thread.
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("file: " + filePath);
        }
        mFileName = FileUtils.getFileName(file);
        mFileSize = FileUtils.getFileLength(file);
        // Lowercased so the MD5 string has one case in every request and in the UploadResult.
        mFileMd5 = FileUtils.getFileMD5ToString(file).toLowerCase();
        // The type from getFileType is tried first, and the plain name extension only when that is
        // empty.
        mExtensionFileName = FileUtils.getFileType(filePath);
        if (StringUtils.isEmpty(mExtensionFileName)) {
            mExtensionFileName = FileUtils.getFileExtension(filePath);
        }
        if (StringUtils.isEmpty(mExtensionFileName)) {
            mFileType = CommonProtocol.CommonFileType.CommonFileTypeFile;
        } else {
            // Matching ignores case: "PNG" and "png" both mark an image, "amr" marks voice, and
            // anything else, including no extension, is a plain file.
            switch (mExtensionFileName.toLowerCase()) {
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                    mFileType = CommonProtocol.CommonFileType.CommonFileTypeImage;
                    break;
                case "amr":
                    mFileType = CommonProtocol.CommonFileType.CommonFileTypeVoice;
                    break;
                default:
                    mFileType = CommonProtocol.CommonFileType.CommonFileTypeFile;
                    break;
            }
        }

        LogUtils.d(TAG, String.format("run filePath: %s, fileMd5: %s, fileSize: %s, extName: %s, fileType: %s, isOriginalImage: %s",
                mFilePath, mFileMd5, mFileSize, mExtensionFileName, mFileType, mIsOriginalImage));
    }


    /**
     * 取消任务
     */
    public void cancel() {
        // Only sets the flag; run sees it at its next check and then posts onCancel.
        isCancel = true;
    }

    public boolean isCancel() {
        return isCancel;
    }


    private void notifyProgress() {
        long time = System.currentTimeMillis();
        // Whole percentage by integer division: 3 MB sent of 8 MB gives 300 / 8 = 37.
        final int process = (int) (mUploadSize * 100 / mFileSize);
        // Posts when more than 200 ms passed or the percentage rose by more than 5 points: after a
        // post at 10%, 14% within 200 ms is dropped and 16% is posted. lastNotifyTime starts at 0,
        // so the first call always posts.
        if (time - lastNotifyTime > maxNotifyTime || process - lastNotifyProgress > minNotifyProgress) {
            MainThread.async(new Action() {

                @Override
                public void run() {
                    if (mProgressListener != null) {
                        // The percentage is captured when the action is posted, but mUploadSize is
                        // read when it runs on the main thread, so the byte count can be ahead of
                        // the percentage.
                        mProgressListener.onProgress(mTaskId,process, mFileSize, mUploadSize);
                    }
                }
            });
            lastNotifyTime = time;
            lastNotifyProgress = process;
        }
    }

    /**
     * Each notify method logs on the worker thread, then delivers its callback on the main thread
     * through MainThread.async.
     */
    private void notifyCompleted(final UploadResult uploadResult) {
        LogUtils.w(TAG, String.format("notifyCompleted file: %s, url: %s", mFilePath, uploadResult.getRemoteUrl()));
        MainThread.async(new Action() {

            @Override
            public void run() {
                if (mProgressListener != null) {
                    mProgressListener.onCompleted(mTaskId, uploadResult);
                }
            }
        });
    }

    private void notifyFailed(final String error) {
        LogUtils.w(TAG, String.format("notifyFailed file: %s, error: %s", mFilePath, error));
        MainThread.async(new Action() {

            @Override
            public void run() {
                if (mProgressListener != null) {
                    mProgressListener.onFailed(mTaskId, error);
                }
            }
        });
    }

    private void notifyCancel() {
        LogUtils.w(TAG, String.format("notifyCancel file: %s", mFilePath));
        MainThread.async(new Action() {

            @Override
            public void run() {
                if (mProgressListener != null) {
                    mProgressListener.onCancel(mTaskId);
                }
            }
        });
    }
}
