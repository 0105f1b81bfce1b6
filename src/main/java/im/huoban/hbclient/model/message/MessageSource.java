/*
 * Holds two independent boolean flags, offline and update, each of which stays false until its
 * setter is called.
 */
package im.huoban.hbclient.model.message;

public class MessageSource {
    private boolean isOffline;
    private boolean isUpdate;

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
