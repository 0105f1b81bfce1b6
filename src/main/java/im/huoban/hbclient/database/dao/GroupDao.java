/*
 * Maps Group objects to and from rows of the SQLite "groups" table, and also writes each group's
 * live course, live room, room member and ppt rows through the related DAOs. onCreate builds the
 * full 60-column table and onUpgrade brings older tables to the same layout by adding columns
 * version by version. convertArgs and convertResult address those columns purely by position, so
 * schema order, argument index and read index must agree. Top message, manager lists and button
 * items are stored as serialized protobuf bytes in BLOB columns. The plain delete methods only set
 * is_remove to 1, while deleteAllReal and deleteByIdReal remove rows from this table and call the
 * related DAOs.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.database.helper.SQLiteHelper;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The row layout is positional: slot i in convertArgs, column i in onCreate and index i in
 * convertResult must all refer to the same field. Adding a field therefore means editing all
 * three, adding an onUpgrade block, and raising COLUMN_SIZE.
 */
public class GroupDao extends BaseObjectDao<Group> implements Automation {
    private static final String NAME = "groups";
    /**
     * Column count of the table; convertArgs fills indexes 0 through 59 and convertResult reads
     * the same 60 positions, so this value has to move with every added column.
     */
    private static final int COLUMN_SIZE = 60;

    /**
     * Primary key of the table, so at most one row exists per group id; what a second insert with
     * the same id does depends on the statement getInsertSql builds.
     */
    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_GROUP_NAME = "group_name";
    private static final String COLUMN_OWNER_ID = "owner_id";
    private static final String COLUMN_GROUP_NOTICE = "group_notice";
    private static final String COLUMN_GROUP_NOTICE_UPDATE_AT = "group_notice_update_at";
    private static final String COLUMN_GROUP_NOTICE_UPDATE_USER_ID = "group_notice_update_user_id";
    private static final String COLUMN_INVITATION_VERIFICATION = "invitation_verification";
    private static final String COLUMN_EVERYONE_ADD_ROBOT = "everyone_add_robot";
    private static final String COLUMN_MUTE_NOTIFICATIONS = "mute_notifications";
    private static final String COLUMN_STAR = "star";
    private static final String COLUMN_TOP = "top";
    private static final String COLUMN_MEMBER_COUNT = "member_count";
    private static final String COLUMN_ROBOT_COUNT = "robot_count";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_MY_VERSION = "my_version";
    private static final String COLUMN_MEMBER_VERSION = "member_version";
    private static final String COLUMN_AVATAR_VERSION = "avatar_version";
    private static final String COLUMN_NAME_PINYIN_FULL = "name_pinyin_full";
    private static final String COLUMN_NAME_PINYIN_INITIAL = "name_pinyin_initial";
    private static final String COLUMN_BACKGROUND_PATH = "background_path";
    private static final String COLUMN_IS_REMOVE = "is_remove";
    private static final String COLUMN_IS_SET_GROUP_NAME = "is_set_group_name";
    private static final String COLUMN_IS_DISPLAY_MEMBER_NAME = "is_display_member_name";
    private static final String COLUMN_EVERYONE_BIND_TABLE = "everyone_bind_table";
    private static final String COLUMN_IS_PRIVATE = "is_private";
    private static final String COLUMN_PRIVATE_COUNT_DOWN = "private_count_down";
    private static final String COLUMN_EVERYONE_SEND_REMIND_MESSAGE = "everyone_send_remind_message";
    private static final String COLUMN_PRIVACY_PROTECT = "privacy_protect";
    private static final String COLUMN_STATE_INFO = "state_info";
    private static final String COLUMN_CAN_GET_HISTORY_BEFORE = "can_get_history_before";
    private static final String COLUMN_TOP_MESSAGE = "top_message";
    private static final String COLUMN_MANAGER_LIST = "manager_list";
    private static final String COLUMN_EVERYONE_SEND_MESSAGE = "everyone_send_message";
    private static final String COLUMN_NOT_ALLOW_ADD_FRIEND = "not_allow_add_friend";
    private static final String COLUMN_GROUP_TYPE = "group_type";
    private static final String COLUMN_COMPANY_ID = "company_id";
    private static final String COLUMN_DEPARTMENT_ID = "department_id";
    private static final String QRCODE_STATUS = "qrcode_status";
    private static final String QRCODE_EXPIRED_TIMESTAMP = "qrcode_expired_timestamp";
    private static final String COLUMN_IS_IN_BLACK_LIST = "is_in_black_list";
    private static final String COLUMN_LIVE_VERSION = "live_version";
    private static final String COLUMN_DISPLAY_POSITION = "display_position";
    private static final String COLUMN_TODAY_FIRST_MESSAGE_TIMESTAMP = "today_first_message_timestamp";
    private static final String COLUMN_UNREAD_NOTICE_ID = "unread_notice_id";
    private static final String COLUMN_NOTICE_ID = "notice_id";
    private static final String COLUMN_AVATAR_TYPE = "avatar_type";
    private static final String COLUMN_CUSTOMIZED_AVATAR_URL = "customized_avatar_url";
    private static final String COLUMN_CANCEL_MESSAGE = "cancel_message";
    private static final String COLUMN_SEND_MESSAGE = "send_message";
    private static final String COLUMN_ADD_FRIEND = "add_friend";
    private static final String COLUMN_SEE_GROUP_INFO = "see_group_info";
    private static final String COLUMN_SHARE_GROUP = "share_group";
    private static final String COLUMN_MODIFY_ALIAS = "modify_alias";
    private static final String COLUMN_BUTTON_ITEMS = "button_items";
    private static final String COLUMN_INVITE_MEMBER = "invite_member";
    private static final String COLUMN_LEAVE_GROUP = "leave_group";
    private static final String COLUMN_SEE_MEMBER_INFO = "see_member_info";
    private static final String COLUMN_SHOW_FRIEND_ALIAS = "show_friend_alias";


    private static final String COLUMN_NOT_ALLOW_FORWARD_MESSAGE = "not_allow_forward_message";

    private static final String COLUMN_GROUP_EXT_TYPE = "group_ext_type";

    /**
     * Hands the 60-column count to the base class.
     */
    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here is the order convertArgs writes and convertResult reads. It also
        // equals the order onUpgrade appends columns, because SQLite's ADD COLUMN always appends
        // at the end, so a freshly created table and an upgraded one line up position by position.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(name()).append("(");
        sb.append(COLUMN_GROUP_ID).append(" INTEGER NOT NULL PRIMARY KEY,");
        sb.append(COLUMN_GROUP_NAME).append(" TEXT,");
        sb.append(COLUMN_OWNER_ID).append(" INTEGER,");
        sb.append(COLUMN_GROUP_NOTICE).append(" TEXT,");
        // SQLite has no LONG type; the name gives the column NUMERIC affinity, which still stores
        // the long integer values written here.
        sb.append(COLUMN_GROUP_NOTICE_UPDATE_AT).append(" LONG,");
        sb.append(COLUMN_GROUP_NOTICE_UPDATE_USER_ID).append(" INTEGER,");
        sb.append(COLUMN_INVITATION_VERIFICATION).append(" INTEGER,");
        sb.append(COLUMN_EVERYONE_ADD_ROBOT).append(" INTEGER,");
        sb.append(COLUMN_MUTE_NOTIFICATIONS).append(" INTEGER,");
        sb.append(COLUMN_STAR).append(" INTEGER,");
        sb.append(COLUMN_TOP).append(" INTEGER,");
        sb.append(COLUMN_MEMBER_COUNT).append(" INTEGER,");
        sb.append(COLUMN_ROBOT_COUNT).append(" INTEGER,");
        sb.append(COLUMN_VERSION).append(" INTEGER,");
        sb.append(COLUMN_MY_VERSION).append(" INTEGER,");
        sb.append(COLUMN_MEMBER_VERSION).append(" INTEGER,");
        sb.append(COLUMN_AVATAR_VERSION).append(" INTEGER,");
        sb.append(COLUMN_NAME_PINYIN_FULL).append(" TEXT,");
        sb.append(COLUMN_NAME_PINYIN_INITIAL).append(" TEXT,");
        sb.append(COLUMN_BACKGROUND_PATH).append(" TEXT,");
        sb.append(COLUMN_IS_REMOVE).append(" INTEGER,");
        sb.append(COLUMN_IS_SET_GROUP_NAME).append(" INTEGER,");
        sb.append(COLUMN_IS_DISPLAY_MEMBER_NAME).append(" TEXT,");
        sb.append(COLUMN_EVERYONE_BIND_TABLE).append(" INTEGER,");
        sb.append(COLUMN_IS_PRIVATE).append(" INTEGER,");
        sb.append(COLUMN_PRIVATE_COUNT_DOWN).append(" INTEGER,");
        // Same DEFAULT 1 as in the version-4 upgrade step, so the column is declared identically
        // whichever path created it.
        sb.append(COLUMN_EVERYONE_SEND_REMIND_MESSAGE).append(" INTEGER DEFAULT 1,");
        sb.append(COLUMN_PRIVACY_PROTECT).append(" INTEGER,");
        sb.append(COLUMN_STATE_INFO).append(" INTEGER,");
        sb.append(COLUMN_CAN_GET_HISTORY_BEFORE).append(" INTEGER,");
        // Holds the serialized CommonMessage bytes of the top message, or NULL when the group has
        // none.
        sb.append(COLUMN_TOP_MESSAGE).append(" BLOB,");
        // Holds a serialized LocalProtocol.GroupManagerList with the admin, black and white id
        // lists.
        sb.append(COLUMN_MANAGER_LIST).append(" BLOB,");
        sb.append(COLUMN_EVERYONE_SEND_MESSAGE).append(" INTEGER,");
        sb.append(COLUMN_NOT_ALLOW_ADD_FRIEND).append(" INTEGER,");
        sb.append(COLUMN_GROUP_TYPE).append(" INTEGER,");
        sb.append(COLUMN_COMPANY_ID).append(" TEXT,");
        sb.append(COLUMN_DEPARTMENT_ID).append(" TEXT,");
        sb.append(QRCODE_STATUS).append(" INTEGER,");
        sb.append(QRCODE_EXPIRED_TIMESTAMP).append(" INTEGER,");
        sb.append(COLUMN_IS_IN_BLACK_LIST).append(" INTEGER,");
        sb.append(COLUMN_LIVE_VERSION).append(" INTEGER,");
        sb.append(COLUMN_DISPLAY_POSITION).append(" INTEGER,");
        sb.append(COLUMN_TODAY_FIRST_MESSAGE_TIMESTAMP).append(" INTEGER,");
        sb.append(COLUMN_UNREAD_NOTICE_ID).append(" INTEGER,");
        sb.append(COLUMN_NOTICE_ID).append(" INTEGER,");
        sb.append(COLUMN_AVATAR_TYPE).append(" INTEGER,");
        sb.append(COLUMN_CUSTOMIZED_AVATAR_URL).append(" TEXT,");
        sb.append(COLUMN_CANCEL_MESSAGE).append(" INTEGER,");
        sb.append(COLUMN_SEND_MESSAGE).append(" INTEGER,");
        sb.append(COLUMN_ADD_FRIEND).append(" INTEGER,");
        sb.append(COLUMN_SEE_GROUP_INFO).append(" INTEGER,");
        sb.append(COLUMN_SHARE_GROUP).append(" INTEGER,");
        sb.append(COLUMN_MODIFY_ALIAS).append(" INTEGER,");
        // Holds a serialized HttpGroup message that carries only the button items, or NULL when
        // there are none.
        sb.append(COLUMN_BUTTON_ITEMS).append(" BLOB,");
        sb.append(COLUMN_INVITE_MEMBER).append(" INTEGER,");
        sb.append(COLUMN_LEAVE_GROUP).append(" INTEGER,");
        sb.append(COLUMN_SEE_MEMBER_INFO).append(" INTEGER,");
        sb.append(COLUMN_SHOW_FRIEND_ALIAS).append(" INTEGER,");
        sb.append(COLUMN_NOT_ALLOW_FORWARD_MESSAGE).append(" INTEGER,");
        // Last column, so it ends with the closing parenthesis instead of a comma.
        sb.append(COLUMN_GROUP_EXT_TYPE).append(" INTEGER)");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are cumulative, not else-if: every block whose threshold is above oldVersion
        // runs, in ascending order. For example, oldVersion 28 runs the <29, <30, <31 and <41
        // blocks and adds 7 + 4 + 1 + 1 = 13 columns, while oldVersion 41 or higher runs none.
        if (oldVersion < 3) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_PRIVATE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_PRIVATE_COUNT_DOWN));
        }
        if (oldVersion < 4) {
            // DEFAULT 1 fills every row that already exists during the upgrade, so those rows read
            // this flag back through int2boolean from 1 instead of from 0 or NULL.
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", name(), COLUMN_EVERYONE_SEND_REMIND_MESSAGE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_PRIVACY_PROTECT));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_STATE_INFO));
        }
        if (oldVersion < 5) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_CAN_GET_HISTORY_BEFORE));
        }
        if (oldVersion < 6) {
            // Appended after can_get_history_before, matching its position in onCreate; reordering
            // these steps would shift every later column position.
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_TOP_MESSAGE));
        }
        if (oldVersion < 9) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_MANAGER_LIST));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_EVERYONE_SEND_MESSAGE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_NOT_ALLOW_ADD_FRIEND));
        }
        if (oldVersion < 11) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_GROUP_TYPE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_COMPANY_ID));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_DEPARTMENT_ID));
        }
        if(oldVersion<12){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), QRCODE_STATUS));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), QRCODE_EXPIRED_TIMESTAMP));
        }
        if(oldVersion<14){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_IN_BLACK_LIST));
        }
        if(oldVersion<15){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_LIVE_VERSION));
        }
        if (oldVersion<24) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_DISPLAY_POSITION));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_TODAY_FIRST_MESSAGE_TIMESTAMP));
        }
        if (oldVersion<27) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_UNREAD_NOTICE_ID));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_NOTICE_ID));
        }
        if (oldVersion<28) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_AVATAR_TYPE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_CUSTOMIZED_AVATAR_URL));
        }
        if (oldVersion<29) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_CANCEL_MESSAGE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_SEND_MESSAGE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_ADD_FRIEND));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_SEE_GROUP_INFO));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_SHARE_GROUP));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_MODIFY_ALIAS));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_BUTTON_ITEMS));
        }
        if (oldVersion<30) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_INVITE_MEMBER));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_LEAVE_GROUP));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_SEE_MEMBER_INFO));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_SHOW_FRIEND_ALIAS));
        }
        if(oldVersion<31){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_NOT_ALLOW_FORWARD_MESSAGE));
        }
        // A new column goes into a new block whose threshold is above every existing one, and at
        // the end of onCreate, so both paths keep the same order.
        if(oldVersion<41){
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_GROUP_EXT_TYPE));
        }
    }

    @Override
    public void convertArgs(final Group data, Object[] args) {
        args[0] = data.getGroupId();
        args[1] = data.getGroupName();
        args[2] = data.getOwnerId();
        args[3] = data.getGroupNotice();
        args[4] = data.getGroupNoticeUpdateAt();
        args[5] = data.getGroupNoticeUpdateUserId();
        args[6] = ConvertUtils.boolean2int(data.isInvitationVerification());
        args[7] = ConvertUtils.boolean2int(data.isEveryoneAddRobot());
        args[8] = ConvertUtils.boolean2int(data.isMuteNotifications());
        args[9] = ConvertUtils.boolean2int(data.isStar());
        args[10] = ConvertUtils.boolean2int(data.isTop());
        args[11] = data.getMemberCount();
        args[12] = data.getRobotCount();
        args[13] = data.getVersion();
        args[14] = data.getMyVersion();
        args[15] = data.getMemberVersion();
        args[16] = data.getAvatarVersion();
        args[17] = data.getPinyinFull();
        args[18] = data.getPinyinInitial();
        args[19] = data.getBackground();
        args[20] = ConvertUtils.boolean2int(data.isRemove());
        args[21] = ConvertUtils.boolean2int(data.isSetGroupName());
        args[22] = ConvertUtils.boolean2int(data.isShowNickName());
        args[23] = ConvertUtils.boolean2int(data.isEveryoneBindTable());
        args[24] = ConvertUtils.boolean2int(data.isPrivate());
        args[25] = data.getPrivateCountDownInt();
        args[26] = ConvertUtils.boolean2int(data.isEveryoneSendRemindMessage());
        args[27] = ConvertUtils.boolean2int(data.isPrivacyProtect());
        args[28] = data.getStateInfo();
        args[29] = ConvertUtils.boolean2int(data.isCanGetHistoryBeforeJoinedTimestamp());
        // Stays null, written as NULL, when there is no top message or when the conversion returns
        // null; convertResult then leaves the top message unset.
        byte[] topMessageByte = null;
        if (data.getTopMessage() != null) {
            // The stored form is the socket-side CommonMessage, so convertResult must convert it
            // back with socketMessageToLocalMessage.
            CommonProtocol.CommonMessage commonMessage = MessageConvert.localMessageToSocketMessage(data.getTopMessage(), true);
            if (commonMessage != null) {
                topMessageByte = commonMessage.toByteArray();
            }
        }
        args[30] = topMessageByte;
        // getManagerList yields a builder that is built on each call. This slot is never null: an
        // empty manager list serializes to a zero-length array, which convertResult parses back
        // into empty id lists.
        args[31] = data.getManagerList().build().toByteArray();
        args[32] = ConvertUtils.boolean2int(data.isEveryoneSendMessage());
        args[33] = ConvertUtils.boolean2int(data.isNotAllowAddFriend());
        // Stored as GroupType's integer value and read back through GroupType.valueOf.
        args[34] = data.getGroupType().getValue();
        args[35] = data.getCompanyId();
        args[36] = data.getDepartmentId();
        args[37] = ConvertUtils.boolean2int(data.isQrcodeStatus());
        args[38] = data.getQrcodeExpiredTimestamp();
        args[39] = ConvertUtils.boolean2int(data.isInBlackList());
        args[40] = data.getLiveVersion();
        args[41] = ConvertUtils.boolean2int(data.isDisplayPosition());
        args[42] = data.getTodayFirstMessageTimestamp();
        args[43] = data.getUnreadNoticeId();
        args[44] = data.getNoticeId();
        // Stored as the protobuf enum number; convertResult maps it back with forNumber, which
        // returns null for a number the enum does not define.
        args[45] = data.getAvatarType().getNumber();
        args[46] = data.getCustomizedAvatarUrl();
        args[47] = ConvertUtils.boolean2int(data.isCanCancelMessage());
        args[48] = ConvertUtils.boolean2int(data.isCanSendMessage());
        args[49] = ConvertUtils.boolean2int(data.isCanAddFriend());
        args[50] = ConvertUtils.boolean2int(data.isCanSeeGroupInfo());
        args[51] = ConvertUtils.boolean2int(data.isCanShareGroup());
        args[52] = ConvertUtils.boolean2int(data.isCanModifyAlias());
        // 处理按钮
        byte[] buttonItemsBytes = null;
        List<HttpDataStructure.HttpGroupMemberButtonItem> buttonItems = data.getButtonItems();
        // A null or empty list leaves the slot null, so an empty list and an absent list are
        // stored the same way and both read back as unset.
        if(!EmptyUtils.isEmpty(buttonItems)) {
            // The items are wrapped in an HttpGroup message because a repeated field can be
            // serialized only as part of a message; no other field of that message is set.
            HttpDataStructure.HttpGroup.Builder groupBuilder = HttpDataStructure.HttpGroup.newBuilder();
            groupBuilder.addAllButtonItems(buttonItems);
            HttpDataStructure.HttpGroup httpGroup = groupBuilder.build();
            if (httpGroup != null) {
                buttonItemsBytes= httpGroup.toByteArray();
            }
        }
        args[53] = buttonItemsBytes;
        args[54] = ConvertUtils.boolean2int(data.isCanInviteMember());
        args[55] = ConvertUtils.boolean2int(data.isCanLeaveGroup());
        args[56] = ConvertUtils.boolean2int(data.isCanSeeMemberInfo());
        args[57] = ConvertUtils.boolean2int(data.isShowFriendAlias());
        args[58] = ConvertUtils.boolean2int(data.isNotAllowForwardMessage());
        // Integer stored as is and read back with getInt at index 59.
        args[59]=data.getGroupExtType();
    }

    @Override
    public Group convertResult(final Cursor cursor) {
        Group group = new Group();
        group.setGroupId(cursor.getInt(0));
        group.setGroupName(cursor.getString(1));
        group.setOwnerId(cursor.getInt(2));
        group.setGroupNotice(cursor.getString(3));
        group.setGroupNoticeUpdateAt(cursor.getLong(4));
        group.setGroupNoticeUpdateUserId(cursor.getInt(5));
        group.setInvitationVerification(ConvertUtils.int2boolean(cursor.getInt(6)));
        group.setEveryoneAddRobot(ConvertUtils.int2boolean(cursor.getInt(7)));
        group.setMuteNotifications(ConvertUtils.int2boolean(cursor.getInt(8)));
        group.setStar(ConvertUtils.int2boolean(cursor.getInt(9)));
        group.setTop(ConvertUtils.int2boolean(cursor.getInt(10)));
        group.setMemberCount(cursor.getInt(11));
        group.setRobotCount(cursor.getInt(12));
        group.setVersion(cursor.getInt(13));
        group.setMyVersion(cursor.getInt(14));
        // Read with getLong, matching the long the model keeps for member version.
        group.setMemberVersion(cursor.getLong(15));
        group.setAvatarVersion(cursor.getInt(16));
        group.setNamePinyinFull(cursor.getString(17));
        group.setNamePinyinInitial(cursor.getString(18));
        group.setBackground(cursor.getString(19));
        group.setRemove(ConvertUtils.int2boolean(cursor.getInt(20)));
        group.setSetGroupName(ConvertUtils.int2boolean(cursor.getInt(21)));
        group.setShowNickName(ConvertUtils.int2boolean(cursor.getInt(22)));
        group.setEveryoneBindTable(ConvertUtils.int2boolean(cursor.getInt(23)));
        group.setPrivate(ConvertUtils.int2boolean(cursor.getInt(24)));
        group.setPrivateCountDown(cursor.getInt(25));
        // 该列默认值为 1
        group.setEveryoneSendRemindMessage(ConvertUtils.int2boolean(cursor.getInt(26)));
        group.setPrivacyProtect(ConvertUtils.int2boolean(cursor.getInt(27)));
        group.setStateInfo(cursor.getInt(28));
        group.setCanGetHistoryBeforeJoinedTimestamp(ConvertUtils.int2boolean(cursor.getInt(29)));
        // A NULL column comes back as null and skips parsing, leaving no top message on the group.
        byte[] topMessageByte = cursor.getBlob(30);
        if (topMessageByte != null) {
            try {
                CommonProtocol.CommonMessage commonMessage = CommonProtocol.CommonMessage.parseFrom(topMessageByte);
                if (commonMessage != null) {
                    // Turns the stored socket-side message back into the local message form that
                    // convertArgs converted from.
                    group.setTopMessage(MessageConvert.socketMessageToLocalMessage(commonMessage));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A zero-length blob from an empty manager list parses to a message with empty id lists,
        // which are then copied as empty lists.
        byte[] managerList = cursor.getBlob(31);
        if (managerList != null) {
            try {
                LocalProtocol.GroupManagerList groupManagerList = LocalProtocol.GroupManagerList.parseFrom(managerList);
                if (groupManagerList != null) {
                    // Copies the three id lists from the stored message into the group.
                    group.clearAdnAddAllAdminIds(groupManagerList.getAdminIdsList());
                    group.clearAdnAddAllBlackIds(groupManagerList.getBlackIdsList());
                    group.clearAdnAddAllWhiteIds(groupManagerList.getWhiteIdsList());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        group.setEveryoneSendMessage(ConvertUtils.int2boolean(cursor.getInt(32)));
        group.setNotAllowAddFriend(ConvertUtils.int2boolean(cursor.getInt(33)));
        // Integer written from getGroupType().getValue() in convertArgs.
        group.setGroupType(GroupType.valueOf(cursor.getInt(34)));
        group.setCompanyId(cursor.getString(35));
        group.setDepartmentId(cursor.getString(36));
        group.setQrcodeStatus(ConvertUtils.int2boolean(cursor.getInt(37)));
        group.setQrcodeExpiredTimestamp(cursor.getLong(38));
        group.setInBlackList(ConvertUtils.int2boolean(cursor.getInt(39)));
        group.setLiveVersion(cursor.getLong(40));
        group.setDisplayPosition(ConvertUtils.int2boolean(cursor.getInt(41)));
        group.setTodayFirstMessageTimestamp(cursor.getLong(42));
        group.setUnreadNoticeId(cursor.getInt(43));
        group.setNoticeId(cursor.getInt(44));
        // forNumber returns null for numbers outside the enum, so an unknown stored value sets a
        // null avatar type.
        group.setAvatarType(CommonProtocol.CommonGroupAvatarType.forNumber(cursor.getInt(45)));
        group.setCustomizedAvatarUrl(cursor.getString(46));
        group.setCanCancelMessage(ConvertUtils.int2boolean(cursor.getInt(47)));
        group.setCanSendMessage(ConvertUtils.int2boolean(cursor.getInt(48)));
        group.setCanAddFriend(ConvertUtils.int2boolean(cursor.getInt(49)));
        group.setCanSeeGroupInfo(ConvertUtils.int2boolean(cursor.getInt(50)));
        group.setCanShareGroup(ConvertUtils.int2boolean(cursor.getInt(51)));
        group.setCanModifyAlias(ConvertUtils.int2boolean(cursor.getInt(52)));
        byte[] buttonByte = cursor.getBlob(53);
        // Skips both NULL and a zero-length blob; convertArgs writes NULL whenever the list is
        // empty.
        if (buttonByte != null && buttonByte.length > 0) {
            try {
                HttpDataStructure.HttpGroup httpGroup = HttpDataStructure.HttpGroup.parseFrom(buttonByte);
                // Button items are set only when the parsed message has at least one, so the
                // group's default is kept otherwise.
                if (httpGroup != null && httpGroup.getButtonItemsCount() > 0) {
                    group.setButtonItems(httpGroup.getButtonItemsList());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        group.setCanInviteMember(ConvertUtils.int2boolean(cursor.getInt(54)));
        group.setCanLeaveGroup(ConvertUtils.int2boolean(cursor.getInt(55)));
        group.setCanSeeMemberInfo(ConvertUtils.int2boolean(cursor.getInt(56)));
        group.setShowFriendAlias(ConvertUtils.int2boolean(cursor.getInt(57)));
        group.setNotAllowForwardMessage(ConvertUtils.int2boolean(cursor.getInt(58)));
        group.setGroupExtType(cursor.getInt(59));
        return group;
    }

    @Override
    public void insert(final Group data) {
        getSQLiteHelper().execHandlerOnTransaction(new SQLiteHelper.ExecHandler() {
            @Override
            public void onExec(SQLiteDatabase db) {
                // A fresh argument array per call, sized by getArgsSize so convertArgs can fill
                // all 60 slots.
                Object[] args = new Object[getArgsSize()];
                convertArgs(data, args);
                db.execSQL(getInsertSql(getArgsSize()), args);
                // insert live course
                if (data.getLiveCourse() != null) {
                    // The related DAO is used only for getArgsSize and convertArgs; the SQL itself
                    // runs on this handler's db against the named table.
                    GroupLiveCourseDao liveCourseDao = DBManager.getInstance().getDao(GroupLiveCourseDao.class);
                    Object[] liveCourseArgs = new Object[liveCourseDao.getArgsSize()];
                    liveCourseDao.convertArgs(data.getLiveCourse(), liveCourseArgs);
                    // Runs only when a live course is present; a null course issues no delete, so
                    // any course row already stored for this group stays.
                    db.execSQL(getInsertSql("group_live_course", liveCourseDao.getArgsSize()), liveCourseArgs);
                }
                // insert live room
                if (data.getLiveRoom() != null) {
                    GroupLiveRoomDao groupLiveRoomDao = DBManager.getInstance().getDao(GroupLiveRoomDao.class);
                    Object[] liveRoomArgs = new Object[groupLiveRoomDao.getArgsSize()];
                    groupLiveRoomDao.convertArgs(data.getLiveRoom(), liveRoomArgs);
                    // Same rule as the course: a null live room leaves any stored live room row in
                    // place.
                    db.execSQL(getInsertSql("group_live_room", groupLiveRoomDao.getArgsSize()), liveRoomArgs);

                }
                // insert live room member
                GroupLiveRoomMemberDao groupLiveRoomMemberDao = DBManager.getInstance().getDao(GroupLiveRoomMemberDao.class);
                // 先删除
                db.execSQL(String.format("DELETE FROM %s WHERE %s=?", "group_live_room_member", "group_id"), new Object[]{data.getGroupId()});
                // The delete just above runs even when the list is null or empty, so after this
                // call the stored members are replaced by the group's current list, and an empty
                // list leaves none.
                if (!EmptyUtils.isEmpty(data.getRoomMembers())) {
                    // The insert statement is built once and reused for every member row.
                    String roomMemberInsertSql = getInsertSql("group_live_room_member", groupLiveRoomMemberDao.getArgsSize());
                    for (LiveRoomMember roomMember : data.getRoomMembers()) {
                        // Each member gets its own argument array before its execSQL.
                        Object[] roomMemberArgs = new Object[groupLiveRoomMemberDao.getArgsSize()];
                        groupLiveRoomMemberDao.convertArgs(roomMember, roomMemberArgs);
                        db.execSQL(roomMemberInsertSql, roomMemberArgs);
                    }
                }
                // insert ppt
                GroupLivePptDao groupLivePptDao = DBManager.getInstance().getDao(GroupLivePptDao.class);
                // 先删除
                db.execSQL(String.format("DELETE FROM %s WHERE %s=?", "group_live_ppt", "group_id"), new Object[]{data.getGroupId()});
                // Logs the ppt item count, with 0 standing for a null list.
                if(data.getLivePptItems()!=null){
                    LogUtils.d("LivePptItems",data.getLivePptItems().size()+"");
                }else{
                    LogUtils.d("LivePptItems","0");
                }
                // As with members, the delete above always runs, so a null or empty ppt list
                // clears this group's stored ppt rows.
                if (!EmptyUtils.isEmpty(data.getLivePptItems())) {
                    String pptInsertSql = getInsertSql("group_live_ppt", groupLivePptDao.getArgsSize());
                    // One argument array is reused for every ppt row; each convertArgs call writes
                    // into it right before its execSQL, so rows are inserted one after another
                    // from the refilled array.
                    Object[] pptArgs = new Object[groupLivePptDao.getArgsSize()];
                    // Iterates a copy of the list, so the loop does not walk the group's own ppt
                    // list directly.
                    ArrayList<LivePpt> livePpts=new ArrayList<>(data.getLivePptItems());
                    for (LivePpt livePpt : livePpts) {
                        groupLivePptDao.convertArgs(livePpt, pptArgs);
                        db.execSQL(pptInsertSql, pptArgs);
                    }
                }
            }
        });
    }

    @Override
    public void insert(final Collection<? extends Group> datas) {
        getSQLiteHelper().execHandlerOnTransaction(new SQLiteHelper.ExecHandler() {
            @Override
            public void onExec(SQLiteDatabase db) {
                // An empty collection runs nothing inside the handler.
                for (Group group : datas) {
                    Object[] args = new Object[getArgsSize()];
                    convertArgs(group, args);
                    // Argument array and insert SQL for this table are recreated for each group.
                    db.execSQL(getInsertSql(getArgsSize()), args);
                    // insert live course
                    if (group.getLiveCourse() != null) {
                        // As in the single insert, a null course adds nothing and deletes nothing
                        // for that group.
                        GroupLiveCourseDao liveCourseDao = DBManager.getInstance().getDao(GroupLiveCourseDao.class);
                        Object[] liveCourseArgs = new Object[liveCourseDao.getArgsSize()];
                        liveCourseDao.convertArgs(group.getLiveCourse(), liveCourseArgs);
                        db.execSQL(getInsertSql("group_live_course", liveCourseDao.getArgsSize()), liveCourseArgs);
                    }
                    // insert live room
                    if (group.getLiveRoom() != null) {
                        // A null live room leaves any stored live room row for that group
                        // untouched.
                        GroupLiveRoomDao groupLiveRoomDao = DBManager.getInstance().getDao(GroupLiveRoomDao.class);
                        Object[] liveRoomArgs = new Object[groupLiveRoomDao.getArgsSize()];
                        groupLiveRoomDao.convertArgs(group.getLiveRoom(), liveRoomArgs);
                        db.execSQL(getInsertSql("group_live_room", groupLiveRoomDao.getArgsSize()), liveRoomArgs);

                    }
                    // insert live room member
                    GroupLiveRoomMemberDao groupLiveRoomMemberDao = DBManager.getInstance().getDao(GroupLiveRoomMemberDao.class);
                    // 先删除
                    db.execSQL(String.format("DELETE FROM %s WHERE %s=?", "group_live_room_member", "group_id"), new Object[]{group.getGroupId()});
                    // After the delete above, a null or empty member list leaves this group with
                    // no stored members.
                    if (!EmptyUtils.isEmpty(group.getRoomMembers())) {
                        String roomMemberInsertSql = getInsertSql("group_live_room_member", groupLiveRoomMemberDao.getArgsSize());
                        for (LiveRoomMember roomMember : group.getRoomMembers()) {
                            Object[] roomMemberArgs = new Object[groupLiveRoomMemberDao.getArgsSize()];
                            groupLiveRoomMemberDao.convertArgs(roomMember, roomMemberArgs);
                            db.execSQL(roomMemberInsertSql, roomMemberArgs);
                        }
                    }
                    // insert ppt
                    GroupLivePptDao groupLivePptDao = DBManager.getInstance().getDao(GroupLivePptDao.class);
                    // 先删除
                    db.execSQL(String.format("DELETE FROM %s WHERE %s=?", "group_live_ppt", "group_id"), new Object[]{group.getGroupId()});
                    if(group.getLivePptItems()!=null){
                        LogUtils.d("LivePptItems",group.getLivePptItems().size()+"");
                    }else{
                        LogUtils.d("LivePptItems","0");
                    }
                    if (!EmptyUtils.isEmpty(group.getLivePptItems())) {
                        // Statement built once per group and shared by all of that group's ppt
                        // rows.
                        String pptInsertSql = getInsertSql("group_live_ppt", groupLivePptDao.getArgsSize());
                        Object[] pptArgs = new Object[groupLivePptDao.getArgsSize()];
                        // Unlike the single-group insert, this loop walks the group's own ppt list
                        // without copying it; the argument array is reused for each row.
                        for (LivePpt livePpt : group.getLivePptItems()) {
                            groupLivePptDao.convertArgs(livePpt, pptArgs);
                            db.execSQL(pptInsertSql, pptArgs);
                        }
                    }
                }
            }
        });
    }

    /**
     * Overrides the base delete with a flag update: every row gets is_remove = 1 and stays in the
     * table, and related live rows are not touched.
     */
    @Override
    public void deleteAll() {
        updateColumnValue(COLUMN_IS_REMOVE, 1);
    }

    /**
     * Removes rows for real: the base class delete on this table, then deleteAll on each of the
     * four related DAOs. These run as separate calls, one after another, with no shared handler.
     */
    public void deleteAllReal() {
        // super.deleteAll is called explicitly because this class's own deleteAll only sets the
        // remove flag.
        super.deleteAll();
        DBManager.getInstance().getDao(GroupLiveCourseDao.class).deleteAll();
        // group live room
        DBManager.getInstance().getDao(GroupLiveRoomDao.class).deleteAll();
        // group room member
        DBManager.getInstance().getDao(GroupLiveRoomMemberDao.class).deleteAll();
        // group ppt
        DBManager.getInstance().getDao(GroupLivePptDao.class).deleteAll();
    }

    /**
     * Flags one group as removed by setting is_remove = 1 on the row whose group_id matches; the
     * row and its live rows stay.
     */
    public void deleteById(int groupId) {
        updateColumnValueByReferColumnValue(COLUMN_IS_REMOVE, 1, COLUMN_GROUP_ID, groupId);
    }

    /**
     * Same flag update as the single-id version, applied to every row whose group_id is one of
     * groupIds.
     */
    public void deleteById(List<Integer> groupIds) {
        updateColumnValueByReferColumnValues(COLUMN_IS_REMOVE, 1, COLUMN_GROUP_ID, groupIds);
    }

    /**
     * 删除群信息
     */
    public void deleteByIdReal(int groupId) {
        // Removes the group row itself, then its live course, live room, room member and ppt rows
        // by the same id.
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
        // delete live course
        DBManager.getInstance().getDao(GroupLiveCourseDao.class).deleteByIdReal(groupId);
        // delete live room
        DBManager.getInstance().getDao(GroupLiveRoomDao.class).deleteByIdReal(groupId);
        // delete live room member
        DBManager.getInstance().getDao(GroupLiveRoomMemberDao.class).deleteByIdReal(groupId);
        // delete ppt
        DBManager.getInstance().getDao(GroupLivePptDao.class).deleteByIdReal(groupId);
    }
}
