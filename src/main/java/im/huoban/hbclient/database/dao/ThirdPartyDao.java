/*
 * Persists ThirdParty entries, one per app key, in a four-column table. Columns are written and
 * read by position in declaration order: app key, name, local icon path, remote icon URL.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.ThirdParty;

public class ThirdPartyDao extends BaseObjectDao<ThirdParty> implements Automation {
  private static final String NAME = "third_party";
  private static final int COLUMN_SIZE = 4;

  /**
   * This is the table's primary key, so an app key is required and can occupy only one row.
   */
  private static final String COLUMN_APP_KEY = "app_key";
  private static final String COLUMN_APP_NAME = "app_name";
  private static final String COLUMN_ICON_LOCAL_PATH = "icon_local_path";
  private static final String COLUMN_ICON_REMOTE_URL = "icon_remote_url";

  @Override
  public void onCreate(SQLiteDatabase db) {
    // IF NOT EXISTS lets this run against a database that already has the table without failing.
    String createSql = new StringBuilder()
        .append("CREATE TABLE IF NOT EXISTS ")
        .append(name())
        .append("(")
        .append(COLUMN_APP_KEY)
        .append(" TEXT NOT NULL PRIMARY KEY,")
        .append(COLUMN_APP_NAME)
        .append(" TEXT,")
        .append(COLUMN_ICON_LOCAL_PATH)
        .append(" TEXT,")
        .append(COLUMN_ICON_REMOTE_URL)
        .append(" TEXT")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void convertArgs(ThirdParty object, Object[] args) {
    // Slot order must match the CREATE statement and the indexes read in convertResult.
    // COLUMN_SIZE counts these four slots.
    args[0] = object.getAppKey();
    args[1] = object.getAppName();
    args[2] = object.getIconLocalPath();
    args[3] = object.getIconRemoteUrl();

  }

  @Override
  public ThirdParty convertResult(Cursor cursor) {
    ThirdParty thirdParty = new ThirdParty();
    thirdParty.setAppKey(cursor.getString(0));
    thirdParty.setAppName(cursor.getString(1));
    thirdParty.setIconLocalPath(cursor.getString(2));
    thirdParty.setIconRemoteUrl(cursor.getString(3));
    return thirdParty;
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
