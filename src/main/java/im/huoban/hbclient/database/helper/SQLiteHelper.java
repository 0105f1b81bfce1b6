/*
 * Wraps one Android SQLite database that is opened for writing once, in the constructor, and is
 * shared by every operation until releaseDatabase closes it. Most operations are packaged as
 * Runnables and run on the queue that QueueManager gives for this database id. async posts the
 * work and returns at once, while sync is followed by a read of a holder the work filled in. Each
 * task gets the shared connection from openDatabase, returns early if it is null (after release),
 * and calls the empty closeDatabase when done. Errors inside a task are rethrown as
 * RuntimeException carrying the SQL text, and rows and arguments pass through the
 * QueryResultConvert and ExecArgsConvert callbacks.
 */
package im.huoban.hbclient.database.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.queue.SingleThreadQueue;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("All")
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";

    /**
     * Passed back to every DatabaseStatusListener call and used to pick this helper's queue.
     */
    private final int mDatabaseId;

    private final DatabaseStatusListener mStatusListener;

    /**
     * Queue for this database id; async and sync hand all queued work to it.
     */
    private final SingleThreadQueue mQueue;
    /**
     * Assigned once in the constructor and set to null only by releaseDatabase while holding the
     * instance lock; openDatabase reads it under the same lock.
     */
    private SQLiteDatabase mDatabase;

    public SQLiteHelper(int databaseId, String name,
                        int version,
                        DatabaseStatusListener statusListener) {
        // A null CursorFactory makes rawQuery return the platform's default cursors.
        super(AppUtils.getContext(), name, null, version);
        mStatusListener = statusListener;
        mDatabaseId = databaseId;
        mQueue = QueueManager.getInstance().getDatabaseQueue(databaseId);
        // Calls the superclass directly because this class overrides getWritableDatabase to throw.
        // Opening here can fire onCreate or onUpgrade before the constructor returns, so the
        // listener and id must already be assigned above.
        mDatabase = super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no listener, a newly created or upgraded file gets no schema changes.
        if (mStatusListener != null) {
            mStatusListener.onCreate(mDatabaseId, db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mStatusListener != null) {
            mStatusListener.onUpgrade(mDatabaseId, db, oldVersion, newVersion);
        }
    }

    public void asyncSQL(String sql) {
        asyncSQL(sql, null);
    }

    public void asyncSQL(final String sql, final Object[] bindArgs) {
        async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                try {
                    // Null or empty arguments take the one-argument execSQL form, so statements
                    // without placeholders never go through binding.
                    if (EmptyUtils.isEmpty(bindArgs)) {
                        db.execSQL(sql);
                    } else {
                        db.execSQL(sql, bindArgs);
                    }
                } catch (Exception e) {
                    // Thrown on the queue's thread, not in the code that called asyncSQL.
                    throw new RuntimeException("asyncSQL: " + sql, e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Returns the new row id for statements starting with INS and the affected row count for
     * others. It returns 0 when the database has been released, because ExecuteResult starts at 0.
     */
    public long syncSQL(final String sql, final Object[] bindArgs) {
        // Holder object, because the anonymous Runnable cannot assign a local variable of this
        // method.
        final ExecuteResult result = new ExecuteResult();
        sync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                SQLiteStatement stmt = null;
                try {
                    stmt = db.compileStatement(sql);
                    bindSQLiteStatementArgs(stmt, bindArgs);
                    // Only the first three characters decide, case-insensitively. "insert into t
                    // values(?)" gives "ins", then "INS", so executeInsert is used. "UPDATE t SET
                    // a=1" gives "UPD", so executeUpdateDelete is used. SQL shorter than three
                    // characters throws, and the catch below wraps that.
                    String operator = sql.substring(0, 3);
                    if (("INS").equals(operator.toUpperCase())) {
                        result.setCount(stmt.executeInsert());
                    } else {
                        result.setCount(stmt.executeUpdateDelete());
                    }
                } catch (Exception e) {
                    throw new RuntimeException("syncSQL: " + sql, e);
                } finally {
                    closeDatabase();
                    CloseUtils.closeIO(stmt);
                }
            }
        });

        return result.getCount();
    }

    public long syncSQL(final String sql) {
        return syncSQL(sql, null);
    }

    public <T> void asyncSQL(final String sql, final T t,
                             final ExecArgsConvert<T> convert) {
        async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                try {
                    // A new array sized by the converter is made for each call, and convertArgs
                    // fills its slots in placeholder order.
                    Object[] objects = new Object[convert.getArgsSize()];
                    convert.convertArgs(t, objects);
                    db.execSQL(sql, objects);
                } catch (Exception e) {
                    throw new RuntimeException("asyncSQL: " + sql, e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    public <T> void batchAsyncSQL(final String sql, Collection<? extends T> collection,
                                  final ExecArgsConvert<T> convert) {
        // A null or empty collection posts no task at all.
        if (EmptyUtils.isEmpty(collection)) {
            return;
        }

        //复制一份,供数据库线程使用
        final ArrayList<T> objects = new ArrayList<>(collection);
        async(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = openDatabase();
                    if (db == null) {
                        return;
                    }

                    try {
                        // All rows share one transaction, so one failing row rolls back every row
                        // in the batch.
                        db.beginTransaction();
                        // One array is reused for every row. convertArgs must overwrite each slot,
                        // or a value from the previous row is bound again.
                        Object[] args = new Object[convert.getArgsSize()];

                        for (T t : objects) {
                            convert.convertArgs(t, args);
                            db.execSQL(sql, args);
                        }
                        // Reached only after every row has run. endTransaction below commits when
                        // this was set and rolls back otherwise.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        throw new RuntimeException("batchAsyncSQL: " + sql, e);
                    } finally {
                        try {
                            // The inTransaction check covers a failure in beginTransaction itself.
                            // Errors from endTransaction are only printed, so closeDatabase still
                            // runs.
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        closeDatabase();
                    }
                }
            }
        );
    }

    /**
     * 调用此方法如果参数不匹配非常容易出错
     */
    private void bindSQLiteStatementArgs(SQLiteStatement stmt,
                                         Object[] bindArgs) {
        // Positions are 1-based, as SQLite requires. For example, {5, "a", null} becomes
        // bindLong(1, 5), bindString(2, "a"), bindNull(3). Integer and Long bind as long and Float
        // and Double as double; any other type, such as Boolean or byte[], throws.
        if (EmptyUtils.isEmpty(bindArgs)) {
            return;
        }

        final int size = bindArgs.length;
        for (int i = 1; i <= size; i++) {
            Object arg = bindArgs[i - 1];
            if (arg instanceof Integer) {
                stmt.bindLong(i, (Integer) arg);
            } else if (arg instanceof Long) {
                stmt.bindLong(i, (Long) arg);
            } else if (arg instanceof Float) {
                stmt.bindDouble(i, (Float) arg);
            } else if (arg instanceof Double) {
                stmt.bindDouble(i, (Double) arg);
            } else if (arg instanceof String) {
                stmt.bindString(i, (String) arg);
            } else if (arg == null) {
                stmt.bindNull(i);
            } else {
                throw new RuntimeException("");
            }
        }
    }

    /**
     * The list only carries a value out of the Runnable. No rows, a released database, or a
     * converter returning null all give a null result.
     */
    public <T> T syncQuery(final String sql, final String[] selectionArgs,
                           final QueryResultConvert<T> convert) {
        final List<T> list = new ArrayList<>();
        sync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    // An if rather than a loop, so only the first row is converted even when the
                    // query matches more.
                    if (cursor.moveToNext()) {
                        T t = convert.convertResult(cursor);
                        if (t != null) {
                            list.add(t);
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException("syncQuery: " + sql, e);
                } finally {
                    CloseUtils.closeIO(cursor);
                    closeDatabase();
                }
            }
        });

        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Converts every row and keeps null results from the converter. A released database gives an
     * empty list.
     */
    public <T> ArrayList<T> syncArrayQuery(final String sql, final String[] selectionArgs,
                                           final QueryResultConvert<T> convert) {
        final ArrayList<T> list = new ArrayList<>();
        sync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(convert.convertResult(cursor));
                    }
                } catch (Exception e) {
                    throw new RuntimeException("syncArrayQuery: " + sql, e);
                } finally {
                    CloseUtils.closeIO(cursor);
                    closeDatabase();
                }
            }
        });

        return list;
    }

    /**
     * Runs on the calling thread instead of the queue. Reading the connection and taking a
     * reference happen under the same lock as releaseDatabase, so a release that runs meanwhile
     * cannot finish closing the connection while this query is using it.
     */
    public <T> ArrayList<T> arrayQuery(String sql, String[] selectionArgs,
                                       QueryResultConvert<T> convert) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db;
        synchronized (this) {
            db = openDatabase();
            if (db == null) {
                return list;
            }
            db.acquireReference();
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                list.add(convert.convertResult(cursor));
            }
        } catch (Exception e) {
            throw new RuntimeException("arrayQuery: " + sql, e);
        } finally {
            CloseUtils.closeIO(cursor);
            closeDatabase();
            // Balances the acquireReference above, after the cursor is closed. If releaseDatabase
            // ran in the meantime, this is the release that closes the connection.
            db.releaseReference();
        }

        return list;
    }

    /**
     * 回调结果在主线程上
     */
    public <T> void enqueueQuery(final String sql, final String[] selectionArgs,
                                 final QueryResultConvert<T> convert,
                                 final DBCallBack<T> callBack) {
        // Converts only the first row and posts the result to the main thread. The callback
        // receives null when no row matched, and a null callBack skips the post. If the database
        // was released, the task returns before posting and the callback is never called.
        async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                Cursor cursor = null;
                try {
                    T t = null;
                    cursor = db.rawQuery(sql, selectionArgs);
                    if (cursor.moveToNext()) {
                        t = convert.convertResult(cursor);
                    }

                    if (callBack != null) {
                        final T finalT = t;
                        MainThread.async(new Action() {
                            @Override
                            public void run() {
                                callBack.callback(finalT);
                            }
                        });
                    }
                } catch (Exception e) {
                    throw new RuntimeException("enqueueQuery: " + sql, e);
                } finally {
                    CloseUtils.closeIO(cursor);
                    closeDatabase();
                }
            }
        });
    }

    /**
     * 回调结果在主线程
     */
    public <T> void enqueueArrayQuery(final String sql, final String[] selectionArgs,
                                      final QueryResultConvert<T> convert,
                                      final DBCallBack<List<T>> callBack) {
        // callBack is called here without a null check, so callers must pass a non-null one. An
        // empty result still calls it with an empty list, but a released database means it is
        // never called.
        async(new Runnable() {
            @Override
            public void run() {
                final ArrayList<T> list = new ArrayList<>();
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(convert.convertResult(cursor));
                    }

                    // Posted only after the loop finishes, and the queue thread does not touch the
                    // list again afterwards.
                    MainThread.async(new Action() {
                        @Override
                        public void run() {
                            callBack.callback(list);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException("enqueueArrayQuery: " + sql, e);
                } finally {
                    CloseUtils.closeIO(cursor);
                    closeDatabase();
                }
            }
        });
    }

    /**
     * 执行复杂操作
     */
    public void execHandler(final ExecHandler handler) {
        // The handler gets the shared connection on the queue without a transaction, so each
        // statement it runs commits by itself.
        async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                try {
                    handler.onExec(db);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    closeDatabase();
                }
            }
        });
    }

    /**
     * 执行复杂操作 且在一个Transaction里面
     */
    public void execHandlerOnTransaction(final ExecHandler handler) {
        async(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null) {
                    return;
                }

                try {
                    // beginTransaction sits inside the try, so a failure there still reaches the
                    // finally block. All statements the handler runs on db join this one
                    // transaction.
                    db.beginTransaction();
                    handler.onExec(db);
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // Work is committed here only when the handler finished without throwing.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    closeDatabase();
                }
            }
        });
    }

    /**
     * Posts the work and returns without waiting for it.
     */
    public void async(Runnable runnable) {
        mQueue.async(runnable);
    }

    /**
     * syncSQL and the sync query methods read their holders right after this returns, so they rely
     * on the Runnable having finished by then.
     */
    public void sync(Runnable runnable) {
        mQueue.sync(runnable);
    }

    /**
     * 获取数据库读写权限
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Synchronized so callers see the null that releaseDatabase stores. Every caller checks
        // for null before using the result.
        return mDatabase;
    }

    /**
     * 空操作,数据库在releaseDatabase之前保持打开
     */
    public synchronized void closeDatabase() {
    }

    /**
     * Runs through sync, so tasks queued earlier finish before the close. Calling it again does
     * nothing because of the null check.
     */
    public void releaseDatabase() {
        sync(new Runnable() {
            @Override
            public void run() {
                synchronized (SQLiteHelper.this) {
                    if (mDatabase != null) {
                        mDatabase.close();
                        mDatabase = null;
                    }
                }
            }
        });
    }

    @Deprecated
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Throws so that no caller gets a connection outside openDatabase; the constructor reaches
        // the real one through super.
        throw new RuntimeException("please use openDatabase and closeDatabase.");
    }

    @Deprecated
    @Override
    public SQLiteDatabase getWritableDatabase() {
        throw new RuntimeException("please use openDatabase() and closeDatabase.");
    }

    /**
     * Called from inside the superclass's open, which happens during this helper's constructor.
     */
    public interface DatabaseStatusListener {

        void onCreate(int databaseId, SQLiteDatabase db);

        void onUpgrade(int databaseId, SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public interface ExecHandler {
        void onExec(SQLiteDatabase db);
    }

    /**
     * getArgsSize sizes the array, and convertArgs writes one value per placeholder into it.
     */
    public interface ExecArgsConvert<T> {
        void convertArgs(T t, Object[] args);
        int getArgsSize();
    }

    /**
     * Keeps a fixed argument count so subclasses only implement convertArgs.
     */
    public abstract static class ExecArgsConvertBase<T> implements ExecArgsConvert<T> {

        private final int mArgsSize;

        protected ExecArgsConvertBase(int argsSize) {
            mArgsSize = argsSize;
        }

        @Override
        public int getArgsSize() {
            return mArgsSize;
        }
    }

    public interface QueryResultConvert<T> {
        T convertResult(Cursor cursor);
    }

    /**
     * Mutable holder for syncSQL's result; it keeps its default of 0 if the task returns early.
     */
    private static class ExecuteResult {
        private long count;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
