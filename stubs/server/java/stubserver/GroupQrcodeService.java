// Stands in for the app servers' group QR code endpoints (/api/group/getGroupQRCodeShortUrl,
// setGroupQRCodeStatus, setGroupQRCodeExpiredTimestamp, getGroupBaseInfo, joinGroupByQRCode): each
// group's code (a short link on this server that scans to /group/join/ID/CODE), whether it is in
// use and until when, what a scanner sees of the group, and joining by the code.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.HashMap;
import java.util.Map;

public class GroupQrcodeService {

    public static final int QRCODE_EXPIRED_OR_NOT_EXISTS = 115;
    public static final int EXPIRED_TIMESTAMP_BEFORE_NOW = 20_011;
    public static final int QRCODE_STOPPED = 20_012;
    /** How long a new code lasts. */
    static final long CODE_LIFETIME = 7 * 24 * 60 * 60 * 1000L;

    /** A group's code: in use or stopped, and until when (0: no end). */
    public static class Code {
        public String code;
        public boolean inUse = true;
        public long expires;
    }

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    public final Map<Integer, Code> codes = new HashMap<>();
    private String urlBase = "";

    public GroupQrcodeService(Store store, MessageHub hub, GroupService groups) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
    }

    /** The group's code link as its members see it (a new code when it has none). */
    public String url(int groupId) {
        synchronized (store) {
            return url(groupId, false);
        }
    }

    private String url(int groupId, boolean renew) {
        Code code = codes.get(groupId);
        if (code == null || renew) {
            code = new Code();
            code.code = store.randomHex(8);
            code.expires = System.currentTimeMillis() + CODE_LIFETIME;
            codes.put(groupId, code);
        }
        String url = urlBase + "/q/g" + code.code;
        store.qrCodes.put(url, HttpProtocol.HttpResponseBodyGetQRCodePath.newBuilder()
                .setQrCodePath("/group/join/" + groupId + "/" + code.code).build());
        return url;
    }

    public void register(ApiServer api) {
        urlBase = api.url();
        api.register("HttpRequestBodyGetGroupQRCodeShortUrl", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyGetGroupQRCodeShortUrl request = HttpProtocol.HttpRequestBodyGetGroupQRCodeShortUrl.parseFrom(call.data);
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            if (request.getUpdated()) {
                groups.ownedGroup(me, group.groupId);
            }
            String url = url(group.groupId, request.getUpdated());
            Code code = codes.get(group.groupId);
            return HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl.newBuilder()
                    .setQrcodeStatus(code.inUse).setExpiredTimestamp(code.expires).setUrl(url).build();
        });
        api.register("HttpRequestBodySetGroupQRCodeStatus", call -> {
            HttpProtocol.HttpRequestBodySetGroupQRCodeStatus request = HttpProtocol.HttpRequestBodySetGroupQRCodeStatus.parseFrom(call.data);
            Code code = ownedCode(call.requireUser(), request.getGroupId());
            code.inUse = request.getQrcodeStatus();
            changed(call.user, request.getGroupId());
            return HttpProtocol.HttpResponseBodySetGroupQRCodeStatus.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGroupQRCodeExpiredTimestamp", call -> {
            HttpProtocol.HttpRequestBodySetGroupQRCodeExpiredTimestamp request = HttpProtocol.HttpRequestBodySetGroupQRCodeExpiredTimestamp.parseFrom(call.data);
            Code code = ownedCode(call.requireUser(), request.getGroupId());
            if (request.getExpiredTimestamp() != 0 && request.getExpiredTimestamp() < System.currentTimeMillis()) {
                throw new ApiError(EXPIRED_TIMESTAMP_BEFORE_NOW, "请选择今天之后的日期");
            }
            code.expires = request.getExpiredTimestamp();
            changed(call.user, request.getGroupId());
            return HttpProtocol.HttpResponseBodySetGroupQRCodeExpiredTimestamp.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetGroupBaseInfo", call -> {
            call.requireUser();
            Store.Group group = store.groups.get(HttpProtocol.HttpRequestBodyGetGroupBaseInfo.parseFrom(call.data).getGroupId());
            if (group == null) {
                throw new ApiError(ApiError.GROUP_NOT_EXIST, "群不存在");
            }
            Code code = codes.get(group.groupId);
            return HttpProtocol.HttpResponseBodyGetGroupBaseInfo.newBuilder()
                    .setIsPrivate(group.isPrivate)
                    .setGroupName(group.name)
                    .setGroupType(CommonProtocol.CommonGroupType.CommonGroupTypeGeneral)
                    .setQrcodeStatus(code != null && code.inUse)
                    .setQrcodeExpiredTimestamp(code == null ? 0 : code.expires)
                    .setMemberCount(group.members.size())
                    .build();
        });
        api.register("HttpRequestBodyJoinGroupByQRCode", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyJoinGroupByQRCode request = HttpProtocol.HttpRequestBodyJoinGroupByQRCode.parseFrom(call.data);
            Store.Group group = store.groups.get(request.getGroupId());
            Code code = codes.get(request.getGroupId());
            if (group == null || code == null || !code.code.equals(request.getQrcode())
                    || (code.expires != 0 && code.expires < System.currentTimeMillis())) {
                throw new ApiError(QRCODE_EXPIRED_OR_NOT_EXISTS, "链接已失效");
            }
            if (!code.inUse) {
                throw new ApiError(QRCODE_STOPPED, "此进群方式已停用，无法进群");
            }
            if (!group.members.containsKey(me.userId)) {
                group.members.put(me.userId, System.currentTimeMillis());
                group.memberVersion++;
                group.version++;
                hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupJoin.newBuilder()
                        .addMembers(GroupService.member(me))
                        .setGroupJoinType(CommonProtocol.CommonGroupJoinType.CommonGroupJoinTypeByQRCode)
                        .setGroupNotice(group.notice)
                        .setMemberVersion(group.memberVersion)
                        .build());
                StubServer.log("user " + me.userId + " joined group " + group.groupId + " by its QR code");
            }
            return HttpProtocol.HttpResponseBodyJoinGroupByQRCode.newBuilder().setGroupsAllInfo(groups.allInfo(me, group)).build();
        });
    }

    /** The group's code, for its owner to change. */
    private Code ownedCode(Store.User me, int groupId) throws ApiError {
        groups.ownedGroup(me, groupId);
        Code code = codes.get(groupId);
        if (code == null) {
            throw new ApiError(QRCODE_EXPIRED_OR_NOT_EXISTS, "链接已失效");
        }
        return code;
    }

    /** The members' clients refetch the group's code. */
    private void changed(Store.User me, int groupId) {
        Store.Group group = store.groups.get(groupId);
        hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupInfoModify.newBuilder()
                .setVersion(group.version).setUpdateQRCode(true).build());
    }
}
