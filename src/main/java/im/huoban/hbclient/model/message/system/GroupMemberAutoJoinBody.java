/*
 * Carries a system message about people from one company department being added to a group
 * automatically. socketBodyToLocalBody always replaces both the department object and the member
 * list, even when the message has neither. This guarantees getCompanyInfo() is non-null after
 * decoding, which both localBodyToSocketBody and conversationListDescription rely on. The
 * description names the department, or the company when there is no real department id, followed
 * by the member names.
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

/**
 某个部门下面的人自动默认进入到群里
 */
public class GroupMemberAutoJoinBody extends SystemBody {
    // 聊天群的默认部门配置
    private GroupInvitedInfo.GroupInviteDepartment companyInfo;
    // 自动入群成员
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
        return SocketProtocol.SocketBodyGroupMemberAutoJoin.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyGroupMemberAutoJoin groupMemberAutoJoin = (SocketProtocol.SocketBodyGroupMemberAutoJoin)body;

        // A department object is created even when the message has no company info. This keeps
        // companyInfo non-null for the later methods, which dereference it without checks.
        GroupInvitedInfo.GroupInviteDepartment groupInviteDepartment = new GroupInvitedInfo.GroupInviteDepartment();
        if (groupMemberAutoJoin.hasCompanyInfos()) {
            CommonProtocol.CommonCompanyDepartmentInfo companyDepartmentInfo = groupMemberAutoJoin.getCompanyInfos();
            groupInviteDepartment.setCompanyId(companyDepartmentInfo.getCompanyId());
            groupInviteDepartment.setCompanyName(companyDepartmentInfo.getCompanyName());
            groupInviteDepartment.setDepartmentName(companyDepartmentInfo.getDepartmentName());
            groupInviteDepartment.setDepartmentId(companyDepartmentInfo.getDepartmentId());
        }
        setCompanyInfo(groupInviteDepartment);

        // Unlike the other bodies, the member list is always replaced, with an empty list when the
        // message has no members.
        List<GroupMemberBodyItem> groupMemberBodyItems = new ArrayList<>();
        if (groupMemberAutoJoin.getMembersCount() > 0) {
            for (SocketProtocol.SocketBodyGroupMember socketBodyGroupMember : groupMemberAutoJoin.getMembersList()) {
                GroupMemberBodyItem groupMemberBodyItem = new GroupMemberBodyItem();
                groupMemberBodyItem.setMemberId(socketBodyGroupMember.getUserId());
                groupMemberBodyItem.setName(socketBodyGroupMember.getName());
                groupMemberBodyItems.add(groupMemberBodyItem);
            }
        }
        setMembers(groupMemberBodyItems);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupMemberAutoJoin.Builder builder = SocketProtocol.SocketBodyGroupMemberAutoJoin.newBuilder();
        // Precondition: companyInfo must be non-null, either from socketBodyToLocalBody or from
        // setCompanyInfo, because its getters are called without a check.
        GroupInvitedInfo.GroupInviteDepartment groupInviteDepartment = getCompanyInfo();

        CommonProtocol.CommonCompanyDepartmentInfo.Builder companyDepartmentInfoBulder = CommonProtocol.CommonCompanyDepartmentInfo.newBuilder();
        companyDepartmentInfoBulder.setCompanyId(groupInviteDepartment.getCompanyId());
        companyDepartmentInfoBulder.setCompanyName(groupInviteDepartment.getCompanyName());
        companyDepartmentInfoBulder.setDepartmentId(groupInviteDepartment.getDepartmentId());
        companyDepartmentInfoBulder.setDepartmentName(groupInviteDepartment.getDepartmentName());
        builder.setCompanyInfos(companyDepartmentInfoBulder);

        List<GroupMemberBodyItem> groupMemberBodyItems = getMembers();
        // Null-checked here because setMembers can assign null, even though decoding never does.
        if (groupMemberBodyItems != null) {
            for (GroupMemberBodyItem bodyItem : groupMemberBodyItems) {
                SocketProtocol.SocketBodyGroupMember.Builder groupMemberBulder = SocketProtocol.SocketBodyGroupMember.newBuilder();
                groupMemberBulder.setName(bodyItem.getName());
                groupMemberBulder.setUserId(bodyItem.getMemberId());
                builder.addMembers(groupMemberBulder);
            }
        }
        return builder;
    }

    @Override
    public String conversationListDescription() {
        String departmentName;
        // A department id that is empty or "0" means membership belongs directly to the company.
        // For example, id "0" shows the company name, while id "12" shows the department name.
        if (StringUtils.isEmpty(getCompanyInfo().getDepartmentId()) || "0".equals(getCompanyInfo().getDepartmentId())) {
            // 直接属于公司，没有部门id
            departmentName = getCompanyInfo().getCompanyName();
        } else {
            // 属于部门
            departmentName = getCompanyInfo().getDepartmentName();
        }

        String systemMessageString = ResourceUtils.getString((R.string.system_message_group_member_auto_join));

        // The first argument is the chosen department or company name; the second is the resolved
        // member names.
        return String.format(systemMessageString, departmentName, GroupManager.getInstance().checkGroupMemberNames(getMembers()));

    }
}
