/*
 * Caches each channel's full protobuf record in a two-column SQLite table, with the channel id as
 * the integer key and the serialized message as a blob. The base DAO calls convertArgs to fill a
 * row of getColumnSize values when writing, and convertResult to rebuild the message from a cursor
 * row when reading.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

public class ChannelDao extends BaseObjectDao<HttpDataStructure.HttpChannelAllInfo> implements Automation {
    private static final String NAME = "channel_info";

    private static final String COLUMN_CHANNEL_ID = "channel_id";
    private static final String COLUMN_CHANNEL_NAME = "channel_data";
    private static final int COLUMN_SIZE = 2;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE " + name()
                + "(" + COLUMN_CHANNEL_ID + " INTEGER NOT NULL PRIMARY KEY,"
                + COLUMN_CHANNEL_NAME + " BLOB)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates the table only when upgrading from a version below 22; a database already at 22
        // or later is left as it is.
        if (oldVersion < 22) {
            onCreate(db);
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(HttpDataStructure.HttpChannelAllInfo o, Object[] args) {
        // The key comes from the nested channel info, while column 1 holds the whole serialized
        // message, so the id is stored in both columns.
        args[0] = o.getChannelInfo().getChannelId();
        args[1] = o.toByteArray();
    }

    @Override
    public HttpDataStructure.HttpChannelAllInfo convertResult(Cursor cursor) {
        int channelId = cursor.getInt(0);
        byte[] dataArray = cursor.getBlob(1);

        // A null blob and a parse failure both yield null; the exception is only printed, so
        // callers must handle a null result.
        if (dataArray != null) {
            try {
                return HttpDataStructure.HttpChannelAllInfo.parseFrom(dataArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
