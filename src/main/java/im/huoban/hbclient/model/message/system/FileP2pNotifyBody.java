/*
 * Describes how a peer-to-peer file transfer ended: the file message id, the file name, a
 * FileP2pStatus, and the ids of the user who stopped it and of the file's sender. The status is
 * mapped with FileP2pStatus.convert on the way in and reverse on the way out.
 * conversationListDescription picks a string by status and, for cancels, by which side the current
 * account is on.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

public class FileP2pNotifyBody extends SystemBody {

    private String p2pFileMessageId;
    private String fileName;
    /**
     * Null until socketBodyToLocalBody or setStatus runs; the description switches on it, so it
     * must be set first.
     */
    private FileP2pStatus status;
    // 停止的用户ID
    private int cancelUserId;
    // 文件发送者ID
    private int senderUserId;

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyP2pFileNotifyMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyP2pFileNotifyMessage body = (SocketProtocol.SocketBodyP2pFileNotifyMessage) socketBody;
        // 映射
        setP2pFileMessageId(body.getP2PFileMessageId());
        setFileName(body.getFileName());
        setStatus(FileP2pStatus.convert(body.getStatus()));
        setCancelUserId(body.getCancelUserId());
        setSenderUserId(body.getSenderUserId());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyP2pFileNotifyMessage.Builder builder = SocketProtocol.SocketBodyP2pFileNotifyMessage.newBuilder();
        builder.setCancelUserId(getCancelUserId());
        builder.setSenderUserId(getSenderUserId());
        builder.setFileName(getFileName());
        builder.setP2PFileMessageId(getP2pFileMessageId());
        builder.setStatus(FileP2pStatus.reverse(getStatus()));
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // Stays empty for any status without a case below and for cancels the current user made.
        String description = "";
        switch (getStatus()) {
            case Success:
                description = StringUtils.format(R.string.p2p_file_success_notify, getFileName());
                break;
            case Reject:
                description = StringUtils.format(R.string.p2p_file_reject_notify, getFileName());
                break;
            case Cancel:
                // The other side stopped a file the current user sent, so the receiver-side text
                // is shown; for example, a cancel id that is not yours plus your own sender id
                // gives p2p_file_cancel_receiver_notify.
                if (!Account.getInstance().isMe(getCancelUserId()) && Account.getInstance().isMe(getSenderUserId())) {
                    description = StringUtils.format(R.string.p2p_file_cancel_receiver_notify, getFileName());
                } else if (!Account.getInstance().isMe(getCancelUserId()) && !Account.getInstance().isMe(getSenderUserId())) {
                    description = StringUtils.format(R.string.p2p_file_cancel_sender_notify, getFileName());
                }
                break;
            case Failure:
                description = StringUtils.format(R.string.p2p_file_failure_notify, getFileName());
                break;
        }
        return description;
    }

    // property ---------------------------------------------

    public String getP2pFileMessageId() {
        return p2pFileMessageId;
    }

    public void setP2pFileMessageId(String p2pFileMessageId) {
        this.p2pFileMessageId = p2pFileMessageId;
    }

    public String getFileName() {
        // The stored name goes through StringUtils.null2Empty before each use in formatting and
        // serialization.
        return StringUtils.null2Empty(fileName);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }
}
