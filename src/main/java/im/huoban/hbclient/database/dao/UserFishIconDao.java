/*
 * Keeps one fish icon index per user in a two-column table keyed by user id. FishIcon objects are
 * mapped to rows by position and back.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.FishIcon;

public class UserFishIconDao extends BaseObjectDao<FishIcon> implements Automation {
  private static final String NAME = "user_fish_icon";
  private static final int COLUMN_SIZE = 2;

  /**
   * This is the primary key column, so a user id must be present and can hold only one index row.
   */
  private static final String COLUMN_USER_ID = "user_id";
  private static final String COLUMN_FISH_ICON_INDEX = "fish_icon_index";

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ")
        .append(name())
        .append("(")
        .append(COLUMN_USER_ID)
        .append(" INTEGER NOT NULL PRIMARY KEY,")
        .append(COLUMN_FISH_ICON_INDEX)
        .append(" INTEGER")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }


  /**
   * Does nothing, so version upgrades leave this table as it is.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  @Override
  public void convertArgs(FishIcon object, Object[] args) {
    args[0] = object.getUserId();
    args[1] = object.getFishIconIndex();
  }

  @Override
  public FishIcon convertResult(Cursor cursor) {
    FishIcon icon = new FishIcon();
    // Both columns are read as ints in declaration order: user id first, then icon index.
    icon.setUserId(cursor.getInt(0));
    icon.setFishIconIndex(cursor.getInt(1));
    return icon;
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
