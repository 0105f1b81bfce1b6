/*
 * Maps the slide images of a group's live room to rows of one SQLite table, keyed by group id and
 * file id together. convertArgs flattens a LivePpt into an eight-slot argument array in the column
 * order of onCreate, and convertResult reads a cursor back by the same positions, so all three
 * must change together. The image info and the sequence list are protobuf messages stored as BLOB
 * bytes, and the upload status is stored as its integer value. Two helpers act on many rows at
 * once: one deletes every slide of a group, the other turns every uploading row into a failed one.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;

public class GroupLivePptDao extends BaseObjectDao<LivePpt> implements Automation {

    public static final String NAME = "group_live_ppt";

    public static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_FILE_ID = "file_id";
    private static final String COLUMN_IMAGE_INFO = "image_info";
    private static final String COLUMN_SORT_INDEX = "sort_index";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_SEQUENCE_ITEMS = "sequence_items";
    private static final String COLUMN_LOCAL_PATH = "local_path";
    private static final String COLUMN_UPLOAD_STATUS = "upload_status";

    /**
     * Number of columns and of slots in the args array; it must equal the columns built in
     * onCreate and the indexes 0 to 7 used by convertArgs and convertResult.
     */
    private static final int COLUMN_SIZE = 8;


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

        builder.append(COLUMN_GROUP_ID).append(" INTEGER NOT NULL,");   //直播间对应的群id

        builder.append(COLUMN_FILE_ID).append(" TEXT NOT NULL,");   //图片文件id

        builder.append(COLUMN_IMAGE_INFO).append(" BLOB,");   //图片信息

        builder.append(COLUMN_SORT_INDEX).append(" INTEGER,");  //排序号

        builder.append(COLUMN_STATUS).append(" INTEGER,"); //状态

        // The three columns from here on have no existing comment: the serialized sequence list, a
        // local file path and the upload status value.
        builder.append(COLUMN_SEQUENCE_ITEMS).append(" BLOB,");

        builder.append(COLUMN_LOCAL_PATH).append(" TEXT,");

        builder.append(COLUMN_UPLOAD_STATUS).append(" INTEGER");

        // Composite key: one file id may appear in many groups, but only once within a group.
        String primaryKey = String.format(", PRIMARY KEY(%s,%s)", COLUMN_GROUP_ID, COLUMN_FILE_ID);
        builder.append(primaryKey);

        builder.append(")");

        database.execSQL(builder.toString());
    }

    /**
     * No migration steps are run here; a column added to onCreate would also need an ALTER TABLE
     * here to reach databases that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void convertArgs(LivePpt livePpt, Object[] args) {
        args[0] = livePpt.getGroupId();
        args[1] = livePpt.getFileId();

        // Missing image info is written as SQL NULL, which convertResult treats the same as a
        // zero-length blob and leaves the image unset.
        if (livePpt.getImageInfo() != null) {
            args[2] = livePpt.getImageInfo().toByteArray();
        } else {
            args[2] = null;
        }

        args[3] = livePpt.getSortIndex();
        args[4] = livePpt.getStatus();

        // A null or empty list is stored as NULL; otherwise the items are wrapped in a
        // SequenceList message so the whole list serializes to one blob.
        if (!EmptyUtils.isEmpty(livePpt.getSequenceItems())) {
            LocalProtocol.SequenceList.Builder listBuilder = LocalProtocol.SequenceList.newBuilder();
            listBuilder.addAllSequence(livePpt.getSequenceItems());
            args[5] = listBuilder.build().toByteArray();
        } else {
            args[5] = null;
        }

        args[6] = livePpt.getLocalPath();
        // getUploadStatus() must not be null here; its int value is what convertResult hands back
        // to PptUploadStatus.valueOf.
        args[7] = livePpt.getUploadStatus().getValue();

    }

    @Override
    public LivePpt convertResult(Cursor resultSet) {
        LivePpt livePpt = new LivePpt();

        livePpt.setGroupId(resultSet.getInt(0));
        livePpt.setFileId(resultSet.getString(1));

        // A blob that fails to parse is only logged, so the row is still returned, just without
        // image info.
        byte[] imageInfoBytes = resultSet.getBlob(2);
        if (imageInfoBytes != null && imageInfoBytes.length > 0) {
            try {
                livePpt.setImageInfo(HttpDataStructure.HttpImage.parseFrom(imageInfoBytes));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        livePpt.setSortIndex(resultSet.getInt(3));
        livePpt.setStatus(resultSet.getInt(4));

        byte[] sequenceListBytes = resultSet.getBlob(5);
        if (sequenceListBytes != null && sequenceListBytes.length > 0) {
            try {
                LocalProtocol.SequenceList sequenceList = LocalProtocol.SequenceList.parseFrom(sequenceListBytes);
                // Copied into an ArrayList because protobuf repeated-field getters return an
                // unmodifiable list.
                livePpt.setSequenceItems(new ArrayList<>(sequenceList.getSequenceList()));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        livePpt.setLocalPath(resultSet.getString(6));
        livePpt.setUploadStatus(LivePpt.PptUploadStatus.valueOf(resultSet.getInt(7)));

        return livePpt;
    }

    //删除对应群聊直播间的所有Ppt
    public void deleteByIdReal(int groupId) {
        // Removes every slide row whose group id matches, whatever its file id.
        deleteByColumnValue(COLUMN_GROUP_ID, groupId);
    }

    //将上传中的记录标记为上传失败
    public void updateLoadingToFail(){
        // The open and close calls are paired inside the runnable given to sync; removing either
        // one leaves them unbalanced.
        getSQLiteHelper().sync(new Runnable() {    //同步执行
            @Override
            public void run() {
                SQLiteDatabase database = getSQLiteHelper().openDatabase();
                // Every row whose upload_status holds UPLOADING's value gets FAIL's value; rows
                // with any other status are left as they are.
                database.execSQL(String.format("UPDATE %s SET %s=%s WHERE %s=%s",
                        name(), COLUMN_UPLOAD_STATUS, LivePpt.PptUploadStatus.FAIL.getValue(), COLUMN_UPLOAD_STATUS, LivePpt.PptUploadStatus.UPLOADING.getValue()));
                getSQLiteHelper().closeDatabase();
            }
        });
    }
}
