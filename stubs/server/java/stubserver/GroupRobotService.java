// Stands in for the app servers' group robot endpoints (/api/groupRobot/*): the templates robots
// are made from, a new webhook, and the robots of a group (added, renamed, given an avatar, let
// speak or not, deleted), each told to the group in its chat; the robots' user ids
// (/api/app/getWecomRobotUserIds).
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

public class GroupRobotService {

    /** The templates every client is offered; their list changes with their version. */
    private static final long TEMPLATES_VERSION = 1;
    private static final HttpDataStructure.HttpGroupRobotTemplateInfo[] TEMPLATES = {
            HttpDataStructure.HttpGroupRobotTemplateInfo.newBuilder()
                    .setTemplateId(1)
                    .setTemplateType(CommonProtocol.CommonGroupRobotTemplateType.CommonGroupRobotTemplateTypeCustom_VALUE)
                    .setTemplateName("自定义机器人")
                    .setBriefIntroduce("通过 webhook 向群里发消息")
                    .setDetailIntroduce("添加后会得到一个 webhook 地址，外部系统向它发送消息，机器人就把消息发到本群。")
                    .build(),
            HttpDataStructure.HttpGroupRobotTemplateInfo.newBuilder()
                    .setTemplateId(2)
                    .setTemplateType(CommonProtocol.CommonGroupRobotTemplateType.CommonGroupRobotTemplateTypePushMessage_VALUE)
                    .setTemplateName("消息推送")
                    .setBriefIntroduce("把通知推送到本群")
                    .setDetailIntroduce("添加后可把其他系统的通知推送到本群。")
                    .build(),
    };

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    private final FileServer files;

    public GroupRobotService(Store store, MessageHub hub, GroupService groups, FileServer files) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
        this.files = files;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetGroupRobotTemplates", call -> {
            call.requireUser();
            HttpProtocol.HttpResponseBodyGetGroupRobotTemplates.Builder response =
                    HttpProtocol.HttpResponseBodyGetGroupRobotTemplates.newBuilder().setVersion(TEMPLATES_VERSION);
            for (HttpDataStructure.HttpGroupRobotTemplateInfo template : TEMPLATES) response.addTemplates(template);
            return response.build();
        });
        api.register("HttpRequestBodyGetGroupRobotWebhook", call -> {
            call.requireUser();
            String token = store.randomHex(16);
            return HttpProtocol.HttpResponseBodyGetGroupRobotWebhook.newBuilder()
                    .setWebhook(api.url() + "/api/groupRobot/send?key=" + token)
                    .setWebhookToken(token)
                    .build();
        });
        // The robots speak in their groups as users of their own, under their robot ids.
        api.register("HttpRequestBodyGetRobotUserIds", call -> {
            call.requireUser();
            HttpProtocol.HttpResponseBodyGetRobotUserIds.Builder response = HttpProtocol.HttpResponseBodyGetRobotUserIds.newBuilder();
            for (Store.Group group : store.groups.values()) response.addAllRobotUserIds(group.robots.keySet());
            return response.build();
        });
        api.register("HttpRequestBodyAddGroupRobot", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyAddGroupRobot request = HttpProtocol.HttpRequestBodyAddGroupRobot.parseFrom(call.data);
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            if (!group.everyoneAddRobot && !group.isManager(me.userId)) {
                throw new ApiError(ApiError.NOT_GROUP_OWNER, "你已不是群主，无法操作");
            }
            if (request.getRobotName().trim().isEmpty() || template(request.getTemplateId()) == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            Store.Robot robot = new Store.Robot();
            robot.robotId = store.newRobotId();
            robot.name = request.getRobotName().trim();
            robot.creatorId = me.userId;
            robot.templateId = request.getTemplateId();
            robot.sendMessage = request.getSendMessage();
            robot.token = request.getWebhookToken();
            robot.webhook = api.url() + "/api/groupRobot/send?key=" + robot.token;
            robot.joined = System.currentTimeMillis();
            group.robots.put(robot.robotId, robot);
            group.memberVersion++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupRobotAdd.newBuilder()
                    .setMember(GroupService.member(me)).setRobot(member(robot)).setMemberVersion(group.memberVersion).build());
            return HttpProtocol.HttpResponseBodyAddGroupRobot.newBuilder().setRobotId(robot.robotId).build();
        });
        api.register("HttpRequestBodyDeleteGroupRobot", call -> {
            Store.User me = call.requireUser();
            Store.Group group = robotGroup(me, HttpProtocol.HttpRequestBodyDeleteGroupRobot.parseFrom(call.data).getRobotId());
            Store.Robot robot = group.robots.remove(HttpProtocol.HttpRequestBodyDeleteGroupRobot.parseFrom(call.data).getRobotId());
            group.memberVersion++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodyGroupRobotDelete.newBuilder()
                    .setMember(GroupService.member(me)).setRobot(member(robot)).setMemberVersion(group.memberVersion).build());
            return HttpProtocol.HttpResponseBodyDeleteGroupRobot.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGroupRobotName", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupRobotName request = HttpProtocol.HttpRequestBodySetGroupRobotName.parseFrom(call.data);
            Store.Group group = robotGroup(me, request.getRobotId());
            if (request.getRobotName().trim().isEmpty()) throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            Store.Robot robot = group.robots.get(request.getRobotId());
            String old = robot.name;
            robot.name = request.getRobotName().trim();
            group.memberVersion++;
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodySetGroupRobotName.newBuilder()
                    .setMember(GroupService.member(me)).setRobot(member(robot)).setOldName(old).setMemberVersion(group.memberVersion).build());
            return HttpProtocol.HttpResponseBodySetGroupRobotName.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGroupRobotSendMessage", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodySetGroupRobotSendMessage request = HttpProtocol.HttpRequestBodySetGroupRobotSendMessage.parseFrom(call.data);
            Store.Group group = robotGroup(me, request.getRobotId());
            Store.Robot robot = group.robots.get(request.getRobotId());
            robot.sendMessage = request.getSendMessage();
            hub.notifyGroup(me.userId, group, SocketProtocol.SocketBodySetGroupRobotSendMessage.newBuilder()
                    .setMember(GroupService.member(me)).setRobot(member(robot)).setSendMessage(robot.sendMessage).build());
            return HttpProtocol.HttpResponseBodySetGroupRobotSendMessage.getDefaultInstance();
        });
        api.register("HttpRequestBodyUploadGroupRobotAvatar", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyUploadGroupRobotAvatar request = HttpProtocol.HttpRequestBodyUploadGroupRobotAvatar.parseFrom(call.data);
            Store.Robot robot = robotGroup(me, request.getRobotId()).robots.get(request.getRobotId());
            if (request.getData().isEmpty()) throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            robot.avatarUrl = files.urlOf(files.storeWhole(request.getData().toByteArray(), "jpg", CommonProtocol.CommonFileType.CommonFileTypeImage));
            return HttpProtocol.HttpResponseBodyUploadGroupRobotAvatar.newBuilder().setAvatarVersion(System.currentTimeMillis()).build();
        });
    }

    /** The group of the robot, if the user may change it: a manager, or its maker while everyone may add robots. */
    private Store.Group robotGroup(Store.User me, int robotId) throws ApiError {
        for (Store.Group group : store.groups.values()) {
            Store.Robot robot = group.robots.get(robotId);
            if (robot == null) continue;
            groups.memberGroup(me, group.groupId);
            if (!group.isManager(me.userId) && !(group.everyoneAddRobot && robot.creatorId == me.userId)) {
                throw new ApiError(ApiError.NOT_GROUP_OWNER, "你已不是群主，无法操作");
            }
            return group;
        }
        throw new ApiError(ApiError.PARAM_ERROR, "机器人不存在");
    }

    private static HttpDataStructure.HttpGroupRobotTemplateInfo template(int templateId) {
        for (HttpDataStructure.HttpGroupRobotTemplateInfo template : TEMPLATES) {
            if (template.getTemplateId() == templateId) return template;
        }
        return null;
    }

    private static SocketProtocol.SocketBodyGroupMember member(Store.Robot robot) {
        return SocketProtocol.SocketBodyGroupMember.newBuilder().setUserId(robot.robotId).setName(robot.name).build();
    }
}
