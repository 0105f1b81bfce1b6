/*
 * Turns each protobuf CommonMessage frame from the socket into local effects. parserData decodes
 * the bytes and records the latest id and timestamp. It then hands the frame to
 * parserCommonMessage, which picks a handler by matching the body type name against
 * @BindParserMethod annotations and caches the match. A handler either returns a Message, which
 * parserData queues for ConversationMessageManager with its ack sequence, or returns nothing and
 * does its work through async. Batched offline frames are unpacked and run through the same
 * dispatch, and one ack per conversation is sent after storage.
 */
package im.huoban.hbclient.protobuf.socket;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.R;
import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.logic.impl.ContactLogicImpl;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ChatToolbarManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.manager.HttpOfflineTaskManager;
import im.huoban.hbclient.manager.MessageAckManager;
import im.huoban.hbclient.manager.MessageReadManager;
import im.huoban.hbclient.manager.MonitorManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.manager.OfflineLoadManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.manager.SystemNoticeManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.CallState;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.FormEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.event.TaskEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.system.AVGroupCallChangeCallTypeBody;
import im.huoban.hbclient.model.message.system.AVGroupCallCreateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallFinishBody;
import im.huoban.hbclient.model.message.system.AVGroupCallInviteBody;
import im.huoban.hbclient.model.message.system.AVGroupCallMemberStatusUpdateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallNoAnswerBody;
import im.huoban.hbclient.model.message.system.AVGroupCallNoMemberAcceptBody;
import im.huoban.hbclient.model.message.system.AVSingleCallAcceptBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBusyBody;
import im.huoban.hbclient.model.message.system.AVSingleCallCancelBody;
import im.huoban.hbclient.model.message.system.AVSingleCallChangeCallTypeBody;
import im.huoban.hbclient.model.message.system.AVSingleCallCreateBody;
import im.huoban.hbclient.model.message.system.AVSingleCallFinishBody;
import im.huoban.hbclient.model.message.system.AVSingleCallHangUpBody;
import im.huoban.hbclient.model.message.system.AVSingleCallNoAnswerBody;
import im.huoban.hbclient.model.message.system.AVSingleCallRejectBody;
import im.huoban.hbclient.model.message.system.AcceptFriendRequestBody;
import im.huoban.hbclient.model.message.system.CommonSystemBody;
import im.huoban.hbclient.model.message.system.ContactUseScreenshotBody;
import im.huoban.hbclient.model.message.system.GiftRedpacketGrabBody;
import im.huoban.hbclient.model.message.system.GroupAdminDeleteMembersBody;
import im.huoban.hbclient.model.message.system.GroupDeleteMembersBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.GroupUseScreenshotBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.message.system.SetGroupRobotAvatarBody;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.AVGroupChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.MessageAck;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hbclient.model.other.ConversationReadStatus;
import im.huoban.hbclient.model.other.GroupMemberBodyItem;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hbclient.model.other.MessageOtherRead.MessageOtherReadList;
import im.huoban.hbclient.model.other.MessageSource;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.network.webrtc.WebRtcClient;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonMessage;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonMessageBaseInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonMessageBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonUserOnlineStatus;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpConversationClassifyRead;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol.*;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hbprocessor.BindParserMethod;

import io.reactivex.rxjava3.functions.Action;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import static im.huoban.hbclient.protobuf.socket.MessageConvert.getCommonMessageConversationId;
import static im.huoban.hblibrary.utils.ResourceUtils.getString;
import static im.huoban.hblibrary.utils.StringUtils.isEmpty;

public class SocketParse {

    /**
     * Single shared instance, created lazily by getInstance. The handlers are invoked reflectively
     * on it, and it holds the log formatter and the latest-frame fields.
     */
    private static SocketParse sSocketParse;
    public static final String TAG = SocketParse.class.getSimpleName();
    // 使用线程安全的 Hashtable 防止多个线程安全问题
    private static final Hashtable<String, Method> mMethodCache = new Hashtable<>();
    /**
     * Formats frame timestamps for the debug trace lines. It and the Date below are reused on
     * every log call instead of being created for each frame.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Holds the timestamp being formatted. Its time is overwritten before each trace line, so it
     * carries no meaning between calls.
     */
    private final Date date = new Date();
    /**
     * Server timestamp and id of the most recent frame that had base info, offline or online
     * alike. parserData sets them before dispatch, so a handler already sees the values of its own
     * frame. Frames unpacked from an offline batch do not update them, because they bypass
     * parserData.
     */
    private long latestTimestamp;
    private String latestMessageId;

    /**
     * Private, so that getInstance is the only way to obtain the instance the handler cache is
     * invoked on.
     */
    private SocketParse() {

    }

    public static SocketParse getInstance() {
        if (sSocketParse == null) {
            sSocketParse = new SocketParse();
        }
        return sSocketParse;
    }

    /**
     * 获取最后一条消息的时间戳
     *
     * @return long
     */
    public long getLatestTimestamp() {
        // Zero until the first frame with base info has passed through parserData.
        return latestTimestamp;
    }

    /**
     * 获取最后一条消息的消息id
     *
     * @return
     */
    public String getLatestMessageId() {
        // Returns an empty string instead of null before any frame with base info has arrived, so
        // callers can concatenate or compare the id without a null check.
        return latestMessageId == null ? "" : latestMessageId;
    }

    /**
     * 处理服务器返回的通用消息
     *
     * @param messageData
     */
    public void parserData(byte[] messageData, MessageSource messageSource) {
        // A frame that fails to decode leaves commonMessage null. It is then treated like a frame
        // without a body: logged with the user id and dropped, with no ack and no change to the
        // latest-frame fields.
        CommonMessage commonMessage = null;
        try {
            commonMessage = CommonMessage.parseFrom(messageData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (commonMessage == null || !commonMessage.hasBody()) {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":CommonMessage解析失败或Body为null", true);
            return;
        }
        // Recorded before dispatch and for offline frames too. The getters therefore reflect the
        // last frame read here even when its handler throws or returns nothing.
        if (commonMessage.hasBaseInfo()) {
            latestMessageId = commonMessage.getBaseInfo().getMessageId();
            latestTimestamp = commonMessage.getBaseInfo().getTimestamp();
        }
        // Runs the body's handler. A non-null result is a message to store. Null means the handler
        // did its work by side effect, or the frame was dropped.
        Message message = parserCommonMessage(commonMessage, messageSource);
        LogUtils.d("parserData", commonMessage.getBody().getBodyType());
        // The local clock follows the server's time of every online frame, so a change a frame
        // brings (a vote ended) is not still to come by the clock it is shown with.
        if (!messageSource.isOffline() && commonMessage.hasBaseInfo()) {
            TimeManager.getInstance().setCurrentTimestamp(commonMessage.getBaseInfo().getTimestamp());
        }
        if (message != null) {
            // The frame's own sequence becomes the message's ack sequence here, after the handler
            // has run. Messages produced by a frame that comes through parserData carry the
            // sequence they arrived with.
            message.setAckSequence(commonMessage.getBaseInfo().getSequence());
            // Storage runs on the async queue, so parserData returns before the message is saved.
            // The action reads the captured message when it runs, not when it is queued.
            async(new Action() {
                @Override
                public void run() throws Exception {
                    ConversationMessageManager.getInstance().receiveMessage(message);
                }
            });
        } else if (!messageSource.isOffline() && commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().getMessageId() != null) {
            // Online frames that produced no message, such as notices handled by side effect, are
            // still acked, while offline frames are left to their own path. Only sequenced frames
            // are acked, and never an ACK frame itself, which would otherwise be answered with
            // another ack. Example: an online SocketBodyGroupLeave with sequence 42 is acked with
            // 42, and one with sequence 0 is not acked.
            if (commonMessage.getBaseInfo().getSequence() > 0&&!SocketProtocol.SocketBodyACK.class.getSimpleName().equals(commonMessage.getBody().getBodyType())) {
                CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                // The ack starts with the conversation id derived from the frame, plus the frame's
                // own conversation type and external user id.
                MessageAck messageAck = new MessageAck(getCommonMessageConversationId(commonMessage), baseInfo.getConversationType(), baseInfo.getSequence(), baseInfo.getExternalUserId());
                // For one-to-one chats, plain or private, the ack is keyed not by the peer but by
                // the account side. That is the external user id when isExternalAccount accepts
                // it, and the logged-in user id otherwise. The type is folded to plain single chat
                // in both cases.
                if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat || baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat) {
                    if (Account.getInstance().isExternalAccount(baseInfo.getExternalUserId())) {
                        messageAck.setConversationId(baseInfo.getExternalUserId());
                    } else {
                        messageAck.setConversationId(Account.getInstance().getUserId());
                    }
                    messageAck.setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
                }
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        MessageAckManager.getInstance().addMessageAck(messageAck);
                    }
                });
            }
        }
        // Trace line for every frame with base info, online or offline, written after dispatch and
        // after storage or ack has been queued. Channel frames log the channel id from the To
        // field instead of the derived conversation id.
        if (commonMessage.hasBaseInfo()) {
            int webSocketConversationId = getCommonMessageConversationId(commonMessage);
            CommonProtocol.CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
            if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                webSocketConversationId = baseInfo.getTo().getChatId();
            }
            date.setTime(baseInfo.getTimestamp());
            // Fields in order: user id, 1 if offline else 0, conversation id, numeric conversation
            // type, sequence, message id, origin id, formatted timestamp and body type name.
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":" + ConvertUtils.boolean2int(messageSource.isOffline()) + " " + webSocketConversationId + " " + baseInfo.getConversationType().getNumber() + " " + baseInfo.getSequence() + " " + baseInfo.getMessageId() + " " + baseInfo.getOriginMessageId() + simpleDateFormat.format(date) + " " + commonMessage.getBody().getBodyType(), true);
        }
    }

    /**
     * 处理正常的CommonMessage
     *
     * @param commonMessage
     * @param messageSource
     * @return
     */
    private Message parserCommonMessage(CommonMessage commonMessage, MessageSource messageSource) {
        // All steps sit in one try. A failing handler, including an exception wrapped by
        // Method.invoke, ends in the trailing return null, and the frame then produces no message.
        try {
            Message message = null;
            CommonMessageBody body = commonMessage.getBody();
            CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();

            if (body == null) {
                LogUtils.d(TAG, Account.getInstance().getUserId() + ":CommonMessageBody为null", true);
                return message;
            }

            if (baseInfo == null) {
                LogUtils.d(TAG, Account.getInstance().getUserId() + ":baseInfo为null", true);
                return message;
            }

            // A reply names the outgoing message it answers by origin id, and falls back to its
            // own id when there is none. Both pending-message queues are released with that id
            // before any handler runs, so any frame that answers a local send clears its pending
            // entry whatever its body type. Example: a send with id A comes back with
            // originMessageId A, and A is released.
            String originMessageId = baseInfo.getOriginMessageId();
            if (TextUtils.isEmpty(originMessageId)) {
                originMessageId = baseInfo.getMessageId();
            }
            MessageQueue.getInstance().removeMessage(originMessageId);
            OrderMessageQueue.getInstance().onReceiverAck(originMessageId);

            // Fast path: reuse the handler cached by an earlier frame of the same body type.
            Method method = mMethodCache.get(body.getBodyType());
            if (method != null) {
                // Handlers are called with exactly (CommonMessage, MessageSource). A void handler
                // yields null here, so only handlers declared to return Message can put a message
                // into the store.
                Object obj = method.invoke(this, commonMessage, messageSource);
                if (obj instanceof Message) {
                    message = (Message) obj;
                } else {
                    message = null;
                }
                // The source flags and the frame's addUnread are copied onto the message after the
                // handler has run, so no handler can skip them. addUnread is only ever switched on
                // here, never off.
                if (message != null) {
                    message.setOffline(messageSource.isOffline());
                    message.setUpdate(messageSource.isUpdate());
                    if (baseInfo.getAddUnread()) {
                        message.addUnread = true;
                    }
                }
                return message;
            }
            // Slow path: getMethods lists public methods only, so a handler must be public to be
            // found. The body type string is compared with the simple name of each class in the
            // annotation. When two methods bind the same name, which one wins depends on the order
            // getMethods returns, and Java leaves that order unspecified.
            Method[] methods = getClass().getMethods();
            for (Method methodItem : methods) {
                if (methodItem.isAnnotationPresent(BindParserMethod.class)) {
                    Class[] classArray = methodItem.getAnnotation(BindParserMethod.class).value();
                    if (classArray.length > 0) {
                        for (Class objectClass : classArray) {
                            if (objectClass.getSimpleName().equals(body.getBodyType())) {
                                // The handler runs before it is cached. If it throws, nothing is
                                // cached, and the next frame of this type repeats the scan.
                                Object obj = methodItem.invoke(this, commonMessage, messageSource);
                                mMethodCache.put(body.getBodyType(), methodItem);
                                if (obj instanceof Message) {
                                    message = (Message) obj;
                                } else {
                                    message = null;
                                }

                                if (message != null) {
                                    message.setOffline(messageSource.isOffline());
                                    message.setUpdate(messageSource.isUpdate());
                                    if (baseInfo.getAddUnread()) {
                                        message.addUnread = true;
                                    }
                                }
                                return message;
                            }
                        }
                    }
                }
            }
            // 没有对应的解析方法时，按聊天消息解析
            if (baseInfo.getSequence() > 0) {
                // Unbound body types fall back to chat parsing only when they are sequenced. An
                // unbound type with sequence 0 yields null, and parserData neither stores nor acks
                // it.
                message = parserChatMessage(commonMessage, messageSource);
                if (message != null) {
                    message.setOffline(messageSource.isOffline());
                    message.setUpdate(messageSource.isUpdate());
                    if (baseInfo.getAddUnread()) {
                        message.addUnread = true;
                    }
                }
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 聊天类型的消息
     *
     * @param commonMessage message
     * @return
     */
    @BindParserMethod({SocketBodyText.class, SocketBodyImage.class, SocketBodyVoice.class, SocketBodyFile.class,
            SocketBodyPersonalCard.class, SocketBodyGroupCard.class, SocketBodyLocation.class, SocketBodyEmotion.class,
            SocketBodyVideo.class, SocketBodyRedpacketSend.class, SocketBodyCoinRedpacketSend.class, SocketBodyMusic.class,
            SocketBodyShareUrl.class, SocketBodyUrlWithButton.class, SocketBodyMarkdown.class, SocketBodyCombinedMessage.class,
            SocketBodyRemindMessage.class, SocketBodyVote.class, SocketBodyServiceAccountVote.class, SocketBodyRedpacketReceiveMessage.class,
            SocketBodyP2pFileNotifyMessage.class, SocketBodyForm.class, SocketBodyFormData.class, SocketBodyLiveCourseCard.class,
            SocketBodyEvaluation.class, SocketBodyGiftRedpacketSend.class, SocketBodyAnswer.class, SocketBodyCommonSystem.class,
            SocketBodyTempStoreCommonText.class, SocketBodyCancelMessage.class, SocketBodyFormFinishMessage.class,
            SocketBodyVoteFinishMessage.class, SocketBodySendUserGift.class, SocketBodySendGroupMemberGift.class,
            SocketBodyFileDownloaded.class, SocketBodyContactSetPrivateCountDown.class, SocketBodyContactUseScreenshot.class,
            SocketBodyContactMessageDestroy.class, SocketBodyGroupSendInviteVerification.class, SocketBodyHbOffice.class,
            SocketBodyTransferSend.class, SocketBodyGroupSetPrivateCountDown.class, SocketBodyGroupMessageDestroy.class,
            SocketBodyGroupUseScreenshot.class, SocketBodyUserVoteMessage.class, SocketBodyP2pFile.class,
            SocketBodyGroupUpgrade.class, SocketBodyGroupUpgradeRequest.class, SocketBodyGroupMemberAutoJoin.class,
            SocketBodyGroupMemberAutoLeave.class, SocketBodyGroupSendRequestJoinVerification.class,
            SocketBodyGroupMemberOutOfLimit.class, SocketBodyGroupInviteMembersFail.class, SocketBodyGroupAppeal.class,
            SocketBodyGroupSetGroupName.class, SocketBodyGroupSetOwner.class, SocketBodyGroupSetInviteVerification.class,
            SocketBodySetGroupBindTablePermission.class, SocketBodySetGroupSendRemindMessage.class, SocketBodySetGroupRobotAddPermission.class,
            SocketBodyGroupNotAllowAddFriendPermission.class, SocketBodyGroupAddAdmin.class, SocketBodyGroupDeleteAdmin.class,
            SocketBodyGroupEveryoneSendMessagePermission.class, SocketBodyGroupAdminAtAllSupport.class, SocketBodySetGroupPrivacyProtect.class,
            SocketBodyGroupJoin.class, SocketBodyGroupRobotAdd.class, SocketBodyGroupRobotDelete.class, SocketBodySetGroupRobotName.class,
            SocketBodySetGroupRobotSendMessage.class, SocketBodyGroupSetMemberAlias.class, SocketBodyGroupInviteMemberNotFriend.class,
            SocketBodyGroupInviteMemberNotJoined.class, SocketBodyLivePreStartTimestampUpdate.class, SocketBodyGroupAddBlackList.class,
            SocketBodyGroupDeleteBlackList.class, SocketBodyGroupAddWhiteList.class,SocketBodyGroupDeleteWhiteList.class,
    })
    public Message parserChatMessage(CommonMessage commonMessage, MessageSource messageSource) {
        // Converts the frame into a local Message through MessageConvert. This applies to every
        // body class bound above, and to any sequenced body type that has no handler of its own. A
        // null result, or a message without a body, is dropped.
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() != null) {
            // Screenshot notices whose sender is this account are dropped. Those from other users
            // are returned unchanged.
            if (message.getMessageBody() instanceof ContactUseScreenshotBody || message.getMessageBody() instanceof GroupUseScreenshotBody) {
                if (message.getSenderId() == Account.getInstance().getUserId()) {
                    return null;
                }
                return message;
            } else if (message.getMessageBody() instanceof FileP2pBody) {
                // A peer-to-peer file message is stored like any other, and is also passed to
                // FileManager with its sender id on the async queue.
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        FileManager.getInstance().onReceiveP2pFileMessage(message.getSenderId(), message);
                    }
                });
            }
            return message;
        } else {
            return null;
        }
    }

    /**
     * Unpacks a batch of offline frames and sends each one through the same dispatch as a single
     * frame, with a source flagged offline. The results go into one list for
     * ConversationMessageManager.receiveMessages. The batch frame itself returns nothing. Its
     * items are acknowledged by the per-conversation batch ack built here, not by
     * MessageAckManager, and they get no setAckSequence, since that step happens only in
     * parserData.
     */
    @BindParserMethod(SocketBodyBatchOfflineMessages.class)
    public void parserBatchOfflineMessages(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyBatchOfflineMessages)) {
            return;
        }
        final SocketBodyBatchOfflineMessages socketBody = (SocketBodyBatchOfflineMessages) obj;

        // One ack per conversation key, holding the highest sequence seen for it. Protobuf
        // messages are immutable, so a higher sequence replaces the entry with a newly built one.
        // Example: group 100 items with sequences 5, 8 and 6 leave a single entry for 100 with
        // sequence 8.
        final HashMap<Integer, SocketProtocol.SocketBodyBatchConversationMessageAck> ack = new HashMap<>();
        final int userId = Account.getInstance().getUserId();
        final List<Object> messages = new ArrayList<>();
        for (CommonMessage cm : socketBody.getMessagesList()) {
            // Items without base info or body are skipped. They neither contribute to the ack nor
            // reach the store.
            if (cm == null || !cm.hasBaseInfo() || !cm.hasBody()) {
                continue;
            }
            CommonMessageBaseInfo baseInfo = cm.getBaseInfo();
            // Group and private group items are keyed by the group id taken from the To field.
            if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat ||
                    baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat) {
                int cid = baseInfo.getTo().getChatId();
                SocketBodyBatchConversationMessageAck m = ack.get(cid);
                if (m == null || m.getSequence() < baseInfo.getSequence()) {
                    SocketBodyBatchConversationMessageAck.Builder builder = SocketBodyBatchConversationMessageAck.newBuilder();
                    builder.setConversationId(cid);
                    builder.setConversationType(baseInfo.getConversationType());
                    builder.setSequence(baseInfo.getSequence());
                    ack.put(cid, builder.build());
                }
            } else if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                // Channel items are keyed by the virtual conversation id that ChannelManager
                // derives from channel and customer, so each customer of a channel gets its own
                // entry. The ack itself carries the real channel id and the customer id.
                int cid = baseInfo.getTo().getChatId();
                int uid = baseInfo.getCustomer().getChatId();
                int realCid = ChannelManager.getInstance().getVirtualConversationId(cid, uid);
                SocketBodyBatchConversationMessageAck m = ack.get(realCid);
                if (m == null || m.getSequence() < baseInfo.getSequence()) {
                    SocketBodyBatchConversationMessageAck.Builder builder = SocketBodyBatchConversationMessageAck.newBuilder();
                    builder.setConversationId(cid);
                    builder.setCustomerId(uid);
                    builder.setConversationType(baseInfo.getConversationType());
                    builder.setSequence(baseInfo.getSequence());
                    ack.put(realCid, builder.build());
                }
            } else {
                // Every other item, one-to-one chats among them, is keyed by its external user id
                // when that is non-zero, and by the logged-in user id otherwise. That key is set
                // as both the conversation id and the user id of the ack.
                int cid = baseInfo.getExternalUserId() != 0 ? baseInfo.getExternalUserId() : userId;
                SocketBodyBatchConversationMessageAck m = ack.get(cid);
                if (m == null || m.getSequence() < baseInfo.getSequence()) {
                    SocketBodyBatchConversationMessageAck.Builder builder = SocketBodyBatchConversationMessageAck.newBuilder();
                    builder.setConversationId(cid);
                    builder.setUserId(cid);
                    builder.setConversationType(baseInfo.getConversationType());
                    builder.setSequence(baseInfo.getSequence());
                    ack.put(cid, builder.build());
                }
            }
            if (cm != null && cm.hasBaseInfo()) {
                // Per-item trace line in a layout close to parserData's, with the offline flag
                // fixed at 1 and no origin id.
                int webSocketConversationId = getCommonMessageConversationId(cm);
                CommonProtocol.CommonMessageBaseInfo baseInfo2 = cm.getBaseInfo();
                if (baseInfo2.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                    webSocketConversationId = baseInfo2.getTo().getChatId();
                }
                date.setTime(baseInfo2.getTimestamp());
                LogUtils.d(TAG, Account.getInstance().getUserId() + ":1 " + webSocketConversationId + " " + baseInfo2.getConversationType().getNumber() + " " + baseInfo2.getSequence() + " " + baseInfo2.getMessageId() + " " + simpleDateFormat.format(date) + " " + cm.getBody().getBodyType(), true);
            }
            // Read-status items become ConversationReadStatus entries for the store instead of
            // going through parserConversationReadStatus. If the body cannot be decoded as that
            // type, the item falls back to ordinary parsing.
            if (cm.getBody().getBodyType().equals(SocketBodyConversationReadStatus.class.getSimpleName())) {
                obj = MessageConvert.socketMessageToSocketBody(cm);
                if (obj instanceof SocketBodyConversationReadStatus) {
                    final SocketProtocol.SocketBodyConversationReadStatus item = (SocketProtocol.SocketBodyConversationReadStatus) obj;
                    ConversationReadStatus conversationReadStatus = new ConversationReadStatus(item.getConversationId(), cm.getBaseInfo().getExternalUserId(), item.getCustomerId(), ConversationType.create(item.getConversationTypeValue()));
                    messages.add(conversationReadStatus);
                } else {
                    MessageSource offlineMessageSource = new MessageSource();
                    offlineMessageSource.setOffline(true);
                    final Message message = parserCommonMessage(cm, offlineMessageSource);
                    if (message != null) {
                        messages.add(message);
                    }
                }
            } else if (cm.getBody().getBodyType().equals(SocketBodyReadStateChangeMessages.class.getSimpleName())) {
                // Read-state changes are split by parserReadState into a normal and a private
                // MessageOtherReadList, and each list is added only when non-empty. The whole item
                // is skipped when all five receipt counts are zero.
                obj = MessageConvert.socketMessageToSocketBody(cm);
                if (obj instanceof SocketBodyReadStateChangeMessages) {
                    final SocketBodyReadStateChangeMessages socketBodyReadStateChangeMessages = (SocketBodyReadStateChangeMessages) obj;
                    if (socketBodyReadStateChangeMessages.getReadStateChangeSingleMessagesCount() > 0 || socketBodyReadStateChangeMessages.getReadStateChangeGroupMessagesCount() > 0 || socketBodyReadStateChangeMessages.getReadStateChangePrivateSingleMessagesCount() > 0 || socketBodyReadStateChangeMessages.getReadStateChangePrivateGroupMessagesCount() > 0 || socketBodyReadStateChangeMessages.getReadStateChangeChannelMessagesCount() > 0) {
                        final MessageOtherReadList messageOtherReads = new MessageOtherReadList(false);
                        final MessageOtherReadList privateMessageOtherReads = new MessageOtherReadList(true);
                        parserReadState(cm, socketBodyReadStateChangeMessages, messageOtherReads, privateMessageOtherReads);
                        if (messageOtherReads.size() > 0) {
                            messages.add(messageOtherReads);
                        }
                        if (privateMessageOtherReads.size() > 0) {
                            messages.add(privateMessageOtherReads);
                        }
                    }
                }
            } else if (cm.getBody().getBodyType().equals(SocketBodyConversationRemove.class.getSimpleName())) {
                // Conversation removals are queued as the raw protobuf body, so receiveMessages
                // handles them in order with the rest of the batch.
                obj = MessageConvert.socketMessageToSocketBody(cm);
                if (obj instanceof SocketBodyConversationRemove) {
                    final SocketBodyConversationRemove item = (SocketBodyConversationRemove) obj;
                    messages.add(item);
                }
            } else {
                // 把离线消息转成普通消息来处理
                MessageSource offlineMessageSource = new MessageSource();
                offlineMessageSource.setOffline(true);
                // Going through parserCommonMessage means bound handlers also run for offline
                // items, each with a fresh source flagged offline. Handlers that check isOffline,
                // such as group, company and contact-settings changes, therefore defer their work
                // to OfflineLoadManager.
                final Message message = parserCommonMessage(cm, offlineMessageSource);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        // Storing and acking share one queued action. The ack is sent from the storage callback,
        // so the server hears about the batch only after receiveMessages reports back. With no
        // messages the ack is sent at once, and an empty ack map sends nothing.
        async(new Action() {
            @Override
            public void run() throws Exception {
                if (messages.size() > 0) {
                    ConversationMessageManager.getInstance().receiveMessages(messages, new DBCallBack() {
                        @Override
                        public void callback(Object obj) {
                            if (ack.size() > 0) {
                                SocketManager.getInstance().sendBatchOfflineMessageAck(ack.values());
                            }
                        }
                    });
                } else {
                    if (ack.size() > 0) {
                        SocketManager.getInstance().sendBatchOfflineMessageAck(ack.values());
                    }
                }
            }
        });
    }

    /**
     * Handles an edited message. The wrapped CommonMessage is parsed recursively by its own body
     * type with the update flag set, and the result reaches parserData, which stores it like a
     * received message.
     */
    @BindParserMethod(SocketBodyMessageUpdate.class)
    public Message parserUpdateMessage(CommonMessage commonMessage, MessageSource messageSource) {
        // The flag is set on the caller's source object first, so both the recursive parse and the
        // outer parserCommonMessage copy update = true onto the result.
        messageSource.setUpdate(true);
        if (commonMessage.getBody() == null) {
            return null;
        }
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (obj instanceof SocketBodyMessageUpdate) {
            SocketBodyMessageUpdate socketBody = (SocketBodyMessageUpdate) obj;
            if (socketBody.hasMessage()) {
                CommonMessage updateCommonMessage = socketBody.getMessage();
                // The wrapper's external user id overrides the inner one when it is non-zero, so
                // the edited copy is parsed under the same external account as the wrapper. Base
                // info is rebuilt through builders because protobuf messages cannot be changed in
                // place.
                if (commonMessage.getBaseInfo().getExternalUserId() != 0) {
                    CommonMessage.Builder builder = updateCommonMessage.toBuilder();
                    CommonMessageBaseInfo.Builder b = builder.getBaseInfo().toBuilder();
                    b.setExternalUserId(commonMessage.getBaseInfo().getExternalUserId());
                    builder.setBaseInfo(b);
                    updateCommonMessage = builder.build();
                }
                // The inner frame goes through the full dispatch, which also releases its origin
                // id from the pending queues. A wrapper around another update would recurse once
                // more.
                return parserCommonMessage(updateCommonMessage, messageSource);
            }
        }
        return null;
    }

    /**
     * Online read-receipt changes. parserReadState sorts them into a normal and a private list,
     * and the two lists go to separate ConversationMessageManager updates on the async queue.
     * Nothing is returned, so parserData acks the frame when it carries a sequence.
     */
    @BindParserMethod(SocketBodyReadStateChangeMessages.class)
    public void parserReadStateChangeMessages(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (obj instanceof SocketBodyReadStateChangeMessages) {
            final SocketBodyReadStateChangeMessages socketBody = (SocketBodyReadStateChangeMessages) obj;
            // All work is skipped when every one of the five receipt lists is empty.
            if (socketBody.getReadStateChangeSingleMessagesCount() > 0 || socketBody.getReadStateChangeGroupMessagesCount() > 0 || socketBody.getReadStateChangePrivateSingleMessagesCount() > 0 || socketBody.getReadStateChangePrivateGroupMessagesCount() > 0 || socketBody.getReadStateChangeChannelMessagesCount() > 0) {
                final ArrayList<MessageOtherRead> messageOtherReads = new ArrayList<>();
                final ArrayList<MessageOtherRead> privateMessageOtherReads = new ArrayList<>();

                parserReadState(commonMessage, socketBody, messageOtherReads, privateMessageOtherReads);

                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (messageOtherReads.size() > 0) {
                            ConversationMessageManager.getInstance().updateMessageUnreadStatus(messageOtherReads);
                        }
                        if (privateMessageOtherReads.size() > 0) {
                            ConversationMessageManager.getInstance().updatePrivateMessageUnreadStatus(privateMessageOtherReads);
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts the five receipt lists into MessageOtherRead entries and skips those with an empty
     * message id. The third constructor argument is the TimeManager time for single, private
     * single and channel receipts, and 0 for group receipts. For private group receipts it is that
     * time only when the server's unread count has dropped to zero or below. Example: a private
     * group receipt with unread 3 gets 0, and one with unread 0 gets the current time.
     */
    private void parserReadState(CommonMessage commonMessage, SocketBodyReadStateChangeMessages socketBody, ArrayList<MessageOtherRead> messageOtherReads, ArrayList<MessageOtherRead> privateMessageOtherReads) {
        long timestamp = TimeManager.getInstance().getCurrentTimestamp();
        for (SocketProtocol.SocketBodyReadStateChangeGroupMessage m : socketBody.getReadStateChangeGroupMessagesList()) {
            if (m != null && !isEmpty(m.getMessageId())) {
                messageOtherReads.add(new MessageOtherRead(m.getMessageId(), m.getUnread(), 0, m.getGroupId(), ConversationType.GROUP, 0, m.getAtReadUsersList()));
            }
        }
        for (SocketProtocol.SocketBodyReadStateChangeSingleMessage m : socketBody.getReadStateChangeSingleMessagesList()) {
            if (m != null && !isEmpty(m.getMessageId())) {
                // Single receipts carry unread 0, no at-read list and the frame's external user
                // id. All other kinds pass 0 for the external user id.
                messageOtherReads.add(new MessageOtherRead(m.getMessageId(), 0, timestamp, m.getConversationId(), ConversationType.SINGLE, commonMessage.getBaseInfo().getExternalUserId(), null));
            }
        }
        for (SocketProtocol.SocketBodyReadStateChangeGroupMessage m : socketBody.getReadStateChangePrivateGroupMessagesList()) {
            if (m != null && !isEmpty(m.getMessageId())) {
                privateMessageOtherReads.add(new MessageOtherRead(m.getMessageId(), m.getUnread(), m.getUnread() <= 0 ? timestamp : 0, m.getGroupId(), ConversationType.PRIVATE_GROUP, 0, m.getAtReadUsersList()));
            }
        }
        for (SocketProtocol.SocketBodyReadStateChangeSingleMessage m : socketBody.getReadStateChangePrivateSingleMessagesList()) {
            if (m != null && !isEmpty(m.getMessageId())) {
                privateMessageOtherReads.add(new MessageOtherRead(m.getMessageId(), 0, timestamp, m.getConversationId(), ConversationType.PRIVATE_SINGLE, 0, null));
            }
        }
        // Channel receipts are stored under the virtual conversation id for channel plus customer
        // and typed PRIVATE_SINGLE, so they land in the private list.
        for (SocketProtocol.SocketBodyReadStateChangeChannelMessage m : socketBody.getReadStateChangeChannelMessagesList()) {
            if (m != null && !isEmpty(m.getMessageId())) {
                int realCid = ChannelManager.getInstance().getVirtualConversationId(m.getChannelId(), m.getCustomerId());
                privateMessageOtherReads.add(new MessageOtherRead(m.getMessageId(), 0, timestamp, realCid, ConversationType.PRIVATE_SINGLE, 0, null));
            }
        }
    }

    /**
     * Another device of this account read some messages. They are marked read locally for the
     * given conversation, type and external user id, and remind entries with the same ids are
     * deleted.
     */
    @BindParserMethod(SocketBodyDeviceSyncReadMessages.class)
    public void parserDeviceSyncReadMessages(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyDeviceSyncReadMessages)) {
            return;
        }
        final SocketBodyDeviceSyncReadMessages socketBody = (SocketBodyDeviceSyncReadMessages) obj;

        async(new Action() {
            @Override
            public void run() throws Exception {
                ConversationMessageManager.getInstance().updateLocalMyMessageReadStatus(socketBody.getMessageIdsList(), socketBody.getConversationId(), ConversationType.create(socketBody.getConversationTypeValue()), commonMessage.getBaseInfo().getExternalUserId());
                RemindMessageManager.getInstance().deleteRemindMessages(socketBody.getMessageIdsList());
            }
        });
    }

    /**
     * Replaces all conversation classifies with the items in the frame, on the async queue.
     */
    @BindParserMethod(SocketBodyConversationClassifyUpdate.class)
    public void parserConversationClassifyUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyConversationClassifyUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() {
                SocketBodyConversationClassifyUpdate socketBody = (SocketBodyConversationClassifyUpdate) object;
                ConversationClassifyManager.getInstance().updateAllClassify(socketBody.getItemsList());
            }
        });
    }

    /**
     * Login reply. On success, one queued action runs the post-login steps in order. On failure
     * only checkLoginError reacts, and only to session-ending codes.
     */
    @BindParserMethod(SocketBodyLoginResponse.class)
    public void parserLoginResponse(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyLoginResponse)) {
            return;
        }
        final SocketBodyLoginResponse response = (SocketBodyLoginResponse) obj;
        if (response.getResponseCode() == SocketResponseCode.SocketResponseCodeSuccess) {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":-------------offline start-------------", true);
            async(new Action() {
                @Override
                public void run() {
                    // Local ack state is reconciled with the batch ack the server sent before the
                    // connection is reported as CONNECTED.
                    MessageAckManager.getInstance().checkAllMessageBatchAck(response.getBatchAck());
                    SocketManager.getInstance().postSocketStatusChange(SocketStatus.CONNECTED);
                    SocketManager.getInstance().sendGetMyWebLoginStatus();
                    // A full login asks the server to start the offline stream, which later ends
                    // with parserOfflineMessagesFinish. A quick login skips the stream and runs
                    // the same three finishing calls right away, so pending sends are resent in
                    // both cases.
                    if (!response.getQuickLogin()) {
                        SocketManager.getInstance().sendOfflineMessagesBegin();
                    } else {
                        ConversationMessageManager.getInstance().setLoadOfflineMessage(false);
                        ConversationMessageManager.getInstance().resendAllSendingMessages();
                        OfflineLoadManager.getInstance().sendOfflineLoad();
                    }
                    AppManager.getInstance().syncCommonCopyRules();
                    ServerConfig.getInstance().initAuthInfoUrls();
                    Account account = Account.getInstance();
                    String timezone = TimeZone.getDefault().getID();
                    // The mute settings are re-sent with the device timezone only when muting is
                    // on and the device zone differs from the stored one. The new zone is saved
                    // before the request is made.
                    if (account.isMuteNotification() && !timezone.equals(account.getTimezone())) {
                        account.setTimezone(timezone);
                        account.saveTimezone();
                        HttpOfflineTaskApi.setGlobalMuteNotification(account.isMuteNotification(), account.getMuteNotificationStartTime(), account.getMuteNotificationEndTime(), account.getTimezone());
                    }
                    if (account.isNeedRefreshToken()) {
                        account.refreshToken();
                    }
                    AppSharedPreferences.getInstance().setDefaultPrivateCountDown(response.getDefaultPrivateCountDown());
                    ConversationMessageManager.getInstance().clearSevenDaysCountMessage();
                    MessageReadManager.getInstance().sendToServer();
                    EmojiManager.getInstance().initHttpEmoji();
                    // Friends are synced only when the stored data account version no longer
                    // matches.
                    if (!UserSharedPreferences.getInstance().isDataAccountVersionEqual()) {
                        AppLogic.getContactLogic().syncFriend(account.getUserId());
                    }
                }
            });
        } else {
            checkLoginError(response.getResponseCode());
        }
    }

    /**
     * Server error for an earlier request. checkError decides by code whether to fail a pending
     * send, log out, or return a local system prompt, which parserData then stores like any
     * received message.
     */
    @BindParserMethod(SocketBodyError.class)
    public Message parserError(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (obj == null || !(obj instanceof SocketBodyError)) {
            return null;
        }
        SocketBodyError error = (SocketBodyError) obj;
        return checkError(commonMessage, error);
    }

    /**
     * Server confirmation of a local send. Nothing is returned, so storage goes through
     * updateMessage instead of receiveMessage, and parserData never acks an ACK frame.
     */
    @BindParserMethod(SocketBodyACK.class)
    public void parserACK(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
        if (obj instanceof SocketBodyACK) {
            SocketBodyACK socketBody = (SocketBodyACK) obj;
            if (isEmpty(socketBody.getMessageId())) {
                return;
            }

            // The pending send is looked up by the frame's origin id, or by the acked id when
            // there is none. A confirmation for a message that is no longer pending is ignored.
            String originMessageId = baseInfo.getOriginMessageId();
            if (TextUtils.isEmpty(originMessageId)) {
                originMessageId = socketBody.getMessageId();
            }
            final Message sendingMessage = ConversationMessageManager.getInstance().removeSendingMessage(originMessageId);

            if (sendingMessage == null) {
                return;
            }
            // The removed entry gets the server id and origin id before it is cloned, so the
            // stored copy carries both.
            sendingMessage.setMessageId(socketBody.getMessageId());
            sendingMessage.setOriginMessageId(baseInfo.getOriginMessageId());

            Message message = sendingMessage.clone();
            // When the ack carries the server's version of the message, that version replaces the
            // clone. copyProperties is called on its body with the local body, and the local
            // origin id is kept. Otherwise the clone takes sequence, unread, member count,
            // countdown, avatar flag, additional data, timestamp, area and action from the ack's
            // base info.
            if (socketBody.hasMessage()) {
                Message newMsg = MessageConvert.socketMessageToLocalMessage(socketBody.getMessage());
                if (newMsg != null) {
                    newMsg.getMessageBody().copyProperties(message.getMessageBody());
                    newMsg.setOriginMessageId(message.getOriginMessageId());
                    message = newMsg;
                }
            } else {
                message.setSequence(baseInfo.getSequence());
                message.setUnread(baseInfo.getUnread());
                message.setMemberCount(baseInfo.getMemberCount());
                message.setPrivateCountDown(baseInfo.getPrivateCountDown());
                message.setHiddenAvatar(baseInfo.getHiddenAvatar());
                message.setAdditional(baseInfo.getAdditional());
                message.setTimestamp(baseInfo.getTimestamp());
                message.setArea(baseInfo.getArea());
                if (baseInfo.hasAction()) {
                    message.setAction(baseInfo.getAction().getAction());
                }
            }
            message.setSendStatus(MessageSendStatus.SUCCESS);
            // Self-destruct timing. A private message of this account whose conversation id equals
            // its sender id gets unread 0 and a deadline of now plus the countdown. In a private
            // group the deadline starts only once nothing is unread. Example: a countdown of 10000
            // at time 500000 gives 510000. All other messages get no deadline here.
            if (message.isMine() && message.getConversationId() == message.getSenderId() && message.isPrivate() && message.getPrivateCountDown() > 0) {
                message.setUnread(0);
                message.setMessageCountDownTimestamp(TimeManager.getInstance().getCurrentTimestamp() + message.getPrivateCountDown());
            } else if (message.getConversationType() == ConversationType.PRIVATE_GROUP && message.getPrivateCountDown() > 0 && message.getUnread() <= 0) {
                message.setMessageCountDownTimestamp(TimeManager.getInstance().getCurrentTimestamp() + message.getPrivateCountDown());
            }
            // 记录服务器确认的序列号
            if (baseInfo.getSequence() > 0 && !socketBody.getIsRepeat()) {
                // Repeated acks and unsequenced ones leave the ack sequence unset.
                message.setAckSequence(message.getSequence());
            }
            final Message finalMessage = message;
            async(new Action() {
                @Override
                public void run() throws Exception {
                    ConversationMessageManager.getInstance().updateMessage(finalMessage);
                }
            });
        }
    }

    /**
     * A cancel request failed. Only cancels sent by this account are reported: event code 16 for
     * private single or private group conversations, and 7 for all other types.
     */
    @BindParserMethod(SocketBodyCancelMessageFail.class)
    public void parserCancelMessageFail(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyCancelMessageFail)) {
            return;
        }
        if (commonMessage.getBaseInfo().getFrom().getChatId() != Account.getInstance().getUserId()) {
            return;
        }
        SocketBodyCancelMessageFail socketBody = (SocketBodyCancelMessageFail) obj;
        if (commonMessage.getBaseInfo().getConversationType() != CommonProtocol.CommonConversationType.CommonConversationTypePrivateSingleChat && commonMessage.getBaseInfo().getConversationType() != CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat) {
            new MessageEvent(7, socketBody.getMessageId()).post();
        } else {
            new MessageEvent(16, socketBody.getMessageId()).post();
        }
    }

    /**
     * Replaces the chat toolbar items with those in the frame, on the async queue.
     */
    @BindParserMethod({SocketBodyChatToolbarChanged.class})
    public void parserChatToolbarChanged(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyChatToolbarChanged)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyChatToolbarChanged socketBody = (SocketBodyChatToolbarChanged) object;
                ChatToolbarManager.getInstance().updateChatToolbar(socketBody.getItemsList());
            }
        });
    }

    /**
     * Marks a conversation classify read. It reuses the HttpConversationClassifyRead structure,
     * with the frame's server timestamp as the read time.
     */
    @BindParserMethod(SocketBodyConversationClassifyRead.class)
    public void parserConversationClassifyRead(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyConversationClassifyRead)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyConversationClassifyRead socketBody = (SocketBodyConversationClassifyRead) object;

                HttpConversationClassifyRead.Builder builder = HttpConversationClassifyRead.newBuilder();
                builder.setReadTimestamp(commonMessage.getBaseInfo().getTimestamp());
                builder.setClassifyId(socketBody.getClassifyId());
                ConversationClassifyManager.getInstance().updateConversationClassifyRead(builder.build());
            }
        });
    }

    /**
     * Stores a system notice under the conversation id and type derived from the frame.
     */
    @BindParserMethod({SocketBodySystemNotice.class})
    public void parserSystemNotice(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodySystemNotice)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodySystemNotice socketBody = (SocketBodySystemNotice) object;

                int cid = getCommonMessageConversationId(commonMessage);
                ConversationType type = ConversationType.create(commonMessage.getBaseInfo().getConversationTypeValue());
                SystemNoticeManager.getInstance().addSystemNotice(cid, type, socketBody);
            }
        });
    }

    /**
     * Grab notice for a gift red packet, returned as a chat message. When the grabber is this
     * account, the original send message is also updated with SendGiftRedpacketDidGrab. Frames
     * that do not convert to a GiftRedpacketGrabBody are dropped.
     */
    @BindParserMethod({SocketBodyGiftRedpacketGrabMessage.class})
    public Message parserGiftRedpacketGrabMessage(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof GiftRedpacketGrabBody) {
            async(new Action() {
                @Override
                public void run() throws Exception {
                    GiftRedpacketGrabBody b = (GiftRedpacketGrabBody) message.getMessageBody();
                    if (b.getGrabUser() != null && b.getGrabUser().getMemberId() == Account.getInstance().getUserId()) {
                        ConversationMessageManager.getInstance().updateGiftRedpacketSendMessage(message, HttpError.SendGiftRedpacketDidGrab);
                    }
                }
            });
        } else {
            return null;
        }
        return message;
    }

    /**
     * Same flow for coin red packets. It checks the receiver of a RedpacketReceiveMessageBody and
     * updates with SendCoinRedpacketDidGrab.
     */
    @BindParserMethod({SocketBodyCoinRedpacketGrabMessage.class})
    public Message parserCoinRedpacketGrabMessage(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof RedpacketReceiveMessageBody) {
            async(new Action() {
                @Override
                public void run() throws Exception {
                    RedpacketReceiveMessageBody b = (RedpacketReceiveMessageBody) message.getMessageBody();
                    if (b.getReceiver() != null && b.getReceiver().getMemberId() == Account.getInstance().getUserId()) {
                        ConversationMessageManager.getInstance().updateCoinRedpacketSendMessage(message, HttpError.SendCoinRedpacketDidGrab);
                    }
                }
            });
        } else {
            return null;
        }
        return message;
    }

    /**
     * Incoming friend request. Requests sent by this account itself are ignored. Others become a
     * NOT_ACCEPTED notice with the request text, server timestamp and offline flag, and event 22
     * is posted after the notice has been added.
     */
    @BindParserMethod({SocketBodyFriendRequest.class})
    public void parserFriendRequest(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFriendRequest)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                int userId = commonMessage.getBaseInfo().getFrom().getChatId();
                if (Account.getInstance().isMe(userId)) {
                    return;
                }
                SocketBodyFriendRequest socketBody = (SocketBodyFriendRequest) object;

                NoticeFriendRequest notice = new NoticeFriendRequest();
                notice.setFriendId(userId);
                notice.setStatus(FriendStatus.NOT_ACCEPTED);
                notice.setRequestMessage(socketBody.getRequestMessage());
                notice.setTimestamp(commonMessage.getBaseInfo().getTimestamp());
                notice.setOffline(messageSource.isOffline());
                NoticeManager.getInstance().add(notice);
                new MessageEvent(22, notice).post();
            }
        });
    }

    /**
     * Accepted friend request, returned as a chat message. The matching request notice is marked
     * read at once on the calling thread. A queued friend-info fetch adds a local not-joined
     * prompt when the contact has not joined, and HTTP errors are ignored.
     */
    @BindParserMethod({SocketBodyAcceptFriendRequest.class})
    public Message parserAcceptFriendRequest(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message == null || !(message.getMessageBody() instanceof AcceptFriendRequestBody)) {
            return null;
        }

        final AcceptFriendRequestBody body = (AcceptFriendRequestBody) message.getMessageBody();
        async(new Action() {
            @Override
            public void run() throws Exception {
                AppLogic.getContactLogic().getFriendInfo(body.getUserId(), new HttpCallBack<Contact>() {
                    @Override
                    public void success(Contact contact) {
                        if (!contact.isJoin()) {
                            // 对方未加入时，本地生成一条未加入的提示
                            Message msg = MessageCreator.createFriendNotJoined(message.getConversationId(), message.getConversationType(), 0, message.getTimestamp() + 1);
                            ConversationMessageManager.getInstance().receiveMessage(msg);
                        }
                    }

                    @Override
                    public void error(HttpError status) {

                    }
                });
            }
        });
        NoticeManager.getInstance().modifyNoticeFriendRequestRead(body.getUserId(), body.getRequestTime());
        return message;
    }

    /**
     * Removes the friend named in the frame from ContactManager, on the async queue.
     */
    @BindParserMethod({SocketBodyFriendDelete.class})
    public void parserFriendDelete(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFriendDelete)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyFriendDelete socketBody = (SocketBodyFriendDelete) object;
                ContactManager.getInstance().removeFriend(socketBody.getUserId());
            }
        });
    }

    /**
     * A notice without user data triggers a sync. A notice with user data is applied directly, but
     * only if the contact is unknown or any of its three versions is older. Example: local
     * versions 3, 2, 5 against incoming 3, 3, 5 replace the contact because of the avatar version.
     */
    @BindParserMethod({SocketBodyFriendInfoUpdate.class})
    public void parserFriendInfoUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFriendInfoUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyFriendInfoUpdate socketBody = (SocketBodyFriendInfoUpdate) object;
                if (!socketBody.hasUser()) {
                    AppLogic.getContactLogic().syncFriend(socketBody.getUserId());
                } else {
                    Contact newContact = ContactLogicImpl.convertHttpUserInfo(socketBody.getUser(), true);
                    Contact contact = ContactManager.getInstance().getContact(socketBody.getUserId());
                    if (contact == null || contact.getVersion() < newContact.getVersion() || contact.getAvatarVersion() < newContact.getAvatarVersion() || contact.getContactSettingsVersion() < newContact.getContactSettingsVersion()) {
                        ContactManager.getInstance().addContact(newContact);
                    }
                }
            }
        });
    }

    /**
     * Follow or unfollow of a service account. Following syncs the account like a friend, and
     * unfollowing removes it locally.
     */
    @BindParserMethod({SocketBodyFollowServiceAccountChange.class})
    public void parserFollowServiceAccountChange(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFollowServiceAccountChange)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyFollowServiceAccountChange socketBody = (SocketBodyFollowServiceAccountChange) object;
                int userId = socketBody.getServiceAccountId();
                if (socketBody.getFollowStatus()) {
                    AppLogic.getContactLogic().syncFriend(socketBody.getServiceAccountId());
                } else {
                    ContactManager.getInstance().removeServiceAccount(userId);
                }
            }
        });
    }

    /**
     * Offline frames only set a flag in OfflineLoadManager, so the fetch happens once in the later
     * offline load. Online frames fetch the settings only when the frame's version is newer than
     * the account's.
     */
    @BindParserMethod({SocketBodyContactsSettingsChange.class})
    public void parserContactsSettingsChange(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyContactsSettingsChange)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                if (messageSource.isOffline()) {
                    OfflineLoadManager.getInstance().setContactSettingsChange();
                    return;
                }
                SocketBodyContactsSettingsChange b = (SocketBodyContactsSettingsChange) object;
                if (b.getContactSettingsVersion() > Account.getInstance().getContactSettingsVersion()) {
                    AppLogic.getContactLogic().getContactSettings();
                }
            }
        });
    }

    /**
     * Copies the status record into a ContactOnlineInfo, converting the overall, mobile and PC
     * status through OnlineState.convert, and hands it to ContactSettingManager.
     */
    @BindParserMethod({SocketBodyUserOnlineStatusNotification.class})
    public void parserUserOnlineStatusNotification(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyUserOnlineStatusNotification)) {
            return;
        }
        final CommonUserOnlineStatus status = ((SocketBodyUserOnlineStatusNotification) object).getOnlineStatus();
        if (status == null) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                ContactOnlineInfo contactOnlineState = new ContactOnlineInfo();
                contactOnlineState.setUserId(status.getUserId());
                contactOnlineState.setOfflineTime(status.getOfflineTimestamp());
                contactOnlineState.setOnlineState(OnlineState.convert(status.getStatus()));
                contactOnlineState.setInBlackList(status.getIsInBlackList());
                contactOnlineState.setMobileStatus(OnlineState.convert(status.getMobileStatus()));
                contactOnlineState.setPcStatus(OnlineState.convert(status.getPcStatus()));
                contactOnlineState.setMobileDeviceModel(status.getMobileDeviceModel());
                contactOnlineState.setPcDeviceModel(status.getPcDeviceModel());
                ContactSettingManager.getInstance().updateContactOnLineState(contactOnlineState);
            }
        });
    }

    /**
     * Only a setting change for this account itself triggers an account settings sync. Changes for
     * other users are ignored.
     */
    @BindParserMethod({SocketBodyFriendSettingInfoUpdate.class})
    public void parserFriendSettingInfoUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFriendSettingInfoUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyFriendSettingInfoUpdate b = (SocketBodyFriendSettingInfoUpdate) object;
                if (Account.getInstance().isMe(b.getUserId())) {
                    MonitorManager.getInstance().syncAccountSetting(true);
                }
            }
        });
    }

    /**
     * Group creation syncs the group info straight away on the calling thread, not through async.
     */
    @BindParserMethod({SocketBodyGroupCreate.class})
    public void parserGroupCreate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupCreate)) {
            return;
        }

        final int cid = getCommonMessageConversationId(commonMessage);
        AppLogic.getGroupLogic().syncGroupInfo(cid);
    }

    /**
     * Invite notice, returned as a chat message. When it marks the group's creation, the group
     * info is synced as well.
     */
    @BindParserMethod({SocketBodyGroupInviteMembers.class})
    public Message parserGroupInviteMembers(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof GroupInviteMembersBody) {
            GroupInviteMembersBody b = (GroupInviteMembersBody) message.getMessageBody();
            if (b.isCreate()) {
                AppLogic.getGroupLogic().syncGroupInfo(message.getConversationId());
            }
        } else {
            return null;
        }
        return message;
    }

    /**
     * Live info change. Inline info is applied in memory. Without it, an unknown group syncs both
     * group and live info, and a known group syncs live info only when its live version is older.
     */
    @BindParserMethod({SocketBodyLiveInfoModify.class})
    public void parserLiveInfoModify(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyLiveInfoModify)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyLiveInfoModify socketBody = (SocketBodyLiveInfoModify) object;

                if (socketBody.hasInfo()) {
                    // 直接修改内存
                    AppLogic.getGroupLogic().parseSocketLiveInfoModify(socketBody.getInfo(), socketBody.getLiveVersion());
                } else {
                    int groupId = getCommonMessageConversationId(commonMessage);
                    Group group = GroupManager.getInstance().getGroup(groupId);
                    if (group == null) {
                        AppLogic.getGroupLogic().syncGroupInfo(groupId);
                        AppLogic.getGroupLogic().syncGroupLiveInfo(groupId);
                    } else if (group.getLiveVersion() < socketBody.getLiveVersion()) {
                        AppLogic.getGroupLogic().syncGroupLiveInfo(groupId);
                    }
                }
            }
        });
    }

    /**
     * Updates the online count of the group's live course, but only when the group and its live
     * course are already loaded, and saves the group back.
     */
    @BindParserMethod(SocketBodyLiveOnlineInfo.class)
    public void parserLiveOnlineInfo(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyLiveOnlineInfo)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() {
                SocketBodyLiveOnlineInfo socketBody = (SocketBodyLiveOnlineInfo) object;
                int cid = getCommonMessageConversationId(commonMessage);
                Group group = GroupManager.getInstance().getGroup(cid);
                if (group != null && group.getLiveCourse() != null) {
                    group.getLiveCourse().setOnlineCount(socketBody.getOnlineCount());
                    GroupManager.getInstance().addGroup(group);
                }
            }
        });
    }

    /**
     * A member left. The group is removed with removeGroupReal only when that member is this
     * account.
     */
    @BindParserMethod({SocketBodyGroupLeave.class})
    public void parserGroupLeave(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupLeave)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyGroupLeave socketBody = (SocketBodyGroupLeave) object;
                int groupId = socketBody.getGroupId();
                int userId = socketBody.getMember().getUserId();
                if (Account.getInstance().isMe(userId)) {
                    GroupManager.getInstance().removeGroupReal(groupId);
                }
            }
        });
    }

    /**
     * Removal addressed to this account alone. The group is removed with removeGroupReal without
     * checking any member list.
     */
    @BindParserMethod({SocketBodyGroupMemberRemoveSingle.class})
    public void parserGroupMemberRemoveSingle(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupMemberRemoveSingle)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyGroupMemberRemoveSingle socketBody = (SocketBodyGroupMemberRemoveSingle) object;
                GroupManager.getInstance().removeGroupReal(socketBody.getGroupId());
            }
        });
    }

    /**
     * Members deleted from a group. If this account is among them, the group is removed: with
     * removeGroupReal when the group was dissolved, and with removeGroup otherwise. The chat
     * notice is returned except for live groups, where it is dropped. Whether the group is live is
     * read before the queued removal can run.
     */
    @BindParserMethod(SocketBodyGroupDeleteMembers.class)
    public Message parserGroupDeleteMembers(CommonMessage commonMessage, MessageSource messageSource) {
        final Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message == null || !(message.getMessageBody() instanceof GroupDeleteMembersBody)) {
            return null;
        }

        final GroupDeleteMembersBody body = (GroupDeleteMembersBody) message.getMessageBody();
        // Notices that lack the acting member or have an empty member list are dropped before any
        // removal.
        if (body.getMember() == null || EmptyUtils.isEmpty(body.getMembers())) {
            return null;
        }

        Group group = GroupManager.getInstance().getGroup(message.getConversationId());
        boolean isLive = group != null && group.isLive();

        async(new Action() {
            @Override
            public void run() throws Exception {
                for (GroupMemberBodyItem item : body.getMembers()) {
                    if (Account.getInstance().getUserId() == item.getMemberId()) {
                        if (body.isDissolve()) {
                            GroupManager.getInstance().removeGroupReal(message.getConversationId());
                        } else {
                            GroupManager.getInstance().removeGroup(message.getConversationId());
                        }
                        break;
                    }
                }
            }
        });
        return isLive ? null : message;
    }

    /**
     * Admin removal has the same shape, but removal always uses removeGroup and the notice is
     * returned whatever the group type.
     */
    @BindParserMethod({SocketBodyGroupAdminDeleteMembers.class})
    public Message parserGroupAdminDeleteMembers(CommonMessage commonMessage, MessageSource messageSource) {
        final Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message == null || !(message.getMessageBody() instanceof GroupAdminDeleteMembersBody)) {
            return null;
        }
        final GroupAdminDeleteMembersBody body = (GroupAdminDeleteMembersBody) message.getMessageBody();
        if (body.getMember() == null || EmptyUtils.isEmpty(body.getMembers())) {
            return null;
        }

        async(new Action() {
            @Override
            public void run() throws Exception {
                for (GroupMemberBodyItem item : body.getMembers()) {
                    if (Account.getInstance().getUserId() == item.getMemberId()) {
                        GroupManager.getInstance().removeGroup(message.getConversationId());
                        break;
                    }
                }
            }
        });
        return message;
    }

    /**
     * Dissolved group is removed with removeGroupReal, on the async queue.
     */
    @BindParserMethod({SocketBodyGroupDissolve.class})
    public void parserGroupDissolve(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupDissolve)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyGroupDissolve socketBody = (SocketBodyGroupDissolve) object;
                GroupManager.getInstance().removeGroupReal(socketBody.getGroupId());
            }
        });
    }

    /**
     * Avatar changes in offline frames are ignored entirely. Online, a known group gets the new
     * avatar version and is saved with addGroup(group, true), and unknown groups are left alone.
     */
    @BindParserMethod({SocketBodyGroupAvatarChange.class})
    public void parserGroupAvatarChange(CommonMessage commonMessage, MessageSource messageSource) {
        if (messageSource.isOffline()) {
            return;
        }
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupAvatarChange)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() {
                SocketBodyGroupAvatarChange b = (SocketBodyGroupAvatarChange) object;
                int groupId = commonMessage.getBaseInfo().getTo().getChatId();
                Group group = GroupManager.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setAvatarVersion(b.getAvatarVersion());
                    GroupManager.getInstance().addGroup(group, true);
                }
            }
        });
    }

    /**
     * Offline frames only record the group id for the later offline load. Online, inline info is
     * applied in memory, and otherwise the group is synced when it is unknown or older than the
     * frame's version. A QR code change event follows on either online path.
     */
    @BindParserMethod({SocketBodyGroupInfoModify.class})
    public void parserGroupInfoModify(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupInfoModify)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() {
                int groupId = commonMessage.getBaseInfo().getTo().getChatId();
                if (messageSource.isOffline()) {
                    OfflineLoadManager.getInstance().addGroupChangeId(groupId);
                    return;
                }
                SocketBodyGroupInfoModify b = (SocketBodyGroupInfoModify) object;
                if (b.hasUpdateGroupInfo()) {
                    // 直接修改内存
                    AppLogic.getGroupLogic().parseSocketGroupInfoModify(b.getUpdateGroupInfo());
                } else {
                    Group group = GroupManager.getInstance().getGroup(groupId);
                    if (group == null) {
                        AppLogic.getGroupLogic().syncGroupInfo(groupId);
                    } else { // 否则获取群信息
                        if (group.getVersion() < b.getVersion()) {
                            AppLogic.getGroupLogic().syncGroupInfo(groupId);
                        }
                    }
                }
                if (b.getUpdateQRCode()) {
                    GroupEvent.postGroupQrcodeChangeEvent(groupId);
                }
            }
        });
    }

    /**
     * Change to this account's own data in a group, compared through myVersion rather than the
     * group version. Offline frames only record the group id.
     */
    @BindParserMethod({SocketBodyGroupModifyPersonalInfo.class})
    public void parserGroupModifyPersonalInfo(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyGroupModifyPersonalInfo)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                int cid = commonMessage.getBaseInfo().getTo().getChatId();
                if (messageSource.isOffline()) {
                    OfflineLoadManager.getInstance().addGroupChangeId(cid);
                    return;
                }
                SocketBodyGroupModifyPersonalInfo b = (SocketBodyGroupModifyPersonalInfo) object;
                Group group = GroupManager.getInstance().getGroup(cid);
                if (group == null) {
                    AppLogic.getGroupLogic().syncGroupInfo(cid);
                } else { // 否则获取群信息
                    if (group.getMyVersion() < b.getMyVersion()) {
                        AppLogic.getGroupLogic().syncGroupInfo(cid);
                    }
                }
            }
        });
    }

    /**
     * Returned as a chat message. Queued work syncs an unknown robot contact and ignores avatar
     * versions that are not newer than the cached one. Otherwise it passes addContact a copy of
     * the cached contact with the new avatar version, leaving the cached object unchanged.
     */
    @BindParserMethod({SocketBodySetGroupRobotAvatar.class})
    public Message parserSetGroupRobotAvatar(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof SetGroupRobotAvatarBody) {
            final SetGroupRobotAvatarBody b = (SetGroupRobotAvatarBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    int robotUserId = b.getRobot().getMemberId();
                    Contact contact = ContactManager.getInstance().getContact(robotUserId);
                    if (contact == null) {
                        AppLogic.getContactLogic().syncContact(robotUserId);
                    } else {
                        if (b.getAvatarVersion() <= contact.getAvatarVersion()) {
                            return;
                        }
                        Contact temp = new Contact();
                        contact.cloneToContact(temp);
                        temp.setAvatarVersion(b.getAvatarVersion());
                        ContactManager.getInstance().addContact(temp);
                    }
                }
            });
        } else {
            return null;
        }
        return message;
    }

    /**
     * Offline frames only record the company id. Online frames fetch the company when it is
     * unknown or older than the frame's version.
     */
    @BindParserMethod({SocketBodyCompanyChanged.class})
    public void parserCompanyChanged(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyCompanyChanged)) {
            return;
        }
        final SocketBodyCompanyChanged socketBody = (SocketBodyCompanyChanged) object;
        async(new Action() {
            @Override
            public void run() throws Exception {
                if (messageSource.isOffline()) {
                    OfflineLoadManager.getInstance().addCompanyChangeId(socketBody.getCompanyId());
                    return;
                }
                Company company = CompanyManager.getInstance().getCompanyById(socketBody.getCompanyId());
                if (company == null || company.getVersion() < socketBody.getVersion()) {
                    AppLogic.getCompanyLogic().getCompanyInfo(socketBody.getCompanyId());
                }
            }
        });
    }

    /**
     * Company removal clears all private conversations and messages before the company itself is
     * removed.
     */
    @BindParserMethod({SocketBodyCompanyRemoved.class})
    public void parserCompanyRemoved(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyCompanyRemoved)) {
            return;
        }
        final SocketBodyCompanyRemoved socketBody = (SocketBodyCompanyRemoved) object;
        async(new Action() {
            @Override
            public void run() {
                ConversationMessageManager.getInstance().clearAllPrivateConversationAndMessage();
                CompanyManager.getInstance().removeCompany(socketBody.getCompanyId());
            }
        });
    }

    // 有可能是离线提示，有可能是普通提示
    @BindParserMethod({SocketBodyCompanyModifyPersonalInfo.class})
    public void parserCompanyModifyPersonalInfo(CommonMessage commonMessage, MessageSource messageSource) {
        // Offline frames record the company for a base-info refresh later. Online frames refresh
        // only a known company whose myVersion is older.
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyCompanyModifyPersonalInfo)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() {
                SocketBodyCompanyModifyPersonalInfo b = (SocketBodyCompanyModifyPersonalInfo) object;
                if (messageSource.isOffline()) {
                    OfflineLoadManager.getInstance().addCompanyBaseInfoChangeId(b.getCompanyId());
                    return;
                }
                Company company = CompanyManager.getInstance().getCompanyById(b.getCompanyId());
                if (company != null && company.getMyVersion() < b.getMyVersion()) {
                    AppLogic.getCompanyLogic().getCompanyBaseInfo(b.getCompanyId());
                }
            }
        });
    }

    /**
     * Read position of a conversation. Channel ids are mapped to the virtual conversation id, and
     * the unread state is then checked against the sequence.
     */
    @BindParserMethod({SocketBodyConversationReadStatus.class})
    public void parserConversationReadStatus(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyConversationReadStatus)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyConversationReadStatus socketBody = (SocketBodyConversationReadStatus) obj;
                int cid = socketBody.getConversationId();
                if (socketBody.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                    cid = ChannelManager.getInstance().getVirtualConversationId(cid, socketBody.getCustomerId());
                }
                ConversationMessageManager.getInstance().checkConversationUnreadWidthSequence(cid, commonMessage.getBaseInfo().getExternalUserId(), socketBody.getSequence());
            }
        });
    }

    /**
     * Removes a conversation; channel ids are mapped to the virtual id first. The frame's
     * notRemoveConversation flag is passed through, and the fourth argument is always false.
     */
    @BindParserMethod({SocketBodyConversationRemove.class})
    public void parserConversationRemove(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyConversationRemove)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyConversationRemove socketBody = (SocketBodyConversationRemove) obj;
                int cid = socketBody.getConversationId();
                if (socketBody.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                    cid = ChannelManager.getInstance().getVirtualConversationId(cid, socketBody.getCustomerId());
                }
                int externalUserId = commonMessage.getBaseInfo().getExternalUserId();
                ConversationMessageManager.getInstance().removeConversation(cid, externalUserId, ConversationType.create(socketBody.getConversationTypeValue()), false, socketBody.getNotRemoveConversation());
            }
        });
    }

    /**
     * Private conversation destroy. The conversation is removed when the frame says so, and
     * otherwise only its contents are cleared.
     */
    @BindParserMethod({SocketBodyPrivateConversationDestroy.class})
    public void parserPrivateConversationDestroy(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyPrivateConversationDestroy)) {
            return;
        }

        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyPrivateConversationDestroy socketBody = (SocketBodyPrivateConversationDestroy) object;
                int cid = socketBody.getConversationId();
                ConversationType conversationType = ConversationType.create(socketBody.getConversationTypeValue());
                if (socketBody.getRemoveConversation()) {
                    ConversationMessageManager.getInstance().destroyConversation(cid, conversationType, true);
                } else {
                    ConversationMessageManager.getInstance().clearPrivateConversation(cid);
                }
            }
        });
    }

    /**
     * Channel with more messages. If the public channel chat screen is on top, the local
     * conversation is removed now. Otherwise the virtual conversation id is saved in preferences
     * for later. The preference holds a single id, so a later notice overwrites an earlier one.
     */
    @BindParserMethod({SocketBodyChannelHasMoreMessages.class})
    public void parserChannelHasMoreMessages(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyChannelHasMoreMessages)) {
            return;
        }
        LogUtils.e("AAAA", "SocketBodyChannelHasMoreMessages" + commonMessage.getBaseInfo().getConversationId());

        async(new Action() {
            @Override
            public void run() throws Exception {
                int cid = ChannelManager.getInstance().getVirtualConversationId(commonMessage.getBaseInfo().getTo().getChatId(), commonMessage.getBaseInfo().getCustomer().getChatId());

                ActivityManager am = (ActivityManager) AppUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most the top task. A null or empty list counts as
                // not being on the channel screen.
                List<ActivityManager.RunningTaskInfo> runningActivities = am.getRunningTasks(1);
                ComponentName topActivity = runningActivities == null || runningActivities.isEmpty() ? null : runningActivities.get(0).topActivity;
                if (topActivity != null && topActivity.getClassName().contains("PublicChannelChatActivity")) {
                    ConversationMessageManager.getInstance().removeConversation(cid, 0, ConversationType.CHANNEL, false, true);
                } else {
                    SharedPreferences shared = AppUtils.getContext().getSharedPreferences("channelConversationId", 0);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("cid", cid);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Deletes local messages as described by the frame, for the frame's external user id.
     */
    @BindParserMethod({SocketBodyConversationDeleteMessages.class})
    public void parserConversationDeleteMessages(CommonMessage commonMessage, MessageSource messageSource) {
        Object socketBody = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(socketBody instanceof SocketBodyConversationDeleteMessages)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyConversationDeleteMessages b = (SocketBodyConversationDeleteMessages) socketBody;
                ConversationMessageManager.getInstance().removeLocalMessage(b, commonMessage.getBaseInfo().getExternalUserId());
            }
        });
    }

    /**
     * Stores the web login type while the web side is online, and CommonPCLoginTypeUndifined
     * otherwise, then saves the account.
     */
    @BindParserMethod({SocketBodyWebLoginStatusChange.class})
    public void parserWebLoginStatusChange(CommonMessage commonMessage, MessageSource messageSource) {
        Object socketBody = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(socketBody instanceof SocketBodyWebLoginStatusChange)) {
            return;
        }

        final SocketBodyWebLoginStatusChange body = (SocketBodyWebLoginStatusChange) socketBody;
        async(new Action() {
            @Override
            public void run() {
                Account account = Account.getInstance();
                if (body.getIsWebOnline()) {
                    account.setPcLoginType(body.getLoginType());
                } else {
                    account.setPcLoginType(CommonProtocol.CommonPCLoginType.CommonPCLoginTypeUndifined);
                }
                account.saveToDB();
            }
        });
    }

    // 所有的离线数据同步完成，收到服务器的通知
    @BindParserMethod({SocketBodyOfflineMessagesFinish.class})
    public void parserOfflineMessagesFinish(CommonMessage commonMessage, MessageSource messageSource) {
        // Two queued actions. The first runs the post-offline sync: Wecom state for channel
        // members, robot ids and the pending HTTP tasks, then it posts event 3. The second ends
        // offline loading and resends pending sends, the same calls a quick login makes.
        async(new Action() {
            @Override
            public void run() {
                AppLogic.getBatchLogic().socketLogin(null);
                if (Account.getInstance().isChannelMember()) {
                    AppLogic.getCommonLogic().syncWecomServerState();
                }
                AppLogic.getCommonLogic().syncGetRobotUserIds();
                HttpOfflineTaskManager.getInstance().run();
                new MessageEvent(3, null).post();
            }
        });
        LogUtils.d(TAG, Account.getInstance().getUserId() + ":-------------offline end---------------", true);
        async(new Action() {
            @Override
            public void run() {
                ConversationMessageManager.getInstance().setLoadOfflineMessage(false);
                ConversationMessageManager.getInstance().resendAllSendingMessages();
                OfflineLoadManager.getInstance().sendOfflineLoad();
            }
        });
    }

    /**
     * Incoming single call. The call data is built at once, with the sender as caller, the
     * conversation id as peer and state WAITING, then passed to AVChatManager on the async queue.
     * Nothing is returned, so the create frame is not stored as a message.
     */
    @BindParserMethod({SocketBodySingleCallCreate.class})
    public void parserSingleCallCreate(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message == null || !(message.getMessageBody() instanceof AVSingleCallCreateBody)) {
            return;
        }
        AVSingleCallCreateBody body = (AVSingleCallCreateBody) message.getMessageBody();
        final AVSingleChatData avSingleChatData = new AVSingleChatData();
        avSingleChatData.setCallType(body.getCallType());
        avSingleChatData.setCaller(message.getSenderId());
        avSingleChatData.setStrRoomId(body.getChannelName());
        avSingleChatData.setCallState(CallState.WAITING);
        AVChatUser avChatUser = new AVChatUser();
        avChatUser.setUserId(message.getConversationId());
        avSingleChatData.setAvChatUser(avChatUser);
        async(new Action() {
            @Override
            public void run() throws Exception {
                AVChatManager.getInstance().onSingleCallCreate(avSingleChatData);
            }
        });
    }

    /**
     * Accept only notifies AVChatManager with the channel name and is not stored.
     */
    @BindParserMethod({SocketBodySingleCallAccept.class})
    public void parserSingleCallAccept(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message == null || !(message.getMessageBody() instanceof AVSingleCallAcceptBody)) {
            return;
        }

        final AVSingleCallAcceptBody body = (AVSingleCallAcceptBody) message.getMessageBody();
        async(new Action() {
            @Override
            public void run() throws Exception {
                AVChatManager.getInstance().onSingleCallAccept(body.getChannelName());
            }
        });
    }

    /**
     * Reject, busy, cancel and no-answer follow one pattern: the notice is returned for storage,
     * and AVChatManager is told the channel name on the async queue.
     */
    @BindParserMethod({SocketBodySingleCallReject.class})
    public Message parserSingleCallReject(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallRejectBody) {
            final AVSingleCallRejectBody body = (AVSingleCallRejectBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallReject(body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Busy follows the same pattern as reject.
     */
    @BindParserMethod({SocketBodySingleCallBusy.class})
    public Message parserSingleCallBusy(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallBusyBody) {
            final AVSingleCallBusyBody body = (AVSingleCallBusyBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallBusy(body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Cancel follows the same pattern as reject.
     */
    @BindParserMethod({SocketBodySingleCallCancel.class})
    public Message parserSingleCallCancel(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallCancelBody) {
            final AVSingleCallCancelBody body = (AVSingleCallCancelBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallCancel(body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * No-answer follows the same pattern as reject.
     */
    @BindParserMethod({SocketBodySingleCallNoAnswer.class})
    public Message parserSingleCallNoAnswer(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallNoAnswerBody) {
            final AVSingleCallNoAnswerBody body = (AVSingleCallNoAnswerBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallNoAnswer(body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Hang-up only notifies AVChatManager with the hang-up user and channel. It returns nothing
     * and is not stored.
     */
    @BindParserMethod({SocketBodySingleCallHangUp.class})
    public void parserSingleCallHangUp(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallHangUpBody) {
            final AVSingleCallHangUpBody body = (AVSingleCallHangUpBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallHangup(body.getHangupUser(), body.getChannelName());
                }
            });
        }
    }

    /**
     * Call type change only notifies AVChatManager with the sender id and channel, and is not
     * stored.
     */
    @BindParserMethod({SocketBodySingleCallChangeCallType.class})
    public void parserSingleCallChangeCallType(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallChangeCallTypeBody) {
            final AVSingleCallChangeCallTypeBody body = (AVSingleCallChangeCallTypeBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallChangeType(message.getSenderId(), body.getChannelName());
                }
            });
        }
    }

    /**
     * Finish is returned for storage and also reported to AVChatManager.
     */
    @BindParserMethod({SocketBodySingleCallFinish.class})
    public Message parserSingleCallFinish(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVSingleCallFinishBody) {
            final AVSingleCallFinishBody body = (AVSingleCallFinishBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onSingleCallFinish(body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Group call start. Every listed user begins as a WAITING voice participant and is flagged as
     * initiator when equal to the caller. The notice is also returned for storage.
     */
    @BindParserMethod({SocketBodyGroupCallCreate.class})
    public Message parserGroupCallCreate(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallCreateBody) {
            AVGroupCallCreateBody body = (AVGroupCallCreateBody) message.getMessageBody();

            final AVGroupChatData avGroupChatData = new AVGroupChatData();
            avGroupChatData.setCallType(CallType.VOICE);
            avGroupChatData.setCallState(CallState.WAITING);
            avGroupChatData.setCaller(message.getSenderId());
            avGroupChatData.setGroupId(message.getConversationId());
            avGroupChatData.setStrRoomId(body.getChannelName());
            ArrayList<AVChatUser> chatUsers = new ArrayList<>();

            for (int userId : body.getUserIds()) {
                AVChatUser avChatUser = new AVChatUser();
                avChatUser.setUserId(userId);
                avChatUser.setCallType(CallType.VOICE);
                avChatUser.setCallState(CallState.WAITING);
                avChatUser.setInitiator(userId == avGroupChatData.getCaller());
                chatUsers.add(avChatUser);
            }
            avGroupChatData.setChatUsers(chatUsers);
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallCreate(avGroupChatData);
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Group call finish is stored and reported with the group id and channel.
     */
    @BindParserMethod({SocketBodyGroupCallFinish.class})
    public Message parserGroupCallFinish(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallFinishBody) {
            final AVGroupCallFinishBody body = (AVGroupCallFinishBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallFinish(message.getConversationId(), body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * No member accepted; the notice is stored and reported with the group id and channel.
     */
    @BindParserMethod(SocketBodyGroupCallNoMemberAccept.class)
    public Message parserGroupCallNoMemberAccept(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallNoMemberAcceptBody) {
            final AVGroupCallNoMemberAcceptBody body = (AVGroupCallNoMemberAcceptBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallNoMemberAccept(message.getConversationId(), body.getChannelName());
                }
            });
            return message;
        }
        return null;
    }

    /**
     * Join, reject and busy for group calls are bound to empty handlers. These frames yield no
     * message and never fall through to chat parsing, and online ones with a sequence are still
     * acked by parserData.
     */
    @BindParserMethod({SocketBodyGroupCallJoin.class})
    public void parserGroupCallJoin(CommonMessage commonMessage, MessageSource messageSource) {

    }

    @BindParserMethod({SocketBodyGroupCallReject.class})
    public void parserGroupCallReject(CommonMessage commonMessage, MessageSource messageSource) {

    }

    @BindParserMethod({SocketBodyGroupCallBusy.class})
    public void parserGroupCallBusy(CommonMessage commonMessage, MessageSource messageSource) {

    }

    /**
     * Group invite is reported to AVChatManager with group, inviter, channel and the invited user
     * ids, and is not stored.
     */
    @BindParserMethod({SocketBodyGroupCallInvite.class})
    public void parserGroupCallInvite(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallInviteBody) {
            final AVGroupCallInviteBody body = (AVGroupCallInviteBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallInvite(message.getConversationId(), message.getSenderId(), body.getChannelName(), body.getUserIds());
                }
            });
        }
    }

    /**
     * Group no-answer is reported with channel, sender and group, and is not stored.
     */
    @BindParserMethod({SocketBodyGroupCallNoAnswer.class})
    public void parserGroupCallNoAnswer(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallNoAnswerBody) {
            final AVGroupCallNoAnswerBody body = (AVGroupCallNoAnswerBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallNoAnswer(body.getChannelName(), message.getSenderId(), message.getConversationId());
                }
            });
        }
    }

    /**
     * Group call hang-up is only logged, with the message id and the From field.
     */
    @BindParserMethod({SocketBodyGroupCallHangup.class})
    public void parserGroupCallHangup(CommonMessage commonMessage, MessageSource messageSource) {
        CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
        LogUtils.i(TAG, "parserGroupCallHangup mesId: + " + baseInfo.getMessageId() + "userId: " + baseInfo.getFrom());
    }

    /**
     * Group call type change is reported with channel, sender and new call type, and is not
     * stored.
     */
    @BindParserMethod({SocketBodyGroupCallChangeCallType.class})
    public void parserGroupCallChangeCallType(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallChangeCallTypeBody) {
            final AVGroupCallChangeCallTypeBody body = (AVGroupCallChangeCallTypeBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallChangeCallType(body.getChannelName(), message.getSenderId(), body.getCallType());
                }
            });
        }
    }

    /**
     * Member status changes are passed to AVChatManager as the body's member info list, and are
     * not stored.
     */
    @BindParserMethod({SocketBodyGroupCallMemberStatusUpdate.class})
    public void parserGroupCallMemberStatusUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
        if (message != null && message.getMessageBody() instanceof AVGroupCallMemberStatusUpdateBody) {
            final AVGroupCallMemberStatusUpdateBody body = (AVGroupCallMemberStatusUpdateBody) message.getMessageBody();
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().onGroupCallMemberStatusUpdate(message.getConversationId(), body.getChannelName(), body.getMemberInfoList());
                }
            });
        }
    }

    /**
     * Wallet update is forwarded to the Flutter side as a map of the four values. It runs on the
     * calling thread, not through async.
     */
    @BindParserMethod({SocketBodyWalletUpdate.class})
    public void parseSocketWalletUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyWalletUpdate)) {
            return;
        }

        SocketBodyWalletUpdate body = (SocketBodyWalletUpdate) obj;

        // 通知 Flutter 端钱包信息变化
        HashMap<Object, Object> data = new HashMap<>();
        data.put("fishCoin", body.getFishCoin());
        data.put("seaWave", body.getSeaWave());
        data.put("seaHeart", body.getSeaHeart());
        data.put("giftDiscount", body.getGiftDiscount());
        HBClientManager.getInstance().onFlutterEvent(FlutterProtocol.FlutterEvent.OnWalletInfoChange, data);
    }

    /**
     * Forwards the new level to the Flutter side on the calling thread.
     */
    @BindParserMethod({SocketBodyActivePointUpdate.class})
    public void parseSocketBodyActivePointUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyActivePointUpdate)) {
            return;
        }

        SocketBodyActivePointUpdate body = (SocketBodyActivePointUpdate) obj;
        LogUtils.d("parserData", "parseSocketBodyActivePointUpdate");
        HashMap<Object, Object> data = new HashMap<>();
        data.put("level",body.getLevel());
        HBClientManager.getInstance().onFlutterEvent(FlutterProtocol.FlutterEvent.OnActivePointUpdate, data);
    }

    /**
     * Any channel info change triggers a full channel sync.
     */
    @BindParserMethod({SocketBodyChannelInfoModify.class})
    public void parseSocketBodyChannelInfoModify(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyChannelInfoModify)) {
            return;
        }
        SocketBodyChannelInfoModify body = (SocketBodyChannelInfoModify) obj;
        ChannelManager.getInstance().syncChannelAllInfo(body.getChannelId());
    }

    /**
     * Member changes trigger a full channel sync unless the change is a deletion.
     */
    @BindParserMethod({SocketBodyChannelMemberModify.class})
    public void parseSocketBodyChannelMemberModify(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyChannelMemberModify)) {
            return;
        }
        SocketBodyChannelMemberModify body = (SocketBodyChannelMemberModify) obj;
        if (!body.getIsDelete()) {
            ChannelManager.getInstance().syncChannelAllInfo(body.getChannelId());
        }
    }

    /**
     * Checks the server's batch ack against local ack state, on the async queue.
     */
    @BindParserMethod({SocketBodyBatchAck.class})
    public void parseSocketBodyBatchAck(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyBatchAck)) {
            return;
        }

        final SocketBodyBatchAck body = (SocketBodyBatchAck) obj;
        async(new Action() {
            @Override
            public void run() throws Throwable {
                MessageAckManager.getInstance().checkAllMessageBatchAck(body);
            }
        });
    }

    /**
     * WebRTC signaling. SDP and candidate bodies go unchanged to WebRtcClient together with the
     * sender id from the From field.
     */
    @BindParserMethod({SocketBodyWebRtcSDP.class})
    public void parseWebRtcSDP(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyWebRtcSDP)) {
            return;
        }

        final Object socketBody = obj;
        async(new Action() {
            @Override
            public void run() throws Exception {
                WebRtcClient.getInstance().onSwapDataByMessage(commonMessage.getBaseInfo().getFrom().getChatId(), socketBody);
            }
        });
    }

    @BindParserMethod({SocketBodyWebRtcCandidate.class})
    public void parseWebRtcCandidate(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyWebRtcCandidate)) {
            return;
        }

        final Object socketBody = obj;
        async(new Action() {
            @Override
            public void run() throws Exception {
                WebRtcClient.getInstance().onSwapDataByMessage(commonMessage.getBaseInfo().getFrom().getChatId(), socketBody);
            }
        });
    }

    /**
     * P2P file download requests and responses go unchanged to FileManager, keyed by the sender id
     * from the From field.
     */
    @BindParserMethod({SocketBodyP2pFileDownloadRequest.class})
    public void parseP2pFileDownloadRequest(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyP2pFileDownloadRequest)) {
            return;
        }

        final Object socketBody = obj;
        async(new Action() {
            @Override
            public void run() throws Exception {
                FileManager.getInstance().onReceiveP2pFileMessage(commonMessage.getBaseInfo().getFrom().getChatId(), socketBody);
            }
        });
    }

    @BindParserMethod({SocketBodyP2pFileDownloadResponse.class})
    public void parseP2pFileDownloadResponse(CommonMessage commonMessage, MessageSource messageSource) {
        Object obj = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(obj instanceof SocketBodyP2pFileDownloadResponse)) {
            return;
        }

        final Object socketBody = obj;
        async(new Action() {
            @Override
            public void run() throws Exception {
                FileManager.getInstance().onReceiveP2pFileMessage(commonMessage.getBaseInfo().getFrom().getChatId(), socketBody);
            }
        });
    }

    /**
     * Tells AppManager the new tab version.
     */
    @BindParserMethod({SocketBodyTabUpdate.class})
    public void parserTabUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyTabUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyTabUpdate body = (SocketBodyTabUpdate) object;
                AppManager.getInstance().onAppTabUpdate(body.getVersion());
            }
        });
    }

    /**
     * Triggers a common config sync; the body's fields are not used.
     */
    @BindParserMethod({SocketBodyCommonConfigUpdate.class})
    public void parserCommonConfigUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyCommonConfigUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                AppManager.getInstance().syncCommonConfig();
            }
        });
    }

    /**
     * Posts a TaskEvent with the task version, derived conversation id and conversation type.
     */
    @BindParserMethod({SocketBodyTaskInfoUpdate.class})
    public void parserTaskInfoUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyTaskInfoUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyTaskInfoUpdate b = (SocketBodyTaskInfoUpdate) object;
                int cid = getCommonMessageConversationId(commonMessage);
                new TaskEvent(b.getTaskConversationVersion(), cid, commonMessage.getBaseInfo().getConversationTypeValue()).post();
            }
        });
    }

    /**
     * Posts a FormEvent with the form's version and id.
     */
    @BindParserMethod({SocketBodyFormInfoUpdate.class})
    public void parserFormInfoUpdate(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyFormInfoUpdate)) {
            return;
        }
        async(new Action() {
            @Override
            public void run() throws Exception {
                SocketBodyFormInfoUpdate b = (SocketBodyFormInfoUpdate) object;
                new FormEvent(b.getVersion(), b.getFormId()).post();
            }
        });
    }

    /**
     * Generic payload. The action is a path with query parameters, matched by prefix in this
     * order, where the first match wins and unmatched actions are ignored. Every branch except the
     * first parses inside its own try, so a missing or non-numeric parameter is printed and
     * dropped.
     */
    @BindParserMethod({SocketBodyPayload.class})
    public void parserPayload(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyPayload)) {
            return;
        }
        final String action = ((SocketBodyPayload) object).getAction();
        if (isEmpty(action)) {
            return;
        }
        if (action.startsWith("/app/appSectionUpdate") || action.startsWith("/app/updateAppSectionUpdate")) {
            async(new Action() {
                @Override
                public void run() throws Throwable {
                    AppLogic.getMeLogic().checkVersion();
                }
            });
        } else if (action.startsWith("/wecom/robotUserIds")) {
            // Example: an action ending in ?robotUserIds=11,12 stores the list ["11", "12"]. A
            // missing parameter makes split throw, and the exception is caught.
            async(new Action() {
                @Override
                public void run() throws Throwable {
                    try {
                        String robotUserIds = Uri.parse(action).getQueryParameter("robotUserIds");
                        Account.getInstance().setRobotUserIds(Arrays.asList(robotUserIds.split(",")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.startsWith("/wecom/server")) {
            // state=1 stores state 1 with the desc text. Any other number stores 0 with an empty
            // text, and a missing state throws and is caught.
            async(new Action() {
                @Override
                public void run() throws Throwable {
                    try {
                        Uri uri = Uri.parse(action);
                        if (Integer.parseInt(uri.getQueryParameter("state")) == 1) {
                            String desc = uri.getQueryParameter("desc");
                            Account.getInstance().setWeComState(1, desc);
                        } else {
                            Account.getInstance().setWeComState(0, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.startsWith("/live/suspend")) {
            async(new Action() {
                @Override
                public void run() {
                    try {
                        Uri uri = Uri.parse(action);
                        String groupIdParam = uri.getQueryParameter("groupId");
                        if (isEmpty(groupIdParam)) {
                            return;
                        }
                        int groupId = Integer.parseInt(groupIdParam);
                        String type = uri.getQueryParameter("type");
                        if (isEmpty(type)) {
                            return;
                        }
                        // type 为 2 时直接视为异常，否则根据 open 参数判断
                        boolean abnormal = true;
                        // Examples: type=2 gives abnormal true whatever open says, type=1&open=1
                        // gives false, and type=1 without open gives true.
                        if (!type.equals("2")) {
                            abnormal = !"1".equals(uri.getQueryParameter("open"));
                        }
                        Group group = GroupManager.getInstance().getGroup(groupId);
                        if (group == null || group.getLiveCourse() == null) {
                            return;
                        }
                        // The group is not saved again when the flag is unchanged.
                        if (group.getLiveCourse().isAbnormal() == abnormal) {
                            return;
                        }
                        group.getLiveCourse().setAbnormal(abnormal);
                        GroupManager.getInstance().addGroup(group);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.startsWith("/live/ppt/change")) {
            // The named file gets status 1 and every other item status 0. The group is then saved
            // and a PPT change event is posted. Groups without PPT items are left unchanged.
            async(new Action() {
                @Override
                public void run() {
                    try {
                        Uri uri = Uri.parse(action);
                        String groupIdParam = uri.getQueryParameter("groupId");
                        if (isEmpty(groupIdParam)) {
                            return;
                        }
                        int groupId = Integer.parseInt(groupIdParam);
                        String fileId = uri.getQueryParameter("fileId");
                        if (isEmpty(fileId)) {
                            return;
                        }
                        Group group = GroupManager.getInstance().getGroup(groupId);
                        if (EmptyUtils.isEmpty(group.getLivePptItems())) {
                            return;
                        }
                        for (LivePpt ppt : group.getLivePptItems()) {
                            if (fileId.equals(ppt.getFileId())) {
                                ppt.setStatus(1);
                                continue;
                            }
                            ppt.setStatus(0);
                        }
                        GroupManager.getInstance().addGroup(group);
                        GroupEvent.postGroupPptChangeEvent(groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.startsWith("/me/gps/change")) {
            // Any positive open value turns GPS on and zero or less turns it off, and a change
            // event is posted afterwards.
            async(new Action() {
                @Override
                public void run() {
                    try {
                        String open = Uri.parse(action).getQueryParameter("open");
                        if (open == null) {
                            return;
                        }
                        int openValue = Integer.parseInt(open);
                        Account.getInstance().setMyOpenGps(openValue > 0);
                        SingleEvent.getSingleEvent(SingleEvent.MY_GPS_CHANGE).post();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.startsWith("/live/kickChannelRoom")) {
            // Posts a kick event for the group id in the query. A missing id is ignored.
            async(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        String groupIdParam = Uri.parse(action).getQueryParameter("groupId");
                        if (groupIdParam == null) {
                            return;
                        }
                        GroupEvent.postKickChannelRoomEvent(Integer.parseInt(groupIdParam));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hands a single data change to DataInfoParse on the calling thread.
     */
    @BindParserMethod({SocketBodyDataInfoChange.class})
    public void parseSocketBodyDataInfoChange(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyDataInfoChange)) {
            return;
        }
        SocketBodyDataInfoChange dataInfoChange = (SocketBodyDataInfoChange) object;
        DataInfoParse.getInstance().parseData(dataInfoChange);
    }

    /**
     * Each change is handed to DataInfoParse in order, and a trace line is written per change from
     * the batch frame's base info. All lines of one batch therefore show the same sequence and id.
     */
    @BindParserMethod({SocketBodyDataInfoChangeBatch.class})
    public void parseSocketBodyDataInfoChangeBatch(CommonMessage commonMessage, MessageSource messageSource) {
        Object object = MessageConvert.socketMessageToSocketBody(commonMessage);
        if (!(object instanceof SocketBodyDataInfoChangeBatch)) {
            return;
        }
        SocketBodyDataInfoChangeBatch dataInfoChangeBatch = (SocketBodyDataInfoChangeBatch) object;
        if (dataInfoChangeBatch.getDataInfoChangesCount() > 0) {
            for (SocketProtocol.SocketBodyDataInfoChange dataInfoChange : dataInfoChangeBatch.getDataInfoChangesList()) {
                DataInfoParse.getInstance().parseData(dataInfoChange);
                if (commonMessage.hasBaseInfo()) {
                    int webSocketConversationId = getCommonMessageConversationId(commonMessage);
                    CommonProtocol.CommonMessageBaseInfo baseInfo2 = commonMessage.getBaseInfo();
                    date.setTime(baseInfo2.getTimestamp());
                    LogUtils.d(TAG, Account.getInstance().getUserId() + ":" + ConvertUtils.boolean2int(messageSource.isOffline()) + " " + webSocketConversationId + " " + baseInfo2.getConversationType().getNumber() + " " + baseInfo2.getSequence() + " " + baseInfo2.getMessageId() + " " + baseInfo2.getOriginMessageId() + simpleDateFormat.format(date) + " " + SocketProtocol.SocketBodyDataInfoChange.class.getSimpleName(), true);
                }
            }
        }
    }

    /**
     * 处理服务器返回的错误提示
     *
     * @param commonMessage
     * @param error         error
     * @return
     */
    private Message checkError(CommonMessage commonMessage, SocketBodyError error) {
        // Every error first releases the ordered queue for the request it answers, then branches
        // by code. Branches that fail a send remove it from the sending list, mark it FAIL and
        // update it on the async queue. Some of them then return a local system prompt, dated one
        // after the error frame and carrying its sequence, which parserData stores.
        final SocketResponseCode code = error.getError();
        String originMessageId = commonMessage.getBaseInfo().getOriginMessageId();
        if (TextUtils.isEmpty(originMessageId)) {
            originMessageId = commonMessage.getBaseInfo().getMessageId();
        }
        OrderMessageQueue.getInstance().onReceiverAck(originMessageId);
        // Duplicate send. The pending copy is deleted locally through removeLocalMessage, using a
        // delete request that names only that id and sets both sequence bounds to -1. Nothing is
        // returned.
        if (SocketResponseCode.SocketResponseCodeMessageRepeat == code) {
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final String finalMessageId = id;
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message == null) {
                return null;
            }
            async(new Action() {
                @Override
                public void run() throws Exception {
                    SocketBodyConversationDeleteMessages.Builder builder = SocketBodyConversationDeleteMessages.newBuilder();
                    builder.addDeleteMessageIds(finalMessageId);
                    builder.setMaxDeleteSequence(-1);
                    builder.setMinDeleteSequence(-1);
                    ConversationMessageManager.getInstance().removeLocalMessage(builder.build(), message.getExternalUserId());
                }
            });
        } else if (SocketResponseCode.SocketResponseCodeUserLogoff == code) { // 账号注销
            async(new Action() {
                @Override
                public void run() throws Throwable {
                    Account.getInstance().logoff();
                }
            });
        } else if (SocketResponseCode.SocketResponseCodeUserTokenTimeOut == code || SocketResponseCode.SocketResponseCodeUserUpdatePassword == code || SocketResponseCode.SocketResponseCodeUserKickOffline == code) {
            // A password change made by mobile is ignored here. The other token-timeout, password
            // and kick-off codes stop any call, release remind state, log out locally and post the
            // code on EventBus.
            if (SocketResponseCode.SocketResponseCodeUserUpdatePassword == code && error.getErrorExtension() == SocketErrorExtension.SocketErrorExtensionModifyPasswordByMobile) {
                return null;
            }
            async(new Action() {
                @Override
                public void run() throws Exception {
                    AVChatManager.getInstance().forceStopAVChat();
                    RemindMessageManager.getInstance().release();
                    Account.getInstance().localLogout(false);
                    EventBus.getDefault().post(code);
                }
            });
        } else if (SocketResponseCode.SocketResponseCodeMessageReceiverNotSenderFriend == code) { //消息接收者未添加消息发送方为好友
            // The not-friend prompt is returned only when the failed send was still pending and
            // the frame has a From field.
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message != null) {
                message.setSendStatus(MessageSendStatus.FAIL);
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        ConversationMessageManager.getInstance().updateMessage(message);
                    }
                });

                // 提示本地消息不是好友
                if (commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().hasFrom()) {
                    CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                    return MessageCreator.createNotFriendOfOther(message.getConversationId(), message.getConversationType(), baseInfo.getSequence(), baseInfo.getTimestamp() + 1);
                }
            }
        } else if (SocketResponseCode.SocketResponseCodeServerCrash == code) { // 服务器处理异常，生成一条系统提示
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message != null) {
                message.setSendStatus(MessageSendStatus.FAIL);
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        ConversationMessageManager.getInstance().updateMessage(message);
                    }
                });
            }
            // Unlike the other branches, the crash prompt is built even when no pending send
            // matched. It gets a random id, this account as sender and RECEIVE status.
            if (commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().hasFrom()) {
                CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                int cid = MessageConvert.getCommonMessageConversationId(commonMessage);
                CommonSystemBody body = new CommonSystemBody();
                body.setText("服务器处理消息发生异常");
                Message systemMessage = new Message(StringUtils.getRandomString());
                systemMessage.setSenderId(Account.getInstance().getUserId());
                systemMessage.setConversationId(cid);
                systemMessage.setConversationType(ConversationType.create(baseInfo.getConversationTypeValue()));
                systemMessage.setTimestamp(baseInfo.getTimestamp() + 1);
                systemMessage.setSendStatus(MessageSendStatus.RECEIVE);
                systemMessage.setMessageBody(body);
                systemMessage.setSequence(baseInfo.getSequence());
                return systemMessage;
            }
        } else if (SocketResponseCode.SocketResponseCodeMessageSenderNotGroupMember == code || SocketResponseCode.SocketResponseCodeMessageReceiverNotFollowRobot == code || SocketResponseCode.SocketResponseCodeMessageServiceAccountCantReply == code) {
            // One of three localized texts is chosen by code. The failed send and the prompt then
            // follow the shared pattern.
            String groupNotExist = SocketResponseCode.SocketResponseCodeMessageSenderNotGroupMember == code ? getString(R.string.system_message_sender_not_group_member) : (SocketResponseCode.SocketResponseCodeMessageReceiverNotFollowRobot == code ? getString(R.string.system_message_receiver_not_follow_robot) : getString(R.string.system_message_service_account_cant_reply));
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message != null) {
                message.setSendStatus(MessageSendStatus.FAIL);
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        ConversationMessageManager.getInstance().updateMessage(message);
                    }
                });
                if (commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().hasFrom()) {
                    CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                    return MessageCreator.createSystemMessage(message.getConversationId(), message.getExternalUserId(), message.getConversationType(), baseInfo.getSequence(), baseInfo.getTimestamp() + 1, groupNotExist);
                }
            }
        } else if (SocketResponseCode.SocketResponseCodeSendRemindMessageNotPermit == code) {
            // Remind message not permitted: the send fails and the localized prompt follows the
            // shared pattern.
            String groupNotExist = getString(R.string.system_message_send_remind_message_not_permit);
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message != null) {
                message.setSendStatus(MessageSendStatus.FAIL);
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        ConversationMessageManager.getInstance().updateMessage(message);
                    }
                });
                if (commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().hasFrom()) {
                    CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                    return MessageCreator.createSystemMessage(message.getConversationId(), message.getExternalUserId(), message.getConversationType(), baseInfo.getSequence(), baseInfo.getTimestamp() + 1, groupNotExist);
                }
            }
        } else if (SocketResponseCode.SocketResponseCodeCallNonExistent == code
                || SocketResponseCode.SocketResponseCodeGroupVoiceChatMemberOverLimit == code
                || SocketResponseCode.SocketResponseCodeCallChaterNotFriend == code
                || SocketResponseCode.SocketResponseCodeCallOver == code
                || SocketResponseCode.SocketResponseCodeCallNotCalling == code
                || SocketResponseCode.SocketResponseCodeCallIsCalling == code
                || SocketResponseCode.SocketResponseCodeCallIsCallingOrOver == code
                || SocketResponseCode.SocketResponseCodeCallGroupMemberLessThanTwo == code
                || SocketResponseCode.SocketResponseCodeCallMemberNotInGroup == code
                || SocketResponseCode.SocketResponseCodeCallExistGroupCall == code
                || SocketResponseCode.SocketResponseCodeCallInviteZeroMember == code
                || SocketResponseCode.SocketResponseCodeCallGroupMemberIsCalling == code
                || SocketResponseCode.SocketResponseCodeCallMemberNotInCallGroup == code
                || SocketResponseCode.SocketResponseCodeCallGroupMemberIsWaiting == code) {
            // Call errors look up the request in MessageQueue rather than in the sending list, and
            // pass it with the code to AVChatManager.onMessageError. No prompt is returned.
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = MessageQueue.getInstance().removeMessage(id);
            if (message != null) {
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        AVChatManager.getInstance().onMessageError(code, message);
                    }
                });
            }
        } else {
            // Any other code fails the pending send. The server's text is shown as a prompt only
            // when that text is non-empty.
            String id = commonMessage.getBaseInfo().getOriginMessageId();
            if (TextUtils.isEmpty(id)) {
                id = commonMessage.getBaseInfo().getMessageId();
            }
            final Message message = ConversationMessageManager.getInstance().removeSendingMessage(id);
            if (message != null) {
                message.setSendStatus(MessageSendStatus.FAIL);
                async(new Action() {
                    @Override
                    public void run() throws Exception {
                        ConversationMessageManager.getInstance().updateMessage(message);
                    }
                });
                if (commonMessage.hasBaseInfo() && commonMessage.getBaseInfo().hasFrom() && !isEmpty(error.getText())) {
                    CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
                    return MessageCreator.createSystemMessage(message.getConversationId(), message.getExternalUserId(), message.getConversationType(), baseInfo.getSequence(), baseInfo.getTimestamp() + 1, error.getText());
                }
            }
        }
        return null;
    }

    /**
     * 处理服务器返回的登录错误
     *
     * @param code code
     */
    private void checkLoginError(SocketResponseCode code) {
        // Login failures log out only for token timeout, password change or kick-off. This runs on
        // the calling thread and does not stop calls, and other codes leave the session as it is.
        if (SocketResponseCode.SocketResponseCodeUserTokenTimeOut == code || SocketResponseCode.SocketResponseCodeUserUpdatePassword == code || SocketResponseCode.SocketResponseCodeUserKickOffline == code) {
            Account.getInstance().localLogout(false);
            EventBus.getDefault().post(code);
        }
    }

    /**
     * 异步 Rxjava 操作
     *
     * @param action
     */
    private void async(Action action) {
        // Every deferred step in this class goes through here, so changing the executor changes
        // when all queued handler work runs.
        MainThread.async(action);
    }

    public void clearLatestDadaInfo() {

    }

    /**
     * Bound with an empty body, so ping frames are consumed without a message, and online ones
     * with a sequence are still acked by parserData.
     */
    @BindParserMethod({SocketBodyCallPing.class})
    public void parseCallPing(CommonMessage commonMessage, MessageSource messageSource) {

    }

    /**
     * Bound with an empty body, so member modify frames yield no message and do not fall back to
     * chat parsing.
     */
    @BindParserMethod({SocketBodyGroupMemberModify.class})
    public void parserGroupMemberModify(CommonMessage commonMessage, MessageSource messageSource) {
    }

    /**
     * Bound with an empty body, so recharge frames yield no message and do not fall back to chat
     * parsing.
     */
    @BindParserMethod({SocketBodyFishCoinRecharge.class})
    public void parseSocketFishCoinRecharge(CommonMessage commonMessage, MessageSource messageSource) {
    }
}
