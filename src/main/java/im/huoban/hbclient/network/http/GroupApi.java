/*
 * Builds protobuf request bodies for group, group-robot and group-live operations and hands each
 * one to HttpApi together with an endpoint path, the request class and the caller's callback.
 * Paths come from three root strings joined to an endpoint name by small format helpers, so each
 * endpoint here sits under /api/group, /api/group/robot or /api/live, except
 * setGroupBindTablePermission, which takes its path from a helper on another API class. Most
 * methods have one shape: create a builder, copy the arguments in, serialize it with toByteString,
 * then call HttpApi.getInstance().send. The *BatchItem methods send nothing: they wrap the
 * serialized body in HttpBody, HttpRequest and HttpRequestBodyBatchItem and return it for the
 * caller to deliver. The class keeps no mutable state, and only the cover and live-file upload
 * methods check their input and report HttpError.ParamError to the callback before any request is
 * built.
 */
package im.huoban.hbclient.network.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Every member is static, so callers use GroupApi.method(...) directly and no instance carries
 * anything.
 */
public class GroupApi {
    /**
     * Root for plain group endpoints; GROUP_ROBOT_PATH is derived from it, so changing it also
     * moves every robot endpoint.
     */
    private static final String GROUP_PATH = "/api/group";
    /**
     * Resolves once, at class load, to "/api/group/robot".
     */
    private static final String GROUP_ROBOT_PATH = String.format("%s/robot", GROUP_PATH);
    /**
     * Live-room root, kept separate from GROUP_PATH rather than nested under it.
     */
    private static final String GROUP_LIVE_PATH = "/api/live";


    /**
     * Public, unlike the other two path helpers. The batch-item builders use it through the class
     * name. getGroupPath("leaveGroup") gives "/api/group/leaveGroup"; the method name is inserted
     * as given, with no escaping or slash trimming, so passing "/x" would give "/api/group//x".
     */
    public static String getGroupPath(String method) {
        return String.format("%s/%s", GROUP_PATH, method);
    }

    /**
     * getGroupRobotPath("deleteGroupRobot") gives "/api/group/robot/deleteGroupRobot".
     */
    private static String getGroupRobotPath(String method) {
        return String.format("%s/%s", GROUP_ROBOT_PATH, method);
    }

    /**
     * getGroupLivePath("closeLive") gives "/api/live/closeLive", outside the /api/group tree.
     */
    private static String getGroupLivePath(String method) {
        return String.format("%s/%s", GROUP_LIVE_PATH, method);
    }

    /**
     * Produces one entry for a batch request instead of sending it. The empty request body is
     * serialized and put into an HttpBody whose bodyType is the request's simple class name, that
     * body goes into an HttpRequest, and the request is paired with the endpoint path. The data
     * bytes and the bodyType string describe the same message, so they must be changed together if
     * the request type changes.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getMyGroupsBatchItem() {
        HttpProtocol.HttpRequestBodyGetMyGroupIds.Builder builder = HttpProtocol.HttpRequestBodyGetMyGroupIds.newBuilder();

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        // An empty message serializes to a zero-length ByteString; the item still carries the data
        // field, just with no bytes in it.
        bodyBuilder.setData(builder.build().toByteString());
        // getSimpleName drops the enclosing HttpProtocol class, so the type string is
        // "HttpRequestBodyGetMyGroupIds" rather than a qualified name.
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetMyGroupIds.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        // The path sits on the batch item, not on the inner HttpRequest, so each entry in a batch
        // carries its own endpoint.
        batchBuilder.setPath(GroupApi.getGroupPath("getMyGroupIds"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * Same wrapping as getMyGroupsBatchItem, but with the private-group request type and the path
     * "/api/group/getMyPrivateGroupIds". This class has no direct-send counterpart for it.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getMyPrivateGroupsBatchItem() {
        HttpProtocol.HttpRequestBodyGetMyPrivateGroupIds.Builder builder = HttpProtocol.HttpRequestBodyGetMyPrivateGroupIds.newBuilder();

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetMyPrivateGroupIds.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        batchBuilder.setPath(GroupApi.getGroupPath("getMyPrivateGroupIds"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * Copies groupIds into the request. protobuf's addAll throws NullPointerException for a null
     * list or a null element, and an empty list gives an item whose body names no groups.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getGroupAllInfoBatchItem(List<Integer> groupIds) {
        HttpProtocol.HttpRequestBodyGetGroupsAllInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupsAllInfo.newBuilder();
        builder.addAllGroupIds(groupIds);

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetGroupsAllInfo.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        batchBuilder.setPath(GroupApi.getGroupPath("getGroupsAllInfo"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * Differs from getGroupAllInfoBatchItem only in its request type and its path
     * "/api/group/getGroupsInfo"; the id list is handled the same way.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getGroupInfoBatchItem(List<Integer> groupIds) {
        HttpProtocol.HttpRequestBodyGetGroupsInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupsInfo.newBuilder();
        builder.addAllGroupIds(groupIds);

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetGroupsInfo.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        batchBuilder.setPath(GroupApi.getGroupPath("getGroupsInfo"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * The one batch builder under the live root: its path is "/api/live/batchGetGroupLiveInfo",
     * and its bodyType string is "HttpRequestBodyBatchGetGroupLiveInfo".
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getGroupLiveInfoBatchItem(List<Integer> groupIds) {
        HttpProtocol.HttpRequestBodyBatchGetGroupLiveInfo.Builder builder = HttpProtocol.HttpRequestBodyBatchGetGroupLiveInfo.newBuilder();
        builder.addAllGroupIds(groupIds);

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyBatchGetGroupLiveInfo.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        batchBuilder.setPath(GroupApi.getGroupLivePath("batchGetGroupLiveInfo"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * Takes a boxed Integer, so a null groupId fails with NullPointerException when it is unboxed
     * for setGroupId, before any item is built.
     */
    public static HttpProtocol.HttpRequestBodyBatchItem getGroupMemberBatchItem(Integer groupId) {
        HttpProtocol.HttpRequestBodyGetGroupMembers.Builder builder = HttpProtocol.HttpRequestBodyGetGroupMembers.newBuilder();
        builder.setGroupId(groupId);

        HttpProtocol.HttpRequestBodyBatchItem.Builder batchBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        HttpProtocol.HttpBody.Builder bodyBuilder = HttpProtocol.HttpBody.newBuilder();
        bodyBuilder.setData(builder.build().toByteString());
        bodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetGroupMembers.class.getSimpleName());
        HttpProtocol.HttpRequest.Builder httpBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpBuilder.setBody(bodyBuilder);

        batchBuilder.setPath(GroupApi.getGroupPath("getGroupMembers"));
        batchBuilder.setRequest(httpBuilder);

        return batchBuilder.build();
    }

    /**
     * 请求我的群
     *
     * @param callBack
     */
    public static void getMyGroupIds(HttpCallBack<HttpProtocol.HttpResponseBodyGetMyGroupIds> callBack) {
        HttpProtocol.HttpRequestBodyGetMyGroupIds.Builder builder = HttpProtocol.HttpRequestBodyGetMyGroupIds.newBuilder();
        // Direct-send counterpart of getMyGroupsBatchItem: the same empty body and path, but the
        // request class goes to HttpApi alongside the bytes instead of being written as a bodyType
        // string.
        HttpApi.getInstance().send(getGroupPath("getMyGroupIds"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetMyGroupIds.class, callBack);
    }

    /**
     * 获取群基础信息
     *
     * @param callBack
     */
    public static void getGroupBaseInfo(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupBaseInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupBaseInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupBaseInfo.newBuilder();
        builder.setGroupId(groupId);
        // Takes one int id, so there is no list or null case to handle, unlike getGroupsInfo.
        HttpApi.getInstance().send(getGroupPath("getGroupBaseInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupBaseInfo.class, callBack);
    }

    /**
     * 获取群组信息
     *
     * @param groupIds
     * @param callBack
     */
    public static void getGroupsInfo(List<Integer> groupIds, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupsInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupsInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupsInfo.newBuilder();
        builder.addAllGroupIds(groupIds);
        // Builds the same body and path as getGroupInfoBatchItem; keep the two in step if the
        // request shape changes.
        HttpApi.getInstance().send(getGroupPath("getGroupsInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupsInfo.class, callBack);
    }

    /**
     * 获取群组成员信息
     *
     * @param groupId
     * @param callBack
     */
    public static void getGroupMembers(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupMembers> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupMembers.Builder builder = HttpProtocol.HttpRequestBodyGetGroupMembers.newBuilder();
        builder.setGroupId(groupId);
        // The id is a primitive int here, so there is no null-unboxing case, unlike
        // getGroupMemberBatchItem.
        HttpApi.getInstance().send(getGroupPath("getGroupMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupMembers.class, callBack);
    }

    /**
     * 获取群组所有信息
     *
     * @param groupIds
     * @param callBack
     */
    public static void getGroupsAllInfo(List<Integer> groupIds, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupsAllInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupsAllInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupsAllInfo.newBuilder();
        builder.addAllGroupIds(groupIds);
        // Mirrors getGroupAllInfoBatchItem's body; an empty list is sent as a request with no
        // group ids.
        HttpApi.getInstance().send(getGroupPath("getGroupsAllInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupsAllInfo.class, callBack);
    }

    /**
     * 创建新群组
     *
     * @param groupName
     * @param userIds
     * @param isPrivate
     * @param conversationId
     * @param messageIds
     * @param callBack
     */
    public static void createGroup(String groupName, List<Integer> userIds, boolean isPrivate, int conversationId, List<String> messageIds, List<String> companyIds, List<String> departmentKeys, GroupType groupType, HttpCallBack<HttpProtocol.HttpResponseBodyCreateGroup> callBack) {
        // Only groupName, userIds, isPrivate and the two sync-conversation fields are set
        // unconditionally; each other input is skipped when it is null or empty. A null groupName
        // or userIds makes the protobuf setters throw NullPointerException before anything is
        // sent.
        HttpProtocol.HttpRequestBodyCreateGroup.Builder builder = HttpProtocol.HttpRequestBodyCreateGroup.newBuilder();
        builder.setGroupName(groupName);
        builder.addAllUserIds(userIds);
        builder.setIsPrivate(isPrivate);
        // A null groupType leaves the field at its protobuf default. Otherwise the enum's
        // getValue() is stored as a raw number through setGroupTypeValue, so the GroupType values
        // must match the wire enum's numbers.
        if (groupType != null) {
            builder.setGroupTypeValue(groupType.getValue());
        }
        // Each company id becomes a department entry whose departmentId is the fixed string "0".
        // These entries are added before any from departmentKeys, so the departments list holds
        // company entries first.
        if (!EmptyUtils.isEmpty(companyIds)) {
            for (String companyId : companyIds) {
                HttpDataStructure.HttpGroupDepartment.Builder departmentBuilder = HttpDataStructure.HttpGroupDepartment.newBuilder();
                departmentBuilder.setCompanyId(companyId);
                departmentBuilder.setDepartmentId("0");
                builder.addDepartments(departmentBuilder);
            }
        }
        if (!EmptyUtils.isEmpty(departmentKeys)) {
            for (String departmentKey : departmentKeys) {
                try {
                    // A department key holds the company and department ids separated by a
                    // newline: "c1\nd9" gives companyId "c1" and departmentId "d9". Segments after
                    // the second are ignored. A key with no newline, or with only a trailing one
                    // (split drops trailing empty strings), throws ArrayIndexOutOfBoundsException
                    // at str[1].
                    String[] str = departmentKey.split("\n");
                    HttpDataStructure.HttpGroupDepartment.Builder departmentBuilder = HttpDataStructure.HttpGroupDepartment.newBuilder();
                    departmentBuilder.setCompanyId(str[0]);
                    departmentBuilder.setDepartmentId(str[1]);
                    builder.addDepartments(departmentBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // conversationId is sent even when there are no message ids, and its type is fixed to
        // single chat whatever conversation the id came from.
        builder.setSyncMessageConversationId(conversationId);
        builder.setSyncMessageConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        // A null list and an empty list both skip the copy and leave the repeated field empty; a
        // null element inside a non-empty list still throws in addAll.
        if (messageIds != null && messageIds.size() > 0) {
            builder.addAllSyncMessageIds(messageIds);
        }
        HttpApi.getInstance().send(getGroupPath("createGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCreateGroup.class, callBack);
    }

    /**
     * 仅对拥有者开放
     * 克隆私密群
     *
     * @param groupId
     * @param callBack
     */
    public static void clonePrivateGroup(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyClonePrivateGroup> callBack) {
        HttpProtocol.HttpRequestBodyClonePrivateGroup.Builder builder = HttpProtocol.HttpRequestBodyClonePrivateGroup.newBuilder();
        builder.setGroupId(groupId);
        // Only the source group's id is sent; nothing about the cloned group can be configured
        // through this call.
        HttpApi.getInstance().send(getGroupPath("clonePrivateGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyClonePrivateGroup.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主
     * 解散群
     *
     * @param groupId
     * @param callBack
     */
    public static void dissolveGroup(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyDissolveGroup> callBack) {
        HttpProtocol.HttpRequestBodyDissolveGroup.Builder builder = HttpProtocol.HttpRequestBodyDissolveGroup.newBuilder();
        builder.setGroupId(groupId);
        // None of the javadoc's preconditions are checked on the client. groupId is forwarded as
        // is, so a negative id still reaches the server.
        HttpApi.getInstance().send(getGroupPath("dissolveGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDissolveGroup.class, callBack);
    }

    /**
     * 0 <= groupId
     * getFriendshipIf areFriends
     * 邀请群成员
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void addGroupMembers(int groupId, List<Integer> memberIds, List<String> departmentKeys, List<String> companyIds, List<HttpDataStructure.HttpGroupInviteMemberBatch> batchInviteMembers, String requestMessage, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupMembers> callBack) {
        // Invitees can be named four ways at once (user ids, department keys, whole companies and
        // prebuilt batch entries), and all of them go into one request. memberIds is copied
        // unconditionally, so it must be non-null even when only departments are invited; pass an
        // empty list in that case.
        HttpProtocol.HttpRequestBodyAddGroupMembers.Builder builder = HttpProtocol.HttpRequestBodyAddGroupMembers.newBuilder();
        builder.setGroupId(groupId);
        builder.addAllMemberIds(memberIds);
        // A null message leaves requestMessage unset, but an empty string is still sent.
        // joinGroupByQRCode, by contrast, also skips empty messages.
        if (requestMessage != null) {
            builder.setRequestMessage(requestMessage);
        }
        // Uses the same "company\ndepartment" key format as createGroup, but here department
        // entries come before company entries, so the two methods build their departments lists in
        // opposite orders.
        if (departmentKeys != null) {
            for (String departmentKey : departmentKeys) {
                try {
                    HttpDataStructure.HttpGroupDepartment.Builder departmentBuilder = HttpDataStructure.HttpGroupDepartment.newBuilder();
                    String[] str = departmentKey.split("\n");
                    departmentBuilder.setCompanyId(str[0]);
                    departmentBuilder.setDepartmentId(str[1]);
                    builder.addDepartments(departmentBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Company ids map to departmentId "0" as in createGroup. The try block catches the
        // NullPointerException protobuf throws for a null id and drops just that entry.
        if (companyIds != null) {
            for (String companyId : companyIds) {
                try {
                    HttpDataStructure.HttpGroupDepartment.Builder departmentBuilder = HttpDataStructure.HttpGroupDepartment.newBuilder();
                    departmentBuilder.setCompanyId(companyId);
                    departmentBuilder.setDepartmentId("0");
                    builder.addDepartments(departmentBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Prebuilt batch entries are appended as given. A null element makes addAll throw, and
        // that exception is not caught here, so nothing is sent.
        if (batchInviteMembers != null) {
            builder.addAllBatchGroupMembers(batchInviteMembers);
        }

        HttpApi.getInstance().send(getGroupPath("addGroupMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupMembers.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 删除群成员
     *
     * @param groupId
     * @param memberIds
     * @param departmentKeys
     * @param callBack
     */
    public static void deleteGroupMembers(int groupId, List<Integer> memberIds, List<String> departmentKeys, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupMembers> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupMembers.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupMembers.newBuilder();
        builder.setGroupId(groupId);
        // memberIds is copied unconditionally, so pass an empty list, not null, when removing only
        // departments.
        builder.addAllMemberIds(memberIds);
        if (departmentKeys != null) {
            for (String departmentKey : departmentKeys) {
                try {
                    // Same newline-separated key as the other department loops, with the same
                    // skip-on-failure handling. There is no companyIds parameter, so a
                    // whole-company entry would have to be passed as a key such as "c1\n0".
                    String[] keys = departmentKey.split("\n");
                    HttpDataStructure.HttpGroupDepartment.Builder departmentBuilder = HttpDataStructure.HttpGroupDepartment.newBuilder();
                    departmentBuilder.setCompanyId(keys[0]);
                    departmentBuilder.setDepartmentId(keys[1]);
                    builder.addDepartments(departmentBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        HttpApi.getInstance().send(getGroupPath("deleteGroupMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteGroupMembers.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 群主只能转让群主才能离开群
     * 离开群组
     *
     * @param groupId
     * @param callBack
     */
    public static void leaveGroup(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyLeaveGroup> callBack) {
        HttpProtocol.HttpRequestBodyLeaveGroup.Builder builder = HttpProtocol.HttpRequestBodyLeaveGroup.newBuilder();
        builder.setGroupId(groupId);
        // Sends only the group id; whether the caller is the owner is not checked here.
        HttpApi.getInstance().send(getGroupPath("leaveGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyLeaveGroup.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主
     * 设置群名称
     *
     * @param groupId
     * @param groupName
     * @param callBack
     */
    public static void setGroupName(int groupId, String groupName, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupName> callBack) {
        HttpProtocol.HttpRequestBodySetGroupName.Builder builder = HttpProtocol.HttpRequestBodySetGroupName.newBuilder();
        builder.setGroupId(groupId);
        // An empty name is sent as is, while a null name makes setGroupName throw before the
        // request leaves.
        builder.setGroupName(groupName);
        HttpApi.getInstance().send(getGroupPath("setGroupName"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupName.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * 我是群主
     * getGroupMember(groupId, ownerId) 存在
     * 转让群主
     *
     * @param groupId
     * @param ownerId
     * @param callBack
     */
    public static void setGroupOwner(int groupId, int ownerId, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupOwner> callBack) {
        HttpProtocol.HttpRequestBodySetGroupOwner.Builder builder = HttpProtocol.HttpRequestBodySetGroupOwner.newBuilder();
        builder.setGroupId(groupId);
        // ownerId is the member who receives ownership; the request carries no id for the current
        // owner.
        builder.setOwnerId(ownerId);
        HttpApi.getInstance().send(getGroupPath("setGroupOwner"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupOwner.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 设置我在群中的昵称
     *
     * @param groupId
     * @param alias
     * @param callBack
     */
    public static void setGroupMyAlias(int groupId, String alias, int updateUserId, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMyAlias> callBack) {
        HttpProtocol.HttpRequestBodySetGroupMyAlias.Builder builder = HttpProtocol.HttpRequestBodySetGroupMyAlias.newBuilder();
        builder.setGroupId(groupId);
        builder.setAlias(alias);
        // Besides the alias, the given user id is sent as updateUserId. A null alias throws in the
        // protobuf setter.
        builder.setUpdateUserId(updateUserId);
        HttpApi.getInstance().send(getGroupPath("setGroupMyAlias"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupMyAlias.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主
     * 设置群公告
     *
     * @param groupId
     * @param groupNotice
     * @param callBack
     */
    public static void setGroupNotice(int groupId, String groupNotice, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupNotice> callBack) {
        HttpProtocol.HttpRequestBodySetGroupNotice.Builder builder = HttpProtocol.HttpRequestBodySetGroupNotice.newBuilder();
        builder.setGroupId(groupId);
        // The notice text is sent verbatim: an empty string goes out, and null throws in
        // setGroupNotice.
        builder.setGroupNotice(groupNotice);
        HttpApi.getInstance().send(getGroupPath("setGroupNotice"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupNotice.class, callBack);
    }

    /**
     * 通过群二维码加群
     *
     * @param qrcode
     * @param requestMessage
     * @param callBack
     */
    public static void joinGroupByQRCode(String qrcode, String requestMessage, int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyJoinGroupByQRCode> callBack) {
        HttpProtocol.HttpRequestBodyJoinGroupByQRCode.Builder builder = HttpProtocol.HttpRequestBodyJoinGroupByQRCode.newBuilder();
        // qrcode is required, and null throws in the setter. requestMessage is optional and
        // omitted when StringUtils.isEmpty reports it empty.
        builder.setQrcode(qrcode);
        if (!StringUtils.isEmpty(requestMessage)) {
            builder.setRequestMessage(requestMessage);
        }
        // groupId is set after the code and message; the order of builder calls has no effect on
        // the serialized bytes.
        builder.setGroupId(groupId);

        HttpApi.getInstance().send(getGroupPath("joinGroupByQRCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyJoinGroupByQRCode.class, callBack);
    }

    /**
     * 加入官方群组
     * classifyType 分类类型, authType 身份认证类型，province、region 对应分类类型所对应的标识符，latitude、longitude指服务端IP转换GPS定位
     *
     * @param classifyType
     * @param authType
     * @param province
     * @param region
     * @param latitude
     * @param longitude
     * @param callBack
     */
    public static void joinSystemGroup(CommonProtocol.CommonGroupClassifyType classifyType, CommonProtocol.CommonCookieAuthType authType, String province, String region, double latitude, double longitude, HttpCallBack<HttpProtocol.HttpResponseBodyJoinSystemGroup> callBack) {
        HttpProtocol.HttpRequestBodyJoinSystemGroup.Builder builder = HttpProtocol.HttpRequestBodyJoinSystemGroup.newBuilder();
        // The two enum arguments are set directly, and protobuf rejects null for either with
        // NullPointerException.
        builder.setType(classifyType);
        builder.setAuthType(authType);
        // Region and province are each optional and independent, so either one can be sent without
        // the other.
        if (!StringUtils.isEmpty(region)) {
            builder.setRegion(region);
        }
        if (!StringUtils.isEmpty(province)) {
            builder.setProvince(province);
        }
        // Latitude and longitude are set whatever their values, including 0.0, so callers cannot
        // mark the position as absent.
        builder.setLatitude(latitude);
        builder.setLongitude(longitude);

        HttpApi.getInstance().send(getGroupPath("joinSystemGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyJoinSystemGroup.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主
     * 设置群是否需要邀请验证，默认是不需要，群设置`setGroupEveryoneSendMessagePermission`为true时为全员有权邀请群成员，否则仅管理员有权
     *
     * @param groupId
     * @param invitationVerification
     * @param callBack
     */
    public static void setGroupInvitationVerification(int groupId, boolean invitationVerification, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupInvitationVerification> callBack) {
        HttpProtocol.HttpRequestBodySetGroupInvitationVerification.Builder builder = HttpProtocol.HttpRequestBodySetGroupInvitationVerification.newBuilder();
        builder.setGroupId(groupId);
        // Both true and false are sent explicitly, so this one call turns verification on or off.
        builder.setInvitationVerification(invitationVerification);
        HttpApi.getInstance().send(getGroupPath("setGroupInvitationVerification"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupInvitationVerification.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * getGroupPermissions(groupId, [InvitationVerification]).[InvitationVerification] true 需要邀请验证
     * InvitationMessageAlreadyProcessed
     * 群组邀请成员验证，仅接收方有权通过、拒绝
     *
     * @param groupId
     * @param messageId
     * @param callBack
     */
    public static void getGroupInvitedMembers(int groupId, String messageId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupInvitedMembers> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupInvitedMembers.Builder builder = HttpProtocol.HttpRequestBodyGetGroupInvitedMembers.newBuilder();
        builder.setGroupId(groupId);
        // The messageId names the invitation message. The same group-id and message-id pair drives
        // acceptGroupInviteMembers and rejectGroupInviteMembers.
        builder.setMessageId(messageId);
        HttpApi.getInstance().send(getGroupPath("getGroupInvitedMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupInvitedMembers.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * getGroupPermissions(groupId, [InvitationVerification]).[InvitationVerification] true需要邀请验证
     * InvitationMessageAlreadyProcessed
     * 群组邀请成员验证-通过
     *
     * @param groupId
     * @param messageId
     * @param callBack
     */
    public static void acceptGroupInviteMembers(int groupId, String messageId, HttpCallBack<HttpProtocol.HttpResponseBodyAcceptGroupInviteMembers> callBack) {
        HttpProtocol.HttpRequestBodyAcceptGroupInviteMembers.Builder builder = HttpProtocol.HttpRequestBodyAcceptGroupInviteMembers.newBuilder();
        builder.setGroupId(groupId);
        // The body has the same two fields as getGroupInvitedMembers; only the request type and
        // the path decide that the invitation is accepted.
        builder.setMessageId(messageId);
        HttpApi.getInstance().send(getGroupPath("acceptGroupInviteMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAcceptGroupInviteMembers.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * getGroupPermissions(groupId, [InvitationVerification]).[InvitationVerification] true需要邀请验证
     * InvitationMessageAlreadyProcessed
     * 群组邀请成员验证-拒绝
     *
     * @param groupId
     * @param messageId
     * @param callBack
     */
    public static void rejectGroupInviteMembers(int groupId, String messageId, HttpCallBack<HttpProtocol.HttpResponseBodyRejectGroupInviteMembers> callBack) {
        HttpProtocol.HttpRequestBodyRejectGroupInviteMembers.Builder builder = HttpProtocol.HttpRequestBodyRejectGroupInviteMembers.newBuilder();
        builder.setGroupId(groupId);
        // Mirror of acceptGroupInviteMembers; the request type and path are the only differences.
        builder.setMessageId(messageId);
        HttpApi.getInstance().send(getGroupPath("rejectGroupInviteMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRejectGroupInviteMembers.class, callBack);
    }


    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主，设置全员可“添加机器人”
     *
     * @param groupId
     * @param canAllAddRobot
     * @param callBack
     */
    public static void setGroupRobotAddPermission(int groupId, boolean canAllAddRobot, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotAddPermission> callBack) {
        HttpProtocol.HttpRequestBodySetGroupRobotAddPermission.Builder builder = HttpProtocol.HttpRequestBodySetGroupRobotAddPermission.newBuilder();
        builder.setGroupId(groupId);
        builder.setCanAllAddRobot(canAllAddRobot);
        // Uses the robot root, "/api/group/robot/setGroupRobotAddPermission", unlike the other
        // permission setters, which sit directly under /api/group.
        HttpApi.getInstance().send(getGroupRobotPath("setGroupRobotAddPermission"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupRobotAddPermission.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主，设置全员可“绑定数据表”
     *
     * @param groupId
     * @param canAllBindTable
     * @param callBack
     */
    public static void setGroupBindTablePermission(int groupId, boolean canAllBindTable, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupBindTablePermission> callBack) {
        HttpProtocol.HttpRequestBodySetGroupBindTablePermission.Builder builder = HttpProtocol.HttpRequestBodySetGroupBindTablePermission.newBuilder();
        builder.setGroupId(groupId);
        builder.setCanAllBindTable(canAllBindTable);
        // This path comes from a helper on another API class, not from GROUP_PATH,
        // GROUP_ROBOT_PATH or GROUP_LIVE_PATH, so changing this class's roots does not move this
        // endpoint.
        HttpApi.getInstance().send(HuobanOfficeApi.getHuobanOfficePath("setGroupBindTablePermission"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupBindTablePermission.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主，设置全员可“发送提醒消息”
     *
     * @param groupId
     * @param canAllSendRemindMessage
     * @param callBack
     */
    public static void setGroupSendRemindMessagePermission(int groupId, boolean canAllSendRemindMessage, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupSendRemindMessagePermission> callBack) {
        HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission.Builder builder = HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission.newBuilder();
        builder.setGroupId(groupId);
        builder.setCanAllSendRemindMessage(canAllSendRemindMessage);
        // Plain group path, even though this is a permission like the robot and table settings
        // above it.
        HttpApi.getInstance().send(getGroupPath("setGroupSendRemindMessagePermission"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupSendRemindMessagePermission.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主，设置群隐私保护
     *
     * @param groupId
     * @param callBack
     */
    public static void setGroupPrivacyProtect(int groupId, boolean privacyProtect, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupPrivacyProtect> callBack) {
        HttpProtocol.HttpRequestBodySetGroupPrivacyProtect.Builder builder = HttpProtocol.HttpRequestBodySetGroupPrivacyProtect.newBuilder();
        builder.setGroupId(groupId);
        builder.setPrivacyProtect(privacyProtect);
        // The boolean is sent as given, so the same call switches privacy protection on and off.
        HttpApi.getInstance().send(getGroupPath("setGroupPrivacyProtect"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupPrivacyProtect.class, callBack);
    }

    /**
     * 获取群机器人模板列表
     *
     * @param version
     * @param callBack
     */
    public static void getGroupRobotTemplates(long version, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupRobotTemplates> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupRobotTemplates.Builder builder = HttpProtocol.HttpRequestBodyGetGroupRobotTemplates.newBuilder();
        // The version is passed straight through. No local cache or version comparison happens
        // here.
        builder.setVersion(version);
        HttpApi.getInstance().send(getGroupRobotPath("getGroupRobotTemplates"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupRobotTemplates.class, callBack);
    }

    /**
     * 添加群组机器人
     *
     * @param url
     * @param callBack
     */
    public static void addGroupRobot(GroupRobot groupRobot, String url, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupRobot> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupRobot.Builder builder = HttpProtocol.HttpRequestBodyAddGroupRobot.newBuilder();
        // The url argument is stored in the webhookToken field. The other fields come from the
        // GroupRobot model, and a null name from it would make setRobotName throw.
        builder.setWebhookToken(url);
        builder.setGroupId(groupRobot.getGroupId());
        builder.setTemplateId(groupRobot.getTemplateId());
        builder.setRobotName(groupRobot.getName());
        builder.setSendMessage(groupRobot.isSendMessage());
        HttpApi.getInstance().send(getGroupRobotPath("addGroupRobot"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupRobot.class, callBack);
    }

    /**
     * 获取群机器人信息
     *
     * @param callBack
     */
    public static void getGroupRobotWebhook(HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupRobotWebhook> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupRobotWebhook.Builder builder = HttpProtocol.HttpRequestBodyGetGroupRobotWebhook.newBuilder();
        // An empty request: nothing names a group or robot, so the path alone selects what the
        // server returns.
        HttpApi.getInstance().send(getGroupRobotPath("getGroupRobotWebhook"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupRobotWebhook.class, callBack);
    }


    /**
     * 上传群机器人头像
     *
     * @param robotId
     * @param data
     * @param callBack
     */
    public static void uploadGroupRobotAvatar(int robotId, byte[] data, HttpCallBack<HttpProtocol.HttpResponseBodyUploadGroupRobotAvatar> callBack) {
        HttpProtocol.HttpRequestBodyUploadGroupRobotAvatar.Builder builder = HttpProtocol.HttpRequestBodyUploadGroupRobotAvatar.newBuilder();
        builder.setRobotId(robotId);
        // ByteString.copyFrom copies the array, so the caller may reuse data after this line, and
        // a null array throws NullPointerException. The bytes go out as given, with no decoding or
        // re-encoding, unlike uploadCover.
        builder.setData(ByteString.copyFrom(data));
        HttpApi.getInstance().send(getGroupRobotPath("uploadGroupRobotAvatar"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadGroupRobotAvatar.class, callBack);
    }

    /**
     * 修改群机器人名称
     *
     * @param robotId
     * @param newName
     * @param callBack
     */
    public static void setGroupRobotName(int robotId, String newName, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotName> callBack) {
        HttpProtocol.HttpRequestBodySetGroupRobotName.Builder builder = HttpProtocol.HttpRequestBodySetGroupRobotName.newBuilder();
        builder.setRobotId(robotId);
        // A null newName throws in setRobotName; an empty name is sent.
        builder.setRobotName(newName);
        HttpApi.getInstance().send(getGroupRobotPath("setGroupRobotName"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupRobotName.class, callBack);
    }

    /**
     * 设置群机器人是否发送消息
     *
     * @param robotId
     * @param sendMessage
     * @param callBack
     */
    public static void setGroupRobotReceiveMessage(int robotId, boolean sendMessage, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupRobotSendMessage> callBack) {
        HttpProtocol.HttpRequestBodySetGroupRobotSendMessage.Builder builder = HttpProtocol.HttpRequestBodySetGroupRobotSendMessage.newBuilder();
        builder.setRobotId(robotId);
        // The flag goes into the sendMessage field, and the path is setGroupRobotSendMessage.
        // "Receive" appears only in this method's own name.
        builder.setSendMessage(sendMessage);
        HttpApi.getInstance().send(getGroupRobotPath("setGroupRobotSendMessage"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupRobotSendMessage.class, callBack);
    }

    /**
     * 删除群机器人
     *
     * @param robotId
     * @param callBack
     */
    public static void deleteGroupRobot(int robotId, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupRobot> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupRobot.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupRobot.newBuilder();
        builder.setRobotId(robotId);
        // Addressed by robot id alone; the request carries no group id.
        HttpApi.getInstance().send(getGroupRobotPath("deleteGroupRobot"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteGroupRobot.class, callBack);
    }

    /**
     * 0 <= groupId
     * 群组存在
     * already self in the group
     * 我是群主
     * 设置成员是否可以获取入群前聊天记录
     *
     * @param groupId
     * @param canGetHistoryBeforeJoinedTimestamp
     * @param callBack
     */
    public static void setGroupMemberCanGetHistoryBeforeJoinedTimestamp(int groupId, boolean canGetHistoryBeforeJoinedTimestamp, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp> callBack) {
        HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp.Builder builder = HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp.newBuilder();
        builder.setGroupId(groupId);
        // true or false is sent explicitly, so this call both grants and withdraws access to
        // earlier history.
        builder.setCanGetHistoryBeforeJoinedTimestamp(canGetHistoryBeforeJoinedTimestamp);
        HttpApi.getInstance().send(getGroupPath("setGroupMemberCanGetHistoryBeforeJoinedTimestamp"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupMemberCanGetHistoryBeforeJoinedTimestamp.class, callBack);
    }

    /**
     * 获取群最近邀请记录列表，仅自己邀请与待处理
     *
     * @param groupId
     * @param offset
     * @param limit
     * @param callBack
     */
    public static void getGroupInviteMembersList(int groupId, int offset, int limit, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupInviteMembersList> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupInviteMembersList.Builder builder = HttpProtocol.HttpRequestBodyGetGroupInviteMembersList.newBuilder();
        builder.setGroupId(groupId);
        // offset and limit are forwarded unchecked, so zero or negative values reach the server as
        // is.
        builder.setOffset(offset);
        builder.setLimit(limit);
        HttpApi.getInstance().send(getGroupPath("getGroupInviteMembersList"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupInviteMembersList.class, callBack);
    }

    /**
     * 群组邀请成员验证，一键通过
     *
     * @param groupId
     * @param callBack
     */
    public static void acceptAllGroupInviteMembers(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyAcceptAllGroupInviteMembers> callBack) {
        HttpProtocol.HttpRequestBodyAcceptAllGroupInviteMembers.Builder builder = HttpProtocol.HttpRequestBodyAcceptAllGroupInviteMembers.newBuilder();
        // Needs only the group id, unlike acceptGroupInviteMembers, which names one invitation by
        // messageId.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupPath("acceptAllGroupInviteMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAcceptAllGroupInviteMembers.class, callBack);
    }

    /**
     * 群组邀请成员验证，一键拒绝
     *
     * @param groupId
     * @param callBack
     */
    public static void rejectAllGroupInviteMembers(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyRejectAllGroupInviteMembers> callBack) {
        HttpProtocol.HttpRequestBodyRejectAllGroupInviteMembers.Builder builder = HttpProtocol.HttpRequestBodyRejectAllGroupInviteMembers.newBuilder();
        // Counterpart of acceptAllGroupInviteMembers with the same single-field body.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupPath("rejectAllGroupInviteMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRejectAllGroupInviteMembers.class, callBack);
    }

    /**
     * 设置群消息置顶
     *
     * @param groupId
     * @param messageId
     * @param callBack
     */
    public static void setGroupMessageTop(int groupId, String messageId, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMessageTop> callBack) {
        HttpProtocol.HttpRequestBodySetGroupMessageTop.Builder builder = HttpProtocol.HttpRequestBodySetGroupMessageTop.newBuilder();
        builder.setGroupId(groupId);
        // A null messageId throws in setMessageId before sending.
        builder.setMessageId(messageId);
        HttpApi.getInstance().send(getGroupPath("setGroupMessageTop"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupMessageTop.class, callBack);
    }

    /**
     * 取消群消息置顶
     *
     * @param groupId
     * @param messageId
     * @param callBack
     */
    public static void cancelGroupMessageTop(int groupId, String messageId, HttpCallBack<HttpProtocol.HttpResponseBodyCancelGroupMessageTop> callBack) {
        HttpProtocol.HttpRequestBodyCancelGroupMessageTop.Builder builder = HttpProtocol.HttpRequestBodyCancelGroupMessageTop.newBuilder();
        builder.setGroupId(groupId);
        // Same body fields as setGroupMessageTop; only the request type and path differ.
        builder.setMessageId(messageId);
        HttpApi.getInstance().send(getGroupPath("cancelGroupMessageTop"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCancelGroupMessageTop.class, callBack);
    }


    /**
     * 群是否处于非正常状态
     *
     * @param groupId
     * @param callBack
     */
    public static void getGroupState(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupState> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupState.Builder builder = HttpProtocol.HttpRequestBodyGetGroupState.newBuilder();
        // A read request with only the group id.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupPath("getGroupState"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupState.class, callBack);
    }

    /**
     * 群主-设置群管理员
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void addGroupAdmins(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupAdmins> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupAdmins.Builder builder = HttpProtocol.HttpRequestBodyAddGroupAdmins.newBuilder();
        builder.setGroupId(groupId);
        // The member list is sent as given: duplicates are not removed here, and a null list
        // throws in addAll.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("addGroupAdmins"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupAdmins.class, callBack);
    }

    /**
     * 群主-移除群管理员
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void deleteGroupAdmins(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupAdmins> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupAdmins.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupAdmins.newBuilder();
        builder.setGroupId(groupId);
        // Same shape as addGroupAdmins, with the delete request type and path.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("deleteGroupAdmins"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteGroupAdmins.class, callBack);
    }

    /**
     * 群主-设置黑名单
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void addGroupBlackList(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupBlackList> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupBlackList.Builder builder = HttpProtocol.HttpRequestBodyAddGroupBlackList.newBuilder();
        builder.setGroupId(groupId);
        // Member ids are passed through unchanged; an empty list still sends a request.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("addGroupBlackList"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupBlackList.class, callBack);
    }

    /**
     * 群主-移除黑名单
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void deleteGroupBlackList(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupBlackList> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupBlackList.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupBlackList.newBuilder();
        builder.setGroupId(groupId);
        // Mirror of addGroupBlackList.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("deleteGroupBlackList"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteGroupBlackList.class, callBack);
    }

    /**
     * 群主-设置白名单
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void addGroupWhiteList(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupWhiteList> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupWhiteList.Builder builder = HttpProtocol.HttpRequestBodyAddGroupWhiteList.newBuilder();
        builder.setGroupId(groupId);
        // Same list handling as the blacklist calls, with the whitelist request type.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("addGroupWhiteList"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupWhiteList.class, callBack);
    }

    /**
     * 群主-移除白名单
     *
     * @param groupId
     * @param memberIds
     * @param callBack
     */
    public static void deleteGroupWhiteList(int groupId, List<Integer> memberIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteGroupWhiteList> callBack) {
        HttpProtocol.HttpRequestBodyDeleteGroupWhiteList.Builder builder = HttpProtocol.HttpRequestBodyDeleteGroupWhiteList.newBuilder();
        builder.setGroupId(groupId);
        // Mirror of addGroupWhiteList.
        builder.addAllMemberIds(memberIds);
        HttpApi.getInstance().send(getGroupPath("deleteGroupWhiteList"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteGroupWhiteList.class, callBack);
    }

    /**
     * 群主-设置群聊发言权限
     *
     * @param groupId
     * @param allowEveryoneSendMessage
     * @param callBack
     */
    public static void setGroupEveryoneSendMessagePermission(int groupId, boolean allowEveryoneSendMessage, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupEveryoneSendMessagePermission> callBack) {
        HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission.Builder builder = HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission.newBuilder();
        builder.setGroupId(groupId);
        // This is the flag that setGroupInvitationVerification's javadoc refers to when it
        // describes who may invite.
        builder.setAllowEveryoneSendMessage(allowEveryoneSendMessage);
        HttpApi.getInstance().send(getGroupPath("setGroupEveryoneSendMessagePermission"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupEveryoneSendMessagePermission.class, callBack);
    }

    /**
     * 群主-设置不允许添加群组为好友权限
     *
     * @param groupId
     * @param notAllowAddFriend
     * @param callBack
     */
    public static void setGroupNotAllowAddFriendPermission(int groupId, boolean notAllowAddFriend, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupNotAllowAddFriendPermission> callBack) {
        HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission.Builder builder = HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission.newBuilder();
        builder.setGroupId(groupId);
        // The field has a negative sense: passing true sets notAllowAddFriend, which forbids
        // adding friends.
        builder.setNotAllowAddFriend(notAllowAddFriend);
        HttpApi.getInstance().send(getGroupPath("setGroupNotAllowAddFriendPermission"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupNotAllowAddFriendPermission.class, callBack);
    }

    /**
     * 群主-设置允许群成员分享群名片并可邀请人入群
     *
     * @param groupId
     * @param canShareGroup
     * @param callBack
     */
    public static void setGroupCanShareGroup(int groupId, boolean canShareGroup, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupCanShareGroup> callBack) {
        HttpProtocol.HttpRequestBodySetGroupCanShareGroup.Builder builder = HttpProtocol.HttpRequestBodySetGroupCanShareGroup.newBuilder();
        builder.setGroupId(groupId);
        // The boolean is sent as canShareGroup with no further mapping.
        builder.setCanShareGroup(canShareGroup);
        HttpApi.getInstance().send(getGroupPath("setGroupCanShareGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupCanShareGroup.class, callBack);
    }

    /**
     * 群主、管理员@@所有人
     *
     * @param groupId
     * @param adminAtAllSupport
     * @param callBack
     */
    public static void setGroupAdminAtAllSupport(int groupId, boolean adminAtAllSupport, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupAdminAtAllSupport> callBack) {
        HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport.Builder builder = HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport.newBuilder();
        builder.setGroupId(groupId);
        // Sent as adminAtAllSupport; both values go out explicitly.
        builder.setAdminAtAllSupport(adminAtAllSupport);
        HttpApi.getInstance().send(getGroupPath("setGroupAdminAtAllSupport"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupAdminAtAllSupport.class, callBack);
    }

    /**
     * 群主、管理员获取待处理邀请人数
     *
     * @param groupId
     * @param callBack
     */
    public static void getGroupProcessingInviteCount(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupProcessingInviteCount> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupProcessingInviteCount.Builder builder = HttpProtocol.HttpRequestBodyGetGroupProcessingInviteCount.newBuilder();
        // A read request with only the group id, like getGroupState.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupPath("getGroupProcessingInviteCount"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupProcessingInviteCount.class, callBack);
    }

    /**
     * 升级群为团队群
     *
     * @param groupId
     * @param companyId
     * @param callBack
     */
    public static void upgradeGroup(int groupId, String companyId, HttpCallBack<HttpProtocol.HttpResponseBodyUpgradeGroup> callBack) {
        HttpProtocol.HttpRequestBodyUpgradeGroup.Builder builder = HttpProtocol.HttpRequestBodyUpgradeGroup.newBuilder();
        builder.setGroupId(groupId);
        // companyId is a string, the same form as the company ids used in department entries
        // elsewhere in this class.
        builder.setCompanyId(companyId);
        HttpApi.getInstance().send(getGroupPath("upgradeGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUpgradeGroup.class, callBack);
    }

    /**
     * 获取群二维码短链接
     *
     * @param groupId
     * @param isPublic
     * @param isUpdated
     * @param callBack
     */
    public static void getGroupQRCodeShortUrl(int groupId, boolean isPublic, boolean isUpdated, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupQRCodeShortUrl.Builder builder = HttpProtocol.HttpRequestBodyGetGroupQRCodeShortUrl.newBuilder();
        builder.setGroupId(groupId);
        // isPublic and isUpdated go into fields named public and updated, and both are sent even
        // when false.
        builder.setPublic(isPublic);
        builder.setUpdated(isUpdated);
        HttpApi.getInstance().send(getGroupPath("getGroupQRCodeShortUrl"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupQRCodeShortUrl.class, callBack);
    }

    /**
     * 设置群二维码开启关闭
     *
     * @param groupId
     * @param qrcodeStatus
     * @param callBack
     */
    public static void setGroupQRCodeStatus(int groupId, boolean qrcodeStatus, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupQRCodeStatus> callBack) {
        HttpProtocol.HttpRequestBodySetGroupQRCodeStatus.Builder builder = HttpProtocol.HttpRequestBodySetGroupQRCodeStatus.newBuilder();
        builder.setGroupId(groupId);
        // The boolean is sent as qrcodeStatus, so one call both enables and disables the code.
        builder.setQrcodeStatus(qrcodeStatus);
        HttpApi.getInstance().send(getGroupPath("setGroupQRCodeStatus"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupQRCodeStatus.class, callBack);
    }

    /**
     * 设置群二维码永久、7 天、1 天有效期限
     *
     * @param groupId
     * @param expiredTimestamp 1 代表永久有效，0 代表一天有效，-1 代表七天有效
     * @param callBack
     */
    public static void setGroupQRCodeExpiredTimestamp(int groupId, long expiredTimestamp, HttpCallBack<HttpProtocol.HttpResponseBodySetGroupQRCodeExpiredTimestamp> callBack) {
        HttpProtocol.HttpRequestBodySetGroupQRCodeExpiredTimestamp.Builder builder = HttpProtocol.HttpRequestBodySetGroupQRCodeExpiredTimestamp.newBuilder();
        builder.setGroupId(groupId);
        // The value goes out unchanged; no conversion to a real timestamp happens here, so the
        // codes in the javadoc are exactly what the server receives.
        builder.setExpiredTimestamp(expiredTimestamp);
        HttpApi.getInstance().send(getGroupPath("setGroupQRCodeExpiredTimestamp"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupQRCodeExpiredTimestamp.class, callBack);
    }

    /**
     * 群申诉
     * 群申诉入口（消息-长按-举报）群申诉-举报理由填写页面-提交
     *
     * @param groupId
     * @param messageId
     * @param reason
     * @param callBack
     */
    public static void addGroupAppeal(int groupId, String messageId, String reason, HttpCallBack<HttpProtocol.HttpResponseBodyAddGroupAppeal> callBack) {
        HttpProtocol.HttpRequestBodyAddGroupAppeal.Builder builder = HttpProtocol.HttpRequestBodyAddGroupAppeal.newBuilder();
        builder.setGroupId(groupId);
        builder.setMessageId(messageId);
        // messageId and reason are both required strings, and null for either throws in its
        // setter.
        builder.setReason(reason);
        HttpApi.getInstance().send(getGroupPath("addGroupAppeal"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyAddGroupAppeal.class, callBack);
    }


    /**
     * 获取群组直播信息
     *
     * @param groupId
     * @param callBack
     */
    public static void getGroupLiveInfo(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupLiveInfo> callBack) {
        HttpProtocol.HttpRequestBodyGetGroupLiveInfo.Builder builder = HttpProtocol.HttpRequestBodyGetGroupLiveInfo.newBuilder();
        builder.setGroupId(groupId);
        // Single-group form of getGroupLiveInfoBatchItem, on the same /api/live root.
        HttpApi.getInstance().send(getGroupLivePath("getGroupLiveInfo"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetGroupLiveInfo.class, callBack);
    }

    /**
     * 开启直播-腾讯
     *
     * @param groupId
     * @param callBack
     */
    public static void startTencentLive(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyStartTencentLive> callBack) {
        HttpProtocol.HttpRequestBodyStartTencentLive.Builder builder = HttpProtocol.HttpRequestBodyStartTencentLive.newBuilder();
        builder.setGroupId(groupId);
        // The start, restart, end, open and close live calls in this class each send only the
        // group id to their own /api/live endpoint.
        HttpApi.getInstance().send(getGroupLivePath("startTencentLive"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyStartTencentLive.class, callBack);
    }

    /**
     * 重新开启直播-腾讯
     *
     * @param groupId
     * @param callBack
     */
    public static void restartTencentLive(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyRestartTencentLive> callBack) {
        HttpProtocol.HttpRequestBodyRestartTencentLive.Builder builder = HttpProtocol.HttpRequestBodyRestartTencentLive.newBuilder();
        builder.setGroupId(groupId);
        // Same one-field body as startTencentLive; only the request type and path differ.
        HttpApi.getInstance().send(getGroupLivePath("restartTencentLive"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRestartTencentLive.class, callBack);
    }

    /**
     * 结束直播-腾讯
     *
     * @param groupId
     * @param callBack
     */
    public static void endTencentLive(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyEndTencentLive> callBack) {
        HttpProtocol.HttpRequestBodyEndTencentLive.Builder builder = HttpProtocol.HttpRequestBodyEndTencentLive.newBuilder();
        builder.setGroupId(groupId);
        // Same one-field body; the path is "/api/live/endTencentLive".
        HttpApi.getInstance().send(getGroupLivePath("endTencentLive"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyEndTencentLive.class, callBack);
    }

    /**
     * 上传封面图
     *
     * @param filePath
     */
    public static void uploadCover(String filePath, HttpCallBack<HttpProtocol.HttpResponseBodyUploadCover> callBack) {
        // Cheap checks run first, so an empty path or a missing file fails before any decoding.
        // Each failure calls callBack.error(ParamError) and returns, so the callback hears the
        // error on the calling thread and no request is made.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            callBack.error(HttpError.ParamError);
            return;
        }

        // decodeFile loads the whole image into memory at full size and returns null for a file it
        // cannot decode, such as a non-image file, which the next check turns into ParamError.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            callBack.error(HttpError.ParamError);
            return;
        }
        // The bitmap is re-encoded as JPEG whatever the file's format was, so the bytes sent are
        // not the file's own bytes and any transparency is lost.
        byte[] buffer = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
        HttpProtocol.HttpRequestBodyUploadCover.Builder builder = HttpProtocol.HttpRequestBodyUploadCover.newBuilder();
        // Only the image bytes are sent; the cover request carries no group id.
        builder.setData(ByteString.copyFrom(buffer));
        HttpApi.getInstance().send(getGroupLivePath("uploadCover"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadCover.class, callBack);
    }

    /**
     * 上传文件（图片、PDF、ppt等）
     *
     * @param groupId
     * @param imageItems
     * @param callBack
     */
    public static void uploadLivePpt(int groupId, List<HttpDataStructure.HttpUploadLivePpt> imageItems, HttpCallBack<HttpProtocol.HttpResponseBodyUploadLivePpt> callBack) {

        // When EmptyUtils.isEmpty reports the list empty, ParamError goes to the callback and no
        // request is made. A non-empty list is sent in the order given.
        if (EmptyUtils.isEmpty(imageItems)) {
            callBack.error(HttpError.ParamError);
            return;
        }

        HttpProtocol.HttpRequestBodyUploadLivePpt.Builder builder = HttpProtocol.HttpRequestBodyUploadLivePpt.newBuilder();
        builder.setGroupId(groupId);
        builder.addAllImageItems(imageItems);
        HttpApi.getInstance().send(getGroupLivePath("uploadLivePpt"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUploadLivePpt.class, callBack);
    }

    /**
     * 删除直播PPT
     *
     * @param groupId
     * @param pptIds
     * @param callBack
     */
    public static void deleteLivePpt(int groupId, List<String> pptIds, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteLivePpt> callBack) {

        if (EmptyUtils.isEmpty(pptIds)) {
            callBack.error(HttpError.ParamError);
            return;
        }

        HttpProtocol.HttpRequestBodyDeleteLivePpt.Builder builder = HttpProtocol.HttpRequestBodyDeleteLivePpt.newBuilder();
        builder.setGroupId(groupId);
        // The ids are sent in the fileIds field, behind the same empty-list guard as
        // uploadLivePpt.
        builder.addAllFileIds(pptIds);
        HttpApi.getInstance().send(getGroupLivePath("deleteLivePpt"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyDeleteLivePpt.class, callBack);
    }

    /**
     * 拖拽文件，sortIndex降序排列
     *
     * @param groupId
     * @param fileId
     * @param callBack
     */
    public static void moveLivePpt(int groupId, String fileId, int sortIndex, HttpCallBack<HttpProtocol.HttpResponseBodyMoveLivePpt> callBack) {

        // An empty fileId is rejected locally with ParamError, before any request is built.
        if (StringUtils.isEmpty(fileId)) {
            callBack.error(HttpError.ParamError);
            return;
        }

        HttpProtocol.HttpRequestBodyMoveLivePpt.Builder builder = HttpProtocol.HttpRequestBodyMoveLivePpt.newBuilder();
        builder.setGroupId(groupId);
        builder.setFileId(fileId);
        // sortIndex is stored as nextSortIndex with no range check.
        builder.setNextSortIndex(sortIndex);
        HttpApi.getInstance().send(getGroupLivePath("moveLivePpt"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyMoveLivePpt.class, callBack);
    }

    /**
     * 全员广播直播中的PPT，只有群主、管理员有权
     *
     * @param groupId
     * @param fileId
     * @param callBack
     */
    public static void changeLivePpt(int groupId, String fileId, HttpCallBack<HttpProtocol.HttpResponseBodyChangeLivePpt> callBack) {

        // Same empty-fileId guard as moveLivePpt.
        if (StringUtils.isEmpty(fileId)) {
            callBack.error(HttpError.ParamError);
            return;
        }

        HttpProtocol.HttpRequestBodyChangeLivePpt.Builder builder = HttpProtocol.HttpRequestBodyChangeLivePpt.newBuilder();
        builder.setGroupId(groupId);
        builder.setFileId(fileId);
        HttpApi.getInstance().send(getGroupLivePath("changeLivePpt"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyChangeLivePpt.class, callBack);
    }


    /**
     * 获取群组加群条件
     *
     * @param callBack
     */
    public static void getRegionGroupCondition(HttpCallBack<HttpProtocol.HttpResponseBodyGetRegionGroupCondition> callBack) {
        // An empty request: the path alone selects the data.
        HttpProtocol.HttpRequestBodyGetRegionGroupCondition.Builder builder = HttpProtocol.HttpRequestBodyGetRegionGroupCondition.newBuilder();
        HttpApi.getInstance().send(getGroupPath("getRegionGroupCondition"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetRegionGroupCondition.class, callBack);
    }


    /**
     * 加入群组，同水印相册地理位置关联群组
     *
     * @param callBack
     */
    public static void joinRegionGroup(HttpCallBack<HttpProtocol.HttpResponseBodyJoinRegionGroup> callBack) {
        // An empty request like getRegionGroupCondition; this method sends no location of its own.
        HttpProtocol.HttpRequestBodyJoinRegionGroup.Builder builder = HttpProtocol.HttpRequestBodyJoinRegionGroup.newBuilder();
        HttpApi.getInstance().send(getGroupPath("joinRegionGroup"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyJoinRegionGroup.class, callBack);
    }

    /**
     * 打开群聊，重新加群，打开群聊窗口
     *
     * @param groupId
     * @param callBack
     */
    public static void openRegionGroupConversation(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyOpenRegionGroupConversation> callBack) {
        HttpProtocol.HttpRequestBodyOpenRegionGroupConversation.Builder builder = HttpProtocol.HttpRequestBodyOpenRegionGroupConversation.newBuilder();
        // Sends only the group id to a /api/group path, even though the name concerns opening a
        // conversation.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupPath("openRegionGroupConversation"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyOpenRegionGroupConversation.class, callBack);
    }

    /**
     * 关闭全员禁麦, true允许全员禁麦 false不允许全员禁麦
     *
     * @param groupId
     * @param disableMicrophone
     * @param callBack
     */
    public static void setDisableMicrophoneSupport(int groupId, boolean disableMicrophone, HttpCallBack<HttpProtocol.HttpResponseBodySetDisableMicrophoneSupport> callBack) {
        HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport.Builder builder = HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport.newBuilder();
        builder.setGroupId(groupId);
        // Goes to the live root, not /api/group, although it is a per-group setting; the boolean
        // is sent as disableMicrophone.
        builder.setDisableMicrophone(disableMicrophone);
        HttpApi.getInstance().send(getGroupLivePath("setDisableMicrophoneSupport"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetDisableMicrophoneSupport.class, callBack);
    }

    /**
     * 加入直播间
     *
     * @param groupId
     * @param userId
     * @param callBack
     */
    public static void joinLiveRoom(int groupId, int userId, HttpCallBack<HttpProtocol.HttpResponseBodyJoinLiveRoom> callBack) {
        HttpProtocol.HttpRequestBodyJoinLiveRoom.Builder builder = HttpProtocol.HttpRequestBodyJoinLiveRoom.newBuilder();
        // userId travels in the body with the group id; joinLiveRoom and leaveLiveRoom share this
        // two-field shape.
        builder.setGroupId(groupId);
        builder.setUserId(userId);
        HttpApi.getInstance().send(getGroupLivePath("joinLiveRoom"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyJoinLiveRoom.class, callBack);
    }

    /**
     * 退出直播间
     *
     * @param groupId
     * @param userId
     * @param callBack
     */
    public static void leaveLiveRoom(int groupId, int userId, HttpCallBack<HttpProtocol.HttpResponseBodyLeaveLiveRoom> callBack) {
        HttpProtocol.HttpRequestBodyLeaveLiveRoom.Builder builder = HttpProtocol.HttpRequestBodyLeaveLiveRoom.newBuilder();
        builder.setGroupId(groupId);
        // Mirror of joinLiveRoom with the leave request type and path.
        builder.setUserId(userId);
        HttpApi.getInstance().send(getGroupLivePath("leaveLiveRoom"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyLeaveLiveRoom.class, callBack);
    }

    /**
     * 群主管理直播间成员
     *
     * @param groupId
     * @param callBack
     */
    public static void removeLiveRoomMembers(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyRemoveLiveRoomMembers> callBack) {
        HttpProtocol.HttpRequestBodyRemoveLiveRoomMembers.Builder builder = HttpProtocol.HttpRequestBodyRemoveLiveRoomMembers.newBuilder();
        // Only the group id is sent, so the request does not itself name any member to remove.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupLivePath("removeLiveRoomMembers"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRemoveLiveRoomMembers.class, callBack);
    }

    /**
     * 用户开启/关闭自己的麦克风
     *
     * @param groupId
     * @param userId
     * @param microphoneState
     * @param callBack
     */
    public static void setUserMicrophoneState(int groupId, int userId, CommonProtocol.CommonLiveMicrophoneState microphoneState, HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState> callBack) {
        HttpProtocol.HttpRequestBodySetUserMicrophoneState.Builder builder = HttpProtocol.HttpRequestBodySetUserMicrophoneState.newBuilder();
        builder.setGroupId(groupId);
        builder.setUserId(userId);
        // The state is an enum; null throws in setMicrophoneState. The user id is sent explicitly.
        builder.setMicrophoneState(microphoneState);
        HttpApi.getInstance().send(getGroupLivePath("setUserMicrophoneState"), builder.build().toByteString(), HttpProtocol.HttpRequestBodySetUserMicrophoneState.class, callBack);
    }

    /**
     * 开启群服务-腾讯直播间
     *
     * @param groupId
     * @param callBack
     */
    public static void openTencentLive(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyOpenTencentLive> callBack) {
        HttpProtocol.HttpRequestBodyOpenTencentLive.Builder builder = HttpProtocol.HttpRequestBodyOpenTencentLive.newBuilder();
        // Same one-field body as the other live start and stop calls.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupLivePath("openTencentLive"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyOpenTencentLive.class, callBack);
    }

    /**
     * 结束直播本次结束直播
     *
     * @param groupId
     * @param callBack
     */
    public static void closeLive(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyCloseLive> callBack) {
        HttpProtocol.HttpRequestBodyCloseLive.Builder builder = HttpProtocol.HttpRequestBodyCloseLive.newBuilder();
        // One-field body; the path is "/api/live/closeLive".
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupLivePath("closeLive"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCloseLive.class, callBack);
    }

    /**
     * 检查用户是否在直播间中
     *
     * @param groupId
     * @param callBack
     */
    public static void checkUserInRoom(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyCheckUserInRoom> callBack) {
        HttpProtocol.HttpRequestBodyCheckUserInRoom.Builder builder = HttpProtocol.HttpRequestBodyCheckUserInRoom.newBuilder();
        // No user id is sent here, unlike joinLiveRoom.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupLivePath("checkUserInRoom"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckUserInRoom.class, callBack);
    }

    /**
     * 推送直播间踢人
     *
     * @param groupId
     * @param callBack
     */
    public static void pushUserKickTencentRoom(int groupId, HttpCallBack<HttpProtocol.HttpResponseBodyPushUserKickTencentRoom> callBack) {
        HttpProtocol.HttpRequestBodyPushUserKickTencentRoom.Builder builder = HttpProtocol.HttpRequestBodyPushUserKickTencentRoom.newBuilder();
        // Sends only the group id; no target user appears in the body.
        builder.setGroupId(groupId);
        HttpApi.getInstance().send(getGroupLivePath("pushUserKickTencentRoom"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyPushUserKickTencentRoom.class, callBack);
    }

    /**
     * 上报观看直播时长
     */
    public static void watchLiveDuration(List<HttpDataStructure.HttpWatchLiveInfo> watchLiveInfos, HttpCallBack<HttpProtocol.HttpResponseBodyWatchLiveDuration> callBack) {
        HttpProtocol.HttpRequestBodyWatchLiveDuration.Builder builder = HttpProtocol.HttpRequestBodyWatchLiveDuration.newBuilder();
        // Several watch records go out in one request. addAll copies the list, a null list or
        // element throws, and an empty list still produces a request.
        builder.addAllWatchLiveInfo(watchLiveInfos);
        HttpApi.getInstance().send(getGroupLivePath("watchLiveDuration"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyWatchLiveDuration.class, callBack);
    }
}
