/*
 * Holds a vote-finished notice: title, vote id, and anonymous and open flags, copied field by
 * field to and from SocketBodyVoteFinishMessage. Unlike the vote-started body it records no
 * starter, so every viewer sees the same finish template filled with the title.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 投票结束消息
 */
public class VoteFinishMessageBody extends SystemBody {
    private String title;
    private long   voteId;
    private boolean anonymous;
    private boolean open;

    public String getTitle() {
        // Mapping null to "" means localBodyToSocketBody's setTitle and the String.format in the
        // description both get a non-null title, even when no title was ever set.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyVoteFinishMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObj) {
        // A socket body of any other type makes this cast throw ClassCastException.
        SocketProtocol.SocketBodyVoteFinishMessage socketBody = (SocketProtocol.SocketBodyVoteFinishMessage) socketBodyObj;
        this.setTitle(socketBody.getTitle());
        this.setVoteId(socketBody.getVoteId());
        this.setAnonymous(socketBody.getAnonymous());
        this.setOpen(socketBody.getOpen());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyVoteFinishMessage.Builder builder = SocketProtocol.SocketBodyVoteFinishMessage.newBuilder();
        builder.setTitle(this.getTitle());
        builder.setVoteId(this.getVoteId());
        builder.setAnonymous(this.isAnonymous());
        builder.setOpen(this.isOpen());
        // The Builder is returned unbuilt.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.system_message_vote_finish), this.getTitle());
    }
}
