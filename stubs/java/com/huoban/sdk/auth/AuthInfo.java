// Stand-in for the Huoban open-platform SDK (com.huoban.sdk): what a granted authorisation returns.
package com.huoban.sdk.auth;

public class AuthInfo {

    private final String accessToken;

    public AuthInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
