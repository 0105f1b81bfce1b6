/*
 * Stores company departments, with name, parent department, company, pinyin forms, member count
 * and order, in an eight-column SQLite table keyed by department id and indexed by company id.
 * convertArgs and convertResult map objects to rows and back; they give the virtual department a
 * per-company key on write and strip it on read. The select and delete helpers filter on
 * department id or company id through base DAO methods.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.CompanyDepartment;

import java.util.ArrayList;
import java.util.List;

public class CompanyDepartmentDao extends BaseObjectDao<CompanyDepartment> implements Automation {
    private static final String NAME = "company_department";

    private static final String COLUMN_DEPARTMENT_ID = "department_id";
    private static final String COLUMN_DEPARTMENT_NAME = "department_name";
    private static final String COLUMN_PARENT_DEPARTMENT_ID = "parent_department_id";
    private static final String COLUMN_COMPANY_ID = "company_id";
    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";
    private static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_MEMBER_NUMBER = "member_number";

    private static final int COLUMN_SIZE = 8;

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + NAME
                + "(" + COLUMN_DEPARTMENT_ID + " TEXT NOT NULL PRIMARY KEY,"
                + COLUMN_DEPARTMENT_NAME + " TEXT,"
                + COLUMN_PARENT_DEPARTMENT_ID + " TEXT,"
                + COLUMN_COMPANY_ID + " TEXT,"
                + COLUMN_NAME_PINYIN_FULL + " TEXT,"
                + COLUMN_NAME_PINYIN_INITIAL + " TEXT,"
                + COLUMN_MEMBER_NUMBER + " INTEGER,"
                + COLUMN_ORDER_ID + " INTEGER)";

        db.execSQL(sql);

        // The company_id index serves selectByCompanyId and deleteByCompanyId, which filter on
        // that column; its name becomes INDEX_company_department_company_id.
        sql = String.format("CREATE INDEX INDEX_%s_%s ON %s(%s)", NAME, COLUMN_COMPANY_ID, NAME, COLUMN_COMPANY_ID);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from below version 3 empties the table before adding order_id, so no old
        // department rows remain.
        if (oldVersion < 3) {
            db.execSQL(String.format("DELETE FROM %s", NAME));

            String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", NAME, COLUMN_ORDER_ID);
            db.execSQL(sql);
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(CompanyDepartment o, Object[] args) {
        // the virtual department exists in every company, so its key carries the company id
        if ("virtual1".equals(o.getDepartmentId())) {
            // For company c9 the virtual department is stored as virtual1_c9, so each company gets
            // its own row instead of sharing one virtual1 key.
            args[0] = o.getDepartmentId() + "_" + o.getCompanyId();
        } else {
            args[0] = o.getDepartmentId();
        }

        args[1] = o.getDepartmentName();
        args[2] = o.getParentDepartmentId();
        args[3] = o.getCompanyId();
        args[4] = o.getPinyinFull();
        args[5] = o.getPinyinInitial();
        args[6] = o.getMemberNumber();
        args[7] = o.getOrderId();
    }

    @Override
    public CompanyDepartment convertResult(Cursor cursor) {
        CompanyDepartment companyDepartment = new CompanyDepartment();

        String departmentId = cursor.getString(0);
        // Any stored id containing virtual1 is cut at its first underscore, so virtual1_c9 reads
        // back as virtual1, while the company id still comes from column 3.
        if (departmentId.contains("virtual1")) {
            departmentId = departmentId.split("_")[0];
        }

        companyDepartment.setDepartmentId(departmentId);
        companyDepartment.setDepartmentName(cursor.getString(1));
        companyDepartment.setParentDepartmentId(cursor.getString(2));
        companyDepartment.setCompanyId(cursor.getString(3));
        companyDepartment.setPinyinFull(cursor.getString(4));
        companyDepartment.setPinyinInitial(cursor.getString(5));
        companyDepartment.setMemberNumber(cursor.getInt(6));
        // Member number and order id are read from positions 6 and 7, matching the slots
        // convertArgs fills.
        companyDepartment.setOrderId(cursor.getInt(7));

        return companyDepartment;
    }

    public void deleteByCompanyId(String companyId) {
        deleteByColumnValue(COLUMN_COMPANY_ID, companyId);
    }

    public void deleteByCompanyId(List<String> companyIds) {
        deleteByColumnValues(COLUMN_COMPANY_ID, companyIds);
    }

    public CompanyDepartment selectById(String departmentId) {
        // Matches the stored key, so the virtual department is found under its combined key, such
        // as virtual1_c9, not plain virtual1.
        return selectByColumn(COLUMN_DEPARTMENT_ID, String.valueOf(departmentId));
    }

    public ArrayList<CompanyDepartment> selectByCompanyId(String companyId) {
        // Returns every department of one company as a list, a lookup the company_id index
        // supports.
        return selectArrayByColumn(COLUMN_COMPANY_ID, String.valueOf(companyId));
    }
}
