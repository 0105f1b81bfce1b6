package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;

import java.io.Serializable;

/**
 * A contact's settings as seen by one account: myUserId is the owner (0 for the logged-in user's
 * own settings, an external user id otherwise), userId the contact.
 */
public class ContactSettings implements Serializable {

    private int userId;
    private int myUserId;
    private boolean muteNotification;
    private boolean star;
    private boolean top;
    private boolean privateMuteNotification;
    private boolean privateTop;
    /**
     * Milliseconds, as MessageDestroyTimeSpaceType values; 0 reads as the default.
     */
    private int privateCountDown;
    private String alias;

    public ContactSettings(int userId, int myUserId) {
        this.userId = userId;
        this.myUserId = myUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(int myUserId) {
        this.myUserId = myUserId;
    }

    public boolean isMuteNotification() {
        return muteNotification;
    }

    public void setMuteNotification(boolean muteNotification) {
        this.muteNotification = muteNotification;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isPrivateMuteNotification() {
        return privateMuteNotification;
    }

    public void setPrivateMuteNotification(boolean privateMuteNotification) {
        this.privateMuteNotification = privateMuteNotification;
    }

    public boolean isPrivateTop() {
        return privateTop;
    }

    public void setPrivateTop(boolean privateTop) {
        this.privateTop = privateTop;
    }

    public MessageDestroyTimeSpaceType getPrivateCountDown() {
        return MessageDestroyTimeSpaceType.create(privateCountDown);
    }

    public int getPrivateCountDownInt() {
        return privateCountDown;
    }

    public void setPrivateCountDown(int privateCountDown) {
        this.privateCountDown = privateCountDown;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
