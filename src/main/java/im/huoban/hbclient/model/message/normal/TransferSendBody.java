/*
 * Holds a money transfer message body and converts it to and from SocketBodyTransferSend, field by
 * field. It also chooses the body's conversation list and push text. The processing status travels
 * as an int and is mapped through CommonTransferProcessingStatus into TransferProcessingStatus on
 * receipt, and back through getValue on send. The conversation list text depends on that status
 * and on whether the current account is the sender.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.TransferProcessingStatus;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class TransferSendBody extends NormalBody {

    /**
     * 转账 id
     */
    private String transferId;
    /**
     * 当前的处理状态
     */
    private TransferProcessingStatus processingStatus;
    /**
     * 金额
     */
    private int price;
    /**
     * 来自用户的描述
     */
    private String description;
    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 发送者 id
     */
    private int senderId;
    /**
     * 接收者 id
     */
    private int receiverId;

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyTransferSend.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyTransferSend socketBody = (SocketProtocol.SocketBodyTransferSend) body;
        setTransferId(socketBody.getTransferId());
        // The int status is mapped in two steps: first to the protobuf enum by number, then to the
        // local enum.
        setProcessingStatus(TransferProcessingStatus.convert(CommonProtocol.CommonTransferProcessingStatus.forNumber(socketBody.getProcessingStatus())));
        setPrice(socketBody.getPrice());
        setDescription(socketBody.getDescription());
        setTimestamp(socketBody.getTimestamp());
        setSenderId(socketBody.getSenderId());
        setReceiverId(socketBody.getReceiverId());
    }

    @Override
    public Object localBodyToSocketBody() {
        // The builder is returned unbuilt so the caller can attach it to the enclosing message.
        SocketProtocol.SocketBodyTransferSend.Builder builderBody = SocketProtocol.SocketBodyTransferSend.newBuilder();
        builderBody.setTransferId(getTransferId());
        // processingStatus must be set before sending, because a null status throws
        // NullPointerException at getValue.
        builderBody.setProcessingStatus(getProcessingStatus().getValue());
        builderBody.setPrice(getPrice());
        builderBody.setDescription(getDescription());
        builderBody.setTimestamp(getTimestamp());
        builderBody.setSenderId(getSenderId());
        builderBody.setReceiverId(getReceiverId());
        return builderBody;
    }

    @Override
    public String conversationListDescription() {
        // GET and RETURN each have their own pair of strings, and every other status falls to
        // default. In each branch the sender wording is chosen when the current account is
        // senderId, and the receiver wording otherwise. A null status throws here, because switch
        // dereferences the enum.
        switch (getProcessingStatus()) {
            case GET:
                return Account.getInstance().isMe(getSenderId()) ?
                        ResourceUtils.getString(R.string.brief_message_transfer_get_sender) :
                        ResourceUtils.getString(R.string.brief_message_transfer_get_receiver);
            case RETURN:
                return Account.getInstance().isMe(getSenderId()) ?
                        ResourceUtils.getString(R.string.brief_message_transfer_return_sender) :
                        ResourceUtils.getString(R.string.brief_message_transfer_return_receiver);
            default:
                return Account.getInstance().isMe(getSenderId()) ?
                        ResourceUtils.getString(R.string.brief_message_transfer_sender) :
                        ResourceUtils.getString(R.string.brief_message_transfer_receiver);
        }
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public TransferProcessingStatus getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(TransferProcessingStatus processingStatus) {
        this.processingStatus = processingStatus;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String pushDescription() {
        // The push text is one fixed string whatever the status, amount or description.
        return ResourceUtils.getString(R.string.push_content_transfer_send);
    }

    @Override
    public String searchContent() {
        return null;
    }

}
