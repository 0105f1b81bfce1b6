/*
 * Persists HttpOfflineTask records in a five-column SQLite table keyed by task id, with the task
 * payload stored as a blob. The base DAO gets the table name and column count from this class.
 * onCreate builds the table. convertArgs flattens a task into an argument array in column order,
 * and convertResult rebuilds a task from a cursor in the same order. remove deletes one row by id
 * through the helper's asyncSQL call.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.HttpOfflineTask;

public class HttpOfflineTaskDao extends BaseObjectDao<HttpOfflineTask> implements Automation {

    private static final String NAME = "http_offline_task";
    private static final String COLUMN_TASK_ID = "task_id";
    private static final String COLUMN_TASK_URL = "task_url";
    private static final String COLUMN_TASK_DATA = "task_data";
    private static final String COLUMN_CLASS_NAME = "class_name";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Equals the number of columns onCreate declares and the number of argument slots convertArgs
     * fills, so all three must change together when a column is added.
     */
    private static final int COLUMN_SIZE = 5;

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + name() + "(" + COLUMN_TASK_ID + " TEXT NOT NULL PRIMARY KEY,"
                + COLUMN_TASK_URL + " INTEGER,"
                + COLUMN_TASK_DATA + " BLOB,"
                + COLUMN_CLASS_NAME + " TEXT,"
                + COLUMN_TIMESTAMP + " INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void convertArgs(HttpOfflineTask httpOfflineTask, Object[] args) {
        // Slot order is the table's column order: id, url, data, class name, timestamp.
        // convertResult reads cursor indexes 0 to 4 in the same order.
        args[0] = httpOfflineTask.getTaskId();
        args[1] = httpOfflineTask.getTaskUrl();
        // The ByteString payload is written as a raw byte array into the BLOB column.
        args[2] = httpOfflineTask.getTaskData().toByteArray();
        args[3] = httpOfflineTask.getClassName();
        args[4] = httpOfflineTask.getTimestamp();
    }

    @Override
    public HttpOfflineTask convertResult(Cursor cursor) {
        HttpOfflineTask httpOfflineTask = new HttpOfflineTask();
        httpOfflineTask.setTaskId(cursor.getString(0));
        httpOfflineTask.setTaskUrl(cursor.getString(1));
        // copyFrom copies the blob bytes into a new immutable ByteString.
        httpOfflineTask.setTaskData(ByteString.copyFrom(cursor.getBlob(2)));
        httpOfflineTask.setClassName(cursor.getString(3));
        httpOfflineTask.setTimestamp(cursor.getLong(4));
        return httpOfflineTask;
    }

    public void remove(String taskId) {
        // 转义单引号, 防止拼接 SQL 出错
        String safeTaskId = taskId == null ? null : taskId.replace("'", "''");
        // Example: the id ab'c becomes ab''c, so the statement reads WHERE task_id = 'ab''c'.
        String sql = String.format("DELETE FROM %s  WHERE %s = '%s'", name(), COLUMN_TASK_ID, safeTaskId);
        getSQLiteHelper().asyncSQL(sql);
    }
}
