/*
 * Models the system message for a member's request to join a group that awaits manager
 * verification. It holds the owner, the admins, the requesting member, an expiry time and the
 * confirmed and rejected flags. Protobuf fields are copied in by socketBodyToLocalBody and out by
 * localBodyToSocketBody. meIsManager compares the logged-in user id with the owner and admins, and
 * its result chooses between a manager text with four statuses and a member text with three.
 * getSystemBodyStyle makes the tail clickable only for a pending request seen by a manager.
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

import java.util.ArrayList;
import java.util.List;

public class GroupSendRequestJoinVerificationBody extends SystemBody {

    // 群主
    private GroupMemberBodyItem owner;
    // 管理员
    private List<GroupMemberBodyItem> admins;
    // 请求入群成员
    private GroupMemberBodyItem member;
    /**
     * The request counts as expired when TimeManager's current timestamp is greater than or equal
     * to this value.
     */
    private long expiredTimestamp;
    private boolean hasConfirmed;
    private boolean hasReject;

    public GroupMemberBodyItem getOwner() {
        return owner;
    }

    public void setOwner(GroupMemberBodyItem owner) {
        this.owner = owner;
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

    public GroupMemberBodyItem getMember() {
        return member;
    }

    public void setMember(GroupMemberBodyItem member) {
        this.member = member;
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
     * Returns true when the current account id matches the owner's memberId or any admin's
     * memberId. A missing owner or an empty admin list yields false for that part, which sends the
     * user to the ordinary-member texts.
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
        return SocketProtocol.SocketBodyGroupSendRequestJoinVerification.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // Casts without a type check, so a body of any other protobuf type throws
        // ClassCastException.
        SocketProtocol.SocketBodyGroupSendRequestJoinVerification groupSendRequestJoinVerification = (SocketProtocol.SocketBodyGroupSendRequestJoinVerification) body;
        setHasConfirmed(groupSendRequestJoinVerification.getHasConfirmed());
        setExpiredTimestamp(groupSendRequestJoinVerification.getExpiredTimestamp());
        setHasReject(groupSendRequestJoinVerification.getHasReject());
        // owner
        if (groupSendRequestJoinVerification.hasOwner()) {
            GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
            groupMemberBodyItem.setMemberId(groupSendRequestJoinVerification.getOwner().getUserId());
            groupMemberBodyItem.setName(groupSendRequestJoinVerification.getOwner().getName());
            setOwner(groupMemberBodyItem);
        }
        // member
        if (groupSendRequestJoinVerification.hasRequestMember()) {
            GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
            groupMemberBodyItem.setMemberId(groupSendRequestJoinVerification.getRequestMember().getUserId());
            groupMemberBodyItem.setName(groupSendRequestJoinVerification.getRequestMember().getName());
            setMember(groupMemberBodyItem);
        }
        // admins
        if (groupSendRequestJoinVerification.getAdminsCount() > 0) {
            List<GroupMemberBodyItem> admins = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember protobufSocketBodyGroupMember : groupSendRequestJoinVerification.getAdminsList()) {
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
        // Writes fields back in the same shape: scalars always, owner and requester only when
        // non-null, and admins only when non-empty.
        SocketProtocol.SocketBodyGroupSendRequestJoinVerification.Builder socketBody = SocketProtocol.SocketBodyGroupSendRequestJoinVerification.newBuilder();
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
        // request member
        if (getMember() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder groupMember = SocketProtocol.SocketBodyGroupMember.newBuilder();
            groupMember.setName(getMember().getName());
            groupMember.setUserId(getMember().getMemberId());
            socketBody.setRequestMember(groupMember);
        }
        // admins
        if (getAdmins() != null && getAdmins().size() > 0) {
            for (GroupMemberBodyItem admin : getAdmins()) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMember = socketBody.addAdminsBuilder();
                groupMember.setName(admin.getName());
                groupMember.setUserId(admin.getMemberId());
            }
        }
        // The builder is returned unbuilt.
        return socketBody;
    }

    @Override
    public String conversationListDescription() {
        String tempDescription = "";
        // 【管理员权限】可见，请求进群提示
        if (meIsManager()) {
            String[] confirms = ResourceUtils
                    .getStringArray(R.array.system_message_group_send_invite_verification_confirmed_owner);
            String confirmedStatus = "";
            // Priority is rejected (index 3), then confirmed (index 0), then expired (index 1)
            // versus pending (index 2). For example, an undecided request whose expiry equals the
            // current timestamp is already shown as expired.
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
            tempDescription = String.format(
                    ResourceUtils.getString(R.string.system_message_group_send_join_verification),
                    GroupManager.getInstance().checkGroupMemberName(getMember()), confirmedStatus);

        }
        // 普通成员，发送等待管理员验证
        else {
            String[] confirms = ResourceUtils
                    .getStringArray(R.array.system_message_group_send_invite_verification_confirmed_no_owner);
            // Ordinary members see rejected (index 2), confirmed (index 0) or otherwise index 1,
            // with no expiry check and the same texts as the invite body.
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
        if (meIsManager()) {
            SpannableString spanString = new SpannableString(description);

            long expiredTimestamp = getExpiredTimestamp();
            long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();

            // Any of confirmed, rejected or expired leaves the text plain for managers. Ordinary
            // members always get plain text from the final return.
            if (isHasConfirmed() || currentTimestamp >= expiredTimestamp || isHasReject()) {
                return spanString;
            }

            ClickableSpan clickableSpan = getClickableSpan(listener, R.color.blue);
            // The span covers the last three characters, for example indices 27 to 30 of a
            // 30-character text. A text shorter than three characters would make setSpan throw.
            spanString.setSpan(clickableSpan, spanString.length() - 3, spanString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return spanString;
        }

        return new SpannableString(description);
    }

}
