/*
 * Stores friend requests in contact_friend_request, one row per requesting user keyed by
 * friend_id, and maps them to NoticeFriendRequest by column position. Status is kept as the
 * integer from FriendStatus, the read flag as an integer and the timestamp as a long. Alongside
 * the inherited delete and update helpers, it counts unread requests, checks whether a user has a
 * request and lists requests ordered by timestamp.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.enums.FriendStatus;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFriendRequestDao extends BaseObjectDao<NoticeFriendRequest> implements Automation {

    private static final String NAME = "contact_friend_request";

    private static final String COLUMN_FRIEND_ID = "friend_id";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_REQUEST_MESSAGE = "request_message";
    private static final String COLUMN_IS_READ = "is_read";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * Must match the five columns in onCreate and the five slots filled in convertArgs.
     */
    private static final int COLUMN_SIZE = 5;


    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(name()).append("(");
        // friend_id is the primary key, so one user has at most one stored request; unlike the
        // address book table, is_read has no default here.
        sql.append(COLUMN_FRIEND_ID).append(" INTEGER NOT NULL PRIMARY KEY");
        sql.append(",").append(COLUMN_STATUS).append(" INTEGER");
        sql.append(",").append(COLUMN_REQUEST_MESSAGE).append(" TEXT");
        sql.append(",").append(COLUMN_IS_READ).append(" INTEGER");
        sql.append(",").append(COLUMN_TIMESTAMP).append(" INTEGER");
        sql.append(")");

        db.execSQL(sql.toString());
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(NoticeFriendRequest element, Object[] args) {
        args[0] = element.getFriendId();
        // FriendStatus.value gives the stored integer; convertResult reads it back with
        // FriendStatus.valueOf.
        args[1] = FriendStatus.value(element.getStatus());
        args[2] = element.getRequestMessage();
        args[3] = ConvertUtils.boolean2int(element.isRead());
        args[4] = element.getTimestamp();
    }

    @Override
    public NoticeFriendRequest convertResult(Cursor cursor) {
        NoticeFriendRequest element = new NoticeFriendRequest();
        element.setFriendId(cursor.getInt(0));
        element.setStatus(FriendStatus.valueOf(cursor.getInt(1)));
        element.setRequestMessage(cursor.getString(2));
        element.setRead(ConvertUtils.int2boolean(cursor.getInt(3)));
        element.setTimestamp(cursor.getLong(4));
        return element;
    }

    public void deleteByUserId(int userId) {
        deleteByColumnValue(COLUMN_FRIEND_ID, userId);
    }

    public void deleteByUserId(List<Integer> userIdList) {
        deleteByColumnValue(COLUMN_FRIEND_ID, userIdList);
    }

    public void updateReadByUserId(int userId) {
        // Marks the request read by writing 1; the unread queries below treat only 0 as unread.
        updateColumnValueByReferColumnValue(COLUMN_IS_READ, 1, COLUMN_FRIEND_ID, userId);
    }

    public void updateAllRead() {
        // Sets the flag on every row in the table, with no condition.
        updateColumnValue(COLUMN_IS_READ, 1);
    }

    public int selectUnreadCount() {
        String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=0", name(), COLUMN_IS_READ);
        Integer query = getSQLiteHelper().syncQuery(sql, null, new SQLiteHelper.QueryResultConvert<Integer>() {
            @Override
            public Integer convertResult(Cursor cursor) {
                return cursor.getInt(0);
            }
        });
        // A null result from syncQuery is reported as a count of 0.
        return query != null ? query : 0;
    }

    public NoticeFriendRequest selectByUserId(int userId) {
        // The id is passed as text, and the INTEGER affinity of friend_id lets it match the stored
        // number.
        return selectByColumn(COLUMN_FRIEND_ID, String.valueOf(userId));
    }

    @Override
    public ArrayList<NoticeFriendRequest> selectAll() {
        // Newest requests come first.
        String sql = String.format("SELECT * FROM %s ORDER BY %s DESC", name(), COLUMN_TIMESTAMP);
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }

    public ArrayList<NoticeFriendRequest> selectUnread() {
        // With no DESC, unread requests come oldest first, the reverse of selectAll.
        String sql = String.format("SELECT * FROM %s WHERE %s=0 ORDER BY %s", name(), COLUMN_IS_READ, COLUMN_TIMESTAMP);
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }

    public boolean contains(int userId) {
        String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=?", name(), COLUMN_FRIEND_ID);
        Boolean query = getSQLiteHelper().syncQuery(sql, new String[]{String.valueOf(userId)}, new SQLiteHelper.QueryResultConvert<Boolean>() {
            @Override
            public Boolean convertResult(Cursor cursor) {
                // Since friend_id is the primary key, the count is 0 or 1, and any positive count
                // means a request exists; a null result becomes false.
                return cursor.getInt(0) > 0;
            }
        });
        return query != null ? query : false;
    }
}
