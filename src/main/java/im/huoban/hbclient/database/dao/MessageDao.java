/*
 * Stores chat messages in SQLite, one table per conversation, with the table name built from the
 * conversation id, the conversation type value and the external user id. A synchronized list
 * caches the table names known to exist. Read methods consult that list before querying, and bulk
 * operations loop over it. Every message write goes through insertMessage as a REPLACE of the
 * whole row. Writes also add or remove the matching rows in MessageSearchDao's search tables. Most
 * public methods queue their work on the SQLite helper's async runner and report results through
 * MainThread.async callbacks, while the methods that take an SQLiteDatabase run inside a database
 * and transaction the caller already owns.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.MessageAckManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.system.CancelMessageBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hbclient.model.other.PrivateConversationUnreadCount;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Columns are kept in one fixed positional order, shared by the CREATE TABLE in onCreate, the args
 * array in insertMessage and the cursor indexes in convertResult. SELECT * and REPLACE INTO
 * without a column list both rely on that order. A new column therefore has to be appended at the
 * end in all three places and in upgrade.
 */
public class MessageDao extends BaseDao implements Automation {

    /**
     * Readers call tableName with a null database and treat a name missing from this list as "no
     * table", returning an empty list or null without querying. Bulk deletes and updates loop over
     * it, so a table left out of the list is not touched by them. It is filled by
     * loadExternalTableNames and by tableName on writes, and emptied by release and
     * clearAllMessage.
     */
    private List<String> tableNames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Prefix of every per-conversation table name, and the filter loadExternalTableNames applies
     * to the names in sqlite_master.
     */
    private static final String NAME = "messages";
    private static final String INDEX_AREA = "index_area";
    /**
     * Used as the name of the column at position 13, which holds isHiddenAvatar converted to 0 or
     * 1; no index is built from it.
     */
    private static final String INDEX_HIDDEN_AVATAR = "hidden_avatar";
    /**
     * Name of the (sequence, timestamp) index requested in onCreate.
     */
    private static final String EXTERNAL_INDEX_MESSAGE = "new_index_message";

    /**
     * Package-visible, as are COLUMN_UNREAD and COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, so other
     * classes in this package can use these column names.
     */
    static final String COLUMN_MESSAGE_ID = "message_id";                // 消息的唯一id
    private static final String COLUMN_CONVERSATION_TYPE = "conversation_type"; // 话题类型
    private static final String COLUMN_SENDER_ID = "sender_id";               // 消息发送者id
    private static final String COLUMN_MESSAGE_BODY_TYPE = "message_body_type"; // 消息内容类型
    private static final String COLUMN_MESSAGE_BODY_DATA = "message_body_data"; // 消息原数据，可能为空
    /**
     * Written as 0 when the body was parsed and stored in database form, and as 1 when only the
     * raw, unparsed type and data were kept; getOldNotParseMessages selects the rows holding 1.
     */
    private static final String COLUMN_IS_SUPPORT = "is_support";            // 是否服务支持
    private static final String COLUMN_LOCAL_PATH = "local_path";            // 附件本地路径，图片，视频，文件等等
    private static final String COLUMN_MD5 = "md5";                     // 附件MD5，图片，视频，文件等等
    private static final String COLUMN_SEQUENCE = "sequence";              // 消息的唯一序列号
    static final String COLUMN_UNREAD = "unread";                  // 此消息大于0表示未读
    private static final String COLUMN_TIMESTAMP = "timestamp";             // 发送时间戳
    private static final String COLUMN_MSG_STATUS = "message_status";         // 消息状态
    private static final String COLUMN_MEMBER_COUNT = "member_count";          // 消息读取成员数量
    private static final String COLUMN_MESSAGE_ADDITIONAL = "message_additional";// 消息的附加属性
    private static final String COLUMN_PRIVATE_COUNT_DOWN = "private_count_down";// 无痕消息的消失时间
    /**
     * Absolute time at which a private message's countdown ends, with 0 meaning none is running.
     * The private-type queries keep a row only when this value is above the current timestamp plus
     * 3000 or is at most 0.
     */
    static final String COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP = "message_count_down_timestamp";
    private static final String COLUMN_ACTION = "action";
    private static final String COLUMN_AREA = "area";
    private static final String COLUMN_BASIC_TYPE = "basic_type";
    private static final String COLUMN_MESSAGE_EXT_DATA = "message_ext_data";

    /**
     * Number of placeholders and args slots in insertMessage. It must equal the 21 columns
     * declared in onCreate, or the REPLACE statement no longer matches the table.
     */
    private static final int COLUMN_SIZE = 21;


    /**
     * Seven days in milliseconds: 60*60*24*7*1000 = 604,800,000. It is computed in int arithmetic,
     * which still fits below Integer.MAX_VALUE, and only then widened to long.
     */
    private static final long SEVEN_DAY = 60 * 60 * 24 * 7 * 1000;

    @Override
    public String name() {
        // Returns the prefix rather than a concrete table, because each conversation gets its own
        // table.
        return NAME;
    }

    // 获取表名
    public String tableName(int conversationId, ConversationType conversationType, int externalUserId, SQLiteDatabase sqLiteDatabase) {
        // A null type falls back to SINGLE, so the name always has a type segment and callers with
        // no type share the SINGLE table.
        if (conversationType == null) {
            conversationType = ConversationType.SINGLE;
        }
        // Example: conversationId 12, a type whose value is 3 and externalUserId 0 give
        // "messages_12_3_0". Any minus sign becomes an underscore, so conversationId -5 gives
        // "messages__5_3_0".
        String tableName = String.format("%s_%s_%s_%s", NAME, conversationId, conversationType.getValue(), externalUserId).replace("-", "_");
        // With a non-null database the name is cached first and onCreate then runs CREATE TABLE IF
        // NOT EXISTS. With a null database this method only builds the name, which is how read
        // paths avoid creating tables. onCreate calls back here with null, so the recursion stops
        // after one level.
        if (!tableNames.contains(tableName) && sqLiteDatabase != null) {
            tableNames.add(tableName);
            onCreate(sqLiteDatabase, conversationId, conversationType, externalUserId);
        }
        return tableName;
    }

    /**
     * Nothing is created when the helper builds the database. Message tables are created lazily,
     * one per conversation, whenever tableName receives an open database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The migration runs table by table, so the cache is first rebuilt from sqlite_master. Without
     * that, tables not yet touched in this process would not be upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 先把外部表存进tableNames
        loadExternalTableNames(db);
        // 升级
        for (String tableName : tableNames) {
            // Each cached table goes through the same cumulative version steps.
            upgrade(db, oldVersion, tableName);
        }
    }

    /**
     * Replaces the cache with every sqlite_master entry whose name starts with the "messages"
     * prefix and is not one of the two excluded names. sqlite_master also lists indexes, but the
     * index names requested in onCreate do not begin with that prefix.
     */
    private void loadExternalTableNames(SQLiteDatabase sqLiteDatabase) {
        // 先把外部表存进tableNames
        String sql = "SELECT * FROM sqlite_master";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // 记录属于本dao名字的表，上面sql查到所有表的名字，这里要截取需要的
        tableNames.clear();
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            if (tableName.startsWith(NAME) && !"message_read".equals(tableName) && !"message_ack".equals(tableName)) {
                tableNames.add(tableName);
            }
        }
        CloseUtils.closeIO(cursor);
    }

    /**
     * Walks with an explicit iterator because entries are removed during the walk. Every entry
     * equal to tableName is removed, and a name that is not present leaves the list unchanged.
     */
    private void removeExternalTableName(String tableName) {
        Iterator<String> iterator = tableNames.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (s.equals(tableName)) {
                iterator.remove();
            }
        }
    }

    /**
     * The steps are cumulative. oldVersion 13 runs all three, 15 runs the last two, 17 runs only
     * the last, and 18 or higher changes nothing.
     */
    private void upgrade(SQLiteDatabase db, int oldVersion, String tableName) {
        if (oldVersion < 14) {
            // ALTER TABLE appends the column at the end. basic_type is added before
            // message_ext_data, which matches positions 19 and 20 used by insertMessage and
            // convertResult.
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", tableName, COLUMN_BASIC_TYPE);
            db.execSQL(sql);
        }
        if (oldVersion < 16) {
            // Requested with IF NOT EXISTS, so the statement does nothing when an index named
            // index_area already exists anywhere in the database.
            String sql = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s)", INDEX_AREA, tableName, COLUMN_AREA);
            db.execSQL(sql);
        }
        if (oldVersion < 18) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s BLOB", tableName, COLUMN_MESSAGE_EXT_DATA);
            db.execSQL(sql);
        }
    }

    /**
     * The name is rebuilt with a null database so that no second onCreate is triggered. The column
     * order below defines the positional layout that convertResult reads and insertMessage writes.
     * Only the countdown-timestamp column has a default, 0, which the private-type queries read as
     * no countdown.
     */
    private void onCreate(SQLiteDatabase db, int conversationId, ConversationType conversationType, int externalUserId) {
        String tableName = tableName(conversationId, conversationType, externalUserId, null);
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                        "%s TEXT NOT NULL PRIMARY KEY," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s BLOB," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s BLOB," +
                        "%s INTEGER," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s BLOB" +
                        ")",
                tableName,
                COLUMN_MESSAGE_ID,
                COLUMN_CONVERSATION_TYPE,
                COLUMN_SENDER_ID,
                COLUMN_MESSAGE_BODY_TYPE,
                COLUMN_MESSAGE_BODY_DATA,
                COLUMN_IS_SUPPORT,
                COLUMN_LOCAL_PATH,
                COLUMN_MD5,
                COLUMN_SEQUENCE,
                COLUMN_UNREAD,
                COLUMN_TIMESTAMP,
                COLUMN_MSG_STATUS,
                COLUMN_MEMBER_COUNT,
                INDEX_HIDDEN_AVATAR,
                COLUMN_MESSAGE_ADDITIONAL,
                COLUMN_PRIVATE_COUNT_DOWN,
                COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP,
                COLUMN_ACTION,
                COLUMN_AREA,
                COLUMN_BASIC_TYPE,
                COLUMN_MESSAGE_EXT_DATA);
        // Creates the conversation's table only if it does not already exist, so calling this
        // again for a known conversation changes nothing.
        db.execSQL(sql);
        // Requests an index over (sequence, timestamp), the two columns the paging queries filter
        // and order by. IF NOT EXISTS makes it a no-op when an index of that name already exists.
        sql = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s,%s)", EXTERNAL_INDEX_MESSAGE, tableName, COLUMN_SEQUENCE, COLUMN_TIMESTAMP);
        db.execSQL(sql);
        sql = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s)", INDEX_AREA, tableName, COLUMN_AREA);
        db.execSQL(sql);
    }

    // 转义SQL字符串中的单引号
    private static String escape(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal; for example
        // a'b becomes a''b. String.valueOf turns a null argument into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Writes one message as a full row into tableName, with one bound argument per column in
     * onCreate order. The caller supplies the open database and any surrounding transaction.
     */
    private void insertMessage(Message message, String tableName, SQLiteDatabase sqLiteDatabase) {
        StringBuilder unknown = new StringBuilder();
        // The placeholder text is built as ",?" repeated COLUMN_SIZE times.
        Object[] args = new Object[COLUMN_SIZE];
        for (int i = 0; i < COLUMN_SIZE; i++) {
            unknown.append(",?");
        }
        // Removing the leading comma turns ",?,?,?" into "?,?,?", giving exactly COLUMN_SIZE
        // placeholders.
        unknown.delete(0, 1);
        args[0] = message.getMessageId();
        args[1] = message.getConversationType().getValue();
        args[2] = message.getSenderId();
        // When the message has no kept raw type or raw data, the parsed body is stored. Otherwise
        // the raw form it was loaded with is written back unchanged.
        if (StringUtils.isEmpty(message.getNotParseBodyType()) || message.getNotParseBodyData() == null) {
            // A parsed body is converted to its database form and serialized by
            // MessageConvert.socketBodyToByteArray, and is_support is set to 0. With no body at
            // all, type, data, path and md5 are stored as NULL, still with is_support 0.
            if (message.getMessageBody() != null) {
                args[3] = message.getMessageBody().getDatabaseBodyType();
                args[4] = MessageConvert.socketBodyToByteArray(message.getMessageBody().localBodyToDatabaseBody());
                args[5] = 0;
                args[6] = message.getMessageBody().getLocalPath();
                args[7] = message.getMessageBody().getMd5();
            } else {
                // 为空说明消息内容错误
                args[3] = null;
                args[4] = null;
                args[5] = 0;
                args[6] = null;
                args[7] = null;
            }
        } else {
            // The raw path keeps the stored type string and bytes as they came, sets is_support to
            // 1 and stores no local path or md5.
            args[3] = message.getNotParseBodyType();
            args[4] = message.getNotParseBodyData();
            args[5] = 1;
            args[6] = null;
            args[7] = null;
        }
        // Sequence, unread and timestamp are stored as given; the paging queries and unread counts
        // filter on these columns.
        args[8] = message.getSequence();
        args[9] = message.getUnread();
        args[10] = message.getTimestamp();
        // The send status is stored by its numeric value, which resetAllMessageSendingToFail
        // matches when it rewrites SENDING to FAIL.
        args[11] = message.getSendStatus().getValue();
        args[12] = message.getMemberCount();
        // The boolean flag is stored as an integer and read back with ConvertUtils.int2boolean in
        // convertResult.
        args[13] = ConvertUtils.boolean2int(message.isHiddenAvatar());
        // The additional protobuf is stored as its serialized bytes. A null value is stored as
        // NULL, and convertResult skips parsing in that case.
        if (message.getAdditional() != null) {
            args[14] = message.getAdditional().toByteArray();
        } else {
            args[14] = null;
        }
        args[15] = message.getPrivateCountDown();
        // The countdown timestamp is written as the message holds it; the read-status updates
        // recompute it before calling this method.
        args[16] = message.getMessageCountDownTimestamp();
        args[17] = message.getAction();
        args[18] = message.getArea();
        // The basic type is stored as its protobuf enum number and mapped back with forNumber in
        // convertResult.
        args[19] = message.getBasicType().getNumber();
        // The ext data protobuf is stored the same way as the additional: bytes when present, NULL
        // otherwise.
        if (message.getMessageExtData() != null) {
            args[20] = message.getMessageExtData().toByteArray();
        } else {
            args[20] = null;
        }
        // REPLACE removes any existing row with the same message_id primary key and inserts this
        // one, so saving a message again overwrites every column. The read-status updates rely on
        // this to rewrite whole rows.
        sqLiteDatabase.execSQL(String.format("REPLACE INTO %s VALUES (%s)", tableName, unknown.toString()), args);
    }

    /**
     * Maps one cursor row, read by column position in the onCreate order, back into a Message.
     * conversationId and externalUserId come from the caller because they are encoded in the table
     * name and not stored in columns.
     */
    public Message convertResult(Cursor cursor, int conversationId, int externalUserId) {
        Message message = new Message(cursor.getString(0));
        message.setConversationId(conversationId);
        message.setExternalUserId(externalUserId);
        message.setConversationType(ConversationType.create(cursor.getInt(1)));
        message.setSenderId(cursor.getInt(2));

        // The body is decoded as the stored database form first, falling back to the socket form.
        // If neither gives a body, a not-supported placeholder is used and the stored type string
        // and raw data are kept on the message.
        String bodyType = cursor.getString(3);
        // Column 3 holds the stored type string and column 4 the body bytes; both are passed to
        // MessageConvert to get an intermediate body object.
        Object object = MessageConvert.byteArrayToSocketBodyWidthBodyType(bodyType, cursor.getBlob(4));
        MessageBody messageBody = null;
        if (object != null) {
            messageBody = MessageConvert.databaseBodyToMessageBody(object, message.getSenderId(), message.getConversationId(), message.getConversationType());
        }
        if (object != null && messageBody == null) {
            messageBody = MessageConvert.socketBodyToMessageBody(object, message.getSenderId(), message.getConversationId(), message.getConversationType());
        }
        // The raw type and blob are kept on the placeholder message. A later insertMessage of this
        // message therefore writes it back with is_support 1 and the original bytes.
        if (messageBody == null) {
            messageBody = MessageConvert.getNotSupportType();
            message.setNotParseBodyType(bodyType);
            message.setNotParseBodyData(cursor.getBlob(4));
        }
        // The cancel body is flagged as a group cancel for GROUP and PRIVATE_GROUP conversations
        // and as a non-group cancel for all other types.
        if (messageBody instanceof CancelMessageBody) {
            ((CancelMessageBody) messageBody).setGroup(message.getConversationType() == ConversationType.GROUP || message.getConversationType() == ConversationType.PRIVATE_GROUP);
        }
        // Path and md5 are set after the fallback, so the not-supported placeholder body also
        // receives the stored values.
        messageBody.setLocalPath(cursor.getString(6));
        messageBody.setMd5(cursor.getString(7));
        message.setMessageBody(messageBody);
        // The remaining columns are read by position; a NULL integer column is read as 0 by the
        // cursor.
        message.setSequence(cursor.getLong(8));
        message.setUnread(cursor.getInt(9));
        message.setTimestamp(cursor.getLong(10));
        message.setSendStatus(MessageSendStatus.create(cursor.getInt(11)));
        message.setMemberCount(cursor.getInt(12));
        message.setHiddenAvatar(ConvertUtils.int2boolean(cursor.getInt(13)));
        byte[] messageAdditionalBytes = cursor.getBlob(14);
        // A NULL or empty blob leaves the additional unset. A parse failure is printed and the
        // message is still returned without it.
        if (messageAdditionalBytes != null && messageAdditionalBytes.length > 0) {
            try {
                message.setAdditional(CommonProtocol.CommonMessageAdditional.parseFrom(messageAdditionalBytes));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        message.setPrivateCountDown(cursor.getInt(15));
        message.setMessageCountDownTimestamp(cursor.getLong(16));
        message.setAction(cursor.getString(17));
        message.setArea(cursor.getInt(18));
        // A stored number that maps to CommonMessageBasicTypeUndefined is replaced by
        // CommonMessageBasicTypeNormal; other numbers pass through as forNumber returns them.
        CommonProtocol.CommonMessageBasicType messageBasicType = CommonProtocol.CommonMessageBasicType.forNumber(cursor.getInt(19));
        message.setBasicType(messageBasicType == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeUndefined ?
                CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal : messageBasicType);
        // Ext data gets the same treatment as the additional: it is skipped when empty, and a
        // parse error is printed while the message is still returned.
        byte[] messageExtDataBytes = cursor.getBlob(20);
        if (messageExtDataBytes != null && messageExtDataBytes.length > 0) {
            try {
                message.setMessageExtData(LocalProtocol.MessageExtData.parseFrom(messageExtDataBytes));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    // 插入消息，单独插入
    public void insert(final Message message) {
        // Runs on the helper's async runner. The message row and its search row are written in one
        // transaction, so they commit together, and the table is created on first use because
        // tableName gets the open database. When openDatabase returns null, nothing is written and
        // no ack is queued.
        this.async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                // 开启事务
                sqLiteDatabase.beginTransaction();
                String tableName = tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), sqLiteDatabase);
                // 插入聊天记录表
                insertMessage(message, tableName, sqLiteDatabase);
                // 插入消息索引表
                MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                // searchMessageConvert may return null for a message that gets no search row; in
                // that case only the message table is written.
                SearchMessage searchMessage = messageSearchDao.searchMessageConvert(message);
                if (searchMessage != null) {
                    // The search table name comes from MessageSearchDao using the same three ids,
                    // and passing the open database lets that DAO register the table the same way
                    // tableName does here.
                    String searchTableName = messageSearchDao.tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), sqLiteDatabase);
                    StringBuilder unknown = new StringBuilder();
                    // Builds eight comma-separated placeholders, and removing the trailing comma
                    // gives "?,?,?,?,?,?,?,?", matching the eight args that convertArgs fills.
                    for (int i = 0; i < 8; i++) {
                        unknown.append("?,");
                    }
                    unknown.deleteCharAt(unknown.length() - 1);
                    String searchSql = String.format("REPLACE INTO %s VALUES(%s)", searchTableName, unknown.toString());
                    Object[] searchArgs = new Object[8];
                    messageSearchDao.convertArgs(searchMessage, searchArgs);
                    sqLiteDatabase.execSQL(searchSql, searchArgs);
                }

                // Marking the transaction successful before ending it commits both the message row
                // and the search row.
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();

                // The ack is handed to MessageAckManager on the main thread only after the commit
                // has happened and the database has been closed.
                getSQLiteHelper().closeDatabase();
                MainThread.async(() -> {
                    MessageAckManager.getInstance().addMessageAck(message);
                });
            }
        });
    }

    /**
     * Reloads the table-name cache from sqlite_master on the async runner. Read methods see no
     * tables until this has run or a write has registered a name.
     */
    public void init() {
        this.async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                loadExternalTableNames(sqLiteDatabase);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    /**
     * Only the cache is cleared and no table is dropped. Afterwards reads report every
     * conversation as missing until init or a write registers names again.
     */
    public void release() {
        this.async(new Runnable() {
            @Override
            public void run() {
                tableNames.clear();
            }
        });
    }

    // 批量插入消息
    public void insert(final List<Message> messages) {
        // Does the same writes as the single insert for every message, all inside one transaction,
        // but queues no ack. Each message may target a different conversation table, each created
        // on first use.
        this.async(new Runnable() {
            @Override
            public void run() {
                // 构建null占位符
                StringBuilder unknown = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    unknown.append("?,");
                }
                unknown.deleteCharAt(unknown.length() - 1);

                // The placeholders are built before opening the database, so a null database only
                // costs that string.
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                // A single eight-slot array is passed to convertArgs and bound for each search row
                // in turn.
                Object[] args = new Object[8];
                String searchSql;
                SearchMessage searchMessage;
                sqLiteDatabase.beginTransaction();

                // 插入聊天记录表
                for (Message message : messages) {
                    // 插入主表，消息表
                    String tableName = tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), sqLiteDatabase);
                    insertMessage(message, tableName, sqLiteDatabase);

                    // 插入消息索引表
                    final MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                    searchMessage = messageSearchDao.searchMessageConvert(message);
                    if (searchMessage != null) {
                        // The search table here is named from the SearchMessage's own ids, whereas
                        // the single insert uses the Message's ids.
                        String searchTableName = messageSearchDao.tableName(searchMessage.getConversationId(), searchMessage.getConversationType(), searchMessage.getExternalUserId(), sqLiteDatabase);
                        // 开始批量插入
                        searchSql = String.format("REPLACE INTO %s VALUES(%s)", searchTableName, unknown.toString());
                        messageSearchDao.convertArgs(searchMessage, args);
                        sqLiteDatabase.execSQL(searchSql, args);
                    }
                }

                // One commit covers every message row and search row in the list; an empty list
                // commits an empty transaction.
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 事务插入，需要手动处理事务
    public void transactionInsertNotEnd(List<Message> messages, SQLiteDatabase sqLiteDatabase) {
        // 构建null占位符
        StringBuilder unknown = new StringBuilder();
        // Runs on the caller's thread with the caller's database. No transaction is begun,
        // committed or ended and the database is not closed, so the caller must wrap this call in
        // a transaction of its own and finish it.
        int size = 8;
        for (int i = 0; i < size; i++) {
            unknown.append("?,");
        }
        unknown.deleteCharAt(unknown.length() - 1);

        String searchSql;
        SearchMessage searchMessage;

        // 插入聊天记录表
        for (Message message : messages) {
            // 插入主表，消息表
            String tableName = tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), sqLiteDatabase);
            insertMessage(message, tableName, sqLiteDatabase);

            // 插入消息索引表
            final MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
            searchMessage = messageSearchDao.searchMessageConvert(message);
            if (searchMessage != null) {
                String searchTableName = messageSearchDao.tableName(searchMessage.getConversationId(), searchMessage.getConversationType(), searchMessage.getExternalUserId(), sqLiteDatabase);
                // 开始批量插入
                searchSql = String.format("REPLACE INTO %s VALUES(%s)", searchTableName, unknown.toString());
                // A new eight-slot args array is allocated for each search row, unlike the async
                // batch insert, which reuses one.
                Object[] args = new Object[size];
                messageSearchDao.convertArgs(searchMessage, args);
                sqLiteDatabase.execSQL(searchSql, args);
            }
        }
    }

    // 启动异步线程
    private void async(Runnable runnable) {
        // Every task queued by this class goes through the helper's async runner, so those tasks
        // share whatever threading and ordering that runner provides.
        getSQLiteHelper().async(runnable);
    }

    /**
     * Looks up a message by id and delivers the stored Message, or null when there is no table or
     * no row, on the main thread. If openDatabase returns null, the callback is never invoked.
     */
    public void messageIsExist(final String messageId, final int conversationId, final ConversationType conversationType, final int externalUserId, final DBCallBack<Message> callBack) {
        this.async(new Runnable() {
            @Override
            public void run() {
                // A null database keeps tableName from creating a table, so a conversation that
                // has none yet is reported as missing without touching the database.
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(null);
                        }
                    });
                    return;
                }
                // The id is escaped and placed inside single quotes; because message_id is the
                // primary key, at most one row matches.
                String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", tableName, COLUMN_MESSAGE_ID, escape(messageId));
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                Message message = null;
                if (cursor.moveToNext()) {
                    message = convertResult(cursor, conversationId, externalUserId);
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
                final Message finalMessage = message;
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(finalMessage);
                    }
                });
            }
        });

    }

    // 加载最新一条聊天记录
    public void loadLatestMessage(final int conversationId, final ConversationType conversationType, final int externalUserId, final DBCallBack<Message> callBack) {
        // Delivers the newest message of one conversation, or null when there is no table or no
        // row, on the main thread. If openDatabase returns null, the callback is never invoked.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(null);
                        }
                    });
                    return;
                }
                String sql;
                // For private types, rows whose countdown ends within 3000 of the current
                // timestamp or earlier are left out, while rows with a countdown of 0 or below are
                // kept. Example: with now 10,000, a countdown of 13,001 is kept and 13,000 is
                // dropped. Among rows with equal timestamps, the lowest sequence wins.
                if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
                    sql = String.format("SELECT * FROM %s WHERE %s > %s OR %s <= 0 ORDER BY %s DESC, %s ASC LIMIT 1",
                            tableName, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, TimeManager.getInstance().getCurrentTimestamp() + 3000,
                            COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
                } else {
                    // Other types order by timestamp only, so among equal timestamps the row
                    // chosen is whichever SQLite returns first.
                    sql = String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT 1", tableName, COLUMN_TIMESTAMP);
                }
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                Message message = null;
                if (cursor.moveToNext()) {
                    message = convertResult(cursor, conversationId, externalUserId);
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
                final Message finalMessage = message;
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(finalMessage);
                    }
                });
            }
        });
    }

    /**
     * Synchronous variant that runs on the caller's thread and database and neither opens nor
     * closes it. It returns null for an uncached table, an empty table, or a row too large for the
     * cursor, in which case the SQLiteBlobTooBigException is printed.
     */
    Message syncLoadLatestMessage(final int conversationId, final ConversationType conversationType, final int externalUserId, SQLiteDatabase sqLiteDatabase) {
        String tableName = tableName(conversationId, conversationType, externalUserId, null);
        // 表名不合法
        if (!tableNames.contains(tableName)) {
            return null;
        }

        String sql;
        if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
            sql = String.format("SELECT * FROM %s WHERE %s > %s OR %s <= 0 ORDER BY %s DESC, %s ASC LIMIT 1",
                    tableName, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, TimeManager.getInstance().getCurrentTimestamp() + 3000,
                    COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
        } else {
            sql = String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT 1", tableName, COLUMN_TIMESTAMP);
        }
        // Builds the same queries as loadLatestMessage, so both methods pick the same row for the
        // same conversation.
        final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        Message message = null;
        try {
            if (cursor.moveToNext()) {
                message = convertResult(cursor, conversationId, externalUserId);
            }
        } catch (SQLiteBlobTooBigException e) {
            e.printStackTrace();
        }
        CloseUtils.closeIO(cursor);
        return message;
    }

    // 增量拉取聊天记录，分页加载
    public void loadAfterTimestampMessages(final int conversationId, final ConversationType conversationType, final int externalUserId, final int count,
                                           final long timestamp, final long sequence, final DBCallBack<List<Message>> callBack) {
        // Loads a page of messages at or after an anchor, in ascending order, on the async runner.
        // An uncached table yields an empty list. If openDatabase returns null, the callback is
        // never invoked.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                // Example: timestamp 1000 and sequence 50 give "timestamp >= 1000 AND (sequence >=
                // 50 OR sequence = 0)", which also keeps rows whose sequence is 0. A sequence of 0
                // drops the sequence test entirely.
                String afterSequenceSql = sequence != 0 ? String.format("%s >= %s AND (%s >= %s OR %s = 0)", COLUMN_TIMESTAMP,
                        timestamp, COLUMN_SEQUENCE, sequence, COLUMN_SEQUENCE) : String.format("%s >= %s", COLUMN_TIMESTAMP, timestamp);
                // Both bounds use >=, so the page includes the anchor row itself when it is
                // stored, followed by up to count - 1 later rows.
                String sql = String.format("SELECT * FROM %s WHERE %s ORDER BY %s ASC, %s ASC LIMIT %s OFFSET 0",
                        tableName, afterSequenceSql, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(convertResult(cursor, conversationId, externalUserId));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    // Rows decoded before an oversized row are kept and still delivered; the rows
                    // after it are not read.
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }
                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    /**
     * Loads a page older than an anchor. SQL returns rows newest first and each one is inserted at
     * index 0, so the delivered list is in ascending time order.
     */
    public void loadBeforeTimestampMessages(final int conversationId, final ConversationType conversationType, final int externalUserId, final int count,
                                            final long timestamp, final long sequence, final DBCallBack<List<Message>> callBack) {
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                String sql;
                // For private types the timestamp bound is inclusive (<=) and the sequence bound
                // strict, and the LIMIT is count + 1, so count 20 gives LIMIT 21. The same
                // countdown filter as in loadLatestMessage drops rows ending within 3000 of now.
                if (conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP) {
                    // 如果是无痕消息，应该将读过且消失时间过期的过滤掉
                    String afterSequenceSql = sequence != 0 ? String.format("(%s <= %s AND %s < %s)", COLUMN_TIMESTAMP,
                            timestamp, COLUMN_SEQUENCE, sequence) : String.format("%s < %s", COLUMN_TIMESTAMP, timestamp);
                    sql = String.format("SELECT * FROM %s WHERE %s AND (%s > %s OR %s <= 0) ORDER BY %s DESC, %s DESC LIMIT %s OFFSET 0",
                            tableName, afterSequenceSql, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, TimeManager.getInstance().getCurrentTimestamp() + 3000,
                            COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count + 1);
                } else {
                    // 最后一条序列号
                    String afterSequenceSql = sequence != 0 ? String.format("(%s < %s AND %s < %s)", COLUMN_TIMESTAMP,
                            timestamp, COLUMN_SEQUENCE, sequence) : String.format("%s < %s", COLUMN_TIMESTAMP, timestamp);
                    // Other types use strict bounds on both timestamp and sequence and fetch
                    // exactly count rows. With sequence 0, only timestamp < anchor applies.
                    sql = String.format("SELECT * FROM %s WHERE %s ORDER BY %s DESC, %s DESC LIMIT %s OFFSET 0",
                            tableName, afterSequenceSql, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count);
                }
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(0, convertResult(cursor, conversationId, externalUserId));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    /**
     * Area pages are read only from the GROUP table with externalUserId 0. Timestamp and sequence
     * bounds are the same as in loadAfterTimestampMessages, both inclusive.
     */
    public void loadAreaAfterTimestampMessages(final int conversationId, final CommonProtocol.CommonMessageArea area, final int count,
                                               final long timestamp, final long sequence, final DBCallBack<List<Message>> callBack) {
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, ConversationType.GROUP, 0, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                String timestampSql = sequence != 0 ? String.format("%s >= %s AND (%s >= %s OR %s = 0)", COLUMN_TIMESTAMP,
                        timestamp, COLUMN_SEQUENCE, sequence, COLUMN_SEQUENCE) : String.format("%s >= %s", COLUMN_TIMESTAMP, timestamp);
                // The Lecture area keeps rows whose area column is 1 or 3. Any other value of
                // area, including null, keeps rows whose area is 2 or 3.
                String areaSql = area == CommonProtocol.CommonMessageArea.CommonMessageAreaLecture
                        ? String.format("AND %s IN (1,3)", COLUMN_AREA) : String.format("AND %s IN (2,3)", COLUMN_AREA);
                String sql = String.format("SELECT * FROM %s WHERE %s %s ORDER BY %s ASC, %s ASC LIMIT %s OFFSET 0",
                        tableName, timestampSql, areaSql, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(convertResult(cursor, conversationId, 0));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    /**
     * Uses the same area filter as loadAreaAfterTimestampMessages with strict timestamp and
     * sequence bounds, returning at most count rows. SQL orders them newest first, and inserting
     * each row at index 0 restores ascending order.
     */
    public void loadAreaBeforeTimestampMessages(final int conversationId, final CommonProtocol.CommonMessageArea area, final int count,
                                                final long timestamp, final long sequence, final DBCallBack<List<Message>> callBack) {
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, ConversationType.GROUP, 0, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                String timestampSql = sequence != 0 ? String.format("(%s < %s AND %s < %s)", COLUMN_TIMESTAMP,
                        timestamp, COLUMN_SEQUENCE, sequence) : String.format("%s < %s", COLUMN_TIMESTAMP, timestamp);
                String areaSql = area == CommonProtocol.CommonMessageArea.CommonMessageAreaLecture
                        ? String.format("AND %s IN (1,3)", COLUMN_AREA) : String.format("AND %s IN (2,3)", COLUMN_AREA);
                String sql = String.format("SELECT * FROM %s WHERE %s %s ORDER BY %s DESC, %s DESC LIMIT %s OFFSET 0",
                        tableName, timestampSql, areaSql, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(0, convertResult(cursor, conversationId, 0));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    /**
     * Loads a page of image and video messages older than an anchor. The timestamp bound is
     * inclusive and the sequence bound strict, at most count rows are fetched, and the list is
     * delivered in ascending order.
     */
    public void loadBeforeImgAndVideoMessages(final int conversationId, final ConversationType conversationType, final int externalUserId,
                                              final int count, final long timestamp, final long sequence, final DBCallBack<List<Message>> callBack) {
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }

                // Compares the stored type string with the simple class names of SocketBodyImage
                // and SocketBodyVideo, so only rows whose type column holds exactly those names
                // are returned.
                String chatMessageTypeSql = String.format("(%s = '%s' OR %s = '%s')", COLUMN_MESSAGE_BODY_TYPE, SocketProtocol.SocketBodyImage.class.getSimpleName(),
                        COLUMN_MESSAGE_BODY_TYPE, SocketProtocol.SocketBodyVideo.class.getSimpleName());
                String afterSequenceSql = sequence != 0 ? String.format("(%s <= %s AND %s < %s)", COLUMN_TIMESTAMP,
                        timestamp, COLUMN_SEQUENCE, sequence) : String.format("%s < %s", COLUMN_TIMESTAMP, timestamp);
                String sql = String.format("SELECT * FROM %s WHERE %s AND %s ORDER BY %s DESC, %s DESC LIMIT %s OFFSET 0",
                        tableName, chatMessageTypeSql, afterSequenceSql, COLUMN_TIMESTAMP, COLUMN_SEQUENCE, count);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(0, convertResult(cursor, conversationId, externalUserId));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    // 以时间戳为基准，加载中间的消息
    public void loadBetweenTimestampMessages(final int conversationId, final ConversationType conversationType, final int externalUserId,
                                             final long beforeTimestamp, final long afterTimestamp, final long afterSequence, final DBCallBack<List<Message>> callBack) {
        // Returns every row whose timestamp lies between beforeTimestamp and afterTimestamp, both
        // inclusive because of BETWEEN, in ascending order and without a LIMIT. beforeTimestamp is
        // the lower bound, so the range is empty if it exceeds afterTimestamp. A non-zero
        // afterSequence also requires sequence < afterSequence.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                String sql;
                // Private types add the same countdown filter as the other private-type queries in
                // front of the range test.
                if (conversationType == ConversationType.PRIVATE_GROUP || conversationType == ConversationType.PRIVATE_SINGLE) {
                    sql = String.format("SELECT * FROM %s WHERE (%s > %s OR %s <= 0) AND %s BETWEEN %s AND %s %s ORDER BY %s ASC, %s ASC",
                            tableName, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, TimeManager.getInstance().getCurrentTimestamp() + 3000,
                            COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, COLUMN_TIMESTAMP,
                            beforeTimestamp, afterTimestamp, afterSequence != 0 ? String.format("AND %s < %s", COLUMN_SEQUENCE, afterSequence) : "",
                            COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
                } else {
                    sql = String.format("SELECT * FROM %s WHERE %s BETWEEN %s AND %s %s ORDER BY %s ASC, %s ASC",
                            tableName, COLUMN_TIMESTAMP, beforeTimestamp, afterTimestamp, afterSequence != 0 ? String.format("AND %s < %s", COLUMN_SEQUENCE, afterSequence) : "",
                            COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
                }
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(convertResult(cursor, conversationId, externalUserId));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    // 以序列号为基准，加载中间的消息
    public void loadBetweenTimestampMessages(final int conversationId, final ConversationType conversationType, final int externalUserId,
                                             final long beforeSequence, final long afterSequence, final DBCallBack<List<Message>> callBack) {
        // This overload selects by sequence, with BETWEEN inclusive at both ends. Example:
        // beforeSequence 100 and afterSequence 105 return every stored sequence from 100 to 105,
        // ordered by timestamp and then sequence, with no LIMIT.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(new ArrayList<Message>());
                        }
                    });
                    return;
                }
                String sql;
                if (conversationType == ConversationType.PRIVATE_GROUP || conversationType == ConversationType.PRIVATE_SINGLE) {
                    sql = String.format("SELECT * FROM %s WHERE (%s > %s OR %s <= 0) AND %s BETWEEN %s AND %s ORDER BY %s ASC, %s ASC",
                            tableName, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, TimeManager.getInstance().getCurrentTimestamp() + 3000,
                            COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP, COLUMN_SEQUENCE,
                            beforeSequence, afterSequence, COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
                } else {
                    sql = String.format("SELECT * FROM %s WHERE %s BETWEEN %s AND %s ORDER BY %s ASC, %s ASC",
                            tableName, COLUMN_SEQUENCE, beforeSequence, afterSequence, COLUMN_TIMESTAMP, COLUMN_SEQUENCE);
                }
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                final List<Message> messages = new ArrayList<Message>();
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, null);
                    // 遍历数据
                    while (cursor.moveToNext()) {
                        // 构造消息体传给上层
                        messages.add(convertResult(cursor, conversationId, externalUserId));
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(cursor);
                }

                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(messages);
                    }
                });
            }
        });
    }

    // 清空所有消息
    public void clearAllMessage(boolean sync) {
        // Clears the search tables first through MessageSearchDao, then drops every cached message
        // table; a failing DROP is printed and the loop moves on. With sync true the helper's sync
        // runner is used instead of the async one. Tables that exist in the database but are
        // missing from the cache are not dropped.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                //删除消息索引
                DBManager.getInstance().getDao(MessageSearchDao.class).clearAllMessage(sqLiteDatabase);
                String sql;
                for (String tableName : tableNames) {
                    sql = "DROP TABLE " + tableName;
                    // 删除对应的表,需要删除表
                    try {
                        sqLiteDatabase.execSQL(sql);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cache is emptied after the drops, so later reads treat every conversation as
                // having no table until a write creates one.
                tableNames.clear();
                getSQLiteHelper().closeDatabase();
            }
        };
        if (sync) {
            getSQLiteHelper().sync(runnable);
        } else {
            this.async(runnable);
        }
    }

    // 清空所有私密会话（类型3和4）的消息
    public void clearAllPrivateMessage() {
        // Rows are deleted but the tables themselves stay. Their names are still removed from the
        // cache, so reads report those conversations as empty until a write registers them again
        // through tableName or init reloads the cache.
        this.async(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                // Iterates over a copy because tableNames.remove runs inside the loop, and
                // removing from the list being iterated would throw
                // ConcurrentModificationException.
                for (String tableName : new ArrayList<String>(tableNames)) {
                    // Example: "messages_12_3_0" splits into ["messages","12","3","0"], so index 2
                    // is the conversation-type value that is compared below.
                    String[] splitName = tableName.split("_");
                    if (!splitName[2].equals("3") && !splitName[2].equals("4")) continue;
                    sql = "DELETE FROM " + tableName;
                    sqLiteDatabase.execSQL(sql);
                    // 从tableNames移除
                    tableNames.remove(tableName);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 删除指定外部用户的会话消息
    public void deleteMessageByExternalUserIds(final List<Integer> externalUserIds) {
        // Clears the search rows for these users first. Then each cached table whose last name
        // segment is in externalUserIds is dropped and removed from the cache, along with the
        // SINGLE-type search table for the same conversation and user when MessageSearchDao has it
        // cached.
        this.async(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                //清除这些用户的索引
                messageSearchDao.deleteMessageByExternalUserIds(sqLiteDatabase, externalUserIds);
                String[] splitName;
                int externalUserId;
                int conversationId;
                // Iterates over a copy because removeExternalTableName changes tableNames during
                // the loop.
                for (String tableName : new ArrayList<String>(tableNames)) {
                    splitName = tableName.split("_");
                    // Index 3 of the split name is the external user id and index 1 the
                    // conversation id. A non-numeric segment makes parseInt throw. The int is
                    // autoboxed in contains, so ids are matched by value.
                    externalUserId = Integer.parseInt(splitName[3]);
                    conversationId = Integer.parseInt(splitName[1]);
                    // 表属于被删除的外部用户
                    if (externalUserIds.contains(externalUserId)) {
                        sql = "DROP TABLE " + tableName;
                        // 删除对应的表
                        try {
                            // A failed DROP is printed, and the name is still removed from the
                            // cache right after.
                            sqLiteDatabase.execSQL(sql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 从tableNames移除
                        removeExternalTableName(tableName);

                        // The search table name is always built with SINGLE, whatever type segment
                        // the dropped message table had.
                        String singleTableName = messageSearchDao.tableName(conversationId, ConversationType.SINGLE, externalUserId, null);
                        if (messageSearchDao.hasExternalTableName(singleTableName)) {
                            sql = "DROP TABLE " + singleTableName;
                            // 删除对应的表
                            try {
                                sqLiteDatabase.execSQL(sql);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 从tableNames移除
                            messageSearchDao.removeExternalTableName(singleTableName);
                        }

                    }
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 获取指定序列号的消息
    public void getMessage(final long sequence, final int conversationId, final ConversationType conversationType, final int externalUserId, final DBCallBack<Message> callBack) {
        // Delivers the first row whose sequence equals the argument, or null, on the main thread.
        // If several rows share that sequence, whichever one SQLite returns first is used.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(null);
                        }
                    });
                    return;
                }
                String sql = String.format("SELECT * FROM %s WHERE %s=%s", tableName, COLUMN_SEQUENCE, sequence);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                Message message = null;
                if (cursor.moveToNext()) {
                    message = convertResult(cursor, conversationId, externalUserId);
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
                final Message finalMessage = message;
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(finalMessage);
                    }
                });
            }
        });
    }

    // 将所有发送中的消息置为发送失败
    public void resetAllMessageSendingToFail() {
        // Runs through the helper's sync runner and changes every SENDING row to FAIL in each
        // cached table. Tables missing from the cache are not touched, so the cache must have been
        // loaded first.
        this.getSQLiteHelper().sync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                for (String tableName : tableNames) {
                    String sql = String.format("UPDATE %s SET %s=%s WHERE %s=%s", tableName, COLUMN_MSG_STATUS, MessageSendStatus.FAIL.getValue(),
                            COLUMN_MSG_STATUS, MessageSendStatus.SENDING.getValue());
                    sqLiteDatabase.execSQL(sql);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 本地删除
    public void deleteMessage(final String messageId, final int conversationId, final ConversationType conversationType, final int externalUserId) {
        // Deletes the row from the message table and, when MessageSearchDao has the matching
        // search table cached, the row with the same id there as well. The two deletes run without
        // a transaction, and an uncached message table ends the task before anything is deleted.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) return;
                String sql = String.format("DELETE FROM %s WHERE %s='%s'", tableName, COLUMN_MESSAGE_ID, escape(messageId));
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                sqLiteDatabase.execSQL(sql);
                MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                String searchTableName = messageSearchDao.tableName(conversationId, conversationType, externalUserId, null);
                if (messageSearchDao.hasExternalTableName(searchTableName)) {
                    // The search delete uses this class's message_id column name against the
                    // search table as well.
                    sql = String.format("DELETE FROM %s WHERE %s='%s'", searchTableName, COLUMN_MESSAGE_ID, escape(messageId));
                    sqLiteDatabase.execSQL(sql);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    /**
     * Drops the conversation's message table and its search table. Each name is removed from its
     * cache even when its DROP fails, because the exception is only printed.
     */
    public void removeConversationAllMessage(final int conversationId, final ConversationType conversationType, final int externalUserId) {
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) return;
                String sql = String.format("DROP TABLE %s", tableName);
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                try {
                    sqLiteDatabase.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeExternalTableName(tableName);

                MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                String searchTableName = messageSearchDao.tableName(conversationId, conversationType, externalUserId, null);
                if (messageSearchDao.hasExternalTableName(searchTableName)) {
                    sql = String.format("DROP TABLE %s", searchTableName);
                    try {
                        sqLiteDatabase.execSQL(sql);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messageSearchDao.removeExternalTableName(searchTableName);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 批量删除消息
    public void removeMessages(final int conversationId, final ConversationType conversationType, final int externalUserId, final List<String> messageIds) {
        // Deletes a set of messages from one conversation and from its search table. Example: ids
        // ["a","b"] give "message_id='a' OR message_id='b'". The length check on sql places " OR "
        // before every id except the first, in both builders.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) return;
                StringBuilder sql = new StringBuilder();
                // 本地数据库删除
                StringBuilder insertMessageSearchMessageIds = new StringBuilder();
                for (String messageId : messageIds) {
                    if (sql.length() != 0) {
                        sql.append(" OR ");
                        insertMessageSearchMessageIds.append(" OR ");
                    }
                    sql.append(COLUMN_MESSAGE_ID);
                    sql.append(String.format("='%s'", escape(messageId)));
                    insertMessageSearchMessageIds.append(COLUMN_MESSAGE_ID);
                    insertMessageSearchMessageIds.append(String.format("='%s'", escape(messageId)));

                }
                // The message-table delete and the search-table delete below run as separate
                // statements without a transaction.
                String sqlLast = String.format("DELETE FROM %s WHERE %s", tableName, sql.toString());
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                sqLiteDatabase.execSQL(sqlLast);
                MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                String searchTableName = messageSearchDao.tableName(conversationId, conversationType, externalUserId, null);
                // 删除消息索引
                if (messageSearchDao.hasExternalTableName(searchTableName)) {
                    sqLiteDatabase.execSQL(String.format("DELETE FROM %s WHERE %s", searchTableName, insertMessageSearchMessageIds.toString()));
                }

                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 批量修改消息的阅读状态
    public void updateMessageMyReadStatus(final List<String> messageIds, final int conversationId, final ConversationType conversationType, final int externalUserId) {
        // Sets unread to 0 for every id in one transaction. The ids are copied first, so later
        // changes to the caller's list do not affect the loop. Ids with no stored row update
        // nothing.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) return;
                List<String> messageIdList = new ArrayList<String>(messageIds);

                // 遍历并修改阅读状态
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, COLUMN_UNREAD, COLUMN_MESSAGE_ID);

                // 修改阅读状态
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                // 开始事务
                sqLiteDatabase.beginTransaction();
                // The bind array {0, id} is reused, and only slot 1 changes per statement.
                final Object[] object = new Object[]{0, null};
                for (String messageId : messageIdList) {
                    // 记录修改的messageId
                    object[1] = messageId;
                    sqLiteDatabase.execSQL(sql, object);
                }
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 批量修改消息的阅读状态
    public void updateMessageOtherReadStatus(final List<MessageOtherRead> messages) {
        // For each read report it loads the stored row, changes it in memory and writes the whole
        // row back with insertMessage, all within one transaction. Reports whose table is not
        // cached or whose message is not found are skipped.
        this.async(new Runnable() {
            @Override
            public void run() {
                // 修改阅读状态
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;

                // 开始事务
                sqLiteDatabase.beginTransaction();
                for (MessageOtherRead message : messages) {
                    // 表名不合法
                    String tableName = tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), null);
                    if (!tableNames.contains(tableName)) continue;
                    String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", tableName,
                            COLUMN_MESSAGE_ID, escape(message.getMessageId()));
                    final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                    Message msg = null;
                    if (cursor.moveToNext()) {
                        msg = convertResult(cursor, message.getConversationId(), message.getExternalUserId());
                    }
                    CloseUtils.closeIO(cursor);
                    if (msg != null) {
                        // 更新@已读用户列表
                        if (msg.getMessageBody() instanceof TextBody && !EmptyUtils.isEmpty(message.getAtReadUserIds())) {
                            ((TextBody) msg.getMessageBody()).setAtReadUsers(message.getAtReadUserIds());
                        }
                        // 重新计算倒计时
                        if (msg.getConversationType() == ConversationType.PRIVATE_SINGLE || msg.getConversationType() == ConversationType.PRIVATE_GROUP) {
                            // Example: a read timestamp of 50,000 and a privateCountDown of 10,000
                            // give 60,000. If either value is 0 or below the result is 0, which
                            // the private-type queries keep as no countdown.
                            msg.setMessageCountDownTimestamp((message.getMessageReadTimestamp() <= 0 || msg.getPrivateCountDown() <= 0) ? 0 : message.getMessageReadTimestamp() + msg.getPrivateCountDown());
                        }
                        // 更新本地未读数
                        msg.setUnread(message.getUnreadCount());
                        // Because convertResult kept any unparsed type and raw data, this rewrite
                        // stores such a message unchanged with is_support 1, while a parsed body
                        // is encoded again in database form.
                        insertMessage(msg, tableName, sqLiteDatabase);
                    }
                }
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 批量修改消息的阅读状态
    public void transactionUpdateMessageOtherReadStatus(final List<MessageOtherRead> messages, SQLiteDatabase sqLiteDatabase) {

        // Performs the same per-report update as updateMessageOtherReadStatus, but on the caller's
        // database inside the caller's transaction. It neither begins nor ends a transaction and
        // does not close the database. The two checks on the @-read list are written in the
        // opposite order, with the same result.
        for (MessageOtherRead message : messages) {
            // 表名不合法
            String tableName = tableName(message.getConversationId(), message.getConversationType(), message.getExternalUserId(), null);
            if (!tableNames.contains(tableName)) continue;
            String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", tableName,
                    COLUMN_MESSAGE_ID, escape(message.getMessageId()));
            final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            Message msg = null;
            if (cursor.moveToNext()) {
                msg = convertResult(cursor, message.getConversationId(), message.getExternalUserId());
            }
            CloseUtils.closeIO(cursor);
            if (msg != null) {
                // 更新@已读用户列表
                if (!EmptyUtils.isEmpty(message.getAtReadUserIds()) && msg.getMessageBody() instanceof TextBody) {
                    ((TextBody) msg.getMessageBody()).setAtReadUsers(message.getAtReadUserIds());
                }
                // 重新计算倒计时
                if (msg.getConversationType() == ConversationType.PRIVATE_SINGLE || msg.getConversationType() == ConversationType.PRIVATE_GROUP) {
                    msg.setMessageCountDownTimestamp((message.getMessageReadTimestamp() <= 0 || msg.getPrivateCountDown() <= 0) ? 0 : message.getMessageReadTimestamp() + msg.getPrivateCountDown());
                }
                // 更新本地未读数
                msg.setUnread(message.getUnreadCount());
                insertMessage(msg, tableName, sqLiteDatabase);
            }
        }
    }

    // 获取所有表中is_support=1的Message
    List<SearchMessage> getOldNotParseMessages(SQLiteDatabase sqLiteDatabase) {
        // Scans every cached table for rows stored with is_support 1 and decodes them again. Rows
        // that now decode are rewritten in database form with is_support 0, and their
        // SearchMessage is collected for the caller to index, while rows that still fail stay as
        // they are. Runs on the caller's database without a transaction of its own.
        List<SearchMessage> messages = new ArrayList<SearchMessage>();
        for (String tableName : tableNames) {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s", tableName, COLUMN_IS_SUPPORT, 1);
            final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            Message message;
            // The conversation and external user ids come from the table-name segments, because
            // convertResult needs them and the row does not store them.
            String[] splitName = tableName.split("_");
            // 第2段为conversationId
            int conversationId = Integer.parseInt(splitName[1]);
            // 第4段为externalUserId
            int externalUserId = Integer.parseInt(splitName[3]);
            try {
                while (cursor.moveToNext()) {
                    message = convertResult(cursor, conversationId, externalUserId);
                    // 现在可以解析，重新写入
                    if (StringUtils.isEmpty(message.getNotParseBodyType())) {
                        insertMessage(message, tableName, sqLiteDatabase);
                        // 索引
                        MessageSearchDao messageSearchDao = DBManager.getInstance().getDao(MessageSearchDao.class);
                        SearchMessage searchMessage = messageSearchDao.searchMessageConvert(message);
                        if (searchMessage != null) {
                            messages.add(searchMessage);
                        }
                    }
                }
            } catch (SQLiteBlobTooBigException e) {
                e.printStackTrace();
            }
            CloseUtils.closeIO(cursor);
        }
        return messages;
    }

    /**
     * Result of checkConversationUnreadWidthSequence: how many messages qualified and the earliest
     * timestamp among them, which stays 0 when none qualify.
     */
    public static class UnreadState {
        private int unreadCount;
        private long unreadMessageFirstTimestamp;

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public long getUnreadMessageFirstTimestamp() {
            return unreadMessageFirstTimestamp;
        }

        public void setUnreadMessageFirstTimestamp(long unreadMessageFirstTimestamp) {
            this.unreadMessageFirstTimestamp = unreadMessageFirstTimestamp;
        }
    }

    // 检查某话题之后是否有新消息
    void checkConversationUnreadWidthSequence(final int conversationId, final ConversationType conversationType, final int externalUserId, final long startSequence, final DBCallBack<UnreadState> callBack) {
        // Counts the rows after startSequence that have a non-empty body type accepted by
        // MessageConvert.isNormalMessage and a sender other than the current account. An uncached
        // table yields null, otherwise an UnreadState, possibly with count 0. Columns are looked
        // up by name here and rows are not fully decoded.
        this.async(new Runnable() {
            @Override
            public void run() {
                String tableName = tableName(conversationId, conversationType, externalUserId, null);
                // 表名不合法
                if (!tableNames.contains(tableName)) {
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(null);
                        }
                    });
                    return;
                }
                String sql = String.format("SELECT * FROM %s WHERE %s>%s ORDER BY %s ASC, %s ASC", tableName, COLUMN_SEQUENCE, startSequence, COLUMN_TIMESTAMP, COLUMN_SEQUENCE);

                final SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                final Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                final UnreadState unreadState = new UnreadState();
                // 遍历数据
                String bodyType;
                int senderId;
                long timestamp;
                // Long.MAX_VALUE is a sentinel for "nothing counted" and is copied into the result
                // only if some row lowered it. Example: counted rows at 300 and 200 leave 200.
                long firstTimestamp = Long.MAX_VALUE;
                try {
                    while (cursor.moveToNext()) {
                        bodyType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_BODY_TYPE));
                        senderId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SENDER_ID));
                        if (!StringUtils.isEmpty(bodyType) && MessageConvert.isNormalMessage(bodyType) && !Account.getInstance().isMe(senderId)) {
                            unreadState.setUnreadCount(unreadState.getUnreadCount() + 1);
                            timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP));
                            if (timestamp < firstTimestamp) {
                                firstTimestamp = timestamp;
                            }
                        }
                    }
                } catch (SQLiteBlobTooBigException e) {
                    e.printStackTrace();
                }
                if (firstTimestamp != Long.MAX_VALUE) {
                    unreadState.setUnreadMessageFirstTimestamp(firstTimestamp);
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(unreadState);
                    }
                });
            }
        });
    }

    // 删除所有倒计时已结束的消息
    public void clearAllCountDownMessage() {
        // Deletes, through the sync runner, the private-type rows whose countdown timestamp is
        // non-zero and before the current timestamp. No 3000 margin is applied here, so a row
        // ending 1,000 from now is kept by this delete although the read queries already hide it.
        this.getSQLiteHelper().sync(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                for (String tableName : tableNames) {
                    String[] splitName = tableName.split("_");
                    // 跳过类型不是3和4的会话
                    if (!splitName[2].equals("3") && !splitName[2].equals("4")) continue;
                    sql = String.format("DELETE FROM %s WHERE %s < %s AND %s != 0", tableName, COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP,
                            TimeManager.getInstance().getCurrentTimestamp(), COLUMN_MESSAGE_COUNT_DOWN_TIMESTAMP);
                    sqLiteDatabase.execSQL(sql);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    /**
     * Deletes the private-type rows with a positive private countdown whose send timestamp is
     * older than now minus SEVEN_DAY. Example: now 1,000,000,000 gives a cutoff of 395,200,000.
     * Rows without a countdown are kept.
     */
    public void clearSevenDaysCountMessage() {
        this.async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                for (String tableName : tableNames) {
                    String[] splitName = tableName.split("_");
                    // 跳过类型不是3和4的会话
                    if (!splitName[2].equals("3") && !splitName[2].equals("4")) continue;
                    String sql = String.format("DELETE FROM %s WHERE %s < %s AND %s > 0", tableName, COLUMN_TIMESTAMP,
                            TimeManager.getInstance().getCurrentTimestamp() - SEVEN_DAY, COLUMN_PRIVATE_COUNT_DOWN);
                    sqLiteDatabase.execSQL(sql);
                }
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    // 检查某话题之后是否有新消息
    public void checkConversationUnreadWidthTimestamp(final List<PrivateConversationUnreadCount> unreadCounts, final DBCallBack<Object> callBack) {
        // For each entry it counts qualifying messages at or after the entry's timestamp and
        // writes the results back into the entry objects. The count is always set. The timestamp
        // is moved to the earliest counted row only when some row counted. The callback receives
        // null, so callers read the updated list.
        this.async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = getSQLiteHelper().openDatabase();
                if (sqLiteDatabase == null) return;
                // 遍历所有count
                for (PrivateConversationUnreadCount unreadCount : unreadCounts) {
                    // 查询指定时间戳及之后的消息
                    String sql = String.format("SELECT * FROM %s WHERE %s>? OR %s=?",
                            tableName(unreadCount.getConversationId(), unreadCount.getConversationType(), 0, sqLiteDatabase), COLUMN_TIMESTAMP, COLUMN_TIMESTAMP);
                    // The table is looked up with externalUserId 0 and the open database, so a
                    // missing table is created empty instead of making the query fail. Binding the
                    // same timestamp twice makes "> OR =" equal to >=.
                    final Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(unreadCount.getTimestamp()), String.valueOf(unreadCount.getTimestamp())});
                    // 遍历数据
                    int newUnreadCount = 0;
                    String bodyType;
                    int senderId;
                    long timestamp;
                    long firstTimestamp = Long.MAX_VALUE;
                    try {
                        while (cursor.moveToNext()) {
                            bodyType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_BODY_TYPE));
                            senderId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SENDER_ID));
                            timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP));

                            // 选取,自己的以及不认识的的消息不算未读消息
                            if (!StringUtils.isEmpty(bodyType) && MessageConvert.isNormalMessage(bodyType) && !Account.getInstance().isMe(senderId)) {
                                newUnreadCount++;
                                if (timestamp < firstTimestamp) {
                                    firstTimestamp = timestamp;
                                }

                            }
                        }
                    } catch (SQLiteBlobTooBigException e) {
                        e.printStackTrace();
                    }
                    // An entry with no counted row keeps its incoming timestamp and gets an unread
                    // count of 0.
                    if (firstTimestamp != Long.MAX_VALUE) {
                        unreadCount.setTimestamp(firstTimestamp);
                    }
                    cursor.close();
                    unreadCount.setUnreadCount(newUnreadCount);
                }
                getSQLiteHelper().closeDatabase();

                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.callback(null);
                    }
                });
            }
        });
    }
}
