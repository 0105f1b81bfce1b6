/*
 * Creates the per-user settings table, with one row per user id. Unlike the other DAOs here, it
 * extends BaseDao and defines only the schema and table name, with no conversion between rows and
 * objects.
 */
package im.huoban.hbclient.database.dao;

import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;

public class UserSettingDao extends BaseDao implements Automation {
    private static final String NAME = "user_setting";

    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_NEW_MESSAGE_NOTIFICATION = "new_message_notification";
    private static final String COLUMN_DISPLAY_PUSH_MESSAGE_DETAIL = "display_push_message_detail";
    private static final String COLUMN_WEB_ONLINE_PHONE_MUTE_NOTIFICATION = "web_online_phone_mute_notification";
    private static final String COLUMN_SOUND = "sound";
    private static final String COLUMN_VIBRATION = "vibration";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the statement from failing when the table already exists.
        String createSql = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(name())
                .append("(")
                .append(COLUMN_USER_ID)
                .append(" INTEGER NOT NULL PRIMARY KEY,")
                .append(COLUMN_WEB_ONLINE_PHONE_MUTE_NOTIFICATION)
                .append(" INTEGER,")
                .append(COLUMN_NEW_MESSAGE_NOTIFICATION)
                .append(" INTEGER,")
                .append(COLUMN_DISPLAY_PUSH_MESSAGE_DETAIL)
                .append(" TEXT,")
                .append(COLUMN_SOUND)
                .append(" TEXT,")
                .append(COLUMN_VIBRATION)
                .append(" TEXT")
                .append(")")
                .toString();
        db.execSQL(createSql);
    }

    @Override
    public String name() {
        return NAME;
    }
}
