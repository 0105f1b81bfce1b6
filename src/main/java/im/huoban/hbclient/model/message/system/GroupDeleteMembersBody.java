/*
 * Models a notice that members were removed from a group: the operator, the removed members, and a
 * flag marking removal because the group was dissolved. It converts to and from the
 * SocketBodyGroupDeleteMembers protobuf message. It builds the conversation text from the operator
 * name and either the removed names or the localized "you" text when the logged-in account is
 * among them.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：移除群成员
 */
public class GroupDeleteMembersBody extends SystemBody {
    /**
     * 操作人
     */
    private GroupMemberBodyItem member;
    /**
     * 被移除成员列表
     */
    private List<GroupMemberBodyItem> members;
    /**
     * 是不是因为解散被踢出群
     */
    private boolean dissolve;

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
    }

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public boolean isDissolve() {
        return dissolve;
    }

    public void setDissolve(boolean dissolve) {
        this.dissolve = dissolve;
    }

    @Override
    public String getSocketBodyType() {
        // The body type is the simple name of the generated protobuf class.
        return SocketProtocol.SocketBodyGroupDeleteMembers.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupDeleteMembers socketBody = (SocketProtocol.SocketBodyGroupDeleteMembers) object;
        // Members are assigned only for a non-empty list, so when no one is listed the field keeps
        // its prior value, which is null on a new instance.
        if (socketBody.getMembersList() != null && socketBody.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> members = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember member : socketBody.getMembersList()) {
                GroupMemberBodyItem item = new GroupMemberBodyItem();
                item.setMemberId(member.getUserId());
                item.setName(member.getName());
                members.add(item);
            }
            setMembers(members);
        }

        // Generated protobuf getters for message fields return a default instance rather than null
        // when unset. So this branch runs for every message, and an absent operator becomes an
        // item with default id and name.
        if (socketBody.getMember() != null) {
            GroupMemberBodyItem member = new GroupMemberBodyItem();
            member.setMemberId(socketBody.getMember().getUserId());
            member.setName(socketBody.getMember().getName());
            setMember(member);
        }
        // The dissolve flag is copied unconditionally.
        setDissolve(socketBody.getDissolve());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupDeleteMembers.Builder socketBody = SocketProtocol.SocketBodyGroupDeleteMembers.newBuilder();
        // 被移除用户
        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem item : getMembers()) {
                SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
                member.setUserId(item.getMemberId());
                member.setName(item.getName());
                socketBody.addMembers(member);
            }
        }
        // 操作人
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setUserId(getMember().getMemberId());
            member.setName(getMember().getName());
            socketBody.setMember(member);
        }
        // The flag is always written, whether or not any members or operator were added.
        socketBody.setDissolve(isDissolve());
        // The builder is returned unbuilt.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        // The format takes two placeholders: first the operator name, then the removed members.
        String format = ResourceUtils.getString(R.string.system_message_group_delete_members);

        String name = GroupManager.getInstance().checkGroupMemberName(getMember());
        // Stays empty when members is null, so the second placeholder prints as an empty string.
        String me = "";
        if (getMembers() != null) {
            int userId = Account.getInstance().getUserId();
            boolean isMe = false;
            // There is no break, so every item is scanned; any single match with the current user
            // id sets isMe.
            for (GroupMemberBodyItem item : getMembers()) {
                if (item.getMemberId() == userId) {
                    isMe = true;
                }
            }

            //我被移除群聊
            if (isMe) {
                // When the current account is among the removed, only the R.string.you text is
                // shown and the other names are left out. For example, with removed ids 5 and 7
                // and current user 7, only that text appears.
                me = AppUtils.getApp().getString(R.string.you);
            } else {
                me = GroupManager.getInstance().checkGroupMemberNames(getMembers());
            }

        }
        return String.format(format, name, me);
    }
}
