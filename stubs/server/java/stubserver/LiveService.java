// Stands in for the app servers' live rooms (/api/group/live/*): a live group's course, room and
// connected members; starting, going up and down, ending a live; the lecturer's 控麦 (the members'
// microphones held) and an invited member going up to the mic; the viewers' watch time; with
// each change pushed to the group's members over the socket.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A live group holds one course, lectured by its lecturer and assistants; while it is live its
 * room has a stream whose pull addresses lie on the media address given (no media is served:
 * the players are stand-ins). Every change raises the group's live version and reaches its
 * members as SocketBodyLiveInfoModify carrying the whole live info.
 */
public class LiveService {

    private final Store store;
    private final MessageHub hub;
    private final String mediaUrl;
    /** Course id to user id to the seconds the user watched. */
    public final Map<String, Map<Integer, Integer>> watchSeconds = new HashMap<>();

    public LiveService(Store store, MessageHub hub, String mediaUrl) {
        this.store = store;
        this.hub = hub;
        this.mediaUrl = mediaUrl;
    }

    /** A live group of the members, its lecturer the owner; its video course starts in an hour. */
    public Store.Group addLiveGroup(String name, Store.User lecturer, List<Store.User> members) {
        synchronized (store) {
            Store.Group group = store.createGroup(name, lecturer.userId, false);
            long now = System.currentTimeMillis();
            group.members.put(lecturer.userId, now);
            for (Store.User member : members) group.members.put(member.userId, now);
            group.live = HttpDataStructure.HttpLiveAllInfo.newBuilder()
                    .setGroupId(group.groupId)
                    .setLiveVersion(1)
                    .setLiveCourse(HttpDataStructure.HttpLiveCourse.newBuilder()
                            .setGroupId(group.groupId)
                            .setCourseId(store.randomHex(8))
                            .setTitle(name)
                            .setCourseType(CommonProtocol.CommonLiveType.CommonLiveTypeVideo)
                            .setCourseStatus(CommonProtocol.CommonLiveStatus.CommonLiveStatusNotStarted)
                            .setLecturerId(lecturer.userId)
                            .setCreatorId(lecturer.userId)
                            .setPreStartTimestamp(now + 60 * 60 * 1000)
                            .setDuration(1)
                            .setMaxMemberCount(500)
                            .setPlaybackSupport(true)
                            .setMemberSendVoiceSupport(true))
                    .setLiveRoom(HttpDataStructure.HttpLiveRoom.newBuilder()
                            .setGroupId(group.groupId)
                            .setChannelName("live_" + store.randomHex(8)));
            StubServer.log("live group " + group.groupId + " \"" + name + "\" lectured by " + lecturer.userId);
            return group;
        }
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetGroupLiveInfo", call -> {
            Store.Group group = liveGroup(call.requireUser(), HttpProtocol.HttpRequestBodyGetGroupLiveInfo.parseFrom(call.data).getGroupId());
            return HttpProtocol.HttpResponseBodyGetGroupLiveInfo.newBuilder().setLiveAllInfo(group.live).build();
        });
        api.register("HttpRequestBodyBatchGetGroupLiveInfo", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo.Builder response = HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo.newBuilder();
            for (int groupId : HttpProtocol.HttpRequestBodyBatchGetGroupLiveInfo.parseFrom(call.data).getGroupIdsList()) {
                Store.Group group = store.groups.get(groupId);
                if (group != null && group.live != null && group.members.containsKey(me.userId)) response.addLiveAllInfos(group.live);
            }
            return response.build();
        });
        api.register("HttpRequestBodyStartTencentLive", call -> {
            Store.User me = call.requireUser();
            Store.Group group = lecturedGroup(me, HttpProtocol.HttpRequestBodyStartTencentLive.parseFrom(call.data).getGroupId());
            start(me, group);
            return HttpProtocol.HttpResponseBodyStartTencentLive.newBuilder()
                    .setStreamId(group.live.getLiveRoom().getStreamId())
                    .setStrRoomId(group.live.getLiveRoom().getChannelName())
                    .build();
        });
        api.register("HttpRequestBodyOpenTencentLive", call -> {
            Store.User me = call.requireUser();
            Store.Group group = lecturedGroup(me, HttpProtocol.HttpRequestBodyOpenTencentLive.parseFrom(call.data).getGroupId());
            start(me, group);
            return HttpProtocol.HttpResponseBodyOpenTencentLive.newBuilder()
                    .setStreamId(group.live.getLiveRoom().getStreamId())
                    .setStrRoomId(group.live.getLiveRoom().getChannelName())
                    .build();
        });
        api.register("HttpRequestBodyCloseLive", call -> {
            Store.User me = call.requireUser();
            Store.Group group = lecturedGroup(me, HttpProtocol.HttpRequestBodyCloseLive.parseFrom(call.data).getGroupId());
            if (group.live.getLiveCourse().getCurrentLecturerId() == me.userId) {
                group.live.getLiveCourseBuilder().setCurrentLecturerId(0);
                changed(group);
            }
            return HttpProtocol.HttpResponseBodyCloseLive.getDefaultInstance();
        });
        api.register("HttpRequestBodyEndTencentLive", call -> {
            Store.User me = call.requireUser();
            Store.Group group = lecturedGroup(me, HttpProtocol.HttpRequestBodyEndTencentLive.parseFrom(call.data).getGroupId());
            group.live.getLiveCourseBuilder()
                    .setCourseStatus(CommonProtocol.CommonLiveStatus.CommonLiveStatusEnd)
                    .setEndTimestamp(System.currentTimeMillis())
                    .setCurrentLecturerId(0);
            group.live.clearRoomMembers();
            changed(group);
            StubServer.log("live in group " + group.groupId + " ended by " + me.userId);
            return HttpProtocol.HttpResponseBodyEndTencentLive.getDefaultInstance();
        });
        api.register("HttpRequestBodyJoinLiveRoom", call -> {
            HttpProtocol.HttpRequestBodyJoinLiveRoom request = HttpProtocol.HttpRequestBodyJoinLiveRoom.parseFrom(call.data);
            Store.Group group = lecturedGroup(call.requireUser(), request.getGroupId());
            if (!group.members.containsKey(request.getUserId())) {
                throw new ApiError(ApiError.NOT_GROUP_MEMBER, "对方已不在群聊中");
            }
            if (roomMember(group, request.getUserId()) < 0) {
                group.live.addRoomMembers(HttpDataStructure.HttpLiveRoomMember.newBuilder()
                        .setUserId(request.getUserId())
                        .setMicrophoneState(group.live.getLiveCourse().getDisableMicrophone() && !lectures(group, request.getUserId())
                                ? CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateDisable : CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen));
                changed(group);
            }
            return HttpProtocol.HttpResponseBodyJoinLiveRoom.getDefaultInstance();
        });
        api.register("HttpRequestBodyLeaveLiveRoom", call -> {
            HttpProtocol.HttpRequestBodyLeaveLiveRoom request = HttpProtocol.HttpRequestBodyLeaveLiveRoom.parseFrom(call.data);
            Store.Group group = liveGroup(call.requireUser(), request.getGroupId());
            int index = roomMember(group, request.getUserId());
            if (index >= 0) {
                group.live.removeRoomMembers(index);
                changed(group);
            }
            return HttpProtocol.HttpResponseBodyLeaveLiveRoom.getDefaultInstance();
        });
        api.register("HttpRequestBodySetUserMicrophoneState", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetUserMicrophoneState request = HttpProtocol.HttpRequestBodySetUserMicrophoneState.parseFrom(call.data);
            Store.Group group = request.getUserId() == me.userId ? liveGroup(me, request.getGroupId()) : lecturedGroup(me, request.getGroupId());
            int index = roomMember(group, request.getUserId());
            if (index < 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "对方未连麦");
            }
            group.live.getRoomMembersBuilder(index).setMicrophoneState(request.getMicrophoneState());
            changed(group);
            return HttpProtocol.HttpResponseBodySetUserMicrophoneState.getDefaultInstance();
        });
        api.register("HttpRequestBodySetDisableMicrophoneSupport", call -> {
            HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport request = HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport.parseFrom(call.data);
            Store.Group group = lecturedGroup(call.requireUser(), request.getGroupId());
            group.live.getLiveCourseBuilder().setDisableMicrophone(request.getDisableMicrophone());
            // 控麦 takes the members' own microphones from them; 放麦 gives them back closed, for each to open.
            for (HttpDataStructure.HttpLiveRoomMember.Builder member : group.live.getRoomMembersBuilderList()) {
                if (!lectures(group, member.getUserId())) {
                    member.setMicrophoneState(request.getDisableMicrophone() ? CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateDisable
                            : CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose);
                }
            }
            changed(group);
            return HttpProtocol.HttpResponseBodySetDisableMicrophoneSupport.getDefaultInstance();
        });
        api.register("HttpRequestBodyPushUserKickTencentRoom", call -> {
            // A member invited to the mic (a room member) goes up to it; the group hears of it.
            Store.User me = call.requireUser();
            Store.Group group = liveGroup(me, HttpProtocol.HttpRequestBodyPushUserKickTencentRoom.parseFrom(call.data).getGroupId());
            if (roomMember(group, me.userId) < 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "你未被邀请上麦");
            }
            changed(group);
            StubServer.log("live in group " + group.groupId + ": " + me.userId + " up to the mic");
            return HttpProtocol.HttpResponseBodyPushUserKickTencentRoom.getDefaultInstance();
        });
        api.register("HttpRequestBodyWatchLiveDuration", call -> {
            Store.User me = call.requireUser();
            for (HttpDataStructure.HttpWatchLiveInfo info : HttpProtocol.HttpRequestBodyWatchLiveDuration.parseFrom(call.data).getWatchLiveInfoList()) {
                watchSeconds.computeIfAbsent(info.getCourseId(), id -> new HashMap<>()).merge(me.userId, info.getTimeLength(), Integer::sum);
            }
            return HttpProtocol.HttpResponseBodyWatchLiveDuration.getDefaultInstance();
        });
    }

    /**
     * The lecturer goes live in the group: the course is live with the lecturer speaking from an
     * Android device, and the room's stream is open. The caller holds the store's monitor.
     */
    public void start(Store.User lecturer, Store.Group group) {
        HttpDataStructure.HttpLiveCourse.Builder course = group.live.getLiveCourseBuilder();
        if (course.getCourseStatus() != CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
            course.setCourseStatus(CommonProtocol.CommonLiveStatus.CommonLiveStatusLive).setStartTimestamp(System.currentTimeMillis());
        }
        course.setCurrentLecturerId(lecturer.userId).setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        HttpDataStructure.HttpLiveRoom.Builder room = group.live.getLiveRoomBuilder();
        if (room.getStreamId().isEmpty()) {
            String stream = "stream_" + store.randomHex(8);
            room.setStreamId(stream)
                    .setRtmpPullUrl(mediaUrl.replaceFirst("^http", "rtmp") + "/live/" + stream)
                    .setHttpPullUrl(mediaUrl + "/live/" + stream + ".flv")
                    .setHlsPullUrl(mediaUrl + "/live/" + stream + ".m3u8");
        }
        changed(group);
        StubServer.log("live in group " + group.groupId + " by " + lecturer.userId);
    }

    /**
     * A lecturer's ping while live, sent to the group: whether the camera is on shows in the
     * course. The caller holds the store's monitor.
     */
    public void ping(Store.User sender, int groupId, SocketProtocol.SocketBodyLivePing ping) {
        Store.Group group = store.groups.get(groupId);
        if (group == null || group.live == null || !group.live.getLiveCourse().getCourseId().equals(ping.getCourseId())
                || group.live.getLiveCourse().getCurrentLecturerId() != sender.userId) {
            StubServer.log("live ping of " + sender.userId + " for group " + groupId + ": not lecturing there");
            return;
        }
        if (group.live.getLiveCourse().getCloseCamera() == ping.getCameraStatus()) {
            group.live.getLiveCourseBuilder().setCloseCamera(!ping.getCameraStatus());
            changed(group);
        }
    }

    private void changed(Store.Group group) {
        group.live.setLiveVersion(group.live.getLiveVersion() + 1);
        SocketProtocol.SocketBodyLiveInfoModify modify = SocketProtocol.SocketBodyLiveInfoModify.newBuilder()
                .setInfo(group.live)
                .setLiveVersion(group.live.getLiveVersion())
                .build();
        for (int userId : group.members.keySet()) {
            Store.User user = store.users.get(userId);
            if (user != null) hub.push(user, modify);
        }
    }

    private static int roomMember(Store.Group group, int userId) {
        for (int i = 0; i < group.live.getRoomMembersCount(); i++) {
            if (group.live.getRoomMembers(i).getUserId() == userId) return i;
        }
        return -1;
    }

    private Store.Group liveGroup(Store.User me, int groupId) throws ApiError {
        Store.Group group = store.groups.get(groupId);
        if (group == null || group.live == null) throw new ApiError(ApiError.GROUP_NOT_EXIST, "直播群不存在");
        if (!group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "你已不在群聊中");
        return group;
    }

    /** A live group the user lectures in: its lecturer, an assistant or a guest. */
    private Store.Group lecturedGroup(Store.User me, int groupId) throws ApiError {
        Store.Group group = liveGroup(me, groupId);
        if (!lectures(group, me.userId)) {
            throw new ApiError(ApiError.NOT_GROUP_OWNER, "你不是直播的讲师");
        }
        return group;
    }

    private static boolean lectures(Store.Group group, int userId) {
        HttpDataStructure.HttpLiveCourse.Builder course = group.live.getLiveCourseBuilder();
        return course.getLecturerId() == userId || course.getAssistantIdsList().contains(userId) || course.getGuestIdsList().contains(userId);
    }
}
