/*
 * Stores a read timestamp for each conversation classify id, taken from an
 * HttpConversationClassifyRead message, and rebuilds the message from a row by position. onUpgrade
 * calls onCreate for databases at version 38 or older, which does no harm when the table already
 * exists because of IF NOT EXISTS.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpConversationClassifyRead;

public class ConversationClassifyReadDao extends BaseObjectDao<HttpConversationClassifyRead>
        implements Automation {

    private static final String NAME = "conversation_classify_read";

    private static final String COLUMN_CLASSIFY_ID = "classify_id";
    /**
     * Names the read_timestamp column, which is written and read at position 1 as a long.
     */
    private static final String COLUMN_CLASSIFY_NAME = "read_timestamp";

    private static final int COLUMN_SIZE = 2;

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + name() + "(" +
                COLUMN_CLASSIFY_ID + " TEXT NOT NULL PRIMARY KEY," +
                COLUMN_CLASSIFY_NAME + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 38) {
            onCreate(db);
        }
    }

    @Override
    public void convertArgs(HttpConversationClassifyRead httpConversationClassifyRead, Object[] args) {

        args[0] = httpConversationClassifyRead.getClassifyId();
        // The position order must match onCreate: classify id first, then the timestamp.
        args[1] = httpConversationClassifyRead.getReadTimestamp();
    }

    @Override
    public HttpConversationClassifyRead convertResult(Cursor cursor) {

        HttpConversationClassifyRead.Builder builder = HttpConversationClassifyRead.newBuilder();
        builder.setClassifyId(cursor.getString(0));
        builder.setReadTimestamp(cursor.getLong(1));

        return builder.build();
    }
}
