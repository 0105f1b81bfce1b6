/*
 * Maps Emoji objects to rows of the "emoji" table and back, and creates or upgrades that table.
 * convertArgs writes an emoji into a positional argument array and convertResult rebuilds one from
 * a cursor row, both using the column order onCreate declares.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.EmojiType;
import im.huoban.hbclient.model.normal.Emoji;

import java.io.Serializable;

/**
 * 表情dao
 * 
 */
public class EmojiDao extends BaseObjectDao<Emoji> implements Automation, Serializable {

    private static final String NAME = "emoji";

    private static final String COLUMN_INDEX = "emoji_index";
    private static final String COLUMN_REGULAR = "regular";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_FILE = "file";
    private static final String COLUMN_EMOJI_TYPE = "emoji_type";
    private static final String COLUMN_LASTED_USE_TIME = "lasted_use_time";
    /**
     * Equals the six columns in onCreate and the slots 0 to 5 that convertArgs fills, so all three
     * change together.
     */
    private static final int COLUMN_SIZE = 6;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + name() +
                "(" + COLUMN_INDEX + " INTEGER NOT NULL PRIMARY KEY" +
                "," + COLUMN_REGULAR + " TEXT" +
                "," + COLUMN_NAME + " TEXT" +
                "," + COLUMN_FILE + " TEXT" +
                "," + COLUMN_EMOJI_TYPE + " INTEGER" +
                "," + COLUMN_LASTED_USE_TIME + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 11 lack the last-use time column, so it is added here; new
        // tables get it from onCreate.
        if (oldVersion < 11) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_LASTED_USE_TIME, "INTEGER"));
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(Emoji obj, Object[] args) {
        args[0] = obj.getIndex();
        args[1] = obj.getRegular();
        args[2] = obj.getName();
        args[3] = obj.getFile();
        // The type is stored as its integer value and turned back by EmojiType.create, so the
        // emoji type must be non-null here.
        args[4] = obj.getEmojiType().getValue();
        args[5] = obj.getLastedUseTime();
    }

    @Override
    public Emoji convertResult(Cursor cursor) {
        Emoji result = new Emoji();
        // Columns are read by position, so this relies on the row's columns arriving in onCreate's
        // order.
        result.setIndex(cursor.getInt(0));
        result.setRegular(cursor.getString(1));
        result.setName(cursor.getString(2));
        result.setFile(cursor.getString(3));
        result.setEmojiType(EmojiType.create(cursor.getInt(4)));
        result.setLastedUseTime(cursor.getLong(5));
        return result;
    }
}
