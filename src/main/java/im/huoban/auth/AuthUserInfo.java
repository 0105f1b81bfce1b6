package im.huoban.auth;

import java.io.Serializable;

/**
 * 认证后的用户信息，作为登录结果返回给第三方应用
 */
public class AuthUserInfo implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
