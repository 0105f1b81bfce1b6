package im.huoban.ui.me.contract;

public interface IBaseSafePasswordPresenter {
    /**
     * 输入密码
     *
     * @param textId view的textId
     */
    void inputPassword(int textId);

    /**
     * 删除一位
     */
    void deletePassword();

    /**
     * 获取标题
     *
     * @return title
     */
    String getTitle();
}
