/*
 * Keeps a table of (id, model type) pairs for OfflineLoadModel entries. Callers can replace every
 * entry of one model type in a single background transaction. The composite primary key lets the
 * same id appear once per model type. Rows are written through convertArgs and read back through
 * convertResult, which rebuilds the type from its stored integer.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.other.OfflineLoadModel;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.List;

public class OfflineLoadModelDao extends BaseObjectDao<OfflineLoadModel> implements Automation {
  private static final String NAME = "offline_load_model";
  private static final String COLUMN_ID = "id";
  private static final String COLUMN_MODEL_TYPE = "model_type";
  private static final int COLUMN_SIZE = 2;

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ").append(name()).append("(")
        .append(COLUMN_ID).append(" TEXT ,").append(COLUMN_MODEL_TYPE).append(" INTEGER ")
        .append(String.format(",PRIMARY KEY(%s,%s)", COLUMN_ID, COLUMN_MODEL_TYPE))
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Databases created before version 33 lack this table, so it is created for them. Upgrades
    // from later versions leave it untouched.
    if (oldVersion < 33) {
      onCreate(db);
    }
  }

  @Override
  public void convertArgs(OfflineLoadModel object, Object[] args) {
    args[0] = object.getId();
    args[1] = object.getModelType().getValue();
  }

  @Override
  public OfflineLoadModel convertResult(Cursor cursor) {
    return new OfflineLoadModel(cursor.getString(0), OfflineLoadModel.OfflineModelType.create(cursor.getInt(1)));
  }

  /**
   * delete by modelType and async insert list
   */
  public void refreshByModelType(final List<OfflineLoadModel> object, final OfflineLoadModel.OfflineModelType modelType) {
    getSQLiteHelper().async(new Runnable() {
      @Override
      public void run() {
        SQLiteDatabase db = getSQLiteHelper().openDatabase();
        // When the helper yields no database, no transaction is started and nothing is closed.
        if (db == null) {
          return;
        }
        db.beginTransaction();
        try {
        // All rows of the given type are removed first. For a type whose value is 3, this runs
        // DELETE FROM offline_load_model WHERE model_type = 3. A null or empty list therefore just
        // clears that type.
        String deleteSql = String.format("DELETE FROM %s WHERE %s = %s", NAME, COLUMN_MODEL_TYPE, modelType.getValue());
        db.execSQL(deleteSql);
        if (!EmptyUtils.isEmpty(object)) {
          for (OfflineLoadModel model : object) {
            String insertSql = getInsertSql(getArgsSize());
            Object[] args = new Object[getArgsSize()];
            convertArgs(model, args);
            db.execSQL(insertSql, args);
          }
        }
        db.setTransactionSuccessful();
        } finally {
          // If any statement throws before setTransactionSuccessful, endTransaction rolls back, so
          // the delete is undone along with the inserts. Once the transaction has begun, the
          // database opened above is closed here on both paths.
          db.endTransaction();
          getSQLiteHelper().closeDatabase();
        }
      }
    });
  }

  @Override
  protected int getColumnSize() {
    return COLUMN_SIZE;
  }

  @Override
  public String name() {
    return NAME;
  }
}
