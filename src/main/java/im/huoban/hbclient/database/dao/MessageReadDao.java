package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.MessageRead;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * One row per read message, keyed by message id. Inserting also clears the unread count of that
 * message in its conversation table.
 */
public class MessageReadDao extends BaseObjectDao<MessageRead> implements Automation, Serializable {

    public static final String NAME = "message_read";
    private static final String COLUMN_MESSAGE_ID = "message_id";
    private static final String COLUMN_CONVERSATION_ID = "conversation_id";
    private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
    private static final String COLUMN_EXTERNAL_USER_ID = "external_user_id";

    private static final int COLUMN_SIZE = 4;

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + name() + "(" + COLUMN_MESSAGE_ID + " TEXT NOT NULL PRIMARY KEY,"
                + COLUMN_CONVERSATION_ID + " INTEGER,"
                + COLUMN_CONVERSATION_TYPE + " INTEGER,"
                + COLUMN_EXTERNAL_USER_ID + " INTEGER)"
                ;
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows from before version 11 get a null external user id, since no default is given.
        if(oldVersion < 11) {
            //增加 开放平台用户id
            String sqlTemp = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER",
                    name(), COLUMN_EXTERNAL_USER_ID
            );
            db.execSQL(sqlTemp);
        }
    }

    @Override
    public void convertArgs(MessageRead messageRead, Object[] args) {
        args[0] = messageRead.getMessageId();
        args[1] = messageRead.getConversationId();
        args[2] = messageRead.getConversationType().getValue();
        args[3] = messageRead.getExternalUserId();
    }

    @Override
    public MessageRead convertResult(Cursor cursor) {
        String messageId = cursor.getString(0);
        int conversationId = cursor.getInt(1);
        ConversationType conversationType = ConversationType.create(cursor.getInt(2));
        int externalUserId = cursor.getInt(3);
        // The countdown timestamp is not stored in this table, so rows read back carry 0.
        return new MessageRead(conversationId, conversationType, messageId, 0L, externalUserId);
    }

    public void deleteReadMessages(List<String> messageIds) {
        deleteByColumnValues(COLUMN_MESSAGE_ID, messageIds);
    }

    /**
     * Builds one placeholder per column, e.g. "?,?,?,?" for 4 columns.
     */
    private String getParams() {
        StringBuilder params = new StringBuilder();
        for (int i = 1; i <= COLUMN_SIZE; i++) {
            if (i == COLUMN_SIZE) {
                params.append("?");
            } else {
                params.append("?,");
            }
        }
        return params.toString();
    }

    /**
     * 批量插入, 并把对应消息的未读数刷0、更新倒计时时间戳
     */
    @Override
    public void insert(Collection<? extends MessageRead> items) {
        // REPLACE overwrites an earlier row with the same message id instead of failing on the
        // key.
        String sql = String.format("REPLACE INTO %s VALUES(%s)", name(), getParams());
        getSQLiteHelper().execHandlerOnTransaction(new SQLiteHelper.ExecHandler() {
            @Override
            public void onExec(SQLiteDatabase sqLiteDatabase) {
                // Both arrays are reused for every item. Only slots 1 and 2 of updateParams
                // change; slot 0 stays 0.
                Object[] params = new Object[getArgsSize()];
                Object[] updateParams =  new Object[]{
                        0,  //未读数刷0
                        null,
                        null
                };
                MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);
                // Without the message DAO the whole batch is skipped, including the read rows.
                if (messageDao == null) return;
                for (MessageRead item : items) {
                    convertArgs(item, params);
                    sqLiteDatabase.execSQL(sql, params);
                    // Unlike the single insert, every item updates its message row whatever its
                    // external user id.
                    String tableName = messageDao.tableName(item.getConversationId(), item.getConversationType(), item.getExternalUserId(), sqLiteDatabase);
                    String messageSql = String.format("UPDATE %s SET %s=?, %s=? WHERE %s=?", tableName, "unread", "message_count_down_timestamp", "message_id");
                    updateParams[1] = item.getCutDownTimestamp();
                    updateParams[2] = item.getMessageId();
                    sqLiteDatabase.execSQL(messageSql, updateParams);
                }
            }
        });
    }

    /**
     * 插入一条, 并把对应消息的未读数刷0、更新倒计时时间戳
     */
    @Override
    public void insert(MessageRead item) {
        final MessageRead messageRead = item;
        // Read on the calling thread, before the work is handed to async.
        int userId = Account.getInstance().getUserId();
        getSQLiteHelper().async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) return;
                db.beginTransaction();

                String sql = String.format("REPLACE INTO %s VALUES(%s)", name(), getParams());
                Object[] params = new Object[getArgsSize()];
                convertArgs(messageRead, params);
                db.execSQL(sql, params);

                // 如果是自己的外部用户id 或者 0(默认的内部用户id), 则更新消息
                if (messageRead.getExternalUserId() == 0 || messageRead.getExternalUserId()== userId) {
                    //设置未读数为0
                    MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);
                    String tableName = messageDao.tableName(messageRead.getConversationId(), messageRead.getConversationType(), messageRead.getExternalUserId(), db);
                    String sqlTemp = String.format("UPDATE %s SET %s=?, %s=? WHERE %s=?", tableName, "unread", "message_count_down_timestamp", "message_id");
                    db.execSQL(sqlTemp, new Object[]{
                            0,
                            messageRead.getCutDownTimestamp(),
                            messageRead.getMessageId()
                    });
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }
}
