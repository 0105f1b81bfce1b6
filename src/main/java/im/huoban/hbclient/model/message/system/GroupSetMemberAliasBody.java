/*
 * Models the system message that a member changed their alias in a group, holding the old and new
 * aliases plus member and own version numbers. The protobuf body is copied into these fields.
 * conversationListDescription names the actor with the R.string.you text when the sender is the
 * logged-in user, or with the quoted old alias otherwise. It then picks the live-group text or the
 * ordinary one.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupSetMemberAliasBody extends SystemBody {

    // 旧的备注名称
    private String oldMemberAlias;
    // 新的备注名称
    private String newMemberAlias;
    // 成员版本号
    private long memberVersion;
    // 自己的版本号
    private long myVersion;

    public String getOldMemberAlias() {
        return oldMemberAlias;
    }

    public void setOldMemberAlias(String oldMemberAlias) {
        this.oldMemberAlias = oldMemberAlias;
    }

    public String getNewMemberAlias() {
        return newMemberAlias;
    }

    public void setNewMemberAlias(String newMemberAlias) {
        this.newMemberAlias = newMemberAlias;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    public long getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(long myVersion) {
        this.myVersion = myVersion;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupSetMemberAlias.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // All four fields are copied unconditionally, while localBodyToSocketBody writes back only
        // the two aliases.
        SocketProtocol.SocketBodyGroupSetMemberAlias groupSetMemberAlias = (SocketProtocol.SocketBodyGroupSetMemberAlias) body;
        setOldMemberAlias(groupSetMemberAlias.getOldMemberAlias());
        setNewMemberAlias(groupSetMemberAlias.getNewMemberAlias());
        setMemberVersion(groupSetMemberAlias.getMemberVersion());
        setMyVersion(groupSetMemberAlias.getMyVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupSetMemberAlias.Builder socketBody = SocketProtocol.SocketBodyGroupSetMemberAlias
                .newBuilder();
        socketBody.setNewMemberAlias(getNewMemberAlias());
        socketBody.setOldMemberAlias(getOldMemberAlias());
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        String name = "";
        // 是自己
        if (getMessageSenderId() == Account.getInstance().getUserId()) {
            name = AppUtils.getApp().getString(R.string.you);
        }
        // 不是自己
        else {
            name = String.format("“%s”", getOldMemberAlias());
        }

        // 根据id查询到群聊，判断是否为直播群
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group != null && group.isLive()) {
            return StringUtils.format(R.string.system_message_live_set_member_alias, name, getNewMemberAlias());
        }
        return AppUtils.getApp().getString(R.string.system_message_group_set_member_alias, name, getNewMemberAlias());
    }
}
