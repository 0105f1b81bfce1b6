/*
 * Stores which company and department each group belongs to, one row per group, company and
 * department triple. GroupCompanyInfo objects are converted to and from rows through a shared
 * positional column order. Deletes go either by group id alone or by exact triples. The triples
 * are sent as one batch to SQLiteHelper.batchAsyncSQL with a converter that fills three arguments
 * per key.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群与企业关系dao
 * 
 */
public class GroupCompanyInfoDao extends BaseObjectDao<GroupCompanyInfo> implements Automation {

    private static final String NAME = "group_company_info";

    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_COMPANY_ID = "company_id";
    private static final String COLUMN_DEPARTMENT_ID = "department_id";
    private static final String COLUMN_COMPANY_NAME = "company_name";
    private static final String COLUMN_COMPANY_AVATAR_URL = "company_avatar_url";
    private static final String COLUMN_DEPARTMENT_NAME = "department_name";
    private static final String COLUMN_JOIN_TIMESTAMP = "join_timestamp";
    /**
     * Matches the seven columns in onCreate and the slots 0 to 6 written by convertArgs.
     */
    private static final int COLUMN_SIZE = 7;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + name() +
                "(" + COLUMN_GROUP_ID + " INTEGER NOT NULL" +
                "," + COLUMN_COMPANY_ID + " TEXT  NOT NULL" +
                "," + COLUMN_DEPARTMENT_ID + " TEXT  NOT NULL" +
                "," + COLUMN_COMPANY_NAME + " TEXT" +
                "," + COLUMN_COMPANY_AVATAR_URL + " TEXT" +
                "," + COLUMN_DEPARTMENT_NAME + " TEXT" +
                "," + COLUMN_JOIN_TIMESTAMP + " INTEGER" +
                String.format(", PRIMARY KEY(%s,%s,%s)", COLUMN_GROUP_ID, COLUMN_COMPANY_ID, COLUMN_DEPARTMENT_ID) +
                ")");
    }

    /**
     * Left empty: this table has no version-dependent migration steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(GroupCompanyInfo obj, Object[] args) {
        args[0] = obj.getGroupId();
        args[1] = obj.getCompanyId();
        args[2] = obj.getDepartmentId();
        args[3] = obj.getCompanyName();
        args[4] = obj.getCompanyAvatarUrl();
        args[5] = obj.getDepartmentName();
        args[6] = obj.getJoinTimestamp();
    }

    @Override
    public GroupCompanyInfo convertResult(Cursor cursor) {
        // The three key columns go through the constructor and the rest through setters, all read
        // in onCreate's column order.
        GroupCompanyInfo result = new GroupCompanyInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        result.setCompanyName(cursor.getString(3));
        result.setCompanyAvatarUrl(cursor.getString(4));
        result.setDepartmentName(cursor.getString(5));
        result.setJoinTimestamp(cursor.getLong(6));
        return result;
    }

    public void deleteByGroupId(int groupId) {
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }

    /**
     * Takes an ArrayList rather than a List, so callers holding another List type must copy first.
     */
    public void deleteByGroupId(ArrayList<Integer> groupIds) {
        deleteByColumnValues(COLUMN_GROUP_ID, groupIds);
    }

    public void deleteByGroupIdCompanyKey(List<GroupCompanyInfo.GroupCompanyInfoKey> keys) {
        String sql = String.format("DELETE FROM %s WHERE %s=? AND %s=? AND %s=?",
                name(), COLUMN_GROUP_ID, COLUMN_COMPANY_ID, COLUMN_DEPARTMENT_ID);
        // Example: keys (5, "c1", "d1") and (5, "c2", "d2") give two argument rows. Each removes
        // at most one row, because the three columns form the primary key.
        getSQLiteHelper().batchAsyncSQL(sql, keys, new SQLiteHelper.ExecArgsConvert<GroupCompanyInfo.GroupCompanyInfoKey>() {

            @Override
            public void convertArgs(GroupCompanyInfo.GroupCompanyInfoKey obj, Object[] args) {
                args[0] = obj.getGroupId();
                args[1] = obj.getCompanyId();
                args[2] = obj.getDepartmentId();
            }

            @Override
            public int getArgsSize() {
                // Must equal the three placeholders in the DELETE statement and the three slots
                // filled above.
                return 3;
            }
        });
    }

}
