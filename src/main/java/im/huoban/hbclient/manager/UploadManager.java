/*
 * Uploads the files behind outgoing messages, and images for live slides, so the messages can
 * refer to remote copies; one shared singleton holds all the queues. upload wraps the caller's
 * callback so the message is listed as in flight until it succeeds or fails, and uploadRegistered
 * then picks a path by body type. Images go through a one-at-a-time queue. Videos are grouped by
 * source path and run compression, then the first-frame upload, then the video upload, in that
 * order. Voice may be converted first, and link and music bodies extract page data and fetch a
 * cover image. Slide images use per-group queues whose successes are synced in one request once a
 * group's queue drains, and the cancel methods reach into the same queues and the Uploader.
 */
package im.huoban.hbclient.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.model.other.UploadMessageTaskItem;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.network.updown.upload.UploadProgressListener;
import im.huoban.hbclient.network.updown.upload.Uploader;
import im.huoban.hbclient.network.webrtc.WebRtcManager;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.api.mediadecoder.VideoCompress;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.jsoup.JSoupUtil;
import im.huoban.hblibrary.utils.jsoup.model.UrlModel;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class UploadManager {
    private static final String TAG = "UploadManager";
    /**
     * Created eagerly when the class loads; with the private constructor, every caller shares the
     * same queues and maps below.
     */
    private static final UploadManager sInstance = new UploadManager();
    /**
     * Messages that entered upload and have not yet reached success or error; changed only through
     * the synchronized add and remove methods and read as a copy by cancelUploadByConversation.
     */
    private ArrayList<Message> mUploadMessages = new ArrayList<>();//上传的消息

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return sInstance;
    }

    /**
     * Pending slide images per group id; the item at index 0 is the one being uploaded, and it
     * stays in the list until its upload completes or fails.
     */
    private SparseArray<ArrayList<LivePpt>> uploadLivePpts = new SparseArray<>();
    /**
     * Slide images of a group that uploaded successfully and are waiting for the group's queue to
     * drain, when checkGroupUploaded sends them in one request and clears the entry.
     */
    private SparseArray<ArrayList<LivePpt>> uploadedLivePpts = new SparseArray<>();

    /**
     * Appends local images as new slides of a group and queues their upload; an unknown group or
     * an empty list does nothing. Only the first new slide of a group that had no slides gets
     * status 1. The group is saved and a change event is posted at once, so the new items show as
     * uploading before any transfer finishes.
     */
    public void uploadPptItems(List<MediaItem> files, final int groupId) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null && !EmptyUtils.isEmpty(files)) {
            if (group.getLivePptItems() == null) {
                group.setLivePptItems(new ArrayList<LivePpt>());
            }
            List<LivePpt> livePpts = group.getLivePptItems();
            boolean isSetPlay = livePpts.size() == 0;
            int sortIndex = 0;
            if (!isSetPlay) {
                for (LivePpt livePpt : livePpts) {
                    if (livePpt.getSortIndex() > sortIndex) {
                        sortIndex = livePpt.getSortIndex();
                    }
                }
            }
            // Example: existing sort indexes 2 and 5 leave sortIndex at 5, so three new files get
            // 6, 7 and 8; with no slides the scan is skipped and numbering starts at 1.
            sortIndex++;
            for (int i = 0; i < files.size(); i++) {
                MediaItem file = files.get(i);
                LivePpt livePpt = new LivePpt();
                // The random string is the slide's file id and is also passed as the upload tag;
                // it is how failures and sync errors find the slide again in the group's list.
                livePpt.setFileId(StringUtils.getRandomString());
                livePpt.setUploadStatus(LivePpt.PptUploadStatus.UPLOADING);
                livePpt.setStatus(isSetPlay && i == 0 ? 1 : 0);
                livePpt.setLocalPath(file.getPath());
                livePpt.setGroupId(groupId);
                livePpt.setSortIndex(sortIndex++);
                livePpts.add(livePpt);

                ArrayList<LivePpt> groupUploads = uploadLivePpts.get(groupId);
                if (groupUploads == null) {
                    groupUploads = new ArrayList<>();
                    uploadLivePpts.put(groupId, groupUploads);
                }

                groupUploads.add(livePpt);
                // Only the add that makes the queue one item long starts a transfer; if an upload
                // is already running, the new slide waits and is started when the running one
                // completes or fails.
                if (groupUploads.size() == 1) {//上传
                    uploadPptItem(groupId);
                }
            }
            group.setLivePptItems(livePpts);
            GroupManager.getInstance().addGroup(group);
            GroupEvent.postGroupPptChangeEvent(groupId);
        }
    }

    /**
     * Retries one existing slide, found by file id, by marking it uploading again and appending it
     * to the group's queue. It returns without effect when the group, its slides or the id are
     * missing, or no slide has that id.
     */
    public void uploadPptItem(int groupId, String fileId) {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null
                && !EmptyUtils.isEmpty(group.getLivePptItems())
                && !StringUtils.isEmpty(fileId)) {
            List<LivePpt> livePpts = group.getLivePptItems();
            LivePpt livePpt = null;
            for (LivePpt tmpPpt : livePpts) {
                if (fileId.equals(tmpPpt.getFileId())) {
                    livePpt = tmpPpt;
                    break;
                }
            }
            if (livePpt == null) {
                return;
            }
            livePpt.setUploadStatus(LivePpt.PptUploadStatus.UPLOADING);
            ArrayList<LivePpt> groupUploads = uploadLivePpts.get(groupId);
            if (groupUploads == null) {
                groupUploads = new ArrayList<>();
                uploadLivePpts.put(groupId, groupUploads);
            }
            groupUploads.add(livePpt);
            if (groupUploads.size() == 1) {//上传
                uploadPptItem(groupId);
            }
            GroupManager.getInstance().addGroup(group);
            GroupEvent.postGroupPptChangeEvent(groupId);
        }
    }

    /**
     * Uploads the head of the group's queue and leaves it in place while the transfer runs, so the
     * size-one checks in the public methods see the queue as busy. Progress and cancel are
     * ignored; only completion and failure move the queue on.
     */
    private void uploadPptItem(final int groupId) {
        final ArrayList<LivePpt> livePpts = uploadLivePpts.get(groupId);
        if (EmptyUtils.isEmpty(livePpts)) {
            return;
        }
        final LivePpt livePpt = livePpts.get(0);
        Uploader.getInstance().upload(livePpt.getFileId(), livePpt.getLocalPath(),
                true, new UploadProgressListener() {
                    @Override
                    public void onProgress(String tag, long progress, long total, long loadBytes) {
                        //ignore
                    }

                    @Override
                    public void onCompleted(String tag, UploadResult uploadResult) {
                        // Removing the head and starting the next item before anything else means
                        // checkGroupUploaded further down only goes on to sync for the last item
                        // of a batch, since any remaining item keeps the queue non-empty.
                        livePpts.remove(livePpt);
                        if (livePpts.size() > 0) {
                            uploadPptItem(groupId);
                        }
                        // Copies whichever of the original, middle and thumbnail images the upload
                        // returned into the slide's image info; sizes that came back null are
                        // simply not set.
                        HttpDataStructure.HttpImage.Builder builder = HttpDataStructure.HttpImage.newBuilder();
                        ImageBodyItem mOriginImage = uploadResult.getOriginImage();
                        if (mOriginImage != null) {
                            builder.setOriginImageInfo(localImageToHttpImage(mOriginImage));
                            LogUtil.d(TAG, mOriginImage.getUrl());
                        }
                        ImageBodyItem mMiddleImage = uploadResult.getMiddleImage();
                        if (mMiddleImage != null) {
                            builder.setMiddleImageInfo(localImageToHttpImage(mMiddleImage));
                            LogUtil.d(TAG, mMiddleImage.getUrl());
                        }
                        ImageBodyItem mThumbImage = uploadResult.getThumbImage();
                        if (mThumbImage != null) {
                            builder.setThumbImageInfo(localImageToHttpImage(mThumbImage));
                            LogUtil.d(TAG, mThumbImage.getUrl());
                        }
                        livePpt.setImageInfo(builder.build());
                        ArrayList<LivePpt> uploadedGroupPpts = uploadedLivePpts.get(groupId);
                        if (uploadedGroupPpts == null) {
                            uploadedGroupPpts = new ArrayList<>();
                            uploadedLivePpts.put(groupId, uploadedGroupPpts);
                        }
                        uploadedGroupPpts.add(livePpt);
                        checkGroupUploaded(groupId);
                    }

                    @Override
                    public void onFailed(String tag, String msg) {
                        // A failed slide is not added to the uploaded list. Instead it is marked
                        // FAIL in the group's stored slides, which lets the public uploadPptItem
                        // retry it, and the sync check still runs so earlier successes of the
                        // batch are sent.
                        livePpts.remove(livePpt);
                        if (livePpts.size() > 0) {
                            uploadPptItem(groupId);
                        }
                        // Even when the group or its slides are gone, checkGroupUploaded is still
                        // called, so pending successes are flushed and the uploaded entry is
                        // cleared.
                        Group group = GroupManager.getInstance().getGroup(groupId);
                        if (group == null || EmptyUtils.isEmpty(group.getLivePptItems())) {
                            checkGroupUploaded(groupId);
                            return;
                        }
                        List<LivePpt> pptItems = group.getLivePptItems();
                        for (LivePpt tmpPpt : pptItems) {
                            if (tmpPpt.getFileId().equals(livePpt.getFileId())) {
                                tmpPpt.setUploadStatus(LivePpt.PptUploadStatus.FAIL);
                                GroupManager.getInstance().addGroup(group);
                                GroupEvent.postGroupPptChangeEvent(groupId);
                                break;
                            }
                        }
                        checkGroupUploaded(groupId);
                    }

                    @Override
                    public void onCancel(String tag) {
                        //ignore
                    }
                });

    }

    /**
     * Sends all successful slides of a group to the server once nothing is left in its upload
     * queue. The uploaded list is removed from the map before the request, so later uploads start
     * a new batch. An empty batch, for example when every upload failed, sends nothing.
     */
    private void checkGroupUploaded(int groupId) {
        if (!EmptyUtils.isEmpty(uploadLivePpts.get(groupId))) {
            return;//还有正在上传的直播ppt
        }
        final ArrayList<LivePpt> livePpts = uploadedLivePpts.get(groupId);
        uploadedLivePpts.remove(groupId);
        if (EmptyUtils.isEmpty(livePpts)) {//没有上传成功的直播Ppt，不需要同步
            return;
        }
        ArrayList<HttpDataStructure.HttpUploadLivePpt> httpUploadLivePpts = new ArrayList<>();
        // The file ids are kept so the error handler can find these slides in the group's current
        // list, which may have changed by the time the request fails.
        final List<String> uploadTmpLivePpts = new ArrayList<>();
        for (LivePpt livePpt : livePpts) {//生成上传列表，发送同步
            HttpDataStructure.HttpUploadLivePpt.Builder builder = HttpDataStructure.HttpUploadLivePpt.newBuilder();
            builder.setFileId(livePpt.getFileId());
            builder.setImageInfo(livePpt.getImageInfo());
            httpUploadLivePpts.add(builder.build());
            uploadTmpLivePpts.add(livePpt.getFileId());
        }
        GroupApi.uploadLivePpt(groupId, httpUploadLivePpts, new HttpCallBack<HttpProtocol.HttpResponseBodyUploadLivePpt>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyUploadLivePpt data) {
                //ignore
            }

            // Only failure changes state: every slide of this batch that is still in the group is
            // marked FAIL, then the group is saved and a change event is posted. On success the
            // slides keep the status they already had.
            @Override
            public void error(HttpError error) {
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group == null || EmptyUtils.isEmpty(group.getLivePptItems())) {
                    return;
                }
                for (LivePpt livePpt : group.getLivePptItems()) {
                    if (uploadTmpLivePpts.contains(livePpt.getFileId())) {
                        livePpt.setUploadStatus(LivePpt.PptUploadStatus.FAIL);
                    }
                }
                GroupManager.getInstance().addGroup(group);
                GroupEvent.postGroupPptChangeEvent(groupId);
            }
        });
    }

    /**
     * Maps a local image description to the protocol image info field by field and returns the
     * builder, which the set*Info calls above accept.
     */
    private CommonProtocol.CommonImageInfo.Builder localImageToHttpImage(ImageBodyItem image) {
        CommonProtocol.CommonImageInfo.Builder builder = CommonProtocol.CommonImageInfo.newBuilder();
        builder.setUrl(image.getUrl());
        builder.setWidth(image.getWidth());
        builder.setHeight(image.getHeight());
        builder.setSize(image.getSize());
        return builder;
    }

    /**
     * Public entry for message uploads. Wrapping the callback in MyHttpCallBack adds the message
     * to the in-flight list at construction and removes it right before the caller's success or
     * error runs; cancelUploadByConversation relies on that list to find active messages.
     */
    public void upload(final Message message, final HttpCallBack<Message> callBack) {
        uploadRegistered(message, new MyHttpCallBack<Message>(message) {
            @Override
            public void onError(HttpError error) {
                callBack.error(error);
            }

            @Override
            public void onSuccess(Message data) {
                callBack.success(data);
            }
        });
    }

    /**
     * Picks the upload path from the body type. A body whose file is checked and found missing
     * fails at once with a null error, and so does a body of any type not listed here.
     */
    private void uploadRegistered(final Message message, final HttpCallBack<Message> callBack) {
        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof FileBody) {
            uploadFileMessage(message, callBack);
        } else if (messageBody instanceof FileP2pBody) {
            uploadFileP2pMessage(message, callBack);
        } else if (messageBody instanceof ShareUrlBody) {
            uploadShareUrl(message, callBack);
        } else if (messageBody instanceof ImageBody) {//图片，排队逐个上传
            if (!messageBody.isFileExist()) {
                callBack.error(null);
                return;
            }
            uploadImageMessageTask.add(new UploadMessageTaskItem(message, callBack));
            if (uploadImageMessageTask.size() == 1) {
                uploadImage(message, callBack);
            }
        } else if (messageBody instanceof VoiceBody) {//语音消息
            if (!messageBody.isFileExist()) {
                callBack.error(null);
                return;
            }
            // A path containing .pcm is converted on the common queue before upload, and the
            // body's path and size are updated to the converted file so the upload uses it.
            if (messageBody.getLocalPath().contains(".pcm")) {//语音格式转换
                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        String localPath = ConvertUtils.systemWav2Amr(messageBody.getLocalPath());
                        messageBody.setLocalPath(localPath);
                        ((VoiceBody) messageBody).setSize((int) FileUtils.getFileLength(localPath));
                        uploadVoice(message, (VoiceBody) messageBody, callBack);
                    }
                });
            } else {
                uploadVoice(message, (VoiceBody) messageBody, callBack);
            }
        } else if (messageBody instanceof VideoBody) {//视频消息
            if (!messageBody.isFileExist()) {
                callBack.error(null);
                return;
            }
            // Messages sending the same video file share one queue keyed by source path. A new
            // list is built from the old one and put back while holding the table's lock, and only
            // the message that creates the list starts compression. Example: two messages with
            // path p arrive; the first makes a one-item list and calls videoCompress(p), and the
            // second makes a two-item list and starts nothing.
            ArrayList<UploadMessageTaskItem> uploadVideoMessages;
            synchronized (uploadVideoMessageTask) {
                ArrayList<UploadMessageTaskItem> queuedVideoMessages = uploadVideoMessageTask.get(messageBody.getLocalPath());
                //创建一个一样的视频的上传队列
                uploadVideoMessages = queuedVideoMessages == null
                        ? new ArrayList<UploadMessageTaskItem>()
                        : new ArrayList<UploadMessageTaskItem>(queuedVideoMessages);
                uploadVideoMessages.add(new UploadMessageTaskItem(message, callBack));
                uploadVideoMessageTask.put(messageBody.getLocalPath(), uploadVideoMessages);
            }
            if (uploadVideoMessages.size() == 1) {
                videoCompress(messageBody.getLocalPath());
            }
        } else if (messageBody instanceof EmotionBody) {//表情消息
            if (!messageBody.isFileExist()) {
                callBack.error(null);
                return;
            }
            uploadEmotion(message, callBack);
        } else if (messageBody instanceof MusicBody) {
            uploadMusic(message, callBack);
        } else if (messageBody instanceof TextBody) {
            if (!messageBody.isFileExist()) {
                callBack.error(null);
                return;
            }
            if (messageBody.getLocalPath().contains(".pcm")) {//语音格式转换
                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        String localPath = ConvertUtils.systemWav2Amr(messageBody.getLocalPath());
                        messageBody.setLocalPath(localPath);
                        VoiceBody voiceBody = ((TextBody) messageBody).getVoiceBody();
                        voiceBody.setSize((int) FileUtils.getFileLength(localPath));
                        uploadVoice(message, voiceBody, callBack);
                    }
                });
            } else {
                uploadVoice(message, ((TextBody) messageBody).getVoiceBody(), callBack);
            }
        } else {
            callBack.error(null);
        }
    }


    /**
     * Fills in a music body's cover image and, when the page is parsed, its song and singer names.
     * A body with a local file uploads that file. A keep-all body only fetches its given image
     * URL. Otherwise the URL goes to the server extractor, whose title and content become song and
     * singer. A missing image is not an error: the image URL is set empty and the message still
     * succeeds.
     */
    private void uploadMusic(final Message message, final HttpCallBack<Message> callBack) {
        final MusicBody musicBody = (MusicBody) message.getMessageBody();
        if (musicBody.isFileExist()) {//已经设置了封面图片，直接上传
            uploadMusicImage(message, musicBody.getLocalPath(), callBack);
            return;
        }
        if (musicBody.isKeepAll()) {//不需要解析URL，直接拉取图片上传
            if (!StringUtils.isEmpty(musicBody.getImageUrl())) {
                getExternalImage(musicBody.getImageUrl(), message, callBack);
            } else {
                musicBody.setImageUrl("");
                callBack.success(message);
            }
            return;
        }
        CommonApi.getUrlContentExtract(musicBody.getUrl(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetUrlContentExtract>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUrlContentExtract data) {
                musicBody.setSongName(data.getTitle());
                musicBody.setSingerName(data.getContent());
                if (!StringUtils.isEmpty(data.getImageUrl())) {
                    getExternalImage(data.getImageUrl(), message, callBack);
                } else {
                    musicBody.setImageUrl("");
                    callBack.success(message);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(null);
            }
        });
    }

    /**
     * Downloads a remote image, writes it as a private PNG, and uploads it as the cover of a music
     * or share-link body; only those two body types are handled. If the image fails to load or the
     * file cannot be written, the image URL is cleared and success is still reported, so a missing
     * cover never blocks the message.
     */
    private void getExternalImage(String imageUrl, final Message message, final HttpCallBack<Message> callBack) {
        if (StringUtils.isEmpty(imageUrl)) {
            if (message.getMessageBody() instanceof MusicBody) {
                ((MusicBody) message.getMessageBody()).setImageUrl("");
            } else if (message.getMessageBody() instanceof ShareUrlBody) {
                ((ShareUrlBody) message.getMessageBody()).setImageUrl("");
            }
        }
        ImageLoadApi.getRemoteNoHeaderImageBitmap(imageUrl, AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                // Writing the bitmap to storage runs on the common queue; the result is posted
                // back to the main thread before the upload step or the callback.
                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        final String localPath = ImageUtils.writePrivateBitmapPng(bitmap);
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                if (StringUtils.isEmpty(localPath)) {
                                    if (message.getMessageBody() instanceof MusicBody) {
                                        ((MusicBody) message.getMessageBody()).setImageUrl("");
                                        callBack.success(message);
                                    } else if (message.getMessageBody() instanceof ShareUrlBody) {
                                        ((ShareUrlBody) message.getMessageBody()).setImageUrl("");
                                        callBack.success(message);
                                    }
                                    return;
                                }
                                if (message.getMessageBody() instanceof MusicBody) {
                                    uploadMusicImage(message, localPath, callBack);
                                } else if (message.getMessageBody() instanceof ShareUrlBody) {
                                    uploadShareUrlImage(message, localPath, callBack);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                if (message.getMessageBody() instanceof MusicBody) {
                    ((MusicBody) message.getMessageBody()).setImageUrl("");
                    callBack.success(message);
                } else if (message.getMessageBody() instanceof ShareUrlBody) {
                    ((ShareUrlBody) message.getMessageBody()).setImageUrl("");
                    callBack.success(message);
                }
            }
        });
    }

    /**
     * Uploads a local cover under the message id and, on completion, stores the original image URL
     * and md5 on the music body. The local path is set before the upload so the body points at the
     * file that was sent. Failure and cancel both report a null error.
     */
    private void uploadMusicImage(Message message, String localPath, final HttpCallBack<Message> callBack) {
        final MusicBody musicBody = (MusicBody) message.getMessageBody();
        musicBody.setLocalPath(localPath);
        Uploader.getInstance().upload(message.getMessageId(), localPath, new UploadProgressListener() {

            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                //ignore
            }

            @Override
            public void onFailed(String fileId, String message) {
                callBack.error(null);
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                if (uploadResult.getOriginImage() != null) {
                    musicBody.setImageUrl(uploadResult.getOriginImage().getUrl());
                }
                musicBody.setMd5(uploadResult.getMd5());
                callBack.success(message);
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
            }

        });
    }

    /**
     * Uploads the emoticon file under the message id. Success needs an original image in the
     * result, which becomes the body's emotion data together with the md5; without it the message
     * fails.
     */
    private void uploadEmotion(final Message message, final HttpCallBack<Message> callBack) {
        final EmotionBody imageBody = (EmotionBody) message.getMessageBody();
        Uploader.getInstance().upload(message.getMessageId(), imageBody.getLocalPath(), new UploadProgressListener() {

            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                //ignore
            }

            @Override
            public void onFailed(String fileId, String message) {
                callBack.error(null);
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                if (uploadResult.getOriginImage() != null) {
                    imageBody.setEmotion(uploadResult.getOriginImage());
                    imageBody.setMd5(uploadResult.getMd5());
                    callBack.success(message);
                } else {
                    callBack.error(null);
                }
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
            }
        });
    }

    /**
     * Last video step. It uploads the prepared file, using the source path as the tag, then writes
     * the remote URL, md5, size and local path to every message queued for that path and calls
     * each one's success. The queue entry is removed before the loop, so a later send of the same
     * file starts a fresh queue.
     */
    private void uploadVideo(final String localPath, final String compressLocalPath, final boolean videoCompress) {
        Uploader.getInstance().upload(localPath, compressLocalPath, new UploadProgressListener() {
            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                // Progress maps this upload onto the top of a shared 0 to 100 scale. With
                // compression it runs from 50 to 100 (a value of 100 gives 100*0.5+50), and
                // without compression from 10 to 100 (100*0.9+10). Each message sharing the file
                // gets the same value.
                ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.get(localPath);
                long result;
                if (videoCompress) {
                    result = (long) (sendBytes * 0.5d + 50);
                } else {
                    result = (long) (sendBytes * 0.9d + 10);
                }
                for (UploadMessageTaskItem uploadVideoMessage : uploadVideoMessages) {
                    UploadEvent.postProgressEvent(uploadVideoMessage.getMessage().getMessageId(), result);
                }
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.remove(localPath);
                for (UploadMessageTaskItem uploadVideoMessage : uploadVideoMessages) {
                    VideoBody messageBody = (VideoBody) uploadVideoMessage.getMessage().getMessageBody();
                    messageBody.setUrl(uploadResult.getRemoteUrl());
                    messageBody.setMd5(uploadResult.getMd5());
                    // Size is read from the file actually sent, which is the compressed copy when
                    // compression ran, and the local path is switched to that file.
                    messageBody.setSize((int) new File(compressLocalPath).length());
                    messageBody.setLocalPath(compressLocalPath);
                    uploadVideoMessage.getCallBack().success(uploadVideoMessage.getMessage());
                }
            }

            // Failure and cancel both fail every message of the path through videoCallBackError.
            @Override
            public void onFailed(String fileId, String message) {
                videoCallBackError(localPath);
            }

            @Override
            public void onCancel(String fileId) {
                videoCallBackError(localPath);
            }
        });
    }

    /**
     * Middle video step. It takes a frame from the file to be sent, saves it as a randomly named
     * JPEG in the private image folder and uploads it under the source path. The retriever is
     * released in finally even when reading fails. On completion the image URL, size and md5 go to
     * every queued message, the image file is renamed by its URL's md5, and the video upload
     * starts whether or not an original image came back.
     */
    private void uploadVideoFirstFrame(final String localPath, final String compressLocalPath, final boolean videoCompress) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mmr.setDataSource(compressLocalPath);
            bitmap = mmr.getFrameAtTime();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                LogUtils.d(TAG, "release retriever: " + e);
            }
        }
        final String imagePath = FileConfig.getPrivateImagePath() + File.separator + StringUtils.getRandomString() + ".jpg";
        ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
        Uploader.getInstance().upload(localPath, imagePath, new UploadProgressListener() {
            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                // The frame upload covers a slice of the scale: 40 to 50 after compression
                // (0*0.1+40 up to 100*0.1+40) and 0 to 10 without it, below the compression
                // stage's 0 to 40 and the video stage above.
                ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.get(localPath);
                long result;
                if (videoCompress) {
                    result = (long) (sendBytes * 0.1d + 40);
                } else {
                    result = (long) (sendBytes * 0.1d);
                }
                for (UploadMessageTaskItem uploadVideoMessage : uploadVideoMessages) {
                    UploadEvent.postProgressEvent(uploadVideoMessage.getMessage().getMessageId(), result);
                }
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                if (uploadResult.getOriginImage() != null) {
                    ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.get(localPath);
                    for (UploadMessageTaskItem uploadVideoMessage : uploadVideoMessages) {
                        VideoBody messageBody = (VideoBody) uploadVideoMessage.getMessage().getMessageBody();
                        ImageBodyItem image = uploadResult.getOriginImage();
                        messageBody.setImageUrl(image.getUrl());
                        messageBody.setWidth(image.getWidth());
                        messageBody.setHeight(image.getHeight());
                        messageBody.setMd5(uploadResult.getMd5());
                        FileUtils.rename(imagePath, StringUtils.getUrlMd5(image.getUrl()));
                    }
                }
                uploadVideo(localPath, compressLocalPath, videoCompress);
            }

            @Override
            public void onFailed(String fileId, String message) {
                videoCallBackError(localPath);
            }

            @Override
            public void onCancel(String fileId) {
                videoCallBackError(localPath);
            }
        });
    }

    /**
     * 发送视频需要先处理压缩，
     * 1、压视频
     * 2、上传视频第一帧
     * 3、上传视频
     */
    private Hashtable<String, ArrayList<UploadMessageTaskItem>> uploadVideoMessageTask = new Hashtable<>();
    /**
     * Running compression tasks by source path, kept so cancelUploadByMessageIdAndLocalPath can
     * cancel them; entries are removed when compression completes, is canceled or fails.
     */
    private Hashtable<String, Future<Void>> compressVideoTask = new Hashtable<>();
    /**
     * First video step, run on the common queue. The compressed file is named by the source file's
     * MD5, so sending the same video again finds the earlier output and skips compression.
     * Otherwise the video is compressed into a _temp file that is renamed only on completion, so
     * the existence check never sees a half-written file. Any exception during this setup fails
     * every message of the path.
     */
    private void videoCompress(final String localPath) {
        QueueManager.getInstance().getCommonQueue().async(new Runnable() {
            @Override
            public void run() {
                try {
                    final String fileName = FileUtils.getFileMD5ToString(localPath) + ".mp4";//获取视频MD5
                    final String compressLocalPath = FileConfig.getPrivateVideoPath() + File.separator + fileName;
                    if (FileUtils.isFileExists(compressLocalPath)) {
                        uploadVideoFirstFrame(localPath, compressLocalPath, false);//跳过压缩步骤
                    } else {
                        Future<Void> compressTask = VideoCompress.getInstance().compressVideoLow(localPath, compressLocalPath + "_temp",
                                new VideoCompress.CompressListener() {
                                    @Override
                                    public void onTranscodeProgress(double progress) {
                                        ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.get(localPath);
                                        // Compression fills 0 to 40 of the progress scale; for
                                        // example, progress 0.5 gives 0.5*100*0.4 = 20.
                                        long result = (long) (progress * 100d * 0.4);

                                        for (UploadMessageTaskItem uploadVideoMessage : uploadVideoMessages) {
                                            UploadEvent.postProgressEvent(uploadVideoMessage.getMessage().getMessageId(), result);
                                        }
                                    }

                                    @Override
                                    public void onTranscodeCompleted() {
                                        LogUtils.d(TAG, "onTranscodeCompleted src: " + FileUtils.getFileSize(localPath) + ", dest: " + FileUtils.getFileSize(compressLocalPath + "_temp"));
                                        FileUtils.rename(compressLocalPath + "_temp", fileName);
                                        compressVideoTask.remove(localPath);
                                        uploadVideoFirstFrame(localPath, compressLocalPath, true);
                                    }

                                    @Override
                                    public void onTranscodeCanceled() {
                                        compressVideoTask.remove(localPath);
                                        videoCallBackError(localPath);
                                        LogUtils.d(TAG, "cancel");
                                    }

                                    // If compression fails, the original file is sent instead,
                                    // using the progress scale for uncompressed files.
                                    @Override
                                    public void onTranscodeFailed(Exception e) {
                                        compressVideoTask.remove(localPath);
                                        uploadVideoFirstFrame(localPath, localPath, false);
                                    }

                                });
                        // A null task is not stored, so cancelling later falls back to the
                        // uploader job tagged with the path.
                        if (compressTask != null) {
                            compressVideoTask.put(localPath, compressTask);
                        }
                    }
                } catch (Exception e) {
                    videoCallBackError(localPath);
                }
            }
        });
    }

    /**
     * Fails every message queued for a video path and drops the entry. A second call for the same
     * path finds null and does nothing.
     */
    private void videoCallBackError(String localPath) {
        ArrayList<UploadMessageTaskItem> errorVideoMessages = uploadVideoMessageTask.remove(localPath);
        if (errorVideoMessages != null) {
            for (UploadMessageTaskItem errorVideoMessage : errorVideoMessages) {
                errorVideoMessage.getCallBack().error(null);
            }
        }
    }

    /**
     * Uploads the body's local file under the message id. On completion the file is renamed to the
     * MD5 of its remote URL, in the same folder, and the body path is updated to match; for
     * example, /dir/a.amr with name h becomes /dir/h. URL and md5 are written to the voice body
     * passed in, which for text messages is the embedded voice part.
     */
    private void uploadVoice(final Message message, final VoiceBody voiceBody, final HttpCallBack<Message> callBack) {
        Uploader.getInstance().upload(message.getMessageId(), message.getMessageBody().getLocalPath(), new UploadProgressListener() {

            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                //ignore
            }

            @Override
            public void onFailed(String fileId, String message) {
                callBack.error(null);
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                voiceBody.setUrl(uploadResult.getRemoteUrl());
                String localPath = message.getMessageBody().getLocalPath();
                String fileName = StringUtils.getUrlMd5(voiceBody.getUrl());
                FileUtils.rename(localPath, fileName);//修改语音名字，按URLmd5命名
                message.getMessageBody().setLocalPath(localPath.substring(0, localPath.lastIndexOf(File.separator) + 1) + fileName);
                voiceBody.setMd5(uploadResult.getMd5());
                callBack.success(message);
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
            }
        });

    }

    /**
     * 图片上传队列，逐个上传
     */
    private ArrayList<UploadMessageTaskItem> uploadImageMessageTask = new ArrayList<>();

    /**
     * Entry of the one-at-a-time image queue. Unless the original is requested, a compressed
     * middle copy named after the source file plus _middle is uploaded. That copy is built at JPEG
     * quality 80 on the common queue if it is not already on disk, and reused if it is. Building
     * it returns early and continues on the main thread. An original request, or a missing source
     * file, uploads the body's own path.
     */
    private void uploadImage(final Message message, final HttpCallBack<Message> callBack) {
        final ImageBody imageBody = (ImageBody) message.getMessageBody();
        final String imagePath;
        if (!imageBody.isOrigin() && FileUtils.isFileExists(imageBody.getLocalPath())) {//非原图发送，上传压缩后的中等图
            String fileName = FileUtils.getFileName(imageBody.getLocalPath());
            imagePath = FileConfig.getPrivateImagePath() + "/" + fileName + "_middle";
            if (!FileUtils.isFileExists(imagePath)) {//不存在中等图
                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = ImageUtils.compressByQuality(BitmapFactory.decodeFile(imageBody.getLocalPath()), 80, true);
                        ImageUtils.save(bm, imagePath, Bitmap.CompressFormat.JPEG, true);
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                uploadImage(message, callBack, imagePath);
                            }
                        });
                    }

                });
                return;
            }
        } else {
            imagePath = imageBody.getLocalPath();
        }
        uploadImage(message, callBack, imagePath);
    }

    /**
     * Uploads the chosen path and passes the origin flag on to the uploader. Every outcome calls
     * the callback first and then checkHasNextImageTask, which drops this entry from the head of
     * the queue and starts the next, so the queue advances only after the caller has been told.
     */
    private void uploadImage(final Message message, final HttpCallBack<Message> callBack, String path) {
        final ImageBody imageBody = (ImageBody) message.getMessageBody();
        Uploader.getInstance().upload(message.getMessageId(), path, imageBody.isOrigin(), new UploadProgressListener() {

            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                UploadEvent.postProgressEvent(fileId, sendBytes);
            }

            @Override
            public void onFailed(String fileId, String message) {
                callBack.error(null);
                checkHasNextImageTask();
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                // A returned middle image marks the body as an original upload and stores the
                // middle copy; md5, original and thumbnail are set from the result in every case.
                if (uploadResult.getMiddleImage() != null) {//middleImage不为空，设置为已上传原图
                    imageBody.setOrigin(true);
                    imageBody.setMiddleImage(uploadResult.getMiddleImage());
                }
                imageBody.setMd5(uploadResult.getMd5());
                imageBody.setOriginImage(uploadResult.getOriginImage());
                imageBody.setThumbImage(uploadResult.getThumbImage());
                callBack.success(message);
                checkHasNextImageTask();
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
                checkHasNextImageTask();
            }

        });
    }

    /**
     * Removes the finished head of the image queue and starts the new head, if there is one. A
     * null entry is skipped by recursing, which removes it in turn.
     */
    private void checkHasNextImageTask() {
        if (uploadImageMessageTask.size() > 0) {
            uploadImageMessageTask.remove(0);
        }
        if (uploadImageMessageTask.size() == 0) {
            return;
        }
        UploadMessageTaskItem nextTask = uploadImageMessageTask.get(0);
        if (nextTask == null) {
            checkHasNextImageTask();
            return;
        }
        uploadImage(nextTask.getMessage(), nextTask.getCallBack());
    }

    /**
     * Fills in a share-link body's title, summary, extra icons and cover. Keep-all bodies already
     * have their text, so only the cover is fetched, posted to the main thread. Otherwise the
     * server extractor is tried first, and the local HTML parser is the fallback when the request
     * fails or returns nothing usable.
     */
    private void uploadShareUrl(final Message message, final HttpCallBack<Message> callBack) {
        final ShareUrlBody shareUrlBody = (ShareUrlBody) message.getMessageBody();
        if (shareUrlBody.isKeepAll()) {//已经获取到URL信息，只追加图片，不需要解析URL
            MainThread.async(new Action() {
                @Override
                public void run() throws Exception {
                    getExternalImage(shareUrlBody.getImageUrl(), message, callBack);
                }
            });
            return;
        }

        CommonApi.getUrlContentExtract(shareUrlBody.getUrl(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetUrlContentExtract>() {

            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUrlContentExtract data) {
                // Falls back when the response is missing or not fully initialized, or when title,
                // content and image URL are all empty; any one of the three is enough to use the
                // response.
                if (data == null
                        || !data.isInitialized()
                        || (TextUtils.isEmpty(data.getTitle())
                        && TextUtils.isEmpty(data.getContent())
                        && TextUtils.isEmpty(data.getImageUrl()))) {
                    uploadShareUrlByLocalParse(message, callBack);
                } else {
                    // A missing title becomes a fixed placeholder and missing content becomes the
                    // URL itself, so the link card always has both.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        shareUrlBody.setTitle(data.getTitle());
                    } else {
                        shareUrlBody.setTitle("[链接]");
                    }
                    if (!TextUtils.isEmpty(data.getContent())) {
                        shareUrlBody.setBody(data.getContent());
                    } else {
                        shareUrlBody.setBody(shareUrlBody.getUrl());
                    }
                    //设置额外的属性信息
                    if (!TextUtils.isEmpty(data.getImageIcon())) {
                        // The icon arrives as a JSON string and is parsed into TableIconInfo.
                        TableIconInfo icon = JSONUtils.fromJson(data.getImageIcon(), TableIconInfo.class);
                        shareUrlBody.setImageIcon(icon);
                    }

                    if (!TextUtils.isEmpty(data.getSourceIconUrl())) {
                        shareUrlBody.setSourceIconUrl(data.getSourceIconUrl());
                    }

                    if (!TextUtils.isEmpty(data.getSourceName())) {
                        shareUrlBody.setSourceName(data.getSourceName());
                    }

                    getExternalImage(data.getImageUrl(), message, callBack);
                }
            }

            @Override
            public void error(HttpError error) {
                uploadShareUrlByLocalParse(message, callBack);
            }

        });
    }

    /**
     * Parses the page locally. The title is replaced only when the body does not keep its own, and
     * the placeholder is used when the page has none. The subtitle, or the URL when the subtitle
     * is empty, becomes the body. A parse failure fails the message, unlike a missing cover.
     */
    private void uploadShareUrlByLocalParse(final Message message, final HttpCallBack<Message> callBack) {
        final ShareUrlBody shareUrlBody = (ShareUrlBody) message.getMessageBody();
        JSoupUtil.getHtmlData(shareUrlBody.getUrl(),
                new JSoupUtil.ParseCallBack() {

                    @Override
                    public void success(UrlModel urlModel) {
                        if (!shareUrlBody.isKeepTitle() && !TextUtils.isEmpty(urlModel.getTitle())) {
                            shareUrlBody.setTitle(urlModel.getTitle());
                        } else if (!shareUrlBody.isKeepTitle()) {
                            shareUrlBody.setTitle("[链接]");
                        }
                        if (TextUtils.isEmpty(urlModel.getSubTitle())) {
                            shareUrlBody.setBody(shareUrlBody.getUrl());
                        } else {
                            shareUrlBody.setBody(urlModel.getSubTitle());
                        }
                        getExternalImage(urlModel.getImageUrl(), message, callBack);
                    }

                    @Override
                    public void error() {
                        callBack.error(null);
                    }
                });
    }

    /**
     * Uploads the downloaded cover under the message id and stores the original image URL and md5
     * on the share-link body.
     */
    private void uploadShareUrlImage(Message message, String localPath, final HttpCallBack<Message> callBack) {
        final ShareUrlBody shareUrlBody = (ShareUrlBody) message.getMessageBody();
        shareUrlBody.setLocalPath(localPath);
        Uploader.getInstance().upload(message.getMessageId(), localPath, new UploadProgressListener() {

            @Override
            public void onProgress(String fileId, long sendBytes, long totalBytes, long speed) {
                //ignore
            }

            @Override
            public void onFailed(String fileId, String message) {
                callBack.error(null);
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                if (uploadResult.getOriginImage() != null) {
                    shareUrlBody.setImageUrl(uploadResult.getOriginImage().getUrl());
                }
                shareUrlBody.setMd5(uploadResult.getMd5());
                callBack.success(message);
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
            }

        });
    }

    /**
     * Uploads a generic file under the message id and reports progress both to FileManager, in
     * bytes, and as an event. The URL is the first non-empty of the plain remote URL and the
     * original, middle and thumbnail image URLs. On completion progress is set to the full file
     * size, and the md5 is mapped to the local path so the file can later be found by md5.
     */
    private void uploadFileMessage(final Message message, final HttpCallBack<Message> callBack) {
        if (!message.getMessageBody().isFileExist()) {
            callBack.error(null);
            return;
        }
        final String msgId = message.getMessageId();
        final FileBody fileBody = (FileBody) message.getMessageBody();
        Uploader.getInstance().upload(msgId, message.getMessageBody().getLocalPath(), new UploadProgressListener() {
            @Override
            public void onProgress(String fileId, long progress, long sendBytes, long totalBytes) {
                FileManager.getInstance().addFileMessageProcess(msgId, sendBytes, totalBytes);
                UploadEvent.postProgressEvent(msgId, progress);
            }

            @Override
            public void onFailed(String fileId, String message) {
                // The file-name-too-long failure is shown to the user as a toast; every failure
                // still reports a null error.
                if (HttpError.FileNameTooLong.getErrorInfo().equals(message)) {
                    Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_SHORT).show();
                }
                callBack.error(null);
            }

            @Override
            public void onCompleted(String fileId, UploadResult uploadResult) {
                //设置消息的地址
                //1。远程地址 2 原图地址 3 中图地址 4 小图地址
                if (!TextUtils.isEmpty(uploadResult.getRemoteUrl())) {
                    fileBody.setUrl(uploadResult.getRemoteUrl());
                } else if (uploadResult.getOriginImage() != null && !TextUtils.isEmpty(uploadResult.getOriginImage().getUrl())) {
                    fileBody.setUrl(uploadResult.getOriginImage().getUrl());
                } else if (uploadResult.getMiddleImage() != null && !TextUtils.isEmpty(uploadResult.getMiddleImage().getUrl())) {
                    fileBody.setUrl(uploadResult.getMiddleImage().getUrl());
                } else if (uploadResult.getThumbImage() != null && !TextUtils.isEmpty(uploadResult.getThumbImage().getUrl())) {
                    fileBody.setUrl(uploadResult.getThumbImage().getUrl());
                }
                fileBody.setMd5(uploadResult.getMd5());
                long fileSize = FileUtils.getFileLength(fileBody.getLocalPath());
                FileManager.getInstance().addFileMessageProcess(msgId, fileSize, fileSize);
                FileManager.getInstance().addFileLocalPath(uploadResult.getMd5(), fileBody.getLocalPath());
                callBack.success(message);
            }

            @Override
            public void onCancel(String fileId) {
                callBack.error(null);
            }

        });
    }

    /**
     * Sends the file over WebRTC instead of the upload server. An MD5 is computed only when the
     * body lacks one, and it is then recorded in FileManager against the local path. On success
     * the returned session description is stored on the body before success is reported; errors
     * are passed through unchanged.
     */
    private void uploadFileP2pMessage(final Message message, final HttpCallBack<Message> callBack) {
        if (!message.getMessageBody().isFileExist()) {
            callBack.error(null);
            return;
        }
        final FileP2pBody fileP2pBody = (FileP2pBody) message.getMessageBody();
        if (StringUtils.isEmpty(fileP2pBody.getMd5())) {
            fileP2pBody.setMd5(FileUtils.getP2pFileMD5ToString(fileP2pBody.getLocalPath()));
            FileManager.getInstance().addFileLocalPath(fileP2pBody.getMd5(), fileP2pBody.getLocalPath());
        }
        WebRtcManager.getInstance().sendFile(message.getConversationId(), message.getMessageId(), fileP2pBody.getLocalPath(), new HttpCallBack<WebRtcSDP>() {
            @Override
            public void success(WebRtcSDP sdp) {
                fileP2pBody.setSdp(sdp);
                callBack.success(message);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * 按消息ID取消上传
     */
    public synchronized boolean cancelUploadByMessage(String messageId) {
        // Reaches uploads tagged with the message id. Video uploads are tagged with their source
        // path and are cancelled through cancelUploadByMessageIdAndLocalPath.
        return Uploader.getInstance().cancel(messageId);
    }

    /**
     * 取消视频消息的上传，
     * 同一视频只剩这一条消息时取消压缩或上传任务
     * @param messageId
     */
    public synchronized void cancelUploadByMessageIdAndLocalPath(String messageId, String localPath) {
        // When several messages share a video, the cancelled one is removed from the queue and
        // failed at once while the shared work goes on. When it is the only one, the entry stays
        // and the compression task is cancelled, or, if there is none, the uploader job tagged
        // with the path; the cancel callbacks of either step fail the message through
        // videoCallBackError. Unknown paths or ids do nothing.
        ArrayList<UploadMessageTaskItem> uploadVideoMessages = uploadVideoMessageTask.get(localPath);
        if (EmptyUtils.isEmpty(uploadVideoMessages)) {
            return;
        }
        Iterator<UploadMessageTaskItem> iterator = uploadVideoMessages.iterator();
        while (iterator.hasNext()) {
            UploadMessageTaskItem item = iterator.next();
            if (messageId.equals(item.getMessage().getMessageId())) {
                if (uploadVideoMessages.size() == 1) {
                    //取消压缩，没有压缩任务则取消上传
                    Future<Void> compressTask = compressVideoTask.get(localPath);
                    if (compressTask != null) {
                        boolean result = compressTask.cancel(true);
                        LogUtils.d(TAG, "" + result);
                    } else {
                        Uploader.getInstance().cancel(localPath);
                    }
                } else {
                    iterator.remove();
                    item.getCallBack().error(null);
                }
                return;
            }
        }

    }

    /**
     * 取消会话下正在上传的消息
     * @param conversationId
     */
    public void cancelUploadByConversation(int conversationId) {
        // Iterates a copy from getUploadMessages, so messages removed from the live list during
        // the loop, by finishing or being cancelled, do not disturb it.
        for (Message message : getUploadMessages()) {
            if (message.getConversationId() == conversationId) {
                cancelUploadByMessage(message.getMessageId());
            }
        }
    }

    public void cancelAllUpload() {
        // Delegates entirely to the uploader.
        Uploader.getInstance().cancelAll();
    }

    /**
     * Add, remove and snapshot are synchronized on this manager, the same lock as the synchronized
     * cancel methods, so the list is only changed or copied while holding it.
     */
    private synchronized void addUploadMessage(Message message) {
        mUploadMessages.add(message);
    }

    private synchronized void removeUploadMessage(Message message) {
        mUploadMessages.remove(message);
    }

    private synchronized List<Message> getUploadMessages() {
        return new ArrayList<>(mUploadMessages);
    }

    /**
     * Keeps mUploadMessages in step with the callbacks: the constructor adds the message, and the
     * final success and error methods remove it before handing off to onSuccess or onError, so a
     * subclass cannot skip the removal.
     */
    private abstract class MyHttpCallBack<T> implements HttpCallBack<T> {
        private Message message;

        public MyHttpCallBack(Message message) {
            this.message = message;
            addUploadMessage(message);
        }

        @Override
        public final void success(T data) {
            removeUploadMessage(message);
            onSuccess(data);
        }

        @Override
        public final void error(HttpError error) {
            removeUploadMessage(message);
            onError(error);
        }

        public abstract void onError(HttpError error);

        public abstract void onSuccess(T data);
    }

}
