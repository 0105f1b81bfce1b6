/*
 * Declares company operations; parseGetMyCompaniesResponse returns a list of batch items, so
 * reading the company list can yield follow-up requests.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public interface ICompanyLogic {

    HttpProtocol.HttpRequestBodyBatchItem getMyCompaniesRequest();

    List<HttpProtocol.HttpRequestBodyBatchItem> parseGetMyCompaniesResponse(HttpProtocol.HttpResponseBodyGetMyCompanies response);

    void parseGetCompanyOrganizationResponse(HttpProtocol.HttpResponseBodyGetCompanyOrganization response);

    void getCompanyBaseInfo(String companyId);

    void getCompanyInfo(String companyId);
}
