/*
 * Pair of boolean flags, offline and update, which are both false until set through their setters.
 */
package im.huoban.hbclient.model.other;

public class MessageSource {

    private boolean offline;
    private boolean update;

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
