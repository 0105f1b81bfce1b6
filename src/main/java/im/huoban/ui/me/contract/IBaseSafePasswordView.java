package im.huoban.ui.me.contract;

import java.io.Serializable;

public interface IBaseSafePasswordView {
    /**
     * 输入密码正确
     */
    void inputPasswordYes();

    /**
     * 密码错误
     *
     * @param tips 提示
     */
    void passwordError(String tips);

    /**
     * 输入密码超过上限
     */
    void inputPasswordOverLimit();

    /**
     * 刷新CbPwdView位数
     *
     * @param length 位数
     */
    void refreshCbPwd(int length);

    /**
     * 刷新标题
     *
     * @param title 标题
     */
    void refreshTitle(String title);

    /**
     * 清除CbPwdView
     */
    void clearCbPwd();

    enum SafePasswordType implements Serializable {
        SETTING, INPUT, MODIFY
    }
}
