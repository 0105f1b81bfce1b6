/*
 * Stores upload or download progress as integers keyed by message id. insert replaces the whole
 * table with a snapshot of the given map, inside one callback passed to execHandlerOnTransaction.
 * selectAllProcessMap reads every row back into a map, so the table holds the last map written,
 * not a merge with earlier ones.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传下载进度dao
 * 
 */
public class FileProcessDao extends BaseDao implements Automation {

    private static final String NAME = "file_process";

    private static final String COLUMN_MESSAGE_ID = "message_id";
    private static final String COLUMN_FILE_PROCESS = "file_process";
    @SuppressWarnings("unused")
    private static final int COLUMN_SIZE = 2;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name() +
                "(" + COLUMN_MESSAGE_ID + " TEXT NOT NULL PRIMARY KEY" +
                "," + COLUMN_FILE_PROCESS + " INTEGER" +
                ")");
    }

    public void insert(Map<String, Integer> processMap) {
        // Copying first means later changes the caller makes to processMap do not alter what the
        // callback writes; processMap must be non-null for the copy.
        final HashMap<String, Integer> map = new HashMap<String, Integer>(processMap);
        getSQLiteHelper().execHandlerOnTransaction(new SQLiteHelper.ExecHandler() {

            @Override
            public void onExec(SQLiteDatabase db) {
                // 先清空表
                String sql = String.format("DELETE FROM %s", name());
                // Clearing comes before the empty check, so an empty map leaves the table empty.
                db.execSQL(sql);

                if (EmptyUtils.isEmpty(map)) {
                    return;
                }

                // 批量插入表
                sql = String.format("INSERT INTO %s VALUES(?, ?)", name());
                // One args array is reused for every row, since execSQL binds its values on each
                // call. For example, {"m1": 40, "m2": 100} leaves exactly two rows.
                Object[] args = new Object[2];
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    args[0] = entry.getKey();
                    args[1] = entry.getValue();
                    db.execSQL(sql, args);
                }
            }
        });
    }

    public HashMap<String, Integer> selectAllProcessMap() {
        final HashMap<String, Integer> processMap = new HashMap<String, Integer>();
        getSQLiteHelper().execHandler(new SQLiteHelper.ExecHandler() {

            @Override
            public void onExec(SQLiteDatabase db) {
                String sql = String.format("SELECT * FROM %s", name());
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    // Column 0 is the message id and column 1 the progress value.
                    processMap.put(cursor.getString(0), cursor.getInt(1));
                }
                cursor.close();
            }
        });
        return processMap;
    }

}
