/*
 * Keeps per-contact chat settings (mute, star, top, private variants, a private countdown and an
 * alias) in contact_setting, where my_user_id records which local account a row belongs to.
 * convertArgs and convertResult share the nine column positions of onCreate. onUpgrade either
 * rebuilds the table for databases older than version 3, carrying their background paths over to
 * chat_background, or adds the my_user_id and alias columns. The remaining methods load all rows
 * grouped by owning account and remove rows by contact or by owning account through the helper's
 * asyncSQL.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ChatBackground;
import im.huoban.hbclient.model.normal.ContactSettings;
import im.huoban.hblibrary.utils.CloseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ContactSettingDao extends BaseObjectDao<ContactSettings> implements Automation {

    private static final String NAME = "contact_setting";

    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_MUTE_NOTIFICATION = "mute_notification";
    private static final String COLUMN_STAR = "star";
    private static final String COLUMN_TOP = "top";
    private static final String COLUMN_PRIVATE_MUTE_NOTIFICATION = "private_mute_notification";
    private static final String COLUMN_PRIVATE_TOP = "private_top";
    private static final String COLUMN_PRIVATE_COUNT_DOWN = "private_count_down";
    private static final String COLUMN_MY_USER_ID = "my_user_id";
    private static final String COLUMN_EXTERNAL_ALIAS = "external_alias";

    private static final int COLUMN_SIZE = 9;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + name() + "(" +
                COLUMN_USER_ID + " INTEGER PRIMARY KEY NOT NULL," +
                COLUMN_MUTE_NOTIFICATION + " INTEGER DEFAULT 0," +
                COLUMN_STAR + " INTEGER DEFAULT 0," +
                COLUMN_TOP + " INTEGER DEFAULT 0," +
                COLUMN_PRIVATE_MUTE_NOTIFICATION + " INTEGER DEFAULT 0," +
                COLUMN_PRIVATE_TOP + " INTEGER DEFAULT 0," +
                COLUMN_PRIVATE_COUNT_DOWN + " INTEGER DEFAULT 0," +
                COLUMN_MY_USER_ID + " INTEGER DEFAULT 0," +
                COLUMN_EXTERNAL_ALIAS + " TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 3) {
            // Move stored chat backgrounds into their own table before recreating this one
            String sql = String.format("SELECT * FROM %s WHERE %s IS NOT NULL", name(), "background_path");
            ArrayList<ChatBackground> chatBackgrounds = new ArrayList<>();
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // background_path exists only in the old schema, so its index is looked up by name
                // rather than by position.
                int userId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID));
                ChatBackground cb = new ChatBackground(userId);
                cb.setBackgroundPath(cursor.getString(cursor.getColumnIndex("background_path")));
                chatBackgrounds.add(cb);
            }

            // Closed before the table it reads from is dropped.
            CloseUtils.closeIO(cursor);

            sql = String.format("DROP TABLE %s", name());
            db.execSQL(sql);

            // The recreated table already has my_user_id and external_alias; the other columns of
            // the old settings rows are not carried over.
            onCreate(db);

            if (chatBackgrounds.size() == 0) {
                // Returning here skips nothing, since the next block needs oldVersion of at least
                // 3.
                return;
            }

            ChatBackgroundDao chatBackgroundDao = DBManager.getInstance().getDao(ChatBackgroundDao.class);
            // One four-slot array is reused for every row, and each insert goes through the db
            // handle passed to onUpgrade.
            Object[] args = new Object[4];
            for (ChatBackground chatBackground : chatBackgrounds) {
                chatBackgroundDao.convertArgs(chatBackground, args);
                db.execSQL(getInsertSql("chat_background", 4), args);
            }
        }

        // The lower bound keeps this from running after the rebuild above, whose onCreate already
        // created both columns; adding them again would fail.
        if (oldVersion >= 3 && oldVersion < 13) {

            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", name(), COLUMN_MY_USER_ID);
            db.execSQL(sql);

            sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_EXTERNAL_ALIAS);
            db.execSQL(sql);
        }
    }

    @Override
    public void convertArgs(ContactSettings contactSettings, Object[] args) {

        args[0] = contactSettings.getUserId();
        // These booleans are bound as they are; Android binds a Boolean argument as 1 or 0, which
        // convertResult reads back by comparing with 1.
        args[1] = contactSettings.isMuteNotification();
        args[2] = contactSettings.isStar();
        args[3] = contactSettings.isTop();
        args[4] = contactSettings.isPrivateMuteNotification();
        args[5] = contactSettings.isPrivateTop();
        args[6] = contactSettings.getPrivateCountDownInt();

        args[7] = contactSettings.getMyUserId();
        args[8] = contactSettings.getAlias();
    }

    @Override
    public ContactSettings convertResult(Cursor cursor) {

        // index advances once per read so the reads follow the column order; the last read uses it
        // without advancing.
        int index = 0;
        int userId = cursor.getInt(index++);
        ContactSettings contactSettings = new ContactSettings(userId, 0);
        contactSettings.setMuteNotification(cursor.getInt(index++) == 1);
        contactSettings.setStar(cursor.getInt(index++) == 1);
        contactSettings.setTop(cursor.getInt(index++) == 1);

        contactSettings.setPrivateMuteNotification(cursor.getInt(index++) == 1);
        contactSettings.setPrivateTop(cursor.getInt(index++) == 1);
        contactSettings.setPrivateCountDown(cursor.getInt(index++));

        contactSettings.setMyUserId(cursor.getInt(index++));
        contactSettings.setAlias(cursor.getString(index));

        return contactSettings;
    }

    /**
     * Groups rows by owning account, then by contact; for example rows (user 5, owner 0) and (user
     * 7, owner 100) give {0: {5: ...}, 100: {7: ...}}. Since user_id is the primary key, each
     * contact appears under one owner only.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, ContactSettings>> selectAllContactSettings() {

        ArrayList<ContactSettings> contactSettingList = selectAll();

        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, ContactSettings>> allContactSettings = new ConcurrentHashMap<>();
        for (ContactSettings contactSetting : contactSettingList) {
            ConcurrentHashMap<Integer, ContactSettings> contactSettings = allContactSettings.get(contactSetting.getMyUserId());
            if (contactSettings == null) {
                contactSettings = new ConcurrentHashMap<>();
                allContactSettings.put(contactSetting.getMyUserId(), contactSettings);
            }
            contactSettings.put(contactSetting.getUserId(), contactSetting);
        }

        return allContactSettings;
    }

    public void deleteByUserId(int userId) {

        String sql = String.format("DELETE FROM %s WHERE %s=?", name(), COLUMN_USER_ID);
        getSQLiteHelper().asyncSQL(sql, new Object[]{userId});
    }

    /**
     * An empty list returns early, since it would leave an empty WHERE clause; a null list throws
     * at isEmpty.
     */
    public void deleteByExternalUserIds(List<Integer> myUserIds) {
        if (myUserIds.isEmpty()) {
            return;
        }

        StringBuilder expression = new StringBuilder();

        for (int i = 0; i < myUserIds.size(); i++) {
            int myUserId = myUserIds.get(i);
            if (i != 0) {
                expression.append(" OR ");
            }
            expression.append(COLUMN_MY_USER_ID);
            expression.append("=");
            // Ids are appended as int values rather than bound, so the list [3, 8] builds
            // my_user_id=3 OR my_user_id=8; a null element throws when unboxed.
            expression.append(myUserId);
        }

        String sql = String.format("DELETE FROM %s WHERE %s", name(), expression);
        getSQLiteHelper().asyncSQL(sql);
    }

    public void deleteAllExternalUserSettings() {

        // Keeps rows whose my_user_id is 0 or the current account's id and deletes every other
        // row.
        String sql = String.format("DELETE FROM %s WHERE %s!=? AND %s!=?", name(), COLUMN_MY_USER_ID, COLUMN_MY_USER_ID);
        getSQLiteHelper().asyncSQL(sql, new Object[]{0, Account.getInstance().getUserId()});
    }
}
