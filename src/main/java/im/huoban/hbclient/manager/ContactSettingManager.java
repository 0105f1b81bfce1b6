/*
 * Caches per-contact settings, chat backgrounds and online status in memory and writes each change
 * through to a database DAO. init() must run first: it fetches the DAOs and loads all three caches
 * from them, and the update methods dereference those DAOs. Settings are held in a two-level map:
 * the outer key is the owning account (an external account's own id, otherwise 0) and the inner
 * key is the contact id. Most update methods follow the same pattern: skip when nothing changes,
 * modify the cached record, persist it, then post a ContactEvent for the affected contact ids.
 * Online-status loading asks the server only for contacts whose cached status is missing or older
 * than DELAY_TIME.
 */
package im.huoban.hbclient.manager;

import android.util.SparseIntArray;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ChatBackgroundDao;
import im.huoban.hbclient.database.dao.ContactOnlineInfoDao;
import im.huoban.hbclient.database.dao.ContactSettingDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ChatBackground;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.model.normal.ContactSettings;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton whose caches are static, so every caller shares the same maps regardless of instance.
 */
public class ContactSettingManager {
    private static final String TAG = "ContactSettingManager";

    private static final ContactSettingManager sInstance = new ContactSettingManager();

    /**
     * Assigned only in init(). release() sets this DAO and the background DAO back to null. Update
     * methods that use them would then throw NullPointerException until init() runs again.
     */
    private ContactSettingDao mContactSettingDao;
    private ChatBackgroundDao mChatBackgroundDao;
    private ContactOnlineInfoDao mContactOnlineInfoDao;

    // keyed by the owning account id (0 for the main account), then by contact id
    private static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, ContactSettings>> mContactSettings = new ConcurrentHashMap<>();
    /**
     * Keyed by contact user id; each entry carries the updateTime stamped by
     * updateContactOnLineState, which the staleness check in loadOnlineState reads.
     */
    private static final ConcurrentHashMap<Integer, ContactOnlineInfo> mContactOnlineInfos = new ConcurrentHashMap<>();
    /**
     * Keyed by contact user id; one record holds both the normal and the private background path,
     * so updating one path keeps the other.
     */
    private static final ConcurrentHashMap<Integer, ChatBackground> mChatBackgrounds = new ConcurrentHashMap<>();

    /**
     * Staleness threshold compared against differences of TimeManager timestamps in
     * loadOnlineState; a cached status older than this is fetched again.
     */
    private static final long DELAY_TIME = 600000;

    public static ContactSettingManager getInstance() {
        return sInstance;
    }

    private ContactSettingManager() {
    }

    /**
     * Fetches the DAOs before loading, because the loads go through them. putAll adds and
     * overwrites by key but never removes keys, so entries already in a cache survive a repeated
     * init().
     */
    public void init() {
        LogUtils.d(TAG, "init...");
        mContactSettingDao = DBManager.getInstance().getDao(ContactSettingDao.class);
        mChatBackgroundDao = DBManager.getInstance().getDao(ChatBackgroundDao.class);
        mContactOnlineInfoDao = DBManager.getInstance().getDao(ContactOnlineInfoDao.class);

        mContactSettings.putAll(mContactSettingDao.selectAllContactSettings());
        mChatBackgrounds.putAll(mChatBackgroundDao.selectAllData());
        mContactOnlineInfos.putAll(mContactOnlineInfoDao.selectAllData());
    }

    /**
     * Clears only the settings and background caches and their DAOs; the online-status cache and
     * its DAO are left as they are.
     */
    public void release() {
        mContactSettings.clear();
        mChatBackgrounds.clear();
        mContactSettingDao = null;
        mChatBackgroundDao = null;
    }

    /**
     * Falls back to TEN_MINUTE when no account map holds settings for this contact.
     */
    public MessageDestroyTimeSpaceType getPrivateCountDown(int userId) {
        ContactSettings contactSettings = getContactSettings(userId);
        return contactSettings == null ? MessageDestroyTimeSpaceType.TEN_MINUTE : contactSettings.getPrivateCountDown();
    }

    /**
     * Like the other is-checks below, resolves the contact through getContactSettings, so the
     * answer comes from the first account map that contains the contact.
     */
    public boolean isTopUser(int userId) {
        ContactSettings settings = getContactSettings(userId);
        return settings != null && settings.isTop();
    }

    public boolean isPrivateTopUser(int userId) {
        ContactSettings settings = getContactSettings(userId);
        return settings != null && settings.isPrivateTop();
    }

    public boolean isStartUser(int userId) {
        ContactSettings settings = getContactSettings(userId);
        return settings != null && settings.isStar();
    }

    public boolean isMuteNotificationUser(int userId) {
        ContactSettings settings = getContactSettings(userId);
        return settings != null && settings.isMuteNotification();
    }
    public boolean isPrivateMuteNotificationUser(int userId) {
        ContactSettings settings = getContactSettings(userId);
        return settings != null && settings.isPrivateMuteNotification();
    }

    /**
     * Reads the background cache directly, with no account split; returns null when the contact
     * has no record.
     */
    public String getBackgroundPath(int userId) {
        ChatBackground chatBackground = mChatBackgrounds.get(userId);
        return chatBackground == null ? null : chatBackground.getBackgroundPath();
    }

    public String getPrivateBackgroundPath(int userId) {
        ChatBackground chatBackground = mChatBackgrounds.get(userId);
        return chatBackground == null ? null : chatBackground.getPrivateBackgroundPath();
    }

    /**
     * Maps each pinned contact id to the account id whose map holds it (0 for the main account).
     * If the same contact is pinned under two accounts, the later put overwrites the earlier one,
     * e.g. contact 9 under accounts 0 and 42 leaves a single entry 9 -> 0 or 9 -> 42 depending on
     * iteration order.
     */
    public SparseIntArray getTopUserIds() {
        SparseIntArray topUserIds = new SparseIntArray();
        Iterator ite = mContactSettings.values().iterator();
        while(ite.hasNext()) {
            // Raw Iterator, so each inner map needs an unchecked cast back to its generic type.
            ConcurrentHashMap<Integer, ContactSettings> settinngs = (ConcurrentHashMap<Integer, ContactSettings>) ite.next();
            for (ContactSettings settings : settinngs.values()) {
                if (settings != null && settings.isTop()) {
                    topUserIds.put(settings.getUserId(), settings.getMyUserId());
                }
            }
        }
        return topUserIds;
    }

    /**
     * Walks every account map, so a contact marked private-top under several accounts appears once
     * per account in the list.
     */
    public List<Integer> getPrivateTopUserIds() {
        List<Integer> topUserIds = new ArrayList<>();
        Iterator ite = mContactSettings.values().iterator();
        while(ite.hasNext()) {
            ConcurrentHashMap<Integer, ContactSettings> settinngs = (ConcurrentHashMap<Integer, ContactSettings>) ite.next();
            for (ContactSettings settings : settinngs.values()) {
                if (settings != null && settings.isPrivateTop()) {
                    topUserIds.add(settings.getUserId());
                }
            }
        }
        return topUserIds;
    }

    public List<Integer> getStarUserIds() {
        List<Integer> starUserIds = new ArrayList<>();
        Iterator ite = mContactSettings.values().iterator();
        while(ite.hasNext()) {
            ConcurrentHashMap<Integer, ContactSettings> settinngs = (ConcurrentHashMap<Integer, ContactSettings>) ite.next();
            for (ContactSettings settings : settinngs.values()) {
                if (settings != null && settings.isStar()) {
                    starUserIds.add(settings.getUserId());
                }
            }
        }
        return starUserIds;
    }

    /**
     * Looks up the inner map by myUserId exactly as given, without mapping a non-external id to 0
     * as the update methods do. Returns an empty string, not null, when there is no map or no
     * entry.
     */
    public String getExternalAlias(int userId, int myUserId) {
        ConcurrentHashMap<Integer, ContactSettings> externUserMap = mContactSettings.get(myUserId);
        if (externUserMap != null) {
            ContactSettings settings = externUserMap.get(userId);
            if (settings != null) {
                return settings.getAlias();
            }
        }

        return "";
    }

    /**
     * Private countdown is always stored under the main-account key 0. Unlike the boolean toggles
     * below, a missing entry is created for any value.
     */
    public void updatePrivateCountDown(int userId, int privateCountDown) {
        ConcurrentHashMap<Integer, ContactSettings> settinngs = mContactSettings.get(0);
        if (settinngs == null) {
            settinngs = new ConcurrentHashMap<Integer, ContactSettings>();
            mContactSettings.put(0, settinngs);
        }
        ContactSettings settings = settinngs.get(userId);
        // Unchanged value: return before any database write or event.
        if (settings != null && settings.getPrivateCountDownInt() == privateCountDown) {
            return;
        }
        if (settings == null) {
            settings = new ContactSettings(userId, 0);
        }
        settings.setPrivateCountDown(privateCountDown);
        mContactSettingDao.insert(settings);
        settinngs.put(userId, settings);
        ContactEvent.postEvent(userId);
    }

    /**
     * Normalizes the account key: an external account keeps its id, any other id becomes 0, e.g. a
     * non-external 57 becomes 0. A missing record is created only when turning the flag on, so
     * un-pinning an unknown contact neither stores an empty row nor posts an event.
     */
    public void updateContactTop(int userId, int myUserId, boolean top) {
        myUserId = Account.getInstance().isExternalAccount(myUserId)?myUserId:0;
        ConcurrentHashMap<Integer, ContactSettings> externUserMap = mContactSettings.get(myUserId);
        if (externUserMap == null) {
            externUserMap = new ConcurrentHashMap<>();
            mContactSettings.put(myUserId, externUserMap);
        }

        ContactSettings settings = externUserMap.get(userId);
        if (settings != null && settings.isTop() == top) {
            return;
        }
        if (settings == null) {
            if (!top) return;
            settings = new ContactSettings(userId, myUserId);
        }
        settings.setTop(top);
        externUserMap.put(userId, settings);
        mContactSettingDao.insert(settings);
        // Runs after the cache put and the database write, then posts the event last.
        ConversationMessageManager.getInstance().refreshConversationTopStatus();
        ContactEvent.postEvent(userId);
    }

    public void updatePrivateContactTop(int contactId, boolean isTop) {
        ConcurrentHashMap<Integer, ContactSettings> settinngs = mContactSettings.get(0);
        if (settinngs == null) {
            settinngs = new ConcurrentHashMap<Integer, ContactSettings>();
            mContactSettings.put(0, settinngs);
        }
        ContactSettings settings = settinngs.get(contactId);
        if (settings != null && settings.isPrivateTop() == isTop) {
            return;
        }

        if (settings == null) {
            if (!isTop) return;
            settings = new ContactSettings(contactId, 0);
        }
        settings.setPrivateTop(isTop);
        settinngs.put(contactId, settings);
        mContactSettingDao.insert(settings);
        ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
        ContactEvent.postEvent(contactId);
    }

    /**
     * Star is stored only under the main-account key 0; the same no-op and create-only-when-true
     * rules as pinning apply.
     */
    public void updateContactStart(int userId, boolean start) {
        ConcurrentHashMap<Integer, ContactSettings> settinngs = mContactSettings.get(0);
        if (settinngs == null) {
            settinngs = new ConcurrentHashMap<Integer, ContactSettings>();
            mContactSettings.put(0, settinngs);
        }

        ContactSettings settings = settinngs.get(userId);
        if (settings != null && settings.isStar() == start) {
            return;
        }
        if (settings == null) {
            if(!start)return;
            settings = new ContactSettings(userId, 0);
        }
        settings.setStar(start);
        settinngs.put(userId, settings);
        mContactSettingDao.insert(settings);
        ContactEvent.postEvent(userId);
    }

    /**
     * Uses the same account-key normalization and create-only-when-true rule as updateContactTop,
     * but does not refresh conversation status.
     */
    public void updateContactMuteNotification(int userId, int myUserId, boolean muteNotification) {
        myUserId = Account.getInstance().isExternalAccount(myUserId)?myUserId:0;
        ConcurrentHashMap<Integer, ContactSettings> externUserMap = mContactSettings.get(myUserId);
        if (externUserMap == null) {
            externUserMap = new ConcurrentHashMap<>();
            mContactSettings.put(myUserId, externUserMap);
        }

        ContactSettings settings = externUserMap.get(userId);
        if (settings != null && settings.isMuteNotification() == muteNotification) {
            return;
        }
        if (settings == null) {
            if(!muteNotification)return;
            settings = new ContactSettings(userId, myUserId);
        }
        settings.setMuteNotification(muteNotification);
        mContactSettingDao.insert(settings);
        externUserMap.put(userId, settings);
        ContactEvent.postEvent(userId);
    }

    /**
     * Writes only when myUserId is the current user according to Account.isMe. Unlike the toggles,
     * it uses myUserId as the key without normalization and creates a record for any alias value.
     */
    public void updateExternalContactAlias(int userId, int myUserId, String alias) {
        if (!Account.getInstance().isMe(myUserId)) {
            return;
        }

        ConcurrentHashMap<Integer, ContactSettings> externUserMap = mContactSettings.get(myUserId);
        if (externUserMap == null) {
            externUserMap = new ConcurrentHashMap<>();
            mContactSettings.put(myUserId, externUserMap);
        }

        ContactSettings settings = externUserMap.get(userId);
        // Same alias: return without writing or posting.
        if (settings != null && settings.getAlias().equals(alias)) {
            return;
        }
        if (settings == null) {
            settings = new ContactSettings(userId, myUserId);
        }
        settings.setAlias(alias);
        mContactSettingDao.insert(settings);
        externUserMap.put(userId, settings);
        ContactEvent.postEvent(userId);
    }

    public void updatePrivateContactMuteNotification(int userId, boolean isMuteNotification) {
        ConcurrentHashMap<Integer, ContactSettings> settinngs = mContactSettings.get(0);
        if (settinngs == null) {
            settinngs = new ConcurrentHashMap<Integer, ContactSettings>();
            mContactSettings.put(0, settinngs);
        }
        ContactSettings settings = settinngs.get(userId);
        if (settings != null && settings.isPrivateMuteNotification() == isMuteNotification) return;
        if (settings == null) {
            if (!isMuteNotification) return;
            settings = new ContactSettings(userId, 0);
        }
        settings.setPrivateMuteNotification(isMuteNotification);
        mContactSettingDao.insert(settings);
        settinngs.put(userId, settings);
        ContactEvent.postEvent(userId);
    }

    /**
     * No equality check, so every call writes the record and posts an event even when the path is
     * unchanged.
     */
    public void updateContactBackgroundPath(int userId, String backgroundPath) {
        ChatBackground chatBackground = mChatBackgrounds.get(userId);
        if (chatBackground == null) {
            chatBackground = new ChatBackground(userId);
        }
        chatBackground.setBackgroundPath(backgroundPath);
        mChatBackgroundDao.insert(chatBackground);
        mChatBackgrounds.put(userId, chatBackground);
        ContactEvent.postEvent(userId);
    }

    public void updatePrivateContactBackgroundPath(int userId, String backgroundPath) {
        ChatBackground chatBackground = mChatBackgrounds.get(userId);
        if (chatBackground == null) {
            chatBackground = new ChatBackground(userId);
        }
        chatBackground.setPrivateBackgroundPath(backgroundPath);
        mChatBackgroundDao.insert(chatBackground);
        mChatBackgrounds.put(userId, chatBackground);
        ContactEvent.postEvent(userId);
    }

    /**
     * Replaces the settings of one account with the server's lists. Returns at once if the DAO is
     * null, i.e. before init() or after release(). The account map is emptied and rebuilt. idSet
     * collects the old keys plus every id in the lists, so the event also reaches contacts whose
     * settings disappeared.
     */
    public void updateAllContactSettings(List<Integer> topUserIds, List<Integer> starUserIds
            , List<Integer> muteNotificationUserIds, List<HttpDataStructure.HttpContactPrivateSetting> privateTopUserIds
            , List<HttpProtocol.HttpUserAlias> settingAliases, int myUserId) {
        if (mContactSettingDao == null) {
            return;
        }
        myUserId = Account.getInstance().isExternalAccount(myUserId)?myUserId:0;
        ConcurrentHashMap<Integer, ContactSettings> externUserMap = mContactSettings.get(myUserId);

        Set<Integer> idSet = new HashSet<>();
        if (externUserMap == null) {
            externUserMap = new ConcurrentHashMap<>();
            mContactSettings.put(myUserId, externUserMap);
        } else {
            // Old contact ids are saved before the clear so their listeners still get notified.
            if (externUserMap.size() > 0) {
                idSet.addAll(externUserMap.keySet());
            }

            externUserMap.clear();
        }
        if (topUserIds != null) {
            for (Integer userId : topUserIds) {
                // The map was just cleared, so each pinned contact starts as a fresh record. Later
                // lists merge into it: contact 5 in both topUserIds and starUserIds ends as one
                // record with top and star set.
                ContactSettings settings = new ContactSettings(userId, myUserId);
                settings.setTop(true);

                externUserMap.put(userId, settings);
                idSet.add(userId);
            }
        }
        if (starUserIds != null) {
            for (Integer userId : starUserIds) {
                ContactSettings settings = externUserMap.get(userId);
                if (settings == null) {
                    settings = new ContactSettings(userId, myUserId);
                }
                settings.setStar(true);

                externUserMap.put(userId, settings);
                idSet.add(userId);
            }
        }
        if (muteNotificationUserIds != null) {
            for (Integer userId : muteNotificationUserIds) {
                ContactSettings settings = externUserMap.get(userId);
                if (settings == null) {
                    settings = new ContactSettings(userId, myUserId);
                }
                settings.setMuteNotification(true);

                externUserMap.put(userId, settings);
                idSet.add(userId);
            }
        }
        if (privateTopUserIds != null) {
            for (HttpDataStructure.HttpContactPrivateSetting userId : privateTopUserIds) {
                // Null entries are skipped. Each non-null entry sets private top, private mute and
                // countdown to the server's values, false included, rather than only turning flags
                // on.
                if (userId == null) continue;
                ContactSettings settings = externUserMap.get(userId.getUserId());
                if (settings == null) {
                    settings = new ContactSettings(userId.getUserId(), myUserId);
                }
                settings.setPrivateTop(userId.getTop());
                settings.setPrivateMuteNotification(userId.getMuteNotifications());
                settings.setPrivateCountDown(userId.getPrivateCountDown());

                externUserMap.put(userId.getUserId(), settings);
                idSet.add(userId.getUserId());
            }
        }
        if (settingAliases != null) {
            for (HttpProtocol.HttpUserAlias userAlias : settingAliases) {
                ContactSettings settings = externUserMap.get(userAlias.getUserId());
                if (settings == null) {
                    settings = new ContactSettings(userAlias.getUserId(), myUserId);
                }
                settings.setAlias(userAlias.getAlias());

                externUserMap.put(userAlias.getUserId(), settings);
                idSet.add(userAlias.getUserId());
            }
        }

        ConversationMessageManager.getInstance().refreshConversationTopStatus();
        ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
        // Empties the whole table and reinserts the settings of every account from the cache, not
        // just the account rebuilt above, so the table mirrors the full in-memory map.
        mContactSettingDao.deleteAll();
        List<ContactSettings> contactSettingsList = new ArrayList<>();
        Iterator ite = mContactSettings.values().iterator();
        while(ite.hasNext()) {
            ConcurrentHashMap<Integer, ContactSettings> settings = (ConcurrentHashMap<Integer, ContactSettings>) ite.next();
            contactSettingsList.addAll(settings.values());
        }

        mContactSettingDao.insert(contactSettingsList);
        // Posts one event carrying the union of previous and new contact ids.
        ContactEvent.postEvent(new ArrayList<>(idSet));
    }

    /**
     * Deletes the contact from every account's map and from the backgrounds, in memory and in the
     * database. Refreshes and the event happen only when isShouldEvent is true.
     */
    public void removeContactSetting(int userId, boolean isShouldEvent) {
        mChatBackgrounds.remove(userId);
        for (ConcurrentHashMap<Integer, ContactSettings> settingsMap : mContactSettings.values()) {
            settingsMap.remove(userId);
        }

        mContactSettingDao.deleteByUserId(userId);
        mChatBackgroundDao.deleteByChatId(userId);

        if (isShouldEvent) {
            ConversationMessageManager.getInstance().refreshConversationTopStatus();
            ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
            ContactEvent.postEvent(userId);
        }
    }

    /**
     * Drops the whole inner map of every external account, plus every background whose external
     * user id is an external account. Collects the affected contact ids for a single event.
     */
    public void removeAllExternalContactSetting() {
        Set<Integer> idSet = new HashSet<>();
        // 删除联系人
        Enumeration<Integer> enumeration = mContactSettings.keys();
        while (enumeration.hasMoreElements()) {
            // ConcurrentHashMap key enumeration tolerates the remove below while it is still
            // iterating.
            int myUserId = enumeration.nextElement();
            if (Account.getInstance().isExternalAccount(myUserId)) {
                ConcurrentHashMap<Integer, ContactSettings> externalUserMap = mContactSettings.remove(myUserId);
                // A concurrent removal may already have taken the map, leaving null here; such
                // entries are skipped.
                if (externalUserMap == null) continue;

                idSet.addAll(externalUserMap.keySet());
            }
        }
        // 删除聊天背景
        Iterator<ChatBackground> chatBackgroundIterator = mChatBackgrounds.values().iterator();
        while (chatBackgroundIterator.hasNext()) {
            ChatBackground chatBackground = chatBackgroundIterator.next();
            if (Account.getInstance().isExternalAccount(chatBackground.getExternalUserId())) {
                // Removing through the values-view iterator deletes the entry from the backing
                // ConcurrentHashMap.
                chatBackgroundIterator.remove();
                idSet.add(chatBackground.getChatId());
            }
        }

        mContactSettingDao.deleteAllExternalUserSettings();
        mChatBackgroundDao.deleteAllExternalUserSettings();

        ConversationMessageManager.getInstance().refreshConversationTopStatus();
        ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
        ContactEvent.postEvent(new ArrayList<>(idSet));
    }

    /**
     * Same as removeAllExternalContactSetting, but limited to the external account ids in
     * inUserIds. The database deletes use the given list as it is, including any ids that are not
     * external accounts.
     */
    public void removeExternalContactSetting(List<Integer> inUserIds) {
        Set<Integer> idSet = new HashSet<>();
        // 删除联系人
        Enumeration<Integer> enumeration = mContactSettings.keys();
        while (enumeration.hasMoreElements()) {
            int myUserId = enumeration.nextElement();
            // List.contains is a linear scan, run once per cached account key.
            if (inUserIds.contains(myUserId) && Account.getInstance().isExternalAccount(myUserId)) {
                ConcurrentHashMap<Integer, ContactSettings> externalUserMap = mContactSettings.remove(myUserId);
                if (externalUserMap == null) continue;

                idSet.addAll(externalUserMap.keySet());
            }
        }
        // 删除聊天背景
        Iterator<ChatBackground> chatBackgroundIterator = mChatBackgrounds.values().iterator();
        while (chatBackgroundIterator.hasNext()) {
            ChatBackground chatBackground = chatBackgroundIterator.next();
            if (inUserIds.contains(chatBackground.getExternalUserId()) && Account.getInstance().isExternalAccount(chatBackground.getExternalUserId())) {
                chatBackgroundIterator.remove();
                idSet.add(chatBackground.getChatId());
            }
        }

        mContactSettingDao.deleteByExternalUserIds(inUserIds);
        mChatBackgroundDao.deleteByExternalUserIds(inUserIds);

        ConversationMessageManager.getInstance().refreshConversationTopStatus();
        ConversationMessageManager.getInstance().refreshPrivateConversationTopStatus();
        ContactEvent.postEvent(new ArrayList<>(idSet));
    }

    /**
     * Requests only contacts with no cached status or a stale one. For example, updateTime 1000000
     * and current time 1700000 give a difference of 700000, above DELAY_TIME, so that contact is
     * fetched. No callback is passed, and nothing is sent when every contact is fresh.
     */
    public void loadOnlineState(List<Integer> userIds) {
        List<Integer> currentUserIds = new ArrayList<>();
        long currentTime = TimeManager.getInstance().getCurrentTimestamp();
        for (int userId : userIds) {
            ContactOnlineInfo onlineInfo = getContactOnlineInfo(userId);
            if (onlineInfo == null || currentTime - onlineInfo.getUpdateTime() > DELAY_TIME) {
                currentUserIds.add(userId);
            }
        }

        if (currentUserIds.size() <= 0) {
            return;
        }

        AppLogic.getContactLogic().getUserOnlineStates(currentUserIds, null);
        LogUtils.d(TAG, "loadOnlineState");
    }

    public void loadOnlineState(final List<Integer> userIds, final HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus> callBack) {
        List<Integer> currentUserIds = new ArrayList<>();
        long currentTime = TimeManager.getInstance().getCurrentTimestamp();
        // A null callback means there is nothing to assemble, so no map is built and the server
        // request below gets a null callback too.
        final Map<Integer, CommonProtocol.CommonUserOnlineStatus> userOnlineStatuses = callBack == null ? null : new HashMap<Integer, CommonProtocol.CommonUserOnlineStatus>();

        for (int userId : userIds) {
            ContactOnlineInfo onlineInfo = getContactOnlineInfo(userId);
            // Fresh cached statuses go straight into the result map; only stale or missing ones
            // are requested.
            if (onlineInfo == null || currentTime - onlineInfo.getUpdateTime() > DELAY_TIME) {
                currentUserIds.add(userId);
            } else if (userOnlineStatuses != null) {
                userOnlineStatuses.put(onlineInfo.getUserId(), onlineInfo.convertToCommonStatus());
            }
        }

        // Everything is cached and fresh: the callback is answered synchronously with the cached
        // statuses and no request is made.
        if (currentUserIds.size() <= 0) {
            if (callBack != null) {
                HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.Builder builder = HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.newBuilder();
                builder.addAllUsersOnlineStatus(userOnlineStatuses.values());

                callBack.success(builder.build());
            }
            return;
        }

        AppLogic.getContactLogic().getUserOnlineStates(currentUserIds, userOnlineStatuses == null ? null
                : new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus entity) {
                // Server statuses overwrite cached ones with the same user id. The combined map
                // then answers the caller, so the response covers the fresh cached contacts as
                // well.
                if (entity != null && entity.getUsersOnlineStatusCount() > 0) {
                    for (CommonProtocol.CommonUserOnlineStatus status : entity.getUsersOnlineStatusList()) {
                        userOnlineStatuses.put(status.getUserId(), status);
                    }
                }

                HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.Builder builder = HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus.newBuilder();
                builder.addAllUsersOnlineStatus(userOnlineStatuses.values());

                callBack.success(builder.build());
            }

            @Override
            public void error(HttpError error) {
                // On error the already collected cached statuses are not delivered; only the error
                // is passed on.
                callBack.error(error);
            }
        });
        LogUtils.d(TAG, "loadOnlineState");
    }

    public ContactOnlineInfo getContactOnlineInfo(int userId) {
        return mContactOnlineInfos.get(userId);
    }

    /**
     * Stamps the object itself with the current time, which makes loadOnlineState treat it as
     * fresh for DELAY_TIME. Then it writes to the database, updates the cache and posts the status
     * event.
     */
    public void updateContactOnLineState(ContactOnlineInfo contactOnlineInfo) {
        contactOnlineInfo.setUpdateTime(TimeManager.getInstance().getCurrentTimestamp());
        mContactOnlineInfoDao.insert(contactOnlineInfo);
        mContactOnlineInfos.put(contactOnlineInfo.getUserId(), contactOnlineInfo);
        ContactEvent.postOnlineStatusChangeEvent(contactOnlineInfo.getUserId());
    }

    public void updateContactOnLineState(List<ContactOnlineInfo> contactOnlineInfoList) {
        // Null or empty input returns without a database write or an event.
        if (EmptyUtils.isEmpty(contactOnlineInfoList)) return;

        List<Integer> userIds = new ArrayList<>();
        for (ContactOnlineInfo onlineInfo : contactOnlineInfoList) {
            // Reads the clock once per element, so items in one batch can get slightly different
            // stamps. The passed objects are modified in place.
            onlineInfo.setUpdateTime(TimeManager.getInstance().getCurrentTimestamp());
            mContactOnlineInfos.put(onlineInfo.getUserId(), onlineInfo);
            userIds.add(onlineInfo.getUserId());
        }
        // The whole batch is persisted in a single DAO call, after all cache entries are replaced.
        mContactOnlineInfoDao.insert(contactOnlineInfoList);
        ContactEvent.postOnlineStatusChangeEvent(userIds);
    }

    /**
     * Returns the first non-null record across all account maps, or null if there is none.
     * ConcurrentHashMap has no defined iteration order, so when a contact has records under
     * several accounts, which record is returned is not fixed.
     */
    private ContactSettings getContactSettings(int userId) {
        ContactSettings settings = null;
        for (ConcurrentHashMap<Integer, ContactSettings> settingsMap : mContactSettings.values()) {
            settings = settingsMap.get(userId);
            if (settings != null) {
                break;
            }
        }

        return settings;
    }
}
