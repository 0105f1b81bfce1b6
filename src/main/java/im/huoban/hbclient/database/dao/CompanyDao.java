/*
 * Stores companies in an eight-column SQLite table keyed by a text company id, together with
 * version numbers, pinyin forms of the name, a JSON list of starred department ids and a wx
 * company id. convertArgs and convertResult translate between Company objects and rows, and both
 * use JSONUtils for the starred department list. onUpgrade brings older schemas forward by
 * clearing rows and appending columns, and updateStarDepartmentIds rewrites only the starred list
 * of one company.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hblibrary.utils.JSONUtils;

import java.util.List;

public class CompanyDao extends BaseObjectDao<Company> implements Automation {
    private static final String NAME = "company";

    private static final String COLUMN_COMPANY_ID = "company_id";
    private static final String COLUMN_COMPANY_NAME = "company_name";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_MY_VERSION = "my_version";
    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";
    private static final String COLUMN_STAR_DEPARTMENT_IDS = "star_department_ids";
    private static final String COLUMN_WX_COMPANY_ID = "wx_company_id";
    private static final int COLUMN_SIZE = 8;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + NAME
                + "(" + COLUMN_COMPANY_ID + " TEXT NOT NULL PRIMARY KEY,"
                + COLUMN_COMPANY_NAME + " TEXT,"
                + COLUMN_VERSION + " INTEGER,"
                + COLUMN_NAME_PINYIN_FULL + " TEXT,"
                + COLUMN_NAME_PINYIN_INITIAL + " TEXT,"
                + COLUMN_STAR_DEPARTMENT_IDS + " TEXT,"
                + COLUMN_MY_VERSION + " INTEGER,"
                + COLUMN_WX_COMPANY_ID + " TEXT)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent and cumulative: a database at version 2 first loses all rows,
        // then gains star_department_ids and my_version, then wx_company_id, in that order.
        if (oldVersion < 3) {
            db.execSQL(String.format("DELETE FROM %s", NAME));
        }
        if (oldVersion < 6) {
            // These columns are appended in the same order as the tail of onCreate's column list,
            // which keeps the positions that convertResult reads by index.
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", NAME, COLUMN_STAR_DEPARTMENT_IDS));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", NAME, COLUMN_MY_VERSION));
        }
        if (oldVersion < 42) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", NAME, COLUMN_WX_COMPANY_ID));
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(Company o, Object[] args) {
        args[0] = o.getCompanyId();
        args[1] = o.getCompanyName();
        args[2] = o.getVersion();
        args[3] = o.getNamePinyinFull();
        args[4] = o.getNamePinyinInitial();
        // The starred department list is stored as JSON text and parsed back into a list of String
        // by fromJson2List in convertResult.
        args[5] = JSONUtils.toJson(o.getStarDepartmentIds());
        args[6] = o.getMyVersion();
        args[7] = o.getWxCompanyId();
    }

    @Override
    public Company convertResult(Cursor cursor) {
        Company company = new Company();
        company.setCompanyId(cursor.getString(0));
        company.setCompanyName(cursor.getString(1));
        // version and my_version are read as long values.
        company.setVersion(cursor.getLong(2));
        company.setNamePinyinFull(cursor.getString(3));
        company.setNamePinyinInitial(cursor.getString(4));
        company.setStarDepartmentIds(JSONUtils.fromJson2List(cursor.getString(5), String.class));
        company.setMyVersion(cursor.getLong(6));
        company.setWxCompanyId(cursor.getString(7));

        return company;
    }

    public void deleteById(String companyId) {
        // Delegates to the base DAO to remove rows whose company_id equals the given id; the list
        // overload below does the same for several ids.
        deleteByColumnValue(COLUMN_COMPANY_ID, companyId);
    }

    public void deleteById(List<String> companyIds) {
        deleteByColumnValues(COLUMN_COMPANY_ID, companyIds);
    }

    public void updateStarDepartmentIds(Company company) {
        // Updates only star_department_ids, so the rest of the row keeps its stored values; if no
        // row has this company id, nothing changes.
        String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", NAME, COLUMN_STAR_DEPARTMENT_IDS, COLUMN_COMPANY_ID);
        Object[] args = new Object[2];
        args[0] = JSONUtils.toJson(company.getStarDepartmentIds());
        args[1] = company.getCompanyId();

        getSQLiteHelper().asyncSQL(sql, args);
    }
}
