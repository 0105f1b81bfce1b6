/*
 * Wraps HuobanOfficeApi calls for spaces, tables, group-table bindings and account binding,
 * converting protobuf responses into UserSpaceInfo and UserTableInfo models before handing them to
 * the caller's callback. The list queries report a missing or empty response as a success with an
 * empty list, and pass errors through unchanged. The binding operations report through
 * HasArgCallBack<HttpError>, where null means success. Binding a table posts a
 * HUOBAN_GROUP_TABLE_CHANGE event, and binding an account updates and saves the Account singleton
 * and resyncs cookies before the callback runs.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.IHuobanOfficeLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.model.normal.UserSpaceInfo;
import im.huoban.hbclient.model.normal.UserTableInfo;
import im.huoban.hbclient.network.http.HuobanOfficeApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class HuobanOfficeLogicImpl implements IHuobanOfficeLogic {

    @Override
    public void getUserSpaces(final HttpCallBack<List<UserSpaceInfo>> callBack) {
        HuobanOfficeApi.getUserSpaces(new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserSpaces>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserSpaces response) {
                List<UserSpaceInfo> spaceInfoList = new ArrayList<>();
                // Both branches call success, so a null response or an empty space list reaches
                // the caller as an empty list, not as an error.
                if (response != null && !EmptyUtils.isEmpty(response.getUserSpacesList())) {
                    for (HttpDataStructure.HttpUserSpaceInfo httpUserSpaceInfo : response.getUserSpacesList()) {
                        UserSpaceInfo spaceInfo = convertHttpUserSpaceInfo(httpUserSpaceInfo);
                        spaceInfoList.add(spaceInfo);
                    }

                    callBack.success(spaceInfoList);
                } else {
                    callBack.success(spaceInfoList);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getUserTables(long spaceId, final HttpCallBack<List<UserTableInfo>> callBack) {
        // spaceId selects which space's tables are fetched, and each result is converted with
        // convertHttpUserTableInfo.
        HuobanOfficeApi.getUserTables(spaceId, new
                HttpCallBack<HttpProtocol.HttpResponseBodyGetUserTablesBySpaceId>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserTablesBySpaceId response) {
                List<UserTableInfo> tableInfoList = new ArrayList<>();
                // As in getUserSpaces, a missing or empty table list is reported as a successful
                // empty list.
                if (response != null && !EmptyUtils.isEmpty(response.getUserTablesList())) {
                    for (HttpDataStructure.HttpUserTableInfo httpUserTableInfo : response.getUserTablesList()) {
                        UserTableInfo tableInfo = convertHttpUserTableInfo(httpUserTableInfo);
                        tableInfoList.add(tableInfo);
                    }

                    callBack.success(tableInfoList);
                } else {
                    callBack.success(tableInfoList);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void getGroupBindTables(final int groupId, final HttpCallBack<List<UserTableInfo>>
            callBack) {
        HuobanOfficeApi.getGroupBindTables(groupId, new
                HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupBindTables>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupBindTables response) {
                List<UserTableInfo> tableInfoList = new ArrayList<>();
                if (response != null && !EmptyUtils.isEmpty(response.getUserTablesList())) {
                    List<UserTableInfo> disableTableInfoList = new
                            ArrayList<UserTableInfo>();

                    for (HttpDataStructure.HttpUserTableInfo httpUserTableInfo : response.getUserTablesList()) {
                        UserTableInfo tableInfo = convertHttpUserTableInfo(httpUserTableInfo);
                        // Permitted tables come first in server order, followed by the remaining
                        // tables marked disabled, also in server order. Example: tables A, B and C
                        // with permitted ids {C} give [C, A disabled, B disabled]. An empty permit
                        // list disables every table.
                        if (!EmptyUtils.isEmpty(response.getPermitTableIdsList()) &&
                                response.getPermitTableIdsList().contains(tableInfo.getTableId())) {
                            // 具备权限
                            tableInfoList.add(tableInfo);
                        } else {
                            // 不具备权限
                            tableInfo.setDisable(true);
                            disableTableInfoList.add(tableInfo);
                        }
                    }

                    // Appending after the loop keeps every disabled table behind all the permitted
                    // ones, wherever it appeared in the response.
                    tableInfoList.addAll(disableTableInfoList);
                    callBack.success(tableInfoList);
                } else {
                    callBack.success(tableInfoList);
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    @Override
    public void addGroupBindTable(final int groupId, final long tableId, final
    HasArgCallBack<HttpError> callBack) {
        HuobanOfficeApi.addGroupBindTable(groupId, tableId, new
                HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupBindTable>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddGroupBindTable response) {
                // 绑定表单成功，发送群表单变更事件
                SingleEvent.getSingleEvent(SingleEvent.HUOBAN_GROUP_TABLE_CHANGE, groupId).post();
                // The change event for groupId is posted before the callback, so it has already
                // been sent by the time the caller learns of success.
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                // On failure no event is posted and the error goes to the callback.
                callBack.callback(error);
            }
        });
    }

    @Override
    public void deleteGroupBindTable(int groupId, long tableId, final HasArgCallBack<HttpError>
            callBack) {
        HuobanOfficeApi.deleteGroupBindTable(groupId, tableId, new
                HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupBindTable>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteGroupBindTable response) {
                // Success is reported with a null argument; unlike addGroupBindTable, no change
                // event is posted here.
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    @Override
    public void bindHbOfficeAccount(String account, final String sercet, final
    HasArgCallBack<HttpError> callBack) {
        HuobanOfficeApi.bindHbOfficeAccount(account, sercet, new
                HttpCallBack<HttpProtocol.HttpResponseBodyBindHbOfficeAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBindHbOfficeAccount response) {
                // The token, user id and bind flag are set on the Account singleton and saved with
                // saveToDB before the cookie sync, and the callback fires only after both steps.
                Account.getInstance().setHbOfficeToken(response.getHbOfficeToken());
                Account.getInstance().setHbOfficeUserId(response.getHbOfficeUserId());
                Account.getInstance().setBindHbOfficeAccount(response.getBindHbOfficeAccount());
                Account.getInstance().saveToDB();

                // 更新cookie
                AppManager.getInstance().syncCookie();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * Table ids are set only when the list is non-empty; otherwise the UserSpaceInfo keeps its
     * default. The cover image and cover crop arrive as JSON strings and are parsed with
     * JSONUtils.fromJson into their nested types.
     */
    private UserSpaceInfo convertHttpUserSpaceInfo(HttpDataStructure.HttpUserSpaceInfo httpUserSpaceInfo) {
        UserSpaceInfo spaceInfo = new UserSpaceInfo();
        spaceInfo.setSpaceId(httpUserSpaceInfo.getSpaceId());
        spaceInfo.setName(httpUserSpaceInfo.getName());

        if (!EmptyUtils.isEmpty(httpUserSpaceInfo.getTableIdsList())) {
            spaceInfo.setTableIds(new ArrayList<Long>(httpUserSpaceInfo.getTableIdsList()));
        }

        spaceInfo.setCoverNameColor(httpUserSpaceInfo.getCoverNameColor());
        spaceInfo.setCoverBackgroundColor(httpUserSpaceInfo.getCoverBackgroundColor());

        spaceInfo.setCoverImage(JSONUtils.fromJson(httpUserSpaceInfo.getCoverImage(),
                UserSpaceInfo.CoverImage.class));
        spaceInfo.setCoverCrop(JSONUtils.fromJson(httpUserSpaceInfo.getCoverCrop(),
                UserSpaceInfo.CoverCrop.class));

        spaceInfo.setCompanyId(httpUserSpaceInfo.getCompanyId());
        spaceInfo.setCompanyName(httpUserSpaceInfo.getCompanyName());

        return spaceInfo;
    }

    /**
     * Copies the id, name and url directly and parses the icon from its JSON string into
     * TableIconInfo. The disable flag is left for getGroupBindTables to set.
     */
    private UserTableInfo convertHttpUserTableInfo(HttpDataStructure.HttpUserTableInfo httpUserTableInfo) {
        UserTableInfo tableInfo = new UserTableInfo();
        tableInfo.setTableId(httpUserTableInfo.getTableId());
        tableInfo.setName(httpUserTableInfo.getName());
        tableInfo.setIcon(JSONUtils.fromJson(httpUserTableInfo.getIcon(), TableIconInfo.class));
        tableInfo.setUrl(httpUserTableInfo.getUrl());

        return tableInfo;
    }

}
