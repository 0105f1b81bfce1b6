/*
 * Receives content that other apps share in and turns it into chat messages, which the inherited
 * forwarding screen then sends. The content can come from ACTION_SEND, from ACTION_SEND_MULTIPLE,
 * or from the custom im.huoban share action, which carries a SendMessage.Req. onCreate sends
 * logged-out users to the splash screen and otherwise records the intent and asks for storage
 * permissions. On grant, initData shows a loading dialog and runs createMessage on an IO thread.
 * Back on the main thread, an empty mMessageList leads to a toast and finish; otherwise the dialog
 * is dismissed. After a successful forward, forwardMessageSuccess either reports back to the
 * calling app or opens the main screen or a chat.
 */
package im.huoban.ui.forward.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import im.huoban.R;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.CreateActivityHelper;
import im.huoban.listener.ActionCall;
import im.huoban.share.SendMessage;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.login.view.SplashActivity;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.utils.LinkUtils;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills the inherited mMessageList and reads the inherited mSelectedConversations. Subclasses such
 * as ShareExportActivity override cancel and onBackShareSource to send a result back.
 */
public class ThirdPartyShareActivity extends ForwardActivity {

    /**
     * mExtras, mAction and mType are taken from the launching intent in onCreate, before
     * permissions are asked for, and are read later by createMessage on the IO thread.
     */
    private Bundle mExtras;
    private String mAction;
    private String mType;
    /**
     * Set during message creation on the IO thread when content is rejected for a known reason. It
     * is read on the main thread only after the emission, so it decides which toast shows when no
     * message was built.
     */
    private String mError;
    /**
     * Built once and reused. It is dismissed when messages exist, or in onDestroy.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Set only for the custom share action; stays null for standard send intents.
     */
    private SendMessage.Req mReq;

    @Override
    protected void onCreate() {
        super.onCreate();

        //检测登陆
        if (!Account.getInstance().isLogin()) {
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK clears the current task, so the user cannot go back into
            // the share screen before logging in. The return then skips reading the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        mExtras = intent.getExtras();
        mAction = intent.getAction();
        mType = intent.getType();

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // initData runs only when the callback reports success; a permission error shows its
        // message and closes the screen.
        checkPermissions(permissionList, 0x302, new ActionCall() {
            @Override
            public void action(boolean success) {
                if (success)
                    initData();
            }

            @Override
            public void onError(String error) {
                AppToast.toastPermissionMsg(error);
                finish();
            }
        });
    }

    private void initData() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        // Shown before the background work starts, and stays up until messages exist or the
        // activity is destroyed.
        mLoadingDialog.setContent(getString(R.string.third_party_share_loading)).show();
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // createMessage resolves paths, decodes image bounds, reads video metadata and
                // copies files, so it runs on Schedulers.io. The emitted empty string only signals
                // that it has finished.
                createMessage();
                emitter.onNext("");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // This runs on the main thread because of observeOn. An empty list means nothing
                // usable was built from the intent.
                if (mMessageList.size() == 0) {
                    // A specific reason from mError wins over the generic unsupported-type
                    // message.
                    if (mError != null && mError.length() > 0) {
                        AppToast.toastMsg(mError);
                    } else {
                        AppToast.toastMsg(getString(R.string.third_party_share_donot_share_type));
                    }
                    finish();
                } else {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        }).subscribe(new Consumer<Object>() {
            // Empty because the work is done in doOnNext. The error consumer below stops a thrown
            // exception from reaching RxJava's global error handler.
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Message creation failed: show an error and close. onDestroy dismisses the dialog.
                throwable.printStackTrace();
                AppToast.toastMsg(getString(R.string.third_party_share_donot_share_type));
                finish();
            }
        }));
    }

    @Override
    protected void cancel() {
    }

    @Override
    public void forwardMessageSuccess() {
        // A share that came through the custom action goes back to its source app:
        // onBackShareSource lets a subclass set a result, then the screen closes without
        // navigating.
        if (mAction != null && mAction.equals("im.huoban.intent.action.ACTION_SHARE")) {
            onBackShareSource();
            finish();
            return;
        }

        // A null result sends the single-target case down the MainActivity.create path with a
        // routing bundle.
        Activity mainActivity = ActivityManager.getInstance().getMainActivity();

        // With exactly one target, open that chat. If MainActivity is alive, return to it and push
        // the chat. Otherwise start MainActivity with a routing bundle (ROUTER_KEY ROUTER_CHAT) that carries
        // the conversation.
        if (mSelectedConversations.size() == 1) {
            // valueAt(0) is the only entry, because the size was checked to be exactly one.
            ForwardConversation item = mSelectedConversations.valueAt(0);
            if (mainActivity != null) {
                ActivityManager.getInstance().goToMain();
                BaseChatActivity.create(this,
                        item.getConversationId(),
                        0,
                        item.getConversationType().getValue());
                return;
            }

            Bundle data = new Bundle();
            data.putInt("ROUTER_KEY", CreateActivityHelper.ROUTER_CHAT);
            data.putInt("conversationType", item.getConversationType().getValue());
            data.putInt("conversationId", item.getConversationId());
            MainActivity.create(this, data);
            return;
        }

        if (mainActivity != null) {
            MainActivity.create(this, null);
            return;
        }

        MainActivity.create(this, null);
    }

    /**
     * 是否是Url
     */
    private boolean isUrl(String str) {
        try {
            URL u = new URL(str);   // 把字符串转换为URL对象
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }


    // 根据分享的Intent创建消息
    private void createMessage() {
        // The branches are checked in order: text with a subject becomes a link card, then image
        // or video by MIME prefix, then any other stream as a file. Each returns, so one send
        // intent yields at most one message.
        if (Intent.ACTION_SEND.equals(mAction)) {
            // 如果是text文本 而且包含Title字段，就走网页的样式
            if (mExtras != null && mExtras.containsKey(Intent.EXTRA_TEXT) && mExtras.containsKey(Intent.EXTRA_SUBJECT)) {
                // Null when no string extra holds a URL. No mError is set, so the generic
                // unsupported-type toast follows.
                Message message = createUrlShareMessage();
                if (message == null) return;
                mMessageList.add(message);
                return;
            }

            if (mType != null && mType.startsWith("image")) {
                Uri imageUri = (Uri) mExtras.get(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    Message message = createImageMessage(imageUri);
                    if (message != null) {
                        mMessageList.add(message);
                    }
                }
                return;
            }

            if (mType != null && mType.startsWith("video")) {
                Uri videoUri = (Uri) mExtras.get(Intent.EXTRA_STREAM);
                Message message = createVideoMessage(videoUri);
                if (message != null) {
                    mMessageList.add(message);
                }
                return;
            }

            // Any other MIME type that carries a stream is sent as a plain file.
            if (mExtras != null) {
                Uri fileUri = (Uri) mExtras.get(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    Message message = createFileMessage(fileUri);
                    if (message != null) {
                        mMessageList.add(message);
                    }
                }
            }
            return;
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(mAction) && mExtras != null && mExtras.containsKey(Intent.EXTRA_STREAM)) {
            if (mType != null && mType.startsWith("image")) {
                ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                // More than nine images are refused as a whole. For example, ten Uris set mError
                // and add no message.
                if (imageUris.size() > 9) {
                    mError = getString(R.string.third_party_share_more_than_size);
                    return;
                }

                for (Uri imageUri : imageUris) {
                    Message message = createImageMessage(imageUri);
                    // Stops at the first image that cannot be used. Messages already added stay,
                    // so with three images and a bad second one, the share goes on with the first
                    // only.
                    if (message == null) {
                        return;
                    }
                    mMessageList.add(message);
                }
                return;
            }
            // Multi-item shares are accepted only for images; any other type sets the type error.
            mError = getString(R.string.third_party_img_video_donot_share_type);
            return;
        }

        if (mAction != null && mAction.equals("im.huoban.intent.action.ACTION_SHARE")) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) return;
            // The request is read as a Serializable stored under "REQ". setReq stores it even when
            // no message is built, so a subclass can still answer the caller.
            SendMessage.Req req = (SendMessage.Req) bundle.getSerializable("REQ");
            if (req == null) return;
            setReq(req);
            // Only WebShareUrl builds a message; other share types leave the list empty and end in
            // the generic toast.
            if (req.getMessage().getShareMessageType() == SendMessage.ShareMessageType.WebShareUrl) {
                mMessageList.add(createThirdPartyShareMessage(req));
            }
            return;
        }
    }

    /**
     * 通过路径创建图片
     */
    private Message createImageMessage(Uri imageUri) {
        try {
            String path = FileUtils.getRealFilePath(this, imageUri);

            // Rejects missing files and files inside this app's private data directory.
            if (!FileUtils.isFileExists(path) || isAppDataFile(path)) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without
            // loading the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // The limit is 64,000,000 pixels, and only strictly larger images are refused:
            // 8000×8000 passes, 9000×8000 (72,000,000) sets the size error.
            if (options.outWidth * options.outHeight > 8000 * 8000) {
                mError = ResourceUtils.getString(R.string.chat_activity_send_img_beyond);
                return null;
            }

            return MessageCreator.createImageMessage(0,
                    0,
                    ConversationType.UNDEFINED,
                    path,
                    false,
                    options.outWidth,
                    options.outHeight,
                    (int) FileUtils.getFileLength(path));
        } catch (Exception e) {
            // Any exception while resolving or decoding yields null, which the callers treat as an
            // image they cannot use.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建URL
     */
    private Message createUrlShareMessage() {
        String url = "";
        // Scans every String extra, not only EXTRA_TEXT. Each match overwrites url, so the value
        // kept comes from the last matching key visited.
        for (String key : mExtras.keySet()) {
            Object obj = mExtras.get(key);
            if (obj instanceof String) {
                if (isUrl(((String) obj))) {
                    url = (String) obj;
                } else {
                    List<String> urls = LinkUtils.getTextUrls((String) obj);
                    if (!EmptyUtils.isEmpty(urls)) {
                        url = urls.get(0);
                    }
                }
            }
        }

        if ("".equals(url)) return null;

        return MessageCreator.createShareUrlMessage(0,
                0,
                ConversationType.UNDEFINED,
                url);
    }

    /**
     * 创建第三方分享网页
     */
    private Message createThirdPartyShareMessage(SendMessage.Req req) {
        // Called only after the caller has checked that the type is WebShareUrl, and this cast
        // relies on that.
        SendMessage.WebShareUrlMessage urlMessage =
                (SendMessage.WebShareUrlMessage) req.getMessage();

        String path = "";
        // The thumbnail is written to private storage only when it exists and has not been
        // recycled; otherwise the image path stays an empty string.
        if (urlMessage.getThumbData() != null
                && !urlMessage.getThumbData().isRecycled()) {
            path = ImageUtils.writePrivateBitmap(urlMessage.getThumbData());
        }

        return MessageCreator.createShareUrlMessage(
                0,
                ConversationType.UNDEFINED,
                urlMessage.getUrl(),
                urlMessage.getTitle(),
                urlMessage.getDescribe(),
                "",
                req.getAppId(),
                path
        );
    }

    /**
     * 创建文件消息
     */
    private Message createFileMessage(Uri fileUri) {
        try {
            String path = FileUtils.getRealFilePath(this, fileUri);
            // Null paths, missing or zero-length files, and files under the app's data directory
            // all give null, so nothing is added.
            if (path == null) return null;
            File file = new File(path);
            if (!file.exists() || file.length() == 0) return null;
            if (isAppDataFile(path)) return null;

            // Registers the local path with FileManager under the file's MD5 digest string.
            String fileMd5 = FileUtils.getFileMD5ToString(file);
            FileManager.getInstance().addFileLocalPath(fileMd5, path);

            return MessageCreator.createFileMessage(0,
                    ConversationType.UNDEFINED,
                    file.getName(),
                    file.length(),
                    "",
                    path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建视频
     */
    private Message createVideoMessage(Uri videoUri) {
        try {
            String filePath = FileUtils.getRealFilePath(this, videoUri);
            if (StringUtils.isEmpty(filePath)) return null;
            File file = new File(filePath);
            if (!file.exists()) return null;
            if (isAppDataFile(filePath)) return null;

            // MediaPlayer.create returns null when it cannot prepare the Uri, and then no video
            // message is made.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, videoUri);
            if (mediaPlayer == null) return null;

            MediaItem mediaItem = new MediaItem();
            // Duration and video size must be read before release. The MIME type is always set to
            // video/mp4, whatever the source format.
            mediaItem.setDuration(mediaPlayer.getDuration());
            mediaItem.setIsImage(false);
            mediaItem.setName(file.getName());
            mediaItem.setAddTime(System.currentTimeMillis());
            mediaItem.setPath(file.getAbsolutePath());
            mediaItem.setMimeType("video/mp4");
            mediaItem.setWidth(mediaPlayer.getVideoWidth());
            mediaItem.setHeight(mediaPlayer.getVideoHeight());
            mediaItem.setSize(file.length());

            // Released before the copy, so the native player is not held during file I/O.
            mediaPlayer.release();

            // Copies the video into the private video directory under its original name, then
            // points the item at that copy.
            String newFile = FileConfig.getPrivateVideoPath() + File.separator + file.getName();
            FileUtils.copyFile(file.getAbsolutePath(), newFile, null);
            mediaItem.setPath(newFile);

            return MessageCreator.createVideoMessage(
                    0,
                    0,
                    ConversationType.UNDEFINED,
                    mediaItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 路径是否位于本应用的私有数据目录
     */
    private boolean isAppDataFile(String path) {
        try {
            // Canonical paths resolve symbolic links and "..". The separator appended below means
            // a data dir of "/d/app" matches "/d/app/f" but not "/d/appx/f".
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When a path cannot be resolved, it is treated as private, so the caller rejects the
            // file.
            return true;
        }
    }

    //region get/set

    private void setReq(SendMessage.Req req) {
        this.mReq = req;
    }

    /**
     * Public so that ShareExportActivity can build its response; null unless the custom share
     * action supplied a request.
     */
    public SendMessage.Req getReq() {
        return mReq;
    }

    @Override
    protected void onDestroy() {
        // Also covers the empty-list path, which calls finish while the loading dialog is still
        // showing.
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Does nothing here; it is called from forwardMessageSuccess just before finish for the custom
     * share action.
     */
    protected void onBackShareSource() {}

    //endregion

    //region static

    public static String getRealFilePath(Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, and the
                    // result then stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    //endregion
}
