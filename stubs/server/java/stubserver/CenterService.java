// Stands in for the center server ("center_server_url" in pack_config.json, on the HTTP API's port):
// the directory of company servers that the app asks by JSON (/corporation/getServerConfig by a
// company's name and password, /corporation/getServerConfigByServerId by server id). The companies
// it knows are this server's (Store.companies), so each answer gives this server's config.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request is {"body":{"name":"JSON text of the value",...}}, signed like the API's requests;
 * the answer is {"error":{"code":0,"info":""},"body":{"config":{...}}}, the config's keys those of
 * the app's pack config, or an error with the app's HttpError code.
 */
public class CenterService {

    /** The server id of this server replacement, as its sign-in answers name it. */
    public static final String SERVER_ID = "local";
    private static final int SERVER_NOT_FOUND = 705;
    private static final int SERVER_PASSWORD_WRONG = 706;
    private static final int SERVER_NOT_FOUND_BY_ID = 709;

    private final Store store;
    private final ConfigService config;
    /** A company's name to the password its company login asks for; none for most. */
    private final Map<String, String> passwords = new HashMap<>();

    public CenterService(Store store, ConfigService config) {
        this.store = store;
        this.config = config;
    }

    /** The password company login asks for the company of that name (none when empty). */
    public void setPassword(String companyName, String password) {
        synchronized (store) {
            passwords.put(companyName, password);
        }
    }

    public void register(ApiServer api) {
        api.registerPage("/corporation/getServerConfig", "application/json", (exchange, body) -> {
            JsonObject request = request(api, exchange, body);
            if (request == null) {
                return error(ApiServer.ApiError.PARAM_ERROR, "参数错误");
            }
            String name = value(request, "publicAlias").trim();
            synchronized (store) {
                if (store.companies.values().stream().noneMatch(company -> company.name.equals(name))) {
                    return error(SERVER_NOT_FOUND, "组织ID错误");
                }
                String password = passwords.getOrDefault(name, "");
                if (!password.isEmpty() && !password.equals(value(request, "publicPassword"))) {
                    return error(SERVER_PASSWORD_WRONG, "组织ID或密码错误");
                }
            }
            return serverConfig();
        });
        api.registerPage("/corporation/getServerConfigByServerId", "application/json", (exchange, body) -> {
            JsonObject request = request(api, exchange, body);
            if (request == null) {
                return error(ApiServer.ApiError.PARAM_ERROR, "参数错误");
            }
            return SERVER_ID.equals(value(request, "serverId")) ? serverConfig() : error(SERVER_NOT_FOUND_BY_ID, "组织ID错误");
        });
    }

    /** The request's body object when the request is signed; null otherwise. */
    private static JsonObject request(ApiServer api, com.sun.net.httpserver.HttpExchange exchange, byte[] body) {
        String path = exchange.getRequestURI().getPath();
        if (!api.checkSign(path, exchange.getRequestHeaders().getFirst("sign"),
                ApiServer.parseLong(exchange.getRequestHeaders().getFirst("timestamp")))) {
            StubServer.log("http " + path + ": bad sign");
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return json.isJsonObject() && json.getAsJsonObject().has("body") ? json.getAsJsonObject().getAsJsonObject("body") : null;
        } catch (RuntimeException unreadable) {
            return null;
        }
    }

    /** A body value: the app sends each as JSON text of its own (a string in quotes, or null). */
    private static String value(JsonObject request, String name) {
        JsonElement text = request.get(name);
        if (text == null || text.isJsonNull()) {
            return "";
        }
        JsonElement value = JsonParser.parseString(text.getAsString());
        return value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private String serverConfig() {
        JsonObject server = new JsonObject();
        server.addProperty("server_id", SERVER_ID);
        server.addProperty("httpUrl", config.imServerConfig.getHttp());
        server.addProperty("clusterSocketUrl", config.imServerConfig.getMobileClusterSocket());
        server.addProperty("webSocketUrl", config.imServerConfig.getMobileWebsocket());
        server.addProperty("fileUrl", config.imServerConfig.getFileServer());
        JsonObject body = new JsonObject();
        body.add("config", server);
        JsonObject answer = answer(0, "");
        answer.add("body", body);
        return answer.toString();
    }

    private static String error(int code, String info) {
        return answer(code, info).toString();
    }

    private static JsonObject answer(int code, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }
}
