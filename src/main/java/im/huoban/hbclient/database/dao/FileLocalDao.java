/*
 * Keeps a table from a file's MD5 hash to a local file path. Writes go to SQLiteHelper.asyncSQL
 * and the read loads the whole table into a map. The MD5 is the primary key, so each hash holds
 * one path while one path may appear under several hashes.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;

import java.util.HashMap;

/**
 * 文件本地路径dao
 * 
 */
public class FileLocalDao extends BaseDao implements Automation {

    private static final String NAME = "file_local";

    private static final String COLUMN_MD5 = "md5";
    private static final String COLUMN_FILE_LOCAL_PATH = "file_local_path";

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name() +
                "(" + COLUMN_MD5 + " TEXT NOT NULL PRIMARY KEY" +
                "," + COLUMN_FILE_LOCAL_PATH + " TEXT" +
                ")");
    }

    public void insert(String md5, String localPath) {
        // REPLACE lets a second insert for the same MD5 overwrite the stored path instead of
        // failing on the primary key.
        String sql = String.format("REPLACE INTO %s values(?, ?)", name());
        getSQLiteHelper().asyncSQL(sql, new Object[] {md5, localPath});
    }

    public void deleteByMd5(String md5) {
        String sql = String.format("DELETE FROM %s WHERE %s = ?", name(), COLUMN_MD5);
        getSQLiteHelper().asyncSQL(sql, new Object[] {md5});
    }

    public void deleteByFilePath(String filePath) {
        // The path column is not unique, so this removes every row holding that path.
        String sql = String.format("DELETE FROM %s WHERE %s = ?", name(), COLUMN_FILE_LOCAL_PATH);
        getSQLiteHelper().asyncSQL(sql, new Object[] {filePath});
    }

    public HashMap<String, String> selectAllMd5PathMap() {
        final HashMap<String, String> md5PathMap = new HashMap<String, String>();
        getSQLiteHelper().execHandler(new SQLiteHelper.ExecHandler() {

            @Override
            public void onExec(SQLiteDatabase db) {
                String sql = String.format("SELECT * FROM %s", name());
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    // Column 0 is the MD5 and column 1 the path; the returned map holds what the
                    // callback has put in by the time execHandler returns.
                    md5PathMap.put(cursor.getString(0), cursor.getString(1));
                }
                cursor.close();
            }
        });
        return md5PathMap;
    }

}
