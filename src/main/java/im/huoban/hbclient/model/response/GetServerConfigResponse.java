/*
 * Server configuration response. Under its body it carries a ServerConfig of service URLs, display
 * strings and integer feature switches. getServerId reads server_id straight from that nested
 * config.
 */
package im.huoban.hbclient.model.response;

public class GetServerConfigResponse extends BaseResponse {

    private GetServerConfigBody body;

    public GetServerConfigBody getBody() {
        return body;
    }

    public void setBody(GetServerConfigBody body) {
        this.body = body;
    }

    public String getServerId() {
        // There are no null checks here: if body or its config is absent this throws
        // NullPointerException, so call it only after the body has been filled.
        return body.config.server_id;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * GetServerConfigResponse and cannot be created without one.
     */
    public class GetServerConfigBody {
        private ServerConfig config;

        public ServerConfig getConfig() {
            return config;
        }

        public void setConfig(ServerConfig config) {
            this.config = config;
        }
    }

    /**
     * The fields are public and read directly, as getServerId does with server_id, so renaming one
     * breaks every reader of it. The support switches are ints, not booleans.
     */
    public class ServerConfig {
        public String loginUrl;
        public String socketUrl;
        public String httpUrl;
        public String fileUrl;
        public String logoutUrl;
        public String server_id;
        public String copyright;
        public String jrmfKey;
        public String appName;
        public int loginType;
        public int licenseSupport;
        public int redPacketSupport;
        public int changePwSupport;
        public int registerSupport;
        public int forgetPwSupport;
        public int houbanOfficeFunctionshaSupport;
        public int modifyUserHeadSupport;
        public int modifyUserNameSupport;
        public int modifyUserSexSupport;
        public int modifyUserCitySupport;
        public int modifyUserSignatureupport;
        public int walletTransferSupport;
        public int huobanOfficeLoginSupport;
        public int amapSupport;
        public int wechatShareSupport;
    }
}
