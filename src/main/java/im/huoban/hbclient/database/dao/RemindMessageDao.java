/*
 * Persists RemindMessage records in a nine-column remind_message table keyed by remind id, and
 * deletes them by one id or by a list of ids. convertArgs writes the fields in the order the
 * columns are declared and turns the conversation type and special ring type into integers.
 * convertResult reads them back by position and turns those integers back into enum values. The
 * CREATE statement, both converters and COLUMN_SIZE must stay aligned for rows to round-trip.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;
import java.util.List;

public class RemindMessageDao extends BaseObjectDao<RemindMessage> implements Automation, Serializable {
  private static final String NAME = "remind_message";
  private static final int COLUMN_SIZE = 9;

  /**
   * This is the primary key, so each remind id has one row. It is filled from the model's message
   * id.
   */
  private static final String COLUMN_REMIND_ID = "remind_id";
  private static final String COLUMN_TOTAL_PLAY_COUNT = "total_play_count";
  private static final String COLUMN_REMAIN_PLAY_COUNT = "remain_play_count";
  private static final String COLUMN_REMIND_URL = "remind_url";
  private static final String COLUMN_CONVERSATION_ID = "conversation_id";
  private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
  private static final String COLUMN_SEQUENCE = "sequence";
  private static final String COLUMN_SPECIAL_RING_TYPE = "special_ring_type";
  private static final String COLUMN_TIMESTAMP = "timestamp";

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = new StringBuilder()
        .append("CREATE TABLE ")
        .append(name())
        .append("(")
        .append(COLUMN_REMIND_ID)
        .append(" TEXT NOT NULL PRIMARY KEY,")
        .append(COLUMN_TOTAL_PLAY_COUNT)
        .append(" INTEGER,")
        .append(COLUMN_REMAIN_PLAY_COUNT)
        .append(" INTEGER,")
        .append(COLUMN_REMIND_URL)
        .append(" TEXT,")
        .append(COLUMN_CONVERSATION_ID)
        .append(" INTEGER,")
        .append(COLUMN_CONVERSATION_TYPE)
        .append(" INTEGER,")
        .append(COLUMN_SEQUENCE)
        .append(" INTEGER,")
        .append(COLUMN_SPECIAL_RING_TYPE)
        .append(" INTEGER,")
        .append(COLUMN_TIMESTAMP)
        .append(" INTEGER")
        .append(")")
        .toString();
    db.execSQL(createSql);
  }

  @Override
  public void convertArgs(RemindMessage object, Object[] args) {
    args[0] = object.getMessageId();
    args[1] = object.getTotalPlayCount();
    args[2] = object.getRemainPlayCount();
    args[3] = object.getRemindUrl();
    args[4] = object.getConversationId();
    // The conversation type is stored as its integer value, and ConversationType.create rebuilds
    // it on read.
    args[5] = object.getConversationType().getValue();
    args[6] = object.getSequence();
    // The ring type is stored as the protobuf enum's number. forNumber in convertResult maps it
    // back and returns null for a number the enum does not define.
    args[7] = object.getSpecialRingType().getNumber();
    args[8] = object.getTimestamp();
  }

  @Override
  public RemindMessage convertResult(Cursor cursor) {
    RemindMessage remindMessage = new RemindMessage();
    remindMessage.setMessageId(cursor.getString(0));
    remindMessage.setTotalPlayCount(cursor.getInt(1));
    remindMessage.setRemainPlayCount(cursor.getInt(2));
    remindMessage.setRemindUrl(cursor.getString(3));
    remindMessage.setConversationId(cursor.getInt(4));
    remindMessage.setConversationType(ConversationType.create(cursor.getInt(5)));
    // sequence and timestamp are read with getLong, so values beyond the int range survive.
    // conversation_id is read with getInt.
    remindMessage.setSequence(cursor.getLong(6));
    remindMessage.setSpecialRingType(CommonProtocol.CommonRemindMessageSpecialRingType.forNumber(cursor.getInt(7)));
    remindMessage.setTimestamp(cursor.getLong(8));
    return remindMessage;
  }

  public void deleteRemindMessage(String remindId) {
    deleteByColumnValue(COLUMN_REMIND_ID, remindId);
  }

  /**
   * Removes every row whose remind_id appears in the list, using the base class's multi-value
   * delete.
   */
  public void deleteRemindMessages(List<String> remindIds) {
    deleteByColumnValues(COLUMN_REMIND_ID, remindIds);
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
