/*
 * Maps each channel id to a customer id and a conversation id in a three-column SQLite table keyed
 * by channel id. The base DAO fills an argument array of getColumnSize entries through convertArgs
 * for writes, and builds a ChannelIdInfo from each cursor row through convertResult for reads.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.ChannelIdInfo;

public class ChannelIdDao extends BaseObjectDao<ChannelIdInfo> implements Automation {
    private static final String NAME = "channel_id_info";

    private static final String COLUMN_CHANNEL_ID = "channel_id";
    private static final String COLUMN_CUSTOMER_ID = "customer_id";
    private static final String COLUMN_VIRTUAL_CONVERSATION_ID = "virtual_conversation_id";
    private static final int COLUMN_SIZE = 3;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE " + name()
                + "(" + COLUMN_CHANNEL_ID + " INTEGER NOT NULL PRIMARY KEY,"
                + COLUMN_CUSTOMER_ID + " INTEGER,"
                + COLUMN_VIRTUAL_CONVERSATION_ID + " INTEGER)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates the table only when upgrading from a version below 23; newer databases already
        // got it from onCreate.
        if (oldVersion < 23) {
            onCreate(db);
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(ChannelIdInfo o, Object[] args) {
        // Array slots mirror the table's column order, so the conversation id goes into
        // virtual_conversation_id.
        args[0] = o.getChannelId();
        args[1] = o.getCustomerId();
        args[2] = o.getConversationId();
    }

    @Override
    public ChannelIdInfo convertResult(Cursor cursor) {
        // Columns are read by position, so this relies on rows returning channel_id, customer_id
        // and virtual_conversation_id in the order onCreate declares them.
        ChannelIdInfo channelIdInfo = new ChannelIdInfo();
        channelIdInfo.setChannelId(cursor.getInt(0));
        channelIdInfo.setCustomerId(cursor.getInt(1));
        channelIdInfo.setConversationId(cursor.getInt(2));

        return channelIdInfo;
    }
}
