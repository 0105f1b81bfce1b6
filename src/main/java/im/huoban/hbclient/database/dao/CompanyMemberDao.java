/*
 * Stores company members in a fourteen-column SQLite table keyed by member id and indexed by
 * company id. Department ids, order ids and department leaders are kept as JSON text, gender as
 * its protobuf enum number and the joined flag as an int. convertArgs and convertResult convert
 * each of these in both directions by column position. Query helpers look members up by user id,
 * company id or both, and isCompanyMember counts a user's rows.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyMemberDao extends BaseObjectDao<CompanyMember> implements Automation {

    private static final String NAME = "company_member";

    private static final String COLUMN_MEMBER_ID = "member_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_COMPANY_ID = "company_id";
    private static final String COLUMN_DEPARTMENT_IDS = "department_ids";
    private static final String COLUMN_MEMBER_NAME = "member_name";
    private static final String COLUMN_PHONE_NUMBER = "phone_number";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_JOINED = "joined";
    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";
    private static final String COLUMN_DEPARTMENT_LEADERS = "department_leaders";
    private static final String COLUMN_ORDER_ID = "order_id";

    /**
     * Equals the number of columns in onCreate and the number of slots convertArgs fills.
     */
    private static final int COLUMN_SIZE = 14;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + NAME
                + "(" + COLUMN_MEMBER_ID + " TEXT NOT NULL PRIMARY KEY,"
                + COLUMN_USER_ID + " INTEGER,"
                + COLUMN_COMPANY_ID + " TEXT,"
                + COLUMN_DEPARTMENT_IDS + " TEXT,"
                + COLUMN_MEMBER_NAME + " TEXT,"
                + COLUMN_PHONE_NUMBER + " TEXT,"
                + COLUMN_EMAIL + " TEXT,"
                + COLUMN_POSITION + " TEXT,"
                + COLUMN_GENDER + " INTEGER,"
                + COLUMN_JOINED + " INTEGER,"
                + COLUMN_NAME_PINYIN_FULL + " TEXT,"
                + COLUMN_NAME_PINYIN_INITIAL + " TEXT,"
                + COLUMN_ORDER_ID + " TEXT,"
                + COLUMN_DEPARTMENT_LEADERS + " TEXT)";

        db.execSQL(sql);

        // The company_id index backs selectByCompanyId and the combined company-and-user lookup.
        sql = String.format("CREATE INDEX INDEX_%s_%s ON %s(%s)", NAME, COLUMN_COMPANY_ID, NAME, COLUMN_COMPANY_ID);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent, so a database below version 3 gains order_id and then
        // department_leaders, leaving them as the last two columns, just as onCreate places them.
        if (oldVersion < 3) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", NAME, COLUMN_ORDER_ID);
            db.execSQL(sql);
        }
        if (oldVersion < 6) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", NAME, COLUMN_DEPARTMENT_LEADERS);
            db.execSQL(sql);
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(CompanyMember o, Object[] args) {
        args[0] = o.getMemberId();
        args[1] = o.getUserId();
        args[2] = o.getCompanyId();
        args[3] = JSONUtils.toJson(o.getDepartmentIds());
        args[4] = o.getMemberName();
        args[5] = o.getPhoneNumber();
        args[6] = o.getEmail();
        args[7] = o.getPosition();
        // Gender is stored as the enum's number and restored with forNumber, which yields null for
        // a number the enum does not define.
        args[8] = o.getGender().getNumber();
        // The joined flag goes through ConvertUtils as an int and is read back with int2boolean.
        args[9] = ConvertUtils.boolean2int(o.isJoined());
        args[10] = o.getPinyinFull();
        args[11] = o.getPinyinInitial();
        // Order ids are stored as a JSON list and read back in convertResult as a list of Integer.
        args[12] = JSONUtils.toJson(o.getOrderIds());
        args[13] = JSONUtils.toJson(o.getDepartmentLeaders());
    }

    @Override
    public CompanyMember convertResult(Cursor cursor) {
        CompanyMember companyMember = new CompanyMember();
        companyMember.setMemberId(cursor.getString(0));
        companyMember.setUserId(cursor.getInt(1));
        companyMember.setCompanyId(cursor.getString(2));
        // Each JSON column is parsed back with the element type that matches what convertArgs
        // serialized: String for department ids and leaders, Integer for order ids.
        companyMember.setDepartmentIds(JSONUtils.fromJson2List(cursor.getString(3), String.class));
        companyMember.setMemberName(cursor.getString(4));
        companyMember.setPhoneNumber(cursor.getString(5));
        companyMember.setEmail(cursor.getString(6));
        companyMember.setPosition(cursor.getString(7));
        companyMember.setGender(CommonProtocol.CommonUserGender.forNumber(cursor.getInt(8)));
        companyMember.setJoined(ConvertUtils.int2boolean(cursor.getInt(9)));
        companyMember.setPinyinFull(cursor.getString(10));
        companyMember.setPinyinInitial(cursor.getString(11));
        companyMember.setOrderIds(JSONUtils.fromJson2List(cursor.getString(12), Integer.class));
        companyMember.setDepartmentLeaders(JSONUtils.fromJson2List(cursor.getString(13), String.class));

        return companyMember;
    }

    /**
     * Deletes the row whose member_id equals the argument, so callers pass a member id here.
     */
    public void deleteByCompanyId(String memberId) {
        deleteByColumnValue(COLUMN_MEMBER_ID, memberId);
    }

    /**
     * Deletes every row whose member_id is in the given list.
     */
    public void deleteByCompanyId(List<String> memberIds) {
        deleteByColumnValues(COLUMN_MEMBER_ID, memberIds);
    }

    public ArrayList<CompanyMember> selectByUserId(int userId) {
        // user_id is not a key, so several rows can match, one per stored membership of that user.
        return selectArrayByColumn(COLUMN_USER_ID, String.valueOf(userId));
    }

    public ArrayList<CompanyMember> selectByCompanyId(String companyId) {
        return selectArrayByColumn(COLUMN_COMPANY_ID, String.valueOf(companyId));
    }

    public CompanyMember selectByCompanyIdAndUserId(String companyId, int userId) {
        String sql = String.format("SELECT * FROM %s WHERE %s=? and %s=?", NAME, COLUMN_COMPANY_ID, COLUMN_USER_ID);
        // Binds the company id and user id as string arguments and builds the result with this
        // DAO's convertResult.
        return getSQLiteHelper().syncQuery(sql, new String[]{String.valueOf(companyId), String.valueOf(userId)}, this);
    }

    public boolean isCompanyMember(int userId) {
        String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=?", NAME, COLUMN_USER_ID);
        // COUNT(*) yields one row, and the converter turns any count above 0 into true; a user
        // stored in two companies counts 2 and gives true.
        Boolean count = getSQLiteHelper().syncQuery(sql, new String[]{String.valueOf(userId)},
                new SQLiteHelper.QueryResultConvert<Boolean>() {
                    @Override
                    public Boolean convertResult(Cursor cursor) {
                        return cursor.getInt(0) > 0;
                    }
                });

        // A null from the helper is treated as not a member.
        return count != null ? count : false;
    }

    public List<CompanyMember> search(String keyword) {
        ArrayList<CompanyMember> searchedContacts = new ArrayList<>();
        // A null or empty keyword returns the empty list at once.
        if (TextUtils.isEmpty(keyword)) {
            return searchedContacts;
        }

        keyword = keyword.toUpperCase();

        String sql = String.format("SELECT * FROM %s WHERE GROUP_CONCAT(%s, %s, %s)", NAME, COLUMN_MEMBER_NAME,
                COLUMN_NAME_PINYIN_FULL, COLUMN_NAME_PINYIN_INITIAL);
        return searchedContacts;
    }
}
