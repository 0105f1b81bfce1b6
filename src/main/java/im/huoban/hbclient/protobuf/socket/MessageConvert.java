/*
 * Converts chat messages between the protobuf wire form (a CommonMessage whose base info carries
 * ids and flags and whose body carries a body type name plus serialized bytes) and the app's
 * Message model. On the way in, socketMessageToSocketBody turns the body type name into a nested
 * protobuf class and calls its parseFrom by reflection. socketBodyToMessageBody then looks up that
 * object's simple class name in two static maps and builds the matching MessageBody.
 * socketMessageToLocalMessage runs both steps and copies the base info. Normal bodies that can't
 * be parsed are kept as raw type and bytes behind a placeholder text body, while failed system
 * bodies are dropped. On the way out, localMessageToSocketMessage fills the base info and
 * serializes the body by calling build and toByteArray by reflection.
 */
package im.huoban.hbclient.protobuf.socket;

import android.text.TextUtils;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.RedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.message.system.AVCallPingBody;
import im.huoban.hbclient.model.message.system.AVGroupCallBusyBody;
import im.huoban.hbclient.model.message.system.AVGroupCallChangeCallTypeBody;
import im.huoban.hbclient.model.message.system.AVGroupCallCreateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallFinishBody;
import im.huoban.hbclient.model.message.system.AVGroupCallHangupBody;
import im.huoban.hbclient.model.message.system.AVGroupCallInviteBody;
import im.huoban.hbclient.model.message.system.AVGroupCallJoinBody;
import im.huoban.hbclient.model.message.system.AVGroupCallMemberStatusUpdateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallNoAnswerBody;
import im.huoban.hbclient.model.message.system.AVGroupCallNoMemberAcceptBody;
import im.huoban.hbclient.model.message.system.AVGroupCallRejectBody;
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
import im.huoban.hbclient.model.message.system.CancelMessageBody;
import im.huoban.hbclient.model.message.system.CommonSystemBody;
import im.huoban.hbclient.model.message.system.ContactMessageDestroyBody;
import im.huoban.hbclient.model.message.system.ContactSetPrivateCountDownBody;
import im.huoban.hbclient.model.message.system.ContactUseScreenshotBody;
import im.huoban.hbclient.model.message.system.FileDownloadedBody;
import im.huoban.hbclient.model.message.system.FileP2pNotifyBody;
import im.huoban.hbclient.model.message.system.FormFinishMessageBody;
import im.huoban.hbclient.model.message.system.FriendNotJoinedBody;
import im.huoban.hbclient.model.message.system.GiftRedpacketGrabBody;
import im.huoban.hbclient.model.message.system.GroupAddAdminBody;
import im.huoban.hbclient.model.message.system.GroupAddBlackListBody;
import im.huoban.hbclient.model.message.system.GroupAddWhiteListBody;
import im.huoban.hbclient.model.message.system.GroupAdminAtAllSupportBody;
import im.huoban.hbclient.model.message.system.GroupAdminDeleteMembersBody;
import im.huoban.hbclient.model.message.system.GroupAppealBody;
import im.huoban.hbclient.model.message.system.GroupDeleteAdminBody;
import im.huoban.hbclient.model.message.system.GroupDeleteBlackListBody;
import im.huoban.hbclient.model.message.system.GroupDeleteMembersBody;
import im.huoban.hbclient.model.message.system.GroupDeleteWhiteListBody;
import im.huoban.hbclient.model.message.system.GroupEveryoneSendMessagePermissionBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotFriendBody;
import im.huoban.hbclient.model.message.system.GroupInviteMemberNotJoinedBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersBody;
import im.huoban.hbclient.model.message.system.GroupInviteMembersFailBody;
import im.huoban.hbclient.model.message.system.GroupJoinBody;
import im.huoban.hbclient.model.message.system.GroupLeaveBody;
import im.huoban.hbclient.model.message.system.GroupMemberAutoJoinBody;
import im.huoban.hbclient.model.message.system.GroupMemberAutoLeaveBody;
import im.huoban.hbclient.model.message.system.GroupMemberOutOfLimitBody;
import im.huoban.hbclient.model.message.system.GroupMessageDestroyBody;
import im.huoban.hbclient.model.message.system.GroupNotAllowAddFriendPermissionBody;
import im.huoban.hbclient.model.message.system.GroupRobotAddBody;
import im.huoban.hbclient.model.message.system.GroupRobotDeleteBody;
import im.huoban.hbclient.model.message.system.GroupSendInviteVerificationBody;
import im.huoban.hbclient.model.message.system.GroupSendRequestJoinVerificationBody;
import im.huoban.hbclient.model.message.system.GroupSetGroupNameBody;
import im.huoban.hbclient.model.message.system.GroupSetInviteVerificationBody;
import im.huoban.hbclient.model.message.system.GroupSetMemberAliasBody;
import im.huoban.hbclient.model.message.system.GroupSetOwnerBody;
import im.huoban.hbclient.model.message.system.GroupSetPrivateCountDownBody;
import im.huoban.hbclient.model.message.system.GroupUpgradeBody;
import im.huoban.hbclient.model.message.system.GroupUpgradeRequestBody;
import im.huoban.hbclient.model.message.system.GroupUseScreenshotBody;
import im.huoban.hbclient.model.message.system.LivePreStartTimestampUpdateBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.message.system.RedpacketReceiveMessageBody;
import im.huoban.hbclient.model.message.system.SendGroupMemberGiftBody;
import im.huoban.hbclient.model.message.system.SendUserGiftBody;
import im.huoban.hbclient.model.message.system.SetGroupBindTablePermissionBody;
import im.huoban.hbclient.model.message.system.SetGroupPrivacyProtectBody;
import im.huoban.hbclient.model.message.system.SetGroupRobotAddPermissionBody;
import im.huoban.hbclient.model.message.system.SetGroupRobotAvatarBody;
import im.huoban.hbclient.model.message.system.SetGroupRobotNameBody;
import im.huoban.hbclient.model.message.system.SetGroupRobotSendMessageBody;
import im.huoban.hbclient.model.message.system.SetGroupSendRemindMessageBody;
import im.huoban.hbclient.model.message.system.TempStoreCommonTextBody;
import im.huoban.hbclient.model.message.system.UserVoteMessageBody;
import im.huoban.hbclient.model.message.system.VoteFinishMessageBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.playerkit.common.log.LogUtil;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MessageConvert {

    private static final String TAG = "MessageConvert";
    /**
     * 通信 body 解析相关
     */
    private static final String SOCKET_BODY_PARSE_METHOD = "parseFrom";
    /**
     * These strings must match the method names that protobuf generates. They are only looked up
     * by reflection, so a mismatch shows up as a caught NoSuchMethodException at run time, never
     * as a compile error.
     */
    private static final String SOCKET_BODY_BUILD_METHOD = "build";
    private static final String SOCKET_BODY_TO_BYTE_ARRAY_METHOD = "toByteArray";
    /**
     * 系统消息类型和对应SocketBody解析的MessageBody map
     */
    private static HashMap<String, String> sSystemBodyParseMap = new HashMap<>();
    /**
     * 普通消息类型和对应SocketBody解析的MessageBody map
     */
    private static HashMap<String, String> sNormalBodyParseMap = new HashMap<>();
    /**
     * 消息类型与该消息Socket Message类的map
     */
    private static Hashtable<String, Class> sBodyTypeClassMap = new Hashtable<>();
    /**
     * Simple names in this list are resolved against LocalProtocol instead of SocketProtocol, but
     * only by byteArrayToSocketBodyWidthBodyType. That method shares sBodyTypeClassMap with
     * socketMessageToSocketBody, so once one of these names is cached, both methods reuse the
     * LocalProtocol class.
     */
    private static List<String> sLocalBodyClassList = new ArrayList<String>() {{
        add(LocalProtocol.DataBaseBodyForm.class.getSimpleName());
        add(LocalProtocol.SocketBodyNotFriendOfOther.class.getSimpleName());
        add(LocalProtocol.SocketBodyFriendNotJoined.class.getSimpleName());
    }};

    static {
        /**
         * 消息Body类型与消息Body的映射关系(普通消息)
         */
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyText.class.getSimpleName(), TextBody.class.getName());
        // Keys are simple protobuf class names with no outer class, so SocketProtocol and
        // LocalProtocol classes with the same simple name share a key. Values are fully qualified
        // names passed to Class.forName and newInstance, so each target needs a public no-argument
        // constructor and must be a MessageBody.
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyImage.class.getSimpleName(), ImageBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyVoice.class.getSimpleName(), VoiceBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyFile.class.getSimpleName(), FileBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyPersonalCard.class.getSimpleName(), PersonalCardBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyGroupCard.class.getSimpleName(), GroupCardBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyLocation.class.getSimpleName(), LocationBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyEmotion.class.getSimpleName(), EmotionBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyVideo.class.getSimpleName(), VideoBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyRedpacketSend.class.getSimpleName(), RedpacketSendBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyMusic.class.getSimpleName(), MusicBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyShareUrl.class.getSimpleName(), ShareUrlBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyUrlWithButton.class.getSimpleName(), UrlWithButtonBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyMarkdown.class.getSimpleName(), MarkdownBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyCombinedMessage.class.getSimpleName(), CombinedMessageBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyHbOffice.class.getSimpleName(), HbOfficeBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyRemindMessage.class.getSimpleName(), RemindMessageBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyVote.class.getSimpleName(), VoteBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyServiceAccountVote.class.getSimpleName(), ServiceAccountVoteBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyTask.class.getSimpleName(), TaskBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyP2pFile.class.getSimpleName(), FileP2pBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyForm.class.getSimpleName(), FormBody.class.getName());
        // The stored form body and the socket form body both map to FormBody. Whether
        // socketBodyToLocalBody or databaseBodyToLocalBody then reads it depends on which
        // conversion method the caller uses.
        sNormalBodyParseMap.put(LocalProtocol.DataBaseBodyForm.class.getSimpleName(), FormBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyFormData.class.getSimpleName(), FormDataBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyLiveCourseCard.class.getSimpleName(), LiveCourseCardBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyEvaluation.class.getSimpleName(), EvaluationBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyCoinRedpacketSend.class.getSimpleName(), CoinRedpacketSendBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyGiftRedpacketSend.class.getSimpleName(), GiftRedpacketSendBody.class.getName());
        sNormalBodyParseMap.put(SocketProtocol.SocketBodyAnswer.class.getSimpleName(), AnswerBody.class.getName());
        /**
         * 消息Body类型与消息Body的映射关系(系统消息)
         */
        sSystemBodyParseMap.put(LocalProtocol.SocketBodyFriendNotJoined.class.getSimpleName(), FriendNotJoinedBody.class.getName());
        // The system map is checked before the normal map in both body conversion methods, so a
        // simple name present in both maps resolves to the system body class.
        sSystemBodyParseMap.put(LocalProtocol.SocketBodyNotFriendOfOther.class.getSimpleName(), NotFriendOfOtherBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyCommonSystem.class.getSimpleName(), CommonSystemBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyTempStoreCommonText.class.getSimpleName(), TempStoreCommonTextBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyFileDownloaded.class.getSimpleName(), FileDownloadedBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyCoinRedpacketGrabMessage.class.getSimpleName(), RedpacketReceiveMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupJoin.class.getSimpleName(), GroupJoinBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupLeave.class.getSimpleName(), GroupLeaveBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupDeleteMembers.class.getSimpleName(), GroupDeleteMembersBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAdminDeleteMembers.class.getSimpleName(), GroupAdminDeleteMembersBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSetGroupName.class.getSimpleName(), GroupSetGroupNameBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSetOwner.class.getSimpleName(), GroupSetOwnerBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupInviteMembers.class.getSimpleName(), GroupInviteMembersBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupInviteMemberNotFriend.class.getSimpleName(), GroupInviteMemberNotFriendBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSetInviteVerification.class.getSimpleName(), GroupSetInviteVerificationBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSendInviteVerification.class.getSimpleName(), GroupSendInviteVerificationBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyCancelMessage.class.getSimpleName(), CancelMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSetMemberAlias.class.getSimpleName(), GroupSetMemberAliasBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupRobotAdd.class.getSimpleName(), GroupRobotAddBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupRobotDelete.class.getSimpleName(), GroupRobotDeleteBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupRobotName.class.getSimpleName(), SetGroupRobotNameBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupRobotAvatar.class.getSimpleName(), SetGroupRobotAvatarBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupRobotSendMessage.class.getSimpleName(), SetGroupRobotSendMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyAcceptFriendRequest.class.getSimpleName(), AcceptFriendRequestBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupRobotAddPermission.class.getSimpleName(), SetGroupRobotAddPermissionBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupBindTablePermission.class.getSimpleName(), SetGroupBindTablePermissionBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSetPrivateCountDown.class.getSimpleName(), GroupSetPrivateCountDownBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyContactSetPrivateCountDown.class.getSimpleName(), ContactSetPrivateCountDownBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyTransferSend.class.getSimpleName(), TransferSendBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyContactUseScreenshot.class.getSimpleName(), ContactUseScreenshotBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupUseScreenshot.class.getSimpleName(), GroupUseScreenshotBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyContactMessageDestroy.class.getSimpleName(), ContactMessageDestroyBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupMessageDestroy.class.getSimpleName(), GroupMessageDestroyBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupSendRemindMessage.class.getSimpleName(), SetGroupSendRemindMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySetGroupPrivacyProtect.class.getSimpleName(), SetGroupPrivacyProtectBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyUserVoteMessage.class.getSimpleName(), UserVoteMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyVoteFinishMessage.class.getSimpleName(), VoteFinishMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyP2pFileNotifyMessage.class.getSimpleName(), FileP2pNotifyBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupInviteMemberNotJoined.class.getSimpleName(), GroupInviteMemberNotJoinedBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupNotAllowAddFriendPermission.class.getSimpleName(), GroupNotAllowAddFriendPermissionBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupEveryoneSendMessagePermission.class.getSimpleName(), GroupEveryoneSendMessagePermissionBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAddAdmin.class.getSimpleName(), GroupAddAdminBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupDeleteAdmin.class.getSimpleName(), GroupDeleteAdminBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAddBlackList.class.getSimpleName(), GroupAddBlackListBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupDeleteBlackList.class.getSimpleName(), GroupDeleteBlackListBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAddWhiteList.class.getSimpleName(), GroupAddWhiteListBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupDeleteWhiteList.class.getSimpleName(), GroupDeleteWhiteListBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupUpgrade.class.getSimpleName(), GroupUpgradeBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupUpgradeRequest.class.getSimpleName(), GroupUpgradeRequestBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupMemberAutoJoin.class.getSimpleName(), GroupMemberAutoJoinBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupMemberAutoLeave.class.getSimpleName(), GroupMemberAutoLeaveBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupSendRequestJoinVerification.class.getSimpleName(), GroupSendRequestJoinVerificationBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupMemberOutOfLimit.class.getSimpleName(), GroupMemberOutOfLimitBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupInviteMembersFail.class.getSimpleName(), GroupInviteMembersFailBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAppeal.class.getSimpleName(), GroupAppealBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupAdminAtAllSupport.class.getSimpleName(), GroupAdminAtAllSupportBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGiftRedpacketGrabMessage.class.getSimpleName(), GiftRedpacketGrabBody.class.getName());
        // Single-call and group-call signalling bodies are system messages. In
        // socketMessageToLocalMessage, a system body that fails to convert returns null instead of
        // falling back to a placeholder.
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallCreate.class.getSimpleName(), AVSingleCallCreateBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallAccept.class.getSimpleName(), AVSingleCallAcceptBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallReject.class.getSimpleName(), AVSingleCallRejectBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallBusy.class.getSimpleName(), AVSingleCallBusyBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallCancel.class.getSimpleName(), AVSingleCallCancelBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallNoAnswer.class.getSimpleName(), AVSingleCallNoAnswerBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallHangUp.class.getSimpleName(), AVSingleCallHangUpBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallChangeCallType.class.getSimpleName(), AVSingleCallChangeCallTypeBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySingleCallFinish.class.getSimpleName(), AVSingleCallFinishBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallCreate.class.getSimpleName(), AVGroupCallCreateBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallInvite.class.getSimpleName(), AVGroupCallInviteBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallJoin.class.getSimpleName(), AVGroupCallJoinBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallReject.class.getSimpleName(), AVGroupCallRejectBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallBusy.class.getSimpleName(), AVGroupCallBusyBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallNoAnswer.class.getSimpleName(), AVGroupCallNoAnswerBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallHangup.class.getSimpleName(), AVGroupCallHangupBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallMemberStatusUpdate.class.getSimpleName(), AVGroupCallMemberStatusUpdateBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallFinish.class.getSimpleName(), AVGroupCallFinishBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallNoMemberAccept.class.getSimpleName(), AVGroupCallNoMemberAcceptBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyGroupCallChangeCallType.class.getSimpleName(), AVGroupCallChangeCallTypeBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyCallPing.class.getSimpleName(), AVCallPingBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyCallPing.class.getSimpleName(), AVCallPingBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyWebRtcSDP.class.getSimpleName(), SocketProtocol.SocketBodyWebRtcSDP.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyWebRtcCandidate.class.getSimpleName(), SocketProtocol.SocketBodyWebRtcCandidate.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyP2pFileDownloadRequest.class.getSimpleName(), SocketProtocol.SocketBodyP2pFileDownloadRequest.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyP2pFileDownloadResponse.class.getSimpleName(), SocketProtocol.SocketBodyP2pFileDownloadResponse.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyFormFinishMessage.class.getSimpleName(), FormFinishMessageBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodyLivePreStartTimestampUpdate.class.getSimpleName(), LivePreStartTimestampUpdateBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySendUserGift.class.getSimpleName(), SendUserGiftBody.class.getName());
        sSystemBodyParseMap.put(SocketProtocol.SocketBodySendGroupMemberGift.class.getSimpleName(), SendGroupMemberGiftBody.class.getName());
    }

    //socketMessage -> Message
    public static Message socketMessageToLocalMessage(CommonProtocol.CommonMessage commonMessage) {

        //解析Socket Body
        Object socketBody = MessageConvert.socketMessageToSocketBody(commonMessage);
        // socketMessageToSocketBody returns null only when the message has no body at all. A body
        // it can't parse comes back as the raw CommonMessageBody and is handled further down.
        if (socketBody == null) {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":commonMessage解析失败", true);
            return null;
        }

        /**
         * 设置基本消息
         */
        CommonProtocol.CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();

        // 不支持的消息类型
        if (baseInfo.getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeUndefined) {
            // The basic type is checked only after the body has been parsed. An undefined basic
            // type drops the message even when its body parsed successfully.
            return null;
        }

        // Every field copied from here on comes from baseInfo. The conversation id and the final
        // sender id are worked out separately below.
        Message message = new Message(baseInfo.getMessageId());
        message.setBasicType(baseInfo.getBasicType());
        message.setSequence(baseInfo.getSequence());
        message.setArea(baseInfo.getArea());
        message.setTimestamp(baseInfo.getTimestamp());
        // Anything built by this method counts as received, whoever the sender is.
        message.setSendStatus(MessageSendStatus.RECEIVE);
        message.setPrivateCountDown(baseInfo.getPrivateCountDown());
        message.setExternalUserId(baseInfo.getExternalUserId());
        // Additional is copied only when the field is set, so an unset field leaves the Message's
        // own default in place.
        if (baseInfo.hasAdditional()) {
            message.setAdditional(baseInfo.getAdditional());
        }
        message.setEmojiReply(baseInfo.getEmojiReplyItemsList());

        //不支持私密会话
        ConversationType conversationType = ConversationType.create(baseInfo.getConversationType().getNumber());
        // ConversationType.create maps the wire enum number. A number it doesn't know is treated
        // as UNDEFINED and the message is dropped.
        if (conversationType == ConversationType.UNDEFINED) {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":会话类型为UNDEFINED", true);
            return null;
        }
        // Messages from private single and private group conversations are always rejected here,
        // before any body conversion runs.
        if (conversationType == ConversationType.PRIVATE_SINGLE
                || conversationType == ConversationType.PRIVATE_GROUP) {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":不支持私密", true);
            return null;
        }

        message.setConversationType(conversationType);
        // This raw unread value stays only for messages sent by the current user or by the
        // external user id. For every other sender it is replaced below.
        message.setUnread(baseInfo.getUnread());
        message.setMemberCount(baseInfo.getMemberCount());
        message.setHiddenAvatar(baseInfo.getHiddenAvatar());

        // Protobuf getters return a default instance for an unset message field, so an absent from
        // yields a chat id of 0, not null.
        CommonProtocol.CommonChatIdInfo senderIdInfo = baseInfo.getFrom();
        if (senderIdInfo != null) {
            message.setSenderId(senderIdInfo.getChatId());
            //如果发送者不是自己也不是外域 则设置未读数
            if (message.getSenderId() != Account.getInstance().getUserId() && message.getSenderId() != message.getExternalUserId()) {
                // 有未读且未读过时设置为1，否则为0
                if (baseInfo.getUnread() <= 0) {
                    message.setUnread(0);
                } else {
                    // Unread collapses to a 0/1 flag. For example, unread 3 with readState 0 gives
                    // 1, unread 3 with readState 2 gives 0, and unread 0 gives 0 whatever the
                    // readState.
                    int read = 0;
                    if (baseInfo.getReadState() < 1) {
                        read = 1;
                    }
                    message.setUnread(read);
                }
            }
        }

        //设置conversationId
        message.setConversationId(getCommonMessageConversationId(commonMessage));

        //BUSY,和REJECT类型的消息会话id和发送者id相反
        if (socketBody instanceof SocketProtocol.SocketBodySingleCallBusy || socketBody instanceof SocketProtocol.SocketBodySingleCallReject) {
            // The conversation id is computed above from the original from and to. Only after that
            // is the sender overwritten with the to chat id for busy and reject call bodies, so
            // moving this step earlier would not change the conversation id but would change the
            // sender passed to socketBodyToMessageBody.
            message.setSenderId(baseInfo.getTo().getChatId());
        }

        // A raw CommonMessageBody here means socketMessageToSocketBody could not resolve or parse
        // the body type.
        if (socketBody instanceof CommonProtocol.CommonMessageBody) {
            //对于不支持的类型直接解析成CommonMessageBody，避免message.messageBody空指针
            CommonProtocol.CommonMessageBody commonMessageBody = (CommonProtocol.CommonMessageBody) socketBody;
            // Only normal messages with a non-empty body type are kept in unparsed form. A raw
            // system message is dropped.
            if (StringUtils.isEmpty(commonMessageBody.getBodyType()) || commonMessageBody.getData() == null
                    || baseInfo.getBasicType() != CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
                LogUtils.d(TAG, Account.getInstance().getUserId() + ":data是null", true);
                return null;
            }
            // The raw body type and bytes are stored so the body can be parsed again later. The
            // placeholder text body keeps getMessageBody non-null for display code.
            message.setNotParseBodyType(commonMessageBody.getBodyType());
            message.setNotParseBodyData(commonMessageBody.getData().toByteArray());
            message.setMessageBody(getNotSupportType());
        } else {
            // The body parsed, but no MessageBody may be registered for its class, or its
            // conversion may throw. Both cases come back as null.
            MessageBody body = MessageConvert.socketBodyToMessageBody(socketBody, message.getSenderId(), message.getConversationId(), message.getConversationType()
            );
            if (body != null) {
                message.setMessageBody(body);
            } else {
                // This fallback repeats the raw-body branch above, reading the type and bytes from
                // the original commonMessage instead of the parsed object.
                if (baseInfo.getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal) {
                    message.setNotParseBodyType(commonMessage.getBody().getBodyType());
                    message.setNotParseBodyData(commonMessage.getBody().getData().toByteArray());
                    message.setMessageBody(getNotSupportType());
                } else {
                    /**
                     * 系统消息解析失败不保存
                     */
                    return null;
                }
            }
        }

        // The action is copied last, only for messages that survived every drop check above.
        if (baseInfo.hasAction()) {
            message.setAction(baseInfo.getAction().getAction());
        }

        // The result is null for a missing body, an undefined basic or conversation type, a
        // private conversation, or a system body that could not be converted. Otherwise it is a
        // Message with a non-null body.
        return message;
    }

    /**
     * Turns a parsed protobuf body into a MessageBody by mapping the body's simple class name to a
     * MessageBody class name, making a fresh instance and letting it copy the fields.
     */
    public static MessageBody socketBodyToMessageBody(Object socketBody, int senderId, int conversationId, ConversationType conversationType) {
        MessageBody messageBody;
        /**
         * 消息Body类型与Socket Body类的映射，系统消息 ｜ 正常消息
         */
        String bodyClass = sSystemBodyParseMap.get(socketBody.getClass().getSimpleName());
        // TextUtils.isEmpty treats both a missing key (null) and an empty value as not found.
        // Either one falls through to the normal map.
        if (TextUtils.isEmpty(bodyClass)) {
            bodyClass = sNormalBodyParseMap.get(socketBody.getClass().getSimpleName());
        }
        try {
            // If neither map knows the class, bodyClass is null. Class.forName(null) then throws a
            // NullPointerException, which the catch below turns into a null result.
            messageBody = (MessageBody) Class.forName(bodyClass).newInstance();
            messageBody.socketBodyToLocalBody(socketBody);
            // Cancel bodies are told whether they belong to a group, counting both GROUP and
            // PRIVATE_GROUP. The information comes from the conversation type, not from the body
            // bytes.
            if (messageBody instanceof CancelMessageBody) {
                ((CancelMessageBody) messageBody).setGroup(conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE_GROUP);
            }
            return messageBody;
        } catch (Exception e) {
            // The log names both the protobuf class and the resolved target class, so a missing
            // map entry shows as a null target name.
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":body解析失败" + socketBody.getClass().getSimpleName() + " " + bodyClass + " " + e.getMessage(), true);
        }
        // Reached only through the catch. Callers treat null as "no usable body".
        return null;
    }

    /**
     * Same lookup as socketBodyToMessageBody, but the new MessageBody reads the object through
     * databaseBodyToLocalBody. The argument is therefore expected to be in stored form, such as
     * the result of byteArrayToSocketBodyWidthBodyType.
     */
    public static MessageBody databaseBodyToMessageBody(Object socketBody, int senderId, int conversationId, ConversationType conversationType) {
        MessageBody messageBody;
        /**
         * 消息Body类型与Database Body类的映射，系统消息 ｜ 正常消息
         */
        String bodyClass = sSystemBodyParseMap.get(socketBody.getClass().getSimpleName());
        // The same two maps serve both the stored and the socket paths, so a stored class must be
        // registered under its own simple name.
        if (TextUtils.isEmpty(bodyClass)) {
            bodyClass = sNormalBodyParseMap.get(socketBody.getClass().getSimpleName());
        }
        try {
            // As above, an unregistered class gives a null name, and Class.forName throws inside
            // the try.
            messageBody = (MessageBody) Class.forName(bodyClass).newInstance();
            messageBody.databaseBodyToLocalBody(socketBody);
            if (messageBody instanceof CancelMessageBody) {
                ((CancelMessageBody) messageBody).setGroup(conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE_GROUP);
            }
            return messageBody;
        } catch (Exception e) {
            // Unlike the socket path, this log line does not include the class names.
            LogUtils.d(TAG, Account.getInstance().getUserId() + ":body解析失败", true);
        }
        // Null means the stored body could not be rebuilt.
        return null;
    }

    //socketMessage -> socketBody
    public static Object socketMessageToSocketBody(CommonProtocol.CommonMessage commonMessage) {
        // A missing body is the one case that yields null. The caller uses null to drop the
        // message outright.
        if (!commonMessage.hasBody()) {
            return null;
        }
        CommonProtocol.CommonMessageBody commonMessageBody = commonMessage.getBody();
        /**
         * 消息Body类型与Socket Body类的映射
         */
        try {
            // The body type on the wire is the simple name of a nested class inside
            // SocketProtocol. For example, "SocketBodyText" resolves to SocketProtocol's binary
            // name followed by "$SocketBodyText".
            String bodyClass = commonMessageBody.getBodyType();
            if (StringUtils.isEmpty(bodyClass)) {
                // An empty type name goes straight to the catch below, so the raw body is returned
                // without a class lookup.
                throw new ClassNotFoundException();
            }
            // Resolved classes are cached by type name. Hashtable synchronizes each get and put,
            // but two threads can both miss and then store the same class one after the other.
            Class socketBodyType = sBodyTypeClassMap.get(bodyClass);
            if (socketBodyType == null) {
                socketBodyType = Class.forName(String.format("%s$%s", SocketProtocol.class.getName(), bodyClass));
                sBodyTypeClassMap.put(bodyClass, socketBodyType);
            }
            // Generated protobuf messages expose a static parseFrom(ByteString). Because it is
            // static, invoke gets a null target.
            Method m = socketBodyType.getMethod(SOCKET_BODY_PARSE_METHOD, ByteString.class);
            if (m != null) {
                // A malformed payload makes parseFrom throw. The reflective call wraps that in
                // InvocationTargetException, which the catch below handles.
                return m.invoke(null, commonMessageBody.getData());
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // On any caught failure the raw CommonMessageBody itself is returned.
        // socketMessageToLocalMessage detects it with instanceof and keeps it as unparsed bytes.
        return commonMessageBody;
    }

    //Message -> socketMessage
    public static CommonProtocol.CommonMessage localMessageToSocketMessage(Message message) {
        // Delegates with dealManual false, so the sequence field is left unset in the outgoing
        // message.
        return localMessageToSocketMessage(message, false);
    }

    //Message -> socketMessage
    public static CommonProtocol.CommonMessage localMessageToSocketMessage(Message message, boolean dealManual) {
        // Precondition: message.getMessageBody() must be non-null, since both its basic type and
        // its socket body are read below.
        CommonProtocol.CommonMessage.Builder commonMessageBuilder = CommonProtocol.CommonMessage.newBuilder();

        //通用基本消息部分
        CommonProtocol.CommonMessageBaseInfo.Builder commonMessageBaseInfoBuilder = CommonProtocol.CommonMessageBaseInfo.newBuilder();
        commonMessageBaseInfoBuilder.setMessageId(message.getMessageId());
        // The origin id starts equal to the message id, and replacing the message id is marked as
        // supported.
        commonMessageBaseInfoBuilder.setOriginMessageId(message.getMessageId());
        commonMessageBaseInfoBuilder.setReplaceMessageIdSupport(true);
        commonMessageBaseInfoBuilder.setUnread(message.getUnread());
        commonMessageBaseInfoBuilder.setConversationTypeValue(message.getConversationType().getValue());
        commonMessageBaseInfoBuilder.setTimestamp(message.getTimestamp());
        commonMessageBaseInfoBuilder.setBasicType(message.getMessageBody().getBasicType());
        commonMessageBaseInfoBuilder.setHiddenAvatar(message.isHiddenAvatar());
        commonMessageBaseInfoBuilder.setExternalUserId(message.getExternalUserId());
        if (message.getAdditional() != null) {
            commonMessageBaseInfoBuilder.setAdditional(message.getAdditional());
        }

        // The local sequence is sent only when the caller asks for it through dealManual.
        if (dealManual) {
            commonMessageBaseInfoBuilder.setSequence(message.getSequence());
        }

        //发送者信息部分
        CommonProtocol.CommonChatIdInfo.Builder builder = CommonProtocol.CommonChatIdInfo.newBuilder();
        // The sender always goes into from. The to side depends on the conversation type below.
        builder.setChatId(message.getSenderId());
        commonMessageBaseInfoBuilder.setFrom(builder);

        //频道
        if (message.getConversationType() == ConversationType.CHANNEL) {
            // For channels, the local conversation id is a virtual id. ChannelManager splits it
            // into the channel id at index 0 and the customer id at index 1, the reverse of
            // getVirtualConversationId in getCommonMessageConversationId. The returned array must
            // hold at least two entries.
            int[] ids = ChannelManager.getInstance().getRealConversationId(message.getConversationId());
            CommonProtocol.CommonChatIdInfo.Builder toBuilder = CommonProtocol.CommonChatIdInfo.newBuilder();
            toBuilder.setChatId(ids[0]);
            commonMessageBaseInfoBuilder.setTo(toBuilder);

            CommonProtocol.CommonChatIdInfo.Builder to2Builder = CommonProtocol.CommonChatIdInfo.newBuilder();
            to2Builder.setChatId(ids[1]);
            commonMessageBaseInfoBuilder.setCustomer(to2Builder);

            // Logs the virtual id and the channel and customer ids it resolved to, on every
            // outgoing channel message.
            LogUtil.e(TAG, "channel source: " +message.getConversationId() + ", dest: " + Arrays.toString(ids));

        } else {
            //接受者信息部分
            CommonProtocol.CommonChatIdInfo.Builder builder1 = CommonProtocol.CommonChatIdInfo.newBuilder();
            // For all other conversation types, the conversation id itself is the receiver's chat
            // id.
            builder1.setChatId(message.getConversationId());
            commonMessageBaseInfoBuilder.setTo(builder1);
        }

        commonMessageBaseInfoBuilder.setArea(message.getArea());

        // An action is attached only when the message has one. Otherwise the field stays unset on
        // the wire.
        if (message.getAction() != null) {
            CommonProtocol.CommonMessageAction.Builder actionBuilder = CommonProtocol.CommonMessageAction.newBuilder();
            actionBuilder.setAction(message.getAction());
            commonMessageBaseInfoBuilder.setAction(actionBuilder);
        }

        commonMessageBuilder.setBaseInfo(commonMessageBaseInfoBuilder);

        // 处理消息正文
        CommonProtocol.CommonMessageBody.Builder commonMessageBodyBuilder = CommonProtocol.CommonMessageBody.newBuilder();
        // The body type name written here is what socketMessageToSocketBody later resolves back to
        // a SocketProtocol class, so the two must agree.
        commonMessageBodyBuilder.setBodyType(message.getMessageBody().getSocketBodyType());
        // localBodyToSocketBody is passed to socketBodyToByteArray, which calls build and then
        // toByteArray on it.
        byte[] buf = socketBodyToByteArray(message.getMessageBody().localBodyToSocketBody());
        // If serialization fails, the data field is simply left unset and the message is still
        // sent with its body type.
        if (buf != null) {
            commonMessageBodyBuilder.setData(ByteString.copyFrom(buf));
        }
        commonMessageBuilder.setBody(commonMessageBodyBuilder);

        return commonMessageBuilder.build();
    }

    @SuppressWarnings("unchecked")
    public static Object byteArrayToSocketBodyWidthBodyType(String bodyType, byte[] data) {
        try {
            Class socketBodyType = sBodyTypeClassMap.get(bodyType);
            if (socketBodyType == null) {
                // Builds the nested class's binary name, outer name plus "$" plus the simple name.
                // For example, "DataBaseBodyForm" becomes LocalProtocol's name followed by
                // "$DataBaseBodyForm".
                socketBodyType = Class.forName(String.format("%s$%s", sLocalBodyClassList
                        .contains(bodyType) ? LocalProtocol.class.getName() : SocketProtocol.class.getName(), bodyType));
                sBodyTypeClassMap.put(bodyType, socketBodyType);
            }
            Method m = socketBodyType.getMethod(SOCKET_BODY_PARSE_METHOD, ByteString.class);
            if (m != null) {
                // ByteString.copyFrom copies the bytes. A null data array throws here and ends in
                // the catch.
                return m.invoke(null, ByteString.copyFrom(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike socketMessageToSocketBody, every failure here gives null, not a fallback body.
        return null;
    }

    @SuppressWarnings("unchecked")
    public static byte[] socketBodyToByteArray(Object socketBody) {
        try {
            // An object without a public build(), such as an already built message, throws
            // NoSuchMethodException and yields null.
            Method m = socketBody.getClass().getMethod(SOCKET_BODY_BUILD_METHOD);
            if (m != null) {
                Object socketBodyObject = m.invoke(socketBody);
                if (socketBodyObject != null) {
                    // The second lookup runs on the built object's class, since toByteArray lives
                    // on the message and not on the builder.
                    m = socketBodyObject.getClass().getMethod(SOCKET_BODY_TO_BYTE_ARRAY_METHOD);
                    if (m != null) {
                        Object object = m.invoke(socketBodyObject);
                        // Anything other than a byte array falls through to the null return.
                        if (object instanceof byte[]) {
                            return (byte[]) object;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a fresh placeholder TextBody each time, filled from a string resource. Every caller
     * gets its own instance.
     */
    public static TextBody getNotSupportType() {
        TextBody textBody = new TextBody();
        textBody.setText(ResourceUtils.getString(R.string.brief_message_not_support_type));
        return textBody;
    }

    //返回是否是正常消息
    public static boolean isNormalMessage(String bodyClass) {
        // Takes a simple protobuf class name, not a MessageBody name. The stored form name also
        // counts as normal because it is a key in the normal map.
        return sNormalBodyParseMap.containsKey(bodyClass);
    }

    /**
     * Derives the local conversation id from the base info. Channels get a virtual id, and
     * otherwise the first match wins among: an explicit id, the current user being the sender, a
     * group chat, and an external user.
     */
    public static int getCommonMessageConversationId(CommonProtocol.CommonMessage commonMessage) {
        try {
            CommonProtocol.CommonMessageBaseInfo baseInfo = commonMessage.getBaseInfo();
            // A channel message maps its channel id and customer id to one virtual id through
            // ChannelManager, so each customer in a channel gets a separate conversation.
            if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeChannelChat) {
                int channelId = baseInfo.getTo().getChatId();
                int customerId = baseInfo.getCustomer().getChatId();
                return ChannelManager.getInstance().getVirtualConversationId(channelId, customerId);
            }
            // A non-zero conversation id from the server takes priority over any derivation from
            // from and to.
            if (baseInfo.getConversationId() != 0) {
                return baseInfo.getConversationId();
            } else if (baseInfo.getFrom().getChatId() == Account.getInstance().getUserId()) { //我发送
                // When the current user is the sender, the peer or group is the receiver. For
                // example, user 100 sending to 200 gives 200.
                return baseInfo.getTo().getChatId();
            } else if (baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat || baseInfo.getConversationType() == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat) { //如果是群 取to
                // In group chats, to holds the group id no matter who sent the message.
                return baseInfo.getTo().getChatId();
            } else {
                int externalUserId = baseInfo.getExternalUserId();
                // An external user id the account recognizes flips the choice. A message sent by
                // that external id uses to, and any other sender uses from.
                if (Account.getInstance().isExternalAccount(externalUserId)) {
                    if (baseInfo.getFrom().getChatId() == externalUserId) {
                        return baseInfo.getTo().getChatId();
                    } else {
                        return baseInfo.getFrom().getChatId();
                    }
                } else {
                    // In an ordinary single chat received by the current user, the peer is the
                    // sender. For example, 200 sending to 100 gives 200.
                    return baseInfo.getFrom().getChatId();
                }
            }
        }catch (Exception e){
            // Any exception while reading the fields gives 0, which callers receive as the
            // conversation id.
            return 0;
        }
    }
}
