// Stands in for the app servers' company endpoints (/api/company/getMyCompanies,
// getCompanyOrganization, setDepartmentStar): the companies a user belongs to, each with its
// departments and members, and the departments the user starred.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.Set;

public class CompanyService {

    private final Store store;

    public CompanyService(Store store) {
        this.store = store;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetMyCompanies", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetMyCompanies.Builder response = HttpProtocol.HttpResponseBodyGetMyCompanies.newBuilder();
            for (Store.Company company : store.companies.values()) {
                if (company.members.containsKey(me.userId)) response.addCompanies(company(company, me));
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetCompanyOrganization", call -> {
            Store.User me = call.requireUser();
            String companyId = HttpProtocol.HttpRequestBodyGetCompanyOrganization.parseFrom(call.data).getCompanyId();
            Store.Company company = store.companies.get(companyId);
            if (company == null || !company.members.containsKey(me.userId)) {
                throw new ApiError(ApiError.COMPANY_NOT_EXISTS, "组织不存在");
            }
            HttpProtocol.HttpResponseBodyGetCompanyOrganization.Builder response =
                    HttpProtocol.HttpResponseBodyGetCompanyOrganization.newBuilder().setCompany(company(company, me));
            for (Store.Department department : company.departments.values()) {
                response.addCompanyDepartments(HttpDataStructure.HttpCompanyDepartment.newBuilder()
                        .setDepartmentId(department.departmentId)
                        .setDepartmentName(department.name)
                        .setParentDepartmentId(department.parentId)
                        .setCompanyId(company.companyId)
                        .setOrderId(department.orderId));
            }
            for (Store.CompanyMember member : company.members.values()) {
                Store.User user = store.users.get(member.userId);
                HttpDataStructure.HttpCompanyMember.Builder row = HttpDataStructure.HttpCompanyMember.newBuilder()
                        .setUserId(member.userId)
                        .setMemberId(company.companyId + "-" + member.userId)
                        .setCompanyId(company.companyId)
                        .addAllDepartmentIds(member.departmentIds)
                        .addAllDepartmentLeaders(member.leaderOf)
                        .setMemberName(user.name)
                        .setPhoneNumber(user.phoneNumber)
                        .setEmail(user.email)
                        .setPosition(member.position)
                        .setGender(user.gender)
                        .setJoined(true);
                for (int i = 0; i < member.departmentIds.size(); i++) row.addOrderIds(i);
                response.addCompanyMembers(row);
            }
            return response.build();
        });
        api.register("HttpRequestBodySetDepartmentStar", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetDepartmentStar request = HttpProtocol.HttpRequestBodySetDepartmentStar.parseFrom(call.data);
            Store.Company company = store.companies.get(request.getCompanyId());
            if (company == null || !company.members.containsKey(me.userId) || !company.departments.containsKey(request.getDepartmentId())) {
                throw new ApiError(ApiError.COMPANY_NOT_EXISTS, "组织不存在");
            }
            Set<String> stars = company.members.get(me.userId).starDepartmentIds;
            if (request.getStatus()) stars.add(request.getDepartmentId());
            else stars.remove(request.getDepartmentId());
            return HttpProtocol.HttpResponseBodySetDepartmentStar.getDefaultInstance();
        });
    }

    /**
     * Makes the user a member of the company, in the given departments (the top department when
     * none are given).
     */
    public Store.CompanyMember addMember(Store.Company company, Store.User user, String position, String... departmentIds) {
        Store.CompanyMember member = new Store.CompanyMember();
        member.userId = user.userId;
        member.position = position == null ? "" : position;
        for (String departmentId : departmentIds) {
            if (!company.departments.containsKey(departmentId)) {
                throw new IllegalArgumentException("company " + company.companyId + " has no department " + departmentId);
            }
            member.departmentIds.add(departmentId);
        }
        if (member.departmentIds.isEmpty()) member.departmentIds.add(Store.Company.TOP_DEPARTMENT);
        company.members.put(user.userId, member);
        company.version++;
        return member;
    }

    /** The company as the member sees it, with the departments the member starred. */
    private static HttpDataStructure.HttpCompany company(Store.Company company, Store.User me) {
        return HttpDataStructure.HttpCompany.newBuilder()
                .setCompanyId(company.companyId)
                .setCompanyName(company.name)
                .addAllStarDepartmentIds(company.members.get(me.userId).starDepartmentIds)
                .setVersion(company.version)
                .setMyVersion(company.version)
                .build();
    }
}
