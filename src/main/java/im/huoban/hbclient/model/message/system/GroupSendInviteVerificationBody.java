/*
 * Models a system message saying that a group invitation awaiting verification was sent. It
 * carries the owner, the inviter, the invited entries, the admins, an expiry time and the
 * confirmed and rejected flags. socketBodyToLocalBody fills the fields from the protobuf body, and
 * localBodyToSocketBody writes them back into a builder. conversationListDescription picks the
 * manager text or the ordinary-member text according to meIsManager. getSystemBodyStyle wraps that
 * text and adds a clickable tail only for a manager while the request is still pending and
 * unexpired.
 */
package im.huoban.hbclient.model.message.system;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

// 群内已发起入群邀请
public class GroupSendInviteVerificationBody extends SystemBody {

    // 群主
    private GroupMemberBodyItem owner;
    // 邀请人
    private GroupMemberBodyItem inviter;
    /**
     * In every description a rejection takes precedence over this flag.
     */
    private boolean hasConfirmed;
    private boolean hasReject;
    /**
     * Invited entries; an entry whose memberId is 0 is counted as a department rather than a
     * person when the manager description is built.
     */
    private List<GroupMemberBodyItem> members;
    /**
     * Compared with TimeManager's current timestamp, and the request counts as expired once the
     * current value is greater than or equal to this one. An unset value of 0 therefore reads as
     * expired for any non-negative current time.
     */
    private long expiredTimestamp;
    // 管理员
    private List<GroupMemberBodyItem> admins;

    public GroupMemberBodyItem getOwner() {
        return owner;
    }

    public void setOwner(GroupMemberBodyItem owner) {
        this.owner = owner;
    }

    public GroupMemberBodyItem getInviter() {
        return inviter;
    }

    public void setInviter(GroupMemberBodyItem inviter) {
        this.inviter = inviter;
    }

    public boolean isHasConfirmed() {
        return hasConfirmed;
    }

    public void setHasConfirmed(boolean hasConfirmed) {
        this.hasConfirmed = hasConfirmed;
    }

    public boolean isHasReject() {
        return hasReject;
    }

    public void setHasReject(boolean hasReject) {
        this.hasReject = hasReject;
    }

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public List<GroupMemberBodyItem> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GroupMemberBodyItem> admins) {
        this.admins = admins;
    }


    /**
     * Returns true when the logged-in user's id equals the owner's memberId or any admin's
     * memberId. A null owner, or a null or empty admin list, just contributes false. Both
     * description branches and the clickable span depend on this result, so it is only meaningful
     * after owner and admins have been filled.
     */
    public boolean meIsManager() {
        int myId = Account.getInstance().getUserId();
        // 根据权限判定属于哪一条
        boolean meIsOwner = false;
        if (owner != null && owner.getMemberId() == myId) {
            meIsOwner = true;
        }
        boolean meIsAdmin = false;
        if (admins != null && admins.size() > 0) {
            // Scans linearly and stops at the first match, so duplicate admin entries do not
            // change the result.
            for (GroupMemberBodyItem admin : admins) {
                if (admin.getMemberId() == myId) {
                    meIsAdmin = true;
                    break;
                }
            }
        }
        return meIsOwner || meIsAdmin;

    }

    @Override
    public String getSocketBodyType() {
        // Identifies this body by the simple name of the protobuf message class it converts to and
        // from.
        return SocketProtocol.SocketBodyGroupSendInviteVerification.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // Casts without a type check, so a body of any other message type throws
        // ClassCastException.
        SocketProtocol.SocketBodyGroupSendInviteVerification groupSendInviteVerification = (SocketProtocol.SocketBodyGroupSendInviteVerification) body;
        setHasConfirmed(groupSendInviteVerification.getHasConfirmed());
        setExpiredTimestamp(groupSendInviteVerification.getExpiredTimestamp());
        // The scalar fields are copied unconditionally. The object fields below are set only when
        // present in the message; otherwise they keep their existing value, which is null on a
        // fresh instance.
        setHasReject(groupSendInviteVerification.getHasReject());

        // owner
        if (groupSendInviteVerification.hasOwner()) {
            GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
            groupMemberBodyItem.setMemberId(groupSendInviteVerification.getOwner().getUserId());
            groupMemberBodyItem.setName(groupSendInviteVerification.getOwner().getName());
            setOwner(groupMemberBodyItem);
        }
        // inviter
        if (groupSendInviteVerification.hasInviter()) {
            GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
            groupMemberBodyItem.setMemberId(groupSendInviteVerification.getInviter().getUserId());
            groupMemberBodyItem.setName(groupSendInviteVerification.getInviter().getName());
            setInviter(groupMemberBodyItem);
        }
        // members
        if (groupSendInviteVerification.getMembersList() != null && groupSendInviteVerification.getMembersList().size() > 0) {
            List<GroupMemberBodyItem> members = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember protobufSocketBodyGroupMember : groupSendInviteVerification.getMembersList()) {
                GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
                groupMemberBodyItem.setMemberId(protobufSocketBodyGroupMember.getUserId());
                groupMemberBodyItem.setName(protobufSocketBodyGroupMember.getName());
                members.add(groupMemberBodyItem);
            }
            setMembers(members);
        }
        // admins
        if (groupSendInviteVerification.getAdminsCount() > 0) {
            List<GroupMemberBodyItem> admins = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember protobufSocketBodyGroupMember : groupSendInviteVerification.getAdminsList()) {
                GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
                groupMemberBodyItem.setMemberId(protobufSocketBodyGroupMember.getUserId());
                groupMemberBodyItem.setName(protobufSocketBodyGroupMember.getName());
                admins.add(groupMemberBodyItem);
            }
            setAdmins(admins);
        }

    }

    @Override
    public Object localBodyToSocketBody() {
        // Reverses socketBodyToLocalBody: scalars are always written, owner and inviter only when
        // non-null, and members and admins only when non-empty.
        SocketProtocol.SocketBodyGroupSendInviteVerification.Builder socketBody = SocketProtocol.SocketBodyGroupSendInviteVerification.newBuilder();
        socketBody.setHasConfirmed(isHasConfirmed());
        socketBody.setExpiredTimestamp(getExpiredTimestamp());
        socketBody.setHasReject(isHasReject());
        // owner
        if (getOwner() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            groupMember.setUserId(getOwner().getMemberId());
            groupMember.setName(getOwner().getName());
            socketBody.setOwner(groupMember);
        }
        // inviter
        if (getInviter() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            groupMember.setUserId(getInviter().getMemberId());
            groupMember.setName(getInviter().getName());
            socketBody.setInviter(groupMember);
        }
        // members
        if (getMembers() != null && getMembers().size() > 0) {
            for (GroupMemberBodyItem member : getMembers()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = socketBody.addMembersBuilder();
                groupMember.setName(member.getName());
                groupMember.setUserId(member.getMemberId());
            }
        }
        // admins
        if (getAdmins() != null && getAdmins().size() > 0) {
            for (GroupMemberBodyItem admin : getAdmins()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = socketBody.addAdminsBuilder();
                groupMember.setName(admin.getName());
                groupMember.setUserId(admin.getMemberId());
            }
        }
        // Returns the builder itself rather than a built message.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        String tempDescription = "";
        // 管理员和群主看得见
        if (meIsManager()) {
            String[] confirms = ResourceUtils
                    .getStringArray(R.array.system_message_group_send_invite_verification_confirmed_owner);
            String confirmedStatus = "";
            // 确认状态
            if (isHasReject()) {
                confirmedStatus = confirms[3];
            } else if (isHasConfirmed()) {
                confirmedStatus = confirms[0];
            } else {
                // 判断是否过期
                long expiredTimestamp = getExpiredTimestamp();
                long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();
                if (currentTimestamp >= expiredTimestamp) {
                    confirmedStatus = confirms[1];
                } else
                    confirmedStatus = confirms[2];
            }
            // 统计成员数和部门数（memberId 为 0 的是部门）
            int memberCount = 0;
            int groupCount = 0;
            if (getMembers() != null) {
                for (GroupMemberBodyItem member : getMembers()) {
                    // For example, memberIds 12, 0 and 34 give memberCount 2 and groupCount 1, so
                    // both phrases are built and joined by the R.string.and text.
                    if (member.getMemberId() == 0) {
                        groupCount++;
                    } else {
                        memberCount++;
                    }
                }
            }
            StringBuilder toAddString = new StringBuilder();
            // A null or empty member list leaves both counts at 0 and falls into the last branch,
            // which formats the member phrase with a count of 0.
            if (memberCount > 0 && groupCount > 0) {
                toAddString.append(StringUtils.format(
                        R.string.system_message_group_send_invite_verification_owner_member, memberCount));
                toAddString.append(ResourceUtils.getString(R.string.and));
                toAddString.append(StringUtils.format(
                        R.string.system_message_group_send_invite_verification_owner_department, groupCount));
            } else if (groupCount > 0) {
                toAddString.append(StringUtils.format(
                        R.string.system_message_group_send_invite_verification_owner_department, groupCount));
            } else {
                toAddString.append(StringUtils.format(
                        R.string.system_message_group_send_invite_verification_owner_member, memberCount));
            }
            // The owner format takes three arguments in this order: the inviter's display name
            // from GroupManager, the count phrase and the status.
            tempDescription = String.format(
                    ResourceUtils.getString(R.string.system_message_group_send_invite_verification_owner),
                    GroupManager.getInstance().checkGroupMemberName(getInviter()), toAddString.toString(),
                    confirmedStatus);
        }
        // 普通成员
        else {
            String[] confirms = ResourceUtils
                    .getStringArray(R.array.system_message_group_send_invite_verification_confirmed_no_owner);
            // Non-managers see only three states and no expiry check: rejected (index 2), then
            // confirmed (index 0), otherwise index 1. An expired, undecided request therefore
            // still shows index 1.
            String confirmStatus = isHasReject() ? confirms[2] : isHasConfirmed() ? confirms[0] : confirms[1];
            tempDescription = String.format(
                    ResourceUtils.getString(R.string.system_message_group_send_invite_verification_no_owner),
                    confirmStatus);
        }
        return tempDescription;
    }

    @Override
    public SpannableString getSystemBodyStyle(final View.OnClickListener listener) {
        final String description = conversationListDescription();
        // Non-managers, and managers once the request is confirmed, rejected or expired, get plain
        // text. Only a pending, unexpired request gets a span, using the same >= expiry rule as
        // the description.
        if (meIsManager()) {
            SpannableString spanString = new SpannableString(description);

            long expiredTimestamp = getExpiredTimestamp();
            long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();

            if (isHasConfirmed() || currentTimestamp >= expiredTimestamp || isHasReject()) {
                return spanString;
            }

            ClickableSpan clickableSpan = getClickableSpan(listener, R.color.blue);
            // The span covers the last three characters; for example, a 40-character description
            // gets it on indices 37 to 40. A description shorter than three characters would give
            // a negative start and make setSpan throw.
            spanString.setSpan(clickableSpan, spanString.length() - 3, spanString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spanString;
        }

        return new SpannableString(description);
    }

}
