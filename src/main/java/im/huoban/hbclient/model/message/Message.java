/*
 * Holds one chat message: its sender, conversation, body, timing, send status and protobuf-backed
 * extra data. setSenderId, setConversationId and setMessageBody push the sender and conversation
 * ids into the body so the two stay in step. The can* predicates combine the body type, the send
 * status and the conversation type with lookups in the Account, GroupManager, ContactManager,
 * AppManager and TimeManager singletons to decide which actions a message allows. messageForward
 * builds a sendable copy through clone and MessageCreator. Emoji replies live inside
 * messageExtData, and a display list built from them is cached until setEmojiReply replaces them.
 */
package im.huoban.hbclient.model.message;

import android.text.TextUtils;

import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.NormalBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.RedpacketSendBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.message.system.SystemBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Message implements Serializable, Cloneable {
    private int senderId;
    private MessageBody messageBody;
    private long timestamp;
    private long sequence;
    private String messageId;
    private int conversationId;
    private ConversationType conversationType;
    /**
     * A new message starts as FAIL until something marks it SUCCESS or RECEIVE, and most can*
     * checks below require one of those two states.
     */
    private MessageSendStatus sendStatus = MessageSendStatus.FAIL;
    private int unread = 1;//大于0说明未读
    private boolean offline;
    private String notParseBodyType;
    private byte[] notParseBodyData;
    private boolean isUpdate;
    private int memberCount;
    private int privateCountDown;
    private long messageCountDownTimestamp;
    /**
     * Holds the remaining time derived by refreshCountDownTimestamp as deadline minus now,
     * narrowed to int; messageCountDownTimestamp is the absolute deadline it is computed from.
     */
    private int countDownTimestamp;
    private boolean hiddenAvatar;
    private int externalUserId;
    private CommonProtocol.CommonMessageAdditional additional;
    private long ackSequence;
    private String action;
    private int area;
    private CommonProtocol.CommonMessageBasicType basicType;
    private LocalProtocol.MessageExtData messageExtData;
    private String originMessageId;
    private String originMessageId2;
    /**
     * Cache for getEmojiReplyTextArray; null means it must be rebuilt. setEmojiReply resets it,
     * while setMessageExtData leaves it untouched.
     */
    private List<String> mEmojiReplyTextArray;
    public boolean addUnread;

    public Message(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Replaces the id with a random string from StringUtils, so a copy such as the one
     * messageForward builds is not taken for the source message.
     */
    public void resetMessageId() {
        this.messageId = StringUtils.getRandomString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getOriginMessageId() {
        return originMessageId;
    }

    public void setOriginMessageId(String originMessageId) {
        this.originMessageId = originMessageId;
    }

    public String getOriginMessageId2() {
        return originMessageId2;
    }

    public void setOriginMessageId2(String originMessageId2) {
        this.originMessageId2 = originMessageId2;
    }

    public int getSenderId() {
        return senderId;
    }

    /**
     * The body keeps its own copy of the sender id, so it is updated here as well; with no body
     * yet, setMessageBody copies the id over later.
     */
    public void setSenderId(int senderId) {
        this.senderId = senderId;
        if (messageBody != null) {
            messageBody.setMessageSenderId(senderId);
        }
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }

    /**
     * The body must not be null, because its fields are read directly. Only ids that differ are
     * written, which brings a body built for another message in line with this message's sender
     * and conversation.
     */
    public void setMessageBody(MessageBody messageBody) {
        this.messageBody = messageBody;
        if (this.getSenderId() != messageBody.messageSenderId) {
            messageBody.setMessageSenderId(this.getSenderId());
        }
        if (this.getConversationId() != messageBody.baseConversationId) {
            messageBody.setBaseConversationId(this.getConversationId());
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getConversationId() {
        return conversationId;
    }

    /**
     * Mirrors setSenderId: the conversation id is pushed into any attached body so both report the
     * same conversation.
     */
    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
        if (messageBody != null) {
            messageBody.setBaseConversationId(conversationId);
        }
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getNotParseBodyType() {
        return notParseBodyType;
    }

    public void setNotParseBodyType(String notParseBodyType) {
        this.notParseBodyType = notParseBodyType;
    }

    public byte[] getNotParseBodyData() {
        return notParseBodyData;
    }

    public void setNotParseBodyData(byte[] notParseBodyData) {
        this.notParseBodyData = notParseBodyData;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getPrivateCountDown() {
        return privateCountDown;
    }

    public void setPrivateCountDown(int privateCountDown) {
        this.privateCountDown = privateCountDown;
    }

    /**
     * Setting the deadline recomputes countDownTimestamp right away, so the remaining time is
     * correct without a separate refresh call.
     */
    public void setMessageCountDownTimestamp(long messageCountDownTimestamp) {
        this.messageCountDownTimestamp = messageCountDownTimestamp;
        refreshCountDownTimestamp();
    }

    public long getMessageCountDownTimestamp() {
        return messageCountDownTimestamp;
    }

    public int getCountDownTimestamp() {
        return countDownTimestamp;
    }

    public void setCountDownTimestamp(int countDownTimestamp) {
        this.countDownTimestamp = countDownTimestamp;
    }

    public boolean isHiddenAvatar() {
        return hiddenAvatar;
    }

    public void setHiddenAvatar(boolean hiddenAvatar) {
        this.hiddenAvatar = hiddenAvatar;
    }

    /**
     * When the stored id equals the logged-in account's own id, 0 is returned instead, so callers
     * see no external user for the account's own id.
     */
    public int getExternalUserId() {
        return externalUserId == Account.getInstance().getUserId() ? 0 : externalUserId;
    }

    public void setExternalUserId(int externalUserId) {
        this.externalUserId = externalUserId;
    }

    public CommonProtocol.CommonMessageAdditional getAdditional() {
        return additional;
    }

    public void setAdditional(CommonProtocol.CommonMessageAdditional additional) {
        this.additional = additional;
    }

    public long getAckSequence() {
        return ackSequence;
    }

    public void setAckSequence(long ackSequence) {
        this.ackSequence = ackSequence;
    }

    /**
     * Never returns null; a missing action reads as an empty string.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Bit 0 of area marks a lecture message and bit 1, tested by isQuestion, marks a question; an
     * area of 3 makes both return true, and 0 makes both false.
     */
    public boolean isLecture() {
        return (getArea() & 1) > 0;
    }

    public boolean isQuestion() {
        return (getArea() & 2) > 0;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * An unset basic type reads as CommonMessageBasicTypeNormal, which is the value canForward and
     * canFavorite require on the body.
     */
    public CommonProtocol.CommonMessageBasicType getBasicType() {
        return basicType == null ? CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal : basicType;
    }

    public void setBasicType(CommonProtocol.CommonMessageBasicType basicType) {
        this.basicType = basicType;
    }

    public LocalProtocol.MessageExtData getMessageExtData() {
        return messageExtData;
    }

    public void setMessageExtData(LocalProtocol.MessageExtData messageExtData) {
        this.messageExtData = messageExtData;
    }

    /**
     * True only for a NormalBody message in a GROUP conversation whose group has a live course,
     * sent by someone who is not that course's lecturer, assistant or guest.
     */
    public boolean isChatBarrage() {
        if (getConversationType() != ConversationType.GROUP) {
            return false;
        }

        // The conversation id is used as the group id; if the group is not loaded or has no live
        // course, the message is not treated as barrage.
        Group group = GroupManager.getInstance().getGroup(getConversationId());
        if (group == null || group.getLiveCourse() == null) {
            return false;
        }
        // lecturer, assistants and guests never post barrage messages
        boolean needCheckSender = !(group.getLiveCourse().getLecturerId() == getSenderId()
                || group.getLiveCourse().getAssistantIds().contains(getSenderId())
                || group.getLiveCourse().getGuestIds().contains(getSenderId()));

        return needCheckSender && getMessageBody() instanceof NormalBody;
    }

    /**
     * A deadline of zero or less means no countdown, and countDownTimestamp keeps its last value.
     * For example, a deadline of 1000500 with TimeManager reporting 1000200 gives a remaining
     * value of 300, in whatever unit the two timestamps share.
     */
    public void refreshCountDownTimestamp() {
        if (messageCountDownTimestamp <= 0) {
            return;
        }
        countDownTimestamp = (int) (messageCountDownTimestamp - TimeManager.getInstance().getCurrentTimestamp());
    }

    public boolean canForward() {
        // Despite its name, this flag is true when forwarding is allowed as far as expiry goes: it
        // turns false only for a FileBody whose isExpire() reports true.
        boolean isExpire = true;
        if (getMessageBody() instanceof FileBody) {
            FileBody fileBody = (FileBody) getMessageBody();
            isExpire = !fileBody.isExpire();
        }
        // Forwarding needs all of these: a body type outside the excluded list, a status of
        // SUCCESS or RECEIVE, a file that has not expired, and a body whose basic type is Normal.
        return !(getMessageBody() instanceof VoiceBody
                || getMessageBody() instanceof TransferSendBody
                || getMessageBody() instanceof PersonalCardBody
                || getMessageBody() instanceof GroupCardBody
                || getMessageBody() instanceof RedpacketSendBody
                || getMessageBody() instanceof CoinRedpacketSendBody
                || getMessageBody() instanceof GiftRedpacketSendBody
                || getMessageBody() instanceof VoteBody
                || getMessageBody() instanceof FormBody
                || getMessageBody() instanceof FormDataBody
                || getMessageBody() instanceof FileP2pBody
        )
                && (getSendStatus() == MessageSendStatus.SUCCESS
                   || getSendStatus() == MessageSendStatus.RECEIVE)
                && isExpire
                && getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal;
    }

    /**
     * Follows the same pattern as canForward, but the excluded list differs: VoiceBody may be
     * favorited, while AnswerBody may not.
     */
    public boolean canFavorite() {
        boolean isExpire = true;
        if (getMessageBody() instanceof FileBody) {
            FileBody fileBody = (FileBody) getMessageBody();
            isExpire = !fileBody.isExpire();
        }
        return !(getMessageBody() instanceof PersonalCardBody
                || getMessageBody() instanceof GroupCardBody
                || getMessageBody() instanceof TransferSendBody
                || getMessageBody() instanceof RedpacketSendBody
                || getMessageBody() instanceof CoinRedpacketSendBody
                || getMessageBody() instanceof GiftRedpacketSendBody
                || getMessageBody() instanceof AnswerBody
                || getMessageBody() instanceof VoteBody
                || getMessageBody() instanceof FormBody
                || getMessageBody() instanceof FormDataBody
                || getMessageBody() instanceof FileP2pBody
        )
                && (getSendStatus() == MessageSendStatus.SUCCESS
                   || getSendStatus() == MessageSendStatus.RECEIVE)
                && isExpire
                && getMessageBody().getBasicType() == CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal;
    }

    /**
     * Voice bodies are allowed even though canForward rejects them. Any other body must pass
     * canForward and must not itself be a combined message, so combined messages do not nest.
     */
    public boolean canCombined() {
        return getMessageBody() instanceof VoiceBody || (canForward() && !(getMessageBody() instanceof CombinedMessageBody));
    }

    /**
     * Compares the message's age with a time limit from AppManager. For example, with a limit of
     * 120000 and a message sent 60000 earlier by the same clock, 60000 < 120000 and the message
     * can still be revoked.
     */
    public boolean canRevoke() {
        long currentTimestamp = TimeManager.getInstance().getCurrentTimestamp();
        long cancelMessageTime = AppManager.getInstance().getCancelMessageTime();
        // In group and private-group conversations, a manager of the group is held to the admin
        // limit instead of the normal one.
        if (getConversationType() == ConversationType.GROUP || getConversationType() == ConversationType.PRIVATE_GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null && group.meIsManager()) {
                cancelMessageTime = AppManager.getInstance().getAdminCancelMessageTime();
            }
        }
        // Age is measured from TimeManager's current time, not the device clock, so it matches the
        // clock that stamped the message.
        return currentTimestamp - timestamp < cancelMessageTime;
    }

    /**
     * Decides whether the revoke action is offered at all, apart from the time limit in canRevoke.
     */
    public boolean canShowRevoke() {
        // A group that forbids revoking blocks ordinary members right away, while managers pass on
        // to the checks below.
        if (getConversationType() == ConversationType.GROUP || getConversationType() == ConversationType.PRIVATE_GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null && !group.meIsManager()) {
                if (!group.isCanCancelMessage()) {
                    return false;
                }
            }
        }
        // System, transfer and red-packet bodies can never be revoked, and only messages in
        // SUCCESS or RECEIVE state can be.
        boolean canRevoke = !(getMessageBody() instanceof SystemBody
                || getMessageBody() instanceof TransferSendBody
                || getMessageBody() instanceof CoinRedpacketSendBody
                || getMessageBody() instanceof GiftRedpacketSendBody
                || getMessageBody() instanceof RedpacketSendBody)
                && (getSendStatus() == MessageSendStatus.SUCCESS
                   || getSendStatus() == MessageSendStatus.RECEIVE);
        // A user may revoke their own messages, including those sent under one of their external
        // user ids (see isMine).
        if (isMine()) {
            return canRevoke;
        }
        // Another user's message can be revoked only by a group manager, and only in group or
        // private-group conversations; in every other conversation it stays false.
        if (getConversationType() == ConversationType.GROUP || getConversationType() == ConversationType.PRIVATE_GROUP) {
            Group group = GroupManager.getInstance().getGroup(getConversationId());
            return group != null && group.meIsManager() && canRevoke;
        }
        return false;
    }

    /**
     * Pinning needs a delivered message whose body is not a red packet, transfer, card or system
     * body.
     */
    public boolean canSetTop() {
        return (getSendStatus() == MessageSendStatus.SUCCESS || getSendStatus() == MessageSendStatus.RECEIVE)
                && !(getMessageBody() instanceof RedpacketSendBody
                || getMessageBody() instanceof CoinRedpacketSendBody
                || getMessageBody() instanceof GiftRedpacketSendBody
                || getMessageBody() instanceof TransferSendBody
                || getMessageBody() instanceof PersonalCardBody
                || getMessageBody() instanceof GroupCardBody
                || getMessageBody() instanceof SystemBody);
    }

    /**
     * The private-conversation, status and red-packet checks are collected into enable, and the
     * conversation type then decides which extra checks apply.
     */
    public boolean canReply() {
        boolean enable = (!isPrivate())
                && (getSendStatus() == MessageSendStatus.SUCCESS || getSendStatus() == MessageSendStatus.RECEIVE)
                && !(getMessageBody() instanceof CoinRedpacketSendBody)
                && !(getMessageBody() instanceof GiftRedpacketSendBody);
        // Group and channel conversations need nothing beyond enable.
        if (getConversationType() == ConversationType.GROUP || getConversationType() == ConversationType.CHANNEL) {
            return enable;
        }
        // For the remaining conversation types the conversation id is looked up as a contact; an
        // unknown contact or a service-notification contact allows no reply.
        Contact contact = ContactManager.getInstance().getContact(getConversationId());
        if (contact == null) {
            return false;
        }
        if (contact.isServiceNotification()) {
            return false;
        }
        // A service account allows replies only when its ServiceAccount record is present and
        // reports isReply().
        if (contact.isServiceAccount()) {
            ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(getConversationId());
            if (serviceAccount == null) {
                return false;
            }
            return serviceAccount.isReply() && enable;
        }
        return enable;
    }

    /**
     * Emoji reactions are limited to text and markdown bodies in non-private GROUP conversations
     * that were sent or received.
     */
    public boolean canEmojiReply() {
        if (isPrivate()) {
            return false;
        }
        return (getMessageBody() instanceof TextBody || getMessageBody() instanceof MarkdownBody)
                && getConversationType() == ConversationType.GROUP
                && (getSendStatus() == MessageSendStatus.SUCCESS
                    || getSendStatus() == MessageSendStatus.RECEIVE);
    }

    /**
     * Unlike canEmojiReply, this check ignores the conversation type and send status; only private
     * conversations are excluded.
     */
    public boolean canAddTask() {
        if (isPrivate()) {
            return false;
        }
        return getMessageBody() instanceof TextBody || getMessageBody() instanceof MarkdownBody;
    }

    public boolean isOrderSend() {
        return orderSend;
    }

    public void setOrderSend(boolean orderSend) {
        this.orderSend = orderSend;
    }

    /**
     * Public and declared after its accessors; isOrderSend and setOrderSend read and write it
     * directly.
     */
    public boolean orderSend;

    /**
     * Object.clone makes a shallow copy, so the body, additional, ext data, byte array and emoji
     * cache are shared with the source rather than duplicated. The catch returns null, which is
     * why messageForward checks for null.
     */
    @Override
    public Message clone(){
        Message message = null;
        try {
            message = (Message)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns a copy prepared for sending again: no external user, a fresh id and no additional
     * data. Some body types are instead rebuilt as new messages, whose conversation id is 0 and
     * type UNDEFINED until the caller assigns a target.
     */
    public Message messageForward() {
        Message message = clone();
        // For the rebuilt types below, these resets on the clone are thrown away, because message
        // is replaced by a message from MessageCreator.
        if (message != null) {
            message.setExternalUserId(0);
            message.resetMessageId();
            message.setAdditional(null);
            if (message.getMessageBody() != null) {
                // The branches are tested in order, so a body that matches an earlier type takes
                // that branch even if it is also a TextBody. Each rebuilt type turns into a
                // share-url or plain text message.
                if (message.getMessageBody() instanceof UrlWithButtonBody) {
                    UrlWithButtonBody msg = (UrlWithButtonBody) message.getMessageBody();
                    message = MessageCreator.createShareUrlMessage(0, ConversationType.UNDEFINED, msg.getButtonUrl(), msg.getTitle(), msg.getBody(), "", null, "");
                } else  if (message.getMessageBody() instanceof MarkdownBody) {
                    MarkdownBody msg = (MarkdownBody) message.getMessageBody();
                    message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, msg.getCopyText(), null);
                } else  if (message.getMessageBody() instanceof HbOfficeBody) {
                    HbOfficeBody msg = (HbOfficeBody) message.getMessageBody();
                    message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, msg.getParseText(), null);
                } else if (message.getMessageBody() instanceof RemindMessageBody) {
                    RemindMessageBody msg = (RemindMessageBody) message.getMessageBody();
                    message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, msg.getText(), null);
                } else if (message.getMessageBody() instanceof TextBody) {
                    TextBody msg = (TextBody) message.getMessageBody();
                    message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, msg.getText(), null);
                    // The cast is needed because createTextMessage returns a Message; its body is
                    // assumed to be a TextBody here.
                    TextBody msg2 = (TextBody) message.getMessageBody();
                    msg2.setUrl(msg.getUrl());
                    msg2.setShareInfo(msg.getShareInfo());
                } else if (message.getMessageBody() instanceof TaskBody) {
                    TaskBody msg = (TaskBody) message.getMessageBody();
                    message = MessageCreator.createTextMessage(0, 0, ConversationType.UNDEFINED, StringUtils.stringTrim(msg.getContent()), null);
                }
            }
        }
        return message;
    }

    public boolean canDelete() {
        return true;
    }

    public boolean canMultipleChoice() {
        return true;
    }

    public boolean isDiscuss() {
        return true;
    }

    /**
     * True when the sender is the logged-in account itself or any of the account's external user
     * ids.
     */
    public boolean isMine() {
        return Account.getInstance().getUserId() == this.getSenderId()
                || Account.getInstance().getExternalUserIds().contains(this.getSenderId());
    }

    /**
     * Private single and private group chats count as private; canReply, canEmojiReply and
     * canAddTask all reject them.
     */
    public boolean isPrivate() {
        return conversationType == ConversationType.PRIVATE_SINGLE || conversationType == ConversationType.PRIVATE_GROUP;
    }


    /**
     * Copies field by field and shares references; the body and byte array stay shared with the
     * source. ackSequence, basicType, messageExtData, the origin ids, the emoji cache, addUnread
     * and orderSend are not copied.
     */
    public void copyMessage(Message message) {
        senderId = message.getSenderId();
        messageBody = message.getMessageBody();
        timestamp = message.getTimestamp();
        sequence = message.getSequence();
        messageId = message.getMessageId();
        conversationId = message.getConversationId();
        conversationType = message.getConversationType();
        sendStatus = message.getSendStatus();
        unread = message.getUnread();
        offline = message.isOffline();
        notParseBodyType = message.getNotParseBodyType();
        notParseBodyData = message.getNotParseBodyData();
        isUpdate = message.isUpdate();
        memberCount = message.getMemberCount();
        privateCountDown = message.getPrivateCountDown();
        messageCountDownTimestamp = message.getMessageCountDownTimestamp();
        countDownTimestamp = message.getCountDownTimestamp();
        hiddenAvatar = message.isHiddenAvatar();
        // Read through getExternalUserId, so a source holding the account's own id arrives here as
        // 0.
        externalUserId = message.getExternalUserId();
        additional = message.getAdditional();
        // Read through getAction, so a null action on the source becomes an empty string here.
        action = message.getAction();
        area = message.getArea();
    }

    /**
     * Prints only the core fields up to memberCount; the countdown, area, protobuf and emoji data
     * are left out.
     */
    @Override
    public String toString() {
        return "Message{" +
                "senderId=" + senderId +
                ", messageBody=" + messageBody +
                ", timestamp=" + timestamp +
                ", sequence=" + sequence +
                ", messageId='" + messageId + '\'' +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", sendStatus=" + sendStatus +
                ", unread=" + unread +
                ", offline=" + offline +
                ", notParseBodyType='" + notParseBodyType + '\'' +
                ", notParseBodyData=" + Arrays.toString(notParseBodyData) +
                ", isUpdate=" + isUpdate +
                ", memberCount=" + memberCount +
                '}';
    }

    /**
     * Replaces every stored emoji reply with the given list, so an empty or null list clears the
     * existing replies.
     */
    public void setEmojiReply(List<CommonProtocol.CommonMessageEmojiReply> emojiReplyList) {
        // Nothing to do when there are no stored replies and none are given; this avoids creating
        // an empty MessageExtData.
        if ((messageExtData == null || EmptyUtils.isEmpty(messageExtData.getEmojiReplyItemsList()))
                && EmptyUtils.isEmpty(emojiReplyList)) {
            return;
        }
        LocalProtocol.MessageExtData.Builder messageExtDataBuilder = messageExtData != null
                ? messageExtData.toBuilder()
                : LocalProtocol.MessageExtData.newBuilder();
        // The builder starts from the existing ext data so its other fields survive, and only the
        // reply items are cleared and re-added.
        messageExtDataBuilder.clearEmojiReplyItems();
        if (!EmptyUtils.isEmpty(emojiReplyList)) {
            messageExtDataBuilder.addAllEmojiReplyItems(emojiReplyList);
        }
        messageExtData = messageExtDataBuilder.build();
        // The display cache is built from the old replies, so it is dropped and rebuilt on the
        // next getEmojiReplyTextArray call.
        mEmojiReplyTextArray = null;
    }

    /**
     * Returns a new mutable copy of the replies, or null rather than an empty list when there are
     * none.
     */
    public List<CommonProtocol.CommonMessageEmojiReply> getEmojiReply() {
        return messageExtData != null && !EmptyUtils.isEmpty(messageExtData.getEmojiReplyItemsList())
                ? new ArrayList<>(messageExtData.getEmojiReplyItemsList())
                : null;
    }

    public List<String> getEmojiReplyTextArray() {
        return getEmojiReplyTextArray(true);
    }

    /**
     * showMore only counts on the call that builds the cache; later calls return the cached list
     * whatever flag they pass.
     */
    public List<String> getEmojiReplyTextArray(boolean showMore) {
        // An empty list is cached too, so a message without replies is not rescanned until
        // setEmojiReply clears the cache.
        if (mEmojiReplyTextArray != null) {
            return mEmojiReplyTextArray;
        }
        mEmojiReplyTextArray = new ArrayList<>();
        if (messageExtData == null || EmptyUtils.isEmpty(messageExtData.getEmojiReplyItemsList())) {
            return mEmojiReplyTextArray;
        }
        // Groups reply names by emoji index and keeps each index's first-seen order. For example,
        // replies A on 3, B on 5 and C on 3 give 3 to "A，C" and 5 to "B".
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        for (CommonProtocol.CommonMessageEmojiReply emojiReply : messageExtData.getEmojiReplyItemsList()) {
            String name = ContactManager.getInstance().getContactName(emojiReply.getUserId());
            // Replies from users whose contact name resolves empty are dropped, so they do not
            // show in the list.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (linkedHashMap.containsKey(emojiReply.getEmojiIndex())) {
                String names = linkedHashMap.get(emojiReply.getEmojiIndex());
                // Names under the same emoji are joined with a full-width comma, in the order the
                // replies are stored.
                linkedHashMap.put(emojiReply.getEmojiIndex(), names + "，" + name);
            } else {
                linkedHashMap.put(emojiReply.getEmojiIndex(), name);
            }
        }
        // Each line is the emoji tag followed by the names, or just the names when no tag exists
        // for that index; the earlier example yields two lines.
        for (Map.Entry<Integer,String> entry : linkedHashMap.entrySet()) {
            String emojiTag = EmojiManager.getInstance().getEmojiByIndex(entry.getKey());
            if (!StringUtils.isEmpty(emojiTag)) {
                mEmojiReplyTextArray.add(emojiTag + entry.getValue());
            } else {
                mEmojiReplyTextArray.add(entry.getValue());
            }
        }

        // The "more_emoji" marker is appended only when at least one line was built, so it never
        // appears in an otherwise empty list.
        if (!EmptyUtils.isEmpty(mEmojiReplyTextArray) && showMore) {
            mEmojiReplyTextArray.add("more_emoji");
        }

        return mEmojiReplyTextArray;
    }
}
