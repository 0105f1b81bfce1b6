/*
 * Stores group membership, one row per group id and user id, with the alias and its pinyin forms,
 * join time, member type, join flags, department lists, platform level and corporation names.
 * Writes go through convertArgs with fourteen ordered values and reads come back through
 * convertResult by the same positions; booleans are stored as ints and department lists as JSON
 * text. onUpgrade adds columns step by step so that an older database ends with the same column
 * order that onCreate builds. Deletes go through the helper's async calls, while selects use its
 * sync queries with this DAO as the row converter.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.enums.GroupMemberType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupDepartment;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao extends BaseObjectDao<GroupMember> implements Automation {

    private static final String NAME = "group_member";

    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_ALIAS = "alias";
    private static final String COLUMN_JOIN_TIMESTAMP = "join_timestamp";
    private static final String COLUMN_ALIAS_PINYIN_FULL = "alias_pinyin_full";
    private static final String COLUMN_ALIAS_PINYIN_INITIAL = "alias_pinyin_initial";
    private static final String COLUMN_GROUP_MEMBER_TYPE = "group_member_type";
    private static final String COLUMN_JOIN = "is_join";
    private static final String COLUMN_EXIST_SINGLE_JOINED = "exist_single_joined";
    private static final String COLUMN_DEPARTMENT_IDS = "department_ids";
    private static final String COLUMN_DEPARTMENT_LEADER_IDS = "department_leader_ids";
    private static final String COLUMN_PLATFORM_LEVEL = "platform_level";
    private static final String COLUMN_CORP_SHORT_NAME = "corp_short_name";
    private static final String COLUMN_CORP_NAME = "corp_name";

    /**
     * Must equal the fourteen columns in onCreate and the fourteen args slots and cursor indexes.
     */
    private static final int COLUMN_SIZE = 14;

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(name());
        builder.append("(");

        builder.append(COLUMN_GROUP_ID).append(" INTEGER NOT NULL,");
        builder.append(COLUMN_USER_ID).append(" INTEGER  NOT NULL,");
        builder.append(COLUMN_ALIAS).append(" TEXT,");
        builder.append(COLUMN_JOIN_TIMESTAMP).append(" INTEGER,");
        builder.append(COLUMN_ALIAS_PINYIN_FULL).append(" TEXT,");
        builder.append(COLUMN_ALIAS_PINYIN_INITIAL).append(" TEXT,");
        builder.append(COLUMN_GROUP_MEMBER_TYPE).append(" INTEGER,");
        builder.append(COLUMN_JOIN).append(" INTEGER,");
        builder.append(COLUMN_EXIST_SINGLE_JOINED).append(" INTEGER,");
        builder.append(COLUMN_DEPARTMENT_IDS).append(" TEXT,");
        builder.append(COLUMN_DEPARTMENT_LEADER_IDS).append(" TEXT,");
        builder.append(COLUMN_PLATFORM_LEVEL).append(" INTEGER,");
        builder.append(COLUMN_CORP_SHORT_NAME).append(" TEXT,");
        builder.append(COLUMN_CORP_NAME).append(" TEXT");

        // A user appears once per group, but may be a member of many groups.
        String primaryKey = String.format(", PRIMARY KEY(%s,%s)", COLUMN_GROUP_ID, COLUMN_USER_ID);
        builder.append(primaryKey);

        builder.append(")");
        database.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so an old database runs every step above its
        // version in order; for example oldVersion 25 runs only the blocks for 26 and 40, while
        // oldVersion 9 runs all four, and ALTER TABLE appends each column at the end, matching
        // onCreate.
        if (oldVersion < 10) {
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_JOIN));
        }
        if (oldVersion < 11) {
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_EXIST_SINGLE_JOINED));
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_DEPARTMENT_IDS));
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_DEPARTMENT_LEADER_IDS));
        }
        if (oldVersion < 26) {  //客户端版本26
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_PLATFORM_LEVEL));
        }
        if (oldVersion < 40) {  //客户端版本40
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_CORP_SHORT_NAME));
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_CORP_NAME));
        }
    }

    @Override
    public void convertArgs(GroupMember groupMember, Object[] args) {
        args[0] = groupMember.getGroupId();
        args[1] = groupMember.getUserId();
        args[2] = groupMember.getAlias();
        args[3] = groupMember.getJoinTimestamp();
        args[4] = groupMember.getAliasPinyinFull();
        args[5] = groupMember.getAliasPinyinInitial();
        // The member type goes through GroupMemberType.parse on write and is read back with
        // GroupMemberType.create at index 6, so both must agree on the stored number.
        args[6] = GroupMemberType.parse(groupMember.getMemberType());
        args[7] = ConvertUtils.boolean2int(groupMember.isJoin());
        args[8] = ConvertUtils.boolean2int(groupMember.isExistSingleJoined());
        // Department lists are stored as JSON text and turned back into GroupDepartment lists by
        // fromJson2List in convertResult.
        args[9] = JSONUtils.toJson(groupMember.getDepartments());
        args[10] = JSONUtils.toJson(groupMember.getDepartmentLeaders());
        args[11] = groupMember.getPlatformLevel();
        args[12] = groupMember.getCorpShortName();
        args[13] = groupMember.getCorpName();
    }

    @Override
    public GroupMember convertResult(Cursor resultSet) {
        GroupMember groupMember = new GroupMember();
        groupMember.setGroupId(resultSet.getInt(0));
        groupMember.setUserId(resultSet.getInt(1));
        groupMember.setAlias(resultSet.getString(2));
        groupMember.setJoinTimestamp(resultSet.getLong(3));
        groupMember.setAliasPinyinFull(resultSet.getString(4));
        groupMember.setAliasPinyinInitial(resultSet.getString(5));
        groupMember.setMemberType(GroupMemberType.create(resultSet.getInt(6)));
        groupMember.setJoin(ConvertUtils.int2boolean(resultSet.getInt(7)));
        groupMember.setExistSingleJoined(ConvertUtils.int2boolean(resultSet.getInt(8)));
        groupMember.setDepartments(JSONUtils.fromJson2List(resultSet.getString(9), GroupDepartment.class));
        groupMember.setDepartmentLeaders(JSONUtils.fromJson2List(resultSet.getString(10), GroupDepartment.class));
        groupMember.setPlatformLevel(resultSet.getInt(11));
        groupMember.setCorpShortName(resultSet.getString(12));
        groupMember.setCorpName(resultSet.getString(13));
        return groupMember;
    }

    /**
     * Deletes every member row of one group.
     */
    public void deleteByGroupId(int groupId) {
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }

    public void deleteByGroupId(final ArrayList<Integer> groupIdList) {
        // Same as above for many groups in one call.
        deleteByColumnValues(COLUMN_GROUP_ID, groupIdList);
    }

    public void deleteByGroupIdUserId(int groupId, int userId) {
        String sql = String.format("DELETE FROM %s WHERE %s=? AND %s=?", name(), COLUMN_GROUP_ID, COLUMN_USER_ID);
        Object[] args = new Object[2];
        args[0] = groupId;
        args[1] = userId;

        // The two args bind the placeholders in order: group id first, then user id.
        getSQLiteHelper().asyncSQL(sql, args);
    }

    public void deleteByGroupIdUserId(final int groupId, List<Integer> userIdList) {
        String sql = String.format("DELETE FROM %s WHERE %s=? AND %s=?", name(), COLUMN_GROUP_ID, COLUMN_USER_ID);

        // For each user id the converter binds the fixed group id and that user id; getArgsSize
        // returns 2 to match the two placeholders.
        getSQLiteHelper().batchAsyncSQL(sql, userIdList, new SQLiteHelper.ExecArgsConvert<Integer>() {
            @Override
            public void convertArgs(Integer integer, Object[] args) {
                args[0] = groupId;
                args[1] = integer;
            }

            @Override
            public int getArgsSize() {
                return 2;
            }
        });
    }

    public ArrayList<GroupMember> selectAllAlias() {
        // Returns members of all groups whose alias is set, not members of just one group.
        String sql = String.format("SELECT * FROM %s WHERE %s IS NOT NULL", name(), COLUMN_ALIAS);
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }

    public ArrayList<GroupMember> selectByGroupId(int groupId) {
        // The group id is passed as a string to the base class column lookup.
        return selectArrayByColumn(COLUMN_GROUP_ID, String.valueOf(groupId));
    }

    public GroupMember selectByGroupIdUserId(int groupId, int userId) {
        String[] columns = new String[2];
        columns[0] = COLUMN_GROUP_ID;
        columns[1] = COLUMN_USER_ID;

        String[] values = new String[2];
        values[0] = String.valueOf(groupId);
        values[1] = String.valueOf(userId);

        // Both columns must match, so with the composite key at most one row qualifies.
        return selectByColumns(columns, values);
    }

    public ArrayList<GroupMember> selectNormalByGroupId(int groupId) {
        String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s=?", name(), COLUMN_GROUP_ID, COLUMN_GROUP_MEMBER_TYPE);
        // Only members whose stored type equals NORMAL_USER's value are returned.
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(GroupMemberType.NORMAL_USER.getValue())}, this);
    }

    public ArrayList<GroupMember> selectNormalByGroupId(long groupId, int limit) {
        // LIMIT 0,? means offset 0 and at most limit rows; for example limit 20 returns the first
        // 20 matching rows.
        String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s=? LIMIT 0,?", name(), COLUMN_GROUP_ID, COLUMN_GROUP_MEMBER_TYPE);
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(GroupMemberType.NORMAL_USER.getValue()), String.valueOf(limit)}, this);
    }

    public ArrayList<GroupMember> selectRobotByGroupId(long groupId) {
        String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s=?", name(), COLUMN_GROUP_ID, COLUMN_GROUP_MEMBER_TYPE);
        // Same query as for normal users, but filtered on ROBOT's type value.
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(GroupMemberType.ROBOT.getValue())}, this);
    }

    public ArrayList<GroupMember> selectRobotByGroupId(long groupId, int limit) {
        String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s=? LIMIT 0,?", name(), COLUMN_GROUP_ID, COLUMN_GROUP_MEMBER_TYPE);
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(GroupMemberType.ROBOT.getValue()), String.valueOf(limit)}, this);
    }

    public ArrayList<GroupMember> search(String keyword) {
        String sql = String.format("SELECT * FROM %s WHERE %s LIKE ? OR %s LIKE ? OR %s LIKE ?",
                name(), COLUMN_ALIAS, COLUMN_ALIAS_PINYIN_FULL, COLUMN_ALIAS_PINYIN_INITIAL);
        // The keyword is wrapped in % so it may match anywhere; for example "li" matches any
        // alias, full pinyin or initials containing "li", across all groups.
        String key = "%" + keyword + "%";
        return getSQLiteHelper().syncArrayQuery(sql, new String[]{key, key, key}, this);
    }

    public ArrayList<GroupMember> searchById(ArrayList<Contact> list) {
        // A null or empty list returns an empty result without querying, so an IN clause with no
        // ids is never built.
        if (EmptyUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder();
        for (Contact contact : list) {
            builder.append(contact.getUserId()).append(",");
        }

        // Drops the trailing comma; for contacts with user ids 3 and 7 the builder holds "3,7,"
        // and idString becomes "3,7".
        String idString = builder.substring(0, builder.length() - 1);

        // Matches these users in every group, not in one group.
        String sql = String.format("SELECT * FROM %s WHERE %s IN(%s)", name(), COLUMN_USER_ID, idString);
        return getSQLiteHelper().syncArrayQuery(sql, null, this);
    }

    public boolean isGroupMember(int groupId, int userId) {
        String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=? AND %s=?", name(), COLUMN_GROUP_ID, COLUMN_USER_ID);
        // COUNT(*) always yields exactly one row, so the result is true when the pair exists; the
        // composite key keeps the count at 0 or 1.
        return getSQLiteHelper().syncQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(userId)}, new SQLiteHelper.QueryResultConvert<Boolean>() {
            @Override
            public Boolean convertResult(Cursor resultSet) {
                return resultSet.getInt(0) > 0;
            }
        });
    }


}
