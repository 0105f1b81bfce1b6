/*
 * Keeps the locally stored company directory in step with the server. parseGetMyCompaniesResponse
 * prunes stored companies and turns the user's company list into one organization batch item per
 * company. Each organization response is handled by parseGetCompanyOrganizationResponse, which
 * converts the company, its members and its departments and hands them to CompanyManager together.
 * getCompanyBaseInfo compares versions and either refreshes only the base fields or falls back to
 * getCompanyInfo for a full reload. The convert helpers copy protobuf fields into model objects
 * and put repeated fields into new ArrayLists.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.ICompanyLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyLogicImpl implements ICompanyLogic {
    private static final String TAG = "CompanyLogicImpl";

    /**
     * Package-private, so only classes in this package can create an instance.
     */
    CompanyLogicImpl() {
    }

    @Override
    public void getCompanyInfo(String companyId) {
        // Nothing is returned to the caller: a successful result is written to storage through
        // parseGetCompanyOrganizationResponse, and a failure is only logged, leaving the stored
        // data as it was.
        ContactApi.getCompanyOrganization(companyId, new HttpCallBack
                <HttpProtocol.HttpResponseBodyGetCompanyOrganization>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetCompanyOrganization response) {
                // 处理返回数据
                parseGetCompanyOrganizationResponse(response);
            }

            @Override
            public void error(HttpError error) {
                LogUtils.e(TAG, "getCompanyInfo error. " + error.getErrorInfo());
            }
        });
    }

    @Override
    public void getCompanyBaseInfo(String companyId) {
        ContactApi.getCompanyBaseInfo(companyId, new HttpCallBack<HttpProtocol
                .HttpResponseBodyGetCompanyBaseInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetCompanyBaseInfo response) {
                if (response == null) {
                    return;
                }

                // 更新公司基本信息
                Company company = convertHttpCompany(response.getCompany());
                Company dbCompany = CompanyManager.getInstance().getCompanyById(company
                        .getCompanyId());
                // A full organization fetch happens when the company is unknown locally or the
                // server version is higher. For example, a stored version of 5 against a server
                // version of 7 calls getCompanyInfo, while 7 against 7 only updates the base
                // fields. A stored version above the server's also takes the base-info path.
                if (dbCompany == null || dbCompany.getVersion() < company.getVersion()) {
                    // 1、服务端返回的version大于本地数据的version
                    // 2、数据库不存在相应的公司

                    // 获取整个公司的通讯录
                    getCompanyInfo(company.getCompanyId());
                } else {
                    // 更新公司基本配置信息
                    CompanyManager.getInstance().modifyCompanyBaseInfo(company);
                }
            }

            @Override
            public void error(HttpError error) {
                LogUtils.e(TAG, "getCompanyInfo error. " + error.getErrorInfo());
            }
        });
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getMyCompaniesRequest() {
        return ContactApi.getMyCompaniesBatchItem();
    }

    @Override
    public List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyCompaniesResponse(
            HttpProtocol.HttpResponseBodyGetMyCompanies response) {
        // After clearing, this returns null rather than an empty list, so callers must check for
        // null before building a batch.
        if (response == null || EmptyUtils.isEmpty(response.getCompaniesList())) {
            // 服务端没有返回数据，说明当前联系人没有公司，则需要删除数据库中所有公司数据
            CompanyManager.getInstance().removeAllCompanies();
            return null;
        }

        List<HttpDataStructure.HttpCompany> httpCompanies = new ArrayList<HttpDataStructure
                .HttpCompany>(response.getCompaniesList());
        boolean versionEqual = UserSharedPreferences.getInstance().isDataCompanyVersionEqual();
        List<String> returnedCompanyIds = new ArrayList<>();
        for (HttpDataStructure.HttpCompany httpCompany : httpCompanies) {
            returnedCompanyIds.add(httpCompany.getCompanyId());
        }

        // 在数据更新前清空数据库中所有公司信息
        List<Company> companies = CompanyManager.getInstance().getCompanies();
        List<String> deleteCompanyIds = new ArrayList<>();
        for (Company company : companies) {
            // Example: stored companies a, b and c with returned companies b, c and d, and equal
            // versions, deletes only a. With unequal versions, a, b and c are all deleted. Company
            // d is new and is only fetched through the batch.
            if (!versionEqual || !returnedCompanyIds.contains(company.getCompanyId())) {
                deleteCompanyIds.add(company.getCompanyId());
            }
        }
        // With a stale stored data version all stored companies are removed before the batch is
        // built; otherwise only those the server no longer returns. A returned company keeps its
        // stored data until its organization response replaces it, so a failed batch leaves it.
        CompanyManager.getInstance().removeCompany(deleteCompanyIds);

        // 拉取公司列表
        List<HttpProtocol.HttpRequestBodyBatchItem> batchItems = new ArrayList<>();
        // Builds one organization request per returned company, in server order, whether or not
        // its stored data was kept, so every returned company is refreshed.
        for (HttpDataStructure.HttpCompany httpCompany : httpCompanies) {
            batchItems.add(ContactApi.getCompanyOrganizationBatchItem(httpCompany.getCompanyId()));
        }

        return batchItems;
    }

    @Override
    public void parseGetCompanyOrganizationResponse(HttpProtocol.HttpResponseBodyGetCompanyOrganization
                                                            response) {
        // Without a company there is nothing to attach members and departments to, so the response
        // is dropped and the stored data version stays unchanged.
        if (response == null || response.getCompany() == null) {
            // 服务端没有返回数据
            return;
        }

        // The company, its members and its departments all come from this one response and are
        // saved in one addCompany call. The data version is written only after that call, never on
        // the early-return path above.
        Company company = convertHttpCompany(response.getCompany());
        List<CompanyMember> companyMemberList = convertHttpMember(response
                .getCompanyMembersList());
        List<CompanyDepartment> companyDepartmentList = convertHttpDepartment
                (response.getCompanyDepartmentsList());
        // 保存公司、成员、部门数据
        CompanyManager.getInstance().addCompany(company, companyMemberList, companyDepartmentList);

        // 更新数据版本号
        UserSharedPreferences.getInstance().setDataCompanyVersion(DataVersion.COMPANY.getVersion());
    }

    /**
     * Expects a non-null httpCompany. The star department ids are copied into a new ArrayList, so
     * the model holds its own list rather than the protobuf one.
     */
    private Company convertHttpCompany(HttpDataStructure.HttpCompany httpCompany) {
        Company company = new Company();
        company.setCompanyId(httpCompany.getCompanyId());
        company.setCompanyName(httpCompany.getCompanyName());
        company.setStarDepartmentIds(new ArrayList<String>(httpCompany.getStarDepartmentIdsList
                ()));
        // Both version and myVersion are copied, but only version is compared in
        // getCompanyBaseInfo.
        company.setVersion(httpCompany.getVersion());
        company.setMyVersion(httpCompany.getMyVersion());
        company.setWxCompanyId(httpCompany.getWxCompanyId());
        return company;
    }

    /**
     * Returns an empty list, not null, for null or empty input, so addCompany receives a list
     * either way; entries keep the response order.
     */
    private List<CompanyMember> convertHttpMember(List<HttpDataStructure.HttpCompanyMember>
                                                          httpCompanyMembers) {
        List<CompanyMember> companyMemberList = new ArrayList<>();

        if (EmptyUtils.isEmpty(httpCompanyMembers)) {
            return companyMemberList;
        }

        for (HttpDataStructure.HttpCompanyMember httpCompanyMember : httpCompanyMembers) {
            CompanyMember companyMember = new CompanyMember();
            companyMember.setUserId(httpCompanyMember.getUserId());
            companyMember.setMemberId(httpCompanyMember.getMemberId());
            companyMember.setCompanyId(httpCompanyMember.getCompanyId());
            // Order ids, department leaders and department ids are repeated fields, and each is
            // copied into a fresh ArrayList; the remaining fields are scalars copied as they are.
            companyMember.setOrderIds(new ArrayList<Integer>(httpCompanyMember.getOrderIdsList()));
            companyMember.setDepartmentLeaders(new ArrayList<String>(httpCompanyMember
                    .getDepartmentLeadersList()));
            companyMember.setDepartmentIds(new ArrayList<String>(httpCompanyMember
                    .getDepartmentIdsList()));
            companyMember.setMemberName(httpCompanyMember.getMemberName());
            companyMember.setPhoneNumber(httpCompanyMember.getPhoneNumber());
            companyMember.setEmail(httpCompanyMember.getEmail());
            companyMember.setPosition(httpCompanyMember.getPosition());
            companyMember.setGender(httpCompanyMember.getGender());
            companyMember.setJoined(httpCompanyMember.getJoined());

            companyMemberList.add(companyMember);
        }

        return companyMemberList;
    }

    /**
     * Follows the same contract as convertHttpMember: an empty list for null or empty input,
     * otherwise one CompanyDepartment per entry in response order, with the parent department id
     * kept on each.
     */
    private List<CompanyDepartment> convertHttpDepartment(List<HttpDataStructure.HttpCompanyDepartment>
                                                                  httpCompanyDepartmentList) {
        List<CompanyDepartment> companyDepartmentList = new ArrayList<>();

        if (EmptyUtils.isEmpty(httpCompanyDepartmentList)) {
            return companyDepartmentList;
        }

        for (HttpDataStructure.HttpCompanyDepartment httpCompanyDepartment :
                httpCompanyDepartmentList) {
            CompanyDepartment companyDepartment = new CompanyDepartment();
            companyDepartment.setDepartmentId(httpCompanyDepartment.getDepartmentId());
            companyDepartment.setDepartmentName(httpCompanyDepartment.getDepartmentName());
            companyDepartment.setParentDepartmentId(httpCompanyDepartment.getParentDepartmentId());
            companyDepartment.setCompanyId(httpCompanyDepartment.getCompanyId());
            companyDepartment.setOrderId(httpCompanyDepartment.getOrderId());

            companyDepartmentList.add(companyDepartment);
        }

        return companyDepartmentList;
    }

}
