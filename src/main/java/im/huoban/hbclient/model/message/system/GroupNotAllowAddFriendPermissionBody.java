/*
 * Carries a group's not-allow-add-friend flag and a version number, and describes the change for
 * the conversation list. Both fields are copied verbatim in each direction between the protobuf
 * message and this body. Neither conversion has an optional part here, unlike the member-based
 * bodies.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupNotAllowAddFriendPermissionBody extends SystemBody {
    private boolean notAllowAddFriend;
    private long version;

    public boolean isNotAllowAddFriend() {
        return notAllowAddFriend;
    }

    public void setNotAllowAddFriend(boolean notAllowAddFriend) {
        this.notAllowAddFriend = notAllowAddFriend;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission updateGroupName =
                (SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission) socketBody;

        // Both scalars are copied as received. An unset field reads as the protobuf default, false
        // or 0.
        setNotAllowAddFriend(updateGroupName.getNotAllowAddFriend());
        setVersion(updateGroupName.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission.Builder pb =
                SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission.newBuilder();
        pb.setNotAllowAddFriend(isNotAllowAddFriend());
        pb.setVersion(getVersion());
        // Returns the builder rather than a built message.
        return pb;
    }

    @Override
    public String conversationListDescription() {
        // Index 0 is used when adding friends is not allowed and index 1 otherwise, so the array
        // resource needs at least two entries.
        String[] openOrClose = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);

        return StringUtils.format(R.string.system_group_not_allow_add_friend,
                isNotAllowAddFriend() ? openOrClose[0] : openOrClose[1]);
    }
}
