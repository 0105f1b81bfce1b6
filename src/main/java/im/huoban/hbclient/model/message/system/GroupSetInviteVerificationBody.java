/*
 * Models the system message that a group's invite-verification setting was switched, carrying the
 * new on/off state and a version, and renders a one-line description of the change.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupSetInviteVerificationBody extends SystemBody {

    // 验证状态
    private boolean inviteVerification;
    private long version;

    public boolean isInviteVerification() {
        return inviteVerification;
    }

    public void setInviteVerification(boolean inviteVerification) {
        this.inviteVerification = inviteVerification;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupSetInviteVerification.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupSetInviteVerification groupSetInviteVerification = (SocketProtocol.SocketBodyGroupSetInviteVerification) body;
        // Both fields are copied straight from the protobuf body with no presence checks.
        setInviteVerification(groupSetInviteVerification.getInviteVerification());
        setVersion(groupSetInviteVerification.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupSetInviteVerification.Builder socketBody = SocketProtocol.SocketBodyGroupSetInviteVerification.newBuilder();
        socketBody.setInviteVerification(isInviteVerification());
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        String format = ResourceUtils.getString(R.string.system_message_group_set_invite_verification);
        String[] openOrClose = ResourceUtils.getStringArray(R.array.open_or_close);
        // The first argument is index 0 of the open_or_close array when verification is on and
        // index 1 when it is off. The second argument is the R.string.no text only when
        // verification is off, and empty otherwise.
        return String.format(format, isInviteVerification() ? openOrClose[0] : openOrClose[1],
                !isInviteVerification() ? ResourceUtils.getString(R.string.no) : "");
    }

}
