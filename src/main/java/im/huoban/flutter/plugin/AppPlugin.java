/*
 * Answers Flutter method-channel calls from native Android code. Each public method takes a
 * decoded protobuf request and a MethodChannel.Result, then does the native work: reading pack and
 * server config, loading or uploading images, sharing, opening pages, adding friends or showing a
 * captcha. Every reply written in this class goes out through result.success as a serialized
 * protobuf response, and failures travel as a false success flag inside it. Many replies are sent
 * later from network, loader or dialog callbacks, so the method usually returns before Flutter
 * gets its answer. The class has no fields; shared state lives in singletons such as
 * CustomPackDataManager, AppManager, ContactManager and ActivityManager, and dialogs and pages
 * attach to ActivityManager's top activity.
 */
package im.huoban.flutter.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.protobuf.ByteString;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import im.huoban.R;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareImageMedia;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.flutter.RouterManager;
import im.huoban.flutter.page.LogicProxyActivity;
import im.huoban.flutter.page.TakeImagePage;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.CommonConfig;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.network.updown.upload.UploadProgressListener;
import im.huoban.hbclient.network.updown.upload.Uploader;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.FriendSendRequestActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.TcaptchaDialog;
import im.huoban.widget.toast.AppToast;
import im.huoban.widget.webview.WebView;
import im.huoban.widget.webview.WebViewUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Overloads such as selectContacts and common are chosen by request type at compile time, so the
 * caller must pass the exact generated request class for each call.
 */
public class AppPlugin {

    /** 获取app的配置 */
    public void getAppConfig(FlutterProtocol.GetAppConfigRequest params, MethodChannel.Result result) {

        // Fills the AppConfig builder from the pack settings, then wraps it in the response and
        // serializes it as one byte array.
        FlutterProtocol.GetAppConfigResponse.Builder getAppConfigResponse = FlutterProtocol.GetAppConfigResponse.newBuilder();
        FlutterProtocol.AppConfig.Builder appConfig = FlutterProtocol.AppConfig.newBuilder();
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        appConfig.setHoubanOfficeFunctionSupport(customPackDataManager.isHuobanOfficeFunctionSupport()); //是否支持伙伴办公功能
        appConfig.setPrivateChatSupport(customPackDataManager.isPrivateChatSupport()); //是否支持私聊功能
        appConfig.setBindAccountSupport(customPackDataManager.isBindAccountSupport()); //是否支持绑定手机/邮箱
        // Protobuf string setters reject null, so a missing suggest URL leaves the field unset and
        // it reads back as its default on the Flutter side.
        if (customPackDataManager.getSuggestUrl() != null) {
            appConfig.setSuggestUrl(customPackDataManager.getSuggestUrl()); //用户投诉和举报地址
        }
        appConfig.setAddMyWaySupport(customPackDataManager.isAddMyWaySupport()); //添加自定义的好友添加方式
        appConfig.setChangePwSupport(customPackDataManager.isChangePwdSupport()); //用户修改密码模块显示
        // null2Empty serves the same purpose for the remaining string fields: a null config value
        // becomes an empty string, not a NullPointerException from the setter.
        appConfig.setWhileListUrl(StringUtils.null2Empty(ServerConfig.getInstance().getWhileListUrl())); //白名单链接
        appConfig.setAppName(StringUtils.null2Empty(customPackDataManager.getAppName())); //app的名称(标题等处)
        appConfig.setHttpUrl(StringUtils.null2Empty(ServerConfig.getInstance().getHttpUrl())); //http对应的域名
        appConfig.setFileUrl(StringUtils.null2Empty(ServerConfig.getInstance().getFileUrl())); //文件域名
        appConfig.setCopyright(StringUtils.null2Empty(customPackDataManager.getCopyright())); //版权
        appConfig.setVersionUpdateInfo(StringUtils.null2Empty(customPackDataManager.getVersionUpdateInfo())); //版本升级文本
        appConfig.setIsPublic(customPackDataManager.isPublic()); // 是否发布公版
        appConfig.setIsShowCheckVersion(customPackDataManager.isShowCheckVersion()); // 是否显示检查更新
        appConfig.setLicenseSupport(customPackDataManager.isLicenseSupport()); //是否显示许可协议
        appConfig.setSpeechSupport(customPackDataManager.isSpeechSupport()); //是否支持语音转文字功能
        appConfig.setSuggestUrlSupport(customPackDataManager.isSuggestUrlSupport()); //是否支持投诉与举报
        appConfig.setWechatShareSupport(customPackDataManager.isWechatShareSupport()); //是否支持微信分享
        appConfig.setClAccountSupport(customPackDataManager.isClAccountSupport()); //是否支持Cl账号
        getAppConfigResponse.setConfig(appConfig);

        // The reply is synchronous, so Flutter gets the flags as they stand in
        // CustomPackDataManager and ServerConfig at the moment of the call.
        result.success(getAppConfigResponse.build().toByteArray());
    }

    /** 获取通用配置 */
    public void getCommonConfig(FlutterProtocol.GetCommonConfigRequest params, MethodChannel.Result result) {
        FlutterProtocol.GetCommonConfigResponse.Builder getCommonConfigResponse = FlutterProtocol.GetCommonConfigResponse.newBuilder();
        FlutterProtocol.CommonConfig.Builder commonConfig = FlutterProtocol.CommonConfig.newBuilder();
        // Flags come from AppManager, unlike getAppConfig, which reads the custom pack settings.
        AppManager appManager = AppManager.getInstance();
        commonConfig.setUserAvatarSupport(appManager.isUserAvatarSupport()); //是否显示/编辑头像
        commonConfig.setUserNameSupport(appManager.isUserNameSupport()); //是否显示/编辑名称
        commonConfig.setUserSexSupport(appManager.isUserSexSupport()); //是否显示/编辑性别
        commonConfig.setUserRegionSupport(appManager.isUserRegionSupport()); //是否显示/编辑地区
        commonConfig.setUserSignatureSupport(appManager.isUserSignatureSupport()); //是否显示/编辑签名
        commonConfig.setAddFriendSupport(appManager.isAddFriendSupport()); //是否允许添加好友功能
        commonConfig.setWatermark(appManager.isWatermark()); //是否显示水印
        // A null list adds no entries, so Flutter sees an empty repeated liveCostInfos field.
        if (appManager.getLiveCostInfos() != null) {
            // Each entry is copied into its own CommonLiveCostInfo and appended in list order, so
            // indexes match AppManager's list.
            for (CommonConfig.LiveCostInfo liveCostInfo : appManager.getLiveCostInfos()) {
                CommonProtocol.CommonLiveCostInfo.Builder commonLiveCostInfo = CommonProtocol.CommonLiveCostInfo.newBuilder();
                commonLiveCostInfo.setCourseType(liveCostInfo.courseType); //课程类型
                commonLiveCostInfo.setAmount(liveCostInfo.amount);
                commonConfig.addLiveCostInfos(commonLiveCostInfo);
            }
        }
        getCommonConfigResponse.setConfig(commonConfig);

        result.success(getCommonConfigResponse.build().toByteArray());
    }

    /** 获取本地图片 */
    public void getNativeImage(FlutterProtocol.GetNativeImageRequest params, MethodChannel.Result result) {
        String imageName = params.getImageName();
        final FlutterProtocol.GetNativeImageResponse.Builder builder = FlutterProtocol.GetNativeImageResponse.newBuilder();
        // Names shaped "user/<uid>" load a contact avatar over the network; for example,
        // "user/1024" gives uid 1024.
        if (imageName.startsWith("user/")) {
            // A non-numeric uid makes parseInt throw, and the catch below turns that into a
            // success=false reply.
            try {
                int uid = Integer.parseInt(imageName.substring("user/".length()));
                Contact contact = ContactManager.getInstance().getContact(uid);
                // Cached contacts supply their own thumb URL; for unknown uids, ServerConfig
                // builds one from the uid, with 0L as its second argument.
                String url = contact != null ? contact.getThumbAvatarUrl() : ServerConfig.getInstance().getContactThumbAvatarUrl(uid, 0L);
                // The load is asynchronous, and exactly one of the two callbacks sends the reply,
                // so this branch never replies on its own.
                ImageLoadApi.getRemoteImageBitmap(url, AppUtils.getContext(), new ImageLoadApi.ImageCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        builder.setSuccess(true);
                        // The loaded bitmap is re-encoded as PNG bytes before it goes into the
                        // protobuf ByteString.
                        builder.setData(ByteString.copyFrom(ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG)));
                        result.success(builder.build().toByteArray());
                    }
                    @Override
                    public void onLoadFailed() {
                        builder.setSuccess(false);
                        result.success(builder.build().toByteArray());
                    }
                });
            } catch (Exception e) {
                builder.setSuccess(false);
                result.success(builder.build().toByteArray());
            }
        } else {
            // Any other name is treated as a bundled resource: it is looked up as a drawable
            // first, then as a mipmap. An identifier of 0 means not found.
            int identify = ResourceUtils.getDrawableIdentifier(imageName);
            if (identify == 0) {
                identify = ResourceUtils.getIdentifier(imageName, "mipmap");
            }
            Drawable drawable = ResourceUtils.getDrawable(identify);
            // A resource that cannot be resolved gives success=false with no data, not an error.
            if (drawable == null) {
                builder.setSuccess(false);
            } else {
                builder.setSuccess(true);
                builder.setData(ByteString.copyFrom(ImageUtils.drawable2Bytes(drawable, Bitmap.CompressFormat.PNG)));
            }
            // This resource branch always replies synchronously.
            result.success(builder.build().toByteArray());
        }
    }

    /** 获取图片url */
    public void getImageUrlRequest(final FlutterProtocol.GetImageUrlRequest params, final MethodChannel.Result result) {
        final String imageName = params.getImageName();
        final FlutterProtocol.GetImageUrlResponse.Builder builder = FlutterProtocol.GetImageUrlResponse.newBuilder();
        // "user/<uid>" and "group/<id>" return stored avatar URLs; any other value is treated as a
        // local file to upload.
        if (imageName != null && imageName.startsWith("user/")) {
            try {
                // Success is set first and reset to false in the catch, so a parse or lookup
                // exception still yields a clean failure reply.
                builder.setSuccess(true);
                int uid = Integer.parseInt(imageName.substring("user/".length()));
                Contact contact = ContactManager.getInstance().getContact(uid);
                // Contacts missing from the local cache get full and thumb URLs built by
                // ServerConfig from the uid, so the reply is never left without URLs on the
                // success path.
                if (contact == null) {
                    builder.setUrl(ServerConfig.getInstance().getContactAvatarUrl(uid, 0L));
                    builder.setThumbUrl(ServerConfig.getInstance().getContactThumbAvatarUrl(uid, 0L));
                } else {
                    builder.setUrl(contact.getAvatarUrl());
                    builder.setThumbUrl(contact.getThumbAvatarUrl());
                }
            } catch (Exception e) {
                builder.setSuccess(false);
            }
        } else if (imageName != null && imageName.startsWith("group/")) {
            try {
                builder.setSuccess(true);
                // For example, "group/7" reads group 7 from GroupManager. Any exception here,
                // including a bad number, ends as success=false, and no thumb URL is set in this
                // branch.
                int groupId = Integer.parseInt(imageName.substring("group/".length()));
                builder.setUrl(GroupManager.getInstance().getGroup(groupId).getAvatarUrl());
            } catch (Exception e) {
                builder.setSuccess(false);
            }
        } else {
            // imageName now holds a file path, and imageUrlType decides which upload runs.
            if (params.getImageUrlType() == FlutterProtocol.ImageURLType.CoverURL) {
                // 群封面
                GroupApi.uploadCover(params.getImageName(), new HttpCallBack<HttpProtocol.HttpResponseBodyUploadCover>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyUploadCover httpResponseBodyUploadCover) {
                        builder.setSuccess(true);
                        builder.setUrl(httpResponseBodyUploadCover.getCoverUrl());
                        builder.setThumbUrl(httpResponseBodyUploadCover.getThumbCoverUrl());
                        result.success(builder.build().toByteArray());
                    }

                    @Override
                    public void error(HttpError err) {
                        builder.setSuccess(false);
                        result.success(builder.build().toByteArray());
                    }
                });
                // Returning here keeps the shared reply at the end from also running, which would
                // answer the same Result twice.
                return;
            } else if (params.getImageUrlType() == FlutterProtocol.ImageURLType.UploadAvatar) {
                // The file is decoded and re-compressed as JPEG before it is uploaded as the
                // user's avatar.
                Bitmap bitmap = BitmapFactory.decodeFile(params.getImageName());
                byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                Account.getInstance().uploadMyAvatar(bytes, new HasArgCallBack<HttpError>() {
                    @Override
                    public void callback(HttpError httpError) {
                        // A null HttpError means the upload succeeded, so the new URLs are read
                        // back from Account afterwards, not from the callback.
                        if (httpError == null) {
                            builder.setSuccess(true);
                            builder.setUrl(Account.getInstance().getAvatarUrl());
                            builder.setThumbUrl(Account.getInstance().getThumbAvatarUrl());
                            result.success(builder.build().toByteArray());
                        } else {
                            builder.setSuccess(false);
                            result.success(builder.build().toByteArray());
                        }
                    }
                });
                // Returns for the same reason as the cover branch: the upload callback owns the
                // reply.
                return;
            } else {
                // An unrecognized type uploads nothing and reports failure.
                builder.setSuccess(false);
            }
        }

        // Shared synchronous reply for the user, group and unknown-type paths.
        result.success(builder.build().toByteArray());
    }

    /** 保存图片到相册 */
    public void saveImage(FlutterProtocol.SaveImageRequest params, MethodChannel.Result result) {
        FlutterProtocol.SaveImageResponse.Builder builder = FlutterProtocol.SaveImageResponse.newBuilder();

        // The raw image bytes from Flutter are decoded to a bitmap and written to public storage,
        // which returns the file path.
        Bitmap bitmap = ImageUtils.bytes2Bitmap(params.getBitmapData().toByteArray());
        String imagePath = ImageUtils.writePublicBitmap(bitmap);
        // Once the file is written the bitmap is no longer needed, so it is recycled at once to
        // free its pixel memory.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Success depends only on whether the file exists on disk, and only an existing file is
        // announced.
        if (FileUtils.isFileExists(imagePath)) {
            Uri localUri = Uri.fromFile(new File(imagePath));
            // The media-scanner broadcast makes the new file show up in the gallery.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            AppUtils.getContext().sendBroadcast(localIntent);

            builder.setSuccess(true);
        } else {
            builder.setSuccess(false);
        }

        result.success(builder.build().toByteArray());
    }

    /** 分享到微信 */
    public void shareToWechat(FlutterProtocol.ShareToWechatRequest params, MethodChannel.Result result) {
        FlutterProtocol.ShareToWechatResponse.Builder builder = FlutterProtocol.ShareToWechatResponse.newBuilder();
        // Image shares go through a private file path; every other type is shared as a web page
        // with title, description, URL and a thumbnail decoded from the same bytes.
        if (params.getType() == FlutterProtocol.ShareType.Image) {
            Bitmap bitmap = ImageUtils.bytes2Bitmap(params.getBitmapData().toByteArray());
            // The bitmap is written to private storage and recycled, and ShareImageMedia receives
            // only the path.
            String imagePath = ImageUtils.writePrivateBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            ShareImageMedia shareMedia = new ShareImageMedia(imagePath);
            WeChatShareApi.getInstance().doShare(ActivityManager.getInstance().topActivity(), shareMedia);
        } else {
            ShareWebMedia shareMedia = new ShareWebMedia();
            shareMedia.setTitle(params.getTitle());
            shareMedia.setDescription(params.getDesc());
            shareMedia.setWebPageUrl(params.getPageUrl());
            shareMedia.setThumb(ImageUtils.bytes2Bitmap(params.getBitmapData().toByteArray()));
            WeChatShareApi.getInstance().doShare(ActivityManager.getInstance().topActivity(), shareMedia);
        }
        // The empty response is sent as soon as the share is handed to WeChat, so it does not tell
        // Flutter whether the user finished sharing.
        result.success(builder.build().toByteArray());
    }

    /**
     * TakeImagePage receives the Result and is the only one that replies; this method sends
     * nothing itself.
     */
    public void selectChatBackground(FlutterProtocol.SelectChatBackgroundRequest request, MethodChannel.Result result) {
        TakeImagePage.create(AppUtils.getContext(), request.getType(), result);
    }

    /**
     * LogicProxyActivity owns the Result from here on and replies when the image choice is done.
     */
    public void selectImage(FlutterProtocol.SelectImageRequest request, MethodChannel.Result result) {
        LogicProxyActivity.create(AppUtils.getContext(), request, result);
    }

    /**
     * Same handoff as selectImage, with the contact request; the proxy activity answers Flutter.
     */
    public void selectContacts(FlutterProtocol.SelectContactRequest request, MethodChannel.Result result) {
        LogicProxyActivity.create(AppUtils.getContext(), request, result);
    }

    /**
     * Despite its name, this overload reports the WebView cache size, always with success=true.
     */
    public void selectContacts(FlutterProtocol.GetCacheCapacityRequest request, MethodChannel.Result result) {
        FlutterProtocol.GetCacheCapacityResponse.Builder builder = FlutterProtocol.GetCacheCapacityResponse.newBuilder();
        long cacheSize = WebViewUtils.getWebViewCacheLength();
        builder.setSuccess(true);
        builder.setCacheCapacity(cacheSize);
        result.success(builder.build().toByteArray());
    }

    public void selectContacts(FlutterProtocol.CleanCacheCapacityRequest request, MethodChannel.Result result) {
        FlutterProtocol.CleanCacheCapacityResponse.Builder builder = FlutterProtocol.CleanCacheCapacityResponse.newBuilder();
        // A throwaway WebView built on the top activity is handed to the clear routine, and the
        // reply waits for its callback with the flag it reports.
        WebViewUtils.clearWebViewCache(new WebView(ActivityManager.getInstance().topActivity()), isSuccess -> {
            builder.setSuccess(isSuccess);
            result.success(builder.build().toByteArray());
        });
    }

    /** 关闭强制绑定手机页面*/
    public void closeForceBindPhoneNumberPage(FlutterProtocol.CloseForceBindPhoneNumberPageRequest request, MethodChannel.Result result) {
        // Clears ActivityManager's force-bind flag before replying, so later checks of that flag
        // see it as false.
        ActivityManager.getInstance().setForceBindPhoneNumber(false);
        FlutterProtocol.CloseForceBindPhoneNumberPageResponse.Builder builder = FlutterProtocol.CloseForceBindPhoneNumberPageResponse.newBuilder();
        builder.setSuccess(true);
        result.success(builder.build().toByteArray());
    }

    /** 打开Flutter页面*/
    public void openPage(FlutterProtocol.OpenPageRequest request, MethodChannel.Result result) {
        // The int, bool and string parameter maps are merged into one argument map. Later putAll
        // calls overwrite earlier ones, so if "id" is in both the int and string maps, the string
        // value wins.
        Map<String, Object> map = new HashMap<>();
        if (!EmptyUtils.isEmpty(request.getParamsIntMap())) {
            map.putAll(request.getParamsIntMap());
        }
        if (!EmptyUtils.isEmpty(request.getParamsBoolMap())) {
            map.putAll(request.getParamsBoolMap());
        }
        if (!EmptyUtils.isEmpty(request.getParamsStringMap())) {
            map.putAll(request.getParamsStringMap());
        }

        FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
        builder.pageName(request.getUrl());
        builder.arguments(map);
        // requestCode -1 together with a fresh random uniqueId means every call opens a new
        // container, even for the same page name.
        builder.requestCode(-1);
        builder.uniqueId(StringUtils.getRandomString());
        RouterManager.getInstance().openContainer(builder.build());

        // The reply is sent right after the open request, not when the page closes, and carries no
        // data.
        result.success(FlutterProtocol.OpenPageResponse.newBuilder().build().toByteArray());
    }

    /** 发送一些没有返回值的请求*/
    public void common(FlutterProtocol.CommonNoResultRequest request, MethodChannel.Result result) {
        FlutterProtocol.CommonNoResultResponse.Builder builder = FlutterProtocol.CommonNoResultResponse.newBuilder();

        // CloseAppealStatusPage clears the stored appeal account; RefreshContactInfo asks the
        // server for that user's contact with a null callback, so nothing waits on it.
        if (request.getRequestType() == FlutterProtocol.CommonNoResultRequestType.CloseAppealStatusPageType) {
            AppSharedPreferences.getInstance().setAppealAccount(null);
        } else if (request.getRequestType() == FlutterProtocol.CommonNoResultRequestType.RefreshContactInfoType) {
            int userId = request.getUserId();
            ContactManager.getInstance().getContactFromService(userId, true, null);
        }
        // The empty reply is sent straight away for every request type, including types that do
        // nothing here.
        result.success(builder.build().toByteArray());
    }

    /** 上传图片 */
    public void getHttpImage(FlutterProtocol.GetHttpImageRequest request, MethodChannel.Result result) {
        // A random UUID task id keeps each upload separate in the Uploader.
        String taskId = UUID.randomUUID().toString();
        String path = request.getImagePath();
        // The path is always uploaded as coming from the album.
        boolean isFromAlbum = true;
        Uploader.getInstance().upload(taskId, path, isFromAlbum, new UploadProgressListener() {
            @Override
            public void onProgress(String taskId, long totalBytes, long totalContentSize, long progress) {}

            @Override
            public void onCompleted(String taskId, UploadResult uploadResult) {
                FlutterProtocol.GetHttpImageResponse.Builder getHttpImageResponse = FlutterProtocol.GetHttpImageResponse.newBuilder();
                HttpDataStructure.HttpImage.Builder httpImageItem = HttpDataStructure.HttpImage.newBuilder();
                // Each image size is copied only when the upload result has it, so any of the
                // three infos can be missing from a successful reply.
                if (uploadResult.getMiddleImage() != null) {
                    httpImageItem.setMiddleImageInfo(uploadResult.getMiddleImage().convert());
                }
                if (uploadResult.getThumbImage() != null) {
                    httpImageItem.setThumbImageInfo(uploadResult.getThumbImage().convert());
                }
                if (uploadResult.getOriginImage() != null) {
                    httpImageItem.setOriginImageInfo(uploadResult.getOriginImage().convert());
                }
                getHttpImageResponse.setHttpImageItem(httpImageItem);
                getHttpImageResponse.setSuccess(true);
                result.success(getHttpImageResponse.build().toByteArray());
            }

            @Override
            public void onFailed(String taskId, String errorInfo) {
                FlutterProtocol.GetHttpImageResponse.Builder getHttpImageResponse = FlutterProtocol.GetHttpImageResponse.newBuilder();
                getHttpImageResponse.setSuccess(false);
                result.success(getHttpImageResponse.build().toByteArray());
            }

            @Override
            public void onCancel(String taskId) {
                FlutterProtocol.GetHttpImageResponse.Builder getHttpImageResponse = FlutterProtocol.GetHttpImageResponse.newBuilder();
                getHttpImageResponse.setSuccess(false);
                result.success(getHttpImageResponse.build().toByteArray());
            }
        });
    }

    /** 发送一些返回布尔值的请求*/
    public void common(FlutterProtocol.CommonBoolTypeResultRequest request, MethodChannel.Result result) {
        FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
        // userId arrives as a string and is parsed as an int before the friend or company-member
        // lookup.
        if (request.getRequestType() == FlutterProtocol.CommonBoolTypeResultRequestType.isFriendType) {
            getCommonBoolTypeResultResponse.setIsSuccess(ContactManager.getInstance().isFriend(Integer.parseInt(request.getUserId())));
            result.success(getCommonBoolTypeResultResponse.build().toByteArray());

        } else if (request.getRequestType() == FlutterProtocol.CommonBoolTypeResultRequestType.addFriend) {
            // addFriend sends its own reply, often after a network call, so this branch does not
            // reply.
            addFriend(request, result);

        } else if (request.getRequestType() == FlutterProtocol.CommonBoolTypeResultRequestType.isCompanyMemberType) {
            getCommonBoolTypeResultResponse.setIsSuccess(CompanyManager.getInstance().isCompanyMember(Integer.parseInt(request.getUserId())));
            result.success(getCommonBoolTypeResultResponse.build().toByteArray());
        }
    }

    private void addFriend(FlutterProtocol.CommonBoolTypeResultRequest request, MethodChannel.Result result) {
        // Only group-chat sources check the group's rule. A group missing from the local cache
        // falls through to the server check below.
        if (request.getCommonAddFriendSource() == CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceGroupChat.getNumber()) {
            Group tempGroup = GroupManager.getInstance().getGroup(Integer.parseInt(request.getConversationId()));
            if (tempGroup != null) {
                // When the group forbids adding friends, the user sees a dialog with only an OK
                // button, and Flutter gets false right away with no network call.
                if (tempGroup.isNotAllowAddFriend()) {
                    DefaultDialog dialog = DefaultDialog.build(ActivityManager.getInstance().topActivity());
                    dialog.setContent(HttpError.GroupNotSupportUserAddFriend.getErrorInfo()).hintCancelBtn().setOnSureClickListener(v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }).show();

                    FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
                    getCommonBoolTypeResultResponse.setIsSuccess(false);
                    result.success(getCommonBoolTypeResultResponse.build().toByteArray());
                    return;
                }
            }
        }
        // userId must parse as an int. The reply comes from this callback or from addFriendDirectly,
        // never from the caller.
        ContactApi.getUserSettings(Integer.parseInt(request.getUserId()), new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserSettings>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserSettings body) {
                // When the target requires verification, the request-message page opens, and
                // Flutter gets false because no friendship exists yet.
                if (body.getSettings().getAddFriendVerify()) {
                    FriendSendRequestActivity.create(ActivityManager.getInstance().topActivity(), Integer.parseInt(request.getUserId()), false, AddFriendSource.convert(CommonProtocol.CommonAddFriendSource.forNumber(request.getCommonAddFriendSource())));
                    FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
                    getCommonBoolTypeResultResponse.setIsSuccess(false);
                    result.success(getCommonBoolTypeResultResponse.build().toByteArray());
                } else {
                    // Without verification, the friend is added at once, and addFriendDirectly
                    // replies.
                    addFriendDirectly(request, result);

                }
            }

            @Override
            public void error(HttpError err) {
                // A settings lookup error is shown as a toast and reported as false.
                AppToast.toastMsg(err.getErrorInfo());
                FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
                getCommonBoolTypeResultResponse.setIsSuccess(false);
                result.success(getCommonBoolTypeResultResponse.build().toByteArray());
            }
        });
    }

    private void addFriendDirectly(FlutterProtocol.CommonBoolTypeResultRequest request, MethodChannel.Result result) {
        // conversationId is parsed as an int here for every source; an empty or non-numeric id is
        // sent as 0.
        final int mUserId = Integer.parseInt(request.getUserId());
        AppLogic.getContactLogic().addFriend(Integer.parseInt(request.getUserId()), "", AddFriendSource.convert(CommonProtocol.CommonAddFriendSource.forNumber(request.getCommonAddFriendSource())), ContactPlugin.parseConversationId(request.getConversationId()), new HttpCallBack<AddFriendStatus>() {
            @Override
            public void success(AddFriendStatus addFriendResult) {
                FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
                String message = "";
                // A null status counts as failure: the invitation-error string is shown and false
                // is returned.
                if (addFriendResult == null) {
                    message = ResourceUtils.getString(R.string.err_invitation);
                    AppToast.toastMsg(message);
                    getCommonBoolTypeResultResponse.setIsSuccess(false);
                } else {
                    // Any non-null status marks this user as clicked in the address book before
                    // the message is chosen.
                    AddressBookManager.getInstance().updateClicked(mUserId);
                    switch (addFriendResult) {
                        // SEND means an invitation went out but the two are not friends yet, so
                        // the result is false; ADD_SUCCESS and IS_FRIEND both return true.
                        case SEND:
                            message = ResourceUtils.getString(R.string.invitation_send_ok);
                            getCommonBoolTypeResultResponse.setIsSuccess(false);
                            break;
                        case ADD_SUCCESS:
                            message = ResourceUtils.getString(R.string.invitation_add_success);
                            getCommonBoolTypeResultResponse.setIsSuccess(true);
                            break;
                        case IS_FRIEND:
                            message = ResourceUtils.getString(R.string.invitation_al_friend);
                            getCommonBoolTypeResultResponse.setIsSuccess(true);
                            break;
                    }
                    // Any status not listed leaves the message empty and isSuccess unset, which
                    // reads back as false.
                    AppToast.toastMsg(message);
                }
                result.success(getCommonBoolTypeResultResponse.build().toByteArray());
            }

            @Override
            public void error(HttpError err) {
                // UserNotSupportAddFriend gets a dialog that can't be dismissed by touch or back,
                // only by OK; other errors appear as a toast.
                if (err == HttpError.UserNotSupportAddFriend) {
                    final String message = ResourceUtils.getString(R.string.invitation_not_support);
                    DefaultDialog dialog = DefaultDialog.build(ActivityManager.getInstance().topActivity()).setCanceledOnTouchOutside(false).setCancelable(false);
                    dialog.setContent(message).hintCancelBtn().show();
                    dialog.setOnSureClickListener(v -> {
                        dialog.dismiss();
                    });
                } else {
                    AppToast.toastMsg(err.getErrorInfo());
                }
                // Every error path, whatever the UI shows, replies false.
                FlutterProtocol.CommonBoolTypeResultResponse.Builder getCommonBoolTypeResultResponse = FlutterProtocol.CommonBoolTypeResultResponse.newBuilder();
                getCommonBoolTypeResultResponse.setIsSuccess(false);
                result.success(getCommonBoolTypeResultResponse.build().toByteArray());
            }
        });
    }

    public void getTcaptchaInfo(FlutterProtocol.GetTcaptchaInfoRequest request, MethodChannel.Result result) {
        // 验证成功后关闭弹窗时不再返回失败结果
        final boolean[] isOk = {false};
        final FlutterProtocol.GetTcaptchaInfoResponse.Builder builder = FlutterProtocol.GetTcaptchaInfoResponse.newBuilder();
        TcaptchaDialog.build(ActivityManager.getInstance().topActivity()).setOnTcaptchaOKListener(new TcaptchaDialog.OnTcaptchaOKListener() {
            @Override
            public void onOk(String ticket, String randstr) {
                // The flag is set before the reply so that the dismiss that follows a successful
                // check does not answer the same Result a second time.
                isOk[0] = true;
                builder.setTicket(ticket);
                builder.setRandstr(randstr);
                builder.setIsOk(true);
                result.success(builder.build().toByteArray());
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isOk[0]) {
                    return;
                }
                // A dismiss without a passed check replies isOk=false with ticket and randstr left
                // unset.
                builder.setIsOk(false);
                result.success(builder.build().toByteArray());
            }
        }).show();
    }
}
