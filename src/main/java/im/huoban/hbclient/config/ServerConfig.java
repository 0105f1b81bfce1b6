package im.huoban.hbclient.config;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.downloader.FileDownloader;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.floating.RomUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the server endpoints in effect and the auth-info URLs fetched for each web type. One
 * instance is shared through getInstance.
 */
public class ServerConfig {
    private String httpUrl;
    private String socketUrl;
    private String webSocketUrl;
    private String fileUrl;
    private String centerServerUrl;
    private static ServerConfig sServerConfig;
    private static final String FEEDBACK_URL = "https://feedback.example/feedback?referrer=%s&title=%s";

    /**
     * Keyed by web type. Each successful refreshAuthInfoUrls replaces the whole content.
     */
    private ConcurrentHashMap<Integer, HttpProtocol.HttpGetAuthInfoUrl> authInfoUrls = new ConcurrentHashMap<>();

    private ServerConfig() {
    }


    public static ServerConfig getInstance() {
        if (sServerConfig == null) {
            sServerConfig = new ServerConfig();
        }
        return sServerConfig;
    }

    /**
     * Cached preference values win. A passed URL is used and stored only when its cache is empty
     * and the URL is non-empty. If both are empty, the field gets the empty cached value. A passed
     * URL is read only when its cache is empty, so a null argument throws only then.
     */
    public void init(String httpUrl, String socketUrl, String websocketUrl, String fileUrl, String centerServerUrl, List<String> centerOldHosts) {
        AppSharedPreferences sharedPreferences = AppSharedPreferences.getInstance();
        String cacheHttpUrl = sharedPreferences.getHttpUrl();
        String cacheSocketUrl = sharedPreferences.getSocketUrl();
        String cacheFileUrl = sharedPreferences.getFileUrl();
        List<String> cacheOldHosts = sharedPreferences.getOldHosts();
        String cacheWebSocketUrl = sharedPreferences.getWebSocketUrl();
        if (StringUtils.isEmpty(cacheHttpUrl) && httpUrl.length() > 0) {
            this.httpUrl = httpUrl;
            sharedPreferences.setHttpUrl(httpUrl);
        } else {
            this.httpUrl = cacheHttpUrl;
        }

        if (StringUtils.isEmpty(cacheSocketUrl) && socketUrl.length() > 0) {
            this.socketUrl = socketUrl;
            sharedPreferences.setSocketUrl(socketUrl);
        } else {
            this.socketUrl = cacheSocketUrl;
        }

        // On both branches the file host goes to FileDownloader and ImageLoadApi, so downloads use
        // the same host as fileUrl.
        if (StringUtils.isEmpty(cacheFileUrl) && fileUrl.length() > 0) {
            this.fileUrl = fileUrl;
            sharedPreferences.setFileUrl(fileUrl);
            FileDownloader.getImpl().setNewHost(fileUrl);
            ImageLoadApi.setNewHost(fileUrl);
        } else {
            this.fileUrl = cacheFileUrl;
            FileDownloader.getImpl().setNewHost(cacheFileUrl);
            ImageLoadApi.setNewHost(cacheFileUrl);
        }

        if (StringUtils.isEmpty(cacheWebSocketUrl) && websocketUrl.length() > 0) {
            this.webSocketUrl = websocketUrl;
            sharedPreferences.setWebSocketUrl(websocketUrl);
        } else {
            this.webSocketUrl = cacheWebSocketUrl;
        }

        // Old hosts follow the same cache-first rule. When neither list has entries, the cached
        // value is still handed on, even if it is null.
        if ((cacheOldHosts == null || cacheOldHosts.size() == 0) && centerOldHosts != null && centerOldHosts.size() > 0) {
            sharedPreferences.setOldHosts(centerOldHosts);
            FileDownloader.getImpl().setOldHosts(centerOldHosts);
            ImageLoadApi.setOldHosts(centerOldHosts);
        } else {
            FileDownloader.getImpl().setOldHosts(cacheOldHosts);
            ImageLoadApi.setOldHosts(cacheOldHosts);
        }


        // This is not cached, so it always comes from the argument.
        this.centerServerUrl = centerServerUrl;
    }


    /**
     * Unlike init, passed values override the cache. An empty string, or an empty or null host
     * list, leaves that setting unchanged. Null strings throw. centerServerUrl is not touched.
     */
    public void reload(String httpUrl, String socketUrl, String webSocketUrl, String fileUrl, List<String> centerOldHosts) {
        AppSharedPreferences sharedPreferences = AppSharedPreferences.getInstance();
        if (httpUrl.length() > 0) {
            this.httpUrl = httpUrl;
            sharedPreferences.setHttpUrl(httpUrl);
        }

        if (socketUrl.length() > 0) {
            this.socketUrl = socketUrl;
            sharedPreferences.setSocketUrl(socketUrl);
        }

        if (webSocketUrl.length() > 0) {
            this.webSocketUrl = webSocketUrl;
            sharedPreferences.setWebSocketUrl(webSocketUrl);
        }

        if (fileUrl.length() > 0) {
            this.fileUrl = fileUrl;
            sharedPreferences.setFileUrl(fileUrl);
            FileDownloader.getImpl().setNewHost(fileUrl);
            ImageLoadApi.setNewHost(fileUrl);
        }

        if (centerOldHosts != null && centerOldHosts.size() > 0) {
            sharedPreferences.setOldHosts(centerOldHosts);
            FileDownloader.getImpl().setOldHosts(centerOldHosts);
            ImageLoadApi.setOldHosts(centerOldHosts);
        }
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCenterServerUrl() {
        return centerServerUrl;
    }

    public String getContactAvatarUrl(int contactId, long modificationBasicElement) {
        return getFileUrl() + "/avatar/" + contactId + "?version=" + modificationBasicElement;
    }

    public String getGroupAvatarUrl(int contactId, long modificationBasicElement) {
        return getFileUrl() + "/avatar/group/" + contactId + "?version=" + modificationBasicElement;
    }

    public String getDefaultGroupAvatarUrl(int groupId, long moderationBasicElement){
        return getFileUrl() + "/avatar/group/default/" + groupId + "?version=" + moderationBasicElement;
    }

    public String getCustomGroupAvatarUrl(int groupId, long moderationBasicElement){
        return getFileUrl() + "/avatar/group/customized/" + groupId + "?version=" + moderationBasicElement;
    }

    public String getContactThumbAvatarUrl(int contactId, long modificationBasicElement) {
        return getFileUrl() + "/avatar/thumb/" + contactId + "?version=" + modificationBasicElement;
    }

    public String getCompanyAvatarUrl(String companyId, long modificationBasicElement) {
        return getFileUrl() + "/avatar/company/" + companyId + "?version=" + modificationBasicElement;
    }

    public String getLiveCourseUrl(String flowId) {
        return getFileUrl() + "/group/live/" + flowId;
    }

    public String getChatToolbarSettingUrl() {
        return getFileUrl() + "/live/#/chatToolbar";
    }

    public String getGiftAvatarUrl(int giftId) {
        return getFileUrl() + "/avatar/gift/" + giftId;
    }


    /*
     * 获取当前设备对应的URL
     */
    public String getWhileListUrl() {
        // The checks run in this order and the first match wins. Devices that match none get
        // android_other. The path is appended to the HTTP host, not the file host.
        String url;
        if (RomUtils.checkIsHuaweiRom()) {
            url = "/intro/android_huawei";
        } else if (RomUtils.checkIsMiuiRom()) {
            url = "/intro/android_mi";
        } else if (RomUtils.checkIsMeizuRom()) {
            url = "/intro/android_meizu";
        } else if (RomUtils.checkIsOppoRom()) {
            url = "/intro/android_oppo";
        } else if (RomUtils.checkIsVivoRom()) {
            url = "/intro/android_vivo";
        } else if (RomUtils.checkIsSmartisanRom()) {
            url = "/intro/android_hammer";
        } else if (RomUtils.checkIsOneplusRom()) {
            url = "/intro/android_oneplus";
        } else if (RomUtils.checkIsSamsungRom()) {
            url = "/intro/android_samsung";
        } else {
            url = "/intro/android_other";
        }
        return getHttpUrl() + url;
    }

    public String getAuthLicenseUrl() {
        return getHttpUrl() + "/intro/auth_license";
    }

    public String getPptInfoUrl() {
        return getHttpUrl() + "/intro/ppt_info";
    }

    public String getRegisterUrl() {
        return getHttpUrl() + "/intro/register";
    }

    public String getTcaptchaUrl() {
        return getHttpUrl() + "/intro/tcaptcha";
    }

    public String getFeedbackUrl(String userId, String email) {
        // userId fills the referrer slot and email fills the title slot, in that order.
        return String.format(FEEDBACK_URL, userId, email);
    }

    /**
     * This only looks the value up. It returns null when the type is absent or the list is not
     * loaded yet, and it starts no fetch.
     */
    public HttpProtocol.HttpGetAuthInfoUrl getAuthInfoUrl(int webType) {
        return authInfoUrls.get(webType);
    }

    /**
     * A cached entry is delivered synchronously. Otherwise the whole list is fetched again and
     * looked up once more. A type still missing after a successful fetch is reported as
     * HttpError.Unknown.
     */
    public void getAuthInfoUrl(int webType, HttpCallBack<HttpProtocol.HttpGetAuthInfoUrl> callBack) {
        HttpProtocol.HttpGetAuthInfoUrl httpGetAuthInfoUrl = authInfoUrls.get(webType);
        if (httpGetAuthInfoUrl != null) {
            callBack.success(httpGetAuthInfoUrl);
        } else {
            refreshAuthInfoUrls(new HasArgCallBack<HttpError>() {
                @Override
                public void callback(HttpError error) {
                    // refreshAuthInfoUrls passes null on success.
                    if (error == null) {
                        HttpProtocol.HttpGetAuthInfoUrl refreshedUrl = authInfoUrls.get(webType);
                        if (refreshedUrl != null) {
                            callBack.success(refreshedUrl);
                        } else {
                            HttpError unknownError = HttpError.Unknown;
                            unknownError.setErrorInfo("暂不支持的认证类型");
                            callBack.error(unknownError);
                        }
                    } else {
                        callBack.error(error);
                    }
                }
            });
        }
    }

    /**
     * Returns the first non-empty cookie across this type's cookie URLs, in list order. Returns ""
     * when the type is unknown or no cookie is set.
     */
    public String getAuthInfoUrlCookie(int webType) {
        CookieManager cookieManager = CookieManager.getInstance();
        HttpProtocol.HttpGetAuthInfoUrl httpGetAuthInfoUrl = authInfoUrls.get(webType);
        if (httpGetAuthInfoUrl != null && httpGetAuthInfoUrl.getCookieUrlsCount() > 0) {
            for (String authInfoUrl : httpGetAuthInfoUrl.getCookieUrlsList()) {
                    String cookie = cookieManager.getCookie(authInfoUrl);
                    if(!TextUtils.isEmpty(cookie)){
                        Log.e("VerifyShopCookie","cookie found");
                        return cookie;
                    }
            }
        }
        return "";
    }

    /**
     * This is a prefix match. It is true when url starts with any cookie URL of this type, and
     * false for a null url or a type that is not loaded.
     */
    public boolean isAuthInfoSuccessUrl(int webType, String url) {
        if (url == null) {
            return false;
        }
        boolean isSuccessUrl = false;
        HttpProtocol.HttpGetAuthInfoUrl httpGetAuthInfoUrl = authInfoUrls.get(webType);
        if (httpGetAuthInfoUrl != null) {
            if (httpGetAuthInfoUrl.getCookieUrlsCount() > 0) {
                for (String authInfoUrl : httpGetAuthInfoUrl.getCookieUrlsList()) {
                    if (url.startsWith(authInfoUrl)) {
                        isSuccessUrl = true;
                        break;
                    }
                }
            }
        }
        return isSuccessUrl;
    }


    /**
     * Fetches only while the map is empty. With no callback a failure is silent and leaves the map
     * empty, so the next call tries again.
     */
    public void initAuthInfoUrls() {
        if (authInfoUrls.size() > 0) {
            return;
        }
        refreshAuthInfoUrls(null);
    }

    public String getLicenseUrl() {
        return "https://cdn.example/license/service_protocol.html";
    }

    public String getPrivacyUrl() {
        return "https://cdn.example/license/license.html";
    }

    public String getVerifyShopAgent(){
        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36";
    }

    /**
     * On success the map is cleared and refilled, so types missing from the response are dropped
     * and a repeated web type keeps its last entry. On error the map is left as it is. callBack
     * may be null; it receives null on success and the error otherwise.
     */
    public void refreshAuthInfoUrls(HasArgCallBack<HttpError> callBack) {
        CommonApi.getAuthInfoUrl(new HttpCallBack<HttpProtocol.HttpResponseBodyGetAuthInfoUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetAuthInfoUrl responseData) {
                authInfoUrls.clear();
                for (HttpProtocol.HttpGetAuthInfoUrl httpGetAuthInfoUrl : responseData.getItemsList()) {
                    authInfoUrls.put(httpGetAuthInfoUrl.getWebType(), httpGetAuthInfoUrl);
                }
                if (callBack != null) {
                    callBack.callback(null);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.callback(error);
                }
            }
        });
    }
}
