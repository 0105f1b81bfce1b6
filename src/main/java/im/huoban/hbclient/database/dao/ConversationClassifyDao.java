/*
 * Caches conversation classify protobuf messages in conversation_classify, keyed by classify id.
 * The id, name and two flags go into their own columns while the full message is serialized into a
 * BLOB; convertResult rebuilds the message from the columns and takes only the conversation items
 * from the BLOB. The table is created with IF NOT EXISTS, which lets onUpgrade simply call
 * onCreate for databases at version 21 or older.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpConversationClassify;
import im.huoban.hblibrary.utils.ConvertUtils;

public class ConversationClassifyDao extends BaseObjectDao<HttpConversationClassify> implements Automation {

    private static final String NAME = "conversation_classify";

    private static final String COLUMN_CLASSIFY_ID = "classify_id";
    private static final String COLUMN_CLASSIFY_NAME = "classify_name";
    private static final String COLUMN_SYSTEM_CLASSIFY = "system_classify";
    private static final String COLUMN_FOLD_GROUP = "fold_group";
    private static final String COLUMN_CONVERSATION_ITEMS = "conversation_items";

    private static final int COLUMN_SIZE = 5;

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
                COLUMN_CLASSIFY_NAME + " TEXT," +
                COLUMN_SYSTEM_CLASSIFY + " INTEGER," +
                COLUMN_FOLD_GROUP + " INTEGER," +
                COLUMN_CONVERSATION_ITEMS + " BLOB" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 21) {
            onCreate(db);
        }
    }

    @Override
    public void convertArgs(HttpConversationClassify httpConversationClassify, Object[] args) {

        args[0] = httpConversationClassify.getClassifyId();
        args[1] = httpConversationClassify.getClassifyName();
        // Both flags are stored as 0 or 1 and read back with int2boolean.
        args[2] = ConvertUtils.boolean2int(httpConversationClassify.getSystemClassify());
        args[3] = ConvertUtils.boolean2int(httpConversationClassify.getFoldGroup());
        // The whole message, including the fields already stored in the earlier columns, is
        // written as its protobuf bytes.
        args[4] = httpConversationClassify.toByteArray();
    }

    @Override
    public HttpConversationClassify convertResult(Cursor cursor) {

        HttpConversationClassify.Builder httpConversationClassify = HttpConversationClassify.newBuilder();
        httpConversationClassify.setClassifyId(cursor.getString(0));
        httpConversationClassify.setClassifyName(cursor.getString(1));
        httpConversationClassify.setSystemClassify(ConvertUtils.int2boolean(cursor.getInt(2)));
        httpConversationClassify.setFoldGroup(ConvertUtils.int2boolean(cursor.getInt(3)));

        try {
            // Only the item list is copied from the parsed BLOB; the other fields come from the
            // columns read above.
            HttpConversationClassify temp = HttpConversationClassify.parseFrom(cursor.getBlob(4));
            httpConversationClassify.addAllConversationItems(temp.getConversationItemsList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return httpConversationClassify.build();
    }
}
