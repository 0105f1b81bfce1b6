/*
 * Group call data that adds the group id and the participant list to the shared call fields.
 * findChatUserByMe takes the logged-in user's id from Account and passes it to findChatUser, which
 * scans the list in order.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.List;

/**
 * 群音视频信息
 */
public class AVGroupChatData extends AVChatData {
    private int groupId;
    private List<AVChatUser> chatUsers;

    public AVChatUser findChatUserByMe() {
        return findChatUser(Account.getInstance().getUserId());
    }

    /**
     * Returns the first entry whose userId matches, so if a user appears twice only the earlier
     * entry is found. Returns null when the list is empty according to EmptyUtils or holds no
     * match, so callers must check for null.
     */
    public AVChatUser findChatUser(int userId) {
        if (EmptyUtils.isEmpty(chatUsers)) {
            return null;
        }

        for (AVChatUser callMember : chatUsers) {
            if (userId == callMember.getUserId()) {
                return callMember;
            }
        }
        return null;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by later findChatUser
     * calls.
     */
    public List<AVChatUser> getChatUsers() {
        return chatUsers;
    }

    public void setChatUsers(List<AVChatUser> chatUsers) {
        this.chatUsers = chatUsers;
    }

    @Override
    public String toString() {
        // strRoomId is printed under the label channelName.
        return "AVGroupChatData{" +
                "groupId=" + groupId +
                ", chatUsers=" + chatUsers +
                ", caller=" + caller +
                ", channelName='" + strRoomId + '\'' +
                ", callType=" + callType +
                ", callState=" + callState +
                ", startTimestamp=" + startTimestamp +
                '}';
    }
}
