/*
 * Caches group robot templates in a table keyed by template id, holding type, name, avatar URLs,
 * brief and detail introductions, a message preview, a source URL and a settings introduction URL.
 * convertArgs and convertResult share a ten-position order that must match the column order in
 * onCreate. Each template id can occupy only one row.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;

public class GroupRobotTemplateDao extends BaseObjectDao<GroupRobotTemplate> implements Automation {
    private static final String NAME = "contact_group_robot_template";

    private static final String COLUMN_TEMPLATE_ID = "template_id";
    private static final String COLUMN_TEMPLATE_TYPE = "template_type";
    private static final String COLUMN_TEMPLATE_NAME = "template_name";
    private static final String COLUMN_AVATAR_URL = "avatar_url";
    private static final String COLUMN_THUMB_AVATAR_URL = "thumb_avatar_url";
    private static final String COLUMN_BRIEF_INTRODUCE = "brief_introduce";
    private static final String COLUMN_DETAIL_INTRODUCE = "detail_introduce";
    private static final String COLUMN_MESSAGE_PREVIEW = "message_preview";
    private static final String COLUMN_SOURCE_URL = "source_url";
    private static final String COLUMN_SETTINGS_INTRODUCE_URL = "settings_introduce_url";

    /**
     * Must equal the ten columns in onCreate and the ten args slots and cursor indexes.
     */
    private static final int COLUMN_SIZE = 10;

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(name());
        builder.append("(");

        // A single-column primary key, so there is one row per template id.
        builder.append(COLUMN_TEMPLATE_ID).append(" INTEGER NOT NULL PRIMARY KEY,");
        builder.append(COLUMN_TEMPLATE_TYPE).append(" INTEGER,");
        builder.append(COLUMN_TEMPLATE_NAME).append(" TEXT,");
        builder.append(COLUMN_AVATAR_URL).append(" TEXT,");
        builder.append(COLUMN_THUMB_AVATAR_URL).append(" TEXT,");
        builder.append(COLUMN_BRIEF_INTRODUCE).append(" TEXT,");
        builder.append(COLUMN_DETAIL_INTRODUCE).append(" TEXT,");
        builder.append(COLUMN_MESSAGE_PREVIEW).append(" TEXT,");
        builder.append(COLUMN_SOURCE_URL).append(" TEXT,");
        // No trailing comma here, because no table-level key clause follows in this table.
        builder.append(COLUMN_SETTINGS_INTRODUCE_URL).append(" TEXT");

        builder.append(")");

        database.execSQL(builder.toString());
    }

    @Override
    public void convertArgs(GroupRobotTemplate groupRobotTemplate, Object[] args) {
        // Indexes 0 to 9 follow the column order of onCreate exactly.
        args[0] = groupRobotTemplate.getTemplateId();
        args[1] = groupRobotTemplate.getTemplateType();
        args[2] = groupRobotTemplate.getTemplateName();
        args[3] = groupRobotTemplate.getAvatarUrl();
        args[4] = groupRobotTemplate.getThumbAvatarUrl();
        args[5] = groupRobotTemplate.getBriefIntroduce();
        args[6] = groupRobotTemplate.getDetailIntroduce();
        args[7] = groupRobotTemplate.getMessagePreview();
        args[8] = groupRobotTemplate.getSourceUrl();
        args[9] = groupRobotTemplate.getSettingsIntroduceUrl();
    }

    @Override
    public GroupRobotTemplate convertResult(Cursor resultSet) {
        GroupRobotTemplate groupRobotTemplate = new GroupRobotTemplate();

        // Reads by the same positions convertArgs writes; any text column may come back null if it
        // was stored as null.
        groupRobotTemplate.setTemplateId(resultSet.getInt(0));
        groupRobotTemplate.setTemplateType(resultSet.getInt(1));
        groupRobotTemplate.setTemplateName(resultSet.getString(2));
        groupRobotTemplate.setAvatarUrl(resultSet.getString(3));
        groupRobotTemplate.setThumbAvatarUrl(resultSet.getString(4));
        groupRobotTemplate.setBriefIntroduce(resultSet.getString(5));
        groupRobotTemplate.setDetailIntroduce(resultSet.getString(6));
        groupRobotTemplate.setMessagePreview(resultSet.getString(7));
        groupRobotTemplate.setSourceUrl(resultSet.getString(8));
        groupRobotTemplate.setSettingsIntroduceUrl(resultSet.getString(9));

        return groupRobotTemplate;
    }
}
