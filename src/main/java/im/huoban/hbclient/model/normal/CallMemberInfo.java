/*
 * Plain holder for a meeting member's avatar URL, nickname and connected flag; its public fields
 * are read and written directly, and toString formats them for logging.
 */
package im.huoban.hbclient.model.normal;

/**
 * 保存会议中的成员信息
 */
public class CallMemberInfo {
    public String avatarUrl; //头像
    public String nickname;  //昵称
    public boolean isJoin;     //是否已接通

    @Override
    public String toString() {
        return "CallMemberInfo{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isJoin='" + isJoin + '\'' +
                '}';
    }
}
