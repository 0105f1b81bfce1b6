/*
 * Persists group live rooms, one row per group id and channel id pair, holding the channel name,
 * push and pull addresses, playback address, video duration, image URL and stream id. convertArgs
 * writes twelve values in the column order of onCreate, and convertResult reads them back by the
 * same indexes. onUpgrade adds the stream id column for databases created before version 39, and
 * deleteByIdReal removes every room of a group.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.LiveRoom;

/**
 * 群聊直播间数据表Dao
 */

public class GroupLiveRoomDao extends BaseObjectDao <LiveRoom> implements Automation {

    public static final String NAME = "group_live_room";

    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_CHANNEL_ID = "channel_id";
    private static final String COLUMN_CHANNEL_NAME = "channel_name";
    private static final String COLUMN_PUSH_URL = "push_url";
    private static final String COLUMN_HTTP_PULL_URL = "http_pull_url";
    private static final String COLUMN_HLS_PULL_URL = "hls_pull_url";
    private static final String COLUMN_RTMP_PULL_URL = "rtmp_pull_url";
    private static final String COLUMN_PLAYBACK_URL = "playback_url";
    private static final String COLUMN_LIVE_CHANNE_LNAME = "live_channe_lname";
    private static final String COLUMN_VIDEO_DURATION = "video_duration";
    private static final String COLUMN_VIDEO_IMAGE_URL = "video_image_url";
    private static final String COLUMN_STREAM_ID = "stream_id";

    /**
     * Must equal the twelve columns in onCreate and the twelve args slots and cursor indexes used
     * below.
     */
    private static final int COLUMN_SIZE = 12;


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
        builder.append(COLUMN_CHANNEL_ID).append(" TEXT NOT NULL,");   //群聊直播间id
        builder.append(COLUMN_CHANNEL_NAME).append(" TEXT,");   //群聊直播间名
        builder.append(COLUMN_PUSH_URL).append(" TEXT,");  //群聊推流地址
        builder.append(COLUMN_HTTP_PULL_URL).append(" TEXT,"); //群聊pull拉流地址
        builder.append(COLUMN_HLS_PULL_URL).append(" TEXT,"); //群聊HLS拉流地址
        builder.append(COLUMN_RTMP_PULL_URL).append(" TEXT,"); //群聊RTMP拉流地址
        builder.append(COLUMN_PLAYBACK_URL).append(" TEXT,"); //群聊回放地址
        builder.append(COLUMN_LIVE_CHANNE_LNAME).append(" TEXT,"); //直播间名
        builder.append(COLUMN_VIDEO_DURATION).append(" TEXT,"); //群聊视频时长
        builder.append(COLUMN_VIDEO_IMAGE_URL).append(" TEXT,"); //群聊图片的url地址
        // The last column has no trailing comma because the primary key clause below starts with
        // its own comma.
        builder.append(COLUMN_STREAM_ID).append(" TEXT"); //直播流id

        // A group can hold several channels, but each channel id only once per group.
        String primaryKey = String.format(", PRIMARY KEY(%s,%s)", COLUMN_GROUP_ID, COLUMN_CHANNEL_ID);  //联合主键
        builder.append(primaryKey);

        builder.append(")");
        database.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //从第39版本该表添加了字段STREAM_ID
        if (oldVersion < 39) {
            // A fresh install already gets this column from onCreate, so this runs only on
            // upgrade; ALTER TABLE appends it as the last column, so cursor index 11 reads the
            // stream id on both paths.
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_STREAM_ID));
        }
    }

    @Override
    public void convertArgs(LiveRoom liveRoom, Object[] args) {
        //args总共12个参数
        args[0] = liveRoom.getGroupId();
        // Indexes 0 to 11 follow the column order of onCreate one for one.
        args[1] = liveRoom.getChannelId();
        args[2] = liveRoom.getChannelName();
        args[3] = liveRoom.getPushUrl();
        args[4] = liveRoom.getHttpPullUrl();
        args[5] = liveRoom.getHlsPullUrl();
        args[6] = liveRoom.getRtmpPullUrl();
        args[7] = liveRoom.getPlaybackUrl();
        args[8] = liveRoom.getLiveChannelName();
        args[9] = liveRoom.getVideoDuration();
        args[10] = liveRoom.getVideoImageUrl();
        args[11] = liveRoom.getStreamId();
    }

    @Override
    public LiveRoom convertResult(Cursor resultSet) {
        LiveRoom liveRoom = new LiveRoom();

        // Reads by the same positions convertArgs writes, so any reordering must be made in both
        // methods and in onCreate.
        liveRoom.setGroupId(resultSet.getInt(0));
        liveRoom.setChannelId(resultSet.getString(1));
        liveRoom.setChannelName(resultSet.getString(2));
        liveRoom.setPushUrl(resultSet.getString(3));
        liveRoom.setHttpPullUrl(resultSet.getString(4));
        liveRoom.setHlsPullUrl(resultSet.getString(5));
        liveRoom.setRtmpPullUrl(resultSet.getString(6));
        liveRoom.setPlaybackUrl(resultSet.getString(7));
        liveRoom.setLiveChannelName(resultSet.getString(8));
        liveRoom.setVideoDuration(resultSet.getInt(9));
        liveRoom.setVideoImageUrl(resultSet.getString(10));
        liveRoom.setStreamId(resultSet.getString(11));

        return liveRoom;
    }

    //删除群聊直播间
    public void deleteByIdReal(int groupId) {
        // Deletes every room row of the group, whatever its channel id.
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }
}
