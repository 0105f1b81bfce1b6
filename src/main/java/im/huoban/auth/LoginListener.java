/*
 * Callback contract that reports a login's outcome: success with user info, an error code, or
 * cancellation.
 */
package im.huoban.auth;

public interface LoginListener {
    /**
     * 登录成功后，返回认证后的用户信息
     */
    void onSuccess(AuthUserInfo userInfo);

    /**
     * 登录失败的信息
     */
    void onError(int code);

    /**
     * 取消
     */
    void onCancel();
}
