/*
 * Describes one live-room member by group id and user id, plus a microphone state, and converts to
 * and from the protobuf HttpLiveRoomMember message. convertToLocal takes the group id as a
 * separate argument. convertToHttp writes only the user id and microphone state, so the group id
 * does not travel in the message built here. A static helper finds the first member with a given
 * user id in a list.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.List;

public class LiveRoomMember {

    private int groupId;
    private int userId;
    private CommonProtocol.CommonLiveMicrophoneState microphoneState;

    public LiveRoomMember(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public CommonProtocol.CommonLiveMicrophoneState getMicrophoneState() {
        // An unset state reads as the closed constant, so convertToHttp always passes a non-null
        // value into the protobuf builder, whose setters reject null.
        return microphoneState == null ? CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose : microphoneState;
    }

    public void setMicrophoneState(CommonProtocol.CommonLiveMicrophoneState microphoneState) {
        this.microphoneState = microphoneState;
    }

    public static LiveRoomMember convertToLocal(int groupId, HttpDataStructure.HttpLiveRoomMember httpLiveMember) {
        // httpLiveMember is read directly and must not be null.
        LiveRoomMember liveRoomMember = new LiveRoomMember(groupId, httpLiveMember.getUserId());
        liveRoomMember.setMicrophoneState(httpLiveMember.getMicrophoneState());
        return liveRoomMember;
    }

    public HttpDataStructure.HttpLiveRoomMember convertToHttp() {
        HttpDataStructure.HttpLiveRoomMember.Builder builder = HttpDataStructure.HttpLiveRoomMember.newBuilder();
        builder.setUserId(getUserId());
        builder.setMicrophoneState(getMicrophoneState());
        return builder.build();
    }

    /**
     * 从直播间成员列表里面查询用户
     *
     * @param liveMembers 直播间成员列表
     * @param userId      用户id
     */
    public static LiveRoomMember getMemberListWithUserId(List<LiveRoomMember> liveMembers, int userId) {
        // When EmptyUtils reports the list empty, this returns null, the same result as when no
        // member matches.
        if (EmptyUtils.isEmpty(liveMembers)) {
            return null;
        }
        LiveRoomMember liveRoomMember = null;
        // Skips null entries and stops at the first member with the user id, so with duplicates
        // the earliest wins. For example, ids [3, 7, 7] with userId 7 return the element at index
        // 1.
        for (LiveRoomMember member : liveMembers) {
            if (member != null && member.getUserId() == userId) {
                liveRoomMember = member;
                break;
            }
        }
        return liveRoomMember;
    }
}
