/*
 * Keeps a text search index of messages split into one SQLite table per conversation, named from
 * the conversation id, type and external user id. Table names are cached in the synchronized
 * tableNames list. init and onUpgrade fill it from sqlite_master, tableName creates and registers
 * missing tables, and the clear and delete methods drop tables and prune the list.
 * checkSearchMessage indexes messages fetched from MessageDao, and the two search methods run LIKE
 * queries on the helper's runner and hand results to the main thread. Because the conversation id
 * and external user id live only in the table name, they are recovered by splitting it.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.NormalBody;
import im.huoban.hbclient.model.message.normal.RedpacketSendBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 表结构
 *
 * message_id TEXT
 * message_body_type TEXT
 * conversation_type INTEGER
 * sequence INTEGER
 * timestamp INTEGER
 * sender_id INTEGER
 * search_content TEXT
 * show_content TEXT
 * // 搜索结果中 直接显示的内容
 *
 */

public class MessageSearchDao extends BaseDao implements Automation {
    /**
     * This prefix is shared by every per-conversation table. It contains one underscore, so
     * splitting a table name on _ puts the conversation id at index 2, the type at 3 and the
     * external user id at 4.
     */
    private static final String NAME = "search_messages";
    static final String COLUMN_MESSAGE_ID = "message_id";
    private static final String COLUMN_SENDER_ID = "sender_id";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_MESSAGE_BODY_TYPE = "message_body_type";
    private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
    private static final String COLUMN_SEQUENCE = "sequence";
    private static final String COLUMN_SEARCH_CONTENT = "search_content";
    private static final String COLUMN_SHOW_CONTENT = "show_content";
    /**
     * Alias for the count produced by searchAllMessage's aggregate query; it is not a stored
     * column.
     */
    private static final String COLUMN_SEARCH_COUNT = "search_count";
    /**
     * Eight stored columns. The conversation id and external user id are not among them because
     * the table name carries them.
     */
    public static final int COLUMN_SIZE = 8;

    /**
     * In-memory cache of search table names. The search, upgrade and drop loops act only on the
     * tables listed here.
     */
    private List<String> tableNames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * No fixed table is created here; per-conversation tables are made on demand by the private
     * onCreate through tableName.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    public String tableName(int conversationId, ConversationType conversationType, int externalUserId, SQLiteDatabase db) {

        // A null type falls back to SINGLE, so such calls share the SINGLE table.
        if (conversationType == null) conversationType = ConversationType.SINGLE;

        // Example: conversation 12, type value 1 and external user 0 give search_messages_12_1_0.
        String tempTableName = String.format("%s_%s_%s_%s",  NAME, conversationId, conversationType.getValue(), externalUserId);
         // conversationId 为负时 表格名中出现 __
        tempTableName = tempTableName.replace("-", "_");

        // A null database only computes the name. With a database, an unlisted name is registered
        // first and its table is then created with IF NOT EXISTS, so a table already on disk but
        // not yet cached is left as it is.
        if (!tableNames.contains(tempTableName) && db != null) {
            tableNames.add(tempTableName);
            onCreate(db, conversationId, conversationType, externalUserId);
        }
        return tempTableName;
    }

    private void onCreate(SQLiteDatabase db, int conversationId, ConversationType conversationType, int externalUserId) {
        // Calls tableName with a null database, so the name is built without registering it again
        // or recursing back into this method.
        String tableName = tableName(conversationId, conversationType, externalUserId, null);
        // Column order must match the indexes 0 to 7 used by convertArgs and convertResult.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                "%s TEXT NOT NULL PRIMARY KEY," +
                "%s TEXT," +
                "%s INTEGER," +
                "%s INTEGER," +
                "%s INTEGER," +
                "%s INTEGER," +
                "%s TEXT," +
                "%s TEXT" +
                ")", tableName, COLUMN_MESSAGE_ID, COLUMN_MESSAGE_BODY_TYPE, COLUMN_CONVERSATION_TYPE,
                COLUMN_SEQUENCE,
                COLUMN_TIMESTAMP, COLUMN_SENDER_ID, COLUMN_SEARCH_CONTENT, COLUMN_SHOW_CONTENT);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Refreshes the cache from sqlite_master so that every existing search table is passed to
        // upgrade.
        loadExternalTableNames(db);
        for (String tableName : tableNames) {
            upgrade(db, oldVersion, tableName);
        }
    }

    private void upgrade(SQLiteDatabase db, int oldVersion, String tableName) {
    }

    @Override
    protected String name() {
        return NAME;
    }

    /**
     * 加载所有搜索表格名字
     */
    private void loadExternalTableNames(SQLiteDatabase database) {
        // Every schema entry whose name starts with search_messages is collected. The list is
        // cleared first so that a repeated load does not duplicate names.
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master", null);
        tableNames.clear();
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(cursor.getColumnIndex("name"));
            if (tableName.startsWith(NAME)) {
                tableNames.add(tableName);
            }
        }
        CloseUtils.closeIO(cursor);
    }

    /**
     * 删除搜索表格记录
     */
    void removeExternalTableName(String tableName) {
        // Every entry equal to the name is removed, so duplicates do not survive.
        Iterator<String> iterator = tableNames.iterator();
        while (iterator.hasNext()) {
            String tempTableName = iterator.next();
            if (tempTableName.equals(tableName)) {
                iterator.remove();
            }
        }
    }

    /**
     * 判断表格记录是否存在
     */
    boolean hasExternalTableName(String tableName) {
        return tableNames.contains(tableName);
    }

    /**
     * 加载所有表格
     */
    public void init() {
        // Fills the name cache so that searches and drops see tables created in earlier sessions.
        getSQLiteHelper().sync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                if (database == null) return;
                loadExternalTableNames(database);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    /**
     * 释放表格，只清除内存即可 非删除文件
     */
    public void release() {
        getSQLiteHelper().async(new Runnable() {
            @Override
            public void run() {
                // A later init reloads the names from sqlite_master, because the tables themselves
                // remain.
                tableNames.clear();
            }
        });
    }

    public void checkSearchMessage() {
        getSQLiteHelper().sync(new Runnable() {
            @Override
            public void run() {
                MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);


                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                if (database == null) return;
                try {
                    // Rows come from MessageDao's getOldNotParseMessages, using this same open
                    // database handle.
                    List<SearchMessage> searchMessages = messageDao.getOldNotParseMessages(database);
                    if (!searchMessages.isEmpty()) {
                        StringBuilder params = new StringBuilder();
                        // Builds one placeholder per column: eight "?," pieces, then the trailing
                        // comma is deleted, giving ?,?,?,?,?,?,?,?.
                        for (int i = 0; i < COLUMN_SIZE; i++) {
                            params.append("?,");
                        }
                        params.deleteCharAt(params.length() - 1);

                        // One argument array serves every row because convertArgs overwrites all
                        // eight slots each time.
                        Object[] args = new Object[COLUMN_SIZE];
                        database.beginTransaction();
                        try {
                            for (SearchMessage searchMessage : searchMessages) {
                                // REPLACE keys on message_id, so indexing a message twice
                                // overwrites its row. tableName with the open database creates the
                                // conversation's table on first use.
                                String sql = String.format("REPLACE INTO %s VALUES(%s)", tableName(searchMessage.getConversationId(), searchMessage.getConversationType(), searchMessage.getExternalUserId(), database), params.toString());
                                convertArgs(searchMessage, args);
                                database.execSQL(sql, args);
                            }

                            // If any insert throws, endTransaction rolls back the whole batch, and
                            // the outer finally still closes the database.
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    }
                } finally {
                    getSQLiteHelper().closeDatabase();
                }
            }
        });
    }

    public SearchMessage searchMessageConvert(Message message) {
        // Messages with an unparsed body type and the listed media, red packet and transfer bodies
        // are not indexed and give null. These checks run before the NormalBody branch, so such
        // bodies are excluded even if they are NormalBody subtypes.
        if ((!StringUtils.isEmpty(message.getNotParseBodyType())) ||
                (message.getMessageBody() instanceof VoiceBody) ||
                (message.getMessageBody() instanceof ImageBody) ||
                (message.getMessageBody() instanceof VideoBody) ||
                (message.getMessageBody() instanceof EmotionBody)
                || (message.getMessageBody() instanceof RedpacketSendBody)
                || (message.getMessageBody() instanceof TransferSendBody)
                ) {

        } else if (message.getMessageBody() instanceof NormalBody){
            NormalBody body = (NormalBody) message.getMessageBody();
            SearchMessage searchMessage = new SearchMessage();
            searchMessage.setMessageId(message.getMessageId());
            // The body's simple class name is stored as the message type column.
            searchMessage.setMessageType(body.getClass().getSimpleName());
            searchMessage.setConversationId(message.getConversationId());
            searchMessage.setConversationType(message.getConversationType());
            searchMessage.setSeq(message.getSequence());
            searchMessage.setTimestamp(message.getTimestamp());
            searchMessage.setSenderId(message.getSenderId());
            searchMessage.setSearchContent(body.searchContent());
            searchMessage.setShowContent(body.searchShowContent());
            searchMessage.setExternalUserId(message.getExternalUserId());
            return searchMessage;
        }

        // Also reached for any body that is not a NormalBody, so callers must handle null.
        return null;
    }

    public void convertArgs(SearchMessage searchMessage, Object[] args) {
        // Order matches the CREATE TABLE columns. The conversation id and external user id are
        // left out because the table name encodes them.
        args[0] = searchMessage.getMessageId();
        args[1] = searchMessage.getMessageType();
        args[2] = searchMessage.getConversationType().getValue();
        args[3] = searchMessage.getSeq();
        args[4] = searchMessage.getTimestamp();
        args[5] = searchMessage.getSenderId();
        args[6] = searchMessage.getSearchContent();
        args[7] = searchMessage.getShowContent();
    }

    /**
     * The caller passes the conversation id and external user id, parsed from the table name,
     * because the row lacks them.
     */
    private SearchMessage convertResult(Cursor cursor, int conversationId, int externalUserId) {
        SearchMessage searchMessage = new SearchMessage();
        searchMessage.setConversationId(conversationId);
        searchMessage.setExternalUserId(externalUserId);
        searchMessage.setMessageId(cursor.getString(0));
        searchMessage.setMessageType(cursor.getString(1));
        searchMessage.setConversationType(ConversationType.create(cursor.getInt(2)));
        searchMessage.setSeq(cursor.getLong(3));
        searchMessage.setTimestamp(cursor.getLong(4));
        searchMessage.setSenderId(cursor.getInt(5));
        searchMessage.setSearchContent(cursor.getString(6));
        searchMessage.setShowContent(cursor.getString(7));
        return searchMessage;
    }

    public void searchAllMessage(final String searchKey, final int limitCount, final DBCallBack<List<SearchMessage>> callBack) {
        getSQLiteHelper().async(new Runnable() {
            @Override
            public void run() {
                final List<SearchMessage> searchMessages = new ArrayList<>();
                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                if (database == null) return;
                for (String tableName : tableNames) {
                    // count() with no GROUP BY makes this an aggregate over the whole table, so
                    // each table returns one row: the match count plus the type and message id of
                    // one matching row. Rows of private single and private group types are
                    // excluded.
                    String sql = String.format("SELECT %s, %s, count(%s) as %s FROM %s WHERE %s != %s AND %s != %s AND %s LIKE ? ORDER BY %s DESC",
                            COLUMN_CONVERSATION_TYPE, COLUMN_MESSAGE_ID, COLUMN_MESSAGE_ID, COLUMN_SEARCH_COUNT, tableName,
                            COLUMN_CONVERSATION_TYPE, ConversationType.PRIVATE_SINGLE.getValue(), COLUMN_CONVERSATION_TYPE, ConversationType.PRIVATE_GROUP.getValue(), COLUMN_SEARCH_CONTENT, COLUMN_TIMESTAMP);
                    // The key is wrapped in % on both sides, so it matches anywhere in
                    // search_content.
                    Cursor cursor = database.rawQuery(sql, new String[]{"%" + searchKey + "%"});
                    SearchMessage searchMessage;

                    String[] array;

                    // 表格名中出现 __ 表示 conversationId 为负
                    boolean isNegative = tableName.contains("__");
                    // Example: search_messages__12_1_0 collapses to search_messages_12_1_0 and
                    // splits to search, messages, 12, 1, 0; the id 12 is then negated to -12.
                    if (isNegative) {
                        array = tableName.replace("__", "_").split("_");
                    } else {
                        array = tableName.split("_");
                    }
                    int conversationId = Integer.parseInt(array[2]);
                    if (isNegative) {
                        conversationId = -conversationId;
                    }

                    int externalUserId = Integer.parseInt(array[4]);

                    while (cursor.moveToNext()) {
                        searchMessage = null;
                        // A count above one yields a summary entry holding the conversation and
                        // the match count. Exactly one loads that message's full row by id. Zero
                        // adds nothing.
                        int searchContentCount = cursor.getInt(2);
                        if (searchContentCount > 1) { // 多个消息
                            searchMessage = new SearchMessage();
                            searchMessage.setSearchKey(searchKey);
                            searchMessage.setConversationId(conversationId);
                            searchMessage.setExternalUserId(externalUserId);
                            searchMessage.setConversationType(ConversationType.create(cursor.getInt(0)));
                            searchMessage.setSearchCount(searchContentCount);
                        } else if (searchContentCount == 1) { // 一个消息
                            sql = String.format("SELECT * FROM %s WHERE %s = ?", tableName, MessageSearchDao.COLUMN_MESSAGE_ID);
                            // With a single match, the message id in the aggregate row is that
                            // match's id.
                            Cursor cursor2 = database.rawQuery(sql, new String[]{cursor.getString(1)});
                            if (cursor2.moveToNext()) {
                                searchMessage = convertResult(cursor2, conversationId, externalUserId);
                                searchMessage.setSearchKey(searchKey);
                            }
                            CloseUtils.closeIO(cursor2);
                        }
                        if (searchMessage != null) {
                            searchMessages.add(searchMessage);
                        }
                    }
                    CloseUtils.closeIO(cursor);
                    // Each table adds at most one entry, so the list grows by one at a time and
                    // the equality check stops once the limit is reached. A limit of zero or less
                    // searches every table.
                    if (limitCount > 0 && searchMessages.size() == limitCount) {
                        break;
                    }
                }
                getSQLiteHelper().closeDatabase();
                // The callback runs on the main thread, after the database has been closed.
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.callback(searchMessages);
                    }
                });
            }
        });
    }

    public void searchConversationAllMessage(final String searchKey, final int conversationId, final ConversationType conversationType, final int externalUserId, final DBCallBack<List<SearchMessage>> callBack) {
        getSQLiteHelper().async(new Runnable() {
            @Override
            public void run() {
                final List<SearchMessage> searchMessages = new ArrayList<>();
                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                if (database == null) return;
                // With an open database, tableName registers this conversation's table and creates
                // it if missing. A conversation that was never indexed therefore gets an empty
                // table and an empty result.
                String tableName = tableName(conversationId, conversationType, externalUserId, database);
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            if (callBack != null)
                                callBack.callback(searchMessages);
                        }
                    });
                    return;
                }
                // Unlike searchAllMessage, this returns every matching row, newest timestamp
                // first, with no aggregation.
                String sql = String.format("SELECT * FROM %s WHERE %s != %s AND %s != %s AND %s LIKE ? ORDER BY %s DESC",
                        tableName, COLUMN_CONVERSATION_TYPE, ConversationType.PRIVATE_SINGLE.getValue(),
                        COLUMN_CONVERSATION_TYPE, ConversationType.PRIVATE_GROUP.getValue(),
                        COLUMN_SEARCH_CONTENT, COLUMN_TIMESTAMP);
                Cursor cursor = database.rawQuery(sql,
                        new String[]{"%" + searchKey + "%"});
                while (cursor.moveToNext()) {
                    searchMessages.add(convertResult(cursor, conversationId, externalUserId));
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.callback(searchMessages);
                    }
                });
            }
        });
    }

    void clearAllMessage(SQLiteDatabase db) {
        String sql;
        // Drops every cached table, then empties the cache. Tables on disk that are absent from
        // the cache are not dropped.
        for (String tableName : tableNames) {
            sql = "DROP TABLE " + tableName;
            db.execSQL(sql);
        }
        tableNames.clear();
    }

    void deleteMessageByExternalUserIds(SQLiteDatabase db, List<Integer> externalUserIds) {
        String[] array = null;
        String sql;
        int externalUserId;
        // 遍历副本, 循环中会删除表格记录
        for (String tableName : new ArrayList<>(tableNames)) {
            // Collapsing the double underscore keeps the external user id at index 4 for negative
            // conversation ids too; for example, search_messages__12_1_5 gives 5.
            array = tableName.replace("__", "_").split("_");
            externalUserId = Integer.parseInt(array[4]);
            // externalUserId is autoboxed, so contains compares it by Integer equality.
            if (externalUserIds.contains(externalUserId)) {
                sql = "DROP TABLE " + tableName;
                db.execSQL(sql);
                removeExternalTableName(tableName);
            }
        }
    }

}
