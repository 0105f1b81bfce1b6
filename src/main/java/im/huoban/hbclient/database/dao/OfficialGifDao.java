/*
 * Stores the official GIF list in a six-column official_gif table and maps each OfficialGif to and
 * from a row. convertArgs fills the insert arguments in the same order that onCreate declares the
 * columns, and convertResult reads them back by position. The CREATE statement and the two
 * converters therefore have to change together. selectAll returns the stored rows sorted by their
 * order id.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.OfficialGif;

import java.io.Serializable;
import java.util.ArrayList;

public class OfficialGifDao extends BaseObjectDao<OfficialGif> implements Automation, Serializable {
  private static final String NAME = "official_gif";
  /**
   * This must stay equal to the six columns and the six argument slots that convertArgs fills.
   * getColumnSize reports it to the base class.
   */
  private static final int COLUMN_SIZE = 6;

  private static final String COLUMN_OFFICIAL_GIF_ORDER_ID = "official_gif_order_id";
  private static final String COLUMN_URL = "url";
  private static final String COLUMN_WIDTH = "width";
  private static final String COLUMN_HEIGHT = "height";
  private static final String COLUMN_TEXT = "text";
  private static final String COLUMN_GROUP_GIF_ICON_URL = "group_gif_icon_url";

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ")
        .append(name())
        .append("(")
        .append(COLUMN_OFFICIAL_GIF_ORDER_ID)
        .append(" INTEGER,")
        .append(COLUMN_URL)
        .append(" TEXT,")
        .append(COLUMN_WIDTH)
        .append(" INTEGER,")
        .append(COLUMN_HEIGHT)
        .append(" INTEGER,")
        .append(COLUMN_TEXT)
        .append(" TEXT,")
        .append(COLUMN_GROUP_GIF_ICON_URL)
        .append(" TEXT")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void convertArgs(OfficialGif object, Object[] args) {
    args[0] = object.getOrderId();
    args[1] = object.getUrl();
    args[2] = object.getWidth();
    args[3] = object.getHeight();
    args[4] = object.getText();
    args[5] = object.getGroupGifIconUrl();
  }

  @Override
  public OfficialGif convertResult(Cursor cursor) {
    OfficialGif model = new OfficialGif();
    // Columns are read by index. This works because SELECT * returns them in the order the table
    // was created: order id, url, width, height, text, icon url.
    model.setOrderId(cursor.getInt(0));
    model.setUrl(cursor.getString(1));
    model.setWidth(cursor.getInt(2));
    model.setHeight(cursor.getInt(3));
    model.setText(cursor.getString(4));
    model.setGroupGifIconUrl(cursor.getString(5));
    return model;
  }

  @Override
  protected int getColumnSize() {
    return COLUMN_SIZE;
  }

  @Override
  public String name() {
    return NAME;
  }

  @Override
  public ArrayList<OfficialGif> selectAll () {
    // Rows are sorted ascending by the order id column. The query has no placeholders, so null is
    // passed as its arguments.
    String querySql = String.format("SELECT * FROM %s ORDER BY %s ASC", name(), COLUMN_OFFICIAL_GIF_ORDER_ID);
    return getSQLiteHelper().syncArrayQuery(querySql, null, this);
  }

}
