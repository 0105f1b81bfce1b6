/*
 * Maps Emotion objects to rows of the "emotion" table, keyed by a text emotion id, and deletes
 * rows by that id. convertArgs and convertResult share one positional column order, the one
 * onCreate declares, six columns long as getColumnSize reports.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.Emotion;

import java.io.Serializable;
import java.util.List;

/**
 * 表情dao
 * 
 */
public class EmotionDao extends BaseObjectDao<Emotion> implements Automation, Serializable {

    private static final String NAME = "emotion";

    private static final String COLUMN_EMOTION_ID = "emotion_id";
    private static final String COLUMN_EMOTION_URL = "emotion_url";
    private static final String COLUMN_LOCAL_PATH = "local_path";
    /**
     * Written from the emotion's order id in convertArgs and read back into the same field by
     * convertResult.
     */
    private static final String COLUMN_ADD_TIMESTAMP = "add_timestamp";
    private static final String COLUMN_WIDTH = "width";
    private static final String COLUMN_HEIGHT = "height";
    private static final int COLUMN_SIZE = 6;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + name() +
                "(" + COLUMN_EMOTION_ID + " TEXT NOT NULL PRIMARY KEY" +
                "," + COLUMN_EMOTION_URL + " TEXT" +
                "," + COLUMN_LOCAL_PATH + " TEXT" +
                "," + COLUMN_ADD_TIMESTAMP + " INTEGER" +
                "," + COLUMN_WIDTH + " INTEGER" +
                "," + COLUMN_HEIGHT + " INTEGER" +
                ")");
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(Emotion obj, Object[] args) {
        // Slot 0 fills the primary key column, which is NOT NULL, so the emotion id must be set.
        args[0] = obj.getEmotionId();
        args[1] = obj.getEmotionUrl();
        args[2] = obj.getLocalPath();
        args[3] = obj.getOrderId();
        args[4] = obj.getWidth();
        args[5] = obj.getHeight();
    }

    @Override
    public Emotion convertResult(Cursor cursor) {
        Emotion result = new Emotion();
        // Reads by position in onCreate's column order; index 3 is read as a long to match the
        // order id it holds.
        result.setEmotionId(cursor.getString(0));
        result.setEmotionUrl(cursor.getString(1));
        result.setLocalPath(cursor.getString(2));
        result.setOrderId(cursor.getLong(3));
        result.setWidth(cursor.getInt(4));
        result.setHeight(cursor.getInt(5));
        return result;
    }

    /**
     * Passes the primary key column to deleteByColumnValue, so an id matches at most one row.
     */
    public void delete(String emotionId) {
        deleteByColumnValue(COLUMN_EMOTION_ID, emotionId);
    }

    /**
     * List form of the same delete, handing every id to deleteByColumnValues in one call.
     */
    public void delete(List<String> emotionIds) {
        deleteByColumnValues(COLUMN_EMOTION_ID, emotionIds);
    }
}
