/*
 * Represents a group notice that turns privacy protection on or off, with a version number. Flag
 * and version come from a SocketBodySetGroupPrivacyProtect, and the flag is written back through a
 * builder. The preview text formats a string resource with the open or close label.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

public class SetGroupPrivacyProtectBody extends SystemBody {
    private boolean privacyProtect;
    /**
     * Holds 0 until filled from the socket message.
     */
    private long version;

    public boolean isPrivacyProtect() {
        return privacyProtect;
    }

    public void setPrivacyProtect(boolean privacyProtect) {
        this.privacyProtect = privacyProtect;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodySetGroupPrivacyProtect.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // body must be a SocketBodySetGroupPrivacyProtect, or the cast throws.
        SocketProtocol.SocketBodySetGroupPrivacyProtect socketBodySetPrivacyProtect = (SocketProtocol.SocketBodySetGroupPrivacyProtect) body;
        setPrivacyProtect(socketBodySetPrivacyProtect.getPrivacyProtect());
        setVersion(socketBodySetPrivacyProtect.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodySetGroupPrivacyProtect.Builder builder = SocketProtocol.SocketBodySetGroupPrivacyProtect.newBuilder();
        builder.setPrivacyProtect(isPrivacyProtect());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String openOrCloseDescription;
        // Index 0 of open_or_close is the label for true and index 1 the label for false, so the
        // array needs two entries.
        String[] openOrCloseArray = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);
        if (isPrivacyProtect()) {
            openOrCloseDescription = openOrCloseArray[0];
        } else {
            openOrCloseDescription = openOrCloseArray[1];
        }
        // The pattern is read through ResourceUtils rather than AppUtils and receives the chosen
        // label as its single argument.
        return String.format(ResourceUtils.getString(R.string.system_message_group_privacy_protect), openOrCloseDescription);
    }
}
