/*
 * Holds one PPT page of a live session: a file id, protobuf image info, a sort position, an int
 * status, a list of long sequence values, the live group id, a local file path and an upload
 * state. The getters and setters store and return the fields as given, except the upload-state
 * getter, which reports SUCCESS while no state has been set. The nested enum maps each upload
 * state to an int (2, 1, 0). Its valueOf(int) maps an int back to a state and falls back to
 * SUCCESS for any int it does not know.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

import java.util.List;

public class LivePpt {

    private String fileId;
    private HttpDataStructure.HttpImage imageInfo;
    private int sortIndex;
    private int status;
    private List<Long> sequenceItems;
    private int groupId;
    private String localPath;
    private PptUploadStatus uploadStatus;// 默认2==已上传完成

    public LivePpt() {}

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public HttpDataStructure.HttpImage getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(HttpDataStructure.HttpImage imageInfo) {
        this.imageInfo = imageInfo;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Long> getSequenceItems() {
        return sequenceItems;
    }

    public void setSequenceItems(List<Long> sequenceItems) {
        this.sequenceItems = sequenceItems;
    }

    /**
     * @return 返回直播群的id
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置本地路径
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 获取本地路径
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 获取上传状态
     */
    public PptUploadStatus getUploadStatus() {
        // A null field, as on a freshly constructed object, reads as SUCCESS, so callers never
        // receive null from this getter even though the field can hold null.
        return uploadStatus == null ? PptUploadStatus.SUCCESS : uploadStatus;
    }

    public void setUploadStatus(PptUploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * PPT上传状态
     */
    public enum PptUploadStatus {

        /**
         * These ints are what getValue returns and what valueOf(int) matches against. Changing one
         * changes which constant a given int maps back to.
         */
        SUCCESS(2), FAIL(1), UPLOADING(0);
        private int value;

        PptUploadStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Sits beside the enum's built-in valueOf(String). It scans values() in declaration order
         * and returns the first constant whose value matches, so valueOf(1) gives FAIL. An int
         * with no match, such as 5, gives SUCCESS rather than null or an exception.
         */
        public static PptUploadStatus valueOf(int value) {
            for (PptUploadStatus enumObj : PptUploadStatus.values()) {
                if (value == enumObj.value) {
                    return enumObj;
                }
            }
            return SUCCESS;
        }
    }
}
