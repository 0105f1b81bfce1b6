/*
 * Converts the notice that group members left automatically between its protobuf message and a
 * local body, and renders it as one line of conversation-list text. socketBodyToLocalBody fills
 * both the company/department info and the member list. localBodyToSocketBody and
 * conversationListDescription then read those fields. Both dereference companyInfo without a null
 * check, so it must be set first, either by socketBodyToLocalBody or by setCompanyInfo.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAutoLeaveBody extends SystemBody {
    /**
     * Never null after socketBodyToLocalBody. An empty department object is stored even when the
     * protobuf has no company info.
     */
    private GroupInvitedInfo.GroupInviteDepartment companyInfo;
    /**
     * socketBodyToLocalBody always sets this to a non-null list, which is empty when the protobuf
     * lists no members. Only the user id and name of each member are kept.
     */
    private List<GroupMemberBodyItem> members;

    public GroupInvitedInfo.GroupInviteDepartment getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(GroupInvitedInfo.GroupInviteDepartment companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<GroupMemberBodyItem> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberBodyItem> members) {
        this.members = members;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupMemberAutoLeave.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyGroupMemberAutoLeave autoLeave = (SocketProtocol.SocketBodyGroupMemberAutoLeave) socketBody;

        // Created unconditionally so later readers never see null. When hasCompanyInfos is false,
        // all of its fields stay at their defaults.
        GroupInvitedInfo.GroupInviteDepartment companyInfo = new GroupInvitedInfo.GroupInviteDepartment();
        if (autoLeave.hasCompanyInfos()) {
            CommonProtocol.CommonCompanyDepartmentInfo pCompanyInfo = autoLeave.getCompanyInfos();
            companyInfo.setCompanyId(pCompanyInfo.getCompanyId());
            companyInfo.setCompanyName(pCompanyInfo.getCompanyName());
            companyInfo.setDepartmentName(pCompanyInfo.getDepartmentName());
            companyInfo.setDepartmentId(pCompanyInfo.getDepartmentId());
        }
        setCompanyInfo(companyInfo);

        // Starts empty so an absent member list still yields a usable list rather than null.
        List<GroupMemberBodyItem> members = new ArrayList<GroupMemberBodyItem>();
        if (autoLeave.getMembersCount() > 0) {
            for (SocketProtocol.SocketBodyGroupMember pMember : autoLeave.getMembersList()) {
                GroupMemberBodyItem member = new GroupMemberBodyItem();
                member.setMemberId(pMember.getUserId());
                member.setName(pMember.getName());

                members.add(member);
            }
        }
        setMembers(members);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupMemberAutoLeave.Builder autoLeave =
                SocketProtocol.SocketBodyGroupMemberAutoLeave.newBuilder();

        // Throws a NullPointerException if companyInfo was never set. A body built only through
        // setters must call setCompanyInfo before this.
        GroupInvitedInfo.GroupInviteDepartment companyInfo = getCompanyInfo();
        CommonProtocol.CommonCompanyDepartmentInfo.Builder pCompanyInfo =
                CommonProtocol.CommonCompanyDepartmentInfo.newBuilder();
        pCompanyInfo.setCompanyId(companyInfo.getCompanyId());
        pCompanyInfo.setCompanyName(companyInfo.getCompanyName());
        pCompanyInfo.setDepartmentId(companyInfo.getDepartmentId());
        pCompanyInfo.setDepartmentName(companyInfo.getDepartmentName());
        // Company info is always written, even when its fields are empty. Members, by contrast,
        // are added only when the list is non-null.
        autoLeave.setCompanyInfos(pCompanyInfo);

        List<GroupMemberBodyItem> members = getMembers();
        if (members != null) {
            for (GroupMemberBodyItem member : members) {
                SocketProtocol.SocketBodyGroupMember.Builder pMember =
                        SocketProtocol.SocketBodyGroupMember.newBuilder();
                pMember.setName(member.getName());
                pMember.setUserId(member.getMemberId());
                autoLeave.addMembers(pMember);
            }
        }

        // Returns the builder itself, not a built message.
        return autoLeave;
    }

    @Override
    public String conversationListDescription() {
        // Picks the department name when a real department id is present, otherwise the company
        // name. For example, a departmentId of "0" or empty yields getCompanyName(), while a
        // departmentId of "12" yields getDepartmentName().
        String departmentName = !StringUtils.isEmpty(getCompanyInfo().getDepartmentId()) &&
                !"0".equals(getCompanyInfo().getDepartmentId()) ?
                getCompanyInfo().getDepartmentName() : getCompanyInfo().getCompanyName();
        // The format string takes the members' names text as its first argument and the chosen
        // department or company name as its second.
        return String.format(
                ResourceUtils.getString(R.string.system_message_group_member_auto_leave),
                GroupManager.getInstance().checkGroupMemberNames(getMembers()),
                departmentName);
    }
}
