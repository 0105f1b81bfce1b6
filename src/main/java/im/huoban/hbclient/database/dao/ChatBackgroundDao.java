/*
 * Stores per-chat background image paths, keyed by chat id, together with an external user id that
 * ties a setting to a user account. Rows are written through convertArgs and read back by position
 * in convertResult, and selectAllData loads every row into a map keyed by chat id. The delete
 * helpers remove one chat's row, the rows of given external users, or every row tied to a user
 * other than the current account, each passed to the helper's asyncSQL.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ChatBackground;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChatBackgroundDao extends BaseObjectDao<ChatBackground> implements Automation {

    public static final String NAME = "chat_background";

    private static final String COLUMN_CHAT_ID = "chat_id";
    protected static final String COLUMN_BACKGROUND_PATH = "background_path";
    private static final String COLUMN_PRIVATE_BACKGROUND_PATH = "private_background_path";
    private static final String COLUMN_EXTERNAL_USER_ID = "external_user_id";

    /**
     * Matches the four columns in onCreate and the four slots convertArgs fills.
     */
    public static final int COLUMN_SIZE = 4;

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE " + name()
                + "(" + COLUMN_CHAT_ID + " INTEGER PRIMARY KEY NOT NULL,"
                + COLUMN_BACKGROUND_PATH + " TEXT DEFAULT NULL,"
                + COLUMN_PRIVATE_BACKGROUND_PATH + " TEXT DEFAULT NULL,"
                + COLUMN_EXTERNAL_USER_ID + " INTEGER DEFAULT 0)";

        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds external_user_id to databases below version 13, and DEFAULT 0 gives every existing
        // row the value 0.
        if (oldVersion < 13) {
            String insertSql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", name(), COLUMN_EXTERNAL_USER_ID);
            db.execSQL(insertSql);
        }
    }

    @Override
    public void convertArgs(ChatBackground backgroundSettings, Object[] args) {
        args[0] = backgroundSettings.getChatId();
        args[1] = backgroundSettings.getBackgroundPath();
        args[2] = backgroundSettings.getPrivateBackgroundPath();
        args[3] = backgroundSettings.getExternalUserId();
    }

    @Override
    public ChatBackground convertResult(Cursor cursor) {
        int chatId = cursor.getInt(0);

        ChatBackground chatBackground = new ChatBackground(chatId);
        chatBackground.setBackgroundPath(cursor.getString(1));
        chatBackground.setPrivateBackgroundPath(cursor.getString(2));
        chatBackground.setExternalUserId(cursor.getInt(3));

        return chatBackground;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    /**
     * Builds a new map on each call from selectAll; because chat_id is the primary key, each chat
     * id appears once.
     */
    public ConcurrentHashMap<Integer, ChatBackground> selectAllData() {
        ConcurrentHashMap<Integer, ChatBackground> backgroundMap = new ConcurrentHashMap<>();

        List<ChatBackground> chatBackgrounds = selectAll();
        for (ChatBackground chatBackgroundSettings : chatBackgrounds) {
            backgroundMap.put(chatBackgroundSettings.getChatId(), chatBackgroundSettings);
        }

        return backgroundMap;
    }

    public void deleteByChatId(int chatId) {
        String deleteSql = String.format("DELETE FROM %s WHERE %s=?", name(), COLUMN_CHAT_ID);
        getSQLiteHelper().asyncSQL(deleteSql, new Object[]{chatId});
    }

    public void deleteByExternalUserIds(List<Integer> user_ids) {
        // Without this return an empty list would leave a bare WHERE and produce invalid SQL.
        if (user_ids.isEmpty()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Joins one equality per id with OR, so [3, 5] becomes external_user_id=3 OR
        // external_user_id=5; the ids are ints and are written straight into the SQL.
        for (int i = 0; i < user_ids.size(); i++) {
            int user_id = user_ids.get(i);
            if (i != 0) {
                stringBuilder.append(" OR ");
            }

            stringBuilder.append(COLUMN_EXTERNAL_USER_ID).append("=").append(user_id);
        }

        String deleteSql = String.format("DELETE FROM %s WHERE %s", name(), stringBuilder);
        getSQLiteHelper().asyncSQL(deleteSql);
    }

    public void deleteAllExternalUserSettings() {
        // Keeps rows with external_user_id 0 and rows of the current account; with current user
        // 42, rows holding 0 and 42 stay and a row holding 7 is deleted.
        String deleteSql = String.format("DELETE FROM %s WHERE %s!=? AND %s!=?", name(), COLUMN_EXTERNAL_USER_ID, COLUMN_EXTERNAL_USER_ID);
        getSQLiteHelper().asyncSQL(deleteSql, new Object[]{0, Account.getInstance().getUserId()});
    }
}
