/*
 * Builds protobuf request bodies for the endpoints under /api/hbOffice and hands them to the
 * shared HttpApi sender, together with the request message class and the caller's callback. Each
 * public method fills a builder from its arguments, makes sure the cached HttpApi reference is
 * set, serializes the built message to a ByteString and sends it to a path from
 * getHuobanOfficePath. Nothing is returned; results reach the caller only through the callback.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class HuobanOfficeApi {


    /**
     * Filled lazily from HttpApi.getInstance() by whichever public method runs first, so each
     * method repeats the same null check before sending.
     */
    private static HttpApi mHttpApi;
    private static final String HUOBAN_OFFICE = "/api/hbOffice";
    /**
     * Joins the base path and an endpoint name with a slash, e.g. "getUserSpaces" becomes
     * "/api/hbOffice/getUserSpaces".
     */
    public static String getHuobanOfficePath(String path) {
        return String.format("%s/%s", HUOBAN_OFFICE, path);
    }
    /**
     * Sends a request with no fields set, so only the endpoint path selects the operation.
     */
    public static void getUserSpaces(HttpCallBack<HttpProtocol.HttpResponseBodyGetUserSpaces> callBack) {
        HttpProtocol.HttpRequestBodyGetUserSpaces.Builder builder = HttpProtocol.HttpRequestBodyGetUserSpaces.newBuilder();
        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("getUserSpaces"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetUserSpaces.class, callBack);

    }
    /**
     * The endpoint name is "getUserTablesBySpaceId", not the method name, and spaceId is sent
     * unchanged.
     */
    public static void getUserTables(long spaceId, HttpCallBack<HttpProtocol.HttpResponseBodyGetUserTablesBySpaceId> callBack) {

        HttpProtocol.HttpRequestBodyGetUserTablesBySpaceId.Builder builder = HttpProtocol.HttpRequestBodyGetUserTablesBySpaceId.newBuilder();
        builder.setSpaceId(spaceId);

        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("getUserTablesBySpaceId"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetUserTablesBySpaceId.class, callBack);
    }
    /**
     * Group ids are int here while table ids in the add and delete calls are long.
     */
    public static void getGroupBindTables(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupBindTables> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupBindTables.Builder builder = HttpProtocol.HttpRequestBodyGetGroupBindTables.newBuilder();
        builder.setGroupId(groupId);

        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("getGroupBindTables"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetGroupBindTables.class, callBack);
    }
    public static void addGroupBindTable(int groupId, long tableId, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupBindTable> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupBindTable.Builder builder = HttpProtocol.HttpRequestBodyAddGroupBindTable.newBuilder();
        builder.setGroupId(groupId);
        builder.setTableId(tableId);

        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("addGroupBindTable"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyAddGroupBindTable.class, callBack);
    }
    /**
     * Takes the same groupId and tableId pair as addGroupBindTable and sends it to the delete
     * endpoint.
     */
    public static void deleteGroupBindTable(int groupId, long tableId, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupBindTable> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupBindTable.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupBindTable.newBuilder();
        builder.setGroupId(groupId);
        builder.setTableId(tableId);

        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("deleteGroupBindTable"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyDeleteGroupBindTable.class, callBack);
    }
    /**
     * Generated protobuf setters reject null, so a null account or password throws before any
     * request is sent.
     */
    public static void bindHbOfficeAccount(String account, String password, HttpCallBack<HttpProtocol.HttpResponseBodyBindHbOfficeAccount> callBack) {
        HttpProtocol.HttpRequestBodyBindHbOfficeAccount.Builder builder = HttpProtocol.HttpRequestBodyBindHbOfficeAccount.newBuilder();
        builder.setBindHbOfficeAccount(account);
        builder.setPassword(password);
        if (mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        mHttpApi.send(getHuobanOfficePath("bindHbOfficeAccount"), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyBindHbOfficeAccount.class, callBack);
    }

}
