/*
 * Declares office account binding and table operations: spaces and tables are listed through
 * HttpCallBack, while binding tables to a group and binding the account report an HttpError
 * through HasArgCallBack.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.UserSpaceInfo;
import im.huoban.hbclient.model.normal.UserTableInfo;

import java.util.List;

public interface IHuobanOfficeLogic {

    void getUserSpaces(HttpCallBack<List<UserSpaceInfo>> callback);

    /**
     * Space and table ids are long, while group ids stay int.
     */
    void getUserTables(long spaceId, HttpCallBack<List<UserTableInfo>> callback);

    void getGroupBindTables(int groupId, HttpCallBack<List<UserTableInfo>> callback);

    void addGroupBindTable(int groupId, long tableId, HasArgCallBack<HttpError> callback);

    void deleteGroupBindTable(int groupId, long tableInfoTableId, HasArgCallBack<HttpError> callback);

    void bindHbOfficeAccount(String userName, String password, HasArgCallBack<HttpError> callback);
}
