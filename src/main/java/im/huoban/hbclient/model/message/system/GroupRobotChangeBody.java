/*
 * Holds the member version that the robot add and delete bodies copy in both directions.
 */
package im.huoban.hbclient.model.message.system;

public abstract class GroupRobotChangeBody extends SystemBody {
    private long memberVersion;

    public long getMemberVersion() {
        return memberVersion;
    }

    public void setMemberVersion(long memberVersion) {
        this.memberVersion = memberVersion;
    }
}
