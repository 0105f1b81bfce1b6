/*
 * Holds a peer-to-peer file message's payload: name, sizes, md5, transfer status, cancelling user
 * id and a WebRtcSDP. It converts this payload to and from SocketBodyP2pFile, passing status and
 * SDP through the convert and reverse helpers of FileP2pStatus and WebRtcSDP. getFileSize falls
 * back to the int size when fileSize is zero, and that value is the required length when
 * getLocalPath checks its two disk candidates. isFileExist verifies whatever getLocalPath returns.
 * isNeedUpload reports true in every state.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.normal.WebRtcSDP;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class FileP2pBody extends NormalBody {
    private String fileName;
    private int size;
    private long fileSize;
    /**
     * Hides the inherited md5 field. The overridden getMd5 and setMd5 read and write this field
     * instead.
     */
    private String md5;
    private FileP2pStatus status;
    private int cancelUserId;
    private  WebRtcSDP sdp;
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the field as stored, without the null-to-empty mapping that getMd5 applies.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Null becomes an empty string, so the socket builder and the FileManager lookup always
     * receive a string.
     */
    @Override
    public String getMd5() {
        return StringUtils.null2Empty(md5);
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public FileP2pStatus getStatus() {
        return status;
    }

    public void setStatus(FileP2pStatus status) {
        this.status = status;
    }

    public int getCancelUserId() {
        return cancelUserId;
    }

    public void setCancelUserId(int cancelUserId) {
        this.cancelUserId = cancelUserId;
    }

    public WebRtcSDP getSdp() {
        return sdp;
    }

    public void setSdp(WebRtcSDP sdp) {
        this.sdp = sdp;
    }
    /**
     * A zero fileSize falls back to the int size; for example, fileSize 0 and size 512 give 512.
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


    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyP2pFile.class.getSimpleName();
    }

    /**
     * obj must be a SocketBodyP2pFile. The SDP and status are mapped into local types rather than
     * copied.
     */
    @Override
    public void socketBodyToLocalBody(Object obj) {
        SocketProtocol.SocketBodyP2pFile body =  (SocketProtocol.SocketBodyP2pFile) obj;
        setFileName(body.getFileName());
        setCancelUserId(body.getCancelUserId());
        setMd5(body.getMd5());
        setSdp(WebRtcSDP.convert(body.getSdp()));
        setSize(body.getSize());
        setFileSize(body.getFileSize());
        setStatus(FileP2pStatus.convert(body.getStatus()));
    }

    /**
     * Returns the unbuilt builder. SDP and status are mapped back into protocol types through
     * reverse, and fileSize is sent with the size fallback applied.
     */
    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyP2pFile.Builder builder =  SocketProtocol.SocketBodyP2pFile.newBuilder();
        builder.setFileName(getFileName());
        builder.setCancelUserId(getCancelUserId());
        builder.setMd5(getMd5());
        builder.setSize(getSize());
        builder.setFileSize(getFileSize());
        builder.setSdp(WebRtcSDP.reverse(getSdp()));
        builder.setStatus(FileP2pStatus.reverse(getStatus()));
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.brief_message_file),getFileName());
    }

    /**
     * Returns true regardless of url, status or whether a local file exists.
     */
    @Override
    public boolean isNeedUpload() {
        return true;
    }
    /**
     * Checks the file name inside the public folder first, then FileManager's entry for the md5.
     * Each must exist with length equal to getFileSize. Otherwise the stored localPath or an empty
     * string is returned unchecked.
     */
    @Override
    public String getLocalPath() {
        String path = FileConfig.getPublicFilePath() + File.separator + getFileName();
        File file = new File(path);
        if (isInPublicFolder(file) && file.exists() && file.length() == getFileSize()) {
            return path;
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
     * Canonical paths are compared with a trailing separator, so a sibling folder whose name
     * shares the prefix does not match. An IOException makes the candidate count as outside.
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
     * Re-verifies existence and length because getLocalPath's last fallback skips that check. An
     * empty path yields false.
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
