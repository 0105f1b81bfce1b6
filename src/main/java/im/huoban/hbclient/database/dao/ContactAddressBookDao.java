/*
 * Stores the phone address book in the contact_address_book table, one row per phone number, and
 * maps each row to and from PhoneAddressBook by column position. Writes go through convertArgs and
 * reads through convertResult, and both depend on the column order set in onCreate; getColumnSize
 * reports the eight slots that order needs. A user_id of 0 marks a number with no registered user,
 * and the read, click and ignore flags are kept as integers through ConvertUtils.
 * getChangPhoneAddress looks into ContactDao's contact_info table to count registered, unread
 * entries whose contact is not of the friend type.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址簿信息表
 */
public class ContactAddressBookDao extends BaseObjectDao<PhoneAddressBook> implements Automation {

    private static final String NAME = "contact_address_book";

    private static final String COLUMN_PHONE_NUMBER = "phone_number";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_USER_ID = "user_id";

    private static final String COLUMN_IS_READ = "is_read";
    private static final String COLUMN_IS_CLICK = "is_click";
    private static final String COLUMN_IS_IGNORE = "is_ignore";

    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";

    /**
     * Must equal both the number of columns created in onCreate and the number of slots filled in
     * convertArgs; all three change together.
     */
    private static final int COLUMN_SIZE = 8;


    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(name()).append("(");
        // The phone number is the primary key, so each number has at most one row; user_id and the
        // three flags default to 0 when an insert leaves them out.
        sql.append(COLUMN_PHONE_NUMBER ).append(" TEXT NOT NULL PRIMARY KEY");
        sql.append(",").append(COLUMN_NAME ).append(" TEXT");
        sql.append(",").append(COLUMN_USER_ID).append(" INTEGER DEFAULT 0");
        sql.append(",").append(COLUMN_IS_READ).append(" INTEGER DEFAULT 0");
        sql.append(",").append(COLUMN_IS_CLICK).append(" INTEGER DEFAULT 0");
        sql.append(",").append(COLUMN_IS_IGNORE).append(" INTEGER DEFAULT 0");
        sql.append(",").append(COLUMN_NAME_PINYIN_FULL).append(" TEXT");
        sql.append(",").append(COLUMN_NAME_PINYIN_INITIAL).append(" TEXT");
        sql.append(")");

        db.execSQL(sql.toString());
    }


    @Override
    public void convertArgs(PhoneAddressBook element, Object[] args) {
        // Slot positions follow the column order in onCreate, so the value in slot N is written to
        // the Nth column.
        args[0] = element.getPhoneNumber();
        args[1] = element.getName();
        args[2] = element.getUserId();
        args[3] = ConvertUtils.boolean2int(element.isRead());
        args[4] = ConvertUtils.boolean2int(element.isClick());
        args[5] = ConvertUtils.boolean2int(element.isIgnore());
        args[6] = element.getPinyinFull();
        args[7] = element.getPinyinInitial();
    }

    @Override
    public PhoneAddressBook convertResult(Cursor cursor) {
        PhoneAddressBook element = new PhoneAddressBook();
        // Cursor indices assume the whole row in table column order, as the SELECT * queries below
        // return it.
        element.setPhoneNumber(cursor.getString(0));
        element.setName(cursor.getString(1));
        element.setUserId(cursor.getInt(2));
        element.setRead(ConvertUtils.int2boolean(cursor.getInt(3)));
        element.setClick(ConvertUtils.int2boolean(cursor.getInt(4)));
        element.setIgnore(ConvertUtils.int2boolean(cursor.getInt(5)));
        element.setNamePinyinFull(cursor.getString(6));
        element.setNamePinyinInitial(cursor.getString(7));

        return element;
    }

    public void deleteByPhoneNumber(List<String> phoneNumberList) {
        deleteByColumnValue(COLUMN_PHONE_NUMBER, phoneNumberList);
    }

    /**
     * Touches only rows whose is_read holds the int form of false and sets them to the int form of
     * true, so every unread entry becomes read; the long returned is whatever the synchronous base
     * helper reports.
     */
    public long updateAllRead() {
        return syncUpdateColumnValueByReferColumnValue(COLUMN_IS_READ,
                ConvertUtils.boolean2int(true), COLUMN_IS_READ, ConvertUtils.boolean2int(false));
    }

    /**
     * Every row carrying this user id gets its click flag set; the ignore update below works the
     * same way on its own column.
     */
    public void updateClickByUserId(int userId) {
        updateColumnValueByReferColumnValue(COLUMN_IS_CLICK, ConvertUtils.boolean2int(true), COLUMN_USER_ID, userId);
    }
    public void updateIgnoreByUserId(int userId) {
        updateColumnValueByReferColumnValue(COLUMN_IS_IGNORE, ConvertUtils.boolean2int(true), COLUMN_USER_ID, userId);
    }

    public int getChangPhoneAddress() {
        // Counts entries that have a user id and are unread, and whose matching contact_info row
        // has a user_type different from the bound value. When no contact row exists, the subquery
        // yields NULL, the comparison is then NULL rather than true, and the entry is not counted.
        // Both sides match on the column named user_id.
        String sql = String.format("SELECT count(*) FROM %s AS c WHERE c.%s!=0 AND c.%s=0 AND (SELECT %s FROM %s AS f WHERE f.%s = c.%s) != ? ",
                name(), COLUMN_USER_ID, COLUMN_IS_READ, ContactDao.COLUMN_USER_TYPE, ContactDao.NAME, ContactDao.COLUMN_USER_ID, ContactDao.COLUMN_USER_ID);
        // The bound value is the friend type: registered entries who are friends already are not new.
        Integer query = getSQLiteHelper().syncQuery(sql, new String[]{String.valueOf(UserType.FRIEND.getValue())}, new SQLiteHelper.QueryResultConvert<Integer>() {
            @Override
            public Integer convertResult(Cursor cursor) {
                return cursor.getInt(0);
            }
        });
        // A null result from syncQuery is reported as a count of 0.
        return query != null ? query : 0;
    }

    /**
     * 未注册的手机号地址簿
     */
    public List<PhoneAddressBook> getUnregisterPhoneAddress() {
        // The text "0" is compared against the INTEGER user_id column, and SQLite's integer
        // affinity lets it match the stored 0.
        return selectArrayByColumn(COLUMN_USER_ID, String.valueOf(0));
    }

    /**
     * 已注册并且未忽略的手机号地址簿
     */
    public ArrayList<PhoneAddressBook> getRegisterNotIgnorePhoneAddress() {
        // Registered rows whose ignore flag is still 0; nothing is bound, as every value is fixed
        // in the SQL.
        String sql = String.format("SELECT * FROM %s WHERE %s!=0 AND %s=0", name(), COLUMN_USER_ID, COLUMN_IS_IGNORE);
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }

    public PhoneAddressBook selectByPhoneNumber(String phoneNumber) {
        String sql = String.format("SELECT * FROM %s WHERE %s=?", name(), COLUMN_PHONE_NUMBER);
        // Because the phone number is the primary key, at most one row can match.
        return getSQLiteHelper().syncQuery(sql, new String[]{phoneNumber}, this);
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

}
