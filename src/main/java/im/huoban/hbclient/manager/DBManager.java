/*
 * Routes each DAO class to one of three SQLite databases: a shared common database, and a user
 * database and a chat database that are both named after the logged-in user's id. It hands out
 * cached DAO instances and lazily built helpers. getSQLiteHelper looks up a class's database id in
 * mDBMap. When the account differs from mCurrentUserId, changeAccount drops every cached DAO and
 * the per-user helpers before reopening them under the new id. As the helpers' status listener, it
 * creates or upgrades tables by walking mDBMap and calling the DAOs bound to that database.
 */
package im.huoban.hbclient.manager;

import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.dao.AccountDao;
import im.huoban.hbclient.database.dao.BaseDao;
import im.huoban.hbclient.database.dao.ChannelDao;
import im.huoban.hbclient.database.dao.ChannelIdDao;
import im.huoban.hbclient.database.dao.ChatBackgroundDao;
import im.huoban.hbclient.database.dao.ChatToolbarDao;
import im.huoban.hbclient.database.dao.CompanyDao;
import im.huoban.hbclient.database.dao.CompanyDepartmentDao;
import im.huoban.hbclient.database.dao.CompanyMemberDao;
import im.huoban.hbclient.database.dao.ContactAddressBookDao;
import im.huoban.hbclient.database.dao.ContactDao;
import im.huoban.hbclient.database.dao.ContactFriendRequestDao;
import im.huoban.hbclient.database.dao.ContactGroupRobotDao;
import im.huoban.hbclient.database.dao.ContactOnlineInfoDao;
import im.huoban.hbclient.database.dao.ContactServiceAccountDao;
import im.huoban.hbclient.database.dao.ContactSettingDao;
import im.huoban.hbclient.database.dao.ConversationClassifyDao;
import im.huoban.hbclient.database.dao.ConversationClassifyReadDao;
import im.huoban.hbclient.database.dao.ConversationDao;
import im.huoban.hbclient.database.dao.EmojiDao;
import im.huoban.hbclient.database.dao.EmotionDao;
import im.huoban.hbclient.database.dao.FileLocalDao;
import im.huoban.hbclient.database.dao.FileProcessDao;
import im.huoban.hbclient.database.dao.GroupCompanyInfoDao;
import im.huoban.hbclient.database.dao.GroupDao;
import im.huoban.hbclient.database.dao.GroupLiveCourseDao;
import im.huoban.hbclient.database.dao.GroupLivePptDao;
import im.huoban.hbclient.database.dao.GroupLiveRoomDao;
import im.huoban.hbclient.database.dao.GroupLiveRoomMemberDao;
import im.huoban.hbclient.database.dao.GroupMemberDao;
import im.huoban.hbclient.database.dao.GroupRobotTemplateDao;
import im.huoban.hbclient.database.dao.HttpOfflineTaskDao;
import im.huoban.hbclient.database.dao.MessageAckDao;
import im.huoban.hbclient.database.dao.MessageDao;
import im.huoban.hbclient.database.dao.MessageReadDao;
import im.huoban.hbclient.database.dao.MessageSearchDao;
import im.huoban.hbclient.database.dao.OfficialGifDao;
import im.huoban.hbclient.database.dao.OfflineLoadModelDao;
import im.huoban.hbclient.database.dao.RemindMessageDao;
import im.huoban.hbclient.database.dao.SystemNoticeDao;
import im.huoban.hbclient.database.dao.ThirdPartyDao;
import im.huoban.hbclient.database.dao.UserFishIconDao;
import im.huoban.hbclient.database.dao.UserSettingDao;
import im.huoban.hbclient.database.dao.WatchLiveInfoDao;
import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager implements SQLiteHelper.DatabaseStatusListener {
    private static final String TAG = "DBManager";

    private static final String DB_NAME_COMMON = "common.db";
    /**
     * Raising any of these versions makes the helper call onUpgrade. A table added in a new
     * version must also be added to the newer list there, otherwise existing installs only get
     * onUpgrade for it.
     */
    private static final int DB_VERSION_COMMON = 12;
    /**
     * The ids 1 to 3 tag each database: they are passed to SQLiteHelper and come back in onCreate
     * and onUpgrade to say which database is being built.
     */
    private static final int DB_COMMON = 3;

    /**
     * The %s is filled with the current user id, so user 42 gets user_42.db and each account has
     * its own file.
     */
    private static final String DB_NAME_USER = "user_%s.db";
    private static final int DB_VERSION_USER = 42;
    private static final int DB_USER = 2;

    private static final String DB_NAME_CHAT = "chat_%s.db";
    private static final int DB_VERSION_CHAT = 23;
    private static final int DB_CHAT = 1;

    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Binds each DAO class to exactly one database id; it is filled once in the constructor and
     * only read afterwards.
     */
    private final HashMap<Class<? extends BaseDao>, Integer> mDBMap = new HashMap<>();
    /**
     * Caches one DAO instance per class; it is cleared on account change so the DAOs are recreated
     * afterwards.
     */
    private final HashMap<Class<? extends BaseDao>, BaseDao> mDaoMap = new HashMap<>();

    /**
     * The user id the per-user helpers were opened for; -1 after changeAccount, which forces the
     * next per-user access to reopen.
     */
    private int mCurrentUserId;
    private SQLiteHelper mCommonHelper;
    private SQLiteHelper mUserHelper;
    private SQLiteHelper mChatHelper;


    private DBManager() {
        initChatDB();
        initUserDB();
        initCommonDB();
    }

    private void initChatDB() {
        mDBMap.put(MessageDao.class, DB_CHAT);
        mDBMap.put(MessageSearchDao.class, DB_CHAT);
        mDBMap.put(EmotionDao.class, DB_CHAT);
        mDBMap.put(FileLocalDao.class, DB_CHAT);
        mDBMap.put(ConversationDao.class, DB_CHAT);
        mDBMap.put(RemindMessageDao.class, DB_CHAT);
        mDBMap.put(MessageReadDao.class, DB_CHAT);
        mDBMap.put(FileProcessDao.class, DB_CHAT);
        mDBMap.put(MessageAckDao.class, DB_CHAT);
        mDBMap.put(SystemNoticeDao.class, DB_CHAT);
        // The classify list lives in the per-user chat database, while ConversationClassifyReadDao
        // is bound to the user database below.
        mDBMap.put(ConversationClassifyDao.class, DB_CHAT);
        mDBMap.put(WatchLiveInfoDao.class, DB_CHAT);
    }

    private void initUserDB() {
        mDBMap.put(CompanyDao.class, DB_USER);
        mDBMap.put(CompanyMemberDao.class, DB_USER);
        mDBMap.put(CompanyDepartmentDao.class, DB_USER);
        mDBMap.put(ContactDao.class, DB_USER);
        mDBMap.put(ChatBackgroundDao.class, DB_USER);
        mDBMap.put(ContactSettingDao.class, DB_USER);
        mDBMap.put(ContactOnlineInfoDao.class, DB_USER);
        mDBMap.put(ContactGroupRobotDao.class, DB_USER);
        mDBMap.put(ContactAddressBookDao.class, DB_USER);
        mDBMap.put(ContactFriendRequestDao.class, DB_USER);
        mDBMap.put(ContactServiceAccountDao.class, DB_USER);
        mDBMap.put(GroupDao.class, DB_USER);
        mDBMap.put(GroupMemberDao.class, DB_USER);
        mDBMap.put(GroupRobotTemplateDao.class, DB_USER);
        mDBMap.put(UserSettingDao.class, DB_USER);
        mDBMap.put(HttpOfflineTaskDao.class, DB_USER);
        mDBMap.put(GroupCompanyInfoDao.class, DB_USER);
        mDBMap.put(GroupLiveCourseDao.class, DB_USER);
        mDBMap.put(GroupLiveRoomDao.class, DB_USER);
        mDBMap.put(GroupLivePptDao.class, DB_USER);
        mDBMap.put(GroupLiveRoomMemberDao.class, DB_USER);
        mDBMap.put(ChannelDao.class, DB_USER);
        mDBMap.put(ChannelIdDao.class, DB_USER);
        mDBMap.put(OfflineLoadModelDao.class, DB_USER);
        mDBMap.put(ChatToolbarDao.class, DB_USER);
        mDBMap.put(ConversationClassifyReadDao.class, DB_USER);
    }

    private void initCommonDB() {
        mDBMap.put(AccountDao.class, DB_COMMON);
        mDBMap.put(ThirdPartyDao.class, DB_COMMON);
        mDBMap.put(EmojiDao.class, DB_COMMON);
        mDBMap.put(UserFishIconDao.class, DB_COMMON);
        mDBMap.put(OfficialGifDao.class, DB_COMMON);
    }

    /**
     * Only the per-user helpers are released; the common helper stays open. The DAO cache is
     * cleared for all three databases, including the common DAOs.
     */
    public synchronized void changeAccount() {
        mDaoMap.clear();
        mCurrentUserId = -1;
        if (mChatHelper != null) {
            mChatHelper.releaseDatabase();
            mChatHelper = null;
        }
        if (mUserHelper != null) {
            mUserHelper.releaseDatabase();
            mUserHelper = null;
        }
    }

    /**
     * Creates the DAO on first request through its no-argument constructor, holding both the
     * instance monitor and the class lock. A class without an accessible default constructor fails
     * with a RuntimeException. The cast holds because each instance is stored under its own class
     * key.
     */
    public synchronized <T extends BaseDao> T getDao(Class<T> clazz) {
        if (mDaoMap.get(clazz) == null) {
            synchronized (DBManager.class) {
                if (mDaoMap.get(clazz) == null) {
                    try {
                        mDaoMap.put(clazz, clazz.newInstance());
                    } catch (Exception ex) {
                        throw new RuntimeException(clazz.getName() + " must has default constructor.", ex);
                    }
                }
            }
        }
        return (T) mDaoMap.get(clazz);
    }

    /**
     * For example, ConversationDao maps to DB_CHAT and so gets the chat helper for the current
     * account; an unregistered class throws.
     */
    public synchronized SQLiteHelper getSQLiteHelper(Class<? extends BaseDao> clazz) {
        Integer id = mDBMap.get(clazz);
        if (id == null) {
            throw new RuntimeException("dao class must bind in DBManager");
        }
        switch (id) {
            case DB_CHAT: {
                return getChatDBHelper();
            }
            case DB_USER: {
                return getUserDBHelper();
            }
            case DB_COMMON: {
                return getCommonDBHelper();
            }
            default: {
                throw new RuntimeException("no db support.");
            }
        }
    }

    /**
     * The helper is rebuilt when it is missing or when the logged-in account has changed. A change
     * first runs changeAccount, which releases both per-user helpers and clears the DAOs, and then
     * adopts the new id; user 7 then gets chat_7.db. changeAccount re-enters the instance monitor
     * already held by getSQLiteHelper, which Java allows on the same thread.
     */
    private SQLiteHelper getChatDBHelper() {
        if (mChatHelper == null || !Account.getInstance().isMe(mCurrentUserId)) {
            synchronized (DBManager.class) {
                // The account is checked again under the class lock so that only one caller
                // switches databases and records the new user id.
                if (!Account.getInstance().isMe(mCurrentUserId)) {
                    changeAccount();
                    mCurrentUserId = Account.getInstance().getUserId();
                }

                if (mChatHelper == null) {
                    String name = String.format(DB_NAME_CHAT, mCurrentUserId);
                    mChatHelper = new SQLiteHelper(DB_CHAT, name, DB_VERSION_CHAT, this);
                }
            }
        }
        return mChatHelper;
    }

    /**
     * Mirrors getChatDBHelper for the user database. An account switch seen here also releases the
     * chat helper, and the next chat access reopens it under the new id.
     */
    private SQLiteHelper getUserDBHelper() {
        if (mUserHelper == null || !Account.getInstance().isMe(mCurrentUserId)) {
            synchronized (DBManager.class) {
                if (!Account.getInstance().isMe(mCurrentUserId)) {
                    changeAccount();
                    mCurrentUserId = Account.getInstance().getUserId();
                }

                if (mUserHelper == null) {
                    String name = String.format(DB_NAME_USER, mCurrentUserId);
                    mUserHelper = new SQLiteHelper(DB_USER, name, DB_VERSION_USER, this);
                }
            }
        }
        return mUserHelper;
    }

    /**
     * The common database does not depend on the account, so it is built once and never released
     * by this class.
     */
    private SQLiteHelper getCommonDBHelper() {
        if (mCommonHelper == null) {
            synchronized (DBManager.class) {
                if (mCommonHelper == null) {
                    mCommonHelper = new SQLiteHelper(DB_COMMON, DB_NAME_COMMON, DB_VERSION_COMMON, this);
                }
            }
        }
        return mCommonHelper;
    }

    /**
     * On a fresh database, creates the tables of every DAO bound to this id that implements
     * Automation; other DAOs bound to it are skipped.
     */
    @Override
    public void onCreate(int id, SQLiteDatabase db) {
        LogUtils.d(TAG, "onCreate id: " + id);
        for (Map.Entry<Class<? extends BaseDao>, Integer> entry : mDBMap.entrySet()) {
            if (entry.getValue() == id && Automation.class.isAssignableFrom(entry.getKey())) {
                getDao(entry.getKey()).onCreate(db);
            }
        }
    }

    /**
     * Tables that did not exist at oldVersion are collected in newer and get onCreate; all other
     * Automation DAOs of this database get onUpgrade. For example, a user database moving from 14
     * to 42 creates the GroupLiveCourse, GroupLiveRoom, GroupLivePpt, GroupLiveRoomMember and
     * ChatToolbar tables, and skips GroupCompanyInfo because 14 is not below 11.
     */
    @Override
    public void onUpgrade(int id, SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "onUpgrade id: " + id);
        List<Class<? extends BaseDao>> newer = new ArrayList<>();
        // Each threshold is compared with that database's own version counter, and every check
        // also tests the id, so newer only ever holds DAOs bound to the database being upgraded.
        if (oldVersion < 3 && id == DB_USER) {
            newer.add(ChatBackgroundDao.class);
            newer.add(ContactOnlineInfoDao.class);
        }
        if (oldVersion < 3 && id == DB_CHAT) {
            newer.add(RemindMessageDao.class);
            newer.add(MessageReadDao.class);
        }
        if (oldVersion < 7 && id == DB_CHAT) {
            newer.add(FileProcessDao.class);
        }
        if (oldVersion < 11 && id == DB_USER) {
            newer.add(GroupCompanyInfoDao.class);
        }
        if (oldVersion < 9 && id == DB_CHAT) {
            newer.add(MessageAckDao.class);
        }
        if (oldVersion < 10 && id == DB_CHAT) {
            newer.add(SystemNoticeDao.class);
        }
        //直播间新增表
        if (oldVersion < 15 && id == DB_USER) {
            newer.add(GroupLiveCourseDao.class);
            newer.add(GroupLiveRoomDao.class);
        }
        if (oldVersion < 17 && id == DB_USER) {
            newer.add(GroupLivePptDao.class);
        }
        if (oldVersion < 9 && id == DB_COMMON) {
            newer.add(EmojiDao.class);
        }
        if (oldVersion < 10 && id == DB_COMMON) {
            newer.add(UserFishIconDao.class);
        }
        if (oldVersion < 11 && id == DB_COMMON) {
            newer.add(OfficialGifDao.class);
        }
        if (oldVersion < 32 && id == DB_USER) {
            newer.add(GroupLiveRoomMemberDao.class);
        }
        if (oldVersion < 37 && id == DB_USER) {
            newer.add(ChatToolbarDao.class);
        }
        // The newer branch does not check for Automation, and a DAO in newer never also receives
        // onUpgrade in the same pass.
        for (Map.Entry<Class<? extends BaseDao>, Integer> entry : mDBMap.entrySet()) {
            if (newer.contains(entry.getKey())) {
                getDao(entry.getKey()).onCreate(db);
            } else if (entry.getValue() == id && Automation.class.isAssignableFrom(entry.getKey())) {
                getDao(entry.getKey()).onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
