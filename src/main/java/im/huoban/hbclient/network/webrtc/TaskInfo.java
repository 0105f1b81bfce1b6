package im.huoban.hbclient.network.webrtc;

/**
 * A peer-to-peer file transfer in progress: the peer's user id and the local file being sent or
 * received (empty until known).
 */
public class TaskInfo {

    private final int userId;
    private final String filePath;

    public TaskInfo(int userId, String filePath) {
        this.userId = userId;
        this.filePath = filePath;
    }

    public int getUserId() {
        return userId;
    }

    public String getFilePath() {
        return filePath == null ? "" : filePath;
    }
}
