/*
 * Carries a group appeal system message: the appeal reason, its status, and the owner and admins
 * the appeal concerns. It converts to and from the SocketBodyGroupAppeal protobuf message, with
 * socketBodyToLocalBody filling the fields from a received message and localBodyToSocketBody
 * rebuilding a builder from them. The display methods all go through meIsManager, which checks the
 * logged-in account against the owner and the admins. Managers see status-specific text, with a
 * clickable tail for rejected or suspended appeals, while every other account sees one fixed
 * member string.
 */
package im.huoban.hbclient.model.message.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：申诉
 */
public class GroupAppealBody extends SystemBody {
    /**
     * 群管理员 （被申诉的）
     */
    private List<GroupMemberBodyItem> admins;
    /**
     * 群主 （被申诉的）,可为nil
     */
    private GroupMemberBodyItem owner;
    /**
     * 申诉理由，申诉开启时存放，其他状态可为nil
     */
    private String reason;
    /**
     * 申诉状态
     */
    private CommonProtocol.CommonAppealStatus appealStatus;

    /**
     * Returns null when the received message listed no admins, because socketBodyToLocalBody only
     * assigns the list when the admin count is above zero.
     */
    public List<GroupMemberBodyItem> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GroupMemberBodyItem> admins) {
        this.admins = admins;
    }

    public GroupMemberBodyItem getOwner() {
        return owner;
    }

    public void setOwner(GroupMemberBodyItem owner) {
        this.owner = owner;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public CommonProtocol.CommonAppealStatus getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(CommonProtocol.CommonAppealStatus appealStatus) {
        this.appealStatus = appealStatus;
    }

    @Override
    public String getSocketBodyType() {
        // The body type is the simple name of the generated protobuf class, so renaming that
        // message class changes this value.
        return SocketProtocol.SocketBodyGroupAppeal.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        // The cast requires a SocketBodyGroupAppeal; any other object throws ClassCastException.
        SocketProtocol.SocketBodyGroupAppeal socketBody = (SocketProtocol.SocketBodyGroupAppeal) object;
        setReason(socketBody.getReason());
        setAppealStatus(socketBody.getAppealStatus());
        // Admins are replaced only when the message lists at least one; with zero admins the field
        // keeps its current value, which is null on a new instance.
        if (socketBody.getAdminsCount() > 0) {
            List<GroupMemberBodyItem> admins = new ArrayList<>();
            for (SocketProtocol.SocketBodyGroupMember member : socketBody.getAdminsList()) {
                GroupMemberBodyItem item = new GroupMemberBodyItem();
                item.setMemberId(member.getUserId());
                item.setName(member.getName());
                admins.add(item);
            }
            setAdmins(admins);
        }
        // hasOwner tells an absent owner apart from an empty one, so owner stays unset instead of
        // holding a member with default id and name.
        if (socketBody.hasOwner()) {
            GroupMemberBodyItem owner = new GroupMemberBodyItem();
            owner.setMemberId(socketBody.getOwner().getUserId());
            owner.setName(socketBody.getOwner().getName());
            setOwner(owner);
        }
    }

    @Override
    public Object localBodyToSocketBody() {
        // The builder itself is returned unbuilt, which matches the Object return type.
        SocketProtocol.SocketBodyGroupAppeal.Builder socketBody = SocketProtocol.SocketBodyGroupAppeal.newBuilder();
        socketBody.setReason(getReason());
        socketBody.setAppealStatus(getAppealStatus());

        if (getAdmins() != null && getAdmins().size() > 0) {
            for (GroupMemberBodyItem item : getAdmins()) {
                // addAdminsBuilder appends a nested builder to the admins list, so setting fields
                // on it writes straight into socketBody without a separate add call.
                SocketProtocol.SocketBodyGroupMember.Builder member = socketBody.addAdminsBuilder();
                member.setUserId(item.getMemberId());
                member.setName(item.getName());
            }
        }

        if (getOwner() != null) {
            SocketProtocol.SocketBodyGroupMember.Builder member = SocketProtocol.SocketBodyGroupMember.newBuilder();
            member.setName(getOwner().getName());
            member.setUserId(getOwner().getMemberId());
            socketBody.setOwner(member);
        }

        return socketBody;
    }

    /**
     * 判断我本人是不是 申诉的管理员
     */
    private boolean meIsManager() {
        // The owner is checked first, and the admin loop returns on the first id match; with no
        // owner and a null or empty admin list the result is false.
        int userId = Account.getInstance().getUserId();
        if (getOwner() != null && getOwner().getMemberId() == userId) {
            return true;
        }

        if (getAdmins() != null && getAdmins().size() > 0) {
            for (GroupMemberBodyItem item : getAdmins()) {
                if (item.getMemberId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String conversationListDescription() {
        // Only the owner or an admin named in the appeal gets the status-specific text; every
        // other account gets the generic member string, whatever the status.
        if (meIsManager())
            return getAdminDescription();
        else
            return ResourceUtils.getString(R.string.system_message_group_appeal_member);
    }

    @Override
    public SpannableString getSystemBodyStyle(View.OnClickListener listener) {
        // A clickable span is added only for a manager viewing a rejected or suspended appeal; all
        // other cases use the base style.
        if (meIsManager() && (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusReject || getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusSuspend)) {
            String description = conversationListDescription();
            ClickableSpan span = getClickableSpan(listener, R.color.blue);
            SpannableString spannableString = new SpannableString(description);
            // The span covers the last two characters of the text; for a 20-character description
            // it runs from index 18 to 20. This means the description must be at least two
            // characters long.
            spannableString.setSpan(span, description.length() - 2, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;
        } else
            return super.getSystemBodyStyle(listener);
    }

    private String getAdminDescription() {
        // Starts from the generic member text, which is returned unchanged for any status not
        // matched below, including null.
        String description = ResourceUtils.getString(R.string.system_message_group_appeal_member);
        if (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusSuspend) {
            // Suspend, Reject and StopUsing put the reason into their format strings, while
            // Submitted and Restore use fixed text.
            description = StringUtils.format(R.string.system_message_group_appeal_admin, getReason());
        } else if (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusSubmitted) {
            description = ResourceUtils.getString(R.string.system_message_group_appeal_admin_submit);
        } else if (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusRestore) {
            description = ResourceUtils.getString(R.string.system_message_group_appeal_restore);
        } else if (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusReject) {
            description = StringUtils.format(R.string.system_message_group_appeal_admin_again, getReason());
        } else if (getAppealStatus() == CommonProtocol.CommonAppealStatus.CommonAppealStatusStopUsing) {
            description = StringUtils.format(R.string.system_message_group_appeal_stop_using, getReason());
        }

        return description;
    }
}
