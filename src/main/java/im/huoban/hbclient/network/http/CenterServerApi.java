/*
 * Asks the center server for server configuration, either by a public alias and password or by a
 * server id. Unlike the protobuf APIs, both calls put their parameters into a string-keyed map,
 * pass the response class GetServerConfigResponse, and go through HttpApi.sendJson against an
 * absolute URL.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.response.GetServerConfigResponse;

import java.util.HashMap;

public class CenterServerApi {
    private static final String SERVER_CONFIG_PATH = "/corporation/getServerConfig";
    private static final String SERVER_CONFIG_BY_ID_PATH = "/corporation/getServerConfigByServerId";


    public static void getServerConfig(String publicAlias, String publicPassword, HttpCallBack<GetServerConfigResponse> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("publicAlias", publicAlias);
        map.put("publicPassword", publicPassword);
        HttpApi.getInstance().sendJson(getCenterServerUrl(SERVER_CONFIG_PATH), map, GetServerConfigResponse.class, callBack);
    }

    public static void getServerConfigById(String serverId, HttpCallBack<GetServerConfigResponse> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("serverId", serverId);
        HttpApi.getInstance().sendJson(getCenterServerUrl(SERVER_CONFIG_BY_ID_PATH), map, GetServerConfigResponse.class, callBack);
    }


    /**
     * Adds no separator, and each path constant already starts with "/"; the base URL is read from
     * ServerConfig on every call, so a change there applies to the next request.
     */
    private static String getCenterServerUrl(String path) {
        return ServerConfig.getInstance().getCenterServerUrl() + path;
    }


}
