/*
 * Gives typed DAOs shared SQL builders. A subclass supplies its table name, column count and row
 * converters, and these methods build REPLACE, DELETE, UPDATE and SELECT statements around them.
 * Inserts and queries pass the DAO itself to the SQLite helper as converter, so inserts depend on
 * convertArgs filling getColumnSize slots in table order. Column names are spliced into the SQL
 * text, while values are bound through ? placeholders. Writes go through asyncSQL or
 * batchAsyncSQL, except the two sync updates; reads use syncQuery or syncArrayQuery.
 */
package im.huoban.hbclient.database.dao;

import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseObjectDao<T> extends BaseDao implements SQLiteHelper.ExecArgsConvert<T>, SQLiteHelper.QueryResultConvert<T> {

    /**
     * Insert statement built by the first getInsertSql(int) call and reused by every later one.
     */
    private String mInsertSql;

    protected abstract int getColumnSize();

    @Override
    public int getArgsSize() {
        return getColumnSize();
    }

    /**
     * Once cached, the string comes back unchanged even if columnSize differs from the first call.
     * For columnSize 3 on account_info it builds "?,?,?,", trims the last comma and yields REPLACE
     * INTO account_info VALUES(?,?,?).
     */
    public String getInsertSql(int columnSize) {
        String name = name();

        if (mInsertSql != null) {
            return mInsertSql;
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < columnSize; i++) {
            stringBuilder.append("?,");
        }

        // Drops the trailing comma. With columnSize 0 the builder is empty and this throws
        // StringIndexOutOfBoundsException, which the insert methods avoid by rejecting a size of
        // 0.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        // REPLACE deletes any row that clashes on a primary key or unique column before inserting.
        // VALUES without a column list binds by table position.
        mInsertSql = String.format("REPLACE INTO %s VALUES(%s)", name, stringBuilder.toString());
        return mInsertSql;
    }

    /**
     * Same statement for any table name, rebuilt on every call and never stored in mInsertSql.
     */
    public String getInsertSql(String name, int columnSize) {

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < columnSize; i++) {
            stringBuilder.append("?,");
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return String.format("REPLACE INTO %s VALUES(%s)", name, stringBuilder.toString());
    }

    /**
     * A size of 0 is rejected before any SQL is built; otherwise the DAO itself turns t into bind
     * arguments.
     */
    public void insert(T t) {
        if (getArgsSize() == 0) {
            throw new RuntimeException("convertArgs is null or convertArgs getArgsSize is 0.");
        }
        getSQLiteHelper().asyncSQL(getInsertSql(getArgsSize()), t, this);
    }

    /**
     * Returns without touching the database when EmptyUtils reports the collection empty;
     * otherwise the whole collection goes to batchAsyncSQL.
     */
    public void insert(Collection<? extends T> ts) {
        if (EmptyUtils.isEmpty(ts)) {
            return;
        }
        if (getArgsSize() == 0) {
            throw new RuntimeException("convertArgs is null or convertArgs getArgsSize is 0.");
        }
        getSQLiteHelper().batchAsyncSQL(getInsertSql(getArgsSize()), ts, this);
    }

    protected void deleteByColumnValue(String column, Object value) {
        String sql = String.format("DELETE FROM %s WHERE %s=?", name(), column);
        getSQLiteHelper().asyncSQL(sql, new Object[]{value});
    }

    /**
     * Runs one DELETE per value as a batch, with a one-slot converter binding each value in turn.
     */
    protected <V> void deleteByColumnValues(String column, List<V> values) {
        if (EmptyUtils.isEmpty(values)) {
            return;
        }

        String sql = String.format("DELETE FROM %s WHERE %s=?", name(), column);
        getSQLiteHelper().batchAsyncSQL(sql, values, new SQLiteHelper.ExecArgsConvertBase<V>(1) {
            @Override
            public void convertArgs(V v, Object[] objects) {
                objects[0] = v;
            }
        });
    }

    /**
     * columns and values must line up by index, and columns needs at least one name. For {a, b}
     * this builds DELETE FROM table WHERE a=? AND b=?.
     */
    protected void deleteByColumnsValue(String[] columns, Object[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(name()).append(" WHERE ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]).append("=?");
            if (i != columns.length - 1) {
                sb.append(" AND ");
            }
        }

        getSQLiteHelper().asyncSQL(sb.toString(), values);
    }

    public void deleteAll() {
        String sql = String.format("DELETE FROM %s", name());
        getSQLiteHelper().asyncSQL(sql);
    }

    /**
     * Has no WHERE clause, so every row of the table gets the value.
     */
    protected void updateColumnValue(String column, Object value) {
        String sql = String.format("UPDATE %s SET %s=?", name(), column);
        getSQLiteHelper().asyncSQL(sql, new Object[]{value});
    }

    protected void updateColumnValueByReferColumnValue(String column, Object value, String referColumn, Object referValue) {
        String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", name(), column, referColumn);
        getSQLiteHelper().asyncSQL(sql, new Object[]{value, referValue});
    }

    /**
     * Each element of referValues becomes one execution bound as {value, element}, so the same
     * value is written to every matching row.
     */
    protected <T> void updateColumnValueByReferColumnValues(final String column, final Object value, String referColumn, List<T> referValues) {
        String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", name(), column, referColumn);
        getSQLiteHelper().batchAsyncSQL(sql, referValues, new SQLiteHelper.ExecArgsConvertBase<T>(2) {
            @Override
            public void convertArgs(T t, Object[] objects) {
                objects[0] = value;
                objects[1] = t;
            }
        });
    }

    /**
     * Goes through syncSQL instead of asyncSQL and returns whatever that call returns.
     */
    protected long syncUpdateColumnValueByReferColumnValue(String column, Object value, String referColumn, Object referValue) {
        String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", name(), column, referColumn);
        return getSQLiteHelper().syncSQL(sql, new Object[]{value, referValue});
    }

    /**
     * Matches rows whose referColumn differs from referValue.
     */
    protected long syncUpdateColumnValueByReferColumnValueNot(String column, Object value, String referColumn, Object referValue) {
        String sql = String.format("UPDATE %s SET %s=? WHERE %s!=?", name(), column, referColumn);
        return getSQLiteHelper().syncSQL(sql, new Object[]{value, referValue});
    }

    /**
     * The value is bound as a string, and syncQuery yields a single T built by this DAO's
     * convertResult.
     */
    protected T selectByColumn(String column, String value) {
        String sql = String.format("SELECT * FROM %s WHERE %s=?", name(), column);
        return getSQLiteHelper().syncQuery(sql, new String[]{value}, this);
    }

    protected T selectByColumns(String[] columns, String[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(name()).append(" WHERE ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]).append("=?");
            if (i != columns.length - 1) {
                sb.append(" AND ");
            }
        }
        return getSQLiteHelper().syncQuery(sb.toString(), values, this);
    }

    protected ArrayList<T> selectArrayByColumn(String column, String value) {
        String sql = String.format("SELECT * FROM %s WHERE %s=?", name(), column);
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{value}, this);
    }

    protected T selectByColumnNot(String column, String value) {
        String sql = String.format("SELECT * FROM %s WHERE %s!=?", name(), column);
        return getSQLiteHelper().syncQuery(sql, new String[]{value}, this);
    }

    protected ArrayList<T> selectArrayByColumnNot(String column, String value) {
        String sql = String.format("SELECT * FROM %s WHERE %s!=?", name(), column);
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{value}, this);
    }

    /**
     * Reads every row of the table through convertResult.
     */
    public ArrayList<T> selectAll() {
        String sql = String.format("SELECT * FROM %s", name());
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }
}
