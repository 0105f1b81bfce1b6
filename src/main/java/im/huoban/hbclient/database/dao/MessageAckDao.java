/*
 * Stores acknowledgement sequences in a table keyed by the pair of conversation id and
 * conversation type. An external user id column is added when upgrading from databases older than
 * version 11. Rows move between MessageAck objects and SQL through convertArgs and convertResult,
 * which share one column order. deleteMessageAcks removes a batch of pairs inside one transaction
 * on the helper's async runner, and deleteAll empties the table through syncSQL.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.MessageAck;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.util.List;

public class MessageAckDao extends BaseObjectDao<MessageAck> implements Automation {

    public static final String NAME = "message_ack";
    public static final String COLUMN_CONVERSATION_ID = "conversation_id";
    private static final String COLUMN_SEQUENCE = "sequence";
    private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
    private static final String COLUMN_EXTERNAL_USER_ID = "external_user_id";
    public static final int COLUMN_SIZE = 4;

    /**
     * 新建
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here (id, type, sequence, external user id) is the order convertArgs
        // writes and convertResult reads. The composite primary key lets one conversation id
        // appear once per conversation type.
        String sql = String.format("CREATE TABLE %s" +
                        "(" +
                        "%s INTEGER NOT NULL," +
                        "%s INTEGER NOT NULL," +
                        "%s INTEGER," +
                        "%s INTEGER, " +
                        "PRIMARY KEY(%s,%s)" +
                        ")",
                name(),
                COLUMN_CONVERSATION_ID,
                COLUMN_CONVERSATION_TYPE,
                COLUMN_SEQUENCE,
                COLUMN_EXTERNAL_USER_ID,

                COLUMN_CONVERSATION_ID,
                COLUMN_CONVERSATION_TYPE
        );
        db.execSQL(sql);
    }

    /**
     * 升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables created at version 11 or later already get the column from onCreate, so it is
        // added only when upgrading from an older version. Rows that existed before read 0 because
        // of the DEFAULT.
        if (oldVersion < 11) {
            //增加 开放平台用户id
            String sqlTemp = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0",
                    name(), COLUMN_EXTERNAL_USER_ID
            );
            db.execSQL(sqlTemp);
        }
    }

    @Override
    public void convertArgs(MessageAck messageAck, Object[] args) {
        args[0] = messageAck.getConversationId();
        // The protobuf enum is stored as its wire number and restored with forNumber in
        // convertResult.
        args[1] = messageAck.getConversationType().getNumber();
        args[2] = messageAck.getSequence();
        args[3] = messageAck.getExternalUserId();
    }

    @Override
    public MessageAck convertResult(Cursor cursor) {
        // Cursor indexes 0 to 3 follow the CREATE TABLE column order. forNumber maps the stored
        // integer back to the enum and returns null for a number the enum does not define.
        return new MessageAck(cursor.getInt(0),
                CommonProtocol.CommonConversationType.forNumber(cursor.getInt(1)),
                cursor.getLong(2),
                cursor.getInt(3));
    }

    public void deleteMessageAcks(final List<ConversationTag> messageAcks) {
        getSQLiteHelper().async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                // If the helper cannot open the database, nothing is deleted and the runnable
                // returns.
                if (database == null) return;

                // One transaction wraps every delete, so the whole batch is committed together
                // rather than statement by statement.
                database.beginTransaction();
                String sql = String.format("DELETE FROM %s WHERE %s=? AND %s=?",
                        MessageAckDao.this.name(),
                        MessageAckDao.COLUMN_CONVERSATION_ID,
                        MessageAckDao.COLUMN_CONVERSATION_TYPE
                );

                // A single two-slot array is reused for each pair; execSQL binds its current
                // values on each call, so overwriting it for the next pair does not change a
                // statement already run.
                Object[] args = new Object[2];
                for (ConversationTag tmp : messageAcks) {
                    args[0] = tmp.getConversationId();
                    // For the WHERE to match, ConversationTag's getValue must give the same number
                    // that convertArgs stores through getNumber.
                    args[1] = tmp.getConversationType().getValue();
                    database.execSQL(sql, args);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void deleteAll() {
        String sql = String.format("DELETE FROM %s", name());
        // Every acknowledgement row is removed; the table itself stays in place.
        getSQLiteHelper().syncSQL(sql);
    }
}
