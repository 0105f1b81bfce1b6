/*
 * Keeps app-wide settings in one private Android SharedPreferences file, reached through a lazily
 * created singleton. Each accessor reopens the file from the application object that
 * AppUtils.getApp() returns, so no Context is held. Writes go through apply(), which updates the
 * in-memory map at once and saves to disk later, so a read right after a write sees the new value.
 * Scalars are stored directly and lists as JSON via JSONUtils. The update info is stored as Gson
 * JSON, with an in-memory copy that its setter and clear method keep in step.
 */
package im.huoban.hbclient.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import im.huoban.hbclient.model.other.AppVersionUpdateInfo;
import im.huoban.hbclient.model.other.BackgroundImage;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DeviceUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * 应用级的SharedPreferences，保存应用全局性的数据
 */

public class AppSharedPreferences {
    /**
     * PermissionSharedPreferences declares the identical name, so its permission keys are stored
     * in this same file and must not clash with the keys declared here.
     */
    public  static final String SHARE_PREFERENCES_NAME = "huoban_share_preferences";

    //AppVersionUpdateInfo相关
    private static final String APP_VERSION_UPDATE_INFO = "appVersionUpdateInfo";
    //LastAppVersion相关
    private static final String LAST_APP_VERSION = "lastAppVersion";
    /**
     * Returned by getLastAppVersion until a version has been saved.
     */
    private static final String DEFAULT_LAST_APP_VERSION = "0.0.0";
    private static final String LAST_APP_CHECK_VERSION_TIMESTAMP = "lastAppCheckVersionTimestamp";
    /**
     * A zero timestamp means no version check has been saved yet.
     */
    private static final long DEFAULT_LAST_APP_CHECK_VERSION_TIMESTAMP = 0;
    //是否第一次运行本版本的应用
    private static final String FIRST_RUN_APP = "FIRST_RUN_APP";
    /**
     * A missing key reads as true, so a fresh install counts as a first run until
     * setFirstRunApp(false) is called.
     */
    private static final boolean DEFAULT_FIRST_RUN_APP = true;
    private static final String APP_CURRENT_TIMESTAMP = "appCurrentTimestamp";
    private static final long DEFAULT_APP_CURRENT_TIMESTAMP = 0;
    private static final String SOFT_INPUT_HEIGHT = "softInputHeight";

    private static final String BACKGROUND_IMAGES = "backgroundImages";

    private final static String APPEAL_STATUS_ACCOUNT = "appeal_status_account";

    // 聊天消息的提示音、震动
    private static final String NOTIFICATIONS_REMIND = "notifications_remind";

    private static final String AES_ENCRYPT_TIME = "aes_encrypt_time";

    // 最新的gif热词
    private static final String GIF_HOT_WORDS = "gif_hot_words";

    //上次的剪切板的内容
    private static final String LAST_CLIPBOARD_TEXT = "last_clipboard_text";

    private static final String DEVICE_ID = "deviceId";

    /**
     * 隐私协议弹窗次数及对应版本
     */
    public static final String PRIVACY_AGREEMENT_DIALOG = "privacy_agreement_dialog";
    public static final String PRIVACY_AGREEMENT_VERSION_DIALOG = "privacy_agreement_version_dialog";
    /**
     * Written with every dialog count increment; getPrivacyAgreementDialogCount treats any stored
     * marker below this value as a zero count.
     */
    private static final int VERSION_WITH_DIALOG_CHANGED = 949;

    /**
     * 第三方登录更新缓存根据时间标记
     */
    private static final String UPDATE_THIRD_PARTY_TIMESTAMP = "update_third_party_timestamp";
    private static final long DEFAULT_UPDATE_THIRD_PARTY_TIMESTAMP = 0;

    private static final String HTTP_URL = "http_url";

    private static final String FILE_URL = "file_url";

    private static final String SOCKET_URL = "socket_url";

    private static final String WEB_SOCKET_URL = "web_socket_url";

    private static final String OLD_HOSTS = "old_hosts";

    //静态变量
    private static AppSharedPreferences sSharedPreferences;

    private static final String COMPANY_LOGIN_ID = "company_login_id";
    private static final String COMPANY_LOGIN_NAME = "company_login_name";

    private static final String DEFAULT_PRIVATE_COUNT_DOWN = "default_private_count_down";

    private static final String CUSTOM_TAB_VERSION = "custom_tab_version";
    private static final String CUSTOM_TAB_INFO = "custom_tab_info";

    private static final String CLIPBOARD_TEXT_FIRST = "clipboard_text_first";

    private static final String AUTH_JS_CONTENT = "auth_js_content";
    private static final String IP_ADDRESS = "ip_address";

    //成员变量
    private AppVersionUpdateInfo mAppVersionUpdateInfo;

    /**
     * Held only in memory and never written to the preferences file, so it starts as true again in
     * each new process.
     */
    private boolean isNotificationsRemind = true;

    private AppSharedPreferences() {

    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance, which then
     * carries the cached update info and the reminder flag for the whole process.
     */
    public static synchronized AppSharedPreferences getInstance() {
        if (sSharedPreferences == null) {
            sSharedPreferences = new AppSharedPreferences() ;
        }

        return sSharedPreferences;
    }

    /**
     * Looked up on every call instead of kept in a field, so the class only needs
     * AppUtils.getApp() to be ready at the moment a value is read or written.
     */
    private SharedPreferences getSharedPreferences() {
        return AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置第三方登录缓存更新的时间戳标记
     */
    public void setUpdateThirdPartyTimestamp(long timestamp) {
        getSharedPreferences().edit().putLong(UPDATE_THIRD_PARTY_TIMESTAMP, timestamp).apply();
    }

    public long getUpdateThirdPartyTimestamp() {
        return getSharedPreferences().getLong(UPDATE_THIRD_PARTY_TIMESTAMP, DEFAULT_UPDATE_THIRD_PARTY_TIMESTAMP);
    }


    /**
     * 设置最新可用app版本号
     */
    public void setLastAppVersion(String version) {
        getSharedPreferences().edit().putString(LAST_APP_VERSION, version).apply();
    }

    /**
     * 获取最新可用app版本号
     */
    public String getLastAppVersion() {
        return getSharedPreferences().getString(LAST_APP_VERSION, DEFAULT_LAST_APP_VERSION);
    }

    /**
     * 设置上次检测app版本的时间戳
     */
    public void setLastAppCheckVersionTimestamp(long timestamp) {
        getSharedPreferences().edit().putLong(LAST_APP_CHECK_VERSION_TIMESTAMP, timestamp).apply();
    }

    /**
     * 获取上次检测app版本的时间戳
     */
    public long getLastAppCheckVersionTimestamp() {
        return getSharedPreferences().getLong(LAST_APP_CHECK_VERSION_TIMESTAMP, DEFAULT_LAST_APP_CHECK_VERSION_TIMESTAMP);
    }

    /**
     * 设置当前版本是否第一次运行当前的值
     */
    public void setFirstRunApp(boolean firstRun) {
        getSharedPreferences().edit().putBoolean(FIRST_RUN_APP, firstRun).apply();
    }

    public boolean getFirstRunApp() {
        return getSharedPreferences().getBoolean(FIRST_RUN_APP, DEFAULT_FIRST_RUN_APP);
    }

    public void setSoftInputHeight(int softInputHeight) {
        getSharedPreferences().edit().putInt(SOFT_INPUT_HEIGHT, softInputHeight).apply();
    }

    /**
     * 软键盘高度，默认为屏幕高度的2/5
     */

    public int getSoftInputHeight() {
        // The fallback is two fifths of the screen height, truncated: a 1920 px screen gives 1920
        // * 2 / 5f = 768.0, so 768.
        int defaultHeight = (int) ((ScreenUtils.getScreenHeight() * 2 / 5f));
        int softInputHeight = getSharedPreferences().getInt(SOFT_INPUT_HEIGHT, defaultHeight);

        // A stored zero or negative height is replaced by the fallback rather than returned.
        if (softInputHeight <= 0) {
            softInputHeight = defaultHeight;
        }

        return softInputHeight;
    }

    /**
     * Returns a stable device id, creating it on first use. A saved non-empty id always wins.
     * Otherwise the Android ID from DeviceUtils is tried, and if that throws or is empty, a random
     * UUID with its four hyphens stripped (32 hex characters) is used. The chosen value is saved,
     * so later calls return it even if the Android ID changes.
     */
    public String getDeviceId() {
        String deviceId = getSharedPreferences().getString(DEVICE_ID, null);
        if (deviceId == null || deviceId.length() == 0) {
            try {
                // Any exception is swallowed; deviceId stays null or empty and the UUID branch
                // below takes over.
                deviceId = DeviceUtils.getAndroidID();
            } catch (Exception e) {

            }
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            }
            getSharedPreferences().edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 可用APP版本信息
     */
    public void setAppVersionUpdateInfo(String version, String updateInfo, int build, boolean force, String downloadUrl) {
        AppVersionUpdateInfo info = new AppVersionUpdateInfo();
        info.setUpdateInfo(updateInfo);
        info.setVersion(version);
        info.setForce(force);
        info.setDownloadUrl(downloadUrl);
        info.setBuild(build);

        // The cache is replaced before the write, so getAppVersionUpdateInfo returns this object
        // at once without parsing the JSON back.
        mAppVersionUpdateInfo = info;
        String json = new Gson().toJson(info);
        getSharedPreferences().edit().putString(APP_VERSION_UPDATE_INFO, json).apply();
    }

    /**
     * 获取可用APP版本信息
     */
    public AppVersionUpdateInfo getAppVersionUpdateInfo() {
        // Reads and parses the saved JSON only while the cache is empty. After
        // clearAppVersionUpdateInfo the stored string is empty and Gson yields null for it, so the
        // method returns null and re-reads the file on each call until new info is set.
        if (mAppVersionUpdateInfo == null) {
            String json = getSharedPreferences().getString(APP_VERSION_UPDATE_INFO, "");
            mAppVersionUpdateInfo = new Gson().fromJson(json, AppVersionUpdateInfo.class);
        }

        return mAppVersionUpdateInfo;
    }

    /**
     * 清除保存的可用APP版本信息
     */
    public void clearAppVersionUpdateInfo() {
        mAppVersionUpdateInfo = null;
        // Stores an empty string rather than removing the key; the getter turns that into null.
        getSharedPreferences().edit().putString(APP_VERSION_UPDATE_INFO, "").apply();
    }

    public void setCurrentTimestamp(long timestamp) {
        getSharedPreferences().edit().putLong(APP_CURRENT_TIMESTAMP, timestamp).apply();
    }

    /**
     * 获取保存的当前时间戳
     */
    public long getCurrentTimestamp() {
        return getSharedPreferences().getLong(APP_CURRENT_TIMESTAMP, DEFAULT_APP_CURRENT_TIMESTAMP);
    }

    public void setBackgroundData(List<BackgroundImage> list) {
        getSharedPreferences().edit().putString(BACKGROUND_IMAGES, JSONUtils.toJson(list)).apply();
    }

    public List<BackgroundImage> getBackgroundImages() {
        String json = getSharedPreferences().getString(BACKGROUND_IMAGES, null);
        // Missing or empty JSON returns null. A parse error is caught and also returns null, so
        // callers cannot tell the two cases apart.
        if (!StringUtils.isEmpty(json)) {
            try {
                return JSONUtils.fromJson2List(json, BackgroundImage.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void setGifHotWords(List<String> list) {
        getSharedPreferences().edit().putString(GIF_HOT_WORDS, JSONUtils.toJson(list)).apply();
    }

    public List<String> getGifHotWords() {
        String json = getSharedPreferences().getString(GIF_HOT_WORDS, null);
        if (!StringUtils.isEmpty(json)) {
            try {
                return JSONUtils.fromJson2List(json, String.class);
            } catch (Exception e) {
                // Parse errors are printed and fall through to the null return, the same result as
                // having no saved words.
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setFileUrl(String fileUrl) {
        getSharedPreferences().edit().putString(FILE_URL, fileUrl).apply();
    }

    public String getFileUrl() {
        return getSharedPreferences().getString(FILE_URL, null);
    }

    public void setSocketUrl(String socketUrl) {
        getSharedPreferences().edit().putString(SOCKET_URL, socketUrl).apply();
    }

    public String getSocketUrl() {
        return getSharedPreferences().getString(SOCKET_URL, null);
    }

    public void setWebSocketUrl(String webSocketUrl) {
        getSharedPreferences().edit().putString(WEB_SOCKET_URL, webSocketUrl).apply();
    }

    public String getWebSocketUrl() {
        return getSharedPreferences().getString(WEB_SOCKET_URL, null);
    }


    public void setHttpUrl(String httpUrl) {
        getSharedPreferences().edit().putString(HTTP_URL, httpUrl).apply();
    }

    public String getHttpUrl() {
        return getSharedPreferences().getString(HTTP_URL, null);
    }

    public void setOldHosts(List<String> oldHosts) {
        getSharedPreferences().edit().putString(OLD_HOSTS, JSONUtils.toJson(oldHosts)).apply();
    }

    public List<String> getOldHosts() {
        String json = getSharedPreferences().getString(OLD_HOSTS, null);
        if (!StringUtils.isEmpty(json)) {
            // Unlike the two list getters above, this one has no catch, so any exception thrown
            // while parsing the stored JSON reaches the caller.
            return JSONUtils.fromJson2List(json, String.class);
        }

        return null;
    }

    public String getCompanyLoginId() {
        return getSharedPreferences().getString(COMPANY_LOGIN_ID, null);
    }

    public void setCompanyLoginId(String loginId) {
        getSharedPreferences().edit().putString(COMPANY_LOGIN_ID, loginId).apply();
    }

    public String getCompanyLoginName() {
        return getSharedPreferences().getString(COMPANY_LOGIN_NAME, null);
    }

    public void setCompanyLoginName(String loginName) {
        getSharedPreferences().edit().putString(COMPANY_LOGIN_NAME, loginName).apply();
    }

    public void setDefaultPrivateCountDown(int countDown) {
        getSharedPreferences().edit().putInt(DEFAULT_PRIVATE_COUNT_DOWN, countDown).apply();
    }

    public int getDefaultPrivateCountDown() {
        // Returns -1 when no countdown has been saved.
        return getSharedPreferences().getInt(DEFAULT_PRIVATE_COUNT_DOWN, -1);
    }

    public int getCustomTabVersion() {
        // Returns -1 when no tab version has been saved.
        return getSharedPreferences().getInt(CUSTOM_TAB_VERSION, -1);
    }

    public void setCustomTabVersion(int customTabVersion) {
        getSharedPreferences().edit().putInt(CUSTOM_TAB_VERSION, customTabVersion).apply();
    }

    public String getCustomTabInfo() {
        return getSharedPreferences().getString(CUSTOM_TAB_INFO, null);
    }

    public void setCustomTabInfo(String customTabInfo) {
        getSharedPreferences().edit().putString(CUSTOM_TAB_INFO, customTabInfo).apply();
    }

    public boolean isNotificationsRemind() {
        return isNotificationsRemind;
    }

    public void setNotificationsRemind(boolean mIsNotificationsRemind) {
        this.isNotificationsRemind = mIsNotificationsRemind;
    }

    public void addPrivacyAgreementDialogCount(){
        // Each call raises the count by one and stamps the marker; starting from no saved count,
        // the first call stores 1.
        int count = getSharedPreferences().getInt(PRIVACY_AGREEMENT_DIALOG,0);
        getSharedPreferences().edit().putInt(PRIVACY_AGREEMENT_DIALOG,++count).apply();
        // Written in a separate apply() from the count. Because apply() updates memory at once,
        // the getter sees both values as soon as this method returns.
        getSharedPreferences().edit().putInt(PRIVACY_AGREEMENT_VERSION_DIALOG,VERSION_WITH_DIALOG_CHANGED).apply();
    }

    public int getPrivacyAgreementDialogCount(){
        // A count saved without the marker, or with a lower one, reads as 0. Only counts stamped
        // with a marker of at least VERSION_WITH_DIALOG_CHANGED are returned.
        if(getSharedPreferences().getInt(PRIVACY_AGREEMENT_VERSION_DIALOG,0) < VERSION_WITH_DIALOG_CHANGED){
            return 0;
        }
        return getSharedPreferences().getInt(PRIVACY_AGREEMENT_DIALOG,0);
    }

    public String getAppealAccount() {
        return getSharedPreferences().getString(APPEAL_STATUS_ACCOUNT, null);
    }

    public void setAppealAccount(String account) {
        getSharedPreferences().edit().putString(APPEAL_STATUS_ACCOUNT, account).apply();
    }

    public byte[] getAuthJSContent() {
        String content = getSharedPreferences().getString(AUTH_JS_CONTENT, null);
        // An absent or empty saved string returns null, so an empty byte array passed to the
        // setter comes back as null.
        if (StringUtils.isEmpty(content)) {
            return null;
        } else {
            // Encoded with the platform default charset, matching new String(content) in the
            // setter. On Android that default is UTF-8, so text content round-trips.
            return content.getBytes();
        }
    }

    public void setAuthJSContent(byte[] content) {
        getSharedPreferences().edit().putString(AUTH_JS_CONTENT, new String(content)).apply();
    }

    public void setLastClipboardText(String text) {
        getSharedPreferences().edit().putString(LAST_CLIPBOARD_TEXT, text).apply();
    }

    public String getLastClipboardText() {
        return getSharedPreferences().getString(LAST_CLIPBOARD_TEXT, null);
    }

    public String getAESEncryptTime() {
        return getSharedPreferences().getString(AES_ENCRYPT_TIME, null);
    }

    public void setAESEncryptTime(String content) {
        getSharedPreferences().edit().putString(AES_ENCRYPT_TIME, content).apply();
    }

    public String getIpAddress() {
        return getSharedPreferences().getString(IP_ADDRESS, null);
    }

    public void setIpAddress(String s) {
        getSharedPreferences().edit().putString(IP_ADDRESS, s).apply();
    }

    public void setClipboardTextIsFirstGet(boolean value){
        getSharedPreferences().edit().putBoolean(CLIPBOARD_TEXT_FIRST, value).apply();
    }

    public boolean getClipboardTextIsFirstGet(){
        // Defaults to false when the flag has never been set.
        return getSharedPreferences().getBoolean(CLIPBOARD_TEXT_FIRST, false);
    }
}
