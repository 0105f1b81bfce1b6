/*
 * Holds a vote-started notice: title, vote id, the starter's id and name, and anonymous and open
 * flags. The two socket conversions copy all six fields one by one to and from
 * SocketBodyUserVoteMessage, and the outgoing direction returns the unbuilt Builder.
 * conversationListDescription picks the list text from who started the vote and whether it is
 * anonymous.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 发起投票消息
 */
public class UserVoteMessageBody extends SystemBody {

    private String title;
    private long   voteId;
    private int    voteUserId;
    private String voteUserName;
    private boolean anonymous;
    private boolean open;

    public String getTitle() {
        return title;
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

    public int getVoteUserId() {
        return voteUserId;
    }

    public void setVoteUserId(int voteUserId) {
        this.voteUserId = voteUserId;
    }

    public String getVoteUserName() {
        return voteUserName;
    }

    public void setVoteUserName(String voteUserName) {
        this.voteUserName = voteUserName;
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
        return SocketProtocol.SocketBodyUserVoteMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObj) {
        // A socket body of any other type makes this cast throw ClassCastException.
        SocketProtocol.SocketBodyUserVoteMessage socketBody = (SocketProtocol.SocketBodyUserVoteMessage) socketBodyObj;
        this.setTitle(socketBody.getTitle());
        this.setVoteId(socketBody.getVoteId());
        this.setVoteUserId(socketBody.getVoteUserId());
        this.setVoteUserName(socketBody.getVoteUserName());
        this.setAnonymous(socketBody.getAnonymous());
        this.setOpen(socketBody.getOpen());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyUserVoteMessage.Builder builder = SocketProtocol.SocketBodyUserVoteMessage.newBuilder();
        // Title and voteUserName have no null guard, and protobuf string setters reject null, so
        // both must be set before this conversion runs.
        builder.setTitle(this.getTitle());
        builder.setVoteId(this.getVoteId());
        builder.setVoteUserId(this.getVoteUserId());
        builder.setVoteUserName(this.getVoteUserName());
        builder.setAnonymous(this.isAnonymous());
        builder.setOpen(this.isOpen());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String description = null;
        // The current account is checked first, so your own vote always uses the "you" wording,
        // even when anonymous is true. For example, if voteUserId equals my id and anonymous is
        // true, the result is system_message_user_vote filled with the "you" string and the title.
        if (Account.getInstance().isMe(this.getVoteUserId())) {
            description = String.format(ResourceUtils.getString(R.string.system_message_user_vote), ResourceUtils.getString(R.string.you), this.getTitle());

        } else {
            // For other users, an anonymous vote uses a template that takes only the title, so
            // voteUserName is never shown. A named vote fills the same template as the own-vote
            // branch, with voteUserName in place of "you". Every branch assigns description, so
            // the initial null is never returned.
            if (this.isAnonymous()) {
                description = StringUtils.format(R.string.system_message_user_vote_anonymous, this.getTitle());

            } else {
                description = String.format(ResourceUtils.getString(R.string.system_message_user_vote), this.getVoteUserName(), this.getTitle());
            }
        }
        return description;
    }
}
