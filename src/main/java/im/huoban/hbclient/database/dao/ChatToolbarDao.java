/*
 * Persists chat toolbar buttons, each with an id, icon, name, URL and sort index, in a five-column
 * SQLite table keyed by button id. Writes go through convertArgs and reads through convertResult.
 * selectAll is replaced with a query ordered by sort index, so buttons come back in ascending
 * sort_index order.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.other.ChatToolbar;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatToolbarDao extends BaseObjectDao<ChatToolbar> implements Automation, Serializable {

    private static final String NAME = "chat_toolbar";

    private static final String COLUMN_BUTTON_ID = "button_id";
    private static final String COLUMN_BUTTON_ICON = "button_icon";
    private static final String COLUMN_BUTTON_NAME = "button_name";
    private static final String COLUMN_BUTTON_URL = "button_url";
    private static final String COLUMN_SORT_INDEX = "sort_index";

    private static final int COLUMN_SIZE = 5;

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
        String createTableSql = "CREATE TABLE " + name()
                + "(" + COLUMN_BUTTON_ID + " INTEGER NOT NULL PRIMARY KEY,"
                + COLUMN_BUTTON_ICON + " TEXT,"
                + COLUMN_BUTTON_NAME + " TEXT,"
                + COLUMN_BUTTON_URL + " TEXT,"
                + COLUMN_SORT_INDEX + " INTEGER)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void convertArgs(ChatToolbar o, Object[] args) {
        // Slots follow the column order of the CREATE TABLE statement, which convertResult also
        // depends on when it reads columns by position.
        args[0] = o.getButtonId();
        args[1] = o.getButtonIcon();
        args[2] = o.getButtonName();
        args[3] = o.getButtonUrl();
        args[4] = o.getSortIndex();
    }

    @Override
    public ChatToolbar convertResult(Cursor cursor) {
        ChatToolbar chatToolbar = new ChatToolbar();
        // Each field is read from its column position in the same order convertArgs writes it.
        chatToolbar.setButtonId(cursor.getInt(0));
        chatToolbar.setButtonIcon(cursor.getString(1));
        chatToolbar.setButtonName(cursor.getString(2));
        chatToolbar.setButtonUrl(cursor.getString(3));
        chatToolbar.setSortIndex(cursor.getInt(4));

        return chatToolbar;
    }

    @Override
    public ArrayList<ChatToolbar> selectAll() {
        // ORDER BY without a direction sorts sort_index ascending; SQLite guarantees no particular
        // order among rows with equal index. The null argument means no bound parameters.
        String selectSql = String.format("SELECT * FROM %s ORDER BY %s", name(), COLUMN_SORT_INDEX);
        return getSQLiteHelper().syncArrayQuery(selectSql, null, this);
    }
}
