/*
 * Holds a file message's payload and converts it to and from the socket protocol's SocketBodyFile
 * message. It also locates a usable copy of the file on disk. getFileSize falls back to the int
 * size when fileSize is zero, and that value is both sent over the socket and used as the required
 * length for every candidate file. getLocalPath tries up to three locations in a fixed order, and
 * isFileExist re-checks the path it returns. isExpire compares the expiry against TimeManager's
 * current timestamp.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件消息消息体
 */
public class FileBody extends NormalBody {

    private String url; //下载路径
    private int size;
    private long fileSize; //文件大小
    private String fileName; //文件名
    /**
     * Zero means no expiry: isExpire never reports a zero value as expired.
     */
    private long expiredTimestamp;//在线显示有效时间

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * A zero fileSize falls back to the int size; for example, fileSize 0 and size 2048 give 2048,
     * so a body filled only through setSize still reports a length.
     */
    public long getFileSize() {
        if (fileSize == 0){
            return size;
        }
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    /**
     * True only for a nonzero expiry strictly before now; for example, expiry 1000 and now 2000
     * give true, while expiry 0 gives false at any time.
     */
    public boolean isExpire() {
        return expiredTimestamp < TimeManager.getInstance().getCurrentTimestamp() && expiredTimestamp != 0;
    }





    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyFile.class.getSimpleName();
    }

    /**
     * obj must be a SocketBodyFile, otherwise the cast throws ClassCastException.
     */
    @Override
    public void socketBodyToLocalBody(Object obj) {
        SocketProtocol.SocketBodyFile fileBody =
                (SocketProtocol.SocketBodyFile) obj;
        setUrl(fileBody.getUrl());
        setSize(fileBody.getSize());
        setFileSize(fileBody.getFileSize());
        setFileName(fileBody.getFileName());
        setMd5(fileBody.getMd5());
        setExpiredTimestamp(fileBody.getExpiredTimestamp());
    }

    /**
     * Returns the unbuilt builder. url and fileName pass through getters that map null to an empty
     * string, because protobuf builder setters reject null. fileSize is sent with the size
     * fallback already applied.
     */
    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyFile.Builder builder =  SocketProtocol.SocketBodyFile.newBuilder();
        builder.setUrl(getUrl());
        builder.setSize(getSize());
        builder.setFileSize(getFileSize());
        builder.setFileName(getFileName());
        builder.setMd5(getMd5());
        builder.setExpiredTimestamp(getExpiredTimestamp());
        return builder;
    }
    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.brief_message_file),getFileName());
    }

    /**
     * An upload is needed exactly when no url has been set yet.
     */
    @Override
    public boolean isNeedUpload() {
        return StringUtils.isEmpty(getUrl());
    }



    /**
     * Candidates are checked in order: the file name in the public folder, a name derived from the
     * url by StringUtils.getUrlMd5, then FileManager's entry for the md5. Each candidate must
     * exist and have length equal to getFileSize. If none matches, the stored localPath or an
     * empty string is returned without that check.
     */
    @Override
    public String getLocalPath() {
        String path = FileConfig.getPublicFilePath() + File.separator + getFileName();
        File file = new File(path);
        // A file name whose canonical path resolves outside the public folder is not used as the
        // first candidate.
        if (isInPublicFolder(file) && file.exists() && file.length() == getFileSize()) {
            return path;
        }
        String path2 = FileConfig.getPublicFilePath() + File.separator + StringUtils.getUrlMd5(getUrl());
        File file2 = new File(path2);
        if (file2.exists() && file2.length() == getFileSize()) {
            return path2;
        }
        String path3 = FileManager.getInstance().getFileLocalPath(getMd5());
        if (!StringUtils.isEmpty(path3)) {
            File file3 = new File(path3);
            if (file3.exists() && file3.length() == getFileSize()) {
                return path3;
            }
        }
        return localPath == null ? "" : localPath;
    }

    /**
     * Both paths are canonicalized. The trailing separator stops a sibling such as base "/files"
     * from matching "/files2/x". An IOException counts as outside, so that candidate is skipped.
     */
    private static boolean isInPublicFolder(File file) {
        try {
            String base = new File(FileConfig.getPublicFilePath() + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * getLocalPath's final fallback is not size-checked, so the path is checked again here. An
     * empty path gives false.
     */
    @Override
    public boolean isFileExist() {
        String path = getLocalPath();
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() == getFileSize()) {
                return true;
            }
        }
        return false;
    }
    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        return getFileName();
    }

}
