/*
 * Answers a Flutter request for a user's company memberships: for each membership it adds the
 * member record, that member's company, and every department of the member together with its
 * ancestor departments. All entries are converted to HttpDataStructure messages and sent as one
 * serialized response. A user with no memberships gets an empty response.
 */
package im.huoban.flutter.plugin;

import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class CompanyPlugin {
    public void getUserCompanyInfo(FlutterProtocol.GetUserCompanyInfoRequest request, MethodChannel.Result result) {
        FlutterProtocol.GetUserCompanyInfoResponse.Builder builder = FlutterProtocol.GetUserCompanyInfoResponse.newBuilder();
        CompanyManager manager = CompanyManager.getInstance();
        List<CompanyMember> members = manager.getMemberInfoByUserId(request.getUserId());
        if (EmptyUtils.isEmpty(members)) {
            result.success(builder.build().toByteArray());
            return;
        }
        // One company entry is added per membership, so a company appears once for each membership
        // the user has in it.
        List companies = new ArrayList<>();
        List companyMembers = new ArrayList<>();
        List<HttpDataStructure.HttpCompanyDepartment> companyDepartments = new ArrayList<>();
        for (CompanyMember member : members) {
            companyMembers.add(member.convert());
            companies.add(manager.getCompanyById(member.getCompanyId()).convert());
            // Members without department ids still contribute their member and company entries.
            if (EmptyUtils.isEmpty(member.getDepartmentIds())) {
                continue;
            }
            for (String departmentId : member.getDepartmentIds()) {
                addDepartmentInfo(companyDepartments, member.getCompanyId(), departmentId);
            }
        }
        builder.addAllCompanies(companies);
        builder.addAllCompanyMembers(companyMembers);
        builder.addAllCompanyDepartments(companyDepartments);
        result.success(builder.build().toByteArray());
    }


    /**
     * Walks up the parent chain recursively, adding each department until the id is "0", empty, or
     * not found; for example, C with parent B whose parent is "0" adds C then B. Ancestors shared
     * by several departments are added once per department.
     */
    private void addDepartmentInfo(List<HttpDataStructure.HttpCompanyDepartment> companyDepartments, String companyId, String departmentId) {
        if ("0".equals(departmentId) || StringUtils.isEmpty(departmentId)) {
            return;
        }
        CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(companyId, departmentId);
        if (department == null) {
            return;
        }
        companyDepartments.add(department.convert());
        addDepartmentInfo(companyDepartments, companyId, department.getParentDepartmentId());
    }
}
