/*
 * Maps GroupRobot objects to rows of the contact_group_robot table, one row per user_id, and back.
 * convertArgs fills an argument array in the same column order that onCreate declares, and
 * convertResult reads a cursor by those same positions, so the three must change together.
 * onUpgrade runs the base class upgrade and then adds the robot_type column for databases older
 * than version 21. selectByContact looks a robot up by the contact's user id and hands any hit to
 * the contact's cloneToContact.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.GroupRobotType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hblibrary.utils.ConvertUtils;

public class ContactGroupRobotDao extends BaseObjectDao<GroupRobot> implements Automation {

    private static final String NAME = "contact_group_robot";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_CREATOR_ID = "creator_id";
    private static final String COLUMN_TEMPLATE_ID = "template_id";
    private static final String COLUMN_WEBHOOK_URL = "webhook_url";
    private static final String COLUMN_SEND_MESSAGE = "send_message";
    private static final String COLUMN_WEBHOOK_TOKEN = "webhook_token";
    private static final String COLUMN_ROBOT_TYPE = "robot_type";

    /**
     * Number of columns that onCreate declares and convertArgs fills; it must be raised whenever a
     * column is added.
     */
    private static final int COLUMN_SIZE = 8;

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + name() + "(" +
                COLUMN_USER_ID + " INTEGER NOT NULL PRIMARY KEY," +
                COLUMN_GROUP_ID + " INTEGER," +
                COLUMN_CREATOR_ID + " INTEGER," +
                COLUMN_TEMPLATE_ID + " INTEGER," +
                COLUMN_WEBHOOK_URL + " TEXT," +
                COLUMN_SEND_MESSAGE + " INTEGER," +
                COLUMN_WEBHOOK_TOKEN + " TEXT," +
                COLUMN_ROBOT_TYPE + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        super.onUpgrade(db, oldVersion, newVersion);

        // Databases from before version 21 lack robot_type, and rows already present get NULL in
        // it because the ALTER gives no default.
        if (oldVersion < 21) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER ",
                    name(),
                    COLUMN_ROBOT_TYPE);
            db.execSQL(sql);
        }
    }

    @Override
    public void convertArgs(GroupRobot groupRobot, Object[] args) {

        args[0] = groupRobot.getUserId();
        args[1] = groupRobot.getGroupId();
        args[2] = groupRobot.getCreatorId();
        args[3] = groupRobot.getTemplateId();
        args[4] = groupRobot.getWebhook();
        // Stored as an integer through ConvertUtils; convertResult turns it back with int2boolean.
        args[5] = ConvertUtils.boolean2int(groupRobot.isSendMessage());
        args[6] = groupRobot.getWebhookToken();
        // getType() must not be null here, or this line throws a NullPointerException.
        args[7] = groupRobot.getType().getValue();
    }

    @Override
    public GroupRobot convertResult(Cursor cursor) {

        GroupRobot groupRobot = new GroupRobot();

        groupRobot.setUserId(cursor.getInt(0));
        groupRobot.setGroupId(cursor.getInt(1));
        groupRobot.setCreatorId(cursor.getInt(2));
        groupRobot.setTemplateId(cursor.getInt(3));
        groupRobot.setWebhook(cursor.getString(4));
        groupRobot.setSendMessage(ConvertUtils.int2boolean(cursor.getInt(5)));
        groupRobot.setWebhookToken(cursor.getString(6));
        // The robot type is rebuilt from its stored integer, the inverse of getValue() in
        // convertArgs.
        groupRobot.setType(GroupRobotType.valueOf(cursor.getInt(7)));

        return groupRobot;
    }

    public void deleteById(int userId) {

        deleteByColumnValue(COLUMN_USER_ID, userId);
    }

    private GroupRobot selectById(int userId) {

        // user_id is the primary key, so at most one row matches; the id is passed to
        // selectByColumn as text.
        return selectByColumn(COLUMN_USER_ID, String.valueOf(userId));
    }

    public GroupRobot selectByContact(Contact contact) {

        // A null contact yields null without touching the database; so does a contact with no
        // stored robot, and in that case cloneToContact is not called.
        if (contact == null) {
            return null;
        }

        GroupRobot groupRobot = selectById(contact.getUserId());
        if (groupRobot != null) {
            contact.cloneToContact(groupRobot);
        }
        return groupRobot;
    }
}
