/*
 * Stores at most one SystemNotice per conversation, keyed by conversation id and type. The
 * notice's link information is kept as a serialized protobuf blob: convertArgs serializes it and
 * convertResult parses it back. All five columns are read by position in declaration order.
 * getSystemNotice looks a notice up and hands the result to a callback through the helper's query
 * queue. deleteSystemNotice removes a notice by the same two-column key.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;

import java.io.Serializable;

public class SystemNoticeDao extends BaseObjectDao<SystemNotice> implements Automation, Serializable {
  private static final String NAME = "system_notice";
  private static final int COLUMN_SIZE = 5;

  private static final String COLUMN_CONVERSATION_ID = "conversation_id";
  private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
  private static final String COLUMN_NOTICE_TEXT = "notice_text";
  private static final String COLUMN_LINK_INFOS = "link_infos";
  private static final String COLUMN_EXPIRED_TIMESTAMP = "expired_timestamp";

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ")
        .append(name())
        .append("(")
        .append(COLUMN_CONVERSATION_ID)
        .append(" INTEGER NOT NULL,")
        .append(COLUMN_CONVERSATION_TYPE)
        .append(" INTEGER NOT NULL,")
        .append(COLUMN_NOTICE_TEXT)
        .append(" TEXT,")
        .append(COLUMN_LINK_INFOS)
        .append(" BLOB,")
        .append(COLUMN_EXPIRED_TIMESTAMP)
        .append(" INTEGER,")
        .append(" PRIMARY KEY(")
        .append(COLUMN_CONVERSATION_ID)
        .append(",")
        .append(COLUMN_CONVERSATION_TYPE)
        .append(")")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void convertArgs(SystemNotice object, Object[] args) {
    args[0] = object.getConversationId();
    args[1] = object.getConversationType().getValue();
    args[2] = object.getText();
    // Absent links are stored as NULL rather than as an empty blob.
    args[3] = object.getLinkInfos() == null ? null : object.getLinkInfos().toByteArray();
    args[4] = object.getExpiredTimestamp();
  }

  @Override
  public SystemNotice convertResult(Cursor cursor) {
    SystemNotice systemNotice = new SystemNotice();
    systemNotice.setConversationId(cursor.getInt(0));
    systemNotice.setConversationType(ConversationType.create(cursor.getInt(1)));
    systemNotice.setText(cursor.getString(2));
    byte[] linkInfosBytes = cursor.getBlob(3);
    // Both NULL and a zero-length blob leave the links unset. A links message with no fields set
    // serializes to zero bytes, so it also comes back unset.
    if (linkInfosBytes != null && linkInfosBytes.length > 0) {
      try {
        systemNotice.setLinkInfos(LocalProtocol.SystemNoticeLinkInfos.parseFrom(linkInfosBytes));
      } catch (InvalidProtocolBufferException e) {
        // A blob that fails to parse is logged, and the notice is still returned, just without
        // links.
        e.printStackTrace();
      }
    }
    systemNotice.setExpiredTimestamp(cursor.getLong(4));
    return systemNotice;
  }

  public void getSystemNotice(int conversationId, ConversationType conversationType, DBCallBack<SystemNotice> dbCallBack) {
    // The key values are formatted straight into the SQL. For conversation 42 with a type value of
    // 1, this gives SELECT * FROM system_notice WHERE conversation_id = 42 AND conversation_type =
    // 1.
    String selectSql = String.format(
      "SELECT * FROM %s WHERE %s = %s AND %s = %s",
      name(),
      COLUMN_CONVERSATION_ID,
      conversationId,
      COLUMN_CONVERSATION_TYPE,
      conversationType.getValue()
    );
    getSQLiteHelper().enqueueQuery(selectSql, null, this, dbCallBack);
  }


  public void deleteSystemNotice(int conversationId, ConversationType conversationType) {
    // The delete matches both key columns together, so notices of other types with the same
    // conversation id remain.
    deleteByColumnsValue(new String[]{COLUMN_CONVERSATION_ID, COLUMN_CONVERSATION_TYPE}, new Object[]{conversationId, conversationType.getValue()});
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
