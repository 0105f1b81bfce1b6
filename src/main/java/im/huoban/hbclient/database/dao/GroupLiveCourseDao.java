/*
 * Persists live courses held in groups, one row per group and course id pair, translating a
 * 31-field LiveCourse into columns and back. Scalar fields go straight into columns, protobuf
 * enums are stored by number and booleans as integers through ConvertUtils. The three list fields
 * are packed into protobuf messages and stored as byte blobs. convertArgs and convertResult rely
 * on the same positional order, which is also the column order in onCreate. onUpgrade adds the
 * later columns to tables built by older database versions.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

/**
 * 群内直播dao
 * 
 */
public class GroupLiveCourseDao extends BaseObjectDao<LiveCourse> implements Automation {

    /**
     * Public, so code outside this class can use the table name.
     */
    public static final String NAME = "group_live_course";
    private static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_COURSE_ID = "course_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_COVER_URL = "cover_url";
    private static final String COLUMN_COURSE_TYPE = "course_type";
    private static final String COLUMN_INTRODUCTION = "introduction";
    private static final String COLUMN_PRE_START_TIMESTAMP = "pre_start_timestamp";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_MAX_MEMBER_COUNT = "max_member_count";
    private static final String COLUMN_PLAYBACK_SUPPORT = "playback_support";
    private static final String COLUMN_MEMBER_SEND_VOICE_SUPPORT = "member_send_voice_support";
    private static final String COLUMN_MEMBER_MESSAGE_UPPER_LECTURE_AREA_SUPPORT =
            "member_message_upper_lecture_area_support";
    private static final String COLUMN_COURSE_STATUS = "course_status";
    private static final String COLUMN_START_TIMESTAMP = "start_timestamp";
    private static final String COLUMN_END_TIMESTAMP = "end_timestamp";
    private static final String COLUMN_CREATOR_ID = "creator_id";
    private static final String COLUMN_LECTURER_ID = "lecturer_id";
    private static final String COLUMN_ASSISTANT_IDS = "assistant_ids";
    private static final String COLUMN_ONLINE_COUNT = "online_count";
    private static final String COLUMN_USE_DEFAULT_COVER = "use_default_cover";
    private static final String COLUMN_THUMB_COVER_URL = "thumb_cover_url";
    private static final String COLUMN_DEVICE_TYPE = "device_type";
    private static final String COLUMN_H5_LIVE_COURSE_DETAIL_URL = "h5_live_course_detail_url";
    private static final String COLUMN_IS_ABNORMAL = "is_abnormal";
    private static final String COLUMN_RESOLUTION = "resolution";
    private static final String COLUMN_GUEST_IDS = "guest_ids";
    private static final String COLUMN_IMAGE_ITEMS = "image_items";
    private static final String COLUMN_CAN_SHARE_GROUP = "can_share_group";
    private static final String COLUMN_CURRENT_LECTURER_ID = "current_lecturer_id";
    private static final String COLUMN_DISABLE_MICROPHONE = "disable_microphone";
    private static final String COLUMN_FIXED_LIVE = "fixed_live";
    /**
     * Equals the 31 columns declared in onCreate and slots 0 to 30 of both converters. Adding a
     * column means changing this count, onCreate, onUpgrade and both converters together.
     */
    private static final int COLUMN_SIZE = 31;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both converters index columns by this order, so a new column belongs at the end, which
        // is also where ALTER TABLE ADD COLUMN places it on upgraded tables.
        db.execSQL("CREATE TABLE " + name() +
                "(" + COLUMN_GROUP_ID + " INTEGER NOT NULL" +
                "," + COLUMN_COURSE_ID + " TEXT NOT NULL" +
                "," + COLUMN_TITLE + " TEXT" +
                "," + COLUMN_COVER_URL + " TEXT" +
                "," + COLUMN_COURSE_TYPE + " INTEGER" +
                "," + COLUMN_INTRODUCTION + " TEXT" +
                "," + COLUMN_PRE_START_TIMESTAMP + " INTEGER" +
                "," + COLUMN_DURATION + " INTEGER" +
                "," + COLUMN_MAX_MEMBER_COUNT + " INTEGER" +
                "," + COLUMN_PLAYBACK_SUPPORT + " INTEGER" +
                "," + COLUMN_MEMBER_SEND_VOICE_SUPPORT + " INTEGER" +
                "," + COLUMN_MEMBER_MESSAGE_UPPER_LECTURE_AREA_SUPPORT + " INTEGER" +
                "," + COLUMN_COURSE_STATUS + " INTEGER" +
                "," + COLUMN_START_TIMESTAMP + " INTEGER" +
                "," + COLUMN_END_TIMESTAMP + " INTEGER" +
                "," + COLUMN_CREATOR_ID + " INTEGER" +
                "," + COLUMN_LECTURER_ID + " INTEGER" +
                "," + COLUMN_ASSISTANT_IDS + " BLOB" +
                "," + COLUMN_ONLINE_COUNT + " INTEGER" +
                "," + COLUMN_USE_DEFAULT_COVER + " INTEGER" +
                "," + COLUMN_THUMB_COVER_URL + " TEXT" +
                "," + COLUMN_DEVICE_TYPE + " INTEGER" +
                "," + COLUMN_H5_LIVE_COURSE_DETAIL_URL + " TEXT" +
                "," + COLUMN_IS_ABNORMAL + " INTEGER" +
                "," + COLUMN_RESOLUTION + " INTEGER" +
                "," + COLUMN_GUEST_IDS + " BLOB" +
                "," + COLUMN_IMAGE_ITEMS + " BLOB" +
                "," + COLUMN_CAN_SHARE_GROUP + " INTEGER" +
                "," + COLUMN_CURRENT_LECTURER_ID + " INTEGER" +
                "," + COLUMN_DISABLE_MICROPHONE + " INTEGER" +
                "," + COLUMN_FIXED_LIVE + " INTEGER" +
                String.format(", PRIMARY KEY(%s,%s)", COLUMN_GROUP_ID, COLUMN_COURSE_ID) +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Fresh tables already have every column, so these steps matter only for existing ones.
        // The gates accumulate: upgrading from 20 skips this block, adds six columns at the next
        // gate and fixed_live at the last, seven in all.
        if (oldVersion < 19) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_IS_ABNORMAL, "INTEGER"));
        }
        // These six are appended in the order that matches slots 24 to 29 of the converters.
        if (oldVersion < 32) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_RESOLUTION, "INTEGER"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_GUEST_IDS, "BLOB"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_IMAGE_ITEMS, "BLOB"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_CAN_SHARE_GROUP, "INTEGER"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_CURRENT_LECTURER_ID, "INTEGER"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_DISABLE_MICROPHONE, "INTEGER"));
        }
        if (oldVersion < 34) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", name(), COLUMN_FIXED_LIVE, "INTEGER"));
        }
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void convertArgs(LiveCourse obj, Object[] args) {
        // Slots 0 and 1 fill the primary key pair, group id and course id.
        args[0] = obj.getGroupId();
        args[1] = obj.getCourseId();
        args[2] = obj.getTitle();
        args[3] = obj.getCoverUrl();
        // Enums are stored as protobuf numbers, and getNumber is called on course type, status,
        // device type and resolution, so none may be null.
        args[4] = obj.getCourseType().getNumber();
        args[5] = obj.getIntroduction();
        // Timestamps are written as they are and read back with getLong, while duration and counts
        // are read with getInt.
        args[6] = obj.getPreStartTimestamp();
        args[7] = obj.getDuration();
        args[8] = obj.getMaxMemberCount();
        // Flags go in through ConvertUtils.boolean2int and come back through int2boolean.
        args[9] = ConvertUtils.boolean2int(obj.isPlaybackSupport());
        args[10] = ConvertUtils.boolean2int(obj.isMemberSendVoiceSupport());
        args[11] = ConvertUtils.boolean2int(obj.isMemberMessageUpperLectureAreaSupport());
        args[12] = obj.getCourseStatus().getNumber();
        args[13] = obj.getStartTimestamp();
        args[14] = obj.getEndTimestamp();
        args[15] = obj.getCreatorId();
        args[16] = obj.getLecturerId();
        // Lists that EmptyUtils.isEmpty reports as empty are not encoded and slot 17 is not
        // written. Otherwise the ids become the bytes of an AccountExternalUserIds message.
        if (!EmptyUtils.isEmpty(obj.getAssistantIds())) {
            LocalProtocol.AccountExternalUserIds.Builder builder = LocalProtocol.AccountExternalUserIds.newBuilder();
            builder.addAllExternalUserIds(obj.getAssistantIds());
            args[17] = builder.build().toByteArray();
        }
        // From slot 18 on, the same rules hold: counts and ids raw, flags as integers, enums by
        // number.
        args[18] = obj.getOnlineCount();
        args[19] = ConvertUtils.boolean2int(obj.isUseDefaultCover());
        args[20] = obj.getThumbCoverUrl();
        args[21] = obj.getDeviceType().getNumber();
        args[22] = obj.getH5LiveCourseDetailUrl();
        args[23] = ConvertUtils.boolean2int(obj.isAbnormal());
        args[24] = obj.getResolution().getNumber();
        if (!EmptyUtils.isEmpty(obj.getGuestIds())) {
            LocalProtocol.AccountExternalUserIds.Builder builder = LocalProtocol.AccountExternalUserIds.newBuilder();
            builder.addAllExternalUserIds(obj.getGuestIds());
            args[25] = builder.build().toByteArray();
        }
        // Image items use a separate HttpImageList message, so convertResult must decode index 26
        // with that type.
        if (!EmptyUtils.isEmpty(obj.getImageItems())) {
            LocalProtocol.HttpImageList.Builder builder = LocalProtocol.HttpImageList.newBuilder();
            builder.addAllImageItems(obj.getImageItems());
            args[26] = builder.build().toByteArray();
        }

        args[27] = ConvertUtils.boolean2int(obj.isCanShareGroup());
        args[28] = obj.getCurrentLecturerId();
        args[29] = ConvertUtils.boolean2int(obj.isDisableMicrophone());
        args[30] = ConvertUtils.boolean2int(obj.isFixedLive());
    }

    @Override
    public LiveCourse convertResult(Cursor cursor) {
        LiveCourse result = new LiveCourse();
        // Every read below uses a fixed index, so the row must carry all 31 columns in onCreate's
        // order.
        result.setGroupId(cursor.getInt(0));
        result.setCourseId(cursor.getString(1));
        result.setTitle(cursor.getString(2));
        result.setCoverUrl(cursor.getString(3));
        // A protobuf-generated forNumber returns null for a number with no matching constant, so
        // an unknown stored value gives a null course type. The same holds for status, device type
        // and resolution below.
        result.setCourseType(CommonProtocol.CommonLiveType.forNumber(cursor.getInt(4)));
        result.setIntroduction(cursor.getString(5));
        result.setPreStartTimestamp(cursor.getLong(6));
        result.setDuration(cursor.getInt(7));
        result.setMaxMemberCount(cursor.getInt(8));
        result.setPlaybackSupport(ConvertUtils.int2boolean(cursor.getInt(9)));
        result.setMemberSendVoiceSupport(ConvertUtils.int2boolean(cursor.getInt(10)));
        result.setMemberMessageUpperLectureAreaSupport(ConvertUtils.int2boolean(cursor.getInt(11)));
        result.setCourseStatus(CommonProtocol.CommonLiveStatus.forNumber(cursor.getInt(12)));
        result.setStartTimestamp(cursor.getLong(13));
        result.setEndTimestamp(cursor.getLong(14));
        result.setCreatorId(cursor.getInt(15));
        // Creator and lecturer ids are read with getInt, so they must fit in a Java int.
        result.setLecturerId(cursor.getInt(16));

        // getBlob returns null for a NULL column; the assistant list is then not set and keeps
        // whatever LiveCourse starts with.
        byte[] assistantIdsBlob = cursor.getBlob(17);
        if (assistantIdsBlob != null) {
            try {
                LocalProtocol.AccountExternalUserIds assistantIds =
                        LocalProtocol.AccountExternalUserIds
                                .parseFrom(assistantIdsBlob);
                result.setAssistantIds(assistantIds.getExternalUserIdsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        result.setOnlineCount(cursor.getInt(18));
        result.setUseDefaultCover(ConvertUtils.int2boolean(cursor.getInt(19)));
        result.setThumbCoverUrl(cursor.getString(20));
        result.setDeviceType(CommonProtocol.CommonUserDeviceType.forNumber(cursor.getInt(21)));
        result.setH5LiveCourseDetailUrl(cursor.getString(22));
        result.setAbnormal(ConvertUtils.int2boolean(cursor.getInt(23)));

        result.setResolution(CommonProtocol.CommonLiveResolution.forNumber(cursor.getInt(24)));
        // Guest ids decode the same way as assistant ids, from an AccountExternalUserIds message
        // at index 25.
        byte[] guestIdsBlob = cursor.getBlob(25);
        if (guestIdsBlob != null) {
            try {
                LocalProtocol.AccountExternalUserIds guestIds =
                        LocalProtocol.AccountExternalUserIds
                                .parseFrom(guestIdsBlob);
                result.setGuestIds(guestIds.getExternalUserIdsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        // Index 26 holds the image list; a parse failure leaves the images unset and the rest of
        // the row intact.
        byte[] imageItemsBlob = cursor.getBlob(26);
        if (imageItemsBlob != null) {
            try {
                LocalProtocol.HttpImageList httpImageList =
                        LocalProtocol.HttpImageList
                                .parseFrom(imageItemsBlob);
                result.setImageItems(httpImageList.getImageItemsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

        result.setCanShareGroup(ConvertUtils.int2boolean(cursor.getInt(27)));
        result.setCurrentLecturerId(cursor.getInt(28));
        result.setDisableMicrophone(ConvertUtils.int2boolean(cursor.getInt(29)));
        // Index 30 is the final column, the one added for tables older than version 34.
        result.setFixedLive(ConvertUtils.int2boolean(cursor.getInt(30)));
        return result;
    }

    /**
     * Passes only group_id to deleteByColumnValue, with no course id, so it targets rows by group
     * rather than one (group, course) key.
     */
    public void deleteByIdReal(int groupId) {
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }

}
