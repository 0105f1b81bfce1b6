/*
 * Plain value pair of a user id and an icon index. The no-argument constructor leaves both at
 * zero, and the two-argument constructor sets both at once.
 */
package im.huoban.hbclient.model.normal;

public class FishIcon {

    /**
     * userId:(4byte)计算头像时需要用到的用户id
     */
    private int userId;

    /**
     * fishIconIndex:(4byte)头像对应的索引
     */
    private int fishIconIndex;

    public FishIcon() {

    }

    public FishIcon(int userId, int fishIconIndex) {
        this.userId = userId;
        this.fishIconIndex = fishIconIndex;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFishIconIndex() {
        return fishIconIndex;
    }

    public void setFishIconIndex(int fishIconIndex) {
        this.fishIconIndex = fishIconIndex;
    }
}
