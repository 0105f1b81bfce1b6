/*
 * Represents the notice that a group hit its member limit. It reads nothing from the incoming
 * message, sends an empty builder, and shows fixed conversation-list text.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupMemberOutOfLimitBody extends SystemBody {
    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupMemberOutOfLimit.class.getSimpleName();
    }

    /**
     * No field of the incoming body is read, so this conversion leaves the object unchanged.
     */
    @Override
    public void socketBodyToLocalBody(Object socketBody) {

    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupMemberOutOfLimit.Builder organizationOutOfLimit =
                SocketProtocol.SocketBodyGroupMemberOutOfLimit.newBuilder();
        // An empty builder is returned as is, not built.
        return organizationOutOfLimit;
    }

    @Override
    public String conversationListDescription() {
        return ResourceUtils.getString(R.string.system_group_member_out_of_limit);
    }
}
