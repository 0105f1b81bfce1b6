/*
 * Tracks one user's state in a real-time session by user id: whether their audio is muted and
 * whether they have joined. Both flags start false. It is a plain holder with getters and setters
 * only.
 */
package im.huoban.hbclient.model.normal;

public class RealTimeUserInfo {

    private int userId;
    private boolean isAudioMute = false;
    private boolean isJoined = false;

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

   public boolean isAudioMute() {
       return isAudioMute;
   }

    public void setAudioMute(boolean audioMute) {
        isAudioMute = audioMute;
    }
}
