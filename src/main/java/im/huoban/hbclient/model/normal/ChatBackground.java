/*
 * Holds one chat's background settings, keyed by chat id: two image path strings and the id of the
 * user who set the background. Both path getters turn null into "", and getExternalUserId reports
 * the current account's own id as 0.
 */
package im.huoban.hbclient.model.normal;

/**
 * 聊天背景
 */
public class ChatBackground {

    private int chatId;
    private String backgroundPath;
    private String privateBackgroundPath;

    private int externalUserId; //背景图片设置者ID，为当前用户时读取结果为0

    public ChatBackground(int chatId) {
        this.chatId = chatId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getBackgroundPath() {
        return backgroundPath == null ? "" : backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getPrivateBackgroundPath() {
        return privateBackgroundPath == null ? "" : privateBackgroundPath;
    }

    public void setPrivateBackgroundPath(String privateBackgroundPath) {
        this.privateBackgroundPath = privateBackgroundPath;
    }

    public int getExternalUserId() {
        // The stored id never changes; only the value returned depends on who is logged in. For
        // example, a stored 42 reads as 0 while user 42 is logged in and as 42 for anyone else.
        return externalUserId == Account.getInstance().getUserId() ? 0 : externalUserId;
    }

    public void setExternalUserId(int userId) {
        this.externalUserId = userId;
    }
}
