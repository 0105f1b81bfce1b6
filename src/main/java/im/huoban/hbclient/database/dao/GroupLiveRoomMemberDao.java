/*
 * Keeps the members of each group's live room with their microphone state, one row per group id
 * and user id. The microphone state is a protobuf enum stored as its number and restored with
 * forNumber, while group and user ids come back through the LiveRoomMember constructor.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 群聊直播间成员数据表Dao
 */

public class GroupLiveRoomMemberDao extends BaseObjectDao <LiveRoomMember> implements Automation {

    public static final String NAME = "group_live_room_member";

    public static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_MICROPHONE_STATE = "microphone_state";

    /**
     * Must match the three columns in onCreate and the three args slots.
     */
    private static final int COLUMN_SIZE = 3;


    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(name());
        builder.append("(");

        builder.append(COLUMN_GROUP_ID).append(" INTEGER NOT NULL,");   //群聊id
        builder.append(COLUMN_USER_ID).append(" INTEGER NOT NULL,");   //用户id(直播间成员id)
        builder.append(COLUMN_MICROPHONE_STATE).append(" INTEGER"); //麦克风状态(直播间成员麦克风状态)

        String primaryKey = String.format(", PRIMARY KEY(%s,%s)", COLUMN_GROUP_ID, COLUMN_USER_ID);  //联合主键
        builder.append(primaryKey);

        builder.append(")");
        database.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void convertArgs(LiveRoomMember liveRoomMember, Object[] args) {
        //args总共3个参数
        args[0] = liveRoomMember.getGroupId();
        args[1] = liveRoomMember.getUserId();
        // getMicrophoneState() must not be null; its protobuf number is stored as the column
        // value.
        args[2] = liveRoomMember.getMicrophoneState().getNumber();
    }

    @Override
    public LiveRoomMember convertResult(Cursor resultSet) {
        LiveRoomMember liveRoomMember = new LiveRoomMember(resultSet.getInt(0), resultSet.getInt(1));
        // forNumber returns null for a number that has no enum constant, so an unknown stored
        // value leaves the member with a null state.
        liveRoomMember.setMicrophoneState(CommonProtocol.CommonLiveMicrophoneState.forNumber(resultSet.getInt(2)));

        return liveRoomMember;
    }

    public void deleteByIdReal(int groupId) {
        // Deletes every member row of the given group.
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }
}
