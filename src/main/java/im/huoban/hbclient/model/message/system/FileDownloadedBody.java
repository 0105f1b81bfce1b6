/*
 * Reports that a file was downloaded, keeping a user id and name, the file message id and the file
 * name. The four fields are copied one to one from and to the socket protobuf, and the
 * conversation list line uses only the file name.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class FileDownloadedBody extends SystemBody {

    /**
     * userId and name are stored and sent but never read by the description.
     */
    private int userId;
    private String name;
    private String fileMessageId;
    private String fileName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileMessageId() {
        return fileMessageId;
    }

    public void setFileMessageId(String fileMessageId) {
        this.fileMessageId = fileMessageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyFileDownloaded.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyFileDownloaded body = (SocketProtocol.SocketBodyFileDownloaded) socketBody;
        setUserId(body.getUserId());
        setName(body.getName());
        setFileMessageId(body.getFileMessageId());
        setFileName(body.getFileName());
    }

    @Override
    public Object localBodyToSocketBody() {
        // The getters return fields as stored, so name, fileMessageId and fileName must be set
        // first, because protobuf string setters reject null.
        SocketProtocol.SocketBodyFileDownloaded.Builder builder = SocketProtocol.SocketBodyFileDownloaded.newBuilder();
        builder.setUserId(getUserId());
        builder.setName(getName());
        builder.setFileMessageId(getFileMessageId());
        builder.setFileName(getFileName());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // A null file name would show as the text null, since this getter has no empty default.
        return String.format(ResourceUtils.getString(R.string.system_message_file_downloaded), getFileName());
    }
}
