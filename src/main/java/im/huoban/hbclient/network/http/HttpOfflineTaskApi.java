/*
 * Turns client-side setting and conversation changes into queued HTTP tasks instead of sending
 * them at once. Each public method fills a protobuf request builder, serializes it to a ByteString
 * and passes it to addHttpOfflineTask along with a task id, a server path from MeApi, ContactApi,
 * ChatApi or GroupApi, and the request's simple class name. addHttpOfflineTask wraps these four
 * values in an HttpOfflineTask and hands it to the HttpOfflineTaskManager singleton, which is the
 * only state the methods share. Task ids are either fixed strings, strings built from the
 * arguments, or random strings, so repeated calls for the same target reuse the same id. Channel
 * conversations are translated through ChannelManager into a real conversation id plus a customer
 * id before serialization in the methods that do so.
 */
package im.huoban.hbclient.network.http;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.HttpOfflineTaskManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.HttpOfflineTask;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

public class HttpOfflineTaskApi {
    // 设置新消息提示开关
    public static void setNewMessageNotification(boolean state) {
        // The settings toggles from here through setWebOnlinePhoneMuteNotification use a fixed
        // task id equal to the endpoint name, with no user id in it, so every call for a toggle
        // reuses the same id.
        HttpProtocol.HttpRequestBodySetNewMessageNotification.Builder request = HttpProtocol.HttpRequestBodySetNewMessageNotification.newBuilder();
        request.setState(state);
        // The simple class name is queued with the bytes because the ByteString alone does not say
        // which message type it holds.
        addHttpOfflineTask("setNewMessageNotification", MeApi.getSettingsPath("setNewMessageNotification"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetNewMessageNotification.class.getSimpleName());
    }

    // 设置推送消息详情显示开关
    public static void setDisplayPushMessageDetail(boolean state) {
        HttpProtocol.HttpRequestBodySetDisplayPushMessageDetail.Builder request = HttpProtocol.HttpRequestBodySetDisplayPushMessageDetail.newBuilder();
        request.setState(state);
        addHttpOfflineTask("setDisplayPushMessageDetail", MeApi.getSettingsPath("setDisplayPushMessageDetail"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetDisplayPushMessageDetail.class.getSimpleName());
    }

    // 设置声音开关
    public static void setSound(boolean state) {
        HttpProtocol.HttpRequestBodySetSound.Builder request = HttpProtocol.HttpRequestBodySetSound.newBuilder();
        request.setState(state);
        addHttpOfflineTask("setSound", MeApi.getSettingsPath("setSound"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetSound.class.getSimpleName());
    }

    // 设置消息提示音开关
    public static void setRemindMessageSound(boolean state) {
        HttpProtocol.HttpRequestBodySetRemindMessageSound.Builder request = HttpProtocol.HttpRequestBodySetRemindMessageSound.newBuilder();
        request.setState(state);
        addHttpOfflineTask("setRemindMessageSound", MeApi.getSettingsPath("setRemindMessageSound"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetRemindMessageSound.class.getSimpleName());
    }

    // 设置震动开关
    public static void setVibration(boolean state) {
        HttpProtocol.HttpRequestBodySetVibration.Builder request = HttpProtocol.HttpRequestBodySetVibration.newBuilder();
        request.setState(state);
        addHttpOfflineTask("setVibration", MeApi.getSettingsPath("setVibration"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetVibration.class.getSimpleName());
    }

    // 设置web端在线时，手机端是否静音
    public static void setWebOnlinePhoneMuteNotification(boolean state) {
        HttpProtocol.HttpRequestBodySetWebOnlinePhoneMuteNotification.Builder request = HttpProtocol.HttpRequestBodySetWebOnlinePhoneMuteNotification.newBuilder();
        request.setState(state);
        addHttpOfflineTask("setWebOnlinePhoneMuteNotification", MeApi.getSettingsPath("setWebOnlinePhoneMuteNotification"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetWebOnlinePhoneMuteNotification.class.getSimpleName());
    }

    // 置顶、取消置顶会话
    public static void setTopStatus(int conversationId, int targetId, ConversationType type, Boolean topStatus) {
        // Builds a set-top request; the task id is "setTop" followed by the conversation id, so
        // conversation 42 gives "setTop42" whatever the type or status.
        HttpProtocol.HttpRequestBodySetTop.Builder request = HttpProtocol.HttpRequestBodySetTop.newBuilder();
        request.setConversationId(conversationId);
        request.setUserId(targetId);
        // Only the five listed types set a conversation type; any other value, including null,
        // leaves the field at the protobuf default.
        if (type == ConversationType.SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if (type == ConversationType.PRIVATE_SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat);
        } else if (type == ConversationType.PRIVATE_GROUP) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat);
        } else if (type == ConversationType.GROUP) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        } else if (type == ConversationType.CHANNEL) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        }
        // topStatus is a boxed Boolean, so a null argument throws NullPointerException here when
        // unboxed, before anything is queued.
        request.setTopStatus(topStatus);
        String path = ContactApi.getUserPath("setTop");
        addHttpOfflineTask("setTop" + conversationId, path, request.build().toByteString(), HttpProtocol.HttpRequestBodySetTop.class.getSimpleName());
    }

    // 标为星标、取消星标
    public static void setStarStatus(int conversationId, ConversationType type, Boolean starStatus) {
        HttpProtocol.HttpRequestBodySetStar.Builder request = HttpProtocol.HttpRequestBodySetStar.newBuilder();
        request.setConversationId(conversationId);
        // Only SINGLE and CHANNEL are mapped explicitly; every other type, the private ones
        // included, is sent as group chat.
        if (type == ConversationType.SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if (type == ConversationType.CHANNEL) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        } else {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        }
        request.setStarStatus(starStatus);

        String path = ContactApi.getUserPath("setStar");
        // The id joins the conversation id with the type's numeric value, so conversation 42 with
        // a type whose value is 3 becomes "setStar423"; a null type throws here.
        addHttpOfflineTask("setStar" + conversationId + type.getValue(), path, request.build().toByteString(), HttpProtocol.HttpRequestBodySetStar.class.getSimpleName());
    }

    // 设置部门星标
    public static void setDepartmentStar(String companyId, String departmentId, boolean status) {
        HttpProtocol.HttpRequestBodySetDepartmentStar.Builder request = HttpProtocol.HttpRequestBodySetDepartmentStar.newBuilder();
        // Protobuf string setters reject null, so a null company or department id throws before
        // the task is built.
        request.setCompanyId(companyId);
        request.setDepartmentId(departmentId);
        request.setStatus(status);
        String path = ContactApi.getCompanyPath("setDepartmentStar");
        // Both string ids are appended directly, so company "c1" and department "d2" give the task
        // id "setDepartmentStarc1d2".
        addHttpOfflineTask("setDepartmentStar" + companyId + departmentId, path, request.build().toByteString(), HttpProtocol.HttpRequestBodySetDepartmentStar.class.getSimpleName());
    }

    // 设置消息提醒状态
    public static void setMuteStatus(int conversationId, int targetId, ConversationType type, Boolean muteStatus) {
        HttpProtocol.HttpRequestBodySetMuteNotifications.Builder request = HttpProtocol.HttpRequestBodySetMuteNotifications.newBuilder();
        request.setConversationId(conversationId);
        request.setUserId(targetId);
        // Unlike setStarStatus, the private single and private group types get their own values
        // here, and everything not matched falls back to group chat.
        if (type == ConversationType.SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if (type == ConversationType.PRIVATE_SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat);
        } else if (type == ConversationType.PRIVATE_GROUP) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat);
        } else if (type == ConversationType.CHANNEL) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        } else {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        }
        request.setMuteNotifications(muteStatus);

        String path = ContactApi.getUserPath("setMuteNotifications");
        // Same id scheme as setStarStatus: the conversation id followed by the type value, so type
        // must not be null.
        addHttpOfflineTask("setMuteNotifications" + conversationId + type.getValue(), path, request.build().toByteString(), HttpProtocol.HttpRequestBodySetMuteNotifications.class.getSimpleName());
    }

    // 设置消息未读状态
    public static void setMessagesUnreadStatus(int conversationId, ConversationType conversationType, List<String> messageIds) {
        HttpProtocol.HttpRequestBodySetMessagesUnreadStatus.Builder request = HttpProtocol.HttpRequestBodySetMessagesUnreadStatus.newBuilder();
        request.setConversationId(conversationId);
        // Relies on ConversationType values matching CommonConversationType numbers; forNumber
        // returns null for an unknown number and the protobuf setter then throws.
        request.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        // addAllMessageIds throws on a null list or null element; an empty list queues a request
        // with no message ids.
        request.addAllMessageIds(messageIds);
        // Channel ids are local; when ChannelManager knows the pair, element 0 replaces the
        // conversation id and element 1 becomes the customer id, otherwise the original id is sent
        // with no customer id.
        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                request.setConversationId(realConversationId[0]);
                request.setCustomerId(realConversationId[1]);
            }
        }
        String url = ChatApi.getMessagePath("setMessagesUnreadStatus");
        // A random task id means every call is queued under its own id rather than sharing one per
        // conversation.
        addHttpOfflineTask(StringUtils.getRandomString(), url, request.build().toByteString(), HttpProtocol.HttpRequestBodySetMessagesUnreadStatus.class.getSimpleName());
    }

    // 设置 last_read_sequence
    public static void setConversationReadStatus(int conversationId, long sequence, int userId, ConversationType conversationType) {
        HttpProtocol.HttpRequestBodySetConversationReadStatus.Builder request = HttpProtocol.HttpRequestBodySetConversationReadStatus.newBuilder();
        request.setConversationId(conversationId);
        request.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        request.setSequence(sequence);
        request.setUserId(userId);
        // Same channel translation as setMessagesUnreadStatus, applied after the local id has
        // already been set.
        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                request.setConversationId(realConversationId[0]);
                request.setCustomerId(realConversationId[1]);
            }
        }
        // The task id uses the caller's conversation id, not the translated channel id, so it
        // stays keyed to the local conversation.
        addHttpOfflineTask("setConversationReadStatus" + conversationId, ChatApi.getConversationPath("setConversationReadStatus"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetConversationReadStatus.class.getSimpleName());
    }

    // 订阅用户在线状态
    public static void subscribeUserOnlineStatus(ConversationType conversationType, int conversationId) {
        HttpProtocol.HttpRequestBodySubscribeUserOnlineStatus.Builder request = HttpProtocol.HttpRequestBodySubscribeUserOnlineStatus.newBuilder();
        // The raw type value is set directly, so unlike the forNumber calls an unknown number does
        // not throw here.
        request.setConversationTypeValue(conversationType.getValue());
        request.setConversationId(conversationId);
        // The device type is always Android; no caller input selects it.
        request.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        String path = ContactApi.getUserPath("subscribeUserOnlineStatus");
        // Subscribe and unsubscribe share the fixed id "UserOnlineStatus", which is what lets
        // unsubscribeUserOnlineStatus find a queued subscription.
        addHttpOfflineTask("UserOnlineStatus", path, request.build().toByteString(), HttpProtocol.HttpRequestBodySubscribeUserOnlineStatus.class.getSimpleName());
    }

    public static void unsubscribeUserOnlineStatus() {
        String taskId = "UserOnlineStatus";
        // hasTask returns the queued task with this id, or null when none is queued.
        HttpOfflineTask httpOfflineTask = HttpOfflineTaskManager.getInstance().hasTask(taskId);
        if (httpOfflineTask != null) {
            // 尚未发送的订阅任务直接移除即可
            HttpOfflineTaskManager.getInstance().removeTask(httpOfflineTask);
        } else {
            // 取消订阅用户在线状态
            HttpProtocol.HttpRequestBodyUnsubscribeUserOnlineStatus.Builder request = HttpProtocol.HttpRequestBodyUnsubscribeUserOnlineStatus.newBuilder();
            // No conversation is named in the unsubscribe body, only the device type, and it is
            // queued under the same shared id.
            request.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
            String path = ContactApi.getUserPath("unsubscribeUserOnlineStatus");
            addHttpOfflineTask(taskId, path, request.build().toByteString(), HttpProtocol.HttpRequestBodyUnsubscribeUserOnlineStatus.class.getSimpleName());
        }
    }

    // 删除会话
    public static void removeConversation(int conversationId, int userId, ConversationType conversationType) {
        HttpProtocol.HttpRequestBodyBatch.Builder request = HttpProtocol.HttpRequestBodyBatch.newBuilder();
        // Both items travel in one request to the batch endpoint with concurrent set, so the
        // removal and the un-pinning are not ordered relative to each other.
        request.setConcurrent(true);
        // The removal item comes first in the list and the un-pin item second; each carries its
        // own path and body.
        request.addItems(getRemoveConversationRequest(conversationId, userId, conversationType));
        request.addItems(getRemoveConversationTopRequest(conversationId, userId, conversationType));
        String path = "/api/batch";
        // Keyed by conversation id only, so conversation 42 gives "removeConversation42" for any
        // type or user.
        addHttpOfflineTask("removeConversation" + conversationId, path, request.build().toByteString(), HttpProtocol.HttpRequestBodyBatch.class.getSimpleName());
    }

    // 使用截图
    public static void useScreenshot(int conversationId, ConversationType conversationType) {
        HttpProtocol.HttpRequestBodyUseScreenshot.Builder request = HttpProtocol.HttpRequestBodyUseScreenshot.newBuilder();
        request.setConversationId(conversationId);
        request.setConversationType(CommonProtocol.CommonConversationType.forNumber(conversationType.getValue()));
        String url = ChatApi.getConversationPath("useScreenshot");
        // Random id, as in setMessagesUnreadStatus, so repeated screenshot notices are each queued
        // separately.
        addHttpOfflineTask(StringUtils.getRandomString(), url, request.build().toByteString(), HttpProtocol.HttpRequestBodyUseScreenshot.class.getSimpleName());
    }

    // 设置全局免打扰
    public static void setGlobalMuteNotification(boolean muteNotification, String muteNotificationStart, String muteNotificationEnd, String timezone) {
        HttpProtocol.HttpRequestBodySetGlobalMuteNotification.Builder request = HttpProtocol.HttpRequestBodySetGlobalMuteNotification.newBuilder();
        // All three string fields go through protobuf setters, so null start, end or timezone
        // throws before queuing.
        request.setMuteNotification(muteNotification);
        request.setMuteNotificationStart(muteNotificationStart);
        request.setMuteNotificationEnd(muteNotificationEnd);
        request.setTimezone(timezone);
        // From here on the settings ids are prefixed with the current account's user id; user 7
        // gives "7setGlobalMuteNotification", keeping one id per user and setting.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setGlobalMuteNotification", MeApi.getSettingsPath("setGlobalMuteNotification"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetGlobalMuteNotification.class.getSimpleName());
    }

    // 设置添加好友是否需要验证
    public static void setAddFriendVerify(boolean addFriendVerify) {
        HttpProtocol.HttpRequestBodySetAddFriendVerify.Builder request = HttpProtocol.HttpRequestBodySetAddFriendVerify.newBuilder();
        request.setAddFriendVerify(addFriendVerify);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setAddFriendVerify", MeApi.getSettingsPath("setAddFriendVerify"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetAddFriendVerify.class.getSimpleName());
    }

    // 设置搜索邮件
    public static void setSearchEmail(boolean searchEmail) {
        HttpProtocol.HttpRequestBodySetSearchEmail.Builder request = HttpProtocol.HttpRequestBodySetSearchEmail.newBuilder();
        request.setSearchEmail(searchEmail);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setSearchEmail", MeApi.getSettingsPath("setSearchEmail"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetSearchEmail.class.getSimpleName());
    }

    // 设置搜索手机号码
    public static void setSearchPhoneNumber(boolean searchPhoneNumber) {
        HttpProtocol.HttpRequestBodySetSearchPhoneNumber.Builder request = HttpProtocol.HttpRequestBodySetSearchPhoneNumber.newBuilder();
        request.setSearchPhoneNumber(searchPhoneNumber);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setSearchPhoneNumber", MeApi.getSettingsPath("setSearchPhoneNumber"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetSearchPhoneNumber.class.getSimpleName());
    }

    // 设置搜索账号
    public static void setSearchAccount(boolean searchAccount) {
        HttpProtocol.HttpRequestBodySetSearchAccount.Builder request = HttpProtocol.HttpRequestBodySetSearchAccount.newBuilder();
        request.setSearchAccount(searchAccount);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setSearchAccount", MeApi.getSettingsPath("setSearchAccount"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetSearchAccount.class.getSimpleName());
    }

    // 设置群聊添加好友功能是否开启
    public static void setGroupChatAddFriend(boolean groupChatAddFriend) {
        HttpProtocol.HttpRequestBodySetGroupChatAddFriend.Builder request = HttpProtocol.HttpRequestBodySetGroupChatAddFriend.newBuilder();
        request.setGroupChatAddFriend(groupChatAddFriend);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setGroupChatAddFriend", MeApi.getSettingsPath("setGroupChatAddFriend"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetGroupChatAddFriend.class.getSimpleName());
    }

    // 设置扫一扫添加好友功能是否开启
    public static void setQrcodeAddFriend(boolean qrcodeAddFriend) {
        HttpProtocol.HttpRequestBodySetQrcodeAddFriend.Builder request = HttpProtocol.HttpRequestBodySetQrcodeAddFriend.newBuilder();
        request.setQrcodeAddFriend(qrcodeAddFriend);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setQrcodeAddFriend", MeApi.getSettingsPath("setQrcodeAddFriend"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetQrcodeAddFriend.class.getSimpleName());
    }

    // 设置个人名片添加好友功能是否开启
    public static void setPersonalCardAddFriend(boolean personalCardAddFriend) {
        HttpProtocol.HttpRequestBodySetPersonalCardAddFriend.Builder request = HttpProtocol.HttpRequestBodySetPersonalCardAddFriend.newBuilder();
        request.setPersonalCardAddFriend(personalCardAddFriend);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setPersonalCardAddFriend", MeApi.getSettingsPath("setPersonalCardAddFriend"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetPersonalCardAddFriend.class.getSimpleName());
    }

    // 设置公司名片添加好友功能是否开启
    public static void setCompanyAddFriend(boolean companyAddFriend) {
        HttpProtocol.HttpRequestBodySetCompanyAddFriend.Builder request = HttpProtocol.HttpRequestBodySetCompanyAddFriend.newBuilder();
        request.setCompanyAddFriend(companyAddFriend);
        // Same user-id-prefixed id pattern as setGlobalMuteNotification.
        addHttpOfflineTask(Account.getInstance().getUserId() + "setCompanyAddFriend", MeApi.getSettingsPath("setCompanyAddFriend"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetCompanyAddFriend.class.getSimpleName());
    }

    // 设置公告已读
    public static void setNoticeRead(int groupId, int noticeId) {
        HttpProtocol.HttpRequestBodySetNoticeRead.Builder request = HttpProtocol.HttpRequestBodySetNoticeRead.newBuilder();
        request.setGroupId(groupId);
        request.setNoticeId(noticeId);
        // The id holds the group id but not the notice id, so group 15 gives "15setNoticeRead" for
        // every notice in that group.
        addHttpOfflineTask(groupId + "setNoticeRead", GroupApi.getGroupPath("setNoticeRead"), request.build().toByteString(), HttpProtocol.HttpRequestBodySetNoticeRead.class.getSimpleName());
    }

    private static void addHttpOfflineTask(String taskId, String url, ByteString data, String className) {
        // Shared tail of every public method; it only builds the task record and passes it to the
        // manager, and nothing in this class sends the request itself.
        HttpOfflineTask httpOfflineTask = new HttpOfflineTask();
        httpOfflineTask.setTaskId(taskId);
        httpOfflineTask.setTaskUrl(url);
        httpOfflineTask.setClassName(className);
        httpOfflineTask.setTaskData(data);
        HttpOfflineTaskManager.getInstance().addTask(httpOfflineTask);
    }

    private static HttpProtocol.HttpRequestBodyBatchItem getRemoveConversationRequest(int conversationId, int userId, ConversationType conversationType) {
        HttpProtocol.HttpRequestBodyRemoveConversation.Builder request = HttpProtocol.HttpRequestBodyRemoveConversation.newBuilder();
        request.setConversationId(conversationId);
        // The type is set from its raw numeric value, as in subscribeUserOnlineStatus, so no
        // forNumber lookup is involved.
        request.setConversationTypeValue(conversationType.getValue());
        // Channel translation happens for the removal item only; the un-pin item built by
        // getRemoveConversationTopRequest keeps the caller's conversation id.
        if (conversationType == ConversationType.CHANNEL) {
            int[] realConversationId = ChannelManager.getInstance().getRealConversationId(conversationId);
            if (realConversationId != null) {
                request.setConversationId(realConversationId[0]);
                request.setCustomerId(realConversationId[1]);
            }
        }
        // userId is set after the channel block; the block only touches conversation id and
        // customer id.
        request.setUserId(userId);

        HttpProtocol.HttpBody.Builder body = HttpProtocol.HttpBody.newBuilder();
        // Each batch item nests its body the same way addHttpOfflineTask stores top-level tasks:
        // serialized bytes plus the message's simple class name as the body type.
        body.setData(request.build().toByteString());
        body.setBodyType(HttpProtocol.HttpRequestBodyRemoveConversation.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequest = HttpProtocol.HttpRequest.newBuilder();
        httpRequest.setBody(body);

        HttpProtocol.HttpRequestBodyBatchItem.Builder item = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        // The path is stored on the item, not on the outer batch task, so each sub-request reaches
        // its own endpoint through the batch endpoint.
        item.setPath(ChatApi.getConversationPath("removeConversation"));
        item.setRequest(httpRequest);

        return item.build();
    }

    private static HttpProtocol.HttpRequestBodyBatchItem getRemoveConversationTopRequest(int conversationId, int userId, ConversationType conversationType) {
        HttpProtocol.HttpRequestBodySetTop.Builder request = HttpProtocol.HttpRequestBodySetTop.newBuilder();
        request.setUserId(userId);
        request.setConversationId(conversationId);
        // Type mapping matches setStarStatus: SINGLE and CHANNEL explicitly, all other types as
        // group chat.
        if (conversationType == ConversationType.SINGLE) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        } else if (conversationType == ConversationType.CHANNEL) {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat);
        } else {
            request.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat);
        }
        // Always un-pins, so a removed conversation is never left pinned.
        request.setTopStatus(false);

        HttpProtocol.HttpBody.Builder body = HttpProtocol.HttpBody.newBuilder();
        body.setData(request.build().toByteString());
        body.setBodyType(HttpProtocol.HttpRequestBodySetTop.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequest = HttpProtocol.HttpRequest.newBuilder();
        httpRequest.setBody(body);

        HttpProtocol.HttpRequestBodyBatchItem.Builder item = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        // Uses the same setTop path that setTopStatus queues directly, only wrapped as a batch
        // item.
        item.setPath(ContactApi.getUserPath("setTop"));
        item.setRequest(httpRequest);

        return item.build();
    }

}
