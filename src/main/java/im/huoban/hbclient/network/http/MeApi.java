/*
 * Wraps the current user's server endpoints. Each public method fills a protobuf request builder
 * from its arguments and serializes it with toByteString. It then passes the bytes, a path, the
 * request message class and the caller's callback to the shared HttpApi instance. Paths are
 * formatted from a fixed root with profile, setting, emotion and favorite sub-roots, so every
 * endpoint here lives under /api/me. The class keeps no state beyond its constant prefixes, and
 * results reach the caller only through the supplied callback.
 */
package im.huoban.hbclient.network.http;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class MeApi {
    /**
     * Root prefix used by getMePath and by the four sub-root constants below, so changing it moves
     * every endpoint in this class.
     */
    private static final String ME_PATH = "/api/me";
    /**
     * Computed once when the class loads and resolves to /api/me/profile. The three below resolve
     * to /api/me/setting, /api/me/emotion and /api/me/favorite, which are singular even though the
     * constant names are plural.
     */
    private static final String PROFILE_PATH = String.format("%s/profile", ME_PATH);
    private static final String SETTINGS_PATH = String.format("%s/setting", ME_PATH);
    private static final String EMOTIONS_PATH = String.format("%s/emotion", ME_PATH);
    private static final String FAVORITES_PATH = String.format("%s/favorite", ME_PATH);

    /**
     * Joins a method name onto the root with one slash, so "uploadPosition" becomes
     * /api/me/uploadPosition. A name that contains slashes, such as
     * "extend/getExtendServiceAccount", yields a deeper path.
     */
    private static String getMePath(String method) {
        return String.format("%s/%s", ME_PATH, method);
    }

    private static String getProfilePath(String method) {
        return String.format("%s/%s", PROFILE_PATH, method);
    }

    /**
     * Public, unlike the profile and favorite helpers, so code outside this class can build the
     * same setting URLs. For example, "getSettings" gives /api/me/setting/getSettings.
     */
    public static String getSettingsPath(String method) {
        return String.format("%s/%s", SETTINGS_PATH, method);
    }

    /**
     * Also public, so "addEmotion" gives /api/me/emotion/addEmotion to any caller that needs the
     * URL.
     */
    public static String getEmotionsPath(String method) {
        return String.format("%s/%s", EMOTIONS_PATH, method);
    }

    private static String getFavoritesPath(String method) {
        return String.format("%s/%s", FAVORITES_PATH, method);
    }

    /**
     * Sends the raw image bytes as the request data. ByteString.copyFrom copies the array, so the
     * caller may reuse it after this returns, and a null array throws before anything is sent.
     */
    public static void uploadMyAvatar(byte[] avatar, HttpCallBack<HttpProtocol.HttpResponseBodyUploadMyAvatar> httpCallBack) {
        HttpProtocol.HttpRequestBodyUploadMyAvatar.Builder builder = HttpProtocol.HttpRequestBodyUploadMyAvatar.newBuilder();
        builder.setData(ByteString.copyFrom(avatar));
        HttpApi.getInstance().send(getProfilePath("uploadMyAvatar"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadMyAvatar.class, httpCallBack);
    }

    /**
     * This and the profile setters that follow each send a single field. Protobuf builder setters
     * reject null, so the string arguments must not be null.
     */
    public static void setMyName(String name, HttpCallBack<HttpProtocol.HttpResponseBodySetMyName> httpCallBack) {
        HttpProtocol.HttpRequestBodySetMyName.Builder builder = HttpProtocol.HttpRequestBodySetMyName.newBuilder();
        builder.setName(name);
        HttpApi.getInstance().send(getProfilePath("setMyName"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetMyName.class, httpCallBack);
    }

    public static void setMyGender(CommonProtocol.CommonUserGender gender, HttpCallBack<HttpProtocol.HttpResponseBodySetMyGender> httpCallBack) {
        HttpProtocol.HttpRequestBodySetMyGender.Builder builder = HttpProtocol.HttpRequestBodySetMyGender.newBuilder();
        builder.setGender(gender);
        HttpApi.getInstance().send(getProfilePath("setMyGender"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetMyGender.class, httpCallBack);
    }

    public static void setMyRegion(String region, HttpCallBack<HttpProtocol.HttpResponseBodySetMyRegion> httpCallBack) {
        HttpProtocol.HttpRequestBodySetMyRegion.Builder builder = HttpProtocol.HttpRequestBodySetMyRegion.newBuilder();
        builder.setRegion(region);
        HttpApi.getInstance().send(getProfilePath("setMyRegion"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetMyRegion.class, httpCallBack);
    }

    public static void setMySignature(String signature, HttpCallBack<HttpProtocol.HttpResponseBodySetMySignature> httpCallBack) {
        HttpProtocol.HttpRequestBodySetMySignature.Builder builder = HttpProtocol.HttpRequestBodySetMySignature.newBuilder();
        builder.setSignature(signature);
        HttpApi.getInstance().send(getProfilePath("setMySignature"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetMySignature.class, httpCallBack);
    }

    /**
     * The request body is empty, so the path alone selects what the server returns. The same
     * pattern is used by getIMServerConfig, getAddedEmotions and getExtendServiceAccount.
     */
    public static void getSettings(HttpCallBack<HttpProtocol.HttpResponseBodyGetSettings> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetSettings.Builder builder = HttpProtocol.HttpRequestBodyGetSettings.newBuilder();
        HttpApi.getInstance().send(getSettingsPath("getSettings"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetSettings.class, httpCallBack);
    }

    /**
     * Width and height are forwarded unchanged, with no range check here.
     */
    public static void getBackgroundImages(int width, int height, HttpCallBack<HttpProtocol.HttpResponseBodyGetBackgroundImages> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetBackgroundImages.Builder builder = HttpProtocol.HttpRequestBodyGetBackgroundImages.newBuilder();
        builder.setWidth(width);
        builder.setHeight(height);
        HttpApi.getInstance().send(getSettingsPath("getBackgroundImages"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetBackgroundImages.class, httpCallBack);
    }

    /**
     * Registers this device for push by combining the caller's credentials and style with fields
     * filled in here. Those fields are the Android device type, sandbox off, the OS release string
     * and the current notification permission.
     */
    public static void setPushInfo(String appId, CommonProtocol.CommonPushType commonPushType,
                                   String appKey, String appSecret, String appTokenString, String schemeUrl,
                                   HttpDataStructure.HttpSetPushInfoStyle pushStyle, HttpCallBack<HttpProtocol.HttpResponseBodySetPushInfo> httpCallBack) {
        HttpProtocol.HttpRequestBodySetPushInfo.Builder builder = HttpProtocol.HttpRequestBodySetPushInfo.newBuilder();
        // The appId, appKey, appSecret and appTokenString setters reject null, so these arguments
        // must be non-null. Only schemeUrl may be null.
        builder.setAppId(appId);
        builder.setPushType(commonPushType);
        builder.setAppKey(appKey);
        builder.setAppSecret(appSecret);
        builder.setAppToken(appTokenString);
        // When schemeUrl is null the field is left unset, so the builder's null check is never
        // reached.
        if (schemeUrl != null) {
            builder.setSchemeUrl(schemeUrl);
        }
        builder.setPushStyle(pushStyle);
        builder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        builder.setSandbox(false);
        builder.setDeviceVersion(Build.VERSION.RELEASE);
        NotificationManagerCompat manager = NotificationManagerCompat.from(AppUtils.getContext());
        // closePushState is the inverse of the system setting: it is true when notifications are
        // turned off for this app.
        builder.setClosePushState(!manager.areNotificationsEnabled());
        // Logs the flag just sent, under the PushMessageManager tag.
        LogUtils.d("PushMessageManager", "setPushInfo: " + !manager.areNotificationsEnabled());
        HttpApi.getInstance().send(getSettingsPath("setPushInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetPushInfo.class, httpCallBack);
    }

    public static void getIMServerConfig(HttpCallBack<HttpProtocol.HttpResponseBodyGetIMServerConfig> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetIMServerConfig.Builder builder = HttpProtocol.HttpRequestBodyGetIMServerConfig.newBuilder();
        HttpApi.getInstance().send(getSettingsPath("getIMServerConfig"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetIMServerConfig.class, httpCallBack);
    }

    /**
     * Reports this app's version and build as an Android client. It also sends the public flag
     * read from CustomPackDataManager.
     */
    public static void checkVersion(String version, int build, HttpCallBack<HttpProtocol.HttpResponseBodyCheckVersion> httpCallBack) {
        HttpProtocol.HttpRequestBodyCheckVersion.Builder builder = HttpProtocol.HttpRequestBodyCheckVersion.newBuilder();
        builder.setCurrentVersion(version);
        builder.setCurrentBuild(build);
        builder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        builder.setPublic(CustomPackDataManager.getInstance().isPublic());
        HttpApi.getInstance().send(getSettingsPath("checkVersion"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckVersion.class, httpCallBack);
    }

    /**
     * Overload in which the caller chooses the device type. The public flag is never set here,
     * unlike the overload above, though both post to the same checkVersion path.
     */
    public static void checkVersion(CommonProtocol.CommonUserDeviceType deviceType,
                                    String version, int build, HttpCallBack<HttpProtocol.HttpResponseBodyCheckVersion> httpCallBack) {
        HttpProtocol.HttpRequestBodyCheckVersion.Builder builder = HttpProtocol.HttpRequestBodyCheckVersion.newBuilder();
        builder.setCurrentVersion(version);
        builder.setCurrentBuild(build);
        builder.setDeviceType(deviceType);
        HttpApi.getInstance().send(getSettingsPath("checkVersion"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckVersion.class, httpCallBack);
    }

    /**
     * Turns each map entry into one log item, with the key as its date and the value as its
     * content. An empty map still sends a request, just with no items.
     */
    public static void uploadLog(HashMap<String, String> logMap, HttpCallBack<HttpProtocol.HttpResponseBodyUploadLog> httpCallBack) {
        HttpProtocol.HttpRequestBodyUploadLog.Builder builder = HttpProtocol.HttpRequestBodyUploadLog.newBuilder();
        // Items follow HashMap iteration order rather than key order, so dates may arrive
        // unsorted. A null map fails here on keySet before any request is made.
        for (String key : logMap.keySet()) {
            HttpDataStructure.HttpLogItem.Builder item = HttpDataStructure.HttpLogItem.newBuilder();
            item.setDate(key);
            // Every value must be non-null, since setContent rejects null.
            item.setContent(logMap.get(key));
            builder.addLogs(item);
        }
        HttpApi.getInstance().send(getSettingsPath("uploadLog"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadLog.class, httpCallBack);
    }

    public static void getAddedEmotions(HttpCallBack<HttpProtocol.HttpResponseBodyGetAddedEmotions> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetAddedEmotions.Builder builder = HttpProtocol.HttpRequestBodyGetAddedEmotions.newBuilder();
        HttpApi.getInstance().send(getEmotionsPath("getAddedEmotions"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetAddedEmotions.class, httpCallBack);
    }

    /**
     * Copies only the emotion's URL, width and height into a nested HttpEmotion message.
     */
    public static void addEmotion(Emotion emotion, HttpCallBack<HttpProtocol.HttpResponseBodyAddEmotion> httpCallBack) {
        HttpDataStructure.HttpEmotion.Builder builder1 = HttpDataStructure.HttpEmotion.newBuilder();
        builder1.setEmotionUrl(emotion.getEmotionUrl());
        builder1.setWidth(emotion.getWidth());
        builder1.setHeight(emotion.getHeight());

        HttpProtocol.HttpRequestBodyAddEmotion.Builder builder = HttpProtocol.HttpRequestBodyAddEmotion.newBuilder();
        // The nested builder is passed as is, and protobuf builds it into the outer message at
        // this point.
        builder.setEmotion(builder1);
        HttpApi.getInstance().send(getEmotionsPath("addEmotion"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddEmotion.class, httpCallBack);
    }

    /**
     * Sends the ids in list order with topOrBottom left unset.
     */
    public static void topEmotions(List<String> emotionIds, HttpCallBack<HttpProtocol.HttpResponseBodyTopEmotions> httpCallBack) {
        HttpProtocol.HttpRequestBodyTopEmotions.Builder builder = HttpProtocol.HttpRequestBodyTopEmotions.newBuilder();
        builder.addAllEmotionIds(emotionIds);
        HttpApi.getInstance().send(getEmotionsPath("topEmotions"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyTopEmotions.class, httpCallBack);
    }

    public static void bottomEmotions(List<String> emotionIds, HttpCallBack<HttpProtocol.HttpResponseBodyTopEmotions> httpCallBack) {
        HttpProtocol.HttpRequestBodyTopEmotions.Builder builder = HttpProtocol.HttpRequestBodyTopEmotions.newBuilder();
        builder.addAllEmotionIds(emotionIds);
        // This flag is the only difference from topEmotions. The path, the request type and the
        // response type are the same, with topOrBottom set to true.
        builder.setTopOrBottom(true);
        HttpApi.getInstance().send(getEmotionsPath("topEmotions"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyTopEmotions.class, httpCallBack);
    }

    /**
     * Deletes by id. An empty list still produces a request, just with no ids.
     */
    public static void deleteEmotions(List<String> emotionIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteEmotions> httpCallBack) {
        HttpProtocol.HttpRequestBodyDeleteEmotions.Builder builder = HttpProtocol.HttpRequestBodyDeleteEmotions.newBuilder();
        builder.addAllEmotionIds(emotionIds);
        HttpApi.getInstance().send(getEmotionsPath("deleteEmotions"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteEmotions.class, httpCallBack);
    }

    @Deprecated
    public static void getFavorites(int offset, int limit, HttpCallBack<HttpProtocol.HttpResponseBodyGetFavorites> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetFavorites.Builder builder = HttpProtocol.HttpRequestBodyGetFavorites.newBuilder();
        // offset maps to the message's index field and limit to its count field.
        builder.setIndex(offset);
        builder.setCount(limit);
        HttpApi.getInstance().send(getFavoritesPath("getFavorites"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetFavorites.class, httpCallBack);
    }

    /**
     * Favorites messages by id only. The conversation type is sent as its numeric getValue,
     * alongside the conversation and user ids.
     */
    public static void addFavoriteMessage(ConversationType conversationType, int conversationId, int userId, List<String> messageIds, HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage> httpCallBack) {
        HttpProtocol.HttpRequestBodyAddFavoriteMessage.Builder builder = HttpProtocol.HttpRequestBodyAddFavoriteMessage.newBuilder();
        builder.setConversationTypeValue(conversationType.getValue());
        builder.setConversationId(conversationId);
        builder.setUserId(userId);
        builder.addAllMessageIds(messageIds);
        HttpApi.getInstance().send(getFavoritesPath("addFavoriteMessage"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddFavoriteMessage.class, httpCallBack);
    }

    /**
     * Overload that sends a single message's full content rather than its id. The local Message is
     * converted to the socket form by MessageConvert and added to the messages field.
     */
    public static void addFavoriteMessage(ConversationType conversationType, int conversationId, int userId, Message message, HttpCallBack<HttpProtocol.HttpResponseBodyAddFavoriteMessage> httpCallBack) {
        HttpProtocol.HttpRequestBodyAddFavoriteMessage.Builder builder = HttpProtocol.HttpRequestBodyAddFavoriteMessage.newBuilder();
        builder.setConversationTypeValue(conversationType.getValue());
        builder.setConversationId(conversationId);
        builder.setUserId(userId);
        builder.addMessages(MessageConvert.localMessageToSocketMessage(message));
        HttpApi.getInstance().send(getFavoritesPath("addFavoriteMessage"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddFavoriteMessage.class, httpCallBack);
    }

    public static void deleteFavoriteMessage(List<String> messageIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteFavoriteMessage> httpCallBack) {
        HttpProtocol.HttpRequestBodyDeleteFavoriteMessage.Builder builder = HttpProtocol.HttpRequestBodyDeleteFavoriteMessage.newBuilder();
        builder.addAllMessageIds(messageIds);
        HttpApi.getInstance().send(getFavoritesPath("deleteFavoriteMessage"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteFavoriteMessage.class, httpCallBack);
    }

    /**
     * Paged search in which offset maps to index and limit to count, and bodyTypes is copied into
     * the request. key must be non-null for setKey.
     */
    public static void searchFavoriteMessage(String key, int offset, int limit, List<String> bodyTypes, HttpCallBack<HttpProtocol.HttpResponseBodySearchFavoriteMessage> httpCallBack) {
        HttpProtocol.HttpRequestBodySearchFavoriteMessage.Builder builder = HttpProtocol.HttpRequestBodySearchFavoriteMessage.newBuilder();
        builder.setKey(key);
        builder.setIndex(offset);
        builder.setCount(limit);
        builder.addAllBodyTypes(bodyTypes);
        // The path comes from getSearchFavoriteMessageUrl, so any other caller of that public
        // method gets the same URL as this request.
        HttpApi.getInstance().send(getSearchFavoriteMessageUrl(), builder.build().toByteString(), HttpProtocol.HttpRequestBodySearchFavoriteMessage.class, httpCallBack);
    }

    /**
     * Returns /api/me/favorite/searchFavoriteMessage.
     */
    public static String getSearchFavoriteMessageUrl() {
        return getFavoritesPath("searchFavoriteMessage");
    }

    /**
     * Reports the connection type collapsed into three protocol values, plus the Wi-Fi name when
     * one is given. It posts directly under /api/me, not under a sub-root.
     */
    public static void uploadNetworkStatus(NetworkUtils.NetworkType networkStatus, String wifiName, HttpCallBack<HttpProtocol.HttpResponseBodyUploadNetworkStatus> httpCallBack) {
        HttpProtocol.HttpRequestBodyUploadNetworkStatus.Builder builder = HttpProtocol.HttpRequestBodyUploadNetworkStatus.newBuilder();
        switch (networkStatus) {
            // All three mobile generations share the GPRS value, so the request does not tell 2G,
            // 3G and 4G apart.
            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G:
                builder.setNetworkType(CommonProtocol.CommonNetworkType.CommonNetworkTypeGPRS);
                break;
            case NETWORK_WIFI:
                builder.setNetworkType(CommonProtocol.CommonNetworkType.CommonNetworkTypeWIFI);
                break;
            // Every remaining NetworkType constant falls through to here and is sent as Undefined.
            default:
                builder.setNetworkType(CommonProtocol.CommonNetworkType.CommonNetworkTypeUndefined);
                break;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so the field is set only for a
        // non-empty name.
        if (!TextUtils.isEmpty(wifiName)) {
            builder.setWifiName(wifiName);
        }
        HttpApi.getInstance().send(getMePath("uploadNetworkStatus"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadNetworkStatus.class, httpCallBack);
    }

    /**
     * 获取扩展服务号
     */
    public static void getExtendServiceAccount(HttpCallBack<HttpProtocol.HttpResponseBodyGetExtendServiceAccount> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetExtendServiceAccount.Builder builder = HttpProtocol.HttpRequestBodyGetExtendServiceAccount.newBuilder();
        // The method name carries an extra segment, giving /api/me/extend/getExtendServiceAccount.
        // The request body is empty.
        HttpApi.getInstance().send(getMePath("extend/getExtendServiceAccount"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetExtendServiceAccount.class, httpCallBack);
    }

    /**
     * 接口地址: /api/me/extend/disableServiceAccount
     *
     * @param serviceAccountId 服务号 id
     * @param disable          disable_status
     */
    public static void disableServiceAccount(int serviceAccountId, boolean disable, HttpCallBack<HttpProtocol.HttpResponseBodyDisableServiceAccount> httpCallBack) {
        HttpProtocol.HttpRequestBodyDisableServiceAccount.Builder builder = HttpProtocol.HttpRequestBodyDisableServiceAccount.newBuilder();
        builder.setServiceAccountId(serviceAccountId);
        builder.setDisableStatus(disable);
        HttpApi.getInstance().send(getMePath("extend/disableServiceAccount"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDisableServiceAccount.class, httpCallBack);
    }


    /**
     * 获取我的二维码
     *
     * @param isPublic 区分公网私网
     */
    public static void getMyQRCodeShortUrl(boolean isPublic, HttpCallBack<HttpProtocol.HttpResponseBodyGetMyQRCodeShortUrl> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetMyQRCodeShortUrl.Builder builder = HttpProtocol.HttpRequestBodyGetMyQRCodeShortUrl.newBuilder();
        // The flag is forwarded as the caller chose it, whereas the first checkVersion overload
        // reads its public flag from CustomPackDataManager.
        builder.setPublic(isPublic);
        HttpApi.getInstance().send(getProfilePath("getMyQRCodeShortUrl"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetMyQRCodeShortUrl.class, httpCallBack);
    }

    /**
     * 设置我的在线状态
     *
     * @param userSettingOnlineStatus 在线状态
     * @param leaveTime               离开时间
     */
    public static void setMyOnlineStatus(CommonProtocol.CommonUserSettingOnlineStatus userSettingOnlineStatus,
                                         int leaveTime, HttpCallBack<HttpProtocol.HttpResponseBodySetMyOnlineStatus> httpCallBack) {
        HttpProtocol.HttpRequestBodySetMyOnlineStatus.Builder builder = HttpProtocol.HttpRequestBodySetMyOnlineStatus.newBuilder();
        builder.setOnlineStatus(userSettingOnlineStatus);
        builder.setLeaveTime(leaveTime);
        // Goes under the setting sub-root, /api/me/setting/setMyOnlineStatus, not the profile one.
        HttpApi.getInstance().send(getSettingsPath("setMyOnlineStatus"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetMyOnlineStatus.class, httpCallBack);

    }

    /**
     * Province and city are optional and skipped when null or empty. Latitude, longitude and
     * adcode are always sent, so a zero is sent as zero.
     */
    public static void uploadPosition(String province, String city, double lat, double lon, int adcode, HttpCallBack<HttpProtocol.HttpResponseBodyUploadPosition> httpCallBack) {
        HttpProtocol.HttpRequestBodyUploadPosition.Builder builder = HttpProtocol.HttpRequestBodyUploadPosition.newBuilder();
        if (!TextUtils.isEmpty(province)) {
            builder.setProvince(province);
        }
        if (!TextUtils.isEmpty(city)) {
            builder.setCity(city);
        }
        builder.setLatitude(lat);
        builder.setLongitude(lon);
        builder.setAdcode(adcode);
        HttpApi.getInstance().send(getMePath("uploadPosition"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadPosition.class, httpCallBack);
    }

    /**
     * Sends the user ids in list order to /api/me/getUserDistance.
     */
    public static void getUserDistance(List<Integer> userIds, HttpCallBack<HttpProtocol.HttpResponseBodyGetUserDistance> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetUserDistance.Builder builder = HttpProtocol.HttpRequestBodyGetUserDistance.newBuilder();
        builder.addAllUserIds(userIds);
        HttpApi.getInstance().send(getMePath("getUserDistance"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetUserDistance.class, httpCallBack);
    }
}
