/*
 * Stores watch progress for live courses, one row per course id, each holding a start time and a
 * time length. Rows are mapped to and from HttpWatchLiveInfo protobuf builders rather than built
 * messages, so callers receive a mutable builder.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

import java.io.Serializable;

public class WatchLiveInfoDao extends BaseObjectDao<HttpDataStructure.HttpWatchLiveInfo.Builder> implements Automation, Serializable {
  private static final String NAME = "watch_live_info";
  private static final int COLUMN_SIZE = 3;

  private static final String COLUMN_COURSE_ID = "course_id";
  private static final String COLUMN_START_TIME = "start_time";
  private static final String COLUMN_TIME_LENGTH = "time_length";


  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ").append(name()).append("(")
        .append(COLUMN_COURSE_ID).append(" TEXT NOT NULL PRIMARY KEY,")
        .append(COLUMN_START_TIME).append(" INTEGER,")
        .append(COLUMN_TIME_LENGTH).append(" INTEGER")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Databases older than version 22 get the table created during upgrade. Newer ones already
    // have it.
    if (oldVersion < 22) {
      onCreate(db);
    }
  }

  @Override
  public void convertArgs(HttpDataStructure.HttpWatchLiveInfo.Builder object, Object[] args) {
    // Argument order follows the CREATE statement: course id, start time, time length.
    args[0] = object.getCourseId();
    args[1] = object.getStartTime();
    args[2] = object.getTimeLength();
  }

  @Override
  public HttpDataStructure.HttpWatchLiveInfo.Builder convertResult(Cursor cursor) {
    // Each row gets a fresh builder. start_time is read as a long and time_length as an int, in
    // declaration order.
    HttpDataStructure.HttpWatchLiveInfo.Builder builder = HttpDataStructure.HttpWatchLiveInfo.newBuilder();
    builder.setCourseId(cursor.getString(0));
    builder.setStartTime(cursor.getLong(1));
    builder.setTimeLength(cursor.getInt(2));
    return builder;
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
