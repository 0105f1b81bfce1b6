/*
 * Maps contacts to the contact_info table, one row per user id, turning a Contact into a
 * positional argument array and a cursor row back into a Contact. Enum fields are stored as
 * integers, and two protobuf messages are stored as BLOBs: the auth extension lists packed into
 * one HttpUserInfo, and the statistic extension. onCreate builds the full 28-column table, while
 * onUpgrade appends the columns of later schema versions in the same order, so the positional
 * reads in convertResult line up for both. Removing contacts mostly rewrites user_type instead of
 * deleting rows; only system account rows are deleted.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.List;

/**
 * 联系人信息表
 */
public class ContactDao extends BaseObjectDao<Contact> implements Automation {

    /**
     * Public, like the user id and user type column names, because ContactAddressBookDao builds a
     * subquery against this table with them.
     */
    public static final String NAME = "contact_info";

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_TYPE = "user_type";
    private static final String COLUMN_ACCOUNT = "account";
    private static final String COLUMN_PHONE_NUMBER = "phone_number";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ALIAS = "alias";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_REGION = "region";
    private static final String COLUMN_SIGNATURE = "signature";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_AVATAR_VERSION = "avatar_version";

    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";

    private static final String COLUMN_ALIAS_PINYIN_FULL = "alias_pinyin_full";
    private static final String COLUMN_ALIAS_PINYIN_INITIAL = "alias_pinyin_initial";

    private static final String COLUMN_STATE_INFO = "state_info";

    // 扩展字段
    private static final String COLUMN_IS_EXTERNAL = "is_external";
    private static final String COLUMN_SOURCE_TITLE = "source_title";
    private static final String COLUMN_SOURCE_URL = "source_url";
    private static final String COLUMN_MY_EXTERNAL_USER_ID = "my_external_user_id";

    //个人介绍
    private static final String COLUMN_INTRODUCTION = "column_introduction";
    //成就
    private static final String COLUMN_ACHIEVEMENT = "column_achievement";
    //技能
    private static final String COLUMN_SKILL = "column_skill";
    //认证标签
    private static final String COLUMN_AUTH_TAG = "column_auth_tag";
    //认证扩展信息
    private static final String COLUMN_AUTH_EXTENSIONS = "column_auth_extensions";
    //用户统计扩展信息
    private static final String COLUMN_STATISTIC_EXTENSION = "column_statistic_extension";

    //是否位于拉黑列表中
    private static final String COLUMN_IS_IN_BLACK_LIST = "is_in_black_list";

    /**
     * Equals the column count in onCreate and the slot count in convertArgs and convertResult; all
     * of them must change together.
     */
    private static final int COLUMN_SIZE = 28;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // This column order fixes the argument positions in convertArgs and the cursor positions
        // in convertResult.
        sql.append("CREATE TABLE ").append(name())
                .append('(').append(COLUMN_USER_ID).append(" INTEGER NOT NULL PRIMARY KEY")
                .append(',').append(COLUMN_USER_TYPE).append(" INTEGER")
                .append(',').append(COLUMN_ACCOUNT).append(" TEXT")
                .append(',').append(COLUMN_PHONE_NUMBER).append(" TEXT")
                .append(',').append(COLUMN_EMAIL).append(" TEXT")
                .append(',').append(COLUMN_NAME).append(" TEXT")
                .append(',').append(COLUMN_ALIAS).append(" TEXT")
                .append(',').append(COLUMN_GENDER).append(" INTEGER")
                .append(',').append(COLUMN_REGION).append(" TEXT")
                .append(',').append(COLUMN_SIGNATURE).append(" TEXT")
                .append(',').append(COLUMN_VERSION).append(" INTEGER")
                .append(',').append(COLUMN_AVATAR_VERSION).append(" INTEGER")
                .append(',').append(COLUMN_NAME_PINYIN_FULL).append(" TEXT")
                .append(',').append(COLUMN_NAME_PINYIN_INITIAL).append(" TEXT")
                .append(',').append(COLUMN_ALIAS_PINYIN_FULL).append(" TEXT")
                .append(',').append(COLUMN_ALIAS_PINYIN_INITIAL).append(" TEXT")
                .append(',').append(COLUMN_STATE_INFO).append(" INTEGER")

                .append(',').append(COLUMN_IS_EXTERNAL).append(" INTEGER")
                .append(',').append(COLUMN_SOURCE_TITLE).append(" TEXT")
                .append(',').append(COLUMN_SOURCE_URL).append(" TEXT")
                .append(',').append(COLUMN_MY_EXTERNAL_USER_ID).append(" INTEGER")

                .append(',').append(COLUMN_INTRODUCTION).append(" TEXT")
                .append(',').append(COLUMN_ACHIEVEMENT).append(" TEXT")
                .append(',').append(COLUMN_SKILL).append(" TEXT")
                .append(',').append(COLUMN_AUTH_TAG).append(" TEXT")
                .append(',').append(COLUMN_AUTH_EXTENSIONS).append(" BLOB")
                .append(',').append(COLUMN_STATISTIC_EXTENSION).append(" BLOB")

                .append(',').append(COLUMN_IS_IN_BLACK_LIST).append(" INTEGER")
                .append(')');
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each step tests only the old version, so a database several versions behind runs every
        // later step in turn. For example, from version 12 it skips state_info, adds the four
        // external columns, then the six profile columns, then the black list flag.
        if (oldVersion < 8) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_STATE_INFO));
        }
        if (oldVersion < 13) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_EXTERNAL));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_SOURCE_TITLE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_SOURCE_URL));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_MY_EXTERNAL_USER_ID));
        }
        if (oldVersion < 20) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_INTRODUCTION));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_ACHIEVEMENT));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_SKILL));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_AUTH_TAG));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_AUTH_EXTENSIONS));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_STATISTIC_EXTENSION));
        }
        if (oldVersion < 36) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_IN_BLACK_LIST));
        }
    }

    @Override
    public void convertArgs(Contact element, Object[] args) {
        args[0] = element.getUserId();
        // UserType.value turns the enum into the integer kept in user_type; convertResult turns it
        // back with UserType.valueOf.
        args[1] = UserType.value(element.getUserType());
        args[2] = element.getAccount();
        args[3] = element.getPhoneNumber();
        args[4] = element.getEmail();
        args[5] = element.getName();
        args[6] = element.getAlias();
        // The gender enum's protobuf number is stored; convertResult maps it back with forNumber,
        // which gives null for a number the enum does not define.
        args[7] = element.getGender().getNumber();
        args[8] = element.getRegion();
        args[9] = element.getSignature();
        args[10] = element.getVersion();
        args[11] = element.getAvatarVersion();
        args[12] = element.getNamePinyinFull();
        args[13] = element.getNamePinyinInitial();
        args[14] = element.getAliasPinyinFull();
        args[15] = element.getAliasPinyinInitial();
        args[16] = element.getStateInfo();
        args[17] = element.isExternal();
        args[18] = element.getSourceTitle();
        args[19] = element.getSourceUrl();
        args[20] = element.getMyExternalUserId();

        args[21] = element.getIntroduction();
        args[22] = element.getAchievement();
        args[23] = element.getSkill();
        args[24] = element.getAuthTag();

        // Both auth lists go into one HttpUserInfo message, so a single BLOB holds them. When both
        // are empty, the column is NULL, which convertResult treats as nothing to parse.
        if (EmptyUtils.isEmpty(element.getAuthExtensions()) && EmptyUtils.isEmpty(element.getAuthExtensionItems())) {
            args[25] = null;
        } else {
            HttpDataStructure.HttpUserInfo.Builder builder = HttpDataStructure.HttpUserInfo.newBuilder();
            builder.addAllAuthExtensions(element.getAuthExtensions());
            builder.addAllAuthExtensionItems(element.getAuthExtensionItems());
            args[25] = builder.build().toByteArray();
        }

        // The statistic extension message is stored as its serialized bytes, and a missing message
        // as NULL.
        if (element.getStatisticExtension() != null) {
            args[26] = element.getStatisticExtension().toByteArray();
        } else {
            args[26] = null;
        }

        // Stored through boolean2int and read back with int2boolean at the last cursor index.
        args[27] = ConvertUtils.boolean2int(element.isInContactBlackList());
    }

    @Override
    public Contact convertResult(Cursor cursor) {
        Contact element = new Contact();
        element.setUserId(cursor.getInt(0));
        element.setUserType(UserType.valueOf(cursor.getInt(1)));
        element.setAccount(cursor.getString(2));
        element.setPhoneNumber(cursor.getString(3));
        element.setEmail(cursor.getString(4));
        element.setName(cursor.getString(5));
        element.setAlias(cursor.getString(6));
        element.setGender(CommonProtocol.CommonUserGender.forNumber(cursor.getInt(7)));
        element.setRegion(cursor.getString(8));
        element.setSignature(cursor.getString(9));
        element.setVersion(cursor.getLong(10));
        element.setAvatarVersion(cursor.getLong(11));
        element.setNamePinyinFull(cursor.getString(12));
        element.setNamePinyinInitial(cursor.getString(13));
        element.setAliasPinyinFull(cursor.getString(14));
        element.setAliasPinyinInitial(cursor.getString(15));
        element.setStateInfo(cursor.getInt(16));
        element.setExternal(ConvertUtils.int2boolean(cursor.getInt(17)));
        element.setSourceTitle(cursor.getString(18));
        element.setSourceUrl(cursor.getString(19));
        element.setMyExternalUserId(cursor.getInt(20));
        element.setIntroduction(cursor.getString(21));
        element.setAchievement(cursor.getString(22));
        element.setSkill(cursor.getString(23));
        element.setAuthTag(cursor.getString(24));

        // A NULL or zero-length blob is skipped, leaving the auth extension fields as the new
        // Contact starts them. Bytes that fail to parse are only logged, and the contact is still
        // returned without these lists.
        byte[] buffer = cursor.getBlob(25);
        if (buffer != null && buffer.length > 0) {
            try {
                HttpDataStructure.HttpUserInfo userInfo = HttpDataStructure.HttpUserInfo.parseFrom(buffer);
                element.setAuthExtensions(userInfo.getAuthExtensionsList());
                element.setAuthExtensionItems(userInfo.getAuthExtensionItemsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        // Same handling for the statistic extension: an empty blob leaves it unset, and bad bytes
        // are logged and ignored.
        byte[] statisticInfo = cursor.getBlob(26);
        if (statisticInfo != null && statisticInfo.length > 0) {
            try {
                element.setStatisticExtension(HttpDataStructure.HttpUserStatisticInfoExtension.parseFrom(statisticInfo));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        element.setInContactBlackList(ConvertUtils.int2boolean(cursor.getInt(27)));
        return element;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    /**
     * Keeps the row and only demotes the user's type, friend to normal and followed service
     * account to service account, leaving every other column in place.
     */
    public void deleteContact(int userId) {
        // The current type is part of the WHERE clause, so each statement changes the row only
        // when it holds that statement's old type.
        final String sql = String.format("UPDATE %s SET %s=? WHERE %s=? AND %s=?", name(), COLUMN_USER_TYPE, COLUMN_USER_TYPE, COLUMN_USER_ID);
        getSQLiteHelper().execHandler(new SQLiteHelper.ExecHandler() {
            @Override
            public void onExec(SQLiteDatabase db) {
                // Arguments bind in order: the new type, the old type, then the user id.
                db.execSQL(sql, new Object[]{UserType.NORMAL.getValue(), UserType.FRIEND.getValue(), userId});
                db.execSQL(sql, new Object[]{UserType.SERVICE_ACCOUNT.getValue(), UserType.FOLLOW_SERVICE_ACCOUNT.getValue(), userId});
            }
        });
    }

    /**
     * List form of deleteContact: the same two demotions for many ids at once, plus outright
     * deletion of system account rows.
     */
    public void deleteContact(List<Integer> userIdList) {
        // The early return also guards the substring below, since an empty builder would make
        // substring(0, -1) throw.
        if (EmptyUtils.isEmpty(userIdList)) {
            return;
        }
        // Builds a comma list of ids, e.g. [5, 9] gives "5,9,", and the substring below cuts the
        // trailing comma so IN(5,9) is produced.
        StringBuilder builder = new StringBuilder();
        for (Integer userId : userIdList) {
            builder.append(userId).append(',');
        }

        final String uSql = String.format("UPDATE %s SET %s=? WHERE %s=? AND %s IN(%s)", name(), COLUMN_USER_TYPE, COLUMN_USER_TYPE, COLUMN_USER_ID, builder.substring(0, builder.length() - 1));
        final String dSql = String.format("DELETE FROM %s WHERE %s=? AND %s IN(%s)", name(), COLUMN_USER_TYPE, COLUMN_USER_ID, builder.substring(0, builder.length() - 1));

        // The ids are written into both SQL strings, while the types are bound; all three
        // statements run in one execHandler callback.
        getSQLiteHelper().execHandler(new SQLiteHelper.ExecHandler() {
            @Override
            public void onExec(SQLiteDatabase db) {
                db.execSQL(uSql, new Object[]{UserType.NORMAL.getValue(), UserType.FRIEND.getValue()});
                db.execSQL(uSql, new Object[]{UserType.SERVICE_ACCOUNT.getValue(), UserType.FOLLOW_SERVICE_ACCOUNT.getValue()});
                // Unlike friends and followed service accounts, system account rows for these ids
                // are removed.
                db.execSQL(dSql, new Object[]{UserType.SYSTEM_ACCOUNT.getValue()});
            }
        });
    }

    public void deleteAllContacts() {
        // 修改联系人信息表，将其中的联系人置为非好友
        updateColumnValueByReferColumnValue(COLUMN_USER_TYPE, UserType.NORMAL.getValue(), COLUMN_USER_TYPE, UserType.FRIEND.getValue());
        // Across the whole table, followed service accounts become plain service accounts.
        updateColumnValueByReferColumnValue(COLUMN_USER_TYPE, UserType.SERVICE_ACCOUNT.getValue(), COLUMN_USER_TYPE, UserType.FOLLOW_SERVICE_ACCOUNT.getValue());
        // System account rows are deleted, as in the list form of deleteContact; these three calls
        // run as separate helper calls, not in one callback.
        deleteByColumnValue(COLUMN_USER_TYPE, UserType.SYSTEM_ACCOUNT.getValue());
    }
}
