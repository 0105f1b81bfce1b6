/*
 * Models one real-time session: who is in it, which user is local, who created it and the media
 * engine attached to it. Members are kept in a list of RealTimeUserInfo and found by a linear scan
 * on user id. join adds a member if missing and marks it joined, and left removes it outright. The
 * attached engine is owned here, so replacing or destroying it disposes the previous one.
 */
package im.huoban.hbclient.model.normal;

import com.netease.nrtc.sdk.NRtc;

import java.util.ArrayList;
import java.util.Iterator;

public class RealTimeInfo {
    private int groupId;
    private boolean isGroup;
    private int mode;
    private int myUserId;
    private NRtc nrtcIns;
    private String sessionId;
    /**
     * Lookups and removals stop at the first entry with a matching id.
     */
    private ArrayList<RealTimeUserInfo> members = new ArrayList<>();
    private int creatorID = 0;

    /**
     * A null list leaves members empty. Duplicate ids are each added, unlike addUser, which skips
     * ids already present. A null element fails on intValue.
     */
    public RealTimeInfo(ArrayList<Integer> memberIDs, int creatorID) {
        this.creatorID = creatorID;
        if (memberIDs == null) {
            return;
        }
        Iterator<Integer> it = memberIDs.iterator();
        while (it.hasNext()) {
            int memberId = it.next().intValue();
            RealTimeUserInfo user = new RealTimeUserInfo();
            user.setUserId(memberId);
            this.members.add(user);
        }
    }

    public NRtc getNrtcIns() {
        return this.nrtcIns;
    }

    public void setNrtcIns(NRtc nrtcIns) {
        // Disposes any engine already held before keeping the new one, so passing null just
        // releases the old engine.
        destroyNRtc();
        this.nrtcIns = nrtcIns;
    }

    /**
     * Safe to call repeatedly, because the reference is nulled after dispose and later calls find
     * nothing.
     */
    public void destroyNRtc() {
        NRtc nRtc = this.nrtcIns;
        if (nRtc != null) {
            nRtc.dispose();
            this.nrtcIns = null;
        }
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMyUserId() {
        return this.myUserId;
    }

    public void setMyUserId(int myUserId) {
        this.myUserId = myUserId;
    }

    public ArrayList<RealTimeUserInfo> getMembers() {
        // The clone is a new list holding the same RealTimeUserInfo objects. Adding or removing
        // entries does not affect this session, but changing an entry does.
        return (ArrayList) this.members.clone();
    }

    /**
     * Returns creatorID if that user is still a member. Otherwise it returns the first member's
     * id, or -1 when empty. For example, with creatorID 7 and members [3, 5], the result is 3.
     */
    public int getCreatorID() {
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            RealTimeUserInfo user = it.next();
            int creatorId = this.creatorID;
            if (creatorId == user.getUserId()) {
                return creatorId;
            }
        }
        if (this.members.size() > 0) {
            return this.members.get(0).getUserId();
        }
        return -1;
    }

    public boolean isCreator() {
        // Compares the stored creatorID directly, without the fallback getCreatorID applies.
        return this.creatorID == this.myUserId;
    }

    /**
     * Returns the first member that Account does not identify as the local user, or -1 if there is
     * none.
     */
    public int getOtherUserId() {
        int otherID = -1;
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            RealTimeUserInfo user = it.next();
            if (!Account.getInstance().isMe(user.getUserId())) {
                otherID = user.getUserId();
                break;
            }
        }
        return otherID;
    }

    public boolean isJoined() {
        // False when the local user's entry is missing, for example after left removed it.
        RealTimeUserInfo me = getUserInfoWithUserId(this.myUserId);
        return me != null && me.isJoined();
    }

    public RealTimeUserInfo getUserInfoWithUserId(int memberId) {
        RealTimeUserInfo found = null;
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            RealTimeUserInfo userInfo = it.next();
            if (userInfo.getUserId() == memberId) {
                found = userInfo;
                break;
            }
        }
        return found;
    }

    public ArrayList<Integer> getAllMemberIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            RealTimeUserInfo userInfo = it.next();
            ids.add(Integer.valueOf(userInfo.getUserId()));
        }
        return ids;
    }

    public RealTimeUserInfo addUser(int userId) {
        // Reuses an existing entry, so adding the same id twice keeps one entry.
        RealTimeUserInfo userInfo = getUserInfoWithUserId(userId);
        if (userInfo == null) {
            userInfo = new RealTimeUserInfo();
            userInfo.setUserId(userId);
            this.members.add(userInfo);
        }
        return userInfo;
    }

    public void removeUser(int userId) {
        RealTimeUserInfo found = null;
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            RealTimeUserInfo userInfo = it.next();
            if (userId == userInfo.getUserId()) {
                found = userInfo;
                break;
            }
        }
        if (found != null) {
            // Only the first match is removed. A duplicate created by the constructor would stay
            // in the list.
            this.members.remove(found);
        }
    }

    /**
     * Counts only the entries whose joined flag is set. Members who were added but never joined
     * are not counted.
     */
    public int joinedCount() {
        int count = 0;
        Iterator<RealTimeUserInfo> it = this.members.iterator();
        while (it.hasNext()) {
            if (it.next().isJoined()) {
                count++;
            }
        }
        return count;
    }

    public void setMute(boolean muted, int userId) {
        RealTimeUserInfo user = getUserInfoWithUserId(userId);
        if (user != null) {
            user.setAudioMute(muted);
        }
    }

    public void left(int userId) {
        removeUser(userId);
    }

    /**
     * Works for ids not yet listed, because addUser creates the entry before it is flagged.
     */
    public void join(int userId) {
        RealTimeUserInfo uif = addUser(userId);
        uif.setJoined(true);
    }

    /**
     * Removes the user's entry if present, the same result as left. Unknown ids are ignored.
     */
    public void busy(int userId) {
        RealTimeUserInfo userInfo = getUserInfoWithUserId(userId);
        if (userInfo != null) {
            removeUser(userId);
        }
    }
}
