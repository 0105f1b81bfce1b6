/*
 * Keeps the account record in one SQLite table keyed by user_id, and converts between
 * AccountExtension objects and positional rows. onCreate builds the full 43-column table for a
 * fresh database. onUpgrade appends later columns one schema version at a time, so both paths end
 * with the same column order. Writes go through BaseObjectDao.insert, which binds the array that
 * convertArgs fills into a REPLACE of every column by position. Reads run SELECT * and
 * convertResult reads the cursor by those same positions. Lists and messages are stored as
 * protobuf blobs, booleans as 1 or 0, and enums as their numbers.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.AccountType;
import im.huoban.hbclient.model.enums.LoginType;
import im.huoban.hbclient.model.other.AccountExtension;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

public class AccountDao extends BaseObjectDao<AccountExtension> implements Automation {

    /**
     * Table name returned by name(); every statement built here and in BaseObjectDao uses it.
     */
    private static final String NAME = "account_info";

    /**
     * Declared in table column order, but convertArgs and convertResult use numeric indexes, so
     * renaming a constant changes nothing there while reordering columns breaks both.
     */
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_SERVER_ID = "server_id";
    private static final String COLUMN_ACCOUNT = "account";
    private static final String COLUMN_PHONE_NUMBER = "phone_number";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_REGION = "region";
    private static final String COLUMN_SIGNATURE = "signature";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_TOKEN = "token";
    private static final String COLUMN_TOKEN_EXPIRED_TIMESTAMP = "token_expired_timestamp";
    private static final String COLUMN_LOGIN_TIMESTAMP = "login_timestamp";
    private static final String COLUMN_LOGIN_TYPE = "login_type";
    private static final String COLUMN_QR_CODE = "qr_code";
    private static final String COLUMN_AVATAR_VERSION = "avatar_version";
    private static final String COLUMN_WEB_ONLINE_PHONE_MUTE_NOTIFICATION = "web_online_phone_mute_notification";
    private static final String COLUMN_NEW_MESSAGE_NOTIFICATION = "new_message_notification";
    private static final String COLUMN_DISPLAY_PUSH_MESSAGE_DETAIL = "display_push_message_detail";
    private static final String COLUMN_SOUND = "sound";
    private static final String COLUMN_VIBRATION = "vibration";
    private static final String COLUMN_GROUP_ROBOT_TEMPLATE_VERSION = "group_robot_template_version";
    private static final String COLUMN_SERVER_ACCOUNT_TYPE = "server_account_type";
    private static final String COLUMN_HB_OFFICE_USER_ID = "hb_office_user_id";
    private static final String COLUMN_HB_OFFICE_TOKEN = "hb_office_token";
    private static final String COLUMN_HB_OFFICE_USER_ACCOUNT = "hb_office_user_account";
    private static final String COLUMN_MUTE_NOTIFICATION = "mute_notification";
    private static final String COLUMN_MUTE_NOTIFICATION_START_TIME = "mute_notification_start_time";
    private static final String COLUMN_MUTE_NOTIFICATION_END_TIME = "mute_notification_end_time";
    private static final String COLUMN_TIMEZONE = "timezone";
    private static final String COLUMN_STATE_INFO = "state_info";
    private static final String COLUMN_EXTERNAL_USER_IDS = "external_user_ids";
    private static final String COLUMN_REMIND_MESSAGE_SOUND = "remind_message_sound";
    private static final String COLUMN_MANUAL_MODIFY_ACCOUNT = "manual_modify_account";
    private static final String COLUMN_INTRODUCTION = "column_introduction";
    private static final String COLUMN_ACHIEVEMENT = "column_achievement";
    private static final String COLUMN_SKILL = "column_skill";
    private static final String COLUMN_AUTH_TAG = "column_auth_tag";
    private static final String COLUMN_AUTH_EXTENSIONS = "column_auth_extensions";
    private static final String COLUMN_STATISTIC_EXTENSION = "column_statistic_extension";
    private static final String COLUMN_WORK_ONLINE_STATUS = "column_work_online_status";
    private static final String COLUMN_LIVE_TIME = "column_live_time";
    private static final String COLUMN_IS_CHANNEL_MEMBER = "is_channel_member";

    /**
     * Number of table columns, and so of insert placeholders and convertArgs slots (indexes 0 to
     * 42). Adding a column means changing this count, onCreate, onUpgrade, convertArgs and
     * convertResult together.
     */
    private static final int COLUMN_SIZE = 43;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuffer sb = new StringBuffer();
        // IF NOT EXISTS lets this run against a database that already holds the table without
        // failing.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(name()).append("(");
        // user_id is the primary key, so the REPLACE insert overwrites the existing row of the
        // same user instead of adding a second one.
        sb.append(COLUMN_USER_ID).append(" INTEGER NOT NULL PRIMARY KEY,");
        sb.append(COLUMN_SERVER_ID).append(" TEXT,");
        sb.append(COLUMN_ACCOUNT).append(" TEXT,");
        sb.append(COLUMN_PHONE_NUMBER).append(" TEXT,");
        sb.append(COLUMN_EMAIL).append(" TEXT,");
        sb.append(COLUMN_GENDER).append(" INTEGER,");
        sb.append(COLUMN_NAME).append(" TEXT,");
        sb.append(COLUMN_REGION).append(" TEXT,");
        sb.append(COLUMN_SIGNATURE).append(" TEXT,");
        sb.append(COLUMN_VERSION).append(" INTEGER,");
        sb.append(COLUMN_TOKEN).append(" TEXT,");
        sb.append(COLUMN_TOKEN_EXPIRED_TIMESTAMP).append(" INTEGER,");
        sb.append(COLUMN_LOGIN_TIMESTAMP).append(" INTEGER,");
        sb.append(COLUMN_LOGIN_TYPE).append(" INTEGER,");
        sb.append(COLUMN_QR_CODE).append(" TEXT,");
        sb.append(COLUMN_AVATAR_VERSION).append(" INTEGER,");
        sb.append(COLUMN_WEB_ONLINE_PHONE_MUTE_NOTIFICATION).append(" INTEGER,");
        sb.append(COLUMN_NEW_MESSAGE_NOTIFICATION).append(" INTEGER,");
        sb.append(COLUMN_DISPLAY_PUSH_MESSAGE_DETAIL).append(" INTEGER,");
        sb.append(COLUMN_SOUND).append(" INTEGER,");
        sb.append(COLUMN_VIBRATION).append(" INTEGER,");
        sb.append(COLUMN_GROUP_ROBOT_TEMPLATE_VERSION).append(" INTEGER,");
        sb.append(COLUMN_SERVER_ACCOUNT_TYPE).append(" INTEGER,");
        sb.append(COLUMN_HB_OFFICE_USER_ID).append(" INTEGER,");
        sb.append(COLUMN_HB_OFFICE_TOKEN).append(" TEXT,");
        sb.append(COLUMN_HB_OFFICE_USER_ACCOUNT).append(" TEXT,");
        sb.append(COLUMN_MUTE_NOTIFICATION).append(" INTEGER,");
        sb.append(COLUMN_MUTE_NOTIFICATION_START_TIME).append(" TEXT,");
        sb.append(COLUMN_MUTE_NOTIFICATION_END_TIME).append(" TEXT,");
        sb.append(COLUMN_TIMEZONE).append(" TEXT,");
        sb.append(COLUMN_STATE_INFO).append(" INTEGER,");
        sb.append(COLUMN_EXTERNAL_USER_IDS).append(" BLOB,");
        sb.append(COLUMN_REMIND_MESSAGE_SOUND).append(" INTEGER,");
        sb.append(COLUMN_MANUAL_MODIFY_ACCOUNT).append(" INTEGER,");
        sb.append(COLUMN_INTRODUCTION).append(" TEXT,");
        sb.append(COLUMN_ACHIEVEMENT).append(" TEXT,");
        sb.append(COLUMN_SKILL).append(" TEXT,");
        sb.append(COLUMN_AUTH_TAG).append(" TEXT,");
        sb.append(COLUMN_AUTH_EXTENSIONS).append(" BLOB,");
        sb.append(COLUMN_STATISTIC_EXTENSION).append(" BLOB,");
        sb.append(COLUMN_WORK_ONLINE_STATUS).append(" INTEGER,");
        sb.append(COLUMN_LIVE_TIME).append(" INTEGER,");
        // New columns must go at the end, where ALTER TABLE ADD COLUMN puts them in onUpgrade, so
        // fresh and upgraded tables share one positional layout.
        sb.append(COLUMN_IS_CHANNEL_MEMBER).append(" INTEGER)");

        // Runs the finished CREATE TABLE statement on the database it was given.
        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Each block runs when the stored schema predates the version that introduced its columns. A
     * version 1 database runs every block in order, while a version 7 database runs only the
     * version 8 and 12 blocks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Adds the four notification and timezone columns that sit at indexes 26 to 29.
        if (oldVersion < 2) {
            // 消息免打扰
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_MUTE_NOTIFICATION));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_MUTE_NOTIFICATION_START_TIME));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_MUTE_NOTIFICATION_END_TIME));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_TIMEZONE));
        }

        if (oldVersion < 3) {
            // 用户状态
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_STATE_INFO));
        }

        if (oldVersion < 4) {
            // 用户所绑定的外部用户ids字段
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_EXTERNAL_USER_IDS));
        }

        if (oldVersion < 5) {
            // 新消息提示音
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_REMIND_MESSAGE_SOUND));
        }

        if (oldVersion < 6) {
            // 是否手动修改过账号
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_MANUAL_MODIFY_ACCOUNT));
        }
        // Profile text columns and the two blob columns, indexes 34 to 39.
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_INTRODUCTION));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_ACHIEVEMENT));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_SKILL));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_AUTH_TAG));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_AUTH_EXTENSIONS));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_STATISTIC_EXTENSION));
        }
        // Work online status and leave time, indexes 40 and 41.
        if (oldVersion < 8) {
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_WORK_ONLINE_STATUS));
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_LIVE_TIME));
        }
        // Schema versions 9 to 11 add nothing to this table; is_channel_member, index 42, comes
        // with version 12.
        if (oldVersion < 12) {
            sqLiteDatabase.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_CHANNEL_MEMBER));
        }
    }

    /**
     * Fills the bind arguments for the REPLACE from getInsertSql. Slot i must hold the value of
     * the i-th table column, so this order mirrors onCreate exactly.
     */
    @Override
    public void convertArgs(AccountExtension account, Object[] objects) {
        objects[0] = account.getUserId();
        objects[1] = account.getServerId();
        objects[2] = account.getAccount();
        objects[3] = account.getPhoneNumber();
        objects[4] = account.getEmail();
        // Gender and login type are stored as their numbers; both getters must return non-null or
        // this throws NullPointerException.
        objects[5] = account.getGender().getNumber();
        objects[6] = account.getName();
        objects[7] = account.getRegion();
        objects[8] = account.getSignature();
        objects[9] = account.getVersion();
        objects[10] = account.getToken();
        objects[11] = account.getExpiredTimestamp();
        objects[12] = account.getLoginTime();
        objects[13] = account.getLoginType().getValue();
        objects[14] = account.getQrCode();
        objects[15] = account.getAvatarVersion();
        // Booleans become 1 or 0, and convertResult treats only 1 as true.
        objects[16] = (account.isWebOnlinePhoneMuteNotification()) ? 1 : 0;
        objects[17] = (account.isNewMessageNotification()) ? 1 : 0;
        objects[18] = (account.isDisplayPushMessageDetail()) ? 1 : 0;
        objects[19] = (account.isSound()) ? 1 : 0;
        objects[20] = (account.isVibration()) ? 1 : 0;
        objects[21] = account.getGroupRobotTemplateVersion();
        // AccountType.value here and AccountType.valueOf in convertResult must stay inverse for
        // the server account type to survive a round trip.
        objects[22] = AccountType.value(account.getServerAccountType());
        objects[23] = account.getHbOfficeUserId();
        objects[24] = account.getHbOfficeToken();
        objects[25] = account.getBindHbOfficeAccount();
        objects[26] = ConvertUtils.boolean2int(account.isMuteNotification());
        objects[27] = account.getMuteNotificationStartTime();
        objects[28] = account.getMuteNotificationEndTime();
        objects[29] = account.getTimezone();
        //用户状态
        objects[30] = account.getStateInfo();
        //用户所绑定的外部用户ids字段
        LocalProtocol.AccountExternalUserIds externalUserIds = LocalProtocol.AccountExternalUserIds.newBuilder()
                .addAllExternalUserIds(account.getExternalUserIds()).build();
        // The id list is wrapped in a protobuf message so it fits one BLOB column. An empty list
        // serializes to zero bytes, which convertResult skips.
        objects[31] = externalUserIds.toByteArray();
        //新消息提示音
        objects[32] = ConvertUtils.boolean2int(account.isRemindMessageSound());
        //用户是否修改过用户名
        objects[33] = ConvertUtils.boolean2int(account.isManualModifyAccount());
        //个人信息字段
        objects[34] = account.getIntroduction();
        objects[35] = account.getAchievement();
        objects[36] = account.getSkill();
        objects[37] = account.getAuthTag();
        // Both auth lists share one HttpUserInfo message. When both are empty the column is
        // written as NULL rather than an empty blob.
        if (!EmptyUtils.isEmpty(account.getAuthExtensions()) || !EmptyUtils.isEmpty(account.getAuthExtensionItems())) {
            HttpDataStructure.HttpUserInfo userInfo = HttpDataStructure.HttpUserInfo.newBuilder().addAllAuthExtensions(account.getAuthExtensions()).addAllAuthExtensionItems(account.getAuthExtensionItems()).build();
            objects[38] = userInfo.toByteArray();
        } else {
            objects[38] = null;
        }
        // A missing statistic extension is stored as NULL, and convertResult then leaves the field
        // unset.
        if (account.getStatisticExtension() != null) {
            objects[39] = account.getStatisticExtension().toByteArray();
        } else {
            objects[39] = null;
        }

        // -1 is written when no work online status is set.
        if (account.getWorkOnlineStatus() != null) {
            objects[40] = account.getWorkOnlineStatus().getNumber();
        } else {
            objects[40] = -1;
        }
        //歇岗时间
        objects[41] = account.getLeaveTime();
        //是否是渠道用户
        objects[42] = ConvertUtils.boolean2int(account.isChannelMember());
    }

    /**
     * Rebuilds an AccountExtension from a SELECT * row, reading each column at the same index
     * convertArgs wrote it to.
     */
    @Override
    public AccountExtension convertResult(Cursor cursor) {
        AccountExtension account = new AccountExtension();
        // Reads the user_id primary key, column 0.
        account.setUserId(cursor.getInt(0));
        account.setServerId(cursor.getString(1));
        account.setAccount(cursor.getString(2));
        account.setPhoneNumber(cursor.getString(3));
        account.setEmail(cursor.getString(4));
        // Protobuf forNumber returns null for a number the enum does not define, so gender can
        // come back null.
        account.setGender(CommonProtocol.CommonUserGender.forNumber(cursor.getInt(5)));
        account.setName(cursor.getString(6));
        account.setRegion(cursor.getString(7));
        account.setSignature(cursor.getString(8));
        account.setVersion(cursor.getLong(9));
        account.setToken(cursor.getString(10));
        account.setExpiredTimestamp(cursor.getLong(11));
        account.setLoginTime(cursor.getLong(12));
        account.setLoginType(LoginType.create(cursor.getInt(13)));
        account.setQrCode(cursor.getString(14));
        account.setAvatarVersion(cursor.getLong(15));
        // Only a stored 1 reads as true; 0 or any other number reads as false.
        account.setWebOnlinePhoneMuteNotification(cursor.getInt(16) == 1);
        account.setNewMessageNotification(cursor.getInt(17) == 1);
        account.setDisplayPushMessageDetail(cursor.getInt(18) == 1);
        account.setSound(cursor.getInt(19) == 1);
        account.setVibration(cursor.getInt(20) == 1);
        account.setGroupRobotTemplateVersion(cursor.getLong(21));
        account.setServerAccountType(AccountType.valueOf(cursor.getInt(22)));
        account.setHbOfficeUserId(cursor.getLong(23));
        account.setHbOfficeToken(cursor.getString(24));
        account.setBindHbOfficeAccount(cursor.getString(25));
        account.setMuteNotification(ConvertUtils.int2boolean(cursor.getInt(26)));
        account.setMuteNotificationStartTime(cursor.getString(27));
        account.setMuteNotificationEndTime(cursor.getString(28));
        account.setTimezone(cursor.getString(29));
        //用户状态
        account.setStateInfo(cursor.getInt(30));
        //用户所绑定的外部用户ids字段
        byte[] externalArray = cursor.getBlob(31);
        // A null or empty blob leaves the external ids at AccountExtension's default. A parse
        // failure only prints the stack trace, and the rest of the row is still read.
        if (externalArray != null && externalArray.length > 0) {
            try {
                LocalProtocol.AccountExternalUserIds externalUserIds = LocalProtocol.AccountExternalUserIds.parseFrom(externalArray);
                account.setExternalUserIds(externalUserIds.getExternalUserIdsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        //新消息提示音
        account.setRemindMessageSound(ConvertUtils.int2boolean(cursor.getInt(32)));
        // Same 1-or-0 boolean rule as the other flags.
        account.setManualModifyAccount(ConvertUtils.int2boolean(cursor.getInt(33)));
        //个人信息字段
        account.setIntroduction(cursor.getString(34));
        account.setAchievement(cursor.getString(35));
        account.setSkill(cursor.getString(36));
        account.setAuthTag(cursor.getString(37));
        byte[] authExtensionArray = cursor.getBlob(38);
        // Both auth lists are restored from the single message written at index 38; a parse
        // failure leaves both unset.
        if (authExtensionArray != null && authExtensionArray.length > 0) {
            try {
                HttpDataStructure.HttpUserInfo userInfo = HttpDataStructure.HttpUserInfo.parseFrom(authExtensionArray);
                account.setAuthExtensions(userInfo.getAuthExtensionsList());
                account.setAuthExtensionItems(userInfo.getAuthExtensionItemsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        byte[] statisticExtensionArray = cursor.getBlob(39);
        if (statisticExtensionArray != null && statisticExtensionArray.length > 0) {
            try {
                HttpDataStructure.HttpUserStatisticInfoExtension extension = HttpDataStructure.HttpUserStatisticInfoExtension.parseFrom(statisticExtensionArray);
                account.setStatisticExtension(extension);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        // Uses the protobuf forNumber lookup, so a stored number that the enum lacks yields null.
        CommonProtocol.CommonUserSettingOnlineStatus workOnlineStatus = CommonProtocol.CommonUserSettingOnlineStatus.forNumber(cursor.getInt(40));
        account.setWorkOnlineStatus(workOnlineStatus);
        account.setLeaveTime(cursor.getInt(41));
        //是否是渠道用户
        account.setChannelMember(ConvertUtils.int2boolean(cursor.getInt(42)));
        return account;
    }

    /**
     * Updates only the given column of the row whose user_id matches. The statement goes to the
     * helper's asyncSQL, and nothing is returned to the caller.
     */
    public void saveMuteNotification(boolean isMuted, int userId) {
        updateColumnValueByReferColumnValue(COLUMN_MUTE_NOTIFICATION, ConvertUtils.boolean2int(isMuted), COLUMN_USER_ID, userId);
    }

    public void saveMuteNotificationStartTime(String time, int userId) {
        updateColumnValueByReferColumnValue(COLUMN_MUTE_NOTIFICATION_START_TIME, time, COLUMN_USER_ID, userId);
    }

    public void saveMuteNotificationEndTime(String time, int userId) {
        updateColumnValueByReferColumnValue(COLUMN_MUTE_NOTIFICATION_END_TIME, time, COLUMN_USER_ID, userId);
    }

    public void saveTimezone(String timezone, int userId) {
        updateColumnValueByReferColumnValue(COLUMN_TIMEZONE, timezone, COLUMN_USER_ID, userId);
    }

    /**
     * Returns the account with the largest login_timestamp.
     */
    public AccountExtension getLastedLoginUser() {
        // LIMIT 0,1 means offset 0 and one row, so when two timestamps tie, the row returned
        // depends on SQLite's order.
        String sql = String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT 0,1", name(), COLUMN_LOGIN_TIMESTAMP);
        return getSQLiteHelper().syncQuery(sql, null, this);
    }

    @Override
    public String name() {
        return NAME;
    }

    /**
     * Read through getArgsSize in BaseObjectDao, which sizes the insert placeholders.
     */
    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }
}
