/*
 * Builds the action menu for one message, seen from favorites, a conversation or a
 * combined-message item, and then carries out the chosen action. getActions turns the body type
 * and the source (mInfoType) into localized titles. onActionSelected matches a title back against
 * the same string resources and hands off to a private handler. Handlers open another screen, call
 * the favorites or emotion API behind a loading indicator, or copy media to public storage on an
 * IO thread and report the result on the main thread. The instance holds the host activity and one
 * save subscription, and destroy() releases both; the static methods route a favorite message by
 * body type without any instance.
 */
package im.huoban.ui.me.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.github.mzule.activityrouter.router.Routers;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareImageMedia;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.FavoriteMessage;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.downloader.BaseDownloadTask;
import im.huoban.hblibrary.downloader.FileDownloadListener;
import im.huoban.hblibrary.downloader.FileDownloader;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.view.CombinedMessageDetailActivity;
import im.huoban.ui.chat.view.FileDownloadActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.login.view.AcceptWebLoginActivity;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    /**
     * Source codes passed to the constructor and to the detail screens; getActions uses them to
     * decide which favorite, emotion and navigation items appear.
     */
    public static final int SOURCE_FAVORITE        = 1;    //收藏
    public static final int SOURCE_CONVERSATION    = 2;    //会话
    public static final int SOURCE_COMBINED_ITEM   = 3;    //合并消息item

    /**
     * 查看消息
     */
    public static void showMessageInfo(Activity activity, Message message) {
    }

    /**
     * 查看收藏消息
     */
    public static void showFavoriteMessageInfo(Activity activity, FavoriteMessage message) {
        // message.getMessage() and its body are dereferenced without a null check. Music,
        // HbOffice, ShareUrl and UrlWithButton bodies hit empty branches, and any type not listed
        // also falls through, so nothing opens for them.
        MessageBody body = message.getMessage().getMessageBody();
        //以下类型不打开详情
        if (body instanceof MusicBody) {
        } else if (body instanceof HbOfficeBody) {
        } else if (body instanceof ShareUrlBody) {
        } else if (body instanceof UrlWithButtonBody) {
        } else if (body instanceof FileBody) {
            // File and combined bodies get dedicated screens that receive the inner Message and
            // SOURCE_FAVORITE, while the other listed types go to FavoriteInformationActivity with
            // the whole FavoriteMessage wrapper.
            FileDownloadActivity.create(activity, message.getMessage(), SOURCE_FAVORITE);
        } else if (body instanceof CombinedMessageBody) {
            CombinedMessageDetailActivity.create(activity, message.getMessage(), SOURCE_FAVORITE);
        } else if (body instanceof TextBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof ImageBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof VoiceBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof VideoBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof EmotionBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof MarkdownBody) {
            FavoriteInformationActivity.create(activity, message);
        } else if (body instanceof RemindMessageBody) {
            FavoriteInformationActivity.create(activity, message);
        }
    }

    /**
     * 查看合并消息item
     */
    public static void showCombinedItemMessageInfo(Activity activity, Message message) {
    }

    /**
     * Host activity used for dialogs, loading, navigation, broadcasts and the content resolver.
     * destroy() sets it to null; only the private showLoading/dismissLoading wrappers check for
     * that, so the handlers need a helper that has not been destroyed.
     */
    private BaseCompatActivity mActivity;
    /**
     * One of the SOURCE_* codes, fixed at construction.
     */
    private int mInfoType;    //跳转类型

    public MessageHelper(BaseCompatActivity activity, int type) {
        mActivity = activity;
        mInfoType = type;
    }

    /**
     * Cancels the pending image or video save held in mSubscribe so its main-thread callback
     * cannot run after teardown, then releases the activity. Emotion saves are registered with the
     * activity's own disposables and are not cancelled here.
     */
    public void destroy() {
        if (mSubscribe != null && !mSubscribe.isDisposed())
            mSubscribe.dispose();
        mSubscribe = null;
        mActivity = null;
    }

    /**
     * Holds at most one image or video save pipeline; starting a new save disposes the previous
     * one, so a second save cancels an unfinished first.
     */
    private Disposable mSubscribe;

    /**
     * 获取消息操作
     */
    public List<String> getActions(Message message) {
        // Returns an empty list rather than null for a null message or body, so callers can always
        // iterate the result.
        List<String> actions = new ArrayList<>();
        if (message == null)
            return actions;

        if (message.getMessageBody() == null)
            return actions;

        MessageBody body = message.getMessageBody();
        // Items are added in menu order: body-specific items first, then the favorite toggle, then
        // navigation for conversation and combined sources. Example: an image in a conversation
        // with share support on yields send, save to album, share, add to favorites.
        if (body instanceof ImageBody) {
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
            actions.add(ResourceUtils.getString(R.string.message_action_save_album));
            if (isSupportWechat())
                actions.add(ResourceUtils.getString(R.string.message_action_share_wechat));
        } else if (body instanceof VideoBody) {
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
            actions.add(ResourceUtils.getString(R.string.message_action_save_album));
        } else if (body instanceof FileBody) {
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
            // "Open with other app" appears only once the file is on disk, because openByOther
            // works from the local path.
            if (body.isFileExist())
                actions.add(ResourceUtils.getString(R.string.message_action_open_by_other));
        } else if (body instanceof EmotionBody) {
            // Saving to my emotions is offered only outside favorites, and it comes before send.
            if (mInfoType == SOURCE_CONVERSATION || mInfoType == SOURCE_COMBINED_ITEM) {
                actions.add(ResourceUtils.getString(R.string.message_action_save_to_emotion));
            }
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
            actions.add(ResourceUtils.getString(R.string.message_action_save_album));
        } else if (body instanceof LocationBody) {
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
            // For favorites, navigation is added here, before the delete item; for conversation
            // and combined sources it is appended after the favorite block below. Each source
            // therefore gets navigation once, in a different position.
            if (mInfoType == SOURCE_FAVORITE)
                actions.add(ResourceUtils.getString(R.string.message_action_navigation));
        } else if (!(body instanceof VoiceBody)) {
            actions.add(ResourceUtils.getString(R.string.message_action_send_friend));
        }

        // Channel messages get no favorite item at all, and the combined-item source gets neither
        // add nor delete.
        if (message.getConversationType() != ConversationType.CHANNEL) {
            if (mInfoType == SOURCE_FAVORITE)
                actions.add(ResourceUtils.getString(R.string.message_action_favorite_del));
            else if (mInfoType == SOURCE_CONVERSATION)
                actions.add(ResourceUtils.getString(R.string.message_action_favorite_add));
        }

        if ((mInfoType == SOURCE_CONVERSATION || mInfoType == SOURCE_COMBINED_ITEM) && body instanceof LocationBody) {
            actions.add(ResourceUtils.getString(R.string.message_action_navigation));
        }

        return actions;
    }

    /**
     * 条目选中
     */
    public boolean onActionSelected(Message message, String title) {
        // Titles are compared with the same resource strings getActions produced, so a title only
        // matches in the locale it was built in. Returns false for null input or an unknown title;
        // otherwise it returns the handler's result.
        if (message == null || title == null)
            return false;

        if (title.equals(ResourceUtils.getString(R.string.message_action_send_friend))) {
            return sendFriend(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_favorite_del))) {
            return favoriteDelete(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_favorite_add))) {
            return favoriteAdd(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_open_by_other))) {
            return openByOther(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_share_wechat))) {
            return shareWechat(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_save_to_emotion))) {
            return saveToEmotion(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_save_album))) {
            return saveToAlbum(message);
        } else if (title.equals(ResourceUtils.getString(R.string.message_action_scan_qrcode))) {
            return scanQrcode(message);
        }
        return false;
    }

    /**
     * 识别二维码
     */
    private boolean scanQrcode(Message message) {
        // Only image bodies are accepted; anything else returns false without starting a scan.
        if (message == null || !(message.getMessageBody() instanceof ImageBody))
            return false;

        // On success, an empty action means the title is treated as a URL and opened in the in-app
        // browser if valid, else a parse-fail toast. Profile and group actions go to the router
        // with a fixed scheme: action "user/info/42" becomes "cn.sdyxq.app:/user/info/42".
        ScanCodeUtils.scanCodeJumpActivity("", new ScanCodeUtils.ScanCodeCallBack() {
            @Override
            public void success(String title, String action, int jumpWay) {
                if (StringUtils.isEmpty(action)) {
                    if (URLUtil.isValidUrl(title)) {
                        BrowserActivity.create(mActivity, title, false);
                    } else {
                        AppToast.toastMsg(R.string.parse_fail);
                    }
                } else {
                    if (action.contains("user/info") ||
                            action.contains("group/join")) {
                        Routers.open(mActivity, String.format("%s:/%s", "cn.sdyxq.app", action));
                    } else if (action.contains("qrcode/weblogin")) {
                        // The device id is everything after the last slash, so
                        // "qrcode/weblogin/abc" gives "abc". With no slash, lastIndexOf returns -1
                        // and the whole action is used.
                        String deviceId = action.substring(action.lastIndexOf("/") + 1, action.length());
                        AcceptWebLoginActivity.create(mActivity, deviceId, jumpWay);
                    } else {
                        if (URLUtil.isValidUrl(title)) {
                            BrowserActivity.create(mActivity, title, false);
                        } else {
                            AppToast.toastMsg(R.string.parse_fail);
                        }
                    }
                }
            }

            @Override
            public void error(String msg) {
                AppToast.toastMsg(msg);
            }
        });

        // Returns true once the scan has started; the outcome arrives later through the callback.
        return true;
    }

    /**
     * 保存到我的表情
     */
    private boolean saveToEmotion(Message message) {
        if (message == null || !(message.getMessageBody() instanceof EmotionBody))
            return false;

        // body.getEmotion() is assumed non-null; the new Emotion copies its local path, size and
        // URL.
        EmotionBody body = (EmotionBody) message.getMessageBody();
        Emotion emotion = new Emotion();
        emotion.setLocalPath(body.getLocalPath());
        emotion.setWidth(body.getEmotion().getWidth());
        emotion.setHeight(body.getEmotion().getHeight());
        emotion.setEmotionUrl(body.getEmotion().getUrl());

        // The loading indicator is dismissed in the callback on both outcomes; a null HttpError
        // means the add succeeded.
        showLoading(R.string.new_friend_add_loading);
        Account.getInstance().addEmotion(emotion, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError e) {
                dismissLoading();
                if (e == null) {
                    AppToast.toastMsg(R.string.animation_emotion_manager_add_emotion_success);
                } else {
                    AppToast.toastMsg(e.getErrorInfo());
                }
            }
        });

        return true;
    }

    /**
     * 发给朋友
     */
    private boolean sendFriend(Message message) {
        // Wraps the forward copy from messageForward() in a one-element list, the form
        // ForwardActivity takes. There is no null check here, so the message must be non-null,
        // which onActionSelected ensures.
        ArrayList<Message> list = new ArrayList<>();
        list.add(message.messageForward());
        ForwardActivity.create(mActivity, list, false);
        return true;
    }

    /**
     * Handles FileBody and FileP2pBody from their local path; new File throws on a null path, so
     * the file must have a local path. Returns false only for a missing or other body type, and
     * true even when no app can open the file, after a toast.
     */
    public boolean openByOther(Message message) {
        if (message.getMessageBody() == null)
            return false;

        File file;
        String fileName;
        if (message.getMessageBody() instanceof FileBody) {
            file = new File(message.getMessageBody().getLocalPath());
            fileName = ((FileBody) message.getMessageBody()).getFileName();
        } else if (message.getMessageBody() instanceof FileP2pBody) {
            file = new File(message.getMessageBody().getLocalPath());
            fileName = ((FileP2pBody) message.getMessageBody()).getFileName();
        } else {
            return false;
        }
        boolean isSuc = FileUtils.otherAppOpenFile(mActivity, file, fileName);
        if (!isSuc) {
            AppToast.toastMsg(R.string.file_down_not_open_file_app);
        }
        return true;
    }

    /**
     * 分享到微信
     */
    private boolean shareWechat(Message message) {
        if (message == null)
            return false;

        if (!(message.getMessageBody() instanceof ImageBody)) {
            return false;
        }
        ImageBody imageBody = (ImageBody) message.getMessageBody();
        String url;
        // Prefers the thumbnail, then the middle, then the original image, taking the first with a
        // non-empty URL. If none has one, it returns false before any loading is shown.
        if (imageBody.getThumbImage() != null && !TextUtils.isEmpty(imageBody.getThumbImage().getUrl())) {
            url = imageBody.getThumbImage().getUrl();
        } else if (imageBody.getMiddleImage() != null && !TextUtils.isEmpty(imageBody.getMiddleImage().getUrl())) {
            url = imageBody.getMiddleImage().getUrl();
        } else if (imageBody.getOriginImage() != null && !TextUtils.isEmpty(imageBody.getOriginImage().getUrl())) {
            url = imageBody.getOriginImage().getUrl();
        } else {
            return false;
        }

        showLoading(R.string.larger_img_is_sharing);
        ImageLoadApi.getRemoteImageBitmap(url, mActivity, new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                dismissLoading();
                // The bitmap is written to private storage before it is recycled, because the
                // share media refers to the saved path and not to the bitmap.
                String path = ImageUtils.writePrivateBitmap(bitmap);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                ShareImageMedia media = new ShareImageMedia(path);
                WeChatShareApi weChatShareApi = WeChatShareApi.getInstance();
                weChatShareApi.doShare(mActivity, media);
            }

            @Override
            public void onLoadFailed() {
                dismissLoading();
            }
        });

        return true;
    }

    /**
     * The custom package config decides whether getActions offers the share item.
     */
    private boolean isSupportWechat() {
        return CustomPackDataManager.getInstance().isWechatShareSupport();
    }

    /**
     * 添加到收藏
     */
    private boolean favoriteAdd(Message message) {
        // Calls the activity directly rather than the null-checked wrapper. The id list holds just
        // this message; conversation type, conversation id and external user id tell the server
        // where the message lives.
        mActivity.showLoading();
        ArrayList<String> listViewIds = new ArrayList<>();
        listViewIds.add(message.getMessageId());
        MeApi.addFavoriteMessage(message.getConversationType(), message.getConversationId(), message.getExternalUserId(), listViewIds, new HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddFavoriteMessage httpData) {
                mActivity.dismissLoading();
                AppToast.toastMsg(R.string.group_message_top_collect_ok);
            }

            @Override
            public void error(HttpError httpError) {
                mActivity.dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });

        return true;
    }

    /**
     * 删除收藏
     */
    public boolean favoriteDelete(Message message) {
        // Only shows a confirmation dialog and returns true at once; deletion runs in
        // favoriteDeleteConfirmed after the sure button. Back or an outside touch cancels the
        // dialog, and nothing is deleted.
        final DefaultDialog dialog = DefaultDialog.build(mActivity);
        dialog.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContent(ResourceUtils.getString(R.string.collect_delete_hint))
                .setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        favoriteDeleteConfirmed(message);
                    }
                }).show();
        return true;
    }

    /**
     * Public, so it can run without the dialog. On success it posts a ViewEvent carrying the
     * message id so listeners can drop the item, then finishes the host activity. On error the
     * screen stays open and shows a toast.
     */
    public void favoriteDeleteConfirmed(Message message) {
        mActivity.showLoading(R.string.collect_delete_loading);
        List<String> listViewIds = new ArrayList<>();
        listViewIds.add(message.getMessageId());
        MeApi.deleteFavoriteMessage(listViewIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteFavoriteMessage>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteFavoriteMessage httpData) {
                mActivity.dismissLoading();

                ViewEvent vEvent = new ViewEvent("DELETE_COLLECT_MESSAGE_ID");
                vEvent.setObject(message.getMessageId());
                vEvent.post();

                mActivity.finish();
            }

            @Override
            public void error(HttpError httpError) {
                mActivity.dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * 保存到相册
     */
    private boolean saveToAlbum(Message message) {
        // The overload is chosen by body type: image, video or emotion. Any other body returns
        // false without showing loading.
        if (message == null)
            return false;

        if (message.getMessageBody() instanceof ImageBody) {
            ImageBody imageBody = (ImageBody) message.getMessageBody();
            saveToAlbum(imageBody);
        } else if (message.getMessageBody() instanceof VideoBody) {
            VideoBody videoBody = (VideoBody) message.getMessageBody();
            saveToAlbum(videoBody);
        } else if (message.getMessageBody() instanceof EmotionBody) {
            EmotionBody emotionBody = (EmotionBody) message.getMessageBody();
            saveToAlbum(emotionBody);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 表情保存到相册
     */
    private void saveToAlbum(EmotionBody emotion) {
        // Registered with the activity's disposables instead of mSubscribe, so an emotion save
        // neither cancels nor is cancelled by an image or video save.
        showLoading(R.string.video_save_file);
        mActivity.addDisposable(Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                File file;
                // Uses the local file if it exists; otherwise the image loader fetches the URL
                // into a file, which runs on the IO thread.
                if (emotion.isFileExist()) {
                    file = new File(emotion.getLocalPath());
                } else {
                    file = ImageLoadApi.getImageToFile(AppUtils.getContext(), emotion.getEmotion().getUrl());
                }

                // An empty-path File marks failure: exists() is false, so the main-thread step
                // shows the error toast. A real File is emitted instead of null because RxJava 3
                // rejects null items.
                File targetFile = new File("");
                if (file != null && file.exists()) {
                    String type = FileUtils.getFileType(file.getAbsolutePath());
                    // When the type cannot be determined it falls back to "jpg". The target is the
                    // public image directory, a separator, a random string, a dot and the type,
                    // for example ".../k3f9.gif".
                    if (type == null) {
                        type = "jpg";
                    }
                    String path = String.format("%s%s%s.%s", FileConfig.getPublicImagePath(), File.separator, StringUtils.getRandomString(), type);
                    FileUtils.copyFile(file.getAbsolutePath(), path, null);

                    targetFile = new File(path);
                    if (targetFile.exists()) {
                        // The media scanner is told about the file only when the copy actually
                        // produced it.
                        postPhotoRefresh(targetFile);
                    }
                }

                emitter.onNext(targetFile);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        dismissLoading();
                        if (file != null && file.exists()) {
                            AppToast.toastMsg(ResourceUtils.getString(R.string.larger_img_save_to_album_su));
                        } else {
                            AppToast.toastMsg(ResourceUtils.getString(R.string.group_qrcode_image_save_error));
                        }
                    }
                })
                .subscribe());
    }

    /**
     * 图片保存到相册
     */
    private void saveToAlbum(ImageBody imageBody) {
        // Loading is shown before both branches. A local decode failure or a remote load failure
        // dismisses it directly; otherwise savePublicImage dismisses it when the write finishes.
        showLoading(R.string.video_save_file);
        //如果文件存在
        if (imageBody.isFileExist()) {
            // Decodes the full local file; a null bitmap means the file could not be decoded, and
            // it is reported as a save error.
            Bitmap bitmap = BitmapFactory.decodeFile(imageBody.getLocalPath());
            if (bitmap == null) {
                dismissLoading();
                AppToast.toastMsg(R.string.group_qrcode_image_save_error);
                return;
            }
            savePublicImage(bitmap);
            return;
        }
        // If the image is not on disk, the original-size URL is loaded, so getOriginImage must be
        // non-null here.
        ImageLoadApi.getRemoteImageBitmap(imageBody.getOriginImage().getUrl(), mActivity, new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                savePublicImage(bitmap);
            }

            @Override
            public void onLoadFailed() {
                dismissLoading();
                AppToast.toastMsg(ResourceUtils.getString(R.string.group_qrcode_image_save_error));
            }
        });
    }

    /**
     * Writes the bitmap on an IO thread and reports on the main thread. A null path from
     * writePublicBitmap is emitted as "", because RxJava 3 rejects null items;
     * FileUtils.isFileExists then picks the failure toast.
     */
    private void savePublicImage(final Bitmap bitmap) {
        if (mSubscribe != null && !mSubscribe.isDisposed())
            mSubscribe.dispose();
        // Disposing first means only the most recent image or video save reports back.
        mSubscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = ImageUtils.writePublicBitmap(bitmap);
                if (null != path && path.length() > 0) {
                    boolean f = new File(path).exists();
                    if (f) {
                        postPhotoRefresh(new File(path));
                    }
                }

                emitter.onNext(null == path ? "" : path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        mActivity.dismissLoading();
                        if (FileUtils.isFileExists(path))
                            AppToast.toastMsg(ResourceUtils.getString(R.string.larger_img_save_to_album_su));
                        else
                            AppToast.toastMsg(ResourceUtils.getString(R.string.group_qrcode_image_save_error));
                    }
                })
                .subscribe();
    }

    /**
     * 通知相册
     */
    private void postPhotoRefresh(File photoFile) {
        Uri contentUri = Uri.fromFile(photoFile);
        Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        mActivity.sendBroadcast(mIntent);
    }

    /**
     * 视频保存到相册
     */
    private void saveToAlbum(final VideoBody videoBody) {
        // Runs in two phases. If the video is not local, it downloads to the private video
        // directory, sets the local path on completion and calls itself again, which now takes the
        // copy branch. Loading is shown again on that call, and one dismiss ends both phases.
        showLoading(R.string.video_save_file);
        //如果下载本地不存在
        if (!videoBody.isFileExist()) {
            // The file name is the MD5 of the URL, so the same URL always maps to the same private
            // path.
            String savePath = FileConfig.getPrivateVideoPath() + File.separator + StringUtils.getUrlMd5(videoBody.getUrl());
            FileDownloader.getImpl().create(videoBody.getUrl())
                    .setPath(savePath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            videoBody.setLocalPath(task.getPath());
                            saveToAlbum(videoBody);
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download dismisses loading and shows a toast. The pending,
                            // progress, paused and warn callbacks do nothing.
                            dismissLoading();
                            AppToast.toastMsg(R.string.err_larger_img_save_to_album);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
            return;
        }

        if (mSubscribe != null && !mSubscribe.isDisposed())
            mSubscribe.dispose();
        mSubscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The public copy is named by the current milliseconds plus ".mp4", for example
                // "<millis>.mp4", in the public video directory.
                String target = FileConfig.getPublicVideoPath() + File.separator + System.currentTimeMillis() + ".mp4";
                FileUtils.copyFile(videoBody.getLocalPath(), target, null);
                File targetFile = new File(target);
                if (targetFile.exists()) {
                    // A MediaStore row is inserted only when the copy exists. dateTaken comes from
                    // a second currentTimeMillis call, so it can differ slightly from the number
                    // in the file name.
                    getVideoContentValues(target, videoBody, System.currentTimeMillis());
                }

                // An empty string tells the main-thread step that the copy failed.
                emitter.onNext(!targetFile.exists() ? "" : target);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        dismissLoading();
                        if (!StringUtils.isEmpty(path))
                            AppToast.toastMsg(R.string.larger_img_save_to_album_su);
                        else
                            AppToast.toastMsg(R.string.err_larger_img_save_to_album);
                    }
                })
                .subscribe();
    }

    /**
     * Builds the values and inserts a row into the external video table instead of returning them.
     * Duration is multiplied by 1000, so a body duration of 15 is stored as 15000. A zero or
     * negative duration, width or height is left out, and width and height are only set above API
     * 16.
     */
    private void getVideoContentValues(String path, VideoBody videoBody, long dateTaken) {
        ContentValues values = initCommonContentValues(path, dateTaken);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        if (videoBody.getDuration() > 0)
            values.put(MediaStore.Video.Media.DURATION, videoBody.getDuration() * 1000);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (videoBody.getWidth() > 0)
                values.put(MediaStore.Video.Media.WIDTH, videoBody.getWidth());
            if (videoBody.getHeight() > 0)
                values.put(MediaStore.Video.Media.HEIGHT, videoBody.getHeight());
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        mActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Title and display name both take the file name, and the date columns take dateTaken as
     * passed. DATA is the absolute path, and SIZE is the file length when this runs, so the file
     * must already be fully copied.
     */
    private static ContentValues initCommonContentValues(String path, long dateTaken) {
        final ContentValues values = new ContentValues();
        File file = new File(path);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Null-guarded so callbacks that arrive after destroy() do not crash when they show loading.
     */
    private void showLoading(int msg) {
        if (mActivity != null) {
            mActivity.showLoading(msg);
        }
    }

    /**
     * Same guard as showLoading; the favorite and save callbacks that call mActivity directly do
     * not have it.
     */
    private void dismissLoading() {
        if (mActivity != null) {
            mActivity.dismissLoading();
        }
    }

}
