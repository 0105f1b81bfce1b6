/*
 * Stores per-user settings and caches in Android SharedPreferences, using one preferences file for
 * each logged-in user id. Every getter and setter first calls getSharedPreferences(). That method
 * reads the current Account, opens the file named after its user id, and reloads the in-memory set
 * of latest conversation ids whenever that id changes. Setters write with apply(), so the next
 * read sees the value at once while the disk write runs in the background. Lists, maps and config
 * objects are stored as JSON strings through JSONUtils, and a few keys are built per group or
 * company by appending an id. isInputSecretPassword combines the secret-password flag, the chosen
 * interval and the leave timestamp, and release() resets all of them together.
 */
package im.huoban.hbclient.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.PasswordTimeSpaceType;
import im.huoban.hbclient.model.message.Rules.MessageRules;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.CommonConfig;
import im.huoban.hbclient.model.other.HistoryKeyItem;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton whose only state is the cached conversation id set and the user id that
 * set belongs to; every setting itself lives in the preferences file.
 */
public class UserSharedPreferences {

    /**
     * Base name of the preferences file; the active file adds an underscore and the user id, e.g.
     * user 42 uses user_share_preferences_42 and no account uses user_share_preferences_0.
     */
    private static final String SHARE_PREFERENCES_NAME = "user_share_preferences";
    private static final String RECEIVER_MODE = "receiverMode"; //接收模式(espeaker or speaker)
    private static final String BACKGROUND = "background";  //聊天室背景缓存

    private static final String LAST_WIFI_ADDRESS = "last_wifi_address";
    private static final String LATEST_CONVERSATION_IDS = "latest_conversation_ids"; // 缓存conversation_id
    //缓存上一次数据的版本号
    private static final String DATA_GROUP_VERSION = "data_group_version";
    private static final String DATA_CONTACT_VERSION = "data_contact_version";
    private static final String DATA_CHANNEL_VERSION = "data_channel_version";
    private static final String DATA_COMPANY_VERSION = "data_company_version";
    private static final String DATA_ACCOUNT_VERSION = "data_account_version";
    private static final String DATA_GROUP_MEMBER_VERSION = "data_group_member_version";
    private static final String DATA_GROUP_LIVE_VERSION = "data_group_live_version";
    private static final String DATA_CLASSIFY_VERSION = "data_classify_version";


    private static final String GIF_SEARCH_HISTORY = "gif_search_history";// GIF搜索历史关键字
    private static final String GIF_ADD_HISTORY = "gif_add_history";// GIF添加历史
    private static final String GROUP_LIVE_PLAYBACK_POSITION = "group_live_playback_position"; //直播最后播放的视频位置
    private static final String LOAD_LATEST_CONVERSATION_VERSION = "load_latest_conversation_version"; // 是否重新加载最近联系人缓存数据
    private static final String LEAVE_PRIVATE_TIMESTAMP = "leave_private_timestamp"; // 离开私密模式的时间戳
    private static final String MESSAGE_RULES = "message_rules"; // 消息过滤规则
    private static final String SYNC_FRIEND_ONLINE_STATE_TIME = "sync_friend_online_state_time"; //同步好友在线状态的时间戳
    /**
     * Used only as a prefix: the real key is this value, an underscore and the group id.
     */
    private static final String SYNC_GROUP_ONLINE_STATE_TIME = "sync_group_online_state_time"; //同步群在线状态的时间戳
    /**
     * Used only as a prefix with an underscore and the company id appended; its text lacks the
     * _time suffix the constant name suggests, and changing it would stop existing timestamps from
     * being found.
     */
    private static final String SYNC_COMPANY_ONLINE_STATE_TIME = "sync_company_online_state"; //同步博店在线状态的时间戳
    private static final String UPLOAD_ADDRESS_BOOK_TIMESTAMP = "upload_address_book_timestamp"; //上次上传通讯录的时间戳
    private static final String PASSWORD_TIME_SPACE = "password_time_space"; //密码时间间隔
    private static final String OPEN_SECRET_SAFE_PASSWORD = "open_secret_safe_password"; //是否开启密保密码
    private static final String SECRET_PASSWORD = "secret_password"; //密码缓存
    private static final String COMMON_CONFIG = "common_config"; //个人常用信息缓存
    private static final String MEDIA_SAVE_LOCATION_IMAGE = "media_save_location_image"; //图片保存在本地
    private static final String MEDIA_SAVE_LOCATION_VIDEO = "media_save_location_video"; //视频保存在本地
    private static final String NOTIFICATION_KEEP_LIVE = "notification_keep_live"; //常驻通知栏
    private static final String LAST_UPLOAD_ADDRESS_TIME = "last_upload_address_time"; //上一次地址上传时间
    private static final String USE_NEW_VERSION_UI = "use_new_version_ui"; //是否使用新版本UI
    private static final String JRMF_SIGNATURE = "jrmf_signature"; //金融签名
    private static final String JRMF_USER_INFO = "jrmf_user_info"; //金融绑定用户信息
    private static final String PASSWORD_ERROR_COUNT = "password_error_count"; //密码错误次数
    private static final String SEARCH_CONTACT_HISTORY = "search_contact_history"; //通讯录搜索历史记录
    private static final String SEARCH_GROUP_HISTORY = "search_group_history"; //群组搜索历史记录
    private static final String SEARCH_SERVICE_HISTORY = "search_service_history"; //服务搜索历史记录
    private static final String SEARCH_CHANNEL_HISTORY = "search_channel_history"; //频道搜索历史记录
    private static final String JWT_TOKEN = "jwt_token"; //jwt token保存
    private static final String JWT_TOKEN_EXPIRED = "jwt_token_expired"; //jwt token过期时间
    private static final String IS_OPEN_WEB_SOCKET = "is_open_web_socket"; //是否打开web_socket功能
    private static final String IS_ADOLE_SCENT_MODE = "is_adole_scent_mode"; //是否开启青少年模式
    private static final String ADOLE_SCENT_MODE_PASSWORD = "adole_scent_mode_password"; //青少年模式密码
    private static final String PUSH_TOKEN_SUCCESS_TIME = "push_token_success_time";  //获取push token成功的时间
    private static final String SEND_SCRIPT_APP_ID = "send_script_app_id"; // 发送脚本的发出者id
    private static final String CONVERSATION_ID = "conversation_id"; // 发送脚本的会话id
    private static final String CONVERSATION_TYPE = "conversation_type"; // 发送脚本的会话type
    private static final String IS_SCRIPT_EDIT = "is_script_edit"; //是否正在编辑脚本


    /**
     * Created lazily by getInstance(); the same instance serves every user and switches files as
     * the account changes.
     */
    private static UserSharedPreferences sUserSharedPreferences;
    /**
     * In-memory copy of the LATEST_CONVERSATION_IDS entry for currentUserId; null until the first
     * getSharedPreferences() call, then rebuilt whenever the user id changes. The conversation id
     * methods mutate this set and then write the whole set back.
     */
    private HashSet<Integer> latestConversationIds;
    /**
     * User id of the file last opened; starts at 0 and is set to 0 whenever no account exists.
     */
    private int currentUserId;

    /**
     * Private so instances come only from getInstance().
     */
    private UserSharedPreferences() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized UserSharedPreferences getInstance() {
        if (sUserSharedPreferences == null) {
            sUserSharedPreferences = new UserSharedPreferences();
        }
        return sUserSharedPreferences;
    }

    /**
     * Resolves the file for whoever is logged in right now and refreshes the conversation id cache
     * on a user switch; because every public method calls it, two consecutive calls can hit
     * different files if the account changes between them.
     */
    private SharedPreferences getSharedPreferences() {
        Account account = Account.getInstance();
        boolean change = false;
        if (account != null) {
            // Only a real id change sets change, so repeated calls for the same user skip
            // reloading the cache.
            if (currentUserId != account.getUserId()) {
                currentUserId = account.getUserId();
                change = true;
            }
        } else {
            // With no account the shared file for id 0 is used; change stays false here, so the
            // cache is rebuilt only if it was never loaded.
            currentUserId = 0;
        }

        // MODE_PRIVATE restricts the file to this app; the format call yields e.g.
        // user_share_preferences_7 for user 7.
        SharedPreferences sharedPreferences = AppUtils.getApp().
                getSharedPreferences(String.format("%s_%s", SHARE_PREFERENCES_NAME,
                        String.valueOf(currentUserId)), Context.MODE_PRIVATE);

        // 切换用户后重新读取该用户的最近会话id缓存
        if (change || latestConversationIds == null) {
            // A fresh set replaces the previous user's ids instead of merging with them, so one
            // account's ids do not carry into another's cache.
            latestConversationIds = new HashSet<>();
            String latestConversationString = sharedPreferences.
                    getString(LATEST_CONVERSATION_IDS, null);
            // The stored value is a JSON array of integers such as [3,8,15]; for a user who never
            // stored ids the key is absent and null is passed to fromJson2List.
            latestConversationIds.addAll(JSONUtils.fromJson2List(latestConversationString, Integer.class));
        }
        return sharedPreferences;
    }


    public void setReceiverMode(boolean isEspeaker) {
        // apply() makes the value readable at once and writes the file in the background, the
        // pattern every setter here follows.
        getSharedPreferences().edit().putBoolean(RECEIVER_MODE, isEspeaker).apply();
    }

    /**
     * Used when nothing is stored for the current user, so each new user starts with the flag
     * false.
     */
    private static final boolean DEFAULT_RECEIVER_MODE = false;

    public boolean getReceiverMode() {
        return getSharedPreferences().getBoolean(RECEIVER_MODE, DEFAULT_RECEIVER_MODE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 背景图
    ///////////////////////////////////////////////////////////////////////////
    public void setBackground(String path) {
        getSharedPreferences().edit().putString(BACKGROUND, path).apply();
    }

    public String getBackground() {
        // Returns an empty string, not null, when no background was set.
        return getSharedPreferences().getString(BACKGROUND, "");
    }

    ///////////////////////////////////////////////////////////////////////////
    // GIF搜索历史
    ///////////////////////////////////////////////////////////////////////////
    public void setGifSearchHistory(@Nullable List<HistoryKeyItem> historyKeyItemList) {
        // Null and empty lists are both stored as an empty string rather than a JSON array, which
        // the getter then reads back as null.
        String json = "";
        if (historyKeyItemList != null && !historyKeyItemList.isEmpty()) {
            json = JSONUtils.toJson(historyKeyItemList);
        }
        getSharedPreferences().edit().putString(GIF_SEARCH_HISTORY, json).apply();
    }

    @Nullable
    public List<HistoryKeyItem> getGifSearchHistory() {
        String json = getSharedPreferences().getString(GIF_SEARCH_HISTORY, null);
        // A missing key and the empty string stored for an empty list both return null, so callers
        // should expect null rather than an empty list.
        return StringUtils.isEmpty(json) ? null : JSONUtils.fromJson2List(json, HistoryKeyItem.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // GIF添加历史
    ///////////////////////////////////////////////////////////////////////////
    public void setGifAddHistory(@Nullable HashMap<String, String> historyMap) {
        // Same rule as the GIF search history: null or empty maps are stored as an empty string.
        String json = "";
        if (historyMap != null && !historyMap.isEmpty()) {
            json = JSONUtils.toJson(historyMap);
        }
        getSharedPreferences().edit().putString(GIF_ADD_HISTORY, json).apply();
    }

    @Nullable
    public HashMap<String, String> getGifAddHistory() {
        String json = getSharedPreferences().getString(GIF_ADD_HISTORY, null);
        // Parses back to a String-to-String map; an empty or missing value returns null.
        return StringUtils.isEmpty(json) ? null : JSONUtils.fromJson2Map(json, String.class, String.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 同步在线状态的时间戳
    ///////////////////////////////////////////////////////////////////////////
    public long getSyncFriendOnlineStateTime() {
        // 0 means no sync has been recorded for this user, so the current time minus this value is
        // the whole current time in milliseconds.
        return getSharedPreferences().getLong(SYNC_FRIEND_ONLINE_STATE_TIME, 0);
    }

    public void setSyncFriendOnlineStateTime(long time) {
        getSharedPreferences().edit().putLong(SYNC_FRIEND_ONLINE_STATE_TIME, time).apply();
    }

    public long getSyncGroupOnlineStateTime(int groupId) {
        // One key per group, e.g. group 5 uses sync_group_online_state_time_5.
        String key = String.format("%s_%s", SYNC_GROUP_ONLINE_STATE_TIME, groupId);
        return getSharedPreferences().getLong(key, 0);
    }

    public void setSyncGroupOnlineStateTime(int groupId, long time) {
        // The key must be built exactly as in the getter, or the stored time cannot be read back.
        String key = String.format("%s_%s", SYNC_GROUP_ONLINE_STATE_TIME, groupId);
        getSharedPreferences().edit().putLong(key, time).apply();
    }

    public long getSyncCompanyOnlineStateTime(String companyId) {
        // String.format renders a null companyId as the text null, so every null id shares one
        // key.
        String key = String.format("%s_%s", SYNC_COMPANY_ONLINE_STATE_TIME, companyId);
        return getSharedPreferences().getLong(key, 0);
    }

    public void setSyncCompanyOnlineStateTime(String companyId, long time) {
        String key = String.format("%s_%s", SYNC_COMPANY_ONLINE_STATE_TIME, companyId);
        getSharedPreferences().edit().putLong(key, time).apply();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 上传通讯录时间
    ///////////////////////////////////////////////////////////////////////////
    public long getUploadAddressBookTime() {
        // 0 when no address book upload has been recorded for the current user.
        return getSharedPreferences().getLong(UPLOAD_ADDRESS_BOOK_TIMESTAMP, 0);
    }

    public void setUploadAddressBookTime(long time) {
        getSharedPreferences().edit().putLong(UPLOAD_ADDRESS_BOOK_TIMESTAMP, time).apply();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 密保密码
    ///////////////////////////////////////////////////////////////////////////
    public void setSecretPassword(String password) {
        // Stored as given in the current user's file; release() overwrites it with an empty
        // string.
        getSharedPreferences().edit().putString(SECRET_PASSWORD, password).apply();
    }

    public String getSecretPassword() {
        // Null if never set but empty after release(), so a check for "has a password" must handle
        // both.
        return getSharedPreferences().getString(SECRET_PASSWORD, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 密保开关及输入间隔
    ///////////////////////////////////////////////////////////////////////////
    private static final boolean DEFAULT_OPEN_SECRET_SAFE_PASSWORD = false;

    public void setOpenSecretSafePassword(boolean isOpen) {
        getSharedPreferences().edit().putBoolean(OPEN_SECRET_SAFE_PASSWORD, isOpen).apply();
    }

    /**
     * Defaults to off, so isInputSecretPassword returns false for users who never enabled it.
     */
    public boolean isOpenSecretSafePassword() {
        return getSharedPreferences().getBoolean(OPEN_SECRET_SAFE_PASSWORD,
                DEFAULT_OPEN_SECRET_SAFE_PASSWORD);
    }

    private static final int DEFAULT_PASSWORD_TIME_SPACE = 0; //默认是一直输入

    public void setPasswordTimeSpace(PasswordTimeSpaceType timeSpaceType) {
        // Persists the enum's int value, so stored settings read back correctly only while
        // PasswordTimeSpaceType keeps the same value mapping.
        getSharedPreferences().edit().putInt(PASSWORD_TIME_SPACE, timeSpaceType.getValue()).apply();
    }

    public PasswordTimeSpaceType getPasswordTimeSpace() {
        int value = getSharedPreferences().getInt(PASSWORD_TIME_SPACE, DEFAULT_PASSWORD_TIME_SPACE);
        // Maps the stored int back through PasswordTimeSpaceType.create; with nothing stored it
        // passes 0.
        return PasswordTimeSpaceType.create(value);
    }

    /**
     * A value of 0, as written by release(), makes isInputSecretPassword return false.
     */
    public void setLeavePrivateTimestamp(long timestamp) {
        getSharedPreferences().edit().putLong(LEAVE_PRIVATE_TIMESTAMP, timestamp).apply();
    }

    /**
     * Reads the same LEAVE_PRIVATE_TIMESTAMP key that setLeavePrivateTimestamp writes.
     */
    private long getIntoBackgroundTimestamp() {
        return getSharedPreferences().getLong(LEAVE_PRIVATE_TIMESTAMP, 0);
    }

    /**
     * @return 是否要输入密码
     */
    public boolean isInputSecretPassword() {
        // Checks run in order: feature off, then no recorded leave time, then the interval type;
        // the first two short-circuit to no prompt.
        if (!isOpenSecretSafePassword()) {
            return false;
        }
        long leavePrivateTimestamp = getIntoBackgroundTimestamp();
        // A zero timestamp means no leave time is recorded since the last reset, so there is
        // nothing to lock.
        if (leavePrivateTimestamp == 0) {
            return false;
        }
        PasswordTimeSpaceType timeSpace = getPasswordTimeSpace();
        // NOW requires the password on every return, whatever the elapsed time.
        if (timeSpace == PasswordTimeSpaceType.NOW) {
            return true;
        }

        // Any type the switch does not handle keeps interval at 0, so any positive elapsed time
        // requires the password.
        long interval = 0;
        switch (timeSpace) {
            case ONE_MINUTE:
                interval = TimeUnit.MINUTES.toMillis(1);
                break;
            case FIVE_MINUTE:
                interval = TimeUnit.MINUTES.toMillis(5);
                break;
            case ONE_HOUR:
                interval = TimeUnit.HOURS.toMillis(1);
                break;
            case FOUR_HOUR:
                interval = TimeUnit.HOURS.toMillis(4);
                break;
        }
        long now = System.currentTimeMillis();
        // Strictly greater: with FIVE_MINUTE (300000 ms) and a leave time of 1000000, now =
        // 1300000 gives exactly 300000 and no prompt, while 1300001 prompts; a clock earlier than
        // the leave time gives a negative difference and no prompt.
        return now - leavePrivateTimestamp > interval;
    }

    public void setPasswordErrorCount(int count) {
        getSharedPreferences().edit().putInt(PASSWORD_ERROR_COUNT, count).apply();
    }

    public int getPasswordErrorCount() {
        // 0 when no failures are recorded; release() resets it to 0.
        return getSharedPreferences().getInt(PASSWORD_ERROR_COUNT, 0);
    }


    /**
     * Resets the secret-password state for the current user: off, NOW interval, empty password, no
     * leave time, zero errors. Each setter opens the file and calls apply() on its own, so these
     * are five separate writes rather than one edit.
     */
    public void release() {
        setOpenSecretSafePassword(false);
        setPasswordTimeSpace(PasswordTimeSpaceType.NOW);
        setSecretPassword("");
        setLeavePrivateTimestamp(0);
        setPasswordErrorCount(0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息规则
    ///////////////////////////////////////////////////////////////////////////
    public void setMessageRules(MessageRules msgRules) {
        // Serialized whole as JSON, so the field names of MessageRules define the stored format
        // the getter parses.
        getSharedPreferences().edit().putString(MESSAGE_RULES, JSONUtils.toJson(msgRules)).apply();
    }

    public MessageRules getMessageRules() {
        String msgRulesString = getSharedPreferences().getString(MESSAGE_RULES, null);
        // When nothing is stored, this passes null to fromJson.
        return JSONUtils.fromJson(msgRulesString, MessageRules.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 缓存金融签名
    ///////////////////////////////////////////////////////////////////////////
    public void setJrmfSignature(String signature) {
        getSharedPreferences().edit().putString(JRMF_SIGNATURE, signature).apply();
    }

    public String getJrmfSignature() {
        return getSharedPreferences().getString(JRMF_SIGNATURE, null);
    }

    public void setJrmfUserInfo(String blindUserInfo) {
        getSharedPreferences().edit().putString(JRMF_USER_INFO, blindUserInfo).apply();
    }

    public String getJrmfUserInfo() {
        return getSharedPreferences().getString(JRMF_USER_INFO, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 缓存version信息
    ///////////////////////////////////////////////////////////////////////////
    public boolean isDataGroupVersionEqual() {
        // True only when the stored value matches DataVersion.GROUP; with nothing stored it reads
        // 0, so if GROUP's version were 3 this stays false until setDataGroupVersion(3) is called.
        int version = getSharedPreferences().getInt(DATA_GROUP_VERSION, 0);
        return DataVersion.GROUP.getVersion() == version;
    }

    public void setDataGroupVersion(int version) {
        // Stores whatever version the caller passes; nothing here ties it to DataVersion.GROUP.
        getSharedPreferences().edit().putInt(DATA_GROUP_VERSION, version).apply();
    }

    public boolean isDataAccountVersionEqual() {
        // Same equality rule as the group check, against DataVersion.ACCOUNT.
        int version = getSharedPreferences().getInt(DATA_ACCOUNT_VERSION, 0);
        return DataVersion.ACCOUNT.getVersion() == version;
    }

    public void setDataAccountVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_ACCOUNT_VERSION, version).apply();
    }

    public boolean isDataGroupMemberVersionEqual() {
        // Same equality rule, against DataVersion.GROUP_MEMBER.
        int version = getSharedPreferences().getInt(DATA_GROUP_MEMBER_VERSION, 0);
        return DataVersion.GROUP_MEMBER.getVersion() == version;
    }

    public boolean isDataGroupLiveVersionEqual() {
        int version = getSharedPreferences().getInt(DATA_GROUP_LIVE_VERSION, 0);
        return DataVersion.GROUP_LIVE.getVersion() == version;
    }

    public void setDataGroupLiveVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_GROUP_LIVE_VERSION, version).apply();
    }

    public void setDataGroupMemberVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_GROUP_MEMBER_VERSION, version).apply();
    }

    public boolean isDataContactVersionEqual() {
        int version = getSharedPreferences().getInt(DATA_CONTACT_VERSION, 0);
        // Equality, not ordering: a stored version above or below DataVersion.CONTACT both count
        // as not equal.
        return DataVersion.CONTACT.getVersion() == version;
    }

    public void setDataContactVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_CONTACT_VERSION, version).apply();
    }


    public boolean isDataChannelVersionEqual() {
        int version = getSharedPreferences().getInt(DATA_CHANNEL_VERSION, 0);
        return DataVersion.CHANNEL.getVersion() == version;
    }

    public void setDataChannelVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_CHANNEL_VERSION, version).apply();
    }

    public boolean isDataCompanyVersionEqual() {
        int version = getSharedPreferences().getInt(DATA_COMPANY_VERSION, 0);
        return DataVersion.COMPANY.getVersion() == version;
    }

    public void setDataCompanyVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_COMPANY_VERSION, version).apply();
    }

    /**
     * Classify version follows the same set/compare pattern as the other data versions.
     */
    public void setDataClassifyVersion(int version) {
        getSharedPreferences().edit().putInt(DATA_CLASSIFY_VERSION, version).apply();
    }

    public boolean isDataClassifyVersionEqual() {
        int version = getSharedPreferences().getInt(DATA_CLASSIFY_VERSION, 0);
        return DataVersion.CLASSIFY.getVersion() == version;
    }


    public void setCommonConfig(CommonConfig config) {
        // Stored as JSON like the message rules; the config object is passed to JSONUtils.toJson
        // as given.
        getSharedPreferences().edit().putString(COMMON_CONFIG, JSONUtils.toJson(config)).apply();
    }

    public CommonConfig getCommonConfig() {
        String config = getSharedPreferences().getString(COMMON_CONFIG, null);
        // With nothing stored, this passes null to fromJson.
        return JSONUtils.fromJson(config, CommonConfig.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 最近联系人信息
    ///////////////////////////////////////////////////////////////////////////
    public void setLatestConversationIds(List<Integer> ids) {
        // Called first so latestConversationIds is loaded for the current user before being
        // changed; otherwise the set could still be null or hold the previous account's ids.
        getSharedPreferences();
        // Adds to the cached ids instead of replacing them, and the HashSet drops duplicates, e.g.
        // cached {1,2} plus [2,3] gives {1,2,3}.
        latestConversationIds.addAll(ids);
        // Writes the whole set back as a JSON array so a later user switch can reload it.
        getSharedPreferences().edit().putString(LATEST_CONVERSATION_IDS,
                JSONUtils.toJson(latestConversationIds)).apply();
    }

    public void addLatestConversationId(int conversationId) {
        getSharedPreferences();
        // Adding an id already present leaves the set unchanged but still rewrites the entry.
        latestConversationIds.add(conversationId);
        getSharedPreferences().edit().putString(LATEST_CONVERSATION_IDS,
                JSONUtils.toJson(latestConversationIds)).apply();
    }

    /**
     * Removes the id when present and persists the smaller set, so a second call with the same id
     * returns false; e.g. with cached {4,9}, a call with 9 returns true and leaves {4}.
     */
    public boolean latestConversationIdIsContains(Integer conversationId) {
        getSharedPreferences();
        // The Integer parameter makes remove match by equals on the boxed value.
        boolean isContain = latestConversationIds.remove(conversationId);
        // The stored JSON is rewritten only when the set actually changed.
        if (isContain) {
            getSharedPreferences().edit().putString(LATEST_CONVERSATION_IDS,
                    JSONUtils.toJson(latestConversationIds)).apply();
        }
        return isContain;
    }

    /**
     * Same removal as latestConversationIdIsContains without returning the result; an id that is
     * not cached causes no write.
     */
    public void removeLatestConversationId(Integer conversationId) {
        getSharedPreferences();
        boolean isContain = latestConversationIds.remove(conversationId);
        if (isContain) {
            getSharedPreferences().edit().putString(LATEST_CONVERSATION_IDS,
                    JSONUtils.toJson(latestConversationIds)).apply();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 媒体信息要不要保存到本地
    ///////////////////////////////////////////////////////////////////////////
    public boolean isMediaSaveLocationImage() {
        // Defaults to true, so images are saved locally unless false has been stored for this
        // user.
        return getSharedPreferences().getBoolean(MEDIA_SAVE_LOCATION_IMAGE, true);
    }

    public void setMediaSaveLocationImage(boolean isMediaSaveLocationImage) {
        getSharedPreferences().edit().putBoolean(MEDIA_SAVE_LOCATION_IMAGE, isMediaSaveLocationImage).apply();
    }

    public boolean isMediaSaveLocationVideo() {
        // Defaults to true, like the image setting.
        return getSharedPreferences().getBoolean(MEDIA_SAVE_LOCATION_VIDEO, true);
    }

    public void setMediaSaveLocationVideo(boolean isMediaSaveLocationVideo) {
        getSharedPreferences().edit().putBoolean(MEDIA_SAVE_LOCATION_VIDEO, isMediaSaveLocationVideo).apply();
    }

    public void setNotificationKeepLive(boolean isKeepLive) {
        getSharedPreferences().edit().putBoolean(NOTIFICATION_KEEP_LIVE, isKeepLive).apply();
    }

    private static final boolean DEFALUE_NOTIFICATION_KEEP_LIVE = false;

    public boolean getNotificationKeepLive() {
        // Off unless the user has stored true.
        return getSharedPreferences().getBoolean(NOTIFICATION_KEEP_LIVE, DEFALUE_NOTIFICATION_KEEP_LIVE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // WIFI地址缓存
    ///////////////////////////////////////////////////////////////////////////
    public void setLastWifiAddress(String address) {
        getSharedPreferences().edit().putString(LAST_WIFI_ADDRESS, address).apply();
    }

    public String getLastWifiAddress() {
        // Null when no address has been cached for this user.
        return getSharedPreferences().getString(LAST_WIFI_ADDRESS, null);
    }

    public void setGroupLiveCurrentPosition(int groupId, int position) {
        // Key is the prefix joined to the id with no separator, e.g. group 12 stores under
        // group_live_playback_position12.
        getSharedPreferences().edit().putInt(GROUP_LIVE_PLAYBACK_POSITION + groupId, position).apply();
    }

    public int getGroupLiveCurrentPosition(int groupId) {
        // 0 when no position has been saved for this group.
        return getSharedPreferences().getInt(GROUP_LIVE_PLAYBACK_POSITION + groupId, 0);
    }

    public void setLoadLatestConversationVersion(int version) {
        getSharedPreferences().edit().putInt(LOAD_LATEST_CONVERSATION_VERSION, version).apply();
    }

    public boolean isLoadLatestConversationVersionChange() {
        // Less-than rather than equality: if DataVersion.LATEST_CONVERSATION were 2, a stored 0 or
        // 1 would report a change, while 2 or higher would not.
        return getSharedPreferences().getInt(LOAD_LATEST_CONVERSATION_VERSION, 0)
                < DataVersion.LATEST_CONVERSATION.getVersion();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 上一次地址上传时间
    ///////////////////////////////////////////////////////////////////////////
    public void setLastUploadAddressTime(long lastUploadAddressTime) {
        getSharedPreferences().edit().putLong(LAST_UPLOAD_ADDRESS_TIME, lastUploadAddressTime).apply();
    }

    public long getLastUploadAddressTime() {
        // 0 when no upload time has been recorded.
        return getSharedPreferences().getLong(LAST_UPLOAD_ADDRESS_TIME, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 新版本UI
    ///////////////////////////////////////////////////////////////////////////
    public void setUseNewVersionUI(boolean useNewVersionUI) {
        getSharedPreferences().edit().putBoolean(USE_NEW_VERSION_UI, useNewVersionUI).apply();

    }

    public boolean getUseNewVersionUI() {
        // False unless true has been stored.
        return getSharedPreferences().getBoolean(USE_NEW_VERSION_UI, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 搜索历史
    ///////////////////////////////////////////////////////////////////////////
    public void setSearchContactHistory(String searchHistory) {
        // Stored as an opaque string; the history's text format is left to callers, as for the
        // other search histories.
        getSharedPreferences().edit().putString(SEARCH_CONTACT_HISTORY, searchHistory).apply();
    }

    public String getSearchContactHistory() {
        // Null when no history exists; the group, service and channel getters behave the same.
        return getSharedPreferences().getString(SEARCH_CONTACT_HISTORY, null);
    }

    public void setSearchGroupHistory(String searchHistory) {
        getSharedPreferences().edit().putString(SEARCH_GROUP_HISTORY, searchHistory).apply();
    }

    public String getSearchGroupHistory() {
        return getSharedPreferences().getString(SEARCH_GROUP_HISTORY, null);
    }

    public void setSearchServiceHistory(String searchHistory) {
        getSharedPreferences().edit().putString(SEARCH_SERVICE_HISTORY, searchHistory).apply();
    }

    public String getSearchServiceHistory() {
        return getSharedPreferences().getString(SEARCH_SERVICE_HISTORY, null);
    }

    public void setSearchChannelHistory(String searchHistory) {
        getSharedPreferences().edit().putString(SEARCH_CHANNEL_HISTORY, searchHistory).apply();
    }

    public String getSearchChannelHistory() {
        return getSharedPreferences().getString(SEARCH_CHANNEL_HISTORY, null);
    }


    ///////////////////////////////////////////////////////////////////////////
    //  jwtToken 使用
    ///////////////////////////////////////////////////////////////////////////
    public void setJwtToken(String jwtToken) {
        getSharedPreferences().edit().putString(JWT_TOKEN, jwtToken).apply();

    }

    public String getJwtToken() {
        // Null when no token is stored; the token and its expiry are separate keys written
        // independently.
        return getSharedPreferences().getString(JWT_TOKEN, null);
    }

    public void setJwtTokenExpired(long tokenExpired) {
        getSharedPreferences().edit().putLong(JWT_TOKEN_EXPIRED, tokenExpired).apply();

    }

    public long getJwtTokenExpired() {
        // 0 when no expiry is stored; the unit is whatever the caller passed to
        // setJwtTokenExpired.
        return getSharedPreferences().getLong(JWT_TOKEN_EXPIRED, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  web socket 开关
    ///////////////////////////////////////////////////////////////////////////
    public void setOpenWebSocket(boolean openWebSocket) {
        getSharedPreferences().edit().putBoolean(IS_OPEN_WEB_SOCKET, openWebSocket).apply();

    }

    public boolean isOpenWebSocket() {
        // Off by default.
        return getSharedPreferences().getBoolean(IS_OPEN_WEB_SOCKET, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  青少年模式
    ///////////////////////////////////////////////////////////////////////////
    public void setAdolescentMode(boolean isAdolAscentmode) {
        getSharedPreferences().edit().putBoolean(IS_ADOLE_SCENT_MODE, isAdolAscentmode).apply();
    }

    public boolean isAdolescentMode() {
        // Off by default.
        return getSharedPreferences().getBoolean(IS_ADOLE_SCENT_MODE, false);
    }


    ///////////////////////////////////////////////////////////////////////////
    //  青少年模式密码
    ///////////////////////////////////////////////////////////////////////////
    public void setAdolescentModePassword(String adolescentModePassword) {
        getSharedPreferences().edit().putString(ADOLE_SCENT_MODE_PASSWORD, adolescentModePassword).apply();
    }

    public String getAdolescentModePassword() {
        // Returns an empty string when unset, unlike getSecretPassword, which returns null.
        return getSharedPreferences().getString(ADOLE_SCENT_MODE_PASSWORD, "");
    }

    ///////////////////////////////////////////////////////////////////////////
    //  获取push token成功的时间
    ///////////////////////////////////////////////////////////////////////////
    public void setPushTokenSuccessTime(long firstGetPushTokenSuccessTime) {
        getSharedPreferences().edit().putLong(PUSH_TOKEN_SUCCESS_TIME, firstGetPushTokenSuccessTime).apply();
    }

    public long getPushTokenSuccessTime() {
        // 0 until a success time is stored.
        return getSharedPreferences().getLong(PUSH_TOKEN_SUCCESS_TIME, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  发送脚本的发出者id
    ///////////////////////////////////////////////////////////////////////////

    public void setSendScriptAppId(String sendScriptAppId) {
        getSharedPreferences().edit().putString(SEND_SCRIPT_APP_ID, sendScriptAppId).apply();
    }

    public String getSendScriptAppId() {
        // The script-related string fields default to an empty string when unset.
        return getSharedPreferences().getString(SEND_SCRIPT_APP_ID, "");
    }

    ///////////////////////////////////////////////////////////////////////////
    //  发送脚本的会话id
    ///////////////////////////////////////////////////////////////////////////

    public void setConversationId(String conversationId) {
        getSharedPreferences().edit().putString(CONVERSATION_ID, conversationId).apply();
    }

    public String getConversationId() {
        return getSharedPreferences().getString(CONVERSATION_ID, "");
    }

    ///////////////////////////////////////////////////////////////////////////
    //  发送脚本的会话type
    ///////////////////////////////////////////////////////////////////////////

    public void setConversationType(Integer conversationType) {
        // putInt takes a primitive int, so conversationType is unboxed and must not be null.
        getSharedPreferences().edit().putInt(CONVERSATION_TYPE, conversationType).apply();
    }

    public Integer getConversationType() {
        // Returns a boxed Integer that is non-null in every case, 0 when nothing is stored,
        // because getInt yields a primitive.
        return getSharedPreferences().getInt(CONVERSATION_TYPE, 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  是否正在编辑脚本
    ///////////////////////////////////////////////////////////////////////////

    public void setIsScriptEdit(boolean isScriptEdit) {
        getSharedPreferences().edit().putBoolean(IS_SCRIPT_EDIT, isScriptEdit).apply();
    }

    public boolean isScriptEdit() {
        // False unless a script edit has been flagged.
        return getSharedPreferences().getBoolean(IS_SCRIPT_EDIT, false);
    }

}
