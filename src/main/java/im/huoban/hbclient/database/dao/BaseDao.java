/*
 * Base for table DAOs: each supplies its table creation, an optional migration and its name, and
 * reaches its SQLite helper through DBManager, keyed by its own class.
 */
package im.huoban.hbclient.database.dao;

import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.manager.DBManager;

public abstract class BaseDao {

    public abstract void onCreate(SQLiteDatabase sqLiteDatabase);

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //No upgrade
    }

    protected abstract String name();

    SQLiteHelper getSQLiteHelper() {
        return DBManager.getInstance().getSQLiteHelper(this.getClass());
    }

}
