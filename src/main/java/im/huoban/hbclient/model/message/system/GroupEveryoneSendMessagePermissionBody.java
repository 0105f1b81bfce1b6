/*
 * Carries the group setting that allows or forbids every member to send messages, plus a version.
 * Both conversion methods map just these two scalar fields to and from the
 * SocketBodyGroupEveryoneSendMessagePermission protobuf message. The display text picks live or
 * normal group wording and fills it with the first or second entry of the open_or_close string
 * array.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 类说明：设置群成员发言权限
 */
public class GroupEveryoneSendMessagePermissionBody extends SystemBody {
    /**
     * 是否允许所有成员发言
     */
    private boolean allowEveryoneSendMessage;
    /**
     * 版本号
     */
    private long version;

    public boolean isAllowEveryoneSendMessage() {
        return allowEveryoneSendMessage;
    }

    public void setAllowEveryoneSendMessage(boolean allowEveryoneSendMessage) {
        this.allowEveryoneSendMessage = allowEveryoneSendMessage;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String getSocketBodyType() {
        // The body type is the simple name of the generated protobuf class.
        return SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission socketBody = (SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission) object;
        // Both fields are scalars, so they are copied without presence checks.
        setAllowEveryoneSendMessage(socketBody.getAllowEveryoneSendMessage());
        setVersion(socketBody.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission.Builder socketBody = SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission.newBuilder();
        socketBody.setAllowEveryoneSendMessage(isAllowEveryoneSendMessage());
        socketBody.setVersion(getVersion());

        // The builder is returned unbuilt.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // Index 0 is used when sending is allowed and index 1 when it is not, so the array needs
        // at least two entries.
        String[] filter = AppUtils.getApp().getResources().getStringArray(R.array.open_or_close);

        // The group is looked up by the base conversation id; when it is not found, the normal
        // group wording is used.
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group != null && group.isLive()) {
            return StringUtils.format(R.string.system_live_everyone_send_message, isAllowEveryoneSendMessage() ? filter[0] : filter[1]);
        } else {
            return StringUtils.format(R.string.system_group_everyone_send_message, isAllowEveryoneSendMessage() ? filter[0] : filter[1]);
        }
    }
}
