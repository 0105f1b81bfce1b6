/*
 * Converts a text message body between its protobuf form (SocketBodyText) and local fields, and
 * derives the text shown in the conversation list, in push notifications and in search.
 * socketBodyToLocalBody fills the fields from a received body. localBodyToSocketBody builds a
 * SocketBodyText.Builder from the fields. Nested voice, share and origin-message bodies go through
 * their own conversion methods. Positioned mentions (atUserInfos) and bare mentioned ids (atUsers)
 * are kept in step by setAtUserInfos, and isAtMe reads only the id list. When a voice body is
 * attached, the upload, local-path and file-exists checks all look at it.
 */
package im.huoban.hbclient.model.message.normal;

import android.text.TextUtils;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.model.other.EmojiButton;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextBody extends BaseExtBody {

    /**
     * 消息正文
     */
    private String text;
    /**
     * 是否 @ 所有人
     */
    private boolean atAll;
    /**
     * 被 @ 的用户列表
     */
    private List<AtId> atUserInfos;
    /**
     * 被 @ 的用户 id 列表
     */
    private List<Integer> atUsers;
    /**
     * 应用标识 Id
     */
    private String appId;
    /**
     * 原消息
     */
    private Message originMessage;
    /**
     * 语音 body
     */
    private VoiceBody voiceBody;
    /**
     * url
     */
    private String url;
    /**
     * 待分享的 Url 信息
     */
    private ShareUrlBody shareInfo;
    /**
     * emoji 按钮
     */
    private EmojiButton emojiButton;
    /**
     * 阅读过消息的 At Users
     */
    private List<Integer> atReadUsers;
    /**
     * 链接信息列表
     */
    private List<CommonProtocol.CommonLinkInfo> linkInfos;

    public String getText() {
        return StringUtils.null2Empty(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /**
     * Rebuilds atUsers from the user ids of the given list, in the same order, so entries for
     * users 5 and 9 give [5, 9]. On null or empty input the list is stored but atUsers is left as
     * it was.
     */
    public void setAtUserInfos(List<AtId> atUserInfos) {
        this.atUserInfos = atUserInfos;
        if (!EmptyUtils.isEmpty(atUserInfos)) {
            List<Integer> atUsers = new ArrayList<>();
            for (AtId atId : atUserInfos) {
                atUsers.add(atId.getUserId());
            }
            this.atUsers = atUsers;
        }
    }

    public List<AtId> getAtUserInfos() {
        return atUserInfos;
    }

    public String getAppId() {
        return StringUtils.null2Empty(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Message getOriginMessage() {
        return originMessage;
    }

    public void setOriginMessage(Message originMessage) {
        this.originMessage = originMessage;
    }

    public VoiceBody getVoiceBody() {
        return voiceBody;
    }

    public void setVoiceBody(VoiceBody voiceBody) {
        this.voiceBody = voiceBody;
    }

    /**
     * True only when atUsers holds the current account's user id. atAll is not considered here, so
     * callers that also care about "everyone" mentions, such as pushDescription, test it
     * separately.
     */
    public boolean isAtMe() {
        return atUsers != null && atUsers.contains(Account.getInstance().getUserId());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ShareUrlBody getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareUrlBody shareInfo) {
        this.shareInfo = shareInfo;
    }

    public EmojiButton getEmojiButton() {
        return emojiButton;
    }

    public void setEmojiButton(EmojiButton emojiButton) {
        this.emojiButton = emojiButton;
    }

    public List<Integer> getAtReadUsers() {
        return atReadUsers;
    }

    public void setAtReadUsers(List<Integer> atReadUsers) {
        this.atReadUsers = atReadUsers;
    }

    public List<CommonProtocol.CommonLinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(List<CommonProtocol.CommonLinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    @Override
    public String getSocketBodyType() {
        // The simple class name acts as the body type key, so this returns "SocketBodyText".
        return SocketProtocol.SocketBodyText.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // The caller must pass a SocketBodyText, because any other type fails this cast with
        // ClassCastException.
        SocketProtocol.SocketBodyText socketBody = (SocketProtocol.SocketBodyText) body;
        setText(socketBody.getText());
        setAtAll(socketBody.getAtAll());
        // Positioned mention entries are preferred, since they carry each mention's start and end
        // offsets in the text. Only when there are none does the plain atUsers id list get used.
        if (socketBody.getAtUserInfosCount() > 0) {
            List<AtId> atUserInfos = new ArrayList<>();
            for (CommonProtocol.CommonAtUserInfo atUserInfo : socketBody.getAtUserInfosList()) {
                AtId atId = new AtId(atUserInfo.getUserId(), atUserInfo.getStartPosition(), atUserInfo.getEndPosition());
                atUserInfos.add(atId);
            }
            setAtUserInfos(atUserInfos);
        } else if (socketBody.getAtUsersCount() > 0) {
            // The id list carries no positions, so each id becomes an AtId spanning 0..0.
            // setAtUserInfos then rebuilds atUsers from these entries, giving the same ids.
            atUsers = new ArrayList<>(socketBody.getAtUsersList());
            List<AtId> atUserInfos = new ArrayList<>();
            for (int userId : atUsers) {
                AtId atId = new AtId(userId, 0, 0);
                atUserInfos.add(atId);
            }
            setAtUserInfos(atUserInfos);
        }
        // Optional sub-messages are read only when present. An absent one leaves the current local
        // value untouched rather than clearing it.
        if (socketBody.hasSource()) {
            setSource(BodySourceExt.convert(socketBody.getSource()));
        }
        if (socketBody.hasButtonOptions()) {
            setButtonOptions(BodyButtonExt.convert(socketBody.getButtonOptions()));
        }
        // appId and url are copied without a presence check, so an unset field arrives as the
        // protobuf default string.
        setAppId(socketBody.getAppId());
        if (socketBody.hasOriginMessage()) {
            setOriginMessage(MessageConvert.socketMessageToLocalMessage(socketBody.getOriginMessage()));
        }
        if (socketBody.hasVoiceInfo()) {
            VoiceBody voiceBody = new VoiceBody();
            voiceBody.socketBodyToLocalBody(socketBody.getVoiceInfo());
            setVoiceBody(voiceBody);
        }
        setUrl(socketBody.getUrl());
        if (socketBody.hasShareInfo()) {
            ShareUrlBody shareInfo = new ShareUrlBody();
            shareInfo.socketBodyToLocalBody(socketBody.getShareInfo());
            setShareInfo(shareInfo);
        }
        if (socketBody.hasEmojiButton()) {
            setEmojiButton(new EmojiButton(socketBody.getEmojiButton().getText(), socketBody.getEmojiButton().getEmojiIndex()));
        }
        // The read-user ids and link infos take the message's repeated fields directly, so they
        // may be empty but are never skipped.
        setAtReadUsers(socketBody.getAtReadUsersList());
        setLinkInfos(socketBody.getLinkInfosList());
    }

    @Override
    public Object localBodyToSocketBody() {
        // The builder is returned unbuilt, and the caller is left to attach and build it. Nested
        // voice and share bodies are expected to follow the same contract, as the casts below
        // show.
        SocketProtocol.SocketBodyText.Builder socketBodyBuilder = SocketProtocol.SocketBodyText.newBuilder();
        // getText and getAppId turn null into an empty string, so these setters never receive
        // null.
        socketBodyBuilder.setText(getText());
        socketBodyBuilder.setAtAll(isAtAll());
        if (getSource() != null) {
            socketBodyBuilder.setSource(BodySourceExt.reverse(getSource()));
        }
        if (getButtonOptions() != null) {
            socketBodyBuilder.setButtonOptions(BodyButtonExt.reverse(getButtonOptions()));
        }
        socketBodyBuilder.setAppId(getAppId());
        if (getOriginMessage() != null) {
            CommonProtocol.CommonMessage commonMessage =
                    MessageConvert.localMessageToSocketMessage(getOriginMessage(), true);
            // 原消息来自单聊且不是我发的，to 就设置成自己的 id chatId
            if (!Account.getInstance().isMe(getOriginMessage().getSenderId()) &&
                    (getOriginMessage().getConversationType() == ConversationType.SINGLE ||
                            getOriginMessage().getConversationType() == ConversationType.PRIVATE_SINGLE)) {
                // Protobuf messages are immutable, so the chat id change is made by rebuilding
                // from the inside out. The "to" info is rebuilt first, then the base info holding
                // it, then the whole message.
                CommonProtocol.CommonChatIdInfo.Builder toBuilder = commonMessage.getBaseInfo().getTo().toBuilder();
                toBuilder.setChatId(Account.getInstance().getUserId());
                CommonProtocol.CommonMessageBaseInfo.Builder baseBuilder = commonMessage.getBaseInfo().toBuilder();
                baseBuilder.setTo(toBuilder.build());
                CommonProtocol.CommonMessage.Builder commonMessageBuilder = commonMessage.toBuilder();
                commonMessageBuilder.setBaseInfo(baseBuilder.build());
                socketBodyBuilder.setOriginMessage(commonMessageBuilder.build());
            } else {
                socketBodyBuilder.setOriginMessage(commonMessage);
            }
        }
        if (getVoiceBody() != null) {
            // The voice body's conversion result is cast to a SocketBodyVoice.Builder, relying on
            // that body returning its builder unbuilt.
            socketBodyBuilder.setVoiceInfo((SocketProtocol.SocketBodyVoice.Builder) getVoiceBody().localBodyToSocketBody());
        }
        // Each positioned mention is written both as a CommonAtUserInfo and as a plain id, so both
        // forms are present. Mentions of user 5 at 0..3 and user 9 at 4..7 yield two info entries
        // and atUsers [5, 9]. Without positioned mentions, only the bare ids are sent.
        if (!EmptyUtils.isEmpty(atUserInfos)) {
            for (AtId atId : atUserInfos) {
                CommonProtocol.CommonAtUserInfo.Builder atUserBuilder = CommonProtocol.CommonAtUserInfo.newBuilder();
                atUserBuilder.setUserId(atId.getUserId());
                atUserBuilder.setStartPosition(atId.getStart());
                atUserBuilder.setEndPosition(atId.getEnd());
                socketBodyBuilder.addAtUserInfos(atUserBuilder);
                socketBodyBuilder.addAtUsers(atId.getUserId());
            }
        } else if (!EmptyUtils.isEmpty(atUsers)) {
            socketBodyBuilder.addAllAtUsers(atUsers);
        }
        // getUrl can return null here, and TextUtils.isEmpty treats null as empty, so the url is
        // written only when it has content.
        if (!TextUtils.isEmpty(getUrl())) {
            socketBodyBuilder.setUrl(getUrl());
        }
        if (getShareInfo() != null) {
            socketBodyBuilder.setShareInfo((SocketProtocol.SocketBodyShareUrl.Builder) getShareInfo().localBodyToSocketBody());
        }
        if (getEmojiButton() != null) {
            CommonProtocol.CommonMessageEmojiButton.Builder emojiButtonBuilder = CommonProtocol.CommonMessageEmojiButton.newBuilder();
            emojiButtonBuilder.setText(getEmojiButton().getText());
            emojiButtonBuilder.setEmojiIndex(getEmojiButton().getEmojiIndex());
            socketBodyBuilder.setEmojiButton(emojiButtonBuilder);
        }
        // Both lists are skipped when null and otherwise appended whole, even when empty.
        if (getAtReadUsers() != null) {
            socketBodyBuilder.addAllAtReadUsers(getAtReadUsers());
        }
        if (getLinkInfos() != null) {
            socketBodyBuilder.addAllLinkInfos(getLinkInfos());
        }
        return socketBodyBuilder;
    }

    @Override
    public String conversationListDescription() {
        return getText();
    }

    @Override
    public String pushDescription() {
        // A mention of me or of everyone is checked first, and that text wins. Next comes a reply
        // to one of my own messages in a group or private group. Anything else falls back to the
        // plain text.
        if (isAtMe() || isAtAll()) {
            return StringUtils.format(R.string.push_content_text_at, getText());
        } else if (getOriginMessage() != null &&
                getOriginMessage().isMine() &&
                (getOriginMessage().getConversationType() == ConversationType.GROUP ||
                        getOriginMessage().getConversationType() == ConversationType.PRIVATE_GROUP)) {
            return StringUtils.format(R.string.push_content_text_reply, getText());
        } else {
            return getText();
        }
    }

    @Override
    public String searchContent() {
        // 存在 source 标题时返回消息内容与标题的拼接，否则只返回消息内容
        BodySourceExt bodySourceExt = getSource();
        if (bodySourceExt != null && !StringUtils.isEmpty(bodySourceExt.getTitle())) {
            return StringUtils.getSearchContent(getText(), bodySourceExt.getTitle());
        } else {
            return getText();
        }
    }

    @Override
    protected String getContentText() {
        return getText();
    }

    // VoiceBody

    @Override
    public boolean isNeedUpload() {
        // Needs upload only when a voice body exists and has no remote url yet. A text message
        // without voice never needs upload.
        return getVoiceBody() != null && StringUtils.isEmpty(getVoiceBody().getUrl());
    }

    /**
     * The lookup order is: the base class path, then the voice body's own local path, then the
     * cached voice file. The cached file lives in the private voice directory under the MD5 of the
     * voice url, and is used only if it exists. When nothing is found the result is "" rather than
     * null.
     */
    @Override
    public String getLocalPath() {
        String superLocalPath = super.getLocalPath();
        if (!StringUtils.isEmpty(superLocalPath)) {
            return superLocalPath;
        }
        if (voiceBody == null) {
            return "";
        }
        if (!StringUtils.isEmpty(voiceBody.getLocalPath())) {
            return voiceBody.getLocalPath();
        }
        if (!StringUtils.isEmpty(voiceBody.getUrl())) {
            String md5 = StringUtils.getUrlMd5(voiceBody.getUrl());
            String path = FileConfig.getPrivateVoicePath() + File.separator + md5;
            if (FileUtils.isFileExists(path)) {
                return path;
            }
        }
        return "";
    }

    /**
     * If getLocalPath found nothing, a candidate path is rebuilt without checking that it exists.
     * The file counts as present only when its length equals voiceBody.getSize(), so a file of any
     * other length reads as missing. Without a voice body the result is always false.
     */
    @Override
    public boolean isFileExist() {
        boolean result = false;
        String localPath = getLocalPath();
        if (StringUtils.isEmpty(localPath)) {
            if (voiceBody != null) {
                localPath = voiceBody.getLocalPath();
                if (StringUtils.isEmpty(localPath) && !StringUtils.isEmpty(voiceBody.getUrl())) {
                    localPath = FileConfig.getPrivateVoicePath() + File.separator
                            + StringUtils.getUrlMd5(voiceBody.getUrl());
                }
            }
        }
        if (!StringUtils.isEmpty(localPath) && voiceBody != null) {
            if (FileUtils.getFileLength(localPath) == voiceBody.getSize()) {
                result = true;
            }
        }
        return result;
    }

}
