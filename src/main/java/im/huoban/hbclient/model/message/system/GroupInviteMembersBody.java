/*
 * Carries a "members invited and joined" system message: the inviter, the invited members, a
 * create flag, two version numbers and a group notice. socketBodyToLocalBody copies every field
 * from the socket message. localBodyToSocketBody writes back the create flag, inviter, members and
 * notice, but not the two versions. Both display methods first check whether the conversation's
 * group is live. Non-live or unknown groups get the group invite text, which can end with a
 * clickable "created" suffix. Live groups get the live text and the superclass styling.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 群聊邀请成员并入群操作
 <key: GroupInviteMembers> SocketBodyGroupInviteMembers
 */
public class GroupInviteMembersBody extends SystemBody {

    // 被邀请成员（非创建成员）
    private List<GroupMemberBodyItem> members;
    // 邀请人
    private GroupMemberBodyItem inviter;
    // 是否是创建群
    private boolean isCreate;
    // 群历史和群实时信息版本号
    private long version;
    // 群历史成员版本号
    private long memberVersion;

    // 群公告
    private String groupNotice;

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public GroupMemberBodyItem getInviter() {
        return inviter;
    }

    public void setInviter(GroupMemberBodyItem inviter) {
        this.inviter = inviter;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }

    /**
     * Maps null to an empty string, so the value passed to builder.setGroupNotice is never null;
     * generated protobuf setters reject null.
     */
    public String getGroupNotice() {
        if (groupNotice == null) {
            return "";
        }
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupInviteMembers.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupInviteMembers socketBodyGroupInviteMembers = (SocketProtocol.SocketBodyGroupInviteMembers)body;

        // These four values are copied without any presence check, so they always overwrite what
        // the object held before.
        setVersion(socketBodyGroupInviteMembers.getVersion());
        setMemberVersion(socketBodyGroupInviteMembers.getMemberVersion());
        setCreate(socketBodyGroupInviteMembers.getIsCreate());
        setGroupNotice(socketBodyGroupInviteMembers.getGroupNotice());

        // The inviter is replaced only when the message has one; otherwise the previous value
        // stays, which is null on a new object. Both display methods read getInviter() whenever
        // isCreate is true.
        if (socketBodyGroupInviteMembers.hasInviter()) {
            GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
            groupMember.setName(socketBodyGroupInviteMembers.getInviter().getName());
            groupMember.setMemberId(socketBodyGroupInviteMembers.getInviter().getUserId());
            setInviter(groupMember);
        }

        // An empty member list leaves the members field unchanged instead of setting an empty
        // list.
        if (socketBodyGroupInviteMembers.getMembersList() != null && socketBodyGroupInviteMembers.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> groupMembers = new ArrayList<>();

            for (SocketProtocol.SocketBodyGroupMember member : socketBodyGroupInviteMembers.getMembersList()) {
                GroupMemberBodyItem groupMember = new GroupMemberBodyItem();
                groupMember.setMemberId(member.getUserId());
                groupMember.setName(member.getName());
                groupMembers.add(groupMember);
            }
            setMembers(groupMembers);
        }
    }

    @Override
    public Object localBodyToSocketBody() {

        // Only the create flag, inviter, members and notice are copied here; version and
        // memberVersion are not written to the builder.
        SocketProtocol.SocketBodyGroupInviteMembers.Builder builder = SocketProtocol.SocketBodyGroupInviteMembers.newBuilder();
        builder.setIsCreate(isCreate());

        if (getInviter() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder inviter = SocketProtocol.SocketBodyGroupMember.newBuilder();
            inviter.setName(getInviter().getName());
            inviter.setUserId(getInviter().getMemberId());
            builder.setInviter(inviter);
        }

        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem member : getMembers()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
                groupMember.setName(member.getName());
                groupMember.setUserId(member.getMemberId());
                builder.addMembers(groupMember);
            }
        }
        builder.setGroupNotice(getGroupNotice());
        return builder;
    }

    @Override
    public String conversationListDescription() {
        // A group that is missing or not live selects the group wording with three format
        // arguments; a live group selects the live wording with two.
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group == null || !group.isLive()) {
            String systemMessageString = ResourceUtils.getString(R.string.system_message_group_invite_members);

            String createString = "";
            // The create suffix is added only when this is a group creation and the inviter is the
            // current account; otherwise an empty string fills the third slot.
            if (isCreate() && Account.getInstance().isMe(getInviter().getMemberId())) {
                createString = ResourceUtils.getString(R.string.system_message_group_invite_members_create);
            }
            return String.format(systemMessageString, GroupManager.getInstance().checkGroupMemberName(getInviter()), GroupManager.getInstance().checkGroupMemberNames(getMembers()), createString);
        } else {
            String systemMessageString = ResourceUtils.getString(R.string.system_message_live_invite_members);
            return String.format(systemMessageString, GroupManager.getInstance().checkGroupMemberName(getInviter()), GroupManager.getInstance().checkGroupMemberNames(getMembers()));
        }

    }

    @Override
    public SpannableString getSystemBodyStyle(final View.OnClickListener onClickListener) {
        Group group = GroupManager.getInstance().getGroup(getBaseConversationId());
        if (group == null || !group.isLive()) {
            String s = conversationListDescription();
            SpannableString text = new SpannableString(s);

            // This uses the same condition as conversationListDescription, so the span is applied
            // only when the create suffix was appended at the end of the text.
            if (isCreate() && Account.getInstance().isMe(getInviter().getMemberId())) {
                ClickableSpan targetSpan = getClickableSpan(onClickListener, R.color.blue);
                // The offsets count from the end of the text: for a 30-character result the span
                // covers indices 25 to 28. This relies on the create suffix being the final part
                // of the formatted string.
                text.setSpan(targetSpan, s.length() - 5, s.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return text;
        } else {
            // Live groups take the superclass styling instead of a custom span.
            return super.getSystemBodyStyle(onClickListener);
        }
    }
}
