/*
 * Describes the system notice that toggles whether group admins may mention everyone, storing that
 * flag and a version. The two conversion methods copy both fields straight to and from
 * SocketBodyGroupAdminAtAllSupport. The description turns the flag into a localized on or off word
 * inside the matching string resource.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupAdminAtAllSupportBody extends SystemBody {

    private boolean adminAtAllSupport;
    private long version;

    public boolean isAdminAtAllSupport() {
        return adminAtAllSupport;
    }

    public void setAdminAtAllSupport(boolean adminAtAllSupport) {
        this.adminAtAllSupport = adminAtAllSupport;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupAdminAtAllSupport.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupAdminAtAllSupport m = (SocketProtocol.SocketBodyGroupAdminAtAllSupport) socketBody;
        // Both fields are primitives, so values absent from the message arrive as false and 0.
        setAdminAtAllSupport(m.getAdminAtAllSupport());
        setVersion(m.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupAdminAtAllSupport.Builder body = SocketProtocol.SocketBodyGroupAdminAtAllSupport.newBuilder();
        body.setAdminAtAllSupport(isAdminAtAllSupport());
        body.setVersion(getVersion());
        return body;
    }

    @Override
    public String conversationListDescription() {
        // The open_or_close array must hold at least two entries. Index 0 is used when the flag is
        // true and index 1 when it is false, so a false flag picks str[1].
        String[] str = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        return StringUtils.format(R.string.system_group_admin_at_all_support, isAdminAtAllSupport() ? str[0] : str[1]);
    }
}
