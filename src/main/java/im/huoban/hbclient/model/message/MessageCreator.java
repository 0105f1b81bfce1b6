/*
 * Static factories that build outgoing Message objects for text, links, cards, images, video,
 * music, files, system notices, reminders and audio/video call signals. Every factory fills a body
 * and hands it to createMessage. createMessage builds the message from a random string and sets
 * the sender id, conversation id and type, the current time from TimeManager and the SENDING
 * status. Text messages are cut to CHAT_INPUT_MAX_LIMIT and, in group conversations, scanned for
 * an @all mention that is added to the mention list. The received-style builders overwrite the
 * sequence, timestamp and status afterwards.
 */
package im.huoban.hbclient.model.message;

import android.graphics.Bitmap;
import android.text.TextUtils;

import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.sendScript.SendScriptImageExtra;
import im.huoban.hbclient.model.message.sendScript.SendScriptLiver;
import im.huoban.hbclient.model.message.sendScript.SendScriptLiverInfo;
import im.huoban.hbclient.model.message.sendScript.SendScriptMiniApp;
import im.huoban.hbclient.model.message.system.AVCallPingBody;
import im.huoban.hbclient.model.message.system.AVGroupCallBusyBody;
import im.huoban.hbclient.model.message.system.AVGroupCallChangeCallTypeBody;
import im.huoban.hbclient.model.message.system.AVGroupCallCreateBody;
import im.huoban.hbclient.model.message.system.AVGroupCallHangupBody;
import im.huoban.hbclient.model.message.system.AVGroupCallInviteBody;
import im.huoban.hbclient.model.message.system.AVGroupCallJoinBody;
import im.huoban.hbclient.model.message.system.AVGroupCallRejectBody;
import im.huoban.hbclient.model.message.system.AVSingleCallAcceptBody;
import im.huoban.hbclient.model.message.system.AVSingleCallBusyBody;
import im.huoban.hbclient.model.message.system.AVSingleCallCancelBody;
import im.huoban.hbclient.model.message.system.AVSingleCallChangeCallTypeBody;
import im.huoban.hbclient.model.message.system.AVSingleCallCreateBody;
import im.huoban.hbclient.model.message.system.AVSingleCallHangUpBody;
import im.huoban.hbclient.model.message.system.AVSingleCallRejectBody;
import im.huoban.hbclient.model.message.system.CommonSystemBody;
import im.huoban.hbclient.model.message.system.FriendNotJoinedBody;
import im.huoban.hbclient.model.message.system.NotFriendOfOtherBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCreator {
    /**
     * Largest number of UTF-16 chars kept from a text message; createTextMessage cuts longer text
     * to this length and drops mentions that reach past it.
     */
    public static final int CHAT_INPUT_MAX_LIMIT = 10000;

    /**
     * Shared tail of every factory: builds a new Message from a random string supplied by
     * StringUtils and fills the header fields before attaching the body. The conversationType is
     * stored exactly as passed in.
     */
    private static Message createMessage(int conversationId, int toId, ConversationType conversationType, MessageBody body) {
        Message message = new Message(StringUtils.getRandomString());
        Account account = Account.getInstance();
        // When toId belongs to an external account, that id is recorded both as sender and as
        // external user; otherwise the current user is the sender and the external id is 0.
        boolean isExternal = account.isExternalAccount(toId);
        message.setSenderId(isExternal ? toId : account.getUserId());
        message.setExternalUserId(isExternal ? toId : 0);
        message.setConversationId(conversationId);
        message.setConversationType(conversationType);
        // Local clock time and SENDING are the outgoing defaults; the received-style builders
        // below replace both, plus the sequence, after this method returns.
        message.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        message.setSendStatus(MessageSendStatus.SENDING);
        message.setMessageBody(body);
        return message;
    }

    public static Message createTextMessage(int conversationId, int toId, ConversationType conversationType, String text, List<AtId> atUserInfos) {
        TextBody body = new TextBody();
        // Truncation runs before @all detection, so the offsets computed below refer to the text
        // actually stored. A 10005-char text keeps chars 0 to 9999.
        if (text.length() > CHAT_INPUT_MAX_LIMIT) {
            text = text.substring(0, CHAT_INPUT_MAX_LIMIT);
            if (atUserInfos != null) {
                Iterator<AtId> iterator = atUserInfos.iterator();
                while (iterator.hasNext()) {
                    AtId atInfo = iterator.next();
                    // A mention is dropped when it starts at or past the cut or ends beyond it.
                    // One spanning 9998 to 10003 is removed, while 9990 to 10000 survives because
                    // its end equals the limit.
                    if (atInfo.getStart() >= CHAT_INPUT_MAX_LIMIT || atInfo.getEnd() > CHAT_INPUT_MAX_LIMIT) {
                        iterator.remove();
                    }
                }
            }
        }

        body.setText(text);
        // 区分是否是助教，目前只有直播群支持助教权限
        boolean isAssistant = true;
        // isAssistant becomes false only in a GROUP conversation whose group has a live course and
        // where the current user is neither an assistant, a guest nor the lecturer. PRIVATE_GROUP,
        // other types, and groups that are not found or have no course keep it true.
        if (conversationType == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null && group.getLiveCourse() != null) {
                LiveCourse liveCourse = group.getLiveCourse();
                if (!liveCourse.getAssistantIds().contains(Account.getInstance().getUserId()) && !liveCourse.getGuestIds().contains(Account.getInstance().getUserId())) {
                   if (liveCourse.getLecturerId() != Account.getInstance().getUserId()) {
                       isAssistant = false;
                   }
                }
            }
        }

        boolean atAll = false;
        // A null list is replaced, so the body always receives a non-null list, even when no
        // mention is added.
        if (atUserInfos == null) {
            atUserInfos = new ArrayList<>();
        }

        // @all is recognised only for GROUP and PRIVATE_GROUP conversations, and in a live-course
        // group only for its assistants, guests and lecturer.
        if (isAssistant && (conversationType == ConversationType.GROUP || conversationType == ConversationType.PRIVATE_GROUP)) {
            boolean isExistAtAll = false;
            // A userId of 0 marks an @all entry; if the caller already supplied one, no second
            // entry is added below.
            for (AtId atId : atUserInfos) {
                if (atId.getUserId() == 0) {
                    isExistAtAll = true;
                    break;
                }
            }

            int atStart = 0;
            int atEnd = 0;
            // The branches are tried in order, and the first match fixes the range. "@all", "@ALL"
            // and "@所有人" are each 4 chars long, so a whole-text match spans 0 to 4.
            if (text.equals("@all") || text.equals("@ALL") || text.equals("@所有人")) {
                atAll = true;
                atEnd = 4;
            } else if (text.startsWith("@all ") || text.startsWith("@ALL ") || text.startsWith("@所有人 ")) {
                atAll = true;
                atEnd = 4;
            } else if (text.contains(" @all ") || text.contains(" @ALL ") || text.contains(" @所有人 ")) {
                atAll = true;
                int atAll1 = text.indexOf(" @all ");
                // An absent spelling becomes Integer.MAX_VALUE so that Math.min ignores it. The
                // contains check above guarantees at least one is found, so the +1 below cannot
                // overflow.
                if (atAll1 < 0) {
                    atAll1 = Integer.MAX_VALUE;
                }
                int atAll2 = text.indexOf(" @ALL ");
                if (atAll2 < 0) {
                    atAll2 = Integer.MAX_VALUE;
                }
                int atAll3 = text.indexOf(" @所有人 ");
                if (atAll3 < 0) {
                    atAll3 = Integer.MAX_VALUE;
                }
                // The +1 skips the leading space. In "hi @all there" the pattern " @all " is at
                // index 2, giving start 3 and end 7.
                atStart = Math.min(Math.min(atAll1, atAll2), atAll3) + 1;
                atEnd = atStart + 4;
            } else if (text.endsWith(" @all") || text.endsWith(" @ALL") || text.endsWith(" @所有人")) {
                atAll = true;
                atEnd = text.length();
                atStart = text.length() - 4;
            }

            // atAll can be true while nothing is added, when the caller's list already held a
            // userId 0 entry; that entry's range is then kept as given.
            if (atAll && !isExistAtAll) {
                atUserInfos.add(new AtId(0, atStart, atEnd));
            }
        }

        // atAll stays false for other conversation types, for users without staff roles in
        // live-course groups, and for text that matches no pattern.
        body.setAtAll(atAll);
        body.setAtUserInfos(atUserInfos);

        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Reply variant: the same as createTextHasUrlMessage with a null url.
     */
    public static Message createTextMessage(int conversationId, int toId, ConversationType conversationType, String text, List<AtId> atUserInfos, Message replyMessage) {
        return createTextHasUrlMessage(conversationId, toId, conversationType, text, atUserInfos, replyMessage, null);
    }

    public static Message createTextHasUrlMessage(int conversationId, int toId, ConversationType conversationType, String text, List<AtId> atUserInfos, Message replyMessage, String url) {
        Message message = createTextMessage(conversationId, toId, conversationType, text, atUserInfos);
        // The cast holds because createTextMessage always builds a TextBody. The reply and url are
        // set after the @all handling and do not affect it.
        TextBody textBody = (TextBody) message.getMessageBody();
        textBody.setOriginMessage(replyMessage);
        textBody.setUrl(url);
        return message;
    }

    /**
     * Quick link share: the url doubles as the body text, the title is the fixed "[链接]"
     * placeholder, and the image URL field holds the string "true" from String.valueOf.
     */
    public static Message createShareUrlMessage(int conversationId,  int toId, ConversationType conversationType, String url) {
        ShareUrlBody body = new ShareUrlBody();
        body.setUrl(url);
        body.setBody(url);
        body.setTitle("[链接]");
        body.setImageUrl(String.valueOf(true));
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Link share with an optional title and toId 0. A null or empty title falls back to "[链接]";
     * any other title is stored with keepTitle set to true.
     */
    public static Message createShareUrlMessage(int conversationId, ConversationType conversationType, String title, String url) {
        ShareUrlBody body = new ShareUrlBody();
        body.setUrl(url);
        body.setBody(url);
        if (TextUtils.isEmpty(title)) {
            body.setTitle("[链接]");
        } else {
            body.setTitle(title);
            body.setKeepTitle(true);
        }
        body.setImageUrl(String.valueOf(true));
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Full link card with a title, text, image URL and local path supplied by the caller; toId is
     * 0.
     */
    public static Message createShareUrlMessage(int conversationId, ConversationType conversationType, String url, String title, String text, String imageUrl,String appKey,String localPath) {
        ShareUrlBody body = new ShareUrlBody();
        body.setUrl(url);
        body.setTitle(title);
        body.setBody(text);
        body.setImageUrl(imageUrl);
        body.setLocalPath(localPath);
        // appKey is set only when non-empty, so a null or empty key leaves the body's own default
        // in place.
        if (!StringUtils.isEmpty(appKey)){
            body.setAppKey(appKey);
        }
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Card builders copy their arguments into the body unchanged and pass toId 0 to createMessage.
     */
    public static Message createPersonalCardMessage(int conversationId, ConversationType conversationType, int userId, String name, CommonProtocol.CommonUserType type) {
        PersonalCardBody body = new PersonalCardBody();
        body.setUserId(userId);
        body.setName(name);
        body.setType(type);
        return createMessage(conversationId, 0, conversationType, body);
    }

    public static Message createGroupCardMessage(int conversationId, ConversationType conversationType, int groupId, String groupName, boolean isPrivateGroup) {
        GroupCardBody body = new GroupCardBody();
        body.setGroupId(groupId);
        body.setGroupName(groupName);
        body.setPrivate(isPrivateGroup);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * preStartTimestamp and fixedLive are stored as given; nothing is checked against the current
     * time.
     */
    public static Message createLiveCourseCard(int conversationId, ConversationType conversationType, String courseId, String title, String coverUrl, long preStartTimestamp, boolean fixedLive) {
        LiveCourseCardBody body = new LiveCourseCardBody();
        body.setCourseId(courseId);
        body.setTitle(title);
        body.setCoverUrl(coverUrl);
        body.setPreStartTimestamp(preStartTimestamp);
        body.setFixedLive(fixedLive);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * The emotion body keeps the given image item and local path; toId is 0.
     */
    public static Message createEmotionMessage(int conversationId, ConversationType conversationType, ImageBodyItem emotion, String localPath) {
        EmotionBody body = new EmotionBody();
        body.setEmotion(emotion);
        body.setLocalPath(localPath);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Bitmap variant: writes the bitmap to a file via ImageUtils, records its pixel and byte size,
     * then recycles it, so the caller must not use the bitmap after this call.
     */
    public static Message createImageMessage(int conversationId, int toId, ConversationType conversationType, Bitmap bitmap, boolean isOrigin) {
        ImageBody body = new ImageBody();
        ImageBodyItem originImage = new ImageBodyItem();

        String localPath = ImageUtils.writePrivateBitmap(bitmap);
        // Width and height come from the bitmap itself, not from the written file, and are read
        // before the recycle below.
        originImage.setWidth(bitmap.getWidth());
        originImage.setHeight(bitmap.getHeight());
        // The byte size is set only when the write returned a path whose file exists. The file
        // length is cast to int.
        if (localPath != null && FileUtils.isFileExists(localPath)) {
            int size = (int) new File(localPath).length();
            originImage.setSize(size);
        }
        // localPath is null here when ImageUtils returned no path; it is stored as is.
        body.setLocalPath(localPath);
        body.setOriginImage(originImage);
        // The isRecycled check skips the recycle when the caller already recycled the bitmap.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        body.setOrigin(isOrigin);
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Path variant: width, height and byte size come from the caller and are not read from the
     * file.
     */
    public static Message createImageMessage(int conversationId, int toId, ConversationType conversationType, String localPath, boolean isOrigin, int originImageWidth, int originImageHeight, int originImageSize) {
        ImageBody body = new ImageBody();
        ImageBodyItem originImage = new ImageBodyItem();

        // When ImageUtils.fileIsPrivatePath returns true, the path is replaced by the one
        // writePrivateFile returns, and the body stores that new path.
        if (ImageUtils.fileIsPrivatePath(localPath)) {
            localPath = ImageUtils.writePrivateFile(localPath);
        }
        originImage.setWidth(originImageWidth);
        originImage.setHeight(originImageHeight);
        originImage.setSize(originImageSize);
        body.setLocalPath(localPath);
        body.setOriginImage(originImage);
        body.setOrigin(isOrigin);
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Copies size, name, duration, the remote thumbnail and video URLs, and the local path from
     * the media item.
     */
    public static Message createVideoMessage(int conversationId, int toId, ConversationType conversationType, MediaItem mediaItem) {
        VideoBody body = new VideoBody();
        body.setWidth(mediaItem.getWidth());
        body.setHeight(mediaItem.getHeight());
        // The long size is narrowed to int, keeping only its low 32 bits.
        body.setSize((int) mediaItem.getSize());
        body.setName(mediaItem.getName());
        body.setDuration(mediaItem.getDuration());
        body.setImageUrl(mediaItem.getRemoteThumbPath());
        body.setUrl(mediaItem.getRemotePath());
        body.setLocalPath(mediaItem.getPath());
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * A music share stores only the url; as with link shares, the image URL field holds "true".
     */
    public static Message createMusicMessage(int conversationId, ConversationType conversationType, String url) {
        MusicBody body = new MusicBody();
        body.setUrl(url);
        body.setImageUrl(String.valueOf(true));
        return createMessage(conversationId, 0, conversationType, body);
    }

    public static Message createFileMessage(int conversationId, ConversationType conversationType, String fileName, long size, String url, String localPath) {
        FileBody body = new FileBody();
        body.setFileName(fileName);
        // size holds the value narrowed to int, while fileSize keeps the full long, so files above
        // Integer.MAX_VALUE bytes still carry their real length in fileSize.
        body.setSize((int) size);
        body.setFileSize(size);
        body.setLocalPath(localPath);
        body.setUrl(url);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Peer-to-peer file offer: no URL is set, only the name, the two sizes and the local path.
     */
    public static Message createFileP2pMessage(int conversationId, ConversationType conversationType,
                                               String fileName, long size, String localPath) {
        FileP2pBody body = new FileP2pBody();
        body.setSize((int) size);
        body.setFileSize(size);
        body.setFileName(fileName);
        body.setLocalPath(localPath);
        // The initial transfer status is Waiting.
        body.setStatus(FileP2pStatus.Waiting);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Wraps a body the caller already built, using the same header defaults as every other
     * factory.
     */
    public static Message createMessageHasMessageBody(int conversationId, int toId, ConversationType conversationType, MessageBody body) {
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Local system notice: built as an outgoing message, then its sequence and timestamp are set
     * to the given values and its status to RECEIVE. These setters must follow createMessage,
     * which would otherwise overwrite them.
     */
    public static Message createSystemMessage(int conversationId, int toId, ConversationType conversationType, long sequence, long timestamp, String text) {
        CommonSystemBody body = new CommonSystemBody();
        body.setText(text);
        Message message = createMessage(conversationId, toId, conversationType, body);
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSendStatus(MessageSendStatus.RECEIVE);
        return message;
    }

    /**
     * Same pattern as createSystemMessage, with a body that carries no text.
     */
    public static Message createNotFriendOfOther(int conversationId, ConversationType conversationType, long sequence, long timestamp) {
        NotFriendOfOtherBody body = new NotFriendOfOtherBody();
        Message message = createMessage(conversationId, 0, conversationType, body);
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSendStatus(MessageSendStatus.RECEIVE);
        return message;
    }

    public static Message createFriendNotJoined(int conversationId, ConversationType conversationType, long sequence, long timestamp) {
        FriendNotJoinedBody body = new FriendNotJoinedBody();
        // The conversation id is also stored as the body's user id.
        body.setUserId(conversationId);
        Message message = createMessage(conversationId, 0, conversationType, body);
        message.setSequence(sequence);
        message.setTimestamp(timestamp);
        message.setSendStatus(MessageSendStatus.RECEIVE);
        return message;
    }

    /**
     * The caller prepares the reminder body; only the header is added here.
     */
    public static Message createRemindMessage(int conversationId, ConversationType conversationType, RemindMessageBody body) {
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Single-call signals share one shape: the body holds the channel name and call type, the
     * conversation type is fixed to SINGLE, and toId is 0.
     */
    public static Message createSingleCallCreate(int conversationId, String channelName, CallType callType) {
        AVSingleCallCreateBody singleCallCreateBody = new AVSingleCallCreateBody();
        singleCallCreateBody.setChannelName(channelName);
        singleCallCreateBody.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, singleCallCreateBody);
    }

    public static Message createSingleCallAccept(int conversationId, String channelName, CallType callType) {
        AVSingleCallAcceptBody body = new AVSingleCallAcceptBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    public static Message createSingleCallReject(int conversationId, String channelName, CallType callType) {
        AVSingleCallRejectBody body = new AVSingleCallRejectBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    public static Message createSingleCallBusy(int conversationId, String channelName, CallType callType) {
        AVSingleCallBusyBody body = new AVSingleCallBusyBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    public static Message createSingleCallCancel(int conversationId, String channelName, CallType callType) {
        AVSingleCallCancelBody body = new AVSingleCallCancelBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    public static Message createSingleCallHangUp(int conversationId, String channelName, CallType callType) {
        AVSingleCallHangUpBody body = new AVSingleCallHangUpBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    public static Message createSingleChangeCallType(int conversationId, String channelName, CallType callType) {
        AVSingleCallChangeCallTypeBody body = new AVSingleCallChangeCallTypeBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(conversationId, 0, ConversationType.SINGLE, body);
    }

    /**
     * Group call start: records the current user's name as creator, always uses VOICE and stores
     * the joinedIds list.
     */
    public static Message createGroupCallCreate(int groupId, String channelName, List<Integer> joinedIds) {
        AVGroupCallCreateBody body = new AVGroupCallCreateBody();
        body.setCreatorName(Account.getInstance().getName());
        body.setCallType(CallType.VOICE);
        body.setChannelName(channelName);
        body.setUserIds(joinedIds);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    /**
     * Invite also fixes the call type to VOICE.
     */
    public static Message createGroupCallInvite(int groupId, String channelName, List<Integer> joinedIds) {
        AVGroupCallInviteBody body = new AVGroupCallInviteBody();
        body.setChannelName(channelName);
        body.setCallType(CallType.VOICE);
        body.setUserIds(joinedIds);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    /**
     * Join, reject, busy and hangup signals carry only the channel name; no call type is set here.
     */
    public static Message createGroupCallJoin(int groupId, String channelName) {
        AVGroupCallJoinBody body = new AVGroupCallJoinBody();
        body.setChannelName(channelName);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    public static Message createGroupCallReject(int groupId, String channelName) {
        AVGroupCallRejectBody body = new AVGroupCallRejectBody();
        body.setChannelName(channelName);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    public static Message creaetGroupCallBusy(int groupId, String channelName) {
        AVGroupCallBusyBody body = new AVGroupCallBusyBody();
        body.setChannelName(channelName);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    public static Message createGroupCallHangup(int groupId, String channelName) {
        // Logs at error level with the tag SocketP before building; the message has the same shape
        // as the other group signals.
        LogUtils.e("SocketP", "createGroupCallHangup ");
        AVGroupCallHangupBody body = new AVGroupCallHangupBody();
        body.setChannelName(channelName);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    /**
     * Only this group signal takes the call type from the caller; create and invite fix it to
     * VOICE.
     */
    public static Message createGroupCallChangeCallType(int groupId, String channelName, CallType callType) {
        AVGroupCallChangeCallTypeBody body = new AVGroupCallChangeCallTypeBody();
        body.setChannelName(channelName);
        body.setCallType(callType);
        return createMessage(groupId, 0, ConversationType.GROUP, body);
    }

    /**
     * Ping takes the conversation type from the caller, unlike the signals above, which fix it to
     * SINGLE or GROUP.
     */
    public static Message createCallPing(int conversationId, ConversationType conversationType, String channelName) {
        AVCallPingBody body = new AVCallPingBody();
        body.setChannelName(channelName);
        return createMessage(conversationId, 0, conversationType, body);
    }

    /**
     * Script variant: the original and thumbnail items are copied field by field from imageExtra,
     * remote URLs included. Both info objects must be non-null, and no local path is set here.
     */
    public static Message createImageMessage(int conversationId, int toId, ConversationType conversationType, SendScriptImageExtra imageExtra, boolean isOrigin) {
        ImageBody body = new ImageBody();
        ImageBodyItem originImage = new ImageBodyItem();
        originImage.setWidth(imageExtra.getOriginImageInfo().getWidth());
        originImage.setHeight(imageExtra.getOriginImageInfo().getHeight());
        originImage.setUrl(imageExtra.getOriginImageInfo().getUrl());
        originImage.setSize(imageExtra.getOriginImageInfo().getSize());
        ImageBodyItem thumbImage = new ImageBodyItem();
        thumbImage.setWidth(imageExtra.getThumbImageInfo().getWidth());
        thumbImage.setHeight(imageExtra.getThumbImageInfo().getHeight());
        thumbImage.setUrl(imageExtra.getThumbImageInfo().getUrl());
        thumbImage.setSize(imageExtra.getThumbImageInfo().getSize());
        body.setThumbImage(thumbImage);
        body.setOriginImage(originImage);
        body.setOrigin(isOrigin);
        return createMessage(conversationId, toId, conversationType, body);
    }

    /**
     * Link card that can also carry a mini-app and a channel-video card; its base fields match the
     * full createShareUrlMessage.
     */
    public static Message createShareUrlMiniAppOrLiverMessage(int conversationId, ConversationType conversationType, String url, String title, String text, String imageUrl, String appKey, String localPath, SendScriptMiniApp miniApp, SendScriptLiver liver) {
        ShareUrlBody body = new ShareUrlBody();
        body.setUrl(url);
        body.setTitle(title);
        body.setBody(text);
        body.setImageUrl(imageUrl);
        body.setLocalPath(localPath);
        if (!StringUtils.isEmpty(appKey)) {
            body.setAppKey(appKey);
        }


        if (liver != null) {
           // The video JSON must hold all seven keys read below; getString and getInt throw
           // JSONException on a missing key, and getInt also throws on a non-numeric value.
           String videoJson = liver.getVideoJson();

           SendScriptLiverInfo wxVideoNum = new SendScriptLiverInfo();
           try {
               JSONObject videoJsonObject = new JSONObject(videoJson);
               String user_Name = videoJsonObject.getString("username");
               int feedType = videoJsonObject.getInt("feed_type");
               String channelName = videoJsonObject.getString("channel_name");
               String channelUrl = videoJsonObject.getString("channel_url");
               String headImgUrl = videoJsonObject.getString("head_img_url");
               String thumbUrl = videoJsonObject.getString("thumb_url");
               String encodeData = videoJsonObject.getString("encode_data");

               // The setters run only after every key has been read, so one missing key leaves
               // wxVideoNum with none of these values.
               wxVideoNum.setFeedType(feedType);
               wxVideoNum.setChannelName(channelName);
               wxVideoNum.setEncodeData(encodeData);
               wxVideoNum.setUsername(user_Name);
               wxVideoNum.setThumbUrl(thumbUrl);
               wxVideoNum.setHeadImgUrl(headImgUrl);
               wxVideoNum.setChannelUrl(channelUrl);
             }catch (JSONException e) {
               e.printStackTrace();
           }

           body.setWxVideoNum(wxVideoNum);
        }

        // The mini-app is attached as is when present; with both liver and miniApp null, the
        // result is a plain link card.
        if (miniApp != null) {
            body.setWecomApplet(miniApp);
        }
        return createMessage(conversationId, 0, conversationType, body);
    }
}
